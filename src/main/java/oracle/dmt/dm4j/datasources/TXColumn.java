/*
 * Serializable description of where a column's data comes from: either a schema and table or a
 * view definition. It also records the case id, name and value column names, a data type code, a
 * single-metrics flag, a unique name and an SQL query buffer. getDataLocation renders that source
 * for use in SQL text. The public constructor sets defaults, and the protected constructors let
 * subclasses set the fields or copy another instance.
 */
package oracle.dmt.dm4j.datasources;

import java.io.Serializable;

import oracle.dmt.dm4j.DM4JStringUtils;

public class TXColumn implements Serializable

{
	protected String m_txSchemaName;
	protected String m_txTableName;
	protected int m_dataType;
	protected  boolean m_isSingleMetrics;
	protected String m_nameColumn;
	protected String        m_txColumnCaseId;
	protected String		m_valueColumn;
	protected String		m_uniqueName;
	protected String		m_viewDefinition;
	/**
	 * getSqlQuery hands out this same mutable buffer, so appending to the returned buffer changes
	 * this object's query.
	 */
	protected StringBuffer m_sqlQuery;
	protected boolean m_isTable;
	public boolean getIsTable()
	{
		return m_isTable;
	}
	public void setIsTable(boolean isTable)
	{
		this.m_isTable = isTable;
	}
	public boolean getIsSingleMetrics() 
	{
		return m_isSingleMetrics;
	}
	public void setIsSingleMetrics(boolean isSingleMetrics) 
	{
		this.m_isSingleMetrics = isSingleMetrics;
	}
	
	public String getTxSchemaName()
	{
		return m_txSchemaName;
	}
	public void setTxSchemaName(String txSchemaName)
	{
		this.m_txSchemaName = txSchemaName;
	}
	public String getTxTableName()
	{
		return m_txTableName;
	}
	public void setTxTableName(String txTableName) 
	{
		this.m_txTableName = txTableName;
	}
	/**
	 * In table mode, each name goes through DM4JStringUtils.processQuotedName and is wrapped in
	 * double quotes, joined by a dot; otherwise the view definition is wrapped in parentheses. A
	 * null view definition renders as "(null)".
	 */
	public String getDataLocation()
	{ 
		if (true == m_isTable)
		{
			return "\"" + DM4JStringUtils.processQuotedName(m_txSchemaName) + "\".\"" + 
				DM4JStringUtils.processQuotedName(m_txTableName) + "\"";
		}
		else
		{
			return "(" + m_viewDefinition + ")";
		}
	}
	public StringBuffer getSqlQuery()
	{ 

		return m_sqlQuery;
	}
	public void setSqlQuery(StringBuffer sqlQuery)
	{
		this.m_sqlQuery = sqlQuery;
	}
	public String getValueColumn()
	{
		return m_valueColumn;
	}
	public void setValueColumn(String valueColumn) 
	{
		this.m_valueColumn = valueColumn;
	}
	public String getNameColumn()
	{
		return m_nameColumn;
	}
	public void setNameColumn(String nameColumn)
	{
		this.m_nameColumn = nameColumn;
	}
	public String getTxColumnCaseId() 
	{
		return m_txColumnCaseId;
	}
	public void setTxColumnCaseId(String TxColumnCaseId) 
	{
		this.m_txColumnCaseId = TxColumnCaseId;
	}
	public int getDataType() 
	{
		return m_dataType;
	}
	public void setDataType(int dataType)
	{
		this.m_dataType = dataType;
	}
	/**
	 * Only type code 0 counts as numeric, which is also the default the public constructor sets.
	 */
	public boolean isNumeric()
	{
		return (m_dataType==0);
	}
	public String getUniqueName(){
		return m_uniqueName;
	}
	public void setUniqueName(String uniqueName){
		m_uniqueName=uniqueName;
	}
	public String getViewDefinition(){
		return m_viewDefinition;
	}
	public void setViewDefinition(String viewDefinition){
		m_viewDefinition=viewDefinition;
	}
	public TXColumn() 
	{
		super();
		m_txSchemaName = null;
		m_txTableName = null;
		m_dataType = 0 ;
		m_isSingleMetrics = true;
		m_nameColumn = null;
		m_txColumnCaseId = null;
		m_valueColumn = null;
		m_uniqueName = null;	
		m_viewDefinition =null;
		m_sqlQuery = null;
		m_isTable = true;
	}	
	/**
	 * This constructor leaves m_isTable at Java's default false, so getDataLocation takes the view
	 * branch until setIsTable(true) is called. The view definition and query stay null.
	 */
	protected TXColumn(String txSchemaName,String txTableName, int dataType,
					boolean isSingleMetrics, String nameColumn, String txColumnCaseId, 
					String valueColumn, String uniqueName) 
	{
		super();
		m_txSchemaName = txSchemaName;
		m_txTableName = txTableName;
		m_dataType = dataType;
		m_isSingleMetrics = isSingleMetrics;
		m_nameColumn = nameColumn;
		m_txColumnCaseId = txColumnCaseId;
		m_valueColumn = valueColumn;
		m_uniqueName = uniqueName;	
	}
	/**
	 * Each non-null string is copied into a new String, and the query goes into a new
	 * StringBuffer, so editing the copy's query leaves the source untouched. A null source throws
	 * a NullPointerException.
	 */
	protected TXColumn(TXColumn source) 
	{
		super();
		if (null != source.m_txSchemaName )
		{
			m_txSchemaName = new String(source.m_txSchemaName);
		}
		if (null != source.m_txTableName )
		{
			m_txTableName = new String(source.m_txTableName);
		}
		m_dataType = source.m_dataType;
		m_isSingleMetrics = source.m_isSingleMetrics;
		if (null != source.m_nameColumn )
		{
			m_nameColumn = new String(source.m_nameColumn);
		}
		if (null != source.m_txColumnCaseId )
		{
			m_txColumnCaseId = new String(source.m_txColumnCaseId);
		}
		if (null != source.m_valueColumn )
		{
			m_valueColumn = new String(source.m_valueColumn );
		}
		if (null != source.m_uniqueName )
		{
			m_uniqueName = new String(source.m_uniqueName );
		}
		if (null != source.m_viewDefinition)
		{
			m_viewDefinition=new String(source.m_viewDefinition);
		}
		if (null != source.m_sqlQuery)
		{
			m_sqlQuery=new StringBuffer(source.m_sqlQuery.toString());
		}
		m_isTable = source.m_isTable;
	}
}
