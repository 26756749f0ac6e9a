/*
 * Holds per-attribute discretization settings and statistics for a binning wizard as a
 * two-dimensional table model. Each attribute is one row, added by populateTable from a
 * DiscretizationLDSDataSource, and each COLUMN_NAMES constant picks a column such as bin type,
 * bounds, counts or view definition. The tabular constructors keep a sampled source name and an
 * optional attribute-to-value-column map. The transactional constructor instead creates two
 * uniquely named boundary tables in the user schema and builds SQL that maps each (id, attribute,
 * value) row to its bin. getDistinctValues queries the sampled data in whichever mode is set, and
 * finishCleanUp or abortCleanUp drops the boundary tables and empties both the rows and the
 * name-to-row map.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.odm.binning.BinningType;
import oracle.dmt.odm.binning.DM4JTransformation;

/**
 * The accessors below take a row index named columnIndex, the index populateTable gave the
 * attribute, while the COLUMN_NAMES constant chooses the table column.
 */
class ExtraDataSource extends SortableTwoDModel {
	private static String NUMERIC_BIN_TABLE_PREFIX = "DM4J$N";
	private static String CATEGORIC_BIN_TABLE_PREFIX = "DM4J$C";
	/**
	 * Counter advanced once per COLUMN_NAMES field; reading COLUMN_NAMES.LAST on the next line
	 * initializes that interface, numbering columns NAME=0 through COMPLEX_ATTRIBUTE=16 and
	 * leaving LAST, and so COLUMN_COUNT, at 17.
	 */
	private static int nextColumn = 0;
	static protected int COLUMN_COUNT = COLUMN_NAMES.LAST;
	/**
	 * Header labels, one per column, filled by the static block below and indexed by the
	 * COLUMN_NAMES constants.
	 */
	static protected String[] items = new String[COLUMN_COUNT];
	
	/**
	 * Indexes into the array returned by getStats; NUMBER_STATS is that array's length, 8.
	 */
	static int STAT_TOTAL = 0;
	static int STAT_AVERAGE = 1;
	static int STAT_MAX = 2;
	static int STAT_MIN = 3;
	static int STAT_VARIANCE = 4;
	static int STAT_STDEV = 5;
	static int STAT_SKEW = 6;
	static int STAT_KURT = 7;
	static int NUMBER_STATS = STAT_KURT+1;
	
	/**
	 * Column names in the transactional source (attribute name, attribute value, sequence id),
	 * used both in the view SQL and in the distinct-value query.
	 */
	protected String m_attributeMapping;
	protected String m_valueMapping;
	protected String m_seqIdMapping;
	protected boolean m_isTransactional = false;
	/**
	 * When true, get2DDistinctValues queries the value column that m_AttributeNameValueMap gives
	 * for an attribute rather than the attribute name itself.
	 */
	protected boolean m_bSingleMetric = false;
	protected Hashtable m_AttributeNameValueMap;
	/**
	 * Boundary table names: created in the user schema by the transactional constructor, embedded
	 * in the view SQL, and dropped by the cleanup methods.
	 */
	protected String m_numericalDiscretizationTableName = null;
	protected String m_categoricalDiscretizationTableName = null;
	private String m_userSchemaName = null;
	/**
	 * Built once in the transactional constructor; stays null in tabular mode or when table setup
	 * fails before it is built.
	 */
	private StringBuffer m_txSampledViewDefinition;
	/**
	 * Maps attribute name to its Integer row index; filled by populateTable, read by
	 * getAttributeRow, cleared during cleanup.
	 */
	protected Hashtable m_NameRow = new Hashtable();
	/**
	 * The 2D source is queried in tabular mode, the TX source in transactional mode.
	 */
	private String m_sampled2DData;
	private String m_sampledTXData;
	/**
	 * Set by populateTable; getDistinctValues needs it to turn a row index into an attribute name.
	 */
	protected DiscretizationLDSDataSource m_parent = null;
	
