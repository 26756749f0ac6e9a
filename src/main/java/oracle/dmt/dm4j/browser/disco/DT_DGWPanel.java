package oracle.dmt.dm4j.browser.disco;

import java.util.HashMap;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.integrator.disco.report.DTReport;

/**
 * Dialog to display the GW Rules table creation UI components.
 *
 */
public class DT_DGWPanel extends DGWPanel  {
    
  // constants
  // default number of Tables for GW Object
  private static final int TOTAL_NUM_OF_TABLES = 1;
  /**
   * Index of the tree rules object in the generic object arrays.
   */
  public static final int TREE_RULES_IX = 0;
    
  // arrays of labels and descriptions
  private String m_dialogDescription = "DISCOGWOBJ_DTRULES_DIALOG_DESCRIPTION"; 
  private String m_dmObjectLabel = "DISCOGWOBJ_DTRULES";
  /**
   * Left null because one table uses the single-table layout, which never reads check box labels.
   */
  private String[] m_chkBoxLabels = null;
  private String[] m_gwObjDescsKeys = new String[]{"DISCOGWOBJ_DTRULES_DGW_DESCRIPTION"};
  
  // Prefixes and Suffixes are used only if there is no DM Object to create names
  private String[] m_gwObjNamePrefixes = new String[]{"TREE_RULES"};  
  private String[] m_gwObjNameSuffixes = new String[] {"DT"};
  
  // DM Object List
  private String[] m_dmObjectList = null;
      
  /** Creates a new instance of DT_DGWPanel */
  public DT_DGWPanel(String dmObjectName) throws Exception {
    
    // The connection must be set before the model list is loaded and before init generates unique
    // names.
    m_dbConn = DM4JConnectionManager.getDbConnection();
    
    // A null name means the user picks a model, so the combo list must be loaded before the map is
    // filled.
    if(dmObjectName == null) 
      loadDMObjectList(m_dbConn);
    
    // populate the DGRulesDialog property map
    m_propMap = new HashMap();
    m_propMap.put(PROP_DLG_DESC, m_dialogDescription);
    // One table selects the single-table layout in DGWPanel.init.
    m_propMap.put(PROP_NUM_OF_TABLES, new Integer(1));
    m_propMap.put(PROP_CHECK_BOX_LABELS, m_chkBoxLabels);
    m_propMap.put(PROP_DM_OBJECT_LABEL, m_dmObjectLabel);
    m_propMap.put(PROP_DM_OBJECT_VALUE, dmObjectName);
    m_propMap.put(PROP_DM_OBJECT_CMB_VALUES, m_dmObjectList);
    m_propMap.put(PROP_DLG_HELP, "Todo..");
    m_propMap.put(PROP_GW_OBJ_DESCS, m_gwObjDescsKeys);
    m_propMap.put(PROP_TAB_VIEW_FLAG, new Boolean(true));
    
    m_propMap.put(PROP_GW_OBJ_PREFIXES, m_gwObjNamePrefixes);
    m_propMap.put(PROP_GW_OBJ_SUFFIXES, m_gwObjNameSuffixes);
    
    // Set before init so the single-table layout preselects View rather than Table.
    m_isDefaultView = true;
    
    init();
  }
  
  /** 
   * calls  <code>DTReport</code> task to generate report
   * @param conn connection
   * @return boolean true if report was executed successfully
   * @throws Exception when an error occurs
   */ 
  @Override
  public boolean execute(Connection conn) throws Exception {
        
    String dmObjectName = getDMObjectName();
    
    // The vectors are index-aligned, one entry per generic object.
    DTReport dtReport = new DTReport(conn, dmObjectName,
                              getGWObjectNames(), getGWObjectDescs(),
                              getGWObjectTypes(), getSelectedGWObjs());
    
    ProgressBar pb = new ProgressBar(BrowserFrame.getMainFrame(), "Publishing data", dtReport, true);
    
    dtReport.setProgressBar(pb);
        
    // The report's exception is checked after start, which throws it back to the caller.
    pb.start("", null);
    
    if (dtReport.getException() != null) {
      
      throw dtReport.getException();
    }
    
    // A cancel by the user returns false rather than throwing.
    if (pb.hasUserCancelled()) {
      
      return false;
    }
    
    return true;
  }
  
  /**
   * Generates a list of available Decision Tree models.
   * @param dbConn JDBC connection
   */
  protected void loadDMObjectList(java.sql.Connection dbConn)  {
    // Only classification models built with the decision tree algorithm are listed.
    m_dmObjectList = DMEMetadata.getInstance().getModelNames(dbConn,
        "CLASSIFICATION", "DECISION_TREE");    
  }  
}
