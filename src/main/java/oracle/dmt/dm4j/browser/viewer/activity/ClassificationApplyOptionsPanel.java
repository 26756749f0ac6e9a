/*
 * Builds the Swing panel that edits how a classification apply step reports predictions. The three
 * radio buttons form one group: most probable prediction, specific prediction values, or the top N
 * predictions. The constructor keeps the passed options and their target-values data source.
 * jbInit lays out the widgets, and loadState then binds the grid to that data source and shows the
 * stored choice. Each radio click writes the choice into m_state at once and enables only the grid
 * or the number field that goes with it. processUserInput copies the widget values back into
 * m_state, and butRestore_actionPerformed pushes m_state back into the widgets and grid rows.
 */
package oracle.dmt.dm4j.browser.viewer.activity;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import oracle.dmt.dm4j.activity.steps.ClassificationApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.ClassificationTargetSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

public class ClassificationApplyOptionsPanel extends GriddedPanel
{
  /**
   * The options object is edited in place: radio clicks and processUserInput write straight into
   * it, so changes land there before the dialog's OK is handled.
   */
  ClassificationApplyStepOptions m_state;
  DM4JDialog m_parentDialog;
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblTargetName = new JLabel();
  JLabel lblTargetNameValue = new JLabel();
  JRadioButton optProbablePrediction = new JRadioButton();
  JRadioButton optSpecificPredictionValues = new JRadioButton();
  JRadioButton optTopNPredictions = new JRadioButton();
  ButtonGroup groupApplyOptions = new ButtonGroup();
  JScrollPane paneSpread = new JScrollPane();
  ComponentSpreadTable spreadTable = new ComponentSpreadTable(null);
  JLabel lblTopNValue = new JLabel();
  DM4JNumberTextField txtTopNValue = new DM4JNumberTextField();
  /**
   * Widths passed to setColumnWidths, one per grid column: the check box, the target value, and
   * the editable text column.
   */
  private int[] m_colWidths = { 10, 45, 45 };
  JLabel lblFiller = new JLabel();
  ClassificationTargetSource m_targetValuesDataSource = null;
  ClassificationApplyStepOptions m_copyState = null;
  boolean m_disable = false;

