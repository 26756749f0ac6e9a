package oracle.dmt.dm4j.browser.viewer.regression;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This interface should  be implemented by anybody who wishes to be notified  whenever coefficents have been
 * been generated.
 *
 */
public interface SVMRegCoefficientLoadedListener extends EventListener
{
   /**
    * Tell the listener that coefficents have been generated
    */
    public void svmRegCoefficientLoaded(EventObject evt);
}
