package oracle.dbtools.raptor.explorer.jdev;

import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.jdeveloper.db.DatabaseConnectionEditor;

/**
 * ConnectionEditorImpl.java <br>
 * 
 * This class implements the methods for invoking the DBAPI DB connection dialogs.
 * 
 * @see DatabaseConnectionEditor.ConnectionEditor
 */

public class ConnectionEditorImpl implements DatabaseConnectionEditor.ConnectionEditor {
    /**
     * Both overloads delegate directly to ConnectionDialog and return whatever name it yields.
     */
    public String launchEditor(String connectionName) {
        return ConnectionDialog.launch(connectionName);
    }

    public String launchEditor(String connectionName, String networkAlias) {
        return ConnectionDialog.launch(connectionName, networkAlias);
    }
}
