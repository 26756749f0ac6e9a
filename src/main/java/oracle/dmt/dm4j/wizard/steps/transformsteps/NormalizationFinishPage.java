/*
 * Supplies the wizard's normalization finish step by reusing the discretization finish panel in
 * its normalize mode.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;

//normalization finish page showing normalization scheme
public class NormalizationFinishPage extends FinishPage
{
  // Constructor.
  public NormalizationFinishPage(WizardState wizardState, StepType stepType) throws Exception
  {
    super(wizardState, stepType);
  }
  
  /**
   * Same as the two-argument constructor, but also passes a help topic on to FinishPage.
   */
  public NormalizationFinishPage(WizardState wizardState, StepType stepType, String helpTopic) throws Exception
  {
    super(wizardState, stepType, helpTopic);
  }  

  @Override
  protected FinishPanel createPanel(String helpTopic) throws Exception
  {
    // The NORMALIZE flag switches the shared discretization panel to show the normalization
    // scheme, built from the inherited step state.
    return new DiscretizationFinishPanel(m_state, helpTopic,
        DiscretizationFinishPanel.NORMALIZE);
  }
}
