/* Stand-in for oracle.dmt.jdm.supervised.classification.OraCostMatrixFactory (mining API
 * implementation), written from its callers: the implementation of CostMatrixFactory. */
package oracle.dmt.jdm.supervised.classification;

import javax.datamining.data.CategorySet;
import javax.datamining.supervised.classification.CostMatrix;
import javax.datamining.supervised.classification.CostMatrixFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraCostMatrixFactory implements CostMatrixFactory {
    private final OraConnection m_connection;

    public OraCostMatrixFactory(OraConnection connection) {
        m_connection = connection;
    }

    public CostMatrix create(CategorySet categories) {
        return new OraCostMatrix(m_connection, categories);
    }
}
