/* Stand-in for oracle.dmt.jdm.algorithm.naivebayes.OraNaiveBayesSettings (mining API
 * implementation), written from its callers: the implementation of NaiveBayesSettings. */
package oracle.dmt.jdm.algorithm.naivebayes;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettings;

import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraNaiveBayesSettings extends OraAlgorithmSettings implements NaiveBayesSettings {
    private static final long serialVersionUID = 1L;

    private float m_pairwiseThreshold;
    private float m_singletonThreshold;

    public OraNaiveBayesSettings(OraConnection connection) {
        super(connection, MiningAlgorithm.naiveBayes);
    }

    public float getPairwiseThreshold() {
        return m_pairwiseThreshold;
    }

    public void setPairwiseThreshold(float value) throws JDMException {
        m_pairwiseThreshold = value;
    }

    public float getSingletonThreshold() {
        return m_singletonThreshold;
    }

    public void setSingletonThreshold(float value) throws JDMException {
        m_singletonThreshold = value;
    }
}
