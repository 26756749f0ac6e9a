// Stand-in for the IDE host's oracle.ide.navigator.NavigatorManager: makes and shows a navigator
// window: its show action (View menu), its tree's filters by element class, and its context menu,
// whose listeners are called (once each) for the element classes they were added for.
package oracle.ide.navigator;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockableView;
import oracle.ide.model.Element;
import oracle.ide.net.URLFilter;

public abstract class NavigatorManager
{
  private final Map<Class<?>, Class<?>> _filters = new HashMap<Class<?>, Class<?>>();
  private final java.util.List<Map.Entry<ContextMenuListener, Class<?>>> _menuListeners = new java.util.ArrayList<Map.Entry<ContextMenuListener, Class<?>>>();
  private final ContextMenu _contextMenu = new ContextMenu();
  private IdeAction _showAction;
  private IdeAction _toggleToolbarAction;
  private NavigatorWindow _window;
  private DockableView _lastView;

  /** The workspace navigator's manager; this plain host has no workspace navigator. */
  public static NavigatorManager getWorkspaceNavigatorManager()
  {
    return null;
  }

  protected NavigatorManager()
  {
    _contextMenu.addContextMenuListener(new ContextMenuListener()
    {
      public void menuWillShow(ContextMenu menu)
      {
        for (ContextMenuListener l : listenersFor(menu.getContext()))
          l.menuWillShow(menu);
      }

      public void menuWillHide(ContextMenu menu)
      {
        for (ContextMenuListener l : listenersFor(menu.getContext()))
          l.menuWillHide(menu);
      }

      public boolean handleDefaultAction(Context context)
      {
        for (ContextMenuListener l : listenersFor(context))
          if (l.handleDefaultAction(context))
            return true;
        return false;
      }
    });
  }

  private synchronized java.util.List<ContextMenuListener> listenersFor(Context context)
  {
    java.util.List<ContextMenuListener> l = new java.util.ArrayList<ContextMenuListener>();
    Element e = context == null ? null : context.getElement();
    for (Map.Entry<ContextMenuListener, Class<?>> en : _menuListeners)
      if ((en.getValue() == null || en.getValue().isInstance(e)) && !l.contains(en.getKey()))
        l.add(en.getKey());
    return l;
  }

  /** Makes the show and toggle-toolbar actions; the show action shows the window. */
  public void initialize()
  {
    _showAction = createShowNavigatorAction();
    if (_showAction != null)
      _showAction.addController(new Controller()
      {
        public boolean handleEvent(IdeAction action, Context context)
        {
          if (action != _showAction)
            return false;
          show();
          return true;
        }

        public boolean update(IdeAction action, Context context)
        {
          if (action != _showAction)
            return false;
          action.setEnabled(true);
          return true;
        }
      });
    _toggleToolbarAction = createToggleToolbarAction();
  }

  protected abstract IdeAction createShowNavigatorAction();

  protected IdeAction createToggleToolbarAction()
  {
    return null;
  }

  protected abstract NavigatorWindow createNavigatorWindow();

  protected abstract String getDefaultName();

  protected String getViewCategory()
  {
    return getClass().getName();
  }

  protected String getAcceleratorFile()
  {
    return null;
  }

  public IdeAction getShowAction()
  {
    return _showAction;
  }

  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  public synchronized void addContextMenuListener(ContextMenuListener l, Class<?> elementClass)
  {
    _menuListeners.add(new java.util.AbstractMap.SimpleEntry<ContextMenuListener, Class<?>>(l, elementClass));
  }

  // ----- the tree's filters

  public synchronized void registerFilter(Class<?> elementClass, Class<?> filterClass, URLFilter urlFilter)
  {
    _filters.put(elementClass, filterClass);
  }

  /** The filter class registered for the type or its nearest superclass; null when none is. */
  public synchronized Object getChildFilterFactoryForType(Class<?> type)
  {
    for (Class<?> c = type; c != null; c = c.getSuperclass())
      if (_filters.containsKey(c))
        return _filters.get(c);
    return null;
  }

  protected synchronized Map<Class<?>, Class<?>> getFilters()
  {
    return _filters;
  }

  // ----- the window

  public synchronized NavigatorWindow getNavigatorWindow()
  {
    if (_window == null)
      _window = createNavigatorWindow();
    return _window;
  }

  public synchronized DockableView getLastView()
  {
    return _lastView;
  }

  /** Shows the navigator window among the main window's dockable windows. */
  public void show()
  {
    NavigatorWindow w = getNavigatorWindow();
    synchronized (this)
    {
      _lastView = w;
    }
    oracle.ide.Ide.getMainWindow().showView(w, w.getTitleName(), true);
  }
}
