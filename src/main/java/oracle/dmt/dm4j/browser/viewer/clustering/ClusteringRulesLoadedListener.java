/*
 * Declares a listener with a single callback, rulesLoaded, which receives an EventObject.
 */
package oracle.dmt.dm4j.browser.viewer.clustering;

import java.util.EventListener;
import java.util.EventObject;

/**
 * ClusteringRulesLoadedListener public interface
 */
public interface ClusteringRulesLoadedListener extends EventListener {

	public void rulesLoaded(EventObject e);
}
