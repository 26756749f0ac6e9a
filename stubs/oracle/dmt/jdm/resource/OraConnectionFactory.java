/* Stand-in for oracle.dmt.jdm.resource.OraConnectionFactory (mining API implementation), written
 * from its callers: makes mining connections over connections of a data source (the client hands
 * it the driver's OracleDataSource or OracleConnectionPoolDataSource). */
package oracle.dmt.jdm.resource;

import javax.datamining.JDMException;
import javax.datamining.resource.Connection;
import javax.sql.DataSource;

public class OraConnectionFactory {
    private final DataSource m_dataSource;

    public OraConnectionFactory(DataSource dataSource) {
        m_dataSource = dataSource;
    }

    public Connection getConnection() throws JDMException {
        try {
            return new OraConnection(m_dataSource.getConnection(), this);
        } catch (java.sql.SQLException e) {
            throw new JDMException("Could not connect: " + e.getMessage(), e);
        }
    }
}
