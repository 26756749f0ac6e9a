// Stand-in for the IDE host's oracle.ideri.navigator.DefaultNavigatorWindow: a navigator window: a
// tree of elements; its Context holds the selected elements and tree nodes; the right mouse button
// shows the manager's context menu, a double click its default action, else opens the node's editor.
package oracle.ideri.navigator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.util.PropertyAccess;

public class DefaultNavigatorWindow extends NavigatorWindow
{
  private final String _id;
  private final JPanel _gui = new JPanel(new BorderLayout());
  private final Toolbar _toolbar = new Toolbar();
  private final Map<String, String> _layout = new HashMap<String, String>();
  private NavigatorManager _manager;
  private TreeExplorer _explorer;
  private int _visibility;
  private boolean _layoutLoaded;

  private final Controller _controller = new Controller()
  {
    public boolean handleEvent(IdeAction action, Context context)
    {
      return false;
    }

    public boolean update(IdeAction action, Context context)
    {
      return false;
    }
  };

  protected DefaultNavigatorWindow(Context context, String id)
  {
    _id = id;
    _gui.add(_toolbar, BorderLayout.NORTH);
  }

  void setUp(NavigatorManager manager, Element root, boolean showRoot, Map<Class<?>, Class<?>> filters)
  {
    _manager = manager;
    _explorer = new TreeExplorer(root, filters);
    final JTree tree = _explorer.getJTree();
    tree.setRootVisible(showRoot);
    tree.setShowsRootHandles(true);
    _gui.add(new JScrollPane(tree), BorderLayout.CENTER);
    tree.addTreeSelectionListener(e -> Ide.getMainWindow().setActiveView(this));
    tree.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        popup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        popup(e);
      }

      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2 && !e.isPopupTrigger() && !_manager.getContextMenu().handleDefaultAction(getContext(e)))
          oracle.ide.editor.EditorManager.getEditorManager().openEditor(new oracle.ide.editor.OpenEditorOptions(getContext(e)));
      }

      private void popup(MouseEvent e)
      {
        if (!e.isPopupTrigger())
          return;
        TreePath p = tree.getPathForLocation(e.getX(), e.getY());
        if (p != null && !tree.isPathSelected(p))
          tree.setSelectionPath(p);
        Ide.getMainWindow().setActiveView(DefaultNavigatorWindow.this);
        _manager.getContextMenu().show(getContext(e));
      }
    });
    if (!showRoot)
      _explorer.expand((TNode) _explorer.getRoot(), false);
  }

  public String getTitleName()
  {
    return _id;
  }

  public void setDefaultVisibility(int visibility)
  {
    _visibility = visibility;
  }

  public TreeExplorer getTreeExplorer()
  {
    return _explorer;
  }

  public Component getGUI()
  {
    if (!_layoutLoaded)
    {
      _layoutLoaded = true;
      loadLayout(new PropertyAccess()
      {
        public String getProperty(String key, String defaultValue)
        {
          String v = _layout.get(key);
          return v != null ? v : defaultValue;
        }

        public void setProperty(String key, String value)
        {
          _layout.put(key, value);
        }
      });
    }
    return _gui;
  }

  /** Sets the window up from its saved layout (this host keeps none between runs). */
  public void loadLayout(PropertyAccess layout)
  {
  }

  public Toolbar getToolbar()
  {
    return _toolbar;
  }

  public Controller getController()
  {
    return _controller;
  }

  public Context getContext()
  {
    return getContext(null);
  }

  /** The context of the selection: the selected elements and tree nodes, the first node, the event. */
  public Context getContext(EventObject event)
  {
    Context c = new Context();
    c.setView(this);
    c.setEvent(event);
    c.setProject(Ide.getActiveProject());
    c.setWorkspace(Ide.getActiveWorkspace());
    if (_explorer == null)
      return c;
    TNode[] nodes = _explorer.getSelectedTNodes();
    List<Element> sel = new ArrayList<Element>();
    for (TNode n : nodes)
    {
      sel.add(n.getData());
      if (c.getNode() == null && n.getData() instanceof Node)
        c.setNode((Node) n.getData());
    }
    c.setSelection(sel.toArray(new Element[0]));
    ExplorerContext.setTNodes(c, nodes);
    return c;
  }
}
