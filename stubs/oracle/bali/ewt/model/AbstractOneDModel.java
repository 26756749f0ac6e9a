// Part of the stand-in for the UI toolkit's one-dimensional models: listener handling shared by
// ArrayOneDModel and NumericOneDModel.
package oracle.bali.ewt.model;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractOneDModel implements OneDModel {
  private final CopyOnWriteArrayList<OneDModelListener> _listeners = new CopyOnWriteArrayList<>();

  public void addModelListener(OneDModelListener l) {
    if (l != null) _listeners.addIfAbsent(l);
  }

  public void removeModelListener(OneDModelListener l) { _listeners.remove(l); }

  protected void fireEvent(int id, int index, int count) {
    OneDModelEvent e = new OneDModelEvent(this, id, index, count);
    for (OneDModelListener l : _listeners) {
      if (id == OneDModelEvent.ITEMS_ADDED) l.itemsAdded(e);
      else if (id == OneDModelEvent.ITEMS_REMOVED) l.itemsRemoved(e);
      else l.invalidateItems(e);
    }
  }
}
