/*
 * Listener interface whose one method, schemaObjectDetailLoaded, receives an EventObject;
 * implementers decide how to react.
 */
package oracle.dmt.dm4j.browser.worker.listener;

import java.util.EventListener;
import java.util.EventObject;

public abstract interface SchemaObjectDetailLoadedListener extends EventListener
{   
  public abstract void schemaObjectDetailLoaded(EventObject event);
}
