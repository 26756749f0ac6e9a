/*
 * Runs end-to-end checks of the naive Bayes classification activities against a database session.
 * The @BeforeClass method logs in and fills BUYERS with 80 rows where COLOR decides BUY. It
 * derives NEW_BUYERS and NOTED_BUYERS from that table and starts the shared BUYERS_NB build
 * activity, which most tests read after it finishes. Each test starts further build, test or apply
 * activities through ActivityTestSupport, waits for the task and restores the saved activity. It
 * then inspects the activity's steps, the model attributes in the data dictionary, or mining
 * objects fetched over a JDM connection. The apply-source test drives wizard state objects on the
 * event thread.
 */
package oracle.dmt.dm4j.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;
import javax.datamining.supervised.classification.ClassificationTestMetrics;
import javax.datamining.supervised.classification.ConfusionMatrix;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.steps.AbstractMiningStep;
import oracle.dmt.dm4j.activity.steps.ApplyStep;
import oracle.dmt.dm4j.activity.wizard.state.ApplyActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.ChooseBuildActivityState;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A naive Bayes build activity as the client creates and starts it (build activity wizard, then
 * ActivityTaskManager), on a table where COLOR decides BUY; then a test activity and an apply
 * activity on that build activity, over a second table of the same kind. Needs a display (run
 * under xvfb-run).
 */
public class ClassificationActivityTest
{
  /**
   * Name of the build activity started once for the class; the metrics test, the test and apply
   * activities and the apply-source test all refer to it.
   */
  private static final String BUILD = "BUYERS_NB";

  @BeforeClass
  public static void buildActivity() throws Exception
  {
    // A failed assumption in @BeforeClass skips every test of the class, so without a display
    // nothing logs in or creates tables.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    ActivityTestSupport.login("CLASSACTIVITY");
    ActivityTestSupport.execute(
      "CREATE TABLE BUYERS (ID NUMBER PRIMARY KEY, COLOR VARCHAR2(10), AGE NUMBER, BUY VARCHAR2(1))");
    // Row i gets RED and Y when i is a multiple of 3, else BLUE and N, so COLOR fully decides BUY:
    // 26 Y rows (3 to 78) and 54 N rows. AGE runs over 20..56 as i % 37 goes 0..36 and does not
    // follow BUY.
    for (int i = 1; i <= 80; i++)
      ActivityTestSupport.execute("INSERT INTO BUYERS VALUES (" + i + ", '" + (i % 3 == 0 ? "RED" : "BLUE")
                                  + "', " + (20 + i % 37) + ", '" + (i % 3 == 0 ? "Y" : "N") + "')");
    // Same rows with IDs shifted to 101..180, so the apply test can map each ID back to i by
    // subtracting 100.
    ActivityTestSupport.execute("CREATE TABLE NEW_BUYERS AS SELECT ID + 100 ID, COLOR, AGE, BUY FROM BUYERS");
    // NOTE is 'seen' only for IDs 10, 20, ..., 80, which leaves 72 of the 80 rows null: the mostly
    // missing column the sparse-input tests rely on.
    ActivityTestSupport.execute("CREATE TABLE NOTED_BUYERS AS SELECT ID, COLOR, AGE, BUY, "
                                + "CASE WHEN MOD(ID, 10) = 0 THEN 'seen' END NOTE FROM BUYERS");
    // ID and BUY are passed as the case id and target columns; Y is one of the two BUY values.
    ActivityTestSupport.createBuildActivity(BUILD, ActivityType.NAIVE_BAYES, "BUYERS", "ID", "BUY", "Y");
    // The returned task is not checked here; buildActivityBuildsAndTestsTheModel asserts its
    // success.
    ActivityTestSupport.waitForTask(BUILD, 300000);
  }

  @AfterClass
  public static void logout()
  {
    ActivityTestSupport.logout();
  }

  @Test(timeout = 120000)
  public void buildActivityBuildsAndTestsTheModel() throws Exception
  {
    // The build task was waited for in buildActivity, so the manager can still return it under the
    // activity name.
    assertTrue(ActivityTaskManager.getInstance().getTask(BUILD).getIsSuccessful());
    AbstractActivity activity = ActivityTestSupport.restore(BUILD);
    // The model name comes from the restored activity's build step; the data dictionary must then
    // report the naive Bayes algorithm for it.
    String model = activity.findBuildStep().getOutputMiningName();
    assertEquals("NAIVE_BAYES", ActivityTestSupport.queryValue(
      "SELECT ALGORITHM_NAME FROM DM_USER_MODELS WHERE NAME = '" + model + "'"));

    // the test step tests on the held-out part of the split: every case right
    ClassificationTestMetrics metrics = testMetrics(activity.findTestMetricStep());
    // Accuracy 1.0 holds because COLOR fixes BUY in every row, so both off-diagonal cells must be
    // zero, and the held-out part must contain at least one Y case.
    assertEquals(1.0, metrics.getAccuracy(), 1e-9);
    ConfusionMatrix matrix = metrics.getConfusionMatrix();
    assertEquals(0.0, matrix.getValue("Y", "N"), 0);
    assertEquals(0.0, matrix.getValue("N", "Y"), 0);
    assertTrue(matrix.getValue("Y", "Y") > 0);
    // Lift and ROC results are only checked for presence.
    assertNotNull(metrics.getLift());
    assertNotNull(metrics.getROC());
  }

