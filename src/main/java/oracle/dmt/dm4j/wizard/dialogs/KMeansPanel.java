/*
 * Builds a Swing panel for editing the KMeans clustering settings held in a KMeansAlgorithmState,
 * which it takes from the parent ClusteringAlgorithmState. jbInit lays out two descriptions, a
 * restore button, two combo boxes and five numeric fields in a two-column GridBagLayout, then
 * setSettings copies the state's values into the widgets. Each combo writes its choice into the
 * state as soon as it changes, through its listener. The numeric fields reach the state only when
 * the parent dialog sends its "ok" command, after which the state is validated. A "cancel" command
 * asks the state to restore its settings, and the restore button resets the state to defaults and
 * reloads every widget.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClusteringAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.KMeansAlgorithmState;
import oracle.dmt.jdm.algorithm.kmeans.OraClusteringDistanceFunction;
import oracle.dmt.jdm.algorithm.kmeans.OraSplitCriterion;

public class KMeansPanel extends JPanel
{
    /**
     * Wizard state that owns m_state; it is used here only to reach the wizard and abort it when
     * handling OK throws.
     */
    ClusteringAlgorithmState m_parentState;
    /**
     * KMeans settings being edited; every widget reads from and writes to this object, so it must
     * be set before jbInit runs.
     */
    KMeansAlgorithmState m_state;
    DM4JDialog m_parentDialog;
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel mlblStepDescription_1 = new MultiLineLabel();
    MultiLineLabel mlblStepDescription_2 = new MultiLineLabel();
    JButton butRestore = new JButton();
    JLabel lblMinimumErrorToleranceHint1 = new JLabel();
    DM4JNumberTextField txtMinimumErrorTolerance = new DM4JNumberTextField();
    JLabel lblMinimumErrorTolerance = new JLabel();
    JLabel lblMaximumIterationsHint1 = new JLabel();
    DM4JNumberTextField txtMaximumIterations = new DM4JNumberTextField();
    JLabel lblMaximumIterations = new JLabel();
    JLabel lblDistanceFunction = new JLabel();
    JComboBox comboDistanceFunction = new JComboBox();
    /**
     * Raised while loadDistanceFunctionCombo swaps the model, so the listener does not write the
     * temporary index-0 selection into m_state.
     */
    boolean m_ignoreDistanceFunctionEvent = false;
    DefaultComboBoxModel m_distanceFunctionModel;
    JLabel lblSplitCriterion = new JLabel();
    JComboBox comboSplitCriterion = new JComboBox();
    /**
     * Same guard for the split criterion combo, raised and cleared by loadSplitCriterionCombo.
     */
    boolean m_ignoreSplitCriterionEvent = false;
    DefaultComboBoxModel m_splitCriterionModel;
    JLabel lblMinimumSupportHint1 = new JLabel();
    DM4JNumberTextField txtMinimumSupport = new DM4JNumberTextField();
    JLabel lblMinimumSupport = new JLabel();
    JLabel lblNumberOfBinsHint1 = new JLabel();
    DM4JNumberTextField txtNumberOfBins = new DM4JNumberTextField();
    JLabel lblNumberOfBins = new JLabel();
    JLabel lblBlockGrowthHint = new JLabel();
    DM4JNumberTextField txtBlockGrowth = new DM4JNumberTextField();
    JLabel lblBlockGrowth = new JLabel();
    /**
     * Empty label added last with weight 1.0 in both directions; it takes up the spare space so
     * the other rows stay packed at the top left.
     */
    JLabel lblFiller = new JLabel();
    
    
    /**
     * KMeansPanel constructor
     * @param parent
     * @param parentState
     * @throws Exception
     */
    public KMeansPanel(DM4JDialog parent,ClusteringAlgorithmState parentState) throws Exception
    {
        try 
        {
           // The dialog and state are stored before jbInit because jbInit registers a listener on
           // m_parentDialog, and both combo loaders and init read m_state.
           m_parentDialog = parent;
                        m_state = parentState.getKMeans();
           m_parentState = parentState;
           jbInit();
        }
        catch (Exception e) 
        {
            // Rethrows the same exception, so the caller sees exactly what would escape without
            // the try.
            throw e;
        }
    }
 
   
    
    /**
     * Method to build the panel 
     * @throws Exception
     */
    private void jbInit()  throws Exception
    {
        setLayout(gridBagLayout);
  
        // Rows advance one at a time: the descriptions take rows 0 and 1, restore row 2, distance
        // function row 3, split criterion row 4, then each numeric field takes a row with its hint
        // in the row below (5-6, 7-8, 9-10, 11-12, 13-14), and the filler takes row 15. Labels sit
        // in column 0; inputs and hints sit in column 1.
        int row = 0;
        
        int         column =0;
        // Field rows use a top inset of startTopInset + topInset2, 5 + 10 = 15 pixels, while hint
        // rows use a top inset of 0 so each hint sits directly under its field.
        int startTopInset =5;
        int startLeftInset =10;
        int startBottomInset =0;
        int startRightInset =10;
        int         ipadx = 0;
        int         ipady = 0;
        int         fourpointHeight= 24;
        int         rowSpace=10;
        int         topInset2=10;
        
        int descriptionWidth =60;
        int descriptionColumn =0;

        
        //
        // DESCRIPTION OF THIS STEP
        //
        mlblStepDescription_1.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
        mlblStepDescription_1.setPreferredRows(2); 
        mlblStepDescription_1.setMinimumRows(2);
        mlblStepDescription_1.setPreferredColumns(descriptionWidth);
        mlblStepDescription_1.setTextWrapper(WordWrapper.getTextWrapper());
        // Spans both columns with horizontal weight 1.0 and BOTH fill, so the word-wrapped text
        // widens with the panel.
        add(mlblStepDescription_1, new GridBagConstraints(descriptionColumn, row, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(startTopInset, startLeftInset, 0, startRightInset), 0, 0));

        //
        // DESCRIPTION OF THE PARTICULAR ALGORITHM USED BY THIS STEP
        //                                                                              
        row++;
        mlblStepDescription_2.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_DESCRIPTION"));
        mlblStepDescription_2.setPreferredRows(2);
        mlblStepDescription_2.setMinimumRows(2);
        mlblStepDescription_2.setPreferredColumns(descriptionWidth);
        mlblStepDescription_2.setTextWrapper(WordWrapper.getTextWrapper());
        add(mlblStepDescription_2,  new GridBagConstraints(descriptionColumn, row, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(startTopInset, startLeftInset, 0, startRightInset), 0, 0));
        
        //
        // RESTORE BUTTON
        //
        row++;
        column = 0;
        butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
        butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
        butRestore.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { butRestore_actionPerformed(e); }
        });
        add(butRestore, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), ipadx, ipady));
        
        // -----------------------------------------------------------------------        
        //
        // DISTANCE FUNCTION
        //
        row++;
        column=0;
        lblDistanceFunction.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_DISTANCE_FUNCTION"));
        lblDistanceFunction.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_DISTANCE_FUNCTION"));
        lblDistanceFunction.setLabelFor(comboDistanceFunction);
        add(lblDistanceFunction,  new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), 0, 0));
        
        column=1;
        // The model is loaded before the listener is attached, so filling it cannot reach
        // comboDistanceFunction_actionPerformed; the selection shown to the user comes later from
        // init.
        loadDistanceFunctionCombo();
        comboDistanceFunction.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {comboDistanceFunction_actionPerformed(e);}
         });
        add(comboDistanceFunction,  new GridBagConstraints(column, row, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), 0, 0));

        
        
        
        //
        // SPLIT CRITERION
        //
        row++;
        column=0;
        lblSplitCriterion.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_SPLIT_CRITERION"));
        lblSplitCriterion.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_SPLIT_CRITERION"));
        lblSplitCriterion.setLabelFor(comboSplitCriterion);
        add(lblSplitCriterion,  new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), 0, 0));
        
        column=1;
        // Loaded before its listener is attached, as with the distance function combo.
        loadSplitCriterionCombo();
        comboSplitCriterion.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {comboSplitCriterion_actionPerformed(e);}
         });
        add(comboSplitCriterion,  new GridBagConstraints(column, row, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), 0, 0));
                
               
        
        
        //
        // MINIMUM ERROR TOLERANCE
        //
        row++;
        column=0;
        lblMinimumErrorTolerance.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE"));
        lblMinimumErrorTolerance.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE"));
        lblMinimumErrorTolerance.setLabelFor(txtMinimumErrorTolerance);
        add(lblMinimumErrorTolerance,  new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), 0, 0));
        
        column++;
        txtMinimumErrorTolerance.setLocale(Locale.getDefault());
        // Configured as an unsigned Double with setDecimal(true, 9); processUserInput casts
        // getNumber() to Double, so this data type and that cast must change together.
        txtMinimumErrorTolerance.setDecimal(true,9);
        txtMinimumErrorTolerance.setDataType(Double.class);
        txtMinimumErrorTolerance.setSigned(false);
        add(txtMinimumErrorTolerance, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), 0, 0));
        //
        row++;
        column = 1;
        lblMinimumErrorToleranceHint1.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_HINT1"));
        // Copies the hint text into the field's accessible description, so this line must follow
        // the setText above; otherwise it would copy the label's text from before the hint was
        // set.
        txtMinimumErrorTolerance.getAccessibleContext().setAccessibleDescription(lblMinimumErrorToleranceHint1.getText());
        add(lblMinimumErrorToleranceHint1, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, startLeftInset, startBottomInset, startRightInset), ipadx, ipady));

        
        
        //
        // MAXIMUM ITERATIONS
        //
        row++;
        column=0;
        lblMaximumIterations.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MAXIMUM_ITERATIONS"));
        lblMaximumIterations.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_MAXIMUM_ITERATIONS"));
        lblMaximumIterations.setLabelFor(txtMaximumIterations);
        add(lblMaximumIterations,  new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), 0, 0));
        
        column++;
        txtMaximumIterations.setLocale(Locale.getDefault());
        // int type
        txtMaximumIterations.setDataType(Integer.TYPE);
        txtMaximumIterations.setSigned(false);
        add(txtMaximumIterations, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), ipadx, ipady));
        //
        row++;
        column = 1;
        lblMaximumIterationsHint1.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MAXIMUM_ITERATIONS_HINT1"));
        txtMaximumIterations.getAccessibleContext().setAccessibleDescription(lblMaximumIterationsHint1.getText());
        add(lblMaximumIterationsHint1, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, startLeftInset, startBottomInset, startRightInset), ipadx, ipady));
        
        
        //
        // MINIMUM SUPPORT
        //
        row++;
        column=0;
        lblMinimumSupport.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MINIMUM_SUPPORT"));
        lblMinimumSupport.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_MINIMUM_SUPPORT"));
        lblMinimumSupport.setLabelFor(txtMinimumSupport);
        add(lblMinimumSupport,  new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), 0, 0));
        
        column++;
        txtMinimumSupport.setLocale(Locale.getDefault());
        txtMinimumSupport.setDecimal(true, 9);
        txtMinimumSupport.setDataType(Double.class);
        txtMinimumSupport.setSigned(false);
        add(txtMinimumSupport, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), 0, 0));
        //
        row++;
        column = 1;
        lblMinimumSupportHint1.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_MINIMUM_SUPPORT_HINT"));
        txtMinimumSupport.getAccessibleContext().setAccessibleDescription(lblMinimumSupportHint1.getText());
        add(lblMinimumSupportHint1, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, startLeftInset, startBottomInset, startRightInset), ipadx, ipady));
        
        
        //
        // NUMBER OF BINS
        //
        row++;
        column=0;
        lblNumberOfBins.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_NUMBER_OF_BINS"));
        lblNumberOfBins.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_NUMBER_OF_BINS"));
        lblNumberOfBins.setLabelFor(txtNumberOfBins);
        add(lblNumberOfBins,  new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), 0, 0));
        
        column++;
        txtNumberOfBins.setLocale(Locale.getDefault());
        // int type
        txtNumberOfBins.setDataType(Integer.TYPE);
        txtNumberOfBins.setSigned(false);
        add(txtNumberOfBins, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), ipadx, ipady));
        //
        row++;
        column = 1;
        lblNumberOfBinsHint1.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_NUMBER_OF_BINS_HINT"));
        txtNumberOfBins.getAccessibleContext().setAccessibleDescription(lblNumberOfBinsHint1.getText());
        add(lblNumberOfBinsHint1, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, startLeftInset, startBottomInset, startRightInset), ipadx, ipady));
        
        
        //
        // BLOCK GROWTH
        //
        row++;
        column=0;
        lblBlockGrowth.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_BLOCK_GROWTH"));
        lblBlockGrowth.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_KMEANS_BLOCK_GROWTH"));
        lblBlockGrowth.setLabelFor(txtBlockGrowth);
        add(lblBlockGrowth,  new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), 0, 0));
        
        column++;
        txtBlockGrowth.setLocale(Locale.getDefault());
        // int type
        txtBlockGrowth.setDataType(Integer.TYPE);
        txtBlockGrowth.setSigned(false);
        add(txtBlockGrowth, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(startTopInset + topInset2, startLeftInset, 0, startRightInset), ipadx, ipady));
        //
        row++;
        column = 1;
        lblBlockGrowthHint.setText(ResourceUtilities.getUILabel("ALGO_KMEANS_BLOCK_GROWTH_HINT"));
        txtBlockGrowth.getAccessibleContext().setAccessibleDescription(lblBlockGrowthHint.getText());
        add(lblBlockGrowthHint, new GridBagConstraints(column, row, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, startLeftInset, startBottomInset, startRightInset), ipadx, ipady));
        
        // -----------------------------------------------------------------------
        //
        // FILL UNUSED ESPACE IN GRIDBAGLAYOUT
        //
        column=0;
        row++;
        // Filler spans both columns and is the only component with vertical weight, so all extra
        // height goes to this last row.
        add(lblFiller, new GridBagConstraints(column, row, 2, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(startTopInset, startLeftInset, startBottomInset, startRightInset), ipadx, ipady));
        
        
        //
        // SET DIMENSIONS
        //
        ResourceUtilities.setPreferredSize(new JButton[] {butRestore}, 100, 25);       

        // numeric text fields
        ResourceUtilities.setTextBoxSize(new JComponent[] { 
                txtMinimumErrorTolerance,
                txtMaximumIterations, 
                txtMinimumSupport, 
                txtNumberOfBins, 
                txtBlockGrowth 
        }
        , 60, 20);

        
        //
        // ADD DIALOG LISTENERS
        //
        addOKHelpCancelListeners();

        
        //
        // INIT
        //
        init();
    }
    
    
    
    //
    //
    // ALGORITHM SPECIFIC
    //
    //
    
    
    /**
     * Method to set panel specific data
     */
    protected void init()
    {
        setSettings();      
    }
    
    
    
    /**
     * Method to set panel settings
     */  
    protected void setSettings()
    {
        // Pushes every m_state value into its widget; it is called at build time and after a
        // restore to defaults.
        txtMinimumErrorTolerance.setNumber(m_state.getMinimumErrorTolerance());
        txtMaximumIterations.setNumber(m_state.getMaximumIterations());      
        
        // Selects by fixed display strings. If the state holds neither constant, or the model has
        // no such item, the combo keeps its current selection. This call is not guarded by the
        // ignore flag, so any action event it fires reaches the listener, which maps the same
        // string back to the same constant.
        if(m_state.getDistanceFunction().equals(ClusteringDistanceFunction.euclidean))
            comboDistanceFunction.setSelectedItem("Euclidean");
        else if(m_state.getDistanceFunction().equals(OraClusteringDistanceFunction.cosine))
            comboDistanceFunction.setSelectedItem("Cosine");
        
        // Same mapping for the split criterion: clusterSize shows as "Size" and clusterVariance as
        // "Variance"; any other value leaves the selection as it is.
        if(m_state.getSplitCriterion().equals(OraSplitCriterion.clusterSize))
            comboSplitCriterion.setSelectedItem("Size");
        else if(m_state.getSplitCriterion().equals(OraSplitCriterion.clusterVariance))
            comboSplitCriterion.setSelectedItem("Variance");
        
        txtMinimumSupport.setNumber(m_state.getMinimumSupportPercentage());
        txtNumberOfBins.setNumber(m_state.getNumberOfBins());
        txtBlockGrowth.setNumber(m_state.getBlockGrowth());
    }
    
    
    
    /**
     * Method to process user inputs
     */
    protected void processUserInput()
    {
        // Copies only the five numeric fields, because the distance function and split criterion
        // are already in m_state through the combo listeners. Each cast must match the data type
        // set on that field in jbInit; a failing cast throws out to the OK handler.
        m_state.setMinimumErrorTolerance((Double)txtMinimumErrorTolerance.getNumber());
        m_state.setMaximumIterations((Integer)txtMaximumIterations.getNumber());           
        m_state.setMinimumSupportPercentage((Double)txtMinimumSupport.getNumber());
        m_state.setNumberOfBins( (Integer) txtNumberOfBins.getNumber() ); 
        m_state.setBlockGrowth( (Integer) txtBlockGrowth.getNumber() );
    }
    


    
    //
    //
    // DIALOG CONTROL METHODS
    //
    //
     
    
    protected void addOKHelpCancelListeners()
    {
        // Registers with the parent dialog so that its OK and Cancel actions reach this panel;
        // each panel instance adds one listener.
        m_parentDialog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { m_parentDialog_actionPerformed(e); }
        });
    }
    
    
    
    
    protected void m_parentDialog_actionPerformed(ActionEvent e)
    {
        // Only the "ok" and "cancel" commands are handled; any other command falls through and is
        // ignored.
        String command = e.getActionCommand();

        if ("ok" == command)
        {
            Object exception = null;
            try
            {
                // copy settings to state
                processUserInput();

                // open validations message box
                DialogUtilities.displayValidations(m_state.validate(), (DM4JEvent) e, m_parentDialog);
            }
            catch (Exception exp)
            {
                // Any exception from copying, validating or displaying the results goes to the
                // wizard state's doAbortCancel.
                m_parentState.getparentWizardState().doAbortCancel(exp);
            }
        }
        else if ("cancel" == command)
        {
            // Only m_state is asked to restore; the widgets are not reloaded here. Combo changes
            // were already stored in m_state, and text field values reach it only if OK ran.
            m_state.restoreSettings();
        }
    }
    
    
    
    /**
     * Order matters: defaults are restored in the state first, then setSettings copies them to the
     * widgets. Without that second step the fields would still show the old values, and a later OK
     * would write them back.
     */
    protected void butRestore_actionPerformed( ActionEvent e )
    {
        //
        // -- restore default settings in state
        //
        m_state.restoreSettingsToDefault();

        //
        // -- set restored (default) settings in dialog
        //
        setSettings();
    }
    
    
    
    /**
     * Load SplitCriterion
     */
    protected void loadSplitCriterionCombo()
    {
        // Builds a fresh model from the state's available names and selects index 0 while the
        // guard is raised, so that selection is not written to m_state. setSelectedIndex(0) needs
        // at least one name in the list.
        m_ignoreSplitCriterionEvent = true;
        m_splitCriterionModel = new DefaultComboBoxModel(m_state.getAvailableSplitCriterionNames());
        comboSplitCriterion.setModel(m_splitCriterionModel);
        comboSplitCriterion.setSelectedIndex(0);
        m_ignoreSplitCriterionEvent = false;
    }
    
    
    
    protected void comboSplitCriterion_actionPerformed( ActionEvent e )
    {
        try
        {
            // Skips events raised while the model is being loaded.
            if( !m_ignoreSplitCriterionEvent )
            {
                // Maps the shown name to its constant: "Size" to clusterSize, "Variance" to
                // clusterVariance. Any other name leaves m_state unchanged, and the empty catch
                // below discards any exception thrown here.
                String s = (String)((JComboBox)e.getSource()).getSelectedItem();
                
                if ( s.compareTo( "Size" ) == 0 )
                    m_state.setSplitCriterion( OraSplitCriterion.clusterSize );
                else if ( s.compareTo( "Variance" ) == 0 )
                    m_state.setSplitCriterion( OraSplitCriterion.clusterVariance );
                    
            }
        }
        catch( Exception exp )
        {
        }
    }
   


    /**
     * Load DistanceFunction 
     */
    protected void loadDistanceFunctionCombo()
    {
        // Same loading pattern as loadSplitCriterionCombo, using the state's distance function
        // names.
        m_ignoreDistanceFunctionEvent = true;
        m_distanceFunctionModel = new DefaultComboBoxModel(m_state.getAvailableDistanceFunctionNames());
        comboDistanceFunction.setModel(m_distanceFunctionModel);
        comboDistanceFunction.setSelectedIndex(0);
        m_ignoreDistanceFunctionEvent = false;
    }
    
    
    
    protected void comboDistanceFunction_actionPerformed( ActionEvent e )
    {
        try
        {
            if( !m_ignoreDistanceFunctionEvent )
            {
                // "Euclidean" maps to the standard euclidean constant and "Cosine" to the Oracle
                // cosine constant. Other names leave m_state unchanged, and exceptions are
                // discarded by the empty catch.
                String s = (String)((JComboBox)e.getSource()).getSelectedItem();
                
                if ( s.compareTo( "Euclidean" ) == 0 )
                    m_state.setDistanceFunction( ClusteringDistanceFunction.euclidean );
                else if ( s.compareTo( "Cosine" ) == 0 )
                    m_state.setDistanceFunction( OraClusteringDistanceFunction.cosine );
            }
        }
        catch( Exception exp )
        {
        }
    }
}
