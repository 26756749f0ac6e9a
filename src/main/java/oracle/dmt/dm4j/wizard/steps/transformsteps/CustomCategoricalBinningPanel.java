/*
 * Lets the user view and edit the custom bins of one categorical attribute, picked by the first
 * selected row of the wizard's spread table, in a table of bin categories and their values. jbInit
 * builds the widgets and then calls loadState, which copies the attribute's bin bounds into the
 * table model and records the prior bin count, bounds and binning type. Add, Edit, Delete and the
 * regenerate button change the table model, then write the row count into the data source and
 * settings state. The parent dialog's "ok" command validates and writes the bins back to the data
 * source, and "cancel" puts the recorded prior values back.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeCategoricCustomStats;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeTopNBounds;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricBinBoundary;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricBinBoundaryTableModel;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricalDiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.uicontrols.RowEditorModel;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricBin;
import oracle.dmt.odm.binning.CategoricalBackupData;

public class CustomCategoricalBinningPanel extends GriddedPanel
{
  private DM4JDialog              m_parentDialog;
  private WizardState               m_state  = null;
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private MultiLineLabel mlblStepDescription = new MultiLineLabel();
  /**
   * Table subclass that reports every selection change to selectionChanged, so the Edit and Delete
   * buttons follow the selection.
   */
  private CategoricTable tblBinBounds  = new CategoricTable();
  private RowEditorModel rm =  new RowEditorModel();
  /**
   * Working copy of the bins, one CategoricBinBoundary per row; the buttons edit it and
   * processUserInput reads it.
   */
  private CategoricBinBoundaryTableModel m_tableModel = new CategoricBinBoundaryTableModel();
  private JScrollPane scrTablePane = new JScrollPane();
  private JButton butGenerateBins = new JButton();
  private JButton butAdd = new JButton();
  private JButton butEdit = new JButton();
  private JButton butDelete = new JButton();

  private SpreadTable m_spreadTable;
  /**
   * Ranges of the spread table's row selection; only the lower limit of the first range is used.
   */
  private Range[] m_range = null;
  private CategoricDiscretizeDataSource  m_dataSourcemodel = null;
  private CategoricalDiscretizationSettingsState m_settingsState;
  /**
   * Index of the attribute being binned; stays -1 unless loadState finds a selection.
   */
  private int m_selectedRow= -1;
 
  /**
   * Snapshot from loadState of the bin count, bounds and binning type, which the "cancel" command
   * writes back.
   */
  private Integer m_prevNumberBins = null;
  private Vector m_prevBinBounds = null;
  private double[] m_prevStats = null;
  private BinningType m_prevBinningType = null;
  /**
   * Copy of the attribute's settings taken before a regeneration or a write, so
   * restoreAttrubuteValues can undo a failed or cancelled computation.
   */
  private CategoricalBackupData m_backupData = null;
  private boolean m_viewDefinitionFailed = false;

  /* a list of all distinct values for the attribute */
  private Vector m_vAllDistinctValues;

  /**
   * Any exception from jbInit, including those loadState throws when the wizard state or categoric
   * model is missing, reaches the caller.
   */
  public CustomCategoricalBinningPanel(DM4JDialog parentDialog, WizardState state, 
                                  SpreadTable spreadTable) throws Exception
  {
    super();

    try 
    {
      m_parentDialog = parentDialog;
      m_state = state;
      m_spreadTable = spreadTable;
      jbInit();
    } 
    catch (Exception e) 
    {
      throw e;
    }

  }

  public void init()
  {
    loadDefaultValues();
  }

  protected void loadDefaultValues()
  {
    if (m_state != null)
    {
    }
  }

  /**
   * re-initialize the form
   */
  public void reinit()
  {
    init();
  }

  private void jbInit() throws Exception
  {
    // Row counter for the grid; the table is placed on the row counter without advancing it, so
    // Add, Edit and Delete stack beside the table on consecutive rows.
    int row = 0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_DIALOG_DESCRIPTION"));
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    addFilledComponent(mlblStepDescription,TOP_DESC, row++ , 0, 6, 1, 1);

    butGenerateBins.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_BIN_BOUNDARIES")); 
    butGenerateBins.setMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_BIN_BOUNDARIES")); 
    butGenerateBins.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butGenerateBins_actionPerformed(e);
      }
    });
    addComponent(butGenerateBins, COL2_CONTROL, row++, 4, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);

    // Columns are built by hand so each gets a left-aligned renderer; turning off auto-creation
    // keeps the model from replacing them.
    tblBinBounds.setAutoCreateColumnsFromModel(false);
    
    tblBinBounds.setModel(m_tableModel);
    int numCols = m_tableModel.getColumnCount();
    for (int i = 0; i < numCols; i++)
    {
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      renderer.setHorizontalAlignment(SwingConstants.LEFT);
      TableColumn column = new TableColumn(i, 40);
      column.setCellRenderer(renderer);
      tblBinBounds.addColumn(column);
    }
    tblBinBounds.setRowSelectionAllowed(true);
    scrTablePane.getViewport().add(tblBinBounds);
    addFilledComponent(scrTablePane, COL_VALUE, row, 0, 5, 3, 1);

    butAdd.setText(ResourceUtilities.getUILabel("ADD_BUTTON")); 
    butAdd.setMnemonic(ResourceUtilities.getUIMnemonic("ADD_BUTTON")); 
    butAdd.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butAdd_actionPerformed(e);
      }
    });
    addComponent(butAdd, COL2_CONTROL, row++, 6);

    butEdit.setText(ResourceUtilities.getUILabel("EDIT_BUTTON")); 
    butEdit.setMnemonic(ResourceUtilities.getUIMnemonic("EDIT_BUTTON")); 
    butEdit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butEdit_actionPerformed(e);
      }
    });
    addComponent(butEdit, COL2_CONTROL, row++, 6);
    // Edit and Delete start disabled until selectionChanged sees a suitable selection.
    butEdit.setEnabled(false);

    butDelete.setText(ResourceUtilities.getUILabel("DELETE_BUTTON")); 
    butDelete.setMnemonic(ResourceUtilities.getUIMnemonic("DELETE_BUTTON")); 
    butDelete.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butDelete_actionPerformed(e);
      }
    });
    addComponent(butDelete, COL2_CONTROL, row++, 6);
    butDelete.setEnabled(false);

    JButton[] actionButtons = {butAdd, butEdit, butDelete};
    setPreferredSize(actionButtons, 100, 25);
    addOKHelpCancelListeners();
    // Runs last because it fills the table and enables Add, which needs the widgets and listeners
    // above.
    loadState();
  }


  /**
   * Returns with nothing loaded if there is no selection, row selection or range list, and throws
   * if the wizard state or the categoric model is missing.
   */
  private void loadState() throws Exception
  {
  // get the selected column(s)
    TwoDSelection selection = m_spreadTable.getSelection(); 
    if (selection == null)
      return;
    
    OneDSelection sel =  selection.getRowSelection();
    if (sel == null) 
    {
      return;
    }
    
    Range[] ranges = sel.getRanges();
     
    if (ranges == null )
    {
      return;
    }

    m_range = ranges;

    if (m_state == null)
    {
      throw new Exception();
    }

    // The settings step receives the binned flag and bin count; the data-usage step supplies the
    // categoric data source.
    m_settingsState = (CategoricalDiscretizationSettingsState)m_state.getStep(StepType.SETTING_STEP_2);
    DiscretizationDataUsageState m_dataUsageState = 
      (DiscretizationDataUsageState)m_state.getStep(StepType.DATA_USAGE_STEP);
    m_dataSourcemodel = m_dataUsageState.getCategoricModel();

    if (m_dataSourcemodel == null)
    {
      throw new Exception();
    }

    // Only the first selected row is used, even when several rows or ranges are selected.
    m_selectedRow = m_range[0].getLowerLimit(); // columns are 0 indexed
    
    // For a numeric attribute the method returns here, so the table, the distinct values and the
    // prior-value snapshot are not loaded.
    if (true == m_dataSourcemodel.isNumeric(m_selectedRow))
    {
      return; // we must never be here
    }

    boolean bBinned = m_dataSourcemodel.isAttributeBinned(m_selectedRow);
    m_settingsState.setBinned(bBinned);
    // An attribute not yet binned starts from DEFAULT_BIN_NUMBER rather than a stored count.
    Integer numberOfBins = bBinned ? m_dataSourcemodel.getNumberOfBins(m_selectedRow) : 
                                    new Integer(DiscretizeDataSource.DEFAULT_BIN_NUMBER);
    m_settingsState.setCurrentNumberOfBins(numberOfBins);

    fillTable();

    // processUserInput later compares the edited bins with what getCurrentBinBoundaries returns to
    // decide whether anything changed.
    m_settingsState.setCurrentBinBoundaries(m_tableModel); 

    // Must be loaded before enableAdd, which compares the table's bins against these values.
    m_vAllDistinctValues = m_dataSourcemodel.getDistinctValues(m_selectedRow);
    enableAdd();
    
    // store previous values
    m_prevNumberBins = numberOfBins;
    // Element references go into a new Vector, so later additions or removals on the data source's
    // Vector leave this snapshot unchanged.
    m_prevBinBounds = new Vector();

    Vector binBounds = m_dataSourcemodel.getBinBounds(m_selectedRow);

    if (binBounds != null)
    {
      for (int i = 0; i < binBounds.size(); i++)
      {
        m_prevBinBounds.add(binBounds.get(i));
      }
    }
    

    m_prevBinningType =  m_dataSourcemodel.getBinningType(m_selectedRow);
  }

  /**
   * Add is enabled only while some distinct value belongs to no bin; for values A, B, C with bins
   * holding A and B, C is left over and Add stays on.
   */
  private void enableAdd()
  {
    Vector vUnassignedValues = getUnbinnedDistictValues();
    butAdd.setEnabled(!vUnassignedValues.isEmpty());
  }

  private Vector getUnbinnedDistictValues()
  {
    return m_tableModel.getUnAssignedDistictValues(m_vAllDistinctValues);
  }

  /**
   * Appends one row per CategoricBin (category and values) without clearing the model, so callers
   * start from an empty model; a null bounds list adds nothing.
   */
  private void fillTable()
  {
    Vector vBinBounds = m_dataSourcemodel.getBinBounds(m_selectedRow);
    if (vBinBounds == null)
    {
      return;
    }

    for (int i = 0; i < vBinBounds.size(); i++)
    {
       
      CategoricBin bindBounds = (CategoricBin)vBinBounds.elementAt(i);
      CategoricBinBoundary entry = new CategoricBinBoundary(bindBounds.category, bindBounds.values);

      m_tableModel.addEntry(entry);

    }
  }

  /**
   * The -1 row index opens the dialog for a new bin; after a non-cancelled close the table's row
   * count becomes the bin count in the data source and the settings state.
   */
  private void butAdd_actionPerformed(ActionEvent e)
  {
    try
    {
      /* run the "Add" without a preselected row */
      CustomCategoricalEditBinsDialog dialog = 
        new CustomCategoricalEditBinsDialog(m_parentDialog, m_state, tblBinBounds, -1, m_vAllDistinctValues, 
                                            m_dataSourcemodel.isTransactional());

      if (!dialog.isCancelled())
      {
        int iNumBins = tblBinBounds.getRowCount();
        m_dataSourcemodel.setNumberOfBins(m_selectedRow, iNumBins);
        m_settingsState.setCurrentNumberOfBins(iNumBins);
        enableAdd();
      }

    }
    catch(Exception ex)
    {
      // Any failure while opening or applying the dialog is handed to the wizard state to abort.
      m_state.doAbortCancel(ex);
    }
  }

  private void butEdit_actionPerformed(ActionEvent e)
  {
    try
    {
      // Edit is enabled only when exactly one row is selected, so the first index is that row.
      int[] selectedRows = tblBinBounds.getSelectedRows();

      CustomCategoricalEditBinsDialog dialog = 
        new CustomCategoricalEditBinsDialog(m_parentDialog, m_state, tblBinBounds, selectedRows[0]
                                            ,m_vAllDistinctValues, m_dataSourcemodel.isTransactional());

      if (!dialog.isCancelled())
      {
        // sort the bins
        sortBins();
        int iNumBins = tblBinBounds.getRowCount();
        m_dataSourcemodel.setNumberOfBins(m_selectedRow, iNumBins);
        m_settingsState.setCurrentNumberOfBins(iNumBins);
        enableAdd();
      }

    }
    catch(Exception ex)
    {
      m_state.doAbortCancel(ex);
    }
  }


  /**
   * sorts the bins by binCategory parsed as a number;
   * if any binCategory is not numeric the order is left unchanged
   */
  private void sortBins()
  {
      Vector vectBins  = new Vector();
      NumberFormat  numberFormat = NumberFormat.getInstance();
      boolean bError = false;
      // put all bins in the vector
      try
      {
        for (int i = 0; i < m_tableModel.getRowCount(); i++)
        {
          CategoricBinBoundary binBoundary = m_tableModel.getFieldEntry(i);
          numberFormat.parse(binBoundary.getBinCategory());
          vectBins.add(binBoundary);
        }
      }
      catch (Exception e)
      {
        bError = true;
      }

      // One unparsable category empties the list, and the early return below leaves the model as
      // it was.
      if (bError)
      {
        vectBins.clear();
      }

     

      if (vectBins.isEmpty())
      {
        return;
      }

      m_tableModel.deleteAllEntries();

      // the first bin will be inserted without any comparison
      m_tableModel.addEntry((CategoricBinBoundary)vectBins.elementAt(0));
    
     int i = 1; // begin with the second bin
      try
      {
        for (; i < vectBins.size(); i++)
        {
          boolean bAdded = false;
          CategoricBinBoundary binBoundary = (CategoricBinBoundary)vectBins.elementAt(i);
          Number binCategoryValue = numberFormat.parse(binBoundary.getBinCategory());
          for (int j = 0 ; j < m_tableModel.getRowCount(); j++)
          {
            CategoricBinBoundary fieldEntry = m_tableModel.getFieldEntry(j);
            Number value = numberFormat.parse(fieldEntry.getBinCategory());
            // if new bin number is less than current field entry bin number (value)
            //  insert new bin to the model at position j
            if (binCategoryValue.intValue() < value.intValue())
            {
                m_tableModel.addEntry(j, binBoundary);
               bAdded = true;
               break;
            }
          }
          if (bAdded == false)
          {
            m_tableModel.addEntry(binBoundary);
          }
        }
      }
      catch (Exception e)
      {
        if (DiscretizeDataSource.isDebug())
        {
          e.printStackTrace();
        }
      }
  }

  private void butDelete_actionPerformed(ActionEvent e)
  {
    // Delete is enabled only when at least one but not every row is selected, so at least one bin
    // remains; confirmation is asked only when rows are selected, and No or closing the dialog
    // stops the delete.
    int[] seletedRows = tblBinBounds.getSelectedRows();
    if (seletedRows != null && seletedRows.length != 0)
    {
      int iAnswer = JOptionPane.showOptionDialog(this,
        ResourceUtilities.getUILabel("CUSTOM_CATEGORIC_REMOVE_CATEGORY_WARNING") ,
        ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE,
        null,
        null,
        null);
                    
        if( iAnswer == JOptionPane.NO_OPTION || iAnswer == JOptionPane.CLOSED_OPTION) // if NO or CANCEL selected
        {
          return;
        }
    }

    int firstSeletedRow = seletedRows == null ? 0 : seletedRows[0];

    m_tableModel.deleteEntries(seletedRows);
    // Moves the selection to the row that now sits at the first deleted index, then the bins are
    // re-sorted and the new count is stored.
    tblBinBounds.changeSelection(firstSeletedRow,0, true, false);
 
    sortBins();

    int iNumBins = tblBinBounds.getRowCount();
    m_dataSourcemodel.setNumberOfBins(m_selectedRow, iNumBins);
    m_settingsState.setCurrentNumberOfBins(iNumBins);
    enableAdd();
  }
  
  private void butGenerateBins_actionPerformed(ActionEvent e)
  {
    try
    {
      // Backup is taken first so setTopNBounds can restore the attribute if the computation fails
      // or is cancelled.
      collectBackupData();
      
      BinningStrategyDialog dialog = 
       new BinningStrategyDialog(m_parentDialog, m_state, m_spreadTable, BinningType.CUSTOM);

      if (!dialog.isCancelled())
      {
        recalulateTable();
        enableAdd();
      }
    } 
    catch(Exception ex)
    {
      m_state.doAbortCancel(ex);
    }
  }

