/*
 * Single-method listener callback that receives a plain EventObject when NB pair probabilities
 * have loaded.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.EventListener;
import java.util.EventObject;

public interface NBPairProbabilitiesLoadedListener extends EventListener {
  void pairProbabilitiesLoaded(EventObject e);
}
