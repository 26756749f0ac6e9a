package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.datasources.DBDataSource;
import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;

/**
 * Lists all attributes possibly recodable in transformation wizard
 */
public class RecodeDataSource extends DBDataSource
{
  // number of columns in this table
  private static final int COLUMN_COUNT = 4;

  // column headers used for table
  private static final String        ATTRIBUTE_NAME_COLUMN           = "Name";
  /**
   * Header labels must stay in the same order as the *_IDX constants, because createColumns builds
   * its header array in that order.
   */
  private static final String        ATTRIBUTE_TYPE_COLUMN           = "Type";
  private static final String        ATTRIBUTE_RECODE_COLUMN         = "Scheme";
  private static final String        ATTRIBUTE_META_COLUMN           = "Meta";

  // column index of each varous attributes
  public static final int ATTRIBUTE_NAME_IDX          = 0;
  public static final int ATTRIBUTE_TYPE_IDX          = 1;
  public static final int ATTRIBUTE_RECODE_IDX        = 2;
  public static final int ATTRIBUTE_META_IDX          = 3;
  
  // schema name selected in step before this one
  private String m_schemaName;

  // table/view name selected in step before this one
  private String m_tableName;

  // attribute name mapping if multiple record case
  private String m_attributeNameMapping;

  // attribute value mapping if mutliple record case
  private String m_valueMapping;


  // true if the data is in multiple record case (transactional) format
  private boolean m_isTransactional = false;

  // list of unusable attributes in the selected second step of the wizard
  private ArrayList m_unusedAttrs = new ArrayList();

  /**
   * Constructor - creates model containing all transformable attributes
   */
  public RecodeDataSource(Connection conn, String schemaName, String tableName)
  {
    super(conn);
    // data source already holds conneciton passed in as a param, no need for
    // another one here
    m_schemaName = schemaName;
    try
    {
      // Single quotes are doubled because the 2D query puts the table name inside a string
      // literal. If this fails, m_tableName stays null.
      m_tableName = TransformsDirector.getReplacedString(tableName,"'", "''");
    }
    catch (Exception ignore)
    {
      ignore.printStackTrace();
    }
  }

  /**
   * Constuctor for transactional data 
   */                          
  public RecodeDataSource(Connection conn, String schemaName, String tableName, 
                          String attrNameColName, String attrValueColName)
  {
    // Because the 3-argument constructor runs first, m_tableName already has its single quotes
    // doubled. The transactional queries then use it as a quoted identifier, not a literal.
    this(conn,schemaName, tableName);
    m_attributeNameMapping = attrNameColName;
    m_valueMapping  = attrValueColName;
    m_isTransactional = true;
  }


  /**
   * List of all attributes in table which cannot be recoded
   */
  public ArrayList getUnusedAttributes()
  {
    return m_unusedAttrs;
  }

  /** 
   * Puts all the attribute names and types in an array that
   * can be used by a JTable to display.
   */
  protected void createData() throws SQLException
  {
    if (m_isTransactional)
    {
      createDataFromTransactionalDBTable();
    }
    else
    {
      createDataFrom2DDBTable();
    }    
  }

  /** 
   * Reads data from user selected 2D DB table
   */
  private void createDataFrom2DDBTable() throws SQLException
  {
    // escape quotes in the schema name as is done for the table name
    String schemaName = m_schemaName == null ? null : m_schemaName.replace("'", "''");
    // all_tab_columns stores names exactly as they are held in the dictionary, so the match is
    // case-sensitive.
    String query = "SELECT column_name, data_type FROM all_tab_columns WHERE owner = " +
                   "'" + schemaName + "'" + " and table_name = " +
                   "'" + m_tableName + "'";

    Statement stmt = null;
    ResultSet rs = null;

    try
    {
      stmt = m_conn.createStatement();
      rs = stmt.executeQuery(query);

      // Transfer all column names and data types into the data source array
      // Note that an entry is transfered only if it has a supported data type
      int nIdx = -1;
      // nRow counts accepted columns from 1, so rows are packed with no gaps; unsupported types
      // are left out. nIdx counts every column but is never read.
      int nRow = 1;
      while(rs.next())
      {
        String columnName = rs.getString("column_name");
        String dataType = rs.getString("data_type");
        nIdx = nIdx + 1;

        // Only numeric and character types are listed. Every other type goes to m_unusedAttrs.
        if (dataType.equals("NUMBER")   || dataType.equals("FLOAT")  ||
            dataType.equals("NCHAR")    || dataType.equals("NVARCHAR2") ||
            dataType.equals("CHAR")     || dataType.equals("VARCHAR2"))
        {
          addRows(nRow - 1, 1);
          setData(ATTRIBUTE_NAME_IDX, nRow - 1, columnName);
          setData(ATTRIBUTE_TYPE_IDX, nRow - 1, dataType);
          ++nRow;
        }
        else //add the columns names to an array of columns not used in transformation
        {
          m_unusedAttrs.add(columnName);
        }
      }
    }
    catch (SQLException e){
      e.printStackTrace();
      throw e;
    } finally{
      try
      {
        // If createStatement or executeQuery threw, rs is still null. The catch below then
        // swallows the NullPointerException, and stmt is not closed.
        rs.close();
        stmt.close();
      }
      catch (Exception ignore)
      {
        ignore.printStackTrace();
      }
    }
  }

