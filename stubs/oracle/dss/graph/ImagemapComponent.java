// Stand-in for the charting library type oracle.dss.graph.ImagemapComponent, written from its callers in this tree.
package oracle.dss.graph;

import java.awt.Polygon;

import oracle.dss.dataView.ComponentHandle;

/** A part of a drawn graph and the area it was drawn in. */
public class ImagemapComponent {
    private final ComponentHandle m_handle;
    private final Polygon m_placement;

    ImagemapComponent(ComponentHandle handle, Polygon placement) {
        m_handle = handle;
        m_placement = placement;
    }

    public ComponentHandle getComponentHandle() {
        return m_handle;
    }

    public Polygon getPlacement() {
        return m_placement;
    }
}
