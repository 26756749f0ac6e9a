/*
 * Two JUnit tests drive the association wizard's state directly. The first fills a new database
 * with a basket table and attaches build step options to an activity context. It then adds the
 * data, algorithm, sequence ID, data usage, name and finish steps to the constructed state, runs
 * the builder, and reads the mined rules back with SQL. The second checks that the algorithm
 * settings and the build step options share their values, so a restore of defaults shows up in the
 * options object the context holds.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.ARBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.state.minings.AssociationModelBuildState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AssocAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AssociationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

import org.junit.Test;

/**
 * An association model built through AssociationModelBuildBuilder with the steps the association
 * wizard sets, on baskets where bread and butter always come together (6 of 10) and milk is in 7:
 * with the build step's minimum support of 50% and confidence of 60%, only bread and butter make rules.
 */
public class AssociationModelBuildBuilderTest
{
  @Test(timeout = 300000)
  public void buildsTheRulesOfTheSettings() throws Exception
  {
    // login appends the current nanosecond time to the SID, so every test gets a new empty
    // database whose repository tables are already made.
    javax.datamining.resource.Connection conn = BuilderTestSupport.login("ASSOCB");
    BuilderTestSupport.execute("CREATE TABLE BASKETS (ID NUMBER, BREAD VARCHAR2(1), BUTTER VARCHAR2(1), MILK VARCHAR2(1))");
    // Rows 0-5 hold bread and butter, and rows 3-9 hold milk. Row 4, for one, becomes (4, 'Y',
    // 'Y', 'Y'), and only rows 3, 4 and 5 hold all three.
    for (int i = 0; i < 10; i++)
      BuilderTestSupport.execute("INSERT INTO BASKETS VALUES (" + i + ", " + (i < 6 ? "'Y', 'Y'" : "NULL, NULL") + ", "
                                 + (i >= 3 ? "'Y'" : "NULL") + ")");
    BrowserContext ctx = BuilderTestSupport.activityContext(ActivityType.ASSOCIATION_RULES, "AR_ACT", null);
    ARBuildStepOptions options = new ARBuildStepOptions();
    options.init(ActivityType.ASSOCIATION_RULES);
    // Support and confidence are given here as percentages, while the rules read back report
    // fractions. So 50.0 means half of the 10 baskets: an itemset must appear in at least 5.
    options.setMinimumSupport(50.0);
    options.setMinimumConfidence(60.0);
    ctx.setStepOptions(options);
    AssociationModelBuildState state = new AssociationModelBuildState(ctx, conn, false);
    state.construct();
    ModelDataState data = new ModelDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
    data.setSelectedSchemaName(DM4JConnectionManager.getUser());
    data.setSelectedTableName("BASKETS");
    state.addStep(StepType.DATA_STEP, data);
    // Extraction reads the table selected just above, so schema and table name must be set before
    // this call. It throws whatever the extraction process failed with.
    BuilderTestSupport.extractAttributes(data);
    AssociationAlgorithmState algorithm = new AssociationAlgorithmState(state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
    // The algorithm step is filled from the same options object, so both carry 50 and 60.
    algorithm.setAssociation(new AssocAlgorithmState(algorithm, options.getMinimumSupport(),
      options.getMinimumConfidence(), true, options.getNumberOfAttributes()));
    state.addStep(StepType.ALGORITHM_STEP, algorithm);
    SequenceAttributeState seq = new SequenceAttributeState(state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
    seq.setSequenceAttribute("ID");
    state.addStep(StepType.SEQ_ID_STEP, seq);
    DataUsageState usage = new DataUsageState(state, "DATA_USAGE_STEP_NAME", StepType.DATA_USAGE_STEP);
    // Runs the data usage step's checks before the step is added; the messages collected into the
    // new vector are not read.
    usage.validate(new Vector());
    state.addStep(StepType.DATA_USAGE_STEP, usage);
    ModelNameState name = new ModelNameState(state, "NAME_STEP_NAME", StepType.NAME_STEP);
    name.setModelName("BASKETS_AR");
    state.addStep(StepType.NAME_STEP, name);
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
    finish.loadDefault();
    state.addStep(StepType.FINISH_STEP, finish);
    // Blocks until every task on the connection has finished and fails the test if any ended in
    // the error state, so the model exists for the query below.
    BuilderTestSupport.runBuilder(state);

    // bread <-> butter (support 0.6, confidence 1); milk -> bread, milk -> butter (3 of 7) fall below 0.6
    assertEquals("BREAD = Y -> BUTTER = Y 0.6 1.0, BUTTER = Y -> BREAD = Y 0.6 1.0", BuilderTestSupport.queryValue(
      "SELECT LISTAGG(a.attribute_name || ' = ' || a.attribute_str_value || ' -> ' || c.attribute_name || ' = '"
      + " || c.attribute_str_value || ' ' || r.rule_support || ' ' || r.rule_confidence, ', ')"
      + " WITHIN GROUP (ORDER BY a.attribute_name)"
      + " FROM TABLE(dbms_data_mining.get_association_rules('BASKETS_AR')) r, TABLE(r.antecedent) a, TABLE(r.consequent) c"));
  }

  /** Restoring the defaults on the algorithm settings puts them back into the build step's options too. */
  @Test(timeout = 300000)
  public void restoredDefaultsReachTheStepOptions() throws Exception
  {
    javax.datamining.resource.Connection conn = BuilderTestSupport.login("ASSOCD");
    BrowserContext ctx = BuilderTestSupport.activityContext(ActivityType.ASSOCIATION_RULES, "AR_ACT", null);
    ARBuildStepOptions options = new ARBuildStepOptions();
    options.init(ActivityType.ASSOCIATION_RULES);
    options.setMinimumSupport(50.0);
    ctx.setStepOptions(options);
    AssociationModelBuildState state = new AssociationModelBuildState(ctx, conn, false);
    AssociationAlgorithmState algorithm = new AssociationAlgorithmState(state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
    AssocAlgorithmState settings = new AssocAlgorithmState(algorithm, options.getMinimumSupport(),
      options.getMinimumConfidence(), true, options.getNumberOfAttributes());
    // The 70 set here must not survive the restore: the options end up at 50 again, the value they
    // held when the settings were made.
    settings.setMinSupport(70.0);
    settings.restoreSettingsToDefault();
    assertEquals(Double.valueOf(50.0), options.getMinimumSupport());
  }
}
