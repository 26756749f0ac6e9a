/*
 * Builds a Swing form for the regression GLM build settings (confidence level, diagnostics table,
 * ridge regression on or off, system or user ridge value, and ridge VIF) and binds it to a
 * GLMRBuildStepOptions taken from the browser context. The constructor takes a snapshot of those
 * options. jbInit then stacks the widgets in one GridBagLayout and ends with loadState, which
 * copies the options into the widgets. processUserInput copies the widgets back, but the ridge
 * combo handler writes its flag into the options at once, and cancel or Restore put the snapshot
 * back. A guard flag keeps the combo handler quiet while the combo is being refilled.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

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
import oracle.dmt.dm4j.activity.steps.GLMRBuildStepOptions;
import oracle.dmt.dm4j.activity.wizard.AdvancedSettingsDialog;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class RegressGeneralizedLinearModelPanel extends JPanel {
  private static int WIDTH = 450;
  private static int HEIGHT = 420;
  /**
   * Inset building blocks in pixels (top, left, bottom, right). l2Ind is added once, twice or
   * three times to lInd to indent the nested ridge controls to 34, 58 and 82 pixels. tGroupInd is
   * added to tInd, giving 15 pixels, above the rows that start a new group.
   */
  int tInd = 5;
  int lInd = 10;
  int bInd = 0;
  int rInd = 10;
  int wPad = 0;
  int hPad = 0;
  int l2Ind = 24;
  int bInstInd = 10;
  int tGroupInd = 10;
  /**
   * Preferred column count given to the wrapping description label.
   */
  int rowLength = 60;
  /**
   * The same object the browser context returned, cast, so every write here changes the options
   * the caller holds.
   */
  GLMRBuildStepOptions m_state;
  DM4JDialog m_parentDialog;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblAttributeCount = new JLabel();
  JLabel lblAttributeCountValue = new JLabel();
  JLabel lblCaseCount = new JLabel();
  JLabel lblCaseCountValue = new JLabel();
  JButton butRestore = new JButton();
  JComboBox comboRidgeRegression = new JComboBox();
  DefaultComboBoxModel RidgeRegressionModel;
  JLabel lblRidgeRegression = new JLabel();
  /**
   * Raised while loadRidgeRegressionCombo refills and selects the combo, so the combo's action
   * listener neither writes the loaded value back into m_state nor re-derives the ridge controls
   * midway.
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
  JLabel lblVIFforRidgeQuestion = new JLabel();
  JRadioButton optVIFforRidgeYes = new JRadioButton();
  JRadioButton optVIFforRidgeNo = new JRadioButton();
  ButtonGroup groupVIFforRidge = new ButtonGroup();
  JLabel lblFiller = new JLabel();
  /**
   * Copy of m_state made at construction; both cancel and Restore pass it to restoreSettings.
   */
  GLMRBuildStepOptions m_copyState = null;
  /**
   * When true, no Restore button is added to the parent dialog.
   */
  boolean m_disable = false;

  public RegressGeneralizedLinearModelPanel(DM4JDialog parentDialog,
                                            BrowserContext browserContext,
                                            boolean disable) throws Exception {
    try {
      m_parentDialog = parentDialog;
      // Precondition: the context must hold a GLMRBuildStepOptions, otherwise the cast throws
      // ClassCastException out of the constructor.
      m_state = (GLMRBuildStepOptions)browserContext.getOptions();
      m_disable = disable;
      // The snapshot must exist before jbInit, because jbInit wires Restore and cancel, which read
      // m_copyState, and ends by loading state.
      m_copyState = new GLMRBuildStepOptions(m_state);
      jbInit();
    } catch (Exception e) {
      throw e;
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout);
    // oneRow advances once per visual row, giving: 0 description, 1 confidence, 2 hint, 3
    // diagnostics, 4 ridge combo, 5 ridge option label, 6 system, 7 user, 8 ridge value, 9 VIF
    // question, 10 yes, 11 no, 12 filler. Everything sits in column 0 except the confidence field,
    // its hint and the ridge combo, which use column 1.
    int oneRow = 0;
    int one_column = 0;
    String m_label;
    m_label =
        ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION");
    mlblStepDescription.setText(m_label);
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(this.rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // Spans three columns and fills horizontally so the wrapped text uses the full panel width.
    this.add(mlblStepDescription,
             new GridBagConstraints(one_column, oneRow, 3, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(tInd, lInd, bInd, rInd), wPad,
                                    hPad));
    oneRow += 1;
    int lblRidgeRegressRow = oneRow;
    int lblRidgeRegressCol = 0;
    _lblConfidenceLevel(lblRidgeRegressRow, lblRidgeRegressCol);
    int comboRidgeRegressRow = oneRow;
    int comboRidgeRegressCol = 1;
    _txtConfidenceLevel(comboRidgeRegressRow, comboRidgeRegressCol);
    oneRow += 1;
    int listOfRidgeRegressRow = oneRow;
    int listOfRidgeRegressCol = 1;
    _lblConfidenceLevelHint1(listOfRidgeRegressRow, listOfRidgeRegressCol);
    oneRow += 1;
    int checkBoxRidgeRegressRow = oneRow;
    int checkBoxRidgeRegressCol = 0;
    _chkDiagnosticsTable(checkBoxRidgeRegressRow, checkBoxRidgeRegressCol);
    oneRow += 1;
    int oneRowAsConfidenceLevelHintRow = oneRow;
    int oneRowAsConfidenceLevelHintCol = 0;
    _lblRidgeRegression(oneRowAsConfidenceLevelHintRow,
                        oneRowAsConfidenceLevelHintCol);
    int oneRowAsConfidenceLevelHint1Row = oneRow;
    int oneRowAsConfidenceLevelHint1Col = 1;
    _comboRidgeRegression(oneRowAsConfidenceLevelHint1Row,
                          oneRowAsConfidenceLevelHint1Col);
    // Registered before loadState runs, so the selections made while loading also fire this
    // listener; m_ignoreRidgeRegressionEvent is what keeps them from touching m_state.
    comboRidgeRegression.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        comboRidgeRegression_actionPerformed(e);
      }
    });
    oneRow += 1;
    int oneRowAsRidgeRegressionRow = oneRow;
    int oneRowAsRidgeRegressionCol = 0;
    _lblRidgeValueOption(oneRowAsRidgeRegressionRow,
                         oneRowAsRidgeRegressionCol);
    oneRow += 1;
    int oneRowAsRidgeRegressionRowRadioRow = oneRow;
    int oneRowAsRidgeRegressionRowRadioCol = 0;
    _optRidgeRegressionSystem(oneRowAsRidgeRegressionRowRadioRow,
                              oneRowAsRidgeRegressionRowRadioCol);
    // Both radio buttons share one handler, which only toggles the ridge value label and field.
    optRidgeRegressionSystem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        optRidgeRegression_actionPerformed(e);
      }
    });
    oneRow += 1;
    int oneRowAsRidgeRegressionRowCheckBoxRow = oneRow;
    int oneRowAsRidgeRegressionRowCheckBoxCol = 0;
    _optRidgeRegressionUser(oneRowAsRidgeRegressionRowCheckBoxRow,
                            oneRowAsRidgeRegressionRowCheckBoxCol);
    optRidgeRegressionUser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        optRidgeRegression_actionPerformed(e);
      }
    });
    lblRidgeValue.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE"));
    lblRidgeValue.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_VALUE"));
    lblRidgeValue.setLabelFor(txtRidgeValue);
    // Configured like the confidence field, with a Double data type and unsigned input, which the
    // Double cast in processUserInput relies on.
    txtRidgeValue.setLocale(Locale.getDefault());
    txtRidgeValue.setDecimal(true, 9);
    txtRidgeValue.setDataType(Double.class);
    txtRidgeValue.setSigned(false);
    oneRow += 1;
    int oneRowAsRidgeRegressionRowTextFieldRow = oneRow;
    // Label and field share a left-aligned FlowLayout panel so they stay together in column 0. Its
    // left inset, 10 + 24 * 3 = 82, indents it past the radio buttons at 58.
    JPanel ridgeValPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    ridgeValPanel.add(lblRidgeValue);
    ridgeValPanel.add(txtRidgeValue);
    this.add(ridgeValPanel,
             new GridBagConstraints(one_column,
                                    oneRowAsRidgeRegressionRowTextFieldRow, 1,
                                    1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd, lInd + l2Ind + l2Ind +
                                               l2Ind, bInd, rInd), wPad, hPad));
    oneRow += 1;
    int oneRowAsVIFforRidgeQuestionRow = oneRow;
    int oneRowAsVIFforRidgeQuestionCol = 0;
    _lblVIFforRidgeQuestion(oneRowAsVIFforRidgeQuestionRow,
                            oneRowAsVIFforRidgeQuestionCol);
    oneRow += 1;
    int oneRowAsVIFforRidgeYesRow = oneRow;
    int oneRowAsVIFforRidgeYesCol = 0;
    _optVIFforRidgeYes(oneRowAsVIFforRidgeYesRow, oneRowAsVIFforRidgeYesCol);
    oneRow += 1;
    int oneRowAsVIFforRidgeNoRow = oneRow;
    int oneRowAsVIFforRidgeNoCol = 0;
    _optVIFforRidgeNo(oneRowAsVIFforRidgeNoRow, oneRowAsVIFforRidgeNoCol);
    int filler_column = 0;
    oneRow += 1;
    int fillerRow = oneRow;
    // Only the filler has weighty 1.0, so it soaks up all spare vertical space and keeps the rows
    // above packed at the top.
    lblFiller = new JLabel();
    this.add(lblFiller,
             new GridBagConstraints(filler_column, fillerRow, 3, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(tInd, lInd, bInd, rInd), wPad,
                                    hPad));
    JComponent components[] = new JComponent[] { txtConfidenceLevel, txtRidgeValue };
    ResourceUtilities.setTextBoxSize(components, 70, 20);
    // Restore sits on the parent dialog's button bar, not inside this panel, and is added only
    // when m_disable is false.
    if (!m_disable) {
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
      butRestore.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butRestore_actionPerformed(e);
        }
      });
      m_parentDialog.addCustomButton(butRestore);
    }
    // Inside an AdvancedSettingsDialog no OK/cancel listener is registered, so this class neither
    // copies input back nor restores the snapshot on cancel there.
    if (!(m_parentDialog instanceof AdvancedSettingsDialog)) {
      addOKHelpCancelListeners();
    }
    // Must run last, because it fills widgets that the steps above create and configure.
    loadState();
  }

  private void _chkDiagnosticsTable(int checkBoxRidgeRegressRow,
                                    int checkBoxRidgeRegressCol) {
    chkDiagnosticsTable.setText(ResourceUtilities.getUILabel("ALGO_GLM_DIAGNOSTICS_TABLE_QUESTION"));
    chkDiagnosticsTable.setMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_DIAGNOSTICS_TABLE_QUESTION"));
    // Top inset tInd + tGroupInd = 15 separates the checkbox from the hint row above it.
    this.add(chkDiagnosticsTable,
             new GridBagConstraints(checkBoxRidgeRegressCol,
                                    checkBoxRidgeRegressRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd + tGroupInd, lInd, bInd, rInd),
                                    wPad, hPad));
  }

  private void _txtConfidenceLevel(int comboRidgeRegressRow,
                                   int comboRidgeRegressCol) {
    txtConfidenceLevel.setLocale(Locale.getDefault());
    txtConfidenceLevel.setDecimal(true, 9);
    txtConfidenceLevel.setDataType(Double.class);
    txtConfidenceLevel.setSigned(false);
    this.add(txtConfidenceLevel,
             new GridBagConstraints(comboRidgeRegressCol, comboRidgeRegressRow,
                                    1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd + tGroupInd, lInd, bInd, rInd),
                                    wPad, hPad));
  }

  private void _lblConfidenceLevel(int lblRidgeRegressRow,
                                   int lblRidgeRegressCol) {
    lblConfidenceLevel.setText(ResourceUtilities.getUILabel("ALGO_GLM_CONFIDENCE_LEVEL"));
    lblConfidenceLevel.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_CONFIDENCE_LEVEL"));
    // Linking the label lets its mnemonic move focus to the confidence field.
    lblConfidenceLevel.setLabelFor(txtConfidenceLevel);
    this.add(lblConfidenceLevel,
             new GridBagConstraints(lblRidgeRegressCol, lblRidgeRegressRow, 1,
                                    1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.VERTICAL,
                                    new Insets(tInd + tGroupInd, lInd, bInd, rInd),
                                    wPad, hPad));
  }

  private void _lblConfidenceLevelHint1(int listOfRidgeRegressRow,
                                        int listOfRidgeRegressCol) {
    lblConfidenceLevelHint1.setText(ResourceUtilities.getUILabel("ALGO_GLM_CONFIDENCE_LEVEL_HINT"));
    // The hint text doubles as the confidence field's accessible description, so assistive tools
    // read it with the field.
    txtConfidenceLevel.getAccessibleContext().setAccessibleDescription(lblConfidenceLevelHint1.getText());
    // A zero top inset keeps the hint directly under the confidence field in the same column.
    this.add(lblConfidenceLevelHint1,
             new GridBagConstraints(listOfRidgeRegressCol, listOfRidgeRegressRow,
                                    1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, lInd, bInd, rInd), wPad,
                                    hPad));
  }

  private void _lblRidgeRegression(int oneRowAsCaseCountValueRow,
                                   int oneRowAsCaseCountValueCol) {
    lblRidgeRegression.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_REGRESSION"));
    lblRidgeRegression.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_REGRESSION"));
    lblRidgeRegression.setLabelFor(comboRidgeRegression);
    this.add(lblRidgeRegression,
             new GridBagConstraints(oneRowAsCaseCountValueCol,
                                    oneRowAsCaseCountValueRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd + tGroupInd, lInd, bInd, rInd),
                                    wPad, hPad));
  }

  private void _comboRidgeRegression(int oneRowAsCaseCountValueRow,
                                     int oneRowAsCaseCountValueCol) {
    // weightx 1.0 gives column 1 the extra width, while fill NONE and the WEST anchor keep the
    // combo at its preferred size on the left.
    this.add(comboRidgeRegression,
             new GridBagConstraints(oneRowAsCaseCountValueCol,
                                    oneRowAsCaseCountValueRow, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd + tGroupInd, lInd, bInd, rInd),
                                    wPad, hPad));
  }

  private void _lblRidgeValueOption(int oneRowAsCaseCountValueRow,
                                    int oneRowAsCaseCountValueCol) {
    lblRidgeValueOption.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE_OPTION"));
    this.add(lblRidgeValueOption,
             new GridBagConstraints(oneRowAsCaseCountValueCol,
                                    oneRowAsCaseCountValueRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd,
                                               lInd + l2Ind, bInd, rInd),
                                    wPad, hPad));
  }

  private void _optRidgeRegressionUser(int oneRowAsCaseCountValueRow,
                                       int oneRowAsCaseCountValueCol) {
    optRidgeRegressionUser.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE_USER"));
    // Adding both ridge radios to groupRidgeValueOption makes System and User mutually exclusive.
    groupRidgeValueOption.add(optRidgeRegressionUser);
    optRidgeRegressionUser.setMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_VALUE_USER"));
    this.add(optRidgeRegressionUser,
             new GridBagConstraints(oneRowAsCaseCountValueCol,
                                    oneRowAsCaseCountValueRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd, lInd + l2Ind + l2Ind,
                                               bInd, rInd), wPad, hPad));
  }

  private void _optRidgeRegressionSystem(int oneRowAsCaseCountValueRow,
                                         int oneRowAsCaseCountValueCol) {
    optRidgeRegressionSystem.setText(ResourceUtilities.getUILabel("ALGO_GLM_RIDGE_VALUE_SYSTEM"));
    groupRidgeValueOption.add(optRidgeRegressionSystem);
    optRidgeRegressionSystem.setMnemonic(ResourceUtilities.getUIMnemonic("ALGO_GLM_RIDGE_VALUE_SYSTEM"));
    this.add(optRidgeRegressionSystem,
             new GridBagConstraints(oneRowAsCaseCountValueCol,
                                    oneRowAsCaseCountValueRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd, lInd + l2Ind + l2Ind,
                                               bInd, rInd), wPad, hPad));
  }

  private void _lblVIFforRidgeQuestion(int oneRowAsCaseCountValueRow,
                                       int oneRowAsCaseCountValueCol) {
    lblVIFforRidgeQuestion.setText(ResourceUtilities.getUILabel("ALGO_GLM_VIF_FOR_RIDGE"));
    this.add(lblVIFforRidgeQuestion,
             new GridBagConstraints(oneRowAsCaseCountValueCol,
                                    oneRowAsCaseCountValueRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd,
                                               lInd + l2Ind, bInd, rInd),
                                    wPad, hPad));
  }

  private void _optVIFforRidgeYes(int oneRowAsCaseCountValueRow,
                                  int oneRowAsCaseCountValueCol) {
    optVIFforRidgeYes.setText(ResourceUtilities.getUILabel("YES"));
    // Yes and No share groupVIFforRidge, so exactly one can be selected once either is set.
    groupVIFforRidge.add(optVIFforRidgeYes);
    optVIFforRidgeYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    this.add(optVIFforRidgeYes,
             new GridBagConstraints(oneRowAsCaseCountValueCol,
                                    oneRowAsCaseCountValueRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd, lInd + l2Ind + l2Ind,
                                               bInd, rInd), wPad, hPad));
  }

  private void _optVIFforRidgeNo(int oneRowAsCaseCountValueRow,
                                 int oneRowAsCaseCountValueCol) {
    optVIFforRidgeNo.setText(ResourceUtilities.getUILabel("NO"));
    groupVIFforRidge.add(optVIFforRidgeNo);
    optVIFforRidgeNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    this.add(optVIFforRidgeNo,
             new GridBagConstraints(oneRowAsCaseCountValueCol,
                                    oneRowAsCaseCountValueRow, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd, lInd + l2Ind + l2Ind,
                                               bInd, rInd), wPad, hPad));
  }

  /**
   * Populates the state of the panel from the build options.
   */
  protected void loadState() {
    loadRidgeRegressionCombo();
    setGLMSettings();
  }

  protected void loadRidgeRegressionCombo() {
    m_ignoreRidgeRegressionEvent = true;
    // A new model is built on every call, so repeated loads such as Restore do not pile up
    // duplicate entries. These literal strings are also what processUserInput and the combo
    // handler compare against.
    RidgeRegressionModel = new DefaultComboBoxModel();
    String enableString = "Enable";
    String disableString = "Disable";
    RidgeRegressionModel.addElement(enableString);
    RidgeRegressionModel.addElement(disableString);
    comboRidgeRegression.setModel(RidgeRegressionModel);
    boolean isRidgeRegressionEnabled = m_state.isRidgeRegressionEnabled();
    // The selection is set on the model and again on the combo, and both happen while the guard
    // flag is up.
    RidgeRegressionModel.setSelectedItem(isRidgeRegressionEnabled ?
                                         enableString : disableString);

    comboRidgeRegression.setSelectedItem(isRidgeRegressionEnabled ?
                                         enableString : disableString);
    // Clearing the flag re-arms the combo handler for changes the user makes.
    m_ignoreRidgeRegressionEvent = false;
  }


  protected void setGLMSettings() {
    txtConfidenceLevel.setNumber(m_state.getConfidenceLevel());  
    boolean isDiagnosticsTableEnabled = m_state.isDiagnosticsTableEnabled();
    chkDiagnosticsTable.setSelected(isDiagnosticsTableEnabled);
    // A null ridge value stands for a system-chosen value. The text field is then not cleared and
    // keeps whatever it showed before.
    Double ridgeValue = m_state.getRidgeValue();
    if( ridgeValue != null) {
        txtRidgeValue.setNumber(ridgeValue);
    }
    setRidgeRegressionSettings();
  }
  
  /**
   * Derives the ridge radios and enablement from m_state. With ridge on and a null value, System
   * is selected and the value field is disabled. With ridge on and a value of 0.5, User is
   * selected and the field is enabled. With ridge off, every ridge control is disabled whatever
   * the value.
   */
  protected void setRidgeRegressionSettings() {
    Double ridgeValue = m_state.getRidgeValue();
    optRidgeRegressionSystem.setSelected(ridgeValue == null);
    optRidgeRegressionUser.setSelected(ridgeValue != null);
    boolean isRidgeRegressionEnabled = m_state.isRidgeRegressionEnabled();
    optRidgeRegressionSystem.setEnabled(isRidgeRegressionEnabled);
    optRidgeRegressionUser.setEnabled(isRidgeRegressionEnabled);
    // Here the value label follows only the ridge flag, whereas the radio handler ties it to the
    // System choice.
    lblRidgeValue.setEnabled(isRidgeRegressionEnabled);
    txtRidgeValue.setEnabled(isRidgeRegressionEnabled &&
                             !optRidgeRegressionSystem.isSelected());
    // The VIF radios are disabled along with ridge but still receive a selection, so Yes or No is
    // set even when ridge is off.
    boolean isRidgeVIFEnabled = m_state.isRidgeVIFEnabled();
    optVIFforRidgeYes.setEnabled(isRidgeRegressionEnabled);
    optVIFforRidgeYes.setSelected(isRidgeVIFEnabled);
    optVIFforRidgeNo.setEnabled(isRidgeRegressionEnabled);
    optVIFforRidgeNo.setSelected(!isRidgeVIFEnabled);
  }
  
  /**
   * Copies the values entered in the panel into the build options.
   */
  public void processUserInput() {

    // The casts depend on both number fields being configured with the Double data type.
    m_state.setConfidenceLevel((Double)txtConfidenceLevel.getNumber());
    m_state.setDiagnosticsTableEnabled(chkDiagnosticsTable.isSelected());
    Object selection = comboRidgeRegression.getSelectedItem();
    // Compared against the same literal that loadRidgeRegressionCombo put in the model.
    boolean isRidgeRegressionEnabled = selection.equals("Enable");
    m_state.setRidgeRegressionEnabled(isRidgeRegressionEnabled);
    // With ridge disabled, the stored ridge value and VIF flag in m_state are left as they were.
    if (isRidgeRegressionEnabled) {
      // The System choice is stored as a null ridge value, the same encoding
      // setRidgeRegressionSettings reads back.
      if (optRidgeRegressionSystem.isSelected()) {
        m_state.setRidgeValue(null);
      } else {
        m_state.setRidgeValue((Double)txtRidgeValue.getNumber());
      }
      m_state.setRidgeVIFEnabled(optVIFforRidgeYes.isSelected());
    }
  }

  protected void addOKHelpCancelListeners() {
    m_parentDialog.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  /**
   * On ok, copies the widgets into m_state, validates into a message list and hands that list to
   * DialogUtilities with the event cast to DM4JEvent. Any exception is printed and not rethrown.
   * On cancel, restores the snapshot, which also undoes the ridge flag the combo handler had
   * already written.
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if ("ok" == cmd) {
      Vector messages = new Vector();
      try {
        processUserInput();
        m_state.validate(messages);
        DialogUtilities.displayValidations(messages, (DM4JEvent)e,
                                           m_parentDialog);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else if ("cancel" == cmd) {
      m_state.restoreSettings(m_copyState);
    }
  }

  /**
   * Restores the snapshot taken at construction and refreshes the widgets, including the combo
   * selection.
   */
  protected void butRestore_actionPerformed(ActionEvent e) {
    m_state.restoreSettings(m_copyState);
    // loadState refills the combo under the guard, so the restored ridge flag is not overwritten
    // by the resulting combo event.
    loadState();
  }

  /**
   * The radios are enabled only while ridge is on, so in normal use this runs only then. It
   * enables the value label and field exactly when User is selected.
   */
  protected void optRidgeRegression_actionPerformed(ActionEvent e) {
    lblRidgeValue.setEnabled(!optRidgeRegressionSystem.isSelected());
    txtRidgeValue.setEnabled(!optRidgeRegressionSystem.isSelected());
  }

  /**
   * Writes the ridge flag into m_state right away rather than on OK, then re-derives every ridge
   * control from it; cancel and Restore undo this through the snapshot.
   */
  protected void comboRidgeRegression_actionPerformed(ActionEvent e) {
    if (m_ignoreRidgeRegressionEvent)
      return;

    Object selection = comboRidgeRegression.getSelectedItem();
    m_state.setRidgeRegressionEnabled(selection.equals("Enable"));
    setRidgeRegressionSettings();
  }
}
