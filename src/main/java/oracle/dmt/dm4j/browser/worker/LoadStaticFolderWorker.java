package oracle.dmt.dm4j.browser.worker;

import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.viewer.folder.StaticFolderViewer;
import oracle.dmt.dm4j.browser.worker.listener.FolderLoadedListener;

/**
 * This class is used to load static folder in the background.
 */
public class LoadStaticFolderWorker extends SwingWorker implements ThreadState
{
    /**
     * Counts static-folder loads in flight across instances, bracketing running state 4.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();
    private DefaultMutableTreeNode m_treeNode; // tree node

    /** Constructor
     * 
     * @param threadManager ThreadManager instance for the DataMining Analyst Browser Console
     * @param treeNode selected tree node 
     */
    public LoadStaticFolderWorker(WorkerThreadManager threadManager, DefaultMutableTreeNode treeNode)
    {
        super(threadManager);
        m_treeNode = treeNode;
    }
    
    /** This method is used to load the static folder viewer in background.
    */
    public Object construct()
    {
        StaticFolderViewer staticNodeViewer = null;
        try
        {
            if(s_thread == 0)
            {
                m_threadManager.setRunningState(RESTORE);
            }
            s_thread++;
            
            FolderNodeData folderNode = (FolderNodeData)m_treeNode.getUserObject();
            // Comparing as "SCHEMA".equals(...) avoids a NullPointerException when the node type
            // is null.
            if("SCHEMA".equals(folderNode.getNodeType())) // a schema folder's name is its schema name
            {
                // Must be set before the viewer is built, since the viewer receives this same
                // folder node.
                folderNode.setSchemaName(folderNode.getName());
            }
            staticNodeViewer = new StaticFolderViewer(folderNode);
        }
        catch(Exception ex)
        {
             ex.printStackTrace();
        }
        // The list is always [tree node, viewer], and the viewer is null if the cast or
        // construction failed.
        ArrayList returnValue = new ArrayList();
        returnValue.add(m_treeNode); // return selected tree node
        returnValue.add(staticNodeViewer); // return folder viewer
        return(returnValue);
    }

    /** After th thread is finished, this method will be called. This method will notify 
     * the registered FolderLoadedListeners.
     */
    public void finished()
    {
        // Balances the increment in construct, so running state 4 is removed only when no
        // static-folder load remains.
        s_thread--;
        if(s_thread == 0)
        {
            m_threadManager.removeRunningState(RESTORE);
        }
        Object[] listeners = listenerList.getListenerList();
        // Listeners are stored as class/instance pairs and notified from last added to first.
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
    public void addStaticFolderLoadedListener(FolderLoadedListener listener)
    {
        listenerList.add(FolderLoadedListener.class, listener);
    }

    /** This method is used to remove FolderLoadedListener from this thread.
    * @param listener FolderLoadedListener
    */
    public void removeStaticFolderLoadedListener(FolderLoadedListener listener)
    {
        listenerList.remove(FolderLoadedListener.class, listener);
    }
}
