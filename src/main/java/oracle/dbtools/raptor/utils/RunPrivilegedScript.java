package oracle.dbtools.raptor.utils;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JScrollPane;

import oracle.dbtools.raptor.dialogs.conn.ConnectionPrompt;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdevimpl.db.adapter.DatabaseProviderHelper;

/**
 * Utility class to run SQL as a privileged user, e.g. as SYSDBA or SYSOPER.
 * 
 */
public class RunPrivilegedScript {    
  
    /**
     * Opens a separate connection built from the named connection's settings, with a different
     * user and role. It returns null if the connect fails, after reporting the error.
     */
    public static Connection getConnection(String connectionName, String username, String role) {
        Properties connInfo = Connections.getInstance().getConnectionInfo(connectionName);
        
        connInfo.put("user", username);
        // The stored password belongs to the original user, so it is removed and the prompter asks
        // for one.
        connInfo.remove( "password");
        
        // override the role, e.g. to SYSDBA / SYSOPER
        connInfo.put("role", role);
        // do not save the password for this connection
        connInfo.put("SavePassword", "false");

        DatabaseProvider dp = new DatabaseProvider(connInfo);
        Connection conn = null;
        
        try {
            conn = dp.getConnection();
        }
        catch (SQLException e) {
        	ExceptionHandler.handleException(e);
        }
        
        // cleans up the internal cache so that this ConnectionInfo can be reused for future connections
        ((ConnectionPrompt) DatabaseProviderHelper.getPasswordPrompter()).uncache( connInfo);
        return conn;
    }
    
    private static void close(Connection conn) {
        try {
            if(conn != null) {
                conn.close();
            }
        }
        catch (SQLException e) {
        	ExceptionHandler.handleException(e);
        }
    }
    
    /**
     * Runs the given script in the context of the given connection as the given user
     * 
     * @param is the script to execute
     * @param connectionName the name of the connection
     * @param username the username to connect as (ie. sys, system)
     * @param role the role to connect as (ie. SYSDBA, SYSOPER)
     */
    public static void run(InputStream is, String connectionName, String username, String role) {
        Connection conn = getConnection(connectionName, username, role);
        // The connection is handed to the dialog runner and is not closed here.
        ScriptUtils.runInDialog( "Running", is, conn, true);
    }
    
    /**
     * Runs the given script in the context of the given connection as the given user
     * 
     * @param script the script to execute
     * @param connectionName the name of the connection
     * @param username the username to connect as (ie. sys, system)
     * @param role the role to connect as (ie. SYSDBA, SYSOPER)
     */
    public static void run(String script, String connectionName, String username, String role) {
        Connection conn = getConnection(connectionName, username, role);
        ScriptRunner runner = new ScriptRunner(script, conn);
        runner.run();
        close(conn);
    }
  
    /**
     * Shows the statements in an editable preview and runs them only when the user confirms. Edits
     * made in the preview are not used; the original array is executed.
     */
    public static boolean runWithPreview(final String[] statements, String connectionName, String username, String role) throws SQLException
    {
    	BasicEditorPane editor = EditorFactory.createIdeEditorPane();
    	BasicDocument document = new BasicDocument( "foo.plsql");
    	editor.setDocument( document);

    	StringBuilder sb = new StringBuilder();
    	for(String stmt : statements) {
    		// Each statement is shown with a trailing semicolon for display only; execution uses
    		// the bare statements.
    		sb.append(stmt).append(";").append(System.getProperty("line.separator"));
    	}
    	
    	editor.setText( sb.toString());
    	editor.setEditable(true);
    	
    	JScrollPane scrollPane = new JScrollPane( editor, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    	if(MessageDialog.confirm( Ide.getMainWindow(), scrollPane, "Confirm Running SQL", "f1_confirmrunningsql_html")) {            
    		// A null connection means the connect failed and was already reported; nothing runs.
    		Connection conn = getConnection(connectionName, username, role);
    		if (conn == null) {
    			return false;
    		}
    		Statement stat = null;   	
            try {
            	stat = conn.createStatement();
           		for(String stmt : statements) {
           			// Statements run in order; the first failure stops the rest and is rethrown.
           			stat.execute(stmt);
           		}            	
            }
            catch(SQLException exc) {
            	throw exc;
            }
            finally {
            	try {
					if (stat != null) {
						stat.close();
					}
				} catch (SQLException e) {
				}
				// The connection is closed here and again below on success, so close must accept
				// an already closed connection.
				close(conn);
            }

            close(conn);            
            return true;
     	}
    	
    	// False means the user declined or the connect failed, and nothing ran.
    	return false;
    }
}
