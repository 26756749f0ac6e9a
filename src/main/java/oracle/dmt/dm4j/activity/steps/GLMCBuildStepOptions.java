package oracle.dmt.dm4j.activity.steps;

import java.util.HashMap;
import java.util.Vector;

import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.datasources.TargetValueWeightDataSource;

/**
 * Performs setup for the options related to a Classification GLM model.
 * 
 * 
 */
public class GLMCBuildStepOptions extends GLMBuildStepOptions
{
  
  /**
   * the target values and their weights to be passed to the model build
   */
  private HashMap curTargetWeights;
 
  /**
   * The current target class value.
   */
  private String curTargetValue;
  
  
  /**
   * Whether the target weight feature is enabled, default to false. 
   */
  private boolean curTargetWeighted;
  
  
  /**
   * Reference Class
   */
  private Object referenceTargetClass;


  /**
   * Constructor.
   */
  public GLMCBuildStepOptions()
  {
    // Do nothing
  }
  
  
  /**
   * Copy Constructor.
   * @param o GLMCBuildStepOptions to copy from.
   */
  public GLMCBuildStepOptions(GLMCBuildStepOptions o)
  {
    // The superclass copy sets the GLM settings first; the classification fields below are added
    // on top.
    super(o);

    // The weights map is shared with the source object here, unlike initTargetValues, which makes
    // a copy.
    setCurTargetWeights(o.getCurTargetWeights());
    setCurTargetValue(o.getCurTargetValue());
    setCurTargetWeighted(o.isCurTargetWeighted());
    setReferenceTargetClass(o.getReferenceTargetClass());
  }


  /**
   * Sets up the default values.
   * @param at The activity type.
   */
  public void init(ActivityType at)
  {
    // Target fields are cleared before the algorithm settings, and initAlgorithms also resets the
    // reference class.
    initTargetValues(
      null,          /* curTargetWeights */
      null,          /* curTargetValue */
      false);        /* curTargetWeighted */
      
    initAlgorithms();
  }

  
  /**
   * Initialize the Target weights and values.
   * @param curTargetWeights HashMap
   * @param curTargetValue Default Target value.
   * @param curTargetWeighted
   */
  public void initTargetValues(HashMap curTargetWeights,
                               String curTargetValue,
                               boolean curTargetWeighted)
  {  
    // A copy is stored so later changes to the caller's map do not change these options; null
    // stays null.
    setCurTargetWeights((curTargetWeights != null)
      ? new HashMap(curTargetWeights)
      : null);
      
    setCurTargetValue(curTargetValue);
    
    setCurTargetWeighted(curTargetWeighted);
  }

  
  /**
   * Initialize the Algorithm settings.
   */
  public void initAlgorithms()
  {
    // The superclass init ignores its argument, so passing null only resets the GLM defaults.
    super.init(null);
    setReferenceTargetClass(null);
  }
  

  /**
   * Restores all of the data members to their default value.
   * @param activity AbstractActivity
   */
  public void restoreToDefaultSettings(AbstractActivity activity)
  {
    // Defaults come from the activity: its build priors become the weights and its cost matrix
    // flag sets the weighted flag.
    initTargetValues(
      activity.getBuildPriors(),       /* curTargetWeights */
      activity.getTargetValue(),       /* curTargetValue */
      activity.useBuildCostMatrix());  /* curTargetWeighted */
      
    initAlgorithms();
  }

  
  /**
   * Restores all of the data members to the values stored in the options param.
   * @param options GLMCBuildStepOptions
   */
  public void  restoreSettings(GLMCBuildStepOptions options)
  {
    // The shared GLM settings are restored before the classification fields.
    super.restoreSettings(options);
    
    setCurTargetWeights(options.getCurTargetWeights());
    setCurTargetValue(options.getCurTargetValue());
    setCurTargetWeighted(options.isCurTargetWeighted());
    setReferenceTargetClass(options.getReferenceTargetClass());
  }


  /**
   * Sets the Reference Target Class.
   * @param referenceTargetClass Object
   */
  public void setReferenceTargetClass(Object referenceTargetClass)
  {
    this.referenceTargetClass = referenceTargetClass;
  }
  
  
  /**
   * Returns the Reference Target Class.
   * @return referenceTargetClass Object
   */
  public Object getReferenceTargetClass()
  {
    return this.referenceTargetClass;
  }

  
  /**
   * set current target weights priors
   * @param curTargetWeights HashMap
   */
  public void setCurTargetWeights(HashMap curTargetWeights)
  {
    this.curTargetWeights = curTargetWeights;
  }
  
  
  /**
   * get current target weights priors
   * @return weights
   */
  public HashMap getCurTargetWeights()
  {
    return curTargetWeights;
  }
  
  
  /**
   * set the new target value
   * @param curTargetValue String
   */
  public void setCurTargetValue(String curTargetValue)
  {
    this.curTargetValue = curTargetValue;
  }

  
  /**
   * Sets whether the target weights are enabled.
   * @param curTargetWeighted
   */
  public void setCurTargetWeighted(boolean curTargetWeighted)
  {
    this.curTargetWeighted = curTargetWeighted;
  }
  
  
  /**
   * @return Returns true if the target weights are enabled; otherwise, false.
   */
  public boolean isCurTargetWeighted()
  {
    return this.curTargetWeighted;
  }
  
  
  /**
   * get the new target value
   * @return value
   */
  public String getCurTargetValue()
  {
    return curTargetValue;
  }
  
  
  /**
   * Restores the current target weights from the given target weight
   * data source.
   */
  public void setTargetValueWeightDataSource(
                   TargetValueWeightDataSource targetValueWeightDataSource)
  {
    try
    {
      // On failure the previous weights are kept and the exception is dropped.
      curTargetWeights = targetValueWeightDataSource.getWeights();
    }
    catch (Exception ex)
    {
      // ignore
    }
  }


  /**
   * Builds a target weight data source from the activity's target priors
   * and the current target weights.
   * @return the data source, or null if it could not be created.
   */
  public TargetValueWeightDataSource getTargetValueWeightDataSource(
                                                AbstractActivity aa)
  {
    // Any failure while building or running the source gives null, so callers must check the
    // result.
    TargetValueWeightDataSource targetValueWeightDataSource = null;
    
    try
    {
      // Initialize the Weights and Target Value (class prior).
      targetValueWeightDataSource =
        new TargetValueWeightDataSource(
          aa.getTargetPriors(),      /* priors */
          curTargetWeights,          /* weights */
          false);
      
      targetValueWeightDataSource.run();
    }
    catch (Exception e)
    {
      targetValueWeightDataSource = null;
    }
    
    return targetValueWeightDataSource;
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
