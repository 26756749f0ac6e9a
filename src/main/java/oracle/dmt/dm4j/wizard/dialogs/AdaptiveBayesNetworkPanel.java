/*
 * Builds a Swing form that edits the adaptive Bayes network settings held by a
 * ClassificationAlgorithmState and keeps those settings and the widgets in step. The constructor
 * stores the owning dialog and the state. jbInit then lays out the controls row by row in a
 * three-column GridBagLayout, registers the listeners and calls loadState to copy the counts and
 * settings into the widgets. Picking a build type or a run-time radio writes straight into the
 * state and shows, hides or enables the dependent fields. The number fields are copied back only
 * when the parent dialog reports ok, just before the state is validated, and the restore button
 * resets the state to defaults and reloads the widgets.
 */
package oracle.dmt.dm4j.wizard.dialogs;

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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.miningsteps.AdaptiveBayesNetworkAlgorithmState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationAlgorithmState;
import oracle.dmt.jdm.algorithm.abn.OraABNModelType;

/**
 * Class AdaptiveBayesNetworkPanel.
 *
 */
public class AdaptiveBayesNetworkPanel extends JPanel {
  // 450
  private static int WIDTH = 450;
  // 400
  private static int HEIGHT = 400;
  // top indent for buttons
  int tInd = 5;
  // left indent for buttons
  int lInd = 10;
  // bottom indent
  int bInd = 0;
  // right indent for buttons
  int rInd = 10;
  // width padding between grid bag cells in the dialog
  int wPad = 0;
  // height padding between grid bag cells in the dialog
  int hPad = 0;
  // left indent for subordinate group buttons
  int l2Ind = 24;
  // top indent for the first instruction
  int bInstInd = 10;
  // top indent for subordinate group components
  int tGroupInd = 10;
  // length of longest line in multilines (other than bulleted ones)
  int rowLength = 60;

  /**
   * Field m_state.
   */
  ClassificationAlgorithmState m_state;

  /**
   * Field m_parentDialog.
   */
  DM4JDialog m_parentDialog;

  /**
   * Field gridBagLayout.
   */
  GridBagLayout gridBagLayout = new GridBagLayout();

  /**
   * Field mlblStepDescription.
   */
  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  /**
   * Field lblAttributeCount.
   */
  JLabel lblAttributeCount = new JLabel();

  /**
   * Field lblAttributeCountValue.
   */
  JLabel lblAttributeCountValue = new JLabel();

  /**
   * Field lblCaseCount.
   */
  JLabel lblCaseCount = new JLabel();

  /**
   * Field lblCaseCountValue.
   */
  JLabel lblCaseCountValue = new JLabel();

  /**
   * Field butRestore.
   */
  JButton butRestore = new JButton();

  /**
   * Field lblModelBuildType.
   */
  JLabel lblModelBuildType = new JLabel();

  /**
   * Field comboModelBuildType.
   */
  JComboBox comboModelBuildType = new JComboBox();

  /**
   * Field modelBuildTypeModel.
   */
  DefaultComboBoxModel modelBuildTypeModel;

  /**
   * Field lblModelBuildTypeHint1.
   */
  JLabel lblModelBuildTypeHint1 = new JLabel();

  /**
   * Field lblRunTimeQuestion.
   */
  JLabel lblRunTimeQuestion = new JLabel();

  /**
   * Field optRunTimeOverrideYes.
   */
  JRadioButton optRunTimeOverrideYes = new JRadioButton();

  /**
   * Field optRunTimeOverrideNo.
   */
  JRadioButton optRunTimeOverrideNo = new JRadioButton();

  /**
   * Field groupRunTimeOverride.
   */
  ButtonGroup groupRunTimeOverride = new ButtonGroup();

  /**
   * Field lblRunTime.
   */
  JLabel lblRunTime = new JLabel();

  /**
   * Field lblRunTimeHint1.
   */
  JLabel lblRunTimeHint1 = new JLabel();

  /**
   * Field txtRunTime.
   */
  DM4JNumberTextField txtRunTime = new DM4JNumberTextField();

  /**
   * Field lblNumberOfNetworkFeatures.
   */
  JLabel lblNumberOfNetworkFeatures = new JLabel();

