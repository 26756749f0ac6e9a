package oracle.dbtools.raptor.navigator;

import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ideimpl.host.HostTestSupport;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/**
 * Save in Connection Properties on an open connection closes its session; the
 * navigator folds the connection, so a later Refresh of its Tables folder lists the tables again.
 */
public class ConnectionSaveTest
{
  @Test
  public void refreshAfterSavingAnOpenConnection() throws Exception
  {
    JTree tree = HostTestSupport.start("SAVEPROPS", "create table EMP (ID number)");
    HostTestSupport.select(tree, "Connections", "conn", "Tables", "EMP");
    // Loads the Tables folder once, so the later refresh works on a folder already listed.
    refreshTables(tree);
    // what the dialog's Save does with the connection's (unchanged) properties
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        // Unchanged properties, so only the save itself can close the session.
        DatabaseConnections.getInstance().updateConnection("conn", "conn", DatabaseConnections.getInstance().getProperties("conn"));
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
    // A separate JDBC session adds DEPT behind the navigator's back.
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:SAVEPROPS", "U1", "pw"))
    {
      c.createStatement().execute("create table DEPT (ID number)");
    }
    refreshTables(tree);
    // Fails unless the refreshed folder lists DEPT.
    HostTestSupport.select(tree, "Connections", "conn", "Tables", "DEPT");
  }

  private static void refreshTables(JTree tree) throws Exception
  {
    HostTestSupport.select(tree, "Connections", "conn", "Tables");
    Context ctx = DatabaseNavigatorManager.getInstance().getNavigatorWindow().getContext();
    // invokeLater with a fixed 1 s wait, since nothing signals the end of the refresh.
    SwingUtilities.invokeLater(() -> IdeAction.find(51).performAction(ctx));
    Thread.sleep(1000);
  }
}