	static {
		items[COLUMN_NAMES.NAME] = "Bins Number";
		items[COLUMN_NAMES.BINNUMBER] = "Bins Number";
		items[COLUMN_NAMES.BINBOUNDS] = "Bin Boundaries";
		items[COLUMN_NAMES.AVG] = "Average";
		items[COLUMN_NAMES.MAX] = "Max";
		items[COLUMN_NAMES.MIN] = "Min";
		items[COLUMN_NAMES.TOTAL] = "Total Count";
		items[COLUMN_NAMES.VAR] = "Variance";
		items[COLUMN_NAMES.STDDEV] = "Sigma";
		items[COLUMN_NAMES.SKEW] = "Skew";
		items[COLUMN_NAMES.KURT] = "Kurtosis";
		items[COLUMN_NAMES.VIEW_DEFN] = "View Definition";
		items[COLUMN_NAMES.BINTYPE] = "Binning Type";
		items[COLUMN_NAMES.NULLCOUNT] = "Null Count";
		items[COLUMN_NAMES.STATS_MODE] = "Stats Mode";
		items[COLUMN_NAMES.DISPLAY_NAMES] = "Display Names";
		items[COLUMN_NAMES.COMPLEX_ATTRIBUTE] = "Complex Attribute";	
	}
	
	StringBuffer getSampledTXViewDefinition()
	{
		return this.m_txSampledViewDefinition;
	}
	String getNumericBinBoundatyTableName()
	{
		return this.m_numericalDiscretizationTableName;
	}
	String getUserSchemaName()
	{
		return this.m_userSchemaName;
	}
	String getCategoricBinBoundatyTableName()
	{
		return this.m_categoricalDiscretizationTableName;
	}
	boolean isTX()
	{
		return this.m_isTransactional;
	}
	//Datasource constructor - for transactional
	ExtraDataSource(Connection dbConnection,String schemaName,String sampledDataViewSrc,String attributeMapping, String valueMapping,String seqIdMapping)
	{
		// Creates the model with all COLUMN_COUNT columns and one row before the mode fields are
		// set.
		this(COLUMN_COUNT,1);
		this.m_sampledTXData = sampledDataViewSrc; 
		this.m_isTransactional = true;
		this.m_attributeMapping= attributeMapping;
		this.m_valueMapping=valueMapping;
		this.m_seqIdMapping=seqIdMapping;
		this.m_userSchemaName = schemaName ;
		try
		{
			// Gets names with the DM4J$N and DM4J$C prefixes that are unique for this connection
			// and creates both tables; the view SQL is built last because it embeds these names.
			this.m_numericalDiscretizationTableName = 
				ValidationUtil.createUniqueTableName(NUMERIC_BIN_TABLE_PREFIX,dbConnection,"");
			this.m_categoricalDiscretizationTableName = 
				ValidationUtil.createUniqueTableName(CATEGORIC_BIN_TABLE_PREFIX,dbConnection,"");
			DM4JTransformation.createPhysicalTables(
					dbConnection,
					this.m_numericalDiscretizationTableName,
					this.m_categoricalDiscretizationTableName,
					this.m_userSchemaName);
			this.m_txSampledViewDefinition = createTXViewDefinition(sampledDataViewSrc);
		}
		catch (Exception e)
		{
			// On any failure the names fall back to each prefix plus a Math.random() string, and
			// m_txSampledViewDefinition stays null if the failure came before it was built.
			String tmpTableName = String.valueOf(Math.random());
			this.m_numericalDiscretizationTableName = NUMERIC_BIN_TABLE_PREFIX + tmpTableName;
			this.m_categoricalDiscretizationTableName = CATEGORIC_BIN_TABLE_PREFIX + tmpTableName;
		}
	}
	//Datasource constructor - for tabular
	protected ExtraDataSource(String sampledData)
	{
		// No attribute-to-value map is kept, so getColumnName uses each attribute name as its
		// column.
		this(COLUMN_COUNT,1);
		m_sampled2DData = sampledData;
		m_isTransactional = false;
		m_bSingleMetric = false;
	}
	
	/**
	 * With bSingleMetric true, each attribute's values are read from the column that
	 * attributeNameValueMap gives for it.
	 */
	protected ExtraDataSource(String sampledData,Hashtable attributeNameValueMap,boolean bSingleMetric)
	{
		this(COLUMN_COUNT,1);
		m_sampled2DData = sampledData;
		m_isTransactional = false;
		m_bSingleMetric = bSingleMetric;
		m_AttributeNameValueMap = attributeNameValueMap;
	}
	
