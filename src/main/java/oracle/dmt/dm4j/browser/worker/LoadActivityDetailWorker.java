package oracle.dmt.dm4j.browser.worker;

import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.task.ActivityTask;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.ActivityViewer;
import oracle.dmt.dm4j.browser.worker.listener.ActivityDetailLoadedListener;

/**
 * Worker that builds an ActivityViewer for one activity tree node. It reports the node, the viewer
 * and the tab index together.
 */
public class LoadActivityDetailWorker extends SwingWorker implements ThreadState {
  //--------------------------------------------------------------------------------
  // Class fields
  //--------------------------------------------------------------------------------
  private static int s_thread = 0;

  //--------------------------------------------------------------------------------
  // Instance fields
  //--------------------------------------------------------------------------------
  private EventListenerList listenerList = new EventListenerList();
  private DefaultMutableTreeNode m_treeNode = null;
  /**
   * The tab to show once the viewer is displayed. It is carried through to the result unchanged.
   */
  private int m_tabIndex = 0;
  
  //--------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------
  /**
   * Constructor
   * 
   * @param threadManager The worker thread manager.
   * @param treeNode  The source <tt>TreeNode</tt>
   * @param tabIndex  The index to set the <tt>JTabbedPane</tt> to when displayed
   */
  public LoadActivityDetailWorker( WorkerThreadManager threadManager, 
                                  DefaultMutableTreeNode treeNode,
                                  int tabIndex) {
    // Call super constructor
    super(threadManager);
    
    // Init fields
    m_treeNode = treeNode;
    m_tabIndex = tabIndex;
  }

  //--------------------------------------------------------------------------------
  // Event
  //--------------------------------------------------------------------------------
  /**
   * Adds a listener to the worker thread.
   * @param l The listener to add.
   */
  public void addActivityDetailLoadedListener(ActivityDetailLoadedListener l) {
    listenerList.add(ActivityDetailLoadedListener.class, l);
  }

  /**
   * Removes a listener to the worker thread.
   * @param l The listener to remove.
   */
  public void removeActivityLoadedListener(ActivityDetailLoadedListener l) {
    listenerList.remove(ActivityDetailLoadedListener.class, l);
  }

  //--------------------------------------------------------------------------------
  // Overridden methods
  //--------------------------------------------------------------------------------
  /**
   * Loads the activity detail viewer.
   *
   * @return An <tt>ArrayList</tt> containing the tree node, the <tt>Viewer</tt> and the tab index to display
   */
  public Object construct() {
    ActivityViewer activityViewer = null;

    try {
      // Set running state
      synchronized (LoadActivityDetailWorker.class) {
        if (s_thread == 0) {
          // Only the first overlapping activity detail load sets running state 4. The folder
          // loaders use the same value.
          m_threadManager.setRunningState(RESTORE);
        }
        s_thread++;
      }
      
      // The user object of the tree node must be a LeafNodeData, or the cast throws and the viewer
      // stays null.
      LeafNodeData leafNodeData = (LeafNodeData)m_treeNode.getUserObject();

      AbstractActivity activity = null;

      // Check if Activity is currently running
      // If so, then just get the AbstractActivity and used that in the viewer
      ActivityTask task = ActivityTaskManager.getInstance().getTask(leafNodeData.getName());
      // A running task's live activity is used instead of restoring it by name. That way the
      // viewer reflects the in-progress state.
      if (task != null && task.getIsRunning()) {
        activity = task.getActivity();
      }
      else {
        activity = AbstractActivity.restore(leafNodeData.getName());
      }
      
      // The viewer always starts at tab 0 here. The requested tab index travels separately in the
      // result list.
      activityViewer = new ActivityViewer(m_treeNode, activity, 0);
    }
  	catch (Exception ex) {
      ex.printStackTrace();
  	}
    
    // Add the tree node, the detail viewer and the tab Index to an ArrayList and return it
    ArrayList viewerIndexHolder = new ArrayList();
    viewerIndexHolder.add(m_treeNode);
    viewerIndexHolder.add(activityViewer);
    // Entry order is fixed at node, viewer, tab index. Listeners read the entries by position.
    viewerIndexHolder.add(new Integer(m_tabIndex));
    
    return viewerIndexHolder;
  }

  /**
   * Notify listeners that the activity value have been loaded.
   */
  public void finished() {
    // Running state 4 is removed only when this class's own counter returns to zero.
    synchronized (LoadActivityDetailWorker.class) {
      s_thread--;
      if (s_thread == 0) {
        m_threadManager.removeRunningState(RESTORE);
      }
    }

    // Pairs of class and listener are scanned from the end, so listeners are notified in reverse
    // order of registration.
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == ActivityDetailLoadedListener.class ) {
        ((ActivityDetailLoadedListener)listeners[i+1]).activityDetailLoaded(new EventObject(getValue()));
      }
    }
  }
}
