/*
 * Adapts the shared CodeGen data source to the IDE. It reports connection failures through the
 * IDE's error dialogs and builds connection detail tables from the IDE's stored connection
 * properties. The three constructors hand a connection name, a details table, or both straight to
 * CodeGenDataSource. getProjectContextSchemas always yields a new, empty CodeGenDBDescriptor.
 */
package oracle.dmt.dm4j.extension;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import oracle.dmt.dm4j.datasources.CodeGenDBDescriptor;
import oracle.dmt.dm4j.datasources.CodeGenDataSource;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.db.dialogs.SQLErrorDialog;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdevimpl.db.DBConnArb;

/**
 * Base data source class for the Dbtools/Jdev extension for the CodeGen transform
 */
public class CodeGenExtensionDataSource extends CodeGenDataSource
{
    /**
     * Constructor
     * 
     * @param connectionName -
     *            name of active connection to use for showing error messages
     *            related to that connection
     */
    public CodeGenExtensionDataSource(String connectionName) {
        // Passes null for the details table, so the parent gets only the name it uses in error
        // messages.
        super(null, connectionName);
    }

    /**
     * Constructor
     */
    public CodeGenExtensionDataSource(Hashtable connectionDetails) {
        super(connectionDetails);
    }

    public CodeGenExtensionDataSource(String connectionMessageName, Hashtable connectionDetails) {
        super(connectionMessageName, connectionDetails);
    }

    /**
     * SQL errors get the SQL-specific dialog; any other exception gets a generic dialog. For a
     * CMException, that dialog's message is formatted together with connectionName; other
     * exceptions show their localized message alone. A null exception shows nothing at all.
     */
    public void showConnectiionErrorMessage(Exception exceptionCaught, String connectionName) {
        if (exceptionCaught == null)
        return;

        IdeMainWindow frame = Ide.getMainWindow();

        if (exceptionCaught instanceof SQLException)
            SQLErrorDialog.showErrorDialog(
                frame,
                DBConnArb.getString(60),
                (SQLException) exceptionCaught);
        else
            ExceptionDialog.showExceptionDialog(
                frame,
                exceptionCaught,
                DBConnArb.getString(60),
                exceptionCaught instanceof CMException ? DBConnArb.format(
                    93,
                    connectionName,
                    exceptionCaught.getLocalizedMessage()) : exceptionCaught.getLocalizedMessage());
    }
    
    public CodeGenDBDescriptor getProjectContextSchemas()
    {
        return new CodeGenDBDescriptor();
    }

    /**
     * Copies up to three connection properties into a new table under the keys USER_NAME, DRIVER
     * and CONN_STRING, leaving out any property that is absent. Any failure, such as an unknown
     * connection name, is printed, and the table built so far is returned, which may be empty.
     */
    public Hashtable getConnectionDetails(String connectionName)
    {
        Hashtable connectionDetails = new Hashtable();
        
        try
        {
            Properties properties = DatabaseConnections.getInstance().getProperties(connectionName);        
            
            String connectionAttribute = properties.getProperty("user");
            if ( connectionAttribute != null)
                connectionDetails.put("USER_NAME", connectionAttribute);
            
            connectionAttribute = properties.getProperty("oraDriverType");
            if ( connectionAttribute != null)
                connectionDetails.put("DRIVER", connectionAttribute);
         
            properties.getProperty("sid");
            // CONN_STRING comes only from customUrl, so a connection without one yields no
            // connection string entry.
            connectionAttribute = properties.getProperty("customUrl");
            
            if ( connectionAttribute != null)
                connectionDetails.put("CONN_STRING", connectionAttribute);
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return connectionDetails;
    }

}
