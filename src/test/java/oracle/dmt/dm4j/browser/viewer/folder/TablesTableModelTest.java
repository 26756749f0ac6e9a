package oracle.dmt.dm4j.browser.viewer.folder;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import oracle.dmt.dm4j.DM4JConnectionManager;

import org.junit.Test;

/**
 * The tables folder of the user's schema in the database stand-in in memory. Needs a display
 * (xvfb-run).
 */
public class TablesTableModelTest
{
  /** A refresh whose query fails tells the user that the listed tables were not reloaded. */
  @Test(timeout = 60000)
  public void failedRefreshIsReported() throws Exception
  {
    DM4JConnectionManager.initialize("mem", "1521", "TABLESFOLDER", false, "DMUSER", "secret".toCharArray(), Locale.US);
    try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement())
    {
      st.execute("CREATE TABLE FOLDER_T (ID NUMBER)");
    }
    TablesTableModel model = new TablesTableModel("TABLES_SCHEMA", "DMUSER");
    assertEquals(1, model.getRowCount());

    try (Connection conn = DM4JConnectionManager.getDbConnection(); Statement st = conn.createStatement())
    {
      // the folder's query reads the table comments, so it now fails
      st.execute("DROP VIEW SYS.USER_TAB_COMMENTS");
    }
    final String[] shown = new String[1];
    // the message is modal: read and close it from the event thread
    Timer closer = new Timer(100, e -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
        {
          shown[0] = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
          w.dispose();
        }
    });
    closer.start();
    model.refreshFolder();
    closer.stop();
    assertEquals("Failed to get folder contents.", shown[0]);
  }
}
