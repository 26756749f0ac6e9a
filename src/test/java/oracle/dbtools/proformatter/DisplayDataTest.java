/*
 * Checks that running the format command through the menu controller rewrites the text of the SQL
 * node in the given context. It builds a node for a temporary file and a context around it, sends
 * the format action, and compares the node's text with the expected layout.
 */
package oracle.dbtools.proformatter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.db.model.SqlNode;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DisplayDataTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Tools > Pro Formatter formats the SQL file of the context it is chosen in. */
    @Test
    public void menuControllerFormatsTheContextsSqlFile() throws Exception {
        File f = dir.newFile("q.sql");
        Files.writeString(f.toPath(), "select a,b from emp where a=1 and b=2");
        // The node is found or created from the file's URL, so it holds the text just written.
        SqlNode node = (SqlNode) NodeFactory.findOrCreate(SqlNode.class, URLFactory.newFileURL(f.getPath()));
        Context ctx = Context.newIdeContext(node);
        // configMenuController is an inner class, so it is created through a DisplayData instance.
        new DisplayData().new configMenuController().handleEvent(IdeAction.get(DisplayData.FORMAT_CMD_ID), ctx);
        assertEquals("SELECT a,\n  b\nFROM emp\nWHERE a = 1\n  AND b = 2", node.getText());
    }
}
