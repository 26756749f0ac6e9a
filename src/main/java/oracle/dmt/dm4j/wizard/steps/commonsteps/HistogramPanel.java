/*
 * Shows a histogram for one attribute of a discretization data source. The model comes either from
 * the wizard's data-usage step or from the constructor. loadState takes the attribute from the
 * single selected row range of the spread table, and reloadState takes it from the attribute
 * combo. Each load backs up the row's binning, bins the attribute if it is not yet binned, and
 * then calls runTimePanelLoad. runTimePanelLoad computes the frequencies under a progress dialog
 * and fills the table model and graph. If the computation fails or is cancelled, the backup is
 * restored; after a successful binning, m_brestore asks for a partial restore instead.
 */
package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.share.collection.Range;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LocalXMLDataSource;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeFrequency;
import oracle.dmt.dm4j.datasources.SummarizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CategoricalDiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataUsageState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.odm.binning.BackupData;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricBin;
import oracle.dmt.odm.binning.CategoricalBackupData;
import oracle.dss.graph.Graph;

/**
 * Works on fields inherited from BaseHistogramPanel, such as comboAttributeName,
 * histogramTableModel, m_graph, m_parent, m_parentDialog, m_backupData, m_BinningType,
 * m_userCancelled and m_attributeName.
 */
public class HistogramPanel extends BaseHistogramPanel{

  /**
   * Null for the two constructors that take a model directly, so their loads skip the step-driven
   * binning and use summarization top-N or equal-width binning instead.
   */
  private WizardState m_state=null;
  private Connection m_conn=null;
  private SpreadTable m_spreadTable;
  /**
   * Row index in m_dataSourcemodel of the attribute being worked on; -1 until a load picks one.
   */
  private int m_selectedRow=-1;
  /**
   * Row whose histogram the graph currently shows; set only at the end of a successful
   * runTimePanelLoad and used to go back to it on cancel.
   */
  private int m_displayedRow=-1;
  private DiscretizeDataSource m_dataSourcemodel=null;
  /**
   * Passed to DiscretizeFrequency; stays null when the panel is built from wizard state.
   */
  private String              m_samplingView=null;
  /**
   * Tells the load methods and constructors to run partialRestoreAttrubuteValues after the
   * histogram is built.
   */
  private boolean             m_brestore=false;
  /**
   * Wait-cursor bookkeeping: setDialogBusy(true) overwrites this and setDialogBusy(false) puts it
   * back.
   */
  private Cursor               m_originalCursor=this.getCursor();

  /**
   * The connection comes from the wizard state, and the model is resolved from the DATA_USAGE_STEP
   * on each load rather than passed in.
   */
  public HistogramPanel(DM4JDialog parent, WizardState state, SpreadTable spread, Graph g) throws Exception {
    super(parent,g);
    m_state=state;
    m_conn=m_state.getConnection();
    m_spreadTable=spread;
    jbInit();
    // m_brestore starts false, so this restores only if jbInit set it.
    if(m_brestore)
      partialRestoreAttrubuteValues();
  }

  /**
   * Without wizard state the model is fixed for the panel's life, and a non-numeric attribute is
   * binned through the SummarizeDataSource path, which casts the model.
   */
  public HistogramPanel(DM4JDialog parent, Connection conn, DiscretizeDataSource model, SpreadTable spread, Graph g, String samplingViewName) throws Exception {
    super(parent,g);
    m_conn=conn;
    m_dataSourcemodel=model;
    m_spreadTable=spread;
    // The graph is also passed to super; it is assigned here again before jbInit runs.
    m_graph=g;
    m_samplingView=samplingViewName;
    jbInit();
    if(m_brestore)
      partialRestoreAttrubuteValues();
  }

  /**
   * Same as the DM4JDialog constructor, but the panel is owned by a Frame.
   */
  public HistogramPanel(Frame parent, Connection conn, DiscretizeDataSource model, SpreadTable spread, Graph g, String samplingViewName) throws Exception {
    super(parent,g);
    m_conn=conn;
    m_dataSourcemodel=model;
    m_spreadTable=spread;
    m_graph=g;
    m_samplingView=samplingViewName;
    jbInit();
    if(m_brestore)
      partialRestoreAttrubuteValues();
  }


