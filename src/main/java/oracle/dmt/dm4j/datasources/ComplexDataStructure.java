package oracle.dmt.dm4j.datasources;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Holds a case table plus transactional columns keyed by unique name, and builds the SQL that
 * joins them into one view with a nested column per transactional column.
 */
public class ComplexDataStructure implements Serializable 
{	
	/**
	 * Attribute Complex ARFF Structure name
	 */
	protected String m_name = null;
	
	/**
	 * Case Table name
	 */
	protected String m_caseTable = null; 	
	
	/**
	 * Sampled case table used to improve display performance
	 */
	protected String m_sampledCaseTable; 	
	
	/**
	 * Case Table Schema name
	 */
	protected String m_caseSchema = null; 
	
	/**
	 * Case Table column name
	 */
	protected String m_caseId = null; 
	
	/**
	 * An sql string generated during the building of the ARFF view definition
	 */
	protected StringBuffer m_sqlCaseQuery = new StringBuffer(); 
          
    /**
     * Transactional columns keyed by their unique names
     */
    protected TreeMap m_columnMap = new TreeMap(); 
    
    /**
     * Constructor
     */
    public ComplexDataStructure()
    {
    	
    }
        
    /**
     * Constructor
     */
    public ComplexDataStructure(String name, String caseTable, String caseSchema, String caseId)
    {
    	// Field initializers have already run at this point, so the column map and SQL buffer are
    	// never null after construction.
    	this();
    	        
    	m_name = name;
    	m_caseTable = caseTable;
    	m_caseSchema = caseSchema;
    	m_caseId = caseId;
    }
          
    /**
     * Returns sql string generated during the building of the ARFF view definition.
     * 
     * @return sql string generated during the building of the ARFF view definition.
     */
    public StringBuffer getSQLCaseQuery()
    {
    	// Returns the live buffer rather than a copy, so appends by the caller change this
    	// structure's query.
    	return m_sqlCaseQuery;
    }       
        
    /**
     * Sets an sql string generated during the building of the ARFF view definition.
     * @param sqlQuery An sql string generated during the building of the ARFF view definition.
     */
    public void setSQLCaseQuery(StringBuffer sqlQuery)
    {
    	m_sqlCaseQuery = sqlQuery;
    }            
    
    /**
     * Return case Table name
     * 
     * @return Case Table name
     */
    public String getCaseTable()
    {
    	return m_caseTable;
    }       
    
    /**
     * Sets case Table name
     * 
     * @param caseTable Case Table name
     */
    public void setCaseTable(String caseTable)
    {
    	m_caseTable = caseTable;    
    }   
    
    /**
     * The sampled case table used to improve display performance
     * 
     * @return Sampled case table
     */
    public String getSampledCaseTable()
    {
    	return m_sampledCaseTable;
    }
    
    /**
     * Sets the sampled case table used to improve display performance
     */
    public void setSampledCaseTable(String sampledCaseTable)
    {
    	m_sampledCaseTable = sampledCaseTable;
    }
    
    /**
     * Return case Schema name
     * 
     * @return Case Table Schema name
     */
    public String getCaseSchema()
    {
    	return m_caseSchema;
    }       
    
    /**
     * Sets Caase Schema name
     * 
     * @param caseSchema Case Schema name
     */
    public void setCaseSchema(String caseSchema)
    {
    	m_caseSchema = caseSchema;    
    }           
    
    /**
     * Return a treemap with column definitions keyed by their unique names
     * 
     * @return A treemap with column definitions
     */
    public TreeMap getColumnMap()
    {
    	// Returns the live map; callers that add or remove entries change this structure directly.
    	return m_columnMap;
    }
    
    /**
     * Sets a treemap with column definitions keyed by their unique names
     * 
     * @param columnMap A treemap with column definitions
     */
    public void setColumnMap(TreeMap columnMap)
    {
    	// A null map here makes getTXColumn(String), the add methods and drop throw
    	// NullPointerException.
    	m_columnMap = columnMap;
    }
    
    /**
     * Return transactional column by the unique name
     * 
     * @param uniqueName transactional column unique name
     * @return transactional column
     */
    public TXColumn getTXColumn(String uniqueName)
    {
    	return (TXColumn)m_columnMap.get(uniqueName);
    }
    
