/*
 * Shows a histogram and summary statistics for one attribute of a table, with the attribute picked
 * from a combo box. Each attribute maps to its own function name. runTimePanelLoad builds a
 * DataQueryResult behind a progress bar and caches it in m_processes by attribute name. It then
 * copies the result's statistics into the fields the getters return, and fills the bin table and
 * the graph. The winsorize button lets the user change the bin count and tail percent for the
 * shown attribute. It then drops that attribute's cached result, reloads, and restores the default
 * settings.
 */
package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LocalXMLDataSource;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DataQueryResult;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.steps.transformsteps.WinsorizeHistogramDialog;
import oracle.dmt.odm.binning.Bin;
import oracle.dss.graph.Graph;

/**
 * Fields used here but not declared here, such as m_attributeName, comboAttributeName,
 * histogramTableModel, m_graph and m_userCancelled, are inherited.
 */
public class DataHistogramPanel extends BaseHistogramPanel {
  protected Connection m_conn = null;
  protected Hashtable m_functionNames;
  protected String[] m_attributes;
  protected String m_functionName;
  protected String m_dataTableName;
  protected String m_dataSchemaName;
 
  protected Double m_skewness;
  protected Double m_kurtosis;
  protected Double m_mean;
  protected Double m_std;
  protected Double m_min;
  protected Double m_max;
  protected Integer m_totalCount;
  //histogram info...
  protected int m_numberofBins;
  /**
   * setDefaults sets this and m_numberofBins to the DiscretizeDataSource defaults; the winsorize
   * handler changes them only for one reload.
   */
  protected double m_tailPercent;
  /**
   * These hold the settings the winsorize dialog opens with, taken from the cached result when one
   * exists.
   */
  protected int m_backupNumberofBins;
  protected double m_backupTailPercent;
  //hastable containing the (attribute name) ->(DataQueryResult) map
  protected Hashtable m_processes = new Hashtable();
  /**
   * Attribute whose data the graph shows now; null until the first load succeeds, and used to
   * restore the selection after a cancel.
   */
  private String m_displayedAttribute = null;
  

  // mapping for transactional data
  protected String m_attributeMapping;
  protected String m_valueMapping;
  protected String m_seqIdMapping;
  /**
   * True only when all three mapping strings are non-null and non-empty; it is passed on to each
   * DataQueryResult.
   */
  protected boolean m_isTransactional;
  protected boolean m_bSingleMetric;
  
  
  protected ComplexDataStructure m_sampledCDS  = null; // sampled data
  protected NormalizeDataSource m_cdsModel = null; // model data
  
  protected Double getSkew(){
    return m_skewness;
  }
  
  protected Double getKurtosis(){
    return m_kurtosis;
  }
  
  protected Double getAverage(){
    return m_mean;
  }
  
  protected Double getSigma(){
    return m_std;
  }
  
  protected Double getVariance(){
    // Variance is the square of the standard deviation, e.g. sigma 3 gives 9; it is null until
    // statistics have been loaded.
    return m_std==null?null:new Double(Math.pow(m_std.doubleValue(), 2));
  }
  
  protected Double getMin(){
    return m_min;
  }
  
  protected Double getMax(){
    return m_max;
  }
  
  protected Integer getTotal(){
    return m_totalCount;
  }
  
  protected String getMode(){
    return "";
  }
  
  protected String getOriginalData(){
    // Joins schema and table with a dot; string concatenation prints "null" for a missing part.
    return m_dataSchemaName+"."+m_dataTableName;
  }
  
  protected Hashtable getDisplayNames(){
    return null;
  }
  
