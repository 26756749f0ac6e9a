package oracle.dmt.dm4j.browser.worker;

import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.table.TableViewer;
import oracle.dmt.dm4j.browser.worker.listener.SchemaObjectDetailLoadedListener;

/**
 * Makes a call into a thread wherein the <code>construct</code> method loads the table viewer
 * of the selected schema object and the  <code>finished</code> method posts events back to the DataMining Analyst Browser Console
 */
public class LoadSchemaObjectDetailWorker extends SwingWorker implements ThreadState
{
    /**
     * Shared count of schema-object loads in flight. Running state 4 is set by the first and
     * cleared by the last.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();
    private DefaultMutableTreeNode m_treeNode; // tree node
    private int m_tabIndex = 0; // selected tab index

    /** Create a new <code>LoadSchemaObjectDetailWorker</code> object
     * @param threadManager ThreadManager instance for the DataMining Analyst Browser Console
     * @param treeNode selected tree node 
     * @param tabIndex mininum tab index
     */
    public LoadSchemaObjectDetailWorker (WorkerThreadManager threadManager,DefaultMutableTreeNode treeNode,int tabIndex)
    {
        super(threadManager);
        m_treeNode = treeNode;
        m_tabIndex = tabIndex;
    }

    // Attach Event Listener
    public void addSchemaObjectDetailLoadedListener(SchemaObjectDetailLoadedListener listener)
    {
        listenerList.add(SchemaObjectDetailLoadedListener.class, listener);
    }

    // Remove Event Listener
    public void removeObjectDetailLoadedListener(SchemaObjectDetailLoadedListener listener)
    {
        listenerList.remove(SchemaObjectDetailLoadedListener.class, listener);
    }

    // Get Object Detail
    public Object construct()
    {
        TableViewer tableViewer = null;
        try
        {
            if(s_thread == 0)
            {
                m_threadManager.setRunningState(RESTORE);
            }
            s_thread++;
            // Exceptions here are swallowed without logging, leaving tableViewer null in the
            // result.
            tableViewer = LeafNodeData.loadSchemaObject(m_treeNode);
        }
        catch(Exception ex)
        {
        }
        // The list order is [tree node, table viewer or null, Integer tab index]. This differs
        // from LoadObjectDetailWorker, where the tab index comes second.
        ArrayList returnValue = new ArrayList();
        returnValue.add(m_treeNode); // return selected tree node
        returnValue.add(tableViewer); // return input table viewer
        returnValue.add(new Integer(m_tabIndex)); // return minimum tab index
        return(returnValue);
    }

    // Perform follow-on actions beyond load
    public void finished()
    {
        // Must pair with the increment in construct to keep running state 4 accurate.
        s_thread--;
        if(s_thread == 0)
        {
            m_threadManager.removeRunningState(RESTORE);
        }
        Object[] listeners = listenerList.getListenerList();
        // The listener array holds class/instance pairs, so the loop steps by 2 from the end.
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==SchemaObjectDetailLoadedListener.class)
            {
                ((SchemaObjectDetailLoadedListener)listeners[i+1]).schemaObjectDetailLoaded(new EventObject(this.getValue()));
            }
        }
    }
}
