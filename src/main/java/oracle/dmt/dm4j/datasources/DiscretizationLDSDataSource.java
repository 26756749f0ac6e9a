/*
 * Computes binning for the attributes of a table-backed attribute list and keeps the results per
 * row. After the base class loads the attribute rows, createData builds a companion
 * ExtraDataSource (m_extraModel), and most per-row getters and setters here forward to it by row
 * index. SQL run against a sampling view finds the bins: top-N frequent values for categorical
 * attributes, and NTILE quantiles plus count, min, max, average and variance for numeric ones.
 * Histograms are read back through CASE expressions built from the stored bounds, or, for
 * transactional data, through rows written to a boundary table. createData must run before
 * anything that touches m_extraModel, and most SQL failures are caught and printed only in debug
 * mode.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.odm.binning.Bin;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.CategoricBin;
import oracle.dmt.odm.binning.DM4JTransformation;

/**
 * Data source for the discretization (binning) of attributes.
 * It is an extension to the LDSDataSource. 
 */
public class DiscretizationLDSDataSource extends LDSDataSource 
implements Cancelable {
	/**
	 * Set through setProgressBar. createData calls setDoneStatus on it on both its success and
	 * failure paths, so it has to be set before createData runs.
	 */
	protected ProgressBar m_progressBar = null;
	/**
	 * Set to true by cancel and read by isCancelled; nothing in this class sets it back to false.
	 */
	private boolean		 m_canceled = false;
	
	/** The statement that runs the intermediary SQL queries. */
	protected Statement				m_statement;
	/* If an error occurs in the datasource
	 * then save it in this field. 
	 */
	private Exception m_exception = null;
	/**
	 * Built by createData, with a constructor chosen by the table layout. The per-row delegates
	 * below need it to exist; only the two cleanup methods check it for null.
	 */
	protected ExtraDataSource m_extraModel;
	
	/**
	 * Passes false as the last base-class argument; the second constructor lets the caller choose
	 * that flag.
	 */
	public DiscretizationLDSDataSource(
			java.sql.Connection    conn,
			DataState dstate,
			String schema,
			String tableName, 
			boolean decisionRequired,
			boolean supplSelected)
	{
		super(conn,dstate,schema,tableName,decisionRequired,supplSelected,false);
	}
	
    public DiscretizationLDSDataSource(
    		java.sql.Connection    conn,
			DataState dstate,
    		String    schemaName,
            String    tableName,
            boolean   decision,
            boolean   saveMem,
            boolean   populate)
    {
        super(conn,dstate,schemaName,tableName,decision,saveMem,populate);
    }
    
    /**
	 * @param progressBar the progressBar to set
	 */
	public void setProgressBar(ProgressBar progressBar) {
		m_progressBar = progressBar;
	}
	
	protected ProgressBar getProgressBar(){
		return m_progressBar;
	}

	public boolean isCancelled() {
		return m_canceled;
	}
	
	/**
	 * Refills this table model from m_extraModel, so createData must already have created it.
	 */
	public void populate(){
		m_extraModel.populateTable(this);
	}
		
	/**
	 * Cancels the running statement if there is one, then raises the flag. An exception from
	 * Statement.cancel is ignored, so the flag is still set.
	 */
	public void cancel(){
		/* Cancel the statement */
		if(m_statement != null){
			try{
				m_statement.cancel();
			} catch(Exception e){
				//NOOP
			}		
		}
		m_canceled = true;
	}

	/**
	 * Keeps the error so that a caller can read it back through getException.
	 */
	@Override
	protected void setException(Exception ie) {
		m_exception = ie;
	}

	@Override
	public Exception getException() {
		return m_exception;
	}
	
	/**
	 * Opens its own connection and lets the base class load the attribute rows. It then builds
	 * m_extraModel for one of three layouts. The 2D table gets the sampling view. A transactional
	 * table with several metrics gets the connection, the schema, the transactional view and its
	 * attribute, value and sequence columns. A single-metric table gets the sampling view with the
	 * attribute-name map. Once the model fills this table, the cases are counted in the way that
	 * fits the layout.
	 */
	@Override
	protected void createData () throws Exception
	{
		Connection conn = null;
		try {
			conn = DM4JConnectionManager.getDbConnection();
			super.createData();		
			
			if(!m_FormatIsTransactional)
				m_extraModel = new ExtraDataSource(getSamplingViewDefinition());
			else if(!isSingleMetric())
				m_extraModel = new ExtraDataSource(conn, m_schema, getSamplingTXNViewDefinition(),
						m_attribute_column_name, m_value_column_name, m_seqid_column_name);
			else
				m_extraModel = new ExtraDataSource(getSamplingViewDefinition(),m_AttributeNameValueMap,true);
			m_extraModel.populateTable(this);
			// The case count follows the same three-way split: 2D data counts rows of m_table, and
			// transactional data counts the selected table using the attribute column, or the
			// value column for a single metric.
			if(!m_FormatIsTransactional)
				countCasesFrom2DDBTable(conn, m_table, m_schema);
			else if(!isSingleMetric())
				countCasesFromTransactionalDBTable(conn, m_dataState.getSelectedTableName(), m_schema, m_attribute_column_name);
			else // is single metric
				countCasesFromTransactionalDBTable(conn, m_dataState.getSelectedTableName(),m_schema, m_value_column_name);
		}
		catch(Throwable th) {
			m_progressBar.setDoneStatus();
			if(conn!=null)
			try {
				if(conn!=null)
					conn.close();
			} catch (Exception e) { }			
			throw th;
		}
		// The success path repeats that cleanup: the bar is marked done and the private connection
		// is closed.
		m_progressBar.setDoneStatus();
		if(conn!=null)
		if(conn!=null)
		try {
			conn.close();
		} catch (Exception e) {	}	
	}
	
	/**
	 * Returns null when getAttributeIndex does not find the name (-1); otherwise it returns the
	 * DATA_TYPE cell of that row.
	 */
	public String getDataType(String attrName){
		String attrDataType = null;
		int row = getAttributeIndex(attrName);
		if(row != -1)
			attrDataType = (String) getData(DATA_TYPE,row);
		return attrDataType;		
	}
	
	public String getMiningType(String attrName){
		String miningType = null;
		int row = getAttributeIndex(attrName);
		if(row != -1)
			miningType = (String) getData(MINING_TYPE,row);
		return miningType;		
	}
	
	public String getMiningType(int row){
		return (String) getData(MINING_TYPE,row);
	}
	
	/**
	 * Compares the mining type to "numerical" exactly and with case. A row whose mining type is
	 * null throws a NullPointerException here.
	 */
	public boolean isNumeric(int row){	
		return (0 == getMiningType(row).compareTo("numerical"));		
	}
	
	/**
	 * A row counts as non-unique when its UNIQUE cell is null or false, so rows with no uniqueness
	 * value are included.
	 */
	public Vector getNonUniqueAttributes(){
		Vector nonunique_attributes = new Vector();
		for(int i = 0; i < getRowCount(); i++){
				Boolean unique = (Boolean) getData(UNIQUE,i);
				if(null ==unique ||
						true != unique.booleanValue())
					nonunique_attributes.add((String) getData(NAME,i));
		}
		return nonunique_attributes;
	}
	
	public Vector getAllAttributes(){
		Vector all_attributes = new Vector();
		for(int i = 0; i < getRowCount(); i++)		
				all_attributes.add((String) getData(NAME,i));					
		return all_attributes;
	}
	
	public String getAttributeName(int row){
		return (String) getData(NAME,row);
	}
	
	/**
	 * Reads the COUNT cell of the base table row, not a value kept in m_extraModel.
	 */
	public Integer getDistinctCount(int row){
		return (Integer) getData(COUNT,row);
	}
		
	/**
	 * This method and most of those below, down to setDisplayNames, forward to m_extraModel with
	 * the same row index. The row numbers are the base table's rows, and the model must line up
	 * with them.
	 */
	public Integer getNumberOfBins(int row){
		return m_extraModel.getNumberOfBins(row);		
	}
	
	public void markAttributeBinned(int row, BinningType binning_type, int num_bins){
		m_extraModel.markAttributeBinned(row,binning_type,num_bins);
	}
		
	public void setNumberOfBins(int row, int binCount){
		m_extraModel.setNumberOfBins(row,binCount);
	}
	
	public boolean isAttributeBinned(int row){
		return m_extraModel.isAttributeBinned(row);
	}	
		
	public void setBinBounds(int row, Vector bounds){		
		m_extraModel.setBinBounds(row,bounds);		
	}
	
	public StringBuffer getViewDefinition(int row) { 
		return m_extraModel.getViewDefinition(row);
	}
	
	public void setViewDefinition(int row, StringBuffer def){		
		m_extraModel.setViewDefinition(row,def);
	}
	
	public void setNullCount(int row, int count){		
		m_extraModel.setNullCount(row,count);
	}
	
	public int getNullCount(int row){
			return m_extraModel.getNullCount(row);
	}
	
	public Integer getTotalCount(int row){
		return m_extraModel.getTotalCount(row);		
	}
	
	public void setTotalCount(int row, int total_count){
		m_extraModel.setTotalCount(row,total_count);
	}
	
	public void setBinType(int row, String binning_type, int num_bins){
		m_extraModel.setBinType(row,binning_type,num_bins);
	}
	
	public String getBinType(int row){
		return m_extraModel.getBinType(row);
	}
	
	 /**
	  * Looks the name up in m_extraModel, unlike getDataType and getMiningType, which use the base
	  * class's getAttributeIndex.
	  */
	 public int getAttributeRow(String attr_name){
		 return m_extraModel.getAttributeRow(attr_name);
	 }
	 
	 public Vector getBinBounds(int row){
		 return m_extraModel.getBinBounds(row);		
	 }

	 public Double getSkew(int row){
		 return m_extraModel.getSkew(row);
	 }
	 
	 public void setSkew(int row, Double skew){
		 m_extraModel.setSkew(row,skew);
	 }
	 
	 public Double getKurtosis(int row){
		 return m_extraModel.getKurtosis(row);
	 }
	 
	 public void setKurtosis(int row, Double kurtosis){
		 m_extraModel.setKurtosis(row,kurtosis);
	 }
	 
	 public double[] getStats(int row){
		 return m_extraModel.getStats(row);
	 }
	 
	 /**
	  * Chooses between the transactional and 2D branches of the statistics, binning and histogram
	  * methods below.
	  */
	 public boolean isTx(){
		 return m_extraModel.isTX();
	 }
	 
	 public void setStdev(int row, double stdev){
		 m_extraModel.setStdev(row,stdev);
	 }
	 
	 /**
	  * Returns the standard deviation stored through setStdev.
	  */
	 public Double getSigma(int row){
		 return m_extraModel.getSigma(row);
	 }
	 
	 public void setVariance(int row, double variance){
		 m_extraModel.setVariance(row,variance);
	 }
	 
	 public Double getVariance(int row){
		 return m_extraModel.getVariance(row);
	 }
	 
	 public Double getAverage(int row){
		return m_extraModel.getAverage(row);
	 }
	 
	 public Double getMin(int row){
		 return m_extraModel.getMin(row);
	 }
	 
	 public Double getMax(int row){
		 return m_extraModel.getMax(row);
	 }
	 
	 public void setStatsMode(int row, String stats_mode){
		 m_extraModel.setStatsMode(row,stats_mode);
	 }
	 
	 public String getStatsMode(int row){
		 return m_extraModel.getStatsMode(row);
	 }
	 
	 public void markAttributeUnBinned(int row){
		 m_extraModel.markAttributeUnBinned(row);
	 }
	 
	 public Hashtable getDisplayNames(int row){
		 return m_extraModel.getDisplayNames(row);
	 }
	 
	 public void setDisplayNames(int row, Hashtable display_names){
		 m_extraModel.setDisplayNames(row,display_names);
	 }
	 
	 /*
	  * User chose to finish on this pane. 
	  * Clear everything associated with this node. 
	  */
	public  void finishCleanUp(){
			m_allAttributes.clear();
			m_skippedAttributes.clear();
			removeRows(0,getRowCount());
			m_rowModel.removeItems(0,m_rowModel.getItemCount());
			m_NameRow.clear();
			if(m_extraModel != null)
				m_extraModel.finishCleanUp();
		}
	
	/*
	 * User chose to abort this panel. 
	 * There may have been items added or removed. 
	 * Clean everything up.
	 * 
	 * */
	public void abortCleanUp(){		
			m_allAttributes.clear();
			m_skippedAttributes.clear();
			removeRows(0,getRowCount());
			if(m_rowModel != null && 0 != m_rowModel.getItemCount())
				m_rowModel.removeItems(0,m_rowModel.getItemCount());
			m_NameRow.clear();
			if(m_extraModel != null)
				m_extraModel.abortCleanUp();
		}
	
	/** 
	 *  Gets the stats for categorical attributes, 
	 *  which are rendered as category bins,
	 *  the most frequent values first.
	 */
	public void getTopNStats(int attrNum, int binCount){		
		Connection conn = null;
		try{
			try{
				conn = DM4JConnectionManager.getDbConnection();
				getTopNStats(conn,attrNum,binCount);
			}catch(Exception ie) {
				if(DiscretizeDataSource.isDebug())
					ie.printStackTrace();
			}	
		} finally {
			try {
				if(conn!=null)
					conn.close();
			} catch (Exception e) { }
		} 
	}

	
	/** 
	 *  Gets the stats for categorical attributes, 
	 *  which are rendered as category bins,
	 *  the most frequent values first.
	 */
	private void getTopNStats(Connection conn, int attrNum, int binCount){
		String columnName = null;
		columnName = getAttributeName(attrNum);	
		if(isTx()){
			getTopNStatsTX(conn,attrNum,binCount);	
			getStatsModeTX(conn,columnName,attrNum);	
		}else {				
			getTopNStats2D(conn,attrNum,binCount);
			getStatsMode2D(conn,getColumnName(columnName),attrNum);			
		}
	}

	/**
	 * Builds one CategoricBin per frequent value, named by that value and holding only that value.
	 * Example: binCount 2 with counts A:5, B:5, C:3 gives bins [B] then [A], because ties are
	 * ordered by value descending.
	 */
	protected void  getTopNStats2D(Connection conn, int attrNum, int binCount){
		String displayName = null;
		// The count is turned into text first, so MessageFormat inserts it as is rather than in
		// locale number format such as "1,000".
		String topN = String.valueOf(binCount);
		String columnName = getColumnName(getAttributeName(attrNum));
		
		Statement stmt =  null;
		ResultSet rset = null;
		Vector topN_values = new Vector();
		try{
			// The column name is double-quoted, so it must match the stored identifier exactly.
			// Null values are dropped before rownum limits the result.
			String query_str = MessageFormat.format("SELECT * FROM (SELECT {0} FROM {1} GROUP BY {0} HAVING {0} IS NOT NULL ORDER BY COUNT(*) DESC, {0} DESC) WHERE rownum <= {2}",
					new Object[]{"\"" + columnName + "\"",getSamplingViewDefinition(),topN});
			stmt = conn.createStatement();
			rset = stmt.executeQuery(query_str);
			while(rset.next()){
				Vector values = new Vector();
				displayName = rset.getString(1);
				values.add(displayName);
				topN_values.add(new CategoricBin(displayName,values));				
			}
			// When the query succeeds but returns no rows, the bounds are replaced with an empty
			// vector. When it fails, the old bounds stay.
			setBinBounds(attrNum,topN_values);			
		}catch(Exception innerE){
			if(DiscretizeDataSource.isDebug())
				innerE.printStackTrace();
		}finally{
			try{
				rset.close();
				stmt.close();
			}catch (Exception e){				
			}							
		}				
	}
	
	/**
	 * Works like getTopNStats2D but counts the value column only over rows whose attribute column
	 * equals this attribute's name, and passes the single-value vector to CategoricBin twice.
	 */
	private void  getTopNStatsTX(Connection conn, int attrNum, int binCount){
		String displayName = null;
		String topN = String.valueOf(binCount);
		String attributeName = getAttributeName(attrNum);
		Statement stmt =  null;
		ResultSet rset = null;
		Vector topN_values = new Vector();
		try{
			// Argument order matters: {3} is the quoted attribute column and {4} is the attribute
			// name as an escaped string literal.
			String query_str = MessageFormat.format("SELECT * FROM (SELECT {0} FROM {1}  WHERE {3}={4} GROUP BY {0} HAVING {0} IS NOT NULL ORDER BY COUNT(*) DESC, {0} DESC) WHERE rownum <= {2}",
					new Object[]{"\"" + m_value_column_name + "\"",getSamplingTXNViewDefinition(),topN,"\"" + m_attribute_column_name + "\"",toSqlLiteral(attributeName)});
			stmt = conn.createStatement();
			rset = stmt.executeQuery(query_str);
			while(rset.next()){
				Vector values =  new Vector();
				displayName =  rset.getString(1);		
				values.add(displayName);
				topN_values.add(new CategoricBin(displayName,values,values));				
			}
			setBinBounds(attrNum,topN_values);			
		}catch(Exception innerE){
			if(DiscretizeDataSource.isDebug())
				innerE.printStackTrace();
		}finally{
			try{
				rset.close();
				stmt.close();
			}catch (Exception e){				
			}							
		}				
	}

	  /**
	   * Quantile-bins a single attribute. A map from its name to its row lets getQtileStats write
	   * bounds back by row, and num_bins is the number of tiles requested. num_bins must be
	   * non-null; unboxing a null fails inside the try and is reported only in debug mode.
	   */
	  public void getHistogramQuantileBinning(int row, Integer num_bins) {
		  Hashtable num_row_pairs =  new Hashtable();
		  num_row_pairs.put(getAttributeName(row),new Integer(row));
		  Connection conn = null;
		try{
			try{
				conn = DM4JConnectionManager.getDbConnection();
				int num_bins_requested[] = null;
				
				if(!num_row_pairs.isEmpty())
					num_bins_requested = new int[num_row_pairs.size()];
				int i=0;
						
				Vector continuous_attrs = new Vector();
				Enumeration col_names_enum = num_row_pairs.keys();
				while(col_names_enum.hasMoreElements()){
					String column_name = (String) col_names_enum.nextElement();	
					Integer row_index = (Integer) num_row_pairs.get(column_name);
					if(null == row_index) continue;
					int n = row_index.intValue();				
					// Collects the row index of each mapped name, skipping names with no row,
					// while building the list of attributes to bin.
					num_bins_requested[i++] = n;
					continuous_attrs.add(column_name);
				}
				// adjusting the size of the array
				int actual_num_bins[] = new int[i];
				System.arraycopy(num_bins_requested,0,actual_num_bins,0,i);
				num_bins_requested = actual_num_bins;
				getQtileStats(conn,continuous_attrs, num_row_pairs, num_bins.intValue());
			}catch(Exception ie) {
				if(DiscretizeDataSource.isDebug())
					ie.printStackTrace();
			}	
		} finally {
			try {
				if(conn!=null)
					conn.close();
			} catch (Exception e) { }
		} 
	         
	}
	  
	/**
	 * Does nothing for a null or empty attribute list; otherwise the layout picks the
	 * transactional or 2D quantile routine.
	 */
	protected void getQtileStats(Connection conn, Vector selected_attributes, Hashtable num_row_pairs, int qtile_count){    	
		  if(null == selected_attributes || 
				  true == selected_attributes.isEmpty())  return;
		  if(isTx())
			  quantileBinningTX(conn,selected_attributes,num_row_pairs,qtile_count);
		  else
			  quantileBinning2D(conn,selected_attributes,num_row_pairs, qtile_count);
	 }
	   
    /**
     * First stores count, min, max, average and variance for the selected attributes. Then a
     * single query splits the non-null values of every attribute into qtile_count tiles with
     * NTILE, partitioned by attribute, and returns each tile's min and max ordered by attribute
     * and tile. Only attributes found in num_row_pairs get bounds written.
     */
    private void quantileBinningTX(Connection conn, Vector selected_attributes, Hashtable num_row_pairs, int qtile_count){
    	getEqualWidthStatsTX(conn,selected_attributes,num_row_pairs,qtile_count);
    	StringBuilder querysql = new StringBuilder();
    	// Column names are appended here without double quotes. The tile count is passed through
    	// ABS and TO_CHAR inside NTILE.
    	querysql.append("SELECT ").append(m_attribute_column_name).append(", ").append("MIN(VAL_VALUE) LOW_BOUND, ").append("MAX(VAL_VALUE) UP_BOUND").
				append(" FROM ").append("( SELECT ").
				append(m_attribute_column_name).append(", ").
				append(m_value_column_name).append(" VAL_VALUE, ").
				append("NTILE(TO_CHAR(ABS(").
				append(String.valueOf(qtile_count)).
				append("))) ").
				append("OVER(PARTITION BY ").append(m_attribute_column_name).
				append(" ORDER BY ").append(m_value_column_name).append(" ASC) qtile ").
				append("FROM (").append(getSamplingTXNViewDefinition()).append(") WHERE ").append(m_value_column_name).append(" IS NOT NULL ) ").
				append("GROUP BY qtile, ").append(m_attribute_column_name).
				append(" ORDER BY ").append(m_attribute_column_name).append(", qtile ASC");

    	Vector valuesOfVarDist = new Vector();
    	PreparedStatement ps = null;
    	ResultSet rset = null;
    	try{
    		Hashtable binBounds_Table = new Hashtable();
    		Vector minVector = null;
    		Vector maxVector = null;
    		int count = 0;
    		ps = conn.prepareStatement(querysql.toString());
    		rset = ps.executeQuery();
    		// Rows arrive grouped by attribute. The first row of a new name creates fresh min and
    		// max vectors, and later rows of that name append to the vectors created last, which
    		// depends on the ORDER BY keeping each attribute's rows together.
    		while(rset.next()){
    			String attrName = rset.getString(1);
    			if(null == binBounds_Table.get(attrName)) {
    				minVector =  new Vector();
    				maxVector = new Vector();
    				binBounds_Table.put(attrName, new DiscretizeDataSource.BinVectors(minVector,maxVector));
    			}	    					
    			double minV =  rset.getDouble(2);
    			double maxV =  rset.getDouble(3);
    			count++;
    			valuesOfVarDist.add(attrName);
    			minVector.add(new Double(minV));
    			maxVector.add(new Double(maxV));
    		}

    		int mapSize = binBounds_Table.size();
    		Enumeration selectedAttrAttrEnum = binBounds_Table.keys();
    		while(selectedAttrAttrEnum.hasMoreElements()){
    			String col_name = null;
    			col_name = (String) selectedAttrAttrEnum.nextElement();
    			Integer row = (Integer) num_row_pairs.get(col_name);
    			// Attributes the query returned that were not selected have no row and are
    			// skipped.
    			if(null == row) continue;
    			DiscretizeDataSource.BinVectors bin_bound_pair = (DiscretizeDataSource.BinVectors) binBounds_Table.get(col_name);
    			Vector minQtileVector = bin_bound_pair.getMinVector();
    			Vector maxQtileVector = bin_bound_pair.getMaxVector();
    			int sizeR = maxQtileVector.size();
    			Vector quantiles = new Vector();
    			if(0 != sizeR){
    				// Adding the last tile's max to the list of mins gives tiles+1 cut points:
    				// each tile's lower edge and then the overall upper edge. Example: tiles
    				// (1,3), (4,6), (7,9) give points 1, 4, 7, 9.
    				minQtileVector.add(maxQtileVector.elementAt(maxQtileVector.size()-1));
    				Double minArray[] = null;
    				minArray =  (Double[]) minQtileVector.toArray(new Double[minQtileVector.size()]);
    				Double maxArray[] =  (Double[]) maxQtileVector.toArray(new Double[maxQtileVector.size()]);
    				Vector binBoundsV = new Vector();
    				sizeR = maxArray.length;  		
    				// If the lowest and highest values are equal, the whole attribute becomes a
    				// single bin 0 from min to max.
    				if(minArray[0].doubleValue() != maxArray[sizeR-1].doubleValue()){

    					// Skips a cut point equal to the next one, so tiles that share a value
    					// collapse. iQ numbers the points that are kept, and the final upper edge
    					// (j == sizeR) is always kept. Example: points 1, 1, 4, 9 keep 1, 4 and 9
    					// as numbers 0, 1 and 2.
    					for(int j=0,iQ=0; j<= sizeR ; j++){
    						if( (j <= sizeR-1) && ( minArray[j].doubleValue() == minArray[j+1].doubleValue()))
    							continue;
    						quantiles.add(new DiscretizeDataSource.QuantileDefinition(iQ,minArray[j].doubleValue()));
    						iQ++;
    					}

    					DiscretizeDataSource.QuantileDefinition prevQdef= (DiscretizeDataSource.QuantileDefinition) quantiles.elementAt(0);
    					DiscretizeDataSource.QuantileDefinition Qdef= null;
    					double  lower_bound;
    					// Each pair of neighbouring kept points becomes a bin numbered one below
    					// its upper point's number. Continuing the example: Bin(0,1,4) and
    					// Bin(1,4,9).
    					for(int j=1 ; j< quantiles.size(); j++){
    						Qdef = (DiscretizeDataSource.QuantileDefinition) quantiles.elementAt(j);
    						lower_bound = prevQdef.getMinNumber();    					
    						binBoundsV.add(new Bin(Qdef.getBinNumber() - 1,lower_bound,Qdef.getMinNumber()));
    						prevQdef= Qdef;
    					}
    				}else{
    					binBoundsV.add(new Bin(0,minArray[0].doubleValue(), maxArray[sizeR-1].doubleValue()));
    				}

    				setBinBounds(row.intValue(), binBoundsV);
    			}
    		}
    							
    	} catch(Exception i){
    		// Only the exception message is printed, and only in debug mode; bounds already
    		// written for earlier attributes stay.
    		if(DiscretizeDataSource.isDebug())
    			System.out.println(i.getMessage());
    	}finally{
    		try{	
    			if(null != rset)
    				rset.close();
    			if(null != ps)
    				ps.close();
    		}catch(Exception i){
    		}    		
    	}
    	//end try 
    }
    
	/**
	 * Stores the aggregate statistics first, then runs one NTILE query per attribute over the
	 * sampling view and turns the tile edges into bins with the same cut-point rules as
	 * quantileBinningTX. Each attribute has its own try, so one failing query does not stop the
	 * rest.
	 */
	protected void quantileBinning2D(Connection conn, Vector selected_attributes, Hashtable num_row_pairs, int qtile_count){
		getEqualWidthStats2D(conn, selected_attributes,num_row_pairs,qtile_count);
		String query_str = "SELECT MIN(val), MAX(val) FROM (SELECT {0} val," +
		"NTILE(TO_CHAR(ABS({1}))) OVER(ORDER BY {0} ASC) qtile " +
		"FROM {2} WHERE {0} IS NOT NULL) " +
		"GROUP BY qtile ORDER BY qtile ASC";
		for(int i = 0; i < selected_attributes.size(); i++){
				String attr_name = null;
				attr_name = (String) selected_attributes.elementAt(i);
				Integer row = (Integer) num_row_pairs.get(attr_name);
				if(null == row) continue;
				String column_name = getColumnName(attr_name);
				Vector minQtiles = new Vector();
				Vector maxQtiles = new Vector();
				int statement_return_count = 0;
				PreparedStatement stmt = null;
				ResultSet rset = null;
				try{
					// {0} is the double-quoted column, {1} the tile count and {2} the sampling
					// view definition.
					String query_str_modified = MessageFormat.format(query_str,new Object[]{"\"" + column_name + "\"", new Integer(qtile_count), getSamplingViewDefinition()});
					stmt = conn.prepareStatement(query_str_modified);
					rset = stmt.executeQuery();
					while(rset.next()){
						double minV = rset.getDouble(1);
						double maxV = rset.getDouble(2);
						minQtiles.add(new Double(minV));
						maxQtiles.add(new Double(maxV));
						statement_return_count++;
					}
					Vector binBoundsV = new Vector();
					// An attribute whose values are all null returns no tiles, and its existing
					// bounds are left as they were.
					if(statement_return_count != 0){
						minQtiles.add(maxQtiles.elementAt(maxQtiles.size() - 1));
						Double minArray[] = (Double[]) minQtiles.toArray(new Double[minQtiles.size()]);
						Double maxArray[] = (Double[]) maxQtiles.toArray(new Double[maxQtiles.size()]);
						Vector quantiles = new Vector();
						if(minArray[0].doubleValue() != maxArray[statement_return_count - 1].doubleValue()){
							int iQ=0;
							// Same collapse as in the transactional version: with points 2, 5, 5,
							// 8, the first 5 is skipped and the kept points 2, 5, 8 give
							// Bin(0,2,5) and Bin(1,5,8).
							for(int j = 0 ; j <= statement_return_count ; j++){
								if( (j <= statement_return_count-1) && ( minArray[j].doubleValue() == minArray[j+1].doubleValue()))
									continue;
								quantiles.add(new DiscretizeDataSource.QuantileDefinition(iQ,minArray[j].doubleValue()));
								iQ++;
							}
							DiscretizeDataSource.QuantileDefinition prevQdef =  (DiscretizeDataSource.QuantileDefinition)quantiles.elementAt(0);					
							DiscretizeDataSource.QuantileDefinition Qdef = null;
							double lower_bound;
							for(int j = 1; j < quantiles.size(); j++){
								Qdef = (DiscretizeDataSource.QuantileDefinition) quantiles.elementAt(j);								
								lower_bound = prevQdef.getMinNumber();
								binBoundsV.add(new Bin(Qdef.getBinNumber() - 1,lower_bound,Qdef.getMinNumber()));
								prevQdef = Qdef;
							}														
						}else{
							binBoundsV.add(new Bin(0,minArray[0].doubleValue(),maxArray[statement_return_count - 1].doubleValue()));
						}
						
						setBinBounds(row.intValue(), binBoundsV);
					}	
				}catch(Exception ie){
					if(DiscretizeDataSource.isDebug())
						ie.printStackTrace();
				}finally{					
						try{
							if(null != rset)
								rset.close();
								if(null != stmt)
									stmt.close();
						}catch(Exception ie){							
						}						
				}
		}		
	}

	/**
	 * Splits the attributes into batches of 1000 and runs one single-row SELECT per batch. Each
	 * attribute adds five aggregates whose aliases carry its list index, so the attribute at index
	 * 3 is read back as N3, Average3, Max3, Min3 and Variance3. Example: 2500 attributes give
	 * batches [0,1000), [1000,2000) and [2000,2500).
	 */
	protected void getEqualWidthStats2D(Connection conn, Vector selected_attributes,Hashtable num_row_pairs, int qtile_count){
		 // at most 1000 attributes per query
		 int iterations = selected_attributes.size()/1000;
		 iterations++;
		 String stat_sql_per_column = "count({0}) as N{1}, avg({0}) as Average{1}, MAX({0}) Max{1} , MIN({0}) Min{1}, VARIANCE({0}) as Variance{1}";
		 for(int i = 0; i < iterations; i++){
			 int upbound = Math.min(selected_attributes.size(),(i+1) * 1000);
			 int lowerbound = i * 1000;
			 // The parallel hint names the alias t, which the FROM clause attaches to the view
			 // definition below.
			 StringBuffer stat_sql_all_columns = new StringBuffer("SELECT /*+ parallel (t) */");
			 for(int j=lowerbound; j< upbound; j++){
				 String col_ref = null;
				 String attr_name = null;
				 attr_name = (String) selected_attributes.elementAt(j);
				 col_ref = "\"" + getColumnName(attr_name) + "\"";
				 stat_sql_all_columns.append(MessageFormat.format(stat_sql_per_column,new Object[]{col_ref, String.valueOf(j)}));
				 if(j < upbound - 1)
					 stat_sql_all_columns.append(",");
			 }
			 /* The view definition is wrapped with a table alias in the FROM clause. */
			 stat_sql_all_columns.append(MessageFormat.format(" from ({0} t)", new Object[]{getSamplingViewDefinition()}));
			 Statement stmt = null;
			 ResultSet rset = null;
			 try{
				 stmt = conn.createStatement();
				 rset = stmt.executeQuery(stat_sql_all_columns.toString());
				 // Only the first row is read, since the query has aggregates and no GROUP BY.
				 // Attributes without a row mapping are skipped.
				 if(rset.next()){
					 for(int k=lowerbound; k<upbound; k++){
						 String suffix = String.valueOf(k);
						 Integer row = (Integer) num_row_pairs.get((String) selected_attributes.elementAt(k));
						 if(null == row) continue;
							 int totalCount = rset.getInt("N" + suffix);
							 setTotalCount(row.intValue(),totalCount);
							 double avg = rset.getDouble("Average" + suffix);
							 m_extraModel.setAverage(row.intValue(),avg);
							 double max = rset.getDouble("Max" + suffix);
							 m_extraModel.setMax(row.intValue(),max);
							 double min = rset.getDouble("Min" + suffix);
							 m_extraModel.setMin(row.intValue(),min);
							 double variance = rset.getDouble("Variance"+suffix);
							 setVariance(row.intValue(),variance);
							 // The standard deviation is the square root of the variance rather
							 // than a separate aggregate; both are stored.
							 double stdev = Math.sqrt(variance); 
							 setStdev(row.intValue(),stdev);						 
					 }						 
				 }
			 }
			 catch(Exception ie){
				 if(DiscretizeDataSource.isDebug())
					 ie.printStackTrace();
			 }finally{
					try{
						rset.close();
						stmt.close();
					}catch (Exception e){				
					}							
			}		 
		 }
	}
	
	/* Collects count, min, max, average and variance per attribute
	 * from the transactional view.
	 */
	private void getEqualWidthStatsTX(Connection conn, Vector selected_attributes,Hashtable num_row_pairs, int qtile_count){
		String statement_sql = MessageFormat.format("SELECT {0} ANAME, count({1}) as N, MIN({1}) MINV, MAX({1}) MAXV, AVG({1}) AVGV, VARIANCE({1}) as Variance from {2} ", 
				new Object[]{"\"" + m_attribute_column_name + "\"",
							"\"" + m_value_column_name + "\"",
							getSamplingTXNViewDefinition()});
		StringBuffer stat_sql_all_columns =  new StringBuffer(statement_sql);
		stat_sql_all_columns.append(" where ");
		for(int j=0; j<selected_attributes.size(); j++){
			String attr_name =  (String) selected_attributes.elementAt(j);
			stat_sql_all_columns.append("\"" + m_attribute_column_name + "\"" + " = " + toSqlLiteral(attr_name));
			if(j < selected_attributes.size() -1)
				stat_sql_all_columns.append(" or ");
		}		
		stat_sql_all_columns.append(" group by " + "\"" + m_attribute_column_name + "\"");
		Statement stmt = null;
		ResultSet rset = null;
		try{
			stmt = conn.createStatement();
			rset = stmt.executeQuery(stat_sql_all_columns.toString());
			while(rset.next()){
				Integer row = (Integer) num_row_pairs.get(rset.getString("ANAME"));
				if(null == row) continue;

				int totalCount = rset.getInt("N");
				setTotalCount(row.intValue(),totalCount);
				double max = rset.getDouble("MAXV");
				m_extraModel.setMax(row.intValue(), max);
				double min = rset.getDouble("MINV");
				m_extraModel.setMin(row.intValue(), min);
				double avg = rset.getDouble("AVGV");
				m_extraModel.setAverage(row.intValue(), avg);
				double variance = rset.getDouble("Variance");
				setVariance(row.intValue(), variance);
				double stdev = Math.sqrt(variance); 
				setStdev(row.intValue(),stdev);			
				
			 }
		 }
		 catch(Exception ie){
			 if(DiscretizeDataSource.isDebug())
				 ie.printStackTrace();
		 }finally{
				try{
					rset.close();
					stmt.close();
				}catch (Exception e){				
				}							
		}		
	}
	    
	    /**
	     * retrieves frequencies for either a numeric or categorical
	     * attribute. 
	     */
	    public int[] getFrequency(Connection conn, String attrName, int attrNumber){
	    	
	    	if(isNumeric(attrNumber)){
	    		return getNumericFrequency(conn,attrName,attrNumber);
	    	}
	    	return getCategoricAttributeFrequency(conn,attrNumber,attrName);
	    }
	
	/** histogram frequency generator for categorical columns. */
	protected int[] getCategoricAttributeFrequency(Connection conn, int attrNumber, String attrName){
		if(isTx())
			return getCategoricAttributeFrequencyTX(conn,attrNumber,attrName,getSamplingTXNViewDefinition());
		// The select part and the from/group/order part are formatted with the same two arguments
		// and joined into one statement.
		final String[] auto_sql_template = //select clause, then from / group by / order by clause 
		{ 
			"select {0} DISPLAY_NAME, count(*) FREQUENCY ",
			"from {1} group by {0} order by FREQUENCY desc"
		};
		StringBuffer test_sql = null;
		String viewDefinition = null;	
		String column_ref = "\"" + getColumnName(attrName) + "\"";
		viewDefinition = getSamplingViewDefinition();
		test_sql = new StringBuffer();
		for (int i = 0; i < auto_sql_template.length; ++i) {						
			String sql_template = auto_sql_template[i];					
			String sql =
				MessageFormat.format(
					sql_template,
					new Object[] { column_ref, viewDefinition });
			test_sql.append(sql);		
		}						
		
		Hashtable display_name_pairs = new Hashtable();
			
    	/* Vector of type CategoricBin objects. */
    	Vector bins = getBinBounds(attrNumber);
    	int number_of_CategoricBins = bins.size();
    	// The array has one slot per named bin plus one at index number_of_CategoricBins for
    	// values that no bin lists.
    	int frequency[] = new int[number_of_CategoricBins + 1]; //+1 for other
    	
    	 
    	PreparedStatement stmt = null;
    	
    	try {	
    		stmt = conn.prepareStatement(test_sql.toString());
    		ResultSet test_rset = stmt.executeQuery();
    		
			int categoricDefs = 0;
			
    		while (test_rset.next()) {
    			String attr_value = test_rset.getString("DISPLAY_NAME");
    			// A null value is renamed to the UI label before matching, so it lands in a named
    			// bin only if that bin lists the label text.
    			if (attr_value == null)
    				attr_value = ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE");
    			int freq = test_rset.getInt("FREQUENCY");
    			// Assign the observed frequency to an appropriately named bin
    			boolean occursInTable = false;
    			// Despite its indentation, the if below belongs to the outer loop and runs after
    			// the scan of one bin's values; a match stops both loops.
    			for(int j=0 ; j< number_of_CategoricBins; j++){
    				CategoricBin b = (CategoricBin) bins.elementAt(j);
    				for(int k=0 ; k< b.values.size() ; k++)
    					if( 0 == attr_value.compareTo((String) b.values.elementAt(k))){
    						occursInTable = true; break;
    					}
    					if(occursInTable){
    						frequency[j] += freq;
    						break;
    					}
    			}
    			if(!occursInTable)
    				frequency[number_of_CategoricBins] += freq;
    		} 
    		/* Target the naming of the occupants of the bins. */
    		for (int j = 0; j < number_of_CategoricBins; j++) {
    			CategoricBin b = (CategoricBin) bins.elementAt(j);
    			display_name_pairs.put(new Integer(j), b);
    		}
    		/* Handle the "OTHER" bin of the unnamed values.
    		 *  
    		 * */ 
    		String binName = ResourceUtilities.getUILabel("HISTOGRAM_OTHER");	
			// The "other" bin lists distinct values known to m_extraModel that no named bin holds,
			// not the values this query returned.
			Vector occupants = getOther(bins,attrNumber);
			display_name_pairs.put(new Integer(number_of_CategoricBins),new CategoricBin(binName,occupants));			
    		
    	} 
    	catch (Exception e) {
    		if(DiscretizeDataSource.isDebug())
    			e.printStackTrace();
    		// Clearing the map makes the check below return null rather than a partly filled
    		// result.
    		display_name_pairs.clear();
    	}
    	finally {
    		try {
    			stmt.close();
    		} catch (Exception ie) {
    		}
    	}
    	/* Store the results in the extra data model.*/
    	if(display_name_pairs.isEmpty())
    		return null;
    	// The stored bin count leaves out the "other" slot. The current bin type is stored again
    	// with that count.
    	setDisplayNames(attrNumber,display_name_pairs);
    	setNumberOfBins(attrNumber, number_of_CategoricBins);
    	setBinType(attrNumber, getBinType(attrNumber), number_of_CategoricBins);
    	return frequency; 
	}

	/**
	 * Same matching and storing as the 2D version. The query counts the value column only over
	 * rows whose attribute column equals this attribute's name, read from the view definition
	 * passed in.
	 */
	private int[] getCategoricAttributeFrequencyTX(Connection conn, int attrNumber, String attrName, String viewDefn) {
		final String auto_sql_template =
				"SELECT {0} DISPLAY_NAME, COUNT(*) FREQUENCY " + "FROM {1} WHERE {2}={3} GROUP BY {0} order by FREQUENCY desc";
		String test_sql;
		String quoted_attribute_name = toSqlLiteral(attrName);
		test_sql = MessageFormat.format(auto_sql_template,"\"" + m_value_column_name + "\"",viewDefn,"\"" + m_attribute_column_name + "\"",quoted_attribute_name);		
		Hashtable display_name_pairs = new Hashtable();
			
    	/* Vector of type CategoricBin objects. */
    	Vector bins = getBinBounds(attrNumber);
    	int number_of_CategoricBins = bins.size();
    	int frequency[] = new int[number_of_CategoricBins + 1]; //+1 for other
    	PreparedStatement stmt = null;
    	
    	try {	
    		stmt = conn.prepareStatement(test_sql.toString());
    		ResultSet test_rset = stmt.executeQuery();
			
    		while (test_rset.next()) {
    			String attr_value = test_rset.getString("DISPLAY_NAME");
    			if (attr_value == null)
    				attr_value = ResourceUtilities.getUILabel("HISTOGRAM_NULL_VALUE");
    			int freq = test_rset.getInt("FREQUENCY");
    			// Assign the observed frequency to an appropriately named bin
    			boolean occursInTable = false;
    			for(int j=0 ; j< number_of_CategoricBins; j++){
    				CategoricBin b = (CategoricBin) bins.elementAt(j);
    				for(int k=0 ; k< b.values.size() ; k++)
    					if( 0 == attr_value.compareTo((String) b.values.elementAt(k))){
    						occursInTable = true; break;
    					}
    					if(occursInTable){
    						frequency[j] += freq;
    						break;
    					}
    			}
    			if(!occursInTable)
    				frequency[number_of_CategoricBins] += freq;
    		} 
    		/* Put the bins in as is. */
    		for (int j = 0; j < number_of_CategoricBins; j++) {
    			CategoricBin b = (CategoricBin) bins.elementAt(j);
    			display_name_pairs.put(new Integer(j), b);
    		}
    		/* Handle the "OTHER" bin of the unnamed values. */
    		String binName = ResourceUtilities.getUILabel("HISTOGRAM_OTHER");	
			Vector occupants = getOther(bins,attrNumber);
			display_name_pairs.put(new Integer(number_of_CategoricBins),new CategoricBin(binName,occupants));	
    		
    	} 
    	catch (Exception e) {
    		if(DiscretizeDataSource.isDebug())
    			e.printStackTrace();
    		display_name_pairs.clear();
    	}
    	finally {
    		try {
    			stmt.close();
    		} catch (Exception ie) {
    		}
    	}
    	/* Store the results in the extra data model.*/
    	if(display_name_pairs.isEmpty())
    		return null;
    	setDisplayNames(attrNumber,display_name_pairs);
    	setNumberOfBins(attrNumber, number_of_CategoricBins);
    	setBinType(attrNumber, getBinType(attrNumber), number_of_CategoricBins);
    	return frequency; 
	}

	/**
	 * histogram frequency generator for numerical columns.
	 */
	private int[] getNumericFrequency(Connection conn, String attrName, int attrNumber){
		if(isTx())
			return getNumericFrequencyTX(conn,attrName,attrNumber);
		return getNumericFrequency2D(conn,attrName,attrNumber);
	}
	
	/**
	 * Takes the attribute's CASE view definition, either cached in m_extraModel or built and
	 * cached now, and places it between the two HISTOGRAM_VALUES fragments. Each row with a
	 * non-null BIN_NUMBER adds its FREQUENCY in result order, and a row with a null bin gives the
	 * null count. Returns null, and changes nothing, when no definition can be built or no bin
	 * rows come back.
	 */
	protected int[] getNumericFrequency2D(Connection conn, String attrName, int attrNumber){		
		int frequency[] = null;
		// Columns of type DM_NESTED_NUMERICALS are unnested below before being counted.
		boolean is_nested = getDataType(attrName).compareTo("DM_NESTED_NUMERICALS") == 0;
		Statement stmt = null;
		ResultSet rset = null;
		frequency = null;
		Vector bin_numbers = new Vector();
		int allCount = 0;
		int nullCount = 0;
		try
		{	
			// Build the histogram query.
			String query_str = MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES[0],"\"" + getColumnName(attrName)+ "\"");					
			StringBuffer query_sql = new StringBuffer(query_str);
			
			StringBuffer view_def = m_extraModel.getViewDefinition(attrNumber);
			if(view_def == null)
				view_def = getSingleNumericAttributeViewDefinition(conn,attrNumber);
			if(view_def == null)
				return frequency;			
			String from_clause = view_def.toString();
			// Keeps the definition from its first "SELECT" onward, dropping any text before it.
			int index = from_clause.indexOf("SELECT");
			view_def = new StringBuffer(from_clause.substring(index)); 
			// For nested columns the definition becomes a subquery t, and TABLE(t.column) unnests
			// it, with attribute_name placed under the column's quoted alias next to VALUE.
			if (is_nested){
				query_sql.append(MessageFormat.format("\nSELECT m.attribute_name {0}, m.VALUE VALUE FROM (\n", new Object[]{"\"" + getColumnName(attrName) + "\""}));
			}	
			query_sql.append(view_def);
			if (is_nested){
				query_sql.append(MessageFormat.format("\n) t, TABLE(t.{0}) m \n", new Object[]{"\"" + getColumnName(attrName) + "\""}));
			}
			query_sql.append(MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES[1],"\"" + getColumnName(attrName)+ "\""));			
			stmt = conn.createStatement();
			
			rset = stmt.executeQuery(query_sql.toString());
			
			for(;rset.next();){
				String bin = rset.getString("BIN_NUMBER");
				int freq = rset.getInt("FREQUENCY");
				if(bin != null){
					allCount++;
					bin_numbers.add(new Integer(freq));
				} else{
					// If more than one row has a null bin, the last one read sets the null count.
					nullCount = freq;
				}
			}
		}catch(Exception e){
			if(DiscretizeDataSource.isDebug())
				e.printStackTrace();
		}
		finally {
			try {
				rset.close();
				stmt.close();
			} catch (Exception ie) {
			}
		}

		if(bin_numbers == null || true == bin_numbers.isEmpty())
			return frequency;
		// The stored bin count is the number of non-null bin rows, and the current bin type is
		// stored again with it.
		setNumberOfBins(attrNumber, allCount);
		setNullCount(attrNumber,nullCount);
		setBinType(attrNumber, getBinType(attrNumber), allCount);

		frequency = new int[bin_numbers.size()];
		for(int i = 0; i < bin_numbers.size(); i++){
				frequency[i] = ((Integer) bin_numbers.elementAt(i)).intValue();
		}
		return frequency;
	}
	
	/**
	 * Builds the CASE view definition for one row from its stored bounds and caches it through
	 * setViewDefinition. On failure it caches null and returns null.
	 */
	public StringBuffer getSingleNumericAttributeViewDefinition(Connection conn,  int row){
		StringBuffer view_def = null;
		try{
			Vector selected_attributes = new Vector();
			selected_attributes.add(getAttributeName(row));
			// The FROM clause is the transactional or 2D sampling view, depending on the layout.
			view_def = createNumericOpenEndedViewDefinition(conn,selected_attributes,new int[]{row},	isTx() ? getSamplingTXNViewDefinition() : getSamplingViewDefinition());
			setViewDefinition(row,view_def);
		}catch(Exception e){	
			if(DiscretizeDataSource.isDebug())
				e.printStackTrace();
			setViewDefinition(row,null);
		}
		return view_def;
	}
	
	/**
	 * The transactional layout takes a separate path through a boundary table. For 2D data, the
	 * first loop reads the bin bounds of each row index in num_bins_per_attribute into bound_map,
	 * keyed by quoted column name, and records each column's binning type. The second loop emits
	 * one select item per attribute: the bare column when it has no bounds, otherwise a CASE
	 * expression. The items are joined with commas and followed by FROM and the given clause.
	 */
	protected StringBuffer createNumericOpenEndedViewDefinition(Connection conn, Vector numeric_attribute_names, int num_bins_per_attribute[], String from_clause)
	{
		if(isTx())
			return createNumericOpenEndedViewDefinitionTX(conn,numeric_attribute_names,num_bins_per_attribute);
		StringBuffer select_clause = new StringBuffer("SELECT \n");
		int len = numeric_attribute_names.size();
		DiscretizeDataSource.BinBoundMap bound_map = new DiscretizeDataSource.BinBoundMap(len);
		Hashtable column_type_pairs = new Hashtable();
		for(int k = 0; k< num_bins_per_attribute.length; k++){
			int row = num_bins_per_attribute[k];
			String attr_name = getColumnName(getAttributeName(row));
			column_type_pairs.put(attr_name, BinningType.getInstance(getBinType(row)));
			Vector vb = getBinBounds(row);
			/* Skip processing if you can. 
			 * 
			 */
			if(vb == null || vb.size() == 0) continue;
			Bin[] temp_bins =  (Bin[]) vb.toArray(new Bin[vb.size()]);
			for(int m=0; m< temp_bins.length; m++){
				int bid = temp_bins[m].getBinNumber();
				double l = temp_bins[m].getLowerBound();
				double u = temp_bins[m].getUpperBound();
				bound_map.addBinBound("\"" + attr_name + "\"", new DiscretizeDataSource.BinBound(bid,l,u));				
			}
		}		
		for(int j=0; j<len; j++)
		{
			String current_column = (String) numeric_attribute_names.elementAt(j);
			String quoted_column_name = "\"" + getColumnName(current_column) + "\"";
			BinningType col_type = (BinningType) column_type_pairs.get(getColumnName(current_column));
			
			if(bound_map.isEmpty(quoted_column_name)){
				select_clause.append(quoted_column_name);
			}else{
				// With a single bin, every non-null value maps to 1 and nulls stay null.
				if(bound_map.size(quoted_column_name) == 1){
					select_clause.append("( CASE ");
					select_clause.append("WHEN ").append(quoted_column_name).append(" is not null then 1 end) " + quoted_column_name);
				}else if(col_type.equal(BinningType.QTILE)){
					prepareQtileDefinition(select_clause,bound_map, quoted_column_name);
				}else{
					prepareEqWidthDefinition(select_clause,bound_map, quoted_column_name);
				}
			}
			if(j < len - 1)
				select_clause.append(",");
			select_clause.append("\n");
		}
		bound_map.clear();
		select_clause.append(" FROM "  + from_clause);
		return select_clause;
	}

	/**
	 * Writes a CASE that gives bins the labels 1 to n in bound order. Example: bounds [1,4],
	 * [4,9], [9,12] give WHEN col < 4 THEN 1, WHEN col <= 9 THEN 2, WHEN col >= 9 THEN 3, so the
	 * value 9 gets 2. There is no ELSE, so only values that meet no branch, such as nulls, get
	 * null.
	 */
	protected void prepareQtileDefinition(StringBuffer sbuf, DiscretizeDataSource.BinBoundMap bound_map, String quoted_column_name){
		sbuf.append("( CASE ");
		Vector vb = bound_map.getBinBounds(quoted_column_name);
		int precision = 2;
		// The formatter starts at no fewer than 0 and no more than 2 fraction digits, and the
		// first pass may change it for these bounds.
		NumberFormat nf = DecimalFormat.getNumberInstance();
    	nf.setGroupingUsed(true);
    	nf.setMaximumFractionDigits(precision);	
    	nf.setMinimumFractionDigits(0);
    	DecimalFormat nf_new = (DecimalFormat) nf;
    	
    	DiscretizeDataSource.BinBound bb;

		// First phase through the bins is to adjust the formatting pattern to display bounds correctly.
	   	for(int i=0; i< vb.size(); i++){
	   		
    		bb = (DiscretizeDataSource.BinBound) vb.elementAt(i);
    		DM4JNumericFormat.AdjustFormat(bb.m_lowerBound,bb.m_upperBound,nf_new);
	   	}
	   	// Second phase handles the statement generation.
		for(int i=0;i<vb.size(); i++){
			sbuf.append("WHEN ");
			bb = (DiscretizeDataSource.BinBound) vb.elementAt(i);
			if (i == 0){
	             // The first bin written is index 0. Values below the upper bound of bin 0
	             // fall into label 1.
	             sbuf.append(quoted_column_name + " < " + DM4JNumericFormat.SQLFormat(bb.m_upperBound,nf_new) + " THEN ");
	             sbuf.append(String.valueOf(i + 1));
	        }else if(i == (vb.size() - 1)){
	             // The last bin catches everything at or above its lower bound. With more than two
	             // bins, values equal to that lower bound are caught by the previous "<=" branch first.
	             sbuf.append(quoted_column_name + " >= " + DM4JNumericFormat.SQLFormat(bb.m_lowerBound,nf_new) + " THEN " + (i + 1));
	        }else{
	            sbuf.append(quoted_column_name + " <= " + DM4JNumericFormat.SQLFormat(bb.m_upperBound,nf_new) +  " THEN " + (i + 1));
	        }
			sbuf.append("\n");
		}				
		sbuf.append(" end) " + quoted_column_name);
	}
	
	/**
	 * Middle bins here are half-open: from the previous bin's upper bound up to, but not
	 * including, their own. Example: bounds [1,4], [4,9], [9,12] give < 4 → 1, >= 4 AND < 9 → 2,
	 * >= 9 → 3, so 9 gets 3, unlike the quantile form. Values that match no branch fall to ELSE
	 * null.
	 */
	protected void prepareEqWidthDefinition(StringBuffer sbuf, DiscretizeDataSource.BinBoundMap bound_map, String quoted_column_name){
		sbuf.append("( CASE ");
		Vector vb = bound_map.getBinBounds(quoted_column_name);
		int precision = 2;
		NumberFormat nf = DecimalFormat.getNumberInstance();
    	nf.setGroupingUsed(true);
    	nf.setMaximumFractionDigits(precision);	
    	nf.setMinimumFractionDigits(0);
    	DecimalFormat nf_new = (DecimalFormat) nf;
    	DiscretizeDataSource.BinBound bb; 
    	/* First phase through the bins is to adjust the formatting pattern to display bounds correctly.*/
    	for(int i=0; i< vb.size(); i++){
    		bb = (DiscretizeDataSource.BinBound) vb.elementAt(i);		
    		DM4JNumericFormat.AdjustFormat(bb.m_lowerBound,bb.m_upperBound,nf_new);
    	}
    	/* Second phase handles the statement generation.*/
    	for(int i=0;i<vb.size(); i++){
    		sbuf.append("WHEN ");
    		bb = (DiscretizeDataSource.BinBound) vb.elementAt(i);
    		if (i == 0){
    			sbuf.append(quoted_column_name + " < " + DM4JNumericFormat.SQLFormat(bb.m_upperBound,nf_new) + " THEN ");
    			sbuf.append(String.valueOf(i+1));
    		}else if(i == (vb.size() - 1)){
    			sbuf.append(quoted_column_name + " >= " + DM4JNumericFormat.SQLFormat(bb.m_lowerBound,nf_new) + " THEN " + (i + 1));
    		}else{
    			DiscretizeDataSource.BinBound prevBb = (DiscretizeDataSource.BinBound) vb.elementAt(i-1);
    			sbuf.append(quoted_column_name + " >= " + DM4JNumericFormat.SQLFormat(prevBb.m_upperBound,nf_new) + " AND " 
                                            + quoted_column_name + " < " + DM4JNumericFormat.SQLFormat(bb.m_upperBound,nf_new) +  " THEN " + (i + 1));
    		}
    		sbuf.append("\n");
    	}				
    	sbuf.append("else null end) " + quoted_column_name);
	}
	