  /** An input unchecked after going Back to the data usage page is left out of the build. */
  @Test(timeout = 300000)
  public void inputUncheckedOnRevisitIsLeftOut() throws Exception
  {
    // The trailing AGE names the input that is unchecked when the data usage page is revisited.
    ActivityTestSupport.createBuildActivity("BUYERS_NB_NO_AGE", ActivityType.NAIVE_BAYES, "BUYERS", "ID", "BUY", "Y",
                                            "AGE");
    assertTrue(ActivityTestSupport.waitForTask("BUYERS_NB_NO_AGE", 300000).getIsSuccessful());
    String model = ActivityTestSupport.restore("BUYERS_NB_NO_AGE").findBuildStep().getOutputMiningName();
    // Each count is 0 or 1 for one attribute name: AGE must be absent from the model while COLOR
    // is still present.
    assertEquals(0, ((Number) ActivityTestSupport.queryValue(
      "SELECT COUNT(*) FROM USER_MINING_MODEL_ATTRIBUTES WHERE MODEL_NAME = '" + model + "' AND ATTRIBUTE_NAME = 'AGE'")).intValue());
    assertEquals(1, ((Number) ActivityTestSupport.queryValue(
      "SELECT COUNT(*) FROM USER_MINING_MODEL_ATTRIBUTES WHERE MODEL_NAME = '" + model + "' AND ATTRIBUTE_NAME = 'COLOR'")).intValue());
  }

  /** A column that is mostly missing is sparse and, for naive Bayes, no input: no sparse input. */
  @Test(timeout = 300000)
  public void sparseColumnLeftOutAddsNoMissingValuesStep() throws Exception
  {
    ActivityTestSupport.createBuildActivity("NOTED_NB", ActivityType.NAIVE_BAYES, "NOTED_BUYERS", "ID", "BUY", "Y");
    ActivityTestSupport.waitForTask("NOTED_NB", 300000);
    // With NOTE not an input, nothing is sparse, so the restored activity has no missing values
    // step.
    assertNull(ActivityTestSupport.restore("NOTED_NB").findMissingValuesStep());
  }

  /** Exclude All, then that sparse column checked as an input: a sparse input, so the step is added. */
  @Test(timeout = 300000)
  public void sparseColumnCheckedAfterExcludeAllAddsTheMissingValuesStep() throws Exception
  {
    // The null leaves no input to uncheck on revisit; the array lists the only inputs checked
    // after Exclude All, COLOR and the sparse NOTE.
    ActivityTestSupport.createBuildActivity("NOTED_NB_ALL", ActivityType.NAIVE_BAYES, "NOTED_BUYERS", "ID", "BUY", "Y",
                                            null, new String[] { "COLOR", "NOTE" });
    ActivityTestSupport.waitForTask("NOTED_NB_ALL", 300000);
    assertNotNull(ActivityTestSupport.restore("NOTED_NB_ALL").findMissingValuesStep());
  }

  @Test(timeout = 300000)
  public void testActivityTestsTheModelOnAnotherTable() throws Exception
  {
    // Tests BUILD's model on all of NEW_BUYERS, passing the same Y value as the build.
    ActivityTestSupport.createTestActivity("BUYERS_NB_TEST", BUILD, "NEW_BUYERS", "Y");
    assertTrue(ActivityTestSupport.waitForTask("BUYERS_NB_TEST", 240000).getIsSuccessful());

    ConfusionMatrix matrix =
      testMetrics(ActivityTestSupport.restore("BUYERS_NB_TEST").findTestMetricStep()).getConfusionMatrix();
    // NEW_BUYERS has the same 80 rows, so a perfect model yields 26 Y/Y cases (the multiples of 3
    // from 3 to 78) and 54 N/N cases, with no misclassified case.
    assertEquals(26.0, matrix.getValue("Y", "Y"), 0);
    assertEquals(54.0, matrix.getValue("N", "N"), 0);
    assertEquals(0.0, matrix.getValue("Y", "N") + matrix.getValue("N", "Y"), 0);
  }

