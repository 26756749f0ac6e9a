// Stand-in for the UI toolkit's oracle.bali.ewt.header.GeneralHeaderSelectionManager: a press on a
// header item selects the grid's row (row header) or column (column header); mode 0 selects
// nothing, 1 one item, 2 several (Ctrl and Shift are handed on to the grid's selection manager).
package oracle.bali.ewt.header;

import java.awt.event.MouseEvent;

import oracle.bali.ewt.grid.Grid;

public class GeneralHeaderSelectionManager implements HeaderSelectionManager {
  private static final GeneralHeaderSelectionManager _NULL = new GeneralHeaderSelectionManager(0);

  public static GeneralHeaderSelectionManager getNullHeaderSelectionManager() { return _NULL; }

  private final int _mode;

  public GeneralHeaderSelectionManager(int mode) { _mode = mode; }

  public int getSelectionMode() { return _mode; }

  public void processMouse(Header header, int item, MouseEvent e) {
    Grid grid = header.getGrid();
    if (_mode == 0 || grid == null || item < 0) return;
    MouseEvent plain = _mode == 1 && e != null
        ? new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), 0, e.getX(), e.getY(), e.getClickCount(), false)
        : e;
    if (header.isVertical()) {
      grid.getGridSelectionManager().processMouse(grid, -1, item, plain);
    } else {
      grid.getGridSelectionManager().processMouse(grid, item, -1, plain);
    }
  }
}
