// Stand-in for the IDE host's oracle.ideimpl.explorer.ExplorerNode: the host's tree node (a Swing
// tree node) of a TreeExplorer, holding one element.
package oracle.ideimpl.explorer;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.ide.explorer.ExplorerFilter;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;

public class ExplorerNode extends DefaultMutableTreeNode implements TNode
{
  private final TreeExplorer _owner;
  private int _flags;
  private ExplorerFilter _filter;
  private boolean _filterMade;

  public ExplorerNode(TreeExplorer owner, Element data)
  {
    super(data);
    _owner = owner;
  }

  public Element getData()
  {
    return (Element) getUserObject();
  }

  public TreeExplorer getOwner()
  {
    return _owner;
  }

  public boolean getAllowsChildren()
  {
    return getData() != null && getData().mayHaveChildren();
  }

  public boolean isLeaf()
  {
    return !getAllowsChildren();
  }

  public Enumeration getChildTNodes()
  {
    return children();
  }

  public Element getAncestor(Class<?> type, boolean includeSelf)
  {
    TNode n = getAncestorTNode(type, includeSelf);
    return n == null ? null : n.getData();
  }

  public TNode getAncestorTNode(Class<?> type, boolean includeSelf)
  {
    for (Object n = includeSelf ? this : getParent(); n instanceof ExplorerNode; n = ((ExplorerNode) n).getParent())
      if (type.isInstance(((ExplorerNode) n).getData()))
        return (ExplorerNode) n;
    return null;
  }

  public synchronized Object findChildFilter()
  {
    if (!_filterMade)
    {
      _filterMade = true;
      _filter = _owner.newFilter(this);
    }
    return _filter;
  }

  public boolean isSet(int flag)
  {
    return (_flags & flag) == flag;
  }

  public void setFlag(int flag)
  {
    _flags |= flag;
  }

  public void clearFlag(int flag)
  {
    _flags &= ~flag;
  }

  public String toString()
  {
    return getData() == null ? "" : getData().getShortLabel();
  }
}
