/*
 * Adapts the base wizard page to the mining wizard by sending preload and resynch to the page's
 * step panel. prepareForDisplay picks its work from the page's state: an unloaded page is
 * preloaded and then loaded, an inconsistent page is preloaded and then refreshed, and any other
 * state needs no work.
 */
package oracle.dmt.dm4j.wizard.steps.minings;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.minings.WizardStepStateInterface;

public class DM4JPage extends oracle.dmt.dm4j.wizard.steps.DM4JPage
{

  public DM4JPage(WizardState wizardState)
  {
    super(wizardState);
  }

  public boolean preload() throws Exception
  {
    // The cast requires that m_stepPanel implement the mining WizardStepStateInterface, or a
    // ClassCastException is thrown.
    WizardStepStateInterface wssi = (WizardStepStateInterface) m_stepPanel;
    return wssi.preload();
  }

  public void resynch() throws Exception
  {
    StepDisplayInterface sdi = (StepDisplayInterface) m_stepPanel;
    sdi.resynch();
  }

  public boolean prepareForDisplay() throws Exception
  {
    boolean retValue = true;

    // If preload returns false, neither load nor refresh runs and false is returned; any state
    // other than UNLOADED or INCONSISTENT returns true.
    if (getState() == StepStateType.UNLOADED)
    {
      if (preload())
      {
        load();
      }
      else
      {
        retValue = false;
      }
    }
    else if (getState() == StepStateType.INCONSISTENT)
    {
      if (preload())
      {
        refresh();
      }
      else
      {
        retValue = false;
      }
    }
    return retValue;
  }

  public DM4JStep getDM4JStep()
  {
    return (DM4JStep) getInteractiveArea();
  }

}
