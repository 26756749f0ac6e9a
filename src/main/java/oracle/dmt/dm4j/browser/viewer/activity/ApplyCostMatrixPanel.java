/*
 * Builds a Swing panel where the user picks where a classification apply takes its cost matrix
 * from: the build activity, a chosen test activity, or none. The constructor keeps the options
 * object, takes a copy of it and lays out the controls, and layout ends by loading test activity
 * names from the database into the combo and showing the stored choice on the controls. Radio and
 * combo listeners write each change straight into the shared options object, and processUserInput
 * writes the current selection again. The build flag in the options has three values: TRUE means
 * build, FALSE means test and null means none.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.activity.steps.ApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;

/**
 * Creates a panel which gives the user the ability to select the origin of a cost matrix for use in a classification
 * activity apply.
 */
@SuppressWarnings("serial")
public class ApplyCostMatrixPanel extends GriddedPanel {
    /**
     * Shared options object that the listeners and processUserInput write into; the constructor
     * casts the incoming state to this type, so any other ApplyStepOptions subtype fails there
     * with a ClassCastException.
     */
    ClassificationApplyStepOptions m_state;
    DM4JDialog m_parentDialog;

    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JLabel lblCostMatrixType = new JLabel();
    JRadioButton optCostMatrixFromBuildActivity = new JRadioButton();
    JRadioButton optCostMatrixFromTestActivity = new JRadioButton();
    JRadioButton optCostMatrixFromNoneActivity = new JRadioButton();
    ButtonGroup groupActivity = new ButtonGroup();

    JLabel lblTestActivitySelection = new JLabel();
    JComboBox comboTestActivity = new JComboBox();
    DefaultComboBoxModel testActivityModel; // Unchecked warning
    JLabel lblFiller = new JLabel();

    /**
     * True only while setActivitySettings pushes the state onto the controls, so that combo action
     * events fired by setSelectedItem are not written back into the state.
     */
    boolean m_ignoreTestActivityComboEvent = false;

    /**
     * Copy of the options, taken in the constructor before any control event can change m_state.
     */
    ClassificationApplyStepOptions m_copyState = null;
    boolean m_disable = false;

    /**
     * Creates an instance of an ApplyCostMatrixPanel.
     * 
     * @param parentDialog
     *            Parent of this panel.
     * @param state
     *            State object, referenced by this panel.
     * @param disableControls
     *            Stored disable flag.
     * 
     * @throws Exception
     *             Thrown while initializing the UI components.
     */
    public ApplyCostMatrixPanel(DM4JDialog parentDialog, ApplyStepOptions state, boolean disableControls) throws Exception {
        super();
        try {
            m_parentDialog = parentDialog;
            m_state = (ClassificationApplyStepOptions) state;
            m_disable = disableControls;
            // The copy is taken before jbInit, because jbInit ends in loadState, which sets the
            // controls from m_state.
            m_copyState = new ClassificationApplyStepOptions(m_state);
            jbInit();
        }
        catch (Exception e) {
            throw e;
        }
    }

