/*
 * Mining-wizard step panel that forwards preload to its step state and, on resynch, either
 * refreshes that state or rebuilds its own display. synchronize validates the current step, asks
 * the wizard state to synchronize, and on success calls resynch on every later page. Each of those
 * pages in turn calls resynch on its own step panel.
 */
package oracle.dmt.dm4j.wizard.steps.minings;

import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepStateInterface;

public class DM4JStep extends oracle.dmt.dm4j.wizard.steps.DM4JStep implements WizardStepStateInterface, StepDisplayInterface
{
  public DM4JStep(WizardState state, WizardStepState stepState)
  {
    super(stepState);
  }

  public boolean preload() throws Exception
  {
    // The stored step state must be a mining WizardStepState for this cast to succeed.
    return ((WizardStepState) m_wizardStepState).preload();
  }

  public void clear() throws Exception
  {

  }

  public void refresh() throws Exception
  {
    super.refresh();
  }

  public void resynch() throws Exception
  {
    // An old wizard state whose step is inconsistent, dirty or unloaded first refreshes the step
    // state; the second check reads the state again, so it sees whatever the refresh left, and a
    // loaded or validated step is then cleared and reinitialized.
    if ((((WizardState) m_wizardState).isOld() == true) &&
        ((getState() == StepStateType.INCONSISTENT) || (getState() == StepStateType.DIRTY) || (getState() == StepStateType.UNLOADED)))
    {
      m_wizardStepState.refresh();
    }

    if ((getState() == StepStateType.LOADED) || (getState() == StepStateType.VALIDATED))
    {
      clear();
      reinit();
    }
  }

  public boolean forceValidation()
  {
    boolean retValue = false;
    Vector errors = null;

    // Any exception here goes to doAbortCancel instead of the caller, and retValue stays false.
    try
    {
      processUserInput();
      m_state.getState();
      errors = m_wizardState.validateStep(m_state.getStepType());
      retValue = displayValidations(errors, null, m_state);
      if (retValue == false)
      {
        focusOnErrorField(errors);
      }
    }
    catch (Exception ex)
    {
      m_wizardState.doAbortCancel(ex);
    }
    return retValue;
  }

  public void synchronize() throws Exception
  {
    // The same errors vector is filled by the wizard state's synchronize and then shown by
    // displayValidations.
    Vector errors = new Vector();
    if (forceValidation())
    {
      Vector warnings = null;
      boolean ok = ((WizardState) m_wizardState).synchronize(errors, (WizardStepState)m_state);
      if (displayValidations(errors, null, m_state) && ok)
      {
        // Only pages after the current index are resynched, and each must be a mining DM4JPage or
        // the cast fails.
        for (int i = m_wizardState.getWizard().getCurrentPageIndex() + 1;
                 i < m_wizardState.getWizard().getPageCount(); i++)
        {
          DM4JPage page = (DM4JPage) m_wizardState.getWizard().getPageAt(i);
          page.resynch();
        }
      }
    }
  }

  public void refreshFromCurrent() throws Exception
  {
    clear();
    reinit();
  }
}
