/*
 * Checks the build activity wizard's page flow for association rules. The test logs in, creates a
 * one-row BASKETS table and opens the wizard on a browser context whose selected node is that
 * table. The wizard runs on the event thread. Once it shows, work posted there presses Next up to
 * the model page and picks association rules in the page's first combo box. It then presses Next
 * once more, records the page and cancels, and the test asserts that page is the transactional
 * data page.
 */
package oracle.dmt.dm4j.activity.wizard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.task.ActivityTestSupport;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.steps.ModelPage;
import oracle.dmt.dm4j.activity.wizard.steps.TxnDataPage;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;

import org.junit.After;
import org.junit.Test;

/**
 * Activity > Build... with a table selected: choosing Association Rules on the function page and
 * pressing Next goes to the transactional data page. Needs a display (xvfb-run).
 */
public class BuildActivityWizardTest
{
  /**
   * Runs after the test even when it fails, ending the session opened by login.
   */
  @After
  public void logout()
  {
    ActivityTestSupport.logout();
  }

  @Test(timeout = 120000)
  public void associationRulesGoesOnToTheTransactionalDataPage() throws Exception
  {
    ActivityTestSupport.login("BUILDWIZ");
    ActivityTestSupport.execute("CREATE TABLE BASKETS (CUST NUMBER, ITEM VARCHAR2(20))",
                                "INSERT INTO BASKETS VALUES (1, 'bread')");
    LeafNodeData node = new LeafNodeData("BASKETS", "TABLE");
    // Qualifies the BASKETS node with the logged-in user's schema, where the table was just
    // created.
    node.setSchemaName(DM4JConnectionManager.getUser());
    final javax.datamining.resource.Connection con = DM4JConnectionManager.getConnection();
    final BuildActivityWizard wizard =
      new BuildActivityWizard(new BuildActivityWizardState(new BrowserContext(node, LaunchPoint.MENU), con), null);
    // the wizard runs on the event thread, as the menu runs it; its modal loop then runs the work below
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          // Exceptions are only printed, so a failure here shows up as the wait below reaching the
          // test timeout, or as a wrong page.
          wizard.run();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
    // Polls every 100 ms until the wizard has a selected page and is on screen; only the test
    // timeout bounds this wait.
    while (null == wizard.getSelectedPage() || !wizard.isShowing())
      Thread.sleep(100);

    Object shown = ActivityTestSupport.onEventThread(new Callable<Object>()
    {
      public Object call() throws Exception
      {
        // Presses Next until the model page is selected; if it never is, this loops until the test
        // timeout.
        while (!(wizard.getSelectedPage() instanceof ModelPage))
          wizard.doNext();
        // The first combo box found depth first is taken as the function choice.
        JComboBox function = findCombo(wizard.getSelectedPage().getContent());
        assertNotNull(function);
        function.setSelectedItem(DM4JResourceUtilities.getActivityUIString("BUILD_MODEL_AR"));
        wizard.doNext();
        Object page = wizard.getSelectedPage();
        // Cancelling closes the wizard, so its modal loop and the invokeLater task running it can
        // end.
        wizard.doCancel();
        return page;
      }
    });
    con.close();
    assertTrue(String.valueOf(shown), shown instanceof TxnDataPage);
  }

  /**
   * Depth-first search that checks each child before descending into it and returns the first
   * JComboBox. A combo's own children are never searched, and null means the tree holds none.
   */
  private static JComboBox findCombo(Container c)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof JComboBox)
        return (JComboBox) child;
      if (child instanceof Container)
      {
        JComboBox found = findCombo((Container) child);
        if (null != found)
          return found;
      }
    }
    return null;
  }
}
