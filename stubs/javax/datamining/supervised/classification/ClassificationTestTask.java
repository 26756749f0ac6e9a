/* Stand-in for javax.datamining.supervised.classification.ClassificationTestTask (mining API),
 * written from its callers. */
package javax.datamining.supervised.classification;

import javax.datamining.JDMException;

public interface ClassificationTestTask extends javax.datamining.supervised.TestTask {
    boolean computeMetric(ClassificationTestMetricOption option);
    void computeMetric(ClassificationTestMetricOption option, boolean compute) throws JDMException;
    String getCostMatrixName();
    void setCostMatrixName(String name) throws JDMException;
    Integer getNumberOfLiftQuantiles();
    void setNumberOfLiftQuantiles(Integer quantiles) throws JDMException;
    Object getPositiveTargetValue();
    void setPositiveTargetValue(Object value) throws JDMException;
}
