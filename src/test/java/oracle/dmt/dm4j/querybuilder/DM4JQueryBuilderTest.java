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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.bali.dbUI.db.Schema;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.task.ActivityTestSupport;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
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
    // every column of CUSTS checked, so the builder holds unsaved SQL
    final DM4JQueryBuilder builder = openBuilder(conn, "CUSTS");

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
      final JDialog dialog = waitForDialog(builder, "CREATE_VIEW_WARNING_DIALOG");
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

  /**
   * A view whose creation fails (two columns named ID) leaves its SQL unsaved: closing the window
   * asks again, and when that save fails too the window stays open.
   */
  @Test(timeout = 120000)
  public void failedCreateViewKeepsSqlUnsaved() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // logged in, as the builder is opened from the main window, which its progress dialog needs
    ActivityTestSupport.login("QBFAIL" + System.nanoTime());
    ActivityTestSupport.execute("CREATE TABLE CUSTS (ID NUMBER, AGE NUMBER)",
                                "CREATE TABLE ORDERS (ID NUMBER, ITEM NUMBER)");

    final OraConnection conn = (OraConnection) DM4JConnectionManager.getConnection();
    final DM4JQueryBuilder builder = openBuilder(conn, "CUSTS", "ORDERS");
    try
    {
      // File > Create View, named V, fails; its error is closed
      SwingUtilities.invokeLater(() -> builder.getJMenuBar().getMenu(0).getItem(0).doClick());
      saveAsV(builder);
      assertTrue(builder.isShowing());

      // closing the window asks to save; Yes, and that save fails again
      builder.getToolkit().getSystemEventQueue()
        .postEvent(new WindowEvent(builder, WindowEvent.WINDOW_CLOSING));
      assertNotNull(pressDefaultButton(builder, "CREATE_VIEW_WARNING_DIALOG"));
      saveAsV(builder);
      assertTrue(builder.isShowing());
      assertFalse(conn.getDatabaseConnection().isClosed());
    }
    finally
    {
      SwingUtilities.invokeAndWait(() -> builder.dispose());
      conn.close();
      ActivityTestSupport.logout();
    }
  }

  /** Opens the builder on conn with every column of those tables checked. */
  private static DM4JQueryBuilder openBuilder(final OraConnection conn, final String... tables) throws Exception
  {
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
      DM4JJDBCQueryBuilder qb = (DM4JJDBCQueryBuilder) find(frame[0], DM4JJDBCQueryBuilder.class, null);
      for (int i = 0; i < qb.getDatabase().getSchemaCount(); i++)
      {
        Schema schema = qb.getDatabase().getSchema(i);
        for (int j = 0; j < schema.getTableCount(); j++)
          if (java.util.Arrays.asList(tables).contains(schema.getTableName(j)))
            qb.getViewBuilder().addTable(schema.getTable(j), true);
      }
      assertNotNull(qb.getSQLString());
    });
    return frame[0];
  }

  /** Names the view V in the create view dialog, presses OK and closes the error that follows. */
  private static void saveAsV(DM4JQueryBuilder builder) throws Exception
  {
    final JDialog dialog = waitForDialog(builder, "CREATE_VIEW_SAVE_DIALOG");
    SwingUtilities.invokeAndWait(() -> ((JTextField) find(dialog, JTextField.class, null)).setText("V"));
    pressDefaultButton(builder, "CREATE_VIEW_SAVE_DIALOG");
    assertNotNull(pressDefaultButton(builder, "SYSTEM_ERROR_DIALOG_TITLE"));
    SwingUtilities.invokeAndWait(() -> { });
  }

  /** Presses the default button of the dialog of that title; null if the builder closes instead. */
  private static JDialog pressDefaultButton(DM4JQueryBuilder builder, String title) throws Exception
  {
    final JDialog dialog = waitForDialog(builder, title);
    if (null != dialog)
      SwingUtilities.invokeAndWait(() -> dialog.getRootPane().getDefaultButton().doClick());
    return dialog;
  }

  private static JDialog waitForDialog(DM4JQueryBuilder builder, String title) throws Exception
  {
    while (true)
    {
      Thread.sleep(200);
      for (Window window : Window.getWindows())
        if (window instanceof JDialog && window.isShowing()
            && ResourceUtilities.getUILabel(title).equals(((JDialog) window).getTitle()))
          return (JDialog) window;
      if (!builder.isShowing())
        return null;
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
