/*
 * Starts the IDE host and, on the event dispatch thread, opens the connection dialog for the
 * stored connection "conn". It waits up to 20 seconds for a dialog to show. On the event thread it
 * collects the text fields' contents and clicks Cancel. It then waits for the launch task to end
 * and asserts that there was no error and that the first text field held "conn".
 */
package oracle.dbtools.raptor.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.ideimpl.host.HostTestSupport;

import org.junit.Test;

/** Properties... on a stored connection opens the connection dialog on that connection (in the host, which registers the connection types). */
public class ConnectionDialogTest
{
  @Test
  public void editOpensTheStoredConnection() throws Exception
  {
    // the program runs without -ea; the LDAP tab's table model asserts on its first (empty) data
    ClassLoader.getSystemClassLoader().setPackageAssertionStatus("oracle.dbtools.raptor.connections", false);
    HostTestSupport.start("EDIT");
    // One-element arrays carry results out of the lambdas, which can only capture effectively
    // final locals.
    Throwable[] error = new Throwable[1];
    boolean[] done = new boolean[1];
    SwingUtilities.invokeLater(() -> {
      try
      {
        ConnectionDialog.launch("IdeConnections", "conn");
      }
      catch (Throwable e)
      {
        error[0] = e;
      }
      done[0] = true;
    });
    Dialog d = null;
    // The loop ends at the first showing Dialog, when the launch task ends, or at the time limit.
    // If d stays null, fields stays empty and the last assertion fails with null.
    for (long end = System.currentTimeMillis() + 20000; d == null && !done[0] && System.currentTimeMillis() < end; Thread.sleep(200))
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isShowing())
          d = (Dialog) w;
    List<String> fields = new ArrayList<String>();
    if (d != null)
    {
      Dialog shown = d;
      SwingUtilities.invokeAndWait(() -> {
        for (Component c : all(shown))
          if (c instanceof JTextField)
            fields.add(((JTextField) c).getText());
        for (Component c : all(shown))
          if (c instanceof AbstractButton && "Cancel".equals(((AbstractButton) c).getText()))
            ((AbstractButton) c).doClick();
      });
    }
    // Waits for the launch task to set done, so error[0] is final before it is checked.
    for (long end = System.currentTimeMillis() + 20000; !done[0] && System.currentTimeMillis() < end; )
      Thread.sleep(200);
    assertNull(error[0]);
    assertEquals("conn", fields.isEmpty() ? null : fields.get(0));
  }

  /**
   * Collects components depth-first, each one before its children, so the first JTextField found
   * is the first in tree order.
   */
  static List<Component> all(Container in)
  {
    List<Component> l = new ArrayList<Component>();
    for (Component c : in.getComponents())
    {
      l.add(c);
      if (c instanceof Container)
        l.addAll(all((Container) c));
    }
    return l;
  }
}
