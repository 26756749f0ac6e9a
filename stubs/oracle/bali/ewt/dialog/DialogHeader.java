// Stand-in for the UI toolkit type oracle.bali.ewt.dialog.DialogHeader, written from its callers in this tree.
package oracle.bali.ewt.dialog;

public class DialogHeader {
}