/**
 * For transactional data, it first deletes this batch's attributes from the boundary table and
 * then inserts their current bins. It returns the sampled transactional view definition kept by
 * m_extraModel. A failed delete is printed only in debug mode, and the insert still runs.
 */
private StringBuffer createNumericOpenEndedViewDefinitionTX(Connection conn, Vector numeric_attribute_names, int num_bins_per_attribute[])
{
	// The delete uses the double-quoted schema and table name, while the insert uses the schema
	// name from m_extraModel.getUserSchemaName without quotes.
	String q_boundary_table_name = "\"" + m_schema + "\".\"" + m_extraModel.getNumericBinBoundatyTableName() + "\"";
	StringBuffer delete_query = new StringBuffer("DELETE FROM " + q_boundary_table_name + " WHERE \n");
	for(int k = 0; k< num_bins_per_attribute.length; k++)
	{
		int row = num_bins_per_attribute[k];
		String attr_name = getAttributeName(row);
		// Each attribute name is written as an escaped literal, and the tests are joined with OR.
		delete_query.append("COLUMN_NAME = " + toSqlLiteral(attr_name));
		if(k < num_bins_per_attribute.length -1)
			delete_query.append(" OR ");
	}	
	try{				
			try{
	    		DM4JTransformation.removeAttributesFromBinBoundaryTable(conn,delete_query.toString());
			}catch(Exception t1){
				if(DiscretizeDataSource.isDebug())
					t1.printStackTrace();
			}	
			populateGroupNumericBinBoundaries(conn,num_bins_per_attribute,m_extraModel.getNumericBinBoundatyTableName(), 
					m_extraModel.getUserSchemaName());			
	}catch(Exception ie){
		if(DiscretizeDataSource.isDebug())
			ie.printStackTrace();
	} //end try
	return m_extraModel.getSampledTXViewDefinition();
}

