/*
 * Holds the normalize step's settings: the activity type, a case count, two scheme flags and a
 * min/max target range. Instances start empty, init(type) fills in defaults, and the copy
 * constructor and restoreSettings copy all six values from another instance. validate adds range
 * errors to a caller-supplied list and does not throw on invalid values.
 */
package oracle.dmt.dm4j.activity.steps;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.transformsteps.SampleSettingsStateError;

public class NormalizeStepOptions extends AbstractStepOptions
{
  private ActivityType at = null;
  private int caseCount = 0;
  private boolean isMinMaxScheme=false;
  private boolean isLinScaleScheme=false;
  private float minValue=0;
  private float maxValue=0;

  public NormalizeStepOptions()
  {
  }

  /**
   * Copies all six fields through the private init, so the copy does not depend on the setters.
   */
  public NormalizeStepOptions(NormalizeStepOptions options)
  {
    this.init(options.getActivityType(), options.getCaseCount(), options.isMinMaxScheme()
              , options.isLinScaleScheme(), options.getMinValue(), options.getMaxValue());
  }

  /**
   * Keeps the current caseCount, turns both schemes on and sets the range to 0..1. Calling it on a
   * new instance therefore gives caseCount 0, both flags true, min 0 and max 1.
   */
  public void init(ActivityType type)
  {
    this.init(type, caseCount, true, true, 0, 1);
  }

  private void init(ActivityType at, int caseCount, boolean isMinMaxScheme, boolean isLinScaleScheme, float minValue, float maxValue)
  {
    this.at = at;
    this.caseCount = caseCount;
    this.isMinMaxScheme = isMinMaxScheme;
    this.isLinScaleScheme = isLinScaleScheme;
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  /**
   * Overwrites this instance's fields one by one through the setters, with the same result as the
   * copy constructor but on an existing object.
   */
  public void restoreSettings(NormalizeStepOptions options)
  {
    this.setActivityType(options.getActivityType());
    this.setCaseCount(options.getCaseCount());
    this.setMinMaxScheme(options.isMinMaxScheme());
    this.setLinScaleScheme(options.isLinScaleScheme());
    this.setMinValue(options.getMinValue());
    this.setMaxValue(options.getMaxValue());
    
  }
  
  public void setActivityType(ActivityType at)
  {
    this.at = at;
  }

  public ActivityType getActivityType()
  {
    return at;
  }  
  
  public void setCaseCount(int caseCount)
  {
    this.caseCount = caseCount;
  }

  public int getCaseCount()
  {
    return this.caseCount;
  }

  public void setMinMaxScheme(boolean isMinMaxScheme)
  {
    this.isMinMaxScheme = isMinMaxScheme;
  }

  public boolean isMinMaxScheme()
  {
    return this.isMinMaxScheme;
  }
  
  public void setLinScaleScheme(boolean isLinScaleScheme)
  {
    this.isLinScaleScheme = isLinScaleScheme;
  }

  public boolean isLinScaleScheme()
  {
    return this.isLinScaleScheme;
  }
  

  public void setMinValue(float minValue)
  {
    this.minValue = minValue;
  }

  public float getMinValue()
  {
    return this.minValue;
  }

  public void setMaxValue(float maxValue)
  {
    this.maxValue = maxValue;
  }
  
  public float getMaxValue()
  {
    return this.maxValue;
  }

  /**
   * Adds a RANGE_VALIDATION entry for each failed check, so one call can add up to three. For
   * example, min -1 and max -2 fails all three checks, while min 0 and max 1 adds nothing. The
   * range check rejects equal bounds, since min 1 and max 1 also fails.
   */
  public void validate(Vector vResult) throws Exception
  {
    if(minValue < 0)
     {
       String message = ResourceUtilities.getstateExceptionMessage("RANGE_VALIDATION");
       String[] messageTokens = new String[] {ResourceUtilities.getUILabel("NORMALIZE_SCHEME_MIN_VALUE"), "0", maxValue+""};
       
       vResult.add(new StateValidation(SampleSettingsStateError.RANGE_VALIDATION, 
                                       message, 
                                       messageTokens));
     }

    if(maxValue < 0)
     {
       String message = ResourceUtilities.getstateExceptionMessage("RANGE_VALIDATION");
       String[] messageTokens = new String[] {ResourceUtilities.getUILabel("NORMALIZE_SCHEME_MIN_VALUE"), "0", maxValue+""};
       
       vResult.add(new StateValidation(SampleSettingsStateError.RANGE_VALIDATION, 
                                       message, 
                                       messageTokens));
     }

    // The bounds must be strictly increasing; min equal to max counts as an error.
    if(minValue >= maxValue)
     {
       String message = ResourceUtilities.getstateExceptionMessage("RANGE_VALIDATION");
       String[] messageTokens = new String[] {ResourceUtilities.getUILabel("NORMALIZE_SCHEME_MIN_VALUE"), "0", maxValue+""};
       
       vResult.add(new StateValidation(SampleSettingsStateError.RANGE_VALIDATION, 
                                       message, 
                                       messageTokens));
     }
  }



}
