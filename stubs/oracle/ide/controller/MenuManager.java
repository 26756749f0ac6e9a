// Stand-in for the IDE host's oracle.ide.controller.MenuManager: makes menu items for IdeActions
// (enabled state asked of the action's controllers when their menu opens) and finds the main
// window's menus by name.
package oracle.ide.controller;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.ide.Ide;

public class MenuManager
{
  /** The main window's menu of that name ("File", "View", "Tools", "Run", ...), made when missing. */
  public static JMenu getJMenu(String name)
  {
    return Ide.getMenubar().findOrCreateMenu(name);
  }

  public JMenuItem createMenuItem(IdeAction action)
  {
    return newMenuItem(action, 0f);
  }

  public JMenuItem createMenuItem(IdeAction action, float weight)
  {
    return newMenuItem(action, weight);
  }

  static JMenuItem newMenuItem(IdeAction action, float weight)
  {
    JMenuItem item = action.getValue(IdeAction.STATE) != null ? new JCheckBoxMenuItem(action) : new JMenuItem(action);
    item.putClientProperty(ContextMenu.WEIGHT, weight);
    return item;
  }
}
