package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.miningsteps.GeneralizedLinearAlgorithmStateError;

/**
 * The parent class for Regression and Classification specific GLM
 * mining function settings.
 * 
 * 
 */
public abstract class GLMBuildStepOptions extends BuildStepOptions
{
  
  /**
   * The confidence level for generalized linear models.
   * The valid value is in the range of (0, 1).
   * The default is 0.95.
   */
  private Double confidenceLevel;
  
  
  /**
   * Whether the diagnostics table is enabled.
   */
  private boolean diagnosticsTableEnabled;
  
  /*
   * Ridge Regression
   */
  
  /**
   * Whether ridge regression is enabled. Enabled by default.
   */
  private boolean ridgeRegressionEnabled;
  
  /**
   * The ridge value; when set it must be positive.
   */
  private Double ridgeValue;

  
  /**
   * Constructor.
   */
  public GLMBuildStepOptions()
  {
    // Do nothing;    
  }
  
  
  /**
   * Copy Constructor. 
   * @param o GLMBuildStepOptions to copy from.
   */
  public GLMBuildStepOptions(GLMBuildStepOptions o)
  {
    // The copy shares the same Double objects as the source; the base-class state is set up by the
    // default superclass constructor, not copied.
    init(o.getConfidenceLevel(),
         o.isDiagnosticsTableEnabled(),
         o.isRidgeRegressionEnabled(),
         o.getRidgeValue());
  }

  
  /**
   * Sets up the default values.
   * @param at The activity type.
   */
  public void init(ActivityType at)
  {
    // The activity type is ignored; every GLM gets confidence 0.95, no diagnostics table, ridge
    // enabled and no ridge value.
    init(
        new Double(0.95), /* confidenceLevel */
        false,    /* diagnosticsTableEnabled */
        true,     /* ridgeRegressionEnabled */
        null      /* ridge Value */
         );
  }

  
  
  /**
   * Sets all of the data members to the given values.
   */
  private void init(Double confidenceLevel,
            boolean diagnosticsTableEnabled,
            boolean ridgeRegressionEnabled,
            Double ridgeValue)
  {
    this.confidenceLevel = confidenceLevel;
    this.diagnosticsTableEnabled = diagnosticsTableEnabled;
    this.ridgeRegressionEnabled = ridgeRegressionEnabled;
    this.ridgeValue = ridgeValue;
    
  }

  
  /**
   * Restores all of the data members to the values stored in the options param.
   * @param o GLMBuildStepOptions to copy data members settings from.
   */
  public void restoreSettings(GLMBuildStepOptions o)
  {
    // Subclasses call this first and then restore their own fields.
    setConfidenceLevel(o.getConfidenceLevel());
    setDiagnosticsTableEnabled(o.isDiagnosticsTableEnabled());
    setRidgeRegressionEnabled(o.isRidgeRegressionEnabled());
    setRidgeValue(o.getRidgeValue());  
  }


  /**
   * @param confidenceLevel The confidenceLevel to set.
   */
  public void setConfidenceLevel(Double confidenceLevel)
  {
    this.confidenceLevel = confidenceLevel;
  }

  
  /**
   * @return Returns the confidenceLevel.
   */
  public Double getConfidenceLevel()
  {
    return this.confidenceLevel;
  }

  
  /**
   * Sets whether Ridge Regression is enabled.
   * @param ridgeRegressionEnabled
   */
  public void setRidgeRegressionEnabled(boolean ridgeRegressionEnabled)
  {
    this.ridgeRegressionEnabled = ridgeRegressionEnabled;
  }
  
  
  /**
   * @return Returns whether ridgeRegressionEnabled is enabled.
   */
  public boolean isRidgeRegressionEnabled()
  {
    return this.ridgeRegressionEnabled;
  }

  
  /**
   * Sets the value of ridgeValue
   * @param ridgeValue
   */
  public void setRidgeValue(Double ridgeValue)
  {
    this.ridgeValue = ridgeValue;
  }

  public Double getRidgeValue()
  {
    return this.ridgeValue;
  }
  
  
  /**
   * helper method to validate confidence level value in the build options
   * @param validationStates Vector
   * @throws Exception
   */
  protected void validateConfidenceLevel(Vector validationStates) throws Exception
  {
    // A null confidence level is reported as a missing required field, separately from an
    // out-of-range value.
    if (this.confidenceLevel == null)
    {
      String message =
        ResourceUtilities.getstateExceptionMessage(
            "REQUIRED_FIELD");
    
      String [] fieldNames =
        { ResourceUtilities.getUILabel("ALGO_GLM_CONFIDENCE_LEVEL") };

      validationStates.addElement(
        new StateValidation(
          GeneralizedLinearAlgorithmStateError.
            ALGO_GLM_CONFIDENCE_LEVEL_EMPTY,
         
            message,
                fieldNames)
          );
    }
    else if (this.confidenceLevel.doubleValue() <= 0 ||
             this.confidenceLevel.doubleValue() >= 1)
    {
      validationStates.add(
        new StateValidation(
          GeneralizedLinearAlgorithmStateError.
            ALGO_GLM_CONFIDENCE_LEVEL_INVALID));
    }
  }
  
  
  /**
   * Helper method to validate ridge value in the build options
   * @param validationStates Vector
   * @throws Exception
   */
  protected void validateRidgeValue(Vector validationStates) throws Exception
  {
    // A null ridge value is accepted and means none was entered.
    if (this.ridgeValue != null)
    {
      // Zero is rejected together with negatives, so only strictly positive values pass.
      if (this.ridgeValue.doubleValue() <= 0)
      {
        validationStates.add(
            new StateValidation(
              GeneralizedLinearAlgorithmStateError.ALGO_GLM_RIDGE_VALUE_INVALID));
      }
    }
  }
  
  
  /**
   * This method validates the entered inputs.
   * @param validationStates Vector which contains any new validation states.
   * @throws Exception if an error occurs.
   */
  public void validate(Vector validationStates) throws Exception
  {
    validateConfidenceLevel(validationStates);
   
    // The ridge value is checked only while ridge regression is enabled, so a stale invalid value
    // is ignored when it is off.
    if (isRidgeRegressionEnabled())
    {
      validateRidgeValue(validationStates);
    }
  }

  
  /**
   * Sets the value of diagnosticsTableEnabled
   * @param diagnosticsTableEnabled
   */
  public void setDiagnosticsTableEnabled(boolean diagnosticsTableEnabled)
  {
    this.diagnosticsTableEnabled = diagnosticsTableEnabled;
  }

  public boolean isDiagnosticsTableEnabled()
  {
    return this.diagnosticsTableEnabled;
  }
}
