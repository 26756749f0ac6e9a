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
import java.util.TreeMap;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JException;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.odm.binning.Bin;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricBin;

/**
 * Logical data source built from a complex data structure (a case table plus nested transactional columns).
 */
public class CDSLDSDataSource extends DiscretizationLDSDataSource {
	
	/** Complex data structure (CDS) for both sampled data and original data. */
	protected ComplexDataStructure m_cdsSampledData;
	protected ComplexDataStructure m_cdsOriginalData;

	/**
	 * Get the sampled data only complex data structure.
	 *
	 * @return The sampled data only CDS.
	 */
	public ComplexDataStructure getSampledDataStructure() {

		return m_cdsSampledData;
	}

	/**
	 * Get the original data complex data structure.
	 *
	 * @return The original data CDS.
	 */
	public ComplexDataStructure getOriginalDataStructure() {

		return m_cdsOriginalData;
	}

	/**
	 * Constructor.
	 *
	 * @param connection The input connection.
	 * @param dsState The data source state.
	 * @param activity The parent activity which the data source is attached to.
	 * @param cds The sampled data only cds (Only used by the model's attribute metadata).
	 * @param fullCDS The original data cds.
	 * @param caseTable The logical data table.
	 * @param caseSchema The logical data schema.
	 * @param getStatistics True to capture statistics.
	 * @param TxFormat True if the data is transactional.
	 */
	public CDSLDSDataSource(Connection connection, DataState dsState, AbstractActivity activity,
			ComplexDataStructure cds, ComplexDataStructure fullCDS, String caseTable, String caseSchema,
			boolean getStatistics, boolean TxFormat)
	{
		super(connection, dsState, caseTable, caseSchema, getStatistics, TxFormat);
		m_activity = activity;
		m_cdsSampledData = cds;
		m_cdsOriginalData = fullCDS;
		// Heuristics are overridden for every instance this class creates.
		m_bOverRideEuristics = true;
	}

	/**
	 * Constructor.
	 *
	 * @param connection The input connection.
	 * @param dsState The data source state.
	 * @param activity The parent activity which the data source is attached to.
	 * @param cds The sampled data only cds (Only used by the model's attribute metadata).
	 * @param caseTable The logical data table.
	 * @param caseSchema The logical data schema.
	 * @param getStatistics True to capture statistics.
	 * @param TxFormat True if the data is transactional.
	 */
	public CDSLDSDataSource(Connection connection, DataState dsState, AbstractActivity activity,
			ComplexDataStructure cds, String caseTable, String caseSchema, boolean getStatistics,
			boolean TxFormat)
	{
		this(connection, dsState, activity, cds, null, caseTable, caseSchema, getStatistics, TxFormat);
	}

	/**
	 * Constructor.
	 *
	 * @param connection The input connection.
	 * @param dsState The data source state.
	 * @param activity The parent activity which the data source is attached to.
	 * @param cds The sampled data only cds (Only used by the model's attribute metadata).
	 * @param fullCDS The original data cds.
	 * @param getStatistics True to capture statistics.
	 * @param TxFormat True if the data is transactional.
	 */
	public CDSLDSDataSource(Connection connection, DataState dsState, AbstractActivity activity,
			ComplexDataStructure cds, ComplexDataStructure fullCDS, boolean getStatistics, boolean TxFormat)
	{
		super(connection, dsState, null, null, getStatistics, TxFormat);
		m_activity = activity;
		// If we have no sampled data cds, share the original data cds.
		if (cds == null)
			cds = fullCDS;
		m_cdsSampledData = cds;
		m_cdsOriginalData = fullCDS;
		m_bOverRideEuristics = true;
	}

	/**
	 * Constructor.
	 *
	 * @param connection The input connection.
	 * @param dsState The data source state.
	 * @param activity The parent activity which the data source is attached to.
	 * @param cds The sampled data only cds (Only used by the model's attribute metadata).
	 * @param getStatistics True to capture statistics.
	 * @param TxFormat True if the data is transactional.
	 */
	public CDSLDSDataSource(Connection connection, DataState dsState, AbstractActivity activity,
			ComplexDataStructure cds, boolean getStatistics, boolean TxFormat)
	{
		this(connection, dsState, activity, cds, null, getStatistics, TxFormat);
	}

	/**
	 * Get the database object name used as the data source.
	 *
	 * @return The database object name.
	 */
	@Override
	public String getDataSource()
	{
		// This throws if the sampled structure is null. createData checks for that case, but this
		// method does not.
		return m_cdsSampledData.getName();
	}

