/*
 * Restores a task by name and type, and builds the matching detail panel in construct. finished
 * then hands the result to every registered TaskDetailLoadedListener. A static counter shared by
 * all instances turns running state 4 on the thread manager on when the first load starts, and off
 * when the last one ends. Failures yield a null panel; a missing task also shows an error dialog.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.util.EventObject;
import java.util.ResourceBundle;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.base.Task;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.TestTask;
import javax.datamining.task.BuildTask;
import javax.datamining.task.apply.ApplyTask;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.worker.SwingWorker;
import oracle.dmt.dm4j.browser.worker.ThreadState;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.jdm.task.OraExplainTask;
import oracle.dmt.jdm.task.OraPredictTask;
import oracle.dmt.jdm.task.OraTransformationTask;

public class LoadTaskDetailWorker extends SwingWorker implements ThreadState {
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Number of loads in progress across all instances; only the transitions to and from zero
     * touch the thread manager's running state.
     */
    private static int s_thread = 0;

    private String m_taskName;

    private String m_taskType;

    public LoadTaskDetailWorker(WorkerThreadManager threadManager, String taskName,
                          String taskType) {
        super(threadManager);
        this.m_taskName = taskName;
        this.m_taskType = taskType;
    }

    public void addTaskDetailLoadedListener(TaskDetailLoadedListener listener) {
        listenerList.add(TaskDetailLoadedListener.class, listener);
    }

    public void removeTaskDetailLoadedListener(TaskDetailLoadedListener listener) {
        listenerList.remove(TaskDetailLoadedListener.class, listener);
    }

    @Override
    public Object construct() {
        GriddedPanel taskPanel=null;
        try {
            // Only the first concurrent load sets state 4, so overlapping loads do not stack it.
            // The decrement in finally keeps the count balanced even when building throws.
            if (s_thread == 0) {
                m_threadManager.setRunningState(4);
            }
            ++s_thread;
            taskPanel = createDetailViewer(m_taskName, m_taskType);

        } catch (Exception e) {

        } finally {
            --s_thread;
            if (s_thread == 0) {
                m_threadManager.removeRunningState(4);
            }
        }
        // Null when restoring or building failed, or when the task type has no matching panel.
        return taskPanel;

    }

    @Override
    public void finished() {

        Object[] listeners = listenerList.getListenerList();
        // Each listener occupies two elements - the first is the listener
        // class and the
        // second is the listener instance
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TaskDetailLoadedListener.class) {

                TaskDetailLoadedListener listener = (TaskDetailLoadedListener) listeners[i + 1];
                EventObject event = createValueEvent();
                listener.taskDetailLoaded(event);

            }
        }
    }

    //------------------------------------------------------
    // This is a utility method used by createDetailViewer
    // ------------------------------------------------------
    private Task restoreTask(Connection connection, String name, String type)
            throws Exception {
        Task task = null;
        // These six type codes have their names passed through fixObjectNameWhenLoad before
        // retrieval. XTEXT uses the name unchanged, and any other code returns null without
        // contacting the connection.
        if (type.equalsIgnoreCase("BUILD") || type.equalsIgnoreCase("TEST")
                || type.equalsIgnoreCase("APPLY")
                || type.equalsIgnoreCase("PLOT")
                || type.equalsIgnoreCase("PRDCT")
                || type.equalsIgnoreCase("EXPLN")) {
            task = (Task) connection.retrieveObject(DMEMetadata.fixObjectNameWhenLoad(name), NamedObject.task);
        } else if (type.equalsIgnoreCase("XTEXT")) {
            task = (Task) connection.retrieveObject(name,
                                                           NamedObject.task);
        }
        return task;
    }

    //-------------------------------------------------------------------
    // Create the appropriate task viewer for a specified task name/type
    // ------------------------------------------------------------------
    private GriddedPanel createDetailViewer(String taskName, String taskType) {

        TaskDetailPanel viewer = null;
        Task task = null;
        BrowserFrame mFrame = BrowserFrame.getMainFrame();
        ResourceBundle resourceBundle = BrowserUtils.getBundleInstance();

        Connection connection = null;
        try {
            connection = DM4JConnectionManager.getConnection();
            task = restoreTask(connection, taskName, taskType);
            // The first matching check wins. A null task, or one of a type not listed, matches
            // none, and null is returned with no dialog.
            if (task instanceof BuildTask) {
                viewer = new BuildTaskDetailPanel(task);
            } else if (task instanceof ApplyTask) {
                viewer = new ApplyTaskDetailPanel(task);
            } else if (task instanceof TestTask) {
                viewer = new TestTaskDetailPanel(task);
            } else if (task instanceof OraPredictTask) {
                viewer = new PredictTaskDetailPanel(task);
            } else if (task instanceof OraExplainTask) {
                viewer = new ExplainTaskDetailPanel(task);
	    } else if (task instanceof OraTransformationTask) {
		viewer = new TransformationTaskDetailPanel(task);
            }
        } catch (Exception e) {
            // Any exception while connecting, restoring or constructing a panel is reported as
            // task-not-found, whatever its real cause.
            JOptionPane.showMessageDialog(mFrame, resourceBundle
                    .getString("COMMON_TASK_NOT_FOUND"), resourceBundle
                    .getString("APPLICATION_TITLE"), JOptionPane.ERROR_MESSAGE);
            return null;
        } finally {
            // Runs even after the early return above, so the connection is released on every path.
            // A close failure is ignored.
            try {
                if (connection != null)
                    connection.close();
            } catch (JDMException e) {
            }
        }

        return viewer;
    }
}
