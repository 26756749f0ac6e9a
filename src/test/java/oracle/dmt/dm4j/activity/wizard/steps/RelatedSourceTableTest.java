/*
 * Checks that the related tables page maps a row of the name-sorted view back to its own table.
 * Each test logs in through `newState`, which also registers a data step with a case table. It
 * then builds the table over a `TableSorter`, sorts by name ascending and acts on view row 0. The
 * first test reads that row's link renderer and editor. The second deselects the row through the
 * panel and checks which table the data source kept. The `@After` logout closes each session.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.AbstractButton;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.task.ActivityTestSupport;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.DataUsageState;
import oracle.dmt.dm4j.activity.wizard.state.RelatedDataSourceState;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

import org.junit.After;
import org.junit.Test;

/**
 * The related tables page: each row's Define/Edit link shows and edits that row's table, also
 * once the table is sorted by name. Needs a display (xvfb-run).
 */
public class RelatedSourceTableTest
{
  /**
   * JUnit runs this after every test, passed or failed, so the session opened by `newState` is
   * always closed.
   */
  @After
  public void logout()
  {
    ActivityTestSupport.logout();
  }

  @Test(timeout = 120000)
  public void linkOfASortedRowBelongsToThatRow() throws Exception
  {
    BuildActivityWizardState state = newState("RELSRC");
    RelatedSourceModel model = new RelatedSourceModel();
    Vector tables = new Vector();
    tables.add(new Table("DM", "ORDERS"));
    tables.add(new Table("DM", "ITEMS"));
    // Model order is ORDERS at row 0, ITEMS at row 1; the next line marks only ORDERS as defined.
    model.addTables(tables);
    ((RelatedTableDescriptor) model.getTables().get(0)).setDefined(true);
    TableSorter sorter = new TableSorter(model);
    RelatedSourceTable table = new RelatedSourceTable(sorter, state);
    // Sorting swaps the order: view row 0 is model row 1 (ITEMS), so renderer and editor must go
    // through the sorter to reach it.
    sorter.setSortingStatus(RelatedSourceModel.NAME_COLUMN, TableSorter.ASCENDING);

    // DM.ITEMS, not yet defined, now shows first
    AbstractButton link = (AbstractButton) table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
    // Define... matches the undefined ITEMS, not the defined ORDERS of model row 0.
    assertEquals("Define...", link.getText());
    assertTrue(table.editCellAt(0, 1));
    // FALSE is the undefined state of ITEMS; reading model row 0 would give ORDERS's TRUE.
    assertEquals(Boolean.FALSE, table.getCellEditor().getCellEditorValue());
  }

  @Test(timeout = 120000)
  public void deselectingASortedRowTakesThatRow() throws Exception
  {
    BuildActivityWizardState state = newState("RELDESEL");
    RelatedDataSourceState step =
      new RelatedDataSourceState(state, "DATA_STEP_NAME", ActivityStepType.RELATED_TABLES_STEP);
    // Both steps are registered on the state before the panel is built over the related tables
    // step.
    state.addStep(ActivityStepType.DATA_USAGE_STEP,
                  new DataUsageState(state, "DATA_USAGE_STEP_NAME", ActivityStepType.DATA_USAGE_STEP));
    RelatedDataSourcePanel panel = new RelatedDataSourcePanel(step, "BUILD_RELATED_TABLES");
    String user = DM4JConnectionManager.getUser();
    // The tables exist in the logged-in user's schema, and the `Table` objects below name that
    // user as owner.
    ActivityTestSupport.execute("CREATE TABLE ORDERS (CUST_ID NUMBER)", "CREATE TABLE ITEMS (CUST_ID NUMBER)");
    panel.init();
    Vector tables = new Vector();
    tables.add(new Table(user, "ORDERS"));
    tables.add(new Table(user, "ITEMS"));
    step.getDataSource().addTables(tables);
    // The panel builds its own sorted table, so it is found in the component tree rather than
    // constructed here.
    RelatedSourceTable table = find(panel);
    ((TableSorter) table.getModel()).setSortingStatus(RelatedSourceModel.NAME_COLUMN, TableSorter.ASCENDING);

    // ITEMS now shows first
    table.setRowSelectionInterval(0, 0);
    // Deselects view row 0, which after sorting is model row 1 (ITEMS), so only ORDERS should
    // remain.
    panel.btnDeselect_actionPerformed();
    assertEquals(1, step.getDataSource().getRowCount());
    assertEquals("ORDERS", step.getDataSource().getTable(0).getName());
  }

  /**
   * Logs in with the given sid and builds a state launched from the menu on the current
   * connection. The anonymous subclass's initializer sets DM.CUSTOMERS as the data step's case
   * table.
   */
  private static BuildActivityWizardState newState(String sid) throws Exception
  {
    ActivityTestSupport.login(sid);
    BuildActivityWizardState state =
      new BuildActivityWizardState(new BrowserContext(null, LaunchPoint.MENU), DM4JConnectionManager.getConnection());
    state.addStep(ActivityStepType.DATA_STEP, new DataSourceState(state, "DATA_STEP_NAME", ActivityStepType.DATA_STEP)
    {
      {
        setCaseTable(new Table("DM", "CUSTOMERS"));
      }
    });
    return state;
  }

  /**
   * Depth-first search in component order; returns the first match or null if the tree holds none.
   */
  private static RelatedSourceTable find(Container c)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof RelatedSourceTable)
        return (RelatedSourceTable) child;
      if (child instanceof Container)
      {
        RelatedSourceTable found = find((Container) child);
        if (null != found)
          return found;
      }
    }
    return null;
  }
}