	/**
	 * LDS creation method.
	 *
	 * @exception java.lang.Exception If the sampled data structure is missing or data creation fails.
	 */
	@Override
	protected void createData() throws Exception {

		if (m_cdsSampledData == null)
			throw new Exception();

		Connection dbConnection = null;

		try {
			dbConnection = DM4JConnectionManager.getDbConnection();

			String caseTable = DM4JStringUtils.trimDoubleQuotes(m_cdsSampledData.getCaseTable());
			String caseSchema = DM4JStringUtils.trimDoubleQuotes(m_cdsSampledData.getCaseSchema());

			// When there is no case table, only nested columns are processed, and the data
			// location is left unset here.
			if (caseTable != null && !caseTable.isEmpty()) {

				// Full quoted name of the case table
				String fullName = null;
				if (caseSchema != null && !caseSchema.isEmpty())
					fullName = "\"" + caseSchema + "\".\"" + caseTable + "\"";
				else
					fullName = "\"" + caseTable + "\"";
				setDataLocation(fullName);

				formLDSFrom2DDBTable(dbConnection, caseTable, caseSchema);

				if (m_getStatistics)
					countCasesFrom2DDBTable(dbConnection, caseTable, caseSchema);
			}

			// If the data contains nested columns, process the nested definition table
			TreeMap colmap = m_cdsSampledData.getColumnMap();
			if (colmap != null && !colmap.isEmpty()) {

				Iterator columns = colmap.keySet().iterator();
				while (columns.hasNext()) {

					TXColumn txColumn = (TXColumn)colmap.get(columns.next());
					if (txColumn == null)
						continue;

					// The nested column holds a single metric
					if (txColumn.getIsSingleMetrics()) {

						processSingleMetricTxData(
								dbConnection,
								txColumn.getTxTableName(),
								txColumn.getTxSchemaName(),
								txColumn.getNameColumn(),
								txColumn.getValueColumn(),
								txColumn.getUniqueName());

						// This reads the type written by processSingleMetricTxData. If the name
						// has no row, getData will not return a type string and equals will fail.
						// Here 0 stands for numerical and 1 for anything else.
						String strType = (String) getData(MINING_TYPE, getAttributeIndex(txColumn.getUniqueName()));
						txColumn.setDataType(strType.equals("numerical")? 0 : 1);
						continue;
					}

					// Otherwise the nested column is read from a transactional table
					formLDSFromTransactionalDBTable(dbConnection, txColumn.getTxTableName(), txColumn.getTxSchemaName());
					countCasesFromTransactionalDBTable(dbConnection, txColumn.getDataLocation());
				}
			}

			// Build and populate the extra data model
			m_extraModel = new CDSExtraDataSource(m_cdsSampledData, getSamplingViewDefinition());
			m_extraModel.populateTable(this);

		} finally {

			// Let the progress bar always notify that the work is finished
			if (m_progressBar != null)
				m_progressBar.setDoneStatus();

			// Close failures are ignored, so they cannot hide an exception thrown from the try
			// block.
			try {
				if (dbConnection != null)
					if (dbConnection != null)
						dbConnection.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Forms LDS from a transaction table of nested automatic data processing.
	 *
	 * @param connection - A database connection.
	 * @param txTable - The transactional table name.
	 * @param schemaName - The transactional schema name.
	 * @param attributeNameColumn - The transactional table attribute name column.
	 * @param valueColumn - The transactional table attribute value column.
	 * @param uniqueName - The unique name used in ODMT UI.
	 *
	 * @exception java.sql.SQLException
	 */
	private void processSingleMetricTxData(Connection connection, String txTable,
			String schemaName, String attributeNameColumn, String valueColumn, String uniqueName) throws SQLException, Exception
	{
		String selectPrimaryKeySQL =
				"SELECT c.COLUMN_NAME, c.DATA_TYPE, con.CONSTRAINT_TYPE "
				+ "FROM all_tab_columns c, "
				+ "(SELECT cn.OWNER, cn.TABLE_NAME, cn.COLUMN_NAME, cd.CONSTRAINT_TYPE "
				+ "FROM all_cons_columns cn, all_constraints cd "
				+ "WHERE cn.OWNER = cd.OWNER AND cn.TABLE_NAME = cd.TABLE_NAME AND cn.CONSTRAINT_NAME = cd.CONSTRAINT_NAME AND "
				+ "'P' = cd.CONSTRAINT_TYPE AND 'ENABLED' = cd.STATUS) con " 
				+ "WHERE c.OWNER = ? AND c.TABLE_NAME = ? AND c.COLUMN_NAME = ? AND "
				+ "c.OWNER = con.OWNER(+) AND "
				+ "c.TABLE_NAME = con.TABLE_NAME(+) AND "
				+ "c.COLUMN_NAME = con.COLUMN_NAME(+) ";

		CallableStatement dbStatement = null;
		ResultSet columnSet = null;
		Hashtable attributesHandles = new Hashtable();
		Vector numericalCandidates = new Vector();
		Vector categoricCandidates = new Vector();
		Hashtable categoricHandles = new Hashtable();

		try {
			// Extract all the information for this table.
			dbStatement = connection.prepareCall(selectPrimaryKeySQL);
			int paramIdx = 1;
			String orignalType = "";
			dbStatement.setString(paramIdx++, schemaName);
			dbStatement.setString(paramIdx++, txTable);
			dbStatement.setString(paramIdx++, valueColumn);
			columnSet = dbStatement.executeQuery();

			int idx = 0;
			// The single metric row is appended after any rows already present, so it does not
			// overwrite rows from the case table.
			int numericalIndex = getRowCount();

			// Only the first row is read. At most one attribute row is added for each single
			// metric column.
			if (columnSet.next())
			{
				boolean isSkippedColumn = false;
				boolean primaryKeyExists = true;
				String strType;

				orignalType = columnSet.getString("DATA_TYPE");
				// Constraint type of the column, if any
				String constraintType = columnSet.getString("CONSTRAINT_TYPE");

				// NUMBER and character types are relabelled as nested numericals and categoricals.
				// FLOAT keeps its own type name and any other type is recorded but not selected.
				if (orignalType.compareTo("NUMBER") == 0) {
					strType = "numerical";
					orignalType = "DM_NESTED_NUMERICALS";
				} else if ((orignalType.compareTo("VARCHAR2") == 0) || (orignalType.compareTo("CHAR") == 0)) {
					strType = "categorical";
					orignalType = "DM_NESTED_CATEGORICALS";
				} else if (orignalType.compareTo("FLOAT") == 0) {
					strType = "numerical";
				} else {
					isSkippedColumn = true;
					strType = "notApplicable";
				}

				addRows(numericalIndex, 1);
				// This compares references, not string contents. A value read from the result set
				// is a different object from the literal, so in practice the column is marked
				// active.
				if (constraintType == "ENABLED")
				{
					setData(USAGE_TYPE, numericalIndex, "caseId");
					setData(DEFAULT_USAGE_TYPE, numericalIndex, "caseId");
				}
				else
				{
					setData(USAGE_TYPE, numericalIndex, "active");
					setData(DEFAULT_USAGE_TYPE, numericalIndex, "active");
				}

				setData(INCLUDE, numericalIndex, isSkippedColumn ? Boolean.FALSE : Boolean.TRUE);
				setData(DEFAULT_INCLUDE, numericalIndex, isSkippedColumn ? Boolean.FALSE : Boolean.TRUE);

				setData(NAME, numericalIndex, uniqueName);				

				// Registering the name lets createData find the row again through
				// getAttributeIndex and read its type back.
				m_NameRow.put(uniqueName, new Integer(numericalIndex));
				m_allAttributes.add(uniqueName);
	
				setData(DATA_TYPE, numericalIndex, orignalType);
				setData(MINING_TYPE, numericalIndex, strType);
				setData(DEFAULT_MINING_TYPE, numericalIndex, strType);
				setData(SPARSE, numericalIndex, Boolean.FALSE);
				setData(DEFAULT_SPARSE, numericalIndex, Boolean.FALSE);
				// Column 16 holds the nested alias. The overridden statistics methods look for it
				// here to tell nested attributes from plain ones.
				setData(COMPLEX_ATTRIBUTE, numericalIndex, uniqueName);
				if (m_getStatistics)
					addColumnNamesForStats(numericalCandidates, attributesHandles, categoricCandidates, categoricHandles, 
							uniqueName, orignalType, strType, numericalIndex);
			}

			// run the numeric stats against the newly added numerical attributes
			if ((getRowCount() > 0) && (m_getStatistics))
			{
				// Only the first numerical candidate gets statistics, which matches the single row
				// added above.
				if (!numericalCandidates.isEmpty())
					addNumericStatsTXSingleMetrics(connection, (String) numericalCandidates.elementAt(0),
							attributesHandles, valueColumn, txTable, schemaName);

				// Now to clear up the hashtables.
				attributesHandles.clear();
				numericalCandidates.clear();
				categoricHandles.clear();
				categoricCandidates.clear();

				// and now do the categorical
				String dataType = (String) getData(MINING_TYPE, numericalIndex);

				addCategoricColumnNamesForStats(categoricCandidates, categoricHandles, uniqueName, 
						(String) getData(DATA_TYPE, numericalIndex), dataType, numericalIndex);

				if (!categoricCandidates.isEmpty())
						addCategoricStatsTXSingleMetrics(connection, (String) categoricCandidates.elementAt(0),
								categoricHandles, valueColumn, txTable, schemaName);

				// Now to clear up the hashtables.
				attributesHandles.clear();
				numericalCandidates.clear();
				categoricHandles.clear();
				categoricCandidates.clear();
			}
		} finally {
			if (columnSet != null)
				columnSet.close();
			if (dbStatement != null)
				dbStatement.close();
		}
	}
	
	/**
	 * Add a single numeric stats for transactional format datasource.
	 *
	 * @param connection - The Oracle connection handle.
	 * @param attributeName - The attribute name to process stats on.
	 * @param attributesHandles - The handle of attribute name hashtable.
	 * @param valueColumn - The transactional table attribute value column.
	 * @param txTable - The transactional table name.
	 * @param schemaName - The transactional schema name.
	 */
	protected void addNumericStatsTXSingleMetrics(Connection connection, String attributeName,
			Hashtable attributesHandles, String valueColumn, String txTable, String schemaName)
	{
		String SQL = "count(distinct {1}) as COUNT2, "
		 +"count(distinct {0}) as COUNT, " 
		 +"round((sum(nvl2({0},0,1))/Count(*))*100,3) as MISSING, "
		 +"sum((abs({0})) - (floor({0}))) as FLOAT_IND, "
		 +"min({0}) as MIN";
		StringBuffer statsStringBuf = new StringBuffer("SELECT Count(*) as TOTAL, ");
		statsStringBuf.append(MessageFormat.format(SQL, valueColumn, valueColumn));

		statsStringBuf.append(MessageFormat.format(" from ({0})", "\"" + schemaName + "\".\"" + txTable + "\""));

		Statement txSingleMetricsStats = null;
		ResultSet rset = null;
		try 
		{
			txSingleMetricsStats = connection.createStatement();
			rset = txSingleMetricsStats.executeQuery(statsStringBuf.toString());
			if (rset.next()) 
			{
				Integer position = (Integer)attributesHandles.get(attributeName);
				if (position != null) 
				{
					adjustNumericStats(rset, position, null);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try 
			{
				// A null result set or statement throws here and is ignored, so one failed close
				// can skip the next one.
				rset.close();
				txSingleMetricsStats.close();
			} 
			catch (Exception ec) 
			{
			}
		}
	}
	
	/**
	 * Adds a single categoric stats for transactional format datasource.
	 *
	 * @param connection - The Oracle connection handle.
	 * @param attributeName - The attribute name to process stats on.
	 * @param attributesHandles - The handle of attribute name hashtable.
	 * @param valueColumn - The transactional table attribute value column.
	 * @param txTable - The transactional table name.
	 * @param schemaName - The transactional schema name.
	 */
	protected void addCategoricStatsTXSingleMetrics(Connection connection, String attributeName,
			Hashtable attributesHandles, String valueColumn, String txTable, String schemaName)
	{
		String SQL = "count(distinct {0}) as COUNT, " 
		 +"round((sum(nvl2({0},0,1))/Count(*))*100,3) as MISSING";
		StringBuffer statsStringBuf = new StringBuffer("SELECT Count(*) as TOTAL, ");
		statsStringBuf.append(MessageFormat.format(SQL, valueColumn));

		statsStringBuf.append(MessageFormat.format(" from ({0})", "\"" + schemaName + "\".\"" + txTable + "\""));

		Statement txSingleMetricStats = null;
		ResultSet rset = null;
		try 
		{
			txSingleMetricStats = connection.createStatement();
			rset = txSingleMetricStats.executeQuery(statsStringBuf.toString());

			boolean uniqueAtt = false;
			boolean isSingleValue = false;
			boolean isActive = false;
			if (rset.next()) 
			{
				Integer position = (Integer)attributesHandles.get(attributeName);
				if (position != null)
				{
					int m_TotalCount = rset.getInt("TOTAL");
					setData(TOTAL_COUNT, position, new Integer(m_TotalCount));
					
					int countDistinct = rset.getInt("COUNT");
					setData(COUNT, position, new Integer(countDistinct));

					Float MISSING = new Float(rset.getFloat("MISSING"));
					setData(NULLS, position, MISSING);

					// The uniqueness test only applies when the total equals the sample size
					// (transactional) or equals the distinct count (otherwise). Outside those
					// cases uniqueAtt stays false.
					if(((m_TotalCount == getSampleSize()) && (m_FormatIsTransactional)) || 
							((m_TotalCount == countDistinct) && (!m_FormatIsTransactional)))
					{
						// countDistinct / m_TotalCount is integer division, so it is 0 unless
						// every value is distinct. A total of 0 reaches this line only when the
						// format is not transactional and both counts are 0; the first operand is
						// then true, so the division is skipped.
						uniqueAtt = (countDistinct == m_TotalCount) || (countDistinct / m_TotalCount >= getUniquePercentage());
					}

					Boolean valueActivation = Boolean.FALSE;
					// Value activation is true only when every row holds a distinct value. In
					// every other case FALSE is stored.
					if (((countDistinct == m_TotalCount) && (m_TotalCount == getSampleSize()) && (m_FormatIsTransactional)) || 
			            ((countDistinct == m_TotalCount) && (!m_FormatIsTransactional)))
					{
						isSingleValue = (countDistinct == m_TotalCount);
						valueActivation = new Boolean(isSingleValue);
					}
					setData(UNIQUE, position, valueActivation);

					// A unique attribute is turned inactive only when data usage adjustment is on
					// and the model is not being loaded from ODM.
					if (m_adjustDataUsage && (uniqueAtt) && (!m_loadFromODM))
					{
						// Check the data usage - modeAdjust flag impacts its value
						setData(INCLUDE, position, Boolean.FALSE);
						setData(DEFAULT_INCLUDE, position, Boolean.FALSE);
						setData(USAGE_TYPE, position, "inactive");
						setData(DEFAULT_USAGE_TYPE, position, "inactive");
					}

				}  // Found a position in the atts
			
			} 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try 
			{
				rset.close();
				txSingleMetricStats.close();
			} 
			catch (Exception ec) 
			{
			}
		}
	}
	

	/**
	 * Form LDS from a transaction table.
	 *
	 * @param connection A database connection.
	 * @param transactionalTable The transactional table name.
	 * @param transactionalSchema The transactional schema name.
	 *
	 * @exception java.sql.SQLException
	 * @exception DM4JException
	 * @exception java.lang.Exception
	 */
	@Override
	protected void formLDSFromTransactionalDBTable(Connection connection,
			String transactionalTable, String transactionalSchema)
					throws SQLException, DM4JException, Exception
	{
		// Determine the column type, then populate the fields for this simple db case
		String lastExistingType = determineLDSTransactionalDataType(connection, transactionalTable, transactionalSchema);

		String columnAlias = m_cdsSampledData.getAttributeNameColumn();
		String selectDistinctSQL = " SELECT DISTINCT \"" + columnAlias + "\" as myDistincts FROM \"" 
						+ transactionalSchema + "\".\"" + transactionalTable + "\" ORDER BY myDistincts ASC";

		CallableStatement dbStatement = null;
		ResultSet columnSet = null;
		Hashtable attributesHandles = new Hashtable();

		try {
			// Extract all the different names from the table
			dbStatement = connection.prepareCall(selectDistinctSQL);
			columnSet = dbStatement.executeQuery();

			int numericalIndex = getRowCount();
			String strType = ("VARCHAR2".equals(lastExistingType) || "CHAR".equals(lastExistingType)) ? "categorical" : "numerical";

			while (columnSet.next()) {
				String columnName = columnSet.getString("MYDISTINCTS");

				// Rows are appended after any rows already present. Each distinct attribute name
				// gets one row, in ascending name order.
				addRows(numericalIndex, 1);
				super.setData(INCLUDE, numericalIndex, Boolean.TRUE);
				super.setData(DEFAULT_INCLUDE, numericalIndex, Boolean.TRUE);
				super.setData(NAME, numericalIndex, columnName);
				m_NameRow.put(columnName, new Integer(numericalIndex));
				// Every attribute from the table shares the value column's type, and all of them
				// are marked categorical for character types and numerical otherwise.
				super.setData(DATA_TYPE, numericalIndex, lastExistingType);
				super.setData(MINING_TYPE, numericalIndex, strType);
				super.setData(USAGE_TYPE, numericalIndex, "active");
				super.setData(DEFAULT_USAGE_TYPE, numericalIndex, "active");
				super.setData(DEFAULT_MINING_TYPE, numericalIndex, strType);
				super.setData(SPARSE, numericalIndex, Boolean.FALSE);
				super.setData(DEFAULT_SPARSE, numericalIndex, Boolean.FALSE);

				if (m_getStatistics && "numerical".equals(strType))
					attributesHandles.put(columnName, new Integer(numericalIndex));
				
				++numericalIndex;
			}

			if (getRowCount() > 0 && m_getStatistics) {
				// Statistics are grouped by the name column. Names that have no row in
				// attributesHandles are skipped.
				addNumericStatsTX(connection, attributesHandles, m_cdsSampledData.getDataLocation());

				// Now to clear up the hashtables.
				attributesHandles.clear();
			}
		} finally {
			if (columnSet != null)
				columnSet.close();
			if (dbStatement != null)
				dbStatement.close();
		}
	}

	/**
	 * Determine the data type of the value column of a transactional table.
	 * Columns of unsupported types are added to the skipped attributes.
	 *
	 * @param connection A database connection.
	 * @param transactionalTable The transactional table name.
	 * @param transactionalSchema The transactional schema name.
	 *
	 * @exception java.sql.SQLException
	 * @exception DM4JException If no column definition is found.
	 * @exception java.lang.Exception
	 */
	protected String determineLDSTransactionalDataType(Connection connection,
			String transactionalTable, String transactionalSchema)
					throws SQLException, DM4JException, Exception {

		boolean colFound = false;
		String prevType = null;

		String determineDataTypeSQL =
				"SELECT c.COLUMN_NAME, c.DATA_TYPE, c.DATA_SCALE,c.DATA_PRECISION, c.DATA_LENGTH,con.CONSTRAINT_TYPE "
				+ "FROM all_tab_columns c, "
				+ "(SELECT cn.OWNER, cn.TABLE_NAME, cn.COLUMN_NAME, cd.CONSTRAINT_TYPE "
				+ "FROM all_cons_columns cn, all_constraints cd "
				+ "WHERE cn.OWNER = cd.OWNER AND cn.TABLE_NAME = cd.TABLE_NAME AND cn.CONSTRAINT_NAME = cd.CONSTRAINT_NAME AND "
				+ "'P' = cd.CONSTRAINT_TYPE AND 'ENABLED' = cd.STATUS) con "
				+ "WHERE c.OWNER = ? AND c.TABLE_NAME = ? AND "
				+ "c.OWNER = con.OWNER(+) AND "
				+ "c.TABLE_NAME = con.TABLE_NAME(+) AND "
				+ "c.COLUMN_NAME = con.COLUMN_NAME(+) AND "
				+ "c.COLUMN_NAME = ? ORDER BY column_name ASC";

		CallableStatement dbStatement = null;
		ResultSet columnSet = null;
		String column = m_cdsSampledData.getValueColumn();

		try {
			// Extract the definition of the value column
			dbStatement = connection.prepareCall(determineDataTypeSQL);
			int paramIdx = 1;
			dbStatement.setString(paramIdx++, transactionalSchema);
			dbStatement.setString(paramIdx++, transactionalTable);
			dbStatement.setString(paramIdx++, column);
			columnSet = dbStatement.executeQuery();

			int newDataTypes = 0;
			int assignedIndex = 0;

			// The value column name is a bind parameter, so at most one definition row matches.
			// prevType ends up as the last type seen.
			while (columnSet.next()) {
				colFound = true;
				String columnName = columnSet.getString("COLUMN_NAME");
				String type = columnSet.getString("DATA_TYPE");
				int m_TotalCount = columnSet.getInt("DATA_LENGTH");  // this is the length of the data in the chars or bytes.

				if (type.compareTo("NUMBER") == 0) {
					prevType = type;
				} else if (type.compareTo("VARCHAR2") == 0 || type.compareTo("CHAR") == 0) {
					// A character column of length 1 is reported as CHAR, and any other length as
					// VARCHAR2.
					if (m_TotalCount == 1) {
						prevType = "CHAR";
					} else {
						prevType = "VARCHAR2";
					}
				} else {
					// An unsupported type returns an empty type string, and the column is also
					// listed as skipped.
					prevType = "";
					// Got a data type that is not dealt with. We should take it as a skipped
					boolean isSkippedColumn = true;
					m_skippedAttributes.add(columnName);
				}
			}

			// Throwing here stops a missing value column from giving a null type to every row.
			if (!colFound)
				throw new DM4JException("No column definition found in table for column name: " + column);

			return prevType;
		} finally {
			if (columnSet != null)
				columnSet.close();
			if (dbStatement != null)
				dbStatement.close();
		}
	}
	

	/**
	 * Add numerical statistic for this table in the transaction table case.
	 *
	 * @param connection Database connection handle.
	 * @param attributesHandles Model row positions by attribute name.
	 * @param dataLocation The case data location table.
	 */
	@Override
	protected void addNumericStatsTX(Connection connection, Hashtable attributesHandles, String dataLocation) {

		String statsStringBase = "SELECT {0} NAME, count ({1}) as TOTAL, count(distinct {1}) as COUNT, "
				+ "round((sum(nvl2({1},0,1))/count ({1}))*100,3) as MISSING, "
				+ "sum((abs({1})) - (floor({1}))) as FLOAT_IND, min({1}) as MIN "
				+ "from {2} WHERE {1} IS NOT NULL group by {0}";
		Statement txStats = null;
		ResultSet rset = null;
		try {
			String attName = m_cdsSampledData.getAttributeNameColumn();
			String valueName = m_cdsSampledData.getValueColumn();
			String statsString = MessageFormat.format(statsStringBase, new Object[]{
					"\""+attName+"\"", "\""+valueName+"\"", dataLocation
			});
			txStats = connection.createStatement();
			rset = txStats.executeQuery(statsString);
			while (rset.next()) {
				String attributeName = rset.getString("NAME");
				Integer position = (Integer)attributesHandles.get(attributeName);
				if (position == null) {
					// If we did not obtain the stats for the position, skip for now.
					continue;
				}

				adjustNumericStats(rset, position, null);
			}  // for each row of statistics on attName
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				rset.close(); txStats.close();
			} catch (Exception x) { }
		}
	}

	/**
	 * Execute the SQL query to get the counts for this table.
	 * @param connection Database connection handle.
	 * @param overRideTable The case data location table.
	 */
	private void countCasesFromTransactionalDBTable(Connection connection, String overRideTable)
			throws SQLException, Exception {

		CallableStatement dbStatement = null;
		ResultSet numSet = null;

		try {
			// Counting distinct case ids gives the number of cases, not the number of transaction
			// rows.
			dbStatement = connection.prepareCall("select COUNT(DISTINCT ("+ m_cdsSampledData.getCaseIdColumn()+")) from "+overRideTable);
			numSet = dbStatement.executeQuery();
			if (numSet.next())
				m_caseCount = numSet.getInt(1);

		} finally {
			if (numSet != null)
				numSet.close();
			if (dbStatement != null)
				dbStatement.close();
		}
	}	

	/**
	 * Get the top N values for a categorical attribute.
	 *
	 * @param connection Database connection handle.
	 * @param attribute The index of this attribute in the input model table.
	 * @param n The value of N.
	 */
	@Override
	protected void getTopNStats2D(Connection connection, int attribute, int n) {

		String alias = (String) getData(COMPLEX_ATTRIBUTE, attribute);
		if (alias == null) {
			// Not from nested tables, process using old method.
			super.getTopNStats2D(connection, attribute, n);
			return;
		}

		String topNStr = String.valueOf(n);
		TXColumn txColumn = m_cdsSampledData.getTXColumn(alias);

		Statement statement = null;
		ResultSet resultSet = null;
		Vector top = new Vector();
		try {
			// Get the frequency table which is orders by descending frequency
			// For categorical case we have to omit null values
			String sql = "SELECT * FROM (SELECT {0} FROM {1} GROUP BY {0} HAVING {0} IS NOT NULL ORDER BY COUNT(*) DESC, {0} DESC) WHERE rownum <= {2}";

			sql = MessageFormat.format(sql, new Object[]{
					"\""+ txColumn.getValueColumn() +"\"", 
					txColumn.getDataLocation(),
					topNStr
			});

			statement = connection.createStatement();
			resultSet = statement.executeQuery(sql);

			while (resultSet.next()) {
				Vector values = new Vector();
				String string = resultSet.getString(1);
				values.add(string);
				top.add(new CategoricBin(string, values));	// NOTE: CategoricBin requires a Vector of values
			}

			// Set the value to the model
			setBinBounds(attribute, top);

		} catch (Exception e) {
			if (DiscretizeDataSource.isDebug())
				e.printStackTrace();
		} finally {
			try {
				resultSet.close(); statement.close();
			} catch (Exception x) { }
		}
	}

	/**
	 * Get the stats mode (the value that occurs most often) and set the result into the model.
	 *
	 * @param connection The database connection.
	 * @param groupStatStr The group stats string.
	 * @param attribute The index of the attribute.
	 */
	@Override
	protected void getStatsMode2D(Connection connection, String groupStatStr, int attribute) {

		// Nothing to do without a group stats string
		if (groupStatStr == null)
			return;

		String alias = (String) getData(COMPLEX_ATTRIBUTE, attribute);
		if (alias == null) {
			// Not from nested tables, process using old method.
			super.getStatsMode2D(connection, groupStatStr, attribute);
			return;
		}
		
		TXColumn txColumn = m_cdsSampledData.getTXColumn(alias);

		StringBuffer statsStrBuf = new StringBuffer("SELECT  ");
		statsStrBuf.append(MessageFormat.format("stats_mode({0}), count({0}) ",
				new Object[]{"\""+ txColumn.getValueColumn()+"\""}));
		statsStrBuf.append(MessageFormat.format(" from ({0} t)", 
				txColumn.getDataLocation()));

		Statement sqlStats = null;
		ResultSet rset = null;
		try {
			sqlStats = connection.createStatement();
			rset = sqlStats.executeQuery(statsStrBuf.toString());

			if (rset.next()) {
				String statsMode = rset.getString(1);
				int totalCount = rset.getInt(2);

				setStatsMode(attribute, statsMode);
				setTotalCount(attribute, totalCount);
			}
		} catch (Exception e) {
			if (DiscretizeDataSource.isDebug())
				e.printStackTrace();
		} finally {
			try {
				rset.close(); sqlStats.close();
			} catch (Exception x) { }
		}
	}

	/**
	 * Get the value frequencies for a categoric attribute.
	 *
	 * @param connection Database connection handle.
	 * @param attribute The index of the attribute in the model.
	 * @param allStatStr All stats for the alias.
	 */
	@Override
	protected int[] getCategoricAttributeFrequency(Connection connection, int attribute, String allStatStr) {

		String alias = (String) getData(COMPLEX_ATTRIBUTE, attribute);
		if (alias == null) {
			// Not from nested tables, process using old method.
			return super.getCategoricAttributeFrequency(connection, attribute, allStatStr);
		}
		
		TXColumn txColumn = m_cdsSampledData.getTXColumn(alias);

		String[] SQLS = {
				"select {0} DISPLAY_NAME, count(*) FREQUENCY ",
				"from {1} group by {0} order by FREQUENCY desc"
		};

		String col = "\""+txColumn.getValueColumn()+"\"";

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < SQLS.length; i++) {
			// Replace fields with values
			buf.append(MessageFormat.format(SQLS[i], new Object[]{
				col, txColumn.getDataLocation()
			}));
		}

		Hashtable displayNames = new Hashtable();
		Integer key;

		// Get values of bins
		Vector binValues = getBinBounds(attribute);
		int nbrOfBins = binValues.size();
		// The extra slot counts every value that is not in a top N bin.
		int[] binFreq = new int[nbrOfBins + 1];	// +1 for "Other" bin

		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(buf.toString());
			ResultSet  resultSet = statement.executeQuery();

			while (resultSet.next()) {

				// Check whether value matches one of top n names
				String name = resultSet.getString("DISPLAY_NAME");
				// A null value is counted under a localized label, so it falls into the Other bin
				// unless a bin holds that label.
				if (name == null)
					name = ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE");
				int freq = resultSet.getInt("FREQUENCY");
				boolean found = false;
				for (int i = 0; i < nbrOfBins; ++i) {
					CategoricBin bin = (CategoricBin) binValues.elementAt(i);
					for (int j = 0; j < bin.values.size(); ++j) {
						if (0 == name.compareTo((String) bin.values.elementAt(j))) {
							found = true;
							break;
						}
					}
					if (found) {
						binFreq[i] += freq;
						break;
					}
				}
				if (!found) {	// Add to "Other"
					binFreq[nbrOfBins] += freq;
				}
			}
			// Fill hashtable with bins
			for (int i = 0; i < nbrOfBins; ++i) {
				key = new Integer(i);
				CategoricBin bin = (CategoricBin) binValues.elementAt(i);
				displayNames.put(key, bin);
			}
			String otherLabel = ResourceUtilities.getUILabel("HISTOGRAM_OTHER");
			Vector otherNames = getOther(binValues, attribute);
			key = new Integer(nbrOfBins);
			displayNames.put(key, new CategoricBin(otherLabel, otherNames));

		} catch (Exception e) {
			if (DiscretizeDataSource.isDebug())
				e.printStackTrace();
			// Clearing the map after a failure makes the method return null instead of partial
			// frequencies.
			displayNames.clear();
		}finally {
			try {
                statement.close();
			}
			catch (Exception x) {}
		}
		
		
		// A null result means the display names, bin count and bin type are left unchanged.
		if (displayNames.isEmpty()) {
			return null;
		}

		// Display names are integer index keys with CategoricBin values.
		setDisplayNames(attribute, displayNames);
		// Display names hashtable must be available before trying to get bin number from bin index
		setNumberOfBins(attribute, nbrOfBins);
		// Before setting bin type, set bin labels to be translated
		setBinType(attribute, getBinType(attribute), nbrOfBins);

		return binFreq;
	}

	/**
	 * Get bin distribution for this attribute.
	 *
	 * @param connection The Oracle connection handle.
	 * @param allStatStr The general complete stats string.
	 * @param attribute Index of the attribute.
	 */
	@Override
	protected int[] getNumericFrequency2D(Connection connection, String allStatStr, int attribute) {

		String alias = (String) getData(COMPLEX_ATTRIBUTE, attribute);
		if (alias == null) {
			// Not from nested tables, process using old method.
			return super.getNumericFrequency2D(connection, allStatStr, attribute);
		}

		Statement statement = null;
		ResultSet resultSet = null;
		int[] binFreq = null;

		Object[] models = null;
		String sql1 = null;
		String sql2 = null;

		Vector freqs = new Vector();
		int nbrOfBins = 0;
		int nullBin = 0;

		TXColumn txColumn = m_cdsSampledData.getTXColumn(alias);

		try {
			sql1 = MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES[0], new Object[]{
					"\""+txColumn.getValueColumn()+"\""
			});
			StringBuffer sql = new StringBuffer(sql1);
			StringBuffer samplingView = m_extraModel.getViewDefinition(attribute);
			if (samplingView == null) {
				samplingView = getSingleNumericAttributeViewDefinition(connection, attribute);
			}
			if (samplingView == null) {
				// last possibility
				return null;
			}

			// Only the part from the first SELECT onward is appended after the histogram prefix.
			int idx = samplingView.toString().indexOf("SELECT");

			sql.append(new StringBuffer(samplingView.substring(idx)));
			sql2 = MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES[1], new Object[]{
					"\""+txColumn.getValueColumn()+"\""
			});
			sql.append(sql2);

			statement = connection.createStatement();
			resultSet = statement.executeQuery(sql.toString());

			// Fetch histogram results rows; a null bin number holds the null count
			while (resultSet.next()) {
				String binNumber = resultSet.getString("BIN_NUMBER");
				int freq = resultSet.getInt("FREQUENCY");
				
				if (binNumber != null) {
					nbrOfBins++;
					freqs.add(new Integer(freq));
				} else {
					// The row with a null bin number holds the count of null values, so it is not
					// counted as a bin.
					nullBin = freq;
				}
			}

		} catch (Exception e) {
			if (DiscretizeDataSource.isDebug())
				e.printStackTrace();
		} finally {
			try {
			    resultSet.close();
			    statement.close();
			}
			catch (Exception x) {}
		}
		
		// freqs is never null here. An empty result leaves the model unchanged.
		if (freqs == null || freqs.isEmpty())
			return null;

		setNumberOfBins(attribute, nbrOfBins);
		setNullCount(attribute, nullBin);
        // Before setting bin type, set bin labels to be translated
        setBinType(attribute, getBinType(attribute), nbrOfBins);
        binFreq = new int[freqs.size()];
		for (int i = 0; i < freqs.size(); ++i)
			binFreq[i] = ((Integer) freqs.elementAt(i)).intValue();

		return binFreq;
	}

