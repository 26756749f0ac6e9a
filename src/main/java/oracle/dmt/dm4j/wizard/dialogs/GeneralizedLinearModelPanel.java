/*
 * Builds the Swing form for generalized linear model settings and keeps it in step with a
 * GeneralizedLinearModelAlgorithmState taken from either a classification or a regression
 * algorithm state. The constructor picks the variant through m_isRegression, which decides whether
 * the reference target class row (classification) or the VIF question rows (regression) are laid
 * out, read and written. jbInit places the controls row by row in a GridBagLayout, wires the
 * listeners and ends with loadState, which copies state values into the controls. When the parent
 * dialog fires its "ok" command, processUserInput copies the controls back into the state and the
 * state's validation results are shown. The ridge combo writes its enabled flag into the state as
 * soon as it changes, and m_ignoreRidgeRegressionEvent mutes that listener while the combo is
 * being reloaded.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.GeneralizedLinearModelAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.RegressionAlgorithmState;

/**
 * Panel class for the Generalized Linear Model dialog.
 */
public class GeneralizedLinearModelPanel extends JPanel 
{
    //Instance Variables
    private static int WIDTH   = 450;
    private static int HEIGHT  = 420;
    
    // These vars are for the base state panel
    // Vertical space inside the panel
    int tInd   = 5;
    /**
     * Together with tInd these give the Insets of most rows: top 5, left 10, bottom 0, right 10.
     */
    int lInd   = 10;
    int bInd   = 0;
    int rInd   = 10;

    // horizontal space inside the panel
    int wPad   = 0;
    int hPad   = 0;  // vertical space  
    
    /**
     * Added to lInd once per nesting level, so the ridge option label sits at a left inset of 34,
     * its radio buttons at 58 and the ridge value field at 82.
     */
    int l2Ind  = 24;      
    int bInstInd = 10; // indentation for description
    /**
     * Added to tInd on rows that open a new group, giving a top inset of 15 instead of 5.
     */
    int tGroupInd = 10; // indentation for group
    /**
     * Passed to the step description as its preferred column count, which sets how wide the
     * wrapped text lays out.
     */
    int rowLength = 60; // specifies intial length for each row in # of char

    //Instance Variables
    GeneralizedLinearModelAlgorithmState m_state;
    /**
     * Set only by the constructors; jbInit, the load methods and processUserInput all branch on
     * it, so it must be set before jbInit runs.
     */
    boolean m_isRegression;
    /**
     * Its keys supply the reference target class choices; it is null for regression and is read
     * only when m_isRegression is false.
     */
    HashMap m_targetPriors;
    /**
     * The dialog whose action events drive saving and validation; addOKHelpCancelListeners
     * registers on it.
     */
    DM4JDialog m_parentDialog;
    
    GridBagLayout gridBagLayout = new GridBagLayout();

    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JLabel lblAttributeCount = new JLabel();
    JLabel lblAttributeCountValue = new JLabel();
    JLabel lblCaseCount = new JLabel();
    JLabel lblCaseCountValue = new JLabel();

    JButton butRestore = new JButton();
    JComboBox comboRidgeRegression = new JComboBox();
    /**
     * Replaced with a new model each time loadRidgeRegressionCombo runs, so a restore rebuilds the
     * "Enable"/"Disable" items.
     */
    DefaultComboBoxModel RidgeRegressionModel;
    JLabel lblRidgeRegression = new JLabel();
    /**
     * Setting the combo model and selection fires the combo's action listener; while this flag is
     * true the listener returns at once, so reloading does not write the combo's value back into
     * m_state.
     */
    boolean m_ignoreRidgeRegressionEvent = false;

    JLabel lblRidgeValueOption = new JLabel();
    ButtonGroup groupRidgeValueOption = new ButtonGroup();
    JRadioButton optRidgeRegressionSystem = new JRadioButton();
    JRadioButton optRidgeRegressionUser = new JRadioButton();
    JLabel lblRidgeValue = new JLabel();
    DM4JNumberTextField txtRidgeValue = new DM4JNumberTextField();
    
    JLabel lblConfidenceLevel = new JLabel();
    JLabel lblConfidenceLevelHint1 = new JLabel();
    DM4JNumberTextField txtConfidenceLevel = new DM4JNumberTextField();
    
    JCheckBox chkDiagnosticsTable = new JCheckBox();
    
    JLabel lblReferenceTargetClass = new JLabel();
    JComboBox comboReferenceTargetClass = new JComboBox();
    /**
     * Rebuilt by loadReferenceTargetClassCombo on every load, with the "System Determined" entry
     * at index 0.
     */
    DefaultComboBoxModel ReferenceTargetClassModel;
    JLabel lblReferenceTargetClassHint1 = new JLabel();
 
