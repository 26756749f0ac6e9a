package oracle.dbtools.raptor;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.explorer.ExplorerFilter;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;

/**
 * Base of the add-ins' navigator filters: the child nodes shown are remembered under the key the
 * subclass gives for their element (under the element itself when the key is null); the order of
 * the children and whether the node may be refreshed are up to the subclass.
 */
public abstract class BaseRaptorFilter extends ExplorerFilter
{
  /**
   * One node per key: caching a second node under the same key replaces the first.
   */
  private final Map<Object, TNode> m_keyed = new HashMap<Object, TNode>();

  /** The key under which a child node of the element is remembered, or null. */
  protected abstract Object getKey(Object element);

  /** The order of the children; null keeps the order they are given in. */
  public Comparator getComparator()
  {
    return null;
  }

  public boolean canRefresh(TNode[] nodes)
  {
    return false;
  }

  public void refresh(TNode[] nodes)
  {
  }

  protected synchronized void cache(TNode node)
  {
    // A null node has no element to key, so it goes to the inherited cache.
    Object key = node != null ? getKey(node.getData()) : null;
    if (key != null)
      m_keyed.put(key, node);
    else
      super.cache(node);
  }

  protected synchronized TNode lookup(Element data)
  {
    Object key = getKey(data);
    TNode node = key != null ? m_keyed.get(key) : null;
    // A keyed miss still falls back to the inherited lookup, so nodes cached without a key are
    // found too.
    return node != null ? node : super.lookup(data);
  }

  protected synchronized void uncache(TNode node)
  {
    Object key = node != null ? getKey(node.getData()) : null;
    if (key != null)
      m_keyed.remove(key);
    // The inherited uncache runs even after a keyed remove, so the node leaves whichever store
    // holds it.
    super.uncache(node);
  }
}