  /**
   * Reloads for the attribute named in the combo: it resolves the model, maps the name to a row
   * and backs that row up. Then it bins, builds the histogram, refreshes the statistics and
   * possibly partial-restores.
   */
  protected void reloadState(){
    WizardStepState step=null;
    if(m_state!=null){    
      step=m_state.getStep(StepType.DATA_USAGE_STEP);
      if(step!=null){
        // A discretization step supplies its numeric or categoric model according to its histogram
        // flag, and an outlier step always supplies its numeric model.
        if(step instanceof DiscretizationDataUsageState){
          DiscretizationDataUsageState curStep=(DiscretizationDataUsageState)step;
          if(curStep.isHistogramNumeric()){
            m_dataSourcemodel=curStep.getNumericModel();
          }else
            m_dataSourcemodel=curStep.getCategoricModel();
        }else if (step instanceof OutlierDataUsageState){
          m_dataSourcemodel=((OutlierDataUsageState)step).getNumericModel();
        }
      }
    }

    if(m_dataSourcemodel==null){
      return;
    }

    m_attributeName=(String)comboAttributeName.getSelectedItem();
    m_selectedRow=m_dataSourcemodel.getAttributeRow(m_attributeName);
    // A name the model does not know leaves everything untouched, including the backup and the
    // graph.
    if(m_selectedRow==-1)
      return;

    // Taken before binning so that a failed or cancelled frequency computation can undo the
    // binning through restoreAttrubuteValues.
    collectBackupData();
    // Cleared so a flag left by the previous attribute does not trigger a restore; the outlier
    // branch never sets it again.
    m_brestore=false;

    try{
      setDialogBusy(true);
      // Binning choice: a categorical discretization step gets top-N, a numeric one gets quantile,
      // an outlier step gets a forced quantile rebin, and with no step it is summarization top-N
      // for non-numeric and equal width otherwise.
      if(step!=null){
        if(step instanceof DiscretizationDataUsageState){
          if(false==((DiscretizationDataUsageState)step).isHistogramNumeric()){
            //only for categorical input
            m_brestore=doTopNBinning();
          }else{
            m_brestore=doQtileBinning();
          }
        }else if(step instanceof OutlierDataUsageState){
          doOutlierQtileBinning();
        }
      }else{
        if(false==m_dataSourcemodel.isNumeric(m_selectedRow)){
          m_brestore=doSummarizationTopNBinning();
        }else{
          doEqualBinning();
          m_brestore=true;
        }
      }

      // Read after binning so the name reflects the type just marked on the row.
      m_BinningType=m_dataSourcemodel.getBinningType(m_selectedRow).getName();
    }finally{
      // Puts the saved cursor back even if binning throws; the exception still leaves the method.
      setDialogBusy(false);
    }

    // May restore the backup and return early on error or cancel, and on cancel it clears
    // m_brestore so the partial restore below is skipped.
    runTimePanelLoad();

    updateUIStats();
      
    if(m_brestore)
      partialRestoreAttrubuteValues();
  }

  /**
   * The backup class follows the model class, and both restore methods cast m_backupData by the
   * same instanceof test, so the model must not change type between backup and restore.
   */
  protected void collectBackupData(){
    if(m_dataSourcemodel instanceof CategoricDiscretizeDataSource)
      m_backupData=new CategoricalBackupData((CategoricDiscretizeDataSource)m_dataSourcemodel, m_selectedRow);
    else
      m_backupData=new BackupData(m_dataSourcemodel, m_selectedRow);
  }

  /**
   * Full restore; the backup returns the row index, which becomes m_selectedRow again.
   */
  protected void restoreAttrubuteValues(){
    if(m_dataSourcemodel instanceof CategoricDiscretizeDataSource)
      m_selectedRow=((CategoricalBackupData)m_backupData).restoreBackupData((CategoricDiscretizeDataSource)m_dataSourcemodel);
    else  
      m_selectedRow=((BackupData)m_backupData).restoreBackupData(m_dataSourcemodel);
  }

  /**
   * Partial restore, run after a successful load that changed the binning; it also resets
   * m_selectedRow from the backup.
   */
  protected void partialRestoreAttrubuteValues(){
    if(m_dataSourcemodel instanceof CategoricDiscretizeDataSource)
      m_selectedRow=((CategoricalBackupData)m_backupData).partialRestoreBackupData((CategoricDiscretizeDataSource)m_dataSourcemodel);
    else  
      m_selectedRow=((BackupData)m_backupData).partialRestoreBackupData(m_dataSourcemodel);
  }

