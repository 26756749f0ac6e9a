/*
 * Writes a one-line PL/SQL block to a temporary file, opens it as a PlSqlNode in the default
 * editor, selects its first five characters, and runs CaseConverter on the editor's context. Only
 * the selected begin has to become upper case; the rest of the text stays as written.
 */
package oracle.dbtools.raptor.refactor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorUtil;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;
import oracle.javatools.editor.BasicEditorPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CaseConverterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Change case works on the selection of a PL/SQL file's editor, reached through the view's GUI. */
    @Test
    public void convertsTheSelectionInAPlSqlEditor() throws Exception {
        File f = dir.newFile("p.pls");
        Files.writeString(f.toPath(), "begin null; end;");
        // The node is created explicitly as a PlSqlNode from a file URL.
        PlSqlNode node = (PlSqlNode) NodeFactory.findOrCreate(PlSqlNode.class, URLFactory.newFileURL(f.getPath()));
        Editor editor = EditorUtil.openDefaultEditorInFrame(node);
        BasicEditorPane pane = ((CodeEditor) editor).getFocusedEditorPane();
        // Offsets 0 to 5 cover exactly the word begin.
        pane.select(0, 5);
        new CaseConverter().convert(editor.getContext());
        assertEquals("BEGIN null; end;", pane.getText());
    }
}
