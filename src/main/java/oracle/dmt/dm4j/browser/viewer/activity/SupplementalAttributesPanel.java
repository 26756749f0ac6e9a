package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.activity.steps.ApplyStepOptions;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;

/**
 * <b>SupplementalAttributesPanel</b> is a panel used to let the user
 * select the Supplemental Categorical Attributes for an Apply Model step.
 */
public class SupplementalAttributesPanel extends GriddedPanel {

    // Instance Variables ----------------------------------------------------

    /**
     * The State object for this step.
     */
    ApplyStepOptions         m_state;

    /**
     * Parent DialogPanel
     */
    DM4JDialog               m_parentDialog;

    /**
     * The layout manager for this dialog
     */
    GridBagLayout            gridBagLayout        = new GridBagLayout();

    /**
     * Description field
     */
    MultiLineLabel           mlblStepDescription  = new MultiLineLabel();

    /**
     * Include Button
     */
    JButton                  butInclude           = new JButton();

    /**
     * Exclude Button
     */
    JButton                  butExclude           = new JButton();

    /**
     * Scroll panel containing the attribute spread table
     */
    JScrollPane              paneSpread           = new JScrollPane();

    /**
     * Attribute spread table for the supplemental attributes.
     */
    ComponentSpreadTable     spreadTable          = new ComponentSpreadTable(
                                                          null);

    /**
     * Filler label.
     */
    JLabel                   lblFiller            = new JLabel();

    /**
     * Copy of the state object. Used for canceling.
     */
    ApplyStepOptions         m_copyState          = null;

    /**
     * Whether to disable user input
     */
    boolean                  m_disable            = false;

