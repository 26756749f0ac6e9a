/*
 * Starts the host, opens a small procedure in the editor, waits for the node's parser output, and
 * selects from the second assignment up to end;. A Swing timer looks every 200 ms for a visible
 * dialog and answers it: Defined Locally, the name p2 in every text field, then OK. The extract
 * runs on the event thread, and the timer is stopped whatever happens. The result has to start
 * with the new procedure placed after the declarations, with the body calling p2(x) after that.
 */
package oracle.dbtools.raptor.refactor;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorUtil;
import oracle.ide.model.NodeFactory;
import oracle.ideimpl.host.IdeHost;
import oracle.javatools.editor.BasicEditorPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcedureExtractorTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A procedure extracted "Defined Locally" goes into the declarations, before the BEGIN of the subprogram. */
    @Test
    public void localProcedureGoesBeforeBegin() throws Exception {
        System.setProperty("ide.user.dir", dir.newFolder().getPath());
        SwingUtilities.invokeAndWait(() -> IdeHost.start(IdeHost.class.getClassLoader().getResource(IdeHost.MANIFEST)));
        File f = dir.newFile("p.pls");
        String text = "create or replace procedure p1 is\n  x number;\nbegin\n  x := 1;\n  x := x + 2;\nend;\n";
        Files.writeString(f.toPath(), text);
        PlSqlNode node = (PlSqlNode) NodeFactory.findOrCreate(f.toURI().toURL());
        Editor[] ed = new Editor[1];
        SwingUtilities.invokeAndWait(() -> ed[0] = EditorUtil.openDefaultEditorInFrame(node));
        // Polls parser.output up to 100 times at 100 ms intervals, and carries on even if parsing
        // has not finished.
        for (int i = 0; i < 100 && node.parser.output == null; i++)
            Thread.sleep(100);
        BasicEditorPane pane = ((CodeEditor) ed[0]).getFocusedEditorPane();
        // The selection runs from the start of the line "  x := x + 2;" to just before end;, so it
        // takes that line and its newline.
        pane.select(text.indexOf("  x := x"), text.indexOf("end;"));
        // The timer fires on the event thread while extract waits in its dialog, and any visible
        // JDialog gets the same answers.
        Timer answer = new Timer(200, e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isVisible()) {
                    press(w, "Defined Locally");
                    name(w);
                    press(w, "OK");
                }
        });
        answer.start();
        try {
            // invokeAndWait returns only when extract does, after the dialog has been answered.
            SwingUtilities.invokeAndWait(() -> new ProcedureExtractor().extract(ed[0].getContext()));
        } finally {
            // Stopped in finally, so the timer does not keep firing after a failure.
            answer.stop();
        }
        String out = pane.getText();
        // The new procedure follows the declaration of x, after a blank line and a -- refactored
        // marker.
        assertTrue(out, out.startsWith("create or replace procedure p1 is\n  x number;\n\n-- refactored\nprocedure p2"));
        // The call to p2(x) replaces the selected line, and the new procedure comes before it in
        // the text.
        assertTrue(out, out.indexOf("begin\n  x := 1;\n  p2(x);") > out.indexOf("procedure p2"));
    }

    /**
     * Searches depth first for a button with exactly this text, clicks the first one found, and
     * reports whether there was one.
     */
    private static boolean press(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
                ((AbstractButton) k).doClick();
                return true;
            }
            if (k instanceof Container && press((Container) k, text))
                return true;
        }
        return false;
    }

    /**
     * Puts p2 into every text field at any depth, not only the first one.
     */
    private static void name(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextField)
                ((JTextField) k).setText("p2");
            else if (k instanceof Container)
                name((Container) k);
        }
    }
}
