/*
 * Starts the IDE host with one table, selects it in the navigator and collects its context menu
 * labels. It then selects the table's NAME column and does the same. Each menu is checked for its
 * expected object actions.
 */
package oracle.dbtools.raptor.dialogs;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.ide.controller.ContextMenu;
import oracle.ideimpl.host.HostTestSupport;

import org.junit.Test;

/** The navigator's context menus of a table and of a column offer the object actions. */
public class BasicObjectModifierTest
{
  @Test
  public void tableAndColumnMenusOfferTheObjectActions() throws Exception
  {
    JTree tree = HostTestSupport.start("NAVACTIONS", "create table EMP (ID number, NAME varchar2(20))");
    HostTestSupport.select(tree, "Connections", "conn", "Tables", "EMP");
    List<String> table = menu();
    assertTrue(table.toString(), table.contains("Rename...") && table.contains("Add Column...") && table.contains("Drop..."));
    // The extra step below EMP selects the column node NAME instead of the table.
    HostTestSupport.select(tree, "Connections", "conn", "Tables", "EMP", "NAME");
    List<String> column = menu();
    assertTrue(column.toString(), column.contains("Drop Column..."));
  }

  /**
   * Prepares the navigator's context menu for its current selection on the event thread and
   * returns the text of each top-level item; a submenu is a JMenuItem too, so its label is
   * included but not its items.
   */
  private static List<String> menu() throws Exception
  {
    List<String> items = new ArrayList<String>();
    SwingUtilities.invokeAndWait(() -> {
      ContextMenu menu = DatabaseNavigatorManager.getInstance().getContextMenu();
      menu.prepareShow(DatabaseNavigatorManager.getInstance().getNavigatorWindow().getContext());
      for (Component c : menu.getGUI(true).getComponents())
        if (c instanceof JMenuItem)
          items.add(((JMenuItem) c).getText());
    });
    return items;
  }
}
