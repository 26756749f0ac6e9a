/*
 * Adds classification choices to apply-step options: where the cost matrix comes from and whether
 * the build activity's matrix is used. It also runs database lookups that decide which of those
 * choices are allowed. Target values, the build activity name and the test activity names are each
 * fetched over a connection from DM4JConnectionManager, and the method that fetches them also
 * closes it. Lookup results are kept in transient fields, so they are not serialized and are not
 * copied by the copy constructor. Top-N validation uses the number of target values read from the
 * database as the upper bound for N.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractApplyActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.ClassificationTargetSource;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

public class ClassificationApplyStepOptions extends ApplyStepOptions {
  private String curCostMatrixActivity;
  private Boolean curUseCostMatrixFromBuilActivity;
  /**
   * When true, isNoneActivityAllowed answers false; init sets it to true.
   */
  private boolean sourceIsActivity;
  transient private ClassificationTargetSource targetValuesDataSource;
  /**
   * Lazily loaded lookup results. Null means either not loaded yet or the last lookup failed, and
   * in both cases the next call queries again.
   */
  transient private Vector testActivities;
  transient private String buildActivity;
  /**
   * Each records the last answer from the matching is...Allowed method; those methods recompute
   * the answer instead of reading it.
   */
  transient private Boolean buildActivityAllowed;
  transient private Boolean testActivityAllowed;
  transient private Boolean noneActivityAllowed;

  /**
   * Constructor
   */
  public ClassificationApplyStepOptions() {
    targetValuesDataSource = null;
    buildActivityAllowed = null;
    testActivityAllowed = null;
    noneActivityAllowed = null;
  }

  /**
   * Constructs classification step with input apply step options
   * @param o classification step options to copy
   */
  public ClassificationApplyStepOptions(ClassificationApplyStepOptions o) {
    // super copies the apply fields and this copies the cost matrix settings and source flag, so
    // the lookup caches start empty and are reloaded when first used.
    super(o);
    this.setCurCostMatrixActivity(o.getCurCostMatrixActivity());
    this.setCurUseCostMatrixFromBuilActivity(o.getCurUseCostMatrixFromBuilActivity());
    this.setSourceIsActivity(o.isSourceIsActivity());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void init(ActivityType at) {
    super.init(at);
    // After super sets the top-N defaults, the cost matrix source is an activity with no activity
    // named and no choice made about the build matrix.
    initCostMatrixActivity(true, null, null);
  }

  public void initCostMatrixActivity(boolean sourceIsActivity, Boolean curUseCostMatrixFromBuilActivity,
      String curCostMatrixActivity) {
    this.setCurCostMatrixActivity(curCostMatrixActivity);
    this.setCurUseCostMatrixFromBuilActivity(curUseCostMatrixFromBuilActivity);
    this.setSourceIsActivity(sourceIsActivity);
  }

  @Override
  public void restoreToDefaultSettings(AbstractApplyActivity activity) {
    super.restoreToDefaultSettings(activity);
    // Unlike restoreSettings, the defaults come from the apply activity itself.
    this.setCurCostMatrixActivity(activity.getCostMatrixActivity());
    this.setCurUseCostMatrixFromBuilActivity(activity.getUseBuildActivityCostMatrix());
  }

  public void restoreSettings(ClassificationApplyStepOptions o) {
    super.restoreSettings(o);
    this.setCurCostMatrixActivity(o.getCurCostMatrixActivity());
    this.setCurUseCostMatrixFromBuilActivity(o.getCurUseCostMatrixFromBuilActivity());
  }

  public void setCurCostMatrixActivity(String curCostMatrixActivity) {
    this.curCostMatrixActivity = curCostMatrixActivity;
  }

  public String getCurCostMatrixActivity() {
    return curCostMatrixActivity;
  }

  /**
   * Queries the target values on every call; if the query fails, the result from the last
   * successful call is returned, or, with none, the error is thrown.
   */
  public ClassificationTargetSource getTargetValuesDataSource() {
    Connection conn = null;
    try {
      conn = DM4JConnectionManager.getConnection();
      ClassificationTargetSource ds = null;
      // Built from the model name and the current predictions and columns, so each call reflects
      // the latest selection.
      ds = new ClassificationTargetSource(conn, modelName, getCurPredictionColumns(), getCurPredictions());
      ds.run();
      // The cache is replaced only after run succeeds, so a failed query keeps the earlier result.
      targetValuesDataSource = ds;
    } catch (Exception ex1) {
      if (targetValuesDataSource == null)
        throw new RuntimeException(ex1);
    } finally {
      if (conn != null) {
        try {
          // A failure to close is ignored so that it cannot hide the result or the original error.
          conn.close();
        } catch (Exception ex) {
        }
      }
    }

    return targetValuesDataSource;
  }

  public Vector getTestActivities() {
    if (testActivities == null) {
      java.sql.Connection conn = null;

      try {
        conn = DM4JConnectionManager.getDbConnection();
        // If the query fails, testActivities stays null, so this call returns null and the next
        // call tries again.
        testActivities = DMEMetadata.getInstance().getTestActivityNameForModel(conn, modelName);
      } catch (Exception ex) {
        //ignore database exception
      } finally {
        try {
          if (conn != null) {
            conn.close();
          }
        } catch (Exception ex) {
        }
      }
    }

    return testActivities;
  }

  public void setSourceIsActivity(boolean sourceIsActivity) {
    this.sourceIsActivity = sourceIsActivity;
  }

  public boolean isSourceIsActivity() {
    return sourceIsActivity;
  }

  public void setCurUseCostMatrixFromBuilActivity(Boolean curUseCostMatrixFromBuilActivity) {
    this.curUseCostMatrixFromBuilActivity = curUseCostMatrixFromBuilActivity;
  }

  public Boolean getCurUseCostMatrixFromBuilActivity() {
    return curUseCostMatrixFromBuilActivity;
  }

  public boolean isBuildActivityAllowed() {
    // Computed again on every call; getBuildActivity may query the database if no name is cached
    // yet.
    buildActivityAllowed = (getBuildActivity() != null ? Boolean.TRUE : Boolean.FALSE);

    return buildActivityAllowed.booleanValue();
  }

  public boolean isTestActivityAllowed() {
    Vector activities = getTestActivities();
    // For example, a null or empty Vector gives false, and a Vector with one test activity gives
    // true.
    testActivityAllowed = (activities != null && activities.size() > 0 ? Boolean.TRUE : Boolean.FALSE);

    return testActivityAllowed.booleanValue();
  }

  public boolean isNoneActivityAllowed() {
    return !isSourceIsActivity();
  }

  public String getBuildActivity() {
    if (buildActivity == null) {
      java.sql.Connection conn = null;

      try {
        conn = DM4JConnectionManager.getDbConnection();
        // As with getTestActivities, a failed query leaves the name null, so the next call retries
        // and isBuildActivityAllowed answers false for now.
        buildActivity = DMEMetadata.getInstance().getBuildActivityNameForModel(conn, getModelName());
      } catch (Exception ex) {
        //ignore database exception
      } finally {
        try {
          if (conn != null) {
            conn.close();
          }
        } catch (Exception ex) {
        }
      }
    }

    return buildActivity;
  }

  /**
   * Validates top N predictions and checks that N lies between 1 and the number of target values.
   */
  @Override
  protected void validateTopNPredictions(Vector validations) throws Exception {
    super.validateTopNPredictions(validations);

    // The range check runs only when validationsContainsErrors reports no errors. This also keeps
    // a null N, reported by the super call, from reaching intValue.
    if (!ValidationUtil.validationsContainsErrors(validations)) {

      // Needs a database connection; without one the query's error is thrown and stops validation.
      int numberOfTargetValues = getTargetValuesDataSource().getRowCount();

      // For example, with 3 target values an N from 1 to 3 passes, while 0 or 4 adds an error
      // whose message argument is "3".
      if (curNumberOfTopNPredictions.intValue() <= 0 || curNumberOfTopNPredictions.intValue() > numberOfTargetValues) {
        String msg = ResourceUtilities.getstateExceptionMessage("APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS");
        String[] args = new String[] {
          String.valueOf(numberOfTargetValues)
        };
        validations.add(new StateValidation(ApplyOutputOptionError.APPLY_OPTION_BOTN_MAXIMUM_RANKED_PREDICTIONS, msg,
            args));
      }
    }
  }
}
