package oracle.dmt.dm4j.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.sql.Connection;
import java.util.ArrayList;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.task.ActivityTestSupport;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CodeGenODMRDataSource;
import oracle.dmt.dm4j.wizard.director.transforms.CodeGenDirector;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenResultsState;
import oracle.dmt.dm4j.wizard.steps.StepType;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The PL/SQL package of a finished naive Bayes build activity, generated as the code generator
 * wizard's results page does (CodeGenResultsState.generateCode), and written to the database as
 * the add-in's wizard writes it. Needs a display (run under xvfb-run).
 */
public class CodeGenTest
{
  @BeforeClass
  public static void buildActivity() throws Exception
  {
    // The test is skipped, not failed, where no display exists.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    ActivityTestSupport.login("CODEGEN");
    ActivityTestSupport.execute("CREATE TABLE BUYERS (ID NUMBER PRIMARY KEY, AGE NUMBER, BUY VARCHAR2(1))");
    // 60 rows. AGE is 20 + i % 37, giving 20..56. BUY is Y where i % 37 > 18 (for example i = 19),
    // so both classes occur.
    for (int i = 1; i <= 60; i++)
      ActivityTestSupport.execute("INSERT INTO BUYERS VALUES (" + i + ", " + (20 + i % 37) + ", '"
                                  + (i % 37 > 18 ? "Y" : "N") + "')");
    // Every test generates from this one build activity, so it has to finish (within 300 s) before
    // any package is made.
    ActivityTestSupport.createBuildActivity("NB_BUY", ActivityType.NAIVE_BAYES, "BUYERS", "ID", "BUY", "Y");
    ActivityTestSupport.waitForTask("NB_BUY", 300000);
  }

  @AfterClass
  public static void logout()
  {
    ActivityTestSupport.logout();
  }

  /** The build step finds the saved build settings and writes them into the package. */
  @Test(timeout = 120000)
  public void packageOfBuildActivityHasItsSettings() throws Exception
  {
    String body = generate("NB_PKG").getPackageBody();
    // NB_BUY_BUILD is the procedure name handed to ActivityDetail in generate.
    assertTrue(body, body.contains("PROCEDURE \"NB_BUY_BUILD\""));
    // The quotes are doubled because the settings insert is text inside a string literal of the
    // body.
    assertTrue(body, body.contains("VALUES (''ALGO_NAME'', ''ALGO_NAIVE_BAYES'')"));
  }

  /** The priors table is made and named before the settings row that names it is inserted. */
  @Test(timeout = 120000)
  public void priorsTableIsSetBeforeItsSettingRow() throws Exception
  {
    String body = generate("NB_PRIOR_PKG").getPackageBody();
    // indexOf gives -1 when text is absent. set >= 0 && set < used holds only if the assignment
    // exists and comes before the insert.
    int set = body.indexOf("v_prior := ADD_TEMP_TABLE"), used = body.indexOf("USING v_prior");
    assertTrue(body, set >= 0 && set < used);
  }

  /** The package defines the type and the function that the stratified split's calls name. */
  @Test(timeout = 120000)
  public void stratifiedSplitCallsWhatThePackageDefines() throws Exception
  {
    String body = generate("NB_SPLIT_PKG").getPackageBody();
    assertTrue(body, body.contains("GENERATE_STRATIFIED_SQL(v_2d_temp_view, v_2d_view, TARGET_VALUES_LIST("));
    int type = body.indexOf("TYPE TARGET_VALUES_LIST IS TABLE OF"), fn = body.indexOf("FUNCTION GENERATE_STRATIFIED_SQL(");
    // The type comes before the function, and the function before the first call, so in the body
    // each name is declared before it is used.
    assertTrue(body, type >= 0 && type < fn && fn < body.indexOf("GENERATE_STRATIFIED_SQL(v_2d_temp_view"));
  }

  /**
   * The add-in's wizard (launched in the IDE, online) writes the package into the database through
   * CodeGenDirector, as its finish runs it: the database keeps the package and its body.
   */
  @Test(timeout = 120000)
  public void packageIsWrittenToTheDatabase() throws Exception
  {
    // It is final so the anonymous results step below can return it.
    final CodeGenResult result = generate("NB_DB_PKG");
    Connection conn = DM4JConnectionManager.getDbConnection();
    CodeGenState state = new CodeGenState(new BrowserContext(null, LaunchPoint.MENU),
                                          new CodeGenODMRDataSource(DM4JConnectionManager.getUser()),
                                          CodeGenState.LAUNCHING_CONTEXT.JDEVELEOPER_ONLINE, conn);
    // The results step is overridden to return the package already generated, so the director
    // writes exactly what generate made.
    state.addStep(StepType.SETTING_STEP, new CodeGenResultsState(state, "RESULTS", StepType.SETTING_STEP)
    {
      public CodeGenResult getResults()
      {
        return result;
      }
    });
    CodeGenDirector director = new CodeGenDirector(state);
    director.setConnection(conn);
    director.setProgressBar(new ProgressBar(null, "", director, true, true));
    // run() is called directly, so the write has finished on this thread before the checks.
    director.run();
    conn.close();
    // run() can leave a failure in getException, and null means the write went through.
    assertNull(director.getException());
    // One USER_OBJECTS row for the PACKAGE and one for the PACKAGE BODY make 2.
    assertEquals(2, ((Number) ActivityTestSupport.queryValue(
      "SELECT COUNT(*) FROM USER_OBJECTS WHERE OBJECT_NAME = 'NB_DB_PKG' AND OBJECT_TYPE LIKE 'PACKAGE%'")).intValue());
    // The stored body holds the settings, not just an empty shell.
    assertEquals(1, ((Number) ActivityTestSupport.queryValue("SELECT COUNT(*) FROM USER_SOURCE WHERE NAME = 'NB_DB_PKG'"
      + " AND TYPE = 'PACKAGE BODY' AND TEXT LIKE '%ALGO_NAIVE_BAYES%'")).intValue());
  }

  /** The package of the activity, generated as the wizard's results page generates it. */
  private static CodeGenResult generate(String packageName) throws Exception
  {
    AbstractActivity activity = ActivityTestSupport.restore("NB_BUY");
    ArrayList details = new ArrayList();
    // The model name is the build step's output. NB_BUY_BUILD becomes the procedure name checked
    // in the first test.
    details.add(new ActivityDetail(activity, ActivityType.getActivityGroupType(activity.getType()),
                                   activity.findBuildStep().getOutputMiningName(), "", "", "NB_BUY_BUILD", false));
    CodeGenResult result = new CodeGen(new CodeGenInput(packageName, "", details, true, false, true, false)).generateCode();
    // Any validation entry fails the test, with the list as the message.
    assertTrue(result.getValidations().toString(), result.getValidations().isEmpty());
    return result;
  }
}
