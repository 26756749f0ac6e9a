package oracle.dmt.dm4j.datasources;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * This datasource extends <code>DM4JDataSource</code>.  The model contains
 * information about columns in a table of the database. The metadata
 * retained for each column are presented in <code>Column</code>.
 * <p>
 * All columns of the table are loaded into <code>_table</code>.
 * The structure is composed of tuples containing 
 * a flag (to indicate selection/visibility), a column and data type. 
 * It also maintains an index of column names to row numbers.
 * <p>
 * This model works on a selection column (0), column name (1) and data type (2). 
 * <p>
 * Nested columns are hidden unless <code>setIgnoreNested(false)</code> is called.
 */

public class TableColumnsDataSource extends DM4JDataSource
{
  /**
   * The data location.
   */
  protected  String             m_dataLocation        =  null ;

  /**
   * the index of selection column.
   */
  public  static final int INCLUDE = 0;

  /**
   * the index of column name.
   */  
  public  static final int NAME = 1;

  /**
   * the index of data type .
   */
  public  static final int DATA_TYPE = 2;

  /**
   * the number of columns.
   */  
  private static final int COLUMN_COUNT = 3;

  /**
   * Indication of a Primary Key attribute
   */
  protected static final String PRIMARY_KEY  = "P";

  /**
   * The string used to access table for attribute's names.
   */
  protected           String           _attribute_column_name =  null;

  /**
   * To keep the attribute name to row number mapping.
   */  
  protected           Hashtable        _NameRow               =  new Hashtable();



  private Table _table = null;
  private Table _caseTable = null;

  private Column _primaryKey = null;
  private boolean _ignoreNestedColumns = true;


  /**
   * The SQL query that returns rows from<p>
   * the ALL_CONSTRAINTS table that describe<p>
   * foreign key relationships between tables.
   */
    private static final String GET_RELATED_COLUMNS = 
        "select    " + 
          "cols.TABLE_NAME, cols.COLUMN_NAME as CASE_COLUMN, " + 
          "tbl.COLUMN_NAME as RELATED_COLUMN " + 
        "from    " + 
          "ALL_CONSTRAINTS cons, ALL_CONS_COLUMNS cols,   " + 
          "(select      " +
            "tblcols.CONSTRAINT_NAME, tblcols.COLUMN_NAME    " +
          "from      " +
            "ALL_CONS_COLUMNS tblcols, ALL_CONSTRAINTS tblcons    " +
          "where      " +
            "tblcons.CONSTRAINT_NAME = tblcols.CONSTRAINT_NAME and      " +
            "tblcons.TABLE_NAME = ? and      " +
            "tblcons.OWNER = ?) tbl " + 
        "where    " + 
          "cols.CONSTRAINT_NAME = cons.R_CONSTRAINT_NAME and    " + 
          "cols.TABLE_NAME = ? and    " +        // the referenced table
          "cols.OWNER = ? and    " +             // the referenced owner
          "cons.TABLE_NAME = ? and    " +        // the referencing table
          "cons.OWNER = ? and    " +             // the referencing owner
          "cons.CONSTRAINT_NAME = tbl.CONSTRAINT_NAME and    " + 
          "cons.CONSTRAINT_TYPE = 'R'";


    /**
     * The outer joins keep every column of the table; CONSTRAINT_TYPE is 'P' only for columns in
     * an enabled primary key and null otherwise. Rows come back sorted by column name, so row
     * numbers follow name order, not COLUMN_ID.
     */
    private final static String GET_TABLE_COLUMNS = 
        "SELECT c.COLUMN_NAME, c.DATA_TYPE, con.CONSTRAINT_TYPE, " +
        "c.DATA_LENGTH, c." +
        "DATA_PRECISION, " + 
        "c.DATA_SCALE, " +
        "c.NULLABLE, " +
        "c.COLUMN_ID " +
        "FROM all_tab_columns c, " +
    
        "(SELECT cn.OWNER, cn.TABLE_NAME, cn.COLUMN_NAME, cd.CONSTRAINT_TYPE " +
        " FROM all_cons_columns cn, " +
            "all_constraints cd " +
        "WHERE cn.OWNER = cd.OWNER " +
            "AND cn.TABLE_NAME = cd.TABLE_NAME " +
            "AND cn.CONSTRAINT_NAME = cd.CONSTRAINT_NAME " +
            "AND 'P' = cd.CONSTRAINT_TYPE " +
            "AND 'ENABLED' = cd.STATUS) con " +
        "WHERE  c.OWNER = ? " +     // Replace OWNER 
            "AND c.TABLE_NAME = ? " + // Replace TABLE_NAME 
            "AND c.OWNER = con.OWNER(+) " +
            "AND c.TABLE_NAME = con.TABLE_NAME(+) " +
            "AND c.COLUMN_NAME = con.COLUMN_NAME(+) " +
        "ORDER BY column_name ASC";


