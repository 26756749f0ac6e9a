/*
 * Holds the schema and table a wizard data step works on, with the lists they are picked from.
 * load() fetches the accessible schemas, then takes the defaults from the browser context: the
 * activity guide's input descriptor, the context's schema or data source, or the connected user.
 * refresh() reloads the schema list and keeps the current choice while it still exists. Changing
 * the schema reloads the table list and picks a default table, and changing the table reloads its
 * comment. Any real change moves a VALIDATED step back to DIRTY.
 */
package oracle.dmt.dm4j.wizard.state.commonsteps;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Vector;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TableColumnsModel;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

public class DataState extends WizardStepState {

	/**
	 * The selections start empty and are replaced by new buffers on change rather than edited in
	 * place.
	 */
	private StringBuffer m_schemaName = new StringBuffer(0);
	private StringBuffer m_tableName = new StringBuffer(0);
	private StringBuffer m_tableComment = new StringBuffer(0);

	private Vector m_schemaNames = new Vector();
	private Vector m_tableNames = new Vector();
	private Vector m_columnNames = new Vector();
	private TableColumnsModel m_columnModel;
	/**
	 * True only if the most recent TableColumnsModel build succeeded; the column getters return an
	 * empty Vector otherwise.
	 */
	private boolean m_bloaded;
	/**
	 * When true, a context-menu launch that already names a data source hides the data page.
	 */
	private boolean m_hidePage = true;
	
	public boolean isLoaded()
	{
		return m_bloaded;
	}
	
	public DataState(WizardState parentState, String stepStateName, StepType s) {
		super(parentState, stepStateName, s);
	}
	
	public DataState(WizardState parentState, String stepStateName, StepType s, boolean pageHiding) {
		super(parentState, stepStateName, s);
		m_hidePage = pageHiding;
	}
	
		
	/**
	 * Adds no errors; the step is marked VALIDATED unconditionally.
	 */
	public void validate(Vector validationErrors) throws Exception {
		setState(StepStateType.VALIDATED);
	}

	public void refresh() throws Exception {
        // Both names are copied before loadSchemaNames replaces the schema list, so the old choice
        // can be checked against the new list.
        String schemaName = m_schemaName.toString();
        String tableName = m_tableName.toString();
        loadSchemaNames();
        if (isSchemaNameValid(schemaName))
        {
            // The current selection is kept while it still exists in the database.
            loadTableNames();
            // If the old table has gone from the reloaded list, the default table rule picks a new
            // one.
            if (!m_tableNames.contains(tableName))
                loadDefaultSelectedTableName();
            return;
        }
        loadDefaultSelectedSchemaName();
        // If the user has changed the schema since they were
        // last there then this will want to load the schema
        // correctly so that things like validation and enable
        // work.
        loadDefaultSelectedTableName();
	}

	/**
	 * Schemas must be loaded first, because loadDefaultSelectedSchemaName returns early on an
	 * empty schema list.
	 */
	public void load() throws Exception {
		loadSchemaNames();
		loadDefaults();
	}
	
	private void loadDefaults() throws Exception {
		BrowserContext context = getparentWizardState().getBrowserContext();
		// From the activity guide, schema and table come from the input descriptor; setting the
		// schema first reloads its tables and picks a default, which the case table then
		// overrides.
		if(context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
			context.getActivity();
			ComplexDataStructure inputData = context.getInputDataDescriptor();
			setSelectedSchemaName(inputData.getCaseSchema());
			setSelectedTableName(inputData.getCaseTable());
		} else {
			loadDefaultSelectedSchemaName();
			loadDefaultSelectedTableName();
		}
	}
	
	/* Load the Schema names*/
	protected void loadSchemaNames() throws Exception {
		m_schemaNames = DatabaseMetadata.getAccessibleSchemas( 
				getparentWizardState().getConnection());		
	}
	
	protected void loadDefaultSelectedSchemaName() throws Exception
	{
		// With no accessible schemas the selection stays as it was, and table names are not
		// loaded.
		if (m_schemaNames.isEmpty())
			return;
		
		getparentWizardState().getBrowserContext();
		
		// Load defaults based on context
		if (getparentWizardState().getBrowserContext().getSchemaName() != null)
		{
			setSelectedSchemaName(getparentWizardState().getBrowserContext().getSchemaName());
		}
		else
		{
			// With no schema in the context, the connected user's name is used as the schema.
			setSelectedSchemaName(DM4JConnectionManager.getUser());
		}	
		
	}
	

	/* Load the table names*/
	protected void loadTableNames() throws Exception {
		m_tableNames = DatabaseMetadata.getAccessableTablesAndViews( 
					getparentWizardState().getConnection(), m_schemaName.toString());
	}
	