/**
 * Runs one prepared six-column insert per bin. The values are the attribute name, the lower and
 * upper bounds, the bin number plus one, the display type "T" and a label. Example: Bin(0,1.0,4.0)
 * inserts 1.0, 4.0, 1, "T" and "1.0 - 4.0". Each insert catches its own error, so one bad row does
 * not stop the rest.
 */
private void populateGroupNumericBinBoundaries(Connection conn, 
		int[] num_bins_per_attribute,
		String p_GroupNumericBinTableName,
		String userSchema) throws SQLException{
	if((num_bins_per_attribute == null || num_bins_per_attribute.length == 0))
		return ;
	java.text.MessageFormat grouped_table_format = new java.text.MessageFormat(
	"INSERT INTO {0}.{1} VALUES ( ?,?,?,?,?,?)");
	PreparedStatement stmt = null;
	try{
		String sql = grouped_table_format.format(new Object[]{userSchema,p_GroupNumericBinTableName});							
		stmt = conn.prepareStatement(sql);
		
		for(int k = 0; k< num_bins_per_attribute.length; k++)
		{
			int row = num_bins_per_attribute[k];
			String attr_name = getAttributeName(row);
			Vector vb = getBinBounds(row);
			Bin temp_bins[] = (Bin[]) vb.toArray(new Bin[vb.size()]);
			for(int m=0; m< temp_bins.length; m++){
			    double min_value = temp_bins[m].getLowerBound();
			    double max_value = temp_bins[m].getUpperBound();
			    int bid = temp_bins[m].getBinNumber();
			    StringBuffer factor = new StringBuffer(String.valueOf(min_value));
			    // The label shows a range only when the lower bound is below the upper; otherwise
			    // it is the lower bound alone.
			    if(min_value < max_value)
			    	factor.append(" - " + String.valueOf(max_value));
			    String displayType = "T";
			    int index = 1;			    
			    try{
			    	stmt.setString(index++,attr_name);
			    	// -Float.MAX_VALUE is the most negative finite float. Any lower bound below
			    	// it is stored as that value.
			    	if (min_value < -Float.MAX_VALUE) min_value = -Float.MAX_VALUE;
			    	stmt.setDouble(index++,min_value);
			    	stmt.setDouble(index++,max_value);
			    	// Stored bin numbers start at 1, the same as the labels the CASE expressions
			    	// give.
			    	stmt.setInt(index++,bid +1);
			    	stmt.setString(index++,displayType);
			    	stmt.setString(index++,factor.toString() );			    
			    	stmt.execute();
			    }catch(Exception e){
			    	if(DiscretizeDataSource.isDebug())
			    		e.printStackTrace();
			    }
			}
		}							
	}catch(Exception ie){		
		if(DiscretizeDataSource.isDebug())
			ie.printStackTrace();
	}finally{
		if(null != stmt)
			stmt.close();		
	}
}
    
    /** histogram frequency generator for numerical columns of transactional data. */
	public int[] getNumericFrequencyTX(Connection conn, String attrName, int attrNumber){
		Statement stmt = null;
		ResultSet rset = null;
		int frequency[] = null;
		frequency = null;
		Vector bin_numbers = new Vector();
		int allCount = 0;
		int nullCount = 0;
		try
		{
			
			// In the first fragment the attribute name appears as a double-quoted identifier. The
			// second fragment gets it as an escaped string literal.
			String query_str = MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES_TX[0],
					new Object[]{"\"" + m_value_column_name + "\"",
					"\"" + attrName + "\""});	
			
			StringBuffer query_sql = new StringBuffer(query_str);
			StringBuffer view_def = getViewDefinition(attrNumber);
			if(view_def == null)
				view_def = getSingleNumericAttributeViewDefinition(conn,attrNumber);
			if(null == view_def) return frequency;
			String from_clause = view_def.toString();
			int index = from_clause.indexOf("SELECT");
			view_def = new StringBuffer(from_clause.substring(index)); 
			query_sql.append(view_def);
			query_str = MessageFormat.format(DiscretizeDataSource.HISTOGRAM_VALUES_TX[1],
					new Object[]{"\"" + m_value_column_name + "\"",
					toSqlLiteral(attrName),
					"\"" + m_attribute_column_name + "\""
			});	
			query_sql.append(query_str);
			stmt = conn.createStatement();
			rset = stmt.executeQuery(query_sql.toString());
			
			for(;rset.next();){
				String bin = rset.getString("BIN_NUMBER");
				int freq = rset.getInt("FREQUENCY");
				if(bin != null){
					allCount++;
					bin_numbers.add(new Integer(freq));
				} else{
					nullCount = freq;
				}
			}
		}catch(Exception e){
			if(DiscretizeDataSource.isDebug())
				e.printStackTrace();
		}
		finally {
			try {
				rset.close();
				stmt.close();
			} catch (Exception ie) {
			}
		}

		if(bin_numbers == null || true == bin_numbers.isEmpty())
			return frequency;
		setNullCount(attrNumber,nullCount);
		setNumberOfBins(attrNumber, allCount);
		setBinType(attrNumber, getBinType(attrNumber), allCount);

		frequency = new int[bin_numbers.size()];
		for(int i = 0; i < bin_numbers.size(); i++){
			frequency[i] = ((Integer) bin_numbers.elementAt(i)).intValue();
		}
		return frequency;
	}
	
	/**
	 * Computes skew and kurtosis of an attribute; count, standard deviation
	 * and variance are fetched first if they are not known yet.
	 */
	public void getEqualWidth2ndorderStats(Connection conn,int row, double eqw_frequency[],String colName)
	{
		if(isTx()){
			getEqualWidth2ndorderStatsTX(conn,row,eqw_frequency,colName,getSamplingTXNViewDefinition());
			return;
		}
		Integer cases = getTotalCount(row);
		Double stdev = getSigma(row);
		if(null == cases || null == stdev){
			double[] equalwidth_cnt_stdev = getEqualWidthStdevCount(conn,"\"" + getColumnName(colName) + "\"", getSamplingViewDefinition());
			eqw_frequency[ExtraDataSource.STAT_TOTAL] = equalwidth_cnt_stdev[ExtraDataSource.STAT_TOTAL];
			eqw_frequency[ExtraDataSource.STAT_STDEV] = equalwidth_cnt_stdev[ExtraDataSource.STAT_STDEV];
			eqw_frequency[ExtraDataSource.STAT_VARIANCE] = equalwidth_cnt_stdev[ExtraDataSource.STAT_VARIANCE];
			setTotalCount(row,(int) eqw_frequency[ExtraDataSource.STAT_TOTAL]);
			setStdev(row, eqw_frequency[ExtraDataSource.STAT_STDEV]);
			setVariance(row, eqw_frequency[ExtraDataSource.STAT_VARIANCE]);
		}
		String view_definition = getSamplingViewDefinition();
		// colName may carry double quotes, so they are trimmed before the type lookup.
		boolean is_nested = getDataType(DM4JStringUtils.trimDoubleQuotes(colName)).compareTo("DM_NESTED_NUMERICALS") == 0;
		StringBuffer from_clause= new StringBuffer();
		if (is_nested){
			from_clause.append(MessageFormat.format("\nSELECT m.VALUE {0} FROM (\n", new Object[]{"\"" + getColumnName(colName) + "\""}));
		}	
		from_clause.append(view_definition);
		if (is_nested){
			from_clause.append(MessageFormat.format("\n) t, TABLE(t.{0}) m \n", new Object[]{"\"" + getColumnName(colName) + "\""}));
		}	
		Statement stmt = null;
		ResultSet rset = null;
		
		// The numbers are turned into text with String.valueOf, so MessageFormat inserts them
		// without locale formatting. The argument order {average, column, count, stdev, from
		// clause} must match the placeholders of the STAT_SQL_EQ_WIDTH_2ND_ORDER fragments.
		Object args[] = new Object[]{String.valueOf(eqw_frequency[ExtraDataSource.STAT_AVERAGE]),"\"" + getColumnName(colName) + "\"",
				String.valueOf((int) eqw_frequency[ExtraDataSource.STAT_TOTAL]),String.valueOf(eqw_frequency[ExtraDataSource.STAT_STDEV]),from_clause.toString()};
		    			
		StringBuffer statement_sql = new StringBuffer();
		for(int binCount = 0; binCount < DiscretizeDataSource.STAT_SQL_EQ_WIDTH_2ND_ORDER.length; binCount++){
			statement_sql.append(MessageFormat.format(DiscretizeDataSource.STAT_SQL_EQ_WIDTH_2ND_ORDER[binCount], args));
		}				
		if( eqw_frequency[ExtraDataSource.STAT_STDEV] != (double)0){
		 try{
   			 stmt = conn.createStatement();
   			 rset = stmt.executeQuery(statement_sql.toString());
   			 if(rset.next()){
   			   	double skew = rset.getDouble("Skew");
   			   	double kurtosis = rset.getDouble("Kurtosis");
   			   	setKurtosis(row,new Double(kurtosis));
   			   	setSkew(row,new Double(skew));
   			 }
   		 } catch (Exception ie){
   			if(DiscretizeDataSource.isDebug())
   				ie.printStackTrace();
   		}finally{
   			try{
   				rset.close();
   				stmt.close();
   			}catch(Exception i){   				
   			}
   		}				
		}else{
			setKurtosis(row, new Double(0.0));
			setSkew(row, new Double(0.0));
		}
	}
	
		/**
		 * Expects colName already double-quoted and uses it as is in the SQL. Returns an array of
		 * NUMBER_STATS entries holding the count, the variance and its square root as the standard
		 * deviation; the other entries stay 0. It returns all zeros when the query gives no row
		 * and null when the query fails.
		 */
		public double[] getEqualWidthStdevCount(Connection conn,String colName, String defn){
			Statement stmt = null;
			ResultSet rset = null;
			boolean is_nested = getDataType(DM4JStringUtils.trimDoubleQuotes(colName)).compareTo("DM_NESTED_NUMERICALS") == 0;
			StringBuffer from_clause= new StringBuffer();
			if (is_nested){
				from_clause.append(MessageFormat.format("\nSELECT m.VALUE {0} FROM (\n", new Object[]{colName}));
			}	
			from_clause.append(defn);
			if (is_nested){
				from_clause.append(MessageFormat.format("\n) t, TABLE(t.{0}) m \n", new Object[]{colName}));
			}	
			String stat_sql_once = null;
			Object args[] = new Object[]{colName,from_clause.toString()};
			stat_sql_once = MessageFormat.format(DiscretizeDataSource.STAT_SQL_EQ_WIDTH_STDEV_COUNT,args);
	       
	    	double eqw_frequency[] = new double[ExtraDataSource.NUMBER_STATS];
            
   			 try{
				 stmt = conn.createStatement();
				 rset = stmt.executeQuery(stat_sql_once);
				 if(rset.next()){
					 eqw_frequency[ExtraDataSource.STAT_TOTAL] = rset.getInt("N");				    		
					 eqw_frequency[ExtraDataSource.STAT_VARIANCE] = rset.getDouble("Variance"); 
					 eqw_frequency[ExtraDataSource.STAT_STDEV] = Math.sqrt(eqw_frequency[ExtraDataSource.STAT_VARIANCE]);    				    		 
				 }				
   			} catch (Exception er){
   				if(DiscretizeDataSource.isDebug())
   					er.printStackTrace();
   				eqw_frequency = null;
   			}finally{
   			    	try{
   			    		rset.close();
   			    		stmt.close();
   			    	}catch(Exception i){   			    		
   			    	}			
   			}			
   		 return eqw_frequency;
	}
	
	/**
	 * Computes skew and kurtosis of an attribute of transactional data; count,
	 * standard deviation and variance are fetched first if they are not known yet.
	 */
	public void getEqualWidth2ndorderStatsTX(Connection conn,int row, double eqw_frequency[],String colName, String defn)
	{
		Integer cases = getTotalCount(row);
		Double stdev = getSigma(row);
		if(null == cases || null == stdev){
			double[] equalwidth_cnt_stdev = getEqualWidthStdevCountTX(conn,colName, defn);
			eqw_frequency[ExtraDataSource.STAT_TOTAL] = equalwidth_cnt_stdev[ExtraDataSource.STAT_TOTAL];
			eqw_frequency[ExtraDataSource.STAT_STDEV] = equalwidth_cnt_stdev[ExtraDataSource.STAT_STDEV];
			eqw_frequency[ExtraDataSource.STAT_VARIANCE] = equalwidth_cnt_stdev[ExtraDataSource.STAT_VARIANCE];
			setTotalCount(row,(int) eqw_frequency[ExtraDataSource.STAT_TOTAL]);
			setStdev(row, eqw_frequency[ExtraDataSource.STAT_STDEV]);
			setVariance(row, eqw_frequency[ExtraDataSource.STAT_VARIANCE]);
		}		
		Statement stmt = null;
		ResultSet rset = null;
		
		Object args[] = new Object[]{String.valueOf(eqw_frequency[ExtraDataSource.STAT_AVERAGE]),"\"" + m_value_column_name + "\"",
				String.valueOf((int) eqw_frequency[ExtraDataSource.STAT_TOTAL]),String.valueOf(eqw_frequency[ExtraDataSource.STAT_STDEV]),defn,
				"\"" + m_attribute_column_name + "\"", toSqlLiteral(colName)};
		   		    			
		StringBuffer statement_sql = new StringBuffer();
		for(int binCount = 0; binCount < DiscretizeDataSource.STAT_SQL_EQ_WIDTH_2ND_ORDER_TX.length; binCount++){
			statement_sql.append(MessageFormat.format(DiscretizeDataSource.STAT_SQL_EQ_WIDTH_2ND_ORDER_TX[binCount], args));
		}				
		if( eqw_frequency[ExtraDataSource.STAT_STDEV] != (double)0){
		 try{
   			 stmt = conn.createStatement();
   			 rset = stmt.executeQuery(statement_sql.toString());
   			 if(rset.next()){
   			   	double skew = rset.getDouble("Skew");
   			   	double kurtosis = rset.getDouble("Kurtosis");
   			   	setKurtosis(row,new Double(kurtosis));
   			   	setSkew(row,new Double(skew));
   			 }
   		 } catch (Exception ie){
   			 if(DiscretizeDataSource.isDebug())
   				 ie.printStackTrace();
   		}finally{
   			try{
   				rset.close();
   				stmt.close();
   			}catch(Exception i){   				
   			}
   		}				
		}else{
			setKurtosis(row, new Double(0.0));
			setSkew(row, new Double(0.0));
		}
	}
	/**
	 * The parameter named tableName is used as the attribute name, matched as a literal against
	 * the attribute column. The return rules are the same as for getEqualWidthStdevCount,
	 * including null on failure.
	 */
	public double[] getEqualWidthStdevCountTX(Connection conn,String tableName, String defn){
		Statement stmt = null;
		ResultSet rset = null;
		
		Object args[] = new Object[]{"\"" + m_value_column_name + "\"",defn,"\"" + m_attribute_column_name + "\"", toSqlLiteral(tableName)};
		String stat_sql_once = MessageFormat.format(DiscretizeDataSource.STAT_SQL_EQ_WIDTH_STDEV_COUNT_TX, args);
	       
	    	double eqw_frequency[] = new double[ExtraDataSource.NUMBER_STATS];
            
   			 try{
				 stmt = conn.createStatement();
				 rset = stmt.executeQuery(stat_sql_once);
				 if(rset.next()){
					 eqw_frequency[ExtraDataSource.STAT_TOTAL] = rset.getInt("N");				    		
					 eqw_frequency[ExtraDataSource.STAT_VARIANCE] = rset.getDouble("Variance"); 
					 eqw_frequency[ExtraDataSource.STAT_STDEV] = Math.sqrt(eqw_frequency[ExtraDataSource.STAT_VARIANCE]);    				    		 
				 }				
   			} catch (Exception er){
   				if(DiscretizeDataSource.isDebug())
   					er.printStackTrace();
   				eqw_frequency = null;
   			}finally{
	    	try{
	    		rset.close();
	    		stmt.close();
	    	}catch(Exception i){	    		
	    	}
   		 }			
   		 return eqw_frequency;
	}
	/**
	 * Stores the most frequent value from stats_mode and the number of non-null values of one
	 * attribute, which replaces any total count stored before. Does nothing for a null name.
	 */
	private void getStatsModeTX(Connection conn, String attr_name, int index){
		if(null == attr_name) return;
		// The placeholders appear out of order: {2} is the view and {3} the literal, while {1} is
		// the attribute column tested against it.
		String sql = MessageFormat.format("SELECT stats_mode({0}), count({0}) " +"from {2} where {1} = {3}", 
				new Object[]{"\"" + m_value_column_name + "\"","\"" + m_attribute_column_name + "\"",
						getSamplingTXNViewDefinition(), toSqlLiteral(attr_name)});	    		

		Statement stmt =  null;
	    ResultSet rset =  null;
		try{
	    	stmt = conn.createStatement();
	    	rset = stmt.executeQuery(sql);
	    	if(rset.next()){
	    		String stats_mode = rset.getString(1);
	    		int total_count = rset.getInt(2);
	    		setStatsMode(index, stats_mode);
	    		setTotalCount(index,total_count);
	    	}
	    } catch (Exception r){
	    	if(DiscretizeDataSource.isDebug())
	    		r.printStackTrace();
	    }finally{
	    	try{
	    		rset.close();
	    		stmt.close();
	    	}catch(Exception i){	    		
	    	}
	    }
	}
	
	/**
	 * Reads the mode and the non-null count of one column over the whole sampling view and stores
	 * them. Does nothing for a null name.
	 */
	protected void getStatsMode2D(Connection conn, String colName, int row){
		if(null == colName) return;
		StringBuffer statement_2d_sql = new StringBuffer("SELECT  ");
		String statement_sql = "stats_mode({0}), count({0}) ";
		statement_2d_sql.append(MessageFormat.format(statement_sql, new Object[]{"\"" + colName + "\""}));
		statement_2d_sql.append(MessageFormat.format(" from ({0} t)", new Object[]{getSamplingViewDefinition()}));				
		
		Statement stmt =  null;
	    ResultSet rset = null;
		try{
	    	stmt = conn.createStatement();
	    	rset = stmt.executeQuery(statement_2d_sql.toString());
	    	if(rset.next()){
	    		String stats_mode = rset.getString(1);
	    		int total_count = rset.getInt(2);
	    		setStatsMode(row, stats_mode);
	    		setTotalCount(row,total_count);
	    	}
	    	
	    } catch (Exception r){
	    	if(DiscretizeDataSource.isDebug())
	    		r.printStackTrace();
	    }finally{
	    	try{
	    		rset.close();
	    		stmt.close();
	    	}catch(Exception i){	    		
	    	}
	    }
	}
	
	/* Tells whether a data type is ignored; only NVARCHAR2 and NCHAR are kept. */
	@Override
	protected boolean ignoreType(String anyType){
		// The test is exact and case-sensitive, so only these two spellings are kept.
		if( anyType.compareTo("NVARCHAR2") == 0 || 
			anyType.compareTo("NCHAR") == 0)
			return false;
		return true;
	}
	
	/**
	 * Lists, in the order of m_extraModel's distinct values, each value that no bin holds.
	 * Example: distinct values A, B, C, D with bins [A] and [B,C] give [D].
	 */
	protected Vector getOther(Vector bounds, int row){
		Vector vO = new Vector();		
		Vector distinct_vals = m_extraModel.getDistinctValues(row);
		for(int j = 0; j< distinct_vals.size();j++){
			boolean used = false;
			String value_string = (String) distinct_vals.elementAt(j);
			for(int k = 0; k < bounds.size(); k++){
				CategoricBin b = (CategoricBin) bounds.elementAt(k);
				for(int l = 0; l < b.values.size();l++){
					if( 0 == value_string.compareTo((String) b.values.elementAt(l))){
						used = true; break;
					}
				}
				if(used) break;
			}
			if(!used)
				vO.add(value_string);
		}
		return vO;
	}

	/**
	 * Returns a new list, so changes to it do not touch m_allAttributes.
	 */
	public ArrayList getAttributeList() {
		return new ArrayList(m_allAttributes);
	}	
	
	/**
	 * For single-metric data the attribute is mapped to its value column through getValueColumn;
	 * otherwise the name is returned unchanged.
	 */
	public String getColumnName(String attributename)
	{
		String colName = attributename;
		if( isSingleMetric() )
			colName = getValueColumn(attributename);
		return colName;
	}
	
	/* Renders a value as an SQL string literal, doubling embedded quotes. */
	private static String toSqlLiteral(String value)
	{
		// Doubles each single quote and wraps the result in quotes, so it's becomes 'it''s'. A
		// null value becomes the literal 'null' because of String.valueOf.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
}
