/*
 * Starts the host with a fresh settings directory, writes a small procedure file, and opens it in
 * the default editor on the event thread. It then builds the folding plugin for the editor's node
 * and reads the labels of its popup menu. The file has to open as a PlSqlNode for the cast to
 * work, and the menu has to hold exactly two items, one of them Expand statements.
 */
package oracle.dbtools.raptor.plsql.folding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.EditorUtil;
import oracle.ide.model.NodeFactory;
import oracle.ideimpl.host.IdeHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A PL/SQL file opened from disk in the host: its folding menu (shown on a right click in the margin) offers the statement commands. */
public class PlSqlFoldingPluginTest {
    /**
     * JUnit creates a new temporary folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rightClickOnFileShowsFoldingMenu() throws Exception {
        System.setProperty("ide.user.dir", folder.newFolder().getPath());
        // The host starts on the event thread from the manifest on the classpath, before any file
        // is opened.
        SwingUtilities.invokeAndWait(() -> IdeHost.start(IdeHost.class.getClassLoader().getResource(IdeHost.MANIFEST)));
        File f = folder.newFile("p.pls");
        Files.write(f.toPath(), "create or replace procedure p is\nbegin\n  null;\nend;\n".getBytes());
        CodeEditor[] ed = new CodeEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ed[0] = (CodeEditor) EditorUtil.openDefaultEditorInFrame(NodeFactory.findOrCreate(f.toURI().toURL()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The editor's folding plugin, as the add-in's factory makes it for the opened file.
        PlSqlFoldingPlugin folding = new PlSqlFoldingPlugin((PlSqlNode) ed[0].getContext().getNode());
        List<String> items = new ArrayList<String>();
        // Every popup component is cast to JMenuItem, so any other kind of component in the menu
        // would throw here.
        for (Component c : folding.getPopupMenu().getComponents())
            items.add(((JMenuItem) c).getText());
        assertTrue(items.toString(), items.contains("Expand statements"));
        // Exactly two items in all.
        assertEquals(2, items.size());
    }
}
