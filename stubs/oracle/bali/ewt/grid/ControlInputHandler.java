// Part of the stand-in for the UI toolkit's grid input handlers: edits a cell through a Swing
// control laid over it; Enter (or the control's action) commits, Escape cancels, leaving commits.
package oracle.bali.ewt.grid;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public abstract class ControlInputHandler implements CellInputHandler {
  private Component _control;
  private Grid _grid;
  private Object _startValue;

  /** Makes the control once; it is reused for every edit. */
  protected abstract Component createControl();

  /** Shows data in the control. */
  protected abstract void setControlValue(Component control, Object data);

  /** Reads the control's value. */
  protected abstract Object getControlValue(Component control);

  protected Component getControl() {
    if (_control == null) {
      _control = createControl();
      ActionListener commit = e -> {
        if (_grid != null) _grid.commitEdit();
      };
      if (_control instanceof JTextField) ((JTextField) _control).addActionListener(commit);
      if (_control instanceof JComboBox) {
        JComboBox<?> combo = (JComboBox<?>) _control;
        combo.addActionListener(e -> {
          if (_grid != null && combo.isShowing() && !combo.isPopupVisible()) _grid.commitEdit();
        });
        combo.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
          public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {}

          public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
            javax.swing.SwingUtilities.invokeLater(() -> {
              if (_grid != null) _grid.commitEdit();
            });
          }

          public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {}
        });
      }
      _control.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          if (e.getKeyCode() == KeyEvent.VK_ESCAPE && _grid != null) _grid.cancelEdit();
        }
      });
      _control.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          Component to = e.getOppositeComponent();
          if (_grid != null && !e.isTemporary() && (to == null || !isInside(to))) _grid.commitEdit();
        }
      });
    }
    return _control;
  }

  private boolean isInside(Component c) {
    for (; c != null; c = c.getParent()) if (c == _control) return true;
    return false;
  }

  public boolean isEditable(Grid grid, int column, int row) { return true; }

  public void startEdit(Grid grid, int column, int row, Object data) {
    _grid = grid;
    _startValue = data;
    setControlValue(getControl(), data);
  }

  public Component getEditControl(Grid grid, int column, int row) { return getControl(); }

  public Object commitEdit(Grid grid, int column, int row) {
    _grid = null;
    return getControlValue(getControl());
  }

  public void cancelEdit(Grid grid, int column, int row) { _grid = null; }

  public boolean isDirty(Grid grid, int column, int row) {
    if (_grid == null) return false;
    Object v = getControlValue(getControl());
    return v == null ? _startValue != null : !v.equals(_startValue);
  }
}
