/*
 * Checks that restoreSettings on decision tree build options and on classification test metric
 * options carries weighted scoring and the cost matrix over from the source options, with the
 * matrix then stored under the receiving options' name. It also checks that setCostMatrixDS
 * surfaces a failed save as a RuntimeException caused by a JDMException. setUp starts each test on
 * a new database name with a prior of Y 30 and N 70. costMatrix builds a matrix from that prior,
 * and assertSaved looks the matrix up through a new mining connection.
 */
package oracle.dmt.dm4j.activity.steps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Locale;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.TargetValueCostMatrixDataSource;
import oracle.dmt.dm4j.datasources.TargetValueDataSource;

import org.junit.Before;
import org.junit.Test;

/**
 * Settings restored from options with weighted scoring on, into options where it is off (as the
 * advanced settings dialog restores its saved copy), on the database stand-in: the restored options
 * keep the cost matrix, saved under their own name.
 */
public class CostMatrixRestoreTest
{
  /**
   * Target value to count, shared by every initTargetValues call and by costMatrix.
   */
  private HashMap m_prior;

  @Before
  public void setUp() throws Exception
  {
    // System.nanoTime gives each test a database name no earlier test used, so names such as
    // DT_CM_TO are not already stored.
    DM4JConnectionManager.initialize("mem", "1521", "CMRESTORE" + System.nanoTime(), false, "DMUSER",
                                     "dmuser".toCharArray(), Locale.US);
    m_prior = new HashMap();
    m_prior.put("Y", Integer.valueOf(30));
    m_prior.put("N", Integer.valueOf(70));
  }

  @Test(timeout = 60000)
  public void decisionTreeRestoreKeepsTheCostMatrix() throws Exception
  {
    DecisionTreeBuildStepOptions from = new DecisionTreeBuildStepOptions();
    // The two options differ only in their names and the last flag, which is true for the source
    // and false for the receiver.
    from.initTargetValues(m_prior, "Y", "DT_CM_FROM", true);
    from.setCostMatrixDS(costMatrix());
    DecisionTreeBuildStepOptions to = new DecisionTreeBuildStepOptions();
    to.initTargetValues(m_prior, "Y", "DT_CM_TO", false);

    to.restoreSettings(from);

    assertTrue(to.isCurWeightedScore());
    assertNotNull(to.getCostMatrixDS());
    // The matrix is looked up under the receiver's name, not the source's DT_CM_FROM.
    assertSaved("DT_CM_TO");
  }

  @Test(timeout = 60000)
  public void testMetricRestoreKeepsTheCostMatrix() throws Exception
  {
    ClassificationTestMetricStepOptions from = new ClassificationTestMetricStepOptions();
    from.initTargetValues(ActivityType.NAIVE_BAYES, m_prior, "Y", "TM_CM_FROM", true);
    from.setCostMatrixDS(costMatrix());
    ClassificationTestMetricStepOptions to = new ClassificationTestMetricStepOptions();
    to.initTargetValues(ActivityType.NAIVE_BAYES, m_prior, "Y", "TM_CM_TO", false);

    to.restoreSettings(from);

    assertTrue(to.isCurWeightedScore());
    assertNotNull(to.getCostMatrixDS());
    assertSaved("TM_CM_TO");
  }

  /** A cost matrix that cannot be saved, the database being out of reach, reaches its caller as an error. */
  @Test(timeout = 60000)
  public void decisionTreeMatrixThatCannotBeSavedIsReported() throws Exception
  {
    DecisionTreeBuildStepOptions options = new DecisionTreeBuildStepOptions();
    options.initTargetValues(m_prior, "Y", "DT_CM_DOWN", true);
    // The matrix is built before the switch to the unreachable host, so only the save inside
    // setCostMatrixDS meets that host.
    TargetValueCostMatrixDataSource matrix = costMatrix();
    DM4JConnectionManager.initialize("localhost", "1", "CMRESTORE", false, "DMUSER", "dmuser".toCharArray(), Locale.US);
    try
    {
      options.setCostMatrixDS(matrix);
      fail("the matrix was not saved and nothing said so");
    }
    catch (RuntimeException e)
    {
      // Any cause other than a JDMException fails the test, with the exception's text as the
      // message.
      assertTrue(String.valueOf(e), e.getCause() instanceof JDMException);
    }
  }

  @Test(timeout = 60000)
  public void testMetricMatrixThatCannotBeSavedIsReported() throws Exception
  {
    ClassificationTestMetricStepOptions options = new ClassificationTestMetricStepOptions();
    options.initTargetValues(ActivityType.NAIVE_BAYES, m_prior, "Y", "TM_CM_DOWN", true);
    TargetValueCostMatrixDataSource matrix = costMatrix();
    // As in the decision tree case, the manager is re-initialized only after the matrix exists.
    DM4JConnectionManager.initialize("localhost", "1", "CMRESTORE", false, "DMUSER", "dmuser".toCharArray(), Locale.US);
    try
    {
      options.setCostMatrixDS(matrix);
      fail("the matrix was not saved and nothing said so");
    }
    catch (RuntimeException e)
    {
      assertTrue(String.valueOf(e), e.getCause() instanceof JDMException);
    }
  }

  private TargetValueCostMatrixDataSource costMatrix()
  {
    // The prior's data source runs before the matrix source that is built over it, and then the
    // matrix source runs in turn.
    TargetValueDataSource prior = new TargetValueDataSource(m_prior);
    prior.run();
    TargetValueCostMatrixDataSource costMatrix = new TargetValueCostMatrixDataSource(prior);
    costMatrix.run();
    return costMatrix;
  }

  private static void assertSaved(String name) throws Exception
  {
    Connection conn = DM4JConnectionManager.getConnection();
    try
    {
      // The lookup is by name and by the costMatrix object type, so another kind of object stored
      // under the same name does not count.
      assertNotNull(conn.retrieveObject(name, NamedObject.costMatrix));
    }
    finally
    {
      // The connection is closed even when the assertion fails.
      conn.close();
    }
  }
}
