package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;

/**
 * This class encapsulates the datasource for the columns of a table
 *
 */
public class AllDBColumnsDataSource extends DBDataSource
{
  private static final int COLUMN_COUNT = 3;
  private static final String ATTRIBUTE_SELECTED_COLUMN = "Select";
  private static final String ATTRIBUTE_NAME_COLUMN = "Name";
  private static final String ATTRIBUTE_TYPE_COLUMN = "Type";
  
  /**
   * Column positions used by setData; they must follow the header order built in createColumns.
   * Position 0 (selection) is never written by the loaders here.
   */
  public static final int ATTRIBUTE_SELECTED_IDX = 0;
  public static final int ATTRIBUTE_NAME_IDX = 1;
  public static final int ATTRIBUTE_TYPE_IDX = 2;
  // the schema name of the table
  private String m_schemaName;

  // the name of the table
  private String m_tableName;

  // the name of the table as given to the constructor
  private String m_tableNameValue;

  // the name of the column which contains the attribute name
  private String m_attributeNameMapping;

  // the name of the column which contains the value
  private String m_valueMapping;

  // is the underlying data in NESTED TABLE structure
  private boolean m_isTransactional = false;
  
  private String[] m_dataTypes ;
  
  private boolean m_includeDataTypes;
    

  /**
   * Constructor
   * @param conn
   * @param schemaName
   * @param tableName
   */
  public AllDBColumnsDataSource ( Connection conn, 
                                  String schemaName,
                                  String tableName)
  {
    super ( conn);
    this.m_schemaName = schemaName;
    this.m_tableNameValue = tableName;
    
    try
    {
        // Each single quote is doubled, e.g. O'X becomes O''X. If this throws, m_tableName stays
        // null. Bind parameters use the unchanged m_tableNameValue.
        this.m_tableName = TransformsDirector.getReplacedString(tableName, "'", "''");
    }
      catch ( Exception e)
    {
        e.printStackTrace();
    }
  }

  /**
   * This constructor is used when the underlying data is in
   * Nested Table structure
   * @param conn
   * @param schemaName
   * @param tableName
   * @param valamappingColumnName name of the column which contains the attribute name
   * @param valsetmappingColumnName name of the column which contains the value
   */
  public AllDBColumnsDataSource ( Connection conn, 
                                  String schemaName,
                                  String tableName,
                                  String valamappingColumnName,
                                  String valsetmappingColumnName)
  {
    this(conn, schemaName, tableName);
    this.m_attributeNameMapping = valamappingColumnName;
    this.m_valueMapping = valsetmappingColumnName;
    this.m_isTransactional = true;
  }

  /**
   * The loader depends on the constructor used: the five-argument one sets m_isTransactional.
   */
  protected void createData () throws SQLException
  {
    if (m_isTransactional) createDataFromTransactionalDBTable();
    else createDataFrom2DDBTable();
  }
  
  /**
   * Loads the data from a 2D DB table
   * @throws SQLException
   */
  private void createDataFrom2DDBTable() throws SQLException
  {
    // Owner and table name are bind parameters, so the raw names from the constructor are used as
    // given.
    StringBuffer sbColQuery = new StringBuffer( "SELECT column_name, data_type FROM all_tab_columns" +
                                                " WHERE owner = ?" +
                                                " and table_name = ?" ) ;
    // A null or empty array means no data type filter is added.
    boolean hasDataTypes = (null != this.m_dataTypes) && (0 != this.m_dataTypes.length);
    if ( hasDataTypes )
    {
        if(this.m_includeDataTypes==true)
        {
          // One placeholder per data type, e.g. three types give "in (?,?,?)". The count must
          // match the setString calls in the binding loop below.
          sbColQuery.append(" and DATA_TYPE in (" + addDataTypes() + ")");
        }
        else
        {
          sbColQuery.append(" and DATA_TYPE not in (" + addDataTypes() + ")");
        }
    }
    sbColQuery.append(" order by column_name");                                           
                                
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try{
      stmt = m_conn.prepareStatement( sbColQuery.toString());
      // Binding order follows placeholder order: owner, table, then each data type in array order.
      int paramIdx = 1;
      stmt.setString( paramIdx++, this.m_schemaName);
      stmt.setString( paramIdx++, this.m_tableNameValue);
      if ( hasDataTypes )
      {
        for ( int i = 0; i < this.m_dataTypes.length; i++ )
        {
          stmt.setString( paramIdx++, this.m_dataTypes[i]);
        }
      }
      rset = stmt.executeQuery();

      String columnName ;
      String dataType;
      int rowIdx = 1;
      int colCount = 0;
      while ( rset.next() ){
        columnName = rset.getString("column_name");
        dataType = rset.getString("data_type");
        //Attribute name goes to column 1, data type to column 2
        addRows ( rowIdx - 1, 1);
        setData ( ATTRIBUTE_NAME_IDX, rowIdx - 1, columnName);
        setData ( ATTRIBUTE_TYPE_IDX, rowIdx - 1, dataType );
        rowIdx++ ;
        colCount++;
      }
    }
    catch (SQLException sqle)
    {
      sqle.printStackTrace();
      // The exception is logged and then rethrown, so callers still see the failure.
      throw sqle;
    }
    finally
    {
      try
      {
        rset.close();
        stmt.close();
      }
      catch (Exception sqle)
      {
        sqle.printStackTrace();
      }
    }
  }
  
