/*
 * Builds the regression wizard step that shows the active attribute and case counts, the algorithm
 * chosen in the step state, and a hint and settings button for Support Vector Machine or
 * Generalized Linear Model. The constructor stores the state and lays out the components once.
 * init, reinit and clear then refresh labels, the combo model and component visibility from that
 * state. A settings button opens the dialog for whichever algorithm flag is set, and any failure
 * is passed to the parent wizard's doAbortCancel. The flag m_ignoreAlgorithmTypeEvent stops the
 * combo handler from running while the combo is being filled.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.wizard.dialogs.GeneralizedLinearModelDialog;
import oracle.dmt.dm4j.wizard.dialogs.SupportVectorMachineDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionAlgorithmState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

/**
 * Wizard step panel for choosing and configuring the regression algorithm.
 */
public class RegressionAlgorithmPanel extends DM4JStep
{
    /**
     * Step state that the panel reads its counts and algorithm flags from, and that the combo
     * handler writes the chosen algorithm back into.
     */
    RegressionAlgorithmState m_state;
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel mlblStepDescription = new MultiLineLabel();
    JLabel lblAttributeCount = new JLabel();
    JLabel lblSelectedAttributeCountValue = new JLabel();
    JLabel lblCaseCount = new JLabel();
    JLabel lblCaseCountValue = new JLabel();
    JLabel lblAlgoSVM = new JLabel();
    JLabel lblAlgoGLM = new JLabel();
    JLabel lblAlgorithmTypes = new JLabel();
    JComboBox comboAlgorithmTypes = new JComboBox();
    /**
     * Replaced with a new model on each call to loadAlgorithmTypesCombo.
     */
    DefaultComboBoxModel AlgorithmTypesModel;

    JLabel lblAlgorithmTypesHint1 = new JLabel();
    JLabel lblSVMHint1 = new JLabel();
    JLabel lblSVMHint2 = new JLabel();
    JLabel lblSVMHint3 = new JLabel();
    JLabel lblGLMHint1 = new JLabel();
    JButton butSettingsSVM = new JButton();
    JButton butSettingsGLM = new JButton();
    JLabel lblFiller = new JLabel();

    /**
     * Any exception from layout is rethrown unchanged to the caller.
     */
    public RegressionAlgorithmPanel(WizardState parentWizardState, RegressionAlgorithmState state)
    throws Exception
    {
        super(parentWizardState, state);
        try
        {
            // Must be assigned before jbInit, because the layout branches on flags read from
            // m_state.
            m_state = state;
            jbInit();
        }
        catch(Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Lays out a two-column GridBagLayout whose rows are counted by currentRow. With both
     * algorithm blocks added, the rows are: description 0, attribute count 1, case count 2,
     * algorithm name 3, SVM hint 4, SVM button 5, GLM hint 6, GLM button 7, filler 8.
     */
    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout);
        int gridy = 0;
        int gridx = 0;

        int topIns = 5;
        int leftIns = 10;
        int bottomIns = 0;
        int rightIns = 10;
        int padx = 0;
        int pady = 0;
        // Left inset for the hints and settings buttons, wider than leftIns so they sit indented
        // under the algorithm name.
        int indentation = 24;
        // Added to the top inset of the attribute count row only, giving 15 pixels of space above
        // the counts instead of 5.
        int nonAllInsetsFactor = 10;
        int textAreaWidth = 60;
        int currentGridx = 0;
        
        // ====================================================================
        // Step Level Decription
        // ====================================================================

        mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setPreferredColumns(textAreaWidth);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // Spans both columns with weightx 1.0 so the wrapped description takes the full width.
        add(mlblStepDescription, new GridBagConstraints(currentGridx, gridy, 2, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topIns, leftIns, bottomIns, rightIns), padx, pady));

        // ====================================================================
        // Number of attributes active in mining model
        // Number of cases in build data
        // ====================================================================
        
        int currentRow = ++gridy;
        currentGridx = gridx;

