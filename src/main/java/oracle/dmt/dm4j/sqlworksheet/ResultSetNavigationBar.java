package oracle.dmt.dm4j.sqlworksheet;

import java.awt.event.ActionListener;

/**
 * A results toolbar with fetch, refresh and export controls. Listeners can be attached to each
 * control and each control can be enabled or disabled. It reports the page size to fetch and also
 * receives navigation events.
 */
public interface ResultSetNavigationBar extends ResultSetNavigationListener {
    public void addFetchActionListener(ActionListener l);

    public void removeFetchActionListener(ActionListener l);

    public void addRefreshActionListener(ActionListener l);

    public void removeRefreshActionListener(ActionListener l);

    public void addExportActionListener(ActionListener l);

    public void removeExportActionListener(ActionListener l);

    public void setFetchEnabled(boolean b);

    public void setRefreshEnabled(boolean b);

    public void setExportEnabled(boolean b);

    public int getFetchSize();
}
