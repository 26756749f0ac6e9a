/* Stand-in for javax.datamining.supervised.classification.ConfusionMatrix (mining API), written
 * from its callers. */
package javax.datamining.supervised.classification;

import javax.datamining.JDMException;

public interface ConfusionMatrix {
    java.util.Collection getCategories();
    Double getValue(Object actual, Object predicted) throws JDMException;
    double getAccuracy();
}
