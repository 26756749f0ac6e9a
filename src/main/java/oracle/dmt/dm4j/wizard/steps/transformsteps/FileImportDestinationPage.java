/*
 * Builds the destination step of the file-import wizard. create makes a
 * FileImportDestinationState, registers it with the wizard state under the step type, then builds
 * the panel on it and adds that panel as a validate listener. The constructor then exposes the
 * panel and state to the base page and registers the help topic.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportDestinationState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class FileImportDestinationPage extends DM4JPage {
   String FILEIMPORT_DESTINATION_TRANSFORMATION_PAGE = "dm4j_xform_import_dest_html";
   String FILEIMPORT_DESTINATION_STEP_NAME = "FILEIMPORT_DESTINATION_STEP_NAME";

   private FileImportDestinationPanel m_panel;
   private FileImportDestinationState m_state;

   public FileImportDestinationPage(WizardState state, StepType stepType) throws Exception {
      super(state);

      try {
         // Must come before create, which reads getStepType() for the new state and for addStep.
         setStepType(stepType);
         create(state);

         // m_panel and m_state are assigned only inside create, so these lines must follow it.
         m_stepPanel = m_panel;
         setWizardStepState(m_state);
         DM4JWizardHelp.registerTopic(getContent(), FILEIMPORT_DESTINATION_TRANSFORMATION_PAGE);

      } catch (Exception e) {
         throw e;
      }
   }

   private void create(WizardState state) throws Exception {
      setLabel(ResourceUtilities.getUILabel(FILEIMPORT_DESTINATION_STEP_NAME));
      setImage(state.getImage());

      m_state = new FileImportDestinationState(state, FILEIMPORT_DESTINATION_STEP_NAME, 
                                               getStepType());
      state.addStep(getStepType(), m_state);

      m_panel = new FileImportDestinationPanel(m_state);
      setInteractiveArea(m_panel);
      addWizardValidateListener((FileImportDestinationPanel) getInteractiveArea());
   }
}
