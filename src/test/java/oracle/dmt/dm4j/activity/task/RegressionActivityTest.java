/*
 * Tests GLM regression activities end to end on exact linear data. Tables are created and filled
 * through ActivityTestSupport, an activity is built and its task awaited, and then the stored
 * activity is restored to find its step outputs. The first test reads the test metrics through the
 * JDM connection and the residual table through JDBC. The second test feeds the built model to an
 * apply activity and checks the predictions. Both connections are closed in finally blocks.
 */
package oracle.dmt.dm4j.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.regression.RegressionTestMetrics;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.steps.ResidualPlotStep;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A GLM regression build activity as the client creates and starts it (build activity wizard,
 * then ActivityTaskManager) on y = 2x + 1: the model is built, the test step's error figures and
 * the residual plot's table follow from the line. Needs a display (run under xvfb-run).
 */
public class RegressionActivityTest
{
  @BeforeClass
  public static void login() throws Exception
  {
    // The whole class is skipped on a headless JVM before any login happens.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    ActivityTestSupport.login("REGRACTIVITY");
  }

  @AfterClass
  public static void logout()
  {
    ActivityTestSupport.logout();
  }

  @Test(timeout = 300000)
  public void buildActivityBuildsTestsAndPlotsResiduals() throws Exception
  {
    ActivityTestSupport.execute("CREATE TABLE LINE (ID NUMBER PRIMARY KEY, X NUMBER, Y NUMBER)");
    // Each x in 0..29 appears twice: i = 30 and i = 60 both give x = 0, and i = 31 gives x = 1 and
    // y = 3.
    for (int i = 1; i <= 60; i++)
      ActivityTestSupport.execute("INSERT INTO LINE VALUES (" + i + ", " + (i % 30) + ", " + (2 * (i % 30) + 1) + ")");
    ActivityTestSupport.createBuildActivity("LINE_GLM", ActivityType.GLM_REGRESSION, "LINE", "ID", "Y", null);
    // The 240 s wait fits inside the 300 s test timeout.
    assertTrue(ActivityTestSupport.waitForTask("LINE_GLM", 240000).getIsSuccessful());

    AbstractActivity activity = ActivityTestSupport.restore("LINE_GLM");
    assertEquals("REGRESSION", ActivityTestSupport.queryValue(
      "SELECT FUNCTION_NAME FROM DM_USER_MODELS WHERE NAME = '" + activity.findBuildStep().getOutputMiningName() + "'"));

    Connection conn = DM4JConnectionManager.getConnection();
    RegressionTestMetrics metrics;
    try
    {
      // Quotes are stripped from the stored mining name before the lookup.
      metrics = (RegressionTestMetrics) conn.retrieveObject(
        unquoted(activity.findTestMetricStep().getOutputMiningName()), NamedObject.testMetrics);
    }
    finally
    {
      conn.close();
    }
    // A line fitted to noiseless data leaves no error, so both error figures are near zero and the
    // mean prediction equals the mean actual value.
    assertEquals(0, metrics.getRMSError(), 1e-3);
    assertEquals(0, metrics.getMeanAbsoluteError(), 1e-3);
    assertEquals(metrics.getMeanActualValue(), metrics.getMeanPredictedValue(), 1e-3);

    // the residual plot's table: case id, actual and predicted value of each test case
    ResidualPlotStep plot = null;
    // If several residual plot steps exist, the last one wins.
    for (Object step : activity.getSteps())
      if (step instanceof ResidualPlotStep)
        plot = (ResidualPlotStep) step;
    assertTrue(plot.getIsComplete());
    java.sql.Connection db = DM4JConnectionManager.getDbConnection();
    try (Statement stmt = db.createStatement();
         ResultSet rs = stmt.executeQuery("SELECT * FROM \"" + unquoted(plot.getOutputMiningName()) + "\""))
    {
      int rows = 0;
      while (rs.next())
      {
        rows++;
        // The first column is the case id, so Y must match exactly: id 45 gives x = 15 and Y = 31.
        assertEquals(2 * (rs.getInt(1) % 30) + 1, rs.getDouble("Y"), 0);
        assertEquals(rs.getDouble("Y"), rs.getDouble("PREDICTION"), 1e-3);
      }
      // This guards against an empty table passing the loop vacuously.
      assertTrue(rows > 0);
    }
    finally
    {
      db.close();
    }
  }

  @Test(timeout = 300000)
  public void applyActivityOnTheModelPredictsTheLine() throws Exception
  {
    // POINTS has no id column, so the apply output is later ordered by prediction instead.
    ActivityTestSupport.execute("CREATE TABLE POINTS (X NUMBER)",
                                "INSERT INTO POINTS VALUES (0.5)", "INSERT INTO POINTS VALUES (7)",
                                "INSERT INTO POINTS VALUES (12.25)");
    ActivityTestSupport.execute("CREATE TABLE LINE2 (ID NUMBER PRIMARY KEY, X NUMBER, Y NUMBER)");
    // Here x covers 0..19 twice.
    for (int i = 1; i <= 40; i++)
      ActivityTestSupport.execute("INSERT INTO LINE2 VALUES (" + i + ", " + (i % 20) + ", " + (2 * (i % 20) + 1) + ")");
    ActivityTestSupport.createBuildActivity("LINE2_GLM", ActivityType.GLM_REGRESSION, "LINE2", "ID", "Y", null);
    assertTrue(ActivityTestSupport.waitForTask("LINE2_GLM", 240000).getIsSuccessful());
    String model = ActivityTestSupport.restore("LINE2_GLM").findBuildStep().getOutputMiningName();

    // the apply wizard with the model (not its build activity) as the source: the data page
    ActivityTestSupport.createApplyActivity("POINTS_APPLY", model, false, "POINTS");
    assertTrue(ActivityTestSupport.waitForTask("POINTS_APPLY", 240000).getIsSuccessful());

    AbstractActivity apply = ActivityTestSupport.restore("POINTS_APPLY");
    // This relies on the apply step being the activity's last step.
    String output = unquoted(((ApplyStep) apply.getStep(apply.getSteps().size() - 1)).getOutputMiningName());
    java.sql.Connection db = DM4JConnectionManager.getDbConnection();
    try (Statement stmt = db.createStatement();
         ResultSet rs = stmt.executeQuery("SELECT PREDICTION FROM \"" + output + "\" ORDER BY PREDICTION"))
    {
      // y = 2x + 1 at x = 0.5, 7 and 12.25
      for (double expected : new double[] { 2, 15, 25.5 })
      {
        assertTrue(rs.next());
        assertEquals(expected, rs.getDouble(1), 1e-3);
      }
      // Exactly three rows are expected, one per input point.
      assertTrue(!rs.next());
    }
    finally
    {
      db.close();
    }
  }

  private static String unquoted(String name)
  {
    // Every double quote is removed, not just the outer pair.
    return name.replace("\"", "");
  }
}
