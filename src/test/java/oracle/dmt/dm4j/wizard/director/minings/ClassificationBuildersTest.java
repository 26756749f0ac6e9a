/*
 * Three tests run the classification wizards' states directly against a database that setUp
 * creates and fills before each test. A shared helper adds the build wizard's steps for a decision
 * tree and runs its builder. One test reads the tree's structure back through the mining model
 * detail. Another feeds the same model and table to the lift wizard's state and checks accuracy,
 * the confusion matrix, lift and the stored predictive confidence. The third only checks that an
 * SVM algorithm setting is written into the step options object held by the context.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.algorithm.tree.TreeHomogeneityMetric;
import javax.datamining.modeldetail.tree.TreeModelDetail;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.classification.ConfusionMatrix;
import javax.datamining.supervised.classification.Lift;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.ClassificationTestMetricStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMCBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelLiftState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestMetricsOptionsState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelLiftNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TestTargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DecisionTreeAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTargetValueState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SupportVectorMachineAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

import org.junit.Before;
import org.junit.Test;

/**
 * Classification through the wizards' builders, on customers who buy exactly when they are older
 * than 40: a decision tree built by ClassificationModelBuildBuilder, then tested with lift by
 * ClassificationModelLiftBuilder.
 */
public class ClassificationBuildersTest
{
  /**
   * Mining connection from the new login in setUp; each test gets its own database, so the CUST_DT
   * and CUST_TM names never clash between tests.
   */
  private Connection m_conn;

  @Before
  public void setUp() throws Exception
  {
    m_conn = BuilderTestSupport.login("CLSB");
    BuilderTestSupport.execute("CREATE TABLE CUST (ID NUMBER, AGE NUMBER, BUY VARCHAR2(1))");
    // Ages run 20-59 and then repeat (i and i + 40 share an age), so each age has two rows. Row 45
    // gets age 25 and 'N'; row 62 gets age 42 and 'Y'.
    for (int i = 0; i < 80; i++)
      BuilderTestSupport.execute("INSERT INTO CUST VALUES (" + i + ", " + (20 + i % 40) + ", '"
                                 + (20 + i % 40 > 40 ? "Y" : "N") + "')");
  }

