// Stand-in for the IDE host library type oracle.jdeveloper.db.adapter.ConnectionCreator: opens a
// connection from connection properties.
package oracle.jdeveloper.db.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public interface ConnectionCreator {
    Connection getConnection(Properties desc) throws SQLException;
}