	protected void loadColumnNames()
	{
		// The column data is always reloaded.
		try
		{
			// A new model is built against the database on every call, so each column getter sees
			// the current column set.
			m_columnModel = new TableColumnsModel(getparentWizardState().getConnection(),
					m_schemaName.toString(), m_tableName.toString());
			m_bloaded = true;
		}
		catch (Exception e)
		{
			// A failure is printed but not thrown; callers see it only as an empty column list.
			e.printStackTrace();
			m_bloaded = false;
		}
	}
		
	protected void loadDefaultSelectedTableName() throws Exception
	{
		// An empty table list clears the selection; setSelectedTableName changes nothing if the
		// name is already empty.
		if (m_tableNames.isEmpty())
		{
			setSelectedTableName("");
			return;
		}
			
		if (getparentWizardState().getBrowserContext().getDataSourceName()!= null)
		{
			setSelectedTableName(getparentWizardState().getBrowserContext().getDataSourceName());
			
			// The page is hidden only for a context-menu launch when hiding was requested in the
			// constructor.
			if (m_hidePage == true && 
					getparentWizardState().getBrowserContext().getLaunchPoint().equals(LaunchPoint.CONTEXT_MENU))
				enablePage(false);
		}
		else
		{
			// Without a data source in the context, the first table in the list returned by
			// DatabaseMetadata is chosen.
			setSelectedTableName((String)m_tableNames.firstElement());
		}
	}
	
	
	public Vector getSchemaNames() {
		// The Vector is cloned, so callers can add or remove entries without touching the held
		// list.
		return (Vector)m_schemaNames.clone();
	}
	
	public Vector getTableNames() {
		return (Vector)m_tableNames.clone();
	}
	
	public Vector getColumnNames() {
		// Each call queries the database again through loadColumnNames.
		loadColumnNames();
		// Each getter passes its own TableColumnsModel column kind and flag.
		Vector colvec = m_bloaded ? m_columnModel.getColumnsByDataType(TableColumnsModel.ALL_COLUMNS, true) : new Vector();
		return colvec;
	}
	
	public Vector getColumnNamesContainingStrings() {
		loadColumnNames();
		Vector colvec = m_bloaded ? m_columnModel.getColumnsByDataType(TableColumnsModel.STRING_COLUMNS_ONLY, false) : new Vector();
		return colvec;
	}
	
	public Vector getColumnNamesContainingStringsAndNumbers() {
		loadColumnNames();
		Vector colvec = m_bloaded ? m_columnModel.getColumnsByDataType(TableColumnsModel.NUMBER_AND_STRING_COLUMNS_ONLY, false) : new Vector();
		return colvec;
	}
	
	public Vector getColumnNamesContainingNumbers() {
		loadColumnNames();
		Vector colvec = m_bloaded ? m_columnModel.getColumnsByDataType(TableColumnsModel.NUMBER_COLUMNS_ONLY, false) : new Vector();
		return colvec;
	}	
	
	public String getSelectedSchemaName() {
		return m_schemaName.toString();
	}
	
	public void setSelectedSchemaName(String name) throws Exception {
		// A null or unchanged name does nothing. Example: state VALIDATED, schema "A" set to "B":
		// the state becomes DIRTY, B's tables load, and a default table is chosen.
		if(name != null && !name.equals(m_schemaName.toString()))
		{
			// Don't allow dirty transitions from unloaded
			// This is a bit of a hack for now.
			if ((getState() == StepStateType.VALIDATED))
				setState(StepStateType.DIRTY);
			m_schemaName = new StringBuffer(name);
			loadTableNames();
			loadDefaultSelectedTableName();
		}			
	}
	
	public String getSelectedTableName() {
		return m_tableName.toString();
	}
	
	public String getSelectedTableComment()
	{
		return m_tableComment.toString();
	}
	
	public void setSelectedTableName(String name) throws Exception {
		if (name != null && !name.equals(m_tableName.toString()))
		{
			// Don't allow dirty transitions from unloaded
			// This is a bit of a hack for now.
			if ((getState() == StepStateType.VALIDATED))
				setState(StepStateType.DIRTY);
			
			// The name is stored before loadTableComment, which reads m_tableName.
			m_tableName = new StringBuffer(name);
			loadTableComment();
		}
	}
	
