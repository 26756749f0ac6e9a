// Stand-in for the IDE host's oracle.ide.controller.Menubar: the main window's menu bar. Items are
// kept in the order of their weights; when a menu opens, each item's IdeAction is asked whether it
// is enabled for the main window's current context.
package oracle.ide.controller;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import oracle.ide.Ide;

public class Menubar extends MenuManager
{
  private final JMenuBar _bar = new JMenuBar();

  public Menubar(String... menus)
  {
    for (String m : menus)
      findOrCreateMenu(m);
  }

  public JMenuBar getGUI()
  {
    return _bar;
  }

  /** The menu of that name, added at the end (before Help) when missing. */
  public JMenu findOrCreateMenu(String name)
  {
    for (int i = 0; i < _bar.getMenuCount(); i++)
    {
      JMenu m = _bar.getMenu(i);
      if (m != null && (name.equals(m.getName()) || name.equals(m.getText())))
        return m;
    }
    final JMenu menu = new JMenu(name);
    menu.setName(name);
    menu.addMenuListener(new MenuListener()
    {
      public void menuSelected(MenuEvent e)
      {
        ContextMenu.update(menu.getMenuComponents(), Ide.getMainWindow().getContext());
      }

      public void menuDeselected(MenuEvent e)
      {
      }

      public void menuCanceled(MenuEvent e)
      {
      }
    });
    int at = _bar.getMenuCount();
    if (at > 0 && "Help".equals(_bar.getMenu(at - 1).getName()))
      at--;
    _bar.add(menu, at);
    _bar.revalidate();
    return menu;
  }

  public void add(JMenuItem item, JMenu menu)
  {
    float w = ContextMenu.weight(item);
    int at = menu.getMenuComponentCount();
    for (int i = 0; i < menu.getMenuComponentCount(); i++)
    {
      Component c = menu.getMenuComponent(i);
      if (ContextMenu.weight(c) > w)
      {
        at = i;
        break;
      }
    }
    menu.insert(item, at);
  }

  /**
   * The section is ignored in this stub, which orders items by weight alone; the host's menu bar
   * groups items by section.
   */
  public void add(JMenuItem item, JMenu menu, float section)
  {
    add(item, menu);
  }
}
