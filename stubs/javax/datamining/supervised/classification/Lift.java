/* Stand-in for javax.datamining.supervised.classification.Lift (mining API), written from its
 * callers. */
package javax.datamining.supervised.classification;

import javax.datamining.JDMException;

public interface Lift {
    int getNumberOfQuantiles();
    double getCumulativeLift(int quantile) throws JDMException;
    long getCumulativePositiveCases(int quantile) throws JDMException;
}
