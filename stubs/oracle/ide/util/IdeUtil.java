// Stand-in for the IDE host's oracle.ide.util.IdeUtil: small host helpers: the file encoding,
// centering a window, running after the pending repaints.
package oracle.ide.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;

public class IdeUtil
{
  /** The encoding of the host's files (environment options; the platform's by default). */
  public static String getIdeEncoding()
  {
    return Ide.getEnvironOptions().getEncoding();
  }

  public static IdeMainWindow getMainWindow()
  {
    return Ide.getMainWindow();
  }

  public static void centerWindow(Component over, Window window)
  {
    window.setLocationRelativeTo(over);
  }

  /** Runs the task on the event thread after the events (and repaints) already queued. */
  public static void invokeAfterRepaint(final Runnable task)
  {
    SwingUtilities.invokeLater(() -> SwingUtilities.invokeLater(task));
  }
}
