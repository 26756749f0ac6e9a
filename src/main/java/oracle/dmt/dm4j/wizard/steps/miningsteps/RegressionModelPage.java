/*
 * Creates the wizard page for naming a regression mining model. The constructor records the step
 * type and then builds a RegressionModelState, registering it with the parent wizard under that
 * type. It then builds a ModelPanel on that state, installs it as the interactive area and as a
 * validate listener, and finally exposes panel and state to the base page and registers the help
 * topic.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionModelState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Page that supports mining model name specification.
 */
public class RegressionModelPage extends DM4JPage
{
   private ModelPanel m_panel;
   private RegressionModelState m_state;
    
   public RegressionModelPage(WizardState parentWizardState, StepType stepType)
   throws Exception
   {
      super(parentWizardState);
      try 
      {
         // Must come before create, which reads getStepType() to build and register the state.
         setStepType(stepType);
         create(parentWizardState);
         // Only valid after create, which is what assigns m_panel and m_state.
         m_stepPanel = m_panel;
         setWizardStepState(m_state);
         DM4JWizardHelp.registerTopic(getContent(),"dm4j_model_select_html");
      }
      catch (Exception ex)
      {
        throw ex;
      } 
    }

    private void create(WizardState parentWizardState)
    throws Exception
    {
        // Set the page label
        setLabel( ResourceUtilities.getUILabel( "MODEL_STEP_NAME" ));
        setImage( parentWizardState.getImage() );
        
        // Create Step State
        m_state = new RegressionModelState(parentWizardState,"MODEL_STEP_NAME", (StepType)getStepType());
        // Registering the state under the step type lets the parent wizard look it up by that
        // type.
        parentWizardState.addStep(getStepType(),m_state);
        // Create Step Panel
        m_panel = new ModelPanel(parentWizardState,m_state);
        setInteractiveArea(m_panel);
        // Hook step panel to page
        this.addWizardValidateListener(((ModelPanel)getInteractiveArea()));
    }

}
