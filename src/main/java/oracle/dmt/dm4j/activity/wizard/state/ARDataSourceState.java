/*
 * Extends the data source step with a lookup table for association rules transactional data:
 * lookup schema, lookup table, lookup column model, item name and description, item ID column, and
 * the transactional Table that ARMappingCaseIDState stores back here. load() and refresh() both
 * reload the accessible schemas over the parent's connection. They then default the lookup schema
 * to the selected schema, which fills the table list, and default the lookup table to the first
 * entry in that list, which builds the column model. Changing the lookup schema through the
 * selection setter, or the lookup table, turns a VALIDATED step back to DIRTY.
 */
package oracle.dmt.dm4j.activity.wizard.state;

import java.util.Vector;

import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.BuildActivityWizard;
import oracle.dmt.dm4j.activity.wizard.steps.ActivityStepType;
import oracle.dmt.dm4j.activity.wizard.steps.DataUsagePage;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TableColumnsModel;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class ARDataSourceState extends DataSourceState {
    
    /**
     * Copied into the mapping's visible flag by ARMappingCaseIDState.postValidate.
     */
    private boolean m_bLookupTable = false;
    private Column m_ItemID;
    private String m_lookupTableName;
    private String m_lookupSchemaName;
    private String m_lookupItemName;
    private String m_lookupItemDescription;
    /**
     * Starts as an empty vector, so loadDefaultSelectedLookupSchemaName returns early until a load
     * or refresh replaces it.
     */
    private Vector<?> m_lookupSchemaNames = new Vector<Object>();
    /**
     * Table names for the current lookup schema; element 0 is the default lookup table.
     */
    private Vector<?> m_lookupTableNames = new Vector<Object>();
    /**
     * Rebuilt on every lookup table change from the schema and table names current at that moment.
     */
    private TableColumnsModel m_lookupcolumnModel;
    /**
     * Filled by ARMappingCaseIDState.postValidate with the joined transactional table.
     */
    private Table m_txData;
  
    
    
    public ARDataSourceState(WizardState parentWizardState, String stepName,
            StepType stepType) {
        super(parentWizardState, stepName, stepType);
    }

    public boolean isLookupTable() {
        return m_bLookupTable;
    }

    public void setUseLookupTable(boolean m_bLookupTable) {
        this.m_bLookupTable = m_bLookupTable;
    }

    public void setItemID(Column m_SelectedItemID) {
        this.m_ItemID = m_SelectedItemID;
    }

    public Column getItemID() {
        return m_ItemID;
    }
    
    public String getLookupTableName() {
        return m_lookupTableName;
    }

    /**
     * Column loading uses m_lookupSchemaName, so the schema should be set before the table; a
     * VALIDATED step is marked DIRTY so validation runs again.
     */
    public void setLookupTableName(String m_LookupTableName) throws Exception {
        this.m_lookupTableName = m_LookupTableName;
        // load the columns
        loadLookupColumnNames();

        // if the state was validated we need to set it to dirty
        if (this.getState() == StepStateType.VALIDATED) {
            setState(StepStateType.DIRTY);
        }
    }

    public String getLookupItemName() {
        return m_lookupItemName;
    }

    public void setLookupItemName(String m_lookupItemName) {
        this.m_lookupItemName = m_lookupItemName;
    }

    public String getLookupItemDesciption() {
        return m_lookupItemDescription;
    }

    public void setLookupItemDesciption(String m_lookupItemDesciption) {
        this.m_lookupItemDescription = m_lookupItemDesciption;
    }

    
    /**
     * Adds no lookup checks; only the inherited data source validation runs.
     */
    public void validate(Vector errorsOut) throws Exception {
       super.validate(errorsOut);        
    }

    /**
     * Always returns true; when the MODEL_STEP activity type is association rules, it hides the
     * wizard's data usage page and loads the AR case ID mapping page ahead of time.
     */
    public boolean postValidate(Vector errorsOut) throws Exception {
      
        BuildActivityWizard wiz = ((BuildActivityWizard) getparentWizardState().
                getWizard());
       
        // if the model type is AR, hide the Data Usage step
        if(((ModelState)getparentWizardState().
                getStep(ActivityStepType.MODEL_STEP)).getActivityType()
                ==
        ActivityType.ASSOCIATION_RULES)
        {
            DataUsagePage page = wiz.getDataUsagePage();
            page.setEnabled(false);
            page.setVisible(false);
            
            // force the association rules case specific step to load up
            wiz.getARMappingCaseIDPage().load();
        }
        
        return true;
    }

    /**
     * Acts only on a non-null name that differs from the current one: with current "A", passing
     * "A" or null changes nothing, while passing "B" marks a validated step DIRTY and reloads the
     * table list; the lookup table and columns are not reloaded here.
     */
    public void setSelectedLookupSchemaName(String schemaName) throws Exception {
        // if the schema is different refresh the table names
        if (  schemaName != null && 
            (m_lookupSchemaName == null || !schemaName.equals( m_lookupSchemaName))
           )
        {
            // if the state was validated we need to set it to dirty
            if (this.getState() == StepStateType.VALIDATED) {
                setState(StepStateType.DIRTY);
            }
    
            m_lookupSchemaName = schemaName;
            loadLookupTableNames();
        }
            
    }

    /**
     * Skipped when no schemas are available; otherwise it selects the step's own selected schema,
     * which also fills the lookup table list.
     */
    protected void loadDefaultSelectedLookupSchemaName() throws Exception {
        // if there are no lookup schema names to select from then
        // don't try to load them.
        if( m_lookupSchemaNames.isEmpty() )
            return;
        
        // default the lookup schema to the selected schema name, so the
        // respective table list is also built.
        setSelectedLookupSchemaName(this.getSelectedSchemaName());
    }
    
    /**
     * Takes the first table name; the setter is called only when that name differs, so an
     * unchanged default neither rebuilds the columns nor marks the step DIRTY.
     */
    public void loadDefaultSelectedLookupTableName() throws Exception
    {
        if(m_lookupTableNames == null || m_lookupTableNames.isEmpty())
            return;
        
        String defaultTableName = (String)m_lookupTableNames.elementAt(0);
        
        if( this.m_lookupTableName == null || !m_lookupTableName.equals( defaultTableName ))
            this.setLookupTableName(defaultTableName);
    }
    
    /**
     * The order matters: schemas first, then the default schema, which loads its tables, then the
     * default table, which loads its columns.
     */
    public void refresh() throws Exception {
        super.refresh();
        loadLookupSchemaNames();

        // load up the default selected schema and table name
        loadDefaultSelectedLookupSchemaName();
        loadDefaultSelectedLookupTableName();
    }

    /**
     * Runs the same sequence as refresh() after the inherited load.
     */
    public void load() throws Exception {
        super.load();
        loadLookupSchemaNames();

        // load up the default selected schema and table name
        loadDefaultSelectedLookupSchemaName();
        loadDefaultSelectedLookupTableName();
    }

    protected void loadLookupSchemaNames() throws Exception {

        // Replaces the whole schema list with the schemas reachable over the parent wizard's
        // connection.
        m_lookupSchemaNames = DatabaseMetadata.getAccessibleSchemas(
                                            getparentWizardState().getConnection()
                                        );
    }

    public Vector getLookupSchemaNames() {
        return m_lookupSchemaNames;
    }

    public void loadLookupColumnNames() throws Exception {
        
        m_lookupcolumnModel = new TableColumnsModel(
                                    getparentWizardState().getConnection(), 
                                    m_lookupSchemaName, 
                                    m_lookupTableName);
    }

    protected void loadLookupTableNames() throws Exception {
        
        // Replaces the table list with the tables and views accessible in the current lookup
        // schema.
        m_lookupTableNames = DatabaseMetadata.getAccessableTablesAndViews(
                                            getparentWizardState().getConnection(), 
                                            m_lookupSchemaName);
    }

    public String getLookupSchemaName() {
        return m_lookupSchemaName;
    }

    /**
     * Unlike setSelectedLookupSchemaName, this always reloads the table list and leaves the step
     * state unchanged.
     */
    public void setLookupSchemaName(String schename) throws Exception {
        this.m_lookupSchemaName = schename;
        loadLookupTableNames();
    }

    public TableColumnsModel getLookupColumnsModel() {
        return m_lookupcolumnModel;
    }

    public Vector getLookupTables() {
        return m_lookupTableNames;
    }

    public void setTxData(Table txdata)
    {
        m_txData = txdata;
    }
    
    public Table getTxData()
    {
        return m_txData;
    }
}
