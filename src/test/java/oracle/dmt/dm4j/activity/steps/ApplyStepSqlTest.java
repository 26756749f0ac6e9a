/*
 * Builds data mining models on two generated tables and runs the SQL of ApplyStep's private body
 * templates directly, checking the scores against the pattern put into the data. setUp gives each
 * test a new database name and fills CUST and PTS with 80 rows each. build saves a data set,
 * settings and a build task and runs the task. apply reads a template by reflection, fills its
 * placeholders, queries it and returns each row as a map keyed by upper-case column label. The
 * last test instead re-initializes the manager against an unreachable host and expects option
 * validation to fail.
 */
package oracle.dmt.dm4j.activity.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.datamining.ExecutionState;
import javax.datamining.ExecutionStatus;
import javax.datamining.JDMException;
import javax.datamining.algorithm.tree.TreeSettingsFactory;
import javax.datamining.base.BuildSettings;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.clustering.ClusteringSettingsFactory;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.supervised.classification.ClassificationSettings;
import javax.datamining.supervised.classification.ClassificationSettingsFactory;
import javax.datamining.supervised.regression.RegressionSettings;
import javax.datamining.supervised.regression.RegressionSettingsFactory;
import javax.datamining.task.BuildTaskFactory;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.jdm.algorithm.glm.OraGLMSettingsFactory;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettingsFactory;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettingsFactory;
import oracle.dmt.jdm.resource.OraConnection;

import org.junit.Before;
import org.junit.Test;

/**
 * The apply queries of ApplyStep (its body templates, filled as generateCode fills them and read as
 * the generated PL/SQL hands them on: the model's name in place, the input view at INPUT_DATA) run
 * on the database stand-in, on customers who buy exactly when they are older than 40, whose income
 * is 1000 plus 10 per year of age, and on points in two groups far apart.
 */
public class ApplyStepSqlTest
{
  /**
   * The mining connection, used for factories, saving objects and running build tasks.
   */
  private OraConnection m_conn;
  /**
   * JDBC connection of the mining connection, used for the setup tables and the apply queries.
   */
  private Connection m_db;

  @Before
  public void setUp() throws Exception
  {
    // System.nanoTime makes the name differ per test, so each test's CREATE TABLE statements run
    // against a name no earlier test used.
    DM4JConnectionManager.initialize("mem", "1521", "APPLYSQL" + System.nanoTime(), false, "DMUSER",
                                     "dmuser".toCharArray(), Locale.US);
    m_conn = (OraConnection) DM4JConnectionManager.getConnection();
    m_db = m_conn.getDatabaseConnection();
    try (Statement st = m_db.createStatement())
    {
      st.execute("CREATE TABLE CUST (ID NUMBER, AGE NUMBER, INCOME NUMBER, BUY VARCHAR2(1))");
      st.execute("CREATE TABLE PTS (ID NUMBER, X NUMBER, Y NUMBER)");
      for (int i = 0; i < 80; i++)
      {
        // Ages cycle 20 to 59 twice, so ID 0 and ID 40 both get age 20, and ID 45 gets age 25.
        int age = 20 + i % 40;
        // Income gets noise of -1, 0 or +1 from i % 3 - 1: ID 0 (age 20) gets 1199 and ID 1 gets
        // 1200. BUY is Y for ages 41 to 59.
        st.execute("INSERT INTO CUST VALUES (" + i + ", " + age + ", " + (1000 + 10 * age + (i % 3 - 1)) + ", '"
                   + (age > 40 ? "Y" : "N") + "')");
        // IDs below 40 and the rest get coordinates from different leading values, giving the two
        // groups that the clustering test splits at ID 40.
        st.execute("INSERT INTO PTS VALUES (" + i + ", " + (i < 40 ? 1 : 100) + (i % 5) * 0.1 + ", "
                   + (i < 40 ? 1 : 100) + (i % 7) * 0.1 + ")");
      }
    }
  }

