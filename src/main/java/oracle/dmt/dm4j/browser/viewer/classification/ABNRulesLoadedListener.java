/*
 * Callback through which a listener is told, via rulesLoaded, that rules have loaded.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.EventListener;
import java.util.EventObject;

public interface ABNRulesLoadedListener extends EventListener {
  public void rulesLoaded(EventObject event);
}
