package oracle.dmt.dm4j.browser.viewer.table;

import java.util.EventListener;

/**
 * A Result Set navigation listener interface.
 * 
 */
public interface ResultSetNavigationListener extends EventListener
{
    /**
     * Performed when the fetchNext button is clicked.
     * 
     * @param e
     *            The ResultSetNavigationEvent with the event arguments.
     */
    void fetchNextPerformed(ResultSetNavigationEvent e);

    /**
     * Performed when the refresh button is clicked.
     * 
     * @param e
     *            The ResultSetNavigationEvent with the event arguments.
     */
    void refreshPerformed(ResultSetNavigationEvent e);
}
