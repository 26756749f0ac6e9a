/*
 * Builds a Swing panel for editing association-rule build settings (minimum support, minimum
 * confidence and an optional maximum rule length) held in an ARBuildStepOptions object supplied by
 * the caller. The constructor stores the dialog and options, then jbInit lays out the components
 * and finishes with init, which loads the fields from the options and snapshots four of their
 * values. When the parent dialog fires "ok", processUserInput copies the fields into the options,
 * and validation results are shown. The checkbox and the restore button change the options
 * immediately, and "cancel", or an exception while handling "ok", writes the snapshot back.
 * Whether the restore button and the dialog listener are attached depends on the disable flag and
 * the dialog type.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.steps.ARBuildStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Two-column GridBag panel: labels and the checkbox sit in column 0, inputs and hints in column 1,
 * and the description, footnote and filler rows span both columns.
 */
public class AssociationPanel extends JPanel {
    public AssociationPanel(DM4JDialog parentDialog, ARBuildStepOptions state)
            throws Exception {
        // Delegates with disable set to false, so the restore button is added to the dialog.
        this(parentDialog, state, false);
    }

    public AssociationPanel(DM4JDialog parentDialog, ARBuildStepOptions state,
            boolean disable) throws Exception {
        try {
            this.m_parentDialog = parentDialog;
            this.m_state = state;
            this.m_disable = disable;
            // The copy is taken here and is not read anywhere else in this class.
            m_copyState = new ARBuildStepOptions(state);
            // Fields must be assigned before jbInit, because jbInit reads m_disable and
            // m_parentDialog and ends by loading values from m_state.
            jbInit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * ********************************************************************
     * Function Name: jbInit Description: Method calls all methods that will
     * initialise/layout GUI components on panel Parameters: none
     * *********************************************************************
     */
    private void jbInit() throws Exception {
        // Row layout: 0 description, 1 support, 2 support hint, 3 confidence, 4 confidence hint, 5
        // rule-length checkbox and field, 6 rule-length hint, 7 footnote, 8 filler.
        setLayout(gridBagLayout);
        int row = 0;
        int col = 0;

        // TOP(5), LEFT(10), BOTTOM(0), RIGHT(10)
        int m_top = 5;
        int m_left = 10;
        int m_bottom = 0;
        int m_right = 10;
        int m_X = 0;
        int m_Y = 0;
        int m_noTopPadding = 24;
        int m_noBottomPadding = 10;

        // Add the description of what this step does.
        int insetSpacing = 10;
        int preferredInputLength = 60;
        col = 0;
        // Spans both columns with weightx 1.0, so it takes any extra horizontal width.
        mlblStepDescription
                .setText(ResourceUtilities
                        .getUILabel("ALGORITHM_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setPreferredColumns(preferredInputLength);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

        add(mlblStepDescription, new GridBagConstraints(col, row++, 2, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(m_top, m_left, m_bottom, m_right), m_X, m_Y));

        // add restore button
        if (m_disable == false) {
            butRestore.setText(ResourceUtilities
                    .getUILabel("RESTORE_BUTTON"));
            butRestore
                    .setMnemonic(ResourceUtilities
                            .getUIMnemonic("RESTORE_BUTTON"));
            butRestore.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butRestore_actionPerformed(e);
                }
            });
            // The button goes into the parent dialog's button area, not into this panel's grid.
            m_parentDialog.addCustomButton(butRestore);
        }

        col = 0;
        lblMinSupport.setText(ResourceUtilities
                .getUILabel("ASSOC_MINIMUM_SUPPORT"));
        lblMinSupport
                .setDisplayedMnemonic(ResourceUtilities
                        .getUIMnemonic("ASSOC_MINIMUM_SUPPORT"));
        lblMinSupport.setLabelFor(txtMinSupport);

        // Uses row without incrementing because the text field shares this row; the top inset is 5
        // + 10 = 15, which spaces each setting group apart.
        add(lblMinSupport, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(m_top + insetSpacing, m_left, m_bottom, m_right), m_X, m_Y));

        col++;
        // Configured as an unsigned decimal field holding Double, matching the (Double) cast in
        // processUserInput.
        txtMinSupport.setLocale(Locale.getDefault());
        txtMinSupport.setDecimal(true);
        txtMinSupport.setDataType(Double.class);
        txtMinSupport.setSigned(false);
        add(txtMinSupport, new GridBagConstraints(col, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(m_top + insetSpacing, m_left, m_bottom, m_right), m_X, m_Y));

        // Column 1 on the next row puts the hint under its field, and the top inset of 0 keeps it
        // close to that field.
        col = 1;
        lblMinSupportHint1.setText(ResourceUtilities
                .getUILabel("ASSOC_MINIMUM_SUPPORT_HINT1"));
        // The hint text doubles as the field's tooltip, so the two never differ.
        txtMinSupport.setToolTipText(lblMinSupportHint1.getText());
        add(lblMinSupportHint1, new GridBagConstraints(col, row++, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, m_left, m_bottom, m_right), m_X, m_Y));

