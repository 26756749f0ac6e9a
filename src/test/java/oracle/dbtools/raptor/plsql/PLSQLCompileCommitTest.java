/*
 * Starts the host on database CC1 with a table, adds a second connection named other on CC2, and
 * opens a file whose script inserts a row and then creates a package. With conn chosen in the
 * editor toolbar's selector, it presses Compile. A separate JDBC session to CC1 then counts the
 * package's source lines and the table's rows, so both checks pass only if the editor's session
 * committed its work. The toolbar lookup and the selection steps are the same as in the toolbar
 * test.
 */
package oracle.dbtools.raptor.plsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.EditorUtil;
import oracle.ide.model.NodeFactory;
import oracle.ideimpl.host.HostTestSupport;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/** Compile's CREATE PACKAGE commits itself, as the server's DDL does: another session sees the package at once, with the row the session had pending before it. */
public class PLSQLCompileCommitTest {
    @Test
    public void anotherSessionSeesCompiledPackage() throws Exception {
        HostTestSupport.start("CC1", "create table cc_t (n number)");
        // A copy of conn's properties, so the new connection differs only in URL and sid and the
        // entry for conn is left as it was.
        Properties p = (Properties) DatabaseConnections.getInstance().getProperties("conn").clone();
        p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:CC2");
        p.setProperty("sid", "CC2");
        Connections.getInstance().getConnNames(); // the host's list of connections is made before another is added
        DatabaseConnections.getInstance().addConnection("other", p);
        // Waits up to 10 s for the connection list to hold two names; on timeout the loop simply
        // ends.
        for (long end = System.currentTimeMillis() + 10000; Connections.getInstance().getConnNames().length < 2 && System.currentTimeMillis() < end; )
            Thread.sleep(100);
        File f = File.createTempFile("pkg", ".pks");
        f.deleteOnExit();
        // The insert comes before the package, so the row is still pending when CREATE runs.
        Files.write(f.toPath(), "insert into cc_t values (1);\ncreate or replace package cc_pkg as\n  procedure p;\nend;\n/\n".getBytes());
        CodeEditor[] ed = new CodeEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The editor is opened on the event thread and handed back through a one-element
                // array.
                ed[0] = (CodeEditor) EditorUtil.openDefaultEditorInFrame(NodeFactory.findOrCreate(f.toURI().toURL()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JComboBox combo = null;
        AbstractButton compile = null;
        // Only the toolbar's direct children are searched; the last combo box, and the last button
        // whose tooltip is Compile, are the ones kept.
        for (Component c : ed[0].getToolbar().getComponents()) {
            if (c instanceof JComboBox)
                combo = (JComboBox) c;
            else if (c instanceof AbstractButton && "Compile".equals(((AbstractButton) c).getToolTipText()))
                compile = (AbstractButton) c;
        }
        assertTrue("no connection selector or Compile on the toolbar", combo != null && compile != null);
        // Index of conn: 0 when the string of the first item ends with conn, otherwise 1; with the
        // items other and conn in that order, this gives 1.
        int conn = String.valueOf(combo.getItemAt(0)).endsWith("conn") ? 0 : 1;
        JComboBox choice = combo;
        AbstractButton button = compile;
        SwingUtilities.invokeAndWait(() -> {
            // "conn" chosen in the selector ("other" first, so that choosing "conn" is a change whatever it showed)
            choice.setSelectedIndex(1 - conn);
            choice.setSelectedIndex(conn);
            // The click is made on the event thread, after the selection has changed twice.
            button.doClick();
        });
        // A fresh JDBC session to CC1, separate from the editor's session, so it sees only
        // committed work.
        try (Connection other = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:CC1", "U1", "pw");
             ResultSet rs = other.createStatement().executeQuery(
                 "select (select count(*) from user_source where name = 'CC_PKG'), (select count(*) from cc_t) from dual")) {
            rs.next();
            // Three source lines, one for each line of the spec in the file; the slash line is not
            // counted.
            assertEquals("lines of CC_PKG another session sees", 3, rs.getInt(1));
            assertEquals("rows of cc_t another session sees", 1, rs.getInt(2));
        }
    }
}
