/*
 * Listener interface whose one method, rulesLoaded, receives an EventObject; implementers decide
 * how to react.
 */
package oracle.dmt.dm4j.browser.worker.listener;

import java.util.EventListener;
import java.util.EventObject;

public interface AssocRulesLoadedListener extends EventListener
{
  public void rulesLoaded(EventObject event);   
}
