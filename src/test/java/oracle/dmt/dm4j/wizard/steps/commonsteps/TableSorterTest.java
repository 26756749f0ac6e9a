package oracle.dmt.dm4j.wizard.steps.commonsteps;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The sorting model that the activity and code generation pages put between their tables and
 * their models: rows shown in the order of a column, edits reaching the right row of the model.
 */
public class TableSorterTest {

    @Test
    public void sortedViewMapsBackToTheModelRows() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "b", 2 }, { "c", 10 }, { "a", 1 } },
                                                        new Object[] { "NAME", "COUNT" });
        TableSorter sorter = new TableSorter(model);

        // Descending by COUNT gives 10, 2, 1, so the order is c, b, a. The counts are compared as
        // numbers, not as text, where "10" would sort before "2".
        sorter.setSortingStatus(1, TableSorter.DESCENDING);
        assertEquals("c", sorter.getValueAt(0, 0));
        assertEquals("a", sorter.getValueAt(2, 0));
        // View row 2 ("a") is model row 2.
        assertEquals(2, sorter.modelIndex(2));

        // An edit made through the view lands on the model row it maps to.
        sorter.setValueAt("z", 2, 0);
        assertEquals("z", model.getValueAt(2, 0));

        // NOT_SORTED brings back the model's own order.
        sorter.setSortingStatus(1, TableSorter.NOT_SORTED);
        assertEquals("b", sorter.getValueAt(0, 0));
    }
}
