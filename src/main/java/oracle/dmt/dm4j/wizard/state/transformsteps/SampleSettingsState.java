/*
 * Wizard step state for sampling a source table. It holds whether the sample is sized by a number
 * of cases or by a percentage, together with both values, and takes table totals from the
 * CaseCountDataState registered as the data step. load records the source schema and table, then
 * fills the values either from defaults or, when an options object exists, from that object. The
 * setters write changes back to the options object and reset the step to LOADED. validate checks
 * the table size and the active mode's value, then moves the step to VALIDATED or DIRTY.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.SampleSettingsStateError;

public class SampleSettingsState extends BaseSampleSettingsState {

  private String m_sourceTableName = null;
  private String m_sourceSchemaName = null;
  /**
   * Field initializers run after the superclass constructor, so the parent wizard state is already
   * reachable here; loadDefaults reassigns this field later.
   */
  private CaseCountDataState m_dataState = (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);

  /**
   * SampleSettings has the following major design requirements:
   * - If SampleByNumberOfCases, then SampleNumberOfCases must be valid and
   *   SamplePercentageOfCases is a calculated field.
   * - If SampleByPercentageOfCases, then SamplePercentageOfCases must be valid.
   *
   * Either way, sample settings are always required.
   */
  private Long m_sampleNumOfCases = new Long("0");
  /**
   * Starting values before loadDefaults runs are zero cases, ten percent, and sizing by number of
   * cases.
   */
  private Double m_samplePercentage = new Double("10");
  private boolean m_isByNumberOfCases = true;

  /**
   * SampleSettings Constructor
   */
  public SampleSettingsState(WizardState parentWizardState, String stateName,
                             StepType stepType) {
    super(parentWizardState, stateName, stepType);
  }

  public void validate(Vector validations) throws Exception {

    // Base checks add to the same vector, so any error they report also makes this step DIRTY.
    super.validate(validations);

    validateTotalCaseCount(validations);

    // Only the active mode's field is checked; the other field may hold any value.
    if (m_isByNumberOfCases) {
      validateSampleNumberOfCases(validations);
    } else {
      validateSamplePercentage(validations);
    }

    if (!ValidationUtil.validationsContainsErrors(validations)){
      setState(StepStateType.VALIDATED);
    } else {
      setState(StepStateType.DIRTY);
    }
  }

  protected void validateTotalCaseCount(Vector validations) throws Exception {
    // A count of zero or less reports an empty table, and a count of exactly one reports the
    // two-case minimum; two or more passes.
    if (m_dataState.getCaseCount() <= 0) {
      String key = "SOURCE_TABLE_EMPTY";
      String message = ResourceUtilities.getstateExceptionMessage(key);

      String[] messageTokens = {
        m_dataState.getSelectedSchemaName() + "." +
        m_dataState.getSelectedTableName()};

      validations.add(new StateValidation((
          SampleSettingsStateError.SOURCE_TABLE_EMPTY),
          message, messageTokens));

    } else if (m_dataState.getCaseCount() < 2) {
      String key = "SOURCE_TABLE_MUST_HAVE_MIN_CASES";
      String message = ResourceUtilities.getstateExceptionMessage(key);

      String[] messageTokens = {
        m_dataState.getSelectedSchemaName() + "." +
        m_dataState.getSelectedTableName(),
        "2"};

      validations.add(new StateValidation((
          SampleSettingsStateError.SOURCE_TABLE_MUST_HAVE_MIN_CASES),
          message, messageTokens));
    }
  }

  protected void validateSamplePercentage(Vector validations) throws Exception {
    if (m_samplePercentage == null) {
      String key = "REQUIRED_FIELD";
      String message = ResourceUtilities.getstateExceptionMessage(key);

      String[] messageTokens = {
          ResourceUtilities.getUILabel("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES")};

      validations.add(new StateValidation((SampleSettingsStateError.
                                           REQUIRED_FIELD),
                                          message, messageTokens));


    } else {
      double d = m_samplePercentage.doubleValue();

       // The valid range is above 0 up to and including 100: for example, 100 passes and 0 fails,
       // although the message shows the bounds as 0 and 100.
       if ((d > 100) || (d <= 0)) {
         String key = "RANGE_VALIDATION";
         String message = ResourceUtilities.getstateExceptionMessage(key);

         String[] messageTokens = {
             ResourceUtilities.getUILabel("SAMPLE_SETTINGS_PERCENTAGE_OF_CASES"),
             "0", "100"};

         validations.add(new StateValidation((
             SampleSettingsStateError.
             RANGE_VALIDATION),
             message, messageTokens));
      }
    }
  }

  protected void validateSampleNumberOfCases(Vector validations) throws Exception {
    if (m_sampleNumOfCases == null) {
      String key = "REQUIRED_FIELD";
      String message = ResourceUtilities.getstateExceptionMessage(key);

      String[] messageTokens = {
          ResourceUtilities.getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES")};

      validations.add(new StateValidation((SampleSettingsStateError.
                                           REQUIRED_FIELD),
                                          message, messageTokens));


    } else {
      long l = m_sampleNumOfCases.longValue();

      // The valid range is 1 up to the data step's case count: with 500 cases, 500 passes and 501
      // fails.
      if ((l <= 0) || (l > m_dataState.getCaseCount())) {
        String key = "RANGE_VALIDATION";
        String message = ResourceUtilities.getstateExceptionMessage(key);

        String[] messageTokens = {
          ResourceUtilities.getUILabel("SAMPLE_SETTINGS_NUMBER_OF_CASES"),
          "1", "" + m_dataState.getCaseCount()};

        validations.add(new StateValidation((
          SampleSettingsStateError.
          RANGE_VALIDATION),
          message, messageTokens));
      }
    }
  }


  public void refresh() throws Exception {

  }

  public void load() throws Exception {

    CaseCountDataState dataState = (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);
    m_sourceSchemaName = dataState.getSelectedSchemaName();
    m_sourceTableName = dataState.getSelectedTableName();
    loadDefaults();

  }

  public void setSampleNumberOfCases(Long numOfCases) {

    // The value is updated only on a real change, and a null on either side counts as a change. An
    // equal value leaves the step state untouched. When an options object exists, the new value is
    // mirrored into it.
    if ((this.m_sampleNumOfCases == null) ||
        (numOfCases == null) ||
        this.m_sampleNumOfCases.compareTo(numOfCases) != 0) {

      this.m_sampleNumOfCases = numOfCases;

      if (m_options != null) {
        m_options.setSampleNumOfCases(numOfCases);
      }

      // Dropping back to LOADED means a new validate is needed before the step counts as VALIDATED
      // again.
      setState(StepStateType.LOADED);

    }
  }

  public void setSamplePercentageOfCases(Double percentage) {

    if ((this.m_samplePercentage == null) ||
        (percentage == null) ||
        this.m_samplePercentage.compareTo(percentage) != 0) {

      this.m_samplePercentage = percentage;

       if (m_options != null) {
          m_options.setSamplePercentage(percentage);
       }

      setState(StepStateType.LOADED);
    }
  }

  /**
   * Unlike the value setters, switching mode always resets the state to LOADED, even when the mode
   * is unchanged.
   */
  public void setSampleByNumberOfCases(boolean logicValue) {

    m_isByNumberOfCases = logicValue;

    if (m_options != null) {
          m_options.setSampleByNumberOfCases(logicValue);
    }

    setState(StepStateType.LOADED);
  }

  public Long getSampleNumberOfCases() {
    return m_sampleNumOfCases;
  }

  public Double getSamplePercentageOfCases() {

    // In number mode the percentage is derived from the count: 500 of 2000 cases gives 0.25 times
    // 100, which is 25.0.
    if (m_isByNumberOfCases) {
       if (m_sampleNumOfCases == null) {
         return null;
       }
       // if mode is byNumOfCases, then calculate the
       // percentage(for display only)
       double p = ((double)m_sampleNumOfCases.longValue() /
                   (double)(m_dataState.getCaseCount()));

       p = p * 100;

       return new Double(p);
    }

    else {
      // if mode is byPercentOfCases, then just return
      // the percentage
      return m_samplePercentage;
    }
  }

  public boolean isSampleByNumOfCases(){
    return m_isByNumberOfCases;
  }

  protected void loadDefaults() {

    //check if there are options - an options instance
    //will not yet exist on the first call, in which case
    //defaults are computed from the data step and user preferences.
    if (m_options == null) {
      super.loadDefaults();

      m_dataState = (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);
      // On a first load, the sample size is the smaller of the table's case count and the
      // preferred sample size, and the percentage follows from it. For example, 50000 cases with a
      // preference of 10000 gives 10000 cases and 20.0 percent. An empty table gives zero percent
      // instead of dividing by zero.
      long numOfCases = getDataState().getCaseCount();
      long numOfSourceCases = numOfCases;
      long userSetting = UserPreferences.getInstance().getSampleSize();

      if (numOfSourceCases > userSetting) {
        numOfSourceCases = userSetting;
      }

      m_sampleNumOfCases = new Long(numOfSourceCases);

      double percentage = 0;

      if (numOfCases > 0) {
         percentage = (double)numOfSourceCases / (double)numOfCases * 100;
      } else {
         percentage = 0d;
      }

      m_samplePercentage = new Double(percentage);

    } else {
      //init from options instance.
      if (m_options != null) {
        // A zero case count in the options is filled from the data step, narrowed to int, before
        // the saved mode and values are copied in.
        if (m_options.getCaseCount() == 0) {
          m_dataState = (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);
          long numOfCases = m_dataState.getCaseCount();
          m_options.setCaseCount((int)numOfCases);
        }

        m_isByNumberOfCases = m_options.isSampleByNumberOfCases();
        m_sampleNumOfCases = m_options.getSampleNumOfCases();
        m_samplePercentage = m_options.getSamplePercentage();
      }
    }// else

    // Both branches end in LOADED, so reloading discards any earlier VALIDATED state.
    setState(StepStateType.LOADED);

  }// loadDefaults()

  /**
   * Looks the data step up again on each call rather than reading m_dataState.
   */
  public CaseCountDataState getDataState() {
    return (CaseCountDataState)getparentWizardState().getStep(StepType.DATA_STEP);
  }
}