	protected ExtraDataSource(int columns, int rows)
	{
		super(columns, rows);
	}

	/**
	 * Inserts one row per attribute of m at index i, writes the attribute name into the NAME
	 * column and records the name-to-row mapping. An exception stops the loop and leaves the
	 * earlier rows in place; it is printed only in debug mode.
	 */
	void populateTable(DiscretizationLDSDataSource m)
	{
		String curName;
		try
		{
			this.m_parent = m;
			for(int i=0;i<m.getRowCount();i++)
			{
				curName = m.getAttributeName(i);
				this.addRows(i,1);
				this.setData(COLUMN_NAMES.NAME,i,curName);
				this.m_NameRow.put(curName,new Integer(i));
			}
		}
		catch (Exception e)
		{
			if (DiscretizeDataSource.isDebug())
			{
				e.printStackTrace();
			}
		}	
	}
	/**
	 * Returns false when no bin type is stored, when BinningType does not recognize the stored
	 * string, or when it is NONE; otherwise true.
	 */
	boolean isAttributeBinned(int columnIndex)
	{
		String bType = this.getBinType(columnIndex);
		if(bType==null)
			return false;
		BinningType bTypeLocal = BinningType.getInstance(bType);
		if(bTypeLocal == null)
			return false;
		if(bTypeLocal.equal(BinningType.NONE))
		  return false;
		else
		  return true;
	}
	/**
	 * Returns the string exactly as stored, so after setBinType it carries the colon and count
	 * suffix.
	 */
	String getBinType(int columnIndex)
	{
		return (String)this.getData(COLUMN_NAMES.BINTYPE,columnIndex);
	}
	/**
	 * NONE is stored bare; any other type is stored as its name, a colon and the count, so a count
	 * of 5 gives the name followed by ":5". A null binType throws NullPointerException.
	 */
	void setBinType(int columnIndex,String binType,int numberOfBins)
	{
		if(0 == binType.compareTo(BinningType.NONE.getName()))
		  this.setData(COLUMN_NAMES.BINTYPE,columnIndex,binType);
		else
		  this.setData(COLUMN_NAMES.BINTYPE,columnIndex,binType+":"+String.valueOf(numberOfBins));
	}
	
	/**
	 * Null until setNumberOfBins or markAttributeUnBinned writes this row.
	 */
	Integer getNumberOfBins(int columnIndex)
	{
		return  (Integer)this.getData(COLUMN_NAMES.BINNUMBER,columnIndex);
	}
	
	void setNumberOfBins(int columnIndex,int numberOfBins)
	{
		this.setData(COLUMN_NAMES.BINNUMBER,columnIndex,new Integer(numberOfBins));
	}
	
	/**
	 * Stores only the type name, with no count suffix, and uses NONE's name when bType is null.
	 */
	void markAttributeBinned(int columnIndex,BinningType bType,int numberOfBins)
	{
		String bTypeStr;
		if(bType != null)
		{
			bTypeStr = bType.getName();
		}
		else
		{
			bTypeStr=BinningType.NONE.getName();
		}
		this.setData(COLUMN_NAMES.BINTYPE,columnIndex,bTypeStr);
	}
	
	void setBinBounds(int columnIndex,Vector binBounds)
	{
		this.setData(COLUMN_NAMES.BINBOUNDS, columnIndex, binBounds);
	}
	
	Vector getBinBounds(int columnIndex)
	{
		return (Vector)this.getData(COLUMN_NAMES.BINBOUNDS,columnIndex);
	}
	
	void setTotalCount(int columnIndex,int totalCount)
	{
		this.setData(COLUMN_NAMES.TOTAL, columnIndex, new Integer(totalCount));
	}
	
	Integer getTotalCount(int columnIndex)
	{
		return (Integer)this.getData(COLUMN_NAMES.TOTAL, columnIndex);
	}
	
	void setAverage(int columnIndex,double avg)
	{
		this.setData(COLUMN_NAMES.AVG, columnIndex, new Double(avg));
	}
	