  /**
   * sr must really be a ClassificationApplyStepOptions, or the cast throws ClassCastException. The
   * data source is read before jbInit because loadState, run at the end of jbInit, binds the grid
   * to it.
   */
  public ClassificationApplyOptionsPanel(DM4JDialog dr, ApplyStepOptions sr, boolean disable)
      throws Exception
  {
    try
    {
      m_parentDialog = dr;
      m_state = (ClassificationApplyStepOptions)sr;
      m_disable = disable;
      m_copyState = new ClassificationApplyStepOptions(m_state);
      m_targetValuesDataSource = m_state.getTargetValuesDataSource();
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  /**
   * Each group's row counter starts where the previous one ended, giving GridBag rows 0 to 5:
   * description, target label, the two first radios, the grid, then the top-N radio with its
   * field.
   */
  private void jbInit() throws Exception
  {
    int curRow = 0;
    int curCol = 0;
    final int tInd = 5;
    final int lInd = 10;
    final int bInd = 0;
    final int rInd = 10;
    final int wPad = 0;
    final int hPad = 0;
    final int l2Ind = 24;
    final int bInstInd = 10;
    final int tGroupInd = 10;
    final int rowLength = 60;
    mlblStepDescription.setText(BrowserUtils.getActivityBundleInstance()
        .getString("APPLY_OPTIONS_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    add(mlblStepDescription, new GridBagConstraints(curCol, curRow, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    curRow++;
    int hcurRow = curRow;
    int hcurCol = 0;
    lblTargetName.setText(ResourceUtilities.getUILabel("APPLY_OPTION_TARGET_NAME"));
    lblTargetName.setLabelFor(lblTargetNameValue);
    // Group insets add up, so this row sits at top 5+10=15 and the label starts at left 10+24=34.
    add(lblTargetName, new GridBagConstraints(hcurCol, hcurRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd + l2Ind, bInd, rInd), wPad, hPad));
    add(lblTargetNameValue, new GridBagConstraints(hcurCol + 1, hcurRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    hcurRow++;
    int rBoxRow = hcurRow;
    int rBoxCol = 0;
    optProbablePrediction.setText(ResourceUtilities.getUILabel("APPLY_OPTION_PROBABLE_OPTION"));
    optProbablePrediction.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_PROBABLE_OPTION"));
    groupApplyOptions.add(optProbablePrediction);
    optProbablePrediction.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        optApplyOptions_actionPerformed(e);
      }
    });
    // Spans two columns so it lines up with the grid below, which also spans two.
    add(optProbablePrediction, new GridBagConstraints(rBoxCol, rBoxRow, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd + tGroupInd, lInd, bInd, rInd), wPad, hPad));
    rBoxRow++;
    rBoxCol = 0;
    optSpecificPredictionValues.setText(ResourceUtilities.getUILabel("APPLY_OPTION_SPECIFIC_OPTION"));
    optSpecificPredictionValues.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_SPECIFIC_OPTION"));
    groupApplyOptions.add(optSpecificPredictionValues);
    optSpecificPredictionValues.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        optApplyOptions_actionPerformed(e);
      }
    });
    add(optSpecificPredictionValues, new GridBagConstraints(rBoxCol, rBoxRow, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    rBoxRow++;
    int sRow = rBoxRow;
    int sCol = 0;
    paneSpread.getViewport().add(spreadTable, null);
    // This is the only component with vertical weight 1.0, so extra height from resizing all goes
    // to the grid.
    add(paneSpread, new GridBagConstraints(sCol, sRow, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    sRow++;
    rBoxRow = sRow;
    rBoxCol = 0;
    optTopNPredictions.setText(ResourceUtilities.getUILabel("APPLY_OPTION_TOPN_OPTION"));
    optTopNPredictions.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_TOPN_OPTION"));
    groupApplyOptions.add(optTopNPredictions);
    optTopNPredictions.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        optApplyOptions_actionPerformed(e);
      }
    });
    add(optTopNPredictions, new GridBagConstraints(rBoxCol, rBoxRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    rBoxCol++;
    // The field takes unsigned integers in the default locale; processUserInput relies on this
    // when it casts the value to Integer.
    txtTopNValue.setLocale(Locale.getDefault());
    txtTopNValue.setDataType(Integer.TYPE);
    txtTopNValue.setSigned(false);
    add(txtTopNValue, new GridBagConstraints(rBoxCol, rBoxRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(tInd, lInd, bInd, rInd), wPad, hPad));
    // Must run last: it binds the grid and sets the radio and enabled state of widgets created
    // above.
    loadState();
  }
  /**
   * All three radio buttons share this handler. The state change happens here, not only in
   * processUserInput, so m_state follows the choice right away. If no button is selected, nothing
   * changes.
   */
  protected void optApplyOptions_actionPerformed(ActionEvent e)
  {
    if (optProbablePrediction.isSelected() == true)
    {
      enableMostProbablePredication();
      m_state.setCurApplyOption(ClassificationApplyStepOptions.PROBABLE_TARGET);
    }
    else if (optSpecificPredictionValues.isSelected())
    {
      enableSelectedPredications();
      m_state.setCurApplyOption(ClassificationApplyStepOptions.SPECIFIC_TARGETS);
    }
    else if (optTopNPredictions.isSelected())
    {
      enableTopN();
      m_state.setCurApplyOption(ClassificationApplyStepOptions.TOPN_TARGETS);
    }
  }
  protected void enableMostProbablePredication()
  {
    spreadTable.setEnabled(false);
    txtTopNValue.setEnabled(false);
  }
  protected void enableTopN()
  {
    spreadTable.setEnabled(false);
    txtTopNValue.setEnabled(true);
  }
  protected void enableSelectedPredications()
  {
    spreadTable.setEnabled(true);
    txtTopNValue.setEnabled(false);
  }
  /**
   * Binds the data source to the grid with its own column source. Column 0 gets a check-box
   * painter and a boolean editor, and column 2 gets wrapping text and an editor that writes edits
   * back through the data source. Headers can't be selected or reordered, and clicks on them go to
   * SortInputHandler over the same data source.
   */
  protected void setClassificationSpread() throws Exception
  {
    spreadTable.setModels2(m_targetValuesDataSource, m_targetValuesDataSource
        .getColumnDataSource(), null);
    spreadTable.setColumnWidths(m_colWidths, true);
    spreadTable.getGrid().setColumnPainter(0, CheckPainter.getPainter());
    spreadTable.getGrid().setColumnCellInputHandler(0,
        BooleanInputHandler.getCellInputHandler());
    CustomProxyPainter paintProxy = new CustomProxyPainter();
    spreadTable.getGrid().setColumnPainter(2, paintProxy);
    CustomProxyInputHandler cph = new CustomProxyInputHandler();
    spreadTable.getGrid().setColumnCellInputHandler(2, cph);
    // column headers
    Header colHeader = spreadTable.getColumnHeader();
    colHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager
        .getNullHeaderSelectionManager());
    colHeader.setCanMoveItems(false);
    colHeader.setItemInputHandler(new SortInputHandler(
        m_targetValuesDataSource));
    // Sorting of columns 0 and 1 compares values through the default locale's Collator.
    m_targetValuesDataSource.setColumnComparator(0, new StringComparator(
        Collator.getInstance()));
    m_targetValuesDataSource.setColumnComparator(1, new StringComparator(
        Collator.getInstance()));
    GeneralGridSelectionManager gsm = new GeneralGridSelectionManager(0, 2, 1);
    spreadTable.getGrid().setGridSelectionManager(gsm);
  }
  /**
   * The grid must be set up before setOptionSettings, which enables or disables it.
   */
  protected void loadState() throws Exception
  {
    setClassificationSpread();
    setOptionSettings();
  }
  /**
   * If the stored option matches none of the three constants, no radio is selected and enabled
   * states stay as they were. The top-N field is filled in every case.
   */
  protected void setOptionSettings() throws Exception
  {
    // The label shows the data source's row count, formatted by DM4JNumericFormat.
    lblTargetNameValue.setText(DM4JNumericFormat
        .format(m_targetValuesDataSource.getRowCount()));
    // apply options
    if (m_state.getCurApplyOption().compareTo(
        ClassificationApplyStepOptions.PROBABLE_TARGET) == 0)
    {
      optProbablePrediction.setSelected(true);
      enableMostProbablePredication();
    }
    else if (m_state.getCurApplyOption().compareTo(
        ClassificationApplyStepOptions.TOPN_TARGETS) == 0)
    {
      optTopNPredictions.setSelected(true);
      enableTopN();
    }
    else if (m_state.getCurApplyOption().compareTo(
        ClassificationApplyStepOptions.SPECIFIC_TARGETS) == 0)
    {
      optSpecificPredictionValues.setSelected(true);
      enableSelectedPredications();
    }
    txtTopNValue.setNumber(m_state.getCurNumberOfTopNPredictions());
  }
  /**
   * For each row, the value in column 1 is the key. Column 0 is checked only if the key is in the
   * current predictions, and column 2 takes the key's mapped column. For example, with predictions
   * {"A"} and map {"A"->"P_A"}, row "A" becomes true and "P_A", while row "B" becomes false and
   * null.
   */
  protected void resetClassificationSpread() throws Exception
  {
    Vector cPred = m_state.getCurPredictions();
    HashMap cPredCol = m_state.getCurPredictionColumns();
    for (int i = 0; i < m_targetValuesDataSource.getRowCount(); i++)
    {
      Object key = m_targetValuesDataSource.getData(1, i);
      m_targetValuesDataSource.setData(0, i, new Boolean(
          cPred.contains(key)));
      m_targetValuesDataSource.setData(2, i, cPredCol.get(key));
    }
  }
  /**
   * The radio read order makes SPECIFIC_TARGETS the fallback when neither of the other two is
   * selected. Predictions and prediction columns are read from the data source, not the widgets,
   * so grid edits are the source.
   */
  public void processUserInput()
  {
    boolean lOptProbablePrediction = optProbablePrediction.isSelected();
    boolean lOptSpecificPredictionValues = optSpecificPredictionValues
        .isSelected();
    boolean lOptTopNPredictions = optTopNPredictions.isSelected();
    m_state.setCurApplyOption(lOptProbablePrediction ? ClassificationApplyStepOptions.PROBABLE_TARGET
        : lOptTopNPredictions ? ClassificationApplyStepOptions.TOPN_TARGETS
            : ClassificationApplyStepOptions.SPECIFIC_TARGETS);
    m_state.setCurNumberOfTopNPredictions((Integer) txtTopNValue.getNumber());
    m_state.setCurPredictionColumns(m_targetValuesDataSource
        .getTargetPredictionColumns(false));
    m_state.setCurPredictions(m_targetValuesDataSource
        .getIncludedTargetValues(true));
  }
  /**
   * Called by the parent panel after it has reset m_state. Radio and field settings are refreshed
   * first, then the grid rows. Any exception is caught here and not passed on.
   */
  void butRestore_actionPerformed(ActionEvent e)
  {
    try
    {
      setOptionSettings();
      resetClassificationSpread();
    }
    catch (Exception ee)
    {
    }
  }
  /**
   * Returns the same WrappingTextPainter for every cell of the column it is installed on (column
   * 2), so long text wraps.
   */
  private class CustomProxyPainter extends ProxyPainter
  {
    private Painter _textFieldPainter;

    public CustomProxyPainter()
    {
      _textFieldPainter = new WrappingTextPainter();
    }

    public Painter getPainter(Grid grid, int col, int row)
    {
      return _textFieldPainter;
    }
  }
  /**
   * On commit, takes the edited text and passes it with the row index to the data source fetched
   * from m_state at that moment. The data source's return value becomes the committed cell value.
   */
  private class AliasInputHandler extends TextFieldInputHandler
  {
    public Object commitEdit(Grid grid, int col, int row)
    {
      JTextField textField = (JTextField)getEditControl(grid, col, row);
      String text = textField.getText();
      return m_state.getTargetValuesDataSource().setTargetPredictionAtIndex(
          row, text);
    }
  }
  /**
   * Hands back one shared AliasInputHandler for every cell of column 2.
   */
  private class CustomProxyInputHandler extends ProxyInputHandler
  {
    private CellInputHandler _aliasInputHandler;

    public CustomProxyInputHandler()
    {
      _aliasInputHandler = new AliasInputHandler();
    }

    public CellInputHandler getCellInputHandler(Grid grid, int col,
        int row)
    {
      return _aliasInputHandler;
    }
  }
}
