// Stand-in for the UI toolkit's oracle.bali.ewt.header.HeaderItemInputHandler: hears the mouse on
// a header item (item = model index).
package oracle.bali.ewt.header;

import java.awt.event.MouseEvent;

public interface HeaderItemInputHandler {
  void mouseClicked(MouseEvent e, Header header, int item);

  void mousePressed(MouseEvent e, Header header, int item);

  void mouseReleased(MouseEvent e, Header header, int item);

  void mouseEntered(MouseEvent e, Header header, int item);

  void mouseExited(MouseEvent e, Header header, int item);

  void mouseDragged(MouseEvent e, Header header, int item);

  void mouseMoved(MouseEvent e, Header header, int item);
}
