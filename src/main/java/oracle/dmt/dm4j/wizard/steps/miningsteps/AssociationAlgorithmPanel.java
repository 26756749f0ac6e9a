/*
 * Shows the association algorithm step: a description, the selected attribute count and case
 * count, the algorithm name as a fixed label, and a settings button. init, and reinit through it,
 * fill the two counts from the shared AssociationAlgorithmState, formatted with DM4JNumericFormat.
 * The button opens an AssociationDialog on that same state, and failures there go to the parent
 * wizard state's doAbortCancel. Input processing and error focusing do nothing here.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.wizard.dialogs.AssociationDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.AssociationAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

public class AssociationAlgorithmPanel extends DM4JStep {

    AssociationAlgorithmState m_state;
    /**
     * Fields such as the labels and the button are initialized after super returns, so they
     * already exist when jbInit runs in this body.
     */
    public AssociationAlgorithmPanel(WizardState parentState, AssociationAlgorithmState state) throws Exception {
        super(parentState, state);
        try {
            m_state = state;
            jbInit();
        } catch (Exception e) {
            throw e;
        }
    }

    //DECLARATIONS
    GridBagLayout gridBagLayout = new GridBagLayout();

    MultiLineLabel mlblStepDescription      = new MultiLineLabel();
    JLabel lblAttributeCount                = new JLabel();
    JLabel lblSelectedAttributeCountValue   = new JLabel();
    JLabel lblCaseCount                     = new JLabel();
    JLabel lblCaseCountValue                = new JLabel();
    JLabel lblAlgorithmTypes                = new JLabel();
    JLabel lblAlgoAssoc                     = new JLabel();
    JLabel lblAssocHint1                    = new JLabel();
    JButton butSettingsAssoc                = new JButton();
    JLabel lblFiller                        = new JLabel();

    /**
     * Lays out a two-column grid. The description spans both columns on row 0, and label/value
     * pairs for attribute count, case count and algorithm fill rows 1 to 3 in columns 0 and 1. The
     * settings button starts at column 1 on row 4, and a filler on row 5 takes the spare space.
     */
    private void jbInit() throws Exception {
        int rowIndex;
        int totalColumns;
        int leftInsets;
        int rightInsets;
        int topInsets;
        int bottomInsets;
        int paddingX;
        int paddingY;
        int row, col;

        //SETUP LAYOUT:
        setLayout(gridBagLayout);

        //INITIALIZE CONSTANTS, VARIABLES:
        rowIndex     = 0;
        totalColumns = 2;
        topInsets    = 5;
        leftInsets   = 10;
        bottomInsets = 0;
        rightInsets  = 10;
        paddingX     = 0;
        paddingY     = 0;

        int optionIndent = 24;
        int courseIndent = 10;

        //DESCRIPTION
        col = 0;
        row = rowIndex;
        mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setPreferredColumns(60);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        this.add(mlblStepDescription, new GridBagConstraints(col, row, totalColumns, 1  /*gridheight*/,1  /*weightx*/,0 /*weighty*/
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topInsets, leftInsets, bottomInsets, rightInsets), paddingX, paddingY));
        rowIndex++;

        col = 0;
        row = rowIndex;
        lblAttributeCount.setText(ResourceUtilities.getUILabel("SELECTED_ATTRIBUTE_COUNT"));
        // Ties the caption to its value label, so accessibility tools present the two together.
        lblAttributeCount.setLabelFor(lblSelectedAttributeCountValue);
        // The top inset is 5 + 10 = 15 on this row only, which separates the counts from the
        // description above.
        this.add(lblAttributeCount,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(topInsets+courseIndent, leftInsets, bottomInsets, rightInsets),
                        paddingX, paddingY));
        col++;
        this.add(lblSelectedAttributeCountValue,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(topInsets+courseIndent, leftInsets, bottomInsets, rightInsets),
                        paddingX, paddingY));
        rowIndex++;

        col = 0;
        row = rowIndex;
        lblCaseCount.setText(ResourceUtilities.getUILabel("SAMPLE_CASE_COUNT"));
        lblCaseCount.setLabelFor(lblCaseCountValue);
        this.add(lblCaseCount,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(topInsets, leftInsets, bottomInsets, rightInsets),
                        paddingX, paddingY));
        col++;
        this.add(lblCaseCountValue,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(topInsets, leftInsets, bottomInsets, rightInsets),
                        paddingX, paddingY));
        rowIndex++;

        col = 0;
        row = rowIndex;
        lblAlgorithmTypes.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_ALGORITHM"));
        lblAlgorithmTypes.setLabelFor(lblAlgoAssoc);
        this.add(lblAlgorithmTypes,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(topInsets, leftInsets, bottomInsets, rightInsets),
                        paddingX, paddingY));
        col++;
        // The algorithm appears as plain text from a resource key, not as a choice, so this panel
        // has no algorithm selector.
        lblAlgoAssoc.setText(ResourceUtilities.getUILabel("APRIORI_OPTION_NAME"));
        this.add(lblAlgoAssoc,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(topInsets, leftInsets, bottomInsets, rightInsets),
                        paddingX, paddingY));
        rowIndex++;
        col = 1;
        row = rowIndex;
        butSettingsAssoc.setText(ResourceUtilities.getUILabel("ALGORITHM_SETTINGS_BUTTON"));
        butSettingsAssoc.setMnemonic(ResourceUtilities.getUIMnemonic("ALGORITHM_SETTINGS_BUTTON"));
        butSettingsAssoc.setMinimumSize(new Dimension(100,50));
        butSettingsAssoc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butSettings_actionPerformed(e);
            }
        });
        // Its left inset is optionIndent (24) instead of leftInsets, and it spans two grid columns
        // starting at column 1.
        this.add(butSettingsAssoc, new GridBagConstraints(col, row, 2, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInsets, optionIndent, bottomInsets, rightInsets), paddingX, paddingY));
        rowIndex++;

        // This filler is the only component with a nonzero weighty (0.5), so it takes all spare
        // height and the rows above stay at the top.
        this.add(lblFiller, new GridBagConstraints(0 /*x*/, rowIndex /*y*/, 2 /*gridwidth*/, 1 /*gridheight*/
                , 0.5 /*weightx*/, 0.5 /*weighty*/, GridBagConstraints.WEST , GridBagConstraints.BOTH
                , new Insets(topInsets, leftInsets,  bottomInsets, rightInsets),  paddingX, paddingY));
}

    /**
     * Both are empty because this panel has no editable fields: there is no input to copy into the
     * state and no field to focus on an error.
     */
    protected void processUserInput() {}
    public void focusOnErrorField(Vector errorTargets) {}

    /**
     * The counts are read fresh on each call, so they reflect the state whenever the step is
     * initialized or reinitialized. loadDetails follows and returns at once.
     */
    public void init() {
        setCounts();
        loadDetails();
  }

    public void reinit() {
        init();
    }

    protected void setCounts() {
        lblSelectedAttributeCountValue.setText(DM4JNumericFormat.format(m_state.getActiveAttributeCountExcludingTargetsInteger()));
        lblCaseCountValue.setText(DM4JNumericFormat.format(m_state.getCaseCountInteger()));
        return;
    }

    protected void loadDetails() {
        return;
    }

    /**
     * The owner is the wizard's dialog, taken from m_wizardState, and the shared state is passed
     * in. Any exception while building the dialog goes to doAbortCancel on the state's parent
     * wizard state instead of reaching the event thread.
     */
    protected void butSettings_actionPerformed(ActionEvent e) {
        try {
            new AssociationDialog(m_wizardState.getDialog(), m_state);
        }
        catch(Exception err) {
            m_state.getparentWizardState().doAbortCancel(err);
        }
    }

    /**
     * Delegates to loadDetails, which has an empty body, so clearing leaves the displayed counts
     * as they are.
     */
    public void clear() {
        this.loadDetails();
    }
}
