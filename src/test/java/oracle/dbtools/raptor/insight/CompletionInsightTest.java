package oracle.dbtools.raptor.insight;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.EditorUtil;
import oracle.ide.model.NodeFactory;
import oracle.ideimpl.host.HostTestSupport;
import oracle.javatools.editor.BasicEditorPane;

import org.junit.Test;

/** A .pls file opened in the host, its connection chosen: completion after a table alias or name and a dot offers the table's columns. */
public class CompletionInsightTest {
    @Test
    public void columnsAfterTableOrAliasAndDot() throws Exception {
        HostTestSupport.start("INSIGHT", "create table CUSTOMERS(CUST_ID number, AGE number)", "create table BASKETS(ORDER_ID number)");
        File f = File.createTempFile("query", ".pls");
        f.deleteOnExit();
        // An alias form and a table-name form. The caret goes right after each dot.
        String text = "select c. from customers c;\nselect customers. from customers;\n";
        Files.write(f.toPath(), text.getBytes());
        CodeEditor[] ed = new CodeEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                ed[0] = (CodeEditor) EditorUtil.openDefaultEditorInFrame(NodeFactory.findOrCreate(f.toURI().toURL()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The editor's insight as the add-in made it when the file opened; the connection is chosen
        // afterwards (a run of the file asks for it, connects and keeps it on the node).
        BasicEditorPane pane = ed[0].getFocusedEditorPane();
        // The add-in's first plugin is taken as the CompletionInsight; the cast fails otherwise.
        CompletionInsight ci = (CompletionInsight) new DatabaseInsightAddin().createPlugins(ed[0].getContext()).get(0);
        ci.install(pane);
        String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "conn").getQualifiedName();
        // Connects under the qualified name before the node is given it.
        Connections.getInstance().getConnection(name);
        ((PlSqlNode) ed[0].getContext().getNode()).setConnectionName(name);
        for (String at : new String[] { "c.", "customers. " }) {
            // trim() drops the trailing space, so the caret lands just after the dot. For example,
            // "c." puts it after index 7 + 2.
            pane.setCaretPosition(text.indexOf(at) + at.trim().length());
            DBListInsightData d = (DBListInsightData) ci.getInsightData(pane);
            List<String> items = new ArrayList<String>();
            for (Object o : d.getData())
                items.add(((SuggestedItem) o).getName().toUpperCase());
            // The absence of BASKETS shows that only the named table's columns are offered.
            assertTrue(at + " " + items, items.contains("CUST_ID") && items.contains("AGE") && !items.contains("BASKETS"));
        }
    }
}