	void setMax(int columnIndex,double max)
	{
		this.setData(COLUMN_NAMES.MAX, columnIndex, new Double(max));
	}
	
	void setMin(int columnIndex,double min)
	{
		this.setData(COLUMN_NAMES.MIN, columnIndex, new Double(min));
	}
	
	void setVariance(int columnIndex,double variance)
	{
		this.setData(COLUMN_NAMES.VAR, columnIndex, new Double(variance));
	}
	
	void setStdev(int columnIndex,double stdev)
	{
		this.setData(COLUMN_NAMES.STDDEV, columnIndex, new Double(stdev));
	}
	
	Double getSigma(int columnIndex)
	{
		return (Double)this.getData(COLUMN_NAMES.STDDEV, columnIndex);
	}
	Double getSkew(int columnIndex)
	{
		return (Double)this.getData(COLUMN_NAMES.SKEW, columnIndex);
	}
	void setSkew(int columnIndex,Double skew)
	{
		this.setData(COLUMN_NAMES.SKEW, columnIndex,skew);
	}
	
	Double getKurtosis(int columnIndex)
	{
		return (Double)this.getData(COLUMN_NAMES.KURT, columnIndex);
	}
	
	void setKurtosis(int columnIndex,Double kurt)
	{
		this.setData(COLUMN_NAMES.KURT, columnIndex, kurt);
	}
	
	void setNullCount(int columnIndex,int nullCount)
	{
		this.setData(COLUMN_NAMES.NULLCOUNT, columnIndex,new Integer(nullCount));
	}
	
	/**
	 * Returns 0 when no null count has been set for the row.
	 */
	int getNullCount(int columnIndex)
	{
		Integer nullCount = (Integer)this.getData(COLUMN_NAMES.NULLCOUNT, columnIndex);
		return nullCount!=null?nullCount.intValue():0;
	}
	
	Double getVariance(int columnIndex)
	{
		return (Double)this.getData(COLUMN_NAMES.VAR, columnIndex);
	}
	Double getAverage(int columnIndex)
	{
		return (Double)this.getData(COLUMN_NAMES.AVG, columnIndex);
	}
	Double getMin(int columnIndex)
	{
		return (Double)this.getData(COLUMN_NAMES.MIN, columnIndex);
	}
	Double getMax(int columnIndex)
	{
		return (Double)this.getData(COLUMN_NAMES.MAX, columnIndex);
	}
	void setStatsMode(int columnIndex,String statsMode)
	{
		this.setData(COLUMN_NAMES.STATS_MODE, columnIndex, statsMode);
	}
	String getStatsMode(int columnIndex)
	{
		return (String)this.getData(COLUMN_NAMES.STATS_MODE, columnIndex);
	}
	/**
	 * Per-row view SQL; markAttributeUnBinned resets it to null.
	 */
	StringBuffer	getViewDefinition(int columnIndex)
	{
		return (StringBuffer)this.getData(COLUMN_NAMES.VIEW_DEFN, columnIndex);
	}
	void			setViewDefinition(int columnIndex,	StringBuffer viewDefinition)
	{
		this.setData(COLUMN_NAMES.VIEW_DEFN, columnIndex, viewDefinition);
	}
	/**
	 * Returns -1 for a name that populateTable never recorded.
	 */
	int getAttributeRow(String FieldName)
	{
		Integer num = (Integer)this.m_NameRow.get(FieldName);
		return (num==null)?-1:num.intValue();
	}
	
	Hashtable getDisplayNames(int columnIndex)
	{
		return (Hashtable)this.getData(COLUMN_NAMES.DISPLAY_NAMES,columnIndex);
	}
	
	void setDisplayNames(int columnIndex, Hashtable displayNamesTable)
	{
		this.setData(COLUMN_NAMES.DISPLAY_NAMES,columnIndex,displayNamesTable);
	}
	
