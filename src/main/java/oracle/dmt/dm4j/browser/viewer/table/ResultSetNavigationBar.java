package oracle.dmt.dm4j.browser.viewer.table;

import java.awt.event.ActionListener;

/**
 * A Result Set table view navigation bar interface.
 * 
 */
public interface ResultSetNavigationBar extends ResultSetNavigationListener
{
    /**
     * Add the actionlistener to the fetch button.
     * 
     * @param l
     *            The new actionlistener.
     */
    void addFetchActionListener(ActionListener l);

    /**
     * Remove the specified actionlistener.
     * 
     * @param l
     *            The actionlistener to remove.
     */
    void removeFetchActionListener(ActionListener l);

    /**
     * Add the actionlistener to the refresh button.
     * 
     * @param l
     *            The new actionlistener.
     */
    void addRefreshActionListener(ActionListener l);

    /**
     * Remove the specified actionlistener.
     * 
     * @param l
     *            The actionlistener to remove.
     */
    void removeRefreshActionListener(ActionListener l);

    /**
     * Add the actionlistener to the export button.
     * 
     * @param l The new actionlistener.
     */
    void addExportActionListener(ActionListener l);

    /**
     * Remove the specified actionlistener.
     * 
     * @param l The actionlistener to remove.
     */
    void removeExportActionListener(ActionListener l);

    /**
     * Set whether the fetch button is enabled or not.
     * @param e  <code>true</code> if enabled.
     */
    void setFetchEnabled(boolean e);

    /**
     * Set whether the refresh button is enabled or not.
     * 
     * @param e
     *            <code>true</code> if enabled.
     */
    void setRefreshEnabled(boolean e);

    /**
     * Set whether the export button is enabled or not.
     * @param e <code>true</code> if enabled.
     */
    void setExportEnabled(boolean e);

    /**
     * Getter for the current fetch size.
     * 
     * @return The fetch size.
     */
    int getFetchSize();
}
