package oracle.dmt.dm4j.browser.disco;

import java.sql.Connection;
import java.util.HashMap;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.integrator.disco.report.CLUReport;

/**
 * Publishing panel for clustering models, with three optional tables for details, rules and
 * histograms.
 */
public class CLU_DGWPanel extends DGWPanel {
	
	/** Total number of tables for CLU(details, rules and Histogram) */
    private static final int TOTAL_NUM_OF_TABLES = 3;
	
    /*************************/
    /** Table name indices   */
    /*************************/
    /** CLU details index */
    public static final int CLUSTER_DETAILS_IX = 0;
    
    /** CLU rules index */
    public static final int CLUSTER_RULE_DETAILS_IX = 1;
    
    /** CLU histogram index */
    public static final int CLUSTER_HISTOGRAM_DETAILS_IX = 2;
    
	/** Dialog description string id */
	private String m_dialogDescription = "DISCOGWOBJ_CLU_DIALOG_DESCRIPTION";
	
	/** Build label string id */
	private String m_dmObjectLabel = "DISCOGWOBJ_CLU_MODEL";
	
	/** Check box label string ids */
	private String[] m_chkBoxLabels = {"DISCOGWOBJ_CLU_DETAILS", 
									   "DISCOGWOBJ_CLU_RULES",
									   "DISCOGWOBJ_CLU_HISTOGRAM"};
	
	/** CLU Generic Work Object description string ids */
	private String[] m_gwObjDescsKeys = {"DISCOGWOBJ_CLUDETAILS_DGW_DESCRIPTION", 
									     "DISCOGWOBJ_CLURULES_DGW_DESCRIPTION",
									     "DISCOGWOBJ_CLUHISTOGRAM_DGW_DESCRIPTION"};
	
	/** CLU Generic Work Object name prefixes*/
	private String[] m_gwObjNamePrefixes = {"CLU_DETAILS", "CLU_RULES", "CLU_HISTOGRAMS"};
	
	/** CLU Generic Work Object name suffixes*/
	private String[] m_gwObjNameSuffixes = {"CLU", "CRL", "CHT"};
	
	/**
	 * Check box labels, description keys, prefixes and suffixes are parallel arrays indexed by the
	 * _IX constants, so all must keep three entries in the same order.
	 */
	private String[] m_dmObjectList = null;
	
	public CLU_DGWPanel(String dmObjectName) throws Exception {
	    // Create connection to a database as we will need to retrieve
	    // the data for the Models from the database
        m_dbConn = DM4JConnectionManager.getDbConnection();

        
        // The model list is loaded only when no model name is supplied; otherwise F holds null.
        if(dmObjectName == null)
        	loadDMObjectList(m_dbConn);
        
        // Set parent class values
        m_propMap = new HashMap<>();
        // B is three here, matching the three check boxes passed under C.
        m_propMap.put("A", m_dialogDescription);
        m_propMap.put("B", new Integer(TOTAL_NUM_OF_TABLES));
        m_propMap.put("C", m_chkBoxLabels);
        m_propMap.put("D", m_dmObjectLabel);
        m_propMap.put("E", dmObjectName);
        m_propMap.put("F", m_dmObjectList);
        m_propMap.put("G", "Todo..");
        m_propMap.put("I", m_gwObjDescsKeys);
        m_propMap.put("J", new Boolean(true));
        m_propMap.put("K", m_gwObjNamePrefixes);
        m_propMap.put("L", m_gwObjNameSuffixes);
        
	    // Create the panel
        init();
	}
	
    /**
     * Private, unlike the other panels, so subclasses cannot replace the model lookup.
     */
    private void loadDMObjectList(Connection conn) {
    	m_dmObjectList = DMEMetadata.getInstance().getModelNames(conn, "CLUSTERING");
    }
    
    /**
     * Publishes the checked cluster tables under a progress dialog; false means cancelled.
     */
    @Override
    public boolean execute(javax.datamining.resource.Connection connection) throws Exception {
        
        // Get the generic work object names
        getGWObjectName();
        
        // Descriptions must be gathered before the report constructor reads them.
        getGWObjectDescription();
        
        // Get the selected CLU model
        String dmObjectName = getDMObjectName();
       
        // Build report string of all generic work objects desired
        CLUReport report = new CLUReport(connection,
                                         dmObjectName,
                                         getGWObjectNames(),
                                         getGWObjectDescs(),
                                         getGWObjectTypes(),
                                         getSelectedGWObjs());
        
        // progress bar
        ProgressBar progress = new ProgressBar(BrowserFrame.getMainFrame(), 
                                               "Publishing data",
                                               report, true);
        // The progress bar is attached before start so the report can update it while it runs.
        report.setProgressBar(progress);
        progress.start("", null);
                
        // check for exception
        if (report.getException() != null) throw report.getException();
        
        // If the progress bar was cancelled.
        if (progress.hasUserCancelled())
            return false;
        
        // Reached only when no exception was stored and the user did not cancel.
        return true;
    }
}
