// Stand-in for the UI toolkit's oracle.bali.ewt.header.HeaderMoveAdapter: empty move listener.
package oracle.bali.ewt.header;

public abstract class HeaderMoveAdapter implements HeaderMoveListener {
  public void itemMoving(HeaderEvent e) {}

  public void itemMoved(HeaderEvent e) {}
}