/**
 * Skips regeneration when the attribute is already binned, no recalculation was requested and the
 * stored count matches the requested one. Otherwise the bin count is the smaller of the requested
 * count and the number of distinct values; with 10 requested and 6 distinct values, 6 bins are
 * computed after the user accepts the warning.
 */
private void recalulateTable()
{
  int iCurrentNumberOfBins = m_settingsState.getCurrentNumberOfBins();
  if(this.m_dataSourcemodel.isAttributeBinned(m_selectedRow) 
     && m_settingsState.isRecalculate() == false &&
     m_dataSourcemodel.getNumberOfBins(m_selectedRow).intValue() == iCurrentNumberOfBins)
  {
    return;
  }
  
  String sAttributeName = m_dataSourcemodel.getAttributeName(m_selectedRow);
  
  Integer distinctValues = m_dataSourcemodel.getDistinctValue(m_selectedRow);
  if (distinctValues != null && distinctValues.intValue() < iCurrentNumberOfBins)
  {
    int iAnswer = JOptionPane.showOptionDialog(this,
    MessageFormat.format(ResourceUtilities.getUILabel("TOPN_BINNING_STRATEGY_DIALOG_WARNING") ,
    new String[] {"\"" + sAttributeName + "\""}),
    ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"), 
    JOptionPane.YES_NO_OPTION,
    JOptionPane.WARNING_MESSAGE,
    null,
    null,
    null);
                      
    if( iAnswer == JOptionPane.NO_OPTION || iAnswer == JOptionPane.CLOSED_OPTION)
    {
      return;
    }
  }
  

  int iNumberOfBins = 0;
  
  if (distinctValues == null)
  {
    iNumberOfBins = iCurrentNumberOfBins;
  }
  else
  {
    iNumberOfBins = Math.min(iCurrentNumberOfBins,distinctValues.intValue());
  }

  // The model is emptied first because fillTable only appends rows from the newly computed bounds.
  m_tableModel.deleteAllEntries();
  setTopNBounds(sAttributeName, m_selectedRow, iNumberOfBins);
  fillTable();
  // set this as current number of bins. The iCurrentNumberOfBins is not changed
  m_settingsState.setCurrentNumberOfBins(m_tableModel.getRowCount());

}