  /**
   * Saves a physical data set over the table with ID as case id, the settings and a build task,
   * each under the model name plus _P, _S or _B (DT_MODEL_P, DT_MODEL_S, DT_MODEL_B). It then runs
   * the task and fails, showing the status description, unless the state is success.
   */
  private void build(String table, String model, BuildSettings settings) throws Exception
  {
    PhysicalDataSet pds = ((PhysicalDataSetFactory) m_conn.getFactory(PhysicalDataSet.class.getName()))
      .create("\"" + table + "\"", false);
    pds.addAttribute(((PhysicalAttributeFactory) m_conn.getFactory("javax.datamining.data.PhysicalAttribute"))
      .create("\"ID\"", AttributeDataType.integerType, PhysicalAttributeRole.caseId));
    // The true flag of saveObject replaces an object already saved under the name.
    m_conn.saveObject("\"" + model + "_P\"", pds, true);
    m_conn.saveObject("\"" + model + "_S\"", settings, true);
    m_conn.saveObject("\"" + model + "_B\"", ((BuildTaskFactory) m_conn.getFactory("javax.datamining.task.BuildTask"))
      .create("\"" + model + "_P\"", "\"" + model + "_S\"", model), true);
    // waitForCompletion(120) bounds the wait; any state other than success fails the assertion
    // that follows.
    ExecutionStatus status = m_conn.execute("\"" + model + "_B\"").waitForCompletion(120);
    assertEquals(status.getDescription(), ExecutionState.success, status.getState());
  }

  /**
   * Only the target is set here; each caller adds the algorithm settings.
   */
  private ClassificationSettings classification(String target) throws Exception
  {
    ClassificationSettings settings = ((ClassificationSettingsFactory) m_conn
      .getFactory("javax.datamining.supervised.classification.ClassificationSettings")).create();
    settings.setTargetAttributeName(target);
    return settings;
  }

  /**
   * The apply query of a body template as the generated package runs it: "SELECT a.* FROM" the body,
   * the placeholders filled (name, value, ...), the literal's doubled quotes single, the case id of
   * the input as DMR$CASE_ID.
   */
  private List<Map<String, Object>> apply(String template, String table, String model, String... fill) throws Exception
  {
    // The template must be a static field, since f.get(null) reads it without an instance.
    Field f = ApplyStep.class.getDeclaredField(template);
    f.setAccessible(true);
    String sql = "SELECT a.* FROM " + ((String) f.get(null)).replace("<MODEL_NAME>", model);
    // fill holds placeholder and value pairs; an odd count throws at fill[i + 1]. For example,
    // "<TopN>", "1" replaces every <TopN> with 1.
    for (int i = 0; i < fill.length; i += 2)
      sql = sql.replace(fill[i], fill[i + 1]);
    // Quotes are collapsed after the fills, so doubled quotes inside filled values such as the
    // cost matrix SQL are collapsed as well. <INPUT_DATA> is replaced last with a query whose
    // first column DMR$CASE_ID is a copy of ID.
    sql = sql.replace("''", "'")
      .replace("<INPUT_DATA>", "SELECT t.ID DMR$CASE_ID, t.* FROM " + table + " t");
    List<Map<String, Object>> rows = new ArrayList<>();
    // ORDER BY 1 sorts on the first output column. The tests read rows 0 and 79 as the lowest and
    // highest case id, which holds while that column is the case id.
    try (Statement st = m_db.createStatement(); ResultSet rs = st.executeQuery(sql + " ORDER BY 1"))
    {
      while (rs.next())
      {
        Map<String, Object> row = new HashMap<>();
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
          row.put(rs.getMetaData().getColumnLabel(i).toUpperCase(Locale.ENGLISH), rs.getObject(i));
        rows.add(row);
      }
    }
    return rows;
  }

  private static double num(Object v)
  {
    // A null or non-numeric value throws here instead of reaching the assertion.
    return ((Number) v).doubleValue();
  }

  @Test
  public void decisionTreeTopTargetWithItsNode() throws Exception
  {
    ClassificationSettings settings = classification("BUY");
    settings.setAlgorithmSettings(((TreeSettingsFactory) m_conn.getFactory("javax.datamining.algorithm.tree.TreeSettings")).create());
    build("CUST", "DT_MODEL", settings);
    // TopN 1 keeps one prediction per case, and the <NODE> placeholder is filled with the column
    // name NODE_ID.
    List<Map<String, Object>> rows = apply("DT_ABN_TOPN_NO_CM_BODY", "CUST", "DT_MODEL", "<TopN>", "1", "<NODE>", "NODE_ID");
    assertEquals(80, rows.size());
    for (Map<String, Object> r : rows)
    {
      // The age is recomputed from the case id exactly as setUp derived it: case 45 gives 20 + 5 =
      // 25, so N is expected.
      int age = 20 + (int) num(r.get("DMR$CASE_ID")) % 40;
      assertEquals(age > 40 ? "Y" : "N", r.get("PREDICTION"));
      // both sides of the split at 40 are leaves under the root (node 1)
      assertEquals(rows.get(age > 40 ? 79 : 0).get("NODE_ID"), r.get("NODE_ID"));
    }
    // Row 0 (age 20) and row 79 (age 59) stand for the two sides of the split, and their leaves
    // must differ.
    assertNotEquals(rows.get(0).get("NODE_ID"), rows.get(79).get("NODE_ID"));
    assertNotEquals("1", rows.get(0).get("NODE_ID"));
  }

