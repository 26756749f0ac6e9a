/*
 * Presents and edits the classification SVM build options held in an SVMCBuildStepOptions object
 * as a grid of Swing controls: a kernel function combo, tolerance, complexity factor, active
 * learning, standard deviation and kernel cache size. The constructor builds the controls in
 * jbInit, which ends by setting which controls are visible and then copying the options into the
 * controls through loadState. From then on the combo and radio-button handlers write into the
 * shared options object at once, while the numeric fields are read back only when a caller invokes
 * processUserInput. The standard deviation and kernel cache size rows are shown only while the
 * kernel function is Gaussian.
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.activity.steps.SVMCBuildStepOptions;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * Lays out its controls in a three-column grid. Labels and Yes buttons sit in column 0, fields and
 * No buttons in column 1, and hint labels sit in column 1 directly under their field. The
 * description, combo and filler span wider.
 */
public class ClassSupportVectorMachineAlgoPanel extends GriddedPanel 
{
  private static int WIDTH=450;
  private static int HEIGHT=420;
  /**
   * Insets for most controls, passed in the order top, left, bottom, right, in pixels; wPad and
   * hPad are the internal padding. l2Ind is added to the left inset once for question and section
   * labels and twice for radio buttons and custom-value labels. With lInd 10, a question label
   * starts at 34 and its Yes button at 58. tGroupInd is added to the top inset of each group's
   * first row, giving 15 instead of 5.
   */
  int tInd=5;
  int lInd=10;
  int bInd=0;
  int rInd=10;
  int wPad=0;
  int hPad=0;
  int l2Ind=24;
  int bInstInd=10;
  int tGroupInd=10;
 
  /**
   * Preferred column count of the word-wrapped description label.
   */
  int rowLength=60;
  /**
   * The same object the caller passed in, not a separate one, so every change the handlers and
   * processUserInput make lands directly in the caller's options.
   */
  SVMCBuildStepOptions m_state;
  
  DM4JDialog m_parentDialog;

  GridBagLayout gridBagLayout = new GridBagLayout();

  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  // kernel function type combo
  JLabel lblKernelFunction =new JLabel();
  JComboBox<String> comboKernelFunctionType =new JComboBox<String>();
  DefaultComboBoxModel KernelFunctionTypeModel;
  JLabel lblKernelFunctionTypeHint1 =new JLabel();

  // Std controls
  // Std question options
  JLabel lblStdQuestion =new JLabel();
  JRadioButton optStdOverrideYes =new JRadioButton();
  JRadioButton optStdOverrideNo =new JRadioButton();
  ButtonGroup groupStdOverride =new ButtonGroup();
  // Std question options
  // Std custom question
  JLabel lblStd =new JLabel();
  JLabel lblStdHint1 =new JLabel();
  DM4JNumberTextField txtStd =new DM4JNumberTextField();
  // Std custom question
  // Std controls

  // complexity factor controls
  // complexity factor question
  JLabel lblComplexityFactorQuestion =new JLabel();
  JRadioButton optComplexityFactorOverrideYes =new JRadioButton();
  JRadioButton optComplexityFactorOverrideNo =new JRadioButton();
  ButtonGroup groupComplexityFactorOverride =new ButtonGroup();
  // complexity factor question
  // complexity factor custom question
  JLabel lblComplexityFactor =new JLabel();
  JLabel lblComplexityFactorHint1 =new JLabel();
  DM4JNumberTextField txtComplexityFactor =new DM4JNumberTextField();
  // complexity factor custom question
  // complexity factor controls

  // tolerance entry
  JLabel lblTolerance =new JLabel();
  JLabel lblToleranceHint1 =new JLabel();
  DM4JNumberTextField txtTolerance =new DM4JNumberTextField();

  // kernel cache size entry
  JLabel lblKernelCacheSize =new JLabel();
  JLabel lblKernelCacheSizeHint1 =new JLabel();
  DM4JNumberTextField txtKernelCacheSize =new DM4JNumberTextField();

