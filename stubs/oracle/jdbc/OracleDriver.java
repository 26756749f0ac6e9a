/*
 * Stand-in for the maker's thin JDBC driver: takes "jdbc:oracle:thin:@host:port:sid" and
 * "jdbc:oracle:thin:@//host:port/service" and connects to the database stand-in (H2 in Oracle
 * mode, see oracle.jdbc.standin.Database); host "mem" selects an in-memory database.
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.jdbc.standin.Database;
import oracle.jdbc.standin.Sessions;

public class OracleDriver implements Driver {

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        return Sessions.wrap(Database.connect(url, info));
    }

    public boolean acceptsURL(String url) {
        return Database.acceptsURL(url);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 11;
    }

    public int getMinorVersion() {
        return 1;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
