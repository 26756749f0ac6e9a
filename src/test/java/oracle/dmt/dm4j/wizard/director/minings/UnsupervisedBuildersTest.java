/*
 * Builds clustering, feature extraction and anomaly detection models through the wizard state
 * objects, then checks each stored model against a table whose data fixes the expected outcome.
 * Each test fills a table and makes a build state from a context that carries fresh step options.
 * It then configures an algorithm step and passes both to build, which adds the data, algorithm,
 * sequence, data usage, name and finish steps in that order and runs the builder. Results are read
 * back through the connection from setUp, through SQL on the model, through a viewer panel or
 * through a loader that reopens the saved model.
 */
package oracle.dmt.dm4j.wizard.director.minings;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.clustering.Cluster;
import javax.datamining.clustering.ClusteringModel;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.AbstractStepOptions;
import oracle.dmt.dm4j.activity.steps.AnomalyDetectionBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.KMeansBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.NMFBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.state.minings.AnomalyDetectionModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.ClusteringModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.FeatureExtractionModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AnomalyDetectionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataUsageState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FeatureExtractionAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.miningsteps.KMeansAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelNameState;
import oracle.dmt.dm4j.wizard.state.miningsteps.NMFAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.OneClassSVMAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

import org.junit.Before;
import org.junit.Test;

/**
 * Clustering, feature extraction and anomaly detection models built through the wizards'
 * builders (ClusteringModelBuildBuilder, FeatureExtractionModelBuildBuilder,
 * AnomalyDetectionModelBuildBuilder), each on a table whose structure fixes the result.
 */
public class UnsupervisedBuildersTest
{
  /**
   * JDM connection replaced before every test; every build state gets it, and the built models are
   * read back through it by name.
   */
  private Connection m_conn;

  @Before
  public void setUp() throws Exception
  {
    // A fresh login per test, so each test builds on its own connection rather than on state left
    // by an earlier test.
    m_conn = BuilderTestSupport.login("UNSB");
  }

  /** The context a build step hands to its wizard: the activity and the step's options. */
  private BrowserContext context(ActivityType type, AbstractStepOptions options) throws Exception
  {
    // The activity context comes from the shared helper under the activity name "UNS_ACT".
    BrowserContext ctx = BuilderTestSupport.activityContext(type, "UNS_ACT", null);
    // The options are initialised for this activity type before they are attached. Because the
    // context keeps this same options object, settings a test changes after context() returns
    // still reach the build, as the NMF tests rely on.
    options.init(type);
    ctx.setStepOptions(options);
    return ctx;
  }

  /** Data, case id, data usage pages on the table, the given algorithm page, name and finish. */
  private void build(WizardState state, String table, WizardStepState algorithm, String modelName) throws Exception
  {
    // The state is constructed before any step is added; each step below is then registered under
    // its own step type.
    state.construct();
    ModelDataState data = new ModelDataState(state, "DATA_STEP_NAME", StepType.DATA_STEP);
    // The tables are created by the logged-in user, so that user's schema is where the data step
    // must look.
    data.setSelectedSchemaName(DM4JConnectionManager.getUser());
    data.setSelectedTableName(table);
    state.addStep(StepType.DATA_STEP, data);
    // Runs after the schema and table are chosen, since the attributes are read from that table.
    BuilderTestSupport.extractAttributes(data);
    state.addStep(StepType.ALGORITHM_STEP, algorithm);
    SequenceAttributeState seq = new SequenceAttributeState(state, "SEQUENCEID_STEP_NAME", StepType.SEQ_ID_STEP);
    // Every test table has "ID" as its first column, and this is the column named here.
    seq.setSequenceAttribute("ID");
    state.addStep(StepType.SEQ_ID_STEP, seq);
    DataUsageState usage = new DataUsageState(state, "DATA_USAGE_STEP_NAME", StepType.DATA_USAGE_STEP);
    // Messages go into a throwaway Vector and are never inspected, so this call does not assert
    // that validation passed.
    usage.validate(new Vector());
    state.addStep(StepType.DATA_USAGE_STEP, usage);
    ModelNameState name = new ModelNameState(state, "NAME_STEP_NAME", StepType.NAME_STEP);
    // The tests retrieve and query the model under this same name.
    name.setModelName(modelName);
    state.addStep(StepType.NAME_STEP, name);
    FinishState finish = new FinishState(state, "FINISH_STEP_NAME", StepType.FINISH_STEP);
    finish.loadDefault();
    state.addStep(StepType.FINISH_STEP, finish);
    // The tests read the model straight after this returns, so the builder has finished by then.
    BuilderTestSupport.runBuilder(state);
  }

