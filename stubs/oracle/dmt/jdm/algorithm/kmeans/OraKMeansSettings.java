/* Stand-in for oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettings (mining API implementation),
 * written from its callers: the implementation of KMeansSettings. */
package oracle.dmt.jdm.algorithm.kmeans;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.algorithm.kmeans.KMeansSettings;

import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraKMeansSettings extends OraAlgorithmSettings implements KMeansSettings {
    private static final long serialVersionUID = 1L;

    private Integer m_blockGrowth;
    private ClusteringDistanceFunction m_distanceFunction = ClusteringDistanceFunction.euclidean;
    private Integer m_maxNumberOfIterations;
    private Double m_minErrorTolerance;
    private Double m_minPercentageAtrrSupport;
    private Integer m_numberOfBins;
    private OraSplitCriterion m_splitCriterion = OraSplitCriterion.clusterVariance;

    public OraKMeansSettings(OraConnection connection) {
        super(connection, MiningAlgorithm.kMeans);
    }

    public Integer getBlockGrowth() {
        return m_blockGrowth;
    }

    public void setBlockGrowth(Integer value) throws JDMException {
        m_blockGrowth = value;
    }

    public ClusteringDistanceFunction getDistanceFunction() {
        return m_distanceFunction;
    }

    public void setDistanceFunction(ClusteringDistanceFunction value) throws JDMException {
        m_distanceFunction = value;
    }

    public Integer getMaxNumberOfIterations() {
        return m_maxNumberOfIterations;
    }

    public void setMaxNumberOfIterations(Integer value) throws JDMException {
        m_maxNumberOfIterations = value;
    }

    public Double getMinErrorTolerance() {
        return m_minErrorTolerance;
    }

    public void setMinErrorTolerance(Double value) throws JDMException {
        m_minErrorTolerance = value;
    }

    public Double getMinPercentageAtrrSupport() {
        return m_minPercentageAtrrSupport;
    }

    public void setMinPercentageAtrrSupport(Double value) throws JDMException {
        m_minPercentageAtrrSupport = value;
    }

    public Integer getNumberOfBins() {
        return m_numberOfBins;
    }

    public void setNumberOfBins(Integer value) throws JDMException {
        m_numberOfBins = value;
    }

    public OraSplitCriterion getSplitCriterion() {
        return m_splitCriterion;
    }

    public void setSplitCriterion(OraSplitCriterion value) throws JDMException {
        m_splitCriterion = value;
    }
}
