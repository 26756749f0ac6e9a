/*
 * Lays out a Swing form for the classification test-metrics step and keeps it in step with a
 * ClassificationTestMetricsOptionsState. The form has a lift check box, a lift quantile settings
 * button beneath it, and an ROC check box. Clicking a check box writes its flag straight into the
 * state, while init and reinit copy the flags back into the controls. The settings button is
 * enabled only while lift is selected, and this rule is applied both on click and on load. The
 * button opens a dialog that is given the same state object.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.dialogs.LiftQuantileSettingDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestMetricsOptionsState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

public class ClassificationTestMetricsOptionsPanel extends DM4JStep
{
    /**
     * Shared with the page that creates this panel; every handler reads or writes flags on this
     * object.
     */
    ClassificationTestMetricsOptionsState m_state;
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel mlblStepDescription = new MultiLineLabel();
    JCheckBox chkLift = new JCheckBox();
    JCheckBox chkROC = new JCheckBox();
    JButton butLiftSettings = new JButton();
    JLabel lblFiller = new JLabel();

    public ClassificationTestMetricsOptionsPanel
    (
        WizardState                        state, 
        ClassificationTestMetricsOptionsState   states
    )
    throws Exception
    {
        super(state, states);
        try
        {
            m_state = states;
            jbInit();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    private void jbInit() throws Exception 
    {
        // Controls are stacked in one column of rows counted by iRow: description, lift check box,
        // settings button, ROC check box, then a filler. The filler has weights of 1.0, so it
        // takes all spare space and keeps the controls packed at the top.
        this.setLayout(gridBagLayout);

        int iRow = 0;
        int iCol = 0;

        mlblStepDescription.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // The description spans four grid columns, fills its cell and wraps to at least two rows.
        this.add
        (
            mlblStepDescription, 
            new GridBagConstraints
            (
                iCol, iRow, 
                4, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                new Insets(5, 10, 0, 10), 0, 0
            )
        );
        iRow++;
        
        iCol = 0;
        chkLift.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_LIFT"));
        chkLift.setMnemonic(ResourceUtilities.getUIMnemonic("CLASSIFICATION_TM_OPTIONS_LIFT"));
        chkLift.addActionListener
        (
            new java.awt.event.ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    optLift_actionPerformed(e);
                }
            }
        );
        this.add
        (
            chkLift, 
            new GridBagConstraints
            (
                iCol, iRow, 
                1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 10, 0, 10), 0, 0
            )
        );
        iRow++;

        iCol = 0;
        butLiftSettings.setText(ResourceUtilities.
                                getUILabel("CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_SETTING"));
        butLiftSettings.setMnemonic(ResourceUtilities.
                                getUIMnemonic("CLASSIFICATION_TM_OPTIONS_LIFT_QUANTILE_SETTING"));
        butLiftSettings.addActionListener
        (
            new java.awt.event.ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    butLiftSettings_actionPerformed(e);
                }
            }
        );
        // The left inset of 10+24+24 = 58 pixels places the button indented beneath the lift check
        // box.
        this.add
        (
            butLiftSettings, 
            new GridBagConstraints
            (
                iCol, iRow, 
                1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 10+24+24, 0, 10), 0, 0
            )
        );
        iRow++;

        iCol = 0;
        chkROC.setText(ResourceUtilities.getUILabel("CLASSIFICATION_TM_OPTIONS_ROC"));
        chkROC.setMnemonic(ResourceUtilities.getUIMnemonic("CLASSIFICATION_TM_OPTIONS_ROC"));
        chkROC.addActionListener
        (
            new java.awt.event.ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    optROC_actionPerformed(e);
                }
            }
        );
        this.add
        (
            chkROC, 
            new GridBagConstraints
            (
                iCol, iRow, 
                1, 1, 
                0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 10, 0, 10), 0, 0
            )
        );
        iRow++;

        //органайз экрана
        this.add
        (
            lblFiller,
            new GridBagConstraints
            (
                iCol, iRow, 
                4, 1, 
                1.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                new Insets(5, 10, 0, 10), 0, 0
            )
        );
    }

    protected void optLift_actionPerformed(ActionEvent e) 
    {
        // The settings button follows the lift box, so quantile settings can only be opened while
        // lift generation is selected.
        m_state.setGenerateLift(chkLift.isSelected());
        butLiftSettings.setEnabled(chkLift.isSelected());
    }

    protected void optROC_actionPerformed(ActionEvent e) 
    {
        m_state.setGenerateROC(chkROC.isSelected());
    }

    protected void butLiftSettings_actionPerformed(ActionEvent e) 
    {
        try
        {
            // The dialog is owned by the wizard's dialog and is handed this step's state object.
            new LiftQuantileSettingDialog(this.getparentWizardState().getDialog(), m_state);
        }
        catch(Exception ex)
        {
            // Any failure while building or showing the dialog goes to the wizard's abort handling
            // instead of propagating out of the click handler.
            m_state.getparentWizardState().doAbortCancel(ex);
        }
    }

    public void init()
    {
        loadDefaultValues();
    }

    public void reinit()
    {
        // Reinitialising does the same as initialising: the controls are reloaded from the state.
        init();
    }

    protected void loadDefaultValues()
    {
        // Calling setSelected on a check box does not fire its ActionListener, so the button's
        // enabled state has to be set here rather than through optLift_actionPerformed.
        butLiftSettings.setEnabled(m_state.IsGenerateLift());
        chkLift.setSelected(m_state.IsGenerateLift());
        chkROC.setSelected(m_state.IsGenerateROC());
    }
}
