// Part of the stand-in for the UI toolkit's Grid: the PaintContext of one cell.
package oracle.bali.ewt.grid;

import java.awt.Color;

import oracle.bali.ewt.painter.SimplePaintContext;

public class GridPaintContext extends SimplePaintContext {
  private final Grid _grid;
  private final int _column, _row;

  public GridPaintContext(Grid grid, int column, int row, Object data, int state, Color fg, Color bg) {
    super(grid, data, state, fg, bg);
    _grid = grid;
    _column = column;
    _row = row;
  }

  public Grid getGrid() { return _grid; }

  public int getColumn() { return _column; }

  public int getRow() { return _row; }
}
