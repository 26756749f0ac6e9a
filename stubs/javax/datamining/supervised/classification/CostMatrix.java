/* Stand-in for javax.datamining.supervised.classification.CostMatrix (mining API), written from its
 * callers. */
package javax.datamining.supervised.classification;

import javax.datamining.JDMException;

public interface CostMatrix extends javax.datamining.data.CategoryMatrix {
    void setValue(Object actual, Object predicted, Double cost) throws JDMException;
}
