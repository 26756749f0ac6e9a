/*
 * Builds the test-phase target value step: a combo for the target value, a checkbox to use a cost
 * matrix, and a button that opens the cost matrix dialog, with a hint under the combo and under
 * the button. State lives in the shared TestTargetValueState. init refills the combo and then
 * applies state and activity settings to enable or label the controls. The checkbox writes to the
 * state as soon as it is clicked. The combo has no listener, so its selection reaches the state
 * only when processUserInput copies both values back.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.wizard.dialogs.CostMatrixSettingsDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TestTargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

public class TestTargetValuePanel extends DM4JStep
{

    /**
     * Shared step state: supplies the target list, selection, weighted flag and the
     * allow-selection switches, and receives the user's choices.
     */
    TestTargetValueState m_state; // State object
    private static int MINIMUM_SLIDER_VALUE = 1;
    private static int MAXIMUM_SLIDER_VALUE = 21;
    private static int INITIAL_SLIDER_VALUE = 11;

    // Visual Components for UI
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel mlblStepDescription = new MultiLineLabel();
    JLabel lblTargetValue = new JLabel();
    JComboBox comboTargetValue = new JComboBox();
    JLabel lblSelectedTargetValue = new JLabel();
    DefaultComboBoxModel targetValueModel;
    MultiLineLabel mlblWeightingQuestion = new MultiLineLabel();
    MultiLineLabel mlblWeightingDescription = new MultiLineLabel();
    JCheckBox chkUseCostMatrix = new JCheckBox();
    JButton butCostMatrixSettings = new JButton();
    JLabel lblFiller = new JLabel();
    /**
     * Activity taken from the browser context in the constructor; loadDefaultValues asks it
     * whether a test cost matrix is already in use.
     */
    AbstractActivity m_activity = null;

    boolean m_ignoreTargetValueComboEvent = false;

    public TestTargetValuePanel(WizardState parentsWizardState,
                                TestTargetValueState state) throws Exception
    {
        super(parentsWizardState, state);
        try
        {
            m_state = state;
            // Fetched before jbInit, once per panel, and never refreshed after that.
            m_activity = parentsWizardState.
                    getBrowserContext().getActivity();
            jbInit();
        } catch (Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Stacks everything in column 0: description on row 0, label on row 1, combo on row 2, its
     * hint on row 3, checkbox on row 4, button on row 5 and the button hint on row 6. A two-row
     * filler starting at row 7 takes the leftover space.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout);

        int iRow = 0;
        int iCol = 0;
        int iCols = 4;
        int iInsetTop = 5;
        int iInsetLeft = 10;
        int iInsetBottom = 0;
        int iInsetRight = 10;
        int iPadX = 0;
        int iPadY = 0;
        int iIndentValue = 24;
        int iMoveScrollOneUnit = 10;
        int iMoveScrolTwoUnits = 10;
        int iTXTBOX_DEFAULT_SCREEN_COLUMNS = 60;
        int iButtonCol1 = 0;

        // Add Step Description
        ResourceUtilities.getUILabel("TARGET_VALUE_STEP_DESCRIPTION");
        mlblStepDescription.setText(ResourceUtilities.getUILabel(
                "TARGET_VALUE_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(3);
        mlblStepDescription.setPreferredColumns(iTXTBOX_DEFAULT_SCREEN_COLUMNS);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        this.add(mlblStepDescription,
                 new GridBagConstraints(iButtonCol1, iRow++, iCols, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(iInsetTop, iInsetLeft,
                iInsetBottom, iInsetRight),
                                        iPadX, iPadY));
        int iTargetValueLabelRow = iRow;
        int iTargetValueLabelCol = iCol;
        lblTargetValue.setText(ResourceUtilities.getUILabel("TARGET_VALUE"));
        lblTargetValue.setDisplayedMnemonic(ResourceUtilities.
                                            getUIMnemonic("TARGET_VALUE"));
        lblTargetValue.setLabelFor(comboTargetValue);
        this.add(lblTargetValue,
                 new GridBagConstraints(iTargetValueLabelCol,
                                        iTargetValueLabelRow, 1,
                                        1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(iInsetTop, iInsetLeft,
                iInsetBottom, iInsetRight),
                                        iPadX, iPadY));
        // Moves the combo to the row below its label instead of beside it; the 24-pixel extra
        // inset indents it under the label.
        iTargetValueLabelRow += 1;
        int iTargetValueComboRow = iTargetValueLabelRow;
        int iTargetValueComboCol = 0;
        this.add(comboTargetValue,
                 new GridBagConstraints(iTargetValueComboCol,
                                        iTargetValueComboRow,
                                        1,
                                        1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(iInsetTop,
                                                   iInsetLeft + iIndentValue,
                iInsetBottom, iInsetRight),
                                        iPadX, iPadY));
        iTargetValueComboRow += 1;

        int iTargetValueComboHintRow = iTargetValueComboRow;
        int iTargetValueComboHintCol = 0;
        // The hint label is also tied to the combo, so its text describes the same control.
        JLabel lblHint = new JLabel(
            ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_TARGET_VALUE_HINT"));
        lblHint.setLabelFor(comboTargetValue);
        // Top inset 0 keeps the hint right under the combo, and HORIZONTAL fill lets long hint
        // text use the full cell width.
        this.add(lblHint, new GridBagConstraints(iTargetValueComboHintCol,
            iTargetValueComboHintRow, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, iInsetLeft + iIndentValue, iInsetBottom,
            iInsetRight), iPadX, iPadY));
        iTargetValueComboHintRow += 1;        

        int iCostMatrixOptionRow = iTargetValueComboHintRow;
        int iCostMatrixOptionCol = 0;
        chkUseCostMatrix.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_LIFT_USE_COST_MATRIX"));
        chkUseCostMatrix.setMnemonic(ResourceUtilities.getUIMnemonic("CLASSIFICATION_TM_OPTIONS_LIFT_USE_COST_MATRIX"));
        // A click routes to optUseCostMatrix_actionPerformed, which updates the state and the
        // button at once.
        chkUseCostMatrix.addActionListener(new java.awt.event.ActionListener()
                                           {

                                               public void actionPerformed(
                                                       ActionEvent e)
                                               {
                                                   optUseCostMatrix_actionPerformed(
                                                           e);
                                               }

                                           });
        add(chkUseCostMatrix,
            new GridBagConstraints(iCostMatrixOptionCol,
                                   iCostMatrixOptionRow, 1, 1,
                                   0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(iInsetTop, iInsetLeft,
                                              iInsetBottom,
                                              iInsetRight), iPadX, iPadY));
        iCostMatrixOptionRow += 1;

        // Add Cost Matrix Settings Button
        int iCostMatrixButtonRow = iCostMatrixOptionRow;
        int iCostMatrixButtonCol = 0;
        butCostMatrixSettings.setText(ResourceUtilities.getUILabel(
                "TARGET_VALUE_COST_MATRIX_SETTING"));
        butCostMatrixSettings.setMnemonic(ResourceUtilities.getUIMnemonic(
                "TARGET_VALUE_COST_MATRIX_SETTING"));
        butCostMatrixSettings.addActionListener(new java.awt.event.
                                                ActionListener()
                                                {

                                                    public void actionPerformed(
                                                            ActionEvent e)
                                                    {
                                                        butCostMatrixSettings_actionPerformed(
                                                                e);
                                                    }
                                                });
        // Indented by 24 pixels more than the checkbox, which marks the button as belonging to
        // that option.
        this.add(butCostMatrixSettings,
                 new GridBagConstraints(iCostMatrixButtonCol,
                                        iCostMatrixButtonRow, 1,
                                        1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(iInsetTop,
                                                   iInsetLeft + iIndentValue,
                                                   iInsetBottom,
                                                   iInsetRight),
                                        iPadX, iPadY));
        iCostMatrixButtonRow += 1;
        
        int iCostMatrixButtonHintRow = iCostMatrixButtonRow;
        int iCostMatrixButtonHintCol = 0;
        JLabel cmLblHint = new JLabel(
            ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_COST_MATRIX_HINT"));
        cmLblHint.setLabelFor(butCostMatrixSettings);
        this.add(cmLblHint, new GridBagConstraints(iCostMatrixButtonHintCol,
            iCostMatrixButtonHintRow, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, iInsetLeft + iIndentValue, iInsetBottom,
            iInsetRight), iPadX, iPadY));
        iCostMatrixButtonHintRow += 1;

        iRow = iCostMatrixButtonHintRow;
        // Height 2 and both weights 1.0 let the filler absorb all spare space, so the controls
        // stay at the top.
        this.add(lblFiller,
                 new GridBagConstraints(0, iRow, iCols, 2, 1.0, 1.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(iInsetTop, iInsetLeft,
                                                   iInsetBottom, iInsetRight),
                                        iPadX, iPadY));


        ResourceUtilities.setTextBoxSize(
                new JComponent[]
                {comboTargetValue}, 120, 20);
        // Fixes the button at 100 by 25 so the size stays the same whether it shows the Edit or
        // the Define label.
        ResourceUtilities.setPreferredSize(
            new javax.swing.JButton[] {butCostMatrixSettings},
                     100, 25); 
    }

    /**
     * Enables the combo only if the state allows target selection. The button reads Edit when the
     * activity already uses a test cost matrix or the weighted flag is set, and Define otherwise;
     * for example, activity false and flag true gives Edit, and both false gives Define. The
     * checkbox shows the flag but is enabled only if the state allows it. The button is enabled
     * only when the box is both checked and enabled, so a flag of true with cost matrices not
     * allowed leaves the box checked but greyed and the button disabled.
     */
    protected void loadDefaultValues()
    {
        boolean allowTargetSelection = m_state.allowTargetSelection();
        comboTargetValue.setEnabled(allowTargetSelection);

        boolean allowCostMatrixSelection = m_state.allowCostMatrixSelection();
 
        if ( m_activity.useTestCostMatrix() ||
             m_state.getWeightedScoreIndicator() )
        {
          butCostMatrixSettings.setText(ResourceUtilities.getUILabel("EDIT_BUTTON"));
        }
        else
        {
          butCostMatrixSettings.setText(ResourceUtilities.getUILabel("DEFINE_BUTTON"));            
        }
        
        chkUseCostMatrix.setSelected(m_state.getWeightedScoreIndicator());
        chkUseCostMatrix.setEnabled(allowCostMatrixSelection);
        butCostMatrixSettings.setEnabled(chkUseCostMatrix.isSelected() &&
                                         chkUseCostMatrix.isEnabled());


    }

    /**
     * Copies the checkbox into the weighted flag and enables the button only while it is checked.
     * A disabled checkbox fires no clicks, so this handler never runs when cost matrices are not
     * allowed.
     */
    protected void optUseCostMatrix_actionPerformed(ActionEvent e)
    {
        if (chkUseCostMatrix.isSelected())
        {
            m_state.setWeightedScoreIndicator(true);
            butCostMatrixSettings.setEnabled(true);
        } else
        {
            m_state.setWeightedScoreIndicator(false);
            butCostMatrixSettings.setEnabled(false);
        }
    }

    /**
     * Opens the cost matrix dialog, owned by the wizard's dialog, on the same state and keeps no
     * reference to it. A failure while building it aborts the wizard through the parent state.
     */
    protected void butCostMatrixSettings_actionPerformed(ActionEvent e)
    {

        try
        {
            CostMatrixSettingsDialog costMatrixSettingsDialog =
                    new CostMatrixSettingsDialog(getparentWizardState().
                                                 getDialog(), m_state);
        } catch (Exception ex)
        {
            m_state.getparentWizardState().doAbortCancel(ex);
        }
    }

    /**
     * Copies the checkbox and the combo selection into the state. This is the only path by which
     * the combo's choice reaches the state. With nothing selected, null is stored; with an
     * editable combo, the typed text is stored.
     */
    protected void processUserInput()
    {
      m_state.setWeightedScoreIndicator(chkUseCostMatrix.isSelected());
      String sSelection = (String)comboTargetValue.getSelectedItem();
      m_state.setSelectedTargetValue(sSelection);
    };

    public void focusOnErrorField(Vector field)
    {

    }

    /**
     * The combo is loaded before the defaults so the list and selection are in place before the
     * controls are enabled or disabled.
     */
    public void init()
    {
        loadTargetValueCombo();
        loadDefaultValues();
    }

    /**
     * Re-entering the step reloads the list and all control states from the current state and
     * activity.
     */
    public void reinit()
    {
        init();
    }

    /**
     * Rebuilds the combo model from the state each time. If the wizard reports isOld and the
     * stored value fails isTargetValueNameValid, the combo becomes editable so the stored text can
     * still be shown; nothing here turns editing back off. The flag is raised around the swap even
     * though no listener in this class reads it.
     */
    protected void loadTargetValueCombo()
    {
        m_ignoreTargetValueComboEvent = true;
        if (((WizardState)m_state.getparentWizardState()).isOld() &&
            !m_state.isTargetValueNameValid(m_state.getSelectedTargetValue()))
        {
            comboTargetValue.setEditable(true);
        }
        targetValueModel = new DefaultComboBoxModel(m_state.getTargetValues());
        targetValueModel.setSelectedItem(m_state.getSelectedTargetValue());
        comboTargetValue.setModel(targetValueModel);
        comboTargetValue.setSelectedItem(m_state.getSelectedTargetValue());
        m_ignoreTargetValueComboEvent = false;
    }

    /**
     * Needs loadTargetValueCombo to have run first; before that targetValueModel is null and this
     * throws NullPointerException.
     */
    public void clear()
    {
        targetValueModel.removeAllElements();
    }
}
