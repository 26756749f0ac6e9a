/*
 * Builds the wizard step where the user decides how each column of the case table and its related
 * tables is used: as input, as target, with an alias, a mining type or a sparsity flag. jbInit
 * lays out the description label, a summary link, the scrolled spread table and the select-all and
 * exclude-all buttons once. init, which refresh and reinit also reach, builds a new
 * DataUsageTableModel from the data and related-tables steps, stores it in the shared
 * DataUsageState and attaches it to the grid. Every cell painter and input handler reads that
 * model back from m_state, so setSpread must run before any cell is painted or edited. The summary
 * link computes statistics on demand in a progress-bar process before opening the statistics
 * dialog.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.grid.BooleanInputHandler;
import oracle.bali.ewt.grid.CellInputHandler;
import oracle.bali.ewt.grid.CheckPainter;
import oracle.bali.ewt.grid.ComboBoxInputHandler;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.NullInputHandler;
import oracle.bali.ewt.grid.ProxyInputHandler;
import oracle.bali.ewt.grid.ProxyPainter;
import oracle.bali.ewt.grid.RadioPainter;
import oracle.bali.ewt.grid.TextFieldInputHandler;
import oracle.bali.ewt.grid.hGrid.HCellHandler;
import oracle.bali.ewt.grid.hGrid.HDataObject;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.painter.WrappingTextPainter;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.state.BuildActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.DataUsageState;
import oracle.dmt.dm4j.activity.wizard.state.ModelState;
import oracle.dmt.dm4j.activity.wizard.state.RelatedDataSourceState;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.HyperlinkButton;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.table.DefaultDm4jSpreadTable;
import oracle.dmt.dm4j.datasources.CDSStatsDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class DataUsagePanel extends DM4JStep {
  
  /** ---------------------------------------------------------------------------------------- */
  private DataUsageState m_state = null; // same as getState but avoid casting to this type ...
  private JLabel lbllStepDescription = new JLabel();
  private String m_panelDescriptionResourceKey = null;
  private JScrollPane scroller = new JScrollPane();
  /**
   * Spread table that shows the rows of the DataUsageTableModel; setSpread replaces its column
   * painters and input handlers, and the select-all and exclude-all actions pass it to the model.
   */
  private DefaultDm4jSpreadTable m_table = new DefaultDm4jSpreadTable(null);
  /**
   * Header model holding the column titles; setSpread builds a new one on every call.
   */
  private ArrayOneDModel m_colModel = null;
  private JButton butSelectAll = new JButton();
  private JButton butExcludeAll = new JButton();

  /** ---------------------------------------------------------------------------------------- */
  public DataUsagePanel(DataUsageState state, String panelDescriptionResourceKey) throws Exception {
    super(state);
    try {
      // The typed reference is what the listeners and inner handlers use when they fire, so it is
      // kept next to the untyped state given to super.
      m_state = state;
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      jbInit();
    } catch(Exception e) {
      throw e;
    }
  }

  /** ---------------------------------------------------------------------------------------- */
  private boolean requiresTarget() {
    // Asks the model step whether the chosen activity needs a target; the page description text
    // depends on the answer.
    ModelState ms = (ModelState)getparentWizardState().getStep(ActivityStepType.MODEL_STEP);
    return ms.requiresTarget();
  }
  
  /** ---------------------------------------------------------------------------------------- */
  private void jbInit() throws Exception {
    // Layout row counter: the description takes row 0 and the summary link row 1, so the scroller
    // starts at row 2 and spans scrollerRows rows, which puts the two buttons on row 2 + 10 = 12.
    int row = 0;

    DM4JListResourceBundle bundle = BrowserUtils.getActivityBundleInstance();

    addFilledComponent(lbllStepDescription, TOP_DESC, row++, 0, 2, 1, GridBagConstraints.BOTH);

    // Summary button
    final String text = bundle.getString("DATA_USAGE_STEP_SUMMARY");
    // The bundle string fetched above titles the statistics dialog; it is final so the anonymous
    // listener below can capture it.
    HyperlinkButton summary = new HyperlinkButton("Data Summary");
    
    addAnchoredComponent(summary, new Insets(1,1,1,1), row++, 2, 1, 1, GridBagConstraints.EAST);
    
    // The table goes into the scroller's viewport so it scrolls inside the scroller.
    scroller.getViewport().add(m_table);
    
    int scrollerRows = 10;
    
    // The scroller spans all three layout columns, so the link in column 2 sits at its right edge
    // and the buttons in columns 1 and 2 line up beneath it.
    addFilledComponent(scroller, new Insets(1,1,1,1), row, 0, 3, scrollerRows, GridBagConstraints.BOTH);
    butSelectAll.setText(bundle.getStringNoMnemonic("DATA_USAGE_SELECT_ALL"));
    butSelectAll.setMnemonic(bundle.getMnemonic("DATA_USAGE_SELECT_ALL"));
    butSelectAll.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butSelectAll_actionPerformed(e);
        }
      });
    // Select-all sits in layout column 1 and exclude-all in column 2, both on the first row below
    // the scroller.
    addAnchoredComponent(butSelectAll, BOTTOM_RELATED_CONTROL, row + scrollerRows, 1, GridBagConstraints.EAST);
    butExcludeAll.setText(bundle.getStringNoMnemonic("DATA_USAGE_UNSELECT_ALL"));
    butExcludeAll.setMnemonic(bundle.getMnemonic("DATA_USAGE_UNSELECT_ALL"));
    butExcludeAll.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butExcludeAll_actionPerformed(e);
        }
      });
    addAnchoredComponent(butExcludeAll, BOTTOM_RELATED_CONTROL, row + scrollerRows, 2, GridBagConstraints.EAST);
    
    // add the summary actionlistener
    summary.addActionListener(new ActionListener() {
      // Statistics are gathered only when the model reports its histogram data as dirty; if
      // gathering fails the handler returns without opening the dialog, so a stale or missing
      // summary is never shown after a failure.
      public void actionPerformed(ActionEvent event) {
        // Insure that the histogram data is upto date
        // If not, then cave in and go get it here :
        DataUsageTableModel dataUsageTableModel = m_state.getDataUsageTableModel(); // the model that supports this step.
        boolean needData = dataUsageTableModel.isHistogramDataDirty();
        if(needData) {
          try {
            BuildActivityWizardState buildActivityWizardState = (BuildActivityWizardState)getparentWizardState();
            DataSourceState dataSourceState = (DataSourceState)buildActivityWizardState.getStep(ActivityStepType.DATA_STEP);
            RelatedDataSourceState relatedDataSourceState = (RelatedDataSourceState)buildActivityWizardState.getStep(ActivityStepType.RELATED_TABLES_STEP);
            // A new Vector is built so that adding the case table below does not change the
            // related-tables list the state holds.
            Vector all_tables = new Vector(relatedDataSourceState.getRelatedTables());
            
            // Built from the case table, then given the sampled case table's name and schema, so
            // statistics for the case columns are read from the sample.
            Table uniqueCaseIdTable = new Table(dataSourceState.getCaseTable(),false);
            uniqueCaseIdTable.setName(dataSourceState.getSampledCaseTable().getName());
            uniqueCaseIdTable.setSchema(dataSourceState.getSampledCaseTable().getSchema());
            
            all_tables.add(uniqueCaseIdTable);
            
            // The process calls createHeuristicsDataSource with the parent wizard's connection and
            // stores any failure instead of throwing it.
            GetTableStatsThread getTableStatsThread = new GetTableStatsThread(m_state,
                                                                              dataSourceState.getSampledCaseTable(),
                                                                              all_tables,
                                                                              dataSourceState.getUniqueIdentifier());
            ProgressBar statsProgressBar = new ProgressBar(BrowserFrame.getMainFrame(),
                                                           "Getting Statistics",
                                                           getTableStatsThread,
                                                           true);
            // run calls getProgressBar in its finally block, so the bar must be attached before
            // start.
            getTableStatsThread.setProgressBar(statsProgressBar);
            // The lines after start read the result and the failure that run records, and run
            // marks the bar done only after setting one of them.
            statsProgressBar.start("Sampling the case table",null);
            
            // A failure captured in run is rethrown here so the catch below leaves the click
            // before any state changes.
            if(getTableStatsThread.getException() != null) {
              throw getTableStatsThread.getException();
            }
            
            CDSStatsDataSource heuristicsDataSource = getTableStatsThread.getStats();
            
            // Stats are stored in the state, loaded into the table model and the dirty flag is
            // cleared, so later clicks skip sampling until the model marks the data dirty again.
            m_state.setStatsDataSource(heuristicsDataSource);    // persist the calculated stats
            dataUsageTableModel.updateStatistics(heuristicsDataSource);   // update the table w/stats
            dataUsageTableModel.setHistogramDataDirty(false); // not dirty
          } catch (Exception e) {
            e.printStackTrace();  // FIXME : we can do better than this !
            return;
          }
        }

        try {

          // Load the data into the DataTables for the speree.
          CDSStatsViewerPanel cdsStatsViewerPanel = new CDSStatsViewerPanel(m_state);
          
          // The viewer panel reads from m_state, so it sees the statistics stored above; the
          // dialog is modal, so setVisible blocks until it is closed.
          CDSStatsViewerDialog dmtCdsStatsViewerDialog = new CDSStatsViewerDialog(cdsStatsViewerPanel,
                                                                                  text,
                                                                                  "dm4j_show_summary_html");
          
          dmtCdsStatsViewerDialog.loadDefaultValues();
          dmtCdsStatsViewerDialog.setModal(true); 
          dmtCdsStatsViewerDialog.setVisible(true);

        } catch (Exception e) {
          System.out.println(e); //TODO: error dlg?
        }
        
      } // actionPerformed
    }); // at inner class

  } // jbInit

  /**
   * Sets the input flag on all rows through the model, which also receives the table; any failure
   * aborts the whole wizard through doAbortCancel.
   */
  protected void butSelectAll_actionPerformed(ActionEvent e) {
    try {
      m_state.getDataUsageTableModel().inputSelectionAll(true,m_table);
    } catch (Exception exc) {
      m_state.getparentWizardState().doAbortCancel(exc);
    }
  }
  
  /**
   * Same path as select-all but clears the input flag; failures also abort the wizard.
   */
  protected void butExcludeAll_actionPerformed(ActionEvent e) {
    try {
      m_state.getDataUsageTableModel().inputSelectionAll(false,m_table);
    } catch (Exception exc) {
      m_state.getparentWizardState().doAbortCancel(exc);
    }
  }
  
  /** ---------------------------------------------------------------------------------------- */
  protected void processUserInput() {
    // No implementation here for Data usage pannel
  }

  /** ---------------------------------------------------------------------------------------- */
  public void focusOnErrorField(Vector errorMsgs) {
    // FIXME : no implementation
  }

  /** ---------------------------------------------------------------------------------------- */
  public void init() throws Exception {
    // refresh and reinit both land here, so every call rebuilds the description and a new table
    // model from the current state of the earlier steps.
    setPageDescription();
    setSpread(); // Set the spreetable info
  }
  
  /** ---------------------------------------------------------------------------------------- */
  private void setPageDescription() {

    String bundleString;

    // The description depends on whether the activity needs a target; the text is wrapped in HTML
    // so the label can render it as HTML.
    if(requiresTarget()) {
      bundleString = DM4JResourceUtilities.getActivityUIString("DATA_USAGE_DESCRIPTION");
    } else {
      bundleString = DM4JResourceUtilities.getActivityUIString("DATA_USAGE_DESCRIPTION_NOTARGET"); 
    }
    
    String formated_string = DM4JResourceUtilities.wrapInHTML(bundleString);
    
    lbllStepDescription.setText(formated_string);
  }
  
  public void refresh() throws Exception {
    // Delegates to reinit, which delegates to init.
    reinit();
  } // refresh
  
  public void reinit() throws Exception {
    init();
  }

  /** ---------------------------------------------------------------------------------------- */
  public void clear() {
  }

  /** ---------------------------------------------------------------------------------------- */
  protected void setSpread() throws Exception {

    // The new model covers the related tables plus the real case table, not the sampled one the
    // summary link uses, and starts from whatever statistics the state already holds.
    BuildActivityWizardState buildActivityWizardState = (BuildActivityWizardState)m_state.getparentWizardState();
    CDSStatsDataSource statsDataSource = m_state.getStatsDataSource();
    
    DataSourceState dataSourceState = (DataSourceState)buildActivityWizardState.getStep(ActivityStepType.DATA_STEP);
    RelatedDataSourceState relatedDataSourceState = (RelatedDataSourceState)buildActivityWizardState.getStep(ActivityStepType.RELATED_TABLES_STEP);
    Vector all_tables = new Vector(relatedDataSourceState.getRelatedTables());
    all_tables.add(dataSourceState.getCaseTable());
        
    DataUsageTableModel tableModel = new DataUsageTableModel(0,
                                                             all_tables,
                                                             statsDataSource,
                                                             getActivityType(),
                                                             m_state);
    // The model is stored in the state before load, so the handlers that fetch it from m_state
    // find the new model; a load failure is printed and setup continues.
    m_state.setDataUsageTableModel(tableModel);
    try {
      tableModel.load();
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    // Titles are placed by the model's column constants, so the header order follows the model,
    // not the order of these assignments.
    String[] colText = new String[DataUsageTableModel.COLUMN_COUNT];
    colText[DataUsageTableModel.NAME_COLUMN]        = "Name";
    colText[DataUsageTableModel.ALIAS_COLUMN]       = "Alias";
    colText[DataUsageTableModel.TARGET_COLUMN]      = "Target";
    colText[DataUsageTableModel.INPUT_COLUMN]       = "Input";
    colText[DataUsageTableModel.DATA_TYPE_COLUMN]   = "Data Type";
    colText[DataUsageTableModel.MINING_TYPE_COLUMN] = "Mining Type";
    colText[DataUsageTableModel.SPARSITY_COLUMN]     = "Sparsity";
    
    // The length should match up across colText, colWidth, widthRatios  
    try {
      // A count mismatch between titles and model columns is only printed; setup carries on with
      // the titles given.
      if(colText.length != tableModel.getColumnCount()) {
        throw new Exception("Column count not in sync");
      }
    } catch (Exception e) {
      e.printStackTrace(); // TODO : handle this maybe throw the exception ?
    }
    
    m_colModel = new ArrayOneDModel(colText);
    // The table receives both the data model and the header model; the grid taken next is where
    // painters and input handlers attach.
    m_table.setModels(tableModel,m_colModel,null);    // FIXME : models shouldn't have to be set for both
    Grid grid = m_table.getGrid();

    // Using proxy painters and proxy input handlers for the table cells :
    // the proxies pick the painter or input handler for each cell from
    // the column and the data object of the row.
    
    Painter colPainter = grid.getColumnPainter(0);
    // HCellHandler wraps the grid's default painter of column 0; it paints the name column and
    // handles input for the name and data-type columns, while data type and mining type keep the
    // default painter.
    HCellHandler hcellHandler = new HCellHandler(colPainter);  

    grid.setColumnPainter(DataUsageTableModel.NAME_COLUMN,hcellHandler); 
    grid.setColumnPainter(DataUsageTableModel.DATA_TYPE_COLUMN,colPainter);
    grid.setColumnPainter(DataUsageTableModel.MINING_TYPE_COLUMN,colPainter);
    
    // Name Columns uses hcellhandler, Data type and mining type are painted with colPainter. 
    grid.setColumnCellInputHandler(DataUsageTableModel.NAME_COLUMN,              hcellHandler); // hcellHandler is used for rendering nodes that ...
    grid.setColumnCellInputHandler(DataUsageTableModel.DATA_TYPE_COLUMN,        hcellHandler); //  ...define the table or the column ... 


    // One proxy painter serves the alias, target, input and sparsity columns and picks a painter
    // per cell from the row's data object; see CustomProxyPainter.getPainter.
    CustomProxyPainter proxy_painter = new CustomProxyPainter();

    grid.setColumnPainter(DataUsageTableModel.ALIAS_COLUMN,proxy_painter);        // textfield painter   editing
    grid.setColumnPainter(DataUsageTableModel.TARGET_COLUMN,proxy_painter);      // radio painter
    grid.setColumnPainter(DataUsageTableModel.INPUT_COLUMN,proxy_painter);      // check painter       editing
    grid.setColumnPainter(DataUsageTableModel.SPARSITY_COLUMN,proxy_painter);       // check painter       editing

    
    // CellInputHandler, can be thought of as a form of editing. The users sees text, you detect if the user changes the 
    // field - if the field has been changed then you apply the change to the underlying model. With inputhandlers 
    // the underlying model does at least need to be updated - 
    // but the cellinputhandler needs to detect the change in the field, read the data textfield data, validate the data
    // if ok update the model. Update the view.

    CustomProxyInputHandler customProxyInputHandler = new CustomProxyInputHandler();
    
    // One proxy handler serves alias, target, input, mining type and sparsity and picks a handler
    // per cell; table rows get the null handler in all of these columns.
    grid.setColumnCellInputHandler(DataUsageTableModel.ALIAS_COLUMN,            customProxyInputHandler); // textfield inputhandler
    grid.setColumnCellInputHandler(DataUsageTableModel.TARGET_COLUMN,          customProxyInputHandler); // check inputhandler -> radio
    grid.setColumnCellInputHandler(DataUsageTableModel.INPUT_COLUMN,            customProxyInputHandler); // cell inputhandler
    grid.setColumnCellInputHandler(DataUsageTableModel.MINING_TYPE_COLUMN,      customProxyInputHandler); // cell inputhandler
    grid.setColumnCellInputHandler(DataUsageTableModel.SPARSITY_COLUMN,          customProxyInputHandler); // check inputhandler

    GeneralGridSelectionManager gridSelectionManager = new GeneralGridSelectionManager(0,1,0);
    grid.setGridSelectionManager(gridSelectionManager);
    
    // When no target is needed, the target column is hidden here and its width ratio is set to
    // zero below.
    boolean targetRequired = m_state.isTargetRequired(buildActivityWizardState);
    
    if(!targetRequired) {
      grid.setColumnVisible(DataUsageTableModel.TARGET_COLUMN, false); // TODO : remove this when using nonscore activity type
    }
    
    // set initial grid selection
    if(tableModel.getRowCount() != 0) {
      // Row 0 is selected only when the model has rows; a selection failure is printed and
      // ignored.
      TwoDSelection selection = new TwoDSelection(0, true /*anchorLast*/);
      try {
        m_table.setSelection(selection);
      } catch (Exception iobe) {
        iobe.printStackTrace();
      }
    }

    // With a target the ratios sum to 25+20+8+8+15+14+5 = 95.
    int[] widthRatios = new int[DataUsageTableModel.COLUMN_COUNT];

    // The length should match up across colText, colWidth, widthRatios  
    widthRatios[DataUsageTableModel.NAME_COLUMN]        = 25;
    widthRatios[DataUsageTableModel.ALIAS_COLUMN]       = 20;
    widthRatios[DataUsageTableModel.TARGET_COLUMN]      = 8;
    widthRatios[DataUsageTableModel.INPUT_COLUMN]       = 8; 
    widthRatios[DataUsageTableModel.DATA_TYPE_COLUMN]   = 15;
    widthRatios[DataUsageTableModel.MINING_TYPE_COLUMN] = 14;
    widthRatios[DataUsageTableModel.SPARSITY_COLUMN]     = 5;
    
    // Without a target the target's 8 goes to 0 and name and alias gain 5 each: name 30, alias 25,
    // total 97.
    if(!targetRequired) {
       widthRatios[DataUsageTableModel.TARGET_COLUMN] = 0;
       widthRatios[DataUsageTableModel.NAME_COLUMN] += 5;
       widthRatios[DataUsageTableModel.ALIAS_COLUMN] += 5;
    }
    
    try {
      // A failure while setting widths is printed and ignored.
      m_table.setColumnWidths(widthRatios,true);
    } catch (Exception e) {
      e.printStackTrace(); // TODO : handle exception
    }

  }
  
  /**
   * Read from the build wizard state; used when building the model and when deciding whether a
   * column may switch to text mining type.
   */
  private ActivityType getActivityType() {
    BuildActivityWizardState bawState = ((BuildActivityWizardState)getparentWizardState());
    return bawState.getActivityType();
  }
  
  private CDSStatsDataSource getStatsDataSource() {
    return m_state.getStatsDataSource();
  }

  /** ---------------------------------------------------------------------------------------- */
  /*
   * TODO : reconsider if substituted by the validation method in each inputhandler 
   */
  private boolean showValidations(Vector validations,Component parent) {
    // Joins every ValidationException message into one dialog, one per line; the dialog is an
    // error when any entry is an error, else a warning. Example: one warning and one error give
    // two lines in an error dialog and return true. An empty vector shows nothing and returns
    // false, so callers treat warnings as accepted and only errors as rejections.
    boolean error = false;
    if(!validations.isEmpty()) {
      Object objection = null;
      String errMessage = "";
      for(int i = 0; i < validations.size() ; i++) {
        // collect the messages into one dialog text
        ValidationException ve = (ValidationException)validations.get(i);
        errMessage += ve.getMessage();
        if(ve.isError()) {
          error = true;
        }
        // The newline is skipped after the last message so the text has no trailing line break.
        if(i != (validations.size() - 1)) {
          errMessage += "\n";
        }
      }
      
      int t;
      if(error) {
        t = JOptionPane.ERROR_MESSAGE;
      } else {
        t = JOptionPane.WARNING_MESSAGE;
      }
      JOptionPane.showMessageDialog(parent,errMessage,DM4JVersion.getFullBrowserName(),t);
    }
    return error;
  }
  
  /** ---------------------------------------------------------------------------------------- */
  /**
   * Gathers the statistics as a long running process, so that a progress bar
   * is shown while the case table is sampled.
   */
  class GetTableStatsThread extends LongRunningProcess {
    
    /**
     * Set by the constructor and read in run; stats is written by run and read by the click
     * handler once start has finished.
     */
    private Table                 sampledTable       = null;
    private Column                uniqueIdentifier   = null;
    private Vector                tables             = null;
    private DataUsageState        duState            = null;
    private CDSStatsDataSource    stats              = null;
    
    public GetTableStatsThread(DataUsageState duState,
                               Table sampledTable,
                               Vector tables,
                               Column uniqueIdentifier) {
      this.sampledTable     = sampledTable;
      this.duState          = duState;
      this.tables           = tables;
      this.uniqueIdentifier = uniqueIdentifier;
    }
    
    /**
     * Null until run succeeds; it stays null when run fails.
     */
    public CDSStatsDataSource getStats() {
      return stats;
    }
    
    /**
     * Runs the statistics query over the given tables against the parent wizard's connection; an
     * exception is stored for the caller rather than thrown, and the finally block marks the bar
     * done on success and on failure alike.
     */
    public void run() {
      try {
         stats = duState.createHeuristicsDataSource(DataUsagePanel.this.getparentWizardState().getConnection(),
                                                    tables,
                                                    sampledTable,
                                                    uniqueIdentifier);
      } catch(Exception e) {
        this.setException(e);
        return;
      } finally {
        getProgressBar().setDoneStatus();
      }
    }
    
  } // thread GetTableStatsThread

  /** ---------------------------------------------------------------------------------------- */
  private class SelectColumnInputHandler extends BooleanInputHandler {
    /**
     * Validation runs only when an unchecked box is being checked; clearing is always accepted. On
     * an error the method returns FALSE without touching the model, so the box stays clear;
     * warnings are shown but the check goes through.
     */
    protected Object getNewValue(Grid sel, int col, int row, Object startValue) {
      boolean error = false;
      DataUsageTableModel dataUsageTableModel = m_state.getDataUsageTableModel(); // Get the tablemodel
      Boolean newInputValue = Boolean.FALSE;
      //
      //  Validate the selected row
      //
      Boolean currInputvalue = (Boolean)startValue;
      // startValue must be a Boolean; the cast fails on anything else.
      if(!currInputvalue.booleanValue()) { // value is currently false but new value is true means the user checked the box
        /*
         * Validation in order to reject unwanted inputs.
         */
        
        Vector validations = dataUsageTableModel.validateInput(row);
        if(!validations.isEmpty()) {
          error = showValidations(validations,BrowserFrame.getMainFrame());
        }
      }
      
      if(!error) {
        // super supplies the toggled value, which is written to the model so the row's input flag
        // matches the grid.
        newInputValue = (Boolean)super.getNewValue(sel,col,row,startValue);
        dataUsageTableModel.setInputAtIndex(row,newInputValue);
      }
      return newInputValue;
    }
  }

  /** ---------------------------------------------------------------------------------------- */
  private class TargetInputHandler extends BooleanInputHandler {
    /**
     * Clicking the row that is already the target returns TRUE and changes nothing, so the target
     * cannot be cleared by clicking it; another row is validated first and becomes the target only
     * if there are no errors.
     */
    protected Object getNewValue(Grid sel, int col, int row, Object startValue) {
      DataUsageTableModel dataUsageTableModel = m_state.getDataUsageTableModel();
      if(dataUsageTableModel.getTargetIndex() == row) { // target is already there
        return Boolean.TRUE;
      }

      Vector validations = dataUsageTableModel.validateTarget(row);
      boolean error = false;
      Boolean newTargetValue = Boolean.FALSE;
      
      if(!validations.isEmpty()) {
        error = showValidations(validations,BrowserFrame.getMainFrame());
      }
      if(!error) {
        dataUsageTableModel.setTargetAtIndex(row);
        // The new target's table and column are copied into the state as well as kept in the
        // model.
        m_state.setTargetTable(dataUsageTableModel.getTargetTable());
        m_state.setTargetColumn(dataUsageTableModel.getTargetColumn());
        newTargetValue = (Boolean)super.getNewValue(sel,col,row,startValue);
      }
      return newTargetValue;
    }
  }

  /** ---------------------------------------------------------------------------------------- */
  private class MiningTypeInputHandler extends ComboBoxInputHandler {
    /**
     * The validation methods read the Column object, so the combo value is written into it
     * temporarily, checked as input if the column is an input and as target if it is the target,
     * then restored. On an error the old type is returned and the model stays unchanged; on
     * success the Column is restored too and the change goes through setMiningTypeAtIndex, whose
     * argument becomes the cell value.
     */
    public Object commitEdit(Grid grid, int column, int row) {
      String viewMiningTypeValue = (String)((JComboBox)getEditControl(grid, column, row)).getSelectedItem();
      DataUsageTableModel dataUsageTableModel = m_state.getDataUsageTableModel();

      Column column2ChangeMiningTypeOn = dataUsageTableModel.getColumnAtIndex(row);
      String originalMiningType        = column2ChangeMiningTypeOn.getMiningType();

      // update the transfer object
      column2ChangeMiningTypeOn.setMiningType(viewMiningTypeValue);

      // validate now with teh new mining type
      if(column2ChangeMiningTypeOn.getIsInput()) 
      {
        
        Vector validations = dataUsageTableModel.validateInput(row);
        boolean  error = false;
        if(!validations.isEmpty()) 
        {
          error = showValidations(validations,BrowserFrame.getMainFrame());
        }
        if(error) 
        {
          // reset the transfer Column temporarily
          column2ChangeMiningTypeOn.setMiningType(originalMiningType);
          // The restored original type is returned so the cell keeps showing it.
          return column2ChangeMiningTypeOn.getMiningType();
        }
      }
      // Check now to see if the target column is valid


      if(column2ChangeMiningTypeOn.getIsTarget())
      {
        // A target column is checked again with the new type, since a type change can make the
        // current target invalid.
        Vector validations = dataUsageTableModel.validateTarget(row);
        boolean error = false;
        if(!validations.isEmpty()) 
        {
          error = showValidations(validations,BrowserFrame.getMainFrame());
        }
        if(error) 
        {
          column2ChangeMiningTypeOn.setMiningType(originalMiningType);
          return column2ChangeMiningTypeOn.getMiningType();
        }
      }
    
      
      // if it passed validation then :
      
      column2ChangeMiningTypeOn.setMiningType(originalMiningType);
      
      // update the model
      dataUsageTableModel.setMiningTypeAtIndex(row,viewMiningTypeValue);
      
      // return the new miningTypevalue
      return viewMiningTypeValue;
    }
  }

  /** ---------------------------------------------------------------------------------------- */
  private class AliasInputHandler extends TextFieldInputHandler {
    /**
     * Validates the typed alias and, on an error, returns the old alias with nothing changed.
     * Otherwise setAliasAtIndex stores it and returns the alias it kept, which is what the cell
     * shows.
     */
    public Object commitEdit(Grid grid, int column, int row) {
      JTextField tf = (JTextField)getEditControl(grid, column, row);
      String currAlias = tf.getText();
      DataUsageTableModel dataUsageTableModel = m_state.getDataUsageTableModel();
      String tableModelOldValue = dataUsageTableModel.getColumnAtIndex(row).getAlias();

      Vector validations = dataUsageTableModel.validateAlias(currAlias);
      boolean  error = false;
      
      if(!validations.isEmpty()) {
        error = showValidations(validations, BrowserFrame.getMainFrame());
      }
      if(error) {
        return tableModelOldValue; // no change
      }
      
      String tableModelNewValue = dataUsageTableModel.setAliasAtIndex(row,currAlias);
      
      // Only a real change marks the step DIRTY; entering the same alias again leaves the step
      // state as it was.
      if(tableModelNewValue.equals(tableModelOldValue)) {
        return tableModelOldValue;
      }
      m_state.setState(StepStateType.DIRTY);
      return tableModelNewValue;
    }
  }
  
  /** ---------------------------------------------------------------------------------------- */
  private class CustomProxyInputHandler extends ProxyInputHandler {
    /**
     * Combo choices: categorical or numerical for columns the model reports as optionally
     * categorical, categorical or text for optional text columns.
     */
    final private String[] numCatMiningTypeValues = new String[] {"categorical", "numerical"};
    final private String[] catTxtMiningTypeValues = new String[] {"categorical", "text"};
    private CellInputHandler _nullInputHandler    = NullInputHandler.getCellInputHandler();
    private CellInputHandler _aliasInputHandler; 
    private CellInputHandler _targetInputHandler;
    private CellInputHandler _chooseInputHandler;
    private CellInputHandler _booleanInputHandler;
    private CellInputHandler _sparsityInputHandler;
    
    /**
     * The fixed handlers are created once and reused for every cell; only the mining-type combo
     * handler is made per request because its items depend on the row.
     */
    public CustomProxyInputHandler() {
      
      _aliasInputHandler    = new AliasInputHandler();
      _targetInputHandler   = new TargetInputHandler();
      _chooseInputHandler   = new SelectColumnInputHandler();
      _booleanInputHandler  = BooleanInputHandler.getCellInputHandler();
      _sparsityInputHandler = new ChooseSparsityInputHandler(); 
    }

    /**
     * Order matters: table rows get the null handler in every column; then alias, input and
     * sparsity get their own handlers for any other row. Only after that is the row's type
     * checked. Example: a Mapping row in the sparsity column gets the sparsity handler, because
     * the column checks come before the Mapping check.
     */
    public CellInputHandler getCellInputHandler(Grid grid, int column, int row) {
      DataUsageTableModel dataUsageTableModel = m_state.getDataUsageTableModel();
      // Column 0 of the expanded data holds the row's HDataObject, whose payload is the Table,
      // Mapping or Column that row shows.
      HDataObject hdo = (HDataObject)dataUsageTableModel.getExpandedData(0,row);
      Object userObject = hdo.getData();
      // If the user object is table then return the default cell input handler (the null inputhandler)
      // In the future we might want to turn the mode on and off.
      if(userObject instanceof Table) {
        return _nullInputHandler;
      } else if(column == DataUsageTableModel.ALIAS_COLUMN) {
        return _aliasInputHandler;
      } else if(column == DataUsageTableModel.INPUT_COLUMN) {
        return _chooseInputHandler;
      } else if(column == DataUsageTableModel.SPARSITY_COLUMN) {
        return _sparsityInputHandler;
      } else if(userObject instanceof Mapping) {
        // Mapping rows get the null handler in every remaining column, including target and mining
        // type.
        if(column == DataUsageTableModel.TARGET_COLUMN) {      // target can't be on a mapping
          return _nullInputHandler;
        } else if(column == DataUsageTableModel.MINING_TYPE_COLUMN) {
          // Mining type lets the inputhandler lie.
          return _nullInputHandler;
        }
        
        // Else return the null cell input handler
        return _nullInputHandler;
        
      } else if(userObject instanceof Column) {
        // A Column row gets the target handler in the target column and a mining-type combo only
        // when the model allows a choice of type.
        if(column == DataUsageTableModel.TARGET_COLUMN) {
          return _targetInputHandler; // radio / check radio
        } else if(column == DataUsageTableModel.MINING_TYPE_COLUMN) {
          // Mining type lets the inputhandler lie.
          if(dataUsageTableModel.isOptionalCategoricalAtIndex(row)) {
            // A new handler per request, since the item list depends on the row.
            MiningTypeInputHandler miningTypeInputHandler = new MiningTypeInputHandler();
            miningTypeInputHandler.setItems(numCatMiningTypeValues);
            return miningTypeInputHandler;
          } else if(dataUsageTableModel.isOptionalTextDataTypeAtIndex(row, getActivityType())) {
            MiningTypeInputHandler miningTypeInputHandler = new MiningTypeInputHandler();
            miningTypeInputHandler.setItems(catTxtMiningTypeValues);
            return miningTypeInputHandler;
          }
          return _nullInputHandler;
        }
        
        // Else return the null cell input handler
        return _nullInputHandler;
      }
      // Should never get here that an unexpcted type was encountered
      Exception e = new Exception("Unexpected type encountered");
      // Rows whose payload is none of the three types fall back to the null handler after printing
      // a trace.
      e.printStackTrace();
      return _nullInputHandler;
    }
  }
  
  /** ---------------------------------------------------------------------------------------- */
  private class CustomProxyPainter extends ProxyPainter {
    private Painter _textFieldPainter;
    private Painter _radioPainter;
    private Painter _checkPainter;
    
    public CustomProxyPainter() {
      _textFieldPainter = new WrappingTextPainter();
      _radioPainter     = RadioPainter.getPainter();
      _checkPainter     = CheckPainter.getPainter();
    }
    
    /**
     * Table rows use the text painter in every column; input and sparsity draw check boxes; alias,
     * data type and mining type draw text. The target column draws a radio for Column rows and
     * text for Mapping rows; any other case prints a trace and falls back to text.
     */
    public Painter getPainter(Grid grid, int column, int row) {
      HDataObject hdo = (HDataObject)m_state.getDataUsageTableModel().getExpandedData(0,row);
      Object userObject = hdo.getData();
      if(userObject instanceof Table) {
        return _textFieldPainter;
      } else if(column == DataUsageTableModel.INPUT_COLUMN) {
        return _checkPainter;
      } else if (column == DataUsageTableModel.SPARSITY_COLUMN) {
         return _checkPainter; 
      } else if (column == DataUsageTableModel.ALIAS_COLUMN  ||
                 column == DataUsageTableModel.DATA_TYPE_COLUMN  ||
                 column == DataUsageTableModel.MINING_TYPE_COLUMN) {
        return _textFieldPainter;
      } else if(userObject instanceof Mapping) {
        if(column == DataUsageTableModel.TARGET_COLUMN) // target can't be on a mapping
        {
          return _textFieldPainter;
        }
        // Should never get here that an unexpcted type was encountered
        Exception e = new Exception("Unexpected Mapping object type encountered");
        e.printStackTrace();
        return _textFieldPainter;  // readonly value
      } else if(userObject instanceof Column) {
        if(column == DataUsageTableModel.TARGET_COLUMN) {
          return _radioPainter; // radio / check 
        }
        
        // Should never get here that an unexpcted type was encountered
        Exception e = new Exception("Unexpected Column object type encountered");
        e.printStackTrace();
        return _textFieldPainter;  // readonly value
      }
      
      // Should never get here that an unexpcted type was encountered
      Exception e = new Exception("Unexpected type encountered");
      e.printStackTrace();
      return _textFieldPainter;  // readonly value
    }
  }

  private class ChooseSparsityInputHandler extends BooleanInputHandler 
  {
    protected Object getNewValue(Grid grid, int column, int row, Object oldValue) 
    {
      // super is called first for the toggled value, but that value is used only if the checks
      // below allow the change.
      Boolean setValue = (Boolean)super.getNewValue(grid,column,row,oldValue); // get the new value

      DataUsageTableModel dataUsageTableModel = m_state.getDataUsageTableModel();
      Column column2ChangeMiningTypeOn = dataUsageTableModel.getColumnAtIndex(row);
      
      // The activity type comes from the model step's state, not from getActivityType, which reads
      // the build wizard state.
      ModelState ms = (ModelState)((BuildActivityWizardState)m_state.getparentWizardState()).getStep(ActivityStepType.MODEL_STEP);
      
      // The refusal applies only when sparsity is being turned on for a Mapping row and the
      // activity type cannot handle sparse data; turning it off is always allowed.
      if(!((Boolean)oldValue) &&
      //This handles the case in which the algorithm may not take sparse data
         !ActivityUtils.isHandlesSparse(ms.getActivityType()) &&
         // Only ask for problems with this if the column is actually a mapping
          column2ChangeMiningTypeOn instanceof Mapping)
      {
        String errMessage = "This activity type does not support mappings to sparse data.\n" +
        "If this data is sparse, exclude it from the activity by clearing the input check box.";
        JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
                                      errMessage,
                                      DM4JVersion.getFullBrowserName(),
                                      JOptionPane.ERROR_MESSAGE);
        return oldValue;  //don't allow the change
      }
      
      // The model stores the flag and its return value becomes the cell value.
      return dataUsageTableModel.setSparseAtIndex(row,setValue); // update the column 
    }
    
  } // class ChooseSparsityInputHandler

} // class DataUsagePanel
