// Part of the stand-in for the IDE host's explorer (oracle.ide.explorer): the base of the filters a
// navigator registers for an element class (NavigatorManager.registerFilter(elementClass,
// filterClass, urlFilter)). The tree makes one per node of that class: it gives the node's
// children (in the order of its comparator) and answers the node's UpdateMessages about children
// added and removed.
package oracle.ide.explorer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;

public abstract class ExplorerFilter
{
  private TNode _owner;
  private final Map<Element, TNode> _cache = new WeakHashMap<Element, TNode>();

  public TNode getOwner()
  {
    return _owner;
  }

  public void setOwner(TNode owner)
  {
    _owner = owner;
  }

  /** The owner's children; by default those its element gives. */
  public Iterator getChildren()
  {
    Iterator it = _owner == null ? null : _owner.getData().getChildren();
    return it != null ? it : Collections.emptyIterator();
  }

  /** The order of the owner's child nodes (a Comparator of TNodes); null keeps the order they come in. */
  public Comparator getComparator()
  {
    return null;
  }

  /** Whether the nodes' children can be loaded again. */
  public boolean canRefresh(TNode[] nodes)
  {
    return true;
  }

  /** Forgets the children loaded, so that getChildren loads them again. */
  public void closeChildren()
  {
  }

  public TNode childrenAdded(UpdateMessage message, TNode parentNode, TreeExplorer explorer)
  {
    for (Object o : message.getAddObjects())
      cache(explorer.addChild((Element) o, parentNode, explorer.getTreeModel()));
    return parentNode;
  }

  public TNode childrenRemoved(UpdateMessage message, TNode parentNode, TreeExplorer explorer)
  {
    for (Object o : message.getRemoveObjects())
    {
      TNode child = lookup((Element) o);
      if (child == null)
        child = explorer.searchTNodeBreadthFirst((Element) o, parentNode);
      if (child != null)
      {
        explorer.removeChild(child, explorer.getTreeModel());
        uncache(child);
      }
    }
    return parentNode;
  }

  protected synchronized void cache(TNode node)
  {
    if (node != null)
      _cache.put(node.getData(), node);
  }

  protected synchronized TNode lookup(Element data)
  {
    return _cache.get(data);
  }

  protected synchronized void uncache(TNode node)
  {
    if (node != null)
      _cache.remove(node.getData());
  }
}
