package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.CodeGenDBDescriptor;
import oracle.dmt.dm4j.datasources.CodeGenDataSource;
import oracle.dmt.dm4j.wizard.director.transforms.CodeGenDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Wizard state for code generation; it holds the generated package spec, body and types and picks
 * a database connection based on the launching context.
 */
public class CodeGenState extends TransformWizardState
{
    private boolean showConnectionPage = true;
    private CodeGenDBDescriptor m_dbDescriptor;
    private CodeGenDataSource m_cgDatasource; 
    private StringBuffer m_packageBody;
    private StringBuffer m_packageSpec;
    private ArrayList m_packageTypes;
    /**
     * Stays -1 until the constructor stores the caller's value, so it matches no LAUNCHING_CONTEXT
     * constant before then.
     */
    private int m_launchingContext = -1;
    
    public interface LAUNCHING_CONTEXT
    {
	static final int JDEVELEOPER_OFFLINE = 0;
	static final int JDEVELEOPER_ONLINE  = 1;
	/**
	 * The value 2 is not defined; any context other than 0 or 3 is treated as JDeveloper online by
	 * getContextConnection.
	 */
	static final int DATA_MINER          = 3;
    }
    
    public void setShowConnectionPage(boolean show)
    {
        showConnectionPage = show;
    }
    
    public boolean isShowConnectionPage()
    {        
        return showConnectionPage;
    }
    
    public void setPackageBody(String body) {
        // Each call replaces the buffer with a new one, so a buffer obtained earlier from the
        // getter no longer reflects the state.
        m_packageBody = new StringBuffer(body);
    }
    
    public StringBuffer getPackageBody() {
        return m_packageBody;
    }

    public void setPackageSpec(String spec) {
       m_packageSpec = new StringBuffer(spec);
    }

    public StringBuffer getPackageSpec() {
        return m_packageSpec;
    }

    public void setPackageTypes(ArrayList packageTypes) {
        m_packageTypes = packageTypes;
    }

    public ArrayList getPackageTypes() {
        return m_packageTypes;
    }
    
    public void setDBDescriptor(CodeGenDBDescriptor dbDescriptor) 
    {
        m_dbDescriptor = dbDescriptor;
    }
    
    public CodeGenDBDescriptor getDBDescriptor() 
    {
        return m_dbDescriptor;
    }    
    
    public boolean isPackageNameInUse(String schemaName, String packageName)
    {
	// When not offline, the descriptor is asked without a schema name; the schemaName argument is
	// used only in JDeveloper offline mode.
	if (isJDevOffline() == false)
	    return m_dbDescriptor.isPackageInSchema(packageName);
	else
	    return m_dbDescriptor.isPackageInSchema(schemaName, packageName);
    }

    /**
     * Construct a code gen state.
     * 
     * @param launchPoint the point at which the wizard was launched.
     * @param datasource the code gen data source; must not be null.
     * @param launchingContext one of the LAUNCHING_CONTEXT values.
     * @param connection the database connection for the wizard to use.
     * @throws Exception if the data source is null
     */
    public CodeGenState(BrowserContext launchPoint,
			CodeGenDataSource datasource,
			int launchingContext,
			Connection connection) throws Exception
    {
	super(launchPoint, connection);
	m_launchingContext = launchingContext;
	// The check runs after super(), so the base class is already initialised by the time a null
	// data source is rejected.
	if (datasource == null)
	    throw new Exception("CodeGenDataSource can't be null");
	
	m_director     = new CodeGenDirector(this);
	m_cgDatasource = datasource;
    }
    
    public CodeGenDataSource getDataSource()
    {
	return m_cgDatasource;
    }
    
    public boolean isDataMiner()
    {
	return (m_launchingContext == LAUNCHING_CONTEXT.DATA_MINER);
    }
    
    /**
     * @return true if not launched from Data Miner and the launching
     * context is JDeveloper offline
     */
    public boolean isJDevOffline()
    {
	// Data Miner (3) and offline (0) cannot both hold, so this is equivalent to m_launchingContext
	// being 0.
	return (isDataMiner() == false) && (m_launchingContext == LAUNCHING_CONTEXT.JDEVELEOPER_OFFLINE);
    }
    
    public Connection getSelectedDBConnection() throws Exception
    {
	// JDeveloper or DataMiner : refresh the connection and use the selected one
	ConnectionPersistenceInfo connPersistInfo = m_cgDatasource.getConnectionInfo(m_cgDatasource.getSelectedConnectionName());
	return refreshConnection(connPersistInfo);
    }
    
