/*
 * Builds a Swing form for editing the support vector machine build settings held in an
 * SVMBuildStepOptions object, and writes the user's entries back into that object. The constructor
 * keeps a copy of the options, then jbInit lays out a GridBagLayout column of grouped controls
 * whose makeup depends on the options subtype, hooks the parent dialog's buttons, and fills the
 * controls through loadState. The kernel choice, the learning choice and a No answer to an
 * override question go into the options at once. Numeric fields are written only when the dialog's
 * OK command runs processUserInput just before validation. Cancel puts the copy back, and the
 * Restore button reinitialises the options and refills the controls.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.datamining.algorithm.svm.KernelFunction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.steps.AnomalyDetectionBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMBuildStepOptions;
import oracle.dmt.dm4j.activity.steps.SVMRBuildStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * The layout uses three grid columns. Column 0 holds labels and the Yes radios, column 1 holds the
 * fields, the No radios and the hints, and the description, filler and combo span more than one
 * column.
 */
public class SupportVectorMachinePanel  extends JPanel {
   private static int WIDTH = 450;
   private static int HEIGHT = 420;
    /**
     * Default inset pieces shared by every row (top 5, left 10, bottom 0, right 10), plus l2Ind as
     * an indent step. A group header therefore starts 10+24=34 pixels from the left, and its Yes
     * radio and field label start 10+24+24=58 pixels from the left.
     */
    int tInd = 5; int lInd = 10; int bInd = 0; int rInd = 10; int wPad = 0; int hPad = 0; int l2Ind=24;
    int bInstInd = 10;
    /**
     * Added to the top inset of the first row of each group, so a header sits 5+10=15 pixels below
     * the row above while rows inside a group are only 5 apart.
     */
    int tGroupInd = 10;
    /**
     * Preferred width, in columns, of the wrapped step description at the top of the panel.
     */
    int rowLength = 60;
    
    /**
     * The options object is edited in place. Handlers and processUserInput write to it directly,
     * so some changes reach it before OK is pressed, and only Cancel's restore from m_copyState
     * undoes them.
     */
    SVMBuildStepOptions m_state;
    /**
     * Host dialog. It receives the Restore button and, unless it is an AdvancedSettingsDialog, the
     * listener that handles its ok and cancel commands.
     */
    DM4JDialog m_parentDialog;
    
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel mlblStepDescription =  new MultiLineLabel();
    
    JLabel lblAttributeCount = new JLabel();
    JLabel lblAttributeCountValue = new JLabel();
    JLabel lblCaseCount = new JLabel();
    JLabel lblCaseCountValue = new JLabel();
    
    JButton butRestore = new JButton();

    // Kernel Function controls
    JLabel lblKernelFunction = new JLabel();
    /**
     * Holds the three kernel names as plain strings. setSVMSettings and
     * comboKernelFunctionType_actionPerformed match against the same literals, so a renamed item
     * must be renamed in all three places.
     */
    JComboBox comboKernelFunctionType = new JComboBox();
    DefaultComboBoxModel KernelFunctionTypeModel;
    JLabel lblKernelFunctionTypeHint1 = new JLabel();
    
    // Std controls
    JLabel lblStdQuestion = new JLabel();
    /**
     * Yes means the user supplies a standard deviation. No clears it to null in the options, and
     * null is what setSVMSettings reads back as No.
     */
    JRadioButton optStdOverrideYes = new JRadioButton();
    JRadioButton optStdOverrideNo = new JRadioButton();
    ButtonGroup groupStdOverride = new ButtonGroup();
    JLabel lblStd = new JLabel();
    JLabel lblStdHint1 = new JLabel();
    /**
     * Standard deviation entry. It is enabled only while the Yes radio is selected and is visible
     * only for the Gaussian kernel.
     */
    DM4JNumberTextField txtStd = new DM4JNumberTextField();
    
    // Complexity Factor controls
    JLabel lblComplexityFactorQuestion = new JLabel();
    /**
     * Complexity factor override radios, laid out only when the options are not anomaly detection
     * options.
     */
    JRadioButton optComplexityFactorOverrideYes = new JRadioButton();
    JRadioButton optComplexityFactorOverrideNo = new JRadioButton();
    ButtonGroup groupComplexityFactorOverride = new ButtonGroup();
    JLabel lblComplexityFactor = new JLabel();
    JLabel lblComplexityFactorHint1 = new JLabel();
    DM4JNumberTextField txtComplexityFactor = new DM4JNumberTextField();
    
    // Tolerance controls
    JLabel lblTolerance = new JLabel();
    JLabel lblToleranceHint1 = new JLabel();
    DM4JNumberTextField txtTolerance = new DM4JNumberTextField();
    
    // Kernel Cache Size controls
    JLabel lblKernelCacheSize = new JLabel();
    JLabel lblKernelCacheSizeHint1 = new JLabel();
    DM4JNumberTextField txtKernelCacheSize = new DM4JNumberTextField();
    
