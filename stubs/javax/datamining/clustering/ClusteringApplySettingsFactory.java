/* Stand-in for javax.datamining.clustering.ClusteringApplySettingsFactory (mining API), written
 * from its callers. */
package javax.datamining.clustering;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface ClusteringApplySettingsFactory extends javax.datamining.Factory {
    ClusteringApplySettings create() throws JDMException;
}
