/*
 * Builds a gridded Swing panel for choosing how a feature model is applied, and binds it to a
 * FeatureApplyStepOptions. The constructor copies the state, takes the state's feature ID data
 * source, and lays out three radio buttons, a feature table and a top N field. loadState then
 * binds the table to that source and selects the radio button that matches the state's current
 * option. Each radio click writes its option into the state at once and enables only the control
 * that option uses. processUserInput copies the option, the top N count, the checked feature IDs
 * and their prediction columns back into the state.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.Collator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.grid.BooleanInputHandler;
import oracle.bali.ewt.grid.CellInputHandler;
import oracle.bali.ewt.grid.CheckPainter;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.ProxyInputHandler;
import oracle.bali.ewt.grid.ProxyPainter;
import oracle.bali.ewt.grid.TextFieldInputHandler;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.painter.WrappingTextPainter;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.activity.steps.ApplyStepOptions;
import oracle.dmt.dm4j.activity.steps.FeatureApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.FeatureIdSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * FeatureApplyOptionsPanel lets the user choose how a feature model is
 * applied: the most probable feature, a selected set of feature IDs, or
 * the top N features.
 * <p>
 * The selections are written back to the state in {@link #processUserInput()}.
 */

public class FeatureApplyOptionsPanel extends GriddedPanel {

  // State variables
  FeatureApplyStepOptions m_state;
  DM4JDialog
    m_parentDialog;

  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblFeatureIdsCountName = new JLabel();
  JLabel lblFeatureIdsCountValue = new JLabel();
  JRadioButton optProbablePrediction = new JRadioButton();
  JRadioButton optSpecificPredictionValues = new JRadioButton();
  JRadioButton optTopNPredictions = new JRadioButton();
  ButtonGroup groupApplyOptions = new ButtonGroup();
  JScrollPane paneSpread = new JScrollPane();
  /**
   * The feature table has three columns: 0 is an inclusion check box, 1 is the feature ID, and 2
   * is an editable prediction text.
   */
  ComponentSpreadTable spreadTable =
  new ComponentSpreadTable(null); // enabled for specific feature IDs
  JLabel lblTopNValue = new JLabel();
  DM4JNumberTextField txtTopNValue = new DM4JNumberTextField();

  // copyState variable
  FeatureApplyStepOptions m_copyState = null;
  /**
   * The data source is shared by the table and the state; cell edits land in it, and both
   * processUserInput and resetFeatureSpread work through it.
   */
  FeatureIdSource m_featureIdSource = null;

  /**
   * Widths for table columns 0, 1 and 2, applied in setFeatureSpread.
   */
  private int[] m_colWidths = new int[] { 10, 45, 45 };
  JLabel lblFiller = new JLabel();
  boolean m_disable = false;

  /**
   * @param parentDialog The dialog hosting this panel.
   * @param state The apply options; expected to be FeatureApplyStepOptions.
   * @param disable Disable flag kept by the panel.
   */
  public FeatureApplyOptionsPanel(DM4JDialog parentDialog,
                                  ApplyStepOptions state,
                                  boolean disable) throws Exception {
    try {
      m_parentDialog = parentDialog;
      // If state is not a FeatureApplyStepOptions, this cast throws ClassCastException, which the
      // catch rethrows to the caller.
      m_state = (FeatureApplyStepOptions) state;
      m_disable = disable;
      m_copyState = new FeatureApplyStepOptions(m_state);
      // Must be read before jbInit, because loadState at the end of jbInit binds the table to this
      // source and reads its row count.
      m_featureIdSource = m_state.getFeatureIdDataSource();
      jbInit();
    } catch (Exception e) {
      throw (e);
    }
  }

