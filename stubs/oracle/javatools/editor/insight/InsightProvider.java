// Stand-in for the IDE host library type oracle.javatools.editor.insight.InsightProvider.
package oracle.javatools.editor.insight;

import oracle.javatools.editor.BasicEditorPane;

public interface InsightProvider {
    InsightData getInsightData(BasicEditorPane editor);
    /** The data after the caret moved, or null to close the insight. */
    InsightData updateInsightData(BasicEditorPane editor, InsightData data);
    InsightView getInsightView();
}
