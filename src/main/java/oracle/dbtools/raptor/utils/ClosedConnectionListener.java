/*
 * Recognizes four Oracle error codes that mean the session is gone, and for those schedules a
 * reconnect prompt. handleSQLError returns true to mark the error handled and false for any other
 * code.
 */
package oracle.dbtools.raptor.utils;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.javatools.db.DBException;

// Offers to reconnect when an SQL error indicates the connection was lost.
public class ClosedConnectionListener implements SQLExceptionListener {
    public boolean handleSQLError(final String connName, final SQLException e) {
        switch (e.getErrorCode()) {
        case  17008:    // Closed Connection
        case  1012:     // not connected
        case  2396:     // exceeded maximum idle time
        case  2399:     // exceeded maximum connect time
            // The prompt is queued on the Swing event thread, so handleSQLError returns at once
            // even when called from a worker thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    reconnect( connName, e );
                }
            });
            return true;
        }
        return false;
    }
    
    public void reconnect( String connName, SQLException e ) {
        String msg = "ORA-" + e.getErrorCode() + Translate.translate(": Want to Reconnect?");
        String nothing = null;
        // If the user accepts the Reconnect action, the named connection is closed and then
        // reopened. A failure to reopen is only logged at WARNING with its first stack frame.
        if ( ExceptionHandler.handleExceptionWithAction(e, msg, Translate.translate("Reconnect"), null) ) {
            Connections.getInstance().closeConnection( connName );
            try {
                Connections.getInstance().getConnection( connName );
            } catch (DBException e1) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e1.getStackTrace()[0].toString(), e1);
            }
        }
    }
}
