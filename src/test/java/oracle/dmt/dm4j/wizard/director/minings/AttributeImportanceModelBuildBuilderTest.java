/*
 * Builds an attribute importance model through the wizard's state, adding the data, sequence ID,
 * target, data usage, name and finish steps after construct. It then runs the builder and loads
 * the resulting model into the viewer's rank table. The assertions check that the attribute that
 * decides the target ranks first and the noise column comes second.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.datamining.NamedObject;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.AIBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.viewer.attributeImportance.RankTableModel;
import oracle.dmt.dm4j.wizard.state.minings.AttributeImportanceModelBuildState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

import org.junit.Test;

/**
 * An attribute importance model built through AttributeImportanceModelBuildBuilder with the steps
 * the wizard sets, on customers who buy exactly when older than 40, with a column of noise; its
 * ranking read as the attribute importance viewer reads it.
 */
public class AttributeImportanceModelBuildBuilderTest
{
  @Test(timeout = 300000)
  public void ranksTheCauseFirst() throws Exception
  {
    javax.datamining.resource.Connection conn = BuilderTestSupport.login("AIB");
    BuilderTestSupport.execute("CREATE TABLE CUST (ID NUMBER, AGE NUMBER, NOISE NUMBER, BUY VARCHAR2(1))");
    // Because 7 and 40 share no factor, i * 7 % 40 visits 0-39 once each, so ages 20-59 each occur
    // once and 19 of them (41-59) buy. For i = 6, 42 % 40 = 2 gives age 22, noise 0 and 'N'.
    for (int i = 0; i < 40; i++)
      BuilderTestSupport.execute("INSERT INTO CUST VALUES (" + i + ", " + (20 + i * 7 % 40) + ", " + i % 3 + ", '"
                                 + (20 + i * 7 % 40 > 40 ? "Y" : "N") + "')");
    BrowserContext ctx = BuilderTestSupport.activityContext(ActivityType.ATTRIBUTE_IMPORTANCE, "AI_ACT", null);
    AIBuildStepOptions options = new AIBuildStepOptions();
    options.init(ActivityType.ATTRIBUTE_IMPORTANCE);
    ctx.setStepOptions(options);
    AttributeImportanceModelBuildState state = new AttributeImportanceModelBuildState(ctx, conn, false);
    state.construct();
    ModelDataState data = new ModelDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
    data.setSelectedSchemaName(DM4JConnectionManager.getUser());
    data.setSelectedTableName("CUST");
    state.addStep(StepType.DATA_STEP, data);
    BuilderTestSupport.extractAttributes(data);
    SequenceAttributeState seq = new SequenceAttributeState(state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
    seq.setSequenceAttribute("ID");
    state.addStep(StepType.SEQ_ID_STEP, seq);
    TargetState target = new TargetState(state, "TARGET_STEP_NAME", StepType.TARGET_STEP);
    target.setTargetAttribute("BUY");
    state.addStep(StepType.TARGET_STEP, target);
    DataUsageState usage = new DataUsageState(state, "DATA_USAGE_STEP_NAME", StepType.DATA_USAGE_STEP);
    usage.validate(new Vector());
    state.addStep(StepType.DATA_USAGE_STEP, usage);
    ModelNameState name = new ModelNameState(state, "NAME_STEP_NAME", StepType.NAME_STEP);
    name.setModelName("CUST_AI");
    state.addStep(StepType.NAME_STEP, name);
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
    finish.loadDefault();
    state.addStep(StepType.FINISH_STEP, finish);
    BuilderTestSupport.runBuilder(state);

    RankTableModel ranks = new RankTableModel();
    // The model is fetched through the mining connection by the name given on the name step.
    ranks.load(conn.retrieveObject("CUST_AI", NamedObject.model), "ATTRIBUTE_RANK", true, null, 10);
    // The two rows are AGE and NOISE; neither ID, set as the sequence attribute, nor the target
    // BUY appears.
    assertEquals(2, ranks.getRowCount());
    // getData takes the column first and the row second. Column 0 holds the name and column 1 the
    // rank, so AGE in row 0 has rank 1 and NOISE follows in row 1.
    assertEquals("AGE", ranks.getData(0, 0));
    assertEquals(1, ranks.getData(1, 0));
    assertEquals("NOISE", ranks.getData(0, 1));
  }
}
