// Stand-in for the IDE host library type oracle.javatools.editor.insight.ListInsightData: choices shown
// as a list.
package oracle.javatools.editor.insight;

import javax.swing.ListModel;

public interface ListInsightData extends InsightData {
    Object[] getData();
    ListModel getListModel();
}
