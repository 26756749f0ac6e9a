/*
 * Limits tree selection so that all selected paths share one parent, and ignores selection changes
 * while the main frame is not idle. setMainFrame must be called before any selection change,
 * because both overrides use the frame.
 */
package oracle.dmt.dm4j.browser.tree;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import oracle.dmt.dm4j.browser.BrowserFrame;

/**
 * Navigator selection model
 */
public class NavigatorSelectionModel extends DefaultTreeSelectionModel {

  TreePath m_lastPath = null;
  BrowserFrame m_mainFrame = null;

  public NavigatorSelectionModel() {
  }

  public void setMainFrame(BrowserFrame frame) {
    m_mainFrame = frame;
  }

  public void addSelectionPaths(TreePath[] paths) {
    if(!m_mainFrame.checkUIState(BrowserFrame.BrowserState.IDLE))
      return;

    // only paths sharing the parent of the lead selection may be added
    boolean bAllowSelection = true;
    // With no lead selection, any set of paths is accepted. Parents are compared with !=, so a
    // match needs the very same TreePath object, not just an equal one.
    TreePath lastPath = getLeadSelectionPath();
    if(lastPath != null) {
      lastPath = lastPath.getParentPath();
      int count = paths.length;
      for(int i=0;i<count;i++) {
        TreePath currentPath = paths[i];
        if(lastPath != currentPath.getParentPath()) {
          bAllowSelection = false;
          break;
        }
      }
    }

    if(bAllowSelection)
      super.addSelectionPaths(paths);
  }

  public void setSelectionPaths(TreePath[] paths) {
    if(!m_mainFrame.checkUIState(BrowserFrame.BrowserState.IDLE))
      return;

    // all selected paths must share the parent of the first one
    boolean bAllowSelection = true;
    // A null or empty array skips the check and reaches super unchanged. A single path always
    // passes, because the loop starts at index 1.
    TreePath lastPath = (paths != null && paths.length > 0) ? paths[0] : null;
    if(lastPath != null) {
      lastPath = lastPath.getParentPath();
      int count = paths.length;
      for(int i=1;i<count;i++) {
        TreePath currentPath = paths[i];
        if(lastPath != currentPath.getParentPath()) {
          bAllowSelection = false;
          break;
        }
      }
    }

    if(bAllowSelection)
      super.setSelectionPaths(paths);
  }

}//end of class
