package oracle.dmt.dm4j.diag;

import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.task.ActivityTask;
import oracle.dmt.dm4j.activity.task.ActivityTaskManager;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.activity.ActivityViewer;
import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.ActivityDetailLoadedListener;

/**
 * Worker thread class for loading an activity detail page.
 */
public class LoadActivityDetailWorker extends SwingWorker implements ThreadState {
    /**
     * A static count of loads in progress across all instances. The first load sets the running
     * state and the last one clears it.
     */
    private static int s_thread = 0;
    private EventListenerList listenerList = new EventListenerList();
    private DefaultMutableTreeNode m_treeNode;
    private int m_tabIndex = 0;

    /**
     * Constructor
     * @param threadManager A worker thread manager for GUI enable/disabled management
     * @param treeNode The leaf node associated with the activity to be loaded
     * @param tabIndex The tab index, passed back with the loaded result
     */
    public LoadActivityDetailWorker(WorkerThreadManager threadManager, DefaultMutableTreeNode treeNode, int tabIndex) {
        super(threadManager);
        m_treeNode = treeNode;
        m_tabIndex = tabIndex;
    }

    /**
     * Adds an ActivityDetailLoadedListener to this worker
     *
     * @param listener the <code>ActivityDetailLoadedListener</code> to be added
     */
    public void addActivityDetailLoadedListener(ActivityDetailLoadedListener listener) {
        listenerList.add(ActivityDetailLoadedListener.class, listener);
    }

    /**
     * Removes an ActivityDetailLoadedListener from this worker
     *
     * @param listener the <code>ActivityDetailLoadedListener</code> to be removed
     */
    public void removeActivityLoadedListener(ActivityDetailLoadedListener listener) {
        listenerList.remove(ActivityDetailLoadedListener.class, listener);
    }

    /**
     * Prepare the ActivityViewer to retrieve the data from repository
     */
    public Object construct() {
        ActivityViewer avp = null;
        try {
            synchronized (LoadActivityDetailWorker.class) {
                if (s_thread == 0) {
                    // Set a RUNNING state in the ThreadManager.
                    m_threadManager.setRunningState(RESTORE);
                }
                // The count is raised even if loading below fails. finished() lowers it, which keeps
                // the count balanced.
                s_thread++;
            }
            LeafNodeData nd = (LeafNodeData)m_treeNode.getUserObject();
            ActivityTaskManager mgr = ActivityTaskManager.getInstance();
            ActivityTask task = mgr.getTask(nd.getName());
            AbstractActivity a = null;
            // A running task's live activity is used instead of the stored copy, so its
            // in-progress state is shown.
            if (task != null && task.getIsRunning()) {
                a = task.getActivity();
            } else {
                a = AbstractActivity.restore(nd.getName());
            }
            // If loading fails, avp stays null and the list below is still returned.
            avp = new ActivityViewer(m_treeNode, a, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The result order is fixed as tree node, viewer (possibly null), then tab index. getValue
        // returns this list to the listeners.
        ArrayList objects = new ArrayList();
        objects.add(m_treeNode);
        objects.add(avp);
        objects.add(new Integer(m_tabIndex));

        return objects;
    }

    /**
     * Called when the ActivityViewer has finished retrieving data from
     * repository.
     */
    public void finished() {
        synchronized (LoadActivityDetailWorker.class) {
            s_thread--;

            if (s_thread == 0) {
                // Remove the running state in the ThreadManager.
                m_threadManager.removeRunningState(RESTORE);
            }
        }

        // Notify the graphical user interface thread that the activity details
        // has been retrieved.
        Object[] listeners = listenerList.getListenerList();

        // EventListenerList stores class and listener pairs. Walking from the end notifies the
        // most recently added listeners first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActivityDetailLoadedListener.class) {
                ((ActivityDetailLoadedListener)listeners[i + 1]).activityDetailLoaded(new EventObject(getValue()));
            }
        }
    }
}
