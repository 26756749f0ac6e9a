/*
 * Callback notified with an event when GLM coefficients have finished loading.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.EventListener;
import java.util.EventObject;

public interface GLMCoefficientLoadedListener extends EventListener
{
    public void glmCoefficientLoaded(EventObject e);
}
