/*
 * Routes exceptions to error dialogs on the IDE main window and records the last one in static
 * state shared by every overload. SQLExceptions get the SQL error dialog, optionally with message
 * and cursor details. Cancellation exceptions are dropped silently, and any other exception gets
 * the generic exception dialog. Overloads that take a title first offer SQLExceptions to
 * registered listeners and show a dialog only when none claims it. Only the single-argument
 * overload defers its dialog to the Swing event thread; the others show it on the calling thread.
 */
package oracle.dbtools.raptor.utils;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.dialogs.DialogResources;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.util.CanceledException;
import oracle.javatools.util.SwingUtils;

public class ExceptionHandler {

    /**
     * Static and unsynchronized; reset sets it back to null, so wasException returns null until
     * some overload records another exception.
     */
    private static Exception hitException = null;                       // the last exception handled

    /**
     * Resolved once when the class loads; the dialogs always use this title, and a title parameter
     * passed to an overload only reaches listeners.
     */
    private static String title = DialogResources.getString(DialogResources.SQL_EXCEPTION_TITLE);

    public static Exception wasException() {
        return hitException;
    }

    public static void reset() {
        hitException = null;
    }

    public static void handleException(final Exception e) {
        hitException = e;
        // Cancelled exceptions are still stored in hitException above, even though no dialog is
        // shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (e instanceof SQLException) {
                    SQLErrorDialog.showErrorDialog(SwingUtils.getMainWindow(), title, (SQLException) e);
                } else if (e instanceof ConnectionCanceledException || e instanceof CanceledException) {
                    ; // do nothing
                } else {
                    ExceptionDialog.showExceptionDialog(SwingUtils.getMainWindow(), e);
                }
            }
        });
    }

    public static void handleException(Exception e, String msg, int cursorPos) {
        hitException = e;
        if (e instanceof SQLException) {                   // SQL exception
            SQLErrorDialog.showErrorDialog(SwingUtils.getMainWindow(), title, (SQLException) e, msg, cursorPos);
        } else {
            ExceptionDialog.showExceptionDialog(SwingUtils.getMainWindow(), e);
        }
    }

    public static void handleException(Exception e, String msg, int cursorPos, int numStmts, int cursorStmt) {
        hitException = e;
        if (e instanceof SQLException) {                   // SQL exception
            SQLErrorDialog.showErrorDialog(SwingUtils.getMainWindow(), title, (SQLException) e, msg, cursorPos, numStmts, cursorStmt);
        } else {
            ExceptionDialog.showExceptionDialog(SwingUtils.getMainWindow(), e);
        }
    }

    public static boolean handleExceptionWithAction(Exception e, String msg, String primaryAction, String secondaryAction) {
        hitException = e;
        if (secondaryAction == null || secondaryAction.length() <= 0)
            secondaryAction = "Cancel";
        if (primaryAction == null || primaryAction.length() <= 0)
            primaryAction = "OK";
        return (SQLErrorDialog.showErrorWithActionsDialog(Ide.getMainWindow(), msg, (SQLException) e, "Reconnect", "Cancel"));

    }

    /**
     * Listeners come first. If none claims the error, a non-empty msg selects the five-argument
     * overload with startPos and endPos as its last two arguments; otherwise the bare dialog is
     * shown.
     */
    public static void handleException(Exception e, String title, String msg, int cursorPos, int startPos, int endPos) {
        hitException = e;
        if (!SQLExceptionListenerRegistry.listenForError(title, msg, e)) {
            // no listener, so display dialog
            if (msg != null && msg.length() > 0) {
                handleException(e, msg, cursorPos, startPos, endPos);
            } else {
                handleException(e);
            }
        }
    }

    /**
     * Records nothing itself: hitException is set only if a delegated overload runs, so an error
     * claimed by a listener leaves it unchanged.
     */
    public static void handleException(SQLException e, String title, String msg, int cursorPos) {
        if (!SQLExceptionListenerRegistry.listenForError(title, msg, e)) {
            // no listener, so display dialog
            if (msg != null && msg.length() > 0) {
                handleException(e, msg, cursorPos);
            } else {
                handleException(e);
            }
        }
    }

    /**
     * A SQLException is passed on with a null message and cursor 0, so it reaches the listeners
     * and, if unclaimed, the deferred single-argument dialog.
     */
    public static void handleException(Exception e, String component) {
        if (e instanceof SQLException) {
            handleException((SQLException) e, component, null, 0);
        } else {
            handleException(e);
        }
    }


    /**
     * For parse errors only the listeners are told and no dialog appears; record adds a SEVERE
     * entry holding just the message to the root logger.
     */
    public static void handleException(Exception e, String component,  boolean parseError, boolean record) {
        if (!parseError) {
            handleException(e,component);
        } else {
            SQLExceptionListenerRegistry.listenForError(component,  null, e);
            if (record) {
                Logger.getLogger("").log(Level.SEVERE,e.getMessage());
            }
        }
            
        
    }

}
