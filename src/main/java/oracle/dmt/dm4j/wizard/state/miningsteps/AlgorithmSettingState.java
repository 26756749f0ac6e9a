package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;

/**
 * Base for the per-algorithm settings. The parent step may be null when the no-argument
 * constructor is used, and subclasses that dereference it must allow for that.
 */
public abstract class AlgorithmSettingState {
  WizardStepState m_wizardStepState;
  
  public AlgorithmSettingState(WizardStepState parentState) {
    m_wizardStepState = parentState; 
  }
  
  public AlgorithmSettingState() {
    m_wizardStepState = null;
  }
  
  /**
   * Validates the algorithm settings, adding any validations found
   * to the given vector.
   *
   * @param validations vector receiving the validations.
   * @throws Exception if an error occurs during validation.
   */
  public abstract void validate(Vector validations) 
  throws Exception;
  
  /**
   * Restores all algorithm settings to their default values.
   */
  public abstract void restoreSettingsToDefault();
}
