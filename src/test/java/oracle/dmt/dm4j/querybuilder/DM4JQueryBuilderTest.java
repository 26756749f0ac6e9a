package oracle.dmt.dm4j.querybuilder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.bali.dbUI.db.Schema;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.jdm.resource.OraConnection;

import org.junit.Assume;
import org.junit.Test;

/**
 * The create view builder on the database stand-in in memory (host "mem"). Needs a display (run
 * under xvfb-run); skipped when headless.
 */
public class DM4JQueryBuilderTest
{
  @Test(timeout = 120000)
  public void cancelInSavePromptKeepsWindowOpen() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File home = Files.createTempDirectory("dm4j-home").toFile();
    System.setProperty("user.home", home.getPath());
    DM4JConnectionManager.initialize("mem", "1521", "QBCANCEL" + System.nanoTime(), false, "DMUSER",
                                     "dmuser".toCharArray(), Locale.US);
    java.sql.Connection db = DM4JConnectionManager.getDbConnection();
    try (Statement st = db.createStatement())
    {
      st.execute("CREATE TABLE CUSTS (ID NUMBER, AGE NUMBER)");
    }
    finally
    {
      db.close();
    }

    final OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
    final DM4JQueryBuilder[] frame = new DM4JQueryBuilder[1];
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        frame[0] = new DM4JQueryBuilder(conn);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
      frame[0].setVisible(true);
      // check every column of CUSTS, so the builder holds unsaved SQL
      DM4JJDBCQueryBuilder qb = (DM4JJDBCQueryBuilder) find(frame[0], DM4JJDBCQueryBuilder.class, null);
      for (int i = 0; i < qb.getDatabase().getSchemaCount(); i++)
      {
        Schema schema = qb.getDatabase().getSchema(i);
        for (int j = 0; j < schema.getTableCount(); j++)
          if (schema.getTableName(j).equals("CUSTS"))
            qb.getViewBuilder().addTable(schema.getTable(j), true);
      }
      assertNotNull(qb.getSQLString());
    });
    final DM4JQueryBuilder builder = frame[0];

    // the save prompt is modal, so the close is posted and the prompt answered from here
    builder.getToolkit().getSystemEventQueue()
      .postEvent(new WindowEvent(builder, WindowEvent.WINDOW_CLOSING));
    AbstractButton cancel = null;
    while (null == cancel)
    {
      Thread.sleep(200);
      for (Window window : Window.getWindows())
        if (window instanceof JDialog && window.isShowing())
          cancel = (AbstractButton) find(window, AbstractButton.class,
                                         UIManager.getString("OptionPane.cancelButtonText"));
    }
    final AbstractButton button = cancel;
    SwingUtilities.invokeAndWait(() -> button.doClick());
    SwingUtilities.invokeAndWait(() -> { });

    try
    {
      assertTrue(builder.isShowing());
      assertFalse(conn.getDatabaseConnection().isClosed());

      // closing the prompt by its own close button keeps the window open too
      builder.getToolkit().getSystemEventQueue()
        .postEvent(new WindowEvent(builder, WindowEvent.WINDOW_CLOSING));
      JDialog prompt = null;
      while (null == prompt)
      {
        Thread.sleep(200);
        for (Window window : Window.getWindows())
          if (window instanceof JDialog && window.isShowing())
            prompt = (JDialog) window;
      }
      final JDialog dialog = prompt;
      SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
      SwingUtilities.invokeAndWait(() -> { });
      assertTrue(builder.isShowing());
      assertFalse(conn.getDatabaseConnection().isClosed());
    }
    finally
    {
      builder.dispose();
      conn.close();
    }
  }

  private static Component find(Container parent, Class type, String text)
  {
    for (Component c : parent.getComponents())
    {
      if (type.isInstance(c) &&
          (null == text || text.equals(((AbstractButton) c).getText())))
        return c;
      if (c instanceof Container)
      {
        Component found = find((Container) c, type, text);
        if (null != found)
          return found;
      }
    }
    return null;
  }
}
