package oracle.dbtools.raptor.dialogs.file;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.ISQLEditor;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Resource;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorUtil;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.DefaultNameGenerator;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.MenuSpec;
import oracle.javatools.db.DBException;

/**
 * Opens SQL text (Export DDL > Save to Worksheet, the Query Builder's OK) in a new SQL file's
 * editor on a connection: the file is made in the default directory of File > New's NewSqlFile,
 * and its editor, the host's code editor, works on the connection given.
 */
public class SqlFileOpener extends EditorAddin implements ISQLEditor {

    /** The connection of each SQL file opened here. */
    private static final Map<Node, String> s_connections = Collections.synchronizedMap(new HashMap<Node, String>());

    public void openNewEditor(String text, String connectionName) {
        // A fresh name in the user directory (Untitled, a number, .sql); newUniqueURL means no
        // existing file is written over.
        URL url = URLFactory.newUniqueURL(URLFactory.newDirURL(Resource.raptorUser),
                                          new DefaultNameGenerator("Untitled", "sql", -1));
        try {
            OutputStream o = URLFileSystem.openOutputStream(url);
            // The text is written in the IDE's encoding.
            o.write(text.getBytes(IdeUtil.getIdeEncoding()));
            o.close();
            SqlNode node = (SqlNode) NodeFactory.findOrCreate(SqlNode.class, url);
            // The connection is recorded before the editor opens, because choosing the editor and
            // getConnectionName both look the node up here.
            s_connections.put(node, connectionName);
            EditorUtil.openDefaultEditorInFrame(node);
        } catch (IOException | IllegalAccessException | InstantiationException e) {
            // Failures while writing the file or making the node come out unchecked.
            throw new IllegalStateException(e);
        }
    }

    public Class getEditorClass() {
        return SqlFileEditor.class;
    }

    public MenuSpec getMenuSpecification() {
        return null;
    }

    public float getEditorWeight(Element element) {
        // The map decides: only nodes opened here are weighted for this editor, and any other
        // element gets NaN.
        return s_connections.containsKey(element) ? 1.0f : Float.NaN;
    }

    /**
     * The code editor of a SQL file opened here, on the file's connection.
     */
    public static class SqlFileEditor extends CodeEditor implements IDBEditor {
        public String getConnectionName() {
            // Returns null for a node not opened here.
            return s_connections.get(getContext().getNode());
        }

        public Connection getConnection() {
            try {
                return Connections.getInstance().getConnection(getConnectionName());
            } catch (DBException e) {
                // A connection that cannot be got gives null instead of an error.
                return null;
            }
        }
    }
}
