/* Stand-in for oracle.dmt.jdm.data.OraCategorySetFactory (mining API implementation), written from
 * its callers: the implementation of CategorySetFactory. */
package oracle.dmt.jdm.data;

import javax.datamining.data.AttributeDataType;
import javax.datamining.data.CategorySet;
import javax.datamining.data.CategorySetFactory;

import oracle.dmt.jdm.resource.OraConnection;

public class OraCategorySetFactory implements CategorySetFactory {
    private final OraConnection m_connection;

    public OraCategorySetFactory(OraConnection connection) {
        m_connection = connection;
    }

    public CategorySet create(AttributeDataType dataType) {
        return new OraCategorySet(m_connection, dataType);
    }
}
