/*
 * Gathers per-attribute summary statistics and histogram data for a complex data structure whose
 * attributes come from a flat case table or from single-metric transactional columns. Each
 * attribute becomes one row of the inherited grid. createData picks the path. For the case-table
 * path, createDataFromCDS adds a row for each single-metric column and then for each supported
 * case-table column, and only then calls addStatistics. That method caches the case count first,
 * because null counts are derived from it. Overrides for distinct count, top-N, mode, frequencies
 * and view definitions query the transactional column when getComplexAttributeInfo finds one, and
 * defer to the superclass otherwise.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.odm.binning.Bin;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricBin;
import oracle.dmt.odm.binning.DM4JTransformation;

/**
 * The inherited grid (addRows, setData, getData, getAttributeRow) holds one row per attribute.
 * This class fills those rows and answers the grid's statistics and histogram requests for complex
 * structures, building SQL text with MessageFormat against the structure's tables.
 */
public class CDSStatsDataSource extends SummarizeDataSource
{
    /**
     * Maps an attribute name to the source column name that getColumnName returns. While the table
     * is empty, every name maps to itself.
     */
    protected Hashtable m_AttributeNameValueMap = new Hashtable();

    /**
     * Names of the numeric case-table attributes, in the order their rows were added. Both
     * createDataFrom2DSource variants fill this, addAllStats reads it, and addStatistics clears it
     * afterwards.
     */
    Vector m_numericAttributeNames = new Vector();
    /**
     * Maps each numeric case-table attribute name to its grid row index. addAllStats checks this
     * table before the categoric one to decide which statistics to write.
     */
    Hashtable m_numericNameIDMap = new Hashtable();
    
    /**
     * Names of the categoric case-table attributes (CHAR, VARCHAR2, NCHAR, NVARCHAR2), filled and
     * cleared in step with the numeric list above.
     */
    Vector m_categoricAttributeNames = new Vector();
    /**
     * Maps each categoric case-table attribute name to its grid row index, used by addAllStats and
     * addCatStats to find where counts go.
     */
    Hashtable m_categoricNameIDMap = new Hashtable();

    /**
     * Transactional counterparts of the case-table lists. processSingleMetricTxData fills them
     * through addColumnNamesForStats. addNumericStatsTX and addCategoricStatsTX read them, and
     * addStatistics clears all four at its end.
     */
    Hashtable m_numericNameIDMapTX = new Hashtable();
    Vector m_categoricAttributesTX = new Vector();
    Vector m_numericAttributesTX = new Vector();
    Hashtable m_categoricNameIDMapTX = new Hashtable();
    
    // the value -1 means the value is not set yet
    private int m_casecount = -1;

    /**
     * Optional in-memory description of the case table. When set, createDataFromCDS takes
     * attribute rows from its visible columns instead of querying the catalog. getMiningTypes
     * reads it without a null check, so that method is only reached when this is set.
     */
    private Table m_twoDdataSource;
    
    /**
     * Template that joins a transactional table ({0}, alias tx) to a sampled view ({1}), matching
     * sampled_view column {2} with tx column {3}, and returns every tx column.
     */
    static String SQL_SAMPLING_VIEW_TX = 
    " select tx.* from {0} tx, {1} sampled_view where sampled_view.{2} = tx.{3}";

    /**
     * Runs the two-argument constructor in full before storing the table. During that constructor
     * m_twoDdataSource is still null, which the shown constructor body never reads.
     */
    public CDSStatsDataSource(Connection dbconnection,
                                      ComplexDataStructure cds,
                                      Table twoDdataSource) throws Exception
    {
    	 this(dbconnection, cds);
    	 m_twoDdataSource = twoDdataSource;
    }

    /**
     * Classifies the structure as a case table or a transactional layout and prepares names and
     * locations for later queries. Attributes are not loaded here. That happens in createData.
     */
    public CDSStatsDataSource(Connection dbconnection, ComplexDataStructure cds)
    throws Exception
    {
        super(dbconnection);
        
        m_sampledInputCDS = cds;
        // Preferences are read later by the statistics methods for the cutoff that turns
        // low-cardinality integer columns into categorical ones.
        m_preferences = UserPreferences.getInstance();
        // Labels are switched off, so createNumericOpenEndedViewDefinition and getNumericFrequency
        // start on their unlabeled branches unless setLabels is called again.
        setLabels(false);
        
        m_userSchemaName = m_sampledInputCDS.getCaseSchema();
        // The result view name is generated from RESULT_VIEW_NAME via the connection. All view
        // definitions built by this instance target it, and m_bRemoveResultView marks it for
        // removal.
        m_resultViewName = ValidationUtil.createUniqueTableName(RESULT_VIEW_NAME, dbconnection,"");
        m_bRemoveResultView = true;
        
        String caseTable = m_sampledInputCDS.getCaseTable();
        String caseSchema = m_sampledInputCDS.getCaseSchema();
        // A null or empty case table marks the structure as transactional. Any non-empty case
        // table takes the case-table branch, even if transactional columns are also present.
        if (caseTable == null || (caseTable !=null && caseTable.length()==0))
        {
        	m_isTransactional = true;
            // Single-metric transactional structures skip the setup below. Their columns are
            // instead read one at a time in createDataFromCDS.
            m_bSingleMetric = m_sampledInputCDS.isSingleMetric();
            if (false == m_bSingleMetric)
            {
                m_sDataLocation = m_sampledInputCDS.getDataLocation();
                TXColumn txCol = m_sampledInputCDS.getTXColumn();
                // For multi-metric data the schema of the structure's main transactional column
                // replaces the case schema. The discretization tables and view definitions below
                // are created under that schema.
                m_userSchemaName = txCol.getTxSchemaName();
                
                // The sampling table and both discretization tables get names generated from fixed
                // prefixes through ValidationUtil on the same connection.
                m_samplingTableName = ValidationUtil.createUniqueTableName(SAMPLING_TABLE_PREFIX, dbconnection, "");
                m_attributeMapping = m_sampledInputCDS.getAttributeNameColumn();
                m_valueMapping = m_sampledInputCDS.getValueColumn();
                m_seqIdMapping = m_sampledInputCDS.getCaseIdColumn();
                
                m_numericalDiscretizationTableName = ValidationUtil.createUniqueTableName(NUMERIC_BIN_TABLE_PREFIX, dbconnection, "");
                m_categoricalDiscretizationTableName = ValidationUtil.createUniqueTableName(CATEGORIC_BIN_TABLE_PREFIX, dbconnection, "");
                
                // The discretization tables are created in the database here, so constructing a
                // multi-metric instance already has database side effects.
                DM4JTransformation.createPhysicalTables(dbconnection,
                                                        m_numericalDiscretizationTableName, 
                                                        m_categoricalDiscretizationTableName,
                                                        m_userSchemaName);
                // Both view definitions are built from the structure's data location for the
                // generated result view name. m_sDataLocation was set from the same
                // getDataLocation call above.
                m_txSampledViewDefinition = createTXViewDefinition(m_sampledInputCDS.getDataLocation(),
                                                                   m_userSchemaName,
                                                                   m_resultViewName);
                
                m_txViewDefinition = createTXViewDefinition(m_sDataLocation , m_userSchemaName, m_resultViewName);
            }
        }
        else
        {
	        // Case-table names are wrapped in double quotes as given, without trimming quotes
	        // already present. For example, schema S and table T give "S"."T", and with no schema
	        // the result is "T".
	        if (caseSchema == null || (caseSchema != null && caseSchema.length()==0))
	        {
	            m_sDataLocation = "\"" + caseTable + "\"";
	        }
	        else
	        {
	            m_sDataLocation = "\"" + caseSchema + "\"" + "." + "\"" + caseTable + "\"";
	        }
	        
	        m_tableName = caseTable;
	        m_dataSourceSchemaName = caseSchema;
        }        
    }
    
