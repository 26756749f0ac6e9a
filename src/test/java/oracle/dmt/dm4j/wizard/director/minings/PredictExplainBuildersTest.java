/*
 * Two tests run the Data menu's predict and explain wizard states against a new table and check
 * the output tables their builders write. setUp logs in, fills SHOP and builds a context as if the
 * table had been picked from the navigator's context menu. fill then adds the data, target, output
 * table and finish steps both states use, and the predict test adds a sequence ID step on top.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import static org.junit.Assert.assertEquals;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.wizard.state.minings.ExplainState;
import oracle.dmt.dm4j.wizard.state.minings.PredictState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

import org.junit.Before;
import org.junit.Test;

/**
 * The one-step predict and explain of the Data menu through PredictBuilder and ExplainBuilder, on
 * shoppers whose region fixes whether they buy; the note column tells nothing about it.
 */
public class PredictExplainBuildersTest
{
  /**
   * Reset in setUp before each test, along with the context below, so each test works on its own
   * database.
   */
  private Connection m_conn;
  private BrowserContext m_context;

  @Before
  public void setUp() throws Exception
  {
    m_conn = BuilderTestSupport.login("PEXB");
    BuilderTestSupport.execute("CREATE TABLE SHOP (ID NUMBER, REGION VARCHAR2(5), NOTE VARCHAR2(5), BUY VARCHAR2(1))");
    // Rows with i divisible by 3 are NORTH (20 rows) and the rest SOUTH, while NOTE alternates A
    // and B. BUY is Y for NORTH, N for SOUTH and empty from row 50 on, so row 51 is NORTH, B, with
    // no BUY.
    for (int i = 0; i < 60; i++)
      BuilderTestSupport.execute("INSERT INTO SHOP VALUES (" + i + ", '" + (i % 3 == 0 ? "NORTH" : "SOUTH") + "', '"
                                 + (i % 2 == 0 ? "A" : "B") + "', " + (i >= 50 ? "NULL" : i % 3 == 0 ? "'Y'" : "'N'") + ")");
    // the wizards start from the table selected in the navigator
    LeafNodeData table = new LeafNodeData("SHOP", "TABLE");
    table.setSchemaName(DM4JConnectionManager.getUser());
    m_context = new BrowserContext(table, LaunchPoint.CONTEXT_MENU);
  }

  /** The data page on SHOP, the target page and the output table page, as the wizard's pages fill them. */
  private void fill(WizardState state, String target, String output) throws Exception
  {
    state.construct();
    ModelDataState data = new ModelDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
    data.setSelectedSchemaName(DM4JConnectionManager.getUser());
    data.setSelectedTableName("SHOP");
    state.addStep(StepType.DATA_STEP, data);
    BuilderTestSupport.extractAttributes(data);
    TargetState targetState = new TargetState(state, "TARGET_STEP_NAME", StepType.TARGET_STEP);
    targetState.setTargetAttribute(target);
    state.addStep(StepType.TARGET_STEP, targetState);
    // The output table page is registered under the name step's key.
    AppliedOutputTableState out = new AppliedOutputTableState(state, "OUTPUT_STEP_NAME", StepType.NAME_STEP);
    out.setOutputTableName(output);
    state.addStep(StepType.NAME_STEP, out);
    // The finish step is added as constructed, without loadDefault.
    state.addStep(StepType.FINISH_STEP, new FinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP));
  }

  @Test(timeout = 300000)
  public void predictBuilderFillsTheTargetForEveryRow() throws Exception
  {
    PredictState state = new PredictState(m_context, m_conn, false);
    fill(state, "BUY", "SHOP_PRED");
    SequenceAttributeState seq = new SequenceAttributeState(state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
    seq.setSequenceAttribute("ID");
    state.addStep(StepType.SEQ_ID_STEP, seq);
    BuilderTestSupport.runBuilder(state);

    // One output row per source row: 60, not just the 50 that carry a BUY value.
    assertEquals(60, ((Number) BuilderTestSupport.queryValue("SELECT COUNT(*) FROM SHOP_PRED")).intValue());
    // also the ten rows without a value get the one that their region fixes
    assertEquals(0, ((Number) BuilderTestSupport.queryValue(
      "SELECT COUNT(*) FROM SHOP_PRED P, SHOP S WHERE P.ID = S.ID"
      + " AND P.PREDICTION <> CASE S.REGION WHEN 'NORTH' THEN 'Y' ELSE 'N' END")).intValue());
  }

  @Test(timeout = 300000)
  public void explainBuilderRanksTheRegionFirst() throws Exception
  {
    ExplainState state = new ExplainState(m_context, m_conn, false);
    fill(state, "BUY", "SHOP_EXPL");
    BuilderTestSupport.runBuilder(state);

    // REGION decides BUY exactly, so it ranks first.
    assertEquals("REGION", BuilderTestSupport.queryValue("SELECT ATTRIBUTE_NAME FROM SHOP_EXPL WHERE RANK = 1"));
    // Among the 50 labelled rows, NOTE A has 9 buyers out of 25 and NOTE B has 8 out of 25. So
    // NOTE barely explains BUY, and its value must stay within 0.05 of zero.
    assertEquals(0.0, ((Number) BuilderTestSupport.queryValue(
      "SELECT EXPLANATORY_VALUE FROM SHOP_EXPL WHERE ATTRIBUTE_NAME = 'NOTE'")).doubleValue(), 0.05);
  }
}
