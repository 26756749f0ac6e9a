// Stand-in for the IDE host's oracle.ide.navigator.NavigatorConstants: helpers of the navigators'
// context menus.
package oracle.ide.navigator;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.ide.controller.ContextMenu;

public class NavigatorConstants
{
  /** The name of the host's "New..." item of navigator menus. */
  public static final String NEW_MENU_ITEM = "navigator.new";

  /** Takes the host's "New..." item out of the menu. */
  public static void removeNewMenuItem(ContextMenu menu)
  {
    JPopupMenu p = menu.getGUI(true);
    for (Component c : p.getComponents())
      if (c instanceof JMenuItem && NEW_MENU_ITEM.equals(c.getName()))
        p.remove(c);
  }
}
