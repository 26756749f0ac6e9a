/*
 * Lets the user pick the schema and table for a wizard step's data, or shows them as fixed labels
 * when the step state does not allow selection. The constructor reads flags from the DataState in
 * setState before jbInit builds the layout, because the layout depends on those flags. Later, init
 * fills the combos or labels from the state, and loadDefaultValues sets the multiple-record-case
 * format radio buttons. Combo choices are written straight back to the state, and a schema change
 * reloads the table list from it. Two ignore flags stop the combos' own action events while the
 * load methods replace their models.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.button.PushButton;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.wizard.dialogs.MRCFormatDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.minings.ClassificationModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.ClusteringModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.FeatureExtractionModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelApplyState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.DataState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ModelDataState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;

/**
 * DataPanel
 * 
 * This panel class lets the user select the schema and table of the step's data.
 * 
 */
public class DataPanel extends DM4JStep {
  /**
   * The step's data state: it supplies the schema and table names and receives the user's choices.
   */
  DataState m_state;
  /**
   * Holds the same object as m_state when that state is a ModelDataState; otherwise it is null.
   */
  ModelDataState m_modelDataState;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblSchemaNameValue = new JLabel();
  JLabel lblSchemaName = new JLabel();
  JComboBox comboSchema = new JComboBox();
  DefaultComboBoxModel schemaModel;
  JLabel lblTableName = new JLabel();
  JLabel lblTableNameValue = new JLabel();
  JComboBox comboTable = new JComboBox();
  DefaultComboBoxModel tableModel;
  String m_panelDescriptionResourceKey;
  MultiLineLabel mlblFormatDescription = new MultiLineLabel();
  JRadioButton optMRCFormatYes = new JRadioButton();
  JRadioButton optMRCFormatNo = new JRadioButton();
  ButtonGroup groupMRCFormat = new ButtonGroup();
  PushButton butFormatDetails = new PushButton();
  MultiLineLabel mlblBinningDescription = new MultiLineLabel();
  JRadioButton optDataBinnedYes = new JRadioButton();
  JRadioButton optDataBinnedNo = new JRadioButton();
  ButtonGroup groupDataBinned = new ButtonGroup();
  JButton butSyncrhonize = new JButton();
  /**
   * True only when the parent wizard state is one of the four model-apply state classes tested in
   * setState; loadDefaultValues reads it.
   */
  boolean m_applyWizard = false;
  boolean m_allowDataSelection = true;
  boolean m_allowDataFormatSelection = true;
  JLabel lblFiller = new JLabel();
  /**
   * Set while loadSchemaCombo swaps the model and selection, so the events that fires do not write
   * back to the state or reload the tables.
   */
  boolean m_ignoreSchemaComboEvent = false;
  boolean m_ignoreTableComboEvent = false;

  public DataPanel(WizardState wState,
                   DataState state,
                   String panelDescriptionResourceKey) throws Exception {
    super(wState, state);
    try {
      m_state = state;
      // Must run before jbInit, which chooses between combos and value labels from
      // m_allowDataSelection.
      setState();
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      jbInit();
    }
    catch (Exception e) {
      throw e;
    }
  }

  /**
   * Copies both selection flags from the state and sets m_applyWizard by testing the parent wizard
   * state against the four apply-state classes; a wizard of any other type leaves it false.
   */
  private void setState() throws Exception {
    if (ModelDataState.class.isInstance(m_state)) {
      m_modelDataState = (ModelDataState)m_state;
    }
    else {
      m_modelDataState = null;
    }
    m_allowDataSelection = m_state.allowDataSelection();
    m_allowDataFormatSelection = m_state.allowDataFormatSelection();
    Class clusteringClass = ClusteringModelApplyState.class;
    Class classificationClass = ClassificationModelApplyState.class;
    Class regressionClass = RegressionModelApplyState.class;
    Class featurExtractionClass = FeatureExtractionModelApplyState.class;
    WizardState wState = (WizardState)m_state.getparentWizardState();
    if (clusteringClass.isInstance(wState) || classificationClass.isInstance(wState) ||
        regressionClass.isInstance(wState) || featurExtractionClass.isInstance(wState)) {
      m_applyWizard = true;
    }
  }