	/**
	 * Equal width stats for a single nested attribute.
	 * 
	 * @param connection - The Oracle connection handle.
	 * @param equalWidthNames - The attribute names.
	 * @param positions - The model positions by attribute name.
	 * @param bins - The number of bins.
	 */
	@Override
	protected void getEqualWidthStats2D(Connection connection, Vector equalWidthNames, Hashtable positions, int bins)
	{

		// Nested handling covers only one attribute per call. Batches go to the parent
		// implementation.
		if (equalWidthNames.size() != 1) {
			// The nested stats process is only for a single attribute
			super.getEqualWidthStats2D(connection, equalWidthNames, positions, bins);
			return;
		}

		String alias = (String)equalWidthNames.elementAt(0);
		String attribute = getComplexAttributeInfo(alias);
		if (attribute == null) {
			// Not from nested tables, process using old method.
			super.getEqualWidthStats2D(connection, equalWidthNames, positions, bins);
			return;
		}

		TXColumn txColumn = m_cdsSampledData.getTXColumn(attribute);
		String stats = "count({0}) as N, avg({0}) as Average, MAX({0}) Max , MIN({0}) Min, VARIANCE({0}) as Variance";

		StringBuffer SQL = new StringBuffer("SELECT /*+ parallel (t) */");
		SQL.append(MessageFormat.format(stats, new Object[] {
				txColumn.getValueColumn()
		}));
		SQL.append(MessageFormat.format(" from ({0} t)", 
				txColumn.getDataLocation()));

		Statement statement = null;
		ResultSet result = null;

		try {
			statement = connection.createStatement();
			result = statement.executeQuery(SQL.toString());

			if (result.next()) {
				Integer handle =  (Integer) positions.get(alias);
				if (handle != null)
				{
					int totalCount = result.getInt("N");
					setTotalCount(handle, totalCount);

					double m_Average = result.getDouble("Average");
					m_extraModel.setAverage(handle, m_Average);

					double m_Max = result.getDouble("Max");
					m_extraModel.setMax(handle, m_Max);

					double m_Min = result.getDouble("Min");
					m_extraModel.setMin(handle, m_Min);

					double variance = result.getDouble("Variance");		
					setVariance(handle, variance);

					// The standard deviation is the square root of the variance, e.g. a variance
					// of 4 gives 2.
					double standardDeviation = Math.sqrt(variance);
					setStdev(handle, standardDeviation);
				}
			}
		}
		catch (Exception e) {
			if (DiscretizeDataSource.isDebug())
				e.printStackTrace();
		}finally {
			try {
                result.close();
                statement.close();
			}
			catch (Exception x) {}
		}
	}

