/*
 * Vetoes selection changes unless the DiagFrame reports IDLE, and accepts several paths only when
 * they share one parent. setMainFrame must be called before any selection, because both overrides
 * dereference m_mainFrame.
 */
package oracle.dmt.dm4j.diag;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class NavigatorSelectionModel extends DefaultTreeSelectionModel {
    TreePath m_lastPath = null;
    DiagFrame m_mainFrame = null;

    public void setMainFrame(DiagFrame mainframe) {
       m_mainFrame = mainframe;
    }

    public void addSelectionPaths(TreePath[] paths) {
        // The selection is restricted to selecting nodes within a level.
        // It means the last selected node and second selected node must have
        // the same parent node.
        if (!m_mainFrame.checkUIState(DiagFrame.BrowserState.IDLE)) {
            return;
        }
        boolean isSameLevel = true;
        // Parents are checked against the current lead path's parent. With no lead or a null
        // array, the paths pass through unchecked.
        TreePath currentLeadPath = getLeadSelectionPath();
        if ( currentLeadPath != null && paths != null) {
            TreePath leadParentPath = currentLeadPath.getParentPath();
            for (TreePath path : paths) {
                // Parents are compared with !=, so two paths count as siblings only when they
                // share the same parent TreePath object.
                if (leadParentPath != path.getParentPath()) {
                    isSameLevel = false;
                    break;
                }
            }
        }
        if (isSameLevel) {
            super.addSelectionPaths(paths);
        }
    }

    public void setSelectionPaths(TreePath[] paths) {
        if (!m_mainFrame.checkUIState(DiagFrame.BrowserState.IDLE)) {
            return;
        }
        boolean isSameLevel = true;
        // The first path's parent is the reference. A null or empty array skips the check and goes
        // straight to super.
        TreePath leadParentPath = (paths != null && paths.length > 0) ? paths[0] : null;
        if ( leadParentPath != null) {
            leadParentPath = leadParentPath.getParentPath();
            int len = paths.length;
            for (int i = 1; i < len; i++) {
                if (leadParentPath != paths[i].getParentPath()) {
                    isSameLevel = false;
                    break;
                }
            }
        }
        if (isSameLevel) {
            super.setSelectionPaths(paths);
        }
    }

}
