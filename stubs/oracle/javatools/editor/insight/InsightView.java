// Stand-in for the IDE host library type oracle.javatools.editor.insight.InsightView: shows insight data.
package oracle.javatools.editor.insight;

public interface InsightView {
    void show(AbstractInsight insight, InsightData data);
    void hide();
    boolean isShowing();
    /** Completes with the selected choice; true when the insight stays open. */
    boolean complete(AbstractInsight insight);
}