  /**
   * jbInit initializes the UI components of this panel. This is
   * called within the constructor.
   * 
   * @throws Exception
   */
  private void jbInit() throws Exception {
    int row = 0;
    int spareRow = 0;

    // UI Layout variables
    int tInd = 5;
    int lInd = 10;
    int bInd = 0;
    int rInd = 10;
    int wPad = 0;
    int hPad = 0;
    int l2Ind = 24;
    int bInstInd = 10;
    int tGroupInd = 10;
    int rowLength = 60;

    int col = 0;

    mlblStepDescription.setText(BrowserUtils.getActivityBundleInstance().getString("APPLY_OPTIONS_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

    // Row 0: the description spans three columns and fills horizontally.
    this.add(mlblStepDescription,
             new GridBagConstraints(col, row, 3, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(tInd, lInd, bInd, rInd), wPad,
                                    hPad));
    row++;
    
    // ROW
    int labelRow = row;
    int labelCol = 0;
    // Row 1 names the feature ID count; its value label is filled in setOptionSettings from the
    // data source's row count.
    lblFeatureIdsCountName.setText(ResourceUtilities.getUILabel("APPLY_OPTION_NMF_FEATURE_ID_COUNT"));
    lblFeatureIdsCountName.setLabelFor(lblFeatureIdsCountValue);

    // This label is indented by lInd + l2Ind, which is 34 pixels, and sits 15 pixels below the row
    // above.
    this.add(lblFeatureIdsCountName,
             new GridBagConstraints(labelCol, labelRow, 1, 1, 0.0, 0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(tInd + tGroupInd, lInd + l2Ind,
                                                bInd, rInd), wPad, hPad));

    this.add(lblFeatureIdsCountValue,
             new GridBagConstraints(labelCol + 1, labelRow, 1, 1, 0, 0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(tInd + tGroupInd, lInd, bInd,
                                                rInd), wPad, hPad));
    labelRow++;

    // ROW
    int optRow = labelRow;
    int optCol = 0;
    optProbablePrediction.setText(ResourceUtilities.getUILabel("APPLY_OPTION_FEATURE_PROBABLE_OPTION"));
    optProbablePrediction.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_FEATURE_PROBABLE_OPTION"));
    // Adding the three radio buttons to one ButtonGroup makes them mutually exclusive.
    groupApplyOptions.add(optProbablePrediction);
    optProbablePrediction.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            optApplyOptions_actionPerformed(e);
          }
        });

