/*
 * Declares a package-private class with no fields, methods or behavior.
 */
package oracle.dbtools.raptor.query;

class ObjectQueriesClosure {
}
