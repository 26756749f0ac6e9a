package oracle.dmt.dm4j.browser.disco;

import java.util.HashMap;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.integrator.disco.report.AssociationRulesReport;

/**
 * Publishing panel for association rules models, producing a single rules table.
 */
public class AR_DGWPanel extends DGWPanel {
	
	/** Total number of tables for AR */
    private static final int TOTAL_NUM_OF_TABLES = 1;
	
    /*************************/
    /** Table name indices   */
    /*************************/
    /** AR rules index */
    public static final int AR_RULES_IX = 0;
	
	/** Dialog description string id */
	private String m_dialogDescription = "DISCOGWOBJ_AR_DIALOG_DESCRIPTION";
	
	/** Build label string id */
	private String m_dmObjectLabel = "DISCOGWOBJ_AR_MODEL";
	
	/** Check box label string ids */
	private String[] m_chkBoxLabels = null;
	
	/** AR Generic Work Object description string ids */
	private String[] m_gwObjDescsKeys = {"DISCOGWOBJ_AR_DGW_DESCRIPTION"};
	
	/** AR Generic Work Object name prefixes*/
	private String[] m_gwObjNamePrefixes = {"AR_RULES"};
	
	/** AR Generic Work Object name suffixes*/
	private String[] m_gwObjNameSuffixes = {"AR"};
	
	private String[] m_dmObjectList = null;
	
	public AR_DGWPanel(String dmObjectName) throws Exception {
	    // Create connection to a database as we will need to retrieve
	    // the data for the Models from the database
        m_dbConn = DM4JConnectionManager.getDbConnection();

        
        // The model list is loaded only when no model name is supplied; otherwise F holds null.
        if(dmObjectName == null)
        	loadDMObjectList(m_dbConn);
        
        // Set parent class values
        m_propMap = new HashMap<>();
        // The parent class reads these single letter keys; keep them in step with the other
        // panels.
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
     * Publishes the rules of the selected model under a progress dialog; false means cancelled.
     */
    @Override
    public boolean execute(Connection connection) throws Exception {

        // Get the generic work object names
        getGWObjectName();
        
        // Descriptions must be gathered before the report constructor reads them.
        getGWObjectDescription();

        // Get the selected AR model
        String dmObjectName = getDMObjectName();

       
        // Build report string of all generic work objects desired
        AssociationRulesReport report = new AssociationRulesReport(connection, 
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
        
        // Check for exception
        if (report.getException() != null) 
        	throw report.getException();
        
        // If the progress bar was cancelled.
        if (progress.hasUserCancelled())
            return false;
        
        // Reached only when no exception was stored and the user did not cancel.
        return true;
    }
    
    /**
     * Lists the association rules models visible on the connection.
     */
    protected void loadDMObjectList(java.sql.Connection conn) {
    	m_dmObjectList = DMEMetadata.getInstance().getModelNames(conn, "ASSOCIATION_RULES");
    }
}