    public TableColumnsDataSource( Connection p_conn, String p_schema, String p_table ) throws Exception
    {
      // The super cares for the core connection management and data management
      super( p_conn,  p_schema, p_table );
    }

    public TableColumnsDataSource(Connection connection, Table table) {
        super(connection, table.getSchema(), table.getName());
        _table = table;
    }

    public TableColumnsDataSource(Connection connection, Table table, Table caseTable) {
        this(connection, table);
        _caseTable = caseTable;
    }

    public void setIgnoreNested(boolean ignore) {
        _ignoreNestedColumns = ignore;
    }

    /**
     * Reuses the m_loadFromDMS flag from the parent class.
     */
    public void setAutoclose(boolean flag)
    {
        m_loadFromDMS = flag;
    }

    public String getDataSource() {
        return m_schema + "." + m_table;
    }

    @Override
    public void createData() throws Exception
    {
       Connection conn = m_conn;
       String schema = m_schema;
       String table = m_table;
       CallableStatement statement = null;
       ResultSet rset = null;
       
       try {
            statement = conn.prepareCall(TableColumnsDataSource.GET_TABLE_COLUMNS);
            int indx = 1;
            statement.setString(indx++, schema);
            statement.setString(indx++, table);

            rset = statement.executeQuery();
            // go from the ResultSet to the Table/Column structure...
            int row = 0;
            LinkedHashMap<String, Column> columnMap = new LinkedHashMap<String, Column>();
            while(rset.next()) {
                String colName = rset.getString("COLUMN_NAME");
                String dataType = rset.getString("DATA_TYPE");
                String constraint = rset.getString("CONSTRAINT_TYPE");
                int dataLength = rset.getInt("DATA_LENGTH");
                int dataPrecision = rset.getInt("DATA_PRECISION");
                int dataScale = rset.getInt("DATA_SCALE");
                String nullable = rset.getString("NULLABLE");
                int columnID = rset.getInt("COLUMN_ID");

                Column col = new Column();
                col.setName(colName);
                col.setAlias(colName); // alias is the same as the column's name by default
                // Nested columns are hidden unless setIgnoreNested(false) was called before
                // createData, and a column is an input exactly when it is visible.
                if (_ignoreNestedColumns && ActivityUtils.isNestedDataType(dataType)) {
                    col.setIsVisible(false);
                } else {
                    col.setIsVisible(true);
                }
                col.setIsInput(col.getIsVisible());
                col.setOriginalDataType(dataType);
                col.setDataType(dataType);
                col.setMiningType(getDefaultMiningType(dataType));
                col.setDataLength(dataLength);
                col.setDataPrecision(dataPrecision);
                col.setDataScale(dataScale);
                col.setColumnID(columnID);
                col.setNullable(nullable);
                columnMap.put(col.getName(), col);

                // If several columns are in the primary key, the last one read, in name order, is
                // kept.
                if (null != constraint && constraint.equals(PRIMARY_KEY))
                    _primaryKey = col;

                // One row is added per column and filled at INCLUDE, NAME and DATA_TYPE; _NameRow
                // records the same row index so lookups by name stay in step with the grid.
                this.addRows(row, 1);
                
                super.setData( INCLUDE, row, new Boolean(col.getIsVisible() ) );
                super.setData( NAME, row, col);
                super.setData( DATA_TYPE, row, dataType );
                
                _NameRow.put(colName, new Integer( row ));
                row++;
            }

        // A Table passed to the constructor is reused and updated in place, so the caller sees the
        // loaded columns and join columns.
        if (null == _table)
        {
            _table = new Table();
        }

        _table.setSchema(schema);
        _table.setName(table);
        _table.setColumns(columnMap);

        // look up the join columns between this table and the case table
        if( _caseTable != null ) 
        {
          // The first statement and result set are closed before the variables are reused;
          // otherwise they would stay open, since the finally block only closes whatever the
          // variables hold at the end.
          statement.close();
          statement = null;
          rset.close();
          rset = null;

          // foreign keys of this table that reference the case table
          statement = conn.prepareCall(TableColumnsDataSource.GET_RELATED_COLUMNS);
          indx = 1;
          // Parameter order must match the placeholders in GET_RELATED_COLUMNS: inner subquery
          // table and owner, then the referenced table and owner, then the referencing table and
          // owner. Here this table is the referencing side and the case table the referenced side.
          statement.setString(indx++, table); // this table
          statement.setString(indx++, schema); // this schema
          statement.setString(indx++, _caseTable.getName()); // CASE table's name
          statement.setString(indx++, _caseTable.getSchema()); // CASE table's schema
          statement.setString(indx++, table); // this table
          statement.setString(indx++, schema); // this schema
          rset = statement.executeQuery();

          // Stays true only if the first query returned no rows at all, even rows filtered out
          // below, and then the reverse direction is tried.
          boolean firstBatch = true;

          while (rset.next())
          {
            firstBatch = false;
            String relatedTable = rset.getString("TABLE_NAME");
            String caseColumn = rset.getString("CASE_COLUMN");
            String relatedColumn = rset.getString("RELATED_COLUMN");

            // make sure the CASE table is specified for the caseColumn and relatedColumn
            if (relatedTable.equals(_caseTable.getName()))
            {
              ArrayList caseColumnList = _table.getCaseTableJoinColumns();
              ArrayList relatedColumnList = _table.getJoinColumns();
              Column cC = _caseTable.getColumnByName(caseColumn);
              Column rC = _table.getColumnByName(relatedColumn);
              caseColumnList.add(new Column(cC));
              relatedColumnList.add(new Column(rC));
            }
          }

          // no foreign key found in this direction: look for foreign keys of the
          // case table that reference this table
          if (firstBatch)
          {
            statement.close();
            statement = null;
            rset.close();
            rset = null;

            statement = conn.prepareCall(TableColumnsDataSource.GET_RELATED_COLUMNS);
            indx = 1;
            // Same query with the roles swapped: the case table holds the foreign key and this
            // table is referenced, so the result columns are mapped the other way round below.
            statement.setString(indx++, _caseTable.getName()); // CASE table's name
            statement.setString(indx++, _caseTable.getSchema()); // CASE table's schema
            statement.setString(indx++, table); // this table
            statement.setString(indx++, schema); // this schema
            statement.setString(indx++, _caseTable.getName()); // CASE table's name
            statement.setString(indx++, _caseTable.getSchema()); // CASE table's schema
            rset = statement.executeQuery();
            while (rset.next())
            {
              String relatedTable = rset.getString("TABLE_NAME");
              String caseColumn = rset.getString("CASE_COLUMN");
              String relatedColumn = rset.getString("RELATED_COLUMN");

              // make sure this table is specified for the caseColumn and relatedColumn
              if (_table.getName().equals(relatedTable))
              {
                ArrayList caseColumnList = _table.getCaseTableJoinColumns();
                ArrayList relatedColumnList = _table.getJoinColumns();
                // In this direction CASE_COLUMN names a column of this table and RELATED_COLUMN
                // one of the case table, hence the crossed lookups.
                Column cC = _caseTable.getColumnByName(relatedColumn);
                Column rC = _table.getColumnByName(caseColumn);
                caseColumnList.add(new Column(cC));
                relatedColumnList.add(new Column(rC));
              }
            }
          }
        }
    } 
    finally {
       // The statement is closed before its result set; both are closed whether or not a query
       // failed.
       if (statement != null) statement.close();
       if (rset != null) rset.close();
    }
}

