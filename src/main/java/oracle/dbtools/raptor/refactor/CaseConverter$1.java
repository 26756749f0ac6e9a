/*
 * Declares an empty package-private class in the refactor package, with no members.
 */
package oracle.dbtools.raptor.refactor;

class CaseConverter$1{
}