    this.add(optProbablePrediction,
             new GridBagConstraints(optCol, optRow, 2, 1, 0, 0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd + tGroupInd, lInd, bInd,
                                               rInd), wPad, hPad));
    optRow++;
    // ROW
    int specRow = optRow;
    int specCol = 0;


    optSpecificPredictionValues.setText(ResourceUtilities.getUILabel("APPLY_OPTION_SPECIFIC_OPTION"));
    optSpecificPredictionValues.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_SPECIFIC_OPTION"));
    groupApplyOptions.add(optSpecificPredictionValues);
    optSpecificPredictionValues.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            optApplyOptions_actionPerformed(e);
          }
        });

    this.add(optSpecificPredictionValues,
             new GridBagConstraints(specCol, specRow, 2, 1, 0, 0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd, lInd, bInd, rInd), wPad,
                                    hPad));
    specRow++;
    // ROW
    int spreadRow = specRow;
    int spreadCol = 0;

    // Row 4 puts the table inside a scroll pane with weight 1.0 in both directions, so it takes
    // all spare space in the panel.
    paneSpread.getViewport().add(spreadTable, null);
    this.add(paneSpread,
             new GridBagConstraints(spreadCol, spreadRow, 2, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(tInd, lInd, bInd, rInd), wPad,
                                    hPad));
    spreadRow++;
    // ROW
    int topNRow = spreadRow;
    int topNCol = 0;

    optTopNPredictions.setText(ResourceUtilities.getUILabel("APPLY_OPTION_TOPN_OPTION"));
    optTopNPredictions.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_TOPN_OPTION"));
    groupApplyOptions.add(optTopNPredictions);
    optTopNPredictions.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            optApplyOptions_actionPerformed(e);
          }
        });

    this.add(optTopNPredictions,
             new GridBagConstraints(topNCol, topNRow, 1, 1, 0, 0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(tInd, lInd, bInd, rInd), wPad,
                                    hPad));

    int valueCol=1;
    txtTopNValue.setLocale(Locale.getDefault());
    // The field accepts integers only and is unsigned, matching the Integer cast in
    // processUserInput; it sits in column 1 beside the top N radio button.
    txtTopNValue.setDataType(Integer.TYPE);
    txtTopNValue.setSigned(false);
    this.add(txtTopNValue,
             new GridBagConstraints(valueCol, topNRow, 1, 1, 0, 0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(tInd, lInd, bInd, rInd), wPad,
                                    hPad));

    // Load the model
    loadState();
  }

  /**
   * Called when the optApplyOptions radio buttons are clicked on.
   * 
   * @param e
   */
  protected void optApplyOptions_actionPerformed(ActionEvent e) {
    // The option is written to m_state as soon as a button is clicked, so the state changes even
    // before processUserInput runs.
    if (optProbablePrediction.isSelected()) {
      enableMostProbablePredication();
      m_state.setCurApplyOption(ApplyStepOptions.PROBABLE_TARGET);
    } else if (optSpecificPredictionValues.isSelected()) {
      enableSelectedPredications();
      m_state.setCurApplyOption(ApplyStepOptions.SPECIFIC_TARGETS);

    } else if (optTopNPredictions.isSelected()) {
      enableTopN();
      m_state.setCurApplyOption(ApplyStepOptions.TOPN_TARGETS);
    }
  }

  /**
   * Disables the feature table and the top N field.
   */
  protected void enableMostProbablePredication() {
    // Only the control that belongs to the chosen option stays enabled: the table for specific IDs
    // and the text field for top N.
    spreadTable.setEnabled(false);
    txtTopNValue.setEnabled(false);
  }

  protected void enableTopN() {
    spreadTable.setEnabled(false);
    txtTopNValue.setEnabled(true);
  }

  protected void enableSelectedPredications() {
    spreadTable.setEnabled(true);
    txtTopNValue.setEnabled(false);
  }

  protected void setFeatureSpread() throws Exception {

    // Binds the table rows and columns to the feature ID source; the third model is passed as
    // null.
    spreadTable.setModels2(m_featureIdSource,
                           m_featureIdSource.getColumnDataSource(),
                           null);
    spreadTable.setColumnWidths(m_colWidths, true);
    // Column 0 is drawn as a check box and edited as a boolean toggle.
    spreadTable.getGrid().setColumnPainter(0,
                                          CheckPainter.getPainter());
    spreadTable.getGrid().setColumnCellInputHandler(0,
                                                    BooleanInputHandler.getCellInputHandler());

    // Every cell in column 2 is drawn with wrapping text and edited through AliasInputHandler, via
    // the two proxy classes below.
    CustomProxyPainter painter = new CustomProxyPainter();
    spreadTable.getGrid().setColumnPainter(2,painter);

    CustomProxyInputHandler handler = new CustomProxyInputHandler();

    spreadTable.getGrid().setColumnCellInputHandler(2, handler);


    Header columnHeader = spreadTable.getColumnHeader();
    // Header clicks select nothing, columns cannot be reordered, and header input goes to a
    // SortInputHandler over the same data source.
    columnHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    columnHeader.setCanMoveItems(false);
    columnHeader.setItemInputHandler(new SortInputHandler(m_featureIdSource));
    // Columns 0 and 1 are compared as strings using the default locale's Collator.
    m_featureIdSource.setColumnComparator(0, new StringComparator(Collator.getInstance()));
    m_featureIdSource.setColumnComparator(1, new StringComparator(Collator.getInstance()));
    GeneralGridSelectionManager manager = new GeneralGridSelectionManager(0, 2, 1);
    spreadTable.getGrid().setGridSelectionManager(manager);
  }

  protected void loadState() throws Exception {
    // The table is bound first, so setOptionSettings enables or disables a table that already has
    // its data.
    setFeatureSpread();
    setOptionSettings();
  }

  /**
   * For each of the radio button components, set an appropriate selection based
   * on the state.getCurApplyOption value.
   */
  protected void setOptionSettings() throws Exception {
    // Shows the number of rows in the feature ID source, formatted by DM4JNumericFormat.
    lblFeatureIdsCountValue.setText(DM4JNumericFormat.format(m_featureIdSource.getRowCount()));
    // The first test is a separate if, and the next two form an if/else chain. If the option
    // matches none of the three, no radio button gets selected and no control is enabled or
    // disabled.
    if (m_state.getCurApplyOption().compareTo(ApplyStepOptions.PROBABLE_TARGET)==0){
      optProbablePrediction.setSelected(true);
      enableMostProbablePredication();
    }
    if (m_state.getCurApplyOption().compareTo(ApplyStepOptions.TOPN_TARGETS)==0){
      optTopNPredictions.setSelected(true);
      enableTopN();
    }
    else if (m_state.getCurApplyOption().compareTo(ApplyStepOptions.SPECIFIC_TARGETS)==0) {
      optSpecificPredictionValues.setSelected(true);
      enableSelectedPredications();
    }
    // The top N field is loaded from the state whatever option is selected.
    txtTopNValue.setNumber(m_state.getCurNumberOfTopNPredictions());
  }

  /**
   * resetFeatureSpread resets the feature values for the spread table.
   * Specifically, this is called when the restore button is pushed and this allows
   * one to restore all of the feature settings.
   * @throws Exception
   */
  protected void resetFeatureSpread() throws Exception {
    Vector curPredictions = m_state.getCurPredictions();
    HashMap curPredictionColumns = m_state.getCurPredictionColumns();
    Object featureId;
    // For each row, column 1 holds the feature ID. If that row's ID is in curPredictions, column 0
    // becomes true; column 2 takes curPredictionColumns.get(ID), which is null when the map has no
    // entry for that ID.
    for(int i = 0; i < m_featureIdSource.getRowCount() ;i++) {
      featureId = m_featureIdSource.getData(1, i);
      m_featureIdSource.setData(0, i, new Boolean(curPredictions.contains(featureId)));
      m_featureIdSource.setData(2, i, curPredictionColumns.get(featureId));
    }

  }

  public void processUserInput() {
    boolean applyMostProbable = optProbablePrediction.isSelected();
    boolean applySelectedSet = optSpecificPredictionValues.isSelected();
    boolean applyTopN = optTopNPredictions.isSelected();

    // Probable wins over top N, and top N wins over specific; when no button is selected the
    // option falls through to SPECIFIC_TARGETS.
    m_state.setCurApplyOption(applyMostProbable?ApplyStepOptions.PROBABLE_TARGET :
      applyTopN?ApplyStepOptions.TOPN_TARGETS :
      ApplyStepOptions.SPECIFIC_TARGETS);

    // Set the number of top n predictions
    m_state.setCurNumberOfTopNPredictions((Integer) txtTopNValue.getNumber());

    // Set the updated prediction columns.
    m_state.setCurPredictionColumns(m_featureIdSource.getFeaturePredictionColumns(false));
    // The top N count, the prediction columns and the checked IDs are written whatever option is
    // chosen, so the state keeps them if the user switches option later.
    m_state.setCurPredictions(m_featureIdSource.getIncludedFeatureIDs(true));

  }


  /**
   * The button restore event handler reloads the option settings from the
   * state and resets the feature table.
   * 
   * @param e
   */
  void butRestore_actionPerformed(ActionEvent e) {
    try {
      // Both steps read m_state rather than m_copyState, so the controls show whatever the state
      // last holds.
      setOptionSettings();
      resetFeatureSpread();
    } catch (Exception ex) {
    }
  }


  /**
   * Text field editor for column 2: commitEdit reads the edit control's text and returns the value
   * from the data source's setFeaturePredictionAtIndex as the committed result.
   */
  private class AliasInputHandler
    extends TextFieldInputHandler {


    public Object commitEdit(Grid grid, int rowIndex, int aColIndex) {
      // Store the edited text as the feature's prediction value
      String commitString = ((JTextField)getEditControl(grid, rowIndex, aColIndex)).getText();
      return m_state.getFeatureIdDataSource().setFeaturePredictionAtIndex(aColIndex, commitString);
    }
  }

  /**
   * Returns the same AliasInputHandler instance for every cell it is asked about, and it is
   * installed only on column 2.
   */
  private class CustomProxyInputHandler extends ProxyInputHandler {
    private CellInputHandler _aliasInputHandler;

    public CustomProxyInputHandler() {
      _aliasInputHandler = new AliasInputHandler();
    }

    public CellInputHandler getCellInputHandler(Grid grid, int row,
                                                 int col) {
      return _aliasInputHandler;
    }
  }

  /**
   * Returns one shared WrappingTextPainter for every cell it is asked about, and it is installed
   * only on column 2.
   */
  private class CustomProxyPainter extends ProxyPainter {
    private Painter _textFieldPainter;

    public CustomProxyPainter() {
      _textFieldPainter = new WrappingTextPainter();
    }

    public Painter getPainter(Grid grid, int row, int col) {
      return _textFieldPainter;
    }
  }
}
