/*
 * Listener interface whose one method, objectsRefreshed, receives an EventObject; implementers
 * decide how to react.
 */
package oracle.dmt.dm4j.browser.worker.listener;

import java.util.EventListener;
import java.util.EventObject;

public abstract interface ObjectsRefreshedListener extends EventListener
{
  public abstract void objectsRefreshed(EventObject eo);
}
