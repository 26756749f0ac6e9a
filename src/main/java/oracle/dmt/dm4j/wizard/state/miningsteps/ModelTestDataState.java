/*
 * Holds the test-data step of a model-test wizard. After validation it synchronizes the parent
 * wizard state and has every later page resynch. Its own validate marks the step VALIDATED only
 * when the inherited checks added no entries.
 */
package oracle.dmt.dm4j.wizard.state.miningsteps;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

public class ModelTestDataState extends DataState {

  public ModelTestDataState(WizardState parentWizardState,
                            String displayString, StepType stepType) {
    super(parentWizardState, displayString, stepType);

  }

  public boolean postValidate(Vector warnings) throws Exception {
    boolean result = true;
    try {
      // If synchronize or a resynch throws, the exception goes to doAbortCancel instead of the
      // caller, and the current value of result is returned.
      result =
          ((WizardState)getparentWizardState()).synchronize(warnings, this);

      if (result) {
        // Only pages after the current one are resynched, so they reflect the newly chosen data.
        for (int pageIndex =
             getparentWizardState().getWizard().getCurrentPageIndex() + 1;
             pageIndex <
             getparentWizardState().getWizard().getPageCount(); pageIndex++)
          ((DM4JPage)getparentWizardState().getWizard().getPageAt(pageIndex)).resynch();

      }

      if (!result) {
        setState(StepStateType.DIRTY);
      }
    } catch (Exception ex) {
      getparentWizardState().doAbortCancel(ex);
    }
    return result;
  }


  public void validate(Vector validations) throws Exception {
    super.validate(validations);
    // If the superclass added any entry, warnings included, the state is left unchanged.
    if (validations.isEmpty()) {
      if (!ValidationUtil.validationsContainsErrors(validations)) {
        setState(StepStateType.VALIDATED);
      } else {
        setState(StepStateType.DIRTY);
      }
    }

  }

  protected void loadOld() throws Exception {
    super.loadOld();
  }

  public int getIncludedAttributeCount() {
    // Counts active attributes, target attributes included.
    return m_ldsDataSource.getActiveAttributeCountIncludingTargets();
  }

}