    /**
     * Returns Transactional ARFF Structure name
     * 
     * @return Transactional ARFF Structure name
     */
    public String getName()
    {
    	return m_name;
    }       
    
    /**
     * Sets Transactional ARFF Structure name
     * 
     * @param name Transactional ARFF Structure name
     */
    public void setName(String name)
    {
    	m_name = name;    	
    }   
    
    /**
     * Return case ID
     * 
     * @return Case ID
     */
    public String getCaseId()
    {
    	return m_caseId;
    }
    
    /**
     * Sets Case ID Name
     * @param cid Case ID name
     */
    public void setCaseId(String cid)
    {
    	m_caseId = cid;
    }
    
    /**
     * 
     * Returns Transactional ARFF value column
     * 
     * @return Transactional ARFF value column
     */
    public String getValueColumn(String uniqueName)
    {
    	// A missing unique name gives null rather than an exception.
    	TXColumn txColumn = (TXColumn)m_columnMap.get(uniqueName);
    	if(txColumn == null)
    	{
    		return null;
    	}
    	else
    	{
	    	return txColumn.getValueColumn();
    	}
    }   
    
    /**
     * 
     * Creates unique name for the transactional attribute
     * 
     * @param schemaName TX schema name
     * @param tableName TX table name
     * @param attributeNameColumn TX nested column name
     * 
     * @return A uniue name
     */
    public static String createUniqueName(String schemaName, String tableName, String attributeNameColumn)
    {
    	// For example, schema DMUSER, table CUSTOMER_ASSETS and column NAME give
    	// "DMUSER:CUSTOMER_ASSETS:NAME".
    	return schemaName + ":" + tableName + ":" + attributeNameColumn;
    	
    }
    
    /**
     * Return a DM4J complex transactional column. It is assumed that we only have one
     * complex TX column.
     * 
     * @return A DM4J transactional column
     */
    public TXColumn getTXColumn() throws Exception
    {
        // Only a map with exactly one entry yields a column; an empty map or one with two or more
        // entries yields null.
        Collection keys = m_columnMap.values();
        
    	if(keys != null && keys.size() == 1)
    	{
            for ( Iterator i = keys.iterator(); i.hasNext();) 
            {
                TXColumn txColumn = (TXColumn)i.next();
                
                // A null value stored under the single key is treated as an error rather than as
                // "no column".
                if(txColumn != null)
                {
                	return txColumn;
                }
                else
                {
                	throw new Exception();
                }
            }
    	}
    	else
    	{
    		return null;
    	}

    	// Reached only if the one-element iterator yields nothing, which a size of 1 rules out.
    	return null;
    }
    
    /**
     * Return Transaction Value column
     * 
     * @return Transaction Value column
     */
    public String getValueColumn() throws Exception
    {
    	// Propagates the exception thrown when the single map entry is null; the other
    	// single-column getters below do the same.
    	TXColumn txColumn = getTXColumn();
    	return txColumn != null ? txColumn.getValueColumn() : null;
    }
    
    /**
     * Return Transaction Attribute column
     * 
     * @return Transaction Attribute column
     */
    public String getAttributeNameColumn() throws Exception
    {
    	TXColumn txColumn = getTXColumn();
    	return txColumn != null ? txColumn.getNameColumn() : null;
    }
    
    /**
     * Return Transaction Case ID column
     * 
     * @return Transaction Case ID column
     */
    public String getCaseIdColumn() throws Exception
    {
    	TXColumn txColumn = getTXColumn();
    	return txColumn != null ? txColumn.getTxColumnCaseId() : null;
    }
    
    /**
     * Return the name of a table (view) with transactional data
     * 
     * @return Transaction table name
     */
    public String getTableName() throws Exception
    {
    	TXColumn txColumn = getTXColumn();
    	return txColumn != null ? txColumn.getTxTableName() : null;
    }
    
    /**
     * Return the data location of the transactional column
     * 
     * @return Transaction data location
     */
    public String getDataLocation() throws Exception
    {
    	TXColumn txColumn = getTXColumn();
    	return txColumn != null ? txColumn.getDataLocation() : null;
    }
    
