/* Stand-in for oracle.dmt.jdm.association.OraAssociationSettings (mining API implementation),
 * written from its callers: the implementation of AssociationSettings. */
package oracle.dmt.jdm.association;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.association.AssociationSettings;
import javax.datamining.base.AlgorithmSettings;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.resource.OraConnection;

public class OraAssociationSettings extends OraBuildSettings implements AssociationSettings {
    private static final long serialVersionUID = 1L;

    private Integer m_maxRuleLength;
    private Double m_minConfidence;
    private Double m_minSupport;

    public OraAssociationSettings(OraConnection connection) {
        super(connection, MiningFunction.association);
    }

    /** Association rules are mined by apriori: its algorithm settings when none were set. */
    @Override
    public AlgorithmSettings getAlgorithmSettings() {
        AlgorithmSettings a = super.getAlgorithmSettings();
        return a != null ? a : new Apriori(getConnection());
    }

    private static final class Apriori extends OraAlgorithmSettings {
        private static final long serialVersionUID = 1L;

        Apriori(OraConnection connection) {
            super(connection, OraMiningAlgorithm.aprioriAssociationRules);
        }
    }

    public Integer getMaxRuleLength() {
        return m_maxRuleLength;
    }

    public void setMaxRuleLength(Integer value) throws JDMException {
        m_maxRuleLength = value;
    }

    public Double getMinConfidence() {
        return m_minConfidence;
    }

    public void setMinConfidence(Double value) throws JDMException {
        m_minConfidence = value;
    }

    public Double getMinSupport() {
        return m_minSupport;
    }

    public void setMinSupport(Double value) throws JDMException {
        m_minSupport = value;
    }
}