  /**
   * Loads the data from a transactional(NESTED TABLE) DB table
   *
   */
  private void createDataFromTransactionalDBTable() throws SQLException
  {
    StringBuilder sbColQuery = new StringBuilder() ;
    sbColQuery.append("SELECT \"")
              .append(m_valueMapping)
              .append("\" ")
              .append("FROM \"")
              .append(m_schemaName)
              .append("\".\"")
              .append(m_tableName)
              .append("\"");
    
    StringBuilder sbDistinctQuery = new StringBuilder() ;
    sbDistinctQuery.append("SELECT DISTINCT \"")
                   .append(m_attributeNameMapping)
                   .append("\" ")
                   .append("FROM \"")
                   .append(m_schemaName)
                   .append("\".\"")
                   .append(m_tableName)
                   .append("\"");

    Statement stmt = null;
    ResultSet rset = null;
    try{
      stmt = m_conn.createStatement();
      rset = stmt.executeQuery( sbColQuery.toString());
      // Only the metadata of the value column is read. Its database type name becomes the type of
      // every attribute row.
      String columnType = rset.getMetaData().getColumnTypeName(1);

      rset.close();
      rset = null;
      String value;
      int rowIdx = 0;
      
      // The same Statement is reused, so the first result set is closed before the second query
      // runs.
      rset = stmt.executeQuery( sbDistinctQuery.toString());
      while ( rset.next() )
      {
        value = rset.getString(1);

        //Attribute name goes to column 1, value type to column 2
        addRows ( rowIdx, 1);
        setData ( ATTRIBUTE_NAME_IDX, rowIdx, value);
        setData ( ATTRIBUTE_TYPE_IDX, rowIdx++, columnType);
      }
    }
    catch (SQLException sqle)
    {
      sqle.printStackTrace();
      throw sqle;
    }
    finally
    {
      try
      {
        rset.close();
        stmt.close();
      }
      catch (Exception sqle)
      {
        sqle.printStackTrace();
      }
    }
  }
  

  /**
   * Creates three columns: selection, name and type, in index order.
   */
  protected ArrayOneDModel createColumns () throws Exception
  {
    addColumns(0, COLUMN_COUNT);
    String []cols = new String[]
    {
      ATTRIBUTE_SELECTED_COLUMN,
      ATTRIBUTE_NAME_COLUMN,
      ATTRIBUTE_TYPE_COLUMN
    };
    return new ArrayOneDModel(cols);
  }
  /**
   * A null array leaves the earlier filter and include flag unchanged. True keeps only the listed
   * types; false excludes them.
   */
  public void setAcceptableDataTypes(String[] dataTypes,boolean includeDataTypes)
  {
      if (dataTypes != null)
      {
      	this.m_dataTypes = dataTypes;
      	this.m_includeDataTypes=includeDataTypes;
      }
  }
  /**
   * Returns one "?" per data type, comma separated: two types give "?,?". It needs a non-empty
   * array, otherwise deleteCharAt(-1) throws.
   */
  private String addDataTypes()
  {
    StringBuffer sbData = new StringBuffer() ;
    for(int i=0;i<m_dataTypes.length;i++)
    {
      sbData.append("?,");
     }

    sbData.deleteCharAt(sbData.length()-1);
    return sbData.toString();
  }

}
