/*
 * Opens the browser frame once against the in-memory host and checks what a login produces. The
 * class setup points user.home at a fresh temporary directory and turns off the text mining
 * warning and the version check so that no modal dialog blocks the login. The frame is shared by
 * all tests in s_frame. DM4JConnectionManager holds the connection of the latest login, so the
 * second test's login redirects the JDBC connections that any later test obtains. The discretize
 * test runs the action handler on its own thread and polls the open windows for the wizard it
 * shows.
 */
package oracle.dmt.dm4j.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.tree.node.FolderNodeData;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logs in to the database stand-in in memory (host "mem") through BrowserFrame.getBrowserInstance,
 * as BrowserMain does after the login dialog. Needs a display (run under xvfb-run); skipped when
 * headless.
 */
public class BrowserFrameTest
{
  private static BrowserFrame s_frame;

  @BeforeClass
  public static void login() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File home = Files.createTempDirectory("dm4j-home").toFile();
    // Set ahead of UserPreferences.init and the login so that anything they read from user.home
    // sees an empty temporary directory.
    System.setProperty("user.home", home.getPath());
    // no modal warning may wait for an answer during the test
    UserPreferences.init();
    UserPreferences.getInstance().setBooleanValue("oracle.dmt.dm4j.browser.ShowTextMiningWarning", false);
    BrowserFrame.setIgnoreVersionCheck(true);

    ConnectionPersistenceInfo info = new ConnectionPersistenceInfo();
    info.setConnectionName("test");
    info.setUser("dmuser");
    info.setHost("mem");
    info.setPort("1521");
    info.setSid("FRAMETEST");
    // The password is the user name as a char array.
    s_frame = BrowserFrame.getBrowserInstance(info, "dmuser".toCharArray());
  }

  @AfterClass
  public static void logout()
  {
    // The guard covers the headless skip or a failed login, where the class teardown still runs
    // with no frame.
    if (null != s_frame)
      s_frame.dispose();
  }

  @Test(timeout = 120000)
  public void loginShowsNavigatorFolders() throws Exception
  {
    assertNotNull(s_frame);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) s_frame.getNavigatorTree().getModel().getRoot();
    Set folderTypes = new HashSet();
    DefaultMutableTreeNode models = null;
    // Only the root's direct children are scanned, and nodes that are not folders are ignored.
    for (int i = 0; i < root.getChildCount(); i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
      if (child.getUserObject() instanceof FolderNodeData)
      {
        String type = ((FolderNodeData) child.getUserObject()).getNodeType();
        folderTypes.add(type);
        if (type.equals("MODELS"))
          models = child;
      }
    }
    // The set of folder types found is the failure message.
    assertTrue(folderTypes.toString(), folderTypes.contains("ACTIVITIES"));
    assertTrue(folderTypes.toString(), folderTypes.contains("SCHEMAS"));
    assertTrue(folderTypes.toString(), folderTypes.contains("RESULTS"));
    // This fails with a NullPointerException if no MODELS folder was found.
    assertEquals(7, models.getChildCount());
  }

  @Test(timeout = 120000)
  public void loginToAnotherDatabaseConnectsThere() throws Exception
  {
    ConnectionPersistenceInfo info = new ConnectionPersistenceInfo();
    info.setConnectionName("other");
    info.setUser("dmuser");
    info.setHost("mem");
    info.setPort("1521");
    info.setSid("FRAMETEST2");
    // The returned frame is not kept; only the connection manager's new connection is checked.
    BrowserFrame.getBrowserInstance(info, "dmuser".toCharArray());
    Connection conn = DM4JConnectionManager.getDbConnection();
    try
    {
      // The JDBC URL must name the second SID.
      assertTrue(conn.getMetaData().getURL(), conn.getMetaData().getURL().contains("FRAMETEST2"));
    }
    finally
    {
      conn.close();
    }
  }

  @Test(timeout = 120000)
  public void discretizeOnTableOpensItsWizard() throws Exception
  {
    Connection conn = DM4JConnectionManager.getDbConnection();
    try (Statement stmt = conn.createStatement())
    {
      // The table must exist in the database for the wizard to open on it.
      stmt.execute("CREATE TABLE CUSTOMERS (ID NUMBER, AGE NUMBER)");
    }
    finally
    {
      conn.close();
    }
    LeafNodeData table = new LeafNodeData("CUSTOMERS", "TABLE");
    table.setSchemaName(DM4JConnectionManager.getUser());
    final BrowserContext context = new BrowserContext(table, LaunchPoint.CONTEXT_MENU);

    // the wizard runs modally, so the handler is started on its own thread
    Thread handler = new Thread()
    {
      public void run()
      {
        s_frame.transformDiscretize_ActionPerformed(context);
      }
    };
    handler.start();

    DM4JWizardDialog wizard = null;
    // Polls every 200 ms and stops once a showing wizard dialog is found or the handler thread has
    // ended; the test timeout bounds the wait.
    while (null == wizard && handler.isAlive())
    {
      for (Window window : Window.getWindows())
        if (window instanceof DM4JWizardDialog && window.isShowing())
          wizard = (DM4JWizardDialog) window;
      Thread.sleep(200);
    }
    assertNotNull("no wizard opened", wizard);
    // Disposing the modal wizard lets the handler return, so the join can finish.
    wizard.dispose();
    handler.join();
  }
}