	/**
	 * Quantile binning.
	 *
	 * @param connection Database connection handle.
	 * @param names The names to bin.
	 * @param handles The handles of the attributes in the model.
	 * @param bins Number of Bins.
	 */
	@Override
	protected void quantileBinning2D(Connection connection, Vector names, Hashtable handles, int bins)
	{
		// The equal width pass runs first so count, average, min, max and variance are in the
		// model before the quantile bounds are set.
		getEqualWidthStats2D(connection, names, handles, bins);

		// NTILE takes the bin count as {1}. Each group of the result is one tile, so each row
		// gives that tile's min and max in ascending order.
		String compositeStats1 = "SELECT MIN(val), MAX(val) FROM (SELECT {0} val,NTILE(TO_CHAR(ABS({1}))) OVER(ORDER BY {0} ASC) qtile FROM {2} WHERE {0} IS NOT NULL) GROUP BY qtile ORDER BY qtile ASC";
		Vector results = new Vector();
		Vector minVals = new Vector();
		Vector maxVals = new Vector();

		for (int i = 0; i < names.size(); ++i)
		{
			String alias = (String) names.elementAt(i);
			Integer handle = (Integer) handles.get(alias);
			if (handle != null)
			{
				// Select min and max for each bin
				results.clear();
				minVals.clear();
				maxVals.clear();

				PreparedStatement pStatement = null;
				ResultSet resultSet = null;
				String sumStringBase;

				try
				{
					int totalCount = 0;

					String attribute = getComplexAttributeInfo(alias);
					if (attribute == null) {
						sumStringBase = MessageFormat.format(compositeStats1, new Object[]{
								"\""+alias+"\"", new Integer(bins), getSamplingViewDefinition()
						});
					} else {
						TXColumn txColumn = m_cdsSampledData.getTXColumn(attribute);

						sumStringBase = MessageFormat.format(compositeStats1, new Object[]{
								"\""+txColumn.getValueColumn()+"\"", new Integer(bins), txColumn.getDataLocation()
						});
					}

					pStatement = connection.prepareStatement(sumStringBase);
					resultSet = pStatement.executeQuery();

					while (resultSet.next())
					{
						double minVal = resultSet.getDouble(1);
						double  maxVal = resultSet.getDouble(2);
						minVals.add(new Double(minVal));    // lower bound of the current bin
						maxVals.add(new Double(maxVal));

						totalCount++;
					}

					Vector binBoundVec = new Vector();

					// Attributes with no data will be completely ignored!
					if (totalCount != 0)
					{
						// Appending the last bin's max closes the final bin, so the bounds run
						// from the first min to the overall max. With tiles [1,4], [5,9] the
						// bounds become 1, 5, 9.
						minVals.add(maxVals.elementAt(maxVals.size() - 1));
						Double[] minValues    = (Double[]) minVals.toArray(new Double[minVals.size()]);
						Double[] maxValues    = (Double[]) maxVals.toArray(new Double[maxVals.size()]);

						int binBoundIndex = 0;
						boolean uniformBounds = false;

						// A first min equal to the last max means every value is the same. Such a
						// column gets no bin bounds, though its quantile definitions are still
						// built.
						if (minValues[0].doubleValue() == maxValues[totalCount-1].doubleValue())
						{
							// Constant column: no bin bounds
							uniformBounds = true;
						}
						else
						{
							// This column is not constant!!
							binBoundIndex = 0;
							for (int j = 0; j <= totalCount; ++j)
							{
								// as long the current max value is not the same as the next min value,
								// we keep adding to the vector the increased binBoundIndex
								if (j > totalCount-1 || minValues[j].doubleValue() != minValues[j+1].doubleValue())
								{
									DiscretizeDataSource.QuantileDefinition m_QuantileDefinition = new DiscretizeDataSource.QuantileDefinition(binBoundIndex, minValues[j].doubleValue());
									results.add(m_QuantileDefinition);
									binBoundIndex++;
								}
							}
						}

						// Create a bin between each two quantile definitions
						DiscretizeDataSource.QuantileDefinition m_LowerQuantileDefinition = null;
						DiscretizeDataSource.QuantileDefinition m_QuantileDefinition = null;
						for (int j = 1; j < results.size(); ++j)
						{
							m_LowerQuantileDefinition = (DiscretizeDataSource.QuantileDefinition)results.elementAt(j - 1);
							m_QuantileDefinition = (DiscretizeDataSource.QuantileDefinition)results.elementAt(j);

							// Each bin runs from the previous quantile value to this one, numbered
							// from 0, as the base class numbers them.
							Bin m_Bin = new Bin(m_QuantileDefinition.getBinNumber() - 1,
									m_LowerQuantileDefinition.getMinNumber(),
											m_QuantileDefinition.getMinNumber());
							binBoundVec.add(m_Bin);
						}

						// Only a non constant column gets bin bounds
						if (!uniformBounds)
							setBinBounds(handle, binBoundVec);
					}// if rows were returned.
				}
				catch (Exception e)
				{
					if (DiscretizeDataSource.isDebug())
						e.printStackTrace();
				}
				finally
				{
					try
					{
						if (resultSet != null)
							resultSet.close();
						if (pStatement != null)
							pStatement.close();
					} 
					catch (Exception x){ }
				}
			}
		}    // for loop num actives attributes
	}