  // learning enabled controls
  // learning enabled question
  JLabel lblLearningEnabledQuestion =new JLabel();
  JRadioButton optLearningEnabledOverrideYes =new JRadioButton();
  JRadioButton optLearningEnabledOverrideNo =new JRadioButton();
  ButtonGroup groupLearningEnabledOverride =new ButtonGroup();
  // learning enabled question
  // learning enabled controls

  JLabel lblFiller;

  boolean m_ignoreErrorMetricTypeEvent=false;
  /**
   * While true, comboKernelFunctionType_actionPerformed returns at once.
   * loadKernelFunctionTypeCombo holds it true while it replaces the combo model, so rebuilding the
   * list does not change the kernel function.
   */
  boolean m_ignoreKernelFunctionTypeEvent=false;
  boolean m_ignoreTargetValueComboEvent=false;

  /**
   * Built from m_state in the constructor, before any control has been able to change it.
   */
  SVMCBuildStepOptions m_copyState=null;
  boolean m_disable=false;

  /**
   * Stores the arguments and builds m_copyState, then creates the controls. Any exception from
   * jbInit is thrown on to the caller, so no partly built panel is returned.
   */
  public ClassSupportVectorMachineAlgoPanel(DM4JDialog parentDialog,
                              SVMCBuildStepOptions 
                              state, boolean disable) throws Exception
  {
    m_parentDialog=parentDialog;
    m_state=state;
    m_disable=disable;
    m_copyState=new SVMCBuildStepOptions(m_state);
    try {
        jbInit();
    }
    catch(Exception e)
    {
      throw e;
    }
  }
  