    /**
     * Maps an SQL column data type to its default mining type.
     */
    public static String getDefaultMiningType(String dataType)
    {
      String defaultMiningType = null;

      // DATE is treated as numerical. Unknown types and the national character types fall back to
      // "notApplicable". A null dataType throws NullPointerException.
      if (dataType.equals("NUMBER") || dataType.equals("FLOAT") || dataType.equals("DATE")) {
          defaultMiningType = "numerical";
      }
      else if (dataType.equals("VARCHAR2") || dataType.equals("CHAR")) {
          defaultMiningType = "categorical";
      }
      else if (dataType.equals("DM_NESTED_NUMERICALS")) {
          defaultMiningType = "nested numerical";
      }
      else if (dataType.equals("DM_NESTED_CATEGORICALS")) {
          defaultMiningType = "nested categorical";
      }
      else if (dataType.equals("NVARCHAR2") || dataType.equals("NCHAR")) {
          defaultMiningType = "notApplicable";
      }
      else if (dataType.equals("BFILE") || dataType.equals("BLOB") || dataType.equals("CLOB") || dataType.equals("LONG")
            || dataType.equals("XMLTYPE") || dataType.equals("RAW") || dataType.equals("LONG RAW")) {
          defaultMiningType = "text";
      }
      else
          defaultMiningType = "notApplicable";

      return defaultMiningType;
    }

