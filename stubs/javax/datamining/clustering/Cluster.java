/* Stand-in for javax.datamining.clustering.Cluster (mining API), written from its callers. */
package javax.datamining.clustering;

import javax.datamining.JDMException;

public interface Cluster {
    int getClusterId();
    long getCaseCount();
    int getLevel();
    boolean isLeaf();
    Cluster getParent() throws JDMException;
    Cluster[] getChildren() throws JDMException;
}
