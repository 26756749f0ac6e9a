/* Stand-in for oracle.dmt.jdm.algorithm.naivebayes.OraNaiveBayesSettingsFactory (mining API
 * implementation), written from its callers: the implementation of NaiveBayesSettingsFactory. */
package oracle.dmt.jdm.algorithm.naivebayes;

import javax.datamining.algorithm.naivebayes.NaiveBayesSettings;
import javax.datamining.algorithm.naivebayes.NaiveBayesSettingsFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraNaiveBayesSettingsFactory implements NaiveBayesSettingsFactory {
    private final OraConnection m_connection;

    public OraNaiveBayesSettingsFactory(OraConnection connection) {
        m_connection = connection;
    }

    public NaiveBayesSettings create() {
        return new OraNaiveBayesSettings(m_connection);
    }
}