    // Epsilon controls
    JLabel lblEpsilonQuestion = new JLabel();
    /**
     * Epsilon override radios, laid out only for SVMRBuildStepOptions.
     */
    JRadioButton optEpsilonOverrideYes = new JRadioButton();
    JRadioButton optEpsilonOverrideNo = new JRadioButton();
    ButtonGroup groupEpsilonOverride = new ButtonGroup();
    JLabel lblEpsilon = new JLabel();
    JLabel lblEpsilonHint1 = new JLabel();
    DM4JNumberTextField txtEpsilon = new DM4JNumberTextField();
    
    //Anomaly Detection-specific Outliner controls
    JLabel lblOutliner = new JLabel();
    JLabel lblOutlinerHint1 = new JLabel();
    /**
     * Outlier rate entry, laid out, sized and loaded only for anomaly detection options.
     */
    DM4JNumberTextField txtOutliner = new DM4JNumberTextField();
    
    //Learning Enabled controls
    JLabel lblLearningEnabledQuestion = new JLabel();
    /**
     * Learning choice radios. Unlike the override radios, their handler writes the choice into the
     * options immediately.
     */
    JRadioButton optLearningEnabledOverrideYes = new JRadioButton();
    JRadioButton optLearningEnabledOverrideNo = new JRadioButton();
    ButtonGroup groupLearningEnabledOverride = new ButtonGroup();

    // Filler
    JLabel lblFiller = new JLabel();

    boolean m_ignoreErrorMetricTypeEvent = false;
    /**
     * Raised while the combo's model is replaced, so that any action event fired during the load
     * is ignored by comboKernelFunctionType_actionPerformed.
     */
    boolean m_ignoreKernelFunctionTypeEvent = false;
    
    boolean priorStdSelected;
    boolean priorComplexityFactorSelected;
    KernelFunction priorKernelFunction;
    Double priorTolerance;
    Double priorStd;
    Double priorComplexityFactor;
    Integer priorKernelCacheSize;
    boolean priorEpsilonSelected;
    Double priorEpsilon;
    boolean priorLearningEnabled;
    
    /**
     * Snapshot of the options taken at construction and passed to restoreSettings on Cancel. It
     * stays null when the options are neither SVMRBuildStepOptions nor
     * AnomalyDetectionBuildStepOptions.
     */
    SVMBuildStepOptions m_copyState = null;
    
    /**
     * When true, the Restore button is not added to the parent dialog.
     */
    boolean m_disable = false;
    