    /**
     * Returns the quoted schema.table (or table alone without a schema) of the case table when one is set, or the structure's data
     * location otherwise. It returns null when there is no structure or the lookup throws.
     */
    public String getSampledDataLocation()
    {
        try {
            if (m_sampledInputCDS != null)
            {
                String caseTable = m_sampledInputCDS.getCaseTable();
                String sampledData = null;
                String caseSchema = m_sampledInputCDS.getCaseSchema();
                // Existing quotes are trimmed before quoting again, so a name given with or
                // without double quotes comes out quoted once. For example, S and "T" give
                // "S"."T".
                if(caseTable != null)
                    sampledData = ((caseSchema == null || caseSchema.length() == 0) ? "" :
                                  DM4JStringUtils.addDoubleQuotes(
                                		  DM4JStringUtils.trimDoubleQuotes(caseSchema)) + ".") +
                                  DM4JStringUtils.addDoubleQuotes(
                                		  DM4JStringUtils.trimDoubleQuotes(caseTable));
                else sampledData = m_sampledInputCDS.getDataLocation();
                return sampledData;
            } else return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Multi-metric transactional data goes to createDataFromTXSource. Case tables and
     * single-metric structures both go through createDataFromCDS.
     */
    protected void createData() throws Exception
    {
    	if (m_isTransactional && !m_bSingleMetric)
    		createDataFromTXSource();    		
    	else createDataFromCDS();
    }
    
    /**
     * Builds the attribute rows in a fixed order: single-metric transactional columns first, then
     * case-table columns, then all statistics. Any failure is rethrown after the separate
     * connection is closed.
     */
    protected void createDataFromCDS() throws Exception
    {
        // Establish separate db connection to obtain column data
        Connection conn = null;
        try
        {
            // The work runs on a connection taken from DM4JConnectionManager, not the one given to
            // the constructor. That connection is closed in the finally block whether or not the
            // collection succeeds.
            conn = DM4JConnectionManager.getDbConnection();
            
            // The column map is a TreeMap, so transactional columns are visited, and their rows
            // added, in ascending key order.
            TreeMap m = m_sampledInputCDS.getColumnMap();
            if (m != null && false == m.isEmpty())
            {
                Set keys = m.keySet();
                Iterator it = keys.iterator();
                while (it.hasNext())
                {
                    String sKey = (String)it.next();
                    TXColumn txColumn = (TXColumn)m.get(sKey);
                    // Null entries are skipped, so a key mapped to null adds no row.
                    if (txColumn == null)
                        continue;
                    
                    // Only single-metric TX columns are supported here. Any other kind throws,
                    // which ends the whole collection, including the statistics, and is passed
                    // on to the caller.
                    if (true == txColumn.getIsSingleMetrics())
                    	processSingleMetricTxData(conn,
                                                  txColumn.getTxTableName(),
                                                  txColumn.getTxSchemaName(),
                                                  txColumn.getNameColumn(),
                                                  txColumn.getValueColumn(),
                                                  txColumn.getUniqueName());
                    else
                        throw new Exception();
                }
            }
            // Call after TX data been collected
    	    if (m_twoDdataSource != null)
    	        createDataFrom2DSource();
    	    else
    	        createDataFrom2DSource(conn);
            // Statistics come after all rows exist, because addStatistics reads the name-to-row
            // maps that the loaders above fill.
            addStatistics(conn);            
        }
        catch(Exception e)
        {
            if (isDebug())
                System.out.println(e);
            // The exception is rethrown after the optional debug print. The finally block still
            // closes the connection, and any failure while closing is ignored.
            throw e;
        }
        finally
        {
            if (conn != null)
            {
                try
                {
                    if (conn != null) conn.close();
                } 
                catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Classifies the columns of m_twoDdataSource into mining types keyed by column name. NUMBER
     * and FLOAT are numerical and the four character types are categorical. Columns that
     * ActivityUtils.isTextDataType accepts by name are text. Any other column is left out, so a
     * lookup for it returns null.
     */
    protected Hashtable getMiningTypes()
    {
		Hashtable MTTable = new Hashtable();
		// Get all the attributes of this 2D table.
		Object[] vals = m_twoDdataSource.getColumns().values().toArray();
		for (int i = 0; i < vals.length; i++)
		{
			boolean bExclude = false;
			String attrType = "";
			String dataType = "";
			String attrName = ((Column)vals[i]).getName();
			String columnType = ((Column) vals[i]).getDataType();
			
			// compareTo against the exact upper-case type names means a type string in another
			// case matches none of the branches.
			if (columnType.compareTo("NUMBER") == 0)
			{
				attrType = "numerical";
			    dataType = columnType;
			}
			else if (columnType.compareTo("VARCHAR2") == 0 
					|| columnType.compareTo("CHAR") == 0
					|| columnType.compareTo("NVARCHAR2") == 0
					|| columnType.compareTo("NCHAR") == 0)
			{
				attrType = "categorical";
				dataType = columnType;
			}
			else if (columnType.compareTo("FLOAT") == 0)
			{
				attrType = "numerical";
				dataType = columnType;
			}
			else if (ActivityUtils.isTextDataType(attrName))
			{
				attrType = "text";
			    dataType = columnType;
			}
			else bExclude = true; // do not put these into the TS table.

			// Only classified columns get an entry. createDataFrom2DSource then stores null mining
			// and data types for the rest.
			if (false == bExclude)
				MTTable.put(attrName, new DataInfo(attrType, dataType));
		}
		return MTTable;
    }

    /**
     * Catalog-driven loader used when no in-memory table was given. It reads the source table's
     * columns from all_tab_columns, appends a row for each numeric or character column, and
     * registers it in the case-table numeric or categoric lists for addAllStats.
     */
    protected void createDataFrom2DSource(Connection conn) throws Exception
    {
        // Transactional structures have no case table, so no case-table rows are added.
        if (m_isTransactional)
    	    return;
    	
        // Mining and data types come from getMiningType2D. An entry's absence leaves both grid
        // cells null.
        Hashtable mtypes = getMiningType2D();
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        // Single quotes in the schema and table names are doubled so they stay inside the SQL
        // literals. For example, A'B becomes 'A''B'. The ORDER BY makes rows follow column-name
        // order.
        String sSQL = "SELECT COLUMN_NAME, DATA_TYPE FROM all_tab_columns WHERE owner = " +
	        "'"+ TransformsDirector.getReplacedString(getSrcSchemaName(), "'", "''") + "'" + 
		    " and table_name = '" + TransformsDirector.getReplacedString(getSrcTableName(), "'", "''") + "'" +
		    " order by COLUMN_NAME";
            
        try
        {
            stmt = conn.prepareStatement(sSQL);
            rs = stmt.executeQuery();
            
            // Starting at the current row count appends these rows after any transactional rows
            // added earlier in createDataFromCDS.
            int nRow = getRowCount();
            while(rs.next())
            {
                String dataType = rs.getString("DATA_TYPE");
                String colName = rs.getString("COLUMN_NAME");
                
                // Every catalog column is recorded in m_tableColumns, including those the type
                // filter below skips.
                m_tableColumns.add(colName);
                // Considering only table with all datatype to be either numeric or categoric valueType
                if ((0 != dataType.compareTo("NUMBER")) &&
                    (0 != dataType.compareTo("CHAR")) &&
                    (0 != dataType.compareTo("VARCHAR2")) &&
                    (0 != dataType.compareTo("FLOAT")) &&
                    (0 != dataType.compareTo("NVARCHAR2")) &&
                    (0 != dataType.compareTo("NCHAR")))
                    continue;
                                    
                // One row is inserted at index nRow and named after the column, so getAttributeRow
                // can later find it by that name.
                addRows(nRow,1);    
                setAttributeName(nRow, colName);

                // Mining and datatypes for 2D flat cases are determined a priori, 
                // indicate unknow
                DataInfo dInfo = (DataInfo)mtypes.get(colName);
                setData(COLUMN_NAMES.MTYPE, nRow, (Object)(dInfo == null? null:dInfo.m_AttrType));
                setData(COLUMN_NAMES.DTYPE, nRow, (Object)(dInfo == null? null:dInfo.m_DataType));
                
				// Every case-table row starts with the default bin number. Binning is not
				// otherwise applied here, since getBinningType always returns NONE.
				setData(COLUMN_NAMES.BINNUMBER, nRow, new Integer(DEFAULT_BIN_NUMBER));
				
				// The type filter above admits only these six types and each falls into one
				// branch, so nRow advances once for every row added. Numeric rows are recorded
				// under their row index for addAllStats.
				if (0 == dataType.compareTo("NUMBER") || 0 == dataType.compareTo("FLOAT"))
				{
					m_numericAttributeNames.add(colName);
    	            m_numericNameIDMap.put(colName, new Integer(nRow));
    	            nRow++;					
				}
				else if (0 == dataType.compareTo("CHAR") ||
						 0 == dataType.compareTo("VARCHAR2") ||
						 0 == dataType.compareTo("NCHAR") ||
						 0 == dataType.compareTo("NVARCHAR2"))
				{
				    m_categoricAttributeNames.add(colName);
				    m_categoricNameIDMap.put(colName, new Integer(nRow));
				    nRow++;
				}
            }
        }
        catch(Exception e)
        {
            // Errors are printed and not rethrown, so rows added before a failure stay in the grid
            // and the caller goes on to collect statistics.
            e.printStackTrace();
        }
        finally
        {
            try{
                rs.close();
                stmt.close();
           }
            catch(Exception e){}
        }
    }

    /**
     * Adds one grid row for a single-metric transactional column, typed from the catalog type of
     * its value column. The row is registered in the transactional lists so addStatistics later
     * fills its statistics.
     */
    private void processSingleMetricTxData(Connection conn, 
                                           String txTableName, 
                                           String txSchemaName, 
                                           String nameColumn, 
                                           String valueColumn, 
                                           String uniqueName)
        throws SQLException,
               Exception
    {
        // Reads the value column's catalog type together with any enabled primary-key constraint
        // on it. The (+) outer join still returns the column when it has no such constraint. Only
        // DATA_TYPE is read below.
        String sSQL = "SELECT c.COLUMN_NAME, c.DATA_TYPE, con.CONSTRAINT_TYPE" +
        " FROM all_tab_columns c," +
        " (SELECT cn.OWNER, cn.TABLE_NAME, cn.COLUMN_NAME, cd.CONSTRAINT_TYPE" +
        " FROM all_cons_columns cn, all_constraints cd" +
        " WHERE cn.OWNER = cd.OWNER AND cn.TABLE_NAME = cd.TABLE_NAME" +
        " AND cn.CONSTRAINT_NAME = cd.CONSTRAINT_NAME" +
        " AND 'P' = cd.CONSTRAINT_TYPE AND 'ENABLED' = cd.STATUS) con" +
        " WHERE c.OWNER = ? AND c.TABLE_NAME = ?" +
        " AND c.COLUMN_NAME = ?" +
        " AND c.OWNER = con.OWNER(+) AND c.TABLE_NAME = con.TABLE_NAME(+)" +
        " AND c.COLUMN_NAME = con.COLUMN_NAME(+) ";
    
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // The three placeholders are bound in order: owner, table name, then value column. The
            // schema and table come from the transactional column as given, so they must match the
            // catalog's stored case.
            stmt = conn.prepareCall(sSQL);
            int pos = 1;
            String attributeNameValue = "";
            
            stmt.setString(pos++, txSchemaName);
            stmt.setString(pos++, txTableName);    
            stmt.setString(pos++, valueColumn);    
            rs = stmt.executeQuery();
            // The new row goes after all existing rows, so its index is the current row count.
            int nRow = getRowCount();

            // Only the first result row is used. If the value column is not found, no row is added
            // and this column gets no statistics.
            if (rs.next())
            {
                String mType = "";
                String type = "";
                
                String sAttr = rs.getString("DATA_TYPE");
                // NUMBER maps to numerical with the nested-numericals type, and VARCHAR2 or CHAR
                // map to categorical with the nested-categoricals type. FLOAT stays FLOAT and
                // numerical.
                if (sAttr.compareTo("NUMBER") == 0)
                {
                    mType = "numerical";
                    type = "DM_NESTED_NUMERICALS";
                }                    
                else if (sAttr.compareTo("VARCHAR2") == 0 ||
                         sAttr.compareTo("CHAR") == 0)
                {
                    mType = "categorical";
                    type = "DM_NESTED_CATEGORICALS";
                }
                else if (sAttr.compareTo("FLOAT") == 0)
                {
                    mType = "numerical";
                    type = sAttr;
                }
                else
                {
                    // Any other type is marked notApplicable. addColumnNamesForStats then
                    // registers it in neither transactional list, so the row keeps only its name.
                    type = sAttr;
                    mType = "notApplicable";
                }
                
                addRows(nRow,1);
                // The unique name is both the attribute name and the complex-attribute key.
                // getComplexAttributeInfo later returns it, and getTXColumn uses it to find this
                // transactional column again.
                setData(COLUMN_NAMES.NAME, nRow, uniqueName);
                setData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, nRow, uniqueName);
                m_tableColumns.add(uniqueName);        
                setAttributeName(nRow, uniqueName);
                addColumnNamesForStats(m_numericAttributesTX,m_numericNameIDMapTX,
                                       m_categoricAttributesTX,m_categoricNameIDMapTX,
                                       uniqueName, type, mType, nRow);
            }
        }
         finally
        {
            if (rs != null)
                rs.close();
            if (stmt != null)
                stmt.close();
        }
    }
    /**
     * Fills statistics for every row registered so far, then empties all eight registries so a
     * later call does not repeat the work. The case count is needed first, because addAllStats
     * stores each null count as case count minus non-null count.
     */
    protected void addStatistics(Connection conn)
    {
        // Statistics for 2d table and TX numeric single metrics
        // gettotalcase count for 2d tbl or TX  
        getTotalTableRowCount(conn);

        // Add numeric and categoric stats for 2D data
        addAllStats(conn);

        // Clear the 2D tbl tables
        m_numericNameIDMap.clear();
        // Case-table registries are emptied right after their statistics are written. Later calls
        // to addAllStats then return at once unless new rows are loaded.
        m_numericAttributeNames.clear();
        m_categoricAttributeNames.clear();
        m_categoricNameIDMap.clear();

        // TX single metric
        if (false == m_numericAttributesTX.isEmpty())
        {
            getSampledDataLocation();
		    // Each numeric transactional attribute is processed on its own. addNumericStatsTX runs
		    // one aggregate query per attribute against that column's own data location.
		    for (int i = 0; i < m_numericAttributesTX.size(); i++)
		    {
		        String sAttrName = (String)m_numericAttributesTX.elementAt(i);
            
		        addNumericStatsTX(conn,sAttrName, m_numericNameIDMapTX);                   
		    }
	    }
        
        // Categoric transactional attributes get only a non-null count and fixed types, without
        // distinct, minimum or maximum values.
        if (false == m_categoricAttributesTX.isEmpty())
        {
            // Every categoric TX attribute gets its count filled.
            for (int i = 0; i < m_categoricAttributesTX.size(); i++)
                addCategoricStatsTX(conn, (String)m_categoricAttributesTX.elementAt(i), m_categoricNameIDMapTX);
        }

        // clear TX hashtables
        m_numericNameIDMapTX.clear();
        m_categoricNameIDMapTX.clear();
        m_numericAttributesTX.clear();
        m_categoricAttributesTX.clear();
    }

    /**
     * Returns the complex-attribute key stored for the named row, or null when the name has no
     * row. The overrides below treat null as a case-table attribute and fall back to the
     * superclass.
     */
    public String getComplexAttributeInfo(String attributeName)
    {
        String struct = null;
        int iRow = getAttributeRow(attributeName);
        if (iRow >= 0)
            struct = (String)getData(COLUMN_NAMES.COMPLEX_ATTRIBUTE, iRow);    
        return struct;
    }

    /**
     * Registers an attribute in the given numeric or categoric registry according to its data and
     * mining types. Numeric data types may be registered either way. Character types are
     * registered only as categorical. For example, FLOAT with numerical goes to the numeric pair,
     * DM_NESTED_CATEGORICALS with categorical goes to the categoric pair, and notApplicable goes
     * nowhere.
     */
    protected void addColumnNamesForStats(Vector numericAttributeNames,
                                          Hashtable numericNameIDMap,
                                          Vector categoricAttributeNames,
                                          Hashtable categoricNameIDMap,
                                          String name, 
                                          String type, 
                                          String mType, 
                                          int pos)
    {
   
        if (type.equals("FLOAT") ||
            type.equals("NUMBER")||
            type.equals("DM_NESTED_NUMERICALS"))
        {
            if (mType.equals("categorical"))
            {
                categoricAttributeNames.add(name);
                categoricNameIDMap.put(name, new Integer(pos));
            }
            else if (mType.equals("numerical"))
            {
                numericAttributeNames.add(name);
                numericNameIDMap.put(name, new Integer(pos));                                
            }
        }
        else if (type.equals("CHAR") ||
                 type.equals("VARCHAR2") ||
                 type.equals("DM_NESTED_CATEGORICALS"))
        {
            // A character type paired with any mining type other than categorical is silently not
            // registered.
            if (mType.equals("categorical"))
            {
                categoricAttributeNames.add(name);
                categoricNameIDMap.put(name, new Integer(pos));                
            }
        }
    }

    /**
     * Computes the statistics of a numeric transactional attribute over the value column of its
     * transactional column. The query has no filter, so every row at that data location is
     * included.
     */
    protected void addNumericStatsTX(Connection conn, String attrName, Hashtable nameIDMap)
    {
        String structType = getComplexAttributeInfo(attrName);
        
        // The complex-attribute key leads back to the transactional column. If it is unknown, the
        // row keeps no statistics.
        TXColumn txCol = m_sampledInputCDS.getTXColumn(structType);
        if (txCol == null)
            return;

        // FLOAT_IND sums each value minus its floor taken on the absolute value. Non-negative
        // whole numbers add zero. For example, values 1.5 and 2 give 0.5 + 0 = 0.5.
        String sSQL =
            "SELECT count({0}) as N, count(distinct {0}) as COUNT, sum((abs({0})) - (floor({0}))) as FLOAT_IND, MIN({0}) MINV, MAX({0}) MAXV, " +
            "AVG({0}) AVGV, " +
            "VARIANCE({0}) as Variance from {1}";
        
        // The value column and data location are inserted into the SQL text exactly as stored on
        // the transactional column, with no added quoting.
        sSQL = MessageFormat.format(sSQL, new Object[]{ txCol.getValueColumn(),
                                                        txCol.getDataLocation()});

        java.sql.Statement stmt = null;

        ResultSet rs = null;
        String st = null;
        String displayName = null;

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sSQL);

            // The aggregate query returns one row. The loop only writes it to the grid when the
            // attribute still has a row index in the given map.
            while(rs.next()){
                Integer nCol = (Integer)nameIDMap.get(attrName);
                if (nCol == null)
                    continue;
                
                int n = rs.getInt("N");
                setData(COLUMN_NAMES.TOTAL, nCol, new Integer(n));

                int nCardinality = rs.getInt("COUNT");
          
                double dMax = rs.getDouble("MAXV");
                setData(COLUMN_NAMES.MAX, nCol, new Double(dMax));
          
                double dMin = rs.getDouble("MINV");
                setData(COLUMN_NAMES.MIN, nCol, new Double(dMin));
                
                double dAvg = rs.getDouble("AVGV");
                setData(COLUMN_NAMES.AVG, nCol, new Double(dAvg));
          
                double dVar = rs.getDouble("Variance");
                setData(COLUMN_NAMES.VAR, nCol, new Double(dVar));

                // Standard deviation is derived here as the square root of the variance. For
                // example, a variance of 4 gives 2.
                double dStdDev = Math.sqrt(dVar);
                setData(COLUMN_NAMES.STDDEV, nCol, new Double(dStdDev));                

                double dFloatIndic = rs.getDouble("FLOAT_IND");
                String type, mtype;
                // Both branches set the mining type to numerical. Unlike addAllStats, no
                // cardinality cutoff is applied to transactional values.
                if (dFloatIndic != 0.0)
                {
                    type = "FLOAT";
                    mtype = "numerical";
                }
                else 
                { 
                    type = "NUMBER";
                    mtype = "numerical";
                }
                setData(COLUMN_NAMES.MTYPE, nCol, (Object)mtype);
                setData(COLUMN_NAMES.DTYPE, nCol, (Object)type);

                setData(COLUMN_NAMES.BINNUMBER, nCol, new Integer(DEFAULT_BIN_NUMBER));
            }
        }
        catch(Exception e)
        {
            if (isDebug())
                e.printStackTrace();
        }
        finally
        {
            try{
                rs.close();
                stmt.close();
            }
            catch(Exception e){}
        }
    }

    /**
     * Fills only the non-null count of a categoric transactional attribute. Its mining and data
     * types are overwritten with categorical and VARCHAR2 whatever the catalog type was, so a CHAR
     * value column also reports VARCHAR2.
     */
    protected void addCategoricStatsTX(Connection conn, String attrName, Hashtable nameIDMap)
    {
        String structType = getComplexAttributeInfo(attrName);
        
        TXColumn txCol = m_sampledInputCDS.getTXColumn(structType);
        if (txCol == null)
            return;

        // Counts the non-null values across the whole value column at the transactional data
        // location.
        String sSQL = "SELECT count({0}) as N from {1}";
        
        sSQL = MessageFormat.format(sSQL, new Object[]{ txCol.getValueColumn(),
                                                        txCol.getDataLocation()});

        java.sql.Statement stmt = null;

        ResultSet rs = null;

        try{

            stmt = conn.createStatement();
            rs = stmt.executeQuery(sSQL);

            while(rs.next())
            {
                Integer nCol = (Integer)nameIDMap.get(attrName);
            	if (nCol == null)
                	continue;
            
                int n = rs.getInt("N");
                setData(COLUMN_NAMES.TOTAL, nCol, new Integer(n));

                setData(COLUMN_NAMES.MTYPE, nCol, (Object)"categorical");
                setData(COLUMN_NAMES.DTYPE, nCol, (Object)"VARCHAR2");        
                setData(COLUMN_NAMES.BINNUMBER, nCol, new Integer(DEFAULT_BIN_NUMBER));
            }    
        }
        catch(Exception e)
        {
            if (isDebug())
                e.printStackTrace();
        }
        finally
        {
            try{
                rs.close();
                stmt.close();
            }
            catch(Exception e){}
        }
    }
    
    /**
    * No attribute is binned for CDS data set stats
    * @return  BinningType.NONE
    */
    public BinningType getBinningType(int row)
    {
        return BinningType.NONE;
    }
    
    /**
    * return false always for CSD Stats data source
    */
    public boolean isAttributeBinned(int row)
    {
        return false;
    }
    

    /**
    * Returns distinct count for both tx single metrics txtable df
    */
    protected int get2DDistinctCount(Connection connection,
                                      String attributeName)
    {
	    // Case-table attributes, which have no complex-attribute key, use the superclass count.
	    String structType = getComplexAttributeInfo(attributeName);
	    if (structType == null)
	        return super.get2DDistinctCount(connection, attributeName);
	    
        TXColumn txCol = m_sampledInputCDS.getTXColumn(structType);
        // A missing transactional column, or a query that fails, gives 0 distinct values.
        if (txCol == null)
            return 0;
            
        String sSQL = "select count ( distinct {0} ) from {1}";
        sSQL = MessageFormat.format(sSQL, new Object[]{ txCol.getValueColumn(),
                                                        txCol.getDataLocation()});
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        int count = 0;
        try{
            stmt = connection.createStatement();
            rs = stmt.executeQuery(sSQL);
    
            if(rs.next()){
                count = rs.getInt(1);
            }
            return count;     
        }
        catch(Exception e){
            if (isDebug())
                e.printStackTrace();
        }
        finally{
            try{
                rs.close();
                stmt.close();
            }
            catch(Exception e){}
        }
        return count;
	}
    
    /**
     * Stores the topN most frequent non-null values of a transactional attribute as single-value
     * categoric bins on the row. getCategoricAttributeFrequency later counts against these bins.
     * Case-table attributes use the superclass.
     */
    protected void getTopNStats(Connection connection, int row, int topN)
    {
	    String structType = getComplexAttributeInfo(getAttributeName(row));
	    if (structType == null){
	        super.getTopNStats(connection, row, topN);
	        return;
	    }
	    
        TXColumn txCol = m_sampledInputCDS.getTXColumn(structType);
        if (txCol == null)
            return;
            
        String n = String.valueOf(topN);
        Statement stmt =null;;
        ResultSet rs = null;
	    Vector vBins = new Vector();

          try
          {
            // The values are grouped and ordered by frequency, with ties broken by descending
            // value. rownum then keeps the first topN. For example, topN 3 gives "WHERE rownum <=
            // 3".
            String sSQL = "" +
              "SELECT * FROM " +
              "(SELECT {0} FROM {1} " +
              "GROUP BY {0} " +
              "HAVING {0} IS NOT NULL " +
              "ORDER BY COUNT(*) DESC, {0} DESC) " +
              "WHERE rownum <= {2}";

            sSQL = MessageFormat.format(sSQL, new Object[]{txCol.getValueColumn(),
                                                           txCol.getDataLocation(),
                                                           n});
    
            stmt = connection.createStatement();
            rs = stmt.executeQuery(sSQL);
    
            while (rs.next())
            {
                Vector ValVec = new Vector();
                String Val = rs.getString(1);
                ValVec.add(Val);
                // Each bin holds one value and uses that value as its label.
                vBins.add(new CategoricBin(Val, ValVec));
            }
            // The bins are replaced only when the query succeeds. On failure the row keeps its
            // previous bin bounds.
            setBinBounds(row, vBins);
          }
        catch(Exception e)
        {
            if (isDebug())
                e.printStackTrace();
        }
       finally {
            try{
                rs.close();
                stmt.close();
            }
            catch(Exception e){}
        }
    }
    
    /**
     * Returns the most frequent value of a transactional attribute via stats_mode. It returns null
     * when the transactional column is missing or the query fails.
     */
    protected String getStatsMode2D(Connection connection, String attributeName)
    {
        String structType = getComplexAttributeInfo(attributeName);
        if (structType == null)
            return super.getStatsMode2D(connection, attributeName);
        
        TXColumn txCol = m_sampledInputCDS.getTXColumn(structType);
        if (txCol == null)
            return null;
            
        StringBuffer statement = new StringBuffer("SELECT  ");
        statement.append(MessageFormat.format("stats_mode({0}) ", new Object[]{txCol.getValueColumn()}));
        // The data location is wrapped as an inline view with alias t, so it may be a table name
        // or a bracketed subquery text.
        statement.append(MessageFormat.format(" from ({0} t)", new Object[]{txCol.getDataLocation()}));
        java.sql.Statement stmt = null;
        String mode = null;
        ResultSet rs = null;
          try{
              stmt = connection.createStatement();
              rs = stmt.executeQuery(statement.toString());
            
              if(rs.next()){
                mode = rs.getString(1);
              }
          }
          catch(Exception e){
            if (isDebug())
                e.printStackTrace();
          }
          finally
          {
            try{
                rs.close();
                stmt.close();
          }
            catch(Exception e){}
          }
          return mode;
        
    }
    
    /**
     * Builds a categoric histogram for a transactional attribute. Value frequencies from the
     * database are summed into the row's existing categoric bins, plus one extra "other" slot.
     * Display names and bin counts are stored on the row. Returns null when the query fails or the
     * transactional column is missing.
     */
    public int[] getCategoricAttributeFrequency(Connection connection,
                                                int iRow,
                                                String attributeName,
                                                String sDataLocation)
    {
	    String structType = getComplexAttributeInfo(attributeName);
	    if (structType == null)
	        return super.getCategoricAttributeFrequency(connection,
	                                                    iRow,
	                                                    attributeName,
	                                                    sDataLocation);
	    
        TXColumn txCol = m_sampledInputCDS.getTXColumn(structType);
        if (txCol == null)
            return null;

    	// The two fragments are formatted with the same value column and data location and then
    	// joined, giving one grouped frequency query ordered by frequency.
    	String[] sHistValues = new String[]{
    			"select {0} DISPLAY_NAME, count(*) FREQUENCY ",
    			"from {1} group by {0} order by FREQUENCY desc"};
        
        StringBuffer statement = new StringBuffer();
        for (int i = 0; i < sHistValues.length; i++)
            statement.append(MessageFormat.format(sHistValues[i], new Object[]{txCol.getValueColumn(),
                                                                               txCol.getDataLocation()}));

        Hashtable bins = new Hashtable();
        
        // The bins must already be on the row, for example from getTopNStats, and each must be a
        // CategoricBin, since they are cast below.
        Vector vZones = getBinBounds(iRow);
        int nZones = vZones.size();
        // The last slot collects values that match no bin. For example, two bins give an array of
        // three counts.
        int[] nValues = new int[nZones + 1];
        
        PreparedStatement stmt = null;
        try{
            stmt = connection.prepareStatement(statement.toString());
            ResultSet rs = stmt.executeQuery();
            
              int nRecords = 0;
            
              // populate the BinMap with the data
              while(rs.next())
              {
                // Null values are counted under a localized label and compared to the bins like
                // any other value. Because getTopNStats leaves nulls out, they normally land in
                // the other slot.
                String displayName = rs.getString("DISPLAY_NAME");
                // replace null valueCategory/string with "Null"
                if (displayName == null)
                    displayName = ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE");
                // we compare the range of the bin versus every value        
                int nFrequency = rs.getInt("FREQUENCY");
                
                // loop through all the bins
               boolean bFound = false;
               // The first bin containing an equal value takes the frequency, and the search then
               // stops. For example, bins [A] and [B] with rows A=5, B=3, C=2 and null=1 give
               // {5,3,3}.
               for (int i = 0; i < nZones; i++)
               {
                 CategoricBin currentRange = (CategoricBin)vZones.elementAt(i);

                 for (int j = 0; j < currentRange.values.size(); j++)
                 {
                   String range = (String)currentRange.values.elementAt(j);
                   if (0 == displayName.compareTo(range))
                     bFound = true;
                   else continue;

                   if (bFound)
                   {
                     nValues[i] += nFrequency;
                     break;
                   }
                 }// end loop j

                 if (bFound)
                   break;
               }//loop i
               // if not found in Bin it goes to others
               if (false == bFound){
                nValues[nZones] += nFrequency;
               }
              } // while

            // for all the bins in the binMap we displayValuve
            for (int i=0;i<nZones;i++){
              CategoricBin range = (CategoricBin)vZones.elementAt(i);
              bins.put(new Integer(i), range);
            }
            
            // set others
            String others = ResourceUtilities.getUILabel("HISTOGRAM_OTHER");
            // The other bin is labelled with a localized string, and its values come from getOther
            // for this row.
            Vector ZoneVec = getOther(vZones, iRow);
            CategoricBin otherRange = new CategoricBin(others,ZoneVec);
            bins.put(new Integer(nZones), otherRange);
            
          }catch(Exception e){
            if (isDebug())
                System.out.println(e);
            
            // An empty bin table is the failure signal checked after the finally block, and it
            // makes the method return null.
            bins.clear();
            // do not draw the histogram
          }
          finally
          {
            try{
                stmt.close();
            }catch(Exception e){}
          }

          if (bins.isEmpty())
            return null;

            // The stored number of bins is nZones. The other bin is given display name index
            // nZones but is left out of that count.
            setDisplayNames(iRow, bins);
            setNumberOfBins(iRow, nZones);
            setBinType(iRow, getBinType(iRow), nZones);
            return nValues;
    }
    /**
     * For case tables and single-metric structures, builds the open-ended binned view for the one
     * attribute at nRow over the sampled data location. Multi-metric structures use the
     * superclass.
     */
    public StringBuffer getSingleNumericAttributeViewDefinition(Connection dbconnection, int nRow, boolean bWithBinSet)
    {
        if(!m_isTransactional || m_bSingleMetric)
        {
			StringBuffer sSQL = null;
			try
			{
				// create view definition
				Vector vAttr = new Vector();
				vAttr.add(getAttributeName(nRow));
				// The attribute list holds just this row's attribute, which is the case the loops
				// in createNumericOpenEndedViewDefinition rely on.
				sSQL = createNumericOpenEndedViewDefinition(vAttr,
															nRow, 
															getSampledDataLocation(), 
															m_userSchemaName, 
															m_resultViewName,
															bWithBinSet);
			}
			catch (Exception e)
			{
				if (isDebug())
					System.out.println(e);
            
				// On failure the row's stored view definition is cleared and null is returned.
				setViewDefinition(nRow, null);
			}
			return sSQL;
        }
        else
            return super.getSingleNumericAttributeViewDefinition(dbconnection, nRow, bWithBinSet);
    }
    
    /**
     * Computes a numeric histogram for a transactional attribute by running the row's view
     * definition wrapped in the histogram templates. It records the null count and bin categories
     * on the row, and returns frequencies per bin, or null when no bin was found. Case-table
     * attributes use the superclass.
     */
    public int[] getNumericFrequency(Connection connection,
                                     String attributeName,
                                     int iRow,
                                     boolean bWithBinSet)
    {
	    String structType = getComplexAttributeInfo(attributeName);
	    if (structType == null)
	        return super.getNumericFrequency(connection,
	                                         attributeName,
	                                         iRow,
	                                         bWithBinSet);
	    
        // A transactional row that the grid says is not numeric is answered as a categoric
        // histogram instead.
        TXColumn txCol = m_sampledInputCDS.getTXColumn(structType);
        if (txCol == null)
            return null;

        // Check whether the column is actually numeric, if not run as categorical
        if(!isNumeric(iRow)) 
            return getCategoricAttributeFrequency(connection, iRow, attributeName, getSampledDataLocation());
        
        Statement stmt = null;
        ResultSet rs = null;
        Vector vInfo = null;
        int[] nValues = null;
        Vector vFreq = new Vector();
        Vector vBins = new Vector();
        
        int nRecords = 0;
        
        // The null count is reset first, so an attribute with no null bin reports zero instead of
        // a previous attribute's count.
        m_nullCount = 0;
        try{
            // A view definition stored on the row is reused. Otherwise one is built, which for
            // transactional rows also stores it through processNumTXSource.
            StringBuffer statement = getViewDefinition(iRow);
            if (statement == null)
                statement = getSingleNumericAttributeViewDefinition(connection,
                                                                    iRow, 
                                                                    bWithBinSet);

            if (statement == null)
                return nValues;
                
             StringBuffer query = null;

             // Create select for numeric values with & without labels
             if(false == isLabels())
                query = new StringBuffer(MessageFormat.format(HISTOGRAM_VALUES[0], 
                                                             new Object[]{"\"" + getColumnName(attributeName) + "\""}));
             else query = new StringBuffer(MessageFormat.format(HISTOGRAM_VALUES_LABELS[0], 
                                                               new Object[]{"\"" + getColumnName(attributeName) + "\"", 
                                                               prepareDecodeSatement(iRow)}));

             // append view definition query here
	         // find the delimiter for a query text
             int nSelectIndex = statement.toString().indexOf("SELECT");
              
	         // Only the text from the first upper-case SELECT is kept, which drops the CREATE VIEW
	         // ... AS prefix. The definitions built in this class write "AS SELECT" in upper case,
	         // so the search finds the select body.
	         query.append(new StringBuffer(statement.substring(nSelectIndex)));
             
             // append the last part of the autobinning statement
             if(false == isLabels())
	           query.append(MessageFormat.format(HISTOGRAM_VALUES[1],
	                                            new Object[]{"\"" + getColumnName(attributeName) + "\""}));
             else query.append(MessageFormat.format(HISTOGRAM_VALUES_LABELS[1], 
                                                   new Object[]{"\"" + getColumnName(attributeName) + "\""}));
	
            // The result must expose BIN_NUMBER and FREQUENCY columns, as read below.
            stmt = connection.createStatement();
            rs = stmt.executeQuery(query.toString());

            int nOpenEndedFrequency = -1;
            String openEndedId = null;

            // populate the BinMap with the data
            while(rs.next())
            {
                String bin_label = rs.getString("BIN_NUMBER");
                int nFreq = rs.getInt("FREQUENCY");
                // get NULL count
                if (bin_label != null){
                    // A label containing ">=" marks the open-ended top bin. It is held back and
                    // appended after all other bins so that it comes last.
                    if (-1 != bin_label.indexOf(">=")){
                       nOpenEndedFrequency = nFreq;
                       openEndedId = bin_label;
                        }
                    else{
                        nRecords++;
                        vFreq.add(new Integer(nFreq));
                        vBins.add(bin_label);
                    }
                }else{
                    // The bin with a null label holds the count of null values and is not added to
                    // the bins.
                    m_nullCount = nFreq;
                }
            } // while
            
            if (-1 != nOpenEndedFrequency){
                nRecords++;
                vFreq.add(new Integer(nOpenEndedFrequency));
                vBins.add(openEndedId);
            }
        }
        catch(Exception e)
        {
            if (isDebug())
                System.out.println(e);
        }
        finally
        {
            try{
                rs.close();
                stmt.close();
            }
            catch(Exception e){}
        }

        // With no non-null bins the method returns null. The row's categories and bin counts stay
        // as they were.
        if (null == vFreq || vFreq.isEmpty())
            return nValues;

        // When an explicit category list exists, as set for the single-bin case, frequencies are
        // reordered to match it. Categories the query did not return get zero. For example, list
        // ['1'] and a query bin 1 with frequency 40 give {40}.
        Vector vAllBins = getAllCategorytoRangeList(iRow);
        Vector vBinNames = null;
        Integer[] aFreq = null;
        if (vAllBins != null && false == vAllBins.isEmpty())
        {
	    aFreq = new Integer[vAllBins.size()];
	    vBinNames = new Vector();
	    for (int i = 0; i < vAllBins.size(); i++)
	    {
	        aFreq[i] = 0;
		// Stored categories carry single quotes, such as '1', which are trimmed so they match the
		// unquoted labels returned by the query.
		vBinNames.add(DM4JStringUtils.trimSingleQuotes((String)vAllBins.elementAt(i)));
	    }

	    for (int i = 0; i < vBinNames.size(); i++)
	    {
	      String bin = (String)vBinNames.elementAt(i);
		for (int j = 0; j < vBins.size(); j++)
		{
		    String sBin = (String)vBins.elementAt(j);
		    if (sBin.equals(bin))
		    {
			aFreq[i] = (Integer)vFreq.elementAt(j);
			break;
		    }
		}				
	    }
        }
            // The non-null count stored here is the number of categories, not a row total.
            if (null != vBinNames)
        {
            setNumberOfNonNulls(iRow, vBinNames.size());
            setBinCategories(iRow, new Vector(vBinNames));
        }
        else {
            setNumberOfNonNulls(iRow, nRecords);
            setBinCategories(iRow, vBins);
        }

        // if attribute is binned then the number of bins is already set
            if (false == isAttributeBinned(iRow))
            {
                // isAttributeBinned always returns false in this class, so this branch always runs
                // and sets the bin count to the number of non-null bins the query returned.
                setNumberOfBins(iRow, nRecords);
                setBinType(iRow, getBinType(iRow), nRecords);
            }
        
        if (null == aFreq)
        {
            nValues = new int[vFreq.size()];
            for (int i = 0; i < vFreq.size(); i++)
                        nValues[i] = ((Integer)vFreq.elementAt(i)).intValue();
        }
            else
        {
            nValues = new int[aFreq.length];
            for (int i = 0; i < aFreq.length; i++)
                nValues[i] = aFreq[i].intValue();
            }

            return nValues;
    }

    /**
     * Builds CREATE VIEW text that replaces one numeric attribute with bin numbers, using the
     * row's bin bounds. Labelled output goes to the labels variant and multi-metric data to the
     * transactional variant. Case-table attributes select from sourceTable, and transactional ones
     * are built by processNumTXSource.
     */
    protected StringBuffer createNumericOpenEndedViewDefinition(Vector vCols,
                                                                int nNumRow, String sourceTable,
                                                                String dmSchemaName, String outputView,
                                                                boolean bWithBinSet)
    {
        if (isLabels())
        { 
            return createNumericOpenEndedViewDefinitionLabels(vCols,
                                                              nNumRow,
                                                              sourceTable,
                                                              dmSchemaName,
                                                              outputView);    
        }        
        else
        {
	        if (m_isTransactional && !m_bSingleMetric)
	            return createNumericOpenEndedViewDefinitionTX(vCols, new int[]{nNumRow}, dmSchemaName, outputView, bWithBinSet);
                    
            // The view is created under dmSchemaName with the given output view name. The select
            // list follows on new lines.
            StringBuffer statement =
                new StringBuffer("CREATE VIEW " + dmSchemaName + "." +
                    outputView + " AS SELECT " + "\n");
        
            int nCNum = vCols.size();
        
            // Bin bounds are keyed by the quoted source column name. Only the attribute at nNumRow
            // is given bounds and a binning type.
            BinBoundMap binBoundMapper = new BinBoundMap(nCNum);
            Hashtable binningTypes = new Hashtable();
        
            String valueCol = getAttributeName(nNumRow);
            String sCol = getColumnName(valueCol); 
            binningTypes.put(sCol, getBinningType(nNumRow));
            
            Vector zones = getBinBounds(nNumRow);
            if (zones != null && false == zones.isEmpty())
            {
                Bin[] bins = (Bin[])zones.toArray(new Bin[zones.size()]);
                for (int i = 0; i < bins.length; i++)
                {
                    int id = bins[i].getBinNumber();
                    double low = bins[i].getLowerBound();
                    double high = bins[i].getUpperBound();
                    binBoundMapper.addBinBound("\"" + sCol + "\"", new BinBound(id, low, high));
                }
            }
            
            Vector vNumStruct = new Vector();
            Vector vPlain = new Vector();
            
            // Attributes with a complex-attribute key are transactional and handled separately.
            // The rest are plain case-table columns.
            for (int i=0; i < nCNum; i++)
            {
                String cName = (String)vCols.elementAt(i);
                String struct = getComplexAttributeInfo(cName);
                
                if (struct != null)
                    vNumStruct.add(cName);
                else
                    vPlain.add(cName);
            }
            
            for (int i=0; i < vPlain.size(); i++)
            {
                
                // The name is read from vCols by index, not from vPlain. The two agree when vCols
                // holds one attribute, as passed by getSingleNumericAttributeViewDefinition.
                String valueAttr = (String)vCols.elementAt(i);                
                String valueCol2 = "\"" + getColumnName(valueAttr) + "\"";
                
                BinningType bt = (BinningType)binningTypes.get(getColumnName((String)vPlain.elementAt(i)));
                
                // Without bounds the column is selected unchanged.
                if (binBoundMapper.isEmpty(valueCol2))
                {
                    statement.append(valueCol2);
                }
                else if ((binBoundMapper.size(valueCol2) == 1))
                {
                    // With one bin the column becomes 1 when not null and null otherwise. The
                    // category '1' is mapped to a localized not-null label, and the stored list
                    // lets getNumericFrequency report it.
                    statement.append("( CASE ");
                    statement.append("WHEN ");
                    statement.append(valueCol2);
                    statement.append(" is not null then 1 end) " + valueCol2);            
                    String category = ResourceUtilities.getUILabel("HISTOGRAM_NOT_NULL");
                    Hashtable categoryMap = new Hashtable();
                    Vector categoryList = new Vector();
                    categoryMap.put(appendSingleQuotes("1"), category);
                    categoryList.add(appendSingleQuotes("1"));
                    setMapCategorytoRange(getAttributeRow(valueAttr), categoryMap);
                        setAllCategorytoRangeList(getAttributeRow(valueAttr), categoryList);
                }
                else if (bt.equal(BinningType.QTILE))
                {
                    // With two or more bins, quantile binning uses the quantile builder and any
                    // other type uses the equal-width builder.
                    prepareQtileDefinition(statement, binBoundMapper, valueCol2, valueAttr);
                }
                else prepareEqWidthDefinition(statement, binBoundMapper, valueCol2, valueAttr);            
                            
                if (i < vPlain.size() - 1)
                {
                    statement.append(",");
                }
                statement.append("\n");
            }
            
            // Any plain column ends the view here with the FROM clause. Transactional attributes
            // are then ignored.
            if (false == vPlain.isEmpty())
            {
                statement.append(" FROM " + sourceTable);
                binBoundMapper.clear();            
                return statement;
            }
            
            for (int i=0; i < vNumStruct.size(); i++)
            {
                String valueAttr = (String)vCols.elementAt(i);
                int nCol = getAttributeRow(valueAttr);
                // Only the attribute at nNumRow is built. Its view definition replaces the
                // statement built so far.
                if (nNumRow == nCol)
                {
                    String struct = getComplexAttributeInfo(valueAttr);
                    if (struct == null)
                        continue;
                                
                    TXColumn txCol = m_sampledInputCDS.getTXColumn(struct);
                    if (txCol == null)
                        continue;
                    
                    // A failure is printed and the CREATE VIEW prefix built above is returned in
                    // place of a full definition.
                    try{
                        statement =
                            processNumTXSource(valueAttr, 
                                               txCol.getValueColumn(), 
                                               struct, 
                                               binBoundMapper, 
                                               binningTypes);
                    }
                    catch(Exception e){
                        System.out.println(e);
                    }
                }        
            }
            binBoundMapper.clear();
            return statement;
        }    
    }

    /**
     * Builds the labelled binned CREATE VIEW for one transactional attribute. The view selects the
     * name column under the attribute's unique name, then the case id, then the binned value
     * column. The text is stored on the row and on the matching column of the output structure.
     * Returns null when the row or either transactional column is missing.
     */
    protected StringBuffer processNumTXSource(String valueAttr, 
                                              String dataCol, 
                                              String structType, 
                                              Object binBoundMapper,
                                              Hashtable binningTypes)
        throws Exception
    {
        StringBuffer statement = null;    
        int nNumRow = getAttributeRow(valueAttr);
        if (nNumRow == -1)
            return statement;
        
        TXColumn txCol = m_sampledInputCDS.getTXColumn(structType);
        if (txCol == null)
            return statement;
        
        // The output structure is created on first use, named after the input plus "_RESULT" and
        // pointed at the result view. Later calls on this instance reuse it.
        if (m_sampledOutputCDS == null)
        	m_sampledOutputCDS = ComplexDataStructure.createOutputComplexDataStructure(m_sampledInputCDS.getName() + "_RESULT",
        											      m_sampledInputCDS,
        											      m_resultViewName);
      		                                                  
        TXColumn txColOutput = m_sampledOutputCDS.getTXColumn(structType);
        if (txColOutput == null) 
        	return statement;
        	
        BinBoundMap binBoundMapper_ = (BinBoundMap)binBoundMapper;
        
        String nameCol = txCol.getNameColumn();
        String caseId = txCol.getTxColumnCaseId();
        String uniqueName = txCol.getUniqueName();

        // When the unique name equals the value column name, the name column's own name becomes
        // the alias instead. For example, unique name VAL with value column VAL selects the name
        // column under its own name.
        if (0 == uniqueName.compareTo(dataCol))
        	uniqueName = nameCol;

        // Names already in double quotes are kept, and other names are quoted once. For example,
        // NAME, U and CID give "NAME" AS "U","CID", followed by a new line.
        statement =
            new StringBuffer("CREATE VIEW " + txColOutput.getDataLocation() + " AS SELECT "
             + (nameCol == null ? "" : (DM4JStringUtils.isDoubleQuotedString(nameCol) ? nameCol :DM4JStringUtils.addDoubleQuotes(nameCol) )+" AS " + 
           		 (DM4JStringUtils.isDoubleQuotedString(uniqueName) ? uniqueName :DM4JStringUtils.addDoubleQuotes(uniqueName) ) + ",")
                    + (DM4JStringUtils.isDoubleQuotedString(caseId) ? caseId : DM4JStringUtils.addDoubleQuotes(caseId) )+ ","  + "\n");
        
        String valueCol2 = "\"" + dataCol + "\"";

        // binKey is the key the callers used when they stored the bounds. valueCol2 is the
        // transactional value column that the view actually bins.
        String binKey = "\"" + getColumnName(valueAttr) + "\"";
        BinningType bt = (BinningType)binningTypes.get(getColumnName(valueAttr));
        // The caller keys bounds by the attribute column. They are added under the value column too.
        if (false == binKey.equals(valueCol2) && false == binBoundMapper_.isEmpty(binKey))
        {
            // The row's bounds are copied again from getBinBounds under the value column key, so
            // the checks below find them.
            Vector zones = getBinBounds(nNumRow);
            for (int i = 0; zones != null && i < zones.size(); i++)
            {
                Bin bin = (Bin)zones.elementAt(i);
                binBoundMapper_.addBinBound(valueCol2, new BinBound(bin.getBinNumber(), bin.getLowerBound(), bin.getUpperBound()));
            }
        }
        
        // The emptiness check and the single-bin check both use the data column key.
        if (binBoundMapper_.isEmpty(valueCol2))
        {
            // As in the case-table builder, no bounds leaves the value unchanged and one bound
            // becomes a not-null indicator. Two or more bounds use the labelled quantile or
            // equal-width builder.
            statement.append(valueCol2);
        }
        else if ((binBoundMapper_.size(valueCol2) == 1))
        {
            statement.append("( CASE ");
            statement.append("WHEN ");
            statement.append(valueCol2);
            statement.append(" is not null then 1 end) " + valueCol2);            
            String category = ResourceUtilities.getUILabel("HISTOGRAM_NOT_NULL");
            Hashtable categoryMap = new Hashtable();
            Vector categoryList = new Vector();
            categoryMap.put(appendSingleQuotes("1"), category);
            categoryList.add(appendSingleQuotes("1"));
            setMapCategorytoRange(getAttributeRow(valueAttr), categoryMap);
                setAllCategorytoRangeList(getAttributeRow(valueAttr), categoryList);
        }
        else if (bt.equal(BinningType.QTILE))
        {
            prepareQtileDefinitionLabels(statement, binBoundMapper_, valueCol2, valueAttr);
        }
        else prepareEqWidthDefinitionLabels(statement, binBoundMapper_, valueCol2, valueAttr);
        
        statement.append("\n");
        // The view reads from the input transactional column's data location, while its name comes
        // from the output column.
        statement.append(" FROM " + txCol.getDataLocation());

        // The definition is stored on the row, so getNumericFrequency reuses it next time, and it
        // is also set as the output column's query.
        setViewDefinition(nNumRow, statement);
        txColOutput.setSqlQuery(statement);
        return statement;
    }
    
    /**
     * get the attribute name that corresponds to the original data column
     */
    public String getColumnName(String attrName)
    {
        // getColumnName is called with attribute names throughout, so it keeps the quoted keys of
        // the bin map and the SQL column names consistent.
        if (m_AttributeNameValueMap.isEmpty())
            return attrName;
            
        String name = (String)m_AttributeNameValueMap.get(attrName);        
        return (name != null ? name : attrName);
    }
    
    /**
     * Create numeric open ended view definition with labels
     */
    protected StringBuffer createNumericOpenEndedViewDefinitionLabels(Vector vCols,
                                                                      int nNumRow,
                                                                      String sourceTable,
                                                                      String dmSchemaName,
                                                                      String outputView){    
    // Same as the unlabelled case-table builder, but its multi-bin cases call the labelled
    // builders. It never hands off to the multi-metric transactional variant.
    StringBuffer statement =
                new StringBuffer("CREATE VIEW " + dmSchemaName + "." +
                outputView + " AS SELECT " + "\n");
        
        int nCNum = vCols.size();
        
        BinBoundMap binBoundMapper = new BinBoundMap(nCNum);

        Hashtable binningTypes = new Hashtable();
        
        String valueCol = getAttributeName(nNumRow);
        String sCol = getColumnName(valueCol); 
        binningTypes.put(sCol, getBinningType(nNumRow));
            
        Vector zones = getBinBounds(nNumRow);
        if (zones != null && false == zones.isEmpty())
        {
            Bin[] bins = (Bin[])zones.toArray(new Bin[zones.size()]);
            for (int i = 0; i < bins.length; i++)
            {
                int id = bins[i].getBinNumber();
                double low = bins[i].getLowerBound();
                double high = bins[i].getUpperBound();
                binBoundMapper.addBinBound("\"" + sCol + "\"", new BinBound(id, low, high));
            }
        }
            
        Vector vNumStruct = new Vector();
        Vector vPlain = new Vector();
            
        for (int i=0; i < nCNum; i++)
        {
            String cName = (String)vCols.elementAt(i);
            String struct = getComplexAttributeInfo(cName);
            if (struct != null)
                vNumStruct.add(cName);
            else
                vPlain.add(cName);
        }
        
        // As in the unlabelled builder, vCols and vPlain are read by the same index, which agrees
        // when a single attribute is passed.
        for (int i=0; i < vPlain.size(); i++){
            
            String valueAttr = (String)vCols.elementAt(i);                
            String valueCol2 = "\"" + getColumnName(valueAttr) + "\"";
            
            BinningType bt = (BinningType)binningTypes.get(getColumnName((String)vPlain.elementAt(i)));
                
            if (binBoundMapper.isEmpty(valueCol2))
            {
                statement.append(valueCol2);
            }
            else if ((binBoundMapper.size(valueCol2) == 1))
            {
                statement.append("( CASE ");
                statement.append("WHEN ");
                statement.append(valueCol2);
                statement.append(" is not null then 1 end) " + valueCol2);            
                String category = ResourceUtilities.getUILabel("HISTOGRAM_NOT_NULL");
                Hashtable categoryMap = new Hashtable();
                Vector categoryList = new Vector();
                categoryMap.put(appendSingleQuotes("1"), category);
                categoryList.add(appendSingleQuotes("1"));
                setMapCategorytoRange(getAttributeRow(valueAttr), categoryMap);
                setAllCategorytoRangeList(getAttributeRow(valueAttr), categoryList);
            }
            //! Labels
            else if (bt.equal(BinningType.QTILE))
            {
                prepareQtileDefinitionLabels(statement, binBoundMapper, valueCol2, valueAttr);
            }
            else prepareEqWidthDefinitionLabels(statement, binBoundMapper, valueCol2, valueAttr);            
                            
            if (i < vPlain.size() - 1)
            {
                statement.append(",");
            }
            statement.append("\n");
        }
        
        // A plain column ends the view with the FROM clause over sourceTable. Otherwise the
        // statement is replaced below by processNumTXSource for the attribute at nNumRow.
        if (false == vPlain.isEmpty())
        {
            statement.append(" FROM " + sourceTable);
            binBoundMapper.clear();
            return statement;
        }
            
        for (int i=0; i < vNumStruct.size(); i++)
        {
            String valueAttr = (String)vCols.elementAt(i);
            int nCol = getAttributeRow(valueAttr);

            if (nNumRow == nCol)
            {
                String struct = getComplexAttributeInfo(valueAttr);
                if (struct == null)
                    continue;
                
                TXColumn txCol = m_sampledInputCDS.getTXColumn(struct);
                if (txCol == null)
                    continue;
                try{
	            statement = processNumTXSource(valueAttr, 
                                                   txCol.getValueColumn(),
                                                   struct, 
                                                   binBoundMapper, 
                                                   binningTypes);
                }
                catch(Exception e){
                    System.out.println(e);
                }
            }
        }
        binBoundMapper.clear();
        return statement;
    }

    /**
     * Returns the case table's row count, cached in m_casecount after the first successful query.
     * While the value is -1 each call queries again, so a failed query is retried and meanwhile -1
     * is returned.
     */
    public int getTotalTableRowCount(Connection conn)
    {
        if (- 1 != m_casecount)
            return m_casecount;
            
        StringBuffer statement = new StringBuffer("SELECT COUNT (*) ");
                    java.sql.Statement stmt = null;
            ResultSet rs = null;    
            try{
                // Schema and table are wrapped in double quotes as stored, unlike
                // getSampledDataLocation, which trims existing quotes first.
                statement.append(MessageFormat.format(" from \"{0}\".\"{1}\"", 
                                                      new Object[]{ m_sampledInputCDS.getCaseSchema(),
                                                              m_sampledInputCDS.getCaseTable()}));

                stmt = conn.createStatement();
                rs = stmt.executeQuery(statement.toString());
                if(rs.next())
                    m_casecount = rs.getInt(1);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            finally{
                try{
                    rs.close();
                    stmt.close();
                }
                catch(Exception e){}
            }        
            // On failure m_casecount stays -1, and the null counts derived from it become -1 minus
            // the non-null count.
            return m_casecount;
    }
    
     /**
      * Computes numeric statistics for the given attributes over tableName, or over the sampled
      * data location when it is null. It sends one query per batch of up to 1000 attributes and
      * writes totals, distinct and null counts, averages, extremes, variance and standard
      * deviation into the rows listed in numericNameIDMap.
      */
     protected void addNumStats(Connection connection, 
                               Vector numericAttributeNames, 
                               Hashtable numericNameIDMap, 
                               String tableName)
    {
        if (numericAttributeNames == null || true == numericAttributeNames.isEmpty())
            return;

        // Each attribute adds seven aggregates whose aliases end with its index in the whole list,
        // so results can be read back per column. For example, index 1500 gives N1500 and
        // Variance1500.
        String sCountBodyScalar = "count({0}) as N{1}, count(distinct{0}) as COUNT{1}, avg({0}) as Average{1}, MAX({0}) Max{1}, MIN({0}) Min{1}, VARIANCE({0}) as Variance{1}, sum((abs({0})) - (floor({0}))) as FLOAT_IND{1}";

        int nbAttrSize = numericAttributeNames.size();     
        // Attributes are split into batches of 1000 select-list entries per query. For example,
        // 2500 attributes give 2500/1000 + 1 = 3 batches, covering indices 0–999, 1000–1999 and
        // 2000–2499.
        int nbChunks = nbAttrSize/1000 +1;
        int nStartIdx, nEndIdx;
        
        for (int i = 0; i < nbChunks; i++)
        {
            nEndIdx = Math.min(numericAttributeNames.size(),(1000 * (i+1)));            
            nStartIdx = (1000*i);
        
            StringBuffer statement = new StringBuffer("SELECT ");
            for (int col = nStartIdx; col < nEndIdx;col++)
            {        
                String[] sValues = new String[]{ "\"" + (String)numericAttributeNames.elementAt(col)+ "\"",
                                                 String.valueOf(col)};
                    
                statement.append(MessageFormat.format(sCountBodyScalar, (Object[])sValues)); 
                if (col < nEndIdx -1)
                    statement.append(",\n");
            }
            
            // Each batch reads from the same source, given as an inline view in brackets.
            statement.append(MessageFormat.format(" from ({0}) ", new Object[]{tableName == null ? getSampledDataLocation() : tableName}));

            java.sql.Statement stmt = null;
            ResultSet rs = null;
            double dVar;
            double dStdDev;

            try
            {
                stmt = connection.createStatement();
                
                rs = stmt.executeQuery(statement.toString());
                
                // Aggregates without GROUP BY give one row, which is read once for every attribute
                // of the batch.
                if(rs.next())
                    for (int col = nStartIdx; col < nEndIdx;col++){
                        String sub_str = String.valueOf(col);
                        String colName = (String)numericAttributeNames.elementAt(col);
                        Integer nCol = (Integer)numericNameIDMap.get(colName);
                        if (nCol == null)
                            continue;
                            
                        int n = rs.getInt("N"+sub_str);
                        setData(COLUMN_NAMES.TOTAL, nCol, new Integer(n));
                        
                        int nCardinality = rs.getInt("COUNT"+sub_str);
                            m_extraGrid.setDistinctCount(nCol, new Integer(nCardinality));
                            // The null count is the case count minus the non-null count. For
                            // example, 100 cases and 92 values give 8. It relies on
                            // getTotalTableRowCount having run first.
                            m_extraGrid.setNullCount(nCol, new Integer(m_casecount - n));
                        setData(COLUMN_NAMES.EXTRA_DATA_1, nCol, new Integer(m_casecount - n));
                  
                        double dAvg = rs.getDouble("Average"+sub_str);
                        setData(COLUMN_NAMES.AVG, nCol, new Double(dAvg));
                  
                        double dMax = rs.getDouble("Max"+sub_str);
                        setData(COLUMN_NAMES.MAX, nCol, new Double(dMax));
                  
                        double dMin = rs.getDouble("Min"+sub_str);
                        setData(COLUMN_NAMES.MIN, nCol, new Double(dMin));
                  
                        dVar = rs.getDouble("Variance"+sub_str);
                        setData(COLUMN_NAMES.VAR, nCol, new Double(dVar));
                
                        dStdDev = Math.sqrt(dVar);
                        setData(COLUMN_NAMES.STDDEV, nCol, new Double(dStdDev));        
                    
                        // With heuristics on, any fractional value makes the column FLOAT and
                        // numerical. A whole-number column becomes categorical when its distinct
                        // count is at most the user's cutoff. For example, a cutoff of 10 with 6
                        // distinct values gives categorical.
                        if (m_bApplyEuristics)
                        {
                            String type, mtype;
                        
                            double dFloatIndic = rs.getDouble("FLOAT_IND"+sub_str);
                            if (dFloatIndic != 0.0)
                            {
                                type = "FLOAT"; 
                                mtype = "numerical";
                            }
                            else 
                            {
                                type = "NUMBER";
                                // get user defined mintype for integer category distinction
                                // if distinct values are not above the cut-off, we say is categorical 
                                if (nCardinality <= m_preferences.getCutoffForNumberForCategorical())
                                    mtype = "categorical";
                                else mtype = "numerical";
                            }
                            setData(COLUMN_NAMES.MTYPE, nCol, (Object)mtype);
                            setData(COLUMN_NAMES.DTYPE, nCol, (Object)type);
                        }
                    }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try{
                    rs.close();
                    stmt.close();
                }
                catch(Exception e){}
            }
        }
    }

    /**
     * Categoric counterpart of addNumStats. It uses the same 1000-attribute batches and
     * index-suffixed aliases, but writes only the total, distinct and null counts.
     */
    protected void addCatStats(Connection connection, 
                               Vector categoricAttributeNames, 
                               Hashtable categoricNameIDMap, 
                               String tableName)
    {
        if (categoricAttributeNames == null || true == categoricAttributeNames.isEmpty())
            return;

       // Aliases are N<index> for non-null counts and D<index> for distinct counts, where index is
       // the position in the whole list.
       String sCountBodyScalar = "count ({0}) as N{1}, count (distinct{0}) as D{1} ";
        //gettig values for all attributes
        int nbAttrSize = categoricAttributeNames.size();        
        int nbChunks = nbAttrSize / 1000 + 1;
        int nStartIdx, nEndIdx;
        
        for (int i = 0; i < nbChunks; i++){
            nEndIdx = Math.min(categoricAttributeNames.size(),(1000 * (i+1)));
            nStartIdx = (1000*i);
        
            StringBuffer statement = new StringBuffer("SELECT ");
            for (int col = nStartIdx; col < nEndIdx; col++)
            {        
                String[] sValues = new String[]{ "\"" + (String)categoricAttributeNames.elementAt(col)+ "\"",
                                                 String.valueOf(col)};
                    
                statement.append(MessageFormat.format(sCountBodyScalar, (Object[])sValues)); 
                if (col < nEndIdx -1)
                    statement.append(",");
            }
            
            statement.append(MessageFormat.format(" from ({0})", new Object[]{tableName == null ? getSampledDataLocation() : tableName}));

            java.sql.Statement stmt = null;
            ResultSet rs = null;

            try{
                stmt = connection.createStatement();
                rs = stmt.executeQuery(statement.toString());
                    
                if(rs.next())
                    for (int col = nStartIdx; col < nEndIdx;col++){
                        String sub_str = String.valueOf(col);
                        String colName = (String)categoricAttributeNames.elementAt(col);
                        Integer nCol = (Integer)categoricNameIDMap.get(colName);
                        if (nCol == null)
                            continue;
                            
                        // The non-null count and the cached case count give the null count, as in
                        // addNumStats, so the case count must be set before this runs.
                        int n = rs.getInt("N"+sub_str);
                        //set total column fro scalar and complex types
                        setData(COLUMN_NAMES.TOTAL, nCol, new Integer(n));
                        
                        int nCardinality = rs.getInt("D"+sub_str);
                            m_extraGrid.setDistinctCount(nCol, new Integer(nCardinality));
                            m_extraGrid.setNullCount(nCol, new Integer(m_casecount - n));
                        setData(COLUMN_NAMES.EXTRA_DATA_1, nCol, new Integer(m_casecount - n));
                    }    
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try{
                    rs.close();
                    stmt.close();
                }
                catch(Exception e){}
            }
        }
    }
    
    /**
     * Loader used when a Table was supplied. It follows the catalog loader, but reads column names
     * and types from the table's columns and takes mining types from getMiningTypes.
     */
    protected void createDataFrom2DSource() throws Exception
    {
        // Transactional structures have no case table, so nothing is added.
        if(m_isTransactional) return;
        Hashtable mtypes = getMiningTypes();
        int nRow=getRowCount();
        // Rows follow the iteration order of the table's column map values.
        Object[] vals = m_twoDdataSource.getColumns().values().toArray();
        for (int i=0; i< vals.length; i++)
        {
            String colName = ((Column)vals[i]).getName();
            // Invisible columns and the case id column are skipped before being recorded in
            // m_tableColumns. Columns of unsupported types are still recorded there.
            if (!((Column)vals[i]).getIsVisible()) continue;
            if (0== colName.compareTo(ActivityUtils.getCaseIdName()) )continue; // exclude Cid 
            String dataType = ((Column)vals[i]).getDataType();
                
            m_tableColumns.add(colName);
            // Considering only table with all datatype to be either numeric or categoric valueType
            if ((0 != dataType.compareTo("NUMBER")) &&
            (0 != dataType.compareTo("CHAR")) &&
            (0 != dataType.compareTo("VARCHAR2")) &&
            (0 != dataType.compareTo("FLOAT")) &&
            (0 != dataType.compareTo("NVARCHAR2")) &&
            (0 != dataType.compareTo("NCHAR")))
            continue;
                                    
            // The row is appended at the current end and named after the column, so
            // getAttributeRow finds it by that name.
            addRows(nRow,1);    
            setAttributeName(nRow, colName);
        // Mining and datatypes for 2D flat cases are determined a priori,
        // indicate unknow
            DataInfo dInfo = (DataInfo)mtypes.get(colName);
            setData(COLUMN_NAMES.MTYPE, nRow, (Object)(dInfo == null? null:dInfo.m_AttrType));
            setData(COLUMN_NAMES.DTYPE, nRow, (Object)(dInfo == null? null:dInfo.m_DataType));
            setData(COLUMN_NAMES.BINNUMBER, nRow, new Integer(DEFAULT_BIN_NUMBER));
            // The two branches together cover all six types admitted above, so nRow advances for
            // each row added and each row is registered exactly once.
            if (0 == dataType.compareTo("NUMBER") || 0 == dataType.compareTo("FLOAT")) {
                m_numericAttributeNames.add(colName);
                m_numericNameIDMap.put(colName, new Integer(nRow));
                nRow++;
            }
            else if (0 == dataType.compareTo("CHAR") || 0 == dataType.compareTo("VARCHAR2")
                    || 0 == dataType.compareTo("NCHAR") || 0 == dataType.compareTo("NVARCHAR2")) {
                m_categoricAttributeNames.add(colName);
                m_categoricNameIDMap.put(colName, new Integer(nRow));
                nRow++;
            }
        }
    }

    // Add numeric and categoric stats for 2D data
    protected void addAllStats(Connection conn)
    {
        // Returns at once when both case-table registries are empty, for example on a second call
        // after addStatistics has cleared them.
        if ((null == m_numericAttributeNames || true ==m_numericAttributeNames.isEmpty()) &&
            (null == m_categoricAttributeNames || true == m_categoricAttributeNames.isEmpty() ))
            return;

        // Numeric attributes get seven aggregates and categoric attributes only non-null and
        // distinct counts, all in a single query with no batching.
        String sCountBodyScalar = "count({0}) as N{1}, count(distinct {0}) as COUNT{1}, avg({0}) as Average{1}, MAX({0}) Max{1}, MIN({0}) Min{1}, VARIANCE({0}) as Variance{1}, sum((abs({0})) - (floor({0}))) as FLOAT_IND{1}";
        String sCountBodyScalarCat = "count({0}) as N{1}, count(distinct {0}) as COUNT{1}";

        // vTemp keeps the attribute names in alias order, numeric first and then categoric, so its
        // index matches the alias suffix. For example, numeric [A, B] and categoric [C] give
        // aliases 0, 1 and 2.
        Vector vTemp = new Vector();
        int nCnt = 0;
        StringBuffer statement = new StringBuffer("SELECT ");
        for (int col = 0; col < m_numericAttributeNames.size(); col++){
            String[] sValues = new String[]{ "\"" + (String)m_numericAttributeNames.elementAt(col)+ "\"",
                                             String.valueOf(nCnt++)};

            vTemp.add((String)m_numericAttributeNames.elementAt(col));

            statement.append(MessageFormat.format(sCountBodyScalar, (Object[])sValues)); 
            if (col < m_numericAttributeNames.size() -1)
                statement.append(",\n");
        }
        // A comma separates the two groups only when both are present. Otherwise the last entry
        // would leave a dangling comma.
        if (false == m_numericAttributeNames.isEmpty() && false == m_categoricAttributeNames.isEmpty())
            statement.append(",\n");
        
        for (int col = 0; col < m_categoricAttributeNames.size(); col++){
            String[] sValues = new String[]{ "\"" + (String)m_categoricAttributeNames.elementAt(col)+ "\"",
                                             String.valueOf(nCnt++)};
            vTemp.add((String)m_categoricAttributeNames.elementAt(col));
            statement.append(MessageFormat.format(sCountBodyScalarCat, (Object[])sValues)); 
            if (col < m_categoricAttributeNames.size() -1)
                statement.append(",\n");
        }

        // All attributes are read from the sampled data location, which is the quoted case table
        // whenever one is set.
        statement.append(MessageFormat.format(" from ({0}) ", new Object[]{ getSampledDataLocation()}));
        
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        double dVar;
        double dStdDev;

        try{
            stmt = conn.createStatement();
            
            rs = stmt.executeQuery(statement.toString());       
                
            if(rs.next())
                for (int col = 0; col < vTemp.size();col++)
                {
                    String sub_str = String.valueOf(col);
                      String colSrc = (String)vTemp.elementAt(col);
                      
                      boolean bNumber = false;
                    
                    // The numeric map is checked first. Only attributes found there get the
                    // averages, extremes, variance and type heuristics.
                    Integer nCol = (Integer)m_numericNameIDMap.get(colSrc);

                      if (nCol == null)
                      {
                        nCol = (Integer)m_categoricNameIDMap.get(colSrc);
                        if (nCol == null)
                            continue;
                      }
                      else bNumber = true;
                                                                
                    int n = rs.getInt("N"+sub_str);
                    //set total column fro scalar and complex types
                    setData(COLUMN_NAMES.TOTAL, nCol, new Integer(n));
                    
                    int nCardinality = rs.getInt("COUNT"+sub_str);
                        m_extraGrid.setDistinctCount(nCol, new Integer(nCardinality));
                        // The null count is the cached case count minus the non-null count. For
                        // example, 100 cases and 92 values give 8.
                        m_extraGrid.setNullCount(nCol, new Integer(m_casecount - n));
                    setData(COLUMN_NAMES.EXTRA_DATA_1, nCol, new Integer(m_casecount - n));
                    
                    if (bNumber)
                    {
                      double dAvg = rs.getDouble("Average"+sub_str);
                      setData(COLUMN_NAMES.AVG, nCol, new Double(dAvg));
                
                      double dMax = rs.getDouble("Max"+sub_str);
                      setData(COLUMN_NAMES.MAX, nCol, new Double(dMax));
                
                      double dMin = rs.getDouble("Min"+sub_str);
                      setData(COLUMN_NAMES.MIN, nCol, new Double(dMin));
                
                      dVar = rs.getDouble("Variance"+sub_str);
                      setData(COLUMN_NAMES.VAR, nCol, new Double(dVar));
            
                      dStdDev = Math.sqrt(dVar);
                      setData(COLUMN_NAMES.STDDEV, nCol, new Double(dStdDev));        
                
                      if (m_bApplyEuristics)
                      {
                          String type, mtype;
                    
                          double dFloatIndic = rs.getDouble("FLOAT_IND"+sub_str);
                          // A fractional sum marks FLOAT. Otherwise the distinct count is compared
                          // with the user's cutoff, so few distinct whole numbers give
                          // categorical.
                          if (dFloatIndic != 0.0)
                          {
                            type = "FLOAT"; 
                            mtype = "numerical";
                          }
                          else 
                          {
                            type = "NUMBER";
                            // get user defined mintype for integer category distinction
                            // if distinct values are not above the cut-off, we say is categorical 
                            if (nCardinality <= m_preferences.getCutoffForNumberForCategorical())
                                mtype = "categorical";
                            else mtype = "numerical";
                          }
                          setData(COLUMN_NAMES.MTYPE, nCol, (Object)mtype);
                          setData(COLUMN_NAMES.DTYPE, nCol, (Object)type);
                      }
                    }
                }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try{
                rs.close();
                stmt.close();
            }
            catch(Exception e){}
        }

    }
}
