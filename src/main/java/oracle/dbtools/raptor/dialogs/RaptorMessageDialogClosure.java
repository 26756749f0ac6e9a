/*
 * Declares an empty package-private class with no members.
 */
package oracle.dbtools.raptor.dialogs;

class RaptorMessageDialogClosure
{
}
