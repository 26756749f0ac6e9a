package oracle.dmt.dm4j.browser.worker;

import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.viewer.folder.ResultFolderViewer;
import oracle.dmt.dm4j.browser.worker.listener.FolderLoadedListener;

/**
 * This class is used to load reuslt folder in the background.
 */
public class LoadResultFolderWorker extends SwingWorker implements ThreadState
{
    /**
     * Counts result-folder loads in flight across all instances, bracketing running state 4.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();
    private DefaultMutableTreeNode m_treeNode; // tree node

    /** Constructor
     * 
     * @param threadManager ThreadManager instance for the DataMining Analyst Browser Console
     * @param treeNode selected tree node 
     */
    public LoadResultFolderWorker(WorkerThreadManager threadManager, DefaultMutableTreeNode treeNode)
    {
        super(threadManager);
        m_treeNode = treeNode;
    }
    
    /** This method is used to load the result folder viewer in background.
    */
    public Object construct()
    {
        ResultFolderViewer resultNodeViewer = null;
        try
        {
            if(s_thread == 0)
            {
                m_threadManager.setRunningState(RESTORE);
            }
            s_thread++;
            
            // Assumes the user object is a FolderNodeData. Any other type throws
            // ClassCastException, which is only logged and leaves the viewer null.
            FolderNodeData folderNode = (FolderNodeData)m_treeNode.getUserObject();
            resultNodeViewer = new ResultFolderViewer(folderNode);
        }
        catch(Exception ex)
        {
             ex.printStackTrace();
        }
        // The list is always [tree node, viewer], and the viewer is null when building it failed.
        ArrayList returnValue = new ArrayList();
        returnValue.add(m_treeNode); // return selected tree node
        returnValue.add(resultNodeViewer); // return folder viewer
        return(returnValue);
    }

    /** After th thread is finished, this method will be called. This method will notify 
     * the registered FolderLoadedListeners.
     */
    public void finished()
    {
        // Balances the increment in construct, so running state 4 clears only after the last
        // concurrent folder load.
        s_thread--;
        if(s_thread == 0)
        {
            m_threadManager.removeRunningState(RESTORE);
        }
        Object[] listeners = listenerList.getListenerList();
        // Class/listener pairs are walked in reverse, two slots at a time.
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==FolderLoadedListener.class)
            {
                ((FolderLoadedListener)listeners[i+1]).folderLoaded(new EventObject(this.getValue()));
            }
        }
    }

    /** This method is used to add FolderLoadedListener into this thread.
     * @param listener FolderLoadedListener
    */
    public void addResultFolderLoadedListener(FolderLoadedListener listener)
    {
        listenerList.add(FolderLoadedListener.class, listener);
    }

    /** This method is used to remove FolderLoadedListener from this thread.
    * @param listener FolderLoadedListener
    */
    public void removeResultFolderLoadedListener(FolderLoadedListener listener)
    {
        listenerList.remove(FolderLoadedListener.class, listener);
    }
}
