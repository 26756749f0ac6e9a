package oracle.dmt.dm4j.activity.unsupervised;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningObject;
import javax.datamining.clustering.Cluster;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.BuildStep;
import oracle.dmt.dm4j.activity.task.ActivityTask;
import oracle.dmt.dm4j.activity.task.ActivityTestSupport;
import oracle.dmt.dm4j.activity.wizard.state.ARDataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.ARMappingCaseIDState;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.DataUsageState;
import oracle.dmt.dm4j.activity.wizard.state.FinishState;
import oracle.dmt.dm4j.activity.wizard.state.ModelState;
import oracle.dmt.dm4j.activity.wizard.state.NameState;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;
import oracle.dmt.dm4j.browser.viewer.association.ODMrOraAssociationModel;
import oracle.dmt.dm4j.browser.viewer.association.ODMrOraAssociationRule;
import oracle.dmt.dm4j.browser.viewer.clustering.ODMrCluster;
import oracle.dmt.dm4j.browser.viewer.clustering.ODMrOraClusteringModel;
import oracle.dmt.dm4j.browser.viewer.featureExtraction.NMFFeaturesTableModel;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionModel;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dmt.jdm.transform.binning.OraBinningTransformFactory;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The build activities of the unsupervised functions (and attribute importance), created through the
 * build activity wizard's state as its pages fill it and run by ActivityTask, then their models read
 * as the model viewers read them. Needs a display (xvfb-run).
 */
public class UnsupervisedActivityTest
{
  @BeforeClass
  public static void login() throws Exception
  {
    ActivityTestSupport.login("UNSUPACT");
    // two groups of points far apart: 30 near (1, 2), 20 near (100, 100)
    List<String> sql = new ArrayList<String>();
    sql.add("CREATE TABLE PTS (ID NUMBER, X NUMBER, Y NUMBER)");
    // Rows 0 to 29 get X in 1 to 1.52 and Y in 2 to 2.22. Rows 30 to 49 get X in 100 to 100.52 and
    // Y in 100 to 100.22. So the groups hold 30 and 20 cases.
    for (int i = 0; i < 50; i++)
      sql.add("INSERT INTO PTS VALUES (" + i + ", " + ((i < 30 ? 1 : 100) + i % 5 * 0.13) + ", "
              + ((i < 30 ? 2 : 100) + i % 3 * 0.11) + ")");
    // baskets: bread and butter always together, milk and eggs now and then
    sql.add("CREATE TABLE BASKETS (CUST NUMBER, ITEM VARCHAR2(20))");
    // All 20 customers buy bread and butter. Milk goes to the 10 even ones, eggs to the 7
    // multiples of 3 (0 to 18).
    for (int c = 0; c < 20; c++)
    {
      sql.add("INSERT INTO BASKETS VALUES (" + c + ", 'BREAD')");
      sql.add("INSERT INTO BASKETS VALUES (" + c + ", 'BUTTER')");
      if (c % 2 == 0)
        sql.add("INSERT INTO BASKETS VALUES (" + c + ", 'MILK')");
      if (c % 3 == 0)
        sql.add("INSERT INTO BASKETS VALUES (" + c + ", 'EGGS')");
    }
    // customers: SIGNAL follows the target BUY, NOISE does not
    sql.add("CREATE TABLE CUSTS (ID NUMBER, SIGNAL VARCHAR2(4), NOISE VARCHAR2(1), BUY VARCHAR2(1))");
    // SIGNAL is LOW exactly when BUY is N. NOISE cycles A, B, C with period 3 against BUY's period
    // 2, so it spreads over both classes.
    for (int i = 0; i < 100; i++)
      sql.add("INSERT INTO CUSTS VALUES (" + i + ", '" + (i % 2 == 0 ? "LOW" : "HIGH") + "', '"
              + "ABC".charAt(i % 3) + "', '" + (i % 2 == 0 ? "N" : "Y") + "')");
    // new points to score: one in each group and one far from both
    sql.add("CREATE TABLE PTS_NEW (ID NUMBER, X NUMBER, Y NUMBER)");
    sql.add("INSERT INTO PTS_NEW VALUES (1, 1.2, 2.1)");
    sql.add("INSERT INTO PTS_NEW VALUES (2, 100.3, 100.1)");
    // Point 3 is far from both groups; the clustering test checks only points 1 and 2 against a
    // group.
    sql.add("INSERT INTO PTS_NEW VALUES (3, 400.5, -300.5)");
    ActivityTestSupport.execute(sql.toArray(new String[0]));
  }

