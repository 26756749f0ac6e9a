/*
 * Edits the random-number seed held in a BaseSampleSettingsState, in a panel shown inside a
 * DM4JDialog. The constructor copies the seed from the state into a numeric field, then builds the
 * layout and registers a listener on the parent dialog. When the dialog fires its "ok" command,
 * validations are shown, and if none are reported the field's value is written back into the same
 * state object.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.BaseSampleSettingsState;

public class AdvancedStratifiedSettingsPanel extends GriddedPanel {
    protected DM4JDialog m_parentDialog;
    /**
     * Shared with the caller: it is read once at construction and written on OK. It may be null,
     * in which case the field starts empty and OK writes nothing.
     */
    protected BaseSampleSettingsState m_state = null;

    protected MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JLabel lblRandomNumberSeed = new JLabel();
    NumberTextField fldRandomNumberSeed = new NumberTextField();

    public AdvancedStratifiedSettingsPanel(DM4JDialog parent, BaseSampleSettingsState state) throws Exception {
        try {
            m_parentDialog = parent;
            m_state = state;

            // Runs before jbInit, so the seed is placed in the field before the field's locale,
            // integer type and sign settings are applied.
            loadValues();
            jbInit();
        } catch (Exception exception) {
            throw exception;
        }
    }

    protected void loadValues() {
        if (m_state != null)
            fldRandomNumberSeed.setNumber(m_state.getRandomSeed());
    }

    protected void jbInit() throws Exception {
        // The description takes row 0, and its post-increment leaves the seed label and field
        // together on row 1.
        int row = 0;
        mlblStepDescription.setText(ResourceUtilities.getUILabel("SAMPLE_ADVANCED_STRATIFIED_SETTINGS_DIALOG_DESCRIPTION"));
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        mlblStepDescription.setPreferredRows(1);
        mlblStepDescription.setMinimumRows(1);
        // add description with no label or icon
        this.addFilledComponent(mlblStepDescription, GriddedPanel.TOP_DESC, row++, 0, 2, 1, 1);

        // random number generator seed
        lblRandomNumberSeed = new JLabel(ResourceUtilities.getUILabel("SAMPLE_SETTINGS_RANDOM_NUMBER_SEED"));
        fldRandomNumberSeed.setColumns(30);
        lblRandomNumberSeed.setLabelFor(fldRandomNumberSeed);
        lblRandomNumberSeed.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SAMPLE_SETTINGS_RANDOM_NUMBER_SEED"));
        addComponent(lblRandomNumberSeed, COL1_LABEL, row, 0);
        fldRandomNumberSeed.setLocale(java.util.Locale.getDefault());
        // The field holds int values, which processUserInput relies on when it casts getNumber()
        // to Integer. The field is also set as unsigned.
        fldRandomNumberSeed.setDataType(int.class);
        fldRandomNumberSeed.setSigned(false);
        addFilledComponent(fldRandomNumberSeed, COL_VALUE, row, 1);

        // hook up the OK and Cancel button listeners
        addOKHelpCancelListeners();
    }

    /**
     * Listens on the parent dialog rather than on one button, so every action the dialog fires
     * reaches m_parentDialog_actionPerformed. Only the "ok" command is handled there.
     */
    protected void addOKHelpCancelListeners() {
        // add OK button action listener
        m_parentDialog.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent eventActionPerformed) {
                m_parentDialog_actionPerformed(eventActionPerformed);
            }
        });
    }

    protected void m_parentDialog_actionPerformed(ActionEvent eventActionPerformed) {
        if ("ok" == eventActionPerformed.getActionCommand()) {
            // process user input, no error processing as we don't have any
            // illegal entries at this point
            java.util.Vector errs = new java.util.Vector();
            // errs starts empty and is handed to displayValidations, and the seed is stored only
            // if the vector is still empty afterwards. Any exception, including a failed cast of
            // the event to DM4JEvent, is printed to standard output and leaves the state
            // unchanged.
            try {
                DialogUtilities.displayValidations(errs, (DM4JEvent) eventActionPerformed, m_parentDialog);
                if (errs.isEmpty()) {
                    // process the entered values
                    processUserInput();
                }
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }
            // No else clause as error values would be available to user
            // via the validation message dialog box
        }
    }

    protected void processUserInput() {
        if (m_state != null) {
            // The Integer cast matches the field's setDataType(int.class).
            m_state.setRandomSeed((Integer) fldRandomNumberSeed.getNumber());
        }
    }
}
