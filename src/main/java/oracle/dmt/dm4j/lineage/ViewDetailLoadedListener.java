package oracle.dmt.dm4j.lineage;

import java.util.EventListener;
import java.util.EventObject;

/**
 * This class defines the interface for the listener that is invoked when view 
 * information has been loaded.
 * 
 */
public interface ViewDetailLoadedListener extends EventListener
{
    /**
     *   Called after the view detail information is loaded
     */
    public void viewDetailsLoaded(EventObject eventObject);
}
