/*
 * Receives the event a LoadNMFFeaturesWorker sends after an NMF features load finishes.
 */
package oracle.dmt.dm4j.browser.viewer.featureExtraction;

import java.util.EventListener;
import java.util.EventObject;

public interface NMFFeaturesLoadedListener extends EventListener
{
	public void nmfFeaturesLoaded(EventObject event);
}