  @Test
  public void costMatrixRanksTheCheaperTargetFirst() throws Exception
  {
    ClassificationSettings settings = classification("BUY");
    settings.setAlgorithmSettings(((TreeSettingsFactory) m_conn.getFactory("javax.datamining.algorithm.tree.TreeSettings")).create());
    build("CUST", "DT_MODEL", settings);
    try (Statement st = m_db.createStatement())
    {
      st.execute("CREATE TABLE CM (ACTUAL_TARGET_VALUE VARCHAR2(1), PREDICTED_TARGET_VALUE VARCHAR2(1), COST NUMBER)");
      // A missed buyer (actual Y, predicted N) costs 1000, a wrong Y costs 1, and correct
      // predictions cost nothing.
      st.execute("INSERT INTO CM VALUES ('Y', 'N', 1000), ('N', 'Y', 1), ('Y', 'Y', 0), ('N', 'N', 0)");
    }
    // getCostMatrixSQL is private, so it is reached by reflection and called on a new ApplyStep
    // with the table name CM.
    Method cm = ApplyStep.class.getDeclaredMethod("getCostMatrixSQL", Connection.class, String.class);
    cm.setAccessible(true);
    String costMatrix = cm.invoke(new ApplyStep(), m_db, "CM").toString();
    List<Map<String, Object>> rows = apply("DT_ABN_TOPN_USE_CM_BODY", "CUST", "DT_MODEL", "<TopN>", "1", "<NODE>",
                                           "NODE_ID", "<COST_MATRIX_DEFINITION>", costMatrix);
    assertEquals(80, rows.size());
    // missing a buyer costs a thousand times more: even the youngest rank Y first, at a small cost
    for (Map<String, Object> r : rows)
    {
      assertEquals("Y", r.get("PREDICTION"));
      // The only nonzero cost of predicting Y is 1, so an expected cost weighted by probabilities
      // stays at or below 1.
      assertTrue(num(r.get("COST")) <= 1.0);
    }
  }

  @Test
  public void glmRegressionPredictsWithinItsBounds() throws Exception
  {
    RegressionSettings settings = ((RegressionSettingsFactory) m_conn
      .getFactory("javax.datamining.supervised.regression.RegressionSettings")).create();
    settings.setAlgorithmSettings(((OraGLMSettingsFactory) m_conn.getFactory("oracle.dmt.jdm.algorithm.glm.OraGLMSettings"))
      .createGLMRegressionSettings());
    settings.setTargetAttributeName("INCOME");
    build("CUST", "GLMR_MODEL", settings);
    // The subquery passes only ID, AGE and INCOME, leaving BUY out of the input.
    List<Map<String, Object>> rows = apply("GLMR_BODY", "(SELECT ID, AGE, INCOME FROM CUST)", "GLMR_MODEL",
                                           "<SCALE>", "1.0", "<SHIFT>", "0.0");
    for (Map<String, Object> r : rows)
    {
      int age = 20 + (int) num(r.get("DMR$CASE_ID")) % 40;
      double p = num(r.get("PREDICTION"));
      // The tolerance of 1 matches the noise in setUp: case 0 (age 20) has income 1199 against
      // 1200 from the formula.
      assertEquals(1000 + 10 * age, p, 1.0);
      assertTrue(num(r.get("PREDICTION_LOWER_BOUND")) < p && p < num(r.get("PREDICTION_UPPER_BOUND")));
      // the interval of the mean is narrow with 80 cases and little noise
      assertTrue(num(r.get("PREDICTION_UPPER_BOUND")) - num(r.get("PREDICTION_LOWER_BOUND")) < 2);
    }
  }

  @Test
  public void glmClassificationProbabilityWithinItsBounds() throws Exception
  {
    // every seventh customer does the opposite, so that the probabilities are no certainties
    try (Statement st = m_db.createStatement())
    {
      // IDs 0, 7, ..., 77 (12 rows) get the opposite BUY value; LEADS keeps only ID, AGE and BUY.
      st.execute("CREATE TABLE LEADS AS SELECT ID, AGE, CASE WHEN MOD(ID, 7) = 0 THEN CASE BUY WHEN 'Y' THEN 'N' ELSE 'Y' END"
                 + " ELSE BUY END BUY FROM CUST");
    }
    ClassificationSettings settings = classification("BUY");
    settings.setAlgorithmSettings(((OraGLMSettingsFactory) m_conn.getFactory("oracle.dmt.jdm.algorithm.glm.OraGLMSettings"))
      .createGLMClassificationSettings());
    build("LEADS", "GLMC_MODEL", settings);
    List<Map<String, Object>> rows = apply("GLMC_TOPN_NO_CM_BODY", "LEADS", "GLMC_MODEL", "<TopN>", "1");
    assertEquals(80, rows.size());
    for (Map<String, Object> r : rows)
    {
      int age = 20 + (int) num(r.get("DMR$CASE_ID")) % 40;
      // Only ages more than 10 from 40.5 are checked (30 and below, 51 and above), since near the
      // boundary the flipped rows may sway the prediction. For example, age 30 is checked and age
      // 31 is not.
      if (Math.abs(age - 40.5) > 10)
        assertEquals(age > 40 ? "Y" : "N", r.get("PREDICTION"));
      double p = num(r.get("PROBABILITY"));
      assertTrue(num(r.get("PROBABILITY_LOWER_BOUND")) < p && p < num(r.get("PROBABILITY_UPPER_BOUND")));
    }
  }

