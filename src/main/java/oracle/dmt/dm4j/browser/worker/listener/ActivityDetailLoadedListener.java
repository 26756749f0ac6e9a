/*
 * Listener interface whose one method, activityDetailLoaded, receives an EventObject; implementers
 * decide how to react.
 */
package oracle.dmt.dm4j.browser.worker.listener;

import java.util.EventListener;
import java.util.EventObject;

public abstract interface ActivityDetailLoadedListener extends EventListener {
    public void activityDetailLoaded(EventObject eo);
}