	/** Create view definition for a numeric attribute.
	 *
	 * @param connection Oracle database connection.
	 * @param attIdx Index of the attribute.
	 *
	 * @return The view definition of the select lists and from lists (no group stats clause)
	 */
	@Override
	public StringBuffer getSingleNumericAttributeViewDefinition(Connection connection, int attIdx) {

		String alias = (String) getData(COMPLEX_ATTRIBUTE, attIdx);
		if (alias == null) {
			// Not from nested tables, process using old method.
			return super.getSingleNumericAttributeViewDefinition(connection, attIdx);
		}
		
		TXColumn txColumn = m_cdsSampledData.getTXColumn(alias);

		StringBuffer definitions = null;

		try
		{
			Vector alias2 = new Vector();
			alias2.add(getAttributeName(attIdx));

			// The single attribute vector makes the override below take its nested path.
			definitions = createNumericOpenEndedViewDefinition(connection, alias2, new int[]{attIdx}, txColumn.getDataLocation());
			setViewDefinition(attIdx, definitions);

		} catch (Exception e)
		{
			if (DiscretizeDataSource.isDebug())
				e.printStackTrace();
			// On failure the view definition is cleared, so a partial definition is never stored.
			setViewDefinition(attIdx, null);
		}

		return definitions;
	}

