/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package oracle.dbtools.raptor.dialogs.file;

class SqlFileBuilderClosure {
}
