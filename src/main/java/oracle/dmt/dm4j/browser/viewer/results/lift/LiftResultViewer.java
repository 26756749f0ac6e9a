package oracle.dmt.dm4j.browser.viewer.results.lift;

import javax.swing.JScrollPane;

import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;

/**
 * This class implements the viewer that displays
 * the Lift Results.
 *
 *
 */
public class LiftResultViewer
     extends JScrollPane
{

    /**
     * The leaf node is ignored and nothing is added to the scroll pane.
     */
    public LiftResultViewer(LeafNodeData leafNode)
    {
    }
}
