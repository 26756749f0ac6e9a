// Stand-in for the UI toolkit's oracle.bali.ewt.grid.hGrid.HGridKeyHandler: Right expands and Left
// collapses the focused row of a hierarchical grid.
package oracle.bali.ewt.grid.hGrid;

import java.awt.event.KeyEvent;

import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.GridKeyHandler;

public class HGridKeyHandler implements GridKeyHandler {
  private final Grid _grid;

  public HGridKeyHandler(Grid grid) { _grid = grid; }

  public void handleKeyEvent(Grid grid, KeyEvent e) {
    if (!(grid.getModel() instanceof HArrayTwoDModel) || grid.getFocusRow() < 0) return;
    HArrayTwoDModel m = (HArrayTwoDModel) grid.getModel();
    Object o = m.getData(0, grid.getFocusRow());
    if (!(o instanceof HDataObject)) return;
    HDataObject node = (HDataObject) o;
    boolean right = e.getKeyCode() == KeyEvent.VK_RIGHT, left = e.getKeyCode() == KeyEvent.VK_LEFT;
    if ((right && !node.isExpanded() && node.hasChildren()) || (left && node.isExpanded())) {
      m.toggleRow(grid.getFocusRow());
      e.consume();
    }
  }
}