  /**
   * Field lblNumberOfNetworkFeaturesHint1.
   */
  JLabel lblNumberOfNetworkFeaturesHint1 = new JLabel();

  /**
   * Field txtNumberOfNetworkFeatures.
   */
  DM4JNumberTextField txtNumberOfNetworkFeatures = new DM4JNumberTextField();

  /**
   * Field lblNumberOfNBNetworkFeatures.
   */
  JLabel lblNumberOfNBNetworkFeatures = new JLabel();

  /**
   * Field lblNumberOfNBNetworkFeaturesHint1.
   */
  JLabel lblNumberOfNBNetworkFeaturesHint1 = new JLabel();

  /**
   * Field txtNumberOfNBNetworkFeatures.
   */
  DM4JNumberTextField txtNumberOfNBNetworkFeatures = new DM4JNumberTextField();

  /**
   * Field lblFiller.
   */
  JLabel lblFiller = new JLabel();

  /**
   * Field m_ignoreModelBuildTypeEvent.
   */
  boolean m_ignoreModelBuildTypeEvent = false;

  /**
   * Field priorRunTimeSelected.
   */
  boolean priorRunTimeSelected;

  /**
   * Field priorPrunedNetworkFeatures.
   */
  Integer priorPrunedNetworkFeatures;

  /**
   * Field priorRunTime.
   */
  Integer priorRunTime;

  /**
   * Field priorNumberOfNetworkFeatures.
   */
  Integer priorNumberOfNetworkFeatures;

  /**
   * Field priorNetworkFeatureDepth.
   */
  Integer priorNetworkFeatureDepth;

  /**
   * Constructor for AdaptiveBayesNetworkPanel.
   *
   * @param parentDialog DM4JDialog
   * @param state        ClassificationAlgorithmState
   * @throws Exception oops
   */
  public AdaptiveBayesNetworkPanel(DM4JDialog parentDialog, ClassificationAlgorithmState state) throws Exception {
    // Both fields must be set before jbInit runs, because jbInit ends by reading m_state and
    // registering a listener on m_parentDialog.
    try {
      m_parentDialog = parentDialog;
      m_state = state;
      jbInit();
    } catch(Exception e) {
      throw e;
    }
  }

