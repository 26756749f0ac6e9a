/*
 * Holds the table choice and the multiple-record column mappings that the format panel edits.
 * Construction reads the schemas reachable through the connection and picks a default schema. That
 * loads the schema's tables and picks a default table, which loads its columns; then the record
 * format is set and the mappings are cleared. Each mapping is kept as a string, where empty means
 * unset, and validateMultipleRecordCaseMapping checks them only while the multiple-record format
 * is on.
 */
package oracle.dmt.dm4j;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TableColumnsModel;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

public class DM4JMRCState {
  /**
   * This is null until a table is selected, and the column getters then return an empty Vector.
   */
  private TableColumnsModel   m_columnModel;
  private BrowserContext       m_context;
  private Vector               m_schemaNames = new Vector();
  private Vector               m_tableNames = new Vector();
  private StringBuffer         m_schemaName = new StringBuffer(0);
  private StringBuffer         m_tableName = new StringBuffer(0);
  private Connection           m_connection;
  private boolean              m_multipleRecordCaseFormat = false;
  /**
   * An empty buffer means no column is mapped; the setters replace the buffer, while
   * clearMappingColumns empties it in place.
   */
  private StringBuffer         m_sequenceIDMapping = new StringBuffer(0);
  private StringBuffer         m_attributeNameMapping = new StringBuffer(0);
  private StringBuffer         m_valueMapping = new StringBuffer(0);
  private boolean              m_isOnlyTransactional = false;
  
  
  public DM4JMRCState(Connection con,BrowserContext context) throws Exception {
    super();
    m_context = context; 
    m_connection = con;
    load();
  }
  
  public void load() throws Exception
  {
    loadSchemaNames();
    
    loadDefaultSelectedSchemaName();
    // Once a schema is chosen, this has already run inside setSelectedSchemaName; running it again
    // changes nothing, because an unchanged table name is ignored.
    loadDefaultSelectedTableName();
    loadDefaultRecordCaseFormat();
  }

  protected void loadSchemaNames() throws Exception
  {
    m_schemaNames = DatabaseMetadata.getAccessibleSchemas(m_connection);
  }
  
  protected void loadDefaultSelectedSchemaName() throws Exception
  {
    // With no accessible schemas, the schema, tables and columns all stay empty.
    if (m_schemaNames.isEmpty()) return;
      
    // The context's schema is used if set; otherwise the name returned by
    // DM4JConnectionManager.getUser() is used.
    if (m_context.getSchemaName() != null)
      setSelectedSchemaName(m_context.getSchemaName());
    else 
      setSelectedSchemaName(DM4JConnectionManager.getUser());
  }

  public void setSelectedSchemaName(String schemaName) throws Exception
  {
    // A null name or the current name does nothing. A new name clears the table and the column
    // model before the tables reload, so no columns from the old schema remain.
    if (schemaName != null &&
        !schemaName.equals(m_schemaName.toString())) {
      m_schemaName = new StringBuffer(schemaName);
      m_tableName = new StringBuffer(0);
      m_columnModel = null;
      loadTableNames();
      loadDefaultSelectedTableName();
    }
  }

  protected void loadDefaultSelectedTableName() throws Exception
  {
    if (m_tableNames.isEmpty()) return;
      
    // The context's data source is used without checking that it is in the loaded list; otherwise
    // the first table is used.
    if (m_context.getDataSourceName() != null)
    {
      setSelectedTableName(m_context.getDataSourceName());
    } 
    else
      setSelectedTableName((String)m_tableNames.firstElement());
  }

  public void setSelectedTableName(String tableName)  throws Exception
  {
    // Only a new, non-null name rebuilds the column model from the connection, schema and table.
    if (tableName != null &&
      !tableName.equals(m_tableName.toString())) {
        m_tableName = new StringBuffer(tableName);
        loadColumnNames();
    }
  }
  
  protected void loadColumnNames()  throws Exception
  {
    m_columnModel = new TableColumnsModel(m_connection,m_schemaName.toString(),m_tableName.toString());
  }

