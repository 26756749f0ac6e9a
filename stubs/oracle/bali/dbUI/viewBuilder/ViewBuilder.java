// Stand-in for the UI toolkit type oracle.bali.dbUI.viewBuilder.ViewBuilder, written from its callers in this tree.
package oracle.bali.dbUI.viewBuilder;

public class ViewBuilder {
}
