// Stand-in for the IDE host's oracle.ide.controller.ContextMenu: a popup menu that its listeners
// fill for a Context each time it shows (a MenuManager of its own items); items are kept in the order of their weights, and each
// item's IdeAction is asked (update) whether it is enabled before the menu shows.
package oracle.ide.controller;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.ide.Context;

public class ContextMenu extends MenuManager
{
  static final String WEIGHT = "ContextMenu.weight";

  private final JPopupMenu _popup = new JPopupMenu();
  private final List<ContextMenuListener> _listeners = new ArrayList<ContextMenuListener>();
  private final List<MenuFilter> _filters = new ArrayList<MenuFilter>();
  private Context _context;

  public ContextMenu()
  {
    _popup.putClientProperty(ContextMenu.class, this);
    _popup.addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
        for (ContextMenuListener l : listeners())
          l.menuWillHide(ContextMenu.this);
      }

      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }
    });
  }

  public synchronized void addContextMenuListener(ContextMenuListener l)
  {
    if (!_listeners.contains(l))
      _listeners.add(l);
  }

  public synchronized void removeContextMenuListener(ContextMenuListener l)
  {
    _listeners.remove(l);
  }

  public synchronized void addMenuFilter(MenuFilter f)
  {
    if (!_filters.contains(f))
      _filters.add(f);
  }

  public synchronized void removeMenuFilter(MenuFilter f)
  {
    _filters.remove(f);
  }

  synchronized List<ContextMenuListener> listeners()
  {
    return new ArrayList<ContextMenuListener>(_listeners);
  }

  public Context getContext()
  {
    return _context;
  }

  /** The menu's Swing component. */
  public JPopupMenu getGUI(boolean create)
  {
    return _popup;
  }

  // ----- items

  public JMenuItem createMenuItem(IdeAction action)
  {
    return MenuManager.newMenuItem(action, 0f);
  }

  public JMenuItem createMenuItem(IdeAction action, float weight)
  {
    return MenuManager.newMenuItem(action, weight);
  }

  /** A submenu with the label and mnemonic (to add to this menu). */
  public JMenu createMenu(String label, int mnemonic)
  {
    JMenu m = new JMenu(label);
    if (mnemonic > 0)
      m.setMnemonic(mnemonic);
    return m;
  }

  public void add(Component item)
  {
    _popup.add(item);
  }

  public void add(JMenuItem item)
  {
    _popup.add(item);
  }

  public void add(JMenuItem item, float weight)
  {
    item.putClientProperty(WEIGHT, weight);
    _popup.add(item);
  }

  public void add(JMenuItem item, Float weight)
  {
    add(item, weight == null ? 0f : weight.floatValue());
  }

  public void addSeparator()
  {
    _popup.addSeparator();
  }

  public void removeAll()
  {
    _popup.removeAll();
  }

  /** Puts the popup's items in the order of their weights (items without one keep their place among equals). */
  public void sortContainer(JPopupMenu popup)
  {
    Component[] items = popup.getComponents();
    Component[] sorted = items.clone();
    Arrays.sort(sorted, new Comparator<Component>()
    {
      public int compare(Component a, Component b)
      {
        return Float.compare(weight(a), weight(b));
      }
    });
    if (!Arrays.equals(items, sorted))
    {
      popup.removeAll();
      for (Component c : sorted)
        popup.add(c);
    }
  }

  static float weight(Component c)
  {
    Object w = c instanceof JComponent ? ((JComponent) c).getClientProperty(WEIGHT) : null;
    return w instanceof Float ? (Float) w : 0f;
  }

  // ----- showing

  /** Empties the menu, lets the listeners fill it for the context, runs the menu filters and updates the items' actions. */
  public void prepareShow(Context context)
  {
    _context = context;
    _popup.removeAll();
    for (ContextMenuListener l : listeners())
      l.menuWillShow(this);
    List<MenuFilter> filters;
    synchronized (this)
    {
      filters = new ArrayList<MenuFilter>(_filters);
    }
    for (MenuFilter f : filters)
      f.filter(this);
    sortContainer(_popup);
    update(_popup.getComponents(), context);
  }

  static void update(Component[] items, Context context)
  {
    for (Component c : items)
    {
      if (c instanceof JMenu)
        update(((JMenu) c).getMenuComponents(), context);
      else if (c instanceof JMenuItem)
      {
        Action a = ((JMenuItem) c).getAction();
        if (a instanceof IdeAction)
          ((IdeAction) a).updateAction(context);
      }
    }
  }

  /** Prepares the menu and shows it where the context's mouse event happened. */
  public void show(Context context)
  {
    prepareShow(context);
    if (_popup.getComponentCount() == 0)
      return;
    if (context != null && context.getEvent() instanceof MouseEvent)
    {
      MouseEvent me = (MouseEvent) context.getEvent();
      _popup.show(me.getComponent(), me.getX(), me.getY());
    }
    else if (context != null && context.getView() != null && context.getView().getGUI() != null)
    {
      Component gui = context.getView().getGUI();
      Point p = new Point(gui.getWidth() / 2, gui.getHeight() / 2);
      _popup.show(gui, p.x, p.y);
    }
  }

  /** Lets the listeners handle the default action (double click); true when one did. */
  public boolean handleDefaultAction(Context context)
  {
    for (ContextMenuListener l : listeners())
      if (l.handleDefaultAction(context))
        return true;
    return false;
  }
}