  /**
   * Lays out rows on the GridBag: the description across two columns, then the schema label and
   * its editor, then the table label and its editor, then a filler with weighty 1.0 that takes the
   * spare height so the rows stay at the top.
   */
  private void jbInit() throws Exception {
    setLayout(gridBagLayout);
    int top = 5;
    int left = 10;
    int bottom = 0;
    int right = 10;
    int padX = 0;
    int padY = 0;
    int sameLabelWidth = 24;
    int textWidth = 10;
    int columns = 10;
    int width = 60;

    int row = 0;
    int col = 0;
    // When selection is not allowed, a fixed description key replaces the one passed to the
    // constructor.
    mlblStepDescription.setText(ResourceUtilities.getUILabel(m_allowDataSelection ?
                                                             m_panelDescriptionResourceKey :
                                                             "MODEL_DATA_STEP_DESCRIPTION2"));

    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(width);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    this.add(mlblStepDescription,
             new GridBagConstraints(col, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH, new Insets(top, left, bottom,
                                                                        right), padX, padY));
    row++;

    col = 0;
    lblSchemaName.setText(ResourceUtilities.getUILabel("SCHEMA_NAME"));
    lblSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SCHEMA_NAME"));
    this.add(lblSchemaName,
             new GridBagConstraints(col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(top, left, bottom, right),
                                    padX, padY));
    col++;
    // Only the selectable branch attaches a listener; otherwise a plain value label fills the same
    // cell and carries the label's tooltip.
    if (m_allowDataSelection == true) {
      comboSchema.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            comboSchema_actionPerformed(e);
          }
        });
      this.add(comboSchema,
               new GridBagConstraints(col, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, new Insets(top, left, bottom,
                                                                                right), padX, padY));
      lblSchemaName.setLabelFor(comboSchema);
      comboSchema.setToolTipText(lblSchemaName.getText());
    }
    else {
      this.add(lblSchemaNameValue,
               new GridBagConstraints(col, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, new Insets(top, left, bottom,
                                                                                right), padX, padY));
      lblSchemaName.setLabelFor(lblSchemaNameValue);
      lblSchemaNameValue.setToolTipText(lblSchemaName.getText());
    }

    row = ++row;
    col = 0;
    lblTableName.setText(ResourceUtilities.getUILabel("TABLE_NAME"));
    lblTableName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("TABLE_NAME"));
    this.add(lblTableName,
             new GridBagConstraints(col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(top, left, bottom, right),
                                    padX, padY));
    col++;
    if (m_allowDataSelection == true) {
      comboTable.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            comboTable_actionPerformed(e);
          }
        });
      this.add(comboTable,
               new GridBagConstraints(col, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, new Insets(top, left, bottom,
                                                                                right), padX, padY));
      lblTableName.setLabelFor(comboTable);
      comboTable.setToolTipText(lblTableName.getText());
    }
    else {
      this.add(lblTableNameValue,
               new GridBagConstraints(col, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL, new Insets(top, left, bottom,
                                                                                right), padX, padY));
      lblTableName.setLabelFor(lblTableNameValue);
      lblTableNameValue.setToolTipText(lblTableName.getText());
    }

    ++row;

    // col is still 1 here, so the filler starts in the editor column.
    this.add(lblFiller,
             new GridBagConstraints(col, row, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH, new Insets(top, left, bottom,
                                                                        right), padX, padY));

    // Gives the synchronize and format-details buttons the same preferred size, 150 by 25.
    ResourceUtilities.setPreferredSize(new JButton[] { butSyncrhonize, butFormatDetails }, 150,
                                       25);
  }

  public void focusOnErrorField(Vector errors) {
  }

  /**
   * Writes the radio choice to the state. The details button is usable only in
   * multiple-record-case format, and the apply ID page is disabled in that format and enabled
   * otherwise.
   */
  protected void optMRCFormat_actionPerformed(ActionEvent e) {
    if (optMRCFormatYes.isSelected()) {
      m_state.setMultipleRecordCaseFormat(true);
      butFormatDetails.setEnabled(true);
      enableApplyIDPage(false);
    }
    else {
      m_state.setMultipleRecordCaseFormat(false);
      butFormatDetails.setEnabled(false);
      enableApplyIDPage(true);
    }
  }

  /**
   * Walks every wizard page and sets the enabled flag on each DM4JPage whose step type equals
   * APPLY_ID_STEP. Other page types are skipped, and nothing happens while the wizard is null.
   */
  protected void enableApplyIDPage(boolean enabled) {
    BaseWizard wiz = m_state.getparentWizardState().getWizard();
    if (wiz != null) {
      int i = 0;
      int pageCount = wiz.getPageCount();
      WizardPage genericPage;
      DM4JPage page;
      Class dm4jPageClass = DM4JPage.class;
      for (i = 0; i < pageCount; i++) {
        genericPage = null;
        page = null;
        genericPage = wiz.getPageAt(i);
        if (dm4jPageClass.isInstance(genericPage)) {
          page = (DM4JPage)genericPage;
          if (page.getStepType().equals(StepType.APPLY_ID_STEP)) {
            page.setEnabled(enabled);
          }
        }
      }
    }
  }

  protected void butFormatDetails_actionPerformed(ActionEvent e) {
    try {
      // The dialog gets the wizard's dialog and this step's state; any exception while creating it
      // cancels the wizard through doAbortCancel.
      MRCFormatDialog dialog =
        new MRCFormatDialog(getparentWizardState().getDialog(), m_state);
    }
    catch (Exception ex) {
      m_state.getparentWizardState().doAbortCancel(ex);
    }
  }

  /**
   * Stores the chosen schema in the state, then rebuilds the table combo for it. The event is
   * ignored while loadSchemaCombo swaps the model, and any exception aborts the wizard.
   */
  protected void comboSchema_actionPerformed(ActionEvent e) {
    try {
      if (!m_ignoreSchemaComboEvent) {
        JComboBox cb = (JComboBox)e.getSource();
        DefaultComboBoxModel model = (DefaultComboBoxModel)cb.getModel();
        String currentCat = (String)model.getSelectedItem();
        String catStr = (String)cb.getSelectedItem();

        m_state.setSelectedSchemaName(catStr);
        loadTableCombo();
      }
    }
    catch (Exception ex) {
      getparentWizardState().doAbortCancel(ex);
    }
  }

  /**
   * Stores the chosen table in the state; the event is ignored while loadTableCombo is running,
   * and any exception aborts the wizard.
   */
  protected void comboTable_actionPerformed(ActionEvent e) {
    try {
      if (!m_ignoreTableComboEvent) {
        JComboBox cb = (JComboBox)e.getSource();
        DefaultComboBoxModel model = (DefaultComboBoxModel)cb.getModel();
        String currentModel = (String)model.getSelectedItem();
        String modelStr = (String)cb.getSelectedItem();

        m_state.setSelectedTableName(modelStr);
      }
    }
    catch (Exception ex) {
      getparentWizardState().doAbortCancel(ex);
    }
  }

  /**
   * With selection allowed, the schema combo loads before the table combo, the same order the
   * schema handler uses. In read-only mode the state's current names become the label text
   * instead. In both cases the format defaults are applied afterwards.
   */
  public void init() {
    if (m_allowDataSelection) {
      loadSchemaCombo();
      loadTableCombo();
    }
    else {
      lblTableNameValue.setText(m_state.getSelectedTableName());
      lblSchemaNameValue.setText(m_state.getSelectedSchemaName());

    }
    loadDefaultValues();
  }

  public void reinit() {
    this.init();

  }

  /**
   * Empties both models and reloads them from the state. schemaModel and tableModel are created
   * only by the load methods, so init with selection allowed must have run first.
   */
  public void clear() {
    schemaModel.removeAllElements();
    loadSchemaCombo();
    tableModel.removeAllElements();
    loadTableCombo();
  }

  /**
   * Marks the step DIRTY when the table name or the schema name is empty; if both are set, the
   * step state is left as it is. Both names must be non-null.
   */
  protected void processUserInput() {
    if ((m_state.getSelectedTableName().length() == 0) ||
        (m_state.getSelectedSchemaName().length() == 0)) {
      m_state.setState(StepStateType.DIRTY);
    }
  }


  /**
   * Selects the radio button that matches the state's format and enables the details button only
   * for multiple-record-case format.
   */
  protected void loadDefaultValues() {
    if (m_state.isMultipleRecordCaseFormat()) {
      optMRCFormatYes.setSelected(true);
      butFormatDetails.setEnabled(true);
    }
    else {
      optMRCFormatNo.setSelected(true);
      butFormatDetails.setEnabled(false);
    }
    // when old apply wizard, do not allow to change it 
    if (((WizardState)m_state.getparentWizardState()).isOld() && m_applyWizard) {
      optMRCFormatNo.setEnabled(false);
      optMRCFormatYes.setEnabled(false);
    }
    // Unlike the old-wizard lock above, this one also disables the details button, even when
    // multiple-record-case format is on.
    if (!m_allowDataFormatSelection) {
      optMRCFormatNo.setEnabled(false);
      optMRCFormatYes.setEnabled(false);
      butFormatDetails.setEnabled(false);
    }
  }

  /**
   * An old wizard whose saved schema is not among the valid names gets an editable combo, because
   * a non-editable JComboBox ignores setSelectedItem for an item missing from its list.
   */
  protected void loadSchemaCombo() {
    m_ignoreSchemaComboEvent = true;
    if (((WizardState)getparentWizardState()).isOld() &&
        !m_state.isSchemaNameValid(m_state.getSelectedSchemaName())) {
      comboSchema.setEditable(true);
    }
    // Builds a new model from the state's schema names on each call, and sets the selection on
    // both the model and the combo.
    schemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
    schemaModel.setSelectedItem(m_state.getSelectedSchemaName());
    comboSchema.setModel(schemaModel);
    comboSchema.setSelectedItem(m_state.getSelectedSchemaName());
    m_ignoreSchemaComboEvent = false;
  }

  /**
   * Uses the same pattern as loadSchemaCombo for the table list, guarded by
   * m_ignoreTableComboEvent.
   */
  protected void loadTableCombo() {
    m_ignoreTableComboEvent = true;
    if (((WizardState)getparentWizardState()).isOld() &&
        !m_state.isTableNameValid(m_state.getSelectedTableName())) {
      comboTable.setEditable(true);
    }
    tableModel = new DefaultComboBoxModel(m_state.getTableNames());
    tableModel.setSelectedItem(m_state.getSelectedTableName());

    comboTable.setModel(tableModel);
    comboTable.setSelectedItem(m_state.getSelectedTableName());

    m_ignoreTableComboEvent = false;
  }


}
