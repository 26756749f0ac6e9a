package oracle.dmt.dm4j.browser.viewer.testMetrics;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The ROC result grid sorts on a header press while no row is selected, as right after it is
 * shown.
 */
public class ROCResultTableTest {

    @Test
    public void headerPressSortsWithNoRowSelected() throws Exception {
        final ArrayList data = new ArrayList();
        // The two rows are given in the order that an ascending sort on column 1 reverses, as the
        // asserts below expect.
        data.add(new ROCData(0.7, 4, 1, 2, 3, 0.8, 0.4));
        data.add(new ROCData(0.3, 5, 0, 4, 1, 1.0, 0.8));
        final ROCResultTable[] table = new ROCResultTable[1];
        // invokeAndWait returns only after the table is built and sorted on the event dispatch
        // thread, so the asserts read the sorted state.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    table[0] = new ROCResultTable();
                    table[0].init(data);
                    // the first press on the threshold column sorts it ascending
                    table[0].getColumnHeader().getItemInputHandler().mousePressed(null, table[0].getColumnHeader(), 1);
                } catch (Exception e) {
                    // A checked failure is wrapped here. invokeAndWait then throws it as an
                    // InvocationTargetException, which fails the test.
                    throw new RuntimeException(e);
                }
            }
        });
        // getOrgIndex maps a shown row to its original row: after the sort, row 0 shows the second
        // ROCData added.
        assertEquals(1, table[0].getOrgIndex(0));
        assertEquals(0, table[0].getOrgIndex(1));
    }
}
