/* Stand-in for oracle.dmt.jdm.base.OraAlgorithmSettings (mining API implementation), written from
 * its callers: the base of the algorithm settings, which are kept inside the build settings. */
package oracle.dmt.jdm.base;

import javax.datamining.MiningAlgorithm;
import javax.datamining.base.AlgorithmSettings;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.resource.OraConnection;

public class OraAlgorithmSettings extends OraDMObject implements AlgorithmSettings {
    private static final long serialVersionUID = 1L;

    private final MiningAlgorithm m_algorithm;

    protected OraAlgorithmSettings(OraConnection connection, MiningAlgorithm algorithm) {
        super(connection, null);
        m_algorithm = algorithm;
    }

    public MiningAlgorithm getMiningAlgorithm() {
        return m_algorithm;
    }
}
