/*
 * Drives ColumnPanel through onEntry and onExit with a TraversableContext, passing columns under
 * SELECTED_COLUMNS and reading the result under TABLE. The first test has no target object. It
 * visits the columns in the order 1, 2, 0 and expects the resulting table to keep the file order.
 * The second test targets an existing ORDERS table on an in-memory connection. It checks that the
 * first checkbox follows each column's not-null constraint as the column is selected, and that the
 * resulting columns carry the same nullability. find returns the first component of a given type.
 */
package oracle.dbtools.raptor.data.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JList;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.data.core.Column;
import oracle.dbtools.raptor.data.core.GenericTable;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.panels.TraversableContext;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ColumnPanelTest {
    /** A new table gets the selected columns in file order, each with its own details after the user visits them. */
    @Test
    public void newTableKeepsFileOrder() throws Exception {
        TraversableContext ctx = new TraversableContext(null, null);
        String[] names = {"ORDER_NO", "ITEM", "QTY"};
        Column[] cols = new Column[names.length];
        for (int i = 0; i < names.length; i++) {
            cols[i] = new Column();
            cols[i].setName(names[i]);
        }
        ctx.put("SELECTED_COLUMNS", cols);
        ColumnPanel panel = new ColumnPanel();
        panel.onEntry(ctx);
        JList<?> list = (JList<?>) find(panel, JList.class);
        // Visiting the columns out of order checks that the output order comes from the input, not
        // from the order of visits.
        for (int i : new int[] {1, 2, 0})
            list.setSelectedIndex(i);
        panel.onExit(ctx);
        Column[] out = ((GenericTable) ctx.get("TABLE")).getColumns();
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], out[i].getName());
    }

    /** Inserting into an existing table, each column's Nullable? box shows that column's constraint. */
    @Test
    public void existingTableShowsNullability() throws Exception {
        File dir = Files.createTempDirectory("ide-settings").toFile();
        dir.deleteOnExit();
        System.setProperty("ide.user.dir", dir.getPath());
        // The resolver is set only if none exists, so one from an earlier test is kept.
        if (DBUtil.getConnectionResolver() == null)
            DBUtil.setConnectionResolver(Connections.getInstance());
        Properties p = new Properties();
        p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:COLPANEL");
        p.setProperty("user", "IMP");
        p.setProperty("password", "pw");
        DatabaseConnections.getInstance().addConnection("colpanel", p);
        String conn = Connections.ConnectionKey.createConnectionKey("IdeConnections", "colpanel").getQualifiedName();
        // The table is created through the IDE's own connection for this key, which is the one the
        // DBOBJECT URL below names.
        try (Statement st = Connections.getInstance().getConnection(conn).createStatement()) {
            st.execute("create table ORDERS (ORDER_NO number not null, ITEM varchar2(20))");
        }
        TraversableContext ctx = new TraversableContext(null, null);
        ctx.put("DBOBJECT", new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", conn, null, "IMP", "TABLE"), "ORDERS")));
        String[] names = {"ORDER_NO", "ITEM"};
        Column[] cols = new Column[names.length];
        for (int i = 0; i < names.length; i++) {
            cols[i] = new Column();
            cols[i].setName(names[i]);
        }
        ctx.put("SELECTED_COLUMNS", cols);
        ColumnPanel panel = new ColumnPanel();
        panel.onEntry(ctx);
        JList<?> list = (JList<?>) find(panel, JList.class);
        // The first JCheckBox in tree order is taken to be the Nullable? box.
        JCheckBox nullable = (JCheckBox) find(panel, JCheckBox.class);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            list.setSelectedIndex(i);
            // The box is read right after the selection, so the test expects it to update at once.
            shown.append(((Column) list.getSelectedValue()).getName() + "=" + nullable.isSelected() + " ");
        }
        list.setSelectedIndex(0);
        panel.onExit(ctx);
        for (Column c : ((GenericTable) ctx.get("TABLE")).getColumns())
            shown.append(c.getName() + "=" + c.isNullable() + " ");
        // ORDER_NO is not null, so it reads false both in the box and in the result; ITEM reads
        // true in both.
        assertEquals("ORDER_NO=false ITEM=true ORDER_NO=false ITEM=true ", shown.toString());
    }

    static Component find(Container in, Class<?> type) {
        for (Component c : in.getComponents()) {
            // Searches depth-first; a component of the wanted type is returned before its own
            // children are searched.
            Component f = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
            if (f != null)
                return f;
        }
        return null;
    }
}
