/*
 * Builds and loads a TaskTableModel in construct, and then in finished delivers it to each
 * registered TasksLoadedListener. A static counter shared by all instances keeps running state 2
 * set on the thread manager while any load is in progress.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.util.EventObject;

import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;

public class LoadTasksWorker extends SwingWorker implements ThreadState {

    private EventListenerList listenerList = new EventListenerList();

    private static int s_thread = 0;

    private TaskTableModel m_tableModel = null;

    public LoadTasksWorker(WorkerThreadManager threadManager) {
        super(threadManager);
    }

    public void addTasksLoadedListener(TasksLoadedListener listener) {
        listenerList.add(TasksLoadedListener.class, listener);
    }

    public void removeTasksLoadedListener(TasksLoadedListener listener) {
        listenerList.remove(TasksLoadedListener.class, listener);
    }

    /**
     * Override the construct() method to load the task table model
     * 
     */
    @Override
    public Object construct() {

        try {
            if (s_thread == 0) {
                m_threadManager.setRunningState(2);
            }
            ++s_thread;

            m_tableModel = new TaskTableModel();
            m_tableModel.load(null);

        } catch (Exception e) {
            // A failed load reports null instead of a partly filled model.
            m_tableModel = null;
            e.printStackTrace();
        } finally {
            --s_thread;
            if (s_thread == 0) {
                m_threadManager.removeRunningState(2);
            }
        }
        return m_tableModel;
    }

    @Override
    public void finished() {
        Object[] listeners = listenerList.getListenerList();
        // Pairs are walked from the end, so listeners run in reverse order of registration.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TasksLoadedListener.class) {

                TasksLoadedListener listener = (TasksLoadedListener) listeners[i + 1];
                Object ret = getValue();
                // EventObject rejects a null source, so a failed load is sent as Boolean true; a
                // listener must test the source type to tell failure from a model.
                if (ret == null) {
                    ret = new Boolean(true);
                }
                EventObject event = new EventObject(ret);
                listener.tasksLoaded(event);

            }
        }
    }

}
