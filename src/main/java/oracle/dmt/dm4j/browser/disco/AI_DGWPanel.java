package oracle.dmt.dm4j.browser.disco;

import java.util.HashMap;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DMEMetadata;
import oracle.dmt.dm4j.integrator.disco.report.KeyFactorReport;

/**
 * Publishing panel for attribute importance models, producing a single key attributes table.
 */
public class AI_DGWPanel extends DGWPanel {
	
	/** Total number of tables for AI */
    private static final int TOTAL_NUM_OF_TABLES = 1;

    /*************************/
    /** Table name indices   */
    /*************************/
    /** AI key attributes index */
    public static final int KEY_ATTRIBUTES_IX = 0;
	
	/** Dialog description string id */
	private String m_dialogDescription = "DISCOGWOBJ_AI_DIALOG_DESCRIPTION";
	
	/** Build label string id */
	private String m_dmObjectLabel = "DISCOGWOBJ_AI_MODEL";
	
	/** Check box label string ids */
	private String[] m_chkBoxLabels = null;
	
	/** AI Generic Work Object description string ids */
	private String[] m_gwObjDescsKeys = {"DISCOGWOBJ_AI_DGW_DESCRIPTION"};

	/** AI Generic Work Object name prefixes*/
	private String[] m_gwObjNamePrefixes = {"KEY_ATTRIBUTES"};
	
	/** AI Generic Work Object name suffixes*/
	private String[] m_gwObjNameSuffixes = {"AI"};
	
	private String[] m_dmObjectList = null;
	
	public AI_DGWPanel(String dmObjectName) throws Exception {
		
	    // Create connection to a database as we will need to retrieve
	    // the data for the Models from the database
        m_dbConn = DM4JConnectionManager.getDbConnection();

        // The model list is loaded only when no model name is supplied; otherwise F holds null.
        if(dmObjectName == null)
        	loadDMObjectList(m_dbConn);

        // Set parent class values
        m_propMap = new HashMap<>();
        // The parent class reads its settings from these single letter keys, so a key or value
        // type change must match it.
        m_propMap.put("A", m_dialogDescription);
        m_propMap.put("B", new Integer(TOTAL_NUM_OF_TABLES));
        // Null check box labels go with a single output table, so no per table choice is offered.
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
     * Runs the key factor report under a progress dialog; true means the publish finished and was
     * not cancelled.
     */
    @Override
    public boolean execute(Connection connection) throws Exception {

        // Get the generic work object names
        getGWObjectName();
        
        // Names and descriptions are gathered before the report is built, because the report takes
        // them as arguments.
        getGWObjectDescription();

        // Get the selected AI model
        String dmObjectName = getDMObjectName();

       
        // Build report string of all generic work objects desired
        KeyFactorReport report = new KeyFactorReport(connection, 
        											 dmObjectName,
                                                     getGWObjectNames(),
                                                     getGWObjectDescs(),
                                                     getGWObjectTypes(),
                                                     getSelectedGWObjs());
        
        // progress bar
        ProgressBar progress = new ProgressBar(BrowserFrame.getMainFrame(), 
                                               "Publishing data",
                                               report, true);
        // The report is given the progress bar before start, so it can report progress from the
        // first step.
        report.setProgressBar(progress);
        progress.start("", null);
        
        // Check for exception
        if (report.getException() != null) 
        	throw report.getException();
        
        // If the progress bar was cancelled.
        if (progress.hasUserCancelled())
            return false;
        
        // A report exception is thrown before the cancel check, so an error is not reported as a
        // plain cancel.
        return true;
    }
    
    /**
     * Lists the attribute importance models visible on the connection.
     */
    protected void loadDMObjectList(java.sql.Connection conn) {
    	m_dmObjectList = DMEMetadata.getInstance().getModelNames(conn, "ATTRIBUTE_IMPORTANCE");
    }
}
