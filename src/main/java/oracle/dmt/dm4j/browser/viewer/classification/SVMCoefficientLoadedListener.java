package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.EventListener;
import java.util.EventObject;

/**
 * The <code>SVMCoefficientLoadedListener</code> interface is inherited by classes
 * implementing logic to execute once SVM Coefficients data has been retrieved. This
 * event is triggered by a <code>LoadSVMCoefficientWorker</code> thread.
 */
public interface SVMCoefficientLoadedListener extends EventListener 
{
	/**
	 * Method that is fired once an instance of the <code>LoadSVMCoefficientWorker</code>
	 * class has retrieved the data.
	 * @param e an instance of an <code>EventObject</code> containing the object
	 *        produced by the <code>LoadSVMCoefficientWorker</code> thread.
	 */
	void svmCoefficientLoaded(EventObject e);
}
