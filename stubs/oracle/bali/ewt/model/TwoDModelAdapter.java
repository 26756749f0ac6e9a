// Stand-in for the UI toolkit's oracle.bali.ewt.model.TwoDModelAdapter: empty listener methods.
package oracle.bali.ewt.model;

public abstract class TwoDModelAdapter implements TwoDModelListener {
  public void rowsAdded(TwoDModelEvent e) {}

  public void rowsRemoved(TwoDModelEvent e) {}

  public void columnsAdded(TwoDModelEvent e) {}

  public void columnsRemoved(TwoDModelEvent e) {}

  public void invalidateCells(TwoDModelEvent e) {}
}
