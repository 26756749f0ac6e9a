// Stand-in for the charting library type oracle.dss.graph.CustomToolTipCallback, written from its callers in this tree.
package oracle.dss.graph;

import oracle.dss.dataView.ComponentHandle;

/** Rewrites the tool tip a graph shows for one of its parts. */
public interface CustomToolTipCallback {
    String getToolTipText(String tooltip, ComponentHandle component);
}