    /**
     * Only the Column is changed; the Boolean at INCLUDE is left as is, so getAttributes(true)
     * still reads that flag.
     */
    public void setColumnVisible(int row, boolean state) {
        // the definitive setting for visibility is the Column's, held at the NAME column
        Column col = (Column)getData(NAME, row);
        col.setIsVisible(state);
        col.setIsInput(state);
    }
    
    public Table getTable() {
        return this._table;
    }

    public Column getPrimaryKey() {
        return _primaryKey;
    }

    public LinkedHashMap getAllAttributes() {
        return _table.getColumns();
    }

    public Column getColumn(String colName) {
        return (Column)_table.getColumns().get(colName);
    }
  /*
   * Get the column by row number.
   */
  public Column getColumnAt(int row)
  {
    return (Column)getData( NAME, row );
  }

// TABLE MODEL UTILITIES
  /**
   * Create the data columns and their header labels.
   */
  @Override
  protected ArrayOneDModel createColumns()  throws Exception  {
    // Three model columns, indexed by INCLUDE, NAME and DATA_TYPE; the header labels must use the
    // same indexes.
    int columnCount = COLUMN_COUNT;
    addColumns(0, columnCount);
    String[] headerLabels = new String[COLUMN_COUNT];

    headerLabels[INCLUDE] = DM4JResourceUtilities.getUIString( "COMMON_SELECT") ; 

    headerLabels[NAME]              =   ResourceUtilities.getUILabel("DATA_USAGE_ATTRIBUTE_NAME") ;
    headerLabels[DATA_TYPE]         =   ResourceUtilities.getUILabel("DATA_USAGE_DATA_TYPE") ;

    ArrayOneDModel headerModel;
    headerModel = new ArrayOneDModel( headerLabels );

    return headerModel;
  }


    /**
     * 
     * @return the columns whose boolean flag column is currently checked,
     * or all columns if <code>onSelection</code> is false.
     */
  public ArrayList getAttributes( boolean onSelection )
  {
    Object flagAsObj           =  new Boolean( false ) ;
    ArrayList attrList;
    /**
     * Return the selected attributes
     */
    if( onSelection == true )
    {
      attrList           =  new ArrayList( this.getRowCount() ) ;

      for( int  row = 0 ; row < this.getRowCount(); row ++ )
      {
        flagAsObj      =  this.getData( INCLUDE , row ) ;
        // Each INCLUDE cell must hold a Boolean; anything else throws ClassCastException, and null
        // throws NullPointerException.
        if (((Boolean)flagAsObj).booleanValue() == true)
        {
          attrList.add( this.getData( NAME, row ) );
        }
      }
    }
    /**
     * Return all attributes
     */
    else
    {
      attrList           =  new ArrayList( this.getRowCount() ) ;

      for( int  row = 0 ; row < this.getRowCount(); row ++ )
      {
          attrList.add( this.getData( NAME, row ) );
      }
    }
    return attrList;
   } 
   


  /**
   * Returns -1 when the name is unknown, and getAttributeDataType then returns null.
   */
  public int getAttributeIndex( String p_attr_name )
  {
    Integer pos  =  (Integer)_NameRow.get( p_attr_name );

    if ( pos == null )
    {
      return -1;
    }
    else
    {
      return pos.intValue();
    }
  }
    
  public String getAttributeDataType( String attrName )
  {
    String type            =   null;

    int row                =   getAttributeIndex( attrName );

    if ( row >= 0 )
    {
      type                 =   (String)this.getData( DATA_TYPE, row);
    }
    
    return type;
  }

  /**
   * Sorting moves rows, so the name to row map is rebuilt from the Column at NAME in each row;
   * without it getAttributeIndex would return stale rows.
   */
  @Override
  public void sort(int colIdx, boolean ascending) {
      super.sort(colIdx, ascending);
      // now, the _NameRow Hashtable needs to be rebuilt with the latest entries...
      _NameRow.clear();
      for (int indx = 0; indx < getRowCount(); indx++) {
          String name = ((Column)getData(NAME, indx)).getName();
          _NameRow.put(name, new Integer(indx));
      }
 }
}