/**
 * Computes top-N bounds with DiscretizeCategoricCustomStats under a progress bar. After start
 * returns, an exception stored by the task, a user cancel, or an exception thrown here each
 * restore the backup; stack traces print only in debug mode.
 */
public void setTopNBounds(String columnName, int columnIndex, int iNumberOfBins)
{
  ProgressBar progBar = null;
  DiscretizeCategoricCustomStats customStats = null;
  try
  {
    customStats = 
    new DiscretizeCategoricCustomStats(m_dataSourcemodel, 
                                       columnIndex, 
                                       iNumberOfBins);
    progBar = new ProgressBar(BrowserFrame.getMainFrame(),
          ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"), 
          customStats, true);
    customStats.setProgressBar(progBar);
    progBar.start(ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"), 
                    ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));
    if (customStats.getException() != null)
    {
      restoreAttrubuteValues();
      if (DiscretizeDataSource.isDebug())
      {
        customStats.getException().printStackTrace();
      }
    }
    else
    {
      if ( progBar.hasUserCancelled())
      {
        restoreAttrubuteValues();
      }
    }
  }
  catch (Exception e)
  {
    restoreAttrubuteValues();
    if (DiscretizeDataSource.isDebug())
    {
      e.printStackTrace();
    }
  }
  
}

private void collectBackupData()
{
  m_backupData = 
    new CategoricalBackupData(m_dataSourcemodel, m_selectedRow);
}