    JLabel lblVIFforRidgeQuestion = new JLabel();
    JRadioButton optVIFforRidgeYes = new JRadioButton();
    JRadioButton optVIFforRidgeNo = new JRadioButton();
    ButtonGroup groupVIFforRidge = new ButtonGroup();
    
    JLabel lblFiller = new JLabel();
    
    /**
     * Classification constructor: fetches the target priors from the activity reached through the
     * wizard state and the GLM state before jbInit, because jbInit ends in loadState, which reads
     * both.
     */
    public GeneralizedLinearModelPanel(DM4JDialog dlg, ClassificationAlgorithmState state) throws Exception
    {
        try
        {
            m_parentDialog = dlg;
            // Instantiate the target priors hashmap
            m_targetPriors = state.getparentWizardState().getBrowserContext().getActivity().getTargetPriors();
            m_state = state.getGenerializedLinearModel();
            m_isRegression = false;
            jbInit();
        }
        catch(Exception ex)
        {
            // Any failure during setup is passed on unchanged to the caller.
            throw(ex);
        }
    }  
    
    /*
     * This is the constructor for regression.
     */
    public GeneralizedLinearModelPanel(DM4JDialog dlg, RegressionAlgorithmState state) throws Exception
    {
        try
        {
            m_parentDialog = dlg;
            // Regression has no target classes; the null is never read because the reference class
            // combo is only loaded when m_isRegression is false.
            m_targetPriors = null;
            m_state = state.getGeneralizedLinearModel();
            m_isRegression = true;
            jbInit();
        }
        catch(Exception ex)
        {
            throw(ex);
        }
    }  