  /**
   * Method jbInit.
   *
   * @throws Exception oops
   */
  private void jbInit() throws Exception {
    // Everything below is placed by GridBagConstraints, so each add call must carry its own grid
    // cell; the row counter is what keeps rows from overlapping.
    this.setLayout(gridBagLayout);

    /* Step Description */
    int verticalPositionRow = 0;
    // The column counter is reset to 0 at the start of most rows, so a value left over from the
    // previous row never shifts a new row sideways.
    int horizontalPositionCol = 0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel("ALGORITHM_STEP_DESCRIPTION"));
    // Fixing the wrapped label at two rows and rowLength columns gives it a stable preferred size,
    // so the word wrapper breaks lines at about 60 characters instead of stretching the panel.
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    // Spans all three columns with weightx 1.0, so this row takes the extra horizontal space and
    // sets the panel's overall width.
    this.add(mlblStepDescription,
      new GridBagConstraints(0, verticalPositionRow, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    /* --ends-- */

    verticalPositionRow++;
    // ### Counters&Button ###
    /* Active attribute count */
    int lastRowLabelAndValue = verticalPositionRow;
    // Label and value share a row: the label goes in labelFieldPosition and the value in the next
    // column. For this row that is column 0 for the label and column 1 for the value.
    int labelFieldPosition;
    lblAttributeCount.setText(ResourceUtilities.getUILabel("ACTIVE_ATTRIBUTE_COUNT"));
    // Ties the label to its value label so accessibility tools can read the two as a pair; the
    // value text itself is filled in later by setCounts.
    lblAttributeCount.setLabelFor(lblAttributeCountValue);
    labelFieldPosition = horizontalPositionCol;
    horizontalPositionCol++;
    // The top inset here is tInd + tGroupInd = 15 pixels, which opens a gap above the counters
    // group; the case-count row below uses only tInd = 5 pixels to sit close under it.
    this.add(lblAttributeCount,
      new GridBagConstraints(labelFieldPosition, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    this.add(lblAttributeCountValue,
      new GridBagConstraints(horizontalPositionCol, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    /* -- ends -- */

    /* Case Count */
    verticalPositionRow++;
    lastRowLabelAndValue = verticalPositionRow;
    // Reset so the case-count label lands in column 0 and its value in column 1, matching the row
    // above.
    horizontalPositionCol = 0;
    lblCaseCount.setText(ResourceUtilities.getUILabel("SAMPLE_CASE_COUNT"));
    lblCaseCount.setLabelFor(lblCaseCountValue);
    labelFieldPosition = horizontalPositionCol;
    horizontalPositionCol++;
    this.add(lblCaseCount,
      new GridBagConstraints(labelFieldPosition, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    this.add(lblCaseCountValue,
      new GridBagConstraints(horizontalPositionCol, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    /* -- ends -- */

    /* Restore Button */
    verticalPositionRow++;
    horizontalPositionCol = 0;
    butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
    butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
    // The listener only forwards to butRestore_actionPerformed, which resets the state and redraws
    // the widgets from it.
    butRestore.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butRestore_actionPerformed(e);
      }
    });
    // GridBagConstraints.NONE keeps the button at the 100x25 preferred size that is set near the
    // end of jbInit, rather than stretching it across the cell.
    this.add(butRestore,
      new GridBagConstraints(horizontalPositionCol, verticalPositionRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    /* -- ends -- */
    // ### -- ends -- ###

    /* Model Build Type(Dropdown) */
    verticalPositionRow++;
    lastRowLabelAndValue = verticalPositionRow;
    horizontalPositionCol = 0;
    lblModelBuildType.setText(ResourceUtilities.getUILabel("ALGO_ABN_MODEL_BUILD_TYPE"));
    lblModelBuildType.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_ABN_MODEL_BUILD_TYPE"));
    // The mnemonic set on this label moves keyboard focus to the combo it labels.
    lblModelBuildType.setLabelFor(comboModelBuildType);
    labelFieldPosition = horizontalPositionCol;
    this.add(lblModelBuildType,
      new GridBagConstraints(labelFieldPosition, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    // The combo goes one column to the right of its label and spans two columns, so it can be
    // wider than a single value column.
    labelFieldPosition++;
    // This listener also fires during programmatic changes, such as setModel or setSelectedItem.
    // loadModelBuildTypeCombo sets m_ignoreModelBuildTypeEvent to keep the model swap from writing
    // into the state.
    comboModelBuildType.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        comboModelBuildType_actionPerformed(e);
      }
    });
    // With weightx 1.0 this cell soaks up spare width, but NONE fill keeps the combo at its set
    // size of 120x20.
    this.add(comboModelBuildType,
      new GridBagConstraints(labelFieldPosition, lastRowLabelAndValue, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    // The hint row sits under the combo in column 1 with a top inset of 0, so it reads as a
    // caption of the control above it.
    verticalPositionRow++;
    lastRowLabelAndValue = verticalPositionRow;
    horizontalPositionCol = 1;
    lblModelBuildTypeHint1.setText(ResourceUtilities.getUILabel("ALGO_ABN_MODEL_BUILD_TYPE_HINT1"));

    // The hint is linked to the combo for accessibility only; it carries no mnemonic of its own.
    lblModelBuildTypeHint1.setLabelFor(comboModelBuildType);
    this.add(lblModelBuildTypeHint1,
      new GridBagConstraints(horizontalPositionCol, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    /* -- ends -- */

    /* Predictor Numeric controls */
    verticalPositionRow = addPredictorControls(verticalPositionRow,horizontalPositionCol);
    /* -- ends -- */

    /* Run Time Question */
    verticalPositionRow++;
    // With the predictor controls filling rows 6 and 7, this question lands on row 8. The counter
    // runs 0 description, 1 to 3 counters and button, 4 and 5 build type and hint, 6 and 7
    // predictor controls.
    lastRowLabelAndValue = verticalPositionRow;
    horizontalPositionCol = 0;
    lblRunTimeQuestion.setText(ResourceUtilities.getUILabel("ALGO_ABN_RUN_TIME_QUESTION"));
    lblRunTimeQuestion.setLabelFor(optRunTimeOverrideYes);
    // The extra left inset of lInd + l2Ind = 34 pixels indents the question as a subordinate group
    // under the build type.
    this.add(lblRunTimeQuestion,
      new GridBagConstraints(horizontalPositionCol, lastRowLabelAndValue, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
    /* -- ends -- */

    /* Run Time Radio(Yes/No) */
    verticalPositionRow++;
    lastRowLabelAndValue = verticalPositionRow;
    horizontalPositionCol = 0;
    optRunTimeOverrideYes.setText(ResourceUtilities.getUILabel("YES"));
    // Placing both radios in one ButtonGroup makes them mutually exclusive, so exactly one can be
    // selected after setABNSettings runs.
    groupRunTimeOverride.add(optRunTimeOverrideYes);
    optRunTimeOverrideYes.setMnemonic(ResourceUtilities.getUIMnemonic("YES"));
    // Both radios share one handler, which reads optRunTimeOverrideYes rather than the event
    // source to decide the outcome.
    optRunTimeOverrideYes.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        optRunTimeOverride_actionPerformed(e);
      }
    });
    // The left inset of lInd + 2 * l2Ind = 58 pixels indents the radios one step deeper than the
    // question above them.
    this.add(optRunTimeOverrideYes,
      new GridBagConstraints(horizontalPositionCol, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(tInd, lInd + l2Ind + l2Ind, bInd, rInd), wPad, hPad));

    horizontalPositionCol++;
    optRunTimeOverrideNo.setText(ResourceUtilities.getUILabel("NO"));
    groupRunTimeOverride.add(optRunTimeOverrideNo);
    optRunTimeOverrideNo.setMnemonic(ResourceUtilities.getUIMnemonic("NO"));
    optRunTimeOverrideNo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        optRunTimeOverride_actionPerformed(e);
      }
    });
    this.add(optRunTimeOverrideNo,
      new GridBagConstraints(horizontalPositionCol, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    /* -- ends -- */

    /* Run Time */
    verticalPositionRow++;
    lastRowLabelAndValue = verticalPositionRow;
    horizontalPositionCol = 0;
    lblRunTime.setText(ResourceUtilities.getUILabel("ALGO_ABN_RUN_TIME_LIMIT"));
    lblRunTime.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_ABN_RUN_TIME_LIMIT"));
    lblRunTime.setLabelFor(txtRunTime);
    // Anchored EAST, so the run-time label sits right-aligned against the text field in column 1.
    this.add(lblRunTime,
      new GridBagConstraints(horizontalPositionCol, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    horizontalPositionCol++;
    // The field is set to an unsigned integer type in the default locale. The setNumber and
    // getNumber calls in setABNSettings and processUserInput rely on integer values.
    txtRunTime.setLocale(Locale.getDefault());
    txtRunTime.setDataType(Integer.TYPE);
    txtRunTime.setSigned(false);
    this.add(txtRunTime,
      new GridBagConstraints(horizontalPositionCol, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));

    verticalPositionRow++;
    lastRowLabelAndValue = verticalPositionRow;
    horizontalPositionCol = 1;
    lblRunTimeHint1.setText(ResourceUtilities.getUILabel("ALGO_ABN_RUN_TIME_LIMIT_HINT1"));
    // The text field's accessible description reuses the hint text, so a screen reader announces
    // the hint while the field has focus. This must follow the setText call above, or the
    // description would be empty.
    txtRunTime.getAccessibleContext().setAccessibleDescription(lblRunTimeHint1.getText());
    this.add(lblRunTimeHint1,
      new GridBagConstraints(horizontalPositionCol, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    /* -- ends -- */

    /* NB Predictor Numeric controls */
    verticalPositionRow = addNaiveBayesPredictorControls(verticalPositionRow,horizontalPositionCol);
    /* -- ends -- */

    /* Hide particular controls based on Model build type */
    displayModelTypeRelatedControls();
    /* -- ends -- */

    /* Filler grid stuff */
    horizontalPositionCol = 0;
    // This filler row comes after the last NB hint row, which is 14 when the NB controls end on
    // row 13.
    verticalPositionRow++;
    // The filler has weighty 1.0 and spans three columns. It absorbs all spare vertical space, so
    // the real controls stay packed at the top of the panel.
    this.add(lblFiller,
      new GridBagConstraints(horizontalPositionCol, verticalPositionRow, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    /* -- ends -- */

    // ### grouping components ###
    ResourceUtilities.setPreferredSize(new JButton[]{butRestore}, 100, 25);
    // The three number fields share a 70x20 size, and the combo gets 120x20. These sizes apply to
    // fields whose grid cells use NONE fill.
    ResourceUtilities.setTextBoxSize(new JComponent[]{txtRunTime, txtNumberOfNetworkFeatures,txtNumberOfNBNetworkFeatures},
      70, 20);
    ResourceUtilities.setTextBoxSize(new JComponent[]{comboModelBuildType},
      120, 20);
    // The listener goes onto the parent dialog, so pressing ok on the dialog is what triggers
    // processUserInput and validation for this panel.
    addOKHelpCancelListeners();
    // Load State
    loadState();
  }

  /**
   * Method loadState.
   */
  protected void loadState() {
    // The order matters here. The combo model must exist before setABNSettings selects an item in
    // it, or the selection would have no item to match.
    setCounts();
    // Rebuilds the combo's items from scratch each time, so calling loadState again does not
    // duplicate entries.
    loadModelBuildTypeCombo();
    setABNSettings();
  }

  /**
   * Method setABNSettings.
   */
  protected void setABNSettings() {
    // Maps the state's model type to one of the three combo strings. If the type matches none of
    // them, the combo keeps whatever it selected before, which is the first item right after
    // loading.
    if(m_state.getAdaptiveNetworkBayes().getModelBuildTypeSelected().equals(OraABNModelType.singleFeature)) {
      comboModelBuildType.setSelectedItem("Single Feature");
    } else if(m_state.getAdaptiveNetworkBayes().getModelBuildTypeSelected().equals(OraABNModelType.multiFeature)) {
      comboModelBuildType.setSelectedItem("Multi Feature");
    } else if(m_state.getAdaptiveNetworkBayes().getModelBuildTypeSelected().equals(OraABNModelType.naiveBayes)) {
      comboModelBuildType.setSelectedItem("Naive Bayes");
    }
    // The radio pair and the enabled flag of the run-time field are set together from the same
    // state flag, so the field is editable only when Yes is shown selected.
    if(m_state.getAdaptiveNetworkBayes().isRunTimeSelected()) {
      optRunTimeOverrideYes.setSelected(true);
      optRunTimeOverrideNo.setSelected(false);
      txtRunTime.setEnabled(true);
    } else {
      optRunTimeOverrideYes.setSelected(false);
      optRunTimeOverrideNo.setSelected(true);
      txtRunTime.setEnabled(false);
    }
    // The run-time value is loaded even when the field is disabled. The user then sees the stored
    // limit, which is written back only if Yes is chosen.
    txtRunTime.setNumber(m_state.getAdaptiveNetworkBayes().getRunTime());
    txtNumberOfNetworkFeatures.setNumber(m_state.getAdaptiveNetworkBayes().getNumberOfNetworkFeatures());
    txtNumberOfNBNetworkFeatures.setNumber(m_state.getAdaptiveNetworkBayes().getNumberOfNBNetworkFeatures());
  }

  /**
   * Method setCounts.
   */
  protected void setCounts() {
    // Both counts are formatted by DM4JNumericFormat, so the labels show them as formatted numbers
    // rather than raw Integer text.
    lblAttributeCountValue.setText(DM4JNumericFormat.format(m_state.getActiveAttributeCountExcludingTargetsInteger()));
    lblCaseCountValue.setText(DM4JNumericFormat.format(m_state.getCaseCountInteger()));
  }

  /**
   * Method processUserInput.
   */
  protected void processUserInput() {
    // Called only from the ok handler. Build type and the run-time flag are already in the state
    // by now, so only the three numeric fields are copied here.
    AdaptiveBayesNetworkAlgorithmState adaptiveNetworkBayes = m_state.getAdaptiveNetworkBayes();
    // The run time is saved only while Yes is selected. With No, the state keeps its previous run
    // time and only its flag marks it as unused.
    if(optRunTimeOverrideYes.isSelected()) {
      adaptiveNetworkBayes.setRunTime((Integer)txtRunTime.getNumber());
    }
    // Both feature counts are written on every ok, even when displayModelTypeRelatedControls has
    // hidden their fields for the current build type.
    adaptiveNetworkBayes.setNumberOfNetworkFeatures((Integer)txtNumberOfNetworkFeatures.getNumber());
    adaptiveNetworkBayes.setNumberOfNBNetworkFeatures((Integer)txtNumberOfNBNetworkFeatures.getNumber());
  }

  /**
   * Method addOKHelpCancelListeners.
   */
  protected void addOKHelpCancelListeners() {
    // Wraps the call in an anonymous listener so the handler runs on this panel with access to
    // m_state.
    m_parentDialog.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  /**
   * Method m_parentDialog_actionPerformed.
   * @param e ActionEvent
   */
  protected void m_parentDialog_actionPerformed(ActionEvent e) {
    // Acts only on the ok command. For this command the user's input is committed, then the
    // validation results are handed to DialogUtilities together with the event and the dialog.
    if("ok" == e.getActionCommand()) {
      try {
        processUserInput();
        // The event is cast to DM4JEvent here. Any exception from processUserInput, validate or
        // this cast falls to the catch below.
        DialogUtilities.displayValidations(m_state.getAdaptiveNetworkBayes().validate(), (DM4JEvent)e, m_parentDialog);
      } catch(Exception ex) {
        // Failures are not shown as a validation message; they are routed to the parent wizard
        // state's doAbortCancel.
        m_state.getparentWizardState().doAbortCancel(ex);
      }
    }
  }

  /**
   * Method butRestore_actionPerformed.
   * @param e ActionEvent
   */
  protected void butRestore_actionPerformed(ActionEvent e) {
    // Defaults are restored in the state first, so the two calls below redraw the widgets from the
    // reset values rather than from what was on screen.
    m_state.getAdaptiveNetworkBayes().restoreSettingsToDefault();
    setABNSettings();
    // Visibility must be recomputed because the default build type may differ from the one that
    // was showing.
    displayModelTypeRelatedControls();
  }

  /**
   * Method optRunTimeOverride_actionPerformed.
   * @param e ActionEvent
   */
  protected void optRunTimeOverride_actionPerformed(ActionEvent e) {
    // Reads the Yes radio rather than the event source. Clicking either button leads to the same
    // state flag and field-enabled value that setABNSettings would produce.
    if(optRunTimeOverrideYes.isSelected()) {
      m_state.getAdaptiveNetworkBayes().setRunTimeSelected(true);
      txtRunTime.setEnabled(true);
    } else {
      m_state.getAdaptiveNetworkBayes().setRunTimeSelected(false);
      txtRunTime.setEnabled(false);
    }
  }

  /**
   * Method loadModelBuildTypeCombo.
   */
  protected void loadModelBuildTypeCombo() {
    // Raised before setModel so the action event fired while swapping models is ignored and the
    // state's build type is not overwritten.
    m_ignoreModelBuildTypeEvent = true;
    Vector ModelBuildType = new Vector();
    ModelBuildType.add("Single Feature");
    ModelBuildType.add("Multi Feature");
    ModelBuildType.add("Naive Bayes");
    // A DefaultComboBoxModel built from a non-empty Vector starts with its first item, Single
    // Feature, selected until setABNSettings picks another.
    modelBuildTypeModel = new DefaultComboBoxModel(ModelBuildType);
    comboModelBuildType.setModel(modelBuildTypeModel);
    // Cleared again so later user choices and setSelectedItem calls do reach the state.
    m_ignoreModelBuildTypeEvent = false;
  }

  /**
   * Method comboModelBuildType_actionPerformed.
   * @param e ActionEvent
   */
  protected void comboModelBuildType_actionPerformed(ActionEvent e) {
    // Exceptions from the state or the cast below go to doAbortCancel instead of escaping the
    // Swing event thread.
    try {
      // User modifies model build type selection
      if(!m_ignoreModelBuildTypeEvent) {
        // The items are the three strings from loadModelBuildTypeCombo. Each one maps to exactly
        // one OraABNModelType, and any other value leaves the state unchanged but still refreshes
        // visibility.
        String value = (String)((JComboBox)e.getSource()).getSelectedItem();
        if(value.equals("Single Feature")) {
          m_state.getAdaptiveNetworkBayes().setModelBuildTypeSelected(OraABNModelType.singleFeature);
        } else if(value.equals("Multi Feature")) {
          m_state.getAdaptiveNetworkBayes().setModelBuildTypeSelected(OraABNModelType.multiFeature);
        } else if(value.equals("Naive Bayes")) {
          m_state.getAdaptiveNetworkBayes().setModelBuildTypeSelected(OraABNModelType.naiveBayes);
        }
        // Show enable disable options based on model build type
        displayModelTypeRelatedControls();
      }
    } catch(Exception ex) {
      m_state.getparentWizardState().doAbortCancel(ex);
    }
  }

  /**
   * Method addPredictorControls.
   * @param y int
   * @param x int
   * @return int
   * @throws Exception oops
   */
  protected int addPredictorControls(int y, int x) throws Exception {
    // Advances to the row below the last row used by the caller. Called with 5 from jbInit, it
    // places the controls on row 6 and the hint on row 7.
    y++;
    int lastRowLabelAndValue = y;
    // The label always goes in column 0 and the field in column 1, whatever column the caller
    // passed in.
    int labelFieldPosition = 0;
    lblNumberOfNetworkFeatures.setText(ResourceUtilities.getUILabel("ALGO_ABN_NUMBER_OF_NETWORK_FEATURES"));
    lblNumberOfNetworkFeatures.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_ABN_NUMBER_OF_NETWORK_FEATURES"));
    lblNumberOfNetworkFeatures.setLabelFor(txtNumberOfNetworkFeatures);
    this.add(lblNumberOfNetworkFeatures,
      new GridBagConstraints(labelFieldPosition, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
    labelFieldPosition++;
    txtNumberOfNetworkFeatures.setLocale(Locale.getDefault());
    txtNumberOfNetworkFeatures.setDataType(Integer.TYPE);
    txtNumberOfNetworkFeatures.setSigned(false);
    this.add(txtNumberOfNetworkFeatures,
      new GridBagConstraints(labelFieldPosition, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    // The hint row that follows gets a top inset of 0 so it hugs the field above it.
    y++;
    lastRowLabelAndValue = y;
    // The hint is always placed in column 1, under the text field, overriding the x argument.
    x = 1;
    lblNumberOfNetworkFeaturesHint1.setText(ResourceUtilities.getUILabel("ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_HINT1"));
    lblNumberOfNetworkFeaturesHint1.setLabelFor(txtNumberOfNetworkFeatures);
    this.add(lblNumberOfNetworkFeaturesHint1,
      new GridBagConstraints(x, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    // Returns the last row this method used, the hint row, so the caller's next increment starts a
    // fresh row.
    return y;
  }

  /**
   * Method addNaiveBayesPredictorControls.
   * @param y int
   * @param x int
   * @return int
   * @throws Exception oops
   */
  protected int addNaiveBayesPredictorControls(int y, int x) throws Exception {
    // Same row pattern as addPredictorControls. Called with 11 from jbInit, it puts the NB field
    // on row 12 and its hint on row 13.
    y++;
    int lastRowLabelAndValue = y;
    int labelFieldPosition = 0;
    lblNumberOfNBNetworkFeatures.setText(ResourceUtilities.getUILabel("ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES"));
    lblNumberOfNBNetworkFeatures.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES"));
    lblNumberOfNBNetworkFeatures.setLabelFor(txtNumberOfNBNetworkFeatures);
    this.add(lblNumberOfNBNetworkFeatures,
      new GridBagConstraints(labelFieldPosition, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
    labelFieldPosition++;
    txtNumberOfNBNetworkFeatures.setLocale(Locale.getDefault());
    txtNumberOfNBNetworkFeatures.setDataType(Integer.TYPE);
    txtNumberOfNBNetworkFeatures.setSigned(false);
    this.add(txtNumberOfNBNetworkFeatures,
      new GridBagConstraints(labelFieldPosition, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    y++;
    lastRowLabelAndValue = y;
    // The hint is fixed to column 1, under the NB text field, regardless of the passed x.
    x = 1;
    lblNumberOfNBNetworkFeaturesHint1.setText(ResourceUtilities.getUILabel("ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_HINT1"));
    lblNumberOfNBNetworkFeaturesHint1.setLabelFor(txtNumberOfNBNetworkFeatures);
    this.add(lblNumberOfNBNetworkFeaturesHint1,
      new GridBagConstraints(x, lastRowLabelAndValue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, lInd, bInd, rInd), wPad, hPad));
    // Returning the hint row lets jbInit place the filler on the next row, 14.
    return y;
  }

  /**
   * Method displayModelTypeRelatedControls.
   */
  protected void displayModelTypeRelatedControls() {

    // Show enable disable options based on model build type
    if(m_state.getAdaptiveNetworkBayes().getModelBuildTypeSelected().equals(OraABNModelType.multiFeature)) {
      // Multi Feature shows every dependent control: both feature counts and the whole run-time
      // group.
      lblNumberOfNetworkFeatures.setVisible(true);
      lblNumberOfNetworkFeaturesHint1.setVisible(true);
      txtNumberOfNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(true);
      txtNumberOfNBNetworkFeatures.setVisible(true);
      lblRunTimeQuestion.setVisible(true);
      optRunTimeOverrideYes.setVisible(true);
      optRunTimeOverrideNo.setVisible(true);
      lblRunTime.setVisible(true);
      lblRunTimeHint1.setVisible(true);
      txtRunTime.setVisible(true);
      lblNumberOfNBNetworkFeatures.setVisible(true);
      txtNumberOfNBNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(true);
    }
    // Each branch below tests the state independently. If the model type matches none of the
    // three, every control keeps its current visibility.
    if(m_state.getAdaptiveNetworkBayes().getModelBuildTypeSelected().equals(OraABNModelType.singleFeature)) {
      lblNumberOfNetworkFeatures.setVisible(true);
      lblNumberOfNetworkFeaturesHint1.setVisible(true);
      txtNumberOfNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(true);
      txtNumberOfNBNetworkFeatures.setVisible(true);
      lblRunTimeQuestion.setVisible(true);
      optRunTimeOverrideYes.setVisible(true);
      optRunTimeOverrideNo.setVisible(true);
      lblRunTime.setVisible(true);
      lblRunTimeHint1.setVisible(true);
      txtRunTime.setVisible(true);
      // Single Feature hides only the NB feature-count controls. The first block above sets them
      // visible, and these lines then override that.
      lblNumberOfNBNetworkFeatures.setVisible(false);
      txtNumberOfNBNetworkFeatures.setVisible(false);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(false);
    }
    // Naive Bayes shows only the NB feature-count controls; the network feature count and the
    // run-time question, radios, field and hint are all hidden.
    if(m_state.getAdaptiveNetworkBayes().getModelBuildTypeSelected().equals(OraABNModelType.naiveBayes)) {
      lblNumberOfNetworkFeatures.setVisible(false);
      lblNumberOfNetworkFeaturesHint1.setVisible(false);
      txtNumberOfNetworkFeatures.setVisible(false);
      lblNumberOfNBNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(true);
      txtNumberOfNBNetworkFeatures.setVisible(true);
      // Hiding the radios does not change the run-time flag in the state, so processUserInput
      // still honours a Yes chosen under an earlier build type.
      lblRunTimeQuestion.setVisible(false);
      optRunTimeOverrideYes.setVisible(false);
      optRunTimeOverrideNo.setVisible(false);
      lblRunTime.setVisible(false);
      lblRunTimeHint1.setVisible(false);
      txtRunTime.setVisible(false);
      lblNumberOfNBNetworkFeatures.setVisible(true);
      txtNumberOfNBNetworkFeatures.setVisible(true);
      lblNumberOfNBNetworkFeaturesHint1.setVisible(true);
    }
  }
}