  protected void loadTableNames()  throws Exception
  {
    m_tableNames = DatabaseMetadata.getAccessableTablesAndViews(m_connection, m_schemaName.toString());
  }
 
  
  private void loadDefaultRecordCaseFormat()
  { 

    // At the activity-guide launch point, neither the format nor the mappings are set here.
    // Elsewhere, m_isOnlyTransactional is still false during construction, so the format becomes
    // single-record.
    if(m_context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)){
      m_context.getActivity();
    }
    else
    { 
      // Based on the Only Transactional setting; otherwise default to
      // single-record case.
      if (m_isOnlyTransactional)
        m_multipleRecordCaseFormat = true;
      else
        m_multipleRecordCaseFormat = false;
      
      clearMappingColumns();
    }
  }
  
  public Vector getColumnNamesContainingStrings() 
  {
    // Returns a new empty Vector when no table is selected; otherwise it returns the column
    // model's list filtered by the given type code.
    if (m_columnModel == null) return new Vector();
    return m_columnModel.getColumnsByDataType(2,false);
  }

  public Vector getColumnNamesContainingNumbers() 
  {
    if (m_columnModel == null) return new Vector();
    return m_columnModel.getColumnsByDataType(3,false);
  }

  public Vector getColumnNamesContainingNumbersAndStrings() 
  {
    if (m_columnModel == null) return new Vector();
    return m_columnModel.getColumnsByDataType(4,false);
  }

  public void setSequenceIDMapping(String mapping) 
  {
    // Null or an equal value is ignored, so a null from an empty combo keeps the current mapping.
    if (mapping != null &&
        !mapping.equals(m_sequenceIDMapping.toString())) {
      m_sequenceIDMapping = new StringBuffer(mapping);
    }
  }
  
  public String getSequenceIDMapping()
  {
    return m_sequenceIDMapping.toString();
  }

  public void setAttributeNameMapping(String mapping) 
  {
    if (mapping != null &&
        !mapping.equals(m_attributeNameMapping.toString())) {
      m_attributeNameMapping = new StringBuffer(mapping);
    }
  }

  public String getAttributeNameMapping()
  {
    return m_attributeNameMapping.toString();
  }

  public void setValueMapping(String mapping) 
  {
    if (mapping != null &&
        !mapping.equals(m_valueMapping.toString())) {
      m_valueMapping = new StringBuffer(mapping);
    }
  }  

  public String getValueMapping()
  {
    return m_valueMapping.toString();
  }

  public void setIsOnlyTransactional(boolean isOnlyTransactional)
  {
    // Turning the flag on forces the multiple-record format; turning it off leaves the format as
    // it was, so setting true and then false keeps the multiple-record format.
    if (isOnlyTransactional) m_multipleRecordCaseFormat = true;
    m_isOnlyTransactional = isOnlyTransactional;
  }
  
  public void clearMappingColumns()
  {
    m_sequenceIDMapping.delete(0,m_sequenceIDMapping.length());
    m_attributeNameMapping.delete(0,m_attributeNameMapping.length());
    m_valueMapping.delete(0,m_valueMapping.length());
  }

  private void validateMultipleRecordCaseMapping(Vector errors) throws Exception 
  {
    if (!m_multipleRecordCaseFormat) { return; }

    // If all three mappings are empty, only one MRC_NAMES_EMPTY error is added, and the per-field
    // and duplicate checks are skipped.
    if (m_multipleRecordCaseFormat && m_sequenceIDMapping.length() == 0 &&  
        m_attributeNameMapping.length() == 0 && m_valueMapping.length() == 0)
    {
        errors.add(new StateValidation(DataStateError.MRC_NAMES_EMPTY));
        return;
    }

    // Each empty field adds its own required-field error, with the field's localized label as the
    // message parameter.
    if (m_sequenceIDMapping.length() == 0) 
    {
      String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String[] params = {ResourceUtilities.getUILabel("MRC_FORMAT_SEQUENCE_ID")};
      errors.add(new StateValidation(DataStateError.SEQUENCE_ID_MAPPING_EMPTY,msg,params));
    }

    if (m_attributeNameMapping.length() == 0) 
    {
      String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String[] params = {ResourceUtilities.getUILabel("MRC_FORMAT_ATTRIBUTE_NAME")};
      errors.add(new StateValidation(DataStateError.ATTRIBUTE_NAME_MAPPING_EMPTY,msg,params));
    }
    
    if ((m_valueMapping.length() == 0)) 
    {
      String msg = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
      String[] params = {ResourceUtilities.getUILabel("MRC_FORMAT_VALUE")};
      errors.add(new StateValidation(DataStateError.VALUE_MAPPING_EMPTY,msg,params));
    }
    
    // Empty strings count as equal here: sequence "ID" with attribute and value both empty gives
    // two required-field errors plus a duplicate error.
    if ((m_valueMapping.toString().equals(m_attributeNameMapping.toString())) || 
        (m_valueMapping.toString().equals(m_sequenceIDMapping.toString())) ||
        (m_sequenceIDMapping.toString().equals(m_attributeNameMapping.toString())) )
    {
      errors.add(new StateValidation(DataStateError.MRC_DUPLICATE_NAMES));
    }
    
  }
  
  public Vector validateMultipleRecordCaseMapping() throws Exception
  {
    // A new list is returned on each call; it is empty when there are no errors, including
    // whenever the single-record format is set.
    Vector validations = new Vector();
    validateMultipleRecordCaseMapping(validations);
    return validations;
  }

}
