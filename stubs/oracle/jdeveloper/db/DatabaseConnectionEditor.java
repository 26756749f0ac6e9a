// Stand-in for the IDE host library type oracle.jdeveloper.db.DatabaseConnectionEditor: opens the
// connection editor dialog. The editor is the one registered with setConnectionEditor, else the class
// named by the system property ide.connection.editor (by default the add-ins' ConnectionEditorImpl).
package oracle.jdeveloper.db;

public class DatabaseConnectionEditor {
    public interface ConnectionEditor {
        /** Edits (or, with a null name, creates) a connection of the default store; returns its name or null. */
        String launchEditor(String connectionName);

        /** Edits (or creates) a connection of the given store; returns its name or null when cancelled. */
        String launchEditor(String storeName, String connectionName);
    }

    private static ConnectionEditor s_editor;

    public static void setConnectionEditor(ConnectionEditor editor) {
        s_editor = editor;
    }

    private static ConnectionEditor getEditor() {
        if (s_editor == null) {
            String cls = System.getProperty("ide.connection.editor", "oracle.dbtools.raptor.explorer.jdev.ConnectionEditorImpl");
            try {
                s_editor = (ConnectionEditor) Class.forName(cls).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("No connection editor: " + cls, e);
            }
        }
        return s_editor;
    }

    public static String editConnection(String connectionName) {
        return getEditor().launchEditor(connectionName);
    }

    public static String editConnection(String storeName, String connectionName) {
        return getEditor().launchEditor(storeName, connectionName);
    }
}
