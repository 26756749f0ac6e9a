/* Stand-in for javax.datamining.supervised.classification.CostMatrixFactory (mining API), written
 * from its callers. */
package javax.datamining.supervised.classification;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface CostMatrixFactory extends javax.datamining.Factory {
    CostMatrix create(javax.datamining.data.CategorySet categories) throws JDMException;
}
