/*
 * Holds the percent of cases for the build and the test table, kept as the panel's text, and
 * whether cases are shuffled first, and checks them. load takes these from the activity's split
 * options when the wizard is launched from the activity guide with them. Otherwise it picks 60/40,
 * or 50/50 when the data step reports many cases. Each setter marks a validated step dirty on a
 * real change and, when options exist, writes valid values back to them.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.steps.SplitStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.SplitSettingsStateError;

/**
 * Settings step of the split wizards: the percent of the cases that go to the build table, the
 * rest going to the test table, and whether the cases are shuffled before the split. The
 * percentages are kept as the text the panel gives.
 */
public class SplitSettingsState extends WizardStepState
{
  /** above this many cases the default split is half and half */
  private static final int LARGE_CASE_COUNT = 10000;

  /**
   * These values hold until load sets them from the options or the case count.
   */
  private String m_buildTablePercentage = "60";
  private String m_testTablePercentage = "40";
  private boolean m_randomizeBeforeSplit = true;

  /**
   * Non-null only for an activity-guide launch with split options.
   */
  private SplitStepOptions m_options = null;

  public SplitSettingsState(WizardState parentWizardState, String name, StepType type)
  {
    super(parentWizardState, name, type);
    BrowserContext context = parentWizardState.getBrowserContext();
    if (context != null && context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)
        && context.getOptions() instanceof SplitStepOptions)
      m_options = (SplitStepOptions) context.getOptions();
  }

  public CaseCountDataState getDataState()
  {
    return (CaseCountDataState) getparentWizardState().getStep(StepType.DATA_STEP);
  }

  /**
   * From the activity's split options when there are some, else 60/40, or 50/50 above 10000
   * cases; shuffled.
   */
  public void load() throws Exception
  {
    if (m_options != null)
    {
      // A null percentage in the options leaves the current text in place.
      if (m_options.getBuildTablePercentage() != null)
        m_buildTablePercentage = m_options.getBuildTablePercentage().toString();
      if (m_options.getTestTablePercentage() != null)
        m_testTablePercentage = m_options.getTestTablePercentage().toString();
      m_randomizeBeforeSplit = m_options.isRandomizeBeforeSplit();
    }
    else
    {
      CaseCountDataState dataState = getDataState();
      // For example, 10000 cases gives 60/40, 10001 gives 50/50, and a missing data step gives
      // 60/40.
      boolean large = dataState != null && dataState.getCaseCount() > LARGE_CASE_COUNT;
      m_buildTablePercentage = large ? "50" : "60";
      m_testTablePercentage = large ? "50" : "40";
      m_randomizeBeforeSplit = true;
    }
    setState(StepStateType.LOADED);
  }

  /**
   * Does nothing, so values the user entered survive a refresh.
   */
  public void refresh() throws Exception
  {
  }

  /**
   * Each percentage must be a whole number above 0 and below 100.
   */
  public void validate(Vector validations) throws Exception
  {
    // Each percentage is checked on its own.
    if (!isValidPercentage(m_buildTablePercentage))
      validations.add(new StateValidation(SplitSettingsStateError.SPLIT_BUILD_INVALID_PERCENTAGE));
    if (!isValidPercentage(m_testTablePercentage))
      validations.add(new StateValidation(SplitSettingsStateError.SPLIT_TEST_INVALID_PERCENTAGE));

    if (!ValidationUtil.validationsContainsErrors(validations))
      setState(StepStateType.VALIDATED);
    else
      setState(StepStateType.DIRTY);
  }

  private static boolean isValidPercentage(String value)
  {
    try
    {
      // For example, " 60 " passes, while "0", "100" and "60.5" fail. Null throws
      // NullPointerException, which the catch below turns into false.
      int percentage = Integer.parseInt(value.trim());
      return percentage > 0 && percentage < 100;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public String getBuildTablePercentage()
  {
    return m_buildTablePercentage;
  }

  public void setBuildTablePercentage(String percentage)
  {
    // Null is ignored, and the text is stored untrimmed, so "60" and " 60" count as a change.
    if (percentage != null && !percentage.equals(m_buildTablePercentage))
    {
      m_buildTablePercentage = percentage;
      changed();
      // Invalid text is kept for the panel and validate, but only a valid number reaches the
      // options, which keep their last valid value.
      if (m_options != null && isValidPercentage(percentage))
        m_options.setBuildTablePercentage(new Integer(percentage.trim()));
    }
  }

  public String getTestTablePercentage()
  {
    return m_testTablePercentage;
  }

  public void setTestTablePercentage(String percentage)
  {
    if (percentage != null && !percentage.equals(m_testTablePercentage))
    {
      m_testTablePercentage = percentage;
      changed();
      if (m_options != null && isValidPercentage(percentage))
        m_options.setTestTablePercentage(new Integer(percentage.trim()));
    }
  }

  public boolean getRandomizeBeforeSplit()
  {
    return m_randomizeBeforeSplit;
  }

  public void setRandomizeBeforeSplit(boolean randomize)
  {
    // The state and the options change only when the flag actually flips.
    if (randomize != m_randomizeBeforeSplit)
    {
      m_randomizeBeforeSplit = randomize;
      changed();
      if (m_options != null)
        m_options.setRandomizeBeforeSplit(randomize);
    }
  }

  private void changed()
  {
    // Only a VALIDATED step goes back to DIRTY; a LOADED step stays LOADED.
    if (getState() == StepStateType.VALIDATED)
      setState(StepStateType.DIRTY);
  }
}
