package oracle.dmt.dm4j.browser.worker;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.datamining.MiningObject;
import javax.datamining.resource.Connection;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.worker.listener.ObjectDetailLoadedListener;

/**
 * Makes a call to load Data Mining Object detail into a thread wherein the <code>construct</code> method loads the object
 * and the <code>finished</code> method posts events back to the DataMining Analyst Browser Console
 */
public class LoadObjectDetailWorker extends SwingWorker implements ThreadState
{
    /**
     * Count of instances of this class whose construct has begun and whose finished has not yet
     * run, shared by every instance. The running state 4 is set on the change from 0 and cleared
     * on the return to 0.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();
    private DefaultMutableTreeNode m_treeNode; // tree node
    private int m_tabIndex = 0; // selected tab index

    /** Create a new <code>LoadObjectDetailWorker</code> object
     * @param threadManager ThreadManager instance for the DataMining Analyst Browser Console
     * @param treeNode selected tree node 
     * @param tabIndex mininum tab index
     */
    public LoadObjectDetailWorker (WorkerThreadManager threadManager, DefaultMutableTreeNode treeNode, int tabIndex)
    {
        super(threadManager);
        m_treeNode = treeNode;
        m_tabIndex = tabIndex;
    }
    // Attach Event Listener
    public void addObjectDetailLoadedListener(ObjectDetailLoadedListener listener)
    {
        listenerList.add(ObjectDetailLoadedListener.class, listener);
    }

    // Remove Event Listener
    public void removeObjectDetailLoadedListener(ObjectDetailLoadedListener listener)
    {
        listenerList.remove(ObjectDetailLoadedListener.class, listener);
    }

    // Get Object Detail
    public Object construct()
    {
        Connection conn = null;
        MiningObject miningObject = null;
        try
        {
            // Only the first concurrent load sets the state, so overlapping loads leave it set
            // until the last one finishes.
            if(s_thread == 0)
            {
                m_threadManager.setRunningState(RESTORE);
            }
            s_thread++;
            try
            {
                // If this throws, an error dialog is shown and conn stays null. Loading still goes
                // on with a null connection.
                conn = DM4JConnectionManager.getConnection();
            }
            catch(Exception ex)
            {
                ResourceBundle bundle = BrowserUtils.getBundleInstance();
                JOptionPane.showMessageDialog(
                    BrowserFrame.getMainFrame(),
                    bundle.getString("DMS_CONNECTION_NOCREATE"),
                    bundle.getString("APPLICATION_TITLE"),
                    JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
            }

            // Assumes the node's user object is a LeafNodeData. Any other type throws
            // ClassCastException, which the outer catch logs.
            String nodeType = ((LeafNodeData)m_treeNode.getUserObject()).getNodeType();
            // Tasks, tables and views have no mining object to load here
            if(nodeType.equals("TASKS") || nodeType.equals("TABLE") || nodeType.equals("VIEW"))
            {
            }
            else
            {
                miningObject = LeafNodeData.loadOdmObject(conn,m_treeNode);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // The connection is closed only when no mining object was loaded. On success it stays
            // open and is handed to the listener, which owns closing it.
            if(miningObject == null)
            {
                try
                {
                    if(conn != null)
                    {
                        conn.close();
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        // The result list is always [tree node, Integer tab index, connection or null], in that
        // order, even if loading failed.
        ArrayList returnValue = new ArrayList();
        returnValue.add(m_treeNode); // return selected tree node
        returnValue.add(new Integer(m_tabIndex)); // return minimum tab index
        returnValue.add(conn); // return connection - be sure to close!!!
        return(returnValue);
    }

    // Perform follow-on actions beyond load
    public void finished()
    {
        // Must match the increment in construct, or the running state 4 is never cleared or is
        // cleared too early.
        s_thread--;
        if(s_thread == 0)
        {
            m_threadManager.removeRunningState(RESTORE);
        }
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores pairs of (class, listener), so the loop steps by 2 from the
        // last pair. Listeners are notified in reverse order of registration.
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==ObjectDetailLoadedListener.class)
            {
                ((ObjectDetailLoadedListener)listeners[i+1]).objectDetailLoaded(new EventObject(this.getValue()));
            }
        }
    }
}
