package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.activity.AbstractActivity;
import oracle.dmt.dm4j.activity.GLMRegressionActivity;
import oracle.dmt.dm4j.activity.GLMRegressionApplyActivity;
import oracle.dmt.dm4j.activity.SVMRegressionActivity;
import oracle.dmt.dm4j.activity.SVMRegressionApplyActivity;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Mapping;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Automatic data preparation and transformation datasource. This data source
 * includes profiling information (avg/min/max etc.). And is used as the initial
 * data for the transformations panel. The user is then able to alter and add
 * appropriate transformations for the columns. Most of the
 * implementation is inherited from super class. This class only implements
 * needed abstract functions for case table types. 
 * 
 */
public class CDSNormalizeDataSource extends NormalizeDataSource  {
	
	/**
	 * Complex attributes to exclude from normalization treatment column order
	 * in the selected data set. Key is the attribute name and value is the
	 * reason.
	 */
	private Hashtable m_excludedAttributes = new Hashtable();
	private String m_sampledResultView = null;
	private String m_originalResultView = null;

	/**
	 * Constructor
	 * 
	 * @param conn
	 * @param activity
	 * @param sampledInputCDS
	 * @param originalInputCDS
	 * @param sampledResultView
	 * @param originalResultView
	 */
	public CDSNormalizeDataSource(Connection conn, AbstractActivity activity,
			ComplexDataStructure sampledInputCDS, ComplexDataStructure originalInputCDS, String sampledResultView, String originalResultView) {
		// Schema and table come from the sampled structure, so sampledInputCDS must not be null.
		super(conn, activity, sampledInputCDS.getCaseSchema(), sampledInputCDS.getCaseTable());
		m_sampledInputCDS = sampledInputCDS;
		m_originalInputCDS = originalInputCDS;
		m_sampledResultView = sampledResultView;
		m_originalResultView = originalResultView;
		// Exclusions depend on m_activity, so they are filled only after the superclass has stored
		// the activity.
		initExcludedAttributes();
		
        // Failure to build the output structures is only printed in debug mode; the outputs may
        // then stay null.
        try{
        	createOutputCDS(conn);
		}
		catch (Exception ex){
			if (DiscretizeDataSource.isDebug()) {
                System.out.println(ex);
			 }
		}
	}
	
	/**
	 * Creates output complex data structure 
	 * @param conn
	 */
	private void createOutputCDS(Connection conn){
		try{
        	//Generate the name for result view
            if(null == m_sampledResultView){
            	// The "_S" suffix keeps the sampled result view name apart from the original one,
            	// which gets no suffix.
            	m_sampledResultView = ValidationUtil.createUniqueTableName(
        			"DM4J$T", 
        			conn, 
        			"_S");
            }
            m_sampledOutputCDS =  ComplexDataStructure.createOutputComplexDataStructure(m_sampledInputCDS.getName()+"_RESULT", m_sampledInputCDS, m_sampledResultView);
            
            if (null == m_originalResultView){	
                m_originalResultView = ValidationUtil.createUniqueTableName(
                    		"DM4J$T", conn, 
                    		"");	
            }
            // Without an original input only the sampled output is built. The original output
            // reuses the sampled output's schema, case id and column map, so the two share one
            // column layout.
            if(null != m_originalInputCDS){
                try {
                    m_originalOutputCDS = new ComplexDataStructure(m_originalInputCDS.getName()+"ORIGINAL_RESULT", m_originalResultView, m_sampledOutputCDS.getCaseSchema(), m_sampledOutputCDS.getCaseId());
                    m_originalOutputCDS.setColumnMap(m_sampledOutputCDS.getColumnMap());
                } catch (Exception ex){
                    // Any failure here leaves m_originalOutputCDS null while the sampled output
                    // stays.
                    m_originalOutputCDS = null;
                    ex.printStackTrace();
                }
            }
			
		}
		catch (Exception ex){
			if (DiscretizeDataSource.isDebug()) {
                System.out.println(ex);
			 }
		}
		
	}
	
	/**
	 * Inits excluded attributes, such as target and caseid
	 */
	
