/*
 * Starts the host with one table, shows the main window and waits until it has opened. It then
 * leaves an uncommitted insert on the IDE connection named conn and calls
 * DatabaseConnections.disconnect on a separate thread, because the question dialog it raises would
 * otherwise block the test. The test finds that dialog by its title and answers Rollback and then
 * OK on the event thread. Finally it expects disconnect to return true and the connection to be
 * closed.
 */
package oracle.dbtools.raptor.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.ide.Ide;
import oracle.ideimpl.host.HostTestSupport;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/** Disconnecting a connection that holds uncommitted changes asks what to do with them. */
public class RaptorDbDisconnectListenerTest
{
  @Test(timeout = 60000)
  public void disconnectAsksAboutUncommittedChanges() throws Exception
  {
    HostTestSupport.start("PENDING", "CREATE TABLE T (A NUMBER)");
    CountDownLatch opened = new CountDownLatch(1); // the add-in listens once the main window has opened
    Ide.getMainWindow().addWindowListener(new WindowAdapter()
    {
      public void windowOpened(WindowEvent e)
      {
        opened.countDown();
      }
    });
    SwingUtilities.invokeAndWait(() -> Ide.getMainWindow().setVisible(true));
    // Blocks until windowOpened has fired; if the window never opens, the 60 s timeout fails the
    // test.
    opened.await();
    Connection conn = Connections.getInstance().getConnection(Connections.ConnectionKey.createConnectionKey("IdeConnections", "conn").getQualifiedName());
    // With autocommit off the insert stays pending, which is what the disconnect has to notice.
    conn.setAutoCommit(false);
    try (Statement st = conn.createStatement())
    {
      st.execute("INSERT INTO T VALUES (1)");
    }
    // The FutureTask carries disconnect's result back; get below blocks until the dialog has been
    // answered and the disconnect has finished.
    FutureTask<Boolean> disconnect = new FutureTask<Boolean>(() -> DatabaseConnections.getInstance().disconnect("conn", false));
    new Thread(disconnect).start();
    JDialog question = null;
    // Polls up to 100 times, about 10 seconds in all; the sleep in the update clause runs after
    // each pass that found no dialog.
    for (int i = 0; i < 100 && question == null; i++, Thread.sleep(100))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && ConnectionArb.getString(112).equals(((JDialog) w).getTitle()))
          question = (JDialog) w;
    assertNotNull("no question", question);
    SwingUtilities.invokeAndWait(button(question, ConnectionArb.getString(104))::doClick); // Rollback
    // If button finds no match it returns null, and forming the method reference on null throws
    // NullPointerException here.
    SwingUtilities.invokeAndWait(button(question, "OK")::doClick);
    assertTrue(disconnect.get());
    assertTrue(conn.isClosed());
  }

  /**
   * Depth-first search that returns the first button whose text matches exactly, or null.
   */
  private static AbstractButton button(Container c, String text)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
        return (AbstractButton) child;
      AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