    /**
     * Return whether the transactional column holds single metric data
     * 
     * @return true if the transaction data table contains single metric data,
     * false if it does not or there is no single transactional column
     */
    public boolean isSingleMetric() throws Exception
    {
    	TXColumn txColumn = getTXColumn();
    	return txColumn != null ? txColumn.getIsSingleMetrics() : false;
    }    
    
    /**
     * Create an output ARFF structure based on input structure and an output table name
     * All column mappings will be generated as tables
     * 
     * @param name Name of a new structure
     * @param complexStructure Input ARFF structure
     * @param blankOutputTable Output table name
     * @return ARFF structure modeling the output of the model, or null on failure
     */
    public static ComplexDataStructure createOutputComplexDataStructure(String name, ComplexDataStructure complexStructure, String blankOutputTable)
	{
		Connection conn = null;
		
		// Quotes are trimmed before the prefix check below, so a quoted name such as
		// "\"DM4J$VABC\"" is still recognised.
		blankOutputTable = DM4JStringUtils.trimDoubleQuotes(blankOutputTable);
		
		ComplexDataStructure outputComplexStructure = null;
		
		try
		{
			conn = DM4JConnectionManager.getDbConnection();
			outputComplexStructure = new ComplexDataStructure(
					name, blankOutputTable, 
					complexStructure.getCaseSchema(),
					complexStructure.getCaseId());
    		
    		TreeMap columns = complexStructure.getColumnMap();
    		if(columns == null || columns.isEmpty())
    		{
    			// An input with no transactional columns still gives an output structure, with an
    			// empty map.
    			return outputComplexStructure;
    		}
    		
	        Set keysSet = columns.keySet();
	        Iterator iter = keysSet.iterator();
	        TXColumn txColumn = null;
	        
	        String viewPostfix = null;
	        
	        // For example, "DM4J$VABC" gives the postfix "ABC", so each table name is requested
	        // under "DM4J$XABC"; any other name is used whole as the postfix.
	        if (blankOutputTable.startsWith("DM4J$V")) 
	        	viewPostfix = blankOutputTable.substring("DM4J$V".length(), blankOutputTable.length());
	        else
	        	viewPostfix = blankOutputTable;
	        	        
	        while(iter.hasNext())
	        {
	        	 // Iterating keys and then looking each one up means a key mapped to null is
	        	 // skipped rather than failing.
	        	 txColumn = (TXColumn) columns.get(iter.next());
	        	 if(txColumn == null)
	        	 {
	     	        continue;
	        	 }
	        	 // A fresh table name is requested for every column, so each output column gets
	        	 // its own table; the connection is needed to check names against the database.
	        	 String numb = ValidationUtil.createUniqueTableNameUsingRandom("DM4J$X" + viewPostfix, conn, "");
	        	 
	        	 // This stores a copy, so the input structure's columns are left unchanged.
	        	 outputComplexStructure.addTxDataSourceTable(txColumn, numb);        	
	        }	        
		}
		catch (Exception e)
		{			    			
			// Any failure, including a failed connection or a null input structure, discards the
			// partly built result and returns null.
			outputComplexStructure = null;
		}
	    finally
		{
	    	try
	    	{
	    		// Close errors are ignored so they cannot hide the result.
	    		if(conn != null) conn.close();
	    	}
	    	catch(Exception exception)
	    	{
	    		
	    	}
		}   
	   
		return outputComplexStructure;
	}    
	
