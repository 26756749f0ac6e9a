/*
 * Shows the categorical attributes chosen in the data-usage step in an EWT SpreadTable, and lets
 * the user clear, restore or generate bin settings, or open the Define, Top N and Histogram
 * dialogs for the selected rows. The constructor only builds the layout through jbInit. The table
 * gets its model when init or reinit runs loadDefaultValues, so every button handler that touches
 * m_model depends on that having happened. setSpread configures the columns and installs a
 * row-selection listener that enables the buttons. Column widths are kept either as percentages or
 * as pixel widths, and a Resizer registered on the panel's grandparent container reapplies them
 * whenever that container is resized.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.GridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.DiscretizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricalDiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.GenerateDefaultsDialog;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;
import oracle.dmt.odm.binning.BinningType;

/**
 * Implements ItemListener, but itemStateChanged only prints the event; selection changes reach the
 * buttons through SelectionListener instead.
 */
public class CategoricDiscretizationSettingsPanel 
    extends DM4JStep 
    implements ItemListener
{
  
  //The wizard element
  CategoricalDiscretizationSettingsState m_state;
  
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JScrollPane paneSpread = new JScrollPane();
  
  //The EWT table
  SpreadTable spreadTable = new SpreadTable();
  
  JButton butEdit = new JButton();
  JButton butTopN = new JButton();
  JButton butHistogram = new JButton();
  /**
   * jbInit labels and wires this single button as either Restore or Generate Defaults, depending
   * on the browser launch point.
   */
  JButton butRestore = new JButton();
  JButton butClear = new JButton();
  /**
   * Stays null until loadDefaultValues fetches the categorical model from the data-usage step; the
   * clear, restore and generate handlers dereference it.
   */
  private CategoricDiscretizeDataSource  m_model = null;
 
  /**
   * Kept so setColumnWidths can remove the previous Resizer from the grandparent container before
   * adding a new one, which stops resize events from piling up duplicate listeners.
   */
  private ComponentAdapter m_componentListener = null;
  
  JLabel lblFiller = new JLabel();

  /**
   * Default widths for the 22 model columns, read as percentages on the first setSpread. The
   * nonzero entries 35+13+13+13+26 total exactly 100, so they pass validatePercentageAllocation.
   * resizeColumns later overwrites this field with the pixel widths it last applied, or with null.
   */
  private int [] m_columnWidths  = new int[] {35, 0, 0, 0,
                                                   0, 0, 13,
                                                   13, 13, 0,
                                                   26, 0, 0, 0,
                                                   0, 0, 0, 0,
                                                   0, 0, 0,0};
  /**
   * The column model of the data source; its item count is the column count used for validation
   * and width computation.
   */
  private ArrayOneDModel m_colModel = null;
  /**
   * A copy of the last percentages applied; once m_isWidthsPercent is true, setSpread and the
   * Resizer reapply these instead of m_columnWidths.
   */
  private int [] m_columnWidthsPercent = null;
  private boolean m_isWidthsPercent = false;
  private UserPreferences    m_preferences = null;              //single instance of user preferences
  
  public CategoricDiscretizationSettingsPanel(CategoricalDiscretizationSettingsState wizState)
  throws Exception
  {
    // At this point the table has no model; it only gets one when init runs.
    super(wizState);
    try {
      m_state = wizState;
      jbInit();
      m_preferences = UserPreferences.getInstance();  //initalize user prefrences
    }
    catch(Exception e) {
      throw e;
    }
  }
  
  private void jbInit()
  throws Exception
  {
    mlblStepDescription.setText(ResourceUtilities.getUILabel("DISCRETIZE_SETTINGS_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(
                mlblStepDescription, 
                TOP_DESC, 
                0, 
                0, 
                6, 
                1, 
                GridBagConstraints.BOTH);
    // The same button restores default treatment when the wizard is launched from the activity
    // guide, and otherwise opens the generate-defaults dialog.
    if(m_state.getparentWizardState().getBrowserContext().getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE) {
      butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
      butRestore.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e){
            butRestore_actionPerformed(e);
        }
      });
    } else {
      butRestore.setText(ResourceUtilities.getUILabel("GENERATE_DEFAULTS"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("GENERATE_DEFAULTS"));
      butRestore.addActionListener(
         new ActionListener(){
            public void actionPerformed(ActionEvent e){
               butGenerateDefaults_actionPerformed(e);
           }
      });
    }
    addComponent(
                butRestore,
                COL1_CONTROL, 
                1, 
                4, 
                1, 
                1,
                GridBagConstraints.EAST,
                0);    
    paneSpread.getViewport().add(spreadTable, null);
    addComponent(
                paneSpread, 
                COL1_CONTROL, 
                2, 
                0, 
                5,
                5, 
                GridBagConstraints.WEST, 
                GridBagConstraints.BOTH);    
    butEdit.setText(ResourceUtilities.getUILabel("DEFINE_BUTTON"));
    // Define starts disabled; SelectionListener enables it only when exactly one row is selected.
    butEdit.setEnabled(false);
    butEdit.setMnemonic(ResourceUtilities.getUIMnemonic("DEFINE_BUTTON"));  
    butEdit.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butEdit_actionPerformed(e);
        }
      });
    addComponent(
                butEdit,
                COL1_CONTROL, 
                2, 
                5, 
                1, 
                1,
                GridBagConstraints.NORTH,
                0);    
       
    butTopN.setText(ResourceUtilities.getUILabel("BINNING_STRATEGY_TOP_N_OPTION"));
    butTopN.setEnabled(false);
    butTopN.setMnemonic(ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_TOP_N_OPTION"));
    addComponent(
                butTopN,
                COL1_CONTROL, 
                3, 
                5, 
                1, 
                1,
                GridBagConstraints.NORTH,
                0);
    butTopN.addActionListener(
      new ActionListener(){
        public void actionPerformed(ActionEvent e){
          butTopN_actionPerformed(e);
        }
      });                
    butClear.setText(ResourceUtilities.getUILabel("CLEAR_BUTTON"));
    butClear.setMnemonic(ResourceUtilities.getUIMnemonic("CLEAR_BUTTON"));
    addComponent(
                butClear,
                COL1_CONTROL, 
                4, 
                5, 
                1, 
                1,
                GridBagConstraints.NORTH,
                0);
    butClear.addActionListener(
      new ActionListener(){
            public void actionPerformed(ActionEvent e){
            butClearAll_actionPerformed(e);
        }
      });
    
    butHistogram.setText(ResourceUtilities.getUILabel("DISCRETIZATION_HISTOGRAM"));
    butHistogram.setEnabled(false);
    butHistogram.setMnemonic(ResourceUtilities.getUIMnemonic("DISCRETIZATION_HISTOGRAM"));  
    addComponent(
                butHistogram,
                COL1_CONTROL, 
                5, 
                5, 
                1, 
                1,
                GridBagConstraints.NORTH,
                0);
    butHistogram.addActionListener(
      new ActionListener(){
            public void actionPerformed(ActionEvent e){
            butHistogram_actionPerformed(e);
        }
        });                                                
    addFilledComponent(
                lblFiller,
                COL1_LABEL,
                6,
                5,
                1,
                1, 
                GridBagConstraints.VERTICAL);
    // Gives the five buttons a common preferred size so the button column lines up.
    DM4JResourceUtilities.setPreferredSize(new JButton[]{butEdit, butHistogram, butRestore, butClear, butTopN});          
 
 }
  
  
  /**
   * DM4JStep abstract methods
   *
   * initialize the panel
   * 
   */
  public void init() throws Exception
  {
    // All loading goes through loadDefaultValues, so init and reinit behave identically.
    loadDefaultValues();
  }
  
  /**
   * Reinitializes the data displayed in the discretize settings table 
   * @throws Exception
   */
  public void reinit() throws Exception
  {
    // Reloading keeps the user's row selection, because loadDefaultValues captures it and restores
    // it around setSpread.
    init();
  }
  
  /**
   * loads the data in table. 
   * @throws Exception
   */
  protected void loadDefaultValues()
  throws Exception
  {
    //set models
    if(m_state != null) {
      //get the categorical model
      m_model = ((DiscretizationDataUsageState) getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getCategoricModel();
      // Cached before setModels so that setSpread and the width helpers can read the column count.
      m_colModel = m_model.getColumnDataSource();
      spreadTable.setModels(m_model, m_model.getColumnDataSource(), null);
      // The selection is read after the new models are set but before setSpread installs a fresh
      // grid selection manager. restoreSelection then reapplies it and recomputes the button
      // states.
      TwoDSelection oldSelection = getOldSelection();
      setSpread(); 
      restoreSelection(oldSelection);
    }
  }
  /**
   * @return the current table selection
   */
  private TwoDSelection getOldSelection() {
    return spreadTable.getSelection();
  }
  
  /**
   * DM4JStep abstract methods
   * 
   * processes all of the user input from the current step of the wizard.
   *
   */
  protected void processUserInput()
  {
    if(m_state != null) {
    }
  }
 
  /**
   * Handle the item state changes.
   * @param e represents an item state change event.
   */
  public void itemStateChanged(ItemEvent e)
  {
    System.out.println(e.toString());
  }
  
  /**
   * set the scroll pane and configure the table settings. 
   *
   */
  protected void setSpread()
  throws Exception
  {
   
    // One painter instance formats both the TOTAL and DISTINCT columns through the shared numeric
    // format.
    DM4JTruncatingNumberFormatPainter total = new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance());
    spreadTable.getGrid().setColumnPainter(CategoricDiscretizeDataSource.COLUMN_NAMES.TOTAL,  total);
    spreadTable.getGrid().setColumnPainter(CategoricDiscretizeDataSource.COLUMN_NAMES.DISTINCT,  total);
    
    // Hides the bookkeeping columns of the data source; only the remaining columns are shown to
    // the user.
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.MTYPE, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.DTYPE, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.BINNUMBER, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.BINBOUNDS, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.VIEW_DEFN, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.DISPLAY_NAMES, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.DROP_ATTRIBUTE, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_3, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_4, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_5, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.DEFAULT_ALGORITHM, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.COMPLEX_ATTRIBUTE, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG, false);
    spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_6, false);
    
    Header columnHeader = spreadTable.getColumnHeader();
    if (columnHeader != null)
    {
      // Column headers get a null selection manager so that clicking them selects nothing, and
      // they cannot be reordered; KeyHandler adds sorting on the space key.
      columnHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
      columnHeader.setCanMoveItems(false);
      columnHeader.setHeaderKeyHandler(new KeyHandler());
    }
    
    //whole row selection, listened to for enabling the buttons
    GridSelectionManager gridSelectionManager = new GeneralGridSelectionManager(0, 
                                                                                2, 
                                                                                0);
  // The listener receives each new TwoDSelection as the property change's new value and recomputes
  // which buttons are enabled.
  gridSelectionManager.addPropertyChangeListener(new SelectionListener());
  spreadTable.getGrid().setGridSelectionManager(gridSelectionManager);

    
    Header rowHeader = spreadTable.getRowHeader();
    if (rowHeader != null)
    {
      rowHeader.setCanMoveItems(false);
      rowHeader.setCanResizeItems(false);
      rowHeader.setHeaderSelectionManager(new GeneralHeaderSelectionManager(2));
      spreadTable.setRowHeaderWidth(50);
    }
    
    // Packs the dialog first so the viewport has a laid-out extent; the percentage computation
    // reads that width, and resizeColumns does nothing while it is 0.
    m_state.getparentWizardState().getDialog().pack();
    // The first call goes through setColumnWidths, which validates the defaults and registers the
    // Resizer. Once setColumnWidthsPercent has set the flag, later reloads only recompute pixel
    // widths and register no new listener.
    if(m_isWidthsPercent) {
      //set the default column widths to percentages
      setColumnWidthsPercent(m_columnWidthsPercent);
    }
    else {
        setColumnWidths(m_columnWidths, true);  //use original default numeric widths
    }
    
    
}
  
  /**
   * Marks each binned attribute in the selected rows as unbinned, collects its column name with
   * its row index, and passes both collections to the model to recompute categorical statistics.
   * The dialog is set busy for the duration, and a PropertyVetoException is swallowed so the busy
   * flag is still cleared afterwards.
   */
  protected void butClearAll_actionPerformed(ActionEvent e)
  {
   
    try {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
      //List will have a list of column names
      Vector attributes  = new Vector();
      Hashtable attributeCols  = new Hashtable();
      TwoDSelection selection = spreadTable.getSelection();
      if (selection != null)
      {
        OneDSelection rowSelection = selection.getRowSelection();
        if (rowSelection != null)
        {
          // Ranges are inclusive at both ends; a range from 2 to 4 visits rows 2, 3 and 4, and
          // rows that are not binned are skipped.
          Range [] ranges = rowSelection.getRanges();
          if (ranges != null)
          {
            for (int outer = 0; outer < ranges.length; outer++)
            {
              int lower = ranges[outer].getLowerLimit();
              int upper = ranges[outer].getUpperLimit();

              for (int inner = lower; inner <= upper; inner++)
              {
                if (m_model.isAttributeBinned(inner)) 
                {
                  m_model.markAttributeUnBinned(inner);
                  String attrName =  m_model.getAttributeName(inner);
                  String columnName = m_model.getColumnName(attrName);
                  attributes.add(columnName);
                  attributeCols.put(columnName, new Integer(inner));
                }
             }
            }
          }
          else
          {
            // Reached only when a row selection exists but has no ranges; the state is still
            // invalidated and the model still called, with empty collections.
            DialogUtilities.createUIErrorDialog(getparentWizardState().getDialog(), "ATTRIBUTE_SELECTION_REQUIRED");
          }

          m_state.invalidate();
        }
      }
      // Runs even when nothing was selected or unbinned, in which case both collections are empty.
      m_model.addCatedoricStats(attributes, attributeCols, null);
    
      //need to deselect any selected rows
      spreadTable.deselectAll();
        
    } catch(PropertyVetoException pve) {

    }
    
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  }
  
  protected void butRestore_actionPerformed(ActionEvent e)
  {
    // With no rows there is nothing to restore, so no confirmation is shown.
    if (m_model.getRowCount() == 0)
    {
      return;
    }
      
    //Show Warning ui dialog asking user for confirmation
    int result = JOptionPane.showOptionDialog(
                    this, 
                    ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_RESTORE"), 
                    ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
                      JOptionPane.YES_NO_OPTION, 
                    JOptionPane.WARNING_MESSAGE, 
                    null, 
                    null,
                    null);
      
    if(result == JOptionPane.NO_OPTION || 
       result == JOptionPane.CLOSED_OPTION) {
      return;
    }
    else {
      try {          
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
        // The finally block clears the busy flag even if restoring the default treatment throws.
        m_model.restoreDefaultTreatment();
     }
      finally {
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
      }  //end try/finally          
   
    }  //end else
  }  //end resetdefaults
  
  /**
   * callback handles the generate defaults button in the step on the dialog. It calls
   * GenerateDefaultsDialog class with the spread and the categorical data source.
   * @param e represents an action event.
   */
  protected void butGenerateDefaults_actionPerformed(ActionEvent e){
     // The dialog works directly on the shared spread table and model. If it throws, the exception
     // is printed only in debug mode and the state is not invalidated.
     try {
          GenerateDefaultsDialog.createCategoricalDiscretizeDefaultsDialog(getparentWizardState().getDialog(),
                                                                          m_state.getparentWizardState(),
                                                                          spreadTable,
                                                                          m_model);
          m_state.invalidate();
     }
     catch(Exception exc) {
       if(CategoricDiscretizeDataSource.isDebug()) {
         exc.printStackTrace();
       }
      }
    }  //end generate defaults dialog
 
  /**
   * Define and Top N share one path and differ only in the binning type passed to the strategy
   * dialog.
   */
  protected void butEdit_actionPerformed(ActionEvent e){
    this.butShortCut_actionPerformed(e, BinningType.CUSTOM);
  }
  
  protected void butTopN_actionPerformed(ActionEvent e){
    butShortCut_actionPerformed(e, BinningType.TOPN);
  }
  
  protected void butShortCut_actionPerformed(ActionEvent e, BinningType strategy){
     try {
       // Building the dialog is the whole action. Any failure aborts the entire wizard through
       // doAbortCancel, unlike generate defaults, which only logs in debug mode.
       BinningStrategyDialog dlg = new BinningStrategyDialog(getparentWizardState().getDialog(),
                                                             m_state.getparentWizardState(),
                                                             spreadTable,
                                                             strategy);
      }
      catch(Exception exc){
        //abort the wizard on failure
        m_state.getparentWizardState().doAbortCancel(exc);
        if(CategoricDiscretizeDataSource.isDebug()) {
          exc.printStackTrace();
        }
      }
  }
  
  private void butHistogram_actionPerformed(ActionEvent e)  {
    try {
      ((DiscretizationDataUsageState) getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).setHistogramNumeric(false);
      DiscretizeState dstate = (DiscretizeState)m_state.getparentWizardState();
      HistogramDialog dlg = new HistogramDialog(getparentWizardState().getDialog(),
                                                m_state.getparentWizardState(),
                                                spreadTable, dstate.getGraph());
    }
    catch(Exception exc){
      //abort the wizard on failure
      m_state.getparentWizardState().doAbortCancel(exc);
      if(CategoricDiscretizeDataSource.isDebug()) {
        exc.printStackTrace();
      }
    }
  } //end histogram
  /**
   * Requires one entry per model column and a total of at most 100; totals below 100 are accepted.
   * For example, 22 entries summing to 100 pass, while 21 entries throw regardless of their sum.
   */
  private void validatePercentageAllocation(int [] columnWidthsPercent) throws Exception{
    int numcolumns = m_colModel.getItemCount();
    if(columnWidthsPercent.length != numcolumns)
      throw new Exception ("Number of columns does not match the number of percentage items");
    int total = 0;
    for(int i = 0; i < columnWidthsPercent.length; i++){
      total +=  columnWidthsPercent[i];
    }
    if (total > 100) {
      throw new Exception ("Total percentage exceeds 100 percent - check percentages");
    }
  }
  /**
   * When percentage is true and widths is non-null, the values are treated as validated
   * percentages. Otherwise they are pixel widths, and null means an equal split. Afterwards, the
   * Resizer on the grandparent container is replaced, so the panel must already sit at least two
   * containers deep.
   */
  public void setColumnWidths(int[] widths, boolean percentage) throws Exception
  {
    //validate sum of percentage widths
    if(percentage && (null != widths)){       //assume percent
      validatePercentageAllocation(widths);
      setColumnWidthsPercent(widths); 
    }else 
      resizeColumns(widths);           // assume fixed
    //if there is a component listener already removed it
    if(null != m_componentListener)
    {
      getParent().getParent().removeComponentListener(m_componentListener);
      m_componentListener = null;
    }
    //create a new component listenter for the currently held table object
    m_componentListener = new Resizer(spreadTable);
    getParent().getParent().addComponentListener(m_componentListener);
  } //end method
  
  /**
   * sets column widths as percentage of table width
   * @param percent to be set for each column.
   */
  private void setColumnWidthsPercent(int [] percent) {
    // Each width is the viewport width divided by 100 and multiplied by the percent, then
    // truncated; with an extent of 333, 35 percent gives 116.55, stored as 116. The percentages
    // are copied into m_columnWidthsPercent so the Resizer can reapply them.
    int numcolumns = m_colModel.getItemCount();
    JViewport vport = spreadTable.getViewport();
    if (vport == null) {
      return;
    }
    int tblExtent = vport.getExtentSize().width;
  /*
    As almost always will not exactly equal full table width, maintain
    last column as remainder, i.e., last column will not be a fixed percentage
 */
    m_columnWidthsPercent = new int[percent.length];
    System.arraycopy(percent, 0, m_columnWidthsPercent, 0, percent.length);
    int [] column_widths = new int[percent.length]; 
    int cumulWidth = 0;
    for(int i = 0; i < percent.length; i++){
      int wid = (int)((tblExtent / 100f) * percent[i]);
      // The last column takes the remainder minus the column count, unless the earlier widths
      // already overrun the extent. With an extent of 500 and percents 30,30,40, the first two are
      // 150 each, and the last becomes 500-300-3=197.
      if(i == numcolumns - 1){
        wid = (tblExtent < cumulWidth + wid) ? wid : tblExtent - cumulWidth - m_colModel.getItemCount();
      }
      cumulWidth += wid;
      column_widths[i] = wid;
    }    //end : for(int i = 0; i < percent.length; i++){
    // The flag is set only when a viewport existed; an early return leaves it false, so the next
    // setSpread takes the setColumnWidths path again.
    m_isWidthsPercent = true;
    resizeColumns(column_widths);
  } //end setColumnWidthsPercent
  // null widths divide the table width equally
  private void resizeColumns(int []widths) {
    // Records whatever was applied, so m_columnWidths can end up holding pixel widths or null
    // rather than the original percentages.
    m_columnWidths = widths;
    if (null == widths)
    {   // equal columns
      int numColumns = m_colModel.getItemCount(); 
      int tableWidth = spreadTable.getViewport().getExtentSize().width;
      // we haven't been laid out yet
      if (0 == tableWidth)
        return;
      // The last column gets the division remainder minus the column count; a width of 1000 over
      // 22 columns gives 45 per column, with the last at 45+10-22=33.
      int baseWidth = tableWidth / numColumns;
      int remainder = tableWidth % numColumns; 
      for (int i = 0; i < numColumns; i++)
        spreadTable.setColumnWidth(i, (i == numColumns - 1) ? baseWidth + remainder - m_colModel.getItemCount() : baseWidth);
    } else
    { // fixed columns
      // Applies the fixed widths by index; index i of the array sizes column i.
      for (int i = 0; i < widths.length; i++)
        spreadTable.setColumnWidth(i, m_columnWidths[i]);
    }
  } // end method
  
  //helper function to set selection after table refresh
  private void restoreSelection(TwoDSelection selection) {
    // Edit and Histogram start false and are never set true here, so after every reload they are
    // disabled; Top N follows whether any row ranges exist.
    boolean enableButtons = false;
    boolean enableEditButton = false;
    boolean enableHistButton = false;
    if ( selection != null )
    {
      //should have only one row selected 
      Range [] ranges = selection.getRowSelection().getRanges(); 
      enableButtons = ranges != null;
      if(ranges != null && ranges.length == 1){
        //should only have one row selected
        if(ranges[0].getLowerLimit() != ranges[0].getUpperLimit()) {
          enableEditButton = false;
          enableHistButton = false;
        } else if(false ==  m_model.isNumeric(ranges[0].getLowerLimit())){
          enableEditButton = false;
          enableHistButton = false;
        }
      }else {
        enableEditButton = false;
        enableHistButton = false;
      }
      try {
        // If the saved selection no longer fits the reloaded table, the exception is ignored and
        // the table keeps its current selection. The button states below are set after this call,
        // so they override anything the selection listener set during it.
        spreadTable.setSelection(selection);
      } catch ( Exception e) {
        //the old selection may no longer fit the table
      }
      
    }
    butEdit.setEnabled(enableEditButton);
    butHistogram.setEnabled(enableHistButton);
		butTopN.setEnabled(enableButtons);
  }
