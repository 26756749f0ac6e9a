/*
 * Builds and runs a Swing form for editing support vector machine settings held in a
 * SupportVectorMachineAlgorithmState. jbInit lays the controls out in a GridBagLayout. It adds the
 * complexity factor group only for states that are not one-class, the epsilon group only for
 * regression states, and the outlier group only for one-class states that are not regression. It
 * then registers for the parent dialog's actions and fills the controls from the state. Radio
 * buttons and the kernel function combo write their choices into the state at once, while numeric
 * fields reach the state only on an OK action, after which the state is validated. The Std and
 * kernel cache size controls are shown only while the state's kernel function is Gaussian.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.OneClassSVMAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SupportVectorMachineAlgorithmState;

/**
 * A panel whose controls mirror m_state. Both constructor arguments must be non-null, because
 * jbInit calls methods on the state and registers a listener on the dialog.
 */
public class SupportVectorMachinePanel extends JPanel
{
  private static int WIDTH    = 450;
  private static int HEIGHT   = 420;
  /**
   * Pixel values fed into every Insets as top, left, bottom and right: 5, 10, 0 and 10. A group
   * start adds tGroupInd to the top, giving 15.
   */
  int tInd = 5;
  int lInd = 10;
  int bInd = 0;
  int rInd = 10;
  int wPad = 0;
  int hPad = 0;
  int l2Ind = 24;     // this is the level 2 indent used
  int bInstInd = 10;
  int tGroupInd = 10;  // additional spacing for start of group
  int rowLength = 60;  // estimated row length for display purposes
  /**
   * The state being edited. setSVMSettings and displayKernelFunctionRelatedControls read it; the
   * radio and combo handlers write it at once, and processUserInput writes it on OK.
   */
  SupportVectorMachineAlgorithmState m_state;
  /**
   * The source of the OK action this panel listens for. It is also passed to DialogUtilities so
   * validation results are shown against it.
   */
  DM4JDialog m_parentDialog;

  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblAttributeCount = new JLabel();
  JLabel lblAttributeCountValue = new JLabel();
  JLabel lblCaseCount = new JLabel();
  JLabel lblCaseCountValue = new JLabel();

  JButton butRestore = new JButton();

  JLabel lblKernelFunction = new JLabel();
  JComboBox comboKernelFunctionType = new JComboBox();
  /**
   * Rebuilt by loadKernelFunctionTypeCombo from the names the state reports as available.
   */
  DefaultComboBoxModel KernelFunctionTypeModel;
  JLabel lblKernelFunctionTypeHint1 = new JLabel();

  JLabel lblStdQuestion = new JLabel();
  JRadioButton optStdOverrideYes = new JRadioButton();
  JRadioButton optStdOverrideNo = new JRadioButton();
  ButtonGroup groupStdOverride = new ButtonGroup();

  JLabel lblStd = new JLabel();
  JLabel lblStdHint1 = new JLabel();
  DM4JNumberTextField txtStd = new DM4JNumberTextField();

  JLabel lblComplexityFactorQuestion = new JLabel();
  JRadioButton optComplexityFactorOverrideYes = new JRadioButton();
  JRadioButton optComplexityFactorOverrideNo = new JRadioButton();
  ButtonGroup groupComplexityFactorOverride = new ButtonGroup();
  JLabel lblComplexityFactor = new JLabel();
  JLabel lblComplexityFactorHint1 = new JLabel();
  DM4JNumberTextField txtComplexityFactor = new DM4JNumberTextField();

  JLabel lblTolerance = new JLabel();
  JLabel lblToleranceHint1 = new JLabel();
  DM4JNumberTextField txtTolerance = new DM4JNumberTextField();

  JLabel lblKernelCacheSize = new JLabel();
  JLabel lblKernelCacheSizeHint1 = new JLabel();
  DM4JNumberTextField txtKernelCacheSize = new DM4JNumberTextField();

