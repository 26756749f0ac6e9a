/*
 * Holds the X-node filter settings: two numeric thresholds, each with its own on/off flag and
 * condition string, plus a NOT flag. Setters store the user's input and drop the step back to
 * LOADED. validate requires a value for each enabled criterion and at least one enabled criterion,
 * then moves the state to VALIDATED or DIRTY. refresh resets the values and flags to their
 * defaults through loadDefaults. getDataState exposes the wizard's data step to callers.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.FilterXnlSettingsStateError;

/**  
 * This step state is responsible for validating and storing the filter X-nodes settings.
 */
public class FilterXnlSettingsState extends WizardStepState 
{
  /**
   * Both thresholds start at 0.0 and both criteria start enabled, the same values loadDefaults
   * restores.
   */
  private Double  m_maxByMinVal = new Double(0.0); 
  private Double  m_maxMinusMinVal = new Double(0.0); 
  
  private boolean m_isApplyNot  = false;
  private boolean m_isMaxByMin  = true;
  private boolean m_isMaxMinusMin  = true;

  /**
   * Neither condition string is reset by loadDefaults, so a refresh keeps them.
   */
  private String  m_maxByMinCondition = null;
  private String  m_maxMinusMinCondition = null;

  public FilterXnlSettingsState(WizardState inParentWizardState, String inStateName, StepType inStepType)
  {
    super(inParentWizardState, inStateName, inStepType);
  }

  /**
   * A threshold is only required while its criterion is enabled, so a null value on a disabled
   * criterion passes.
   */
  public void validate(Vector inValidations) throws Exception
  {
    // Each enabled criterion requires a value
    if ( m_isMaxMinusMin )
      validateMaxMinusMinVal(inValidations); 

    if ( m_isMaxByMin ) 
      validateMaxByMinVal(inValidations); 

    // Turning both criteria off is its own error, even though no threshold is checked then.
    if (    (!m_isMaxMinusMin)
         && (!m_isMaxByMin) )
    {
      String msg = ResourceUtilities.getstateExceptionMessage("FILTER_XNL_NO_CRITERIA");
      inValidations.add(new StateValidation(FilterXnlSettingsStateError.FILTER_XNL_NO_CRITERIA, msg, null));
    }
    
    // Errors added earlier by other checks also keep this step DIRTY.
    if(!ValidationUtil.validationsContainsErrors(inValidations))
    {
      // Set the state of this step stating that it's complete
        setState(StepStateType.VALIDATED);
    }
    else
    {
      setState(StepStateType.DIRTY);
    }
  }

  /**
   * Discards the user's thresholds and flags each time it runs.
   */
  public void refresh() throws Exception
  {
    loadDefaults();
  }

  public void load() throws Exception {}

  /**
   * The state changes only on a real change: with 0.0 stored, passing 0.0 does nothing, while
   * passing 1.5 or null stores the value and marks LOADED. compareTo is used here, not ==, so
   * equal values held in different Double objects count as unchanged.
   */
  public void setFilterXnlMaxByMin(Double newMaxByMinVal)
  {
    if (   (m_maxByMinVal == null)
        || (newMaxByMinVal == null)
        || (m_maxByMinVal.compareTo(newMaxByMinVal) != 0) )
    {
      m_maxByMinVal = newMaxByMinVal;
      setState(StepStateType.LOADED);
    }
  }

  /**
   * Same change test as setFilterXnlMaxByMin, applied to the difference threshold.
   */
  public void setFilterXnlMaxMinusMin(Double newMaxMinusMinVal)
  {
    if (   (m_maxMinusMinVal == null)
        || (newMaxMinusMinVal == null)
        || (m_maxMinusMinVal.compareTo(newMaxMinusMinVal) != 0) )
    {
      m_maxMinusMinVal = newMaxMinusMinVal;
      setState(StepStateType.LOADED);
    }
  }

  /**
   * Unlike the numeric setters, this and the boolean setters below mark LOADED even when the value
   * is unchanged.
   */
  public void setFilterXnlMaxByMinCondition(String condition)
  {
    m_maxByMinCondition = condition;
    setState(StepStateType.LOADED);
  }

  public void setFilterXnlMaxMinusMinCondition(String condition)
  {
    m_maxMinusMinCondition = condition;
    setState(StepStateType.LOADED);
  }

  public void setIsMaxByMin(boolean newBoolVal)
  {
    m_isMaxByMin = newBoolVal;
    setState(StepStateType.LOADED);
  }

  public void setIsMaxMinusMin(boolean newBoolVal)
  {
    m_isMaxMinusMin = newBoolVal;
    setState(StepStateType.LOADED);
  }

  public void setIsApplyNot(boolean newBoolVal)
  {
    m_isApplyNot = newBoolVal;
    setState(StepStateType.LOADED);
  }

  public Double getFilterXnlMaxByMin()
  {
    return m_maxByMinVal;
  }

  public Double getFilterXnlMaxMinusMin()
  {
    return m_maxMinusMinVal;
  }

  public boolean getIsMaxByMin()
  {
    return m_isMaxByMin;
  }

  public boolean getIsMaxMinusMin()
  {
    return m_isMaxMinusMin;
  }

  public boolean getIsApplyNot()
  {
    return m_isApplyNot;
  }

  public String getFilterXnlMaxByMinCondition()
  {
    return m_maxByMinCondition;
  }

  public String getFilterXnlMaxMinusMinCondition()
  {
    return m_maxMinusMinCondition;
  }

  private void loadDefaults() 
  {
    m_maxByMinVal = new Double(0.0);
    m_maxMinusMinVal = new Double(0.0);

    m_isApplyNot  = false;
    m_isMaxByMin  = true;
    m_isMaxMinusMin  = true;
  }

  /**
   * Casts the data step without a check, so that step must be a MultiRecordCaseData.
   */
  public MultiRecordCaseData getDataState() 
  {
    return (MultiRecordCaseData)getparentWizardState().getStep(StepType.DATA_STEP);
  }

  /**
   * Only a null value is rejected; any number, including 0.0 or a negative, passes. The field's
   * label is passed as the message argument.
   */
  protected void validateMaxMinusMinVal(Vector inValidations) throws Exception
  {
    if (    (m_maxMinusMinVal == null) ) 
    {
      String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String[] args = new String[1];
      args[0] = ResourceUtilities.getUILabel("FILTER_XNL_SETTINGS_MAXMINUSMIN_LBL");
      inValidations.add(new StateValidation(FilterXnlSettingsStateError.REQUIRED_FIELD, msg, args));
    }
  }

  protected void validateMaxByMinVal(Vector inValidations) throws Exception
  {
    if (    (m_maxByMinVal == null) ) 
    {
      String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String[] args = new String[1];
      args[0] = ResourceUtilities.getUILabel("FILTER_XNL_SETTINGS_MAXBYMIN_LBL");
      inValidations.add(new StateValidation(FilterXnlSettingsStateError.REQUIRED_FIELD, msg, args));
    }
  }
}
