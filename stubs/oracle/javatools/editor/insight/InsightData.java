// Stand-in for the IDE host library type oracle.javatools.editor.insight.InsightData: the choices an
// insight offers at the caret.
package oracle.javatools.editor.insight;

public interface InsightData {
    Object[] getMatchingData();
    int getMatchingDataCount();
    Object getDefault();
    /** Puts the chosen item into the text; true when the insight should stay open. */
    boolean complete(Object selectedItem);
    void partialComplete();
}
