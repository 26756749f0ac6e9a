/*
 * Starts the host with a table EMP holding one row, opens the navigator's context menu on that
 * table and clicks its "Truncate..." item. It then polls the open dialogs for a Cancel button,
 * clicks it, and counts EMP's rows over a fresh JDBC connection; the test passes only if the
 * single row is still there. The button search walks each showing dialog's component tree
 * recursively.
 */
package oracle.dbtools.raptor.dialogs;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.ide.controller.ContextMenu;
import oracle.ideimpl.host.HostTestSupport;

import org.junit.Test;

/** Cancel on the table's "Truncate..." confirmation leaves the table's rows. */
public class ObjectActionCancelTest
{
  @Test
  public void cancelOnTruncateRunsNothing() throws Exception
  {
    JTree tree = HostTestSupport.start("CANCELACTION", "create table EMP (ID number)", "insert into EMP values (1)");
    HostTestSupport.select(tree, "Connections", "conn", "Tables", "EMP");
    // The menu is prepared and built on the event thread, but each click is queued with
    // invokeLater rather than run in place, so a dialog the item opens cannot hold up this
    // invokeAndWait.
    SwingUtilities.invokeAndWait(() -> {
      ContextMenu menu = DatabaseNavigatorManager.getInstance().getContextMenu();
      menu.prepareShow(DatabaseNavigatorManager.getInstance().getNavigatorWindow().getContext());
      for (Component c : menu.getGUI(true).getComponents())
        if (c instanceof JMenuItem && "Truncate...".equals(((JMenuItem) c).getText()))
          SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
    });
    AbstractButton cancel = null;
    // Polls every 200 ms for up to 20 seconds; each showing dialog's search result is assigned in
    // turn. If no Cancel button turns up, cancel is still null and the invokeLater below throws a
    // NullPointerException.
    for (long end = System.currentTimeMillis() + 20000; cancel == null && System.currentTimeMillis() < end; Thread.sleep(200))
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isShowing())
          cancel = button(w, "Cancel");
    // The click is queued for the same reason as the menu click, and the 2-second sleep gives any
    // action it starts time to run before the rows are counted.
    SwingUtilities.invokeLater(cancel::doClick);
    Thread.sleep(2000);
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:CANCELACTION", "U1", "pw");
         ResultSet rs = c.createStatement().executeQuery("select count(*) from EMP"))
    {
      rs.next();
      // A count of 1 is the row inserted by start, untouched.
      assertEquals(1, rs.getInt(1));
    }
  }

  /**
   * Depth-first search: a button at this level whose text equals text exactly is returned before
   * its siblings' subtrees are searched. The result is null when no button in the whole tree
   * matches.
   */
  private static AbstractButton button(Container in, String text)
  {
    for (Component c : in.getComponents())
    {
      if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
        return (AbstractButton) c;
      AbstractButton b = c instanceof Container ? button((Container) c, text) : null;
      if (b != null)
        return b;
    }
    return null;
  }
}
