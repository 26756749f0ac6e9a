package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.steps.ABNBuildStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.AdaptiveBayesNetworkAlgorithmStateError;
import oracle.dmt.jdm.algorithm.abn.OraABNModelType;

/**
 * Wizard state for the ABN algorithm settings. Each setting has a current value and a default
 * captured at construction, and each setter marks a validated parent step dirty before storing the
 * change.
 */
public class AdaptiveBayesNetworkAlgorithmState extends
    AlgorithmSettingState {
 
  protected OraABNModelType                        m_selectedModelBuildType;
  protected OraABNModelType                        m_defaultSelectedModelBuildType;
  
  protected Integer                      m_runTime;
  protected Integer                      m_defaultRunTime;
  protected boolean                      m_runTimeSelected;
  protected boolean                      m_defaultRunTimeSelected;

  protected Integer m_networkFeatureDepth;
  protected Integer m_defaultNetworkFeatureDepth;
  
  protected Integer m_numberOfNetworkFeatures;
  protected Integer m_defaultNumberOfNetworkFeatures;
  
  protected Integer m_numberOfNBNetworkFeatures;
  protected Integer m_defaultNumberOfNBNetworkFeatures;
  
  protected Integer m_prunedNetworkFeatures;
  protected Integer m_defaultPrunedNetworkFeatures;

  private ABNBuildStepOptions m_options = null;  
    
  /**
   * Builds the settings for a parent step. The run time flags are cleared here and then recomputed
   * from the run time inside initialize.
   */
  public AdaptiveBayesNetworkAlgorithmState(
    WizardStepState parentState,
    OraABNModelType defaultSelectedModelBuildType,
    Integer defaultRunTime,
    Integer defaultNetworkFeatureDepth,
    Integer defaultNumberOfNetworkFeatures,
    Integer defaultNumberOfNBNetworkFeatures,
    Integer defaultPrunedNetworkFeatures   
  ) {                                     
    super(
      parentState);
    
    m_runTimeSelected = false;
    m_defaultRunTimeSelected = false;
    
    initialize(defaultSelectedModelBuildType, defaultRunTime, defaultNetworkFeatureDepth, 
                defaultNumberOfNetworkFeatures, defaultNumberOfNBNetworkFeatures, defaultPrunedNetworkFeatures);
  }
  
  /**
   * Creates an instance of the ABN algorithm settings without a parent step state.
   *
   * @param defaultSelectedModelBuildType the model build type: single feature, multi feature or naive bayes
   * @param defaultRunTime the RunTime value
   * @param defaultNetworkFeatureDepth the Network Feature Depth value
   * @param defaultNumberOfNetworkFeatures the Number of Network Features value
   * @param defaultNumberOfNBNetworkFeatures the Naive Bayes Network Features value
   * @param defaultPrunedNetworkFeatures the Pruned Network Features value
   */
  public AdaptiveBayesNetworkAlgorithmState(
      OraABNModelType defaultSelectedModelBuildType,
      Integer defaultRunTime,
      Integer defaultNetworkFeatureDepth,
      Integer defaultNumberOfNetworkFeatures,
      Integer defaultNumberOfNBNetworkFeatures,
      Integer defaultPrunedNetworkFeatures) {

    // This constructor leaves the parent step null, so initialize takes the current values
    // from the arguments.
    initialize(defaultSelectedModelBuildType, defaultRunTime, defaultNetworkFeatureDepth, 
               defaultNumberOfNetworkFeatures, defaultNumberOfNBNetworkFeatures, defaultPrunedNetworkFeatures);

  }
  

  /**
   * When launched from the activity guide with ABN options, the current values come from those
   * options and later changes are written back to them. The defaults always come from the
   * arguments, so restoring defaults also resets the shared options.
   */
  private void initialize(OraABNModelType selectedModelBuildType, Integer runTime, Integer networkFeatureDepth,
      Integer numberOfNetworkFeatures, Integer numberOfNBNetworkFeatures, Integer prunedNetworkFeatures) {
    BrowserContext bc = (m_wizardStepState != null) ?
      m_wizardStepState.getparentWizardState().getBrowserContext() : null;
    if (bc != null && bc.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE) && 
        bc.getOptions() instanceof ABNBuildStepOptions ) {
      m_options = (ABNBuildStepOptions) bc.getOptions();
    }
    if (m_options!=null) {
      m_selectedModelBuildType = m_options.getModelBuildType();
      m_runTime = m_options.getRunTime();
      // Run time counts as selected only when it is non-null and non-zero. For example, 0 means
      // unselected and 30 means selected.
      m_runTimeSelected = ((m_runTime!=null) && (m_runTime != 0));
      m_networkFeatureDepth = m_options.getNetworkFeatureDepth();
      m_numberOfNetworkFeatures = m_options.getNumberOfNetworkFeatures();
      m_numberOfNBNetworkFeatures = m_options.getNumberOfNBNetworkFeatures();
      m_prunedNetworkFeatures = m_options.getPrunedNetworkFeatures();
    } else {
      m_selectedModelBuildType = selectedModelBuildType;
      m_runTime = runTime;
      m_runTimeSelected = ((runTime!=null) && (runTime != 0));
      m_networkFeatureDepth = networkFeatureDepth;
      m_numberOfNetworkFeatures = numberOfNetworkFeatures;
      m_numberOfNBNetworkFeatures = numberOfNBNetworkFeatures;
      m_prunedNetworkFeatures = prunedNetworkFeatures;
    }
    m_defaultSelectedModelBuildType = selectedModelBuildType;
    m_defaultRunTime = runTime;
    // The default is always unselected, so restoring defaults clears the run time selection even
    // when a default run time is given.
    m_defaultRunTimeSelected = false;
    m_defaultNetworkFeatureDepth = networkFeatureDepth;
    m_defaultNumberOfNetworkFeatures = numberOfNetworkFeatures;
    m_defaultNumberOfNBNetworkFeatures = numberOfNBNetworkFeatures;
    m_defaultPrunedNetworkFeatures = prunedNetworkFeatures;
  }
  /**
   * Sets the ABN model build time limit.
   * <p>
   * Settable property. Type: java.lang.Integer
   *
   * @param runTime The ABN model build time limit.
   */
  public void setRunTime(Integer runTime) {      
    
    // A null on either side always counts as a change, so setting null over null still marks the
    // step dirty.
    if ((m_runTime == null) || (runTime == null) || (m_runTime.compareTo(runTime) != 0)) {
      // Only a VALIDATED step is downgraded to DIRTY. Other states are left as they are.
      if (m_wizardStepState.getState() == StepStateType.VALIDATED) {
        m_wizardStepState.setState(StepStateType.DIRTY);
      }
      
      m_runTime = runTime;
      // Keeps the activity guide options in step with this state, so the options outlive the
      // wizard page.
      if (m_options !=null) {
        m_options.setRunTime(runTime);
      }
    }
    
  }

  /**
   * Returns the model build time limit selected for ABN.
   *
   * @return the runTime
   */
  public Integer getRunTime() {
    return m_runTime;
  }
  
  /**
   * Settable property. Type: java.lang.Integer
   *
   * @param depth the network feature depth
   */
  public void setNetworkFeatureDepth(Integer depth) {

    // Same change detection as setRunTime: a null on either side is treated as a change.
    if ((m_networkFeatureDepth == null) || (depth == null) || (m_networkFeatureDepth.compareTo(depth) != 0)) {
      if (m_wizardStepState.getState() == StepStateType.VALIDATED) {
        m_wizardStepState.setState(StepStateType.DIRTY);
      }

      m_networkFeatureDepth = depth;
      if (m_options !=null) {
        m_options.setNetworkFeatureDepth(depth);
      }
    
    }

  }

  /**
   * Returns the network feature depth for ABN model build.
   *
   * @return the network feature depth
   */
  public Integer getNetworkFeatureDepth() {
   
    return m_networkFeatureDepth;
  }

  /**
   * The maximum number of Bayesian Network features.
   * Settable property. Type: java.lang.Integer
   *
   * @param count The maximum number of Bayesian Network features.
   */
  public void setNumberOfNetworkFeatures(Integer count) {
    
    // Same change detection as setRunTime: a null on either side is treated as a change.
    if ((m_numberOfNetworkFeatures == null) || (count == null) || (m_numberOfNetworkFeatures.compareTo(count) != 0)) {
      if (m_wizardStepState.getState() == StepStateType.VALIDATED) {
        m_wizardStepState.setState(StepStateType.DIRTY);
      }

      m_numberOfNetworkFeatures = count;
      if (m_options !=null) {
        m_options.setNumberOfNetworkFeatures(count);
      }
    
    }

  }
  
  /**
   * The number of additional Bayesian Network features beyond the naive Bayes network.
   * Settable property. Type: java.lang.Integer
   *
   * @param count The number of additional Bayesian Network features.
   */
  public void setNumberOfNBNetworkFeatures(Integer count) {
    
    // Same change detection as setRunTime: a null on either side is treated as a change.
    if ((m_numberOfNBNetworkFeatures == null) || (count == null) || (m_numberOfNBNetworkFeatures.compareTo(count) != 0)) {
      if (m_wizardStepState.getState() == StepStateType.VALIDATED) {
        m_wizardStepState.setState(StepStateType.DIRTY);
      }

      m_numberOfNBNetworkFeatures = count;
      if (m_options !=null) {
        m_options.setNumberOfNBNetworkFeatures(count);
      }
    
    }

  }

  /**
   * Returns the maximum number of Bayesian Network features.
   *
   * @return the number of network features
   */
  public Integer getNumberOfNetworkFeatures() {
    return m_numberOfNetworkFeatures;
  }

  /**
   * Returns the additional number of Bayesian Network features beyond the naive Bayes.
   *
   * @return the numberOfNBNetworkFeatures
   */
  public Integer getNumberOfNBNetworkFeatures() {
    return m_numberOfNBNetworkFeatures;
  }


  /**
   * Sets the pruned network features value.
   * Settable property. Type: java.lang.Integer
   *
   * @param count Pruned Network Features count
   */
  public void setPrunedNetworkFeatures(Integer count) {
    
    // Same change detection as setRunTime: a null on either side is treated as a change.
    if ((m_prunedNetworkFeatures == null) || (count == null) || (m_prunedNetworkFeatures.compareTo(count) != 0)) {
      if (m_wizardStepState.getState() == StepStateType.VALIDATED) {
        m_wizardStepState.setState(StepStateType.DIRTY);
      }
      
      m_prunedNetworkFeatures = count;
      if (m_options !=null) {
        m_options.setPrunedNetworkFeatures(count);
      }
    
    }

  }

  /**
   * Returns the pruned network features for ABN model build.
   *
   * @return the prunedNetworkFeatures
   */
  public Integer getPrunedNetworkFeatures() {
    
    return m_prunedNetworkFeatures;    
  }


  /**
   * Returns whether or not the runTime value is selected.
   *
   * @return whether or not the run time is specified
   */
  public boolean getRunTimeSelected() {
    return m_runTimeSelected;
  }

  /**
   * Returns whether or not the runTime value is selected.
   *
   * @return whether or not the run time is specified
   */
  public boolean isRunTimeSelected() {
    return m_runTimeSelected;
  }

  /**
   * Sets whether or not the runTime value is selected.
   *
   * @param selected the new value of whether or not the run time is specified
   */
  public void setRunTimeSelected(boolean selected) {
    
    // Only an actual flip marks the step dirty and updates the flag.
    if (!(m_runTimeSelected == selected)) {
      if (m_wizardStepState.getState() == StepStateType.VALIDATED) {
        m_wizardStepState.setState(StepStateType.DIRTY);
      }
      
      m_runTimeSelected = selected;
      // Deselecting clears the run time in the options but keeps m_runTime, so reselecting in the
      // UI restores the previous value.
      if (m_options !=null && !selected) {
        m_options.setRunTime(null);
      }
    }

  }

  /**
   * Returns the selected model build type.
   *
   * @return the selected model build type
   */
  public OraABNModelType getModelBuildTypeSelected() {
    return m_selectedModelBuildType;
  }

  /**
   * Returns the enum constant names in declaration order, for use as display choices.
   */
  public Vector getAvailableModelBuildTypeNames() {
    OraABNModelType[] modeBuildTypes = 
     OraABNModelType.values();
    Vector modelBuildTypeNames = new Vector();

    for (int i = 0; i < modeBuildTypes.length; i++) {
      modelBuildTypeNames.add(modeBuildTypes[i].name());
    }
    
    return modelBuildTypeNames;
  }

  /**
   * Sets the ABN model build type.
   * 
   * @param modeBuildType selected model build type
   */
  public void setModelBuildTypeSelected(OraABNModelType modeBuildType) {
    
    // Compares the enum values by ordinal. A null on either side counts as a change.
    if ((m_selectedModelBuildType == null) || (modeBuildType == null) || (m_selectedModelBuildType.compareTo(modeBuildType) != 0)) {
      if (m_wizardStepState.getState() == StepStateType.VALIDATED) {
        m_wizardStepState.setState(StepStateType.DIRTY);
      }
      
      m_selectedModelBuildType = modeBuildType;
      if (m_options !=null) {
        m_options.setModelBuildType(modeBuildType);
      }
    
    }

  }

  /**
   * Validates the run time value.
   *
   * A run time limit can be specified when run time is selected. A validation is added
   * when the run time is not specified or is not positive.
   * 
   * @param validations      Validation array.
   * @exception Exception
   */
  protected void validateRunTime(Vector validations) throws Exception {
    // The run time is checked only while it is selected. An unselected run time is never
    // validated, even if it holds a bad value.
    if (m_runTimeSelected == true) {
        Integer zeroValue = new Integer(0);
        Integer intMaxValue = new Integer(Integer.MAX_VALUE);
  
        if (m_runTime == null) {
          String errorMessage = 
            ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
          String attribute = 
            ResourceUtilities.getUILabel("ALGO_ABN_RUN_TIME_LIMIT");
          String[] params = { attribute };
          validations.add(
              new StateValidation(AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_RUN_TIME_EMPTY,
                                  errorMessage, params));
        } else if ((m_runTime.compareTo(zeroValue) <= 0) || 
                   (m_runTime.compareTo(intMaxValue) > 0)) {
          validations.add(
              new StateValidation(
                  AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_RUN_TIME_INVALID));
        }
    }

  }
  
  /**
   * Validate the ABN network feature depth
   *
   * @param validations Validation array.
   * @exception Exception
   */
  protected void validateNetworkFeatureDepth(Vector validations) throws Exception {

    Integer zeroValue = new Integer(0);
    Integer intMaxValue = new Integer(Integer.MAX_VALUE);

    if (m_networkFeatureDepth == null) {
      String errorMessage =
          ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String attribute = ResourceUtilities.getUILabel("ALGO_ABN_NETWORK_FEATURE_DEPTH");
      String[] params = {
        attribute};
      validations.add(new StateValidation(
          AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NETWORK_FEATURE_DEPTH_EMPTY, errorMessage,
          params));
    } else if ((m_networkFeatureDepth.compareTo(zeroValue) <= 0) || (m_networkFeatureDepth
        .compareTo(intMaxValue) > 0)) {
      validations.add(new StateValidation(
          AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NETWORK_FEATURE_DEPTH_INVALID));
    }
  }
  
  /**
   * Validate the ABN number of network features
   *
   * @param validations Validation array.
   * @exception Exception
   */
  protected void validateNumberOfNetworkFeatures(Vector validations) throws Exception {

    Integer zeroValue = new Integer(0);
    Integer intMaxValue = new Integer(Integer.MAX_VALUE);

    if (m_numberOfNetworkFeatures == null) {
      String errorMessage =
          ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String attribute = ResourceUtilities.getUILabel("ALGO_ABN_NUMBER_OF_NETWORK_FEATURES");
      String[] params = {
        attribute};
      validations.add(new StateValidation(
          AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_EMPTY, errorMessage,
          params));
    } else if ((m_numberOfNetworkFeatures.compareTo(zeroValue) <= 0) || (m_numberOfNetworkFeatures
        .compareTo(intMaxValue) > 0)) {
      validations.add(new StateValidation(
          AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_INVALID));
    }
  }

  /**
   * Validate the ABN Naive Bayes number of network features
   *
   * @param validations Validation array.
   * @exception Exception
   */
  protected void validateNumberOfNBNetworkFeatures(Vector validations) throws Exception {

    Integer zeroValue = new Integer(0);
    Integer intMaxValue = new Integer(Integer.MAX_VALUE);

    if (m_numberOfNBNetworkFeatures == null) {
      String errorMessage =
          ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String attribute = ResourceUtilities.getUILabel("ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES");
      String[] params = {
        attribute};
      validations.add(new StateValidation(
          AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_EMPTY, errorMessage,
          params));
    } else if ((m_numberOfNBNetworkFeatures.compareTo(zeroValue) <= 0) || (m_numberOfNBNetworkFeatures
        .compareTo(intMaxValue) > 0)) {
      validations.add(new StateValidation(
          AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_INVALID));
    }
  }

  /**
   * Validate the ABN number of pruned network features
   *
   * @param validations Validation array.
   * @exception Exception
   */
  protected void validatePrunedNetworkFeatures(Vector validations) throws Exception {

    Integer zeroValue = new Integer(0);
    Integer intMaxValue = new Integer(Integer.MAX_VALUE);

    if (m_prunedNetworkFeatures == null) {
      String errorMessage =
          ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String attribute = ResourceUtilities.getUILabel("ALGO_ABN_PRUNED_NETWORK_FEATURES");
      String[] params = {
        attribute};
      validations.add(new StateValidation(
          AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_PRUNED_NETWORK_FEATURES_EMPTY, errorMessage,
          params));
    } else if ((m_prunedNetworkFeatures.compareTo(zeroValue) <= 0) || (m_prunedNetworkFeatures
        .compareTo(intMaxValue) > 0)) {
      validations.add(new StateValidation(
          AdaptiveBayesNetworkAlgorithmStateError.ALGO_ABN_PRUNED_NETWORK_FEATURES_INVALID));
    }
  }

  /**
   * Validate ABN settings
   *
   * @param validations Validation array.
   * @exception Exception
   */
  public void validate(Vector validations) throws Exception {
    // Throws a NullPointerException when no build type is selected. Each build type checks its own
    // set of counts: multiFeature checks three, singleFeature checks two and naiveBayes checks
    // only the NB count.
    if ((m_selectedModelBuildType.compareTo(OraABNModelType.multiFeature)==0)) {
      validateNumberOfNetworkFeatures(validations);
      validateNumberOfNBNetworkFeatures(validations);
      validatePrunedNetworkFeatures(validations);
    } else if ((m_selectedModelBuildType.compareTo(OraABNModelType.singleFeature)==0)) {
      validateNumberOfNBNetworkFeatures(validations);
     validateNumberOfNetworkFeatures(validations);
    }
    if ((m_selectedModelBuildType.compareTo(OraABNModelType.naiveBayes)==0)) {
      validateNumberOfNBNetworkFeatures(validations);
    }
    // The run time is validated for every build type, after the count checks.
    validateRunTime(validations);
  }

  /**
   * Validate for required ABN algorithm settings
   *
   * @return java.util.Vector Validations for required ABN algorithm settings.
   */
  public Vector validate() throws Exception {
    // Collects the validations into a new vector. An empty result means no problems were found.
    Vector vals = new Vector();
    validate(vals);
    return vals;
  }


  /**
   * Restores all ABN settings to their default values.
   */
  public void restoreSettingsToDefault() {
    // Each setter marks the step dirty as needed. The run time flag is restored last, so a null
    // run time is pushed to the options after setRunTime has run.
    setModelBuildTypeSelected(m_defaultSelectedModelBuildType);
    setRunTime(m_defaultRunTime);
    setNetworkFeatureDepth(m_defaultNetworkFeatureDepth);
    setNumberOfNetworkFeatures(m_defaultNumberOfNetworkFeatures);
    setNumberOfNBNetworkFeatures(m_defaultNumberOfNBNetworkFeatures);
    setPrunedNetworkFeatures(m_defaultPrunedNetworkFeatures);
    setRunTimeSelected(m_defaultRunTimeSelected);
    // A final guard in case no setter detected a change.
    if (m_wizardStepState.getState() ==
        StepStateType.VALIDATED) {
      m_wizardStepState.setState(StepStateType.DIRTY);
    }
  }


   
}