  @AfterClass
  public static void logout()
  {
    ActivityTestSupport.logout();
  }

  /** Creates the build activity as the wizard does, waits for its run and returns it as stored. */
  private static AbstractActivity build(String name, ActivityType type, String table, String target)
    throws Exception
  {
    // The case id column is ID for every table built through here. The association activity takes
    // its own path because BASKETS has no ID.
    ActivityTestSupport.createBuildActivity(name, type, table, "ID", target, null);
    return finished(name);
  }

  private static AbstractActivity finished(String name) throws Exception
  {
    ActivityTask task = ActivityTestSupport.waitForTask(name, 300000);
    // The message names the last step run, so a failure shows which step stopped the run.
    assertTrue(name + " failed at step " + task.getLastStepRun(), task.getIsSuccessful());
    return ActivityTestSupport.restore(name);
  }

  /**
   * The model of the activity's build step as the navigator loads it for its viewer, on a connection
   * that stays open while the viewer reads it (closed by the caller).
   */
  private static MiningObject model(AbstractActivity activity, Connection con) throws Exception
  {
    BuildStep build = activity.findBuildStep();
    // Loaded through LeafNodeData, the navigator's path, so the test reads what the viewer reads.
    MiningObject model = new LeafNodeData(build.getOutputMiningName(), build.getOutputMiningType()).loadOdmObject(con);
    assertNotNull(build.getOutputMiningName(), model);
    return model;
  }

  @Test(timeout = 600000)
  public void clusteringActivitiesSplitTheTwoGroups() throws Exception
  {
    for (ActivityType type : new ActivityType[] { ActivityType.K_MEANS_CLUSTER, ActivityType.O_CLUSTER })
    {
      // Names CLUSTER_KM and CLUSTER_OC keep the two runs apart.
      AbstractActivity activity = build("CLUSTER_" + (type == ActivityType.O_CLUSTER ? "OC" : "KM"), type, "PTS", null);
      Connection con = DM4JConnectionManager.getConnection();
      try
      {
        ODMrOraClusteringModel model = (ODMrOraClusteringModel) model(activity, con);
        ODMrCluster root = null;
        // The root is the one cluster without a parent, and it holds all 50 cases.
        for (Object c : model.getClusters())
          if (((ODMrCluster) c).getJDmCluster().getParent() == null)
            root = (ODMrCluster) c;
        assertEquals(50, root.getCaseCount());
        // the first split parts the two groups
        Cluster[] children = root.getJDmCluster().getChildren();
        assertEquals(2, children.length);
        long[] sizes = { children[0].getCaseCount(), children[1].getCaseCount() };
        // Sorted so the check does not depend on the order of the children.
        Arrays.sort(sizes);
        assertEquals(type.toString(), "[20, 30]", Arrays.toString(sizes));
        // O-Cluster cuts only where the density has a valley: the two groups are its leaves
        if (type == ActivityType.O_CLUSTER)
          assertEquals(2, model.getLeafClusters().size());
        // the viewer's centroid of each side lies on its group's side, on the scale of the data (the
        // middle of a bin for O-Cluster)
        transformAsTheClustersPanel(model, con);
        for (Cluster child : children)
        {
          Map<?, ?> centroid = model.getODMrCluster(child.getClusterId()).getCentroids();
          double x = Double.NaN;
          for (Map.Entry<?, ?> e : centroid.entrySet())
            if (e.getKey().toString().equals("X"))
              x = Double.parseDouble(e.getValue().toString());
          // 50 lies between the groups' X ranges (up to 1.52 and from 100), so it tells the sides
          // apart.
          assertTrue(type + " centroid " + centroid, child.getCaseCount() == 30 ? x < 50 : x > 50);
        }
        // the apply activity puts each new point of a group in a leaf cluster under that group's side
        String output = apply("APPLY_" + activity.getName(), activity, "PTS_NEW");
        // Only points 1 and 2. Point 3 belongs to neither group.
        for (int id = 1; id <= 2; id++)
        {
          Cluster side = model.getCluster(((Number) ActivityTestSupport.queryValue(
            "SELECT TOP_0_PREDICTION FROM " + output + " WHERE DMR$CASE_ID = " + id)).intValue());
          assertTrue(side.isLeaf());
          // Climbs from the leaf to the root's child. Its case count then names the side: 30 for
          // point 1 at (1.2, 2.1), 20 for point 2.
          while (side.getParent() != root.getJDmCluster())
            side = side.getParent();
          assertEquals(type + " point " + id, id == 1 ? 30 : 20, side.getCaseCount());
        }
      }
      finally
      {
        con.close();
      }
    }
  }

