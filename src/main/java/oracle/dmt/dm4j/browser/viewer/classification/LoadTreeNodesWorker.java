/*
 * Fills a TreeNodeTableModel, built with argument 0, from a root tree node and a classification
 * model, optionally with leaves only, then notifies each registered TreeNodesLoadedListener. A
 * static count of loads in flight is kept apart from the SVM worker's count. It sets running state
 * 2 on the thread manager at the first construct and clears it at the last finished.
 */
package oracle.dmt.dm4j.browser.viewer.classification;


import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.supervised.classification.ClassificationModel;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

public class LoadTreeNodesWorker extends SwingWorker implements ThreadState {
  private static int s_thread = 0;

  private EventListenerList listenerList = new EventListenerList();

  private ClassificationModel m_miningModel = null;
  private TreeNodeTableModel m_tableModel = null;
  private boolean m_leavesOnly = false;
  private TreeNode m_rootNode = null;

  public LoadTreeNodesWorker(WorkerThreadManager threadManager, TreeNode rootNode,
      ClassificationModel miningModel, boolean leavesOnly) {
    super(threadManager);

    m_rootNode = rootNode;
    m_miningModel = miningModel;
    m_leavesOnly = leavesOnly;
  }

  public void addTreeNodesLoadedListener(TreeNodesLoadedListener listener) {
    listenerList.add(TreeNodesLoadedListener.class, listener);
  }

  public void removeClustersLoadedListener(TreeNodesLoadedListener listener) {
    listenerList.remove(TreeNodesLoadedListener.class, listener);
  }

  public Object construct() {
    try {
      if (s_thread == 0) {
        m_threadManager.setRunningState(2);
      }
      // The count rises before loading starts, so it still counts this load if the load throws,
      // and finished must still run to bring it back down.
      s_thread++;

      m_tableModel = new TreeNodeTableModel(0);
      m_tableModel.load(m_rootNode, m_miningModel, m_leavesOnly);
    } catch (Exception e) {
      // A failed load returns null instead of a partial table model.
      m_tableModel = null;
      e.printStackTrace();
    }
    return m_tableModel;
  }

  public void finished() {
    s_thread--;

    if (s_thread == 0) {
      m_threadManager.removeRunningState(2);
    }

    Object listeners[] = listenerList.getListenerList();
    // The array holds class/listener pairs, so walking it back from the end notifies later
    // registrations first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeNodesLoadedListener.class) {
        ((TreeNodesLoadedListener) listeners[i + 1]).nodesLoaded(createValueEvent());
      }
    }
  }
}
