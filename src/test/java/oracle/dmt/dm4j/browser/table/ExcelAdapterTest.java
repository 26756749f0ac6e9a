/*
 * Runs the same paste path for a plain JTable through ExcelAdapter. With cell (0,0) selected, the
 * clipboard line holds a, an empty field and c, separated by tabs, and fills one row across three
 * columns. The empty field between two tabs must stay a cell of its own, giving "" in column 1 so
 * that c lands in column 2.
 */
package oracle.dmt.dm4j.browser.table;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Test;

/**
 * Pasting spreadsheet text into a table through the system clipboard. Needs a display (run under
 * xvfb-run); skipped when headless.
 */
public class ExcelAdapterTest
{
  @Test
  public void emptyCellKeepsItsColumn() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    JTable table = new JTable(1, 3);
    ExcelAdapter adapter = new ExcelAdapter(table);
    // Anchors the paste at row 0, column 0.
    table.changeSelection(0, 0, false, false);
    StringSelection text = new StringSelection("a\t\tc\n");
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);

    adapter.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "Paste"));

    assertEquals("a", table.getValueAt(0, 0));
    assertEquals("", table.getValueAt(0, 1));
    assertEquals("c", table.getValueAt(0, 2));
  }
}
