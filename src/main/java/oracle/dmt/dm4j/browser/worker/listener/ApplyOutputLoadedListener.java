/*
 * Listener interface whose one method, tableLoaded, receives an EventObject; implementers decide
 * how to react.
 */
package oracle.dmt.dm4j.browser.worker.listener;

import java.util.EventListener;
import java.util.EventObject;

public interface ApplyOutputLoadedListener extends EventListener
{
  public void tableLoaded(EventObject event);   
}