  @Test
  public void kMeansSetsTheGroupsApart() throws Exception
  {
    ClusteringSettings settings = ((ClusteringSettingsFactory) m_conn
      .getFactory("javax.datamining.clustering.ClusteringSettings")).create();
    // Two clusters at most, matching the two groups split at ID 40.
    settings.setMaxNumberOfClusters(2);
    settings.setAlgorithmSettings(((OraKMeansSettingsFactory) (Object) m_conn
      .getFactory("javax.datamining.algorithm.kmeans.KMeansSettings")).create());
    build("PTS", "KM_MODEL", settings);
    List<Map<String, Object>> rows = apply("OC_KM_TOPN_BODY", "PTS", "KM_MODEL", "<TopN>", "1");
    assertEquals(80, rows.size());
    for (Map<String, Object> r : rows)
    {
      // Each case must share the cluster of row 0 (ID 0) when its ID is below 40, and the cluster
      // of row 79 otherwise.
      assertEquals(rows.get(num(r.get("DMR$CASE_ID")) < 40 ? 0 : 79).get("CLUSTER_ID"), r.get("CLUSTER_ID"));
      assertTrue(num(r.get("PROBABILITY")) > 0.9);
    }
    assertNotEquals(rows.get(0).get("CLUSTER_ID"), rows.get(79).get("CLUSTER_ID"));
  }

  @Test
  public void nmfGivesTheTopFeatures() throws Exception
  {
    OraFeatureExtractionSettings settings = ((OraFeatureExtractionSettingsFactory) m_conn
      .getFactory("oracle.dmt.jdm.featureextraction.OraFeatureExtractionSettings")).create();
    // Two features, with TopN 2 below, give two rows per case.
    settings.setNumberOfFeatures(2);
    build("PTS", "NMF_MODEL", settings);
    List<Map<String, Object>> rows = apply("NMF_TOPN_BODY", "PTS", "NMF_MODEL", "<TopN>", "2");
    // both features of each case
    assertEquals(160, rows.size());
    // Because of ORDER BY 1, the two rows of a case sit next to each other, so they are compared
    // in pairs at even indexes.
    for (int i = 0; i < rows.size(); i += 2)
    {
      assertEquals(rows.get(i).get("DMR$CASE_ID"), rows.get(i + 1).get("DMR$CASE_ID"));
      assertNotEquals(rows.get(i).get("FEATURE_ID"), rows.get(i + 1).get("FEATURE_ID"));
      assertTrue(num(rows.get(i).get("VALUE")) >= 0 && num(rows.get(i + 1).get("VALUE")) >= 0);
    }
  }

  /** The top N check of classification apply options while the database cannot be reached. */
  @Test
  public void topNCheckPassesOnTheUnreachableDatabasesError() throws Exception
  {
    // Re-initializes with host localhost and port 1 after the class's own setUp, so that validate
    // cannot reach the database.
    DM4JConnectionManager.initialize("localhost", "1", "APPLYSQL", false, "DMUSER", "dmuser".toCharArray(), Locale.US);
    ClassificationApplyStepOptions options = new ClassificationApplyStepOptions();
    options.setModelName("DT_MODEL");
    options.setCurApplyOption(ApplyStepOptions.TOPN_TARGETS);
    options.setCurNumberOfTopNPredictions(Integer.valueOf(2));
    try
    {
      // With TOPN_TARGETS and two predictions requested, validate must look up the model's target
      // values. The test passes only if this throws a RuntimeException whose cause is a
      // JDMException; any other cause fails with the exception's text.
      options.validate(new Vector());
      fail("validated without the target values");
    }
    catch (RuntimeException e)
    {
      assertTrue(String.valueOf(e), e.getCause() instanceof JDMException);
    }
  }
}