  /**
   * As ClusteringClustersPanel opens a model built on transformed data: the normalization (k-means) or
   * binning tables the build recorded become the model's build transformation, so that the viewer
   * shows centroids on the data's own scale.
   */
  private static void transformAsTheClustersPanel(ODMrOraClusteringModel model, Connection con)
    throws Exception
  {
    java.sql.Connection db = DM4JConnectionManager.getDbConnection();
    Map<?, ?> tables;
    try
    {
      // The XNORM, XBINC and XBINN entries read below come from this map.
      tables = DMEMetadata.getInstance().getTransparencyTables(db, null, model.getName());
    }
    finally
    {
      db.close();
    }
    // A null map means the build recorded no transformation tables to show centroids on the data's
    // scale.
    assertNotNull(model.getName() + " has no transformation tables", tables);
    // k-means gets the normalization table. Any other algorithm here, that is O-Cluster, gets the
    // two binning tables.
    if (model.getMiningAlgorithm().equals(MiningAlgorithm.kMeans))
      model.setBuildTransformation(((OraNormalizeTransformFactory) con.getFactory(
        "oracle.dmt.jdm.transform.normalize.OraNormalizeTransform")).create(null, null, false, (String) tables.get("XNORM")));
    else
      model.setBuildTransformation(((OraBinningTransformFactory) con.getFactory(
        "oracle.dmt.jdm.transform.binning.OraBinningTransform")).create(null, null, false, (String) tables.get("XBINC"),
                                                                         (String) tables.get("XBINN")));
  }

