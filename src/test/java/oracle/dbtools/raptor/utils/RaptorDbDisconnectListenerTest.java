package oracle.dbtools.raptor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.ConnectionArb;
import oracle.ide.Ide;
import oracle.ideimpl.host.HostTestSupport;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/** Issue 31 item 4: disconnecting a connection that holds uncommitted changes asks what to do with them. */
public class RaptorDbDisconnectListenerTest
{
  @Test(timeout = 60000)
  public void disconnectAsksAboutUncommittedChanges() throws Exception
  {
    HostTestSupport.start("PENDING", "CREATE TABLE T (A NUMBER)");
    SwingUtilities.invokeAndWait(() -> Ide.getMainWindow().setVisible(true)); // the add-in listens from here on
    Connection conn = Connections.getInstance().getConnection(Connections.ConnectionKey.createConnectionKey("IdeConnections", "conn").getQualifiedName());
    conn.setAutoCommit(false);
    try (Statement st = conn.createStatement())
    {
      st.execute("INSERT INTO T VALUES (1)");
    }
    FutureTask<Boolean> disconnect = new FutureTask<Boolean>(() -> DatabaseConnections.getInstance().disconnect("conn", false));
    new Thread(disconnect).start();
    JDialog question = null;
    for (int i = 0; i < 100 && question == null; i++, Thread.sleep(100))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          question = (JDialog) w;
    String title = question == null ? null : question.getTitle();
    if (question != null)
      SwingUtilities.invokeAndWait(question::dispose);
    assertEquals(ConnectionArb.getString(112), title);
    assertFalse(disconnect.get()); // the dismissed question keeps the connection
  }
}