  JLabel lblEpsilonQuestion = new JLabel();
  JRadioButton optEpsilonOverrideYes = new JRadioButton();
  JRadioButton optEpsilonOverrideNo = new JRadioButton();
  ButtonGroup groupEpsilonOverride = new ButtonGroup();
  JLabel lblEpsilon = new JLabel();
  JLabel lblEpsilonHint1 = new JLabel();
  DM4JNumberTextField txtEpsilon = new DM4JNumberTextField();

  JLabel lblOutliner = new JLabel();
  JLabel lblOutlinerHint1 = new JLabel();
  DM4JNumberTextField txtOutliner = new DM4JNumberTextField();
  
  JLabel lblLearningEnabledQuestion = new JLabel();
  JRadioButton optLearningEnabledOverrideYes = new JRadioButton();
  JRadioButton optLearningEnabledOverrideNo = new JRadioButton();
  ButtonGroup groupLearningEnabledOverride = new ButtonGroup();

  // this component is added as a actual layout element when other space is required
  // this allows all rows to hug the top of the panel
  JLabel lblFiller = new JLabel();



  boolean m_ignoreErrorMetricTypeEvent  = false;
  /**
   * True while loadKernelFunctionTypeCombo swaps the combo model, so the combo handler does not
   * push the placeholder selection into the state.
   */
  boolean m_ignoreKernelFunctionTypeEvent  = false;
  boolean priorStdSelected ;
  boolean priorComplexityFactorSelected ;
  KernelFunction priorKernelFunction;
  Double priorTolerance ;
  Double priorStd ;
  Double priorComplexityFactor ;
  Integer priorKernelCacheSize ;
  boolean priorEpsilonSelected ;
  Double priorEpsilon ;
  boolean priorLearningEnabled ;
  Double priorOutlierRate ;

  /**
   * Both references are stored before jbInit runs, because jbInit reads the state and registers on
   * the dialog. Any exception from building the form is rethrown unchanged to the caller.
   */
  public SupportVectorMachinePanel(DM4JDialog parentDialog,
                         SupportVectorMachineAlgorithmState state) throws Exception
  {
    try
    {
      m_parentDialog = parentDialog;
      m_state = state;
      jbInit();
    }
    catch(Exception e)
    {
      throw e;
    }
  }