	/**
	 * Creates the view definition for numeric open ended columns. If the column has
	 * no or one bin only, then the raw column will be used in the definition.
	 *
	 * @param connection The input connection.
	 * @param aliases The alias list.
	 * @param positions The position list.
	 * @param dataLocation The data location.
	 */
	@Override
	protected StringBuffer createNumericOpenEndedViewDefinition(Connection connection, Vector aliases, int[] positions, String dataLocation)
	{
		int aliasCount = aliases.size();

		if (aliasCount != 1){
			return super.createNumericOpenEndedViewDefinition(connection, aliases, positions, dataLocation);
		}

		String alias = (String) aliases.elementAt(0);
		String attribute = getComplexAttributeInfo(alias);
		if (attribute == null) {
			// Not from nested tables, process using old method.
			return super.createNumericOpenEndedViewDefinition(connection, aliases, positions, dataLocation);
		}
		
		TXColumn txColumn = m_cdsSampledData.getTXColumn(attribute);

		StringBuffer sql = new StringBuffer("SELECT \n");

		DiscretizeDataSource.BinBoundMap binMap = new DiscretizeDataSource.BinBoundMap(aliasCount);
		Hashtable bintypehash = new Hashtable();

		for (int i = 0; i < positions.length; ++i) {
			String name = getAttributeName(positions[i]);
			bintypehash.put(name, BinningType.getInstance(getBinType(positions[i])));
			Vector binBounds = getBinBounds(positions[i]);	// Fetch the bin bounds for this attribute
			if (binBounds == null || binBounds.size() == 0)
				continue;

			Bin[] bins = (Bin[]) binBounds.toArray(new Bin[binBounds.size()]);

			for (int j = 0; j < bins.length; ++j) {
				int binNumber = bins[j].getBinNumber();
				double lowerBound = bins[j].getLowerBound();
				double upperBound = bins[j].getUpperBound();
				DiscretizeDataSource.BinBound binBound = new DiscretizeDataSource.BinBound(binNumber, lowerBound, upperBound);
				binMap.addBinBound("\""+name+"\"", binBound);
			}
		}

		String colName;
		BinningType type;

		String tempColumn  = "\""+alias+"\"";
		type = (BinningType) bintypehash.get(alias);
		// No bins selects the raw value column. A single bin maps every non-null value to 1.
		if (binMap.isEmpty(tempColumn))
			sql.append(txColumn.getValueColumn());	// No bins: select the raw column
		else if (binMap.size(tempColumn) == 1)
		{
			sql.append("( CASE ");
			sql.append("WHEN ");
			sql.append(txColumn.getValueColumn());
			sql.append(" is not null then 1 end) " + tempColumn);
		} 
		else
		{
			if (type.equal(BinningType.QTILE))
			{
				colName = "\""+txColumn.getValueColumn()+"\"";
				prepareQtileDefinitionTXSingleM(sql, binMap, tempColumn, colName);
			}
			else
			{
				colName = "\""+txColumn.getValueColumn()+"\"";
				prepareEqWidthDefinitionTXSingleM(sql, binMap, tempColumn, colName);
			}
		}

		sql.append("\n");
		binMap.clear();
		
		return sql.append(" FROM "+ dataLocation);

	}

