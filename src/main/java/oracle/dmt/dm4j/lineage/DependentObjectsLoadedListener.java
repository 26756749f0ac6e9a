package oracle.dmt.dm4j.lineage;

import java.util.EventListener;
import java.util.EventObject;

/**
 *
 * The Listener interface used for all events this component can emit
 */
public interface DependentObjectsLoadedListener extends EventListener
{
    /**
     * Listener callback invoked to notify all listeners that the dependent
     * objects have been loaded into the tree.
     *
     *
     * @param event the EventObject instance passed into the callback
     */
    public void objectsLoaded(EventObject event);
}
