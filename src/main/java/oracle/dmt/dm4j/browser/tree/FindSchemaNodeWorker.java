/*
 * Searches the navigator tree model for a schema object and reports the result to registered
 * SchemaNodeFoundListeners. construct performs the search and returns either the found TreePath or
 * a FindTreeNodeException; finished then notifies the listeners with that value. A static counter
 * shared by every instance keeps the REFRESH running state set while any search is between its
 * construct and its finished.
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

public class FindSchemaNodeWorker extends SwingWorker implements ThreadState {
    /**
     * Counts searches that have entered construct and not yet reached finished. When the count
     * goes from 0 to 1, REFRESH is set; when it drops back to 0, REFRESH is removed. It relies on
     * each construct being paired with exactly one finished.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();
    private DefaultTreeModel m_model;
    private String m_schema;
    private String m_type;

    private String m_node;
    /**
     * When false, a node that is found is registered with the browser through
     * addIgnoreNavigationHistory.
     */
    private boolean m_saveNavigation = false;

    public FindSchemaNodeWorker(WorkerThreadManager threadManager,
                                DefaultTreeModel treeModel, String schema, String type,
                                String node, boolean navigationState) {
        super(threadManager);
        m_model = treeModel;
        m_schema = schema;
        m_type = type;
        m_node = node;
        m_saveNavigation = navigationState;
    }
    
    public void addSchemaNodeFoundListener(SchemaNodeFoundListener l) {
        listenerList.add(SchemaNodeFoundListener.class, l);
    }
    
    public void removeSchemaNodeFoundListener(SchemaNodeFoundListener l) {
        listenerList.remove(SchemaNodeFoundListener.class, l);
    }

    public Object construct() {
        BrowserFrame browser = BrowserFrame.getMainFrame();
        
        TreePath tp = null;
        try {
            // 16: navigator running state
            if (s_thread == 0) {
                m_threadManager.setRunningState(REFRESH);
            }
            s_thread++;

            // A thrown exception is wrapped together with the node name and type and becomes the
            // worker's result instead of propagating. The counter has already been incremented by
            // that point.
            tp = FolderNodeData.findSchemaObject(m_model, m_schema, m_type, m_node, true);
        } catch (Exception e) {
            return new FindTreeNodeException("Cannot find schema object", m_node, m_type, e);
        }
        
        if (tp != null && !m_saveNavigation) {
            browser.addIgnoreNavigationHistory(m_schema, m_node, m_type);
        }
        if (null != tp) {
            return tp;
        } else {
            return new FindTreeNodeException("Cannot find schema object", m_node, m_type);
        }
    }

    public void finished() {
        s_thread--;
        if (s_thread == 0) {
            m_threadManager.removeRunningState(REFRESH);
        }

        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores class and listener pairs in one array, so stepping back by two
        // visits each listener, newest first. The event's source is either a TreePath or a
        // FindTreeNodeException, so a listener tells success from failure by the type of the
        // source.
        for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
            if ( listeners[i] == SchemaNodeFoundListener.class ) {
                ((SchemaNodeFoundListener)listeners[i+1]).nodeFound(getValue() != null ? new EventObject(getValue()) : null );
            }
        }    
    }

}
