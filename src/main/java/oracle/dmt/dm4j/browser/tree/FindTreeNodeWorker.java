/*
 * Searches a tree model for a node of a given type and name and reports the outcome to registered
 * NodeFoundListener objects. construct does the lookup and returns either the found TreePath or a
 * FindTreeNodeException, never null. finished must follow each construct: it wraps that value in
 * an EventObject for the listeners. A static counter shared by all instances sets the REFRESH
 * running state when the first search starts and clears it when the last one finishes, so
 * overlapping searches hold a single running state.
 */
package oracle.dmt.dm4j.browser.tree;

import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

/**
 * This worker class is responsible for finding a node in the navigator tree
 */
public class FindTreeNodeWorker extends SwingWorker implements ThreadState {
    /**
     * Counts searches between construct and finished across all instances; 0 means no search holds
     * the REFRESH state.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();

    private DefaultTreeModel m_model;
    private String m_type;
    private String m_node;
    private boolean m_saveNavigation = false;

    public FindTreeNodeWorker(WorkerThreadManager threadManager, DefaultTreeModel model, String type, String node, boolean saveNavigation) {
        super(threadManager);
        m_model = model;
        m_type = type;
        m_node = node;
        m_saveNavigation = saveNavigation;
    }

    public void addNodeFoundListener(NodeFoundListener listener) {
        listenerList.add(NodeFoundListener.class, listener);
    }

    public void removeNodeFoundListener(NodeFoundListener listener) {
        listenerList.remove(NodeFoundListener.class, listener);
    }


    public Object construct() {
        BrowserFrame browser = BrowserFrame.getMainFrame();
        TreePath findPath = null;
        try {
          // the first running worker marks the tree worker state (16) as running
          if(s_thread == 0)
            m_threadManager.setRunningState(REFRESH);
          s_thread++;
          findPath = FolderNodeData.findComponent(m_model, m_type, m_node, true);
        }
        catch (Exception e) {
            return (new FindTreeNodeException("Cannot find object", m_node, m_type, e));
        }
        // The node is handed to addIgnoreNavigationHistory only when the search succeeds and
        // saveNavigation is false; failed searches and saving searches skip this call.
        if (findPath != null && !m_saveNavigation) {
            browser.addIgnoreNavigationHistory(null, m_node, m_type);
        }
        if( null != findPath )
          return(findPath);
        else
          return(new FindTreeNodeException("Cannot find object", m_node, m_type));
    }//end of construct()

    public void finished() {
        s_thread--;
        // the last finished worker clears the tree worker state (16)
        if(s_thread == 0)
          m_threadManager.removeRunningState(REFRESH);
        Object[] listeners = listenerList.getListenerList();
        // The listener array stores class and listener in pairs, so stepping back by two calls the
        // last-registered listener first; with two listeners the array has 4 entries and i runs 2
        // then 0. The null check on getValue() is needed because EventObject rejects a null
        // source.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == NodeFoundListener.class) {
            ((NodeFoundListener) listeners[i + 1]).nodeFound((getValue() != null) ? new EventObject(getValue()) : null);
            }//end of if
        }//end of for()
    }//end of finished()

}//end of class
