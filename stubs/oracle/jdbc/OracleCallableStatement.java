/*
 * Stand-in for the maker's JDBC driver: its callable statement interface.
 */
package oracle.jdbc;

import java.sql.CallableStatement;

public interface OracleCallableStatement extends OraclePreparedStatement, CallableStatement {
}
