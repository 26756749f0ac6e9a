/*
 * Starts the host with two tables, selects the Tables folder, and fires the filter action on the
 * navigator's context. It then waits for the Filter dialog, types a pattern and presses OK, and
 * polls the folder's children until only EMP is left. find and all walk a dialog's component tree
 * depth first. Both waits poll against a deadline because the action and the refresh finish
 * asynchronously.
 */
package oracle.dbtools.raptor.navigator;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ideimpl.host.HostTestSupport;

import org.junit.Test;

/** Apply Filter... on the Tables folder prompts for a filter and lists only the tables it matches. */
public class NavigatorFilterTest
{
  @Test
  public void applyFilterOnTablesFolder() throws Exception
  {
    JTree tree = HostTestSupport.start("NAVFILTER", "create table EMP (ID number)", "create table DEPT (ID number)");
    TreePath tables = HostTestSupport.select(tree, "Connections", "conn", "Tables");
    Context ctx = DatabaseNavigatorManager.getInstance().getNavigatorWindow().getContext();
    // invokeLater lets the test thread go on to look for the dialog while the action is still
    // running.
    SwingUtilities.invokeLater(() -> IdeAction.find(DatabaseNavigatorController.FILTER_CMD).performAction(ctx));
    Dialog d = null;
    // Looks every 200 ms, for up to 20 s, for a showing dialog titled Filter; if none appears,
    // filter stays null and the next step fails.
    for (long end = System.currentTimeMillis() + 20000; d == null && System.currentTimeMillis() < end; Thread.sleep(200))
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isShowing() && "Filter".equals(((Dialog) w).getTitle()))
          d = (Dialog) w;
    Dialog filter = d;
    SwingUtilities.invokeAndWait(() -> {
      // The first text field found in the dialog gets the lower-case pattern, which the final
      // check requires to match EMP.
      find(filter, JTextField.class).setText("emp");
      for (Component c : all(filter))
        if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()))
          ((AbstractButton) c).doClick();
    });
    // A one-element array lets the lambda on the event thread hand the joined child names back to
    // the test thread.
    String[] children = new String[1];
    for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(200))
    {
      SwingUtilities.invokeAndWait(() -> {
        // Each pass expands the folder and joins the string forms of its children with spaces, for
        // example "DEPT EMP" before the filter takes effect and "EMP" after.
        tree.expandPath(tables);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tree.getModel().getChildCount(tables.getLastPathComponent()); i++)
          sb.append(tree.getModel().getChild(tables.getLastPathComponent(), i)).append(' ');
        children[0] = sb.toString().trim();
      });
      if (children[0].equals("EMP"))
        break;
    }
    assertEquals("EMP", children[0]);
  }

  /**
   * Returns the first component of the given type in the depth-first order that all produces, or
   * null when there is none.
   */
  private static <T> T find(Container in, Class<T> type)
  {
    for (Component c : all(in))
      if (type.isInstance(c))
        return type.cast(c);
    return null;
  }

  /**
   * Collects every descendant of the container, each child followed by its own descendants, for
   * example a panel and then the field inside it.
   */
  private static java.util.List<Component> all(Container in)
  {
    java.util.List<Component> l = new java.util.ArrayList<Component>();
    for (Component c : in.getComponents())
    {
      l.add(c);
      if (c instanceof Container)
        l.addAll(all((Container) c));
    }
    return l;
  }
}
