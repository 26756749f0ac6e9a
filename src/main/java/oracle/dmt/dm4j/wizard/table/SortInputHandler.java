package oracle.dmt.dm4j.wizard.table;

import java.awt.event.MouseEvent;

import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.bali.ewt.model.SortableTwoDModel;

public class SortInputHandler implements HeaderItemInputHandler
{
  private SortableTwoDModel _ds;
  private boolean[] _order;
  /**
   * -1 means no press is pending, and mouseReleased returns early then.
   */
  private int _item = -1;
  private boolean _inside;

  public SortInputHandler(SortableTwoDModel model)
  {
    _ds = model;
    _order = new boolean[model.getColumnCount()];
  }

  public void mouseClicked(MouseEvent e, Header h, int item)
  {
  }

  public void mouseDragged(MouseEvent e, Header h, int item)
  {
  }

  public void mouseEntered(MouseEvent e, Header h, int item)
  {
    // Re-entering the pressed item after leaving it re-arms the sort.
    if (item == _item)
      _inside = true;
  }

  public void mouseExited(MouseEvent e, Header h, int item)
  {
    if (item == _item)
      _inside = false;
  }

  public void mouseMoved(MouseEvent e, Header h, int item)
  {
  }

  public void mousePressed(MouseEvent e, Header h, int item)
  {
    _item = item;
    _inside = true;
  }

  public void mouseReleased(MouseEvent e, Header h, int item)
  {
    if (_item == -1)
      return;

    // The sort runs only if the release is on the pressed item with the pointer still inside.
    // Dragging out and releasing elsewhere cancels it.
    if (_inside && _item == item)
    {
      sort(item);

      e.getComponent().getParent().repaint();
    }

    // Resetting here means every release clears the pending press.
    _item = -1;
  }

  public void sort(int column)
  {
    // Every column starts at false, so sorts of one column pass false, true, false and so on.
    boolean toggle = _order[column];
    _ds.sort(column, toggle);
    //toggle the order value.
    _order[column] = !toggle;
  }
}
