/*
 * Deletes the objects behind a batch of selected tree nodes and reports the outcome to registered
 * ObjectsRemovedListeners. construct() runs the removal and returns the Vector it gets back.
 * finished() hands that result, or an empty Vector, to every listener. A class-wide counter makes
 * the first running instance set the manager's REMOVE state and the last one to finish clear it.
 */
package oracle.dmt.dm4j.browser.worker;

import java.util.EventObject;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.worker.listener.ObjectsRemovedListener;

public class RemoveObjectsWorker extends SwingWorker implements ThreadState
{
    /**
     * Shared by all instances, so overlapping removals keep REMOVE set until each of them has
     * reached finished(). Each construct() increment must be matched by one finished() decrement.
     */
    private static int  s_thread  = 0;
    private EventListenerList listenerList  = new EventListenerList();
    private Vector      m_nodes;
    private boolean     m_cascadeDelete;
    private boolean     m_deleteOutput;

    /** Creates a new instance of RemoveObjectsWorker */
    public RemoveObjectsWorker(WorkerThreadManager threadManager, Vector nodes, boolean cascadeDelete, boolean deleteOutput)
    {
        super(threadManager);

        m_nodes         = nodes;
        m_cascadeDelete = cascadeDelete;
        m_deleteOutput  = deleteOutput;
    }

    public void addRemovedListener(ObjectsRemovedListener l)
    {
        listenerList.add(ObjectsRemovedListener.class, l);
    }

    public void removeRemovedListener(ObjectsRemovedListener l)
    {
        listenerList.remove(ObjectsRemovedListener.class, l);
    }

    public Object construct()
    {
        Vector      result = null;

        try
        {
            if (s_thread == 0)
                m_threadManager.setRunningState(REMOVE);

            s_thread ++;

            // Only the first node's user object chooses the removal routine for the whole Vector.
            // If it is none of the three kinds, or m_nodes is empty and get(0) throws, result
            // stays null.
            LeafNodeData        obj = (LeafNodeData)((DefaultMutableTreeNode)m_nodes.get(0)).getUserObject();

            if (obj.isMiningObject())
                result = LeafNodeData.removeOdmObjectsFromDMS(m_nodes, m_cascadeDelete, m_deleteOutput);
            else if (obj.isSchemaObject())
                result = LeafNodeData.dropSchemaObjects(m_nodes);
            else if (obj.isActivityObject())
                result = LeafNodeData.dropActivityObjects(m_nodes, m_deleteOutput);
        }
        catch (Exception e)
        {
            // An error has occured while removing these objects.  We will ignore
            // the error.
        }

        return result;
    }

    /**
     * After the worker thread completes, propagate event to all listeners.
     */
    public void finished()
    {
        s_thread --;
        if (s_thread == 0)
            m_threadManager.removeRunningState(REMOVE);

        Object[]    listeners = listenerList.getListenerList();
        Object      result    = getValue();

        // EventObject rejects a null source, so a failed or skipped removal is reported as an
        // empty Vector instead.
        if (result == null)
            result = new Vector();

        // getListenerList() holds class/listener pairs, so stepping back by two from the end
        // visits each listener, newest first.
        for (int i = listeners.length - 2; i >= 0; i -=2)
            if (listeners[i] == ObjectsRemovedListener.class)
                ((ObjectsRemovedListener)(listeners[i+1])).objectsRemoved(new EventObject(result));

    }
}
