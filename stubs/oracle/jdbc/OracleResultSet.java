/*
 * Stand-in for the maker's JDBC driver: its result set interface; column values as the driver's
 * value types (oracle.sql).
 */
package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface OracleResultSet extends ResultSet {

    oracle.sql.Datum getOracleObject(int column) throws SQLException;

    oracle.sql.OPAQUE getOPAQUE(int column) throws SQLException;
}