    /**
     * Create an output complex ARFF structure based on an input structure that shares the input's column map.
     * It is used by a model method that does not create a new table/view.
     * 
     * @param name Name of a new structure
     * @param complexStructure Input ARFF structure
     * @param blankOutputTable Output table name
     * @return ARFF structure modeling the output of the model, or null on failure
     */
    public static ComplexDataStructure createOutputComplexDataStructureDual(String name, ComplexDataStructure complexStructure, String blankOutputTable)
	{
		ComplexDataStructure outputComplexStructure = null;
		
		try
		{
			outputComplexStructure = new ComplexDataStructure(
					name, blankOutputTable, 
					complexStructure.getCaseSchema(),
					complexStructure.getCaseId());
    		
    		TreeMap columns = complexStructure.getColumnMap();
    		if(columns == null || columns.isEmpty())
    		{
    			return outputComplexStructure;
    		}
    		
    		// The map is shared rather than copied, so later changes through either structure show
    		// up in both.
    		outputComplexStructure.m_columnMap = complexStructure.m_columnMap;
		}
		catch (Exception e)
		{			    			
			outputComplexStructure = null;
		}
	   
		return outputComplexStructure;
	}        
    
    /**
     * Adds column information to a TX complex structure
     * 
     * @param schemaName TX schema name
     * @param tableName TX table name
     * @param dataType ARFF data type. See ARFF components for details.
     * @param isSingleMetrics Boolean value denoting if a table/view has a 1D representation of a TX data
     * @param nameColumn Name column
     * @param caseIdColumn Case ID column
     * @param valueColumn Value column
     * @param uniqueName Unique name of the column
     */
    public void addTxDataSource(String schemaName, String tableName, int dataType, boolean isSingleMetrics, String nameColumn, String caseIdColumn, String valueColumn, String uniqueName)
    {
    	TXColumn txColumn = new TXColumn(schemaName, 
    			tableName, 
    			dataType, 
    			isSingleMetrics, 
    			nameColumn, 
    			caseIdColumn, 
    			valueColumn,
    			uniqueName);    	
	
    	// Columns added by field values always describe a table, never a view definition.
    	txColumn.setIsTable(true);
    	m_columnMap.put(txColumn.getUniqueName(), txColumn);
    }
    
    /**
     * Adds column information to a TX complex structure. 
     * @param txColumn Transaction column
     */
    public void addTxDataSource(TXColumn txColumn)
    {
    	// Stores a copy, so later changes to the caller's object do not reach this map.
    	txColumn = new TXColumn(txColumn);
    	m_columnMap.put(txColumn.getUniqueName(), txColumn);
    }
    
    /**
     * Adds column information to a TX complex structure. 
     * 
     * @param txColumn Transaction column
     * @param tableName Name of the table holding the column data
     */
    public void addTxDataSourceTable(TXColumn txColumn, String tableName)
    {
    	if(txColumn == null)
    	{
    		return;
    	}
    	
    	// The copy lets the caller's column keep its own table name and view definition.
    	txColumn = new TXColumn(txColumn); 
    	// Setting a table clears any view definition, so the column is handled as a table only.
    	txColumn.m_txTableName = tableName;
    	txColumn.m_viewDefinition = null;
    	txColumn.m_isTable = true;
    	m_columnMap.put(txColumn.getUniqueName(), txColumn);
    }
    
    /**
     * Adds column information to a TX complex structure. 
     * 
     * @param txColumn Transaction column definition
     * @param viewSQLDefinition View query
     */
    public void addTxDataSourceView(TXColumn txColumn, String viewSQLDefinition)
    {
        // Copies field by field, then replaces the table with a view: the table name is cleared
        // and the view SQL becomes both the definition and the query buffer.
        TXColumn txColumnCopy = 
            new TXColumn(txColumn.m_txSchemaName,
        		    txColumn.m_txTableName,
        		    txColumn.m_dataType,
        		    txColumn.m_isSingleMetrics,
        		    txColumn.m_nameColumn,
        		    txColumn.m_txColumnCaseId,
        		    txColumn.m_valueColumn,
        		    txColumn.m_uniqueName); 
        
    	txColumnCopy.m_txTableName = null;
    	txColumnCopy.m_viewDefinition = viewSQLDefinition;
    	txColumnCopy.m_sqlQuery = new StringBuffer(viewSQLDefinition);    	
    	txColumnCopy.m_isTable = false;
		    	
    	// An entry with the same unique name replaces the existing one.
    	m_columnMap.put(txColumnCopy.getUniqueName(), txColumnCopy);
    }    
    
