// Stand-in for the IDE host's oracle.ide.explorer.TreeExplorer: a navigator tree (Swing JTree) of
// the host's elements. A node's children are loaded when it is first expanded: from the filter
// registered for its element's class (in the filter's order), else from the element; the tree
// follows the UpdateMessages of the elements it shows (children added or removed, structure
// changed, closed). Icons carry the overlays of IconOverlayCache.
package oracle.ide.explorer;

import java.awt.Component;
import java.awt.Graphics;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.model.Observer;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;
import oracle.ideimpl.explorer.ExplorerNode;

public class TreeExplorer
{
  private static final List<WeakReference<TreeExplorer>> s_all = new ArrayList<WeakReference<TreeExplorer>>();

  private final Map<Class<?>, Class<?>> _filters;
  private final ExplorerNode _root;
  private final DefaultTreeModel _model;
  private final JTree _tree;
  private final Observer _observer = new Observer()
  {
    public void update(final Object observed, final UpdateMessage message)
    {
      if (SwingUtilities.isEventDispatchThread())
        changed(observed, message);
      else
        SwingUtilities.invokeLater(() -> changed(observed, message));
    }
  };

  /** A tree of the root element; filters maps element classes to the filter classes that give their children. */
  public TreeExplorer(Element root, Map<Class<?>, Class<?>> filters)
  {
    _filters = filters;
    _root = new ExplorerNode(this, root);
    _model = new DefaultTreeModel(_root, true);
    _tree = new JTree(_model);
    _tree.setToolTipText("");
    _tree.setCellRenderer(new Renderer());
    _tree.addTreeWillExpandListener(new TreeWillExpandListener()
    {
      public void treeWillExpand(TreeExpansionEvent e)
      {
        load((ExplorerNode) e.getPath().getLastPathComponent());
      }

      public void treeWillCollapse(TreeExpansionEvent e)
      {
      }
    });
    attach(_root);
    synchronized (s_all)
    {
      s_all.add(new WeakReference<TreeExplorer>(this));
    }
  }

  static void repaintAll()
  {
    synchronized (s_all)
    {
      for (WeakReference<TreeExplorer> r : s_all)
        if (r.get() != null)
          r.get()._tree.repaint();
    }
  }

  public JTree getJTree()
  {
    return _tree;
  }

  public Object getRoot()
  {
    return _root;
  }

  public DefaultTreeModel getTreeModel()
  {
    return _model;
  }

  /** The filter for a node's element, made from the registered filter class; null when none is registered. */
  public ExplorerFilter newFilter(ExplorerNode node)
  {
    Element data = node.getData();
    for (Class<?> c = data == null ? null : data.getClass(); c != null; c = c.getSuperclass())
    {
      Class<?> fc = _filters == null ? null : _filters.get(c);
      if (fc != null && ExplorerFilter.class.isAssignableFrom(fc))
      {
        try
        {
          ExplorerFilter f = (ExplorerFilter) fc.getDeclaredConstructor().newInstance();
          f.setOwner(node);
          return f;
        }
        catch (Exception e)
        {
          throw new IllegalStateException("cannot create the filter " + fc.getName(), e);
        }
      }
    }
    return null;
  }

  /** Loads the node's children when they are not loaded yet. */
  void load(ExplorerNode node)
  {
    if (node.isSet(TNodeConstants.IS_OPENED))
      return;
    node.setFlag(TNodeConstants.IS_OPENED);
    Object f = node.findChildFilter();
    Iterator it = f instanceof ExplorerFilter ? ((ExplorerFilter) f).getChildren() : node.getData().getChildren();
    List<ExplorerNode> children = new ArrayList<ExplorerNode>();
    while (it != null && it.hasNext())
    {
      Object o = it.next();
      if (o instanceof Element)
        children.add(new ExplorerNode(this, (Element) o));
    }
    Comparator order = f instanceof ExplorerFilter ? ((ExplorerFilter) f).getComparator() : null;
    if (order != null)
      Collections.sort(children, order);
    for (ExplorerNode c : children)
    {
      node.add(c);
      attach(c);
    }
    _model.nodeStructureChanged(node);
  }

  private void attach(ExplorerNode node)
  {
    if (node.getData() instanceof Subject)
      ((Subject) node.getData()).attach(_observer);
  }

  public TNode addChild(Element data, TNode parent, TreeModel model)
  {
    ExplorerNode p = (ExplorerNode) parent;
    ExplorerNode child = new ExplorerNode(this, data);
    _model.insertNodeInto(child, p, p.getChildCount());
    attach(child);
    return child;
  }

  public void removeChild(TNode child, TreeModel model)
  {
    ExplorerNode c = (ExplorerNode) child;
    if (c.getData() instanceof Subject)
      ((Subject) c.getData()).detach(_observer);
    if (c.getParent() != null)
      _model.removeNodeFromParent(c);
  }