  @Test(timeout = 300000)
  public void applyActivityWritesThePredictions() throws Exception
  {
    ActivityTestSupport.createApplyActivity("BUYERS_NB_APPLY", BUILD, "NEW_BUYERS");
    assertTrue(ActivityTestSupport.waitForTask("BUYERS_NB_APPLY", 240000).getIsSuccessful());

    AbstractActivity apply = ActivityTestSupport.restore("BUYERS_NB_APPLY");
    // The cast relies on the apply step being the last step of the restored apply activity.
    ApplyStep step = (ApplyStep) apply.getStep(apply.getSteps().size() - 1);
    // Double quotes are stripped from the stored name, and the query quotes it again, keeping its
    // exact case.
    String output = unquoted(step.getOutputMiningName());
    // the output: the case id and the most probable prediction of each case
    java.sql.Connection conn = DM4JConnectionManager.getDbConnection();
    try (Statement stmt = conn.createStatement();
         ResultSet rs = stmt.executeQuery("SELECT * FROM \"" + output + "\" ORDER BY 1"))
    {
      // Exactly two columns: first the case id, named as ActivityUtils reports it, then the
      // prediction.
      assertEquals(2, rs.getMetaData().getColumnCount());
      assertEquals(ActivityUtils.getCaseIdName(), rs.getMetaData().getColumnName(1));
      int rows = 0;
      while (rs.next())
      {
        rows++;
        // IDs are 101..180, so subtracting 100 gives the original i: ID 103 gives 3 and expects Y,
        // ID 104 gives 4 and expects N.
        assertEquals((rs.getInt(1) - 100) % 3 == 0 ? "Y" : "N", rs.getString(2));
      }
      // Every NEW_BUYERS row must appear once in the output.
      assertEquals(80, rows);
    }
    finally
    {
      // Try-with-resources closes the result set and statement before this finally closes the
      // connection.
      conn.close();
    }
  }

  /**
   * On the apply wizard's source page the user picks this build activity, goes on, comes back and
   * picks another one whose model has been deleted: that one is refused, not taken with the model
   * of the first.
   */
  @Test(timeout = 300000)
  public void sourceWhoseModelIsGoneIsRefusedAfterAnother() throws Exception
  {
    ActivityTestSupport.createBuildActivity("BUYERS_NB_GONE", ActivityType.NAIVE_BAYES, "BUYERS", "ID", "BUY", "Y");
    assertTrue(ActivityTestSupport.waitForTask("BUYERS_NB_GONE", 300000).getIsSuccessful());
    Connection conn = DM4JConnectionManager.getConnection();
    try
    {
      // Deletes the model behind BUYERS_NB_GONE while its activity stays, so choosing that
      // activity later must fail validation.
      conn.removeObject(unquoted(ActivityTestSupport.restore("BUYERS_NB_GONE").findBuildStep().getOutputMiningName()),
                        NamedObject.model);
    }
    finally
    {
      conn.close();
    }
    final java.sql.Connection db = DM4JConnectionManager.getDbConnection();
    try
    {
      // The wizard state objects are built and driven on the event thread; the lambda's result,
      // the second validation's messages, comes back to this thread.
      Vector errors = ActivityTestSupport.onEventThread(() -> {
        // The browser context has no selected node, and the launch point is the menu.
        ApplyActivityWizardState state = new ApplyActivityWizardState(new BrowserContext(null, LaunchPoint.MENU), db);
        ChooseBuildActivityState source =
          new ChooseBuildActivityState(state, "ACTIVITY_STEP_NAME", ActivityStepType.ACTIVITY_STEP);
        // Registered under ACTIVITY_STEP, the key that the validateStep calls below use.
        state.addStep(ActivityStepType.ACTIVITY_STEP, source);
        source.load();
        source.setSourceName(BUILD, true);
        // The first pick, the intact BUILD activity, must validate with no messages.
        assertTrue(state.validateStep(ActivityStepType.ACTIVITY_STEP).isEmpty());
        // Switching to the activity whose model was removed must now yield errors rather than pass
        // on what the first pick set.
        source.setSourceName("BUYERS_NB_GONE", true);
        return state.validateStep(ActivityStepType.ACTIVITY_STEP);
      });
      // The failure message lists the collected validations when none of them is an error.
      assertTrue(errors.toString(), ValidationUtil.validationsContainsErrors(errors));
    }
    finally
    {
      db.close();
    }
  }

  /**
   * Retrieves the ClassificationTestMetrics named by the step's output over a fresh JDM
   * connection. The name has its quotes removed first, and the finally block closes the connection
   * after the object is fetched.
   */
  private static ClassificationTestMetrics testMetrics(AbstractMiningStep step) throws Exception
  {
    Connection conn = DM4JConnectionManager.getConnection();
    try
    {
      return (ClassificationTestMetrics) conn.retrieveObject(unquoted(step.getOutputMiningName()),
                                                             NamedObject.testMetrics);
    }
    finally
    {
      conn.close();
    }
  }

  /**
   * Removes every double quote, so "\"MODEL_A\"" becomes MODEL_A; a null name throws
   * NullPointerException.
   */
  private static String unquoted(String name)
  {
    return name.replace("\"", "");
  }
}
