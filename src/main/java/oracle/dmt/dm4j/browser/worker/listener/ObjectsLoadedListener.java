/*
 * Listener interface whose one method, objectsLoaded, receives an EventObject; implementers decide
 * how to react.
 */
package oracle.dmt.dm4j.browser.worker.listener;

import java.util.EventListener;
import java.util.EventObject;

public abstract interface ObjectsLoadedListener extends EventListener
{   
  public void objectsLoaded(EventObject event);
}
