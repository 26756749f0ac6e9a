/*
 * Builds a dialog body where the user picks either a plain number or a number with precision and
 * scale, and keeps the entered values once OK passes validation. The constructor stores the owning
 * dialog and state, then jbInit lays out the rows, fills the fields from the state, and registers
 * a listener on the dialog. The dialog's action events go to m_parentDialog_actionPerformed, which
 * checks precision and scale only when that option is selected and a state exists. If there are no
 * messages, processUserInput copies the choice and the numbers into the fields that the three
 * getters return.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportTableSettingsState;

public class FileImportTableSettingsNumberPanel extends GriddedPanel {

    MultiLineLabel m_mlblStepDescription = new MultiLineLabel();

    DM4JDialog m_parentDialog;

    FileImportTableSettingsState m_state = null;

    JTable m_table;

    JRadioButton radioNumber = new JRadioButton();

    JRadioButton radioNumberWithPrecisionScale = new JRadioButton();

    JLabel lblPrecision = new JLabel();

    JLabel lblScale = new JLabel();

    NumberTextField txtPrecision = new NumberTextField();

    NumberTextField txtScale = new NumberTextField();

    /**
     * Stays false until an OK that passes validation with the precision-and-scale button selected;
     * callers read it through getIsNumberWithPrecisionScale.
     */
    boolean m_isNumberWithPrecisionScale = false;

    /**
     * Defaults of 10 and 2 are shown only when no state is supplied; otherwise jbInit replaces
     * them with the state's NUMBER_PRECISION and NUMBER_SCALE before the fields are filled.
     */
    Integer m_precisionValue = new Integer(10);

    Integer m_scaleValue = new Integer(2);

    /**
     * Constructs the panel.
     */
    public FileImportTableSettingsNumberPanel(
        DM4JDialog parentDialog,
        FileImportTableSettingsState selectedModel,
        JTable table) throws Exception {
        super();
        try {
            m_parentDialog = parentDialog;
            m_state = selectedModel;
            m_table = table;
            // jbInit registers a listener on parentDialog, so a null dialog makes the constructor
            // throw.
            jbInit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Called from the constructor
     * This method initializes and lays out the UI widgets.
     */
    protected void jbInit() throws Exception {

        int row = 0;
        m_mlblStepDescription.setText(ResourceUtilities.getUILabel("FILEIMPORT_VARCHAR_SETTINGS_DIALOG_DESCRIPTION"));
        m_mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        m_mlblStepDescription.setPreferredRows(1);
        m_mlblStepDescription.setMinimumRows(1);
        addFilledComponent(m_mlblStepDescription, TOP_DESC, row++, 0, 5, 1, 1);

        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(radioNumber);
        radioGroup.add(radioNumberWithPrecisionScale);
        // Plain number is always the initial choice; the state's precision and scale fill the text
        // fields but do not preselect the second button.
        radioNumber.setSelected(true);
        radioNumber.setText(ResourceUtilities.getUILabel("FILEIMPORT_NUMBER_SETTINGS_DIALOG_NUMBER"));
        radioNumber.setMnemonic(ResourceUtilities.getUIMnemonic("FILEIMPORT_NUMBER_SETTINGS_DIALOG_NUMBER"));
        addComponent(radioNumber, COL1_INDENTED1_LABEL, row++, 0);

        radioNumberWithPrecisionScale.setText(ResourceUtilities.getUILabel("FILEIMPORT_NUMBER_SETTINGS_DIALOG_NUMBER_WITH_PRECISION"));
        radioNumberWithPrecisionScale.setMnemonic(ResourceUtilities.getUIMnemonic("FILEIMPORT_NUMBER_SETTINGS_DIALOG_NUMBER_WITH_PRECISION"));
        addComponent(radioNumberWithPrecisionScale, COL1_INDENTED1_LABEL, row++, 0);

        // Must run before the setNumber calls below, or the fields would show the built-in
        // defaults instead of the state's values.
        if (m_state != null) {
            m_precisionValue = new Integer(m_state.NUMBER_PRECISION);
            m_scaleValue = new Integer(m_state.NUMBER_SCALE);
        }

        lblPrecision.setText(ResourceUtilities.getUILabel("FILEIMPORT_NUMBER_SETTINGS_DIALOG_PRECISION"));
        lblPrecision.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("FILEIMPORT_NUMBER_SETTINGS_DIALOG_PRECISION"));
        lblPrecision.setLabelFor(txtPrecision);

        txtPrecision.setLocale(Locale.getDefault());
        txtPrecision.setDataType(int.class);
        txtPrecision.setNumber(m_precisionValue);
        txtPrecision.setColumns(5);

        // Label and field share one grid row, so row advances only after the field is added.
        addComponent(lblPrecision, COL1_INDENTED2_CONTROL, row, 0);
        addComponent(txtPrecision, COL_VALUE, row++, 1);

        lblScale.setText(ResourceUtilities.getUILabel("FILEIMPORT_NUMBER_SETTINGS_DIALOG_SCALE"));
        lblScale.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("FILEIMPORT_NUMBER_SETTINGS_DIALOG_SCALE"));
        lblScale.setLabelFor(txtScale);

        txtScale.setLocale(Locale.getDefault());
        txtScale.setDataType(int.class);
        txtScale.setNumber(m_scaleValue);
        txtScale.setColumns(5);

        addComponent(lblScale, COL1_INDENTED2_CONTROL, row, 0);
        addComponent(txtScale, COL_VALUE, row++, 1);
        // An empty label at fixed row 8, below rows 0 to 4 used above, rather than at the running
        // row counter.
        addFilledComponent(new JLabel(), TOPLABELITEMINSETS, 8, 0, 5, 1, 1);
        // The listener is attached to the shared parent dialog, so every action it fires reaches
        // m_parentDialog_actionPerformed, which acts only on the ok command.
        addOKHelpCancelListeners();
        loadState();
    }

    protected void loadState() throws Exception {
        if (m_state != null) {

        }
    }

    protected void addOKHelpCancelListeners() {
        m_parentDialog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_parentDialog_actionPerformed(e);
            }
        });
    }

    protected void m_parentDialog_actionPerformed(ActionEvent e) {

        // Only the ok command is handled; other buttons leave the stored values unchanged.
        if ("ok" == e.getActionCommand()) {

            Vector validations = new Vector();

            try {
                // With plain number selected or no state, nothing is validated, so the empty
                // vector lets processUserInput run.
                if (radioNumberWithPrecisionScale.isSelected() && m_state != null) {
                    m_state.validatePrecisionScaleValues(
                        validations,
                        (Integer)txtPrecision.getNumber(),
                        (Integer)txtScale.getNumber());
                }
                // Called even when there are no messages; the event is cast to DM4JEvent, and any
                // exception raised here is only printed below.
                DialogUtilities.displayValidations(
                    validations,
                    (DM4JEvent)e,
                    m_parentDialog);
                if (validations.isEmpty()) {
                    processUserInput();
                }
            } catch (Exception ex) {
                // On any exception the stored choice and numbers keep their previous values.
                System.out.println(ex.getMessage());
            }

        }

    }

    /**
     * Invoked upon clicking 'OK'
     * Stores the values entered in the UI.
     */
    protected void processUserInput() {
        if (radioNumberWithPrecisionScale.isSelected()) {
            m_isNumberWithPrecisionScale = true;
        } else {
            m_isNumberWithPrecisionScale = false;
        }
        // The numbers are copied even when plain number is chosen, so the getters then return
        // whatever the fields hold.
        m_precisionValue = (Integer)txtPrecision.getNumber();
        m_scaleValue = (Integer)txtScale.getNumber();

    }

    public Integer getPrecisionValue() {
        return m_precisionValue;
    }

    public Integer getScaleValue() {
        return m_scaleValue;
    }

    public boolean getIsNumberWithPrecisionScale() {
        return m_isNumberWithPrecisionScale;
    }
}