  /** 
   * Reads data from user selected transactional DB table/view
   */  
  private void createDataFromTransactionalDBTable() throws SQLException
  {
    String schemaName = escapeIdentifier(m_schemaName);
    String tableName = escapeIdentifier(m_tableName);

    // get the column type of the value column
    String columnQuery = "SELECT \"" + escapeIdentifier(m_valueMapping) + "\" " +
                             "FROM \"" + schemaName + "\"." + "\"" +
                              tableName + "\"";

    String query = "SELECT DISTINCT \"" + escapeIdentifier(m_attributeNameMapping) + "\" " + 
                   "FROM \"" + schemaName + "\"." + "\"" + tableName + "\"";
                   
                   

    Statement stmt = null;
    ResultSet rs = null;

    try
    {
      stmt = m_conn.createStatement();

      // get the column type of the value column
      rs = stmt.executeQuery(columnQuery);
      // The first query is used only for its metadata. Its single column gives the type that every
      // attribute row shows.
      ResultSetMetaData rsMetaData = rs.getMetaData();
      String columnTypeName = rsMetaData.getColumnTypeName(1);
      rs.close();
      rs = null;

      // Transfer all column names into the data source array
      int nRow = 0;
      // Each distinct value of the name column becomes one row, and the value column's type is
      // repeated on every row.
      rs = stmt.executeQuery(query);    
      while (rs.next())
      {
        String attrName = rs.getString(1);
        addRows(nRow, 1);
        setData(ATTRIBUTE_NAME_IDX, nRow, attrName);
        setData(ATTRIBUTE_TYPE_IDX, nRow++, columnTypeName);
      }
    } 
    catch (SQLException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        rs.close();
        stmt.close();
      }
      catch (Exception ignore)
      {
        ignore.printStackTrace();
      }
    }
  }

  /**
   * Doubles embedded double quotes so the name can be used inside a
   * double-quoted identifier
   */
  private static String escapeIdentifier(String name)
  {
    return name == null ? null : name.replace("\"", "\"\"");
  }

  /** 
   * Create columns in this model
   */
  protected ArrayOneDModel createColumns() throws Exception
  {
    // Starts by adding the basic columns to the table model:
    addColumns(0, COLUMN_COUNT);

    // addColumns reserves the model columns. The returned model gives the four headers, which must
    // match COLUMN_COUNT.
    return new ArrayOneDModel(
         new String[] {ATTRIBUTE_NAME_COLUMN, ATTRIBUTE_TYPE_COLUMN, 
         ATTRIBUTE_RECODE_COLUMN,ATTRIBUTE_META_COLUMN});
  }


  // Metdata about recode schemes created may also be stored in recodeDS
  // so the view only needs to parse it when need be to display it
  /**
   * Return the recode schemes for this row
   */
  public ArrayList getSchemes(int nRow)
  {
    // The value is null until setSchemes is called for the row, or again after clearSchemes.
    return (ArrayList)getData(ATTRIBUTE_META_IDX,nRow);
  }

  /**
   * Set the recode schemes for this row and their display string
   */
  public void setSchemes(int nRow, ArrayList scheme)
  {
    // The raw list goes in the meta column and a comma-joined display string goes in the recode
    // column. The two are kept together, and clearSchemes resets both.
    setData(ATTRIBUTE_META_IDX, nRow, scheme);

    StringBuffer schemeDisplayString = new StringBuffer();

    // break up arraylist of different schems & display all of them
    int numSchemes = scheme.size();
    // For example, two schemes display as "A -> x, B -> y". An empty list stores an empty string,
    // and a null list throws.
    for (int i = 0; i < numSchemes; i++)
    {
      RecodeScheme r = (RecodeScheme)scheme.get(i);
      schemeDisplayString.append(r.toString());
      if (i < (numSchemes - 1))
        schemeDisplayString.append(", ");
    }
    setData(ATTRIBUTE_RECODE_IDX, nRow, schemeDisplayString.toString());
  }

  /**
   * Clear the recode schemes of the given rows
   */
  public void clearSchemes(Vector v)
  {
    for (int i = 0; i < v.size(); i++)
    {
      Integer row = (Integer)v.get(i);
      // The Integer row is auto-unboxed for setData. A null element would throw.
      setData(ATTRIBUTE_META_IDX, row, null);
      setData(ATTRIBUTE_RECODE_IDX, row, null);    
    }
  }
}