  /**
   * The association rules activity takes its own wizard path: the transaction data page (table and
   * item id) and the case id page, whose postValidate builds the 2D case source.
   */
  @Test(timeout = 600000)
  public void associationActivityFindsItemsBoughtTogether() throws Exception
  {
    // BASKETS is the browser context, so the transaction data page takes its table from there.
    LeafNodeData node = new LeafNodeData("BASKETS", "TABLE");
    node.setSchemaName(DM4JConnectionManager.getUser());
    Connection con = DM4JConnectionManager.getConnection();
    try
    {
      // The steps are added in page order, with the transaction pages next to the ordinary data
      // page, as the wizard lays them out for any type.
      BuildActivityWizardState state = new BuildActivityWizardState(new BrowserContext(node, LaunchPoint.MENU), con);
      ModelState model = new ModelState(state, "MODEL_STEP_NAME", ActivityStepType.MODEL_STEP);
      state.addStep(ActivityStepType.MODEL_STEP, model);
      state.addStep(ActivityStepType.DATA_STEP, new DataSourceState(state, "DATA_STEP_NAME", ActivityStepType.DATA_STEP));
      ARDataSourceState txn = new ARDataSourceState(state, "TXN_DATA_STEP_NAME", ActivityStepType.TXN_DATA_STEP);
      state.addStep(ActivityStepType.TXN_DATA_STEP, txn);
      ARMappingCaseIDState mapping = new ARMappingCaseIDState(state, "TXN_MAPPING_STEP_NAME", ActivityStepType.TXN_MAPPING_STEP);
      state.addStep(ActivityStepType.TXN_MAPPING_STEP, mapping);
      state.addStep(ActivityStepType.DATA_USAGE_STEP,
                    new DataUsageState(state, "DATA_USAGE_STEP_NAME", ActivityStepType.DATA_USAGE_STEP));
      NameState names = new NameState(state, "NAME_STEP_NAME", ActivityStepType.NAME_STEP);
      state.addStep(ActivityStepType.NAME_STEP, names);
      FinishState finish = new FinishState(state, "FINISH_STEP_NAME", ActivityStepType.FINISH_STEP);
      state.addStep(ActivityStepType.FINISH_STEP, finish);

      model.load();
      // The type must be set before the model page validates, because it picks the association
      // path for the later pages.
      model.setActivityType(ActivityType.ASSOCIATION_RULES);
      validate(state, ActivityStepType.MODEL_STEP);
      // transaction data page: the table from the context, its columns, the item id
      txn.load();
      // The columns must be loaded before getColumnByName can find ITEM and CUST.
      txn.loadColumnsDataSource(null);
      txn.setItemID(txn.getTableColumnsDataSource().getTable().getColumnByName("ITEM"));
      validate(state, ActivityStepType.TXN_DATA_STEP);
      // case id page: the data page's item id, the customer ticked as case id
      mapping.load();
      // The case id page needs the item id chosen on the data page.
      mapping.setItemID(txn.getItemID());
      Vector caseIds = new Vector();
      caseIds.add(txn.getTableColumnsDataSource().getTable().getColumnByName("CUST"));
      mapping.setCaseIDList(caseIds);
      validate(state, ActivityStepType.TXN_MAPPING_STEP);
      // Runs only after the page has validated without errors, as on Next.
      mapping.postValidate(new Vector());
      names.load();
      names.setActivityName("AR_BASKETS");
      validate(state, ActivityStepType.NAME_STEP);
      finish.load();
      // Run now, so finishing starts the task that finished() waits on.
      finish.setRunNow(true);
      validate(state, ActivityStepType.FINISH_STEP);
      state.finish(new Vector());
    }
    finally
    {
      con.close();
    }

    // the rules the viewer lists: bread always comes with butter
    AbstractActivity activity = finished("AR_BASKETS");
    con = DM4JConnectionManager.getConnection();
    boolean found = false;
    try
    {
      for (Object o : ((ODMrOraAssociationModel) model(activity, con)).getRules())
      {
        ODMrOraAssociationRule rule = (ODMrOraAssociationRule) o;
        String antecedent = Arrays.toString(rule.getAntecedent().getItems());
        String consequent = Arrays.toString(rule.getConsequent().getItems());
        // The antecedent must be BREAD alone (no comma in the item list) and the consequent must
        // include BUTTER.
        if (antecedent.contains("BREAD") && !antecedent.contains(",") && consequent.contains("BUTTER"))
        {
          found = true;
          // All 20 baskets hold both items, so confidence and support are 20 of 20, shown as
          // percentages.
          assertEquals(100.0, rule.getConfidence(), 1e-9);
          assertEquals(100.0, rule.getSupport(), 1e-9);
        }
      }
    }
    finally
    {
      con.close();
    }
    assertTrue("no rule BREAD => BUTTER", found);
  }

  /**
   * Fails with the page and its messages, so a stuck page is named instead of surfacing later as a
   * failed run.
   */
  private static void validate(WizardState state, StepType step) throws Exception
  {
    Vector errors = state.validateStep(step);
    if (ValidationUtil.validationsContainsErrors(errors))
      throw new IllegalStateException(step + ": " + errors);
  }