  /** The build wizard's pages for a decision tree on CUST, as its automatic run fills them. */
  private ClassificationModelBuildState buildTree(String modelName) throws Exception
  {
    BrowserContext ctx = BuilderTestSupport.activityContext(ActivityType.DECISION_TREE, "CLS_ACT", null);
    ClassificationModelBuildState state = new ClassificationModelBuildState(ctx, m_conn, false);
    state.construct();
    ModelDataState data = new ModelDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
    data.setSelectedSchemaName(DM4JConnectionManager.getUser());
    data.setSelectedTableName("CUST");
    state.addStep(StepType.DATA_STEP, data);
    BuilderTestSupport.extractAttributes(data);
    ClassificationAlgorithmState algo = new ClassificationAlgorithmState(state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
    algo.setDecisionTree(new DecisionTreeAlgorithmState(algo, 7, 10, 0.05, 20, 0.1, TreeHomogeneityMetric.gini));
    algo.setDecisionTreeSelected(true);
    state.addStep(StepType.ALGORITHM_STEP, algo);
    SequenceAttributeState seq = new SequenceAttributeState(state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
    seq.setSequenceAttribute("ID");
    state.addStep(StepType.SEQ_ID_STEP, seq);
    TargetState target = new TargetState(state, "TARGET_STEP_NAME", StepType.TARGET_STEP);
    target.setTargetAttribute("BUY");
    state.addStep(StepType.TARGET_STEP, target);
    // Data usage validation collects its messages into this vector; the helper does not read it
    // afterwards.
    Vector validations = new Vector();
    DataUsageState usage = new DataUsageState(state, "DATA_USAGE_STEP_NAME", StepType.DATA_USAGE_STEP);
    usage.validate(validations);
    state.addStep(StepType.DATA_USAGE_STEP, usage);
    // The target value step is added with nothing chosen on it.
    state.addStep(StepType.TARGET_VALUE_STEP, new ModelTargetValueState(state, "TARGET_VALUE_STEP_NAME", StepType.TARGET_VALUE_STEP));
    ModelNameState name = new ModelNameState(state, "NAME_STEP_NAME", StepType.NAME_STEP);
    name.setModelName(modelName);
    state.addStep(StepType.NAME_STEP, name);
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
    finish.loadDefault();
    state.addStep(StepType.FINISH_STEP, finish);
    // Returns only after the build task finished without error, so callers can read the model at
    // once.
    BuilderTestSupport.runBuilder(state);
    return state;
  }

  @Test(timeout = 300000)
  public void treeBuiltByTheBuildBuilderSplitsOnAge() throws Exception
  {
    buildTree("CUST_DT");
    ClassificationModel model = (ClassificationModel) m_conn.retrieveObject("CUST_DT", NamedObject.model);
    // Reads the tree through the mining model detail rather than through SQL; the cast matches the
    // decision tree algorithm chosen in buildTree.
    TreeNode root = ((TreeModelDetail) model.getModelDetail()).getRootNode();
    assertEquals(80, root.getCaseCount());
    TreeNode[] leaves = root.getChildren();
    assertEquals(2, leaves.length);
    for (TreeNode leaf : leaves)
    {
      // ages 41..59 buy (19 ages, twice each), ages 20..40 do not
      assertTrue(leaf.isLeaf());
      // The leaf predicting Y must hold the 38 buyers and the other leaf the 42 non-buyers, which
      // only a split between ages 40 and 41 gives.
      assertEquals("Y".equals(leaf.getPrediction()) ? 38 : 42, leaf.getCaseCount());
      // Every case in the leaf carries the predicted value, so each leaf is pure.
      assertEquals(leaf.getCaseCount(), leaf.getTargetCount(leaf.getPrediction()));
    }
  }

  @Test(timeout = 300000)
  public void liftBuilderFindsTheTreeExact() throws Exception
  {
    // The model under test is built first in the same database, then scored on the very rows it
    // was trained on.
    buildTree("CUST_DT");
    // The last argument names the model the context is opened on, unlike the build wizard's
    // context, which passes null.
    BrowserContext ctx = BuilderTestSupport.activityContext(ActivityType.DECISION_TREE, "CLS_ACT", "CUST_DT");
    // the test step hands its options to the wizard; the target value page keeps its choice there
    ctx.setStepOptions(new ClassificationTestMetricStepOptions());
    ClassificationModelLiftState state = new ClassificationModelLiftState(ctx, m_conn, false);
    state.construct();
    ClassificationTestMetricsOptionsState options =
      new ClassificationTestMetricsOptionsState(state, "DATA_STEP_NAME", StepType.TM_OPTIONS_STEP);
    options.setGenerateTest(true);
    options.setGenerateROC(true);
    options.setGenerateLift(true);
    // Four quantiles over 80 rows put 20 rows in each.
    options.setNumLiftQuantile(4);
    state.addStep(StepType.TM_OPTIONS_STEP, options);
    ClassificationModelState model = new ClassificationModelState(state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
    model.setSelectedModelName("CUST_DT");
    state.addStep(StepType.MODEL_STEP, model);
    ModelDataState data = new ModelDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
    data.setSelectedSchemaName(DM4JConnectionManager.getUser());
    data.setSelectedTableName("CUST");
    state.addStep(StepType.DATA_STEP, data);
    BuilderTestSupport.extractAttributes(data);
    SequenceAttributeState seq = new SequenceAttributeState(state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
    seq.setSequenceAttribute("ID");
    state.addStep(StepType.SEQ_ID_STEP, seq);
    TestTargetValueState value = new TestTargetValueState(state, "TARGET_VALUE_STEP_NAME", StepType.TARGET_VALUE_STEP);
    // Y is the positive value, which the lift counts as positive cases.
    value.setSelectedTargetValue("Y");
    state.addStep(StepType.TARGET_VALUE_STEP, value);
    ModelLiftNameState name = new ModelLiftNameState(state, "NAME_STEP_NAME", StepType.NAME_STEP);
    name.setTestMetricName("CUST_TM");
    state.addStep(StepType.NAME_STEP, name);
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
    finish.loadDefault();
    state.addStep(StepType.FINISH_STEP, finish);
    BuilderTestSupport.runBuilder(state);

    ClassificationTestMetrics metrics = (ClassificationTestMetrics) m_conn.retrieveObject("CUST_TM", NamedObject.testMetrics);
    // Training and test rows are the same and the tree is pure, so all 80 predictions are right.
    assertEquals(1.0, metrics.getAccuracy().doubleValue(), 1e-9);
    ConfusionMatrix cm = metrics.getConfusionMatrix();
    assertEquals(38, cm.getValue("Y", "Y").intValue());
    assertEquals(42, cm.getValue("N", "N").intValue());
    // ranked by their probability of Y, the 38 buyers fill the first quantile (20 cases) and 18 of the second
    Lift lift = metrics.getLift();
    assertEquals(4, lift.getNumberOfQuantiles());
    assertEquals(20, lift.getCumulativePositiveCases(1));
    assertEquals(38, lift.getCumulativePositiveCases(2));
    // Cumulative lift at quantile 1 is the hit rate there over the base rate: (20 / 20) / (38 /
    // 80) = 80 / 38, about 2.105.
    assertEquals(80.0 / 38, lift.getCumulativeLift(1), 1e-9);
    // A separate JDBC connection reads the repository; the finally block closes it even when the
    // assertion fails.
    java.sql.Connection db = DM4JConnectionManager.getDbConnection();
    try
    {
      // The confidence stored for the test metrics named CUST_TM is read back from the repository
      // tables; for this exact model it equals 100.
      assertEquals(100.0, DMEMetadata.getInstance().getPredictiveConfidence(db, "CUST_TM"), 1e-9);
    }
    finally
    {
      db.close();
    }
  }

  @Test(timeout = 300000)
  public void svmCacheSizeGoesToTheActivitysOptions() throws Exception
  {
    // No table, extraction or builder run is needed here, since the test only checks where the
    // setting lands.
    BrowserContext ctx = BuilderTestSupport.activityContext(ActivityType.SVM_CLASSIFICATION, "CLS_ACT", null);
    SVMCBuildStepOptions options = new SVMCBuildStepOptions();
    ctx.setStepOptions(options);
    ClassificationModelBuildState state = new ClassificationModelBuildState(ctx, m_conn, false);
    state.construct();
    ClassificationAlgorithmState algo = new ClassificationAlgorithmState(state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
    // Setting the cache size on the SVM settings writes it into the SVMCBuildStepOptions attached
    // to the context, which the assertion reads back.
    new SupportVectorMachineAlgorithmState(algo, KernelFunction.kLinear, 0.001, 0.0, 1.0, 50, false).setKernelCacheSize(80);
    assertEquals(80, options.getKernelCacheSize().intValue());
  }
}