  /**
   * initialize any GUI components
   */
  private void jbInit() throws Exception
  {
    // The grid uses column 0 for labels and radio Yes buttons and column 1 for fields, No buttons
    // and hints. Full-width rows span three columns.
    this.setLayout(gridBagLayout);
    int row = 0;
    int spare = 0;
    int col ;

      // Step description multi-line text 2 rows
    col = 0 ;
    // The description spans all three columns with weightx 1.0, so it takes extra width. It keeps
    // at least two rows and wraps words at about rowLength columns.
    mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(oracle.bali.ewt.text.WordWrapper.getTextWrapper());
    this.add(mlblStepDescription, new GridBagConstraints(col, row, 3, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

      // RESTORE DEFAULT BUTTON
    row++;
    col = 0 ;
    butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
    butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
    butRestore.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butRestore_actionPerformed(e);
        }
      });
    // The top inset of tInd+tGroupInd, 5+10 = 15 pixels, separates the button from the description
    // above.
    this.add(butRestore, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

      // KERNEL FUNCTION SECTION
    row++;
    col = 0 ;
    lblKernelFunction.setText(ResourceUtilities.getUILabel("ALGO_SVM_KERNEL_FUNCTION"));
    lblKernelFunction.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_KERNEL_FUNCTION"));
    // Linking the label to the combo lets the label's mnemonic move focus to the combo.
    lblKernelFunction.setLabelFor(comboKernelFunctionType);
    this.add(lblKernelFunction, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    col = 1 ;   // Continue onto row 2, column2
    // The model is loaded before the listener is attached on the next statement, so filling it
    // here never reaches comboKernelFunctionType_actionPerformed.
    loadKernelFunctionTypeCombo();
    comboKernelFunctionType.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          comboKernelFunctionType_actionPerformed(e);
        }
      });
    // The combo spans columns 1 and 2 with weightx 1.0. Its size is fixed later by setTextBoxSize.
    this.add(comboKernelFunctionType, new GridBagConstraints(col, row, 2, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));


    // TOLERANCE SECTION
    row++;
    col = 0 ;
    lblTolerance.setText(ResourceUtilities.getUILabel("ALGO_SVM_TOLERANCE"));
    lblTolerance.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_TOLERANCE"));
    lblTolerance.setLabelFor(txtTolerance);
    this.add(lblTolerance, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));

    col = 1 ;   // Continue onto row 3, column2
    txtTolerance.setLocale(java.util.Locale.getDefault());
    // Set up as an unsigned Double field. The complexity factor, epsilon, outlier and Std fields
    // repeat this setup, and processUserInput casts their numbers to Double.
    txtTolerance.setDecimal(true, 9);
    txtTolerance.setDataType(java.lang.Double.class);
    txtTolerance.setSigned(false);
    this.add(txtTolerance, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    // hint on line 4
    row++;
    col = 1 ;   // Continue onto row 4, column2 for display purposes
    lblToleranceHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_TOLERANCE_HINT1"));
    // The field's accessible description is copied from the hint label, so it must come after the
    // hint's setText.
    txtTolerance.getAccessibleContext().setAccessibleDescription(lblToleranceHint1.getText());
    // The hint rows use a top inset of 0, so each hint sits directly under its field in column 1.
    this.add(lblToleranceHint1, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));

    // Built only for states that are not OneClassSVMAlgorithmState. setSVMSettings,
    // processUserInput and the sizing code branch the same way, so they read these controls only
    // when they were added.
    if (!(m_state instanceof OneClassSVMAlgorithmState))
    {    
      // ComplexityFactor QUESTION GROUP
      row++;
      col = 0 ;
      lblComplexityFactorQuestion.setText(ResourceUtilities.getUILabel("ALGO_SVM_COMPLEXITY_FACTOR_QUESTION"));
      lblComplexityFactorQuestion.setLabelFor(optComplexityFactorOverrideYes);
      this.add(lblComplexityFactorQuestion, new GridBagConstraints(col, row, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));

      row++;
      col = 0 ;
      optComplexityFactorOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
      // Both radios join one ButtonGroup, so they exclude each other. The shared handler relies on
      // this when it reads only the Yes button.
      groupComplexityFactorOverride.add(optComplexityFactorOverrideYes);
      optComplexityFactorOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
      optComplexityFactorOverrideYes.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          optComplexityFactorOverride_actionPerformed(e);
        }
      });
      // Yes buttons and value labels are indented lInd+2*l2Ind, 10+48 = 58 pixels, one level
      // deeper than the question above them.
      this.add(optComplexityFactorOverrideYes, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
      col = 1 ;   // Continue onto column2
      optComplexityFactorOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
      groupComplexityFactorOverride.add(optComplexityFactorOverrideNo);
      optComplexityFactorOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
      optComplexityFactorOverrideNo.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          optComplexityFactorOverride_actionPerformed(e);
        }
      });
      this.add(optComplexityFactorOverrideNo, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

      row++;
      col = 0 ;
      lblComplexityFactor.setText(ResourceUtilities.getUILabel("ALGO_SVM_COMPLEXITY_FACTOR"));
      lblComplexityFactor.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_COMPLEXITY_FACTOR"));
      lblComplexityFactor.setLabelFor(txtComplexityFactor);
      // The EAST anchor right-aligns the value label within column 0.
      this.add(lblComplexityFactor, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));

      col = 1 ;   // Continue onto column2
      txtComplexityFactor.setLocale(java.util.Locale.getDefault());
      txtComplexityFactor.setDecimal(true, 9);
      txtComplexityFactor.setDataType(java.lang.Double.class);
      txtComplexityFactor.setSigned(false);
      this.add(txtComplexityFactor, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

      // hint on the next line
      row++;
      col = 1 ;   // Continue onto column2 for display purposes
      lblComplexityFactorHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_COMPLEXITY_FACTOR_HINT1"));
      txtComplexityFactor.getAccessibleContext().setAccessibleDescription(lblComplexityFactorHint1.getText());
      this.add(lblComplexityFactorHint1, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    }

    // LearningEnabled QUESTION GROUP
    row++;
    col = 0 ;
    lblLearningEnabledQuestion.setText(ResourceUtilities.getUILabel("ALGO_SVM_ACTIVE_LEARNING_QUESTION"));
    lblLearningEnabledQuestion.setLabelFor(optLearningEnabledOverrideYes);
    // The learning question group is added for every state type. It has no value field, only the
    // Yes/No pair.
    this.add(lblLearningEnabledQuestion, new GridBagConstraints(col, row, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));

    row++;
    col = 0 ;
    optLearningEnabledOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
    groupLearningEnabledOverride.add(optLearningEnabledOverrideYes);
    optLearningEnabledOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    optLearningEnabledOverrideYes.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        optLearningEnabledOverride_actionPerformed(e);
      }
    });
    this.add(optLearningEnabledOverrideYes, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
    col = 1 ;   // Continue onto column2
    optLearningEnabledOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
    groupLearningEnabledOverride.add(optLearningEnabledOverrideNo);
    optLearningEnabledOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    optLearningEnabledOverrideNo.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        optLearningEnabledOverride_actionPerformed(e);
      }
    });
    this.add(optLearningEnabledOverrideNo, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    // The epsilon group is added only for regression states, and the outlier section only for
    // one-class states in the else branch. A state that is neither gets neither, so the later rows
    // move up by that many rows.
    if(m_state.isRegression())
    {
      // Epsilon QUESTION GROUP
      row++;
      col = 0 ;
      lblEpsilonQuestion.setText(ResourceUtilities.getUILabel("ALGO_SVM_EPSILON_QUESTION"));
      lblEpsilonQuestion.setLabelFor(optEpsilonOverrideYes);
      this.add(lblEpsilonQuestion, new GridBagConstraints(col, row, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));

      row++;
      col = 0 ;
      optEpsilonOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
      groupEpsilonOverride.add(optEpsilonOverrideYes);
      optEpsilonOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
      optEpsilonOverrideYes.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          optEpsilonOverride_actionPerformed(e);
        }
      });
      this.add(optEpsilonOverrideYes, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
      col = 1 ;   // Continue onto column2
      optEpsilonOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
      groupEpsilonOverride.add(optEpsilonOverrideNo);
      optEpsilonOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
      optEpsilonOverrideNo.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          optEpsilonOverride_actionPerformed(e);
        }
      });
      this.add(optEpsilonOverrideNo, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

      row++;
      col = 0 ;
      lblEpsilon.setText(ResourceUtilities.getUILabel("ALGO_SVM_EPSILON"));
      lblEpsilon.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_EPSILON"));
      lblEpsilon.setLabelFor(txtEpsilon);
      this.add(lblEpsilon, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));

      col = 1 ;   // Continue onto column2
      txtEpsilon.setLocale(java.util.Locale.getDefault());
      txtEpsilon.setDecimal(true, 9);
      txtEpsilon.setDataType(java.lang.Double.class);
      txtEpsilon.setSigned(false);
      this.add(txtEpsilon, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

      // hint on the next line
      row++;
      col = 1 ;   // Continue onto column2 for display purposes
      lblEpsilonHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_EPSILON_HINT1"));
      txtEpsilon.getAccessibleContext().setAccessibleDescription(lblEpsilonHint1.getText());
      this.add(lblEpsilonHint1, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    }
    else
    {
      // Nested under the non-regression branch, so a one-class state that also reports regression
      // shows epsilon and not the outlier rate.
      if (m_state instanceof OneClassSVMAlgorithmState)
      {
      // Outliner SECTION
      row++;
      col = 0 ;
      lblOutliner.setText(ResourceUtilities.getUILabel("ALGO_SVM_OUTLINER"));
      lblOutliner.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_OUTLINER"));
      lblOutliner.setLabelFor(txtOutliner);
      this.add(lblOutliner, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));

      col = 1 ;   // Continue onto column2
      txtOutliner.setLocale(java.util.Locale.getDefault());
      txtOutliner.setDecimal(true, 9);
      txtOutliner.setDataType(java.lang.Double.class);
      txtOutliner.setSigned(false);
      this.add(txtOutliner, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

      // hint on the next line
      row++;
      col = 1 ;   // Continue onto column2 for display purposes
      lblOutlinerHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_OUTLINER_HINT1"));
      txtOutliner.getAccessibleContext().setAccessibleDescription(lblOutlinerHint1.getText());
      this.add(lblOutlinerHint1, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
      }
    }

    // Std QUESTION GROUP
    row++;
    col = 0 ;
    lblStdQuestion.setText(ResourceUtilities.getUILabel("ALGO_SVM_STD_QUESTION"));
    lblStdQuestion.setLabelFor(optStdOverrideYes);
    // The Std group is always added. displayKernelFunctionRelatedControls hides it unless the
    // kernel function is Gaussian.
    this.add(lblStdQuestion, new GridBagConstraints(col, row, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));

    row++;
    col = 0 ;
    optStdOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
    groupStdOverride.add(optStdOverrideYes);
    optStdOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    optStdOverrideYes.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        optStdOverride_actionPerformed(e);
      }
    });
    this.add(optStdOverrideYes, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
    col = 1 ;   // Continue onto column2
    optStdOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
    groupStdOverride.add(optStdOverrideNo);
    optStdOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    optStdOverrideNo.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        optStdOverride_actionPerformed(e);
      }
    });
    this.add(optStdOverrideNo, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    row++;
    col = 0 ;
    lblStd.setText(ResourceUtilities.getUILabel("ALGO_SVM_STD"));
    lblStd.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_STD"));
    lblStd.setLabelFor(txtStd);
    this.add(lblStd, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
          , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));

    col = 1 ;   // Continue onto column2
    txtStd.setLocale(java.util.Locale.getDefault());
    txtStd.setDecimal(true, 9);
    txtStd.setDataType(java.lang.Double.class);
    txtStd.setSigned(false);
    this.add(txtStd, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    // hint on the next line
    row++;
    col = 1 ;   // Continue onto column2 for display purposes
    lblStdHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_STD_HINT1"));
    txtStd.getAccessibleContext().setAccessibleDescription(lblStdHint1.getText());
    this.add(lblStdHint1, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));

    // KernelCacheSize SECTION
    row++;
    col = 0 ;
    lblKernelCacheSize.setText(ResourceUtilities.getUILabel("ALGO_SVM_KERNEL_CACHE_SIZE"));
    lblKernelCacheSize.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_KERNEL_CACHE_SIZE"));
    lblKernelCacheSize.setLabelFor(txtKernelCacheSize);
    this.add(lblKernelCacheSize, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));

    col = 1 ;   // Continue onto column2
    txtKernelCacheSize.setLocale(java.util.Locale.getDefault());
    // The cache size field holds an unsigned int with no decimal setup. processUserInput therefore
    // casts its number to Integer.
    txtKernelCacheSize.setDataType(int.class);
    txtKernelCacheSize.setSigned(false);
    this.add(txtKernelCacheSize, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));

    // hint on the next line
    row++;
    col = 1 ;   // Continue onto column2 for display purposes
    lblKernelCacheSizeHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_KERNEL_CACHE_SIZE_HINT1"));
    txtKernelCacheSize.getAccessibleContext().setAccessibleDescription(lblKernelCacheSizeHint1.getText());
    this.add(lblKernelCacheSizeHint1, new GridBagConstraints(col, row, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));

    // filler row takes up the remaining space below the controls
    col = 0 ;
    row++;
    // Added last, with weighty 1.0 and fill BOTH, so it takes all spare height. It must sit in a
    // row below every control row.
    this.add(lblFiller, new GridBagConstraints(col, row, 3, 1, 1.0, 1.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));


    // set the size of buttons and textfields
    ResourceUtilities.setPreferredSize(new JButton[]{butRestore}
                  , 100, 25);

    // These three fields are added for every state type, so they are always sized to 70 by 20.
    ResourceUtilities.setTextBoxSize(new JComponent[]{txtTolerance, txtKernelCacheSize, txtStd}
                    , 70, 20);
    // Only the field that was actually added is sized: the outlier field for one-class states,
    // otherwise the complexity factor field.
    if (m_state instanceof OneClassSVMAlgorithmState)
    {
      ResourceUtilities.setTextBoxSize(new JComponent[]{txtOutliner}
                    , 70, 20);
    }
    else
    {
      ResourceUtilities.setTextBoxSize(new JComponent[]{txtComplexityFactor}
                    , 70, 20);
    }
    // The epsilon field exists in the layout only for regression states, so only then is it sized.
    if(m_state.isRegression())
      ResourceUtilities.setTextBoxSize(new JComponent[]{txtEpsilon}
                  , 70, 20);
    ResourceUtilities.setTextBoxSize(new JComponent[]{comboKernelFunctionType}
                  , 120, 20);

    // Listeners are registered, then visibility is set from the state's kernel function, and last
    // the controls are filled with values. loadState runs at the end so every control is
    // configured before values are set.
    addOKHelpCancelListeners();
    displayKernelFunctionRelatedControls();
    loadState();
  }



  /**
   * load the GUI with edited settings, based on the current state
   */
  protected void loadState()
  {
    // Called first as a hook; in this class it does nothing, and setSVMSettings does the work.
    setCounts();
    setSVMSettings();
  }


  protected void setSVMSettings()
  {
    boolean stdSelected;
    boolean complexityFactorSelected;
    boolean epsilonSelected;
    boolean learningEnabled;

    // The state's kernel function is mapped to a combo string. The strings must match the names
    // from getAvailableKernelFunctionTypeNames and those in
    // comboKernelFunctionType_actionPerformed. A kernel function outside these three leaves the
    // current selection, which after construction is entry 0.
    if (m_state.getKernelFunction().equals(KernelFunction.systemDetermined))
      comboKernelFunctionType.setSelectedItem("System Determined");
    else if (m_state.getKernelFunction().equals(KernelFunction.kLinear))
      comboKernelFunctionType.setSelectedItem("Linear");
    else if (m_state.getKernelFunction().equals(KernelFunction.kGaussian))
      comboKernelFunctionType.setSelectedItem("Gaussian");

    // One flag drives the radio pair and whether the field is enabled. The field still gets the
    // state's value while disabled, so it is ready if the user later picks Yes.
    stdSelected = m_state.isStdSelected();
    optStdOverrideYes.setSelected(stdSelected);
    optStdOverrideNo.setSelected(!stdSelected);
    txtStd.setEnabled(stdSelected);
    txtStd.setNumber(m_state.getStd());

    // One-class states load only the outlier rate here. Other states load the complexity factor
    // flag and value instead.
    if (m_state instanceof OneClassSVMAlgorithmState)
    {
      OneClassSVMAlgorithmState thisstate = ((OneClassSVMAlgorithmState)m_state);
      txtOutliner.setNumber(thisstate.getOutlierRate());
    }
    else
    {
      complexityFactorSelected = m_state.isComplexityFactorSelected();
      optComplexityFactorOverrideYes.setSelected(complexityFactorSelected);
      optComplexityFactorOverrideNo.setSelected(!complexityFactorSelected);
      txtComplexityFactor.setEnabled(complexityFactorSelected);
      txtComplexityFactor.setNumber(m_state.getComplexityFactor());
    }

    // Tolerance and cache size are loaded for every state, including the cache size while its row
    // is hidden.
    txtTolerance.setNumber(m_state.getTolerance());
    txtKernelCacheSize.setNumber(m_state.getKernelCacheSize());


    // The epsilon controls exist only for regression states, matching the branch in jbInit.
    if(m_state.isRegression())
    {
      epsilonSelected = m_state.isEpsilonSelected();
      optEpsilonOverrideYes.setSelected(epsilonSelected);
      optEpsilonOverrideNo.setSelected(!epsilonSelected);
      txtEpsilon.setEnabled(epsilonSelected);
      txtEpsilon.setNumber(m_state.getEpsilon());
    }

    // Learning has only the Yes/No pair, so just the radio selection is restored.
    learningEnabled = m_state.isLearningEnabled();
    optLearningEnabledOverrideYes.setSelected(learningEnabled);
    optLearningEnabledOverrideNo.setSelected(!learningEnabled);
  }





  /**
   * hook for showing counts; this panel shows none
   */
  protected void setCounts()
  {

  }


  /**
   * process user input into the internal state object
   */
  protected void processUserInput()
  {
    SupportVectorMachineAlgorithmState state = m_state;

    // Std is copied only while Yes is selected. If the state holds 0.5 and the user types 2 with
    // No selected, the state keeps 0.5.
    if (optStdOverrideYes.isSelected())
      state.setStd((Double)txtStd.getNumber());

    // isRegression is checked first because the epsilon radios are part of the form only for
    // regression states.
    if(m_state.isRegression() && optEpsilonOverrideYes.isSelected())
      state.setEpsilon((Double)txtEpsilon.getNumber());

    // Tolerance and cache size are always written, including a cache size typed or loaded while
    // its row was hidden.
    state.setTolerance((Double)txtTolerance.getNumber());
    state.setKernelCacheSize((Integer)txtKernelCacheSize.getNumber());
 
    // One-class states always write the outlier rate. Other states write the complexity factor
    // only while its Yes radio is selected.
    if (m_state instanceof OneClassSVMAlgorithmState)
    {
      OneClassSVMAlgorithmState thisstate = ((OneClassSVMAlgorithmState)m_state);
      thisstate.setOutlierRate((Double)txtOutliner.getNumber());
    }
    else 
      if (optComplexityFactorOverrideYes.isSelected())
      state.setComplexityFactor((Double)txtComplexityFactor.getNumber());
    

  }



  /**
   * the parent dialog must add the given listener
   * for OK button presses, on this class
   */
  protected void addOKHelpCancelListeners()
  {
    // Called once from jbInit. Every action from the parent dialog is routed to
    // m_parentDialog_actionPerformed, which picks out OK.
    m_parentDialog.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          m_parentDialog_actionPerformed(e);
        }
      });
  }





  /**
   * the parent dialog must add the given listener
   * for OK button presses, on this class, then
   * this class will pick it up and process it here
   * OK here means store the user input in the state
   * and display the result of the state validation
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    // Only the ok command is handled; any other command from the parent dialog is ignored here.
    if ("ok" == e.getActionCommand() )
    {
      Object obj = null;
      try
      {
        // The input must be stored before validate runs, so that validation sees the values just
        // entered.
        processUserInput();
        // The event is cast to DM4JEvent. Any other ActionEvent type throws here and falls into
        // the catch, so no validation is shown.
        DialogUtilities.displayValidations(m_state.validate(), (DM4JEvent)e, m_parentDialog);
      }
      catch(Exception me)
      {
        // By this point processUserInput may already have written part of the input into the state
        // before the failure.
        me.printStackTrace();
      }
    }
  }






  /**
   * Restore button, reset the state to the system default settings
   */
  protected void butRestore_actionPerformed(ActionEvent e)
  {
    // The state is reset first and the controls are reloaded from it. Visibility is then
    // refreshed, since the default kernel function may differ from the current one.
    m_state.restoreSettingsToDefault();
    setSVMSettings();
    displayKernelFunctionRelatedControls();
  }

  protected void optEpsilonOverride_actionPerformed(ActionEvent e)
  {
    // Yes and No share this handler, and reading Yes is enough because the ButtonGroup selects
    // exactly one. The flag goes to the state at once, but the epsilon value itself is written
    // only on OK.
    boolean selected = optEpsilonOverrideYes.isSelected();
    m_state.setEpsilonSelected(selected);
    txtEpsilon.setEnabled(selected);
  }

  protected void optStdOverride_actionPerformed(ActionEvent e)
  {
    // Same pattern as epsilon: the state's Std flag and the field's enabled state follow the Yes
    // button at once.
    boolean selected = optStdOverrideYes.isSelected();
    m_state.setStdSelected(selected);
    txtStd.setEnabled(selected);
  }

  protected void optComplexityFactorOverride_actionPerformed(ActionEvent e)
  {
    // The complexity factor flag follows the Yes button. These radios are added, and so can fire,
    // only for states that are not one-class.
    boolean selected = optComplexityFactorOverrideYes.isSelected();
    m_state.setComplexityFactorSelected(selected);
    txtComplexityFactor.setEnabled(selected);
  }

  protected void optLearningEnabledOverride_actionPerformed(ActionEvent e)
  {
    // Learning is stored in the state straight from the radios; no field needs enabling.
    boolean selected = optLearningEnabledOverrideYes.isSelected();
    m_state.setLearningEnabled(selected);
  }



  protected void loadKernelFunctionTypeCombo()
  {
    // The flag is raised around the model swap and selection. If the names start with "System
    // Determined" and the state holds Gaussian, an unguarded event would reset the state to
    // systemDetermined. An empty name list makes setSelectedIndex(0) throw, leaving the flag set.
    m_ignoreKernelFunctionTypeEvent = true;
    KernelFunctionTypeModel = new DefaultComboBoxModel(m_state.getAvailableKernelFunctionTypeNames());
    comboKernelFunctionType.setModel(KernelFunctionTypeModel);
    comboKernelFunctionType.setSelectedIndex(0);
    m_ignoreKernelFunctionTypeEvent = false;
  }


  protected void comboKernelFunctionType_actionPerformed(ActionEvent e)
  {
    String functionType;
    try
    {
      // Events raised while the model is being reloaded are skipped, so the state keeps its kernel
      // function.
      if (! m_ignoreKernelFunctionTypeEvent)
      {
        JComboBox combo = (JComboBox)e.getSource();
        functionType = (String)combo.getSelectedItem();
        // The selected name is matched against three fixed strings. An unmatched name leaves the
        // state unchanged but still refreshes the controls. A null selection throws here and is
        // swallowed by the empty catch.
        if (functionType.compareTo("System Determined") == 0)
        {
          m_state.setKernelFunction(KernelFunction.systemDetermined);
        }
        else if (functionType.compareTo("Linear") == 0)
        {
          m_state.setKernelFunction(KernelFunction.kLinear);
        }
        else if (functionType.compareTo("Gaussian") == 0)
        {
          m_state.setKernelFunction(KernelFunction.kGaussian);
        }



        // Visibility follows the state, not the combo. Picking Gaussian shows the Std and cache
        // size rows, and picking Linear hides them.
        displayKernelFunctionRelatedControls();


      }
    }
    catch(Exception me)
    {

    }
  }

  /**
   * change the visibilty of the controls below the kernel function in response to kernel function changes
   */
  protected void displayKernelFunctionRelatedControls()
  {
  boolean displayIt;
    // Only kGaussian shows the dependent rows; systemDetermined, kLinear and any other kernel
    // function hide them.
    displayIt = (m_state.getKernelFunction().compareTo(KernelFunction.kGaussian) == 0);

    lblStd.setVisible(displayIt);
    lblStdHint1.setVisible(displayIt);
    lblStdQuestion.setVisible(displayIt);
    optStdOverrideYes.setVisible(displayIt);
    optStdOverrideNo.setVisible(displayIt);
    txtStd.setVisible(displayIt);

    // The cache size row is hidden along with Std, but its value stays in the field and
    // processUserInput still writes it.
    lblKernelCacheSize.setVisible(displayIt);
    lblKernelCacheSizeHint1.setVisible(displayIt);
    txtKernelCacheSize.setVisible(displayIt);
  }




}
