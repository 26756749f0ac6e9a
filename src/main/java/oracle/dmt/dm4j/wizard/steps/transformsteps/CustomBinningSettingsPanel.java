/*
 * Edits the custom numeric bin boundaries of one attribute, picked as the first selected row of a
 * spreadsheet table, in a two-column table of bin number and lower bound. On construction,
 * loadState reads that row's bins from the numeric DiscretizeDataSource into tableModel and keeps
 * a snapshot of its bin count, bounds, stats and binning type. The Add, Delete and generate
 * buttons change the table, renumber the rows, and push the bin count into both the data source
 * and the DiscretizationSettingsState. Each bin's upper bound is taken from the next row's lower
 * bound. On the parent dialog's OK, the table is validated and committed along with freshly
 * computed custom stats; on Cancel, the snapshot is written back.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DiscretizeCustomStats;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeEqualWidthBounds;
import oracle.dmt.dm4j.datasources.DiscretizeQtileBounds;
import oracle.dmt.dm4j.datasources.DiscretizeWinsorizeBounds;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundary;
import oracle.dmt.dm4j.wizard.state.transformsteps.BinBoundaryTableModel;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.uicontrols.CustomTable;
import oracle.dmt.dm4j.wizard.uicontrols.RowEditorModel;
import oracle.dmt.dm4j.wizard.uicontrols.SelectionChangeListener;
import oracle.dmt.odm.binning.BackupData;
import oracle.dmt.odm.binning.Bin;
import oracle.dmt.odm.binning.BinningType;

public class CustomBinningSettingsPanel extends GriddedPanel implements SelectionChangeListener {
    /**
     * Row index that jbInit maps, through rm, to the LowerBoundCellEditor rather than the numeric
     * editor.
     */
    private final static int m_nLowerBoundComboRow = 0;
    private final static int m_nLowerBoundComboCol = 1;

    private DM4JDialog m_parentDialog;
    private WizardState m_state = null;

    private GridBagLayout gridBagLayout = new GridBagLayout();
    private MultiLineLabel mlblStepDescription = new MultiLineLabel();

    private MultiLineLabel mlblUpperBoundWarning = new MultiLineLabel();
    private CustomTable tblBinBounds = new CustomTable();
    private RowEditorModel rm = new RowEditorModel();
    /**
     * Each row holds a BinBoundary. The table stores only lower bounds; processUserInput and the
     * quantile check in butGenerateBins_actionPerformed derive each bin's upper bound from the
     * following row, and use Float.MAX_VALUE for the last row.
     */
    private BinBoundaryTableModel tableModel =
           new BinBoundaryTableModel(new String []
                {
                   ResourceUtilities.getUILabel("CUSTOM_NUM_BINNING_BIN_NUMBER"),
                   ResourceUtilities.getUILabel("CUSTOM_NUM_LOWER_BOUND")
                } 
            );
    private JScrollPane scrTablePane = new JScrollPane();
    private JButton butGenerateBins = new JButton();
    private JButton butAdd = new JButton();
    private JButton butDelete = new JButton();

    private JLabel m_LowerBoundTxt;
    /**
     * Static, so every instance shares one value; each constructor reloads it. It serves as the
     * LowerBoundCellEditor label text and as that editor's returned value.
     */
    private static String m_lowerBoundText;

    private SpreadTable m_spreadTable;
    /**
     * Row ranges selected in m_spreadTable when loadState ran; only m_range[0] is read.
     */
    private Range[] m_range = null;
    private DiscretizeDataSource m_dataSourcemodel = null;
    private DiscretizationSettingsState m_settingsState; 
    /**
     * Data-source index of the edited attribute, passed to every m_dataSourcemodel call; stays -1
     * if loadState returns before reading the selection.
     */
    private int m_selectedRow = -1;
    
    /**
     * Snapshot fields, filled by loadState and written back by the Cancel branch of
     * m_parentDialog_actionPerformed.
     */
    private Integer m_prevNumberBins = null;
    private Vector m_prevBinBounds = null;
    /**
     * Left null when the data source has no stats for the attribute at load time.
     */
    private double[] m_prevStats = null;
    private BinningType m_prevBinningType = null;
    
    /**
     * Replaced on each collectBackupData call, so restoreAttrubuteValues rolls back only to the
     * most recent backup; it must have been collected before any restore.
     */
    private BackupData m_backupData=null;
    /**
     * Set true at the start of getCustomStats and cleared only on its success path;
     * processUserInput reads it to skip committing the custom binning.
     */
    private boolean m_customStatsFailed = false;

  /**
   * m_lowerBoundText and m_spreadTable are assigned before jbInit because jbInit builds the label
   * from the text and then calls loadState, which reads the spreadsheet selection.
   */
  public CustomBinningSettingsPanel(DM4JDialog parentDialog,
                            WizardState state,
                            SpreadTable spreadTable) throws Exception {
    try {
      m_lowerBoundText =  ResourceUtilities.getUILabel("BINNING_STRATEGY_NO_UPPER_BOUND");
      m_parentDialog = parentDialog;
      m_state = state;
      m_spreadTable = spreadTable;
      jbInit();
    } 
    catch(Exception e) {
      // The exception is rethrown unchanged, so any failure in jbInit or loadState reaches the
      // caller.
      throw e;
    }
  }

  /**
   * init and reinit only call loadDefaultValues; they do not reload tableModel from the data
   * source.
   */
  public void init() {
    loadDefaultValues();
  }

  /**
   * The body performs no action beyond the null check.
   */
  protected void loadDefaultValues() {
      if (null != m_state) {
      }
  }

  /**
   * Update the display of this panel with new state data.
   */
  public void reinit() 
  {
      init();
  }

  /**
   * Builds the grid rows top to bottom, registers the parent dialog listener, and calls loadState
   * last, so tableModel is filled only after the table and its editors are attached.
   */
  private void jbInit() throws Exception {
    // Traced: the description takes row 0 and the generate button row 1. The table starts at row 2
    // without incrementing and spans 3 rows, so Add sits at row 2 and Delete at row 3 beside it.
    int nRow = 0;

    //Prep the Step Description Text field
    mlblStepDescription.setText
                    (
                     ResourceUtilities.getUILabel("BINNING_STRATEGY_DIALOG_DESCRIPTION")
                    );
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);

    //Add our controls
    addFilledComponent
        (
         mlblStepDescription,
         GriddedPanel.TOP_DESC,
         nRow++,
         0,
         6,
         1,
         1
        );

 
    //Configure the Custom Rule.
    butGenerateBins.setText
                  (
                   ResourceUtilities.getUILabel("BINNING_STRATEGY_BIN_BOUNDARIES")
                  );
    butGenerateBins.setMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_BIN_BOUNDARIES"));
    butGenerateBins.addActionListener
    (
     new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         butGenerateBins_actionPerformed(e);
        }
       }
    );
    addComponent
        (
         butGenerateBins,
         GriddedPanel.COL2_CONTROL,
         nRow++,
         4,
         1,
         1,
         GridBagConstraints.EAST,
         GridBagConstraints.NONE
        );

    // Automatic column creation is turned off so that setModel does not build default columns; the
    // loop below adds each column with its own renderer and editor.
    tblBinBounds.setAutoCreateColumnsFromModel(false);
    tblBinBounds.setModel(tableModel);
    tblBinBounds.addSelectionChangeListener(this);

    // Initial width passed to every column.
    int nValueColWidth = 40;

    int nColumns = tableModel.getColumnCount();
    // getDoubleEditor runs once per column, so each column gets its own DoubleNumberField and
    // focus listener.
    for (int i = 0; i < nColumns; i++) {
        DefaultTableCellRenderer renderer = 
                        new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.LEFT);
        TableColumn column = 
                new TableColumn(i, 
                                nValueColWidth, 
                                renderer, 
                                getDoubleEditor());
        tblBinBounds.addColumn(column);
    }

    tblBinBounds.setRowSelectionAllowed(true);
    tblBinBounds.setRowEditorModel(rm);

    m_LowerBoundTxt = new JLabel(m_lowerBoundText);
    // Row 0 gets the non-editable label editor, so the first bin's lower bound cannot be typed
    // over in place.
    rm.addEditorForRow(m_nLowerBoundComboRow, new LowerBoundCellEditor());
    
    //Add the table to the view area
    scrTablePane.getViewport().add(tblBinBounds);
    
     // The table spans columns 0 to 4 and rows 2 to 4, leaving column 6 for the Add and Delete
     // buttons.
     addFilledComponent(scrTablePane, 
                        GriddedPanel.COL_VALUE,
                        nRow,
                        0,
                        5,
                        3,
                        1); 
    
    //Add ADD button.
    butAdd.setText(ResourceUtilities.getUILabel("ADD_BUTTON"));
    butAdd.setMnemonic(ResourceUtilities.getUIMnemonic("ADD_BUTTON"));
    butAdd.addActionListener
    (
     new ActionListener() {
       public void actionPerformed(ActionEvent e) {
            butAdd_actionPerformed(e);
       }
     }
    );
    addComponent
        (
         butAdd,
         GriddedPanel.COL2_CONTROL,
         nRow++,
         6
        );
    
    //Add Delete button.
    butDelete.setText(ResourceUtilities.getUILabel("DELETE_BUTTON"));
    butDelete.setMnemonic(ResourceUtilities.getUIMnemonic("DELETE_BUTTON"));
    butDelete.addActionListener
    (
     new ActionListener() {
       public void actionPerformed(ActionEvent e) {
            butDelete_actionPerformed(e);
       }
      }
     );
    addComponent
        (
         butDelete,
         GriddedPanel.COL2_CONTROL,
         nRow++,
         6
        );
    // Delete starts disabled; only selectionChanged enables it.
    butDelete.setEnabled(false);
    

    //Prep. a separate warning message field
    mlblUpperBoundWarning.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_UPPER_BOUND"));
    // The warning is placed at fixed row 7, spanning 7 columns, below the table's rows 2 to 4,
    // rather than following nRow.
    mlblUpperBoundWarning.setTextWrapper(WordWrapper.getTextWrapper());
    mlblUpperBoundWarning.setPreferredRows(2);
    mlblUpperBoundWarning.setMinimumRows(2);

    //Add our controls
    addFilledComponent
        (
         mlblUpperBoundWarning,
         GriddedPanel.BOTTOM_RELATED_CONTROL,
         7,
         1,
         7,
         1,
         1
        );
    
    // Gives Add and Delete the same preferred size of 100 by 25.
    JButton[] m_buttons = {butAdd, butDelete};
    setPreferredSize(m_buttons, 100, 25);
    
    addOKHelpCancelListeners();
    loadState();
  }

  /**
   * Returns quietly when the spreadsheet has no selection, no row selection or no ranges, and also
   * for a non-numeric attribute; in those cases the snapshot fields stay null. It throws when the
   * wizard state or the numeric model is missing.
   */
  private void loadState() throws Exception {
      TwoDSelection selection = m_spreadTable.getSelection();
      if(selection == null) {
          return;
      }

      OneDSelection rowSelection = selection.getRowSelection();
      if(rowSelection == null) {
          return;
      }

      Range[] ranges = rowSelection.getRanges();
      if(ranges == null) {
          return;
      }
      
      m_range = ranges;
      if (m_state == null) {
          throw new Exception();
      }
      // Settings come from the first settings step, and the attribute data from the data-usage
      // step's numeric model.
      m_settingsState =  (DiscretizationSettingsState) m_state.getStep(StepType.SETTING_STEP_1);
      m_dataSourcemodel = ((DiscretizationDataUsageState) m_state.getStep(StepType.DATA_USAGE_STEP)).getNumericModel();
      if (m_dataSourcemodel == null) {
          throw new Exception();
      }
      // Only the first selected attribute is used.
      m_selectedRow = m_range[0].getLowerLimit();
      if (false==m_dataSourcemodel.isNumeric(m_selectedRow)) {
          return;  // Just in case
      }
      // The binned flag is copied into the settings state.
      boolean bIsBinned = m_dataSourcemodel.isAttributeBinned(m_selectedRow);
      m_settingsState.setBinned(bIsBinned);
      Integer oNumBins;
      // An attribute that is not yet binned starts with DiscretizeDataSource.DEFAULT_BIN_NUMBER as
      // its bin count.
      if (bIsBinned)
          oNumBins= m_dataSourcemodel.getNumberOfBins(m_selectedRow);
      else
        oNumBins = new Integer (DiscretizeDataSource.DEFAULT_BIN_NUMBER);
      m_settingsState.setCurrentNumberOfBins(oNumBins);
      // fillTable runs before setCurrentBinBoundaries, so the state records the rows just loaded,
      // with Float.MAX_VALUE as the top bound. processUserInput later compares against this
      // record.
      fillTable();
      m_settingsState.setCurrentBinBoundaries(tableModel, Float.MAX_VALUE);
      // save current for further restoring to be done from m_parentDialog_actionPerformed()
      m_prevNumberBins = oNumBins;
      // The bounds are copied element by element into a new Vector, so changes to the data
      // source's own Vector do not change the list that Cancel restores.
      m_prevBinBounds = new Vector();
      Vector aBounds=m_dataSourcemodel.getBinBounds(m_selectedRow);
      if (aBounds != null) {
          for (int i=0; i<aBounds.size(); i++)
              m_prevBinBounds.add(aBounds.get(i));
      }
      // The stats are copied for the same reason, so the Cancel branch writes back the values as
      // they were at load time.
      double [] aStats=m_dataSourcemodel.getStats(m_selectedRow);
      if (aStats != null) {
          m_prevStats = new double[aStats.length];
          System.arraycopy(aStats, 0, m_prevStats, 0, aStats.length);
      }
      // Read last; Cancel passes it to markAttributeBinned together with m_prevNumberBins.
      m_prevBinningType = m_dataSourcemodel.getBinningType(m_selectedRow);
  }

    /**
     * Appends one row per Bin of the attribute. The bin number is the Bin's position in the list
     * and the lower bound is the Bin's lower bound; each Bin's upper bound is dropped. Null bounds
     * leave the table as it was.
     */
    private void fillTable() {
        Vector oBinBoundaries= m_dataSourcemodel.getBinBounds(m_selectedRow);
        if (oBinBoundaries == null) {
            return;
        }
        Bin oBin;
        BinBoundary oBoundary;
        for (int idx=0; idx<oBinBoundaries.size(); idx++) {
            oBin = (Bin) oBinBoundaries.elementAt(idx);
            // The Integer and Double wrappers are the types BinBoundary takes for bin number and
            // lower bound.
            oBoundary = new BinBoundary (new Integer(idx), 
                                         new Double(oBin.getLowerBound()));
            // After the first row is added, the row-0 label text is reset once; no reset happens
            // when there are no bins.
            tableModel.addEntry(oBoundary);
            // Set custom Upper Limit Text only once for all the table rows
            if (0==idx) 
                fillLowerCombo();
        }
    }
    
    /**
     * Puts the shared static text back on the label that LowerBoundCellEditor returns for row 0.
     */
    private void fillLowerCombo() {

        m_LowerBoundTxt.setText(m_lowerBoundText);
    }
    
    /**
     * Opens AddNewBinDialog with the attribute's min and max truncated by intValue, so 3.7 becomes
     * 3. Unless the dialog reports cancelled, the rows are renumbered and the table's row count
     * becomes the bin count in both the data source and the settings state. Any exception goes to
     * doAbortCancel.
     */
    private void butAdd_actionPerformed(ActionEvent event) {
        try {
            AddNewBinDialog dlg = new AddNewBinDialog(m_parentDialog, 
                                                      m_state, 
                                                      tableModel, 
                                                      m_dataSourcemodel.getMin(m_selectedRow).intValue(),
                                                      m_dataSourcemodel.getMax(m_selectedRow).intValue());
            if (false==dlg.isCancelled()) {
                orderBins();
                int nBins = tblBinBounds.getRowCount();
                m_dataSourcemodel.setNumberOfBins(m_selectedRow, nBins);
                m_settingsState.setCurrentNumberOfBins(nBins);
            }
        }
        catch (Exception e) {
            m_state.doAbortCancel(e);
        }
    }
    
    /**
     * Sets each row's bin number to its index, so numbers run 0 to n-1 after rows are inserted or
     * deleted. For example, deleting row 1 of 4 leaves rows numbered 0, 1 and 2. Rows are not
     * re-sorted by bound.
     */
    private void orderBins () {
        for (int idx=0; idx < tableModel.getRowCount(); idx++) {
            tableModel.getFieldEntry(idx).setBinNumber(new Integer(idx));
        }
    }
    
    private void butDelete_actionPerformed(ActionEvent event) {
        // Delete is enabled only while a row is selected, according to selectionChanged.
        int aSelected[] = tblBinBounds.getSelectedRows();
        int nSelected=0;
        if (aSelected != null) {
            nSelected = aSelected[0];
        }
        // The first selected index is kept before deletion. For example, deleting rows 2 and 3 of
        // 5 leaves 3 rows, and changeSelection then toggles row 2, which now holds the row after
        // the deleted block.
        tableModel.deleteEntries(aSelected);
        tblBinBounds.changeSelection(nSelected, 0, true, false);
        orderBins();
        int nBins = tblBinBounds.getRowCount();
        m_dataSourcemodel.setNumberOfBins(m_selectedRow, nBins);
        // When every row is deleted, the data source gets 0 bins, but the settings state falls
        // back to DEFAULT_BIN_NUMBER.
        m_settingsState.setCurrentNumberOfBins((nBins>0)? nBins:DiscretizeDataSource.DEFAULT_BIN_NUMBER);
    }
    
    /**
     * A backup is taken first, so a failed or cancelled generation job can roll the attribute
     * back. On a confirmed BinningStrategyDialog the table is regenerated if needed. For quantile
     * binning, the bin count is then checked against the rows actually produced.
     */
    private void butGenerateBins_actionPerformed(ActionEvent event) {
        try {
            collectBackupData();
            // Opened with BinningType.CUSTOM. Its result is read only through isCancelled, and
            // from the settings state that recalulateTable uses.
            BinningStrategyDialog dlg= new BinningStrategyDialog (
                                                                  m_parentDialog, 
                                                                  m_state, 
                                                                  m_spreadTable, 
                                                                  BinningType.CUSTOM);
            if (dlg.isCancelled())
                return;
            // Regenerate bounds only if needed
            recalulateTable();

            // Resets the row-0 label after the table may have been rebuilt.
            fillLowerCombo();
            // calculate number of bins
            if (false != m_settingsState.isQtileBinning()) {
                int nCurrBins = tableModel.getRowCount();
                if (nCurrBins > 0) {
                    Vector oBoundaries = new Vector();
                    BinBoundary oCurrEntry;
                    BinBoundary oNextEntry;
                    Bin oCurrBin=null;
                    double dStartBoundary = 0;
                    double dEndBoundary = Float.MAX_VALUE;
                    for (int idx =0; idx < nCurrBins; idx++) {
                        oCurrEntry = tableModel.getFieldEntry(idx);
                        oCurrBin = null;
                        // Bins are built from consecutive rows. For example, lower bounds 0, 10
                        // and 25 give bins (0,10), (10,25) and (25,Float.MAX_VALUE).
                        if (idx < nCurrBins - 1) {
                        	oNextEntry = tableModel.getFieldEntry(idx+1);
                            oCurrBin = new Bin(oCurrEntry.getBinNumber(), oCurrEntry.getLowerBound(), oNextEntry.getLowerBound());
                            if (0 == idx)
                                dStartBoundary = (oCurrEntry.getLowerBound()).doubleValue();
                        }
                        else {
                        	oCurrBin = new Bin(oCurrEntry.getBinNumber(), oCurrEntry.getLowerBound(), dEndBoundary);
                        }    
                        oBoundaries.add(oCurrBin);
                    }
                    // If the Boundaries are not the same as the one used in Stats, 
                    // issue a warning to notify a user
                    int nCorrectNumOfBins = oBoundaries.size();
                    // One bin is built per row, so this compares the generated row count with the
                    // requested count. For example, requesting 10 bins when the table now has 7
                    // rows sets the count to 7 and the message names 7 and the attribute.
                    if (nCorrectNumOfBins != m_settingsState.getCurrentNumberOfBins()) {
                        m_settingsState.setCurrentNumberOfBins(nCorrectNumOfBins);
                        String attrName = m_dataSourcemodel.getAttributeName(m_selectedRow);
                        String warningMessage = MessageFormat.format(ResourceUtilities.getUILabel("CUSTOM_QTILE_BINNING_STRATEGY_DIALOG_WARNING"),
                                                                    String.valueOf(nCorrectNumOfBins), attrName);
                        // Display the Warning
                        JOptionPane.showMessageDialog(null,
                                warningMessage,
                                ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
                                JOptionPane.INFORMATION_MESSAGE);
                        // The return after the message skips nothing further, since the method
                        // ends here.
                        return;
                    }
                }
            }
        }
        catch(Exception ex) {
            m_state.doAbortCancel(ex);
        }
    }
    
    /**
     * Recalculates the Table contents based on either Equal Width or Qtile.
     */
    private void recalulateTable()
    {
        // Calculate boundaries only if this is first time or a User has 
        // changed the Binning Type or number of bins 
        int nCurrBins = m_settingsState.getCurrentNumberOfBins();
        // Generation is skipped only when the attribute is already binned, the settings state does
        // not ask for a recalculation, and the stored bin count equals the requested count.
        if (m_dataSourcemodel.isAttributeBinned(m_selectedRow)) {
        	if ((!m_settingsState.isRecalculate()) &&
        		(m_dataSourcemodel.getNumberOfBins(m_selectedRow).intValue()==nCurrBins))
        		return;
        }
        // Re-generate boundaries
        String attrName = m_dataSourcemodel.getAttributeName(m_selectedRow);
        // Both jobs receive tableModel and the requested bin count; only the choice of job depends
        // on isQtileBinning.
        if (m_settingsState.isQtileBinning()) {
            setQtileBounds(attrName, m_selectedRow, nCurrBins);
        }
        else {
            // Equal Width
            setEqualWidthBounds(attrName, m_selectedRow, nCurrBins);    
        }
    }

    /**
     * Captures the attribute's current data-source values in a new BackupData, replacing any
     * earlier backup.
     */
    private void collectBackupData()
    {
        m_backupData = new BackupData(m_dataSourcemodel, m_selectedRow);
    }
    
    /**
     * Writes m_backupData back into the data source; it must have been collected first.
     */
    protected void restoreAttrubuteValues() 
    {
        m_backupData.restoreBackupData(m_dataSourcemodel);
        
    }
    
    /**
     * Turns the table into Bins and commits them only when they differ from the settings state's
     * current boundaries. Committing means writing the bounds, computing custom stats, and then
     * marking the attribute as custom-binned.
     */
    protected void processUserInput() {
        int nBins = tableModel.getRowCount();
        // An empty table commits nothing and leaves the data source unchanged.
        if (0 == nBins) {
        	return;
        }
        String sAtrName = m_dataSourcemodel.getAttributeName(m_selectedRow);
        BinBoundary oCurrEntry, oNextEntry;
        Vector oBounds = new Vector();
        Bin oCurrBin=null;
        double dStartBoundary = 0;
        double dEndBoundary = Float.MAX_VALUE;
        // Uses the same pairing as the quantile check: each row's upper bound is the next row's
        // lower bound, and the last row's is Float.MAX_VALUE.
        for (int idx =0; idx < nBins; idx++) {
            oCurrEntry = tableModel.getFieldEntry(idx);
            oCurrBin = null;
            if (idx < nBins - 1) {
            	oNextEntry = tableModel.getFieldEntry(idx+1);
                oCurrBin = new Bin(oCurrEntry.getBinNumber(), oCurrEntry.getLowerBound(), oNextEntry.getLowerBound());
                if (0 == idx)
                    dStartBoundary = (oCurrEntry.getLowerBound()).doubleValue();
            }
            else
            	oCurrBin = new Bin(oCurrEntry.getBinNumber(), oCurrEntry.getLowerBound(), dEndBoundary);
            oBounds.add(oCurrBin);
        }
        
        if (oBounds.isEmpty()) {
        	return;
        }

        Vector oCurrBinBoundaries = m_settingsState.getCurrentBinBoundaries();
        boolean bChangesMade=false;
        // A missing or empty stored list, or a different bin count, counts as a change without
        // comparing the elements.
        if ((oCurrBinBoundaries==null)||(oCurrBinBoundaries.isEmpty())||
           (oBounds.size() != oCurrBinBoundaries.size())) {
            bChangesMade = true;
        }
        else {
            // Otherwise the bins are compared pairwise by position with Bin.equals, and the first
            // mismatch counts as a change.
            for (int i=0; i<oCurrBinBoundaries.size(); i++) {
                if (false==((Bin) oBounds.get(i)).equals(((Bin) oCurrBinBoundaries.get(i)))) {
                    bChangesMade = true;
                    break;
                }
            }
        }
        if (bChangesMade == false)
            return;  // nothing has been changed
        
        // The bounds are set before getCustomStats runs, so the statistics job sees the new
        // boundaries. If that job fails or is cancelled, restoreAttrubuteValues rolls the data
        // source back to the backup taken here, and nothing is committed.
        collectBackupData();
        m_dataSourcemodel.setBinBounds(m_selectedRow, oBounds);
        // The stats range runs from the first row's lower bound up to Float.MAX_VALUE; for
        // example, lower bounds 5, 12 and 40 give the range 5 to Float.MAX_VALUE.
        getCustomStats(sAtrName, dStartBoundary, dEndBoundary, m_selectedRow);
        if (m_customStatsFailed)
            return;
        // The bin count comes from the settings state, not from oBounds.size().
        m_dataSourcemodel.setCustomBinning(m_selectedRow, m_settingsState.getCurrentNumberOfBins());
        m_dataSourcemodel.setNumberOfBins(m_selectedRow, m_settingsState.getCurrentNumberOfBins());
        // Marks the settings state stale after a commit.
        m_settingsState.invalidate(); // to handle possible changes made to any custom bin
    }
    
    /**
     * Add listeners to handle the OK, Help and Cancel button clicks.
     */
    protected void addOKHelpCancelListeners()
    {
        //The listener for clicking OK, Help or Cancel.
        m_parentDialog.addActionListener(new ActionListener() {
            // Every command from the parent dialog comes here; any command other than ok or cancel
            // matches neither branch.
            public void actionPerformed(ActionEvent e)
            {
                m_parentDialog_actionPerformed(e);
            }
        });
    }

    /** 
     * The ActionListener for clicking OK or Cancel in the parent dialog
     * @param e The ActionEvent
     */
    protected void m_parentDialog_actionPerformed(ActionEvent e)
    {
        // The command is compared by reference against the literals "ok" and "cancel".
        String command = e.getActionCommand();
        //If the click was OK then use the contents of this panel.
        if ("ok" == command) {
            //Check the settings. Any errors are returned in the vector
            Vector vErrMsgVector = new Vector();
            try {
                // Both validations append messages to the vector. Bounds are applied only when it
                // stays empty. processUserInput must run before setCurrentBinBoundaries, because
                // it detects changes by comparing against the boundaries stored earlier.
                m_settingsState.validateCurrentBinBoundaries(vErrMsgVector, 
                                                             tableModel, 
                                                             Float.MAX_VALUE);
                m_settingsState.validateBinNumberValue(vErrMsgVector);
                
                //Display any validation errors from the vector
                DialogUtilities.displayValidations(
                                                   vErrMsgVector, (DM4JEvent)e, m_parentDialog
                                                   );
                //If the validations did not return an error, then continue.
                if(vErrMsgVector.isEmpty()) {
                    //Apply the edited bin boundaries
                    processUserInput(); 
                    // Keep all changes in State for further Cancel event if any will follow
                    m_settingsState.setCurrentBinBoundaries(tableModel, Float.MAX_VALUE); 
                }
            } catch (Exception ex) {
                //Pop up the exception in debug mode.
                if (DiscretizeDataSource.isDebug()) {
                    // Exceptions from validation or commit are swallowed; the stack trace is
                    // printed only in debug mode.
                    ex.printStackTrace();
                }
            }
        }
        else if ("cancel" == command) {
            // Restore all the setting that was there before this dialog has been opened
            m_dataSourcemodel.setNumberOfBins(m_selectedRow, m_prevNumberBins.intValue());
            // The Cancel branch restores the bin count, bounds, first-order stats and binning type
            // recorded by loadState, then reloads the settings state.
            m_dataSourcemodel.setBinBounds(m_selectedRow, m_prevBinBounds);
            m_dataSourcemodel.set1stOrderStatistics(m_selectedRow, m_prevStats);
            m_dataSourcemodel.markAttributeBinned(m_selectedRow, m_prevBinningType, m_prevNumberBins);
            m_settingsState.load();
        }
    }

    /**
     * This runs DiscretizeCustomStats over the range dMin..dMax behind a modal progress bar. On a
     * job error or a user cancel, the backup is restored and the existing stats are returned
     * instead, and m_customStatsFailed is set. The result is null if an exception is thrown before
     * that point.
     */
    double[] getCustomStats(String attrName, double dMin, double dMax, int nSelIdx) {
        // The result stays null when an exception is thrown before any of the three outcome
        // branches run.
        double[] stats = null;

        DiscretizeCustomStats custStats = null;
        ProgressBar progress = null;
        // The flag is set pessimistically, so every early exit, including exceptions, counts as a
        // failure.
        m_customStatsFailed = true;
        try {
            custStats = new DiscretizeCustomStats (
                    m_dataSourcemodel, 
                    attrName, 
                    dMin, dMax, 
                    nSelIdx);
    
            progress = new ProgressBar(BrowserFrame.getMainFrame(), 
                                       ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
                                       custStats, 
                                       true);
            custStats.setProgressBar(progress);
            
            // The job's outcome is read only after start returns, with an error checked before a
            // user cancel.
            progress.start(ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"), 
                           ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));
            if (custStats.getException() != null) {
                restoreAttrubuteValues();
                stats = m_dataSourcemodel.getStats(m_selectedRow);
                if (DiscretizeDataSource.isDebug()) {
                    custStats.getException().printStackTrace();
                }
            }
            else if (progress.hasUserCancelled()) {
                restoreAttrubuteValues();
                stats = m_dataSourcemodel.getStats(m_selectedRow);
            }
            else {
                // This is the only path that returns computed stats and clears the failure flag.
                stats = custStats.getCustomStats();
                m_customStatsFailed = false;
            }
         }
         catch (Exception e) {
             restoreAttrubuteValues();
             if (DiscretizeDataSource.isDebug()) {
                 e.printStackTrace();
             }
         }
        return stats;
     }

    /**
     * Runs DiscretizeWinsorizeBounds on tableModel with the given trim ratio behind the progress
     * bar. It returns true only when there is no job error, no user cancel and no exception, and
     * the job reports success; otherwise the backup is restored.
     */
    public boolean setWinsorizedBounds(String attrName, int nSelIdx, int nBinNum, double dTrimRatio)
    {
         boolean bSuccess=false;
         DiscretizeWinsorizeBounds binBounds = null;
         ProgressBar progress = null;
         try {
             binBounds = new DiscretizeWinsorizeBounds(m_dataSourcemodel, tableModel, attrName, nSelIdx, nBinNum, dTrimRatio);
     
             progress = new ProgressBar(BrowserFrame.getMainFrame(), 
                                        ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
                                        binBounds, 
                                        true);
             binBounds.setProgressBar(progress);
             
             progress.start(ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"), 
                            ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));
             if (binBounds.getException() != null) {
                 restoreAttrubuteValues();
                 bSuccess = false;
                 if (DiscretizeDataSource.isDebug()) {
                     binBounds.getException().printStackTrace();
                 }
             }
             else if (progress.hasUserCancelled()) {
                 restoreAttrubuteValues();
                 bSuccess = false;
             }
             else {
                 // Even without an error or cancel, the result is the job's own isSuccess, and no
                 // restore is done on that path.
                 bSuccess = binBounds.isSuccess();
             }
         }
         catch(Exception e) {
             restoreAttrubuteValues();
             bSuccess = false;
             if (DiscretizeDataSource.isDebug()) {
                 e.printStackTrace();
             }
         }
         return bSuccess;
    }
    
    /**
     * Runs DiscretizeEqualWidthBounds on tableModel behind the progress bar. Errors and cancels
     * restore the backup but are not reported to the caller, except as a stack trace in debug
     * mode.
     */
    public void setEqualWidthBounds(String attrName, int nSelIdx, int nBinNum)
    {
        DiscretizeEqualWidthBounds binBounds = null;
        ProgressBar progress = null;
        try {
            binBounds = new DiscretizeEqualWidthBounds(m_dataSourcemodel, tableModel, attrName, nSelIdx, nBinNum);
    
            progress = new ProgressBar(BrowserFrame.getMainFrame(), 
                                       ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
                                       binBounds, 
                                       true);
            binBounds.setProgressBar(progress);
            
            progress.start(ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"), 
                           ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));
            if (binBounds.getException() != null) {
                restoreAttrubuteValues();
                if (DiscretizeDataSource.isDebug()) {
                    binBounds.getException().printStackTrace();
                }
            }
            else if (progress.hasUserCancelled()) {
                restoreAttrubuteValues();
            }
        }
        catch(Exception e) {
            restoreAttrubuteValues();
            if (DiscretizeDataSource.isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Same pattern as setEqualWidthBounds, but using DiscretizeQtileBounds.
     */
    public void setQtileBounds(String attrName, int nSelIdx, int nBinNum)
    {
        DiscretizeQtileBounds qtileBounds = null;
        ProgressBar progress = null;
        try {
            qtileBounds = new DiscretizeQtileBounds(m_dataSourcemodel, tableModel, attrName, nSelIdx, nBinNum);
    
            progress = new ProgressBar(BrowserFrame.getMainFrame(), 
                                       ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"),
                                       qtileBounds, 
                                       true);
            qtileBounds.setProgressBar(progress);
            
            progress.start(ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_TITLE"), 
                           ResourceUtilities.getUILabel("BINNING_BOUNDARIES_CALCULATION_DIALOG_DESC"));            
            if (qtileBounds.getException() != null) {
                restoreAttrubuteValues();
                if (DiscretizeDataSource.isDebug()) {
                    qtileBounds.getException().printStackTrace();
                }
            }
            else if (progress.hasUserCancelled()) {
                restoreAttrubuteValues();
            }
        }
        catch(Exception e) {
            restoreAttrubuteValues();
            if (DiscretizeDataSource.isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Enables Delete when every row is selected, or when some rows are selected and row 0 is not
     * among them. With 5 rows: selecting rows 2 and 3 enables it, selecting rows 0 and 2 disables
     * it, selecting all 5 enables it, and no selection disables it.
     */
    public void selectionChanged(JTable table)
    {
        int nBins = table.getRowCount();
        int [] aSelected = table.getSelectedRows();
        boolean bDelEnabled = false;
        int nSelected = table.getSelectedRowCount();
        if (nSelected > 0) {
            if (nSelected == nBins) {
                bDelEnabled = true;  // All the rows are selected, so enable Delete
            }
            else {
                bDelEnabled = true;  // Default - enable
                for (int i=0; i < aSelected.length; i++) {
                    if (0 == aSelected[i]) { // Have the first row selected - disable the delete 
                        bDelEnabled = false;
                        break;
                    }
                }
            }
        }
        butDelete.setEnabled(bDelEnabled);
    }
    
    /**
     * Builds a numeric cell editor on a DoubleNumberField. Editing starts on a single click, and
     * the editor's value is the field's parsed double.
     */
    private DefaultCellEditor getDoubleEditor() {

        final DoubleNumberField cellValueField = new DoubleNumberField(0.0, 10);
        
        cellValueField.setHorizontalAlignment(SwingConstants.LEFT);

        DefaultCellEditor cellEditor =
            new DefaultCellEditor(cellValueField) {
            public Object getCellEditorValue() {
                // getValue returns 0.0 when the text cannot be parsed.
                return new Double(cellValueField.getValue());
            }
        };

        // The focus listener commits the edit only when focus moves to the dialog's OK button; any
        // other loss of focus discards the typed text.
        cellValueField.addFocusListener(new CellFocusListener (cellValueField, cellEditor));
        cellEditor.setClickCountToStart(1);
        return cellEditor;
    }
    
    //An inner class for the LowerBound Cell Editor.
    private class LowerBoundCellEditor implements TableCellEditor {
        
        /**
         * Used only for row 0, where it shows the shared label and never allows editing.
         */
        public LowerBoundCellEditor() {
        }
        
        /**
         * Returns the same JLabel for every call, whatever the value, row or column.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return m_LowerBoundTxt;
        }
        
        public Object getCellEditorValue() {
            // Placeholder value so that the cell losing its editor
            // does not raise an exception
            return m_lowerBoundText; 
        }
        
        public void addCellEditorListener(CellEditorListener cellEditorListener) {}
        
        public void removeCellEditorListener(CellEditorListener cellEditorListener) {}
        
        public void cancelCellEditing() {}
        
        public boolean stopCellEditing() {return true;}
        
        /**
         * Both checks return false, so clicks never select or start editing through this editor;
         * the listener and cancel methods are no-ops and stopCellEditing always succeeds.
         */
        public boolean shouldSelectCell(EventObject eventObject) {
            return false;
        }
        
        public boolean isCellEditable(EventObject eventObject) {
            return false;
        } 
    }  
    
    /**
     * Links a cell's text field to its DefaultCellEditor, so that a focus change decides whether
     * the edit is kept.
     */
    class CellFocusListener implements FocusListener {

        JTextField parent = null;
        DefaultCellEditor celEditor = null;
        
        public CellFocusListener(JTextField parent, DefaultCellEditor celEditor) {
            super();
            this.parent = parent;
            this.celEditor = celEditor;
        }
        
        /**
         * Selecting all the text on focus means the first keystroke replaces the old value.
         */
        public void focusGained(FocusEvent e) {
            parent.selectAll();
        }

        public void focusLost(FocusEvent e) {
            Component other = e.getOppositeComponent();
            if (other instanceof JButton) {
                String text = ((JButton) other).getText();
                // Matches the button by comparing its text with the dialog's OK label, so a
                // different button with the same text would also commit the edit.
                if (0==m_parentDialog.getOKButtonText().compareTo(text)) {
                    celEditor.stopCellEditing();
                    return;
                }
            }
            // Every other focus target, including no component at all, cancels the edit and loses
            // the typed text.
            celEditor.cancelCellEditing();
        }
    }

/**
 * Text field for a double that formats and parses with DM4JNumericFormat. It is nested in the
 * panel and shares its m_settingsState.
 */
class DoubleNumberField extends JTextField {
    
  private NumberFormat cellFormatter = DM4JNumericFormat.getInstance();
  
  public DoubleNumberField() {
  }
  
  /**
   * Constructs a new DoubleNumberField whose initial value is
   * specified by the <code>initialValue</code> parameter and 
   * has the specified number of columns. 
   * @param initialValue The initial value in the field.
   * @param columns The number of columns.
   */
  public DoubleNumberField(double initialValue, int columns) {
    // The initial value is formatted through setValue, so the field starts with, for example, the
    // format's rendering of 0.0.
    super(columns);
    setValue(initialValue);
  }
  
  public void validateField() {
      
  }
  
  /**
   * Return the double value contained by the field.
   */
  public double getValue() {
    double value = 0.0;
    try {
        // NumberFormat.parse reads as much leading numeric text as it can.
        value = cellFormatter.parse(getText()).doubleValue();
        // Every successful read marks the settings state stale, including reads where the value
        // did not change.
        m_settingsState.invalidate();
    } catch (ParseException ex) {
        if (DiscretizeDataSource.isDebug()) {
            ex.printStackTrace();
        }
    } 
    return value;
  }
  
  /**
   * Set the value for the field.
   * @param value The new value.
   */
  public void setValue(double value) {
    setText(cellFormatter.format(value));
  }

  /**
   * Create the default model which rejects alphabetic characters.
   * @see javax.swing.JTextField#createDefaultModel()
   */
  protected Document createDefaultModel() {
    return new DoubleNumberDocument();
  }
  
  protected class DoubleNumberDocument extends PlainDocument {

    public DoubleNumberDocument() {
      super();
    }
    
    /**
     * Drops every character for which Character.isLetter is true before inserting, so pasting
     * "12a.5" inserts "12.5". Digits, signs, separators and other symbols pass through unchanged.
     */
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
      char[] checkData = str.toCharArray();
      // Take this chance to eliminate all alphabetical
      // characters.
      char[] filterData = new char[checkData.length];
      int count = 0;
      // count advances only for characters that are kept, so filterData[0..count) holds them in
      // order.
      for (int i = 0; i < filterData.length; i++) {
        if (!Character.isLetter(checkData[i])) {
          filterData[count++] = checkData[i];
        }
      }  
      // Only the kept prefix is inserted; if every character was a letter, an empty string is
      // inserted.
      super.insertString(offs, new String(filterData,0,count), a);
    }
    
  }

}

}
