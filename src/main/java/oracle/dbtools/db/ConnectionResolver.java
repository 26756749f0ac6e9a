/*
 * Declares lookups of JDBC connections by name and names by connection, name listing with an
 * optional filter, connection properties, database type checks, and locking and unlocking by name
 * or by connection.
 */
package oracle.dbtools.db;

import java.sql.Connection;
import java.util.Properties;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

/**
 * Gives wrapper for connection vending and tracking.
 */
public interface ConnectionResolver {
	/**
	 * Failure to supply a connection is reported as a DBException, not a SQLException.
	 */
	Connection getConnection(String sqpconnname) throws DBException;
	String getConnectionName(Connection conn);
	String[] getConnNames();
	String[] getConnNames(String[] nameFilter);
	Properties getConnectionInfo(String connName);
	Database getDatabase(Connection c);
	boolean isOracle(String sqpname);
	boolean isOracle(Connection conn);
	boolean isTimesTen(String sqpname);
	boolean isTimesTen(Connection conn);
	boolean lock(String connName);
	boolean lock(Connection connName);
	void unlock(String connName);
	void unlock(Connection conName);
}
