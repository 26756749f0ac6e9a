package oracle.dmt.dm4j.browser.worker;

import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.viewer.folder.ModelFolderViewer;
import oracle.dmt.dm4j.browser.worker.listener.FolderLoadedListener;

/**
 * Worker that builds a ModelFolderViewer for a folder tree node. It reports the node and the
 * viewer together.
 */
public class LoadModelFolderWorker extends SwingWorker implements ThreadState {
  //--------------------------------------------------------------------------------
  // Class fields
  //--------------------------------------------------------------------------------
  private static int s_thread = 0;

  //--------------------------------------------------------------------------------
  // Instance fields
  //--------------------------------------------------------------------------------
  private EventListenerList listenerList = new EventListenerList();
  private DefaultMutableTreeNode m_treeNode = null;
  
  //--------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param threadManager The worker thread manager.
   * @param treeNode The <tt>DefaultMutableTreeNode</tt> to change when the thread finishes.
   */
  public LoadModelFolderWorker( WorkerThreadManager threadManager, 
                                DefaultMutableTreeNode treeNode) {
    // Call super constructor
    super(threadManager);
    
    // Save fields
    m_treeNode = treeNode;
 }

  //--------------------------------------------------------------------------------
  // Overridden methods
  //--------------------------------------------------------------------------------
  /**
   *
   * @return A list holding the tree node and the folder viewer.
   */
  public Object construct() {
    ModelFolderViewer folderViewer = null;
    try {
      // Set running state
      if (s_thread == 0) {
        // Only the first overlapping model folder load sets state 4. The counter is separate from
        // the other folder workers.
        m_threadManager.setRunningState(RESTORE);
      }
      s_thread++;
      
      // The user object of the node must be a FolderNodeData, or the cast throws and the viewer
      // stays null.
      FolderNodeData folderNodeData = (FolderNodeData)m_treeNode.getUserObject();
      folderViewer = new ModelFolderViewer(folderNodeData);
    }
    catch (Exception e) {
    	e.printStackTrace();
    }

    // Add the viewer and the tree node to an ArrayList and return it
    ArrayList viewerTreeNodeHolder = new ArrayList();
    viewerTreeNodeHolder.add(m_treeNode);
    viewerTreeNodeHolder.add(folderViewer);
    
    return viewerTreeNodeHolder;
  }

  /**
   * Notifies the folder listeners that this worker finished.
   */
  public void finished() {
    // This balances the increment in construct(). State 4 is removed when this class's counter
    // returns to zero.
    s_thread--;
    if (s_thread == 0) {
      m_threadManager.removeRunningState(RESTORE);
    }

    // Class and listener entries alternate, so the loop steps back by 2, newest listener first.
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == FolderLoadedListener.class ) {
        ((FolderLoadedListener)listeners[i+1]).folderLoaded(new EventObject(getValue()));
      }
    }
  }

  //--------------------------------------------------------------------------------
  // Event
  //--------------------------------------------------------------------------------
  /**
   * Adds a listener to the worker thread.
   * @param l The listener to add.
   */
  public void addModelFolderLoadedListener(FolderLoadedListener l) {
    listenerList.add(FolderLoadedListener.class, l);
  }

  /**
   * Removes a listener to the worker thread.
   * @param l The listener to remove.
   */
  public void removeModelFolderLoadedListener(FolderLoadedListener l) {
    listenerList.remove(FolderLoadedListener.class, l);
  }
}
