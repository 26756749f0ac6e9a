/*
 * Starts the host on TB1, adds a second connection named other on TB2, and opens a package spec
 * file in a code editor. The items of the toolbar's selector are rendered through its own renderer
 * to check the names shown. The connection not currently selected is then chosen and Compile is
 * pressed. count asks each connection's own session whether the package exists, so the package has
 * to be found on the chosen connection and not on the other.
 */
package oracle.dbtools.raptor.plsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.EditorUtil;
import oracle.ide.model.NodeFactory;
import oracle.ideimpl.host.HostTestSupport;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/** A PL/SQL file opened in the host shows the editor toolbar: its selector lists the connections by name, and Compile runs the file on the chosen one. */
public class PLSQLEditorToolbarTest {
    @Test
    public void compileRunsOnTheChosenConnection() throws Exception {
        HostTestSupport.start("TB1");
        // A copy of conn's properties, changed only in URL and sid, so the entry for conn stays as
        // it was.
        Properties p = (Properties) DatabaseConnections.getInstance().getProperties("conn").clone();
        p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:TB2");
        p.setProperty("sid", "TB2");
        Connections.getInstance().getConnNames(); // the host's list of connections is made before another is added
        DatabaseConnections.getInstance().addConnection("other", p);
        // Waits up to 10 s for two connection names to be listed, then goes on either way.
        for (long end = System.currentTimeMillis() + 10000; Connections.getInstance().getConnNames().length < 2 && System.currentTimeMillis() < end; )
            Thread.sleep(100);
        File f = File.createTempFile("pkg", ".pks");
        f.deleteOnExit();
        // The script creates only the package spec and ends with a slash line.
        Files.write(f.toPath(), "create or replace package tb_pkg as\n  procedure p;\nend;\n/\n".getBytes());
        CodeEditor[] ed = new CodeEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ed[0] = (CodeEditor) EditorUtil.openDefaultEditorInFrame(NodeFactory.findOrCreate(f.toURI().toURL()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JComboBox combo = null;
        AbstractButton compile = null;
        // Searches only the toolbar's direct children, keeping the last combo box and the last
        // button whose tooltip is Compile.
        for (Component c : ed[0].getToolbar().getComponents()) {
            if (c instanceof JComboBox)
                combo = (JComboBox) c;
            else if (c instanceof AbstractButton && "Compile".equals(((AbstractButton) c).getToolTipText()))
                compile = (AbstractButton) c;
        }
        assertTrue("no connection selector or Compile on the toolbar", combo != null && compile != null);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < combo.getItemCount(); i++)
            shown.add(((JLabel) combo.getRenderer().getListCellRendererComponent(new JList(), combo.getItemAt(i), i, false, false)).getText());
        // Exactly two entries, conn and other, in either order.
        assertTrue(shown.toString(), shown.size() == 2 && shown.contains("conn") && shown.contains("other"));
        // The connection not shown at first is chosen (the list follows the store's order).
        int chosen = 1 - combo.getSelectedIndex();
        JComboBox choice = combo;
        AbstractButton button = compile;
        SwingUtilities.invokeAndWait(() -> {
            choice.setSelectedIndex(chosen);
            button.doClick();
        });
        // The package has to be on the chosen connection's schema and not on the other's, which
        // shows the compile ran on the selection.
        assertEquals(1, count(combo.getItemAt(chosen)));
        assertEquals(0, count(combo.getItemAt(1 - chosen)));
    }

    /** The package's source as the connection's own session sees it. */
    private static int count(Object connName) throws Exception {
        // Uses the host's connection for that name rather than a new JDBC session.
        Connection c = Connections.getInstance().getConnection((String) connName);
        // count(distinct name) is 1 when any source line of TB_PKG exists and 0 otherwise, however
        // many lines there are.
        try (ResultSet rs = c.createStatement().executeQuery("select count(distinct name) from user_source where name = 'TB_PKG'")) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
