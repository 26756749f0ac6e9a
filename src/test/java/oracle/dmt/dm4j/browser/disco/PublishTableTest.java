package oracle.dmt.dm4j.browser.disco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.task.ActivityTestSupport;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools > Publish as Database Table > Table or View after logging in as the client does: the panel
 * of DGWDialog filled as a user fills it, then its execute as the dialog's OK runs it. Needs a
 * display (run under xvfb-run).
 */
public class PublishTableTest
{
  @BeforeClass
  public static void login() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    ActivityTestSupport.login("PUBLISH");
    // Three columns and two rows. The counts checked below follow from these.
    ActivityTestSupport.execute("CREATE TABLE CUSTOMERS (CUST_ID NUMBER PRIMARY KEY, AGE NUMBER, REGION VARCHAR2(10))",
                                "INSERT INTO CUSTOMERS VALUES (1, 30, 'NORTH')",
                                "INSERT INTO CUSTOMERS VALUES (2, 40, 'SOUTH')");
  }

  @AfterClass
  public static void logout()
  {
    ActivityTestSupport.logout();
  }

  @Test(timeout = 120000)
  public void publishedTableIsMadeAndRegistered() throws Exception
  {
    // The panel is a Swing component, so it is built and executed on the event thread.
    ActivityTestSupport.onEventThread(new Callable<Object>()
    {
      public Object call() throws Exception
      {
        ANY_DGWPanel panel = new ANY_DGWPanel("CUSTOMERS");
        // The first text field in component order is taken to be the table-name field.
        textField(panel).setText("CUST_PUB");
        assertTrue(panel.execute(DM4JConnectionManager.getConnection()));
        return null;
      }
    });
    // Both rows are copied, and each of the 3 columns gets one registration row.
    assertEquals(2, ((Number) ActivityTestSupport.queryValue("SELECT COUNT(*) FROM CUST_PUB")).intValue());
    assertEquals(3, ((Number) ActivityTestSupport.queryValue(
      "SELECT COUNT(*) FROM EUL_GW_COLS WHERE C_O_OBJ_NAME = 'CUST_PUB'")).intValue());
    // each column registered with its data type, shown under its own name
    assertEquals("VARCHAR2", ActivityTestSupport.queryValue(
      "SELECT C_DATATYPE FROM EUL_GW_COLS WHERE C_O_OBJ_NAME = 'CUST_PUB' AND C_DISP_NAME = 'REGION'"));
  }

  /**
   * Depth-first search that returns the first text field, or null when there is none.
   */
  private static JTextField textField(Container c)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof JTextField)
        return (JTextField) child;
      if (child instanceof Container && null != textField((Container) child))
        return textField((Container) child);
    }
    return null;
  }
}