    /**
     * The column widths used for creating ComponentSpreadTable
     */
    private int[]            m_colWidths          = { 20, 60, 20, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    // ConstructorS ----------------------------------------------------------

    /**
     * Constructor
     * 
     * @param parentDialog
     * @param state
     *            Apply Model Step state object
     * @param disable
     *            Whether to disable user input
     * @throws Exception
     */
    public SupplementalAttributesPanel(DM4JDialog parentDialog,
            ApplyStepOptions state, boolean disable) throws Exception {
        super();
        try {
            m_parentDialog = parentDialog;
            m_state = state;
            m_disable = disable;
            // The copy is taken before jbInit so it holds the state as passed in, before any
            // control touches it; it is the snapshot used when the user cancels.
            m_copyState = new ApplyStepOptions(state);
            jbInit();
        } catch (Exception e) {
            // Rethrows unchanged, so a failure in building the copy or the layout reaches the
            // caller of the constructor.
            throw e;
        }
    } // SupplementalAttributesPanel

    /**
     * Private method that initializes the components of this Panel.
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception {

        GridBagConstraints gbc; // Used for adding components via a
        // GridBagConstraints.

        int iRow = 0; // The current row in the GridBagConstraints
        int iCol = 0; // The current column in the GridBagConstraints
        // The description spans all four columns; the table takes the first three and the Include
        // and Exclude buttons sit in the fourth, at column iCol + iSpread - 1 = 3.
        int iSpread = 4; // The spread value of this row
        int nTop = 5; // GridBagConstraints top inset
        int nLeft = 10; // GridBagConstraints left inset
        int nBtm = 0; // GridBagConstraints bottom inset
        int nRight = 10; // GridBagConstraints right inset
        int nIpadx = 0; // GridBagConstraints internal x padding
        int nIpady = 0; // GridBagConstraints internal y padding
        int defaultControlEdge = 10; // Left inset for the description field
        /*
         * Extra bottom inset for the description field, separating it
         * from the rest of the panel.
         */
        int nIpady_desc = 10;
        // Despite the name this is a column count: the description is sized to 60 characters wide
        // and wraps onto at least two rows.
        int nRows = 60; // Preferred columns of the description field

        mlblStepDescription.setText(ResourceUtilities
                .getUILabel("APPLY_ID_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setPreferredColumns(nRows);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // A horizontal weight of 1 and a vertical weight of 0 let the description stretch sideways
        // but keep its height.
        add(mlblStepDescription, new GridBagConstraints(iCol, iRow, iSpread,
                1, 1, 0, // Weights
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(nTop, defaultControlEdge, nBtm + nIpady_desc,
                        nRight), nIpadx, nIpady));

        // Increment the row
        iRow++;

        // Supplemental Attribute Table Panel
        gbc = new GridBagConstraints(iCol, iRow, iSpread - 1, 5, 1, 1, // Weights
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(nTop, nLeft, nBtm, nRight), nIpadx, nIpady);

        // Adding to the viewport rather than the scroll pane itself makes the table the scrolled
        // view.
        paneSpread.getViewport().add(spreadTable, null);
        // The table spans five rows and has both weights 1, so it takes up any extra space while
        // the buttons keep their size in the column beside it.
        add(paneSpread, gbc);

        // Include Button
        butInclude.setText(ResourceUtilities
                .getUILabel("INCLUDE_BUTTON"));
        butInclude.setMnemonic(ResourceUtilities
                .getUIMnemonic("INCLUDE_BUTTON"));
        butInclude.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butInclude_actionPerformed(e);
            }
        });
        // Both buttons use zero side insets so they line up against the right edge of the table.
        add(butInclude, new GridBagConstraints(iCol + iSpread - 1, iRow, 1, 1,
                0, 0, // Weights
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        nTop, 0, nBtm, 0), nIpadx, nIpady));
        // Exclude goes on the next row, so it sits directly under Include.
        iRow++;

        // Exclude Button
        butExclude.setText(ResourceUtilities
                .getUILabel("EXCLUDE_BUTTON"));
        butExclude.setMnemonic(ResourceUtilities
                .getUIMnemonic("EXCLUDE_BUTTON"));
        butExclude.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butExclude_actionPerformed(e);
            }
        });
        add(butExclude, new GridBagConstraints(iCol + iSpread - 1, iRow, 1, 1,
                0, 0, // Weights
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        nTop, 0, nBtm, 0), nIpadx, nIpady));

        // Set preferred sizes for buttons
        ResourceUtilities.setPreferredSize(new JButton[] { butInclude,
                butExclude }, 90, 25);

        // Load the state and setup the panel
        loadState();

    } // jbInit()

    /**
     * Event handler
     * 
     * @param e
     */
    protected void butExclude_actionPerformed(ActionEvent e) {
        // Tell parent dialog that we are busy from now on
        m_parentDialog.setDialogBusy(true);

        // These early returns clear the busy flag themselves, because setDialogBusy(false) at the
        // end is never reached on these paths.
        TwoDSelection tdSel = this.spreadTable.getSelection();
        if (tdSel == null) {
            m_parentDialog.setDialogBusy(false);
            return;
        }
        OneDSelection oneDSel = tdSel.getRowSelection();
        if (oneDSel == null) {
            m_parentDialog.setDialogBusy(false);
            return;
        }
        // A selection whose ranges are null means no rows are picked, so an error dialog is shown
        // instead of changing the table.
        if (oneDSel.getRanges() == null) {
            DialogUtilities.createUIErrorDialog(m_parentDialog,
                    "ATTRIBUTE_SELECTION_REQUIRED");
        } else {
            try {
                // The only action on a valid selection is clearing it. A veto of the change is
                // ignored and the panel carries on.
                spreadTable.deselectAll();
            } catch (PropertyVetoException ex) {
                // nothing can do about it
            }
        }

        // Tell parent dialog that we are done busy
        m_parentDialog.setDialogBusy(false);

    } // butExclude_actionPerformed

    /**
     * Event handler
     * 
     * @param e
     */
    protected void butInclude_actionPerformed(ActionEvent e) {

        // Tell parent dialog that we are busy from now on
        m_parentDialog.setDialogBusy(true);

        // This handler follows the same path as the Exclude handler, including clearing the busy
        // flag on the early returns.
        TwoDSelection tdSel = this.spreadTable.getSelection();
        if (tdSel == null) {
            m_parentDialog.setDialogBusy(false);
            return;
        }
        OneDSelection oneDSel = tdSel.getRowSelection();
        if (oneDSel == null) {
            m_parentDialog.setDialogBusy(false);
            return;
        }
        // A selection whose ranges are null means no rows are picked, so an error dialog is shown.
        if (oneDSel.getRanges() == null) {
            DialogUtilities.createUIErrorDialog(m_parentDialog,
                    "ATTRIBUTE_SELECTION_REQUIRED");
        } else {
            try {
                spreadTable.deselectAll();

            } catch (PropertyVetoException ex) {
                // nothing can do about it
            }
        }

        // Tell parent dialog that we are done busy
        m_parentDialog.setDialogBusy(false);

    } // butInclude_actionPerformed

    /**
     * Processes the user input. Does nothing for this panel.
     */
    public void processUserInput() {

    } // processUserInput

    /**
     * Restore button
     * 
     * @param e
     */
    void butRestore_actionPerformed(ActionEvent e) {

        // Restore reloads the table contents from the state.
        setSupplementalAttrs();
    } // butRestore_actionPerformed

    /**
     * Set the controls to state
     * 
     * @throws Exception
     */
    protected void loadState() throws Exception {

        // Attribute Spread Table
        setSpread();

        // Set the Supplemental spread table
        setSupplementalAttrs();

    } // loadState()

    /**
     * Sets the Supplemental Categorical Attributes from state. Does nothing
     * in this panel.
     */
    protected void setSupplementalAttrs() {

    } // setSupplementalAttrs

    /**
     * Sets up the Inclusion Spread Table. Does nothing in this panel.
     * 
     * @throws Exception
     */
    protected void setSpread() throws Exception {

    } // setSpread()

} // SupplementalAttributesPanel
