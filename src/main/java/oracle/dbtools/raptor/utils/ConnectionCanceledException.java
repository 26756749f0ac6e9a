package oracle.dbtools.raptor.utils;

import java.sql.SQLException;

/**
 * Exception for an attempt to connect to the database has been canceled by the user.
 */
public class ConnectionCanceledException extends SQLException {
    /**
     * An Exception for use when an attempt to connect to the database
     * is canceled by the user.
     */
    public ConnectionCanceledException() {
        // The message comes from index 0 of the ConnectionMessages bundle.
        super(ConnectionMessages.getString(ConnectionMessages.CONNECTION_CANCELED_BY_USER));
    }
}
