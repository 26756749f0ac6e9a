/*
 * Stand-in for the maker's JDBC driver: its connection interface. Connections of the database
 * stand-in (oracle.jdbc.standin) implement it over an H2 connection.
 */
package oracle.jdbc;

import java.sql.SQLException;

public interface OracleConnection extends java.sql.Connection {

    enum DatabaseShutdownMode { CONNECT, TRANSACTIONAL, TRANSACTIONAL_LOCAL, IMMEDIATE, ABORT, FINAL }

    enum DatabaseStartupMode { NO_RESTRICTION, FORCE, RESTRICT }

    void setDefaultRowPrefetch(int rows) throws SQLException;

    int getDefaultRowPrefetch();

    /** The stand-in's database runs in its own server; a client cannot stop it. */
    void shutdown(DatabaseShutdownMode mode) throws SQLException;

    /** The stand-in's database runs in its own server; a client cannot start it. */
    void startup(DatabaseStartupMode mode) throws SQLException;
}
