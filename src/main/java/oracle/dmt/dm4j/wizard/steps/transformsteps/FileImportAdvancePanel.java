/*
 * Shows and edits the advanced load settings held in a FileImportAdvanceState. These are unsigned
 * integer fields for discard maximum, skip count, load count, maximum errors and rows to scan, a
 * direct-path check box, and three directory-browse handlers that keep their picks in File fields.
 * The constructor builds the layout, registers a listener on the parent dialog and fills the
 * fields from the state. On the dialog's ok command, processUserInput copies the fields into the
 * state, the state validates itself, the validation events are shown and the state is marked for
 * saving. Cancel clears that mark.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportAdvanceState;

public class FileImportAdvancePanel extends GriddedPanel {
    /**
     * Source of the ok and cancel events; it must be set before jbInit, because
     * addOKHelpCancelListeners registers on it.
     */
    FileImportAdvanceDialog m_parentDialog;
    FileImportAdvanceState m_state;
    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JLabel lblLogName = new JLabel();
    JTextField txtLogName = new JTextField();
    /**
     * Null until a log directory is approved in the chooser; processUserInput writes it to the
     * state as it stands, null included.
     */
    File log_dir;
    JButton butLogBrowse = new JButton();

    JLabel lblBadName = new JLabel();
    JTextField txtBadName = new JTextField();
    /**
     * Set only by the bad-directory browse handler and written to the state as it stands.
     */
    File bad_dir;
    JButton butBadBrowse = new JButton();

    JLabel lblDiscardName = new JLabel();
    JTextField txtDiscardName = new JTextField();
    /**
     * Set only by the discard-directory browse handler and written to the state as it stands.
     */
    File discard_dir;
    JButton butDiscardBrowse = new JButton();

    JLabel lblDiscardMaximumName = new JLabel();
    DM4JNumberTextField txtDiscardMaximumName = new DM4JNumberTextField();

    JLabel lblSkipCountName = new JLabel();
    DM4JNumberTextField txtSkipCountName = new DM4JNumberTextField();

    JLabel lblLoadCountName = new JLabel();
    DM4JNumberTextField txtLoadCountName = new DM4JNumberTextField();

    JLabel lblMaxErrorName = new JLabel();
    DM4JNumberTextField txtMaxErrorName = new DM4JNumberTextField();

    JLabel lblDirectPathName = new JLabel();
    JCheckBox chkDirectPathName = new JCheckBox();

    JLabel lblRowsToScanName = new JLabel();
    DM4JNumberTextField txtRowsToScanName = new DM4JNumberTextField();

    JLabel lblFiller = new JLabel(" ");

    public FileImportAdvancePanel(FileImportAdvanceDialog parentDialog, FileImportAdvanceState state) throws Exception {
        super();
        try {
            m_state = state;
            // Both fields are assigned before jbInit, which registers on the dialog and, through
            // loadDefaultValues, reads m_state.
            m_parentDialog = parentDialog;
            jbInit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Opens a directories-only chooser. Only APPROVE_OPTION updates the text field and log_dir; a
     * cancelled chooser keeps the previous choice. processUserInput saves log_dir, not the text,
     * so a path typed by hand is not stored. Exceptions are printed and not rethrown.
     */
    private void butLogBrowse_actionPerformed(ActionEvent e) {
        try {
            JFileChooser fc = new JFileChooser();

            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                txtLogName.setText(fc.getSelectedFile().getAbsolutePath());
                log_dir = fc.getSelectedFile();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like the log-directory handler, but fills txtBadName and bad_dir.
     */
    private void butBadBrowse_actionPerformed(ActionEvent e) {
        try {
            JFileChooser fc = new JFileChooser();

            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                txtBadName.setText(fc.getSelectedFile().getAbsolutePath());
                bad_dir = fc.getSelectedFile();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like the log-directory handler, but fills txtDiscardName and discard_dir.
     */
    private void butDiscardBrowse_actionPerformed(ActionEvent e) {
        try {
            JFileChooser fc = new JFileChooser();

            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                txtDiscardName.setText(fc.getSelectedFile().getAbsolutePath());
                discard_dir = fc.getSelectedFile();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Each setting's label goes in column 0 and its value in column 1 of the same row. The row++
     * on the value call moves the next setting down. Defaults load last, after every field exists.
     */
    private void jbInit() throws Exception {
        int row = 0;

        // Get labels and mnemonics
        String stepDescription = ResourceUtilities.getUILabel("FILEIMPORT_ADVANCE_DESCRIPTION");

        String discardMaximumName = ResourceUtilities.getUILabel("DISCARD_MAXIMUM_NAME");
        int discardMaximumNameMnemonic = ResourceUtilities.getUIMnemonic("DISCARD_MAXIMUM_NAME");

        String skipCountName = ResourceUtilities.getUILabel("SKIP_COUNT_NAME");
        int skipCountNameMnemonic = ResourceUtilities.getUIMnemonic("SKIP_COUNT_NAME");

        String loadCountName = ResourceUtilities.getUILabel("LOAD_COUNT_NAME");
        int loadCountNameMnemonic = ResourceUtilities.getUIMnemonic("LOAD_COUNT_NAME");

        String maxErrorName = ResourceUtilities.getUILabel("MAX_ERROR_NAME");
        int maxErrorNameMnemonic = ResourceUtilities.getUIMnemonic("MAX_ERROR_NAME");

        String rowsToScanName = ResourceUtilities.getUILabel("ROWS_TO_SCAN_NAME");
        int rowsToScanNameMnemonic = ResourceUtilities.getUIMnemonic("ROWS_TO_SCAN_NAME");

        String directPathName = ResourceUtilities.getUILabel("DIRECT_PATH_NAME");
        int directPathNameMnemonic = ResourceUtilities.getUIMnemonic("DIRECT_PATH_NAME");

        String yesName = ResourceUtilities.getUILabel("YES");
       
        // Place components in rows
        mlblStepDescription.setText(stepDescription);
        mlblStepDescription.setPreferredRows(1);
        mlblStepDescription.setMinimumRows(1);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 2, 1, 1);

        lblDiscardMaximumName.setText(discardMaximumName);
        lblDiscardMaximumName.setDisplayedMnemonic(discardMaximumNameMnemonic);
        lblDiscardMaximumName.setLabelFor(txtDiscardMaximumName);
        addComponent(lblDiscardMaximumName, COL1_INDENTED1_LABEL, row, 0);
        txtDiscardMaximumName.setLocale(Locale.getDefault());
        // Declares the field as an unsigned int, matching the Integer the state stores for this
        // setting.
        txtDiscardMaximumName.setDataType(int.class);
        txtDiscardMaximumName.setSigned(false);
        addFilledComponent(txtDiscardMaximumName, COL_VALUE, row++, 1);

        lblSkipCountName.setText(skipCountName);
        lblSkipCountName.setDisplayedMnemonic(skipCountNameMnemonic);
        lblSkipCountName.setLabelFor(txtSkipCountName);
        addComponent(lblSkipCountName, COL1_INDENTED1_LABEL, row, 0);
        txtSkipCountName.setLocale(Locale.getDefault());
        txtSkipCountName.setDataType(int.class);
        txtSkipCountName.setSigned(false);
        addFilledComponent(txtSkipCountName, COL_VALUE, row++, 1);

        lblLoadCountName.setText(loadCountName);
        lblLoadCountName.setDisplayedMnemonic(loadCountNameMnemonic);
        lblLoadCountName.setLabelFor(txtLoadCountName);
        addComponent(lblLoadCountName, COL1_INDENTED1_LABEL, row, 0);
        txtLoadCountName.setLocale(Locale.getDefault());
        txtLoadCountName.setDataType(int.class);
        txtLoadCountName.setSigned(false);
        addFilledComponent(txtLoadCountName, COL_VALUE, row++, 1);

        // Replaces the check box made by the field initializer with one captioned by the YES
        // label. The new box is the one labelled, placed and loaded below, so this must stay
        // before those calls.
        chkDirectPathName = new JCheckBox(yesName);

        lblMaxErrorName.setText(maxErrorName);
        lblMaxErrorName.setDisplayedMnemonic(maxErrorNameMnemonic);
        lblMaxErrorName.setLabelFor(txtMaxErrorName);
        addComponent(lblMaxErrorName, COL1_INDENTED1_LABEL, row, 0);
        txtMaxErrorName.setLocale(Locale.getDefault());
        txtMaxErrorName.setDataType(int.class);
        txtMaxErrorName.setSigned(false);
        addFilledComponent(txtMaxErrorName, COL_VALUE, row++, 1);

        lblRowsToScanName.setText(rowsToScanName);
        lblRowsToScanName.setDisplayedMnemonic(rowsToScanNameMnemonic);
        lblRowsToScanName.setLabelFor(txtRowsToScanName);
        addComponent(lblRowsToScanName, COL1_INDENTED1_LABEL, row, 0);
        txtRowsToScanName.setLocale(Locale.getDefault());
        txtRowsToScanName.setDataType(int.class);
        txtRowsToScanName.setSigned(false);
        addFilledComponent(txtRowsToScanName, COL_VALUE, row++, 1);

        lblDirectPathName.setText(directPathName);
        lblDirectPathName.setDisplayedMnemonic(directPathNameMnemonic);
        lblDirectPathName.setLabelFor(chkDirectPathName);
        addComponent(lblDirectPathName, COL1_INDENTED1_LABEL, row, 0);
        addFilledComponent(chkDirectPathName, COL_VALUE, row++, 1);

        // Filler placed after the last setting row.
        addFilledComponent(lblFiller, COL1_LABEL, row, 0, 4, 2, 1);

        addOKHelpCancelListeners();

        // Runs last so that every text field and the check box already exist when the state's
        // values are written into them.
        loadDefaultValues();
    }

    /**
     * Writes each stored Integer as decimal text, e.g. a skip count of 5 shows as "5". With a null
     * state the fields stay empty. The directory fields are not filled from the state, so they
     * start empty and null.
     */
    protected void loadDefaultValues() throws Exception {
        if (m_state != null) {
            Integer discardMaximum = m_state.getDiscardMaximum();
            Integer skipCount = m_state.getSkipCount();
            Integer loadCount = m_state.getLoadCount();
            Integer maxError = m_state.getMaxError();
            Integer rowsToScan = m_state.getRowsToScan();
            boolean useDirectPath = m_state.getUseDirectPath();

            txtDiscardMaximumName.setText(discardMaximum.toString());
            txtSkipCountName.setText(skipCount.toString());
            txtLoadCountName.setText(loadCount.toString());
            txtMaxErrorName.setText(maxError.toString());
            txtRowsToScanName.setText(rowsToScan.toString());
            chkDirectPathName.setSelected(useDirectPath);
        }
    }

    /**
     * Copies the panel into the state. The directories are always written, even when null. An
     * empty or unparsable number field throws NumberFormatException from new Integer before any
     * setter runs.
     */
    protected void processUserInput() {
        if (m_state != null) {
            DM4JNumberTextField[] numberFields = { txtDiscardMaximumName, txtSkipCountName,
                    txtLoadCountName, txtMaxErrorName, txtRowsToScanName };
            // Example: with skip count "12" and load count "x", the throw happens here on "x", so
            // the state keeps its previous skip count as well as its load count.
            for (int i = 0; i < numberFields.length; i++) {
                if (numberFields[i].getText() != null) {
                    new Integer(numberFields[i].getText());
                }
            }
            // The directories come from the File fields set by the browse handlers, not from the
            // text fields.
            m_state.setLogDirectory(log_dir);
            m_state.setBadDirectory(bad_dir);
            m_state.setDiscardDirectory(discard_dir);
            if(txtDiscardMaximumName.getText() != null)
            {
               m_state.setDiscardMaximum(new Integer(txtDiscardMaximumName.getText()));
            }

            if(txtSkipCountName.getText() != null)
            {
               m_state.setSkipCount(new Integer(txtSkipCountName.getText()));
            }

            if(txtLoadCountName.getText() != null)
            {
               m_state.setLoadCount(new Integer(txtLoadCountName.getText()));
            }

            if(txtMaxErrorName.getText() != null)
            {
               m_state.setMaxError(new Integer(txtMaxErrorName.getText()));
            }
 
            if(txtRowsToScanName.getText() != null)
            {
                m_state.setRowsToScan(new Integer(txtRowsToScanName.getText()));
            }

            // Both branches write, so unchecking the box replaces a previously stored true with
            // false.
            if(chkDirectPathName.isSelected())
            {
               m_state.setUseDirectPath(true);
            }
            else
            {
                m_state.setUseDirectPath(false);
            } 
        }
    }

    /**
     * Forwards every action from the dialog to m_parentDialog_actionPerformed. It is called once
     * from jbInit; a second call would register a second listener and handle each event twice.
     */
    protected void addOKHelpCancelListeners() {
        m_parentDialog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_parentDialog_actionPerformed(e);
            }
        });
    }

    /**
     * Handles the ok and cancel commands from the dialog; any other command does nothing here.
     */
    protected void m_parentDialog_actionPerformed(ActionEvent ae) {
        String command = ae.getActionCommand();
        if ("ok" == command) {
            Vector validationEvents;

            validationEvents = new Vector();

            try {
                // The user input is copied into the state before validation, so validate sees the
                // edited values. Any exception skips setSave(true), is printed and is shown to the user.
                processUserInput();
                m_state.validate(validationEvents);
                // The event must be a DM4JEvent; any other type throws ClassCastException, which
                // is caught below and shown to the user.
                DialogUtilities.displayValidations(validationEvents, (DM4JEvent) ae, m_parentDialog);
                m_state.setSave(true);

            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, e.getLocalizedMessage());
            }

        } else if ("cancel" == command) {
            // Edits are not copied on cancel, because processUserInput runs only on ok; the state
            // only loses its save mark.
            m_state.setSave(false);
        }
    }
}
