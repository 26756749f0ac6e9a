package oracle.dmt.dm4j.codegen;

import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.task.ActivityTestSupport;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The PL/SQL package of a finished naive Bayes build activity, generated as the code generator
 * wizard's results page does (CodeGenResultsState.generateCode). Needs a display (run under
 * xvfb-run).
 */
public class CodeGenTest
{
  @BeforeClass
  public static void buildActivity() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    ActivityTestSupport.login("CODEGEN");
    ActivityTestSupport.execute("CREATE TABLE BUYERS (ID NUMBER PRIMARY KEY, AGE NUMBER, BUY VARCHAR2(1))");
    for (int i = 1; i <= 60; i++)
      ActivityTestSupport.execute("INSERT INTO BUYERS VALUES (" + i + ", " + (20 + i % 37) + ", '"
                                  + (i % 37 > 18 ? "Y" : "N") + "')");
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
    AbstractActivity activity = ActivityTestSupport.restore("NB_BUY");
    ArrayList details = new ArrayList();
    details.add(new ActivityDetail(activity, ActivityType.getActivityGroupType(activity.getType()),
                                   activity.findBuildStep().getOutputMiningName(), "", "", "NB_BUY_BUILD", false));
    CodeGenResult result = new CodeGen(new CodeGenInput("NB_PKG", "", details, true, false, true, false)).generateCode();
    assertTrue(result.getValidations().toString(), result.getValidations().isEmpty());
    String body = result.getPackageBody();
    assertTrue(body, body.contains("PROCEDURE \"NB_BUY_BUILD\"") || body.contains("PROCEDURE NB_BUY_BUILD"));
    assertTrue(body, body.contains("VALUES (''ALGO_NAME'', ''ALGO_NAIVE_BAYES'')"));
  }
}