  /**
   * Throws a bare Exception when either array is null or empty or their lengths differ, and pairs
   * the i-th attribute with the i-th function. Table and schema are read from sampledCDS, so it
   * must not be null.
   */
  public DataHistogramPanel(DM4JDialog parentDialog, Connection conn,  Graph graph, String attributeName, String[] attributes,String[] functions, ComplexDataStructure sampledCDS, NormalizeDataSource cdsModel, String attributeMapping, String valueMapping, String seqIdMapping) throws Exception {
    super(parentDialog, graph);
    m_conn = conn;
    m_attributeMapping = attributeMapping;
    m_valueMapping = valueMapping;
    m_seqIdMapping = seqIdMapping;
    m_isTransactional = isNonEmpty(m_attributeMapping)&&isNonEmpty(m_valueMapping)&&isNonEmpty(m_seqIdMapping);
    setDefaults();
    
    if(attributes==null|| attributes.length==0) throw new Exception();
    if(functions==null|| functions.length==0) throw new Exception();
    if(functions.length!=attributes.length) throw new Exception();
    
    m_attributes = attributes;
    if(attributeName!=null){
      m_attributeName = attributeName;
    }else{
      // With no attribute given, the first one in the list is shown.
      m_attributeName = attributes[0];
    }
    
    m_functionNames = new Hashtable();
    for(int i=0; i<functions.length; i++){
      m_functionNames.put(attributes[i], functions[i]);
    }
    
//    first get table properties
    m_dataTableName = sampledCDS.getCaseTable();
    m_dataSchemaName = sampledCDS.getCaseSchema();
    m_sampledCDS = sampledCDS;
    m_cdsModel = cdsModel;
    
    jbInit();
  }
  
  /**
   * Takes the table and schema directly and sets m_bSingleMetric, which the other constructor
   * leaves false; m_sampledCDS and m_cdsModel stay null here.
   */
  public DataHistogramPanel(DM4JDialog parentDialog, Connection conn,  Graph graph, String attributeName, String[] attributes,String[] functions, String dataTableName, String dataSchemaName, String attributeMapping, String valueMapping, String seqIdMapping, boolean bSingleMetric) throws Exception {
    super(parentDialog, graph);
    m_conn = conn;
    m_attributeMapping = attributeMapping;
    m_valueMapping = valueMapping;
    m_seqIdMapping = seqIdMapping;
    m_bSingleMetric = bSingleMetric;
    m_isTransactional = isNonEmpty(m_attributeMapping)&&isNonEmpty(m_valueMapping)&&isNonEmpty(m_seqIdMapping);
    setDefaults();
    
    if(attributes==null|| attributes.length==0) throw new Exception();
    if(functions==null|| functions.length==0) throw new Exception();    
    if(functions.length!=attributes.length) throw new Exception();
    
    m_attributes = attributes;
    if(attributeName!=null){
      m_attributeName = attributeName;
    }else{
      m_attributeName = attributes[0];
    }
    
    m_functionNames = new Hashtable();
    for(int i=0; i<functions.length; i++){
      m_functionNames.put(attributes[i], functions[i]);
    }
        
    //    first get table properties
    m_dataTableName = dataTableName;
    m_dataSchemaName = dataSchemaName;
    
    jbInit();
  }
  
  private boolean isNonEmpty(String s){
    if(s==null||s.length()==0) return false;
    return true;    
  }
  
  private void setDefaults(){
    m_numberofBins = DiscretizeDataSource.DEFAULT_BIN_NUMBER;
    m_tailPercent = DiscretizeDataSource.DEFAULT_TAIL_PERCENT;
  }
  
  /**
   * Reads the combo selection into m_attributeName before loading, so the graph follows the user's
   * choice.
   */
  protected void reloadState(){
    m_attributeName = (String)comboAttributeName.getSelectedItem();
    runTimePanelLoad();
    updateUIStats();
  }
  
  /**
   * Loads data first, then fills the combo with m_attributes and selects the current attribute.
   */
  protected void loadState(){
    runTimePanelLoad();
    loadCombo();
  }
  
  protected void loadCombo(){
    m_attributeNames = new DefaultComboBoxModel(m_attributes);
    m_attributeNames.setSelectedItem(m_attributeName);
    comboAttributeName.setModel(m_attributeNames);
    comboAttributeName.setSelectedItem(m_attributeName);
  }
  
  protected boolean showStatistics(){
    return true;
  }
  
  /**
   * A cached result is reused only when function, table, schema and attribute all match;
   * m_functionName must be set beforehand, as runTimePanelLoad does.
   */
  private boolean isStateInvalid(DataQueryResult result){
    if(result==null) return true;
    if(0!=m_functionName.compareTo(result.getFunctionName())) return true;
    if(0!=m_dataTableName.compareTo(result.getDataTableName())) return true;
    if(0!=m_dataSchemaName.compareTo(result.getDataSchemaName())) return true;
    if(0!=m_attributeName.compareTo(result.getAttributeName())) return true;
    return false;
  }
  
  
  /**
   * The query covers only the current attribute, with the current bin count and tail percent.
   */
  protected DataQueryResult createDataQueryResult() throws Exception{
    return new DataQueryResult(m_conn, m_functionName, m_dataTableName, m_dataSchemaName, 
                               new String[] {m_attributeName}, m_attributeName, m_numberofBins, m_tailPercent,    
                               m_isTransactional, m_attributeMapping, m_valueMapping, m_seqIdMapping, 
                               m_bSingleMetric
                              );
  }
  
