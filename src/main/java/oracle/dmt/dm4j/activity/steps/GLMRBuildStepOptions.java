package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;

/**
 * Performs setup for the options related to a Regression GLM model.
 * 
 * 
 * 
 */
public class GLMRBuildStepOptions extends GLMBuildStepOptions
{

  /**
   * Whether variance inflation factors are generated for ridge regression.
   * Disabled by default.
   */
  private boolean ridgeVIFEnabled;
  
  
  /**
   * Constructor.
   */
  public GLMRBuildStepOptions()
  {
    // Do nothing   
  }
  
  
  /**
   * Copy Constructor.
   * @param o GLMRBuildStepOptions to copy from.
   */
  public GLMRBuildStepOptions(GLMRBuildStepOptions o)
  {
    // The GLM fields are copied by the superclass before the VIF flag is copied here.
    super(o);
    init(o.isRidgeVIFEnabled());
  }


  /**
   * Sets up the default values.
   * @param at The activity type.
   */
  public void init(ActivityType at)
  {
    // The shared GLM defaults are set first, then VIF is turned off.
    super.init(at);
    init(false /*ridgeVIFEnabled*/);
  }
  

  /**
   * Sets the regression specific data members to the given values.
   */
  private void init(boolean ridgeVIFEnabled)
  {
    this.ridgeVIFEnabled = ridgeVIFEnabled;
  }
  
  
  /**
   * Sets whether variance inflation factors are generated for ridge
   * regression.
   * @param ridgeVIFEnabled boolean
   */
  public void setRidgeVIFEnabled(boolean ridgeVIFEnabled)
  {
    this.ridgeVIFEnabled = ridgeVIFEnabled;
  }

  public boolean isRidgeVIFEnabled()
  {
    return this.ridgeVIFEnabled;
  }
  
  
  /**
   * Restores all of the data members to the values stored in the options param.
   * @param options GLMRBuildStepOptions
   */
  public void restoreSettings(GLMRBuildStepOptions options)
  {
    // The shared GLM settings are restored before the regression-specific VIF flag.
    super.restoreSettings(options);
    setRidgeVIFEnabled(options.isRidgeVIFEnabled());
  }
  
  /**
   * This method validates the entered inputs.
   * @param validationStates Vector which contains any new validation states.
   * @throws Exception if an error occurs.
   */
  public void validate(Vector validationStates) throws Exception
  {
    super.validate(validationStates);
  }
}