	private void initExcludedAttributes(){
		if(null == m_activity){
			return;
		}
		//Add excluded ones
		if(!(m_activity instanceof SVMRegressionActivity || m_activity instanceof SVMRegressionApplyActivity || m_activity instanceof GLMRegressionActivity || m_activity instanceof GLMRegressionApplyActivity)){
			Column target = m_activity.getTargetColumn();
			if(null != target){
				String alias = target.getAlias();
				m_excludedAttributes.put(alias, "TARGET");
			}
		}
		
		Column caseId = m_activity.getCaseColumn();
		if(null != caseId){
			String alias = caseId.getAlias();
			m_excludedAttributes.put(alias, "CASEID");
		}
		
	}
	
	/**
	 * Checks if the given column should not be subject to normalization treatment.
	 * For example, Supervised columns (eg target field) should be excluded
	 * otherwise the normalization treatment may alter its distribution and thus
	 * cause faulty biases in generated models
	 * @param columnName
	 * @return
	 */
	protected boolean isExcluded(String columnName) {
		//Check all hashtables
		return null != m_excludedAttributes.get(columnName);
	}
	/**
	 * Gets two columns for current data source
	 */
	
	protected LinkedHashMap get2DColumns(){
		 return m_activity.getTwodDataSource().getColumns();  
	}

	/**
	 * Creates tabular data from the plain old two-d DB table or view
	 * @throws SQLException 
	 */
	protected void createDataFrom2DDBTable() throws SQLException {
		super.createDataFrom2DDBTable();
		//Process the one with single metric list
		TreeMap columns = m_sampledInputCDS.getColumnMap();
		// Runs after the superclass has filled the case-table rows; a structure with no column map
		// adds nothing.
		if(null == columns || columns.isEmpty()){
			return;
		}
		Set keys = columns.keySet();
		
		Iterator it = keys.iterator();
		while(it.hasNext()){
			String key = (String) it.next();
			TXColumn col = (TXColumn) columns.get(key);
			// Only single-metric transactional columns are handled here; others are skipped.
			if(null == col || !col.getIsSingleMetrics()){
				//Currently we handle the single metrics only
				continue;
			}
			
			// A failure on one column is only printed in debug mode, and the loop moves on to the
			// next column.
			try{
				String uniqueName = col.getUniqueName();
				if(col.isNumeric()){
					processSingleMetricTxData(col, uniqueName);
				}else{
					// Categorical single-metric columns get no statistics; they are only recorded
					// as unused complex attributes with their unique name.
					processSingleMetricTxCatData(key, col.getUniqueName());
				}
			}
			catch (Exception ex){
				if (DiscretizeDataSource.isDebug()) {
	                System.out.println(ex);
				 }
			}
			
		}
	}
	
	/**
	 * Only the first transactional mapping of each table is compared. The first alias that matches
	 * decides the result, and no match means not sparse.
	 */
	private boolean isSparseColumn(String column){
		boolean isSparse = false;
		//Find the alias name
		LinkedHashSet tables = m_activity.getTables();
		Iterator it = tables.iterator();
		while(it.hasNext()){
			Table table = (Table) it.next();
			ArrayList txMappings = table.getTxnMappings();
			if(null == txMappings || txMappings.size()<=0){
				continue;
			}
			
			Mapping mapping = (Mapping) txMappings.get(0);
			if(mapping.getAlias().compareTo(column) == 0){
				isSparse = mapping.getIsSparse();
				break;
			}
		}
		
		return isSparse;
	}
	/**
	 * Process single metrics data for categorical attribute
	 * @param columnName
	 * @param location
	 */
	private void processSingleMetricTxCatData(String columnName, String location){
		m_unusedComplexAttrs.put(columnName, location);
	}
	
