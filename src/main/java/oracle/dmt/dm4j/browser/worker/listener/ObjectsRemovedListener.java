/*
 * Listener interface whose one method, objectsRemoved, receives an EventObject; implementers
 * decide how to react.
 */
package oracle.dmt.dm4j.browser.worker.listener;

import java.util.EventListener;
import java.util.EventObject;

public abstract interface ObjectsRemovedListener extends EventListener
{   
  public void objectsRemoved(EventObject event);
}
