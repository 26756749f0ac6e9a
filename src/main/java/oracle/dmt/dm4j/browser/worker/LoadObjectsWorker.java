package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.worker.listener.ObjectsLoadedListener;

/**
 * Makes a call to load Data Mining Objects into a thread wherein the <code>construct</code> method calls 
 * <code>expandNode</code> to load a folder's data mining objects based on the folder type
 * and the <code>finished</code> method posts events back to the DataMining Analyst Browser Console
 * @see FolderNodeData#expandNode
 */
public class LoadObjectsWorker extends SwingWorker implements ThreadState
{
    /**
     * Shared across instances, this counts loads in flight so that running state 2 is set by the
     * first and cleared by the last.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();
    private DefaultMutableTreeNode m_parent; // tree node to expand
    private String m_modelName = null; // model name

    /** Create a new <code>LoadObjectsWorker</code> object
     * @param threadManager ThreadManager instance for the DataMining Analyst Browser Console
     * @param parent tree node to expand
     */
    LoadObjectsWorker(WorkerThreadManager threadManager,DefaultMutableTreeNode parent)
    {
        super(threadManager);
        m_parent = parent;
    }

    public void setModelName(String modelName)
    {
        m_modelName = modelName;
    }
    // Attach Event Listener
    public void addObjectsLoadedListener(ObjectsLoadedListener listener)
    {
        listenerList.add(ObjectsLoadedListener.class, listener);
    }

    // Remove Event Listener
    public void removeObjectsLoadedListener(ObjectsLoadedListener listener)
    {
        listenerList.remove(ObjectsLoadedListener.class, listener);
    }

    // Load Mining Objects
    public Object construct()
    {
        // Any exception from expansion is swallowed, so listeners are still notified with the
        // parent node whether or not it was expanded.
        try
        {
            if(s_thread == 0)
            {
                m_threadManager.setRunningState(LIST);
            }
            s_thread++;

            // m_modelName stays null unless setModelName was called before the worker runs.
            FolderNodeData.expandNode(m_parent, m_modelName);
        }
        catch(Exception ex)
        {
        }
        // The value handed to listeners is always the parent node passed to the constructor.
        return(m_parent);
    }

    // Perform follow-on actions beyond load
    public void finished()
    {
        // This balances the increment in construct. Both run for each worker, so the counter
        // returns to 0 when every load has finished.
        s_thread--;
        if(s_thread == 0)
        {
            m_threadManager.removeRunningState(LIST);
        }
        Object[] listeners = listenerList.getListenerList();
        // The listener array alternates class and instance, which is why the loop reads i and i+1
        // and steps by 2.
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==ObjectsLoadedListener.class)
            {
                ((ObjectsLoadedListener)listeners[i+1]).objectsLoaded(new EventObject(this.getValue()));
            }
        }
    }
}
