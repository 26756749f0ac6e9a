// Stand-in for the UI toolkit's oracle.bali.ewt.model.ArrayOneDModel: a list of items held in memory.
package oracle.bali.ewt.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class ArrayOneDModel extends AbstractOneDModel {
  private final ArrayList<Object> _items = new ArrayList<>();

  public ArrayOneDModel() {}

  public ArrayOneDModel(int count) {
    addItems(0, count);
  }

  public ArrayOneDModel(Object[] items) {
    if (items != null) _items.addAll(Arrays.asList(items));
  }

  public ArrayOneDModel(Collection<?> items) {
    if (items != null) _items.addAll(items);
  }

  public int getItemCount() { return _items.size(); }

  public Object getData(int index) {
    return index >= 0 && index < _items.size() ? _items.get(index) : null;
  }

  public void setData(int index, Object data) {
    _items.set(index, data);
    fireEvent(OneDModelEvent.INVALIDATE_ITEMS, index, 1);
  }

  public void addItems(int index, int count) {
    for (int i = 0; i < count; i++) _items.add(index, null);
    if (count > 0) fireEvent(OneDModelEvent.ITEMS_ADDED, index, count);
  }

  public void removeItems(int index, int count) {
    for (int i = 0; i < count; i++) _items.remove(index);
    if (count > 0) fireEvent(OneDModelEvent.ITEMS_REMOVED, index, count);
  }
}
