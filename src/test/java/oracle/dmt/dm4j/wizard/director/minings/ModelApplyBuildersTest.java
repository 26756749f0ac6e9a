/*
 * Trains small mining models through JDM build tasks and runs each kind of apply wizard state
 * against them. Each test fills the wizard's steps in order (model, data, case id, options, cost
 * matrix, output, finish) and runs the builder. It then reads the output table back through a
 * plain JDBC connection and checks its rows against the rules the setup data follows. setUp
 * creates the CUST and PTS tables that every test builds on; some tests derive further tables
 * (EARN, ODD) from them. Two tests also reopen a saved apply through its loader and compare the
 * restored option step with the one that was saved.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.algorithm.tree.TreeSettingsFactory;
import javax.datamining.base.BuildSettings;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.clustering.ClusteringSettingsFactory;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.supervised.regression.RegressionSettings;
import javax.datamining.supervised.regression.RegressionSettingsFactory;
import javax.datamining.task.BuildTaskFactory;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.ClusteringClusterNumberSource;
import oracle.dmt.dm4j.datasources.FeatureIdSource;
import oracle.dmt.dm4j.wizard.state.minings.AnomalyDetectionModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.ClusteringModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.FeatureExtractionModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AnomalyDetectionModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AppliedOutputTableState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyCostMatrixState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionApplyOutputOptionState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelTestDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionModelState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettingsFactory;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettingsFactory;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettings;
import oracle.dmt.jdm.algorithm.svm.classification.OraSVMClassificationSettingsFactory;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettingsFactory;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;

import org.junit.Before;
import org.junit.Test;

/**
 * The apply builders, their wizard states filled as the apply wizards' automatic runs (an apply
 * step of an activity) fill them, on customers who buy exactly when they are older than 40, whose
 * income is 1000 plus 10 per year of age, and on points in two groups far apart. Each apply writes
 * its output table with the case id carried over from the apply data.
 */
public class ModelApplyBuildersTest
{
  /**
   * JDM connection from the test login; it serves as the factory source, stores objects and runs
   * tasks, and is handed to every wizard state.
   */
  private Connection m_conn;

  @Before
  public void setUp() throws Exception
  {
    m_conn = BuilderTestSupport.login("APPLYB");
    BuilderTestSupport.execute("CREATE TABLE CUST (ID NUMBER, AGE NUMBER, INCOME NUMBER, BUY VARCHAR2(1))",
                               "CREATE TABLE PTS (ID NUMBER, X NUMBER, Y NUMBER)");
    // Eighty cases, IDs 0 to 79, so each age from 20 to 59 occurs exactly twice (i and i + 40).
    for (int i = 0; i < 80; i++)
    {
      int age = 20 + i % 40;
      // The income carries noise of -1, 0 or +1 from i % 3 - 1; for i = 45 the age is 25 and the
      // income 1000 + 250 - 1 = 1249. In PTS, IDs below 40 sit near (1, 1) and the rest near (100,
      // 100), with offsets up to 0.4 in X and 0.6 in Y; i = 13 gives (1.3, 1.6).
      BuilderTestSupport.execute("INSERT INTO CUST VALUES (" + i + ", " + age + ", " + (1000 + 10 * age + (i % 3 - 1))
                                 + ", '" + (age > 40 ? "Y" : "N") + "')",
                                 "INSERT INTO PTS VALUES (" + i + ", " + ((i < 40 ? 1 : 100) + (i % 5) * 0.1) + ", "
                                 + ((i < 40 ? 1 : 100) + (i % 7) * 0.1) + ")");
    }
  }