	/**
	 * Copies the stored total, average, max, min, variance and standard deviation into an array
	 * indexed by the STAT_* constants, reading unset cells as 0. For example, a row holding only
	 * total 100 and average 2.5 yields {100, 2.5, 0, 0, 0, 0, 0, 0}. The skew and kurtosis slots
	 * are always 0 here; getSkew and getKurtosis return the stored values.
	 */
	double[] getStats(int columnIndex)
	{
		double[] ret = new double[ExtraDataSource.NUMBER_STATS];
		Integer num = (Integer)this.getData(COLUMN_NAMES.TOTAL, columnIndex);
		ret[ExtraDataSource.STAT_TOTAL]    = num==null?0:(double)num.intValue();
		Double dbl = (Double)this.getData(COLUMN_NAMES.AVG, columnIndex);
		ret[ExtraDataSource.STAT_AVERAGE] = dbl==null?0:dbl.doubleValue();
		dbl = (Double)this.getData(COLUMN_NAMES.MAX, columnIndex);
		ret[ExtraDataSource.STAT_MAX]  = dbl==null?0:dbl.doubleValue();
		dbl = (Double)this.getData(COLUMN_NAMES.MIN, columnIndex);
		ret[ExtraDataSource.STAT_MIN]  = dbl==null?0:dbl.doubleValue();
		dbl = (Double)this.getData(COLUMN_NAMES.VAR, columnIndex);
		ret[ExtraDataSource.STAT_VARIANCE] = dbl==null?0:dbl.doubleValue();
		dbl = (Double)this.getData(COLUMN_NAMES.STDDEV, columnIndex);
		ret[ExtraDataSource.STAT_STDEV] = dbl==null?0:dbl.doubleValue();
		ret[ExtraDataSource.STAT_SKEW] = 0;
		ret[ExtraDataSource.STAT_KURT] = 0;	
		return ret;		
	}
	
	/**
	 * Resets a row to unbinned: clears its view definition (for transactional sources this also
	 * deletes its numeric boundary rows), then sets type NONE, bin count 0 and bounds null.
	 */
	void markAttributeUnBinned(int columnIndex)
	{
		this.clearViewDefiniton(columnIndex);
		this.setBinTypeNONE(columnIndex);
		this.setNumberOfBins(columnIndex,0);
		this.setBinBounds(columnIndex,null);
	}
	private void clearViewDefiniton(int columnIndex)
	{
		this.setViewDefinition(columnIndex, null);
		// Only transactional sources hold boundaries in the shared numeric table, keyed by
		// attribute name in COLUMN_NAME.
		if(this.m_isTransactional)
			this.removeNumericAttributeFromBinBoundary((String)this.getData(COLUMN_NAMES.NAME, columnIndex));
	}
	void setBinTypeNONE(int columnIndex)
	{
		this.setData(COLUMN_NAMES.BINTYPE,columnIndex, BinningType.NONE.getName());
	}
	/**
	 * Empties the name map, drops both boundary tables from the user schema and removes every row,
	 * in that order. The first exception skips the remaining steps and is printed only in debug
	 * mode.
	 */
	void finishCleanUp()
	{
		try
		{
			try
			{
				this.m_NameRow.clear();
				DM4JTransformation.dropDatabaseObject(
						m_numericalDiscretizationTableName,
						m_userSchemaName,"TABLE",true,DiscretizeDataSource.isDebug());
				DM4JTransformation.dropDatabaseObject(
						m_categoricalDiscretizationTableName,
						m_userSchemaName,"TABLE",true,DiscretizeDataSource.isDebug());
				this.removeRows(0,this.getRowCount());		
			}
			catch (Exception e)
			{
				if (DiscretizeDataSource.isDebug())
				{
					e.printStackTrace();
				}
			}
		}
		finally
		{
		}
	}
	
	/**
	 * Runs the same steps as finishCleanUp, in the same order and with the same handling of
	 * exceptions.
	 */
	void abortCleanUp()
	{
		try
		{
			try
			{
				this.m_NameRow.clear();
				DM4JTransformation.dropDatabaseObject(
						m_numericalDiscretizationTableName,
						m_userSchemaName,"TABLE",true,DiscretizeDataSource.isDebug());
				DM4JTransformation.dropDatabaseObject(
						m_categoricalDiscretizationTableName,
						m_userSchemaName,"TABLE",true,DiscretizeDataSource.isDebug());
				this.removeRows(0,this.getRowCount());		
			}
			catch (Exception e)
			{
				if (DiscretizeDataSource.isDebug())
				{
					e.printStackTrace();
				}
			}
		}
		finally
		{
		}
	}
	
