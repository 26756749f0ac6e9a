/*
 * Stand-in for the maker's JDBC driver: its internal connection interface.
 */
package oracle.jdbc.internal;

public interface OracleConnection extends oracle.jdbc.OracleConnection {
}
