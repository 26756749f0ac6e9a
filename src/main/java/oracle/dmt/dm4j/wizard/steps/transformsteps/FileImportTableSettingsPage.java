/*
 * Creates the wizard page for file import table settings. It builds a
 * FileImportTableSettingsState, registers it with the parent wizard state under the page's step
 * type, and shows a FileImportTableSettingsPanel bound to that state. setStepType must run before
 * create, because create reads the step type both for the state and for the registration.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportTableSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class FileImportTableSettingsPage extends DM4JPage {

    /**
     * Help topic id registered against the page content once the page is built.
     */
    String FILEIMPORT_TABLE_SETTINGS_TRANSFORMATION_PAGE = "dm4j_xform_import_fields_html";

    String FILEIMPORT_TABLE_SETTINGS_STEP_NAME = "FILEIMPORT_TABLE_SETTINGS_STEP_NAME";

    private FileImportTableSettingsPanel m_panel;

    private FileImportTableSettingsState m_state;

    /**
     * Construct this page
     */
    public FileImportTableSettingsPage(
        WizardState parentWizardState,
        StepType stepType) throws Exception {
        super(parentWizardState);

        try {
            setStepType(stepType);
            this.create(parentWizardState);
            // Step panel and step state are assigned only after create has built them; before that
            // both fields are null.
            m_stepPanel = m_panel;
            setWizardStepState(m_state);
            DM4JWizardHelp.registerTopic(getContent(), FILEIMPORT_TABLE_SETTINGS_TRANSFORMATION_PAGE);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
    * Adorn this page with components.
    */
    private void create(WizardState parentWizardState) throws Exception {

        setLabel(ResourceUtilities.getUILabel(FILEIMPORT_TABLE_SETTINGS_STEP_NAME));
        setImage(parentWizardState.getImage());
        m_state =
            new FileImportTableSettingsState(
                parentWizardState,
                FILEIMPORT_TABLE_SETTINGS_STEP_NAME,
                getStepType());
        parentWizardState.addStep(getStepType(), m_state);

        m_panel = new FileImportTableSettingsPanel(m_state);
        setInteractiveArea(m_panel);
        // The panel registered for the wizard's validate events is read back from the interactive
        // area that was just set.
        addWizardValidateListener(
            (FileImportTableSettingsPanel)this.getInteractiveArea());

    }                                 // create

}