	// Escapes single quotes for use inside a SQL string literal
	private static String escapeLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Deletes this attribute's rows from the numeric boundary table on its own connection from
	 * DM4JConnectionManager. The connection is closed in finally even when the delete fails, and
	 * errors are printed only in debug mode.
	 */
	private void removeNumericAttributeFromBinBoundary(String name)
	{
		Connection dbConnection = null;
		try
		{
			try
			{
				dbConnection = DM4JConnectionManager.getDbConnection();
				// Schema and table names are double-quoted, so they are matched case-sensitively;
				// the attribute name passes through escapeLiteral, so A'B becomes 'A''B'.
				String binBoundaryTable = "\"" + m_userSchemaName +"\".\"" + this.m_numericalDiscretizationTableName+"\"";
				StringBuffer clause = new StringBuffer("DELETE FROM "+binBoundaryTable+" WHERE \n");
				clause.append("COLUMN_NAME = '"+escapeLiteral(name)+"'");
				DM4JTransformation.removeAttributesFromBinBoundaryTable(dbConnection, clause.toString());
			}
			catch (Exception e)
			{
				if (DiscretizeDataSource.isDebug())
				{
					e.printStackTrace();
				}
			}
		}
		finally
		{
			try
			{
				if(dbConnection != null)
					dbConnection.close();
			}
			catch (Exception e){}
		}
		
	}
	/**
	 * Builds Oracle SQL with optimizer hints that selects from sampledDataViewSrc the sequence id
	 * under m_seqIdMapping, the attribute under the quoted m_attributeMapping and the binned value
	 * under the quoted m_valueMapping. Take a numeric attribute with bin 1 from 0 to 10 and bin 2
	 * from 10 to 20: value 5 lies inside bin 1, 10 matches bin 2's lower boundary, 20 matches the
	 * top bin's upper boundary and gets 2, and 25 matches nothing and becomes NULL.
	 */
	private StringBuffer createTXViewDefinition(String sampledDataViewSrc)
	{
		
		// Both boundary tables are referenced schema-qualified and double-quoted, the same way
		// removeNumericAttributeFromBinBoundary references the numeric table.
		String numericalBinBoundariesTable = "\"" +  this.m_userSchemaName + "\".\"" + this.m_numericalDiscretizationTableName+ "\"";
		String categoricBinBoundariesTable = "\"" +  this.m_userSchemaName + "\".\"" + this.m_categoricalDiscretizationTableName+ "\"";
		
		// The innermost tr/br join assigns a bin when the value lies strictly between a bin's
		// differing boundaries. The tn/bn join fills the misses by exact equality against category
		// values, lower boundaries, or the upper boundary of each attribute's highest bin. The
		// outer bm join supplies a categorical default group (a row with NULL category) or 0 for
		// numeric attributes (from bin 1). The CASE keeps a found bin, keeps the raw value when bm
		// supplies no bin, and otherwise uses bm's group, turning 0 into NULL.
		String[] strings =
			{
			"SELECT /*+ PQ_DISTRIBUTE(tm BROADCAST, NONE) NO_MERGE(tm) NO_MERGE(bm) SWAP_JOIN_INPUTS(bm) USE_HASH(bm tm) */ ",
					"\n",
					"tm.id ",
					m_seqIdMapping,
					",tm.cn ",
					"\"" + m_attributeMapping+"\"",
					", ",
					"\n",
					"CASE WHEN tm.b IS NOT NULL THEN tm.b ELSE CASE WHEN bm.b IS NULL THEN tm.nv ",
					"\n",
					"ELSE CASE WHEN bm.b != 0 THEN bm.b ELSE NULL END END END ",
					"\n",
					"\"" + m_valueMapping+"\"",
					" FROM (SELECT /*+ PQ_DISTRIBUTE(tn BROADCAST, NONE) NO_MERGE(tn) NO_MERGE(bn) SWAP_JOIN_INPUTS(bn) USE_HASH(bn tn) */ ",
					"\n",
					"tn.id,tn.cn,tn.nv,CASE WHEN tn.b IS NOT NULL THEN tn.b ELSE bn.b END b ",
					"\n",
					"FROM (",
					"\n",
					"SELECT /*+ PARALLEL(tr) PQ_DISTRIBUTE(tr BROADCAST, NONE) NO_MERGE(tr) NO_MERGE(br) SWAP_JOIN_INPUTS(br) USE_HASH(br tr) */ ",
					"\n",
					"tr.",
					m_seqIdMapping,
					" id,tr.",
					"\"" +m_attributeMapping+"\"",
					" cn,tr.",
					"\"" +m_valueMapping+"\"",
					" nv,br.b FROM ",
					"\n",
					sampledDataViewSrc,
					" tr ",
					"\n",
					"LEFT OUTER JOIN (",
					"\n",
					"SELECT /*+ PARALLEL(n) */ column_name c, lower_boundary l,upper_boundary u,bin_id b ",
					"\n",
					" FROM ",
					numericalBinBoundariesTable,
					" n ",
					"\n",
					"WHERE lower_boundary != upper_boundary) br ",
					"\n",
					"ON tr.",
					"\"" +m_attributeMapping+"\"",
					" = br.c AND tr.",
					"\"" +m_valueMapping+"\"",
					" > br.l AND tr.",
					"\"" +m_valueMapping+"\"",
					" < br.u) tn ",
					"\n",
					"LEFT OUTER JOIN (",
					"SELECT /*+ PARALLEL(c) */ column_name c,category_value n,group_id b ",
					"\n",
					" FROM ",
					categoricBinBoundariesTable,
					" c ",
					"\n",
					"WHERE category_value IS NOT NULL ",
					"\n",
					"UNION ALL ",
					"\n",
					"SELECT /*+ PARALLEL(n) */ column_name c,lower_boundary n,bin_id b ",
					"\n",
					" FROM ",
					numericalBinBoundariesTable,
					" n ",
					"\n",
					"WHERE lower_boundary != upper_boundary ",
					"\n",
					"UNION ALL ",
					"\n",
					"SELECT column_name c,upper_boundary n,bin_id b FROM (",
					"\n",
					"SELECT /*+ PARALLEL(n) */ n.*,MAX(bin_id) OVER (PARTITION BY column_name) max_bin ",
					"\n",
					" FROM ",
					numericalBinBoundariesTable,
					" n ",
					"\n",
					") ",
					"\n",
					"WHERE bin_id = max_bin) bn ON tn.cn = bn.c AND tn.nv = bn.n) tm LEFT OUTER JOIN (SELECT /*+PARALLEL(c) */ ",
					"\n",
					"column_name c,group_id b ",
					"\n",
					" FROM ",
					categoricBinBoundariesTable,
					" c ",
					"\n",
					"WHERE category_value IS NULL ",
					"\n",
					"UNION ALL SELECT /*+ PARALLEL(n) */ column_name c,0 b ",
					"\n",
					" FROM ",
					numericalBinBoundariesTable,
					" n ",
					"\n",
					"WHERE bin_id = 1) bm ON tm.cn = bm.c ",
					"\n"					};
		// Joins the pieces in order; the "\n" pieces only break lines in the SQL text.
		StringBuffer viewSQL= new StringBuffer();
		for (int i=0;i<strings.length;i++)
			viewSQL.append(strings[i]);

		return viewSQL;
	}

