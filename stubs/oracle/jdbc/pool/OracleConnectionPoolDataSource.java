/*
 * Stand-in for the maker's pooling data source: pooled connections, each over one physical
 * connection of the driver stand-in. close() closes the pooled connections still open.
 */
package oracle.jdbc.pool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class OracleConnectionPoolDataSource extends OracleDataSource
    implements ConnectionPoolDataSource {

    private final List<OraclePooledConnection> opened = new ArrayList<OraclePooledConnection>();

    public OracleConnectionPoolDataSource() throws SQLException {
    }

    public PooledConnection getPooledConnection() throws SQLException {
        return track(new OraclePooledConnection(getConnection()));
    }

    public PooledConnection getPooledConnection(String user, String password) throws SQLException {
        return track(new OraclePooledConnection(getConnection(user, password)));
    }

    private synchronized PooledConnection track(OraclePooledConnection pc) {
        opened.add(pc);
        return pc;
    }

    public void close() throws SQLException {
        List<OraclePooledConnection> all;
        synchronized (this) {
            all = new ArrayList<OraclePooledConnection>(opened);
            opened.clear();
        }
        for (OraclePooledConnection pc : all) {
            pc.close();
        }
    }
}