    private void jbInit() throws Exception
    {
        //Grid bag layout 
       this.setLayout(gridBagLayout);
        
        // A label and its field share one row: the label is added at row i and the field at row
        // i++, so the counter advances once per pair.
        int i = 0;  // keeps current row count   
        
        // Step description
        mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setPreferredColumns(rowLength); 
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // The description spans all three columns and has weightx 1.0, so it takes extra
        // horizontal space.
        this.add(mlblStepDescription, new GridBagConstraints(0, i++, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad)); 

        butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
        butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
        butRestore.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butRestore_actionPerformed(e);
                }
            });
        this.add(butRestore, new GridBagConstraints(0, i++, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
        
        // Confidence Level: text box for digits
        lblConfidenceLevel.setText(ResourceUtilities.getUILabel("ALGO_GLM_CONFIDENCE_LEVEL"));
        lblConfidenceLevel.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_CONFIDENCE_LEVEL"));
        lblConfidenceLevel.setLabelFor(txtConfidenceLevel);
        this.add(lblConfidenceLevel, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
            
        // The confidence level field takes an unsigned decimal read back as a Double;
        // processUserInput casts its number to Double.
        txtConfidenceLevel.setLocale(Locale.getDefault());
        txtConfidenceLevel.setDecimal( true, 9);
        txtConfidenceLevel.setDataType(java.lang.Double.class);  
        txtConfidenceLevel.setSigned(false);  
        this.add(txtConfidenceLevel, new GridBagConstraints(1, i++, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
        
        lblConfidenceLevelHint1.setText(ResourceUtilities.getUILabel("ALGO_GLM_CONFIDENCE_LEVEL_HINT"));
        // use the hint as the accessible description
        txtConfidenceLevel.getAccessibleContext().setAccessibleDescription(lblConfidenceLevelHint1.getText());
        
        // The hint sits under the text field in column 1 with a zero top inset, so it stays close
        // to the field it explains.
        this.add(lblConfidenceLevelHint1, new GridBagConstraints(1, i++, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, lInd, bInd, rInd), wPad, hPad));
            
        // Diagnostics Table: question
        chkDiagnosticsTable.setText(ResourceUtilities.getUILabel("ALGO_GLM_DIAGNOSTICS_TABLE_QUESTION"));
        chkDiagnosticsTable.setMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_DIAGNOSTICS_TABLE_QUESTION"));
        this.add(chkDiagnosticsTable, new GridBagConstraints(0, i++,1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));   
        
        // Classification only; because i advances only inside this block, every later row shifts
        // down by one for classification.
        if (!m_isRegression) {
            // Reference Target Class: drop down
            lblReferenceTargetClass.setText(ResourceUtilities.getUILabel("ALGO_GLM_REFERENCE_CLASS"));
            lblReferenceTargetClass.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_REFERENCE_CLASS"));
            lblReferenceTargetClass.setLabelFor(comboReferenceTargetClass);
            this.add(lblReferenceTargetClass, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
    
            // The combo spans two columns with weightx 1.0 so long class names have room.
            this.add(comboReferenceTargetClass, new GridBagConstraints(1, i++, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
        }
        
        // Ridge Regression: Enable/Disable in drop down combo
        lblRidgeRegression.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_REGRESSION"));
        lblRidgeRegression.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_REGRESSION"));
        lblRidgeRegression.setLabelFor(comboRidgeRegression);
        this.add(lblRidgeRegression, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

        this.add(comboRidgeRegression, new GridBagConstraints(1, i++, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
        // The listener is attached here, but the first model load in loadState happens with
        // m_ignoreRidgeRegressionEvent set, so it does not fire into the state during
        // construction.
        comboRidgeRegression.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                        comboRidgeRegression_actionPerformed(e);
                    }
                });
        
        // Ridge Value Option: System Determine or User Defined
        lblRidgeValueOption.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE_OPTION"));
        this.add(lblRidgeValueOption, new GridBagConstraints(0, i++, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
                
        optRidgeRegressionSystem.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE_SYSTEM"));
        // Both radios join one ButtonGroup so selecting one clears the other, and both go to the
        // same handler that toggles the ridge value field.
        groupRidgeValueOption.add(optRidgeRegressionSystem);
        optRidgeRegressionSystem.setMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_VALUE_SYSTEM"));
        optRidgeRegressionSystem.addActionListener(new java.awt.event.ActionListener() 
            {public void actionPerformed(ActionEvent e) {optRidgeRegression_actionPerformed(e);} });
        this.add(optRidgeRegressionSystem, new GridBagConstraints(0, i++,1,1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));   

        optRidgeRegressionUser.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE_USER"));
        groupRidgeValueOption.add(optRidgeRegressionUser);
        optRidgeRegressionUser.setMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_VALUE_USER"));
        optRidgeRegressionUser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {optRidgeRegression_actionPerformed(e);} });
        this.add(optRidgeRegressionUser, new GridBagConstraints(0, i++,1,1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));  

        // Ridge Value: text box for digits
        lblRidgeValue.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE"));
        lblRidgeValue.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_VALUE"));
        lblRidgeValue.setLabelFor(txtRidgeValue);
        
        txtRidgeValue.setLocale(Locale.getDefault());
        txtRidgeValue.setDecimal( true, 9);
        txtRidgeValue.setDataType(java.lang.Double.class);  
        txtRidgeValue.setSigned(false);     
    
        // The ridge value label and field are put in a left-aligned FlowLayout subpanel so they
        // fill a single grid cell in column 0 at the third indentation level.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(lblRidgeValue);
        panel.add(txtRidgeValue);
        this.add(panel, new GridBagConstraints(0, i++, 1,1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(tInd, lInd+l2Ind+l2Ind+l2Ind, bInd, rInd), wPad, hPad));  

        // Regression only, matching the VIF branches in setRidgeRegressionSettings and
        // processUserInput.
        if (m_isRegression) {
            // Compute VIF When Calculating Ridge Value
            lblVIFforRidgeQuestion.setText(ResourceUtilities.getUILabel("ALGO_GLM_VIF_FOR_RIDGE"));
            this.add(lblVIFforRidgeQuestion, new GridBagConstraints(0, i++, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
    
            optVIFforRidgeYes.setText(ResourceUtilities.getUILabel("YES"));
            groupVIFforRidge.add(optVIFforRidgeYes);
            optVIFforRidgeYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
            this.add(optVIFforRidgeYes, new GridBagConstraints(0, i++,1,1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));   
                
            optVIFforRidgeNo.setText(ResourceUtilities.getUILabel("NO"));
            groupVIFforRidge.add(optVIFforRidgeNo);
            optVIFforRidgeNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
            this.add(optVIFforRidgeNo, new GridBagConstraints(0, i++,1,1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));   
        }
                
        // Filler label for when region is bigger than controls
        lblFiller = new JLabel();
        // The filler spans three columns with weighty 1.0, so it absorbs leftover vertical space
        // and keeps the controls pushed to the top.
        this.add(lblFiller, new GridBagConstraints(0, i++, 3, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad)); 

        ResourceUtilities.setPreferredSize(new JButton[] { butRestore}, 100, 25);
        ResourceUtilities.setTextBoxSize(new JComponent[] { txtConfidenceLevel, txtRidgeValue}, 70, 20);
        // Listeners are registered before loadState so the panel is fully wired before the
        // controls receive their values.
        addOKHelpCancelListeners();
        loadState();
    }

    /**
     * The combos are loaded before setGLMSettings, and setCounts runs first but has an empty body.
     */
    protected void loadState()
    {
        setCounts();
        loadReferenceTargetClassCombo();
        loadRidgeRegressionCombo();
        setGLMSettings();
    }
    
    protected void loadReferenceTargetClassCombo() {
        if (!m_isRegression) {
            // The choices are the target priors keys in HashMap iteration order, with the "System
            // Determined" sentinel inserted at index 0; for keys "A" and "B" the list is "System
            // Determined", "A", "B".
            ReferenceTargetClassModel = new DefaultComboBoxModel(m_targetPriors.keySet().toArray());
            ReferenceTargetClassModel.insertElementAt("System Determined", 0);
            comboReferenceTargetClass.setModel(ReferenceTargetClassModel);
            
            // A null reference class selects the sentinel; any other stored value is cast to
            // String, so it must be a String or a ClassCastException is thrown.
            Object referenceTargetClass = m_state.getReferenceTargetClass();
            if(referenceTargetClass == null) {
                ReferenceTargetClassModel.setSelectedItem("System Determined");
                comboReferenceTargetClass.setSelectedItem("System Determined");
            }
            else {
                ReferenceTargetClassModel.setSelectedItem((String)referenceTargetClass);
                comboReferenceTargetClass.setSelectedItem((String)referenceTargetClass);
            }
        }
    }
    
    /**
     * The flag is set before setModel and setSelectedItem and cleared after them, so the action
     * events they fire are ignored by comboRidgeRegression_actionPerformed.
     */
    protected void loadRidgeRegressionCombo() {
        // Utilize combo box to enable or disable Ridge Regression
        m_ignoreRidgeRegressionEvent = true;
        RidgeRegressionModel = new DefaultComboBoxModel();
        RidgeRegressionModel.addElement("Enable");
        RidgeRegressionModel.addElement("Disable");
        comboRidgeRegression.setModel(RidgeRegressionModel);
        boolean ridgeRegressionEnabled = m_state.isRidgeRegressionEnabled();
        RidgeRegressionModel.setSelectedItem(ridgeRegressionEnabled ? "Enable" : "Disable");
        comboRidgeRegression.setSelectedItem(ridgeRegressionEnabled ? "Enable" : "Disable");
        m_ignoreRidgeRegressionEvent = false;
    }
        
    /**
     * A null ridge value leaves the text field holding its current number, so after a restore to a
     * null value the field can still show the earlier entry, though the System radio gets
     * selected.
     */
    protected void setGLMSettings() {
        // Confidence Level: set value
        txtConfidenceLevel.setNumber(m_state.getConfidenceLevel());
        // Diagnostics Table: set value
        boolean diagnosticsTableEnabled = m_state.isDiagnosticsTableEnabled();
        chkDiagnosticsTable.setSelected(diagnosticsTableEnabled);
        // Ridge Value: set value
        Double ridgeValue = m_state.getRidgeValue();
        if (ridgeValue != null) txtRidgeValue.setNumber(ridgeValue);
        setRidgeRegressionSettings();
    }
    
    /**
     * The radio selection comes from the ridge value (null selects System) and the enabled states
     * come from the state's ridge flag; with ridge enabled and a value of 0.5, User is selected
     * and the text field is enabled, while with ridge disabled every ridge control is disabled.
     */
    protected void setRidgeRegressionSettings() {
        // Ridge Regression: Enable/Disable in drop down combo
        Double ridgeValue = m_state.getRidgeValue();
        optRidgeRegressionSystem.setSelected(ridgeValue == null);
        optRidgeRegressionUser.setSelected(ridgeValue != null);
        boolean ridgeRegressionEnabled = m_state.isRidgeRegressionEnabled();
        optRidgeRegressionSystem.setEnabled(ridgeRegressionEnabled);
        optRidgeRegressionUser.setEnabled(ridgeRegressionEnabled);
        lblRidgeValue.setEnabled(ridgeRegressionEnabled);
        // The text field needs both ridge regression enabled and the User option chosen, unlike
        // the label, which follows only the ridge flag.
        txtRidgeValue.setEnabled(ridgeRegressionEnabled && !optRidgeRegressionSystem.isSelected());
        if (m_isRegression) {
            // Compute VIF When Calculating Ridge Value
            boolean ridgeVIFEnabled = m_state.isRidgeVIFEnabled();
            // Yes and No are enabled with ridge regression and selected from the stored VIF flag,
            // so exactly one of them is selected.
            optVIFforRidgeYes.setEnabled(ridgeRegressionEnabled); optVIFforRidgeYes.setSelected(ridgeVIFEnabled);
            optVIFforRidgeNo.setEnabled(ridgeRegressionEnabled);  optVIFforRidgeNo.setSelected(!ridgeVIFEnabled);
        }
    }
    
    /**
     * Called first by loadState; its body is empty.
     */
    protected void setCounts()
    {
    }

    /**
     * Copies the controls into m_state: confidence level and diagnostics always, the reference
     * class for classification only, and the ridge value and VIF flag only while ridge regression
     * is enabled, so disabling ridge keeps the earlier stored values.
     */
    public void processUserInput()
    {
        // Confidence Level: set value
        m_state.setConfidenceLevel((Double)txtConfidenceLevel.getNumber());
        // Diagnostics Table: set value
        m_state.setDiagnosticsTableEnabled(chkDiagnosticsTable.isSelected());
        
        // Reference Target Class: set value
        if (!m_isRegression) {
            Object selectedItem = comboReferenceTargetClass.getSelectedItem();
            // The sentinel maps back to a null reference class; any other choice is stored as the
            // selected object.
            if (selectedItem.equals("System Determined")) 
                m_state.setReferenceTargetClass(null);
            else             
                m_state.setReferenceTargetClass(selectedItem);
        }
        
        // Ridge Regression: set value
        boolean enabled = comboRidgeRegression.getSelectedItem().equals("Enable");
        // The ridge flag is read from the combo text, so it matches the item strings loaded by
        // loadRidgeRegressionCombo.
        m_state.setRidgeRegressionEnabled(enabled);
        // System maps the ridge value to null, the same convention setRidgeRegressionSettings uses
        // to select the System radio.
        if (enabled) {
            // Ridge Value: set value
            if (optRidgeRegressionSystem.isSelected()) m_state.setRidgeValue(null);
            else m_state.setRidgeValue((Double)txtRidgeValue.getNumber());
            // Compute VIF When Calculating Ridge Value
            if (m_isRegression)  m_state.setRidgeVIFEnabled(optVIFforRidgeYes.isSelected());
        }
    }
  
    protected void addOKHelpCancelListeners() 
    {
        // Every action the parent dialog fires reaches m_parentDialog_actionPerformed, which
        // filters for the "ok" command.
        m_parentDialog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_parentDialog_actionPerformed(e);
            }
        });
    }

    protected void m_parentDialog_actionPerformed(ActionEvent e) 
    {
       // Only the "ok" command saves and validates; other commands leave the state untouched by
       // this handler, though the ridge combo has already written its enabled flag when it
       // changed.
       if("ok" == e.getActionCommand())
       {
           try
           {
               // This will set state for this panel
               processUserInput();
               
               // Validate the state and display the validations in a pop up
               oracle.dmt.dm4j.wizard.dialogs.DialogUtilities.displayValidations(m_state.validate(), 
                       (DM4JEvent)e, m_parentDialog);
           }
           catch(Exception ex)
           {
               // Exceptions from saving or validation are printed to the error stream and not
               // passed on.
               ex.printStackTrace();
           }
       }
    }
    
    /**
     * The state is reset to defaults and loadState then reloads the controls, rebuilding both
     * combo models rather than only changing their selection.
     */
    protected void butRestore_actionPerformed(ActionEvent e)
    {
        // The state is reset first and the controls are then reloaded from it. The reference class
        // and ridge combos are reloaded as well.
        m_state.restoreSettingsToDefault();
        loadState();
    }
    

    /**
     * Enables the ridge value field only for the User option; this handler does not check the
     * ridge flag, but the radios are disabled whenever ridge regression is off.
     */
    protected void optRidgeRegression_actionPerformed(ActionEvent e) {
        // Ridge Value: enable only for a user defined value
        lblRidgeValue.setEnabled(!optRidgeRegressionSystem.isSelected());
        txtRidgeValue.setEnabled(!optRidgeRegressionSystem.isSelected());
    }

    protected void comboRidgeRegression_actionPerformed(ActionEvent e) {
        // Ridge Regression: set value
        if (m_ignoreRidgeRegressionEvent) return;
        Object item = comboRidgeRegression.getSelectedItem();
        boolean enabled = item.equals("Enable");
        // The flag is written to m_state straight away because setRidgeRegressionSettings reads
        // the enabled state from m_state, not from the combo.
        m_state.setRidgeRegressionEnabled(enabled);
        setRidgeRegressionSettings();
    }
    
}
