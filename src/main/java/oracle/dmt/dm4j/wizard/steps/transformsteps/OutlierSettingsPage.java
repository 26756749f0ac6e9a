/*
 * Adds the outlier treatment step to the wizard. It creates the step's settings state, registers
 * it with the wizard state under this page's step type, and builds the settings panel over that
 * state. The panel then becomes the page's interactive area and validation listener. When the
 * browser context was launched from the activity guide, a CDSOutlierSettingsState replaces the
 * plain state.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CDSOutlierSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class OutlierSettingsPage extends DM4JPage 
{
  private OutlierSettingsPanel  m_panel;
  private OutlierSettingsState  m_state;
  
  public OutlierSettingsPage( WizardState state,
                              StepType type)
    throws Exception
  {
    super( state);
    try
    {
      // The step type has to be set before create, because create reads getStepType() to build and
      // register the state.
      setStepType( type);
      create(state);
      m_stepPanel = m_panel;
      setWizardStepState( m_state);
      DM4JWizardHelp.registerTopic( getContent(), "dm4j_xform_outlier_treat_html");
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  
  private void create(WizardState state)
    throws Exception
  {
    setLabel( ResourceUtilities.getUILabel( "OUTLIER_SETTINGS_STEP_NAME"));
    setImage( state.getImage());

    if (getparentWizardState().getBrowserContext().getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
      m_state = new CDSOutlierSettingsState( state, "SPLIT_NAME_STEP_NAME", getStepType());
    else
      m_state = new OutlierSettingsState( state, "SPLIT_NAME_STEP_NAME", getStepType());
    state.addStep( getStepType(), m_state);
    m_panel = new OutlierSettingsPanel( m_state);
    setInteractiveArea( m_panel);

    addWizardValidateListener( (OutlierSettingsPanel) getInteractiveArea());
  }
}
