/*
 * Creates the wizard page for choosing the attribute that marks which records belong to a
 * sequence. The constructor sets the step type and then builds a SequenceAttributeState,
 * registering it with the parent wizard under that type. It then builds a SequenceAttributePanel
 * on that state, installs the panel as the interactive area and validate listener, hands panel and
 * state to the base page, and registers the help topic. Any exception is rethrown to the caller.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * Page that supports selection of attribute containing information 
 * used to identify records belonging to a sequence.
 */
public class SequenceAttributePage extends DM4JPage
{

   private SequenceAttributePanel m_sequenceAttributePanel;
   private SequenceAttributeState m_sequenceAttributeState;
   
   public SequenceAttributePage(WizardState parentWizardState, StepType stepType)
   throws Exception
   {
      super(parentWizardState);
      
      try 
      {
         // Has to precede create, because create reads getStepType() for both the state
         // constructor and addStep.
         setStepType(stepType);
         create(parentWizardState);
         // Both fields are null until create has run, so these assignments must follow it.
         m_stepPanel = m_sequenceAttributePanel;
         setWizardStepState(m_sequenceAttributeState);
         DM4JWizardHelp.registerTopic(getContent(),"dm4j_sequence_id_html");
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
      setLabel( ResourceUtilities.getUILabel( "SEQUENCEID_STEP_NAME" ));
      setImage( parentWizardState.getImage() );
      
      // Create Step State
      m_sequenceAttributeState = new SequenceAttributeState(parentWizardState,"SEQUENCEID_STEP_NAME", (StepType)getStepType());
      parentWizardState.addStep(getStepType(),m_sequenceAttributeState);
      // Create Step Panel
      m_sequenceAttributePanel = new SequenceAttributePanel(parentWizardState,m_sequenceAttributeState);
      setInteractiveArea(m_sequenceAttributePanel);
      // Hook step panel to page
      this.addWizardValidateListener(((SequenceAttributePanel)getInteractiveArea()));
   }
}
