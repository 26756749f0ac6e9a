package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;

import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.director.minings.AnomalyDetectionModelBuildLoader;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * State for the wizard step where the anomaly detection algorithm settings are chosen.
 */
public class AnomalyDetectionAlgorithmState extends WizardStepState {
  
  private boolean  m_supportVectorMachineSelected = false;
  
  private OneClassSVMAlgorithmState m_svmAlgorithmState;

  /**
   * The activity type result below is discarded, so that call has no effect on this state.
   */
  public AnomalyDetectionAlgorithmState(WizardState parent, String title, StepType stepType) {
    super(parent, title, stepType);
    if (getparentWizardState().getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
      getparentWizardState().getBrowserContext().getActivity().getType();
    }
  }
  
  public LDSDataSource getLDSDataSource() {
    return ((ModelDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getLDSDataSource();
  }
  
  public String getAttributeCount() {
    return Integer.toString(((ModelDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getAttributeCountFromLDSDataSource());
  }
 
  public String getActiveAttributeCountExcludingTargets() {
    return Integer.toString(((ModelDataState)getparentWizardState().getStep(StepType.DATA_STEP)).getActiveAttributeCountExcludingTargets());
  }
  
  public int getActiveAttributeCountExcludingTargetsInteger() {
    // Round-trips through a String. The data step's count is an int, so parsing it back cannot
    // fail.
    return Integer.parseInt(this.getActiveAttributeCountExcludingTargets());
  }
  
  public String getCaseCount() {
    return Integer.toString(((DataState)getparentWizardState().getStep(StepType.DATA_STEP)).getCaseCount());
  }
  
  /**
   * Returns the case count of the data step as an integer.
   *
   * @return The case count.
   */
  public int getCaseCountInteger() {
    return Integer.parseInt(this.getCaseCount());
  }
  
  /**
   * Returns the SVM algorithm settings, loading the default settings
   * if none were set yet.
   */
  public OneClassSVMAlgorithmState getSupportVectorMachine() {
    // Lazily creates the default SVM settings on first access, so the getter never returns null
    // unless null was set explicitly.
    if(m_svmAlgorithmState == null) {
      loadDefaultSVMSetting();
    }
    return m_svmAlgorithmState;
  }
  
  /**
   * Set the SVM algorithm settings.
   * @param svmAlgorithmState
   */
  public void setSupportVectorMachineAlgorithm(OneClassSVMAlgorithmState svmAlgorithmState) {
    m_svmAlgorithmState = svmAlgorithmState;
  }
  
  /**
   * Indicates if the algorithm selector should be greyed or not.  In mining activity guides,
   * the algorithm to use is already determined.  Therefore, this method returns false if we're
   * running in the activity guide.
   *
   * @return true when the algorithm can be changed, false otherwise.
   */
  public boolean allowAlgorithmSelection() {
    // In the activity guide the algorithm is fixed, so selection is disabled.
    if (getparentWizardState().getBrowserContext().getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
      return false;
    }
    return true;
  }
  
  /**
   * Does nothing for this step.
   */
  protected void refreshOld() throws Exception {
    
  }

  /**
   * Does nothing for this step.
   */
  protected void refreshNew() throws Exception {
    
  }

  /**
   * Loads the default SVM settings and then lets the mining loader
   * build the algorithm settings into this state.
   *
   * @throws java.lang.Exception if building the algorithm settings fails.
   */
  protected void loadOld() throws Exception {
    // Defaults are loaded first so that the loader has a settings object to fill from the stored
    // build.
    loadDefaultSVMSetting();

    ((AnomalyDetectionModelBuildLoader)((WizardState)getparentWizardState()).getMiningLoader()).buildAlgorithmSetting(this);
  }



  /**
   * Execute post validation. Always succeeds.
   * @param missingInputs list of missing inputs.
   */
  public boolean postValidate(Vector missingInputs) throws Exception {
    return true;
  }

  /**
   * Always returns true.
   * @return
   */
  public boolean preload() throws Exception {
    return true;
  }

  protected void loadNew() throws Exception {
    loadDefaults();
    
  }
  protected void loadDefaults() {
    loadDefaultSVMSetting();
  }
  protected void loadDefaultSVMSetting() {
    // These are the default one-class SVM settings passed to the constructor. Their meaning is
    // defined by OneClassSVMAlgorithmState.
    m_svmAlgorithmState = 
      new OneClassSVMAlgorithmState(
          this, 
          KernelFunction.systemDetermined, 
          new Double(0.001), 
          new Double(0), 
          new Double(0), 
          new Integer(50), 
          new Double(0.1), 
          true);
  }

  public void validate(Vector validations) throws Exception {
    // Throws a NullPointerException if the SVM state was never loaded or was set to null. The step
    // becomes VALIDATED only when no errors were added, including any already in the vector.
    m_svmAlgorithmState.validate(validations);
    if(!ValidationUtil.validationsContainsErrors(validations)) {
        setState(StepStateType.VALIDATED);
    }
  }

}
