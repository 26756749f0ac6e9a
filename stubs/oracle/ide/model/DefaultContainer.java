// Stand-in for the IDE host's oracle.ide.model.DefaultContainer: a node whose children (filled by
// openImpl) are kept in _children; add and remove may tell the observers.
package oracle.ide.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultContainer extends Node
{
  protected final List<Element> _children = new ArrayList<Element>();

  public DefaultContainer()
  {
  }

  public DefaultContainer(URL url)
  {
    super(url);
  }

  public boolean mayHaveChildren()
  {
    return true;
  }

  /** The children, the node being opened first when it is not. */
  public Iterator getChildren()
  {
    ensureOpen();
    synchronized (_children)
    {
      return new ArrayList<Element>(_children).iterator();
    }
  }

  public boolean add(Element child, boolean notify)
  {
    if (child == null)
      return false;
    synchronized (_children)
    {
      if (_children.contains(child))
        return false;
      _children.add(child);
    }
    if (notify)
      UpdateMessage.fireChildAdded(this, child);
    return true;
  }

  public boolean remove(Element child, boolean notify)
  {
    boolean removed;
    synchronized (_children)
    {
      removed = _children.remove(child);
    }
    if (removed && notify)
      UpdateMessage.fireChildRemoved(this, child);
    return removed;
  }

  protected void closeImpl() throws java.io.IOException
  {
    synchronized (_children)
    {
      _children.clear();
    }
  }
}
