// Stand-in for the charting library type oracle.dss.util.DataDirectorListener, written from its callers in this tree.
package oracle.dss.util;

import java.util.EventListener;

/** Listens to a data director. */
public interface DataDirectorListener extends EventListener {
    /** The data of the director can be read through the event's data access. */
    void viewDataAvailable(DataAvailableEvent event);
}
