/*
 * Records where the apply step takes its cost matrix from: the model's build activity, one of its
 * test activities, or neither. Defaults come from database metadata for the mining model chosen in
 * the wizard's activity step, so that step must be filled in before `load`, `refresh` or
 * `showCostMatrixStep` run. One tri-state Boolean holds the choice: TRUE means build, FALSE means
 * test and null means none. The setters move a validated step back to dirty when the choice
 * changes. `getCostMatrixName` and `validate` restore the chosen activity and read its test metric
 * step.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.steps.TestMetricStep;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.validation.ApplyCostMatrixStateError;
import oracle.dmt.dm4j.activity.wizard.validation.ApplyCostMatrixStateWarning;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class ApplyCostMatrixState
  extends WizardStepState
{
  /**
   * These three flags say which choices the UI may offer; `loadDefaults` recomputes them from
   * metadata each time it runs.
   */
  private boolean m_isBuildActivityAllowed = true;
  private boolean m_isTestActivityAllowed = true;
  private boolean m_isNoneActivityAllowed = false;

  /**
   * This holds the tri-state choice that all the `use*` getters and setters read and write. It
   * starts as null, which means "none".
   */
  private Boolean m_useBuildActivity;
  private String m_selectedBuildActivity = null;
  private String m_selectedTestActivity = null;
  /**
   * These are the names of the test activities for the model, as returned by metadata.
   * `m_selectedTestActivity` defaults to the last one.
   */
  private Vector m_testActivities = null;

  public ApplyCostMatrixState(WizardState parentWizardState,
                              String id,
                              StepType stepType)
  {
    super(parentWizardState, id, stepType);
  }

  public void load() throws Exception
  {
    loadDefaults();
  }

  public boolean showCostMatrixStep()
  {
    // The step is shown if the source is an activity and at least one test activity exists.
    // Otherwise it is shown if a build activity or any test activity exists. When the step is
    // hidden, `load` still fills the defaults so that later reads of this state see real values.
    ChooseBuildActivityState chooseBuildState =
      (ChooseBuildActivityState)getparentWizardState().getStep(ActivityStepType.ACTIVITY_STEP);
    boolean showStep = false;

    Connection dbConn = null;
    try
    {
      dbConn = DM4JConnectionManager.getDbConnection();
      DMEMetadata metadata = DMEMetadata.getInstance();
      String buildActivityName =
        metadata.getBuildActivityNameForModel(dbConn, chooseBuildState.getMiningModelName());
      Vector testActivities =
        metadata.getTestActivityNameForModel(dbConn, chooseBuildState.getMiningModelName());
      if (chooseBuildState.getSourceIsActivity())
      {
        if (testActivities.size() > 0)
        {
          showStep = true;
        }
      }
      else
      {
        if ((buildActivityName != null) ||
            (testActivities.size() > 0))
        {
          showStep = true;
        }
      }
      // Initialize internal state if the step will not be shown
      if (!showStep)
        load();
    }
    catch (Exception e)
    {
      // Any failure, including a failure to get the connection, hides the step.
      showStep = false;
    }
    finally
    {
      // The close is wrapped so that a null connection or a close failure cannot replace the
      // computed result.
      try { dbConn.close(); } catch (Exception e) {}
    }
    return showStep;
  }

  private void loadDefaults() throws Exception
  {
    ChooseBuildActivityState chooseBuildState =
      (ChooseBuildActivityState)getparentWizardState().getStep(ActivityStepType.ACTIVITY_STEP);
    String modelName = chooseBuildState.getMiningModelName();
    Connection dbConn = DM4JConnectionManager.getDbConnection();
    try
    {
      DMEMetadata metadata = DMEMetadata.getInstance();
      String buildActivityName =
        metadata.getBuildActivityNameForModel(dbConn, modelName);
      // A build activity is allowed only when metadata names one for the model. The "none" choice
      // is allowed only when the source is not an activity.
      m_isBuildActivityAllowed = (buildActivityName != null);
      m_testActivities =
        metadata.getTestActivityNameForModel(dbConn, modelName);
      m_isTestActivityAllowed = (m_testActivities.size() > 0);
      m_isNoneActivityAllowed = !chooseBuildState.getSourceIsActivity();
      m_selectedBuildActivity = buildActivityName;
      // For example, with test activities [A, B, C] the default selection is C. An empty list
      // leaves the earlier selection unchanged.
      if (m_testActivities.size() > 0)
        m_selectedTestActivity = (String)m_testActivities.get(m_testActivities.size() - 1);
      // enforce defaults:
      if (m_isBuildActivityAllowed)
      {
        m_useBuildActivity = Boolean.TRUE;
      }
      else
      {
        if (m_isTestActivityAllowed)
        {
          m_useBuildActivity = Boolean.FALSE;
        }
        else
        {
          if (m_isNoneActivityAllowed)
          {
            m_useBuildActivity = null;
          }
        }
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      if (dbConn != null)
        dbConn.close();
    }
  }

  public void refresh() throws Exception
  {
    loadDefaults();
  }

  public void setUseBuildActivity(boolean useBuildActivity)
  {
    // `true` selects build and `false` selects none, never test. The reference comparison works
    // because only `Boolean.TRUE`, `Boolean.FALSE` or null are ever stored.
    Boolean useBuild = useBuildActivity == true ? Boolean.TRUE : null;
    if (m_useBuildActivity != useBuild)
    {
      if (getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);
      m_useBuildActivity = useBuildActivity == true ? Boolean.TRUE : null;
    }
  }

  public void setUseTestActivity(boolean useTestActivity)
  {
    // `true` selects test (FALSE) and `false` selects none (null).
    Boolean useTest = useTestActivity == true ? Boolean.FALSE : null;
    if (m_useBuildActivity != useTest)
    {
      if (getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);
      m_useBuildActivity = useTestActivity == true ? Boolean.FALSE : null;
    }
  }

  public void setUseNoneActivity(boolean useNoneActivity)
  {
    // `true` selects none (null) and `false` selects build (TRUE).
    Boolean useNone = useNoneActivity == true ? null : Boolean.TRUE;
    if (m_useBuildActivity != useNone)
    {
      if (getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);
      m_useBuildActivity = useNoneActivity == true ? null : Boolean.TRUE;
    }
  }

  public boolean useBuildActivity()
  {
    return m_useBuildActivity != null ? m_useBuildActivity.equals(Boolean.TRUE) : false;
  }

  public boolean useTestActivity()
  {
    return m_useBuildActivity != null ? m_useBuildActivity.equals(Boolean.FALSE) : false;
  }

  public boolean useNoneActivity()
  {
    return m_useBuildActivity == null;
  }

  public String getSelectedBuildActivity()
  {
    return m_selectedBuildActivity;
  }

  public Vector getTestActivities()
  {
    return m_testActivities;
  }

  public String getSelectedTestActivity()
  {
    return m_selectedTestActivity;
  }

  public void setSelectedTestActivity(String selectedTestActivity)
  {
    // This counts as a change when either value is null or the strings differ, so setting null
    // over null still dirties the step. Any change also switches the choice to the test activity.
    if ((m_selectedTestActivity == null) ||
        (selectedTestActivity == null) ||
        (m_selectedTestActivity.compareTo(selectedTestActivity) != 0)
        )
    {
      if (getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);
      m_selectedTestActivity = selectedTestActivity;
      setUseTestActivity(true);
    }
  }

  public String getCostMatrixName()
  {
    // The threshold cost matrix is preferred, and the output cost matrix table's name is the
    // fallback. The result is null when "none" is chosen, the test metric step is incomplete, or
    // any exception occurs.
    String costMatrixName = null;
    AbstractActivity activity = null;
    try
    {
      if (useBuildActivity())
      {
        activity = AbstractActivity.restore(m_selectedBuildActivity);
      }
      else if (useTestActivity())
      {
        activity = AbstractActivity.restore(m_selectedTestActivity);
      }
      if (activity != null)
      {
        TestMetricStep step = activity.findTestMetricStep();
        if (step.getIsComplete())
        {
          costMatrixName = step.getThresholdCostMatrix();
          if (costMatrixName == null)
          {
            Table cm = step.getOutputCostMatrix();
            if (cm != null)
              costMatrixName = cm.getName();
          }
        }
      }
    }
    catch (Exception e) {}
    return costMatrixName;
  }

  public void validate(Vector validationsVector) throws Exception
  {
    // Choosing test with no selected test activity is an error. Otherwise an incomplete test
    // metric step in the restored activity only adds a warning.
    if (useTestActivity() && m_selectedTestActivity == null)
    {
      validationsVector.add(new StateValidation(ApplyCostMatrixStateError.TEST_METRIC_NOT_SELECTED));
    }
    else
    {
      AbstractActivity activity = null;
      if (useBuildActivity())
      {
        activity = AbstractActivity.restore(m_selectedBuildActivity);
      }
      else if (useTestActivity())
      {
        activity = AbstractActivity.restore(m_selectedTestActivity);
      }

      if (activity != null)
      {
        TestMetricStep step = activity.findTestMetricStep();
        if (!step.getIsComplete())
          validationsVector.add(new StateValidation(ApplyCostMatrixStateWarning.TEST_METRIC_NOT_COMPLETED));
      }
    }
    // Only entries that `ValidationUtil` counts as errors keep the step dirty, so a warning alone
    // still validates it.
    if (!ValidationUtil.validationsContainsErrors(validationsVector))
      setState(StepStateType.VALIDATED);
    else
      setState(StepStateType.DIRTY);
  }

  public boolean isBuildActivityAllowed()
  {
    return m_isBuildActivityAllowed;
  }

  public boolean isTestActivityAllowed()
  {
    return m_isTestActivityAllowed;
  }

  public boolean isNoneActivityAllowed()
  {
    return m_isNoneActivityAllowed;
  }
}
