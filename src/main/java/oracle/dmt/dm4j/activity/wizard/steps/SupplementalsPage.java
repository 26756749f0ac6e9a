/*
 * Sets up the supplemental-attributes wizard page. It gives the page its label, image and title,
 * then creates a SupplementalsState and registers it with the parent wizard under this page's step
 * type. It installs a SupplementalsPanel over that state as the page's interactive area and
 * validate listener, and registers a help topic on the page content.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.wizard.state.SupplementalsState;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class SupplementalsPage extends DM4JPage
{
  // ---------------------------------------------------------------
  // PUBLIC METHODS
  // ---------------------------------------------------------------

  public SupplementalsPage(WizardState parent, StepType stepType) throws Exception
  {
    super(parent);
    try
    {
      // Must be set before create, which reads getStepType both for the state and for the addStep
      // registration.
      setStepType(stepType);
      create(parent);
      // These two lines depend on m_panel and m_state, which only create fills in.
      m_stepPanel = m_panel;
      setWizardStepState(m_state);
      DM4JWizardHelp.registerTopic(getContent(), "dm4j_mining_activity_apply_supplemental_html");
    }
    catch (Exception e)
    {
        throw e;
    }
  }

  // ---------------------------------------------------------------
  // PRIVATE METHODS
  // ---------------------------------------------------------------

  private void create(WizardState parent) throws Exception
  {
    setLabel(DM4JResourceUtilities.getActivityUIString("SUPPLEMENTAL_ATTRS_STEP_NAME"));
    setImage(parent.getImage());
    setTitle(DM4JResourceUtilities.getActivityUIString("SUPPLEMENTAL_ATTRS_STEP_TITLE"));

    m_state                 = new SupplementalsState(parent, "DATA_USAGE_STEP_NAME", getStepType());
    // Registers the state so that other steps can look it up by this step type.
    parent.addStep(getStepType(), m_state);

    m_panel                 =  new SupplementalsPanel(m_state, "SUPPLEMENTAL_ATTRS_STEP_DESCRIPTION");
    setInteractiveArea(m_panel);

    addWizardValidateListener((SupplementalsPanel)getInteractiveArea());
  }

  // ---------------------------------------------------------------
  // DATA MEMBERS
  // ---------------------------------------------------------------  
  private SupplementalsPanel m_panel;
  private SupplementalsState m_state;
}
