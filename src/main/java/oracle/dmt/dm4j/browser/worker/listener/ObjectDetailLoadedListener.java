/*
 * Listener interface whose one method, objectDetailLoaded, receives an EventObject; implementers
 * decide how to react.
 */
package oracle.dmt.dm4j.browser.worker.listener;

import java.util.EventListener;
import java.util.EventObject;

public abstract interface ObjectDetailLoadedListener extends EventListener
{   
  public abstract void objectDetailLoaded(EventObject event);
}
