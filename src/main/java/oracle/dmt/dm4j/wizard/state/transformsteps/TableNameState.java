package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Step state for naming an output table.
 */
public class TableNameState  extends ViewNameState {
  

    /**
    * Construtor for TableNameState.
    * @param state The wizardState that of this step state is a part of.
    */
  public TableNameState(WizardState state, String stepName, StepType stepType) 
  {
      super(state, stepName, stepType);
  }
  
  
  /**
   * Runs the inherited validation only if there are no errors yet, then sets the
   * page state based on whether the validations contain errors.
   */
  public void validate(Vector validations) throws Exception
  {
      // Inherited validation runs only when no earlier errors exist, which avoids piling further
      // messages on a page that is already failing.
      if (!ValidationUtil.validationsContainsErrors(validations))
      {
          super.validate(validations);
      }
      // Checked again because super.validate may have added errors.
      if (!ValidationUtil.validationsContainsErrors(validations))
      {
          setState(StepStateType.VALIDATED);
      }  
      else
      {
          setState(StepStateType.DIRTY);
      }
  }
  
  
  public void refresh() throws Exception
  {
      super.refresh();
      loadDefaults();
  }

  public void load() throws Exception
  {
      super.load();
      loadDefaults();
  }
  
  
  /**
   * Adds nothing to the inherited defaults; refresh and load call it after the superclass, so the
   * inherited defaults run twice on each.
   */
  protected void loadDefaults() throws Exception
  {
      super.loadDefaults();
  }
  
  
}
