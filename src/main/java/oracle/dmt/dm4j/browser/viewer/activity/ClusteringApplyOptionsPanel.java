/*
 * Builds the panel where the user picks how clustering apply output is produced: the single most
 * probable cluster, a checked subset of cluster ids listed in a grid, or the top N clusters. The
 * constructor keeps a copy of the incoming options and takes the cluster-number data source from
 * them. jbInit lays out the components and then calls loadState, which configures the grid before
 * copying the options into the controls. Radio clicks write the chosen option straight into the
 * shared options object and switch which inputs are enabled, while processUserInput writes every
 * control back. butRestore_actionPerformed reloads the controls and grid rows from the options, so
 * the caller must reset the options first.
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
import oracle.dmt.dm4j.activity.steps.ClusteringApplyStepOptions;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.ClusteringClusterNumberSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * The ClusteringApplyOptionsPanel class contains a set of options common to 
 * clustering apply activities (like apply option etc.)
 */
public class ClusteringApplyOptionsPanel extends GriddedPanel
{
  /**
   * Options object shared with the owning panel; the radio listeners and processUserInput change
   * it in place rather than working on a copy.
   */
  ClusteringApplyStepOptions m_state;
  DM4JDialog m_parentDialog;
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblClusterIdsCountName = new JLabel();
  JLabel lblClusterIdsCountValue = new JLabel();
  JRadioButton optProbablePrediction = new JRadioButton();
  JRadioButton optSpecificPredictionValues = new JRadioButton();
  JRadioButton optTopNPredictions = new JRadioButton();
  ButtonGroup groupApplyOptions = new ButtonGroup();
  JScrollPane paneSpread = new JScrollPane();
  /**
   * Grid with three columns: an include checkbox (column 0), the cluster id (column 1) and an
   * editable alias (column 2), as configured in setClusteringSpread and written in
   * resetClusteringSpread.
   */
  ComponentSpreadTable spreadTable = new ComponentSpreadTable(null);
  JLabel lblTopNValue = new JLabel();
  DM4JNumberTextField txtTopNValue = new DM4JNumberTextField();
  /**
   * Widths for the checkbox, id and alias columns, in that order, passed to setColumnWidths.
   */
  private int[] m_colWidths = {10, 45, 45 };
  JLabel lblFiller = new JLabel();
  /**
   * Backing source for the grid rows, read once in the constructor; resetClusteringSpread and
   * processUserInput read and write rows through this reference.
   */
  ClusteringClusterNumberSource m_clusterNumberSource = null;
  ClusteringApplyStepOptions m_copyState = null;
  boolean m_disable = false; 
  
  public ClusteringApplyOptionsPanel(DM4JDialog parentDialog, 
                                     ApplyStepOptions state, 
                                     boolean disable) throws Exception
  {
    try
     {
      m_parentDialog = parentDialog;
      // The cast throws ClassCastException for any other ApplyStepOptions subtype, which the catch
      // rethrows unchanged.
      m_state = (ClusteringApplyStepOptions)state;
      m_disable = disable;
      m_copyState = new ClusteringApplyStepOptions(m_state);
      // Must be set before jbInit, because loadState reads the row count and processUserInput
      // reads rows through it.
      m_clusterNumberSource = m_state.getClusterNumbersDataSource();
      jbInit();
     }
    catch(Exception exc)
     {
      throw exc;
     }
  }  

