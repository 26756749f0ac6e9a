// Stand-in for the UI toolkit's oracle.bali.ewt.model.NumericOneDModel: items numbered 1..count
// (row numbers of a row header).
package oracle.bali.ewt.model;

public class NumericOneDModel extends AbstractOneDModel {
  private int _count;

  public NumericOneDModel(int count) { _count = Math.max(0, count); }

  public NumericOneDModel() { this(0); }

  public int getItemCount() { return _count; }

  public Object getData(int index) { return Integer.valueOf(index + 1); }

  public void setData(int index, Object data) {
    throw new UnsupportedOperationException("row numbers are fixed");
  }

  public void addItems(int index, int count) { setItemCount(_count + Math.max(0, count)); }

  public void removeItems(int index, int count) { setItemCount(_count - Math.max(0, Math.min(count, _count - index))); }

  public void setItemCount(int count) {
    int old = _count;
    _count = Math.max(0, count);
    if (_count > old) fireEvent(OneDModelEvent.ITEMS_ADDED, old, _count - old);
    else if (_count < old) fireEvent(OneDModelEvent.ITEMS_REMOVED, _count, old - _count);
  }
}