	/**
     * Return an SQL query that reflects how the view should be constructed
     * 
     * @param viewSchema Schema of the view
     * @param viewName Name of the view
     * @return SQL view definition, or null on failure
     */
    public String getSQLComplexQueryViewDefinition(String viewSchema, String viewName)
    {
    	String sqlQuery = null;
    	
        StringBuffer casePortion = new StringBuffer();
        StringBuffer txnPortion = new StringBuffer();
        StringBuffer wherePortion = new StringBuffer();
        
        Connection conn = null;
        
        try
        {        	
            conn = DM4JConnectionManager.getDbConnection();
            
            TableColumnsModel tableColumnModel = null;
            tableColumnModel = new TableColumnsModel(conn, m_caseSchema, m_caseTable);        
            
            // Only these case table columns are selected; they come first in the select list.
            Vector caseColumns = tableColumnModel.getColumnsByDataType(1, true);
            
            //case table columns
            for(int i=0; i < caseColumns.size();i++)
            {
                if(casePortion.length() > 0)
                    casePortion.append(", ");    

                // Each case column is quoted and qualified with the caseTable alias.
                casePortion.append("caseTable.\"" + caseColumns.get(i) + "\" \n");
            }   
            //case table
            txnPortion.append("\"" + DM4JStringUtils.trimDoubleQuotes(m_caseSchema) + "\".\"" + DM4JStringUtils.trimDoubleQuotes(m_caseTable) + "\" caseTable \n");
                          
            Iterator iter = getColumnMap().values().iterator();
            TXColumn txColumn;
            
            int index = 1;
            
            // Each transactional column becomes subquery txnTable1, txnTable2 and so on, in the
            // map's key order, which is the order of their unique names.
            while(iter.hasNext())
            {
            	txColumn = (TXColumn) iter.next();
            	String txSchema = txColumn.getTxSchemaName();
            	String txTable = txColumn.getTxTableName();
            	String txColumnCaseId = txColumn.getTxColumnCaseId();
            	
            	String attribute = txColumn.getNameColumn();  
            	String amount = txColumn.getValueColumn(); 
            	
            	String alias = txColumn.getUniqueName();
            	
            	boolean isNumeric = txColumn.isNumeric();            
            	
            	// A leading comma is always added, which assumes at least one case column has
            	// already been written.
            	casePortion.append(", ");
            	casePortion.append("txnTable" + index + "." + "\"" + alias + "\" \n");           	
            	
                // Groups the transactional rows by case ID and collects each name/value pair into
                // a nested numerical or categorical collection, aliased by the unique name.
                String singleAttrTxRef = 
                    "(SELECT \"" + txColumnCaseId + "\", \n" + 
                    "  CAST(COLLECT(" + 
                    "DM_Nested_" + (isNumeric ? "Numerical" : "Categorical") + 
                    "(" + 
                    "\"" + attribute + "\"" + ", \"" + amount + "\"" + ")" + ")" + " " + 
					"    AS " + (isNumeric ? "DM_Nested_Numericals" : "DM_Nested_Categoricals") + ") " + "\"" + alias + "\" \n" + 
					"FROM \"" + txSchema + "\"" + ".\"" + txTable + "\" \n" + 
					"GROUP BY \"" + txColumnCaseId + "\") txnTable" + index;
                
                txnPortion.append(", \n");
                txnPortion.append(singleAttrTxRef);

                if(wherePortion.length() > 0)
                    wherePortion.append(" AND ");
                
                // The "(+)" marks an Oracle outer join, so cases with no transactional rows are
                // kept with a null nested column.
                wherePortion.append("caseTable.\"" + m_caseId + "\" = " + "txnTable" + index + ".\"" + txColumnCaseId + "\"" + "(+) \n");

            	index++;
            }           
                        
            sqlQuery = "CREATE OR REPLACE VIEW " + 
            		"\"" + DM4JStringUtils.trimDoubleQuotes(viewSchema)+ "\"" + 
            		".\"" + DM4JStringUtils.trimDoubleQuotes(viewName) + "\"" + 
            		" AS SELECT " + casePortion + 
            		" FROM " + txnPortion + "\n";
            
            // With no transactional columns the view selects from the case table alone, with no
            // WHERE clause.
            if(wherePortion.length() > 0)
                sqlQuery += " WHERE " + wherePortion;
            
        }
        catch(Exception e)
        {

        }   
        finally
        {
        	try
        	{
                if(conn != null)
                   conn.close();
        	}
        	catch (Exception e)
            {
                
            }
        }                
        
        // Null if the connection, column lookup or any step above threw; the error itself is
        // dropped.
        return sqlQuery;
    }    
    
