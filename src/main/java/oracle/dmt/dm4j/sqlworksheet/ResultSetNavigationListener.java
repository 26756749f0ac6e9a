/*
 * Notified after the next page of rows is fetched or the results are refreshed.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.util.EventListener;

public interface ResultSetNavigationListener extends EventListener {
  public void fetchNextPerformed(ResultSetNavigationEvent evt);

  public void refreshPerformed(ResultSetNavigationEvent evt);
}
