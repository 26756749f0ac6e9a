package oracle.dbtools.raptor.utils;

import java.sql.SQLException;

/**
 * Told of an SQL error on a named connection by SQLExceptionListenerRegistry; returns true when it
 * handled the error, which stops the other listeners.
 */
public interface SQLExceptionListener {
    /**
     * Returning false lets the next registered listener see the error.
     */
    boolean handleSQLError(String connName, SQLException e);
}