    public Connection getContextConnection() throws Exception
    {
	Connection conn = null;
	// Offline uses the selected connection, Data Miner reuses the shared manager connection
	// without reconnecting, and every other context reconnects with the context connection name.
	if (isJDevOffline()) // JDeveloper offline, use the selected one refresh the connection
	    conn = getSelectedDBConnection();
	else if (isDataMiner()) // Data miner, use the DM4JConnectionManager connection
	    conn = DM4JConnectionManager.getDbConnection();
	else // JDeveloper online, use the context connection
	{
	    // Context connection : refresh the connection
	    ConnectionPersistenceInfo connPersistInfo = m_cgDatasource.getConnectionInfo(m_cgDatasource.getContextConnName());
	    conn = refreshConnection(connPersistInfo);
	}

	return conn;
    }

    /**
     * refresh the connection to make sure using the newly updated one
     * 
     * @param connPersistInfo the connection details to reconnect with
     * @return the new database connection
     * @throws Exception
     */
    private Connection refreshConnection(ConnectionPersistenceInfo connPersistInfo) throws Exception
    {
	// The constructor rejects a null data source, so this return applies only if m_cgDatasource is
	// cleared afterwards.
	if (m_cgDatasource == null)
	    return null;
	
	// JDeveloper or DataMiner : refresh the connection and use the selected one
	String sid = connPersistInfo.getSid();
	boolean isService = false;
	// A null or empty SID falls back to the service name, and isService tells the manager to
	// connect by service rather than by SID.
	if (sid == null || 0 == sid.length()) 
	{
	    sid = connPersistInfo.getServiceName();
	    isService = true;
	}

	// The shared manager connection is closed before it is reinitialised, so any Connection
	// obtained earlier from the manager should not be used afterwards.
	DM4JConnectionManager.close();
	DM4JConnectionManager.initialize(connPersistInfo.getHost(), connPersistInfo.getPort(),
					  sid, isService,
					  connPersistInfo.getUser(), 
					  connPersistInfo.getMigratedPassword().toCharArray(),
					  Locale.getDefault());
	return DM4JConnectionManager.getDbConnection();
    }
    
    public void exit()
    {
        super.exit();

        // close the connection
	try
	{
	    // Data Miner owns the shared connection and keeps it open; the other contexts opened it in
	    // refreshConnection, so it is closed here, and any failure while closing is ignored.
	    if (isDataMiner() == false)
		DM4JConnectionManager.close();
	}
	catch(Exception e)
	{
	    
	}
    }
    
    public void finish(Vector plan)
    throws Exception
    {
	Connection conn =null;
	try
	{	   
	    conn = getContextConnection();
	    CodeGenDirector genDir = (CodeGenDirector)m_director;
	    genDir.setConnection(conn);
    	    // The director runs as the progress bar's task and receives the bar so it can report
    	    // progress.
    	    ProgressBar bar = new ProgressBar(getWizard(), 
    			                      ResourceUtilities.getUILabel("CG_FINISH_DIALOG_TITLE"), genDir, true);
    	           
    	    genDir.setProgressBar(bar);
               
            // Start up the Thread and show the dialog
    	    bar.start(ResourceUtilities.getUILabel("CG_FINISH_DIALOG_TITLE"), ResourceUtilities.getUILabel("CG_FINISH_DIALOG_DESC"));
    	    // Execution blocks here until the generation thread ends, so the exception check below
    	    // sees the final result.
    	    bar.waitUntilDone();
    	    
    	    // Act appropriately based on exceptions that occurred that the ProgressDialog doesn't inherently know how to deal with.
            if ( genDir.getException() != null )
            	doAbortCancel(genDir.getException()); 
	}
	finally {
	    // The connection is closed even if generation failed, so a connection supplied by the
	    // manager in Data Miner mode is closed here as well.
	    if (conn != null)
		try
		{
		    conn.close();
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	}
    }
    
    public void construct()
    throws Exception
    {
	if (m_director != null)
	    m_director.construct(); 
    }
    
    public void invalidateTargetActivityStep()
    throws Exception            
    {
	// Marking the step UNLOADED forces it to be rebuilt the next time it is shown.
	super.setStepState(getStep(StepType.SETTING_STEP_2),	    
			   StepStateType.UNLOADED);
    }
    
    public void invalidateResultsStep()
    throws Exception
    {
	super.setStepState(getStep(StepType.SETTING_STEP), 
			   StepStateType.UNLOADED);
    }
}
