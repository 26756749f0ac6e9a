// Stand-in for the UI toolkit's oracle.bali.ewt.header.HeaderEvent: an item of a Header being
// moved (ITEM_MOVING) or moved (ITEM_MOVED) from one position to another.
package oracle.bali.ewt.header;

import java.util.EventObject;

public class HeaderEvent extends EventObject {
  public static final int ITEM_MOVING = 2101;
  public static final int ITEM_MOVED = 2102;

  private final int _id, _item, _from, _to;

  public HeaderEvent(Header source, int id, int item, int from, int to) {
    super(source);
    _id = id;
    _item = item;
    _from = from;
    _to = to;
  }

  public int getID() { return _id; }

  public int getItem() { return _item; }

  public int getOldIndex() { return _from; }

  public int getNewIndex() { return _to; }

  public Header getHeader() { return (Header) getSource(); }
}
