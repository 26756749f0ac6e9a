package oracle.dmt.dm4j.browser.worker;

import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.tree.node.NodeData;
import oracle.dmt.dm4j.browser.viewer.folder.TableFolderViewer;
import oracle.dmt.dm4j.browser.worker.listener.FolderLoadedListener;

/**
 * This class is used to load table folder in the background.
 */
public class LoadTablesFolderWorker extends SwingWorker implements ThreadState
{
    /**
     * Shared count of table-folder loads in flight, used to set and clear running state 4.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();
    private DefaultMutableTreeNode m_treeNode; // tree node

    /** Constructor
     * 
     * @param threadManager ThreadManager instance for the DataMining Analyst Browser Console
     * @param treeNode selected tree node 
     */
    public LoadTablesFolderWorker(WorkerThreadManager threadManager, DefaultMutableTreeNode treeNode)
    {
        super(threadManager);
        m_treeNode = treeNode;
    }
    
    /** This method is used to load the table folder viewer in background.
    */
    public Object construct()
    {
        TableFolderViewer tasksNodeViewer = null;
        try
        {
            if(s_thread == 0)
            {
                m_threadManager.setRunningState(RESTORE);
            }
            s_thread++;
            
            // Assumes the user object is a FolderNodeData. Otherwise the ClassCastException is
            // logged and the viewer stays null.
            FolderNodeData folderNode = (FolderNodeData)m_treeNode.getUserObject();
            NodeData userObject = (NodeData)m_treeNode.getUserObject();
            tasksNodeViewer = new TableFolderViewer(folderNode);
        }
        catch(Exception ex)
        {
             ex.printStackTrace();
        }
        // Result order is [tree node, viewer], and the viewer is null on failure.
        ArrayList returnValue = new ArrayList();
        returnValue.add(m_treeNode); // return selected tree node
        returnValue.add(tasksNodeViewer); // return folder viewer
        return(returnValue);
    }

    /** After th thread is finished, this method will be called. This method will notify 
     * the registered FolderLoadedListeners.
     */
    public void finished()
    {
        // Pairs with the increment in construct so running state 4 clears after the last
        // table-folder load.
        s_thread--;
        if(s_thread == 0)
        {
            m_threadManager.removeRunningState(RESTORE);
        }
        Object[] listeners = listenerList.getListenerList();
        // Two array slots per listener, class then instance, visited in reverse.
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
    public void addTableFolderLoadedListener(FolderLoadedListener listener)
    {
        listenerList.add(FolderLoadedListener.class, listener);
    }

    /** This method is used to remove FolderLoadedListener from this thread.
    * @param listener FolderLoadedListener
    */
    public void removeTableFolderLoadedListener(FolderLoadedListener listener)
    {
        listenerList.remove(FolderLoadedListener.class, listener);
    }
}
