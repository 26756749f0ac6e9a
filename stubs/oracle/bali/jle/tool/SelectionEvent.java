// Stand-in for the UI toolkit type oracle.bali.jle.tool.SelectionEvent, written from its callers in this tree.
package oracle.bali.jle.tool;

public class SelectionEvent {
}