	/*
	 * Table Comments may be different based on table name
	 */
	private void loadTableComment() throws Exception {
		m_tableComment = new StringBuffer(
			DatabaseMetadata.getTableComment( 
					getparentWizardState().getConnection(), 
					m_schemaName.toString(), m_tableName.toString()));
				
	}
	
	
	/*
	 * After loading the Schema map, we need to validate that
	 * the value we selected is still in the database.
	 */
	private void validateSchemaName(Vector validationErrors) throws Exception {
				
		String name = m_schemaName.toString();
		if (!this.isSchemaNameValid(name))
		{
			String[] errorParams = new String[] {name};				
			StateValidation validation = new StateValidation(DataStateError.SCHEMA_NOT_IN_DB, errorParams);
			validationErrors.add(validation);		
		}			
	}
	
	/*
	 * After loading the TableName map, we need to validate that
	 * the value we selected is still in the database.
	 */
	private void validateTableName(Vector validationErrors) throws Exception {
		Connection con = null;
		try {
			String tableName = m_tableName.toString();
			String schemaName = m_schemaName.toString();
			// Takes its own connection from DM4JConnectionManager rather than the wizard's, so it
			// is closed in the finally block.
			con = DM4JConnectionManager.getDbConnection();
			boolean exists =  DatabaseMetadata.datasourceExists(con, schemaName, tableName);
			if (!exists){
				String[] errorParams = new String[] {tableName};				
				StateValidation validation = new StateValidation(DataStateError.TABLE_NOT_IN_DB, errorParams);
				validationErrors.add(validation);
			}
		} catch(Exception e) {
			throw (e);
		}	finally {	
            try	{
            	if (con != null) {
            		con.close();            	
            	}
            }
            catch (Exception e)	{                
                // A failure while closing is printed and swallowed so it cannot mask the
                // validation result.
                e.printStackTrace();
            }
		} 
	}

	/* (non-Javadoc)
	 * @see oracle.dmt.dm4j.wizard.state.WizardStepStateInterface#postValidate(java.util.Vector)
	 */
	public boolean postValidate(Vector validationErrors) throws Exception
	{
		return true;
	}

	
	/*
	 * This method checks to see if a schema name that is
	 * specified is in the database.
	 */
	public boolean isSchemaNameValid(String schemaName)
	{
		// Linear scan that stops at the first match; a null schemaName throws NullPointerException
		// on the first comparison.
		boolean found= false;
		Iterator allSchemas = m_schemaNames.iterator();
		while(allSchemas.hasNext() && !found)
		{
			String schema = (String) allSchemas.next();
			if (schemaName.equals(schema))
			{
				found = true;
			}		
		}
		
		return found;
	}
	
	public boolean isColumnAString(String columnName) {
		// Rebuilds the column model from the database on each call, then scans the string columns
		// for an exact, case-sensitive match.
		Vector stringColumns = getColumnNamesContainingStrings();
		Iterator stringcols = stringColumns.iterator();
		boolean found = false;
		while (stringcols.hasNext() && !found) {
			String curCol = (String)stringcols.next();
			if (columnName.equals(curCol))
				found = true;
		}
		
		return found;
	}

	public boolean isColumnANumber(String columnName) {
		// Same lookup as isColumnAString, but against the number columns.
		Vector numberColumns = getColumnNamesContainingNumbers();
		Iterator numbercols = numberColumns.iterator();
		boolean found = false;
		while (numbercols.hasNext() && !found) {
			String curCol = (String)numbercols.next();
			if (columnName.equals(curCol))
				found = true;
		}
		
		return found;
	}
	 
	protected void enablePage(boolean enable)
	{		
		BaseWizard wiz = getparentWizardState().getWizard();
		int nPageCount = wiz.getPageCount();
		Class cls = DM4JPage.class;
		Class clschild = null;
		Object page = null;
				
		// Every wizard page is scanned; only DM4JPage instances of the DATA_STEP type are enabled
		// and shown, or disabled and hidden, together.
		for (int i = 0; i < nPageCount; i++)
		{
			page = wiz.getPageAt(i);
			if (cls.isInstance(page))
			{
				DM4JPage dmpage = (DM4JPage)page;
				
				//only Data page is effected
				if (dmpage.getStepType().equals(StepType.DATA_STEP)) {
					dmpage.setEnabled(enable);
					dmpage.setVisible(enable);				
				}	
			}			
		}		
	}
	
	
	public boolean allowDataSelection(){	
		BrowserContext context = getparentWizardState().getBrowserContext();
		// Selection is blocked when launched from the activity guide, or from a context menu that
		// already names a data source.
		if((context.getLaunchPoint().equals(LaunchPoint.CONTEXT_MENU) &&
				context.getDataSourceName() != null)||
				context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)){
			return false;
		}
		return true;
	}
	
}