    /**
     * Simulates data structure for a model that has attributes on a separate line
     * 
     * @return TransxactionARFF Simulated data structure
     */
    public static ComplexDataStructure createComplexDataStructure1()
    {

    	// The two columns share the unique name "NAME", so the second replaces the first in the
    	// map.
    	ComplexDataStructure testComplexDataStructure = new ComplexDataStructure("TestStructure", "CENSUS_2D_BUILD_UNBINNED", "DMUSER", "PERSON_ID");
    	testComplexDataStructure.addTxDataSource("DMUSER", "CUSTOMER_INVESTMENT", 0, true, "INVESTMNET_ID", "CUST_ID", "QUANTITY", "NAME");
    	testComplexDataStructure.addTxDataSource("DMUSER", "CUSTOMER_ASSETS", 1, true, "ASSET_TYPE", "CUST_ID", "ASSET_DESCRIPTION", "NAME");
    	
    	return testComplexDataStructure;
    }    
    
    /**
     * Simulates data structure for a model that has attributes on the same line i.e. attribute-values are not transactional
     * 
     * @return TransactionARFF Simulated data structure
     */
    public static ComplexDataStructure createComplexDataStructure2()
    {

    	ComplexDataStructure testComplexDataStructure = new ComplexDataStructure("TestStructure", "CENSUS_2D_BUILD_UNBINNED", "DMUSER", "PERSON_ID");
    	return testComplexDataStructure;
    }
    
    /**
     * Simulates model returning a view (does not take caseId)
     * 
     * @return TransactionARFF Simulated data structure
     */
    public static ComplexDataStructure createComplexDataStructure3()
    {

    	ComplexDataStructure testComplexDataStructure = new ComplexDataStructure("TestStructure", null, null, null);
    	testComplexDataStructure.addTxDataSource("DMUSER", "CENSUS_TX_BUILD", 0, false, "ANAME", "SEQ_ID", "VALUE", "NAME");
    	return testComplexDataStructure;
    }
    
    /**
     * Simulates model returning a table (does not take caseId)
     * 
     * @return TransactionARFF Simulated data structure
     */
    public static ComplexDataStructure createComplexDataStructure4()
    {

    	ComplexDataStructure testComplexDataStructure = new ComplexDataStructure("TestStructure", null, null, null);
    	testComplexDataStructure.addTxDataSource("DMUSER", "CENSUS_TX_BUILD", 0, true, "ANAME", "SEQ_ID", "VALUE", "NAME");
    	return testComplexDataStructure;
    } 
    
	/**
	 * Drops all TX tables and views associated with this structure
	 */
	public void drop(Connection conn) throws Exception
	{		
		//drop case view		
		try
		{
			// Each drop is tried on its own, so failing to drop the case object does not stop the
			// transactional drops.
			dropTable(conn, getCaseSchema(), getCaseTable());
		}
		catch(Exception e)
		{}
		
		//drop TX tables
	    for(Iterator iterator = m_columnMap.keySet().iterator(); iterator.hasNext();)
	    {
	    	TXColumn txColumn = (TXColumn)m_columnMap.get(iterator.next());
	    	try
	    	{
				dropTable(conn, txColumn.getTxSchemaName(), txColumn.getTxTableName());
	    	}
			catch(Exception e)
			{}	    	
	    }			
	}
	
	/** 
	 * Generic method that allows to drop either a view or a table
	 * 
	 * @param conn
	 * @param schemaName
	 * @param tableName
	 */
	private void dropTable(Connection conn, String schemaName, String tableName) throws Exception
	{
		try
    	{
    		// The name may refer to a view or a table; the view drop is tried first and a table
    		// drop only if it fails.
    		DatabaseMetadata.dropView(conn, schemaName, tableName);
    	}
    	catch(Exception viewDropException)
    	{    		
    		DatabaseMetadata.dropTable(conn, schemaName, tableName);
    	}
	}    	 
	