/**
 * Reads the outer panel's width fields. On each resize of the container it invalidates the table
 * and reapplies the stored percentages, or, if none have been applied, an equal split.
 */
class Resizer extends ComponentAdapter
{
  private SpreadTable _spreadTable;

  public Resizer(SpreadTable table)
  {
    _spreadTable = table;
  }

  public void componentResized(ComponentEvent event)
  {
    _spreadTable.invalidate();
    if(m_isWidthsPercent) {
      setColumnWidthsPercent(m_columnWidthsPercent);
    }else { 
       resizeColumns(null);
    }
  }
}

  private class SelectionListener implements PropertyChangeListener
{
  public SelectionListener()
  {
  }

  /**
   * Define and Histogram are enabled only when there is exactly one range covering one row. Rows 3
   * to 5 form one range with lower different from upper, and rows 3 and 7 form two ranges, so both
   * cases disable them. Top N needs only a non-null range array.
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    boolean enableButtons = true;
    boolean enableEditButton = true;
    boolean enableHistButton = true;
    TwoDSelection selection = (TwoDSelection) e.getNewValue();
    //should have only one row selected 
    Range [] ranges = selection.getRowSelection().getRanges(); 
    enableButtons = ranges != null;
    
    if(ranges != null && ranges.length == 1){
      if(ranges[0].getLowerLimit() != ranges[0].getUpperLimit()) {
        enableEditButton = false;
        enableHistButton = false;
      }
    }
    else{
    
      enableEditButton = false;
      enableHistButton = false;
     }
    
    butEdit.setEnabled(enableEditButton);
    butHistogram.setEnabled(enableHistButton);
		butTopN.setEnabled(enableButtons);
  }
}
  private class KeyHandler extends StandardHeaderKeyHandler
{
  public KeyHandler()
  {
  }

  /**
   * Releasing the space key sorts on the header's focused item through its SortInputHandler; the
   * standard handling runs afterwards for every key, including space.
   */
  public void handleKeyEvent(Header header, KeyEvent event)
  {
    // any key but space will go right to where it belongs
    if (event.getID() == KeyEvent.KEY_RELEASED && event.getKeyCode() == KeyEvent.VK_SPACE)
    {
      ((SortInputHandler) header.getItemInputHandler()).sort(header.getFocusItem());
    }

    super.handleKeyEvent(header, event);
  }

}

} //end class
