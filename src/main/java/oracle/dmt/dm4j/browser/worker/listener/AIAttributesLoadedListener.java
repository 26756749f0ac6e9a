/*
 * Listener interface whose one method, attributesLoaded, receives an EventObject; implementers
 * decide how to react.
 */
package oracle.dmt.dm4j.browser.worker.listener;

import java.util.EventListener;
import java.util.EventObject;

public interface AIAttributesLoadedListener extends EventListener
{
  public void attributesLoaded(EventObject event);
}
