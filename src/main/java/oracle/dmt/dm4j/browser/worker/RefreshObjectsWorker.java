package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultTreeModel;

import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.worker.listener.ObjectsRefreshedListener;

/**
 * Makes a call to refresh Data Mining Objects into a thread wherein the <code>construct</code> method calls 
 * <code>refresh</code> to refresh a folder's data mining objects based on the folder type
 * and the <code>finished</code> method posts events back to the DataMining Analyst Browser Console
 * @see FolderNodeData#refresh
 */
public class RefreshObjectsWorker extends SwingWorker implements ThreadState
{
    /**
     * Counts refreshes in flight across instances. Running state 16 is set by the first and
     * cleared by the last.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();
    private DefaultTreeModel m_model; // tree model to refresh
    /** Create a new <code>RefreshObjectsWorker</code> object
     * @param threadManager ThreadManager instance for the DataMining Analyst Browser Console
     * @param model tree model to refresh
     */
    public RefreshObjectsWorker(WorkerThreadManager threadManager,DefaultTreeModel model)
    {
        super(threadManager);
        m_model = model;
    }
    // Attach Event Listener
    public void addRefreshedListener(ObjectsRefreshedListener listener)
    {
        listenerList.add(ObjectsRefreshedListener.class, listener);
    }
    // Remove Event Listener
    public void removeRefreshedListener(ObjectsRefreshedListener listener)
    {
        listenerList.remove(ObjectsRefreshedListener.class, listener);
    }
    // refresh Mining Objects
    public Object construct()
    {
        try
        {
          
            if(s_thread == 0)
            {
                m_threadManager.setRunningState(REFRESH);
            }
            s_thread++;

            // Failures here are swallowed silently, and listeners still get the same tree model.
            FolderNodeData.refresh(m_model);
        }
        catch(Exception ex)
        {
        }
        return(m_model);
    }
    // Perform follow-on actions beyond refresh
    public void finished()
    {
      
        // Must match the increment in construct, or running state 16 stays set or clears too
        // early.
        s_thread--;
        if(s_thread == 0)
        {
            m_threadManager.removeRunningState(REFRESH);
        }
        Object[] listeners = listenerList.getListenerList();
        // The listener array holds class/instance pairs, so the loop reads i and i+1 stepping by 2
        // from the end.
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==ObjectsRefreshedListener.class)
            {
                ((ObjectsRefreshedListener)listeners[i+1]).objectsRefreshed(new EventObject(this.getValue()));
            }
        }
    }
}
