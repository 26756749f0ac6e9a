/* Stand-in for javax.datamining.clustering.ClusteringSettingsFactory (mining API), written from its
 * callers. */
package javax.datamining.clustering;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface ClusteringSettingsFactory extends javax.datamining.Factory {
    ClusteringSettings create() throws JDMException;
}
