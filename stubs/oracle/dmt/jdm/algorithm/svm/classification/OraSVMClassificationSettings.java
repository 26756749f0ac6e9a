/* Stand-in for oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings (mining API
 * implementation), written from its callers: the implementation of
 * javax.datamining.algorithm.svm.classification.SVMClassificationSettings. */
package oracle.dmt.jdm.algorithm.svm.classification;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.svm.KernelFunction;

import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraSVMClassificationSettings extends OraAlgorithmSettings implements javax.datamining.algorithm.svm.classification.SVMClassificationSettings {
    private static final long serialVersionUID = 1L;

    private KernelFunction m_kernelFunction = KernelFunction.systemDetermined;
    private Double m_complexityFactor;
    private Double m_tolerance;
    private Double m_outlierRate;
    private Double m_standardDeviation;
    private int m_kernelCacheSize;
    private boolean m_activeLearning = true;

    public OraSVMClassificationSettings(OraConnection connection) {
        super(connection, MiningAlgorithm.svmClassification);
    }

    public KernelFunction getKernelFunction() {
        return m_kernelFunction;
    }

    public void setKernelFunction(KernelFunction value) throws JDMException {
        m_kernelFunction = value;
    }

    public Double getComplexityFactor() {
        return m_complexityFactor;
    }

    public void setComplexityFactor(Double value) throws JDMException {
        m_complexityFactor = value;
    }

    public Double getTolerance() {
        return m_tolerance;
    }

    public void setTolerance(Double value) throws JDMException {
        m_tolerance = value;
    }

    public Double getOutlierRate() {
        return m_outlierRate;
    }

    public void setOutlierRate(Double value) throws JDMException {
        m_outlierRate = value;
    }

    public Double getStandardDeviation() {
        return m_standardDeviation;
    }

    public void setStandardDeviation(Double value) throws JDMException {
        m_standardDeviation = value;
    }

    public int getKernelCacheSize() {
        return m_kernelCacheSize;
    }

    public void setKernelCacheSize(int value) throws JDMException {
        m_kernelCacheSize = value;
    }

    public boolean getActiveLearning() {
        return m_activeLearning;
    }

    public void setActiveLearning(boolean activeLearning) throws JDMException {
        m_activeLearning = activeLearning;
    }
}
