// Stand-in for the UI toolkit's oracle.bali.ewt.model.OneDModelEvent: items added (2001), removed
// (2002) or changed (2003).
package oracle.bali.ewt.model;

import java.util.EventObject;

public class OneDModelEvent extends EventObject {
  public static final int ITEMS_ADDED = 2001;
  public static final int ITEMS_REMOVED = 2002;
  public static final int INVALIDATE_ITEMS = 2003;

  private final int _id, _index, _count;

  public OneDModelEvent(Object source, int id, int index, int count) {
    super(source);
    _id = id;
    _index = index;
    _count = count;
  }

  public int getID() { return _id; }

  public int getIndex() { return _index; }

  public int getCount() { return _count; }
}
