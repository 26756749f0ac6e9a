// Stand-in for the UI toolkit's oracle.bali.ewt.grid.GridSelectionManager: keeps a Grid's
// selection. Vetoable listeners hear a change ("selection", old, new) before it is made and may
// refuse it; property change listeners hear it after.
package oracle.bali.ewt.grid;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.selection.TwoDSelection;

public interface GridSelectionManager {
  String SELECTION_PROPERTY = "selection";

  TwoDSelection getSelection();

  /** Returns whether the selection was taken (a listener may veto it). */
  boolean setSelection(TwoDSelection selection);

  /** Changes the selection for a mouse press on a cell (column or row -1 for a header item). */
  void processMouse(Grid grid, int column, int row, MouseEvent e);

  void selectAll(Grid grid);

  void addPropertyChangeListener(PropertyChangeListener l);

  void removePropertyChangeListener(PropertyChangeListener l);

  void addVetoableChangeListener(VetoableChangeListener l);

  void removeVetoableChangeListener(VetoableChangeListener l);
}
