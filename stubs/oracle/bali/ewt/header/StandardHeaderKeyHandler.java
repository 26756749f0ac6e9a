// Stand-in for the UI toolkit's oracle.bali.ewt.header.StandardHeaderKeyHandler: the arrow keys
// move a Header's focus item along the items shown.
package oracle.bali.ewt.header;

import java.awt.event.KeyEvent;

public class StandardHeaderKeyHandler {
  public StandardHeaderKeyHandler() {}

  public void handleKeyEvent(Header header, KeyEvent e) {
    if (e.getID() != KeyEvent.KEY_PRESSED) return;
    int back = header.isVertical() ? KeyEvent.VK_UP : KeyEvent.VK_LEFT;
    int forward = header.isVertical() ? KeyEvent.VK_DOWN : KeyEvent.VK_RIGHT;
    if (e.getKeyCode() != back && e.getKeyCode() != forward) return;
    int[] items = header.getVisibleItems();
    if (items.length == 0) return;
    int pos = java.util.Arrays.asList(java.util.Arrays.stream(items).boxed().toArray()).indexOf(header.getFocusItem());
    pos = pos < 0 ? 0 : Math.max(0, Math.min(items.length - 1, pos + (e.getKeyCode() == back ? -1 : 1)));
    header.setFocusItem(items[pos]);
    e.consume();
  }
}