  @Test(timeout = 600000)
  public void attributeImportanceActivityRanksTheTargetsProxyFirst() throws Exception
  {
    AbstractActivity activity = build("AI_CUSTS", ActivityType.ATTRIBUTE_IMPORTANCE, "CUSTS", "BUY");
    // the table the attribute importance viewer ranks from
    assertEquals("SIGNAL", ActivityTestSupport.queryValue(
      "SELECT ATTRIBUTE_NAME FROM \"DM$P9" + activity.findBuildStep().getOutputMiningName()
      + "\" ORDER BY ATTRIBUTE_RANK"));
  }

  @Test(timeout = 600000)
  public void featureExtractionActivityGivesEachFeatureItsCoefficients() throws Exception
  {
    AbstractActivity activity = build("NMF_PTS", ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION, "PTS", null);
    Connection con = DM4JConnectionManager.getConnection();
    try
    {
      OraFeatureExtractionModel model = (OraFeatureExtractionModel) model(activity, con);
      // the features the viewer's combo box lists, and the first one's coefficients in its table
      assertEquals(new BigDecimal(1), ActivityTestSupport.queryValue(
        "select distinct feature_id from \"DM$PZ" + model.getName() + "\" order by feature_id"));
      NMFFeaturesTableModel coefficients = new NMFFeaturesTableModel();
      coefficients.load(model, 1, null);
      List<String> attributes = new ArrayList<String>();
      for (int row = 0; row < coefficients.getRowCount(); row++)
      {
        attributes.add((String) coefficients.getData(0, row));
        // NMF coefficients are never negative.
        assertTrue(((BigDecimal) coefficients.getData(2, row)).signum() >= 0);
      }
      // the inputs (not the case id), each numerical, so one row each
      Collections.sort(attributes);
      // Two inputs, X and Y, each numerical, so one row apiece. ID is the case id and is not an
      // input.
      assertEquals("[X, Y]", attributes.toString());
      // the apply activity gives each new point its most probable feature
      String output = apply("NMF_PTS_APPLY", activity, "PTS_NEW");
      // All 3 new points, including the far one, get a feature that exists in the model.
      assertEquals(new BigDecimal(3), ActivityTestSupport.queryValue(
        "SELECT COUNT(*) FROM " + output + " WHERE TOP_0_PREDICTION IN (SELECT FEATURE_ID FROM \"DM$PZ"
        + model.getName() + "\")"));
    }
    finally
    {
      con.close();
    }
  }

  /**
   * Creates an apply activity of the named build activity as the apply wizard's pages fill it (see
   * ActivityTestSupport.createApplyActivity) and waits for its run.
   *
   * @return the apply step's output table
   */
  private static String apply(String name, AbstractActivity build, String applyTable) throws Exception
  {
    ActivityTestSupport.createApplyActivity(name, build.getName(), applyTable);
    // The apply step is found by class name; its output table is the result.
    return ((ApplyStep) finished(name).findStep(ApplyStep.class.getName())).getOutputMiningName();
  }

  @Test(timeout = 600000)
  public void anomalyDetectionActivityFlagsTheOutlier() throws Exception
  {
    AbstractActivity build = build("AD_PTS", ActivityType.SVM_SINGLE_CLASS, "PTS", null);
    String output = apply("AD_PTS_APPLY", build, "PTS_NEW");
    // one-class prediction: 1 for a typical case, 0 for an anomaly
    assertEquals("1,1,0", ActivityTestSupport.queryValue(
      "SELECT LISTAGG(TOP_CATEGORY, ',') WITHIN GROUP (ORDER BY DMR$CASE_ID) FROM " + output));
    // the apply result as the navigator loads it for its viewer
    Connection con = DM4JConnectionManager.getConnection();
    try
    {
      OraMiningApplyResult result = (OraMiningApplyResult) new LeafNodeData(output, "APPLY_RESULT").loadOdmObject(con);
      // The apply result must name the model of this build activity.
      assertEquals(build.findBuildStep().getOutputMiningName(), result.getMiningModel());
      assertNotNull(result.getCompletionTimestamp());
    }
    finally
    {
      con.close();
    }
  }
}
