package oracle.dmt.dm4j.browser.viewer.clustering;

import java.util.EventListener;
import java.util.EventObject;

  /**
   * A ClustersLoadedListener can be notified when the clusters for
   * the Clusters tabel have been loaded.
   *
   */

public interface ClustersLoadedListener extends EventListener {
  /**
   * clustersLoaded is called when cluster load have completed.
   */
  public abstract void clustersLoaded(EventObject evt);
}