  /**
   * Five minutes per test, given in milliseconds.
   */
  @Test(timeout = 300000)
  public void kMeansFindsTheTwoSeparatedGroups() throws Exception
  {
    BuilderTestSupport.execute("CREATE TABLE PTS (ID NUMBER, X NUMBER, Y NUMBER)");
    for (int i = 0; i < 50; i++)
    {
      // Rows 0 to 29 sit near the origin and rows 30 to 49 sit near 100, which gives a group of 30
      // and a group of 20.
      int base = i < 30 ? 0 : 100;
      // For example, i = 7 inserts (7, 2, 1) and i = 31 inserts (31, 101, 101). X stays within
      // base..base+4 and Y within base..base+2, so the groups never overlap.
      BuilderTestSupport.execute("INSERT INTO PTS VALUES (" + i + ", " + (base + i % 5) + ", " + (base + i % 3) + ")");
    }
    KMeansBuildStepOptions options = new KMeansBuildStepOptions();
    ClusteringModelBuildState state =
      new ClusteringModelBuildState(context(ActivityType.K_MEANS_CLUSTER, options), m_conn, false);
    ClusteringAlgorithmState algo = new ClusteringAlgorithmState(state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
    algo.setKMeans(new KMeansAlgorithmState(algo));
    algo.setKMeansSelected(true);
    // Two clusters are requested, matching the two groups in the table.
    algo.setKMeansNumberOfClusters(2);
    build(state, "PTS", algo, "PTS_KM");

    ClusteringModel model = (ClusteringModel) m_conn.retrieveObject("PTS_KM", NamedObject.model);
    List<Long> sizes = new ArrayList<Long>();
    // Only leaf clusters are counted, so each case is counted once.
    for (Object c : model.getLeafClusters())
      sizes.add(((Cluster) c).getCaseCount());
    // Sorting makes the check independent of the order the clusters come back in; ascending order
    // gives "[20, 30]".
    Collections.sort(sizes);
    assertEquals("[20, 30]", sizes.toString());
  }

  @Test(timeout = 300000)
  public void nmfFeaturesFollowTheTwoColumnPairs() throws Exception
  {
    BuilderTestSupport.execute("CREATE TABLE MIX (ID NUMBER, A NUMBER, B NUMBER, C NUMBER, D NUMBER)");
    for (int i = 0; i < 40; i++)
    {
      // v runs 1..7 and is never 0, so each row has nonzero weight on exactly one column pair.
      int v = 1 + i % 7;
      // Even rows fill A and B and odd rows fill C and D. For example, i = 3 gives v = 4 and the
      // row (3, 0, 0, 4, 4).
      BuilderTestSupport.execute(i % 2 == 0 ? "INSERT INTO MIX VALUES (" + i + ", " + v + ", " + v + ", 0, 0)"
                                            : "INSERT INTO MIX VALUES (" + i + ", 0, 0, " + v + ", " + v + ")");
    }
    NMFBuildStepOptions options = new NMFBuildStepOptions();
    FeatureExtractionModelBuildState state =
      new FeatureExtractionModelBuildState(context(ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION, options), m_conn, false);
    FeatureExtractionAlgorithmState algo =
      new FeatureExtractionAlgorithmState(state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
    algo.setNMFAlgorithm(new NMFAlgorithmState(algo));
    algo.setNMFSelected(true);
    // Both the flag and the count are set on the options object that the context already holds.
    options.setNumberofFeaturesSelected(true);
    options.setNumOfFeatures(2);
    build(state, "MIX", algo, "MIX_NMF");

    // the features the viewer lists, each with its weight on one column pair only
    assertEquals(2, ((Number) BuilderTestSupport.queryValue(
      "select count(distinct feature_id) from \"DM$PZMIX_NMF\"")).intValue());
    // A TreeSet sorts the joined names, so it does not matter which feature id carries which pair.
    java.util.Set<String> heavy = new java.util.TreeSet<String>();
    // For each feature, the attributes whose coefficient exceeds 20% of that feature's largest
    // coefficient are joined in name order, for example "A,B".
    for (int f = 1; f <= 2; f++)
      heavy.add(String.valueOf(BuilderTestSupport.queryValue(
        "select listagg(d.attr, ',') within group (order by d.attr) from \"DM$PZMIX_NMF\" z, \"DM$PDMIX_NMF\" d"
        + " where z.encoding = d.aid and z.feature_id = " + f + " and z.coefficient > 0.2 * "
        + "(select max(coefficient) from \"DM$PZMIX_NMF\" where feature_id = " + f + ")")));
    // The sorted set {"A,B", "C,D"} prints as "[A,B, C,D]".
    assertEquals("[A,B, C,D]", heavy.toString());
  }

  /** The viewer's Build Settings tab of an NMF model built with no seed chosen shows the seed the build used. */
  @Test(timeout = 300000)
  public void nmfSettingsTabShowsTheSeedTheBuildUsed() throws Exception
  {
    BuilderTestSupport.execute("CREATE TABLE DUO (ID NUMBER, A NUMBER, B NUMBER)");
    for (int i = 0; i < 20; i++)
      BuilderTestSupport.execute("INSERT INTO DUO VALUES (" + i + ", " + i % 4 + ", " + i % 3 + ")");
    NMFBuildStepOptions options = new NMFBuildStepOptions();
    FeatureExtractionModelBuildState state =
      new FeatureExtractionModelBuildState(context(ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION, options), m_conn, false);
    FeatureExtractionAlgorithmState algo =
      new FeatureExtractionAlgorithmState(state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
    algo.setNMFAlgorithm(new NMFAlgorithmState(algo));
    algo.setNMFSelected(true);
    // No seed is set on the options before the build.
    build(state, "DUO", algo, "DUO_NMF");

    java.awt.Container panel = new oracle.dmt.dm4j.browser.viewer.featureExtraction.FeatureExtractionSettingsPanel(
      (oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel) m_conn.retrieveObject("DUO_NMF", NamedObject.model));
    String seed = null;
    // The loop stops one short of the end so that i + 1 is always a valid index. The value label
    // is taken to be the component right after the seed caption.
    for (int i = 0; i < panel.getComponentCount() - 1; i++)
      if (panel.getComponent(i) instanceof javax.swing.JLabel && oracle.dmt.dm4j.DM4JResourceUtilities
          .getUIString("FEATU_RANDOM_SEED").equals(((javax.swing.JLabel) panel.getComponent(i)).getText()))
        seed = ((javax.swing.JLabel) panel.getComponent(i + 1)).getText();
    // The seed label reads "1" even though no seed was chosen before the build.
    assertEquals("1", seed);
  }

  /** An NMF model's saved settings read back by its loader into the options of the wizard opened on it. */
  @Test(timeout = 300000)
  public void nmfLoaderReadsBackTheSettingsOfASavedModel() throws Exception
  {
    BuilderTestSupport.execute("CREATE TABLE TRIO (ID NUMBER, A NUMBER, B NUMBER, C NUMBER)");
    for (int i = 0; i < 20; i++)
      BuilderTestSupport.execute("INSERT INTO TRIO VALUES (" + i + ", " + i % 4 + ", " + i % 3 + ", " + i % 5 + ")");
    NMFBuildStepOptions options = new NMFBuildStepOptions();
    FeatureExtractionModelBuildState state =
      new FeatureExtractionModelBuildState(context(ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION, options), m_conn, false);
    FeatureExtractionAlgorithmState algo =
      new FeatureExtractionAlgorithmState(state, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP);
    algo.setNMFAlgorithm(new NMFAlgorithmState(algo));
    algo.setNMFSelected(true);
    // These three values differ from fresh options, so the asserts below can only pass if the
    // loader read them from the saved model.
    options.setNumOfFeatures(3);
    options.setMaxNumberOfIterations(40);
    options.setMinConvergenceTolerance(0.01);
    build(state, "TRIO", algo, "TRIO_NMF");

    // Fresh options that the reopened state's context holds; the loader is expected to fill them.
    NMFBuildStepOptions reopened = new NMFBuildStepOptions();
    FeatureExtractionModelBuildState reopenedState =
      new FeatureExtractionModelBuildState(context(ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION, reopened), m_conn, false);
    FeatureExtractionModelBuildLoader loader = new FeatureExtractionModelBuildLoader(reopenedState, "TRIO_NMF");
    ProgressBar bar = new ProgressBar(null, "", loader, true, true);
    loader.setProgressBar(bar);
    // The progress bar drives the loader, and waitUntilDone blocks until loading ends. Only after
    // that does buildAlgorithmSetting read the loaded model.
    bar.start("", "");
    bar.waitUntilDone();
    // This call writes the loaded settings into the reopened options, which is where the asserts
    // read them.
    loader.buildAlgorithmSetting(
      new FeatureExtractionAlgorithmState(reopenedState, "ALGORITHM_STEP_NAME", StepType.ALGORITHM_STEP));
    assertEquals(Integer.valueOf(3), reopened.getNumOfFeatures());
    assertEquals(Integer.valueOf(40), reopened.getMaxNumberOfIterations());
    // The tolerance is compared as a double with a margin of 1e-12.
    assertEquals(0.01, reopened.getMinConvergenceTolerance().doubleValue(), 1e-12);
  }

  @Test(timeout = 300000)
  public void oneClassSvmTellsTheFarPointAnomalous() throws Exception
  {
    BuilderTestSupport.execute("CREATE TABLE OBS (ID NUMBER, X NUMBER, Y NUMBER)");
    for (int i = 0; i < 60; i++)
      BuilderTestSupport.execute("INSERT INTO OBS VALUES (" + i + ", " + (10 + i % 5) + ", " + (20 + i % 4) + ")");
    AnomalyDetectionBuildStepOptions options = new AnomalyDetectionBuildStepOptions();
    AnomalyDetectionModelBuildState state =
      new AnomalyDetectionModelBuildState(context(ActivityType.SVM_SINGLE_CLASS, options), m_conn, false);
    AnomalyDetectionAlgorithmState algo = new AnomalyDetectionAlgorithmState(state, "DATA_STEP_NAME", StepType.ALGORITHM_STEP);
    // The one-class SVM settings are taken from the default options, passing null in one position.
    algo.setSupportVectorMachineAlgorithm(new OneClassSVMAlgorithmState(algo, options.getKernelFunction(),
      options.getTolerance(), options.getStd(), null, options.getKernelCacheSize(), options.getOutliner(),
      options.isLearningEnabled()));
    build(state, "OBS", algo, "OBS_SV");

    // a case like the build cases is typical (1), one far from all of them is not (0)
    assertEquals("1", String.valueOf(BuilderTestSupport.queryValue(
      "SELECT PREDICTION(OBS_SV USING 12 AS X, 21 AS Y) FROM DUAL")));
    // (500, -300) lies hundreds of units outside the training box in both coordinates.
    assertEquals("0", String.valueOf(BuilderTestSupport.queryValue(
      "SELECT PREDICTION(OBS_SV USING 500 AS X, -300 AS Y) FROM DUAL")));
  }
}