        lblAttributeCount.setText(ResourceUtilities.getUILabel("SELECTED_ATTRIBUTE_COUNT"));
        lblAttributeCount.setLabelFor(lblSelectedAttributeCountValue);
        // Labels get weightx 0.0 and their value labels get 1.0, so extra width goes to the value
        // column.
        add(lblAttributeCount, new GridBagConstraints(currentGridx, currentRow, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topIns + nonAllInsetsFactor, leftIns, bottomIns, rightIns), padx, pady));

        currentGridx++;
        add(lblSelectedAttributeCountValue, new GridBagConstraints(currentGridx, currentRow, 1, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topIns + nonAllInsetsFactor, leftIns, bottomIns, rightIns), padx, pady));

        currentRow++;
        currentGridx = gridx;

        lblCaseCount.setText(ResourceUtilities.getUILabel("SAMPLE_CASE_COUNT"));
        lblCaseCount.setLabelFor(lblCaseCountValue);
        add(lblCaseCount, new GridBagConstraints(currentGridx, currentRow, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topIns, leftIns, bottomIns, rightIns), padx, pady));

        currentGridx++;
        add(lblCaseCountValue, new GridBagConstraints(currentGridx, currentRow, 1, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topIns, leftIns, bottomIns, rightIns), padx, pady));

        // ====================================================================
        // Algorithm Choices
        // ====================================================================
        
        currentRow++;
        currentGridx = gridx;

        lblAlgorithmTypes.setText( ResourceUtilities.getUILabel("ALGORITHM_STEP_ALGORITHM") );
        // Default target for the caption. It is replaced below if either algorithm flag is set,
        // and otherwise stays pointing at the SVM name label, which is then never added.
        lblAlgorithmTypes.setLabelFor(lblAlgoSVM);
        add( lblAlgorithmTypes, new GridBagConstraints(currentGridx, currentRow, 1, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topIns, leftIns, bottomIns, rightIns), padx, pady) );
        
        // Hide the fields that are not valid for UI.
        currentGridx = ++gridx;
        // Only one name label is added. SVM is tested first, so if both flags are true the SVM
        // name is shown.
        if( m_state.isSupportVectorMachineSelected() )
        {
            lblAlgoSVM.setText( ResourceUtilities.getUILabel("SVM_OPTION_NAME") );
            lblAlgorithmTypes.setLabelFor(lblAlgoSVM);
            add( lblAlgoSVM, new GridBagConstraints(currentGridx, currentRow, 1, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topIns, leftIns, bottomIns, rightIns), padx, pady) );
        }
        else if( m_state.isGeneralizedLinearModelSelected() )
        {
            lblAlgoGLM.setText( ResourceUtilities.getUILabel("GLM_OPTION_NAME") );
            lblAlgorithmTypes.setLabelFor( lblAlgoGLM );
            add( lblAlgoGLM, new GridBagConstraints(currentGridx, currentRow, 1, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topIns, leftIns, bottomIns, rightIns), padx, pady) );
        }
        
        // ====================================================================
        // Algorithm Description for SVM
        // ====================================================================
        if( m_state.allowAlgorithmSelection() || (!m_state.allowAlgorithmSelection() && m_state.isSupportVectorMachineSelected()))
        {
            currentRow++;
            lblSVMHint1.setText( ResourceUtilities.getUILabel("SVM_HINT1") );
            add(lblSVMHint1, new GridBagConstraints(currentGridx, currentRow, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topIns, indentation, bottomIns, rightIns), padx, pady));
            
            currentRow++;
            butSettingsSVM.setText( ResourceUtilities.getUILabel( "ALGORITHM_SETTINGS_BUTTON"));
            butSettingsSVM.setMnemonic( ResourceUtilities.getUIMnemonic("ALGORITHM_SETTINGS_BUTTON"));
            // Both settings buttons share one handler, which decides what to open from the state
            // flags rather than from which button was pressed.
            butSettingsSVM.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  butSettings_actionPerformed(e);
               }
            });
            add( butSettingsSVM, new GridBagConstraints(currentGridx, currentRow, 1, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topIns, indentation, bottomIns, rightIns), padx, pady));
        }
        
        // ====================================================================
        // Algorithm Description for GLM
        // ====================================================================
        
        if(m_state.allowAlgorithmSelection() || (!m_state.allowAlgorithmSelection() && m_state.isGeneralizedLinearModelSelected()))
        {
            // Uses the same column as the SVM block. When both blocks are present, the GLM rows
            // follow the SVM rows, for example rows 6 and 7.
            currentRow++;
            lblGLMHint1.setText( ResourceUtilities.getUILabel("GLM_HINT1") );
            add(lblGLMHint1, new GridBagConstraints(currentGridx, currentRow, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topIns, indentation, bottomIns, rightIns), padx, pady));
            
            currentRow++;
            butSettingsGLM.setText( ResourceUtilities.getUILabel( "ALGORITHM_SETTINGS_BUTTON"));
            butSettingsGLM.setMnemonic( ResourceUtilities.getUIMnemonic("ALGORITHM_SETTINGS_BUTTON"));
            butSettingsGLM.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  butSettings_actionPerformed(e);
               }
            });
            add(butSettingsGLM, new GridBagConstraints(currentGridx, currentRow, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topIns, indentation, bottomIns, rightIns), padx, pady));
        }
        
        // ====================================================================
        // Filler
        // ====================================================================
        
        currentRow++;
        // Spans both columns with weights 0.5 so it absorbs leftover space and keeps the rows
        // above packed at the top. It lands on row 8 when both blocks are added and on row 6 when
        // only one is.
        add(lblFiller, new GridBagConstraints(0, currentRow, 2, 1, .5, .5
              ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(topIns, leftIns, bottomIns, rightIns), padx, pady));
    }

    protected void processUserInput()
    {
    }
    
    public void focusOnErrorField(Vector errors)
    {
    }

    /**
     * Refreshes the count labels first, then the combo and visibility. reinit repeats exactly
     * this.
     */
    public void init()
    {
        setCounts();
        loadDetails();
    }

    public void reinit()
    {
        init();
    }

    protected void setCounts()
    {
        // Attribute count excludes target attributes. Both numbers are formatted with
        // DM4JNumericFormat before display.
        lblSelectedAttributeCountValue.setText(DM4JNumericFormat.format( m_state.getActiveAttributeCountExcludingTargets() ));
        lblCaseCountValue.setText(DM4JNumericFormat.format( m_state.getCaseCount() ));
    }

    /**
     * Each hint and button pair is visible only while its own flag is set. If neither flag is set,
     * all four are hidden.
     */
    protected void displayAlgorithmTypeRelatedControls()
    {
        lblSVMHint1.setVisible( m_state.isSupportVectorMachineSelected() );
        butSettingsSVM.setVisible( m_state.isSupportVectorMachineSelected() );
        lblGLMHint1.setVisible( m_state.isGeneralizedLinearModelSelected() );
        butSettingsGLM.setVisible( m_state.isGeneralizedLinearModelSelected() );
    }

    /**
     * While true, comboAlgorithmTypes_actionPerformed returns at once. This keeps model reloads
     * from writing back into the state.
     */
    boolean m_ignoreAlgorithmTypeEvent;

    protected void loadAlgorithmTypesCombo()
    {
        // Set before replacing the model, because setModel and setSelectedItem may fire action
        // events that would otherwise reset the state flags.
        m_ignoreAlgorithmTypeEvent = true;

        Vector vec = new Vector();
        // These display strings double as the keys compared in
        // comboAlgorithmTypes_actionPerformed, so they must match exactly.
        vec.add( "Support Vector Machine" );
        vec.add( "Generalized Linear Model" );

        AlgorithmTypesModel = new DefaultComboBoxModel( vec );
        comboAlgorithmTypes.setModel( AlgorithmTypesModel );
        
        // If neither flag is set, the selection DefaultComboBoxModel gives a non-empty vector, the
        // first item, is left in place.
        if( m_state.isSupportVectorMachineSelected() )
        {
            comboAlgorithmTypes.setSelectedItem("Support Vector Machine");
        }
        else if( m_state.isGeneralizedLinearModelSelected() )
        {
            comboAlgorithmTypes.setSelectedItem("Generalized Linear Model");
        }

        m_ignoreAlgorithmTypeEvent = false;
    }

    protected void comboAlgorithmTypes_actionPerformed(ActionEvent e)
    {
        try
        {
            // If we're setting the combo, or something like that, bail!
            if( m_ignoreAlgorithmTypeEvent )
                return;

            JComboBox comboBox = (JComboBox)e.getSource();
            // Assumes the combo holds only Strings, as loadAlgorithmTypesCombo builds it.
            String selectedItem = (String)comboBox.getSelectedItem();

            // Both flags are set from one string, so for "Support Vector Machine" SVM becomes true
            // and GLM false. Any other string clears both.
            m_state.setSupportVectorMachineSelected(selectedItem.equals("Support Vector Machine"));
            m_state.setGeneralizedLinearModelSelected(selectedItem.equals("Generalized Linear Model"));
            
            displayAlgorithmTypeRelatedControls();
        }
        catch( Exception ex )
        {
        }
    }

    /**
     * Loads the combo before updating visibility. clear also calls this, so clear does not refresh
     * the counts.
     */
    protected void loadDetails()
    {
        this.loadAlgorithmTypesCombo();
        this.displayAlgorithmTypeRelatedControls();
    }

    /**
     * Dispatches on the state flags with SVM checked first. The SVM dialog gets only the state's
     * support vector machine object, while the GLM dialog gets the whole step state.
     */
    protected void butSettings_actionPerformed(ActionEvent e)
    {
        if( m_state.isSupportVectorMachineSelected() )
        {
            try
            {
               // The dialog is owned by the wizard's dialog and no reference to it is kept. A
               // constructor failure aborts the wizard through doAbortCancel.
               new SupportVectorMachineDialog(getparentWizardState().getDialog(), m_state.getSupportVectorMachine());
            }
            catch(Exception ex)
            {
               m_state.getparentWizardState().doAbortCancel(ex);
            }
        }
        else if( m_state.isGeneralizedLinearModelSelected() )
        {
            try
            {
               new GeneralizedLinearModelDialog(getparentWizardState().getDialog(), m_state);
            }
            catch(Exception ex)
            {
               m_state.getparentWizardState().doAbortCancel(ex);
            }
        }
    }

    public void clear()
    {
        loadDetails();
    }
}
