/* Stand-in for javax.datamining.supervised.TestMetrics (mining API), written from its callers. */
package javax.datamining.supervised;

import javax.datamining.MiningObject;

public interface TestMetrics extends javax.datamining.MiningObject {
    String getModelName();
}
