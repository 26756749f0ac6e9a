package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.activity.steps.ApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.director.minings.ModelApplyLoader;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.miningsteps.ApplyOutputOptionError;

/**
 * OutputOption Step specifies the scoring result
 */
public abstract class ApplyOutputOptionState extends WizardStepState {
  /**
   * Upper bound for the bottom-N count; values outside 1..1000000 fail validation.
   */
  protected static final Integer MAXIMUM_RANKED_PREDICTIONS = new Integer(1000000);
  /**
   * Not read anywhere in this class.
   */
  protected static final int MAXIMUM_STRING_TARGET_VALUE_LENGTH = 64;
  protected boolean m_specificPredictions = false;
  protected boolean m_topNPredictions = false;
  protected boolean m_botNPredictions = false;
  protected Integer m_numberOfTopNPredictions;
  protected Integer m_numberOfBottomNPredictions;
  protected boolean m_mostProbable;
  protected ApplyStepOptions m_options;
  /**
   *  Constructor.
   *
   *  @param parentState
   *  @param name
   */
  public ApplyOutputOptionState(WizardState parentState, String name, StepType stepType) {
    super(parentState, name, stepType);
    BrowserContext context = getparentWizardState().getBrowserContext();
    if(context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)  && context.getOptions() instanceof ApplyStepOptions) {
      m_options = (ApplyStepOptions) context.getOptions();
    }

  }

  /**
   *  sets whether to keep all target values specified by user.
   *
   *
   *  @param value
   */
  public void setSpecificPredictions(boolean value) {
    // Setting the same value again has no effect, so the state does not become DIRTY.
    if (!(m_specificPredictions == value)) {
      // only set state to DIRTY if the state is already VALIDATED
      if (this.getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);
      m_specificPredictions = value;
      // there can only be one set
      if(value) {
        m_topNPredictions = false;
        m_mostProbable = false;
        if(m_options != null) {
          m_options.setCurApplyOption(ApplyStepOptions.SPECIFIC_TARGETS);
        }
      }
      else {
        // The activity option is not updated on this path.
        m_mostProbable = true;
      }
    }
  }

  public boolean isSpecificPredictions() {
    return m_specificPredictions;
  }

  /**
   *  sets whether to to generate the top NPredictions
   *
   *
   *  @param value
   */
  public void setTopNPredictions(boolean value) {
    if (!(m_topNPredictions == value)) {
      // only set state to DIRTY if the state is already VALIDATED
      if (this.getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      m_topNPredictions = value;
      // there can only be one set
      if(value) {
        m_specificPredictions = false;
        m_mostProbable = false;
        if(m_options != null) {
          m_options.setCurApplyOption(ApplyStepOptions.TOPN_TARGETS);
        }
      }
      else {
        m_mostProbable = true;
      }
    }
  }

  public boolean isTopNPredictions() {
    return m_topNPredictions;
  }

  /**
   *  sets whether to to generate the bottom N Predictions
   *
   *
   *  @param value
   */
  public void setBottomNPredictions(boolean value) {
    // Unlike the other setters, bottom-N never touches the activity options, and selecting it
    // does not clear most probable.
    if (!(m_botNPredictions == value)) {
      // only set state to DIRTY if the state is already VALIDATED
      if (this.getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      m_botNPredictions = value;
      if(value) {
        m_topNPredictions = false;
        m_specificPredictions = false;
      }
      else {
        m_mostProbable = true;
      }
    }
  }

  public boolean isBottomNPredictions() {
    return m_botNPredictions;
  }

  /**
   * sets the number of top N doubles to output
   *
   *
   *
   * @param value
   */
  public void setNumberOfTopNPredictions(Integer value) {
    // A null on either side always counts as a change, so setting null twice marks the step DIRTY
    // twice.
    if (m_numberOfTopNPredictions == null ||
      value == null ||
     !(m_numberOfTopNPredictions.compareTo(value) == 0)) {
      // only set state to DIRTY if the state is already VALIDATED
      if (this.getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);
      // save the choice if edit from the activity
      if(m_options != null) {
        // Only top-N counts are saved to the activity options; bottom-N counts are not.
        m_options.setCurNumberOfTopNPredictions(value);
      }
      m_numberOfTopNPredictions = value;
    }
  }

  public Integer getNumberOfTopNPredictions() {
    return m_numberOfTopNPredictions;
  }

  /**
   * sets the number of bottom N doubles to output
   *
   *
   *
   * @param value
   */
  public void setNumberOfBottomNPredictions(Integer value) {
    if (m_numberOfBottomNPredictions == null ||
      value == null ||
     !(m_numberOfBottomNPredictions.compareTo(value) == 0)) {
      // only set state to DIRTY if the state is already VALIDATED
      if (this.getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      m_numberOfBottomNPredictions = value;
    }
  }

  public Integer getNumberOfBottomNPredictions() {
    return m_numberOfBottomNPredictions;
  }

  protected void loadNew() throws Exception {
    loadDefaults();

  }

  /**
   *  Loads the default output options, taken from the activity options when present.
   */
  private void loadDefaults() {
    if( m_options != null ) {
      // Derives the three flags from the saved apply option. Bottom-N stays at its current value
      // and its count is not restored.
      m_specificPredictions = m_options.getCurApplyOption().compareTo(ApplyStepOptions.SPECIFIC_TARGETS) == 0;
      m_topNPredictions = m_options.getCurApplyOption().compareTo(ApplyStepOptions.TOPN_TARGETS) == 0;
      m_mostProbable = m_options.getCurApplyOption().compareTo(ApplyStepOptions.PROBABLE_TARGET) == 0;
      m_numberOfTopNPredictions =  m_options.getCurNumberOfTopNPredictions();
    }
    else {
      //set the default
      setMostProbable(true);
      m_numberOfTopNPredictions = new Integer(1);
      m_numberOfBottomNPredictions = new Integer(1);
    }
  }


  /**
   *  sets whether to to generate the most probable prediction
   *
   *
   *  @param value
   */
  public void setMostProbable(boolean value) {
    if (!(m_mostProbable == value)) {
      // only set state to DIRTY if the state is already VALIDATED
      if (this.getState() == StepStateType.VALIDATED)
        setState(StepStateType.DIRTY);

      m_mostProbable = value;
      // there can only be one set
      if(value) {
        m_specificPredictions = false;
        m_topNPredictions = false;
        if(m_options != null) {
          m_options.setCurApplyOption(ApplyStepOptions.PROBABLE_TARGET);
        }
      }
      else {
        m_specificPredictions = true;
      }
    }
  }

  public boolean isMostProbable() {
    return m_mostProbable;
  }

  /**
   * Verify that the number of bottom N desired predictions is a number and greater than 0
   *
   * @param validationErrs
   *
   * @exception Exception
   */
  protected void validateBottomNPredictions(Vector validationErrs) throws Exception {
    Integer zero = new Integer(0);
    if (m_numberOfBottomNPredictions == null ) {
      String message = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String [] args =  {
      ResourceUtilities.getUILabel("APPLY_OPTION_BOTN_VALUE")};
      validationErrs.add(new StateValidation(ApplyOutputOptionError.BOTTOM_N_EMPTY, message, args));
      return; 
    }
    // Accepts 1 through 1000000, e.g. 0 or 1000001 are rejected.
    if( m_numberOfBottomNPredictions.compareTo(zero) <= 0 ||
        m_numberOfBottomNPredictions.compareTo(MAXIMUM_RANKED_PREDICTIONS) > 0 ) {
      String message = ResourceUtilities.getstateExceptionMessage("APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS");
      String [] args =  {
      String.valueOf(MAXIMUM_RANKED_PREDICTIONS)};
      validationErrs.add(new StateValidation(ApplyOutputOptionError.APPLY_OPTION_BOTN_MAXIMUM_RANKED_PREDICTIONS, message, args));
    }
  }

    /**
   * Verify that the number of top N desired predictions is specified
   *
   * @param validationErrs
   *
   * @exception Exception
   */
  protected void validateTopNPredictions(Vector validationErrs) throws Exception {
    Integer zero = new Integer(0);
    // Only presence is checked for top-N; zero or negative counts pass. The label key is the
    // bottom-N one.
    if (m_numberOfTopNPredictions == null ) {
      String message = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String [] args =  {
      ResourceUtilities.getUILabel("APPLY_OPTION_BOTN_VALUE")};
      validationErrs.add(new StateValidation(ApplyOutputOptionError.TOP_N_EMPTY, message, args));
    }
  }
  
  protected abstract void validateSpecificPredictions(Vector validationErrs) throws Exception ;

  private void validateOptions(Vector errors) throws Exception {
    // Only one option is validated, in this priority order, even if more than one flag is set.
    if(isBottomNPredictions()) {
      validateBottomNPredictions(errors);
    }
    else if(isTopNPredictions()) {
      validateTopNPredictions(errors);
    }
    else if(isSpecificPredictions()) {
       validateSpecificPredictions(errors);
    }
  }

  public void validate(Vector errors) throws Exception {
    // Validate the selected option
    validateOptions(errors);
    // Display the errors to the user and set the current state.
    if (!ValidationUtil.validationsContainsErrors(errors)) {
      this.setState(StepStateType.VALIDATED);
    } else {
      this.setState(StepStateType.DIRTY);
    }
  }

  /**
   * new wizard. reset the default values.
   */
  protected void refreshNew() throws Exception {
    loadDefaults();
  }

  /**
   * Reset the defaults and load the saved apply options.
   *
   */
  protected void refreshOld() throws Exception {
    // Defaults come first so that anything the loader does not set keeps a defined value.
    loadDefaults();
    ModelApplyLoader miningLoader = (ModelApplyLoader) ( (WizardState) getparentWizardState()).getMiningLoader();
    miningLoader.buildApplyOption(this);
  }

  protected void loadOld() throws Exception {
    loadDefaults();
    ModelApplyLoader miningLoader = (ModelApplyLoader) ( (WizardState) getparentWizardState()).getMiningLoader();
    miningLoader.buildApplyOption(this);
  }

  public boolean preload() throws Exception {
      return true;
  }

  public boolean postValidate(Vector validationErrs) throws Exception {
    boolean success = true;
    //add postvalidate code here
    //haven't found a need for anything yet.

    return success;
  }

  /**
   * Retrieve the specific prediction values
   *
   * @return null by default
   */
  public Vector getListOfSpecificPredictionValues(){
   //fill in later?
    return null;
  }

  /**
   * Get the target attributes data type
   *
   * @return null by default
   */
  public String getTargetAttributeDataType(){
   //fill in later?
    return null;
  }


  private void enableTargetValuePage(boolean setValue) {
    // find the page to disable/enable
    BaseWizard w = getparentWizardState().getWizard();
    if(w != null) {
     int c = w.getPageCount();
      Class pageClass = DM4JPage.class;
      WizardPage wp = null;
      DM4JPage dm4jPage  = null;
      for (int i=0; i<c; i++) {
        wp = w.getPageAt(i);
        if (pageClass.isInstance(wp)) {
          dm4jPage = (DM4JPage)wp;
          StepType type = (StepType) dm4jPage.getStepType();
          if (type.equals(StepType.TARGET_VALUE_STEP))  {
            // The page is hidden as well as disabled, so it disappears from navigation.
            dm4jPage.setEnabled(setValue);
            dm4jPage.setVisible(setValue);
          }
        }
      }
    }
  }
}
