/*
 * Callback notified with an event once detail rules have been loaded.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.EventListener;
import java.util.EventObject;

public interface DetailRulesLoadedListener extends EventListener
{
    public void detailRulesLoaded(EventObject e);
}