	/**
	 * Looks up the row's attribute name in m_parent and runs the distinct query for the current
	 * mode on a fresh connection that is closed in finally. Returns an empty Vector before
	 * populateTable has set m_parent, or when getting the connection fails.
	 */
	public Vector getDistinctValues (int columnIndex)
	{
		if (m_parent == null)
			return new Vector();

		String columnName = m_parent.getAttributeName(columnIndex);
		Connection connection = null;
		Vector distinctValues = new Vector();

		try
		{
			connection = DM4JConnectionManager.getDbConnection();
			if (isTX())
				distinctValues = getTXDistinctValues(connection, columnName);
			else
				distinctValues = get2DDistinctValues(connection, columnName);
		}
		catch(Exception exception)
		{
			if (DiscretizeDataSource.isDebug())
			{
				exception.printStackTrace();
			}
		}
		finally
		{
			try
			{
				if (connection != null)
				{
					connection.close();
				}
			}
			catch(Exception exception)
			{
			}
		}
		return distinctValues;
	}

	/**
	 * MessageFormat fills {0} twice with the double-quoted column from getColumnName and {1} with
	 * the sampled source, and the non-null distinct values are read as strings. Exceptions,
	 * including those from closing, are swallowed, so a failure returns the values read up to that
	 * point.
	 */
	protected Vector get2DDistinctValues(Connection connection, String columnName)
	{
		String query = "select distinct {0} from {1} where {0} is not null";
		Object[] args = new String[]{"\"" + getColumnName(columnName) + "\"", m_sampled2DData};
		query = MessageFormat.format(query, args);

		Statement statement = null;
		ResultSet resultSet = null;
		Vector distinctValues = new Vector();

		try
		{
			statement = connection.createStatement();
			resultSet = statement.executeQuery(query);
			while(resultSet.next())
			{
				String columnValue = resultSet.getString(1);
				distinctValues.add(columnValue);
			}
		}
		catch(Exception exception)
		{
			if (DiscretizeDataSource.isDebug())
			{
				exception.printStackTrace();
			}
		}
		finally
		{
			try
			{
				resultSet.close();
				statement.close();
			}
			catch(Exception exception)
			{
			}
		}
		return distinctValues;
	}

