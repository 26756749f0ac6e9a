// Stand-in for the UI toolkit's oracle.bali.ewt.grid.ComplexAppearanceManager: an Appearance per
// cell. getCellAppearance returns a copy to change and hand back through setCellAppearance.
package oracle.bali.ewt.grid;

import java.util.HashMap;
import java.util.Map;

import oracle.bali.ewt.graphics.Appearance;

public class ComplexAppearanceManager {
  private final Map<Long, Appearance> _cells = new HashMap<>();
  private Appearance _default = new Appearance();
  private Grid _grid;

  public ComplexAppearanceManager() {}

  private static long _key(int column, int row) { return ((long) column << 32) | (row & 0xffffffffL); }

  public Appearance getCellAppearance(int column, int row) {
    Appearance a = _cells.get(_key(column, row));
    return (a != null ? a : _default).copy();
  }

  public void setCellAppearance(int column, int row, Appearance appearance) {
    if (appearance == null) _cells.remove(_key(column, row));
    else _cells.put(_key(column, row), appearance.copy());
    if (_grid != null) _grid.repaint();
  }

  public Appearance getDefaultAppearance() { return _default.copy(); }

  public void setDefaultAppearance(Appearance a) {
    _default = a != null ? a.copy() : new Appearance();
    if (_grid != null) _grid.repaint();
  }

  void setGrid(Grid grid) { _grid = grid; }
}
