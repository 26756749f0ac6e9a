package oracle.dbtools.raptor.data.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JList;

import oracle.dbtools.raptor.data.core.Column;
import oracle.dbtools.raptor.data.core.GenericTable;
import oracle.ide.panels.TraversableContext;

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
        for (int i : new int[] {1, 2, 0})
            list.setSelectedIndex(i);
        panel.onExit(ctx);
        Column[] out = ((GenericTable) ctx.get("TABLE")).getColumns();
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], out[i].getName());
    }

    private static Component find(Container in, Class<?> type) {
        for (Component c : in.getComponents()) {
            Component f = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
            if (f != null)
                return f;
        }
        return null;
    }
}
