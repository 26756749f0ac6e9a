/*
 * One JUnit test builds a two-column SortableTwoDModel, shows it in a SpreadTable whose column
 * header uses SortInputHandler, and clicks the first header item twice. After each click it checks
 * the sorted names and the Row column, whose original indexes show that each row moved as a whole.
 */
package oracle.dmt.dm4j.wizard.table;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.text.Collator;

import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.share.sort.StringComparator;

import org.junit.Test;

/**
 * The wizards' grids sort a column when its header item is pressed and released: the first click
 * sorts descending, the next one ascending.
 */
public class SortInputHandlerTest {
  /**
   * Sends a press and then a release at x and y 5 with button 1, so each call is one full click on
   * a header item.
   */
  private static void click(Header h, int x) {
    h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, 0L, 0, x, 5, 1, false, MouseEvent.BUTTON1));
    h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_RELEASED, 0L, 0, x, 5, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void headerClicksSortTheColumnBothWays() {
    SortableTwoDModel model = new SortableTwoDModel(2, 3);
    String[] names = { "b", "c", "a" };
    for (int r = 0; r < 3; r++) {
      model.setData(0, r, names[r]);
      model.setData(1, r, Integer.valueOf(r));
    }
    // Column 0 is compared with a Collator-based string comparator; column 1 gets no comparator.
    model.setColumnComparator(0, new StringComparator(Collator.getInstance()));
    SpreadTable table = new SpreadTable();
    table.setModels(model, new ArrayOneDModel(new String[] { "Name", "Row" }), null);
    table.setColumnWidth(0, 80);
    table.setColumnWidth(1, 80);
    Header header = table.getColumnHeader();
    // The header is sized by hand to the two 80-pixel columns, so x 10 falls inside the first
    // item.
    header.setSize(160, 20);
    header.setItemInputHandler(new SortInputHandler(model));

    click(header, 10);
    assertEquals("c", model.getData(0, 0));
    assertEquals("a", model.getData(0, 2));
    // The first click sorts descending to c, b, a; c was row 1, so the Row column now starts with
    // 1.
    assertEquals(Integer.valueOf(1), model.getData(1, 0));

    click(header, 10);
    assertEquals("a", model.getData(0, 0));
    assertEquals("c", model.getData(0, 2));
    // The second click sorts ascending to a, b, c; a was row 2.
    assertEquals(Integer.valueOf(2), model.getData(1, 0));
  }
}
