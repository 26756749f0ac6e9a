/*
 * Shows a description, a yes/no weighting question and a cost matrix settings button, and keeps
 * the choice in the shared ApplyTargetValueState. init, and reinit through it, copy the state's
 * weighted-score indicator onto the radio buttons and the button's enabled flag. Each radio click
 * writes the choice back and toggles the button the same way, so the settings button is usable
 * only while weighting is on. The button opens a CostMatrixSettingsDialog on that same state.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.dialogs.CostMatrixSettingsDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyTargetValueState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

public class ApplyTargetValuePanel extends DM4JStep {
    ApplyTargetValueState m_state;
    /**
     * Component fields are initialized after super returns and before this body runs, so jbInit
     * below finds them already created.
     */
    public ApplyTargetValuePanel(WizardState parentState, ApplyTargetValueState state) throws Exception {
        super(parentState, state);
        try {
            m_state = state;
            jbInit();
        } catch (Exception e) {
            throw e;
        }
    }

    private static int MINIMUM_SLIDER_VALUE = 1;
    private static int MAXIMUM_SLIDER_VALUE = 21;
    private static int INITIAL_SLIDER_VALUE = 11;

    //DECLARATIONS
    GridBagLayout gridBagLayout = new GridBagLayout();

    MultiLineLabel mlblStepDescription = new MultiLineLabel();
    JRadioButton optWeightYes = new JRadioButton();
    JRadioButton optWeightNo = new JRadioButton();
    /**
     * Grouping makes Yes and No mutually exclusive, which the shared handler relies on when it
     * checks only Yes.
     */
    ButtonGroup groupWeight = new ButtonGroup();
    MultiLineLabel mlblWeightingQuestion = new MultiLineLabel();
    MultiLineLabel mlblWeightingDescription = new MultiLineLabel();
    JButton butCostMatrixSettings = new JButton();

    JLabel lblFiller = new JLabel();
    boolean m_ignoreTargetValueComboEvent = false;

    /**
     * Lays out a four-column grid. The description and the question each span the full width on
     * rows 0 and 1, Yes and No sit in columns 0 and 1 of row 2, the settings button is on row 3,
     * and a filler on row 4 takes all spare space.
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
        totalColumns = 4;
        topInsets    = 5;
        leftInsets   = 10;
        bottomInsets = 0;
        rightInsets  = 10;
        paddingX     = 0;
        paddingY     = 0;

        int optionIndent = 24;
        int courseIndent = 10;

        //
        col = 0;
        row = rowIndex;
        mlblStepDescription.setText(ResourceUtilities.getUILabel("MODEL_TARGET_VALUE_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        this.add(mlblStepDescription, new GridBagConstraints(col, row, totalColumns, 1  /*gridheight*/,0,0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topInsets, leftInsets, bottomInsets, rightInsets), paddingX, paddingY));
        rowIndex++;

        col = 0;
        row = rowIndex;
        mlblWeightingQuestion.setText(ResourceUtilities.getUILabel("TARGET_VALUE_WEIGHTING_QUESTION"));
        mlblWeightingQuestion.setPreferredRows(21);
        mlblWeightingQuestion.setMinimumRows(2);
        mlblWeightingQuestion.setPreferredColumns(60);
        mlblWeightingQuestion.setTextWrapper(WordWrapper.getTextWrapper());
        this.add(mlblWeightingQuestion, new GridBagConstraints(col, row, totalColumns, 1  /*gridheight*/, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topInsets, leftInsets, bottomInsets, rightInsets), paddingX, paddingY));

        rowIndex++;
        col = 0;
        row = rowIndex;
        optWeightYes.setText(ResourceUtilities.getUILabel("TARGET_VALUE_WEIGHT_YES"));
        groupWeight.add(optWeightYes);
        optWeightYes.setMnemonic(ResourceUtilities.getUIMnemonic("TARGET_VALUE_WEIGHT_YES"));
        optWeightYes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optWeight_actionPerformed(e);
            }
        });
        this.add(optWeightYes,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE  /*fill*/, new Insets(topInsets, leftInsets, bottomInsets, rightInsets),
                        paddingX, paddingY));
        col++;

        optWeightNo.setText(ResourceUtilities.getUILabel("NO"));
        groupWeight.add(optWeightNo);
        optWeightNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
        optWeightNo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optWeight_actionPerformed(e);
            }
        });
        this.add(optWeightNo,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE  /*fill*/, new Insets(topInsets, leftInsets, bottomInsets, rightInsets),
                        paddingX, paddingY));

        rowIndex++;
        col = 0;
        row = rowIndex;
        butCostMatrixSettings.setText( ResourceUtilities.getUILabel("TARGET_VALUE_COST_MATRIX_SETTING"));
        butCostMatrixSettings.setMnemonic(ResourceUtilities.getUIMnemonic("TARGET_VALUE_COST_MATRIX_SETTING"));
        butCostMatrixSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butCostMatrixSettings_actionPerformed(e);
            }
        });
        // The left inset is leftInsets plus two optionIndents, 10 + 24 + 24 = 58 pixels, which
        // indents the button under the Yes/No row.
        this.add(butCostMatrixSettings,
                new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE  /*fill*/, new Insets(topInsets, leftInsets+optionIndent+optionIndent, bottomInsets, rightInsets),
                        paddingX, paddingY));

        rowIndex++;
        // The filler has weight 1 in both directions and fills its cell, so extra width and height
        // go to row 4 and the controls above stay packed at the top left. col is still 0 here from
        // the button row.
        this.add(lblFiller, new GridBagConstraints(col  /*x*/, rowIndex  /*y*/, totalColumns  /*gridwidth*/
                ,1  /*gridheight*/, 1  /*weightx*/, 1  /*weighty*/, GridBagConstraints.WEST, GridBagConstraints.BOTH
                , new Insets(topInsets, leftInsets, bottomInsets, rightInsets), paddingX, paddingY));
    }


    /**
     * Shared by both radio buttons. It ignores the event and reads only optWeightYes, so any case
     * other than Yes being selected, including neither, stores false and disables the button.
     */
    protected void optWeight_actionPerformed(ActionEvent e) {
        if (optWeightYes.isSelected()) {
            m_state.setWeightedScoreIndicator(true);
            butCostMatrixSettings.setEnabled(true);
        } else {
            m_state.setWeightedScoreIndicator(false);
            butCostMatrixSettings.setEnabled(false);
        }
    }

    public void init() {
        loadDefaultValues();
    }

    /**
     * Re-entering the step repeats init, so the radio buttons are reloaded from the state each
     * time.
     */
    public void reinit() {
        this.init();
    }

    /**
     * Mirrors optWeight_actionPerformed in the other direction: true selects Yes and enables the
     * button, false selects No and disables it. setSelected fires no action events, so loading
     * does not write back into the state.
     */
    protected void loadDefaultValues() {
        boolean useWhatSetting = m_state.getWeightedScoreIndicator();

        //1st choice
        optWeightYes.setSelected(useWhatSetting);
        butCostMatrixSettings.setEnabled(useWhatSetting);

        //2nd choice
        optWeightNo.setSelected(!useWhatSetting);
    }

    /**
     * Passes the wizard's dialog as owner along with the shared state; the dialog object is not
     * kept here. Any exception while building it goes to the parent wizard state's doAbortCancel
     * instead of propagating out of this Swing listener.
     */
    protected void butCostMatrixSettings_actionPerformed(ActionEvent e) {
        try {
            new CostMatrixSettingsDialog(getparentWizardState().getDialog(), m_state);
        }
        catch(Exception err) {
            m_state.getparentWizardState().doAbortCancel(err);
        }
    }
}
