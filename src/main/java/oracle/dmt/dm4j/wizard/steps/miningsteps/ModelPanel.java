/*
 * Shows the model that a test, lift or apply wizard works on: a description chosen by the kind of
 * parent wizard, the model name, and its algorithm, build date and time, and input schema and
 * table, all read from a ModelState. For a new wizard that allows model selection, init fills a
 * combo box from the state's model names; picking an entry stores it in the state and reloads the
 * details. Otherwise the name is shown as a fixed label. processUserInput enables the test
 * settings page only for Naive Bayes models in classification test wizards.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.datamining.MiningAlgorithm;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelTestState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ClassificationTestSettingState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * This Panel displays the Details of the Models. This panel
 * has combo box to display Model names in the schema or datamining
 * server and Step description details if any.
 */

public class ModelPanel extends DM4JStep {

  /**
   * Step state shared with the wizard; it supplies model names and details and receives the
   * selected model name.
   */
  ModelState m_state;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblModelName = new JLabel();
  JLabel lblModelNameValue = new JLabel();
  JComboBox comboModel = new JComboBox();
  DefaultComboBoxModel modelModel;
  JLabel lblModelAlgorithm = new JLabel();
  JLabel lblModelAlgorithmValue = new JLabel();
  JLabel lblModelInputData = new JLabel();
  JLabel lblModelInputDataSchema = new JLabel();
  JLabel lblModelInputDataSchemaValue = new JLabel();
  JLabel lblModelInputDataTable = new JLabel();
  JLabel lblModelInputDataTableValue = new JLabel();
  JLabel lblModelBuildDate = new JLabel();
  JLabel lblModelBuildDateValue = new JLabel();
  JLabel lblModelBuildTime = new JLabel();
  JLabel lblModelBuildTimeValue = new JLabel();
  /**
   * Text shown for any model detail whose value is empty; it is read from the browser resource
   * bundle in jbInit.
   */
  String m_notAvailable;
  JLabel lblFiller = new JLabel();
  /**
   * True while loadModelCombo replaces the combo's model and selection, so the action events that
   * fires are not written back to the state.
   */
  boolean m_ignoreComboEvent = false;

