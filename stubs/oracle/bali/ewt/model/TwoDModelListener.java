// Stand-in for the UI toolkit's oracle.bali.ewt.model.TwoDModelListener.
package oracle.bali.ewt.model;

import java.util.EventListener;

public interface TwoDModelListener extends EventListener {
  void rowsAdded(TwoDModelEvent e);

  void rowsRemoved(TwoDModelEvent e);

  void columnsAdded(TwoDModelEvent e);

  void columnsRemoved(TwoDModelEvent e);

  void invalidateCells(TwoDModelEvent e);
}
