/*
 * Two JUnit tests open the Predict wizard's target page on a small table. Each test logs in
 * through BuilderTestSupport, creates the table, builds a PredictState for it from the context
 * menu, adds a ModelDataState with its attributes extracted, and then creates a TargetState and a
 * TargetPanel and calls init. The first test presses the mouse on the BUY row and requires
 * processUserInput to store BUY as the target attribute. The second test requires the row of the
 * DATE column SEEN to be hidden.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import oracle.bali.ewt.grid.Grid;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.wizard.director.minings.BuilderTestSupport;
import oracle.dmt.dm4j.wizard.state.minings.PredictState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

import org.junit.Test;

/**
 * Data > Predict...: a click on a row of the target page's table makes that column the target.
 */
public class TargetPanelTest
{
  @Test(timeout = 300000)
  public void rowClickTakesTheTarget() throws Exception
  {
    javax.datamining.resource.Connection conn = BuilderTestSupport.login("TGTP");
    BuilderTestSupport.execute("CREATE TABLE SHOP (ID NUMBER, REGION VARCHAR2(5), BUY VARCHAR2(1))",
                               "INSERT INTO SHOP VALUES (1, 'NORTH', 'Y')", "INSERT INTO SHOP VALUES (2, 'SOUTH', 'N')");
    LeafNodeData table = new LeafNodeData("SHOP", "TABLE");
    table.setSchemaName(DM4JConnectionManager.getUser());
    // The table node names SHOP in the logged-in user's schema, the same schema the data step
    // selects.
    PredictState state = new PredictState(new BrowserContext(table, LaunchPoint.CONTEXT_MENU), conn, false);
    state.construct();
    ModelDataState data = new ModelDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
    data.setSelectedSchemaName(DM4JConnectionManager.getUser());
    data.setSelectedTableName("SHOP");
    state.addStep(StepType.DATA_STEP, data);
    BuilderTestSupport.extractAttributes(data);
    TargetState target = new TargetState(state, "TARGET_STEP_NAME", StepType.TARGET_STEP);
    TargetPanel panel = new TargetPanel(state, target, "TARGET_STEP_DESCRIPTION");
    panel.init();

    int row = -1;
    // Every row is scanned and the last one whose column 1 holds BUY is kept; row stays -1 if no
    // row matches.
    for (int r = 0; r < target.getLDSDataSource().getRowCount(); r++)
      if ("BUY".equals(target.getLDSDataSource().getData(1, r)))
        row = r;
    Grid grid = panel.spreadTable.getGrid();
    // The press lands 2 pixels inside the cell at column 1 of that row, with button 1 down and a
    // click count of 1.
    grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK,
                                      grid.getColumnX(1) + 2, grid.getRowY(row) + 2, 1, false, MouseEvent.BUTTON1));
    // The target is read from the state only after processUserInput has handled the click.
    panel.processUserInput();
    assertEquals("BUY", target.getTargetAttribute());
  }

  @Test(timeout = 300000)
  public void dateColumnIsNotOfferedAsTarget() throws Exception
  {
    javax.datamining.resource.Connection conn = BuilderTestSupport.login("TGTD");
    BuilderTestSupport.execute("CREATE TABLE VISIT (ID NUMBER, SEEN DATE, BUY VARCHAR2(1))",
                               "INSERT INTO VISIT VALUES (1, DATE '2020-01-02', 'Y')");
    LeafNodeData table = new LeafNodeData("VISIT", "TABLE");
    table.setSchemaName(DM4JConnectionManager.getUser());
    PredictState state = new PredictState(new BrowserContext(table, LaunchPoint.CONTEXT_MENU), conn, false);
    state.construct();
    ModelDataState data = new ModelDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
    data.setSelectedSchemaName(DM4JConnectionManager.getUser());
    data.setSelectedTableName("VISIT");
    state.addStep(StepType.DATA_STEP, data);
    BuilderTestSupport.extractAttributes(data);
    TargetState target = new TargetState(state, "TARGET_STEP_NAME", StepType.TARGET_STEP);
    TargetPanel panel = new TargetPanel(state, target, "TARGET_STEP_DESCRIPTION");
    panel.init();

    // The row is found by attribute name, so the check does not depend on the column's position in
    // the table.
    int row = target.getLDSDataSource().getAttributeIndex("SEEN");
    assertFalse(panel.spreadTable.isRowVisible(row));
  }
}