  /**
   * Constructor for ModelPanel
   * @param parState
   * @param modelState
   * @throws Exception
   */
  public ModelPanel(WizardState parState,
                    ModelState modelState) throws Exception {
    super(parState, modelState);
    try {
      // m_state is assigned before jbInit and setState because both of them read it.
      m_state = modelState;
      jbInit();
      setState();
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Picks the step description by testing the parent wizard state against known wizard state
   * classes, in order: test wizards, then lift, then any apply wizard. A parent that matches none
   * of them gets a fixed English text.
   */
  private void setState() throws Exception {
    Class classificationLift =
      oracle.dmt.dm4j.wizard.state.minings.ClassificationModelLiftState.class;

    Class classificationTest =
      oracle.dmt.dm4j.wizard.state.minings.ClassificationModelTestState.class;

    Class regressionTest =
      oracle.dmt.dm4j.wizard.state.minings.RegressionModelTestState.class;

    Class classificationApply =
      oracle.dmt.dm4j.wizard.state.minings.ClassificationModelApplyState.class;
    Class regressionApply =
      oracle.dmt.dm4j.wizard.state.minings.RegressionModelApplyState.class;
    Class featureExtractionApply =
      oracle.dmt.dm4j.wizard.state.minings.FeatureExtractionModelApplyState.class;
    Class clusteringApply =
      oracle.dmt.dm4j.wizard.state.minings.ClusteringModelApplyState.class;
    Class anomalyDetectionApply =
      oracle.dmt.dm4j.wizard.state.minings.AnomalyDetectionModelApplyState.class;

    if (classificationTest.isInstance(m_state.getparentWizardState()) ||
        regressionTest.isInstance(m_state.getparentWizardState()))
      mlblStepDescription.setText(ResourceUtilities.getUILabel("MODEL_STEP_TEST_DESCRIPTION"));
    else if (classificationLift.isInstance(m_state.getparentWizardState()))
      mlblStepDescription.setText(ResourceUtilities.getUILabel("MODEL_STEP_LIFT_DESCRIPTION"));
    else if (classificationApply.isInstance(m_state.getparentWizardState()) ||
             clusteringApply.isInstance(m_state.getparentWizardState()) ||
             regressionApply.isInstance(m_state.getparentWizardState()) ||
             featureExtractionApply.isInstance(m_state.getparentWizardState()) ||
             anomalyDetectionApply.isInstance(m_state.getparentWizardState()))
      mlblStepDescription.setText(ResourceUtilities.getUILabel("MODEL_STEP_APPLY_DESCRIPTION"));
    else
      mlblStepDescription.setText("Unknown wizard.");
  }

  /**
   * Lays the panel out on a grid. The description spans three columns on row 0, then each row
   * holds one label and value pair, with the value in column 1. Labels use setLabelFor so their
   * mnemonic and accessibility target is the value component.
   */
  private void jbInit() throws Exception {
    ResourceBundle resourceBundle =
      BrowserUtils.getBundleInstance();
    this.setLayout(gridBagLayout);
    int currentColumn = 0;
    int currentRow = 0;
    int colSpan = 3;
    int rowSpan = 1;
    int weightx = 0;
    int weighty = 0;
    int fill = GridBagConstraints.BOTH;
    int gridbagleft = GridBagConstraints.WEST;
    int horizontalFill = GridBagConstraints.HORIZONTAL;
    Insets gridbaginsets =
      new Insets(5, 10, 0, 10);
    int ipadx = 0;
    int ipady = 0;
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    this.add(mlblStepDescription,
             new GridBagConstraints(currentColumn, currentRow, colSpan,
                                    rowSpan, weightx, weighty,
                                    gridbagleft, fill, gridbaginsets, ipadx,
                                    ipady));
    currentRow++;
    currentColumn = 0;
    colSpan = 1;
    lblModelName.setText(ResourceUtilities.getUILabel("MODEL_NAME"));
    lblModelName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("MODEL_NAME"));

    // In a new wizard the name label targets the combo; otherwise it targets the fixed value
    // label.
    if (((WizardState)getparentWizardState()).isNew())
      lblModelName.setLabelFor(comboModel);
    else
      lblModelName.setLabelFor(lblModelNameValue);
    this.add(lblModelName,
             new GridBagConstraints(currentColumn, currentRow, colSpan,
                                    rowSpan, weightx, weighty,
                                    gridbagleft, GridBagConstraints.NONE,
                                    TOPLABELITEMINSETS, ipadx,
                                    ipady));
    currentColumn = 1;
    weightx = 1;
    // The combo appears only for a new wizard whose state allows model selection. init uses the
    // same test to decide how to fill the panel, so the two conditions must stay in step.
    if (((WizardState)getparentWizardState()).isNew() &&
        m_state.allowModelSelection()) {
      comboModel.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            comboModel_actionPerformed(e);
          }
        });
      this.add(comboModel,
               new GridBagConstraints(currentColumn, currentRow, colSpan,
                                      rowSpan, weightx, weighty,
                                      gridbagleft, horizontalFill,
                                      TOPVALUEITEMINSETS, ipadx, ipady));

    } else {
      this.add(lblModelNameValue,
               new GridBagConstraints(currentColumn, currentRow, colSpan,
                                      rowSpan, weightx, weighty,
                                      gridbagleft, horizontalFill,
                                      TOPVALUEITEMINSETS, ipadx, ipady));
    }
    currentRow++;
    currentColumn = 0;
    colSpan = 1;
    weightx = 0;
    lblModelAlgorithm.setText(ResourceUtilities.getUILabel("MODEL_STEP_ALGORITHM"));
    lblModelAlgorithm.setLabelFor(lblModelAlgorithmValue);
    addComponent(lblModelAlgorithm, TOPLABELITEMINSETS, currentRow,
                 currentColumn);
    currentColumn = 1;

    addComponent(lblModelAlgorithmValue, TOPVALUEITEMINSETS, currentRow,
                 currentColumn);
    currentRow++;
    currentColumn = 0;
    lblModelBuildDate.setText(ResourceUtilities.getUILabel("MODEL_STEP_COMP_BUILD_DATE"));
    lblModelBuildDate.setLabelFor(lblModelBuildDateValue);
    addComponent(lblModelBuildDate, TOPLABELITEMINSETS, currentRow,
                 currentColumn);
    currentColumn = 1;

    addComponent(lblModelBuildDateValue, TOPVALUEITEMINSETS, currentRow,
                 currentColumn);
    currentRow++;
    currentColumn = 0;
    lblModelBuildTime.setText(ResourceUtilities.getUILabel("MODEL_STEP_COMP_BUILD_TIME"));
    lblModelBuildTime.setLabelFor(lblModelBuildTimeValue);
    addComponent(lblModelBuildTime, MIDLABELITEMINSETS, currentRow,
                 currentColumn);
    currentColumn = 1;

    addComponent(lblModelBuildTimeValue, MIDVALUEITEMINSETS, currentRow,
                 currentColumn);
    // The input data heading has no value of its own; the schema and table rows below it use
    // indented label insets.
    currentRow++;
    currentColumn = 0;
    lblModelInputData.setText(ResourceUtilities.getUILabel("MODEL_STEP_INPUT_DATA"));
    addComponent(lblModelInputData, TOPLABELITEMINSETS, currentRow,
                 currentColumn);
    currentRow++;
    lblModelInputDataSchema.setText(ResourceUtilities.getUILabel("MODEL_STEP_INPUT_SCHEMA"));
    lblModelInputDataSchema.setLabelFor(lblModelInputDataSchemaValue);
    addComponent(lblModelInputDataSchema, MIDINDENTEDLABELITEMINSETS, currentRow,
                 currentColumn);
    currentColumn = 1;

    addComponent(lblModelInputDataSchemaValue, MIDVALUEITEMINSETS, currentRow,
                 currentColumn);
    currentRow++;
    currentColumn = 0;
    lblModelInputDataTable.setText(ResourceUtilities.getUILabel("MODEL_STEP_INPUT_TABLE"));
    lblModelInputDataTable.setLabelFor(lblModelInputDataTableValue);
    addComponent(lblModelInputDataTable, MIDINDENTEDLABELITEMINSETS, currentRow,
                 currentColumn);
    currentColumn = 1;

    addComponent(lblModelInputDataTableValue, MIDVALUEITEMINSETS, currentRow,
                 currentColumn);
    currentRow++;
    currentColumn = 0;


    // Set during construction, so it is ready before init or any combo event calls
    // loadModelDetails.
    m_notAvailable =
        resourceBundle.getString("COMMON_NOT_AVAILABLE");
    // currentRow is advanced again, leaving one empty row before the filler. The filler has weight
    // 1 in both directions, so it takes the spare space and keeps the rows above packed toward the
    // top.
    currentRow++;
    currentColumn = 1;
    this.add(lblFiller,
             new GridBagConstraints(currentColumn, currentRow, 3, rowSpan,
                                    1, 1,
                                    gridbagleft, fill, gridbaginsets, ipadx,
                                    ipady));
  }

  /**
   * Runs on each combo action and is skipped while m_ignoreComboEvent is set. Any exception aborts
   * the wizard through doAbortCancel.
   */
  protected void comboModel_actionPerformed(ActionEvent e) {
    try {
      if (!m_ignoreComboEvent) {
        JComboBox comboBox = (JComboBox)e.getSource();
        String selectedModel = (String)comboBox.getSelectedItem();
        m_state.setSelectedModelName(selectedModel);
        loadModelDetails();
      }
    } catch (Exception ex) {
      ((WizardState)getparentWizardState()).doAbortCancel(ex);
    }
  }

  protected void focusOnErrorField(Vector errorSet) {
  }

  /**
   * Acts only for classification test wizards and restores the selected model to check its
   * algorithm. Naive Bayes enables the test settings step. Any other algorithm sets the TEST_STEP
   * state to a standard test with a cross-validation name and disables that step. Exceptions here
   * are caught and ignored.
   */
  protected void processUserInput() {
    if ((WizardState)getparentWizardState() instanceof ClassificationModelTestState) {
      try {
        // compareTo returns 0 only when the restored model's algorithm equals
        // MiningAlgorithm.naiveBayes.
        if (m_state.restoreModel().getMiningAlgorithm().compareTo(MiningAlgorithm.naiveBayes) ==
            0)
          enableTestSettingsPage(true);
        else {
          // The TEST_STEP state is cast to ClassificationTestSettingState; if it is another type,
          // the ClassCastException is caught below.
          ClassificationTestSettingState testStepState =
            (ClassificationTestSettingState)m_state.getparentWizardState().getStep(StepType.TEST_STEP);
          testStepState.setCrossValidationMFSName("CrossValidateTestMFSName");
          testStepState.setStandardTest(true);
          enableTestSettingsPage(false);
        }
      } catch (Exception ex) {}
    }
  }

  private void loadModelDetails() {

    // Each detail falls back to m_notAvailable when its string is empty; for example, an empty
    // build date shows the not-available text. Each getter must return a non-null value, because
    // length() is called on it directly.
    if (m_state.getModelAlgorithm().length() > 0) {
      lblModelAlgorithmValue.setText(m_state.getModelAlgorithm());
    } else {
      lblModelAlgorithmValue.setText(m_notAvailable);
    }
    if (m_state.getModelBuildCompletionDate().length() > 0) {
      lblModelBuildDateValue.setText(m_state.getModelBuildCompletionDate());
    } else {
      lblModelBuildDateValue.setText(m_notAvailable);
    }
    if (m_state.getModelBuildCompletionTime().length() > 0) {
      lblModelBuildTimeValue.setText(m_state.getModelBuildCompletionTime());
    } else {
      lblModelBuildTimeValue.setText(m_notAvailable);
    }
    if (m_state.getModelInputDataSchemaName().length() > 0) {
      lblModelInputDataSchemaValue.setText(m_state.getModelInputDataSchemaName());
    } else {
      lblModelInputDataSchemaValue.setText(m_notAvailable);
    }
    if (m_state.getModelInputDataTableName().length() > 0) {
      lblModelInputDataTableValue.setText(m_state.getModelInputDataTableName());
    } else {
      lblModelInputDataTableValue.setText(m_notAvailable);
    }
  }

  /**
   * init method for Step
   */
  public void init() {

    // Uses the same condition as the layout. A selectable new wizard has its combo filled, which
    // also loads the details; otherwise the stored model name and details are shown in labels.
    if (((WizardState)getparentWizardState()).isNew() &&
        m_state.allowModelSelection()) {
      loadModelCombo();
    } else {
      lblModelNameValue.setText(m_state.getSelectedModelName());
      loadModelDetails();
    }
  }

  /**
   * reinit
   */
  public void reinit() {
    // Re-running init builds a fresh combo model from the current state, so changed model names
    // are picked up.
    init();
  }

  /**
   * Load Model Names and the selected Model Details.
   */
  protected void loadModelCombo() {
    // The flag blocks comboModel_actionPerformed while setModel and setSelectedItem fire events,
    // so loading does not overwrite the state's selected name. With no model names, nothing is
    // selected and the detail labels keep their previous text.
    m_ignoreComboEvent = true;
    modelModel =
        new DefaultComboBoxModel(m_state.getModelNames());
    comboModel.setModel(modelModel);
    if (m_state.getModelNames().length > 0) {
      comboModel.setSelectedItem(m_state.getSelectedModelName());
      loadModelDetails();
    }
    m_ignoreComboEvent = false;

  }

  /**
   * clear Method
   */
  public void clear() {
    // modelModel is only created by loadModelCombo, so clear skips it when that has not run.
    if (((WizardState)getparentWizardState()).isNew() && modelModel != null) {
      modelModel.removeAllElements();
    }
  }

  /**
   * Walks every wizard page. Each DM4JPage whose step type is TEST_STEP has its step refreshed
   * from the current state, then is enabled or disabled. Pages that are not DM4JPage instances are
   * skipped.
   */
  protected void enableTestSettingsPage(boolean enable) throws Exception {

    BaseWizard wiz = m_state.getparentWizardState().getWizard();

    int stepCount = wiz.getPageCount();

    Class stepClass =
      oracle.dmt.dm4j.wizard.steps.minings.DM4JPage.class;
    DM4JStep step = null;
    for (int index = 0; index < stepCount; index++) {
      WizardPage rawStep = wiz.getPageAt(index);

      if (stepClass.isInstance(rawStep)) {
        DM4JPage currentStep = (DM4JPage)rawStep;
        if (currentStep.getStepType().equals(StepType.TEST_STEP)) {
          step = currentStep.getDM4JStep();
          step.refreshFromCurrent();
          currentStep.setEnabled(enable);
        }
      }
    }
  }
}
