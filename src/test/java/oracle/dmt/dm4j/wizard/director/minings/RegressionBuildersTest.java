/*
 * Exercises the regression wizards' builders against a table whose target is an exact linear
 * function of one input, so a correct model fits with zero error. Each test assembles a wizard
 * state by adding step states in wizard page order, then hands it to BuilderTestSupport.runBuilder
 * and checks the outcome through SQL or the mining connection. setUp creates the LINE table and
 * builds the GLM model LINE_GLM, which the coefficient, test-metrics and residual-plot tests
 * reuse. The SVM loader and defaults tests make their own states. The helpers data, dataAndCaseId,
 * build and runTest share the connection kept in m_conn.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.algorithm.svm.KernelFunction;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.regression.RegressionTestMetrics;

import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.GLMRBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelResidualPlotState;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelTestState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyIDState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.GeneralizedLinearModelAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SupportVectorMachineAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

import org.junit.Before;
import org.junit.Test;

/**
 * Regression through the wizards' builders on Y = 2X + 1: a GLM model built by
 * RegressionModelBuildBuilder, tested by RegressionModelTestBuilder, and its residual plot table
 * made by RegressionModelResidualPlotBuilder; an SVM model's settings read back by
 * RegressionModelBuildLoader.
 */
public class RegressionBuildersTest
{
  /**
   * Mining connection from BuilderTestSupport.login, set in setUp and passed to every wizard state
   * built here and to retrieveObject for the saved test metrics.
   */
  private Connection m_conn;

  @Before
  public void setUp() throws Exception
  {
    m_conn = BuilderTestSupport.login("REGB");
    BuilderTestSupport.execute("CREATE TABLE LINE (ID NUMBER, X NUMBER, Y NUMBER)");
    // Fifty rows where X cycles 0 to 24 twice (i % 25) and Y = 2X + 1; for example i = 27 gives X
    // = 2 and Y = 5, and the mean of Y is 2 * 12 + 1 = 25.
    for (int i = 0; i < 50; i++)
      BuilderTestSupport.execute("INSERT INTO LINE VALUES (" + i + ", " + (i % 25) + ", " + (2 * (i % 25) + 1) + ")");
    // A null epsilon sends build down its GLM branch, so LINE_GLM exists before each test.
    build("LINE_GLM", null);
  }

  private BrowserContext context(String model) throws Exception
  {
    // All states here share the GLM regression activity context REG_ACT; model is null when
    // building or restoring defaults, and names LINE_GLM or LINE_SVM when testing, plotting or
    // loading.
    return BuilderTestSupport.activityContext(ActivityType.GLM_REGRESSION, "REG_ACT", model);
  }

  /** The data page on LINE, as the wizards' automatic runs fill it. */
  private ModelDataState data(WizardState state) throws Exception
  {
    ModelDataState data = new ModelDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
    data.setSelectedSchemaName(DM4JConnectionManager.getUser());
    data.setSelectedTableName("LINE");
    state.addStep(StepType.DATA_STEP, data);
    // Called only after the schema, table and step are in place, matching the wizards' automatic
    // runs.
    BuilderTestSupport.extractAttributes(data);
    return data;
  }

