/*
 * Listener called with an event once tasks have been loaded.
 */
package oracle.dmt.dm4j.browser.viewer.task;

import java.util.EventListener;
import java.util.EventObject;

public interface TasksLoadedListener extends EventListener {
    
    public void tasksLoaded(EventObject event);
}