	/**
	 * For a transactional single metric, prepares the definition for qtile binning.
	 * 
	 * @param sql - The StringBuffer for the definition.
	 * @param binMap - The binbound map for the particular column.
	 * @param colName - The key of the column in the bin bound map.
	 * @param name - The quoted value column.
	 */
	protected void prepareQtileDefinitionTXSingleM(StringBuffer sql, DiscretizeDataSource.BinBoundMap binMap, 
			String colName, String name)
	{
		DiscretizeDataSource.BinBound binBound;

		sql.append("( CASE ");
		Vector binBounds = binMap.getBinBounds(colName);

		// Index 0 catches everything below its upper bound, the last index everything at or
		// above its lower bound, and the middle indexes use <= on their upper bound. Labels
		// start at 1.
		for (int j = 0; j < binBounds.size(); j++) {
			sql.append("WHEN ");
			binBound = (DiscretizeDataSource.BinBound) binBounds.elementAt(j);
			if (j == 0)	{
				sql.append(name + " < " + DM4JNumericFormat.SQLFormat(binBound.m_upperBound) + " THEN ");
				sql.append(String.valueOf(j + 1));
			}
			else if (j == binBounds.size() - 1)
				sql.append(name + " >= " + DM4JNumericFormat.SQLFormat(binBound.m_lowerBound) + " THEN " + (j + 1));
			else
				sql.append(name + " <= " + DM4JNumericFormat.SQLFormat(binBound.m_upperBound) + " THEN " + (j + 1));
			sql.append("\n");
        }

		sql.append(" end) " + name);
	}