  /** The data page on LINE and the case id page, as the wizards' automatic runs fill them. */
  private ModelDataState dataAndCaseId(WizardState state) throws Exception
  {
    ModelDataState data = data(state);
    SequenceAttributeState seq = new SequenceAttributeState(state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
    // ID is distinct on each of the 50 rows (0 to 49), so it can serve as the case id.
    seq.setSequenceAttribute("ID");
    state.addStep(StepType.SEQ_ID_STEP, seq);
    return data;
  }

  /** Builds a GLM, or with an epsilon a linear SVM with tolerance 0.001, complexity 1 and that epsilon. */
  private void build(String modelName, Double svmEpsilon) throws Exception
  {
    RegressionModelBuildState state = new RegressionModelBuildState(context(null), m_conn, false);
    state.construct();
    dataAndCaseId(state);
    RegressionAlgorithmState algo = new RegressionAlgorithmState(state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
    // A non-null epsilon selects the SVM algorithm; otherwise the GLM algorithm is selected.
    if (svmEpsilon != null)
    {
      // The tolerance 0.001 and the epsilon given here are what
      // buildLoaderReadsBackTheEpsilonOfASavedSvmModel expects the loader to read back.
      algo.setSupportVectorMachineAlgorithm(new SupportVectorMachineAlgorithmState(algo, KernelFunction.kLinear,
        0.001, 0.0, 1.0, 0, svmEpsilon, false));
      algo.setSupportVectorMachineSelected(true);
    }
    else
    {
      algo.setGeneralizedLinearModelAlgorithm(new GeneralizedLinearModelAlgorithmState(algo, 0.95, false, false, null, false));
      algo.setGeneralizedLinearModelSelected(true);
    }
    state.addStep(StepType.ALGORITHM_STEP, algo);
    TargetState target = new TargetState(state, "TARGET_STEP_NAME", StepType.TARGET_STEP);
    // Y is the target, so the model should recover Y = 2X + 1 from X.
    target.setTargetAttribute("Y");
    state.addStep(StepType.TARGET_STEP, target);
    DataUsageState usage = new DataUsageState(state, "DATA_USAGE_STEP_NAME", StepType.DATA_USAGE_STEP);
    usage.validate(new Vector());
    state.addStep(StepType.DATA_USAGE_STEP, usage);
    ModelNameState name = new ModelNameState(state, "NAME_STEP_NAME", StepType.NAME_STEP);
    name.setModelName(modelName);
    state.addStep(StepType.NAME_STEP, name);
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
    finish.loadDefault();
    state.addStep(StepType.FINISH_STEP, finish);
    // Steps go in page order before this call: data, case id, algorithm, target, data usage, name,
    // finish.
    BuilderTestSupport.runBuilder(state);
  }

  /** Tests LINE_GLM on LINE through RegressionModelTestBuilder, saving the metrics as testName. */
  private void runTest(String testName) throws Exception
  {
    // The test state scores LINE_GLM on the same LINE rows it was built on, so an exact fit is
    // expected.
    RegressionModelTestState state = new RegressionModelTestState(context("LINE_GLM"), m_conn, false);
    state.construct();
    RegressionModelState model = new RegressionModelState(state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
    model.setSelectedModelName("LINE_GLM");
    state.addStep(StepType.MODEL_STEP, model);
    dataAndCaseId(state);
    ModelTestNameState name = new ModelTestNameState(state, "NAME_STEP_NAME", StepType.NAME_STEP);
    name.setModelTestName(testName);
    state.addStep(StepType.NAME_STEP, name);
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
    finish.loadDefault();
    state.addStep(StepType.FINISH_STEP, finish);
    BuilderTestSupport.runBuilder(state);
  }

  /**
   * Each test is allowed 300000 ms, five minutes, since each drives model builds or scoring in the
   * database.
   */
  @Test(timeout = 300000)
  public void buildAndTestBuildersFitTheLine() throws Exception
  {
    // the coefficients the GLM viewer reads
    assertEquals(2.0, ((Number) BuilderTestSupport.queryValue(
      "SELECT coefficient FROM TABLE(dbms_data_mining.get_model_details_glm('LINE_GLM')) WHERE attribute_name = 'X'")).doubleValue(), 1e-6);
    // The intercept is the detail row whose attribute_name is null; from Y = 2X + 1 it should be
    // 1.
    assertEquals(1.0, ((Number) BuilderTestSupport.queryValue(
      "SELECT coefficient FROM TABLE(dbms_data_mining.get_model_details_glm('LINE_GLM')) WHERE attribute_name is null")).doubleValue(), 1e-6);

    // Scores all 50 rows and saves the metrics under LINE_TM for retrieval below.
    runTest("LINE_TM");

    RegressionTestMetrics metrics = (RegressionTestMetrics) m_conn.retrieveObject("LINE_TM", NamedObject.testMetrics);
    assertEquals(0.0, metrics.getRMSError(), 1e-6);
    // The mean actual value comes straight from the data (25), hence the tighter 1e-9 tolerance;
    // the predicted mean passes through the fitted coefficients.
    assertEquals(25.0, metrics.getMeanActualValue(), 1e-9);
    assertEquals(25.0, metrics.getMeanPredictedValue(), 1e-6);
    // A separate JDBC connection for the metadata query, closed in finally whether or not the
    // assertion fails.
    java.sql.Connection db = DM4JConnectionManager.getDbConnection();
    try
    {
      // A perfect fit is expected to report a predictive confidence of 100.
      assertEquals(100.0, DMEMetadata.getInstance().getPredictiveConfidence(db, "LINE_TM"), 1e-6);
    }
    finally
    {
      db.close();
    }
  }

  /** On one row the target's variance cannot be computed: the test reports that error. */
  @Test(timeout = 300000)
  public void testOnOneRowReportsWhyTheConfidenceFails() throws Exception
  {
    // Leaves only the row with ID 0, where X = 0 and Y = 1.
    BuilderTestSupport.execute("DELETE FROM LINE WHERE ID > 0");
    try
    {
      runTest("ONE_TM");
      // Reached only if runTest returns without the SQLException that a single row should cause.
      fail();
    }
    catch (SQLException e)
    {
    }
  }

  @Test(timeout = 300000)
  public void residualPlotBuilderWritesPredictionBesideTheTarget() throws Exception
  {
    RegressionModelResidualPlotState state = new RegressionModelResidualPlotState(context("LINE_GLM"), m_conn, false);
    state.construct();
    RegressionModelState model = new RegressionModelState(state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
    model.setSelectedModelName("LINE_GLM");
    state.addStep(StepType.MODEL_STEP, model);
    ModelDataState data = dataAndCaseId(state);
    ApplyIDState ids = new ApplyIDState(state, "APPLY_ID_STEP_NAME", StepType.APPLY_ID_STEP);
    // A Range from the target's row to itself includes only Y in the output, which the residual
    // query needs beside PREDICTION.
    int targetRow = ids.getTargetAttributeRowID(data.getLDSDataSource());
    ids.setAttributeToInclude(new Range[] { new Range(targetRow, targetRow) });
    state.addStep(StepType.APPLY_ID_STEP, ids);
    AppliedOutputTableState output = new AppliedOutputTableState(state, "APPLIED_OUTPUT_STEP_NAME", StepType.OUTPUT_DATA_STEP);
    output.setOutputTableName("LINE_RP");
    state.addStep(StepType.OUTPUT_DATA_STEP, output);
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
    finish.loadDefault();
    state.addStep(StepType.FINISH_STEP, finish);
    BuilderTestSupport.runBuilder(state);

    // One output row for each of the 50 LINE rows.
    assertEquals(50, ((Number) BuilderTestSupport.queryValue("SELECT COUNT(*) FROM LINE_RP")).intValue());
    // On an exact fit the largest absolute residual is 0.
    assertEquals(0.0, ((Number) BuilderTestSupport.queryValue(
      "SELECT MAX(ABS(PREDICTION - Y)) FROM LINE_RP")).doubleValue(), 1e-6);
  }

  @Test(timeout = 300000)
  public void residualPlotBuilderWithoutCaseIdKeepsTheChosenColumn() throws Exception
  {
    RegressionModelResidualPlotState state = new RegressionModelResidualPlotState(context("LINE_GLM"), m_conn, false);
    state.construct();
    RegressionModelState model = new RegressionModelState(state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
    model.setSelectedModelName("LINE_GLM");
    state.addStep(StepType.MODEL_STEP, model);
    ModelDataState data = data(state);
    SequenceAttributeState seq = new SequenceAttributeState(state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
    // Case id turned off here instead of naming ID as dataAndCaseId does.
    seq.setUseCaseId(false);
    state.addStep(StepType.SEQ_ID_STEP, seq);
    ApplyIDState ids = new ApplyIDState(state, "APPLY_ID_STEP_NAME", StepType.APPLY_ID_STEP);
    int targetRow = ids.getTargetAttributeRowID(data.getLDSDataSource());
    ids.setAttributeToInclude(new Range[] { new Range(targetRow, targetRow) });
    state.addStep(StepType.APPLY_ID_STEP, ids);
    AppliedOutputTableState output = new AppliedOutputTableState(state, "APPLIED_OUTPUT_STEP_NAME", StepType.OUTPUT_DATA_STEP);
    output.setOutputTableName("LINE_RPN");
    state.addStep(StepType.OUTPUT_DATA_STEP, output);
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
    finish.loadDefault();
    state.addStep(StepType.FINISH_STEP, finish);
    BuilderTestSupport.runBuilder(state);

    // Y must still reach LINE_RPN without a case id for this query to run.
    assertEquals(0.0, ((Number) BuilderTestSupport.queryValue(
      "SELECT MAX(ABS(PREDICTION - Y)) FROM LINE_RPN")).doubleValue(), 1e-6);
  }

  @Test(timeout = 300000)
  public void buildLoaderReadsBackTheEpsilonOfASavedSvmModel() throws Exception
  {
    // The 0.25 epsilon makes build take the SVM branch, saving LINE_SVM.
    build("LINE_SVM", 0.25);
    RegressionModelBuildState state = new RegressionModelBuildState(context("LINE_SVM"), m_conn, false);
    RegressionModelBuildLoader loader = new RegressionModelBuildLoader(state, "LINE_SVM");
    ProgressBar bar = new ProgressBar(null, "", loader, true, true);
    loader.setProgressBar(bar);
    bar.start("", "");
    // The loader runs under the progress bar and this waits for it to finish, so
    // buildAlgorithmSetting below works from what the loader read from LINE_SVM.
    bar.waitUntilDone();
    RegressionAlgorithmState algo = new RegressionAlgorithmState(state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
    loader.buildAlgorithmSetting(algo);
    // 0.001 is the tolerance build passed when creating the SVM.
    assertEquals(0.001, algo.getSupportVectorMachine().getTolerance().doubleValue(), 1e-12);
    assertEquals(0.25, algo.getSupportVectorMachine().getEpsilon().doubleValue(), 1e-12);
  }

  @Test(timeout = 300000)
  public void glmRestoresItsDefaultsIntoTheActivitysOptions() throws Exception
  {
    BrowserContext ctx = context(null);
    GLMRBuildStepOptions options = new GLMRBuildStepOptions();
    // The options object goes on the context before the state is built, so the restore below is
    // observed through this same object.
    ctx.setStepOptions(options);
    RegressionModelBuildState state = new RegressionModelBuildState(ctx, m_conn, false);
    state.construct();
    RegressionAlgorithmState algo = new RegressionAlgorithmState(state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
    // The 0.5 passed to the constructor is the value expected to appear as the activity options'
    // ridge value after restoreSettingsToDefault.
    new GeneralizedLinearModelAlgorithmState(algo, 0.95, false, true, 0.5, false).restoreSettingsToDefault();
    assertEquals(0.5, options.getRidgeValue(), 1e-9);
  }
}
