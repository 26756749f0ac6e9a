// Stand-in for the UI toolkit's oracle.bali.jle.tool.SelectionEvent: an item of a drawing being
// selected, deselected or deleted.
package oracle.bali.jle.tool;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
  private final Object _item;

  public SelectionEvent(Object source, Object item) {
    super(source);
    _item = item;
  }

  public Object getItem() { return _item; }
}
