package oracle.dmt.dm4j.browser.viewer.task;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This interface defines a callback invoked after a task detail
 * panel has been completely loaded.
 *
 */
public interface TaskDetailLoadedListener extends EventListener {
    /**
     * This method is called when the task detail panel has been
     * completely loaded.
     *
     * @param   e event describing the loaded panel
     */
    public void taskDetailLoaded(EventObject e);
}
