// Stand-in for the charting library type oracle.dss.util.DataAvailableEvent, written from its callers in this tree.
package oracle.dss.util;

import java.util.EventObject;

/** Says that data can be read, and through which access. */
public class DataAvailableEvent extends EventObject {
    private final Object m_dataAccess;

    public DataAvailableEvent(Object source, Object dataAccess) {
        super(source);
        m_dataAccess = dataAccess;
    }

    public Object getDataAccess() {
        return m_dataAccess;
    }
}
