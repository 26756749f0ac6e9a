/*
 * Declares an empty package-private class with no fields or methods.
 */
package oracle.dbtools.logging;

class LogPaneHandler$1 {
}
