package oracle.dmt.dm4j.browser.disco;

import java.util.HashMap;
import java.util.List;

import javax.datamining.resource.Connection;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.integrator.disco.report.ANYTableReport;

/**
 * Publishing panel for any accessible table or view, producing a single output table.
 */
public class ANY_DGWPanel extends DGWPanel {

	/** Total number of tables for ANY */
    private static final int TOTAL_NUM_OF_TABLES = 1;
	
    /*************************/
    /** Table name indices   */
    /*************************/
    /** ANY details index */
    public static final int ANY_TABLE_IX = 0;
    
	/** Dialog description string id */
	private String m_dialogDescription = "DISCOGWOBJ_ANY_DIALOG_DESCRIPTION";
	
	/** Build label string id */
	private String m_dmObjectLabel = "DISCOGWOBJ_ANY_TABLE";
	
	/** Check box label string ids */
	private String[] m_chkBoxLabels = null;
	
	/** ANY Generic Work Object description string ids */
	private String[] m_gwObjDescsKeys = {"DISCOGWOBJ_ANY_DGW_DESCRIPTION"};
	
	/** ANY Generic Work Object name prefixes*/
	private String[] m_gwObjNamePrefixes = {"TABLE"};
	
	/** ANY Generic Work Object name suffixes*/
	private String[] m_gwObjNameSuffixes = {"DGW"};
	
	private String[] m_dmObjectList = null;
	
	public ANY_DGWPanel(String dmObjectName) throws Exception {
	    // Create connection to a database as we will need to retrieve
	    // the data for the Models from the database
        m_dbConn = DM4JConnectionManager.getDbConnection();

        // Tables are listed only when no table name is supplied; otherwise F holds null.
        if(dmObjectName == null)
        	loadDMObjectList(m_dbConn);
        
        // Set parent class values
        m_propMap = new HashMap<>();
        // The parent class reads these single letter keys; they must stay the same across all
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
     * Runs the table report under a progress dialog; false means the user cancelled.
     */
    @Override
    public boolean execute(Connection connection) throws Exception {

        // Get the generic work object names
        getGWObjectName();
        
        // Descriptions must be gathered before the report constructor reads them.
        getGWObjectDescription();

        // Get the selected table
        String dmObjectName = getDMObjectName();

       
        // Build report string of all generic work objects desired
        ANYTableReport report = new ANYTableReport(connection,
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
     * Lists tables and views accessible to the connection's user, with that user name as schema.
     */
    protected void loadDMObjectList(java.sql.Connection conn) throws Exception {
    	String schema = conn.getMetaData().getUserName();
    	 List objList = DatabaseMetadata.getAccessableTablesAndViews(conn,schema);
        Object[] objArr =  objList.toArray();
        // The list is copied into a String array; elements that are not strings make arraycopy
        // throw ArrayStoreException.
        if (objArr != null) {
        	m_dmObjectList = new String[objArr.length];
        	System.arraycopy(objArr, 0, m_dmObjectList, 0, objArr.length);
        }
    }
}