  protected void runTimePanelLoad() {
    String failed = null;
    DataQueryResult result = null;
    int nullCount = 0;
    m_functionName = (String)m_functionNames.get(m_attributeName);
    try{
      // reuse the cached result for this attribute unless its settings changed
      result= (DataQueryResult)m_processes.get(m_attributeName);
      // Bin count and tail percent are not part of this check, so a caller that changes them must
      // remove the cached entry itself, as the winsorize handler does.
      if(isStateInvalid(result)){
        result = createDataQueryResult();
        m_processes.put(m_attributeName, result);
        
	    // The dialog's owner is m_parent, or the main frame when there is none. Cancellation is
	    // checked only after start returns.
	    ProgressBar p = new ProgressBar(m_parent==null?BrowserFrame.getMainFrame():m_parent,ResourceUtilities.getUILabel("HISTOGRAM_CALCULATION_DIALOG_TITLE"), result, true);
        result.setProgressBar(p);
        p.start(ResourceUtilities.getUILabel("HISTOGRAM_CALCULATION_DIALOG_TITLE"), ResourceUtilities.getUILabel("HISTOGRAM_FUNCTION_CALCULATION_DIALOG_DESC"));
        // On cancel, the unfinished result is dropped from m_processes, no statistics or graph
        // are updated, and the shown attribute is selected again.
        if(p.hasUserCancelled()){
          m_processes.remove(m_attributeName);
          if(m_displayedAttribute!=null) m_attributeName = m_displayedAttribute;
          m_userCancelled = true;
          return;
        }
        
        // A non-null failure text is shown with an error description appended.
        failed = result.getFailed();
        if(failed!=null){ 
          String message = failed+ResourceUtilities.getUILabel("WINSORIZE_ERROR_DESCRIPTION_SINGLE");
          JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), message, ResourceUtilities.getUILabel("BINNING_STRATEGY_WINSORIZE_OPTION"), JOptionPane.ERROR_MESSAGE);
          // On failure, drop the new result from m_processes. Returning here leaves the shown
          // statistics and graph as they were.
          m_processes.remove(m_attributeName);
          return;
        }
      }
      
      int[] frequency = result.getFrequency();
      m_skewness = result.getSkew();
      m_kurtosis= result.getKurtosis();
      m_mean = result.getAverage();
      m_std= result.getSigma();
      
      m_min = result.getMin();
      m_max= result.getMax();
      m_totalCount= result.getTotal();
      m_BinningType = result.getBinningType();
      int binNum= result.getNumberofBins();
      
      
      
      
      //Sets the actual data values in the Bar Chart: one row per bin plus a last row for null values.
      Object[][] data = new Object[binNum+1][1];
      Object[] xLabels = new Object[binNum+1];
      Object[] yTitles = {ResourceUtilities.getUILabel("HISTOGRAM_BIN_Y_TITLE")};
      data[binNum][0]= new Integer(result.getNullCount());
      xLabels[binNum]=ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE");
      // This ends up as nulls plus every bin count, the total that each row's percentage divides
      // by. Example: 5 nulls and bins of 10 and 20 give 35, so the first bin shows 10 of 35.
      nullCount = result.getNullCount();
      for(int i=0; i<binNum; ++i){
        // A missing frequency array yields zero-height bars.
        data[i][0]=frequency!=null?new Integer(frequency[i]):new Integer(0);
        nullCount+=((Integer)data[i][0]).intValue();
      }
      
