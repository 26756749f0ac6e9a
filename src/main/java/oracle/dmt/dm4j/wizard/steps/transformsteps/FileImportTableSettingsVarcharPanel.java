/*
 * Lays out a single numeric field for a VARCHAR2 size and, when the owning dialog fires ok,
 * validates the entered value through the state and keeps it if no messages come back. The
 * constructor stores the dialog and state before jbInit, which fills the field from the state's
 * VARCHAR2_SIZE, or from 100, and hooks a listener onto the dialog. getSizeValue returns the kept
 * size: the state or default value until a successful OK replaces it.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JLabel;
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

public class FileImportTableSettingsVarcharPanel extends GriddedPanel {

    MultiLineLabel m_mlblStepDescription = new MultiLineLabel();

    DM4JDialog m_parentDialog;

    FileImportTableSettingsState m_state;

    JTable m_table;

    JLabel lblSizeValue = new JLabel();

    NumberTextField txtSizeValue = new NumberTextField();

    /**
     * Default of 100 is used only when no state is supplied.
     */
    Integer m_sizeValue = new Integer(100);

    /**
     * Constructs the panel.
     */
    public FileImportTableSettingsVarcharPanel(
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

        lblSizeValue.setText(ResourceUtilities.getUILabel("FILEIMPORT_VARCHAR_SETTINGS_DIALOG_SIZE"));
        lblSizeValue.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("FILEIMPORT_VARCHAR_SETTINGS_DIALOG_SIZE"));
        lblSizeValue.setLabelFor(txtSizeValue);

        txtSizeValue.setLocale(Locale.getDefault());
        txtSizeValue.setDataType(int.class);
        // Must run before setNumber, or the field would show 100 instead of the state's size.
        if (m_state != null) {
            m_sizeValue = new Integer(m_state.VARCHAR2_SIZE);
        }
        txtSizeValue.setNumber(m_sizeValue);
        txtSizeValue.setColumns(4);
        addComponent(lblSizeValue, COL1_INDENTED1_LABEL, row, 0);
        // Label and field share grid row 1; row advances only after the field is added.
        addFilledComponent(txtSizeValue, COL_VALUE, row++, 1);
        // An empty label at fixed row 8, below the two rows used above, not at the running row
        // counter.
        addFilledComponent(new JLabel(), TOPLABELITEMINSETS, 8, 0, 5, 1, 1);

        addOKHelpCancelListeners();
        // Runs after the field is filled, so it only reassigns m_sizeValue from the state and does
        // not change what the field shows.
        loadState();
    }

    /**
     * Load the defaults selected by the model.
     */
    protected void loadState() throws Exception {
        if (m_state != null) {
            m_sizeValue = new Integer(m_state.VARCHAR2_SIZE);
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

        // Only the ok command is handled; other buttons leave the stored size unchanged.
        if ("ok" == e.getActionCommand()) {

            Vector validations = new Vector();

            try {
                // Requires a state: with m_state null this call throws, the catch prints the
                // message, and the size is not stored.
                m_state.validateSizeValues(
                    validations,
                    (Integer)txtSizeValue.getNumber(),
                    "VARCHAR2(SIZE)");
                // Called even with no messages; any exception here, including from the DM4JEvent
                // cast, is only printed.
                DialogUtilities.displayValidations(
                    validations,
                    (DM4JEvent)e,
                    m_parentDialog);
                if (validations.isEmpty()) {
                    processUserInput();
                }
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }

        }

    }

    /**
     * Invoked upon clicking 'OK'
     * Stores the size entered in the UI.
     */
    protected void processUserInput() {
        // Reached only when validation produced no messages.
        m_sizeValue = (Integer)txtSizeValue.getNumber();
    }

    public Integer getSizeValue() {
        return m_sizeValue;
    }
}
