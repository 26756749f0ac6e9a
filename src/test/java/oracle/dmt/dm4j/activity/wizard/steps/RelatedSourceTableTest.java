package oracle.dmt.dm4j.activity.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.AbstractButton;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.task.ActivityTestSupport;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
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
  @After
  public void logout()
  {
    ActivityTestSupport.logout();
  }

  @Test(timeout = 120000)
  public void linkOfASortedRowBelongsToThatRow() throws Exception
  {
    ActivityTestSupport.login("RELSRC");
    BuildActivityWizardState state =
      new BuildActivityWizardState(new BrowserContext(null, LaunchPoint.MENU), DM4JConnectionManager.getConnection());
    state.addStep(ActivityStepType.DATA_STEP, new DataSourceState(state, "DATA_STEP_NAME", ActivityStepType.DATA_STEP)
    {
      {
        setCaseTable(new Table("DM", "CUSTOMERS"));
      }
    });

    RelatedSourceModel model = new RelatedSourceModel();
    Vector tables = new Vector();
    tables.add(new Table("DM", "ORDERS"));
    tables.add(new Table("DM", "ITEMS"));
    model.addTables(tables);
    ((RelatedTableDescriptor) model.getTables().get(0)).setDefined(true);
    TableSorter sorter = new TableSorter(model);
    RelatedSourceTable table = new RelatedSourceTable(sorter, state);
    sorter.setSortingStatus(RelatedSourceModel.NAME_COLUMN, TableSorter.ASCENDING);

    // DM.ITEMS, not yet defined, now shows first
    AbstractButton link = (AbstractButton) table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
    assertEquals("Define...", link.getText());
    assertTrue(table.editCellAt(0, 1));
    assertEquals(Boolean.FALSE, table.getCellEditor().getCellEditorValue());
  }
}
