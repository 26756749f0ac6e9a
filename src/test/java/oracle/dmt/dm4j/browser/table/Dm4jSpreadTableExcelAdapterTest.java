/*
 * Puts tab- and newline-separated text on the system clipboard, selects cell (0,0) of a
 * Dm4jSpreadTable, fires the adapter's Paste action and then reads the model cell by cell. The
 * empty middle line of the text must become an empty row rather than be dropped, so the third line
 * lands in row 2.
 */
package oracle.dmt.dm4j.browser.table;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import oracle.bali.ewt.model.ArrayTwoDModel;
import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;

import org.junit.Assume;
import org.junit.Test;

/**
 * Pasting spreadsheet text into a spread table through the system clipboard. Needs a display (run
 * under xvfb-run); skipped when headless.
 */
public class Dm4jSpreadTableExcelAdapterTest
{
  @Test
  public void blankLineKeepsItsRow() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    Dm4jSpreadTable table = new Dm4jSpreadTable(null) {};
    table.setColumnNames(new String[] { "A", "B" });
    // The model is read below as getData(column, row), so it has 2 columns and 3 rows.
    ArrayTwoDModel model = new ArrayTwoDModel(2, 3);
    table.setModels(model, table.getColModel(), null);
    Dm4jSpreadTableExcelAdapter adapter = new Dm4jSpreadTableExcelAdapter(table);
    // Anchors the selection at column 0, row 0, where the paste starts.
    table.setSelection(new TwoDSelection(new OneDSelection(0), new OneDSelection(0), -1, -1));
    StringSelection text = new StringSelection("a\tb\n\nc\td\n");
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);

    adapter.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "Paste"));

    assertEquals("b", model.getData(1, 0));
    // The empty line yields "" in its first cell.
    assertEquals("", model.getData(0, 1));
    assertEquals("c", model.getData(0, 2));
    assertEquals("d", model.getData(1, 2));
  }
}