	/**
	 * Return a SQL query definition for an ARPredict case table view
	 * 
	 * @param viewSchema Schema of the view
	 * @param viewName Name of the view
	 * @return SQL view definition, or null on failure
	 */
	public String getARSQLComplexQueryViewDefinition(String viewSchema, String viewName) 
	{
    	String sqlQuery = null;
    	
        StringBuffer casePortion = new StringBuffer();
        StringBuffer txnPortion = new StringBuffer();
        StringBuffer wherePortion = new StringBuffer();
        
        Connection conn = null;
        
        try
        {        	
            conn = DM4JConnectionManager.getDbConnection();
            
            TableColumnsModel tableColumnModel = null;
            tableColumnModel = new TableColumnsModel(conn, m_caseSchema, m_caseTable);        
            
            Vector caseColumns = tableColumnModel.getColumnsByDataType(1, true);
            
            //case table columns
            for(int i=0; i < caseColumns.size();i++)
            {
                if(casePortion.length() > 0)
                    casePortion.append(", ");    

                casePortion.append("caseTable.\"" + caseColumns.get(i) + "\"");
            }   
            //case table
            txnPortion.append("\"" + DM4JStringUtils.trimDoubleQuotes(m_caseSchema) + "\".\"" + DM4JStringUtils.trimDoubleQuotes(m_caseTable) + "\" caseTable");
                          
            Iterator iter = getColumnMap().values().iterator();
            TXColumn txColumn;
            
            int index = 1;
            
            while(iter.hasNext())
            {
            	txColumn = (TXColumn) iter.next();
            	String txSchema = txColumn.getTxSchemaName();
            	String txTable = txColumn.getTxTableName();
            	String txColumnCaseId = txColumn.getTxColumnCaseId();
            	
            	String attribute = txColumn.getNameColumn();  
            	String amount = txColumn.getValueColumn(); 
            	
            	String alias = txColumn.getUniqueName();
            	
            	boolean isNumeric = txColumn.isNumeric();            
            	
            	casePortion.append(", ");
            	casePortion.append("txnTable" + index + "." + "\"" + alias + "\"");           	
            	
                String singleAttrTxRef =
                    "(SELECT \"" + txColumnCaseId + "\", " +                    
                    "  CAST(COLLECT(" + 
                    "DM_Nested_" + (isNumeric ? "Numerical" : "Categorical") + 
                    "(" + 
                    "\"" + attribute + "\"" + ", \"" + amount + "\"" + ")" + ")" + " " + 
					"    AS " + (isNumeric ? "DM_Nested_Numericals" : "DM_Nested_Categoricals") + ") " + "\"" + alias + "\" " +
					"FROM \"" + txSchema + "\"" + ".\"" + txTable + "\" " +
					"GROUP BY \"" + txColumnCaseId + "\") txnTable" + index; 
                
                txnPortion.append(", ");
                txnPortion.append(singleAttrTxRef);

                if(wherePortion.length() > 0)
                    wherePortion.append(" AND ");
                
                // Unlike the general view definition, this one uses an inner join, so cases with
                // no transactional rows are left out.
                wherePortion.append("caseTable.\"" + m_caseId + "\" = " + "txnTable" + index + ".\"" + txColumnCaseId + "\"");

            	index++;
            }           
                        
            sqlQuery = "CREATE OR REPLACE VIEW " + 
            		"\"" + DM4JStringUtils.trimDoubleQuotes(viewSchema)+ "\"" + 
            		".\"" + DM4JStringUtils.trimDoubleQuotes(viewName) + "\"" + 
            		" AS SELECT " + casePortion + 
            		" FROM " + txnPortion;
            if(wherePortion.length() > 0)
                sqlQuery += " WHERE " + wherePortion;
            
        }
        catch(Exception e)
        {

        }   
        finally
        {
        	try
        	{
                if(conn != null)
                   conn.close();
        	}
        	catch (Exception e)
            {
                
            }
        }                
        
        return sqlQuery;
    }		
}