/**
 * Relies on collectBackupData having run first; both paths that reach this method take a backup
 * beforehand.
 */
protected void restoreAttrubuteValues()
{
  m_backupData.restoreBackupData(m_dataSourcemodel);
}

/**
 * Builds one CategoricBin per table row. If the bins match the current boundaries in count and, in
 * order, by equals, nothing is written. Otherwise a backup is taken, the bounds are written and
 * the view definition rebuilt; the attribute is marked CUSTOM with the current count and the
 * settings state invalidated only if that rebuild succeeds.
 */
protected void processUserInput()
{
  if (m_tableModel.getRowCount() == 0)
    return;

  Vector vBins = new Vector();

  m_dataSourcemodel.getAttributeName(m_selectedRow);
  for (int j = 0; j < m_tableModel.getRowCount(); j++)
  {
    CategoricBinBoundary bin = m_tableModel.getFieldEntry(j);
    Vector vBinValues = bin.getBinVectorValues();
    String sBinCategory = bin.getBinCategory();
    CategoricBin categoricBin = new CategoricBin(sBinCategory, vBinValues);
    vBins.add(categoricBin);
  }

  if (!vBins.isEmpty())
  {
    Vector vPrevBins = m_settingsState.getCurrentBinBoundaries();
    
    if (vPrevBins != null && !vPrevBins.isEmpty() && vBins.size() == vPrevBins.size())
    {
      // compare
      boolean discard = true;
      for (int idx = 0; idx < vPrevBins.size(); idx++)
      {
        CategoricBin bin1 = (CategoricBin)vBins.get(idx);
        CategoricBin bin2 = (CategoricBin)vPrevBins.get(idx);
        if (!bin1.equals(bin2))
        {
          discard = false;
          break;
        }
      }
      if (discard)
      {
        return;
      }
    }
    collectBackupData();
    m_dataSourcemodel.setBinBounds(m_selectedRow, vBins);
    // The attribute is marked TOPN while the view definition is rebuilt and switched to CUSTOM
    // only after the rebuild succeeds; on failure the backup restored inside getNewViewDefiniiton
    // applies.
    m_dataSourcemodel.markAttributeBinned(m_selectedRow, BinningType.TOPN, m_settingsState.getCurrentNumberOfBins());
    getNewViewDefiniiton(m_selectedRow);
    if (m_viewDefinitionFailed)
    {
      return;
    }
    m_dataSourcemodel.markAttributeBinned(m_selectedRow, BinningType.CUSTOM, m_settingsState.getCurrentNumberOfBins());
    m_dataSourcemodel.setNumberOfBins(m_selectedRow, m_settingsState.getCurrentNumberOfBins());
    m_settingsState.invalidate();
  }
}

  /**
   * Ties this panel to the parent dialog's ok and cancel commands, handled in
   * m_parentDialog_actionPerformed.
   */
  protected void addOKHelpCancelListeners()
  {
    m_parentDialog.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_parentDialog_actionPerformed(e);
      }
    });
  }

  protected void m_parentDialog_actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    // On "ok", processUserInput runs only when bin-number validation yields no messages; errors
    // print only in debug mode.
    if ("ok" == command)
    {
      // output warnings
      try
      {
        Vector valids = new Vector();
        m_settingsState.validateBinNumberValue(valids);

        DialogUtilities.displayValidations(valids, (DM4JEvent)e, m_parentDialog);
        if (valids.isEmpty())
        {
          processUserInput();
        }
      }
      catch (Exception ex)
      {
        if (DiscretizeDataSource.isDebug())
        {
          ex.printStackTrace();
        }
      }
    }
    else if ("cancel" == command)
    {
      // On "cancel", the count, bounds and binning type recorded by loadState are written back and
      // the settings state reloads.
      m_dataSourcemodel.setNumberOfBins(m_selectedRow, m_prevNumberBins.intValue());
      m_dataSourcemodel.setBinBounds(m_selectedRow, m_prevBinBounds);
      m_dataSourcemodel.markAttributeBinned(m_selectedRow, m_prevBinningType, m_prevNumberBins);
      m_settingsState.load();
    }
  }

  /**
   * methods called by the table to notify us of a selection change
   */
  public void selectionChanged()
  {
    // A missing table counts as zero rows; with 3 rows, selecting 2 enables Delete and selecting
    // all 3 disables it, while Edit needs exactly one selected row.
    int totalRows = tblBinBounds != null ? tblBinBounds.getRowCount() : 0;
    int selectedRows = tblBinBounds != null ? tblBinBounds.getSelectedRowCount(): 0;
    if (butDelete != null)
    {
      // enable the delete if at least 1 row is selected and 
      // not all rows are selected
      butDelete.setEnabled(selectedRows > 0 && totalRows > selectedRows); 
    }
    if (butEdit != null)
    {
      butEdit.setEnabled(selectedRows == 1);
    }
  }

  /**
   * This mirrors setTopNBounds, and records in m_viewDefinitionFailed whether the rebuild did not
   * complete.
   */
  private void getNewViewDefiniiton(int selectedRow)
  {
    ProgressBar progBar = null;
    DiscretizeTopNBounds topNBounds = null;
    // Starts as failed; only a run that completes without stored exception or user cancel clears
    // the flag.
    m_viewDefinitionFailed = true;
    try
    {
      topNBounds = new DiscretizeTopNBounds(m_dataSourcemodel, selectedRow);
      progBar = new ProgressBar(BrowserFrame.getMainFrame(),
            ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"), 
            topNBounds, true);
      topNBounds.setProgressBar(progBar);
      progBar.start(ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"), 
                      ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));
      if (topNBounds.getException() != null)
      {
        restoreAttrubuteValues();
        if (DiscretizeDataSource.isDebug())
        {
          topNBounds.getException().printStackTrace();
        }
      }
      else
      {
        if ( progBar.hasUserCancelled())
        {
          restoreAttrubuteValues();
        }
        else
        {
          m_viewDefinitionFailed = false;
        }
      }
    }
    catch (Exception e)
    {
      restoreAttrubuteValues();
      if (DiscretizeDataSource.isDebug())
      {
        e.printStackTrace();
      }
    }
  }


  class CategoricTable extends JTable
  {
    /**
     * The superclass updates the selection first, so selectionChanged reads the new state.
     */
    public void valueChanged(ListSelectionEvent e)
    {
      super.valueChanged(e);
      if (CustomCategoricalBinningPanel.this != null)
      {
        selectionChanged();
      }
    }
  }

}
