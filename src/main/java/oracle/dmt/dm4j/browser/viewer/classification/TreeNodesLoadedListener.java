package oracle.dmt.dm4j.browser.viewer.classification;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Notified after all tree nodes have been loaded, so listeners can act on the complete tree.
 */
public interface TreeNodesLoadedListener extends EventListener 
{
	/**
	 * Method called once all the tree nodes have been loaded.
	 */
	public void nodesLoaded(EventObject event);

}