	/**
	 * With mappings ATTR and VAL and columnName A'B, the formatted query is: select distinct "VAL"
	 * from <source> where "ATTR"='A''B' and "VAL" is not null. Failures are handled as in
	 * get2DDistinctValues.
	 */
	protected Vector getTXDistinctValues(Connection connection, String columnName)
	{
		String query = "select distinct {0} from {1} where {2}={3} and {0} is not null";
		Object[] args = new String[]{"\"" + m_valueMapping + "\"", m_sampledTXData, "\"" + m_attributeMapping+"\"", "'" + escapeLiteral(columnName) + "'"};
		query = MessageFormat.format(query, args);

		Statement statement = null;
		ResultSet resultSet = null;
		Vector distinctValues = new Vector();
			
		try
		{
			statement = connection.createStatement();
			resultSet = statement.executeQuery(query);
			while(resultSet.next())
			{
				String columnValue = resultSet.getString(1);
				distinctValues.add(columnValue);
			}
		}
		catch(Exception exception)
		{
			if (DiscretizeDataSource.isDebug())
			{
				exception.printStackTrace();
			}
		}
		finally
		{
			try
			{
				resultSet.close();
				statement.close();
			}
			catch(Exception exception)
			{
			}
		}

		return distinctValues;
	}

	/**
	 * In single-metric mode the attribute is replaced by its mapped value column, which is null
	 * when there is no map or no entry for it.
	 */
	protected String getColumnName(String columnName)
	{
		return m_bSingleMetric ? getValueColumn(columnName) : columnName;
	}

	public String getValueColumn(String modelName)
	{
		if (m_AttributeNameValueMap == null)
			return null;

		return (String)m_AttributeNameValueMap.get(modelName);
	}

	/**
	 * Column indexes assigned 0 to 16 in declaration order from nextColumn. Inserting a constant
	 * shifts every later index and LAST, which sizes both COLUMN_COUNT and items.
	 */
	public interface COLUMN_NAMES
	{
		int NAME = nextColumn++;
		int BINNUMBER = nextColumn++;
		int BINBOUNDS = nextColumn++;
		int AVG = nextColumn++;
		int MAX = nextColumn++;
		int MIN = nextColumn++;
		int TOTAL = nextColumn++;
		int VAR = nextColumn++;
		int STDDEV = nextColumn++;
		int SKEW = nextColumn++;
		int KURT = nextColumn++;
		int VIEW_DEFN = nextColumn++;
		int BINTYPE = nextColumn++;
		int NULLCOUNT = nextColumn++;
		int STATS_MODE = nextColumn++;
		int DISPLAY_NAMES = nextColumn++;
		int COMPLEX_ATTRIBUTE = nextColumn++;
		int LAST = nextColumn;
	}
}