	/**
	 * For a transactional single metric, prepares the definition for equal width binning.
	 * 
	 * @param sql - The StringBuffer for the definition.
	 * @param binMap - The binbound map for the particular column.
	 * @param colName - The key of the column in the bin bound map.
	 * @param name - The quoted value column.
	 */
	protected void prepareEqWidthDefinitionTXSingleM(StringBuffer sql, DiscretizeDataSource.BinBoundMap binMap, 
			String colName, String name) {
		
		DiscretizeDataSource.BinBound binBound;

		sql.append("( CASE ");
		Vector binBounds = binMap.getBinBounds(colName);

		// Equal width branches are half-open ranges between consecutive upper bounds, numbered
		// from 1. Values outside every branch become null.
		for (int j = 0; j < binBounds.size(); j++) {
			sql.append("WHEN ");
			binBound = (DiscretizeDataSource.BinBound) binBounds.elementAt(j);
			if (j == 0)	{
				sql.append(name + " < " + DM4JNumericFormat.SQLFormat(binBound.m_upperBound) + " THEN ");
				sql.append(String.valueOf(j+1));
			}
			else if (j == binBounds.size() - 1)
				sql.append(name + " >= " + DM4JNumericFormat.SQLFormat(binBound.m_lowerBound) + " THEN " + (j+1));
			else {
				DiscretizeDataSource.BinBound binBoundPrev  = (DiscretizeDataSource.BinBound) binBounds.elementAt(j-1);
				sql.append(name + " >= " + DM4JNumericFormat.SQLFormat(binBoundPrev.m_upperBound) + " AND "+
						name + " < " + DM4JNumericFormat.SQLFormat(binBound.m_upperBound) + " THEN " + (j+1));
			}
			sql.append("\n");
        }
		sql.append("else null end) " + name);

	}

	
	/**
	 * Get the moments for an attribute: skewness and kurtosis and set the result into the model.
	 *
	 * @param connection The database connection.
	 * @param index The index of the attribute.
	 * @param stats The first order statistics of the attribute.
	 * @param attName The attribute name.
	 */
	@Override
	public void getEqualWidth2ndorderStats(Connection connection, int index, double[] stats, String attName) {

		String alias = (String) getData(COMPLEX_ATTRIBUTE, index);
		if (alias == null) {
			// Not from nested tables, process using old method.
			super.getEqualWidth2ndorderStats(connection, index, stats, attName);
			return;
		}
		
		TXColumn txColumn = m_cdsSampledData.getTXColumn(alias);
		Integer count = getTotalCount(index);
		Double stdev = getSigma(index);
		// Count and stdev are fetched only when they are missing, and they are stored so later
		// calls skip the query.
		if ((count == null) || (stdev == null)) {
			double[] tempStats = getEqualWidthStdevCount(connection, "\""+attName+"\"", getSamplingViewDefinition());
			stats[ExtraDataSource.STAT_TOTAL] = tempStats[ExtraDataSource.STAT_TOTAL];
			stats[ExtraDataSource.STAT_STDEV] = tempStats[ExtraDataSource.STAT_STDEV];
			stats[ExtraDataSource.STAT_VARIANCE] = tempStats[ExtraDataSource.STAT_VARIANCE];
			setTotalCount(index, (int) stats[ExtraDataSource.STAT_TOTAL]);
			setStdev(index, stats[ExtraDataSource.STAT_STDEV]);
			setVariance(index, stats[ExtraDataSource.STAT_VARIANCE]);
		}

		Statement statement = null;
		ResultSet result = null;

		String average = String.valueOf(stats[ExtraDataSource.STAT_AVERAGE]);
		String rowCount = String.valueOf((int) stats[ExtraDataSource.STAT_TOTAL]);
		String stdevValue = String.valueOf(stats[ExtraDataSource.STAT_STDEV]);

		// Build the composite SQL string
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < DiscretizeDataSource.STAT_SQL_EQ_WIDTH_2ND_ORDER.length; i++) {
			// Replace fields with values
			buf.append(MessageFormat.format(DiscretizeDataSource.STAT_SQL_EQ_WIDTH_2ND_ORDER[i], new Object[]{
					average, "\""+ txColumn.getValueColumn()+"\"",
					rowCount, stdevValue, txColumn.getDataLocation()
			}));
		}

		// A zero standard deviation would divide by zero in skew and kurtosis, so both are set to
		// 0 instead.
		if (stats[ExtraDataSource.STAT_STDEV] != 0)	{
			try	{
				statement = connection.createStatement();
				result = statement.executeQuery(buf.toString());
				if (result.next()) {
					double skew = result.getDouble("Skew");
					double kurt = result.getDouble("Kurtosis");
					setKurtosis(index, new Double(kurt));
					setSkew(index, new Double(skew));
				}
			} catch (Exception e) {
				if (DiscretizeDataSource.isDebug())
					e.printStackTrace();
			} finally {
				try	{
					result.close();
					statement.close();
				}
				catch (Exception x) {}
			}
		} else {
			setKurtosis(index, new Double(0.0));
			setSkew(index, new Double(0.0));
		}
	}

	/**
	 * Adds and updates categoric statistics on nested columns metrics.
	 *
	 * @param statsHashVector		Names of all the categoric attributes.
	 * @param statsHashPosition		Temporary table row position of attributes.
	 * @param newAttributeName		The new attribute name
	 * @param originalType			The original data type of the attribute.
	 * @param dataType				The data type of the attribute.
	 * @param handle				Temporary table row position of the attribute.
	 */
	protected void addCategoricColumnNamesForStats(Vector statsHashVector, Hashtable statsHashPosition, String newAttributeName,
			String originalType, String dataType, int handle) 
	{
		// Only the four listed types qualify, and only when the mapped type is categorical.
		if ((originalType.equals("CHAR")) || (originalType.equals("VARCHAR2")) 
				|| (originalType.equals("DM_NESTED_CATEGORICALS")) || (originalType.equals("DM_NESTED_NUMERICALS"))) {
			if (dataType.equals("categorical")) {
				statsHashVector.add(newAttributeName);
				statsHashPosition.put(newAttributeName, new Integer(handle));
			}
		}
	}   

}  // class