    /**
     * Stores the dialog, the options and the disable flag, copies the options for the two known
     * subtypes, and then builds the controls. The catch only rethrows, so any failure in jbInit
     * reaches the caller unchanged.
     */
    public SupportVectorMachinePanel(DM4JDialog parentDialog, SVMBuildStepOptions svmOptions, boolean disable) throws Exception {
        super();
        try {
            m_parentDialog = parentDialog;
            m_state = svmOptions;
            m_disable = disable;
            // The copy is made through the subtype's copy constructor. It must be taken before
            // jbInit, because loadState and the handlers start changing m_state afterwards.
            if (m_state instanceof SVMRBuildStepOptions) {
                m_copyState = new SVMRBuildStepOptions( (SVMRBuildStepOptions) m_state);                
            } else if (m_state instanceof AnomalyDetectionBuildStepOptions) {
                m_copyState = new AnomalyDetectionBuildStepOptions( (AnomalyDetectionBuildStepOptions) m_state);                           
            }
            // Must run after m_state is set: the layout branches on the options subtype, and
            // loadState reads the stored values.
            jbInit();
        }
        catch (Exception e) {
            throw(e);
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout);
        // Grid row for the next control. Each group advances it after its last row, except where
        // the following section's own increment does that.
        int rowInd = 0; // row index
        int cInd = 0; // column index
        int cWidth; // component width
        // Step Description.
        mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
        // Two text rows are reserved for the wrapped description at a width of rowLength columns.
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblStepDescription.setPreferredColumns(rowLength);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        // The description spans all three columns with horizontal weight 1.0 and BOTH fill, so it
        // widens with the panel.
        this.add(mlblStepDescription, 
                 new GridBagConstraints(cInd, rowInd, 3, 1, 1.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
        rowInd++; 
            
    // KERNEL FUNCTION CONTROLS
        
        // lblKernelFunction (KERNEL_FUNCTION)
        cInd = 0; cWidth = 1;
        lblKernelFunction.setText(ResourceUtilities.getUILabel("ALGO_SVM_KERNEL_FUNCTION"));
        lblKernelFunction.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_KERNEL_FUNCTION"));
        lblKernelFunction.setLabelFor(comboKernelFunctionType);
        this.add(lblKernelFunction, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

        // comboKernelFunctionType (KERNEL_FUNCTION)
        cInd = cInd + cWidth; cWidth = 2;
        // Fills the combo before its listener is attached. DefaultComboBoxModel starts with its
        // first item, System Determined, selected.
        loadKernelFunctionTypeCombo();
        comboKernelFunctionType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                comboKernelFunctionType_actionPerformed(event);
            }});
       // The combo spans columns 1 and 2 with weightx 1.0, so extra width goes to that cell while
       // fill NONE keeps the combo at the size set later.
       this.add(comboKernelFunctionType, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 1.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
        rowInd++; 

        // lblTolerance (TOLERANCE)
        cInd = 0; cWidth = 1;
        lblTolerance.setText(ResourceUtilities.getUILabel("ALGO_SVM_TOLERANCE"));
        lblTolerance.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_TOLERANCE"));
        lblTolerance.setLabelFor(txtTolerance);
        // Tolerance has no override question, so its label row uses the group header insets itself
        // (top 15, left 34).
        this.add(lblTolerance, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
        
        // txtTolerance (TOLERANCE)
        cInd = cInd + cWidth; cWidth = 1;
        // The field is formatted with the default locale, so decimal separators follow the user's
        // settings.
        txtTolerance.setLocale(Locale.getDefault());
        txtTolerance.setDecimal(true, 9);
        // Must stay Double, because processUserInput casts this field's getNumber() result to
        // Double.
        txtTolerance.setDataType(Double.class);
        txtTolerance.setSigned(false);
        this.add(txtTolerance, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
        rowInd++; 
  
        // lblToleranceHint1 (TOLERANCE_HINT1)
        cInd = 1; cWidth = 1;
        lblToleranceHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_TOLERANCE_HINT1"));
        // The hint text is copied into the field's accessible description, so assistive tools
        // announce it with the field.
        txtTolerance.getAccessibleContext().setAccessibleDescription(lblToleranceHint1.getText());
        this.add(lblToleranceHint1, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
        rowInd++; 
  
        
    // COMPLEXITY FACTOR CONTROLS (not for anomaly detection)
        
        if (!(m_state instanceof AnomalyDetectionBuildStepOptions)) {
            
            // lblComplexityFactorQuestion (ALGO_SVM_COMPLEXITY_FACTOR_QUESTION)
            cInd = 0; cWidth = 2;
            // The complexity factor group is skipped for anomaly detection. The other sections
            // check the same subtype, for example when sizing and loading the fields.
            lblComplexityFactorQuestion.setText(ResourceUtilities.getUILabel("ALGO_SVM_COMPLEXITY_FACTOR_QUESTION"));
            // Ties the question to the Yes radio for accessibility, since the question label has
            // no mnemonic of its own.
            lblComplexityFactorQuestion.setLabelFor(optComplexityFactorOverrideYes);
            this.add(lblComplexityFactorQuestion, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
            rowInd++; 
            
            // optComplexityFactorOverrideYes (YES)
            cInd = 0; cWidth = 1;
            optComplexityFactorOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
            // Both radios join one ButtonGroup, so selecting one deselects the other. Both share
            // one handler, which reads the Yes radio's state.
            groupComplexityFactorOverride.add(optComplexityFactorOverrideYes);
            optComplexityFactorOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
            optComplexityFactorOverrideYes.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) { 
                    optComplexityFactorOverride_actionPerformed(event);
                }
            });
            
            // The Yes radio is indented 58 pixels. The No radio sits in column 1 with the normal
            // left inset.
            this.add(optComplexityFactorOverrideYes, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
            
            // optComplexityFactorOverrideNo (NO)
            cInd = cInd + cWidth; cWidth = 1;
            optComplexityFactorOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
            groupComplexityFactorOverride.add(optComplexityFactorOverrideNo);
            optComplexityFactorOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
            optComplexityFactorOverrideNo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) { 
                    optComplexityFactorOverride_actionPerformed(event);
                }
            });
            
            this.add(optComplexityFactorOverrideNo, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
            rowInd++; 
        
            // lblComplexityFactor (COMPLEXITY_FACTOR)
            cInd = 0; cWidth = 1;
            lblComplexityFactor.setText(ResourceUtilities.getUILabel("ALGO_SVM_COMPLEXITY_FACTOR"));
            lblComplexityFactor.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_COMPLEXITY_FACTOR"));
            lblComplexityFactor.setLabelFor(txtComplexityFactor);
            // The label anchors EAST so it sits right against the field in column 1, unlike header
            // labels, which anchor WEST.
            this.add(lblComplexityFactor, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.EAST
                                            ,GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
            
            // txtComplexityFactor (COMPLEXITY_FACTOR)
            cInd = cInd + cWidth; cWidth = 1;
            txtComplexityFactor.setLocale(Locale.getDefault());
            // The same decimal, Double and unsigned setup as tolerance. processUserInput casts
            // this value to Double as well.
            txtComplexityFactor.setDecimal(true, 9);
            txtComplexityFactor.setDataType(Double.class);
            txtComplexityFactor.setSigned(false);
            this.add(txtComplexityFactor, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
            rowInd++; 
      
            // lblComplexityFactorHint1 (COMPLEXITY_FACTOR_HINT1)
            cInd = 1; cWidth = 1;
            lblComplexityFactorHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_COMPLEXITY_FACTOR_HINT1"));
            txtComplexityFactor.getAccessibleContext().setAccessibleDescription(lblComplexityFactorHint1.getText());
            this.add(lblComplexityFactorHint1, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
            // Moves past the hint row, so the learning group starts on a fresh row whether or not
            // this block ran.
            rowInd++; 
        
        }  // if (!(m_state instanceof AnomalyDetectionBuildStepOptions))
        
    // ACTIVE LEARNING CONTROLS
        
        // lblLearningEnabledQuestion (ALGO_SVM_ACTIVE_LEARNING_QUESTION)
        cInd = 0; cWidth = 2;
        lblLearningEnabledQuestion.setText(ResourceUtilities.getUILabel("ALGO_SVM_ACTIVE_LEARNING_QUESTION"));
        lblLearningEnabledQuestion.setLabelFor(optLearningEnabledOverrideYes);
        // The learning question is shown for every options type, using header insets (top 15, left
        // 34).
        this.add(lblLearningEnabledQuestion, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
        rowInd++; 
        
        // optLearningEnabledOverrideYes (YES)
        cInd = 0; cWidth = 1;
        optLearningEnabledOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
        groupLearningEnabledOverride.add(optLearningEnabledOverrideYes);
        optLearningEnabledOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
        optLearningEnabledOverrideYes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) { 
                optLearningEnabledOverride_actionPerformed(event);
            }
        });
        
        this.add(optLearningEnabledOverrideYes, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));

        // optLearningEnabledOverrideNo (NO)
        cInd = cInd + cWidth; cWidth = 1;
        optLearningEnabledOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
        groupLearningEnabledOverride.add(optLearningEnabledOverrideNo);
        optLearningEnabledOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
        optLearningEnabledOverrideNo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) { 
                optLearningEnabledOverride_actionPerformed(event);
            }
        });
        
        // No row increment follows this radio row. Each branch below, and the standard deviation
        // section, starts with its own increment.
        this.add(optLearningEnabledOverrideNo, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));


    // REGRESSION-ONLY CONTROLS
        
        if (m_state instanceof SVMRBuildStepOptions) {
            // Leaves the learning radio row before laying out the epsilon group, which is built
            // only for regression options.
            rowInd++; 
            // lblEpsilonQuestion (ALGO_SVM_EPSILON_QUESTION)
            cInd = 0; cWidth = 2;
            lblEpsilonQuestion.setText(ResourceUtilities.getUILabel("ALGO_SVM_EPSILON_QUESTION"));
            lblEpsilonQuestion.setLabelFor(optEpsilonOverrideYes);
            this.add(lblEpsilonQuestion, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
            // Epsilon uses the same question, radios, field and hint pattern as complexity factor.
            rowInd++; 
            
            // optEpsilonOverrideYes (YES)
            cInd = 0; cWidth = 1;
            optEpsilonOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
            groupEpsilonOverride.add(optEpsilonOverrideYes);
            optEpsilonOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
            optEpsilonOverrideYes.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) { 
                    optEpsilonOverride_actionPerformed(event);
                }
            });
            
            this.add(optEpsilonOverrideYes, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
            
            // optEpsilonOverrideNo (NO)
            cInd = cInd + cWidth; cWidth = 1;
            optEpsilonOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
            groupEpsilonOverride.add(optEpsilonOverrideNo);
            optEpsilonOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
            // Like the other override radios, both epsilon radios call one handler that reads only
            // the Yes radio.
            optEpsilonOverrideNo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) { 
                    optEpsilonOverride_actionPerformed(event);
                }
            });
            
            this.add(optEpsilonOverrideNo, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
            rowInd++; 
        
            // lblEpsilon (EPSILON)
            cInd = 0; cWidth = 1;
            lblEpsilon.setText(ResourceUtilities.getUILabel("ALGO_SVM_EPSILON"));
            lblEpsilon.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_EPSILON"));
            lblEpsilon.setLabelFor(txtEpsilon);
            this.add(lblEpsilon, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.EAST
                                            ,GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
            
            // txtEpsilon (EPSILON)
            cInd = cInd + cWidth; cWidth = 1;
            txtEpsilon.setLocale(Locale.getDefault());
            txtEpsilon.setDecimal(true, 9);
            txtEpsilon.setDataType(Double.class);
            txtEpsilon.setSigned(false);
            // The same decimal, Double and unsigned setup as tolerance. processUserInput casts
            // this field's number to Double.
            this.add(txtEpsilon,
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
            rowInd++; 
      
            // lblEpsilonHint1 (EPSILON_HINT1)
            cInd = 1; cWidth = 1;
            // No row increment follows this hint. The increment before the standard deviation
            // question moves past it.
            lblEpsilonHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_EPSILON_HINT1"));
            txtEpsilon.getAccessibleContext().setAccessibleDescription(lblEpsilonHint1.getText());
            this.add(lblEpsilonHint1, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
        } else if (m_state instanceof AnomalyDetectionBuildStepOptions) {
        
    // ANOMALY DETECTION-ONLY CONTROLS
    
            // lblOutliner (OUTLINER)
            rowInd++;
            // Anomaly detection gets a single outlier field with no override question, so it uses
            // header insets directly, like tolerance.
            cInd = 0; cWidth = 1;
            lblOutliner.setText(ResourceUtilities.getUILabel("ALGO_SVM_OUTLINER"));
            lblOutliner.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_OUTLINER"));
            lblOutliner.setLabelFor(txtOutliner);
            this.add(lblOutliner, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
            
            // txtOutliner (OUTLINER)
            cInd = cInd + cWidth; cWidth = 1;
            // The outlier value is read back as a Double, so the data type must stay Double.
            txtOutliner.setLocale(Locale.getDefault());
            txtOutliner.setDecimal(true, 9);
            txtOutliner.setDataType(Double.class);
            txtOutliner.setSigned(false);
            this.add(txtOutliner, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
            rowInd++; 

            // lblOutlinerHint1 (OUTLINER_HINT1)
            cInd = 1; cWidth = 1;
            lblOutlinerHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_OUTLINER_HINT1"));
            txtOutliner.getAccessibleContext().setAccessibleDescription(lblOutlinerHint1.getText());
            this.add(lblOutlinerHint1, 
                     new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST
                                            ,GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
        }
        
    // STD CONTROLS
        
           // lblStdQuestion (STD_QUESTION)
        rowInd++; 
        // The increment just above closes the last row of whichever branch ran. With neither
        // subtype, it moves past the learning radio row.
        cInd = 0; cWidth = 2;
        lblStdQuestion.setText(ResourceUtilities.getUILabel("ALGO_SVM_STD_QUESTION"));
        lblStdQuestion.setLabelFor(optStdOverrideYes);
        this.add(lblStdQuestion, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
        // The standard deviation group is laid out for every options type.
        // displayKernelFunctionRelatedControls then hides it unless the kernel is Gaussian.
        rowInd++; 
        
        // optStdOverrideYes (YES)
        cInd = 0; cWidth = 1;
        optStdOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
        groupStdOverride.add(optStdOverrideYes);
        optStdOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
        optStdOverrideYes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) { 
                optStdOverride_actionPerformed(event);
            }
        });
        
        this.add(optStdOverrideYes, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
        
        // optStdOverrideNo (NO)
        cInd = cInd + cWidth; cWidth = 1;
        optStdOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
        // Grouping the radios makes the Yes and No choice exclusive. The shared handler clears the
        // stored value when No is chosen.
        groupStdOverride.add(optStdOverrideNo);
        optStdOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
        optStdOverrideNo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) { 
                optStdOverride_actionPerformed(event);
            }
        });
        
        this.add(optStdOverrideNo, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
        rowInd++; 
    
        // lblStd (STD)
        cInd = 0; cWidth = 1;
        lblStd.setText(ResourceUtilities.getUILabel("ALGO_SVM_STD"));
        lblStd.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_STD"));
        lblStd.setLabelFor(txtStd);
        this.add(lblStd, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.EAST
                                        ,GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
        
        // txtStd (STD)
        cInd = cInd + cWidth; cWidth = 1;
        txtStd.setLocale(Locale.getDefault());
        txtStd.setDecimal(true, 9);
        txtStd.setDataType(Double.class);
        txtStd.setSigned(false);
        this.add(txtStd,
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
        // Moves past the standard deviation field row, so the hint below lands in column 1 of a
        // new row.
        rowInd++; 
  
        // lblStdHint1 (STD_HINT1)
        cInd = 1; cWidth = 1;
        lblStdHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_STD_HINT1"));
        txtStd.getAccessibleContext().setAccessibleDescription(lblStdHint1.getText());
        this.add(lblStdHint1, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
        rowInd++; 
  

    // KERNEL CACHE SIZE CONTROLS
 
        // lblKernelCacheSize (KERNEL_CACHE_SIZE)
        cInd = 0; cWidth = 1;
        // Kernel cache size is also hidden unless the kernel is Gaussian, but processUserInput
        // still writes it on every OK.
        lblKernelCacheSize.setText(ResourceUtilities.getUILabel("ALGO_SVM_KERNEL_CACHE_SIZE"));
        lblKernelCacheSize.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_KERNEL_CACHE_SIZE"));
        lblKernelCacheSize.setLabelFor(txtKernelCacheSize);
        this.add(lblKernelCacheSize, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
        
        // txtKernelCacheSize (KERNEL_CACHE_SIZE)
        cInd = cInd + cWidth; cWidth = 1;
        txtKernelCacheSize.setLocale(Locale.getDefault());
        // No decimal setup here. The field holds whole numbers, and processUserInput casts its
        // number to Integer.
        txtKernelCacheSize.setDataType(int.class);
        txtKernelCacheSize.setSigned(false);
        this.add(txtKernelCacheSize, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
        rowInd++; 
  
        // lblKernelCacheSizeHint1 (KERNEL_CACHE_SIZE_HINT1)
        cInd = 1; cWidth = 1;
        lblKernelCacheSizeHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_KERNEL_CACHE_SIZE_HINT1"));
        txtKernelCacheSize.getAccessibleContext().setAccessibleDescription(lblKernelCacheSizeHint1.getText());
        this.add(lblKernelCacheSizeHint1, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    
        // lblFiller 
        rowInd++;
        cInd = 0; cWidth = 3;
        // The filler spans all three columns with weight 1.0 in both directions. It takes all
        // leftover space, so the rows above stay packed at the top left.
        this.add(lblFiller, 
                 new GridBagConstraints(cInd, rowInd, cWidth, 1, 1.0, 1.0
                                        ,GridBagConstraints.WEST
                                        ,GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
        
        // Set the size of the text boxes and the combo box.
        
        ResourceUtilities.setTextBoxSize(new JComponent[] { txtTolerance, txtKernelCacheSize, txtStd }, 70, 20);
        // Only fields that were actually laid out for this subtype get a fixed 70 by 20 size.
        if (m_state instanceof AnomalyDetectionBuildStepOptions) {
            ResourceUtilities.setTextBoxSize(new JComponent[] { txtOutliner }, 70, 20);
        } else {
            ResourceUtilities.setTextBoxSize(new JComponent[] { txtComplexityFactor }, 70, 20);
            
        }
        if (m_state instanceof SVMRBuildStepOptions) {
            ResourceUtilities.setTextBoxSize(new JComponent[] { txtEpsilon }, 70, 20);
        }
        // The combo is wider (120) so that the longest item, System Determined, fits.
        ResourceUtilities.setTextBoxSize(new JComponent[] { comboKernelFunctionType }, 120, 20);
            
        // Add Restore Button
        if (!m_disable) {
            // The Restore button is placed on the parent dialog rather than in this panel, and
            // only when editing is allowed.
            butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
            butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
            butRestore.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) { 
                    butRestore_actionPerformed(event);
                }
            });
            // The dialog owns the button's placement. Its action is handled here by
            // butRestore_actionPerformed.
            m_parentDialog.addCustomButton(butRestore);
        }
        
        // Add OK, Help, and Cancel listeners to the dialog unless it is an AdvancedSettingsDialog.
        if (!(m_parentDialog instanceof AdvancedSettingsDialog)) {
            // Skipped for an AdvancedSettingsDialog, so no OK, validation or cancel restore from
            // this panel runs inside one.
            addOKHelpCancelListeners();
        }
        
        // Show the Gaussian-related controls only if Gaussian is selected.
        displayKernelFunctionRelatedControls();
        
        // Finally, set or load the stored values into controls.
        loadState();
    }
    
    /**
     * Overridable hook called at the end of jbInit. It currently just copies the options into the
     * controls.
     */
    protected void loadState() {
        setSVMSettings();
    }
    
    /**
     * Copies every stored setting into the controls. It is called at load time and after Restore,
     * and it runs after the controls have been created.
     */
    protected void setSVMSettings() {
        
        // Kernel Function controls
        if (m_state.getKernelFunction().equals(KernelFunction.systemDetermined))
            comboKernelFunctionType.setSelectedItem("System Determined");
        else if (m_state.getKernelFunction().equals(KernelFunction.kLinear))
            comboKernelFunctionType.setSelectedItem("Linear");
        else if (m_state.getKernelFunction().equals(KernelFunction.kGaussian))
            comboKernelFunctionType.setSelectedItem("Gaussian");
          
        // Std controls
        boolean isOverriding = m_state.getStd() != null;
        // A non-null standard deviation means an override. The radios and the field's enabled
        // state follow from that, and a null number leaves the field empty.
        optStdOverrideYes.setSelected(isOverriding);
        optStdOverrideNo.setSelected(!(isOverriding));
        txtStd.setEnabled(isOverriding);
        txtStd.setNumber(m_state.getStd());
        
        // Outliner or Complexity Factor controls
        if ((m_state instanceof AnomalyDetectionBuildStepOptions)) {
            // For anomaly detection, the outlier value is loaded directly because there is no
            // override question for it.
            txtOutliner.setNumber(((AnomalyDetectionBuildStepOptions)m_state).getOutliner());
        } else {
            Double complex = null;
            // For other options, the factor is read through the regression options type. As with
            // standard deviation, a non-null value selects Yes and enables the field.
            complex = ((SVMRBuildStepOptions)m_state).getComplexityFactor();
            isOverriding = complex != null;
            optComplexityFactorOverrideYes.setSelected(isOverriding);
            optComplexityFactorOverrideNo.setSelected(!(isOverriding));
            txtComplexityFactor.setEnabled(isOverriding);
            txtComplexityFactor.setNumber(complex);
        }

        // Tolerance controls
        txtTolerance.setNumber(m_state.getTolerance());
        
        // Kernel CacheSize controls
        txtKernelCacheSize.setNumber(m_state.getKernelCacheSize());
        
        // Epsilon controls
        if ((m_state instanceof SVMRBuildStepOptions)) {
            // Epsilon is loaded only for regression options, with the same null-means-No rule.
            Double eps = null;
            eps = ((SVMRBuildStepOptions)m_state).getEpsilon();
            isOverriding = eps != null;
            optEpsilonOverrideYes.setSelected(isOverriding);
            optEpsilonOverrideNo.setSelected(!(isOverriding));
            txtEpsilon.setEnabled(isOverriding);
            txtEpsilon.setNumber(eps);
        }
        
        // Learning Enabled controls
        boolean isLearningEnabled = m_state.isLearningEnabled();
        // The learning radios mirror the stored flag directly, with no field to enable.
        optLearningEnabledOverrideYes.setSelected(isLearningEnabled);
        optLearningEnabledOverrideNo.setSelected(!(isLearningEnabled));
    }

    /**
     * Writes the text field values into the options. It is called on OK just before validation.
     * Override values are written only when Yes is selected. A No choice was already stored as
     * null by the radio handler.
     */
    public void processUserInput() {
        Double n;
        if (optStdOverrideYes.isSelected()) {
            n = (Double) txtStd.getNumber();
            if ( n == null ) {
                // An empty field with Yes selected is stored as -1 rather than null, so
                // setSVMSettings reloads it as an override. For example, Yes with a blank field
                // gives getStd() == -1.0 and Yes on reload.
                n = new Double(-1);
            } 
            m_state.setStd(n);
        }
        
        if ((m_state instanceof SVMRBuildStepOptions)) {
            if (optEpsilonOverrideYes.isSelected()) {
                n = (Double) txtEpsilon.getNumber();
                if ( n == null ) {
                    n = new Double(-1);
                } 
                ((SVMRBuildStepOptions)m_state).setEpsilon(n);
            }
        }

        // Tolerance and kernel cache size have no override radios and are always written, even
        // when empty (null) or hidden because the kernel is not Gaussian.
        m_state.setTolerance((Double)txtTolerance.getNumber());
        m_state.setKernelCacheSize((Integer) txtKernelCacheSize.getNumber());
        
        // For anomaly detection, the outlier value is always written. Otherwise, the complexity
        // factor is written only for regression options with Yes selected, again mapping blank to
        // -1.
        if (m_state instanceof AnomalyDetectionBuildStepOptions) {
            ((AnomalyDetectionBuildStepOptions)m_state).setOutliner((Double)txtOutliner.getNumber());
        } else if (optComplexityFactorOverrideYes.isSelected()) {
            if  (m_state instanceof SVMRBuildStepOptions) {
                n = (Double) txtComplexityFactor.getNumber();
                if ( n == null ) {
                    n = new Double(-1);
                } 
                ((SVMRBuildStepOptions)m_state).setComplexityFactor(n);
            }
        }

    }

    /**
     * Registers one listener on the parent dialog that handles both the ok and the cancel
     * commands.
     */
    protected void addOKHelpCancelListeners() {
        m_parentDialog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) { 
                m_parentDialog_actionPerformed(event);
            }
        });
    }
    
    /**
     * Handles the dialog's button commands. On ok, it writes the fields, validates, and shows the
     * results. On cancel, it reverts the options to the constructor snapshot. Other commands are
     * ignored.
     */
    protected void m_parentDialog_actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        // The command is compared by reference, so the branch runs only when the dialog passes the
        // same string instance as this literal.
        if("ok" == command) { 
            Vector validations = new Vector();
            try {
                processUserInput();
                // validate adds any problems to the vector. processUserInput must run first so
                // that validation sees the current field contents.
                m_state.validate(validations);
                // The event is cast to DM4JEvent, so the dialog must send that type. Any exception
                // here or above is printed and otherwise dropped.
                DialogUtilities.displayValidations(validations, (DM4JEvent)event, m_parentDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
       } else if("cancel" == command) {
           // Undoes every change made while the panel was open, including the kernel and learning
           // choices written immediately by their handlers.
           m_state.restoreSettings(m_copyState);
       }
    }
    
    /**
     * Resets the options through init(null), then reloads the controls and reapplies
     * kernel-dependent visibility. The snapshot is untouched, so a later Cancel still reverts to
     * the values from before the panel opened.
     */
    protected void butRestore_actionPerformed (ActionEvent event) {
        // After the reset, setSVMSettings moves the combo, which fires the kernel handler. The
        // explicit visibility call below refreshes the controls as well.
        m_state.init(null);
        setSVMSettings();
        displayKernelFunctionRelatedControls();
    }
    
    /**
     * On No, epsilon is cleared in the options at once. On Yes, only the field is enabled, and its
     * value reaches the options when OK runs processUserInput.
     */
    protected void optEpsilonOverride_actionPerformed(ActionEvent event) {
        boolean doOverride = optEpsilonOverrideYes.isSelected();
        // Clear out values in state
        if (!doOverride) {
            ((SVMRBuildStepOptions)m_state).setEpsilon(null);
        }
        // Choosing No leaves any text in the disabled field, but processUserInput skips it because
        // Yes is not selected.
        txtEpsilon.setEnabled(doOverride);
    }
    
    /**
     * Same rule as epsilon: No clears the stored standard deviation immediately, and Yes waits for
     * OK to store the field value.
     */
    protected void optStdOverride_actionPerformed(ActionEvent event) {
        boolean doOverride = optStdOverrideYes.isSelected();
        // Clear out values in state
        if (!doOverride) {
            m_state.setStd(null);
        }
        txtStd.setEnabled(doOverride);
    }
    
    /**
     * No clears the complexity factor only in regression options, matching processUserInput, which
     * writes it only for that subtype.
     */
    protected void optComplexityFactorOverride_actionPerformed(ActionEvent event) {
        boolean doOverride = optComplexityFactorOverrideYes.isSelected();
        // Clear out values in state
        if (!doOverride) {
            if  (m_state instanceof SVMRBuildStepOptions) {
                ((SVMRBuildStepOptions)m_state).setComplexityFactor(null);
            }
        }
        txtComplexityFactor.setEnabled(doOverride);
    }
    
    /**
     * Writes the learning choice straight into the options, so it takes effect without OK and is
     * undone only by Cancel or Restore.
     */
    protected void optLearningEnabledOverride_actionPerformed(ActionEvent event) {
        boolean isEnabled = optLearningEnabledOverrideYes.isSelected();
        m_state.setLearningEnabled(isEnabled);
    }
    
    /**
     * Replaces the combo model with the three fixed kernel names. The ignore flag is raised for
     * the duration so that any event fired by the swap does not change the options.
     */
    protected void loadKernelFunctionTypeCombo() {
        m_ignoreKernelFunctionTypeEvent = true;
        Vector kernelFunctionTypes = new Vector();
        
        // These labels are not taken from the resource bundle. The same literals are compared in
        // setSVMSettings and in the combo handler.
        String systemDetermined = "System Determined";
        String linear = "Linear";
        String gaussian = "Gaussian";
        
        kernelFunctionTypes.add(systemDetermined);
        kernelFunctionTypes.add(linear);
        kernelFunctionTypes.add(gaussian);
        
        // DefaultComboBoxModel selects the first element, so the combo shows System Determined
        // until loadState sets the stored kernel.
        KernelFunctionTypeModel = new DefaultComboBoxModel(kernelFunctionTypes);
        comboKernelFunctionType.setModel(KernelFunctionTypeModel);
        
            m_ignoreKernelFunctionTypeEvent = false;
    }
    
    /**
     * Maps the selected label back to a KernelFunction, stores it in the options, and updates
     * which Gaussian-only controls are visible. Any exception is swallowed, leaving the options
     * and the visibility as they were.
     */
    protected void comboKernelFunctionType_actionPerformed(ActionEvent event) {
        try {
            // The handler also runs when setSVMSettings calls setSelectedItem, because JComboBox
            // notifies its action listeners then too. It then just writes the same kernel back.
            if(!m_ignoreKernelFunctionTypeEvent) {
                String selectedKernelType = (String) ((JComboBox) event.getSource()).getSelectedItem();
                // An unmatched label sets no kernel, but the visibility refresh below still runs
                // from the stored kernel.
                if (selectedKernelType.compareTo("System Determined") == 0) {
                    m_state.setKernelFunction(KernelFunction.systemDetermined);
                }
                else if (selectedKernelType.compareTo("Linear") == 0) {
                    m_state.setKernelFunction(KernelFunction.kLinear);
                }
                else if (selectedKernelType.compareTo("Gaussian") == 0) {
                    m_state.setKernelFunction(KernelFunction.kGaussian);
                }
                // Visibility is recomputed from the options, not from the label, so it always
                // follows what was actually stored.
                displayKernelFunctionRelatedControls();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the standard deviation and kernel cache size controls only when the stored kernel is
     * Gaussian, and hides them for System Determined and Linear. Hidden controls keep their values
     * and are still read by processUserInput.
     */
    protected void displayKernelFunctionRelatedControls() {
        // Compares the stored kernel with kGaussian, so the result depends on the options and not
        // on the combo's current label.
        boolean show = m_state.getKernelFunction().compareTo(KernelFunction.kGaussian) == 0;
        
        // All of the controls that need to be made visible/invisible (except for combobox KernelFunction, which is always shown.)
        lblStd.setVisible(show);
        lblStdHint1.setVisible(show);
        lblStdQuestion.setVisible(show);
        optStdOverrideYes.setVisible(show);
        optStdOverrideNo.setVisible(show);
        txtStd.setVisible(show);
        // The kernel cache size label, hint and field are switched together with the standard
        // deviation group, so all nine controls always share one visibility state.
        lblKernelCacheSize.setVisible(show);
        lblKernelCacheSizeHint1.setVisible(show);
        txtKernelCacheSize.setVisible(show);
    }
}