  /** Drops the node's children and loads them again when it is expanded. */
  public void refresh(TNode node)
  {
    ExplorerNode n = (ExplorerNode) (node != null ? node : _root);
    boolean expanded = _tree.isExpanded(new TreePath(n.getPath()));
    collapse(n);
    if (expanded || n == _root)
      expand(n, false);
  }

  /** Drops the node's children and folds it; they load again when it is next expanded. */
  private void collapse(ExplorerNode n)
  {
    _tree.collapsePath(new TreePath(n.getPath()));
    for (int i = n.getChildCount() - 1; i >= 0; i--)
      removeChild((TNode) n.getChildAt(i), _model);
    Object f = n.findChildFilter();
    if (f instanceof ExplorerFilter)
      ((ExplorerFilter) f).closeChildren();
    n.clearFlag(TNodeConstants.IS_OPENED);
    _model.nodeStructureChanged(n);
  }

  public boolean canRefresh(TNode node, Class<?> dataClass)
  {
    if (node == null || node.getData() == null || !node.getData().mayHaveChildren())
      return false;
    Object f = node.findChildFilter();
    return !(f instanceof ExplorerFilter) || ((ExplorerFilter) f).canRefresh(new TNode[] { node });
  }

  public void expand(TNode node, boolean all)
  {
    ExplorerNode n = (ExplorerNode) node;
    load(n);
    _tree.expandPath(new TreePath(n.getPath()));
    if (all)
      for (int i = 0; i < n.getChildCount(); i++)
        expand((TNode) n.getChildAt(i), true);
  }

  /** The first node, breadth first from start, whose element is data (or has its URL). */
  public TNode searchTNodeBreadthFirst(Element data, Object start)
  {
    LinkedList<ExplorerNode> queue = new LinkedList<ExplorerNode>();
    queue.add((ExplorerNode) (start != null ? start : _root));
    while (!queue.isEmpty())
    {
      ExplorerNode n = queue.removeFirst();
      if (same(n.getData(), data))
        return n;
      for (Enumeration e = n.children(); e.hasMoreElements(); )
        queue.add((ExplorerNode) e.nextElement());
    }
    return null;
  }

  private static boolean same(Element a, Element b)
  {
    if (a == b)
      return true;
    if (a instanceof Locatable && b instanceof Locatable && ((Locatable) a).getURL() != null)
      return ((Locatable) a).getURL().toString().equals(String.valueOf(((Locatable) b).getURL()));
    return false;
  }

  /** The selected nodes. */
  public TNode[] getSelectedTNodes()
  {
    TreePath[] paths = _tree.getSelectionPaths();
    List<TNode> l = new ArrayList<TNode>();
    if (paths != null)
      for (TreePath p : paths)
        l.add((TNode) p.getLastPathComponent());
    return l.toArray(new TNode[0]);
  }

  private void changed(Object observed, UpdateMessage message)
  {
    TNode t = searchTNodeBreadthFirst((Element) observed, _root);
    if (t != null)
    {
      ExplorerNode n = (ExplorerNode) t;
      int id = message.getMessageID();
      Object f = n.findChildFilter();
      if (id == UpdateMessage.CHILDREN_ADDED && n.isSet(TNodeConstants.IS_OPENED))
      {
        if (f instanceof ExplorerFilter)
          ((ExplorerFilter) f).childrenAdded(message, n, this);
        else
          for (Object o : message.getAddObjects())
            addChild((Element) o, n, _model);
      }
      else if (id == UpdateMessage.CHILDREN_REMOVED)
      {
        if (f instanceof ExplorerFilter)
          ((ExplorerFilter) f).childrenRemoved(message, n, this);
        else
          for (Object o : message.getRemoveObjects())
          {
            TNode c = searchTNodeBreadthFirst((Element) o, n);
            if (c != null && c != n)
              removeChild(c, _model);
          }
      }
      else if (id == UpdateMessage.STRUCTURE_CHANGED)
        refresh(n);
      else if (id == UpdateMessage.OBJECT_CLOSED)
        collapse(n);
      else
        _model.nodeChanged(n);
    }
  }

  /** Draws each element's label and icon, with its overlay. */
  private static class Renderer extends DefaultTreeCellRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      Element e = value instanceof ExplorerNode ? ((ExplorerNode) value).getData() : null;
      if (e != null)
      {
        setText(e.getShortLabel());
        setToolTipText(e.getToolTipText());
        final Icon base = e.getIcon();
        IconOverlay o = IconOverlayCache.getInstance().getOverlay(e);
        final Icon over = o == null ? null : o.getIcon();
        if (base != null && over != null)
          setIcon(new Icon()
          {
            public void paintIcon(Component c, Graphics g, int x, int y)
            {
              base.paintIcon(c, g, x, y);
              over.paintIcon(c, g, x, y + base.getIconHeight() - over.getIconHeight());
            }

            public int getIconWidth()
            {
              return base.getIconWidth();
            }

            public int getIconHeight()
            {
              return base.getIconHeight();
            }
          });
        else if (base != null || over != null)
          setIcon(base != null ? base : over);
      }
      return this;
    }
  }
}