        col = 0;
        lblMinConfidence.setText(ResourceUtilities
                .getUILabel("ASSOC_MINIMUM_CONFIDENCE"));
        lblMinConfidence
                .setDisplayedMnemonic(ResourceUtilities
                        .getUIMnemonic("ASSOC_MINIMUM_CONFIDENCE"));
        lblMinConfidence.setLabelFor(txtMinConfidence);
        add(lblMinConfidence, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(m_top + insetSpacing, m_left, m_bottom, m_right), m_X, m_Y));

        col++;
        txtMinConfidence.setLocale(Locale.getDefault());
        txtMinConfidence.setDecimal(true);
        txtMinConfidence.setDataType(Double.class);
        txtMinConfidence.setSigned(false);
        add(txtMinConfidence, new GridBagConstraints(col, row++, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(m_top + insetSpacing, m_left, m_bottom, m_right), m_X, m_Y));

        col = 1;
        lblMinConfidenceHint1.setText(ResourceUtilities
                .getUILabel("ASSOC_MINIMUM_CONFIDENCE_HINT1"));
        txtMinConfidence.setToolTipText(lblMinConfidenceHint1.getText());
        add(lblMinConfidenceHint1, new GridBagConstraints(col, row++, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, m_left, m_bottom, m_right), m_X, m_Y));

        col = 0;
        chkMaxRuleLength.setText(ResourceUtilities
                .getUILabel("ASSOC_MAXIMUM_RULE_LENGTH"));
        chkMaxRuleLength
                .setMnemonic(ResourceUtilities
                        .getUIMnemonic("ASSOC_MAXIMUM_RULE_LENGTH"));
        // The checkbox both enables the length field and writes its state straight into m_state,
        // and it replaces a plain label for this row.
        chkMaxRuleLength.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optMaxRuleLength_actionPerformed(e);
            }
        });
        add(chkMaxRuleLength, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(m_top + insetSpacing, m_left, m_bottom, m_right), m_X, m_Y));

        col++;
        txtMaxRuleLength.setLocale(Locale.getDefault());
        // Typed as primitive int, and processUserInput reads it back with an (Integer) cast.
        txtMaxRuleLength.setDataType(Integer.TYPE);
        txtMaxRuleLength.setSigned(false);
        add(txtMaxRuleLength, new GridBagConstraints(col, row++, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(m_top + insetSpacing, m_left, m_bottom, m_right), m_X, m_Y));

        col = 1;
        lblMaxRuleLengthHint1.setText(ResourceUtilities
                .getUILabel("ASSOC_MAXIMUM_RULE_HINT1"));
        // Gives the field an explicit accessible name, because its visible label is the checkbox,
        // not a JLabel tied to it with setLabelFor.
        txtMaxRuleLength.getAccessibleContext().setAccessibleName(
                ResourceUtilities.getUILabel("ASSOC_ALGO_MAX_RULE_LENGTH_ADA"));
        txtMaxRuleLength.setToolTipText(lblMaxRuleLengthHint1.getText());
        add(lblMaxRuleLengthHint1, new GridBagConstraints(col, row++, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, m_left, m_bottom, m_right), m_X, m_Y));

        mlblfootnoteDescription.setText(ResourceUtilities
                .getUILabel("ASSOC_ALGO_FOOTNOTE"));
        mlblfootnoteDescription.setPreferredRows(2);
        mlblfootnoteDescription.setPreferredColumns(preferredInputLength);
        mlblfootnoteDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // col = 0 resets the column inside the argument list, since col is still 1 from the hint
        // row.
        add(mlblfootnoteDescription, new GridBagConstraints(col = 0, row++, 2,
                1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(m_top, m_left, m_bottom, m_right), m_X, m_Y));

        // Only component with weighty 1.0, so it takes spare vertical space and keeps the settings
        // packed at the top.
        add(lblFiller, new GridBagConstraints(col = 0, row++, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                new Insets(m_top, m_left, m_bottom, m_right), m_X, m_Y));

        // Gives the three numeric fields the same size through the shared utility.
        JComponent[] c = new JComponent[] { txtMinSupport, txtMinConfidence,
                txtMaxRuleLength };
        ResourceUtilities.setTextBoxSize(c, 60, 20);

        // add listeners to the dialog's buttons
        if ((m_parentDialog instanceof AdvancedSettingsDialog) == false) {
            addOKHelpCancelListeners();
        }

        // Runs last, once every field exists, because setAlgorithmSettings writes into them.
        init();
    }

    /**
     * Loads the GUI from m_state first, then snapshots, so the snapshot matches what the user sees
     * at the start.
     */
    protected void init() {
        setAlgorithmSettings();
        savePriorState();
    }

    // save prior values to restore on cancel
    protected void savePriorState() {
        m_minSupport = m_state.getMinimumSupport();
        m_minConfidence = m_state.getMinimumConfidence();
        m_numOfAttr = m_state.getNumberOfAttributes();
        m_numOfAttrSelected = m_state.getNumberOfAttributesSelected();
    }

    /**
     * Writes the snapshot back into the shared m_state, undoing changes made through the checkbox,
     * the restore button or a partial processUserInput.
     */
    protected void restorePriorState() {
        m_state.setMinimumSupport(m_minSupport);
        m_state.setMinimumConfidence(m_minConfidence);
        m_state.setNumberOfAttributes(m_numOfAttr);
        m_state.setNumberOfAttributesSelected(m_numOfAttrSelected);
    }

    /**
     * ********************************************************************
     * Function Name: optMaxRuleLength_actionPerformed Description: Method
     * invoked when checkbox limit maximum rule length checked Parameters:
     * ActionEvent e Throws: none
     * *********************************************************************
     */
    protected void optMaxRuleLength_actionPerformed(ActionEvent e) {
        // Changes m_state at once rather than waiting for "ok", so a later cancel relies on
        // restorePriorState to undo it.
        boolean flag = chkMaxRuleLength.isSelected();
        m_state.setNumberOfAttributesSelected(flag);
        // limit maximum rule length
        txtMaxRuleLength.setEnabled(flag);
    }

    /**
     * ********************************************************************
     * Function Name: setAlgorithmSettings Description: Method fills the GUI
     * fields from the ARBuildStepOptions values. Parameters: none Throws: none
     * *********************************************************************
     */
    // ARBuildStepOptions -> GUI
    protected void setAlgorithmSettings() {
        // Order of the field writes does not matter, but the checkbox and the enabled state of the
        // length field must both follow the same flag, as in the checkbox handler.
        txtMinSupport.setNumber(m_state.getMinimumSupport());
        txtMinConfidence.setNumber(m_state.getMinimumConfidence());
        txtMaxRuleLength.setNumber(m_state.getNumberOfAttributes());
        boolean flag;
        flag = m_state.getNumberOfAttributesSelected();
        chkMaxRuleLength.setSelected(flag);
        // Keeps the length field disabled while the limit is off, although its number is still
        // loaded.
        txtMaxRuleLength.setEnabled(flag);
    }

    // GUI -> ARBuildStepOptions
    public void processUserInput() {
        // The casts depend on the data types set in jbInit, and a cast or setter failure
        // propagates to m_parentDialog_actionPerformed, which catches it.
        m_state.setMinimumSupport((Double) txtMinSupport.getNumber());
        m_state.setMinimumConfidence((Double) txtMinConfidence.getNumber());
        // The selected flag is stored before the length, and the length is stored even when the
        // checkbox is cleared.
        m_state.setNumberOfAttributesSelected(chkMaxRuleLength.isSelected());
        m_state.setNumberOfAttributes((Integer) txtMaxRuleLength.getNumber());
    }

    /**
     * ********************************************************************
     * Function Name: butRestore_actionPerformed Description: Method resets the
     * settings to their defaults and refreshes the GUI when the restore button
     * is clicked Parameters: ActionEvent e Throws: none
     * *********************************************************************
     */
    protected void butRestore_actionPerformed(ActionEvent e) {
        // Passes null to the options' own init and then reloads every field from the result; the
        // snapshot is left as it was, so cancel still restores the values from before the panel
        // opened.
        m_state.init(null);
        setAlgorithmSettings();
    }

    public void focusOnErrorField(Vector validations) {
    }

    /**
     * ********************************************************************
     * Function Name: reinit Description: Method reinitialises the GUI
     * Parameters: none Throws: none
     * *********************************************************************
     */
    public void reinit() {
        // Reloads the fields from m_state and takes a new snapshot, so a later cancel reverts only
        // to this point.
        init();
    }

    public void clear() {
        // Does the same as reinit: the fields are reloaded from m_state, not emptied.
        init();
    }

    // add listener to the dialog's buttons for validation and restore
    protected void addOKHelpCancelListeners() {
        // One listener receives every action the dialog fires, and the handler tells them apart by
        // action command.
        m_parentDialog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_parentDialog_actionPerformed(e);
            }
        });

    }

    /**
     * Only the "ok" and "cancel" commands are handled, and any other command is ignored.
     */
    protected void m_parentDialog_actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if ("ok" == cmd) {
            // Filled by m_state.validate and passed on for display, and the event is cast to
            // DM4JEvent for that call.
            Vector validations = new Vector();
            try {
                // Writes the GUI into m_state before validating, because validate checks the
                // options object, not the fields.
                processUserInput();
                m_state.validate(validations);
                DialogUtilities.displayValidations(validations,
                        (DM4JEvent) e, m_parentDialog);
            } catch (Exception ex) {
                // On any exception in copying, validating or displaying, an error dialog is shown
                // over the main frame and the snapshot is written back, so m_state is not left
                // half updated.
                DialogUtilities.createSystemErrorDialog(BrowserFrame
                        .getMainFrame(), ex);
                restorePriorState();
            }
        } else if ("cancel" == cmd) {
            // Cancel reverts m_state to the snapshot, but the fields keep whatever the user typed.
            restorePriorState();
        }

    }

    // Data members declaration
    ARBuildStepOptions m_state;

    DM4JDialog m_parentDialog;

    GridBagLayout gridBagLayout = new GridBagLayout();

    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    MultiLineLabel mlblfootnoteDescription = new MultiLineLabel();

    JButton butRestore = new JButton();

    JLabel lblMinSupportHint1 = new JLabel();

    DM4JNumberTextField txtMinSupport = new DM4JNumberTextField();

    JLabel lblMinSupport = new JLabel();

    JLabel lblMinConfidenceHint1 = new JLabel();

    DM4JNumberTextField txtMinConfidence = new DM4JNumberTextField();

    JLabel lblMinConfidence = new JLabel();

    JLabel lblMaxRuleLengthHint1 = new JLabel();

    DM4JNumberTextField txtMaxRuleLength = new DM4JNumberTextField();

    JCheckBox chkMaxRuleLength = new JCheckBox();

    // prior values, restored on cancel
    private Double m_minSupport;

    private Double m_minConfidence;

    private Integer m_numOfAttr;

    /**
     * Snapshot of the rule-length checkbox, paired with m_numOfAttr.
     */
    private boolean m_numOfAttrSelected = false;

    JLabel lblFiller = new JLabel();

    /**
     * Set only in the constructor, and read once in jbInit to decide whether the restore button is
     * added.
     */
    boolean m_disable = false;

    ARBuildStepOptions m_copyState;
}
