/*
 * Builds the last page of the file import wizard. The constructor creates a FileImportFinishState,
 * registers it with the parent wizard state under the page's step type, and puts a panel showing a
 * description text on the page. The description resource key can be chosen by the caller. The page
 * title is the success message filled in with the wizard dialog's title.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportFinishState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Finish page of the File Import wizard: its state builds the import when the page loads, the
 * panel says what Finish will do.
 */
public class FileImportFinishPage extends DM4JPage {

    private FileImportFinishPanel m_panel;

    private FileImportFinishState m_state;

    /**
     * When null, create falls back to FINISH_STEP_DESCRIPTION.
     */
    String m_panelDescriptionResourceKey = null;

    public FileImportFinishPage(WizardState parentWizardState, StepType stepType) throws Exception {
        this(parentWizardState, stepType, null);
    }

    public FileImportFinishPage(WizardState parentWizardState, StepType stepType, String panelDescriptionResourceKey)
        throws Exception {
        super(parentWizardState);
        m_panelDescriptionResourceKey = panelDescriptionResourceKey;
        // The step type must be set before create, which reads it. m_stepPanel is assigned only
        // after create, because m_panel is null until then.
        setStepType(stepType);
        create(parentWizardState);
        m_stepPanel = m_panel;
        setWizardStepState(m_state);
        DM4JWizardHelp.registerTopic(getContent(), "dm4j_xform_finish_html");
    }

    private void create(WizardState parentWizardState) throws Exception {
        setLabel(ResourceUtilities.getUILabel("FINISH_STEP_NAME"));
        setImage(parentWizardState.getImage());
        m_state = new FileImportFinishState(parentWizardState, "FINISH_STEP_NAME", getStepType());
        // Registering the state lets the parent wizard state find it by step type.
        parentWizardState.addStep(getStepType(), m_state);

        String description = (m_panelDescriptionResourceKey == null) ? "FINISH_STEP_DESCRIPTION"
                                                                      : m_panelDescriptionResourceKey;
        m_panel = new FileImportFinishPanel(m_state, description);
        setInteractiveArea(m_panel);
        // The panel also listens for wizard validation events.
        addWizardValidateListener((FileImportFinishPanel)getInteractiveArea());

        // The dialog is cast to DM4JWizardDialog for its title. That title fills the argument of
        // the success message, which is itself read from resources.
        String title = ((DM4JWizardDialog)parentWizardState.getDialog()).getWizardTitle();
        setTitle(ResourceUtilities.getUILabel(ResourceUtilities.getUILabel("FINISH_STEP_SUCCESS_MESG"),
                                              new String[] { title }));
    }

    /**
     * Shows the description of the step.
     */
    static class FileImportFinishPanel extends DM4JStep {

        MultiLineLabel mlblStepDescription = new MultiLineLabel();

        FileImportFinishPanel(FileImportFinishState state, String descriptionKey) throws Exception {
            super(state);
            mlblStepDescription.setText(ResourceUtilities.getUILabel(descriptionKey));
            mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
            // The description spans two columns at row 0.
            addFilledComponent(mlblStepDescription, TOP_DESC, 0, 0, 2, 1, 1);
        }
    }
}