      Vector binBounds = result.getBinBounds();
      histogramTableModel.deleteAllEntries();
      if(binBounds!=null){
        // Grouping is on and at most two fraction digits are shown. Every bin's bounds go through
        // AdjustFormat before any label is made, so all labels share one format.
        NumberFormat format0 = DecimalFormat.getNumberInstance();
        int numberformat = 2;
        (format0).setGroupingUsed(true);
        (format0).setMaximumFractionDigits(numberformat);
        (format0).setMinimumFractionDigits(0);
        
        DecimalFormat format = (DecimalFormat)format0;
        for(int i=0; i<binBounds.size();++i){
          Bin bin = (Bin)binBounds.elementAt(i);
          DM4JNumericFormat.AdjustFormat(bin.getLowerBound(), bin.getUpperBound(), format);
        }
        
        int i=0;
        // The first bin is labelled "< upper", the last ">= lower" and the others "lower - upper".
        // Example: three bins bounded at 10 and 20 give "< 10", "10 - 20" and ">= 20". The loop
        // stops early when there are fewer bounds than bins.
        label:for(i=0; i<binNum; ++i){
          
          if(i<binBounds.size()){
            String rangeDes = "";
            Bin bin = (Bin)binBounds.elementAt(i);
            
            if(i==0){
              rangeDes = (" < "+DM4JNumericFormat.format(bin.getUpperBound(), format));
            }else if(i==binNum-1){
              rangeDes = (" >= " + DM4JNumericFormat.format(bin.getLowerBound(), format));
            }
            else{
              rangeDes = (DM4JNumericFormat.format(bin.getLowerBound(), format)+ " - " + DM4JNumericFormat.format(bin.getUpperBound(), format));
            }
            
            xLabels[i]=rangeDes;
            histogramTableModel.addEntry(new Object[] { String.valueOf(i),rangeDes,data[i][0],percentageOfTotal(data[i][0], nullCount)});
          }else break label;
        }
        // The null row's index is i: binNum after a full loop, or the number of labelled bins
        // after an early stop.
        histogramTableModel.addEntry(new Object[] { String.valueOf(i),ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE"),data[binNum][0],percentageOfTotal(data[binNum][0], nullCount)});
      }
      
      m_graph.getTitle().setText(ResourceUtilities.getUILabel("HISTOGRAM_BIN_TITLE")+m_attributeName);
      m_graph.getO1Title().setText(ResourceUtilities.getUILabel("HISTOGRAM_BIN_X_TITLE"));
      m_graph.getY1Title().setText(ResourceUtilities.getUILabel("HISTOGRAM_BIN_Y_TITLE"));
      
      // The legend is hidden, since the chart has a single series.
      m_graph.getPFJ().setDisplay(m_graph.getPFJ().getLegendArea(), false);
      
      m_graph.setScrollbarPresenceGroups(1);
      m_graph.setDataRowShownAsASeries(true);
      m_graph.setDataSource(new LocalXMLDataSource(xLabels, yTitles, data));
      // This is recorded only after the graph has its new data, so a cancel always restores an
      // attribute that was actually drawn.
      m_displayedAttribute = m_attributeName;
    }catch(Exception ex){
      // Errors are only printed; statistics fields may then be partly updated while the graph
      // still shows older data.
      ex.printStackTrace();
    }
  }
  
  protected boolean showBinDialog(){
    return true;
  }
  
  protected void butWinsorize_actionPerformed(ActionEvent e) {
    try{
      // The dialog starts from the shown result's actual settings when it is cached, else from the
      // current fields.
      DataQueryResult result= (DataQueryResult)m_processes.get(m_attributeName);
      if(result!=null){
        m_backupNumberofBins = result.getNumberofBins();
        m_backupTailPercent = result.getTailPercent();
      }else{
        m_backupNumberofBins = m_numberofBins;
        m_backupTailPercent = m_tailPercent;
      }
      WinsorizeHistogramDialog winsorizeDialog = new WinsorizeHistogramDialog(m_parentDialog, m_backupNumberofBins,m_backupTailPercent);
      if(!winsorizeDialog.isCancelled()){
        int bins = winsorizeDialog.getNumberofBins();
        double tailPercent = winsorizeDialog.getTailPercent();
        // Nothing is recomputed unless the user changed the bin count or tail percent.
        if(m_backupNumberofBins!=bins||m_backupTailPercent!=tailPercent){
          // The cached entry must go, because the staleness check ignores bin settings.
          m_processes.remove(m_attributeName);
          m_numberofBins = bins;
          m_tailPercent = tailPercent;
          reloadState();
          // Defaults are restored after the reload. The winsorized result stays cached for this
          // attribute, while other attributes keep loading with the default settings.
          setDefaults();
        }
      }
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }  

}