	/**
	 * Gets data for the provided transactional column
	 * @param col
	 * @param columnName
	 * @throws SQLException 
	 */
	private void processSingleMetricTxData(TXColumn col, String columnName) throws SQLException, Exception{

		// "a" is each value minus the overall mean. Skewness is the sum of a^3 over
		// (n-1)*stddev^3; kurtosis is the sum of a^4 over (n-1)*stddev^4, minus 3.
		// GREATEST(...,0.001) keeps the denominator from reaching zero when stddev is 0 or n is 1.
		String sql = "SELECT  ROUND((SUM(power(a,3))/GREATEST(((count(\"" +
		col.getValueColumn() +
		"\")-1)*power(stddev(\"" +
		col.getValueColumn() +
		"\"),3)),0.001)), 2) skewness,  " +
		"ROUND((SUM(power(a,4))/GREATEST(((count(\"" +
		col.getValueColumn() +
		"\")-1)*power(stddev(\"" +
		col.getValueColumn() +
		"\"),4)),0.001)-3), 2) kurtosis,  "  +
		"ROUND(AVG(\"" +
		col.getValueColumn() +
		"\"), 2) mean, " +
		"ROUND(STDDEV(\"" +
		col.getValueColumn() +
		"\"), 2) std,  " +
		"ROUND(MIN(\"" +
		col.getValueColumn() +
		"\"), 2) min,  " +
		"ROUND(MAX(\"" +
		col.getValueColumn() +
		"\"), 2) max      " +
		"FROM ( " +
		"SELECT \"" +
		col.getValueColumn() + "\", (\"" +
		col.getValueColumn() + 
		"\"-(AVG(\"" + 
		col.getValueColumn() +
		"\") OVER())) a  " +
		"      FROM " + col.getDataLocation() + ")";
		

		StringBuffer sb = new StringBuffer(1000);

		java.sql.ResultSet rs = null;
		java.sql.Statement stmt = null;

		try {
			sb.append(sql);

			stmt = m_conn.createStatement();
			rs = stmt.executeQuery(sb.toString());
			// The aggregate query returns one row, so i stays 0 and one table row is added.
			int i = 0;
			while (rs.next()) {
				
				addRows(i, 1);
				
				String skew = rs.getString("skewness");
				String kurtosis = rs.getString("kurtosis");
				String mean = rs.getString("mean");
				String std = rs.getString("std");
				String min = rs.getString("min");
				String max = rs.getString("max");
				
				//Now fill up the data
				setData(ATTRIBUTE_NAME_IDX, i, col.getUniqueName());
				// Each statistic is written twice, to columns 1-6 and 8-13. A SQL null leaves both
				// columns empty.
				if(null != skew){
					setData(ATTRIBUTE_SKEW_IDX, i, new Float(skew.trim()));
					setData(ATTRIBUTE_SKEW_SAVE_IDX, i, new Float(skew.trim()));
				}
				if(null != kurtosis){
					setData(ATTRIBUTE_KURT_IDX, i, new Float(kurtosis.trim()));
					setData(ATTRIBUTE_KURT_SAVE_IDX, i, new Float(kurtosis.trim()));
				}
				if(null != mean){
					setData(ATTRIBUTE_MEAN_IDX, i, new Float(mean.trim()));
					setData(ATTRIBUTE_MEAN_SAVE_IDX, i, new Float(mean.trim()));
				}
				if(null != std){
					setData(ATTRIBUTE_STD_IDX, i, new Float(std.trim()));
					setData(ATTRIBUTE_STD_SAVE_IDX, i, new Float(std.trim()));
				}
				if(null != min){
					setData(ATTRIBUTE_MIN_IDX, i, new Float(min.trim()));
					setData(ATTRIBUTE_MIN_SAVE_IDX, i, new Float(min.trim()));
				}
				if(null != max){
					setData(ATTRIBUTE_MAX_IDX, i, new Float(max.trim()));
					setData(ATTRIBUTE_MAX_SAVE_IDX, i, new Float(max.trim()));
				}
				
				setComplexAttribute(i, columnName);
				setSparsityAttribute(i, new Boolean(isSparseColumn(columnName)));
				i++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();

			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Gets all distinct values for the given column
	 */
	
	public Vector getDistinctValues(String column){
		
		// Throws a NullPointerException if the column has no transactional entry. Values come from
		// the name column, not the value column.
		TXColumn tx = m_sampledInputCDS.getTXColumn(column);
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT DISTINCT ");
		
		sb.append("\"");		
		sb.append(tx.getNameColumn());
		sb.append("\"");
		sb.append(" ");
		sb.append("FROM ");
		sb.append(tx.getDataLocation());
		Vector valueVec = new Vector();

		java.sql.Connection conn = null;

		java.sql.ResultSet rs = null;
		java.sql.Statement stmt = null;

		try {
			// Uses its own connection, closed at the end, rather than m_conn. Errors are printed
			// and give an empty or partial vector.
			conn = DM4JConnectionManager.getDbConnection();

			stmt = conn.createStatement();

			rs = stmt.executeQuery(sb.toString());
			while (rs.next()) {
				
				String val = rs.getString(1);
				valueVec.add(val);
			}
		} catch (Exception ex) {
			System.out.println(ex);
		} finally {
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
			}
		}

		return valueVec;
	}
}