  /**
   * Saves a physical data set, the settings and a build task under the names model_P, model_S and
   * model_B, runs the task and fails unless it ends in success. The names are quoted, so they keep
   * their case.
   */
  private void build(String table, String model, BuildSettings settings) throws Exception
  {
    PhysicalDataSet pds = ((PhysicalDataSetFactory) m_conn.getFactory(PhysicalDataSet.class.getName()))
      .create("\"" + table + "\"", false);
    // ID is declared as the case id, so it is not used as a predictor.
    pds.addAttribute(((PhysicalAttributeFactory) m_conn.getFactory("javax.datamining.data.PhysicalAttribute"))
      .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
    m_conn.saveObject("\"" + model + "_P\"", pds, true);
    m_conn.saveObject("\"" + model + "_S\"", settings, true);
    // The build task refers to the data set and settings by their saved names, so both must be
    // saved first; passing true to saveObject replaces objects left under the same names.
    m_conn.saveObject("\"" + model + "_B\"", ((BuildTaskFactory) m_conn.getFactory("javax.datamining.task.BuildTask"))
      .create("\"" + model + "_P\"", "\"" + model + "_S\"", model), true);
    // The status description serves as the assertion message, so a failed build shows the
    // database's reason.
    ExecutionStatus status = m_conn.execute("\"" + model + "_B\"").waitForCompletion(120);
    assertEquals(status.getDescription(), ExecutionState.success, status.getState());
  }

  /** The context of an apply step whose activity carries the case id over (a supplemental input column). */
  private static BrowserContext applyContext(ActivityType type, String model) throws Exception
  {
    // A table named T in the user's schema, holding only the column ID, marked as input and
    // aliased to itself, stands for the activity's supplemental input. This is what makes the
    // apply copy ID into its output.
    BrowserContext ctx = BuilderTestSupport.activityContext(type, "APPLY_ACT", model);
    Table table = new Table(DM4JConnectionManager.getUser(), "T");
    Column id = new Column("ID");
    id.setAlias("ID");
    id.setIsInput(true);
    // The LinkedHashMap is keyed by column name, the same key the alias uses.
    LinkedHashMap columns = new LinkedHashMap();
    columns.put("ID", id);
    table.setColumns(columns);
    Vector tables = new Vector();
    tables.add(table);
    ((AbstractApplyActivity) ctx.getActivity()).setSupplementalTables(tables);
    return ctx;
  }

  /**
   * The pages of an apply wizard as its automatic run fills them: model, apply data with its
   * attributes, case id, the apply option (when given), the cost matrix (classification), output
   * table and finish; then its builder run.
   */
  private static void apply(WizardState state, WizardStepState model, String table, WizardStepState option,
                            String output) throws Exception
  {
    // construct must run before any step is added. The steps are then added in the order the
    // wizard shows its pages.
    state.construct();
    state.addStep(StepType.MODEL_STEP, model);
    ModelTestDataState data = new ModelTestDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
    data.setSelectedSchemaName(DM4JConnectionManager.getUser());
    data.setSelectedTableName(table);
    state.addStep(StepType.DATA_STEP, data);
    // Attributes are read only after the data step names its schema and table.
    BuilderTestSupport.extractAttributes(data);
    // ID serves as the case id of the apply data; the output rows are later matched on it.
    SequenceAttributeState seq = new SequenceAttributeState(state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
    seq.setSequenceAttribute("ID");
    state.addStep(StepType.SEQ_ID_STEP, seq);
    // Regression and anomaly applies pass null and get no option step.
    if (option != null)
      state.addStep(StepType.APPLY_OPTION_STEP, option);
    // Only classification has a cost matrix page; setting useNoneActivity to true applies no
    // costs.
    if (state instanceof ClassificationModelApplyState)
    {
      ApplyCostMatrixState costs = new ApplyCostMatrixState(state, "TARGET_VALUE_STEP_NAME", StepType.TARGET_VALUE_STEP);
      costs.setUseNoneActivity(true);
      state.addStep(StepType.TARGET_VALUE_STEP, costs);
    }
    AppliedOutputTableState out = new AppliedOutputTableState(state, "APPLIED_OUTPUT_STEP_NAME", StepType.OUTPUT_DATA_STEP);
    out.setOutputTableName(output);
    Vector validations = new Vector();
    // The output name must pass the page's own validation before the step is added; any message
    // fails the test and is shown as its text.
    out.validate(validations);
    assertTrue(validations.toString(), validations.isEmpty());
    state.addStep(StepType.OUTPUT_DATA_STEP, out);
    // The finish page takes its defaults, as an automatic run leaves them.
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
    finish.loadDefault();
    state.addStep(StepType.FINISH_STEP, finish);
    BuilderTestSupport.runBuilder(state);
  }

  /** The rows of the output table by case id: the named columns' values. */
  private static List<Object[]> rows(String table, String... columns) throws Exception
  {
    // Reads every output row ordered by ID and keeps only the named columns, in the order they are
    // given.
    List<Object[]> rows = new ArrayList<>();
    try (java.sql.Connection db = DM4JConnectionManager.getDbConnection(); Statement st = db.createStatement();
         ResultSet rs = st.executeQuery("SELECT * FROM " + table + " ORDER BY \"ID\""))
    {
      while (rs.next())
      {
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++)
          row[i] = rs.getObject(columns[i]);
        rows.add(row);
      }
    }
    // One row per input case. Since IDs run from 0 to 79, the list index of each row equals its
    // ID.
    assertEquals(80, rows.size());
    return rows;
  }

  @Test(timeout = 300000)
  public void classificationApplyRanksTheTargetValues() throws Exception
  {
    // A decision tree on CUST with BUY as its target; ID is the case id, so AGE and INCOME are the
    // predictors.
    ClassificationSettings settings = ((ClassificationSettingsFactory) m_conn
      .getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
    settings.setTargetAttributeName("BUY");
    settings.setAlgorithmSettings(((TreeSettingsFactory) m_conn.getFactory("javax.datamining.algorithm.tree.TreeSettings")).create());
    build("CUST", "CUST_DT", settings);
    BrowserContext ctx = applyContext(ActivityType.DECISION_TREE_APPLY, "CUST_DT");
    // the apply step hands its options to the wizard; the cost matrix page keeps its choice there
    ctx.setStepOptions(new ClassificationApplyStepOptions());
    // The step options are set before the state is built on this context.
    ClassificationModelApplyState state = new ClassificationModelApplyState(ctx, m_conn, false);
    ClassificationModelState model = new ClassificationModelState(state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
    model.setSelectedModelName("CUST_DT");
    ClassificationApplyOutputOptionState option =
      new ClassificationApplyOutputOptionState(state, "APPLY_OPTION_STEP_NAME", StepType.APPLY_OPTION_STEP);
    // Two ranked predictions: BUY has only the values Y and N, so Top_1 is always the value that
    // Top_0 is not.
    option.setTopNPredictions(true);
    option.setNumberOfTopNPredictions(2);
    apply(state, model, "CUST", option, "CUST_A");
    for (Object[] r : rows("CUST_A", "ID", "Top_0_Category", "Top_1_Category"))
    {
      // The age is rebuilt from the ID as in setUp: ID 61 gives 20 + 21 = 41, which buys (Y then
      // N), while ID 20 gives 40, which does not (N then Y).
      boolean buys = 20 + ((Number) r[0]).intValue() % 40 > 40;
      assertEquals(buys ? "Y" : "N", r[1]);
      assertEquals(buys ? "N" : "Y", r[2]);
    }
  }

  /** A GLM of the income on the age, applied to its build data into EARN_A. */
  private void applyRegression() throws Exception
  {
    // EARN drops BUY, so the GLM fits INCOME on AGE alone, ID being the case id.
    BuilderTestSupport.execute("CREATE TABLE EARN AS SELECT ID, AGE, INCOME FROM CUST");
    RegressionSettings settings = ((RegressionSettingsFactory) m_conn
      .getFactory("javax.datamining.supervised.regression.RegressionSettings")).create();
    settings.setAlgorithmSettings(((OraGLMSettingsFactory) m_conn.getFactory("oracle.dmt.jdm.algorithm.glm.OraGLMSettings"))
      .createGLMRegressionSettings());
    settings.setTargetAttributeName("INCOME");
    build("EARN", "EARN_GLM", settings);
    RegressionModelApplyState state = new RegressionModelApplyState(
      applyContext(ActivityType.GLM_REGRESSION_APPLY, "EARN_GLM"), m_conn, false);
    RegressionModelState model = new RegressionModelState(state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
    model.setSelectedModelName("EARN_GLM");
    apply(state, model, "EARN", null, "EARN_A");
  }

  @Test(timeout = 300000)
  public void regressionApplyPredictsTheIncome() throws Exception
  {
    applyRegression();
    // The tolerance of 1.0 covers the setup noise of at most 1; for ID 45 the expected prediction
    // is 1000 + 10 * 25 = 1250, against a stored income of 1249.
    for (Object[] r : rows("EARN_A", "ID", "PREDICTION"))
      assertEquals(1000 + 10 * (20 + ((Number) r[0]).intValue() % 40), ((Number) r[1]).doubleValue(), 1.0);
  }

  @Test(timeout = 300000)
  public void clusteringApplySetsTheGroupsApart() throws Exception
  {
    ClusteringSettings settings = ((ClusteringSettingsFactory) m_conn
      .getFactory("javax.datamining.clustering.ClusteringSettings")).create();
    // At most two clusters, one for each group of points in PTS.
    settings.setMaxNumberOfClusters(2);
    settings.setAlgorithmSettings(((OraKMeansSettingsFactory) (Object) m_conn
      .getFactory("javax.datamining.algorithm.kmeans.KMeansSettings")).create());
    build("PTS", "PTS_KM", settings);
    ClusteringModelApplyState state = new ClusteringModelApplyState(
      applyContext(ActivityType.K_MEANS_CLUSTER_APPLY, "PTS_KM"), m_conn, false);
    ClusteringModelState model = new ClusteringModelState(state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
    model.setSelectedModelName("PTS_KM");
    ClusteringApplyOutputOptionState option =
      new ClusteringApplyOutputOptionState(state, "APPLY_OPTION_STEP_NAME", StepType.APPLY_OPTION_STEP);
    option.setMostProbable(true);
    // Only the most probable cluster is written, in Top_0_Prediction.
    option.setNumberOfTopNPredictions(1);
    apply(state, model, "PTS", option, "PTS_A");
    List<Object[]> rows = rows("PTS_A", "ID", "Top_0_Prediction");
    // Every ID below 40 must share the cluster of ID 0 (row 0), and every other ID the cluster of
    // ID 79 (row 79).
    for (Object[] r : rows)
      assertEquals(rows.get(((Number) r[0]).intValue() < 40 ? 0 : 79)[1], r[1]);
    // The two groups must also land in different clusters.
    assertNotEquals(rows.get(0)[1], rows.get(79)[1]);
  }

  @Test(timeout = 300000)
  public void featureExtractionApplyNamesTheTopFeatures() throws Exception
  {
    OraFeatureExtractionSettings settings = ((OraFeatureExtractionSettingsFactory) m_conn
      .getFactory("oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings")).create();
    // Two features with two top predictions per case; the loop below expects the two ids in each
    // row to add up to 3.
    settings.setNumberOfFeatures(2);
    build("PTS", "PTS_NMF", settings);
    FeatureExtractionModelApplyState state = new FeatureExtractionModelApplyState(
      applyContext(ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY, "PTS_NMF"), m_conn, false);
    FeatureExtractionModelState model = new FeatureExtractionModelState(state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
    model.setSelectedModelName("PTS_NMF");
    FeatureExtractionApplyOutputOptionState option =
      new FeatureExtractionApplyOutputOptionState(state, "APPLY_OPTION_STEP_NAME", StepType.APPLY_OPTION_STEP);
    option.setTopNPredictions(true);
    option.setNumberOfTopNPredictions(2);
    apply(state, model, "PTS", option, "PTS_F");
    // both features of each case, each once
    for (Object[] r : rows("PTS_F", "ID", "Top_0_Prediction", "Top_1_Prediction"))
      assertEquals(3, ((Number) r[1]).intValue() + ((Number) r[2]).intValue());
  }

  /** The loader of a saved apply, run as the reopened wizard runs it (a silent progress bar). */
  private static void load(MiningLoader loader) throws Exception
  {
    // The progress bar drives the loader. After it is done, any exception the loader kept is
    // rethrown, so a failed load fails the test.
    ProgressBar bar = new ProgressBar(null, "", loader, true, true);
    loader.setProgressBar(bar);
    bar.start("", "");
    bar.waitUntilDone();
    if (loader.getException() != null)
      throw loader.getException();
  }

  @Test(timeout = 300000)
  public void clusteringApplyReopensWithItsChosenCluster() throws Exception
  {
    ClusteringSettings settings = ((ClusteringSettingsFactory) m_conn
      .getFactory("javax.datamining.clustering.ClusteringSettings")).create();
    settings.setMaxNumberOfClusters(2);
    settings.setAlgorithmSettings(((OraKMeansSettingsFactory) (Object) m_conn
      .getFactory("javax.datamining.algorithm.kmeans.KMeansSettings")).create());
    build("PTS", "PTS_KM", settings);
    ClusteringModelApplyState state = new ClusteringModelApplyState(
      applyContext(ActivityType.K_MEANS_CLUSTER_APPLY, "PTS_KM"), m_conn, false);
    ClusteringModelState model = new ClusteringModelState(state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
    model.setSelectedModelName("PTS_KM");
    ClusteringApplyOutputOptionState option =
      new ClusteringApplyOutputOptionState(state, "APPLY_OPTION_STEP_NAME", StepType.APPLY_OPTION_STEP);
    // Reads the model's cluster numbers. Setting INCLUDE on row 1 then chooses a single cluster
    // for the apply.
    ClusteringClusterNumberSource clusters = new ClusteringClusterNumberSource(DM4JConnectionManager.getConnection(), "PTS_KM");
    clusters.run();
    clusters.setData(ClusteringClusterNumberSource.INCLUDE, 1, Boolean.TRUE);
    // With specific predictions on, the apply writes only the chosen clusters, not a top-N
    // ranking.
    option.setSpecificPredictions(true);
    option.setClusterNumbers(clusters);
    apply(state, model, "PTS", option, "PTS_A");

    // the saved apply reopened: its loader fills the option step
    ClusteringModelApplyState reopened = new ClusteringModelApplyState(
      applyContext(ActivityType.K_MEANS_CLUSTER_APPLY, "PTS_A"), m_conn, true);
    // The reopened state gets true as its last argument and a context naming the saved output
    // PTS_A; the loader fills that state from the saved apply.
    ClusteringModelApplyLoader loader = new ClusteringModelApplyLoader(reopened, "PTS_A");
    load(loader);
    ClusteringApplyOutputOptionState reopenedOption =
      new ClusteringApplyOutputOptionState(reopened, "APPLY_OPTION_STEP_NAME", StepType.APPLY_OPTION_STEP);
    // The option step is rebuilt from what the loader read, not from the first run's objects.
    loader.buildApplyOption(reopenedOption);
    assertTrue(reopenedOption.isSpecificPredictions());
    // The cluster numbers chosen before saving must come back unchanged after the reload.
    assertEquals(option.getClusterNumbersAsVector(true), reopenedOption.getClusterNumbersAsVector(true));
  }

  @Test(timeout = 300000)
  public void featureExtractionApplyReopensWithItsChosenFeature() throws Exception
  {
    OraFeatureExtractionSettings settings = ((OraFeatureExtractionSettingsFactory) m_conn
      .getFactory("oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings")).create();
    settings.setNumberOfFeatures(2);
    build("PTS", "PTS_NMF", settings);
    FeatureExtractionModelApplyState state = new FeatureExtractionModelApplyState(
      applyContext(ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY, "PTS_NMF"), m_conn, false);
    FeatureExtractionModelState model = new FeatureExtractionModelState(state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
    model.setSelectedModelName("PTS_NMF");
    FeatureExtractionApplyOutputOptionState option =
      new FeatureExtractionApplyOutputOptionState(state, "APPLY_OPTION_STEP_NAME", StepType.APPLY_OPTION_STEP);
    // The same flow as the clustering reopen, with feature ids in place of cluster numbers; only
    // row 1 is included.
    FeatureIdSource features = new FeatureIdSource(DM4JConnectionManager.getConnection(), "PTS_NMF");
    features.run();
    features.setData(FeatureIdSource.INCLUDE, 1, Boolean.TRUE);
    option.setSpecificPredictions(true);
    option.setFeatureIds(features);
    apply(state, model, "PTS", option, "PTS_F");

    // the saved apply reopened: its loader fills the option step
    FeatureExtractionModelApplyState reopened = new FeatureExtractionModelApplyState(
      applyContext(ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION_APPLY, "PTS_F"), m_conn, true);
    FeatureExtractionModelApplyLoader loader = new FeatureExtractionModelApplyLoader(reopened, "PTS_F");
    load(loader);
    FeatureExtractionApplyOutputOptionState reopenedOption =
      new FeatureExtractionApplyOutputOptionState(reopened, "APPLY_OPTION_STEP_NAME", StepType.APPLY_OPTION_STEP);
    loader.buildApplyOption(reopenedOption);
    assertTrue(reopenedOption.isSpecificPredictions());
    assertEquals(option.getFeatureIdsAsVector(true), reopenedOption.getFeatureIdsAsVector(true));
  }

  @Test(timeout = 300000)
  public void anomalyApplyFindsTheOutlier() throws Exception
  {
    // ODD holds the 40 points of the first group plus one far point, ID 99 at (500, -500), so 41
    // cases in all.
    BuilderTestSupport.execute("CREATE TABLE ODD AS SELECT ID, X, Y FROM PTS WHERE ID < 40",
                               "INSERT INTO ODD VALUES (99, 500, -500)");
    ClassificationSettings settings = ((ClassificationSettingsFactory) m_conn
      .getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
    OraSVMClassificationSettings svm = ((OraSVMClassificationSettingsFactory) m_conn
      .getFactory("javax.datamining.algorithm.svm.classification.SVMClassificationSettings")).create();
    // The classification settings get no target, and the SVM has an outlier rate of 0.02; across
    // 41 cases that comes to about one case.
    svm.setOutlierRate(0.02);
    settings.setAlgorithmSettings(svm);
    build("ODD", "ODD_AD", settings);
    AnomalyDetectionModelApplyState state = new AnomalyDetectionModelApplyState(
      applyContext(ActivityType.SVM_SINGLE_CLASS_APPLY, "ODD_AD"), m_conn, false);
    AnomalyDetectionModelState model = new AnomalyDetectionModelState(state, "MODEL_STEP_NAME", StepType.MODEL_STEP);
    model.setSelectedModelName("ODD_AD");
    apply(state, model, "ODD", null, "ODD_A");
    try (java.sql.Connection db = DM4JConnectionManager.getDbConnection(); Statement st = db.createStatement();
         ResultSet rs = st.executeQuery("SELECT COUNT(*), SUM(CASE WHEN ID = 99 THEN 1 ELSE 0 END) FROM ODD_A"
                                        + " WHERE \"TOP_CATEGORY\" = 0"))
    {
      assertTrue(rs.next());
      // The rows with TOP_CATEGORY 0 are taken as flagged: at most two may be flagged, and ID 99
      // must be one of them.
      assertTrue(rs.getInt(1) <= 2);
      assertEquals(1, rs.getInt(2));
    }
  }

  @Test(timeout = 300000)
  public void applyResultIsFoundForItsViewer() throws Exception
  {
    applyRegression();
    // as the navigator's leaf for the result restores it and the apply output table reads it
    OraMiningApplyResult result = (OraMiningApplyResult) OraMiningApplyResult.restore(m_conn, "EARN_A");
    // The restored result names the model it was applied with and the table it wrote.
    assertEquals("EARN_GLM", result.getMiningModel());
    // The output table name may come back in quotes, so they are trimmed before the comparison.
    assertEquals("EARN_A", DM4JStringUtils.trimDoubleQuotes(result.getApplyOutputTableName()));
    // The schema and table name from the result must point at a table holding all 80 applied
    // cases.
    try (java.sql.Connection db = DM4JConnectionManager.getDbConnection(); Statement st = db.createStatement();
         ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + result.getSchemaName() + "." + result.getApplyOutputTableName()))
    {
      assertTrue(rs.next());
      assertEquals(80, rs.getInt(1));
    }
  }
}