    /**
     * Initializes UI components.
     * 
     * @throws Exception
     *             Thrown on layout errors.
     */
    private void jbInit() throws Exception {
        // Every control sits in column 0, and only the left inset varies. For example, radio
        // buttons are indented by 10 + 24 = 34 pixels, while the test activity label and combo are
        // indented by 10 + 24 + 24 = 58. l_iNumColumns is used only for the width of the filler.
        int l_iRow = 0, l_iRadioLabelRow = 0, l_iNumColumns = 4, InsetTop =
            5, InsetLeft = 10, InsetBottom = 0, InsetRight = 10;
        int l_iod = 0, l_ifs = 0, l_iso = 10;
        int l_iTest1Combo = 24, l_iTest2Combo = 10, l_iTest3Combo = 60;

        DM4JListResourceBundle actbundle = BrowserUtils.getActivityBundleInstance();

        // Rows advance by one per control: heading 0, build 1, test 2, test label 3, combo 4, none
        // 5, filler 6.
        l_iRow = 0;
        int gridx = 0;

        lblCostMatrixType.setText(actbundle.getStringNoMnemonic("COST_MATRIX_SELECT_FROM"));
        lblCostMatrixType.setDisplayedMnemonic(actbundle.getMnemonic("COST_MATRIX_SELECT_FROM"));
        add(lblCostMatrixType, new GridBagConstraints(gridx, l_iRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(InsetTop, InsetLeft, InsetBottom, InsetRight), l_iod, l_ifs));
        l_iRow++;

        // Cost Matrix from build activity
        int m_iOptBldActyRow = l_iRow;
        int gridxb = 0;
        optCostMatrixFromBuildActivity.setText(actbundle.getStringNoMnemonic("COST_MATRIX_BUILD_ACTIVITY"));
        // Adding the button to groupActivity makes the three radio buttons mutually exclusive.
        groupActivity.add(optCostMatrixFromBuildActivity);
        optCostMatrixFromBuildActivity.setMnemonic(actbundle.getMnemonic("COST_MATRIX_BUILD_ACTIVITY"));
        // All three radio buttons share optActivity_actionPerformed, which checks which button is
        // selected rather than the event source.
        optCostMatrixFromBuildActivity.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optActivity_actionPerformed(e);
            }
        });
        add(optCostMatrixFromBuildActivity, new GridBagConstraints(gridxb, m_iOptBldActyRow, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(InsetTop, InsetLeft + l_iTest1Combo,
                        InsetBottom, InsetRight), l_iod, l_ifs));
        l_iRow++;

        // Cost Matrix from test activity
        int m_iOptTestActyRow = l_iRow;
        int gridxc = 0;
        optCostMatrixFromTestActivity.setText(actbundle.getStringNoMnemonic("COST_MATRIX_TEST_ACTIVITY"));
        groupActivity.add(optCostMatrixFromTestActivity);
        optCostMatrixFromTestActivity.setMnemonic(actbundle.getMnemonic("COST_MATRIX_TEST_ACTIVITY"));
        optCostMatrixFromTestActivity.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optActivity_actionPerformed(e);
            }
        });
        add(optCostMatrixFromTestActivity, new GridBagConstraints(gridxc, m_iOptTestActyRow, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(InsetTop, InsetLeft + l_iTest1Combo,
                        InsetBottom, InsetRight), l_iod, l_ifs));
        l_iRow++;

        int gridxd = 0;
        lblTestActivitySelection.setText(actbundle.getStringNoMnemonic("COST_MATRIX_CHOOSE_TEST_ACTIVITY"));
        lblTestActivitySelection.setDisplayedMnemonic(actbundle.getMnemonic("COST_MATRIX_CHOOSE_TEST_ACTIVITY"));
        // Linking the label to the combo lets the label's mnemonic move focus to the combo.
        lblTestActivitySelection.setLabelFor(comboTestActivity);
        add(lblTestActivitySelection, new GridBagConstraints(gridxd, l_iRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(InsetTop, InsetLeft + l_iTest1Combo + l_iTest1Combo, InsetBottom,
                        InsetRight), l_iod, l_ifs));
        l_iRow++;

        int gridxe = 0;
        comboTestActivity.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                comboTestActivity_actionPerformed(e);
            }
        });
        add(comboTestActivity, new GridBagConstraints(gridxe, l_iRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(InsetTop, InsetLeft + l_iTest1Combo + l_iTest1Combo, InsetBottom,
                        InsetRight), l_iod, l_ifs));
        l_iRow++;

        // No cost matrix
        int m_iOptNoneActyRow = l_iRow;
        int gridxa = 0;
        optCostMatrixFromNoneActivity.setText(actbundle.getStringNoMnemonic("COST_MATRIX_NONE_ACTIVITY"));
        groupActivity.add(optCostMatrixFromNoneActivity);
        optCostMatrixFromNoneActivity.setMnemonic(actbundle.getMnemonic("COST_MATRIX_NONE_ACTIVITY"));
        optCostMatrixFromNoneActivity.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optActivity_actionPerformed(e);
            }
        });
        add(optCostMatrixFromNoneActivity, new GridBagConstraints(gridxa, m_iOptNoneActyRow, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(InsetTop, InsetLeft + l_iTest1Combo,
                        InsetBottom, InsetRight), l_iod, l_ifs));
        l_iRow++;

        // Filler label on the bottom gets all available vertical space and
        // prevents the other components from "vanishing"
        add(lblFiller, new GridBagConstraints(gridxa, l_iRow, l_iNumColumns, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(InsetTop, InsetLeft, InsetBottom, InsetRight), l_iod, l_ifs));

        // Must run last, because it fills the combo and sets the enabled and selected state of
        // controls that were created above.
        loadState();
    }

    /** Called when user chooses a new item from test activity combo. Sets state for selected item. */
    protected void comboTestActivity_actionPerformed(ActionEvent e) {
        try {
            // Outside of setActivitySettings, any combo selection puts the state into test mode
            // (flag FALSE) with the selected name, whichever radio button is selected.
            if (!m_ignoreTestActivityComboEvent) {
                JComboBox cb = (JComboBox) e.getSource();
                String actName = (String) cb.getSelectedItem();
                m_state.setCurUseCostMatrixFromBuilActivity(false);
                m_state.setCurCostMatrixActivity(actName);
            }
        }
        catch (Exception ex) {}
    }

    /** Called when user picks another radio button. Sets state for selected radio button. */
    protected void optActivity_actionPerformed(ActionEvent e) {
        // Besides updating the state, each branch enables the test activity label and combo only
        // for the test choice.
        if (optCostMatrixFromBuildActivity.isSelected()) {
            m_state.setCurUseCostMatrixFromBuilActivity(true);
            // Build mode records the build activity's own name as the cost matrix activity.
            m_state.setCurCostMatrixActivity(m_state.getBuildActivity());
            lblTestActivitySelection.setEnabled(false);
            comboTestActivity.setEnabled(false);
        }
        else if (optCostMatrixFromTestActivity.isSelected()) {
            // Test mode takes the combo's current item, which is null if the combo holds no names.
            String actName = (String) comboTestActivity.getSelectedItem();
            m_state.setCurUseCostMatrixFromBuilActivity(false);
            m_state.setCurCostMatrixActivity(actName);
            lblTestActivitySelection.setEnabled(true);
            comboTestActivity.setEnabled(true);
        }
        else if (optCostMatrixFromNoneActivity.isSelected()) {
            // A null flag together with a null name is the "no cost matrix" case, which
            // setActivitySettings shows by selecting the none button.
            m_state.setCurUseCostMatrixFromBuilActivity(null);
            m_state.setCurCostMatrixActivity(null);
            lblTestActivitySelection.setEnabled(false);
            comboTestActivity.setEnabled(false);
        }
    }

    /**
     * Loads the test activity names of the model into the combo box and applies the state settings.
     * 
     * @throws Exception
     *             Thrown if the database connection could not be obtained or closed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void loadState() throws Exception {
        Vector tempVector = null;

        // The connection is fetched outside the try, so a failure here propagates out of the
        // constructor.
        Connection conn = DM4JConnectionManager.getDbConnection();
        try {

            // A failed lookup is caught and leaves tempVector null, which later produces an empty
            // combo.
            tempVector = DMEMetadata.getInstance().getTestActivityNameForModel(conn, m_state.getModelName());

        }
        catch (Exception e) {

            // Do nothing, deal with it further on
        }
        finally {
            // Closed in finally, even when the lookup fails; an exception from close itself still
            // propagates.
            if (conn != null) {
                conn.close();
            }

        }

        // A null result gives an empty model. A vector such as [T1, T2] gives a model with T1
        // already selected, since DefaultComboBoxModel selects the first element of a non-empty
        // list.
        testActivityModel = (tempVector != null) ? new DefaultComboBoxModel(tempVector) : new DefaultComboBoxModel();
        comboTestActivity.setModel(testActivityModel);
        setActivitySettings();
    }

    /**
     * Sets what cost matrix applies.
     */
    protected void setActivitySettings() {
        // The guard is raised before the selection is changed, so
        // comboTestActivity_actionPerformed ignores the events that setSelectedItem fires.
        m_ignoreTestActivityComboEvent = true;
        optCostMatrixFromBuildActivity.setEnabled(m_state.isBuildActivityAllowed());
        // The flag is mapped onto the buttons: TRUE selects build, FALSE selects test (next block)
        // and null selects none (at the end).
        optCostMatrixFromBuildActivity.setSelected((m_state.getCurUseCostMatrixFromBuilActivity() != null) ? m_state
                .getCurUseCostMatrixFromBuilActivity().equals(Boolean.TRUE) : false);

        optCostMatrixFromTestActivity.setEnabled(m_state.isTestActivityAllowed());
        lblTestActivitySelection.setEnabled(m_state.isTestActivityAllowed());
        optCostMatrixFromTestActivity.setSelected((m_state.getCurUseCostMatrixFromBuilActivity() != null) ? m_state
                .getCurUseCostMatrixFromBuilActivity().equals(Boolean.FALSE) : false);
        // The combo is enabled only when test mode is stored, while its label follows
        // isTestActivityAllowed alone, so the two can differ.
        comboTestActivity.setEnabled((m_state.getCurUseCostMatrixFromBuilActivity() != null) ? m_state
                .getCurUseCostMatrixFromBuilActivity().equals(Boolean.FALSE) : false);

        // The saved test activity is restored only in test mode with a name. A non-editable
        // JComboBox ignores a name that is not in its list and keeps its current item.
        if ((m_state.getCurUseCostMatrixFromBuilActivity() != null)
                && m_state.getCurUseCostMatrixFromBuilActivity().equals(Boolean.FALSE)
                && (m_state.getCurCostMatrixActivity() != null)) {
            comboTestActivity.setSelectedItem(m_state.getCurCostMatrixActivity());
        }

        // When none is not allowed, its button is hidden rather than disabled, but it is still set
        // to selected when the flag is null.
        optCostMatrixFromNoneActivity.setVisible(m_state.isNoneActivityAllowed());
        optCostMatrixFromNoneActivity.setSelected(m_state.getCurUseCostMatrixFromBuilActivity() == null);

        m_ignoreTestActivityComboEvent = false;

    }

    /**
     * Processes user's selections and updates wizard state object.
     */
    public void processUserInput() {
        // set/reset everything
        if (optCostMatrixFromBuildActivity.isSelected()) {
            // Same mapping as optActivity_actionPerformed, without the enabling changes. If no
            // button is selected, the state is left unchanged.
            m_state.setCurUseCostMatrixFromBuilActivity(true);
            m_state.setCurCostMatrixActivity(m_state.getBuildActivity());
        }
        else if (optCostMatrixFromTestActivity.isSelected()) {
            String actName = (String) comboTestActivity.getSelectedItem();
            m_state.setCurUseCostMatrixFromBuilActivity(false);
            m_state.setCurCostMatrixActivity(actName);
        }
        else if (optCostMatrixFromNoneActivity.isSelected()) {
            m_state.setCurUseCostMatrixFromBuilActivity(null);
            m_state.setCurCostMatrixActivity(null);
        }
    }

    /** Reapplies the settings held in the state object to the controls. */
    void butRestore_actionPerformed(ActionEvent e) {
        // Because the listeners have already written into m_state, this reapplies the current
        // state, not the copy taken in the constructor.
        setActivitySettings();
    }
}