  /**
   * Lays out a six-row GridBag: the description across three columns, the cluster count, the
   * probable radio, the specific radio, the scrolling grid, and finally the top N radio beside its
   * number field.
   */
  private void jbInit() throws Exception
  {
    int  curRow;
    int  curCol;
    int tInd = 5;
    int lInd = 10;
    int bInd = 0;
    int rInd = 10;
    int wPad = 0;
    int hPad = 0;
    int l2Ind = 24;
    int bInstInd = 10;
    // Added to tInd for the count row and the first radio, giving a 15 pixel top gap (5 + 10) that
    // sets them apart from the description.
    int tGroupInd = 10;
    int rowLength = 60;
    
    // add the step description text area to this panel
    curRow = 0; curCol = 0;
    mlblStepDescription.setText(BrowserUtils.getActivityBundleInstance().getString("APPLY_OPTIONS_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2); 
    mlblStepDescription.setMinimumRows(2); 
    mlblStepDescription.setPreferredColumns(rowLength);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    this.add(mlblStepDescription,
             new GridBagConstraints(curCol, 
                                    curRow, 
                                    3, 
                                    1, 
                                    1.0, 
                                    0.0, 
                                    GridBagConstraints.WEST, 
                                    GridBagConstraints.BOTH,    
                                    new Insets(tInd, lInd, bInd, rInd), 
                                    wPad, 
                                    hPad));
    curRow++; 

    curCol = 0;
    // The label is indented by lInd + l2Ind, 10 + 24 = 34 pixels, so it sits further in than the
    // radio buttons at 10.
    lblClusterIdsCountName.setText(ResourceUtilities.getUILabel("APPLY_OPTION_CLUSTERING_LEAF_ID_COUNT"));
    lblClusterIdsCountName.setLabelFor(lblClusterIdsCountValue);
    this.add(lblClusterIdsCountName,
              new GridBagConstraints(curCol, 
                                     curRow, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE,
                                     new Insets(tInd+tGroupInd, lInd+l2Ind, bInd, rInd), 
                                     wPad, 
                                     hPad));
    curCol++;
    this.add(lblClusterIdsCountValue, new GridBagConstraints(curCol, 
                                                             curRow, 
                                                             1, 
                                                             1, 
                                                             0.0, 
                                                             0.0, 
                                                             GridBagConstraints.WEST, 
                                                             GridBagConstraints.HORIZONTAL, 
                                                             new Insets(tInd+tGroupInd, lInd, bInd, rInd), 
                                                             wPad, 
                                                             hPad));

    // Add the option panel
    curRow++; curCol = 0;
    optProbablePrediction.setText(ResourceUtilities.getUILabel("APPLY_OPTION_CLUSTERING_PROBABLE_OPTION"));
    optProbablePrediction.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_CLUSTERING_PROBABLE_OPTION"));
    // All three radios share one ButtonGroup, so selecting one clears the others and the shared
    // listener can test isSelected in turn.
    groupApplyOptions.add(optProbablePrediction);
    optProbablePrediction.addActionListener(new ActionListener() 
     {
      public void actionPerformed(ActionEvent e)
       {
        ClusteringApplyOptionsPanel.this.optApplyOptions_actionPerformed(e);
       }
     });
    this.add(optProbablePrediction,
           new GridBagConstraints(curCol, 
                                  curRow, 
                                  2, 
                                  1, 
                                  0.0, 
                                  0.0, 
                                  GridBagConstraints.WEST, 
                                  GridBagConstraints.NONE,
                                  new Insets(tInd+tGroupInd, lInd, bInd, rInd), 
                                  wPad, 
                                  hPad));
    curRow++; curCol = 0;
    optSpecificPredictionValues.setText(ResourceUtilities.getUILabel("APPLY_OPTION_SPECIFIC_OPTION"));
    optSpecificPredictionValues.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_SPECIFIC_OPTION"));
    groupApplyOptions.add(optSpecificPredictionValues);
    optSpecificPredictionValues.addActionListener(new ActionListener() 
     {
      public void actionPerformed(ActionEvent e)
       {
        ClusteringApplyOptionsPanel.this.optApplyOptions_actionPerformed(e);
       }
     });
    this.add(optSpecificPredictionValues,
           new GridBagConstraints(curCol, 
                                  curRow, 
                                  2, 
                                  1, 
                                  0.0, 
                                  0.0, 
                                  GridBagConstraints.WEST, 
                                  GridBagConstraints.NONE,
                                  new Insets(tInd, lInd, bInd, rInd), 
                                  wPad, 
                                  hPad));

    curRow++; curCol = 0;
    // Generate cluster id spread table here
    paneSpread.getViewport().add(spreadTable, null);
    // Weights of 1.0 in both directions make the grid's scroll pane take all extra space when the
    // dialog is resized.
    this.add(paneSpread, new GridBagConstraints(curCol, 
                                                curRow, 2, 1, 1.0, 1.0, 
                                                GridBagConstraints.WEST, 
                                                GridBagConstraints.BOTH, 
                                                new Insets(tInd, lInd, bInd, rInd), 0, 0));

    curRow++; curCol = 0;
    optTopNPredictions.setText(ResourceUtilities.getUILabel("APPLY_OPTION_TOPN_OPTION"));
    optTopNPredictions.setMnemonic(ResourceUtilities.getUIMnemonic("APPLY_OPTION_TOPN_OPTION"));
    groupApplyOptions.add(optTopNPredictions);
    optTopNPredictions.addActionListener(new ActionListener() 
     {
      public void actionPerformed(ActionEvent e)
       {
        ClusteringApplyOptionsPanel.this.optApplyOptions_actionPerformed(e);
       }
     });
    // Add topn option radio button
    this.add(optTopNPredictions,
             new GridBagConstraints(curCol, 
                                     curRow, 
                                     1, 
                                     1, 
                                     0.0, 
                                     0.0, 
                                     GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE,
                                     new Insets(tInd, lInd, bInd, rInd), 
                                     wPad, 
                                     hPad));

    curCol++;
    // Add the topN row
    txtTopNValue.setLocale(Locale.getDefault());
    // Integer type with no sign, matching the (Integer) cast of getNumber in processUserInput.
    txtTopNValue.setDataType(Integer.TYPE);
    txtTopNValue.setSigned(false);
    this.add(txtTopNValue,
             new GridBagConstraints(curCol, 
                                    curRow, 
                                    1, 
                                    1, 
                                    0.0, 
                                    0.0, 
                                    GridBagConstraints.WEST, 
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(tInd, lInd, bInd, rInd), 
                                    wPad, 
                                    hPad));
    // Runs last, after every control exists, since setOptionSettings selects radios and fills the
    // number field.
    loadState();
  }
  
  /**
   * Enable/disable the fields based on the selected apply option.
   */
  protected void optApplyOptions_actionPerformed(ActionEvent e)
  {
    if(this.optProbablePrediction.isSelected())
      {
        this.enableMostProbablePredication();
        m_state.setCurApplyOption(ApplyStepOptions.PROBABLE_TARGET);
      }
    else if(this.optSpecificPredictionValues.isSelected())
      {
        this.enableSelectedPredications();
        m_state.setCurApplyOption(ApplyStepOptions.SPECIFIC_TARGETS);
      }
    else if(this.optTopNPredictions.isSelected())
      {
        this.enableTopN();
        m_state.setCurApplyOption(ApplyStepOptions.TOPN_TARGETS);
      }
  }
  
  /**
   * Based on the radio button selection, enable/disable the fields on
   * the panel.
   */
  protected void enableMostProbablePredication()
  {
    // Each enable method turns on at most one of the grid and the top N field, matching the radio
    // that was chosen.
    this.spreadTable.setEnabled(false);
    this.txtTopNValue.setEnabled(false);
  }
  
  /**
   * Enable/disable the TopN value field based on the radio button state.
   */
  protected void enableTopN()
  {
    this.spreadTable.setEnabled(false);
    this.txtTopNValue.setEnabled(true);
  }
  
  /**
   * Enable/disable the spreadTable based on the radio button state.
   */
  protected void enableSelectedPredications()
  {
    this.spreadTable.setEnabled(true);
    this.txtTopNValue.setEnabled(false);
  }
  
  /**
   * Binds the grid to the cluster-number source, gives column 0 a checkbox painter and boolean
   * editor and column 2 a wrapping painter and alias editor, and enables header sorting.
   */
  protected void setClusteringSpread() throws Exception
  {
    spreadTable.setModels2(m_state.getClusterNumbersDataSource(),
                           m_state.getClusterNumbersDataSource().getColumnDataSource(), null);

    spreadTable.setColumnWidths(m_colWidths, true);

    spreadTable.getGrid().setColumnPainter(
        0, CheckPainter.getPainter());
    spreadTable.getGrid().setColumnCellInputHandler(
        0, BooleanInputHandler.getCellInputHandler());
    // Column 2 uses proxies that hand back one painter and one editor for every cell, so each
    // alias is drawn with wrapping text and edited through AliasInputHandler.
    CustomProxyPainter painter = new CustomProxyPainter();
    this.spreadTable.getGrid().setColumnPainter(2, painter);
    CustomProxyInputHandler handler = new CustomProxyInputHandler();
    this.spreadTable.getGrid().setColumnCellInputHandler(
    2, handler);
    
    Header columnHeader = spreadTable.getColumnHeader();
    // The null header selection manager keeps header clicks from selecting columns;
    // setCanMoveItems(false) keeps columns in place, which the painters and handlers bound by
    // index 0 and 2 rely on.
    columnHeader.setHeaderSelectionManager(
      GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    
    columnHeader.setCanMoveItems(false);
    ClusteringClusterNumberSource source = 
      m_state.getClusterNumbersDataSource();
    // Header clicks go to SortInputHandler over the same source, so sorting reorders the data the
    // grid shows.
    columnHeader.setItemInputHandler(new SortInputHandler(source));

    // Columns 0 and 1 sort as strings ordered by the default-locale Collator.
    source.setColumnComparator(0, new StringComparator(Collator.getInstance()));
    source.setColumnComparator(1, new StringComparator(Collator.getInstance()));

    GeneralGridSelectionManager manager = new GeneralGridSelectionManager(
                 0,
                 2,
                 1);
    spreadTable.getGrid().setGridSelectionManager(manager);
  }
  
  /**
   * The grid is configured before the settings are loaded; setOptionSettings only reads the
   * source's row count and does not touch the grid.
   */
  protected void loadState() throws Exception
  {
    setClusteringSpread(); 
    setOptionSettings();
  }

  /**
   * Method to set the settings on a dialopg based on the state object
   * contents.
   */
  protected void setOptionSettings()
  {
    // Shows the number of rows in the data source as the cluster count. If getCurApplyOption
    // matches none of the three constants, no radio is selected and the enabled states are left as
    // they were.
    this.lblClusterIdsCountValue.setText(DM4JNumericFormat.format(m_state.getClusterNumbersDataSource().getRowCount()));
    // Intialize the apply state based on what is set before.
    if(m_state.getCurApplyOption().compareTo(ApplyStepOptions.PROBABLE_TARGET) == 0)
      {
        this.optProbablePrediction.setSelected(true);
        this.enableMostProbablePredication();
      }
    else if(m_state.getCurApplyOption().compareTo(ApplyStepOptions.TOPN_TARGETS) == 0)
      {
        this.optTopNPredictions.setSelected(true);
        this.enableTopN();
      }
    else if(m_state.getCurApplyOption().compareTo(ApplyStepOptions.SPECIFIC_TARGETS) == 0)
      {
        this.optSpecificPredictionValues.setSelected(true);
        this.enableSelectedPredications();
      }
      
    // The top N value is loaded whichever option is selected, so it is kept while the field is
    // disabled.
    this.txtTopNValue.setNumber(m_state.getCurNumberOfTopNPredictions());
  }
  
  /**
   * For each row, takes the cluster id in column 1, checks column 0 when the id is in the current
   * predictions vector, and sets column 2 to that id's alias from the map. For example, with
   * predictions {3, 5}, the row for id 5 is checked and the row for id 4 is not.
   */
  protected void resetClusteringSpread() throws Exception
  {
    // to restore the default values we have to reset the spread bar..
    Vector ids = null;
    HashMap cids = null;
    Object o = null;
    ids = m_state.getCurPredictions();
    cids = m_state.getCurPredictionColumns();
    for(int i = 0; i < m_clusterNumberSource.getRowCount(); i++)
     {
      // initialize the alias to the predicted column
      o = m_clusterNumberSource.getData(1, i);
      m_clusterNumberSource.setData(0, i, 
            new Boolean(ids.contains(o)));
      // A HashMap returns null for an id with no entry, so that row's alias is cleared.
      m_clusterNumberSource.setData(2,i,cids.get(o));
     }
  }
  
  /**
   * Apply the user input on the options dialog.
   */
  public void processUserInput()
  {
    // The option is chosen by precedence: probable first, then top N, otherwise specific targets.
    // If no radio is selected, the result is SPECIFIC_TARGETS.
    boolean bDetailSelected = this.optProbablePrediction.isSelected();
    boolean bSpecificSelected = this.optSpecificPredictionValues.isSelected();
    boolean bTopNSelected = this.optTopNPredictions.isSelected();
    
    m_state.setCurApplyOption(bDetailSelected ? ApplyStepOptions.PROBABLE_TARGET : 
                               (bTopNSelected ? ApplyStepOptions.TOPN_TARGETS : ApplyStepOptions.SPECIFIC_TARGETS));
    // Relies on the field's Integer data type set in jbInit for the cast.
    m_state.setCurNumberOfTopNPredictions((Integer)txtTopNValue.getNumber());
    m_state.setCurPredictionColumns(m_clusterNumberSource.getClusterPredictionColumns(false));
    
    // Included cluster ids and aliases are read from the source's rows, not from the grid widget,
    // so they reflect check and alias edits committed to the source.
    m_state.setCurPredictions(m_clusterNumberSource.getIncludedClusterIDs(true));
  }

  /**
   * Called by ClusteringApplyPanel after m_state has been reset to defaults. It reloads the radios
   * and top N value first, then the grid rows; any exception from either step is caught and
   * discarded.
   */
  void butRestore_actionPerformed(ActionEvent e)
  {
    try
    {
      setOptionSettings();
      resetClusteringSpread();
    }
    catch(Exception exc)
    {
    }
  }

  /**
   * On commit, passes the edited text and the column index to the source's
   * setClusterPredictionAtIndex, and returns its result as the committed cell value.
   */
  private class AliasInputHandler extends TextFieldInputHandler
  {
    public Object commitEdit(Grid grid, int row, int col)
    {
      JTextField ctrl = (JTextField)getEditControl(grid, row, col);
      String text = ctrl.getText();
      return m_state.getClusterNumbersDataSource().setClusterPredictionAtIndex(col, text);
    }
  }

  /**
   * Returns the same AliasInputHandler instance for every cell it is asked about, created once per
   * proxy.
   */
  private class CustomProxyInputHandler extends ProxyInputHandler
  {
    private CellInputHandler _aliasInputHandler;

    public CustomProxyInputHandler()
    {
      _aliasInputHandler =  new AliasInputHandler();
    }

    public oracle.bali.ewt.grid.CellInputHandler getCellInputHandler(Grid grid, int row, int col)
    {
      return _aliasInputHandler;
    }
  }

  /**
  * Inner class that paints cells with a wrapping text painter.
  */
  private class CustomProxyPainter extends ProxyPainter
  {
    /**
     * One WrappingTextPainter instance is shared by all cells of the column.
     */
    private Painter _textFieldPainter;

    public CustomProxyPainter()
    {
      _textFieldPainter = new WrappingTextPainter();
    }

    public oracle.bali.ewt.painter.Painter getPainter(Grid grid, int row, int col)
    {
      return _textFieldPainter;
    }
  }
}
