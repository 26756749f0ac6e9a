/* Stand-in for oracle.dmt.jdm.algorithm.abn.OraABNSettings (mining API implementation), written
 * from its callers: the settings of the adaptive Bayes network algorithm. */
package oracle.dmt.jdm.algorithm.abn;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraABNSettings extends OraAlgorithmSettings {
    private static final long serialVersionUID = 1L;

    private OraABNModelType m_modelType = OraABNModelType.singleFeature;
    private Integer m_maximumNumberOfPredictors;
    private Integer m_naiveBayesNumberOfPredictors;

    public OraABNSettings(OraConnection connection) {
        super(connection, OraMiningAlgorithm.adaptiveBayesNetwork);
    }

    public OraABNModelType getModelType() {
        return m_modelType;
    }

    public void setModelType(OraABNModelType value) throws JDMException {
        m_modelType = value;
    }

    public Integer getMaximumNumberOfPredictors() {
        return m_maximumNumberOfPredictors;
    }

    public void setMaximumNumberOfPredictors(Integer value) throws JDMException {
        m_maximumNumberOfPredictors = value;
    }

    public Integer getNaiveBayesNumberOfPredictors() {
        return m_naiveBayesNumberOfPredictors;
    }

    public void setNaiveBayesNumberOfPredictors(Integer value) throws JDMException {
        m_naiveBayesNumberOfPredictors = value;
    }
}
