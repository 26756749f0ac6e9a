// Stand-in for the UI toolkit's oracle.bali.ewt.shuttle.ShuttleEvent: items moved between or
// within the lists of a Shuttle.
package oracle.bali.ewt.shuttle;

import java.util.EventObject;

public class ShuttleEvent extends EventObject {
  private final Object[] _items;

  public ShuttleEvent(Shuttle source, Object[] items) {
    super(source);
    _items = items;
  }

  public Object[] getItems() { return _items.clone(); }
}