  /**
   * Builds every control in a fixed top-to-bottom order. Each section's row variable is the
   * previous section's end row plus one. The rows come out as: description 0, kernel 1, tolerance
   * 2 with hint 3, complexity question 4, its Yes/No 5, field 6, hint 7, active learning question
   * 8 with buttons 9, Std question 10, buttons 11, field 12, hint 13, cache size 14, hint 15,
   * filler 16. Moving or inserting a section means re-chaining these variables.
   */
  private void jbInit() throws Exception
  {
    int r=0;
    int ystart=0;
    int x=0;

    mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    add(mlblStepDescription, new GridBagConstraints(x, r, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    r++;

    // Kernel function type controls
    int r_ftType=r;
    int x_ft=x;
    lblKernelFunction.setText(ResourceUtilities.getUILabel("ALGO_SVM_KERNEL_FUNCTION"));
    lblKernelFunction.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic(
                                         "ALGO_SVM_KERNEL_FUNCTION"));
    lblKernelFunction.setLabelFor(comboKernelFunctionType);
    add(lblKernelFunction
           ,new GridBagConstraints(x_ft, r_ftType, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    int x_ftCombo=x_ft+1;
    // The list is loaded before the listener is added, so filling the model cannot reach
    // comboKernelFunctionType_actionPerformed.
    loadKernelFunctionTypeCombo();
    comboKernelFunctionType.addActionListener(new ActionListener()
                     { public void actionPerformed(ActionEvent e) {
                         comboKernelFunctionType_actionPerformed(e); } } );
    add(comboKernelFunctionType
           ,new GridBagConstraints(x_ftCombo, r_ftType, 2, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    r_ftType=r_ftType+1;
    // Custom tolerance controls
    int r_custTolerance=r_ftType;
    int x_custTolerance=x;
    lblTolerance.setText(ResourceUtilities.getUILabel("ALGO_SVM_TOLERANCE"));
    lblTolerance.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_TOLERANCE"));
    lblTolerance.setLabelFor(txtTolerance);
    add(lblTolerance
           ,new GridBagConstraints(x_custTolerance, r_custTolerance, 1, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
    int x_txtTolerance=x_custTolerance+1;
    txtTolerance.setLocale(Locale.getDefault());
    // Tolerance accepts unsigned decimal input and is typed as Double, which processUserInput
    // relies on when it casts the field's number.
    txtTolerance.setDecimal(true, 9);
    txtTolerance.setDataType(Double.class);
    txtTolerance.setSigned(false);
    add(txtTolerance
           ,new GridBagConstraints(x_txtTolerance, r_custTolerance, 1, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
    r_custTolerance=r_custTolerance+1;
    int r_custToleranceHint=r_custTolerance;
    // Hint labels go in column 1 so they sit beneath their text field; the top inset of 0 keeps
    // them close to it.
    int x_custToleranceHint=1;
    lblToleranceHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_TOLERANCE_HINT1"));
    // The visible hint text is also set as the field's accessible description.
    txtTolerance.getAccessibleContext().setAccessibleDescription(lblToleranceHint1.getText());
    add(lblToleranceHint1
           ,new GridBagConstraints(x_custToleranceHint, r_custToleranceHint, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    r_custToleranceHint=r_custToleranceHint+1;

    // complexity factor question 
    int r_cfQues=r_custToleranceHint;
    int x_cfQues=x;
    lblComplexityFactorQuestion.setText(ResourceUtilities.getUILabel("ALGO_SVM_COMPLEXITY_FACTOR_QUESTION"));
    // Ties the question label to its Yes button for accessibility; unlike the field labels, this
    // label sets no mnemonic.
    lblComplexityFactorQuestion.setLabelFor(optComplexityFactorOverrideYes);
    add(lblComplexityFactorQuestion
           ,new GridBagConstraints(x_cfQues, r_cfQues, 2, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
             new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
    r_cfQues=r_cfQues+1;
    int r_cfOvrld=r_cfQues;
    int x_cfOverrideYes=x;
    optComplexityFactorOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
    // Each Yes/No pair shares a ButtonGroup, so selecting one deselects the other. Both buttons of
    // a pair call one handler, which reads only the Yes button's state.
    groupComplexityFactorOverride.add(optComplexityFactorOverrideYes);
    optComplexityFactorOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    optComplexityFactorOverrideYes.addActionListener(new ActionListener()
                             { public void actionPerformed(ActionEvent e) {
                               optComplexityFactorOverride_actionPerformed(e); } } );
    add(optComplexityFactorOverrideYes, new GridBagConstraints(x_cfOverrideYes, r_cfOvrld, 1, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE
           , new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
    int x_cfOverrideNo=x_cfOverrideYes+1;
    optComplexityFactorOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
    groupComplexityFactorOverride.add(optComplexityFactorOverrideNo);
    optComplexityFactorOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    optComplexityFactorOverrideNo.addActionListener(new ActionListener()
                { public void actionPerformed(ActionEvent e) {
                  optComplexityFactorOverride_actionPerformed(e); } } );
    add(optComplexityFactorOverrideNo,
        new GridBagConstraints(x_cfOverrideNo, r_cfOvrld, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    r_cfOvrld=r_cfOvrld+1;
    // complexity factor question

    // Custom Complexity factor controls
    int r_custCplxty=r_cfOvrld;
    int x_custCplxty=x;
    lblComplexityFactor.setText(ResourceUtilities.getUILabel("ALGO_SVM_COMPLEXITY_FACTOR"));
    lblComplexityFactor.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_COMPLEXITY_FACTOR"));
    lblComplexityFactor.setLabelFor(txtComplexityFactor);
    // The EAST anchor right-aligns this label against its field, unlike the WEST-anchored group
    // labels.
    add(lblComplexityFactor
           ,new GridBagConstraints(x_custCplxty, r_custCplxty, 1, 1, 0.0, 0.0
             ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
            new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
    int x_txtComplexityFactor=x_custCplxty+1;
    txtComplexityFactor.setLocale(Locale.getDefault());
    txtComplexityFactor.setDecimal(true, 9);
    txtComplexityFactor.setDataType(Double.class);
    txtComplexityFactor.setSigned(false);
    add(txtComplexityFactor
           ,new GridBagConstraints(x_txtComplexityFactor, r_custCplxty, 1, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    r_custCplxty=r_custCplxty+1;
    int r_custCplxtyHint=r_custCplxty;
    int x_custCplxtyHint=1;
    lblComplexityFactorHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_COMPLEXITY_FACTOR_HINT1"));
    txtComplexityFactor.getAccessibleContext().setAccessibleDescription(lblComplexityFactorHint1.getText());
    add(lblComplexityFactorHint1,
        new GridBagConstraints(x_custCplxtyHint, r_custCplxtyHint, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    r_custCplxtyHint=r_custCplxtyHint+1;
    // Custom Complexity factor controls

    // active learning enabled question
    int r_alQues=r_custCplxtyHint;
    int x_alQues=x;
    lblLearningEnabledQuestion.setText(ResourceUtilities.getUILabel("ALGO_SVM_ACTIVE_LEARNING_QUESTION"));
    lblLearningEnabledQuestion.setLabelFor(optLearningEnabledOverrideYes);
    add(lblLearningEnabledQuestion,
        new GridBagConstraints(x_alQues, r_alQues, 2, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
    r_alQues=r_alQues+1;
    int r_alOvrld=r_alQues;
    int x_alOverrideYes=x;
    optLearningEnabledOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
    groupLearningEnabledOverride.add(optLearningEnabledOverrideYes);
    optLearningEnabledOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    optLearningEnabledOverrideYes.addActionListener(new ActionListener()
                             { public void actionPerformed(ActionEvent e) {
                               optLearningEnabledOverride_actionPerformed(e); } } );
    add(optLearningEnabledOverrideYes,
        new GridBagConstraints(x_alOverrideYes, r_alOvrld, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
    int x_alOverrideNo=x_alOverrideYes+1;
    optLearningEnabledOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
    groupLearningEnabledOverride.add(optLearningEnabledOverrideNo);
    optLearningEnabledOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    optLearningEnabledOverrideNo.addActionListener(new ActionListener()
                { public void actionPerformed(ActionEvent e) {
                                        optLearningEnabledOverride_actionPerformed(e); } } );
    add(optLearningEnabledOverrideNo,
        new GridBagConstraints(x_alOverrideNo, r_alOvrld, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    r_alOvrld=r_alOvrld+1;
    // active learning enabled question


    // std question 
    int r_stdQuestion=r_alOvrld;
    int x_stdQuestion=x;
    lblStdQuestion.setText(ResourceUtilities.getUILabel("ALGO_SVM_STD_QUESTION"));
    lblStdQuestion.setLabelFor(optStdOverrideYes);
    add(lblStdQuestion,
           new GridBagConstraints(x_stdQuestion, r_stdQuestion, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                    new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
    r_stdQuestion=r_stdQuestion+1;
    int r_stdOvrld=r_stdQuestion;
    int x_stdOverrideYes=x;
    optStdOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
    groupStdOverride.add(optStdOverrideYes);
    optStdOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    optStdOverrideYes.addActionListener(new ActionListener()
                           { public void actionPerformed(ActionEvent e) {
                                                optStdOverride_actionPerformed(e); } } );
    add(optStdOverrideYes,
        new GridBagConstraints(x_stdOverrideYes, r_stdOvrld, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
    int x_stdOverrideNo=x_stdOverrideYes+1;
    optStdOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
    groupStdOverride.add(optStdOverrideNo);
    optStdOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    optStdOverrideNo.addActionListener(new ActionListener()
               { public void actionPerformed(ActionEvent e) {
                                     optStdOverride_actionPerformed(e); } } );
    add(optStdOverrideNo,
               new GridBagConstraints(x_stdOverrideNo, r_stdOvrld, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    r_stdOvrld=r_stdOvrld+1;
    // std question

    // Custom Std controls
    int r_custStd=r_stdOvrld;
    int x_custStd=x;
    lblStd.setText(ResourceUtilities.getUILabel("ALGO_SVM_STD"));
    lblStd.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_SVM_STD"));
    lblStd.setLabelFor(txtStd);
    add(lblStd, new GridBagConstraints(x_custStd, r_custStd, 1, 1, 0.0, 0.0
           ,GridBagConstraints.EAST, GridBagConstraints.NONE, 
           new Insets(tInd, lInd+l2Ind+l2Ind, bInd, rInd), wPad, hPad));
    int x_txtStd=x_custStd+1;
    txtStd.setLocale(Locale.getDefault());
    txtStd.setDecimal(true, 9);
    txtStd.setDataType(Double.class);
    txtStd.setSigned(false);
    add(txtStd
           ,new GridBagConstraints(x_txtStd, r_custStd, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    r_custStd=r_custStd+1;
    int r_custStdHint=r_custStd;
    int x_custStdHint=1;
    lblStdHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_STD_HINT1"));
    txtStd.getAccessibleContext().setAccessibleDescription(lblStdHint1.getText());
    add(lblStdHint1, new GridBagConstraints(
            x_custStdHint, r_custStdHint, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    r_custStdHint=r_custStdHint+1;
    // Custom Std controls

    // Kernel cache size controls
    int r_kcSize=r_custStdHint;
    int x_kcSize=x;
    lblKernelCacheSize.setText(ResourceUtilities.getUILabel(
                                        "ALGO_SVM_KERNEL_CACHE_SIZE"));
    lblKernelCacheSize.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic(
                                                        "ALGO_SVM_KERNEL_CACHE_SIZE"));
    lblKernelCacheSize.setLabelFor(txtKernelCacheSize);
    add(lblKernelCacheSize,
        new GridBagConstraints(x_kcSize, r_kcSize, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                  new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), wPad, hPad));
    int x_txtKernelCacheSize=x_kcSize+1;
    txtKernelCacheSize.setLocale(Locale.getDefault());
    // Cache size is typed as Integer.TYPE with no decimal setting; processUserInput casts its
    // number to Integer.
    txtKernelCacheSize.setDataType(Integer.TYPE);
    txtKernelCacheSize.setSigned(false);
    add(txtKernelCacheSize,
        new GridBagConstraints(x_txtKernelCacheSize, r_kcSize, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd+tGroupInd, lInd, bInd, rInd), wPad, hPad));
    r_kcSize=r_kcSize+1;
    int r_kcSizeHint=r_kcSize;
    int x_kcSizeHint=1;
    lblKernelCacheSizeHint1.setText(ResourceUtilities.getUILabel("ALGO_SVM_KERNEL_CACHE_SIZE_HINT1"));
    txtKernelCacheSize.getAccessibleContext().setAccessibleDescription(lblKernelCacheSizeHint1.getText());
    add(lblKernelCacheSizeHint1,
        new GridBagConstraints(x_kcSizeHint, r_kcSizeHint, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    r_kcSizeHint=r_kcSizeHint+1;

    lblFiller=new JLabel();
    int r_Filler=r_kcSizeHint;
    int x_Filler=x;
    // The filler in the last row takes all spare height through weighty 1.0. This pushes the rows
    // to the top of the panel instead of centering them.
    add(lblFiller, new GridBagConstraints(x_Filler, r_Filler, 3, 1, 1.0, 1.0
          ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    // constrain all the textfields so that the parent layout doesn't
    // give them too much space
    ResourceUtilities.setTextBoxSize(new JComponent[]{ txtTolerance, txtKernelCacheSize, txtStd}, 70, 20);
    ResourceUtilities.setTextBoxSize(new JComponent[]{ txtComplexityFactor }, 70, 20);
    ResourceUtilities.setTextBoxSize(new JComponent[]{ comboKernelFunctionType }, 120, 20);
   
    // display of controls related to kernel function
    displayKernelFunctionRelatedControls();

    // load state into screen controls
    loadState();
  }


  /**
   * Fills the controls from m_state by delegating to setSVMSettings; jbInit calls it once as its
   * last step.
   */
  protected void loadState()
  {
    setSVMSettings();
  }

  /**
   * Copies every option in m_state into the controls. The kernel function is matched against three
   * KernelFunction constants, and the combo is set by its display string, which must equal the
   * strings in loadKernelFunctionTypeCombo. For any other value the combo keeps its current
   * selection. Selecting an item notifies the combo's action listener, which writes the matching
   * constant back to m_state and refreshes visibility.
   */
  protected void setSVMSettings()
  {
    if(m_state.getKernelFunction().equals(KernelFunction.systemDetermined))
      comboKernelFunctionType.setSelectedItem("System Determined");
    else 
    if (m_state.getKernelFunction().equals(KernelFunction.kLinear))
      comboKernelFunctionType.setSelectedItem("Linear");
    else
    if (m_state.getKernelFunction().equals(KernelFunction.kGaussian))
      comboKernelFunctionType.setSelectedItem("Gaussian"); 

    // A null Std means no override: No is selected and the field disabled. A value selects Yes,
    // enables the field and shows the value; for example, Std 2.5 gives Yes with an enabled field
    // showing 2.5.
    boolean overrideValue;
    overrideValue=(m_state.getStd()!=null);
    optStdOverrideYes.setSelected(overrideValue);
    optStdOverrideNo.setSelected(!overrideValue);
    txtStd.setEnabled(overrideValue);
    txtStd.setNumber(m_state.getStd());

    Double value = null;

    // Complexity factor follows the same null-means-No rule as Std.
    value=m_state.getComplexityFactor();
    overrideValue=(value!=null);
    optComplexityFactorOverrideYes.setSelected(overrideValue);
    optComplexityFactorOverrideNo.setSelected(!overrideValue);
    txtComplexityFactor.setEnabled(overrideValue);
    txtComplexityFactor.setNumber(value);

    // Tolerance and kernel cache size have no override question and always show m_state's current
    // values.
    txtTolerance.setNumber(m_state.getTolerance());

    txtKernelCacheSize.setNumber(m_state.getKernelCacheSize());

    // Learning enabled maps straight onto the pair: true selects Yes, false selects No.
    boolean val=m_state.isLearningEnabled();
    optLearningEnabledOverrideYes.setSelected(val);
    optLearningEnabledOverrideNo.setSelected(!val);
  }

  /**
   * Writes the text field values back into m_state; the radio and combo handlers have already
   * stored their own choices. Std and complexity factor are written only when their Yes button is
   * selected, because choosing No already set them to null. Tolerance and cache size are written
   * exactly as their fields return them, so an empty field passes its getNumber result through
   * unchanged.
   */
  public void processUserInput()
  {
    Object obj;
    // With Yes selected and the field left empty, Std becomes -1.0 rather than null. It therefore
    // stays non-null, and a later setSVMSettings selects Yes again.
    if(optStdOverrideYes.isSelected())
    {
      obj=txtStd.getNumber();
      Double dval;
      // an empty field is stored as -1
      if(obj==null)
        dval=new Double(-1.0);
      else
        dval=(Double)obj;
      m_state.setStd(dval);
    }
    m_state.setTolerance((Double)txtTolerance.getNumber());
    m_state.setKernelCacheSize((Integer)txtKernelCacheSize.getNumber());

    // Same rule as Std: Yes with 0.5 in the field stores 0.5, Yes with an empty field stores -1.0,
    // and No leaves the null already set by the handler.
    if(optComplexityFactorOverrideYes.isSelected())
    {
      obj=txtComplexityFactor.getNumber();
      Double dval;
      if(obj==null)
        dval=new Double(-1.0);
      else
        dval=(Double)obj;
      m_state.setComplexityFactor(dval);
    }
  }

  /**
   * Resets m_state through initAlgorithms, then reloads the controls and reapplies the
   * Gaussian-only visibility. The settings are loaded first because the visibility check reads the
   * kernel function from m_state.
   */
  protected void butRestore_actionPerformed(ActionEvent e)
  {
    m_state.initAlgorithms();
    // restore the display
    setSVMSettings();
    // re display the controls
    displayKernelFunctionRelatedControls();
  }

  /**
   * Choosing No clears Std in m_state at once and disables the field. Choosing Yes only enables
   * the field; the value is stored later by processUserInput, so switching No then Yes leaves Std
   * null until that runs.
   */
  protected void optStdOverride_actionPerformed(ActionEvent e)
  {
      boolean overrideEnabled=optStdOverrideYes.isSelected();
      if(!overrideEnabled)
        m_state.setStd(null);
      txtStd.setEnabled(overrideEnabled);
  }

  /**
   * Same pattern as the Std handler: No clears the complexity factor immediately, while Yes waits
   * for processUserInput to store the typed value.
   */
  protected void optComplexityFactorOverride_actionPerformed(ActionEvent e)
  {
      boolean overrideEnabled=optComplexityFactorOverrideYes.isSelected();
      //if not enabled remove the setting from the options
      if(!overrideEnabled)
          m_state.setComplexityFactor(null);
      txtComplexityFactor.setEnabled(overrideEnabled);
  }

  /**
   * Unlike the other pairs, this writes the choice into m_state directly, leaving nothing for
   * processUserInput to do.
   */
  protected void optLearningEnabledOverride_actionPerformed(ActionEvent e)
  {
      boolean overrideEnabled=optLearningEnabledOverrideYes.isSelected();
      m_state.setLearningEnabled(overrideEnabled);
  }

  /**
   * Builds a new model holding the three display strings. Their spelling must match the literals
   * compared in setSVMSettings and comboKernelFunctionType_actionPerformed, or selections will not
   * map to a kernel function.
   */
  protected void loadKernelFunctionTypeCombo()
  {
    m_ignoreKernelFunctionTypeEvent=true;
    Vector combo_vec=new Vector();
    combo_vec.add("System Determined");
    combo_vec.add("Linear");
    combo_vec.add("Gaussian");
    KernelFunctionTypeModel=new DefaultComboBoxModel(combo_vec);
    comboKernelFunctionType.setModel(KernelFunctionTypeModel);
    m_ignoreKernelFunctionTypeEvent=false;
  }

  /**
   * Maps the selected display string to its KernelFunction constant in m_state and then recomputes
   * visibility, doing nothing while the ignore flag is set. An unmatched string leaves the kernel
   * function unchanged, but visibility is still recomputed. A null selection throws in compareTo
   * before anything changes, and the exception is caught, leaving m_state and the controls as they
   * were.
   */
  protected void comboKernelFunctionType_actionPerformed(ActionEvent e)
  {
    try{
    if(m_ignoreKernelFunctionTypeEvent)
      return;
    String item=null;
    item=(String)((JComboBox)e.getSource()).getSelectedItem();
    if(item.compareTo("System Determined")==0)
      m_state.setKernelFunction(KernelFunction.systemDetermined);
    else
    if(item.compareTo("Linear")==0)
      m_state.setKernelFunction(KernelFunction.kLinear);
    else
    if(item.compareTo("Gaussian")==0)
      m_state.setKernelFunction(KernelFunction.kGaussian);

    displayKernelFunctionRelatedControls();
    }
    catch(Exception except)
    {
      // ignore exception
    }
  }

  /**
   * Shows the Std question, buttons, field and hint, and the kernel cache size label, field and
   * hint, only when m_state holds kGaussian; any other kernel function hides them. GridBagLayout
   * gives hidden components no space, and the filler below absorbs the freed height. Only
   * visibility changes: hidden values stay in m_state, and processUserInput still writes the cache
   * size, and Std whenever its Yes button is selected.
   */
  protected void displayKernelFunctionRelatedControls()
  {
    boolean visible=(m_state.getKernelFunction().compareTo(KernelFunction.kGaussian)==0);
    lblStd.setVisible(visible);
    lblStdHint1.setVisible(visible);
    lblStdQuestion.setVisible(visible);
    optStdOverrideYes.setVisible(visible);
    optStdOverrideNo.setVisible(visible);
    txtStd.setVisible(visible);
    lblKernelCacheSize.setVisible(visible);
    lblKernelCacheSizeHint1.setVisible(visible);
    txtKernelCacheSize.setVisible(visible);
  }


}