  /**
   * Bins a non-numeric attribute of a SummarizeDataSource once. A stored count of 0 or null falls
   * back to DEFAULT_BIN_NUMBER, and the row is marked with that uncapped count. The requested
   * count is then lowered to the distinct count, e.g. default requested and 3 distinct values
   * gives 3 bins and top-N stats for 3. It returns true even when the attribute was already
   * binned, so callers always ask for a partial restore on this path.
   */
  protected boolean doSummarizationTopNBinning(){
    SummarizeDataSource model=(SummarizeDataSource)m_dataSourcemodel;
    if(false==model.isAttributeBinned(m_selectedRow)){
      Integer bins = model.getNumberOfBins(m_selectedRow);
      if (bins != null && bins.intValue()==0){
        bins = null;
      }    
      int numBins = (bins != null) ? bins.intValue() : DiscretizeDataSource.DEFAULT_BIN_NUMBER;
      model.markAttributeBinned(m_selectedRow, BinningType.TOPN, numBins);
      Integer distinct = model.getDistinctCount(m_selectedRow);
      // make it at most the number of distinct values
      if (distinct != null && distinct.intValue()<numBins) {
        numBins = distinct.intValue();
      }    
      // set the bins desired
      model.setNumberOfBins(m_selectedRow, numBins);
      try{
        //Wait cursor
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        model.getTopNStats(m_selectedRow, numBins);      
      }finally{
        //Normal cursor
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }

    return true;
  }

  /**
   * Same capping rule as the summarization path, but it uses getDistinctValue of the categoric
   * model. It returns true only when it actually binned, so an already binned attribute causes no
   * partial restore.
   */
  protected boolean doTopNBinning(){
    CategoricDiscretizeDataSource model=(CategoricDiscretizeDataSource)m_dataSourcemodel;
    boolean changed=false;
    if(false==model.isAttributeBinned(m_selectedRow)){
      changed=true;
      // set the binning type so that it does not happen again
      Integer bins = model.getNumberOfBins(m_selectedRow);
      if (bins != null && bins.intValue()==0){
        bins = null;
      }    
      int numBins = (bins != null) ? bins.intValue() : CategoricDiscretizeDataSource.DEFAULT_BIN_NUMBER;
      model.markAttributeBinned(m_selectedRow, BinningType.TOPN, numBins);
      Integer distinct = model.getDistinctValue(m_selectedRow);
      // make it at most the number of distinct values
      if (distinct != null && distinct.intValue()<numBins) {
        numBins = distinct.intValue();
      }    
      // set the bins desired
      model.setNumberOfBins(m_selectedRow, numBins);
      try{
        //Wait cursor
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        model.getTopNStats(m_selectedRow, numBins);      
      }finally{
        //Normal cursor
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
      
      // Direct-model panels have no settings step to invalidate; otherwise SETTING_STEP_2 must
      // hold a CategoricalDiscretizationSettingsState for this cast.
      if(m_state!=null)
        ((CategoricalDiscretizationSettingsState)(m_state.getStep(StepType.SETTING_STEP_2))).invalidate();      
    }

    return changed;
  }

  protected void doEqualBinning(){
    // Only unbinned numeric rows are touched, yet the caller sets m_brestore to true either way.
    if(false==m_dataSourcemodel.isAttributeBinned(m_selectedRow) && m_dataSourcemodel.isNumeric(m_selectedRow)){
      Integer bins = m_dataSourcemodel.getNumberOfBins(m_selectedRow);
      if (bins != null && bins.intValue()==0){
        bins = null;
      }    
      int numBins = (bins != null) ? bins.intValue() : DiscretizeDataSource.DEFAULT_BIN_NUMBER;
      // mark the binning type so we won't do this again
      m_dataSourcemodel.markAttributeBinned(m_selectedRow, BinningType.EQ_WIDTH, numBins);
      // set the bins desired
      m_dataSourcemodel.setNumberOfBins(m_selectedRow, numBins);
      // equalwidthstats require the tail pct, so just set it
      m_dataSourcemodel.setTailPercent(m_selectedRow, DiscretizeDataSource.DEFAULT_TAIL_PERCENT);
      // use the known min and max if available
      double dmin;
      double dmax;
      Double min = m_dataSourcemodel.getMin(m_selectedRow);
      Double max = m_dataSourcemodel.getMax(m_selectedRow);
      // Both bounds must be known; if either is null, both come from freshly computed equal-width
      // stats.
      if (min != null && max != null){
        dmin = min.doubleValue();
        dmax = max.doubleValue();
      }
      else {
        // otherwise compute the statistics
        double stats[] = m_dataSourcemodel.getEqualWidthStats(m_attributeName, null);
        // Stores the computed array as the row's first-order statistics, and then min and max are
        // read from it by their index constants.
        m_dataSourcemodel.set1stOrderStatistics(m_selectedRow, stats);
        dmin = stats[DiscretizeDataSource.STAT_MIN];
        dmax = stats[DiscretizeDataSource.STAT_MAX];
      }
      // The stats above were fetched by m_attributeName while everything else uses m_selectedRow,
      // so the two must name the same attribute.
      Vector vbounds = m_dataSourcemodel.getEqualWidthBounds(dmin, dmax, numBins);
      m_dataSourcemodel.setBinBounds(m_selectedRow, vbounds);         
      
      if(m_state!=null)
        ((DiscretizationSettingsState)(m_state.getStep(StepType.SETTING_STEP_1))).invalidate();
    }
  }

  /**
   * Returns true whenever the attribute was unbinned, even when it is not numeric and nothing was
   * binned. Only numeric rows get quantile bins and invalidate SETTING_STEP_1.
   */
  protected boolean doQtileBinning(){
    boolean changed=false;
    if(false==m_dataSourcemodel.isAttributeBinned(m_selectedRow)){
      changed=true;
      if(m_dataSourcemodel.isNumeric(m_selectedRow)){
        Integer bins = m_dataSourcemodel.getNumberOfBins(m_selectedRow);
        if (bins != null && bins.intValue()==0){
          bins = null;
        }    
        int numBins = (bins != null) ? bins.intValue() : DiscretizeDataSource.DEFAULT_BIN_NUMBER;
        // set the binning type so we don't do this again for this attribute
        m_dataSourcemodel.markAttributeBinned(m_selectedRow, BinningType.QTILE, numBins);
        // set the bins desired
        m_dataSourcemodel.setNumberOfBins(m_selectedRow, numBins);

        m_dataSourcemodel.getHistogramQuantileBinning( m_selectedRow, new Integer(numBins), true);        
        
        if(m_state!=null)
          ((DiscretizationSettingsState)(m_state.getStep(StepType.SETTING_STEP_1))).invalidate();
      }
    }

    return changed;
  }

  /**
   * Clears any earlier binning first, so every outlier load rebins with DEFAULT_BIN_NUMBER and
   * ignores a stored bin count. It does not invalidate a settings step and does not set
   * m_brestore.
   */
  protected void doOutlierQtileBinning(){
    if(m_dataSourcemodel.isNumeric(m_selectedRow)){
      //need to reset binning
      m_dataSourcemodel.markAttributeUnBinned(m_selectedRow);
      int numBins = DiscretizeDataSource.DEFAULT_BIN_NUMBER;
      // set the binning type so we don't do this again for this attribute
      m_dataSourcemodel.markAttributeBinned(m_selectedRow, BinningType.QTILE, numBins);
      // set the bins desired
      m_dataSourcemodel.setNumberOfBins(m_selectedRow, numBins);

      m_dataSourcemodel.getHistogramQuantileBinning( m_selectedRow, new Integer(numBins), true);            
    }
  }

  /**
   * Like reloadState, but it takes the attribute from the spread table selection. It does not
   * check for a row of -1, it backs up inside the busy window, and it ends by rebuilding the combo
   * instead of refreshing statistics or restoring.
   */
  protected void loadState(){
    WizardStepState step=null;
    if(m_state!=null){
      step=m_state.getStep(StepType.DATA_USAGE_STEP);
      if(step!=null){
        if(step instanceof DiscretizationDataUsageState){
          DiscretizationDataUsageState curStep=(DiscretizationDataUsageState)step;
          if(curStep.isHistogramNumeric()){
            m_dataSourcemodel=curStep.getNumericModel();
          }else
            m_dataSourcemodel=curStep.getCategoricModel();
        }else if (step instanceof OutlierDataUsageState){
          m_dataSourcemodel=((OutlierDataUsageState)step).getNumericModel();
        }
      }
    }

    if(m_dataSourcemodel==null){
      return;
    }
    
    TwoDSelection selection = m_spreadTable.getSelection();
    if (selection == null) {
      return;
    }
    OneDSelection rowSelection = selection.getRowSelection();
    if (rowSelection == null) {
      return;
    }
    Range[] ranges = rowSelection.getRanges();
    // No ranges or more than one range loads nothing.
    if (ranges == null || 1 != ranges.length) {
      //only a single selected range is handled
      return;
    }
    // The table row index is used directly as the model row; with a multi-row range only its first
    // row is shown.
    m_selectedRow= ranges[0].getLowerLimit();    
    m_attributeName=m_dataSourcemodel.getAttributeName(m_selectedRow);

    try{
      setDialogBusy(true);
      collectBackupData();

      if(step!=null){
        if(step instanceof DiscretizationDataUsageState){
          if(false==((DiscretizationDataUsageState)step).isHistogramNumeric()){
            //only for categorical input
            m_brestore=doTopNBinning();
          }else{
            m_brestore=doQtileBinning();
          }
        }else if(step instanceof OutlierDataUsageState){
          doOutlierQtileBinning();
        }
      }else{
        if(false==m_dataSourcemodel.isNumeric(m_selectedRow)){
          m_brestore=doSummarizationTopNBinning();
        }else{
          doEqualBinning();
          m_brestore=true;
        }
      }

      m_BinningType=m_dataSourcemodel.getBinningType(m_selectedRow).getName();
    }finally{
      setDialogBusy(false);
    }

    runTimePanelLoad();
    
    // Rebuilt after the histogram so the combo lists every attribute and shows the one just
    // loaded.
    loadCombo();
  }

  protected void loadCombo(){
    // A fresh combo model is created on every call, and the selection is set on both the model and
    // the combo.
    m_attributeNames=new DefaultComboBoxModel(m_dataSourcemodel.getAllAttributeNames());
    m_attributeNames.setSelectedItem(m_attributeName);
    comboAttributeName.setModel(m_attributeNames);
    comboAttributeName.setSelectedItem(m_attributeName);
  }

  /**
   * Builds the table and graph for m_selectedRow from frequencies computed by DiscretizeFrequency
   * under a ProgressBar. Every exception is swallowed and printed only in debug mode.
   */
  protected void runTimePanelLoad(){
    try{
      // compute the frequencies
      DiscretizeFrequency freqComp = null;
      int[] frequencies=null;    
      ProgressBar pbar_VMOUDataSource = null;
      int attr = m_selectedRow;

      try{
        // get the data, wrapped by a progress dialog
        freqComp = new DiscretizeFrequency(m_conn, m_dataSourcemodel, attr, m_samplingView);

        // The progress dialog is owned by m_parent when set, otherwise by the browser's main
        // frame.
        pbar_VMOUDataSource = new ProgressBar(((m_parent == null) ? (Component)BrowserFrame.getMainFrame() : (Component)m_parent),
                                              ResourceUtilities.getUILabel("HISTOGRAM_CALCULATION_DIALOG_TITLE"), freqComp, true);
        freqComp.setProgressBar(pbar_VMOUDataSource);
        // The results and the cancel flag are read right after start returns.
        pbar_VMOUDataSource.start(ResourceUtilities.getUILabel("HISTOGRAM_CALCULATION_DIALOG_TITLE"),  ResourceUtilities.getUILabel("HISTOGRAM_CALCULATION_DIALOG_DESC"));
        // Computation errors are held by freqComp rather than thrown. The backup is restored and
        // frequencies stay null, so the histogram below is still built, with every count 0.
        if(freqComp.getException()!=null){
          //error
          frequencies=null;
          restoreAttrubuteValues();
          if(DiscretizeDataSource.isDebug()){
            freqComp.getException().printStackTrace();
          }
        }else{
          // On cancel the backup is restored and the row, name and combo are set back to the
          // attribute shown, so the panel does not show a half-computed histogram.
          if (pbar_VMOUDataSource.hasUserCancelled()) {
            // restore the state
            restoreAttrubuteValues();
            // When no histogram has been shown yet (-1), the row from the restored backup is kept.
            if(m_displayedRow!=-1){
              m_selectedRow=m_displayedRow;
              m_attributeName=m_dataSourcemodel.getAttributeName(m_selectedRow);
              m_BinningType=m_dataSourcemodel.getBinningType(m_selectedRow).getName();
              m_brestore=false;
            }
            m_userCancelled=true;
            comboAttributeName.setSelectedItem(m_dataSourcemodel.getAttributeName(m_selectedRow));
            // Returns before the table is cleared, so the previous histogram stays visible.
            return;
          }else{
            frequencies=freqComp.getFrequency();
          }
        }
      }catch(Exception e){
        if(DiscretizeDataSource.isDebug()){
          e.printStackTrace();
        }
        // A failure setting up or running the progress dialog leaves the table, graph and backup
        // as they were.
        return;
      }

      // load the histogram table
      Hashtable displaynames = m_dataSourcemodel.getDisplayNames(m_selectedRow);
      histogramTableModel.deleteAllEntries();

      // now use this info to build the graph data
      boolean discrete = !m_dataSourcemodel.isNumeric(m_selectedRow);
      Object[][] datapts = (Object[][])null;
      Object[] catNames = (Object[])null;
      // Categorical bins come from display names keyed by Integer 0 to n-1. The frequencies array
      // must follow the same order and have at least that many entries. A discrete attribute
      // without display names falls to the numeric branch.
      if (discrete && displaynames != null) {
        int distinctCats = displaynames.size();
        // set up the model for the datapts for the graph
        datapts = new Object[distinctCats][1];
        catNames = new Object[distinctCats];
        // The total is summed before any row is added so each percentage is of all bins, e.g.
        // counts 5, 3 and 2 give a sum of 10 for every percentageOfTotal call.
        int sum=0;         
        for (int k=0; k < distinctCats; k++){
          datapts[k][0]= (frequencies != null) ? new Integer(frequencies[k]) : new Integer(0);
          sum+=((Integer)datapts[k][0]).intValue();
        }
        // note the isNumeric=false means there should be a category info bin
        // even if all the data is non null
        for (int k=0; k < displaynames.size(); k++){
          CategoricBin catbin = (CategoricBin)displaynames.get(new Integer(k)); // get the k'th bin
          // for the model bin, just use the category
          catNames[k]=catbin.category;
          // for the table bin, use the category and the bin string values
          String binStringValues = catbin.getBinStringValues();
          // Only the last bin, when it has no values of its own, is labelled as the nulls bin.
          if (k == displaynames.size()-1 && (binStringValues == null || binStringValues.length()==0)) {
            binStringValues = ResourceUtilities.getUILabel("HISTOGRAM_NULLS");
          }
          histogramTableModel.addEntry(new Object[]{catbin.category, binStringValues, datapts[k][0], percentageOfTotal(datapts[k][0], sum)});
        }
      }else{
        // numeric case: an extra bin holds the nulls
        int count=m_dataSourcemodel.getNumberOfNonNulls(m_selectedRow);
        // Arrays hold one slot per non-null bin plus a last slot for nulls. For example, a count
        // of 4 gives table rows "0" to "3" for the bins and "4" for nulls.
        datapts=new Object[count+1][1];
        catNames=new Object[count+1];

        datapts[count][0]=new Integer(m_dataSourcemodel.getNullCount());
        catNames[count]=ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE");

        // Starts from the null count so percentages cover all rows, nulls included.
        int sum=m_dataSourcemodel.getNullCount();

        for(int i=0; i<count; i++){
          datapts[i][0]= (frequencies != null) ? new Integer(frequencies[i]) : new Integer(0);
          sum+=((Integer)datapts[i][0]).intValue();
        }
        
        // add the real bins with their known bounds
        Vector binvals = m_dataSourcemodel.getBinCategories(m_selectedRow);
        Hashtable htCat=m_dataSourcemodel.getMapCategorytoRange(m_selectedRow);

        // store the bins for the model bins (catNames)...
        for (int k=0; k < count; k++) {
          // Categories are quoted before the lookup because the range map is keyed by quoted
          // names; with no map, the quoted category itself is shown.
          String cat_noquotes = DiscretizeDataSource.appendSingleQuotes((String)binvals.elementAt(k));
          String disp;
          if(htCat==null || htCat.isEmpty()) 
            disp=cat_noquotes;
          else
            disp=(String)htCat.get(cat_noquotes);

          catNames[k]=disp;
          histogramTableModel.addEntry(new Object[]{String.valueOf(k), disp, datapts[k][0], percentageOfTotal(datapts[k][0], sum)});
        }
        //handle the null, it is the last entry on the histogram data model
        if(datapts!=null){
          // The null row is always added last, after the real bins, matching the last slot of
          // datapts.
          histogramTableModel.addEntry(new Object[]{String.valueOf(count), ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE"), datapts[count][0], percentageOfTotal(datapts[count][0], sum)});
        }
      }

      // load the graph
      Object[] seriesNames={ResourceUtilities.getUILabel("HISTOGRAM_BIN_Y_TITLE")};
      // The graph title is the label with the attribute name appended.
      m_graph.getTitle().setText(ResourceUtilities.getUILabel("HISTOGRAM_BIN_TITLE")+m_attributeName);
      m_graph.getO1Title().setText(ResourceUtilities.getUILabel("HISTOGRAM_BIN_X_TITLE"));
      m_graph.getY1Title().setText(ResourceUtilities.getUILabel("HISTOGRAM_BIN_Y_TITLE"));
      // The legend is hidden because the graph has a single series.
      m_graph.getPFJ().setDisplay(m_graph.getPFJ().getLegendArea(), false);
      m_graph.setScrollbarPresenceGroups(1);
      m_graph.setDataRowShownAsASeries(true);
      // One graph row per bin, each with one value in the single series; catNames and datapts must
      // have the same length.
      m_graph.setDataSource(new LocalXMLDataSource(catNames, seriesNames, datapts));
      // Recorded only after the graph accepts the data, so a failed or cancelled load keeps the
      // earlier displayed row.
      m_displayedRow=m_selectedRow;
    } catch (Exception e) {
      if(DiscretizeDataSource.isDebug()){
        e.printStackTrace();
      }
    }
  }

  /**
   * Numeric statistics are shown only for numeric attributes.
   */
  protected boolean showStatistics(){
    return m_dataSourcemodel.isNumeric(m_selectedRow);
  }

  /**
   * These getters read the current m_selectedRow and are meaningful only after a load has set it
   * to a row other than -1.
   */
  protected Double getSkew(){
    return m_dataSourcemodel.getSkew(m_selectedRow);
  }
  
  protected Double getKurtosis(){
    return m_dataSourcemodel.getKurtosis(m_selectedRow);
  }
  
  protected Double getAverage(){
    return m_dataSourcemodel.getAverage(m_selectedRow);
  }
  
  protected Double getMin(){
    return m_dataSourcemodel.getMin(m_selectedRow);
  }
  
  protected Double getMax(){
    return m_dataSourcemodel.getMax(m_selectedRow);
  }
  
  
  protected Double getVariance(){
    return m_dataSourcemodel.getVariance(m_selectedRow);
  }
  
  protected Double getSigma(){
    return m_dataSourcemodel.getSigma(m_selectedRow);
  }
  
  
  protected Integer getTotal(){
    return m_dataSourcemodel.getTotalCount(m_selectedRow);
  }
  
  protected String getMode(){
    return m_dataSourcemodel.getMode(m_selectedRow);
  }

  protected String  getOriginalData(){
    return m_dataSourcemodel.getDataSource();
  }

  /**
   * Calls must pair up without nesting, since a second busy call would save the wait cursor as the
   * original. The parent dialog is repainted in preference to the parent frame.
   */
  public void setDialogBusy(boolean busy) {
    // put the wait cursor on the dialog
    if (busy) {
      m_originalCursor = this.getCursor();
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    } else {
      this.setCursor(m_originalCursor);
    }
    if(m_parentDialog!=null){
      m_parentDialog.repaint();
    }else if(m_parent!=null){
      m_parent.repaint();
    }
  }

  protected Hashtable getDisplayNames(){
    Hashtable dnames=null;
    try{    
       // Any exception from the model is turned into a null result rather than passed on.
       dnames=m_dataSourcemodel.getDisplayNames(m_selectedRow);
    }catch(Exception e){
      dnames=null;
    }

    return dnames;
  }

}
