/*
 * Builds the wizard page where the user sets how the file to import is read. The page creates a
 * FileImportSettingsState and registers it with the parent wizard state under its step type. It
 * hands that state to a panel of controls. The panel's loadDefaultValues copies the state into the
 * controls on init and reinit, and processUserInput copies the controls back. The Advanced button
 * opens a separate dialog on the state's advanced-settings sub-state.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.DM4JWizardHelp;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Wizard page for the data format of the file to import: the field delimiter, the field
 * enclosure, whether the first record holds the field names, and the advanced settings.
 */
public class FileImportSettingsPage extends DM4JPage {

    /**
     * Help topic bound to this page.
     */
    String FILEIMPORT_SETTINGS_TRANSFORMATION_PAGE = "dm4j_xform_import_file_html";

    /**
     * Resource key of the step label, also passed to the state as the step name.
     */
    String FILEIMPORT_SETTINGS_STEP_NAME = "FILEIMPORT_SETTINGS_STEP_NAME";

    private FileImportSettingsPanel m_panel;

    private FileImportSettingsState m_state;

    public FileImportSettingsPage(WizardState parentWizardState, StepType stepType) throws Exception {
        super(parentWizardState);
        // setStepType comes first because create reads getStepType. m_stepPanel can only be set
        // once create has built m_panel.
        setStepType(stepType);
        create(parentWizardState);
        m_stepPanel = m_panel;
        setWizardStepState(m_state);
        DM4JWizardHelp.registerTopic(getContent(), FILEIMPORT_SETTINGS_TRANSFORMATION_PAGE);
    }

    private void create(WizardState parentWizardState) throws Exception {
        setLabel(ResourceUtilities.getUILabel(FILEIMPORT_SETTINGS_STEP_NAME));
        setImage(parentWizardState.getImage());
        m_state = new FileImportSettingsState(parentWizardState, FILEIMPORT_SETTINGS_STEP_NAME, getStepType());
        // The parent wizard state keeps the state under this step type.
        parentWizardState.addStep(getStepType(), m_state);

        m_panel = new FileImportSettingsPanel(m_state);
        setInteractiveArea(m_panel);
        addWizardValidateListener((FileImportSettingsPanel)getInteractiveArea());
    }

    /**
     * The controls of the page; values go to the state in processUserInput.
     */
    static class FileImportSettingsPanel extends DM4JStep {

        /** the delimiters offered; any other can be typed */
        static final String[] DELIMITERS = { ",", ";", "|", "WHITESPACE" };
        /** the enclosures offered */
        static final String[] ENCLOSURES = { "", "\"", "'" };

        /**
         * May be null; then loading and storing values do nothing.
         */
        FileImportSettingsState m_state;

        MultiLineLabel mlblStepDescription = new MultiLineLabel();
        JLabel lblDelimiter = new JLabel();
        JComboBox comboDelimiter = new JComboBox(DELIMITERS);
        JLabel lblEnclosure = new JLabel();
        JComboBox comboEnclosure = new JComboBox(ENCLOSURES);
        JCheckBox ckbxHeader = new JCheckBox();
        JButton butAdvance = new JButton();
        JLabel lblFiller = new JLabel();

        FileImportSettingsPanel(FileImportSettingsState state) throws Exception {
            super(state);
            m_state = state;
            jbInit();
        }

        private void jbInit() throws Exception {
            // The row counter moves down once per line of controls. A label and its combo share a
            // row, and the counter is incremented only when the combo is placed.
            int row = 0;

            mlblStepDescription.setText(ResourceUtilities.getUILabel("FILEIMPORT_SETTINGS_STEP_DESCRIPTION"));
            mlblStepDescription.setPreferredRows(1);
            mlblStepDescription.setMinimumRows(1);
            mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
            addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 2, 1, 1);

            lblDelimiter.setText(ResourceUtilities.getUILabel("FILEIMPORT_SETTINGS_FIELD_DELIMITER"));
            lblDelimiter.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("FILEIMPORT_SETTINGS_FIELD_DELIMITER"));
            lblDelimiter.setLabelFor(comboDelimiter);
            // Editable, so a delimiter not in DELIMITERS can be typed; the enclosure combo below
            // is made editable too.
            comboDelimiter.setEditable(true);
            addComponent(lblDelimiter, COL1_LABEL, row, 0);
            addFilledComponent(comboDelimiter, COL_VALUE, row++, 1);

            lblEnclosure.setText(ResourceUtilities.getUILabel("FILEIMPORT_SETTINGS_ENCLOSURE"));
            lblEnclosure.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("FILEIMPORT_SETTINGS_ENCLOSURE"));
            lblEnclosure.setLabelFor(comboEnclosure);
            comboEnclosure.setEditable(true);
            addComponent(lblEnclosure, COL1_LABEL, row, 0);
            addFilledComponent(comboEnclosure, COL_VALUE, row++, 1);

            ckbxHeader.setText(ResourceUtilities.getUILabel("FILEIMPORT_SETTINGS_FIELD_NAMES"));
            ckbxHeader.setMnemonic(ResourceUtilities.getUIMnemonic("FILEIMPORT_SETTINGS_FIELD_NAMES"));
            addComponent(ckbxHeader, COL1_LABEL, row++, 0);

            butAdvance.setText(ResourceUtilities.getUILabel("FILEIMPORT_SETTINGS_ADVANCE"));
            butAdvance.setMnemonic(ResourceUtilities.getUIMnemonic("FILEIMPORT_SETTINGS_ADVANCE"));
            butAdvance.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butAdvance_actionPerformed(e);
                }
            });
            addComponent(butAdvance, COL1_LABEL, row++, 0);

            // An empty label placed after the last control, spanning two columns and two rows.
            addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2, 1);
            // Both combos get a preferred size of 120 by 20.
            setPreferredSize(new JComponent[] { comboDelimiter, comboEnclosure }, 120, 20);
        }

        private void butAdvance_actionPerformed(ActionEvent e) {
            try {
                // The dialog works on the advanced sub-state held by this page's state. Any
                // exception cancels the whole wizard through doAbortCancel.
                new FileImportAdvanceDialog(getparentWizardState().getDialog(), m_state.getFileImportAdvanceState());
            } catch (Exception ex) {
                getparentWizardState().doAbortCancel(ex);
            }
        }

        public void init() throws Exception {
            loadDefaultValues();
        }

        /**
         * Reentering the page reloads the controls from the state, just as the first visit does.
         */
        public void reinit() throws Exception {
            init();
        }

        protected void loadDefaultValues() {
            if (m_state != null) {
                // The combos are editable, so a stored value that is not among the offered ones is
                // still shown as the selection.
                comboDelimiter.setSelectedItem(m_state.getFieldDelimiter());
                comboEnclosure.setSelectedItem(m_state.getEnclosure());
                ckbxHeader.setSelected(m_state.getHasColumnHeader());
            }
        }

        protected void processUserInput() {
            if (m_state != null) {
                Object delimiter = comboDelimiter.getSelectedItem();
                Object enclosure = comboEnclosure.getSelectedItem();
                // A combo with no selection stores the empty string, never null.
                m_state.setFieldDelimiter(delimiter == null ? "" : delimiter.toString());
                m_state.setEnclosure(enclosure == null ? "" : enclosure.toString());
                m_state.setHasColumnHeader(ckbxHeader.isSelected());
            }
        }
    }
}
