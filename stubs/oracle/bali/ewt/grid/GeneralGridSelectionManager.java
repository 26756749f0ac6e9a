// Stand-in for the UI toolkit's oracle.bali.ewt.grid.GeneralGridSelectionManager: selection of
// cells, rows and columns, each 0 (none), 1 (one at a time) or 2 (several, with Ctrl and Shift).
// A press on a cell selects its row when rows can be selected, else the cell itself.
package oracle.bali.ewt.grid;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;

public class GeneralGridSelectionManager implements GridSelectionManager {
  public static final int NONE = 0, SINGLE = 1, MULTIPLE = 2;

  private final int _cellMode, _rowMode, _columnMode;
  private TwoDSelection _selection = new TwoDSelection();
  private int _anchorRow = -1;
  private final PropertyChangeSupport _pcs = new PropertyChangeSupport(this);
  private final VetoableChangeSupport _vcs = new VetoableChangeSupport(this);

  public GeneralGridSelectionManager(int cellMode, int rowMode, int columnMode) {
    _cellMode = cellMode;
    _rowMode = rowMode;
    _columnMode = columnMode;
  }

  public GeneralGridSelectionManager() { this(MULTIPLE, MULTIPLE, MULTIPLE); }

  public int getCellSelectionMode() { return _cellMode; }

  public int getRowSelectionMode() { return _rowMode; }

  public int getColumnSelectionMode() { return _columnMode; }

  public TwoDSelection getSelection() { return _selection; }

  public boolean setSelection(TwoDSelection selection) {
    if (selection == null) selection = new TwoDSelection();
    TwoDSelection old = _selection;
    if (old.equals(selection)) return true;
    try {
      _vcs.fireVetoableChange(SELECTION_PROPERTY, old, selection);
    } catch (PropertyVetoException e) {
      return false;
    }
    _selection = selection;
    _pcs.firePropertyChange(SELECTION_PROPERTY, old, selection);
    return true;
  }

  public void processMouse(Grid grid, int column, int row, MouseEvent e) {
    boolean ctrl = e != null && (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0;
    boolean shift = e != null && (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
    if (row >= 0 && _rowMode > NONE) {
      OneDSelection rows = _selection.getRowSelection();
      if (_rowMode == MULTIPLE && shift && _anchorRow >= 0) {
        rows = new OneDSelection().add(_anchorRow, row);
      } else if (_rowMode == MULTIPLE && ctrl) {
        rows = rows.toggle(row);
        _anchorRow = row;
      } else {
        rows = new OneDSelection(row);
        _anchorRow = row;
      }
      setSelection(new TwoDSelection(rows, null, column, row));
    } else if (column >= 0 && row < 0 && _columnMode > NONE) {
      OneDSelection cols = _columnMode == MULTIPLE && ctrl ? _selection.getColumnSelection().toggle(column)
                                                           : new OneDSelection(column);
      setSelection(new TwoDSelection(null, cols, -1, -1));
    } else if (column >= 0 && row >= 0 && _cellMode > NONE) {
      setSelection(new TwoDSelection(null, null, column, row));
    }
  }

  public void selectAll(Grid grid) {
    if (_rowMode == MULTIPLE && grid.getRowCount() > 0) {
      setSelection(new TwoDSelection(new OneDSelection().add(0, grid.getRowCount() - 1), null, -1, -1));
    } else if (_columnMode == MULTIPLE && grid.getColumnCount() > 0) {
      setSelection(new TwoDSelection(null, new OneDSelection().add(0, grid.getColumnCount() - 1), -1, -1));
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener l) { _pcs.addPropertyChangeListener(l); }

  public void removePropertyChangeListener(PropertyChangeListener l) { _pcs.removePropertyChangeListener(l); }

  public void addVetoableChangeListener(VetoableChangeListener l) { _vcs.addVetoableChangeListener(l); }

  public void removeVetoableChangeListener(VetoableChangeListener l) { _vcs.removeVetoableChangeListener(l); }
}
