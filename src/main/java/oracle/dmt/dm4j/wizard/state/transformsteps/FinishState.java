/*
 * Collects the final settings of the transform wizard: the package name to create and whether a
 * stored procedure is generated. validatePackageName runs a chain of naming checks, some of which
 * query the wizard's database connection. It returns every failure found and sets the step
 * VALIDATED or DIRTY. validate itself only looks at the validations passed in. The setters drop a
 * VALIDATED step back to DIRTY when their value actually changes.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.FinishStateError;

/**  
 * This step state is responsible for validating and storing user input gathered in the finish step.
 */
public class FinishState extends WizardStepState 
{
  /**
   * Replaced with a new buffer on each accepted name change, so it never holds null.
   */
  protected StringBuffer m_componentName = new StringBuffer();

  /**
   * Used both as the length limit and as the number shown in the length error message.
   */
  protected final int NAME_LENGTH_MAX = 30;  

  protected final String DEFAULT_PACKAGE_NAME = "MINING_TRANSFORMATION";
  
  private boolean m_generateStoredProcedure = false;
  
  public FinishState(WizardState inParentWizardState, String inStateName, StepType inStepType)
  {
    super(inParentWizardState, inStateName, inStepType);
  }

  /**
   * The package name is not checked here; callers use validatePackageName for that.
   */
  public void validate(Vector inValidations) throws Exception
  { 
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
   * Starts from an empty vector, so errors from other steps never affect this result or the state
   * it sets.
   */
  public Vector validatePackageName() throws Exception
  {
    Vector errors = new Vector();
    validatePackageName(errors);
    return errors;
  }

  /**
   * Every check runs even after one fails, so an empty or badly quoted name can report several
   * errors at once.
   */
  private void validatePackageName(Vector errors) throws Exception
  {
    // PACKAGE_NAME_EMPTY
    if (m_componentName.length() == 0)
    {
      String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String[] args = new String[1];
      args[0] = ResourceUtilities.getstateExceptionMessage("PACKAGE_NAME");
      errors.add(new StateValidation(FinishStateError.PACKAGE_NAME_EMPTY, msg, args));
    }

    // PACKAGE_NAME_EXCEEDS_MAXIMUM_LENGTH
    if (!ValidationUtil.checkStringLength(m_componentName.toString(), NAME_LENGTH_MAX))
    {
      String msg = ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
      String args[] = new String[2];
      args[0] = ResourceUtilities.getstateExceptionMessage("PACKAGE_NAME");
      args[1] = Integer.toString(NAME_LENGTH_MAX);
      errors.add(new StateValidation(FinishStateError.PACKAGE_NAME_EXCEEDS_MAXIMUM_LENGTH, msg, args));
    }

    // PACKAGE_NAME_GREATER_30BYTES
    if (ValidationUtil.isGreater32BytesInDB(m_componentName.toString(), getparentWizardState().getConnection()))
    {
      String msg = ResourceUtilities.getstateExceptionMessage("GREATER_THAN_30BYTES");
      String[] args = new String[1];
      args[0] = ResourceUtilities.getstateExceptionMessage("PACKAGE_NAME");
      errors.add(new StateValidation(FinishStateError.PACKAGE_NAME_GREATER_30BYTES, msg, args));
    }

    // INVALID_NON_QUOTED_PACKAGE_NAME
    if (!ValidationUtil.isValidNonQuotedDBObjectName(m_componentName.toString()))
    {
      String msg = ResourceUtilities.getstateExceptionMessage("INVALID_NON_QUOTED_PACKAGE_NAME");
      String[] args = new String[1];
      args[0] = ResourceUtilities.getstateExceptionMessage("PACKAGE_NAME");
      errors.add(new StateValidation(FinishStateError.INVALID_NON_QUOTED_PACKAGE_NAME, msg, args));
    }

    // PACKAGE_NAME_CONTAINS_DOUBLE_QUOTES
    if (ValidationUtil.containsDoubleQuote(m_componentName.toString()))	
    {
      String msg = ResourceUtilities.getstateExceptionMessage("CONTAINS_DOUBLE_QUOTES");
      String[] args = new String[1];
      args[0] = ResourceUtilities.getstateExceptionMessage("PACKAGE_NAME");
      errors.add(new StateValidation(FinishStateError.PACKAGE_NAME_CONTAINS_DOUBLE_QUOTES, msg, args));
    }

    // PACKAGE_NAME_EQUALS_ROWID
    if(ValidationUtil.isEqualToROWID(m_componentName.toString()))
    {
      String msg = ResourceUtilities.getstateExceptionMessage("EQUALS_ROWID");
      String[] args = new String[1];
      args[0] = ResourceUtilities.getstateExceptionMessage("PACKAGE_NAME");
      errors.add(new StateValidation(FinishStateError.PACKAGE_NAME_EQUALS_ROWID, msg, args));      
    }
    
    // PACKAGE_NAME_CONTAINS_SINGLE_QUOTES
    if (ValidationUtil.containsSingleQuote(m_componentName.toString()))
    {
      String msg = ResourceUtilities.getstateExceptionMessage("CONTAINS_SINGLE_QUOTES");
      String[] args = new String[1];
      args[0] = ResourceUtilities.getstateExceptionMessage("PACKAGE_NAME");
      errors.add(new StateValidation(FinishStateError.PACKAGE_NAME_CONTAINS_SINGLE_QUOTES, msg, args));
    }

    // PACKAGE_NAME_DUPLICATE
    DM4JConnectionManager.getUser();
    // Uniqueness is tested with isTableNameUnique against the wizard's connection, so a name taken
    // by an existing table is rejected.
    if (!ValidationUtil.isTableNameUnique(m_componentName.toString(), getparentWizardState().getConnection()))
    {
      errors.add(new StateValidation(FinishStateError.PACKAGE_NAME_DUPLICATE));
    }

    // PACKAGE_NAME_CONFLICTS_WITH_OUTPUT
    if (doesNameConflictWithViewNameState(m_componentName.toString()))
      errors.add(new StateValidation(FinishStateError.PACKAGE_NAME_CONFLICTS_WITH_OUTPUT));

    // The state reflects only this name check, separate from validate.
    if (!ValidationUtil.validationsContainsErrors(errors))
      setState(StepStateType.VALIDATED);
    else
      setState(StepStateType.DIRTY);
  }

  /**
   * Compares exactly, so case matters, and the naming step's view name must not be null because
   * equals is called on it.
   */
  protected boolean doesNameConflictWithViewNameState(String name)
  {
    boolean result = false;
    ViewNameState viewNameState = (ViewNameState) getparentWizardState().getStep(StepType.NAME_STEP);
    if (viewNameState.getViewName().equals(name))
      result = true;
    return result;
  }
    
  /**
   * Delegates to load, which does nothing, so refresh leaves the stored values as they are.
   */
  public void refresh() throws Exception
  {
    load();
  }

  public void load() throws Exception
  {
  }

  public TransformWizardState getTransformWizardState()
  {
    return (TransformWizardState) getparentWizardState();
  }

  protected void generateDefaultComponentName() throws SQLException
  {
  }

  /**
   * Get the Component Name
   **/
  public String getComponentName()
  {
    return m_componentName.toString();
  }

  /**
   * Set the Component Name
   **/
  public void setComponentName(String name)
  {
    // A null name or the current name changes nothing; a new name resets VALIDATED to DIRTY, while
    // other states stay as they are.
    if (   (name != null)
        && (!name.equals(m_componentName.toString())))
    { 
      if (getState() == StepStateType.VALIDATED)
      {
        setState(StepStateType.DIRTY);
      }
      m_componentName = new StringBuffer(name);
    }      
  }
  
  /**
   * Returns true if Store Procedure will be generated
   **/
  public boolean isGenerateStoredProcedure()
  {
    return m_generateStoredProcedure;
  }

  /**
   * Sets generateStoredProcedure boolean
   * @param generateStoredProcedure
   */
  public void setGenerateStoredProcedure(boolean generateStoredProcedure)
  {
    // True only when the flag actually changes: for example, with false stored, passing true gives
    // !false == true, so the step may go DIRTY.
    if (!m_generateStoredProcedure == generateStoredProcedure)
    {
      if (getState() == StepStateType.VALIDATED)
      {
        setState(StepStateType.DIRTY);      	
      }
      m_generateStoredProcedure = generateStoredProcedure;
    }
  }
}
