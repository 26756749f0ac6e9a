/*
 * Shows session status for a database connection as an IDE editor whose panel comes from
 * StatusPanel. setContext takes the connection name from a StatusNode or a DatabaseConnection
 * node, getGUI builds the panel from that name on its first call, and the tab and title show the
 * name's display form. openNewEditor wraps an object's connection in a StatusNode and asks the
 * EditorManager to open an editor for it, which StatusEditorAddin weights towards this class.
 */
package oracle.dbtools.raptor.status;

import java.awt.Component;

import javax.swing.JPanel;

import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;

/**
 * Editor to show session metadata information for a connection
 *
 */
public class StatusEditor extends Editor {
    StatusPanel sp = new StatusPanel();
    
    /**
     * Cached panel: it is built only once in getGUI, so a later setContext with another name does
     * not rebuild it.
     */
    JPanel jp = null;
    
    String name = null;

    public StatusEditor() {
        super();
    }
    public void open() {
        
    }
    
    public void close() {
        
    }
    public synchronized void setContext(Context context) {
        Node node = context.getNode();
        // Any other node, and a null node, leaves the name empty.
        if (node != null && node instanceof StatusNode) {
            this.name = ((StatusNode)node).getConnName();
        } else {
            if (node instanceof DatabaseConnection) {
                this.name = ((DatabaseConnection)(node)).getQualifiedConnectionName();
            } else {
                this.name = "";
            }
        }
        super.setContext(context);
    }
    
    public Component getGUI() {
        if (jp ==null) {
            jp = sp.getPanel(name);
        }
        return jp; 
    }
    
    public void update(Object object, UpdateMessage updateMessage) {
    }
    public String getTabLabel() {
        return Connections.getDisplayName(name);
    }
    public String getTitleLabel() {
        return Connections.getDisplayName(name);
    }
    /**
     * Opens a status editor for the connection of the given object.
     * @param dbObject object whose connection is shown
     * @return the opened editor, or null if opening failed
     */
    public static StatusEditor openNewEditor(DBObject dbObject) {
        StatusEditor con = null;
        StatusNode connSumNode = new StatusNode();
        Context context = null;
        // The wait cursor is shown only around the open call, and the finally block hides it on
        // every path.
        WaitCursor wc = Ide.getWaitCursor();
        String name = Connections.getDisplayName(dbObject.getConnectionName());
        try {
            // The node holds a connection from Connections for the object's connection name, along
            // with that name and its display form.
            connSumNode.setConnection(Connections.getInstance().getUniqueConnection(dbObject
                    .getConnectionName()));
            connSumNode.setDisplayName(name);
            connSumNode.setConnName(dbObject.getConnectionName());
            context = Context.newIdeContext(connSumNode);
            OpenEditorOptions oeo = new OpenEditorOptions(context);
            oeo.setFlags(1);
            wc.show();
            // Any exception here, including a failed cast of the opened editor, is swallowed, and
            // null is returned.
            con = (StatusEditor)(EditorManager.getEditorManager().openEditor(oeo));
        } catch (Exception e) {
        } finally {
            wc.hide();
        }
        return con;
    }    
}
