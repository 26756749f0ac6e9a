package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;

/**
 * The TableColumnsModel is a database Catalog type of query to acquire the list of columns in a table of the database.
 * It extends JDBCModel which maintains the database result set and all the data that is returned as a String.
 * <p>
 * Single quotes in the schema and table names are doubled
 * because they are put into new SQL statements.
 *
 */

public class TableColumnsModel extends JDBCModel
{
  //
  // Column type filters
  //
  public static final int ALL_COLUMNS = 1; // all columns belonging to a table
  public static final int STRING_COLUMNS_ONLY = 2; // all columns that can be considered Strings
  public static final int NUMBER_COLUMNS_ONLY = 3; // all columns that are numerical in nature (integers, reals)
  public static final int NUMBER_AND_STRING_COLUMNS_ONLY = 4; // all columns that are string or numeric
  public static final int INTEGERS_COLUMNS_ONLY = 5; // all columns that are integers, NUMBERS with a precision and scale = 0
  //
  // Indexes of the query's result columns
  //
  public static int COLUMN_NAME = 0; // the name of the column
  public static int DATA_TYPE = 1;      // what kind of Data the column holds.
  public static int DATA_LENGTH = 2;    // The Maximum length in bytes of the column
  public static int DATA_SCALE = 3;     // Scale of a numerical column
  public static int DATA_PRECISION = 4; // Precision of a numerical column

  // the maximum data length of a string column accepted in strict mode
  private static final int MAX_NAME_LENGTH = 30;

  // data types accepted as string columns
  private static final String[] stringDataTypes = { "VARCHAR2", "CHAR", "VARCHAR" };
  private static final String NUMBER_DATA_TYPE = "NUMBER";
  
  public TableColumnsModel(Connection conn, String schema, String table) throws SQLException, Exception {
    setConnection(conn);
    executeQueryCatalog(schema, table);
  }

  /**
   * This creates the statement of SQL to query for all columns regardless of their type in a table.
   * 
   * @throws SQLException 
   */
  private void executeQueryCatalog(String schema, String table) throws SQLException, Exception
  {
                // escape single quotes by doubling them
                String schema_p = TransformsDirector.getReplacedString( schema, "'", "''" );
                String table_p  = TransformsDirector.getReplacedString( table, "'", "''" );
                StringBuffer buffer;

                // Names are inlined into the SQL text after their single quotes are doubled, so a
                // name like O'X becomes 'O''X'. Results are ordered by column name.
                buffer = new StringBuffer( "select COLUMN_NAME, DATA_TYPE, DATA_LENGTH, DATA_SCALE, DATA_PRECISION " +
                                           " from all_tab_columns " +
                                           " where OWNER = '" ).
                                           append( schema_p ).append( "' " ).
                                           append( "   AND TABLE_NAME = '" ).append( table_p ).append( "'" ).
                                           append( " order by COLUMN_NAME" );

                executeQuery(buffer.toString());
  }
  
  public Vector getColumnsByDataType(int colType) {
      return getColumnsByDataType(colType, false);
  }

  public Vector getColumnsByDataType(int colType, boolean strict) {
      Vector validCols = new Vector();
      int rowCount = getRowCount();
      for (int indx = 0; indx < rowCount; indx++) {
        String dataType = (String)getData(DATA_TYPE, indx);
        String dataLength = (String)getData(DATA_LENGTH, indx);
        String dataScale = (String)getData(DATA_SCALE, indx);
        String dataPrecision = (String)getData(DATA_PRECISION, indx);
        
        if (qualifyDataType(dataType, dataLength, dataScale, dataPrecision, colType, strict))
            validCols.add((String)getData(COLUMN_NAME, indx));
      }

      return validCols;
  }

  private boolean qualifyDataType(String dataType, String dataLength, String dataScale,
            String dataPrecision, int colType, boolean strict) {
      boolean includeColumn = false;
      // An unknown colType matches no case, so no column is included.
      switch (colType) {
          case ALL_COLUMNS:
              includeColumn = true;
              break;

          case STRING_COLUMNS_ONLY:
              includeColumn = isColumnString(dataType, dataLength, strict);
              break;

          case INTEGERS_COLUMNS_ONLY:
                includeColumn = isColumnInteger( dataType, dataLength, dataScale, dataPrecision );
                break;

          case NUMBER_COLUMNS_ONLY:
              includeColumn = isColumnNumber(dataType, dataLength, dataScale, dataPrecision, strict);
              break;

          case NUMBER_AND_STRING_COLUMNS_ONLY:
              // test for a string first, then a number
              includeColumn = isColumnString(dataType, dataLength, strict);
              if (!includeColumn)
                  includeColumn = isColumnNumber(dataType, dataLength, dataScale, dataPrecision, strict);
              break;
      }
     return includeColumn;
  }

  private boolean isColumnString(String dataType, String dataLength, boolean strict) {
      boolean validType = false;

        // go with the list if it's a string
        for( int i = 0; i < stringDataTypes.length; i++ )
        {
          if( stringDataTypes[i].equals( dataType ))
          {
            validType = true;
          }
        }
        // further, if it's a string, check for maximum length allowed...
        if (strict && validType && Integer.parseInt(dataLength) > TableColumnsModel.MAX_NAME_LENGTH)
            validType = false;
      return validType;
  }

  private boolean isColumnInteger( String dataType, String dataLength, String dataScale, String dataPrecision ) {
      boolean convertable    = false;
      final   int NOT_DEFINED       = 0;
      int precision        = NOT_DEFINED;
      int scale            = NOT_DEFINED;

      // check precision and scale in case it's an integer
      if( NUMBER_DATA_TYPE.equals( dataType ))
      {
        // A null precision or scale counts as 0. NUMBER with neither set is rejected; NUMBER(10,0)
        // qualifies; NUMBER(10,2) does not.
        precision            = ( dataPrecision == null )? NOT_DEFINED :
                              Integer.parseInt( dataPrecision );
        scale                = ( dataScale == null ) ? NOT_DEFINED :
                              Integer.parseInt( dataScale );
        // check for 'float'
        if(( precision == NOT_DEFINED ) && ( scale == NOT_DEFINED ))
        {
          convertable  = false;
        }
        else if( precision != NOT_DEFINED  && scale == 0 )
        {
          convertable  = true;
        }
      }
      return convertable;
  }
  
    private boolean isColumnNumber(String dataType, String dataLength, String dataScale,
            String dataPrecision, boolean strict) {
        boolean validType = false;

        // a NUMBER column qualifies; in strict mode only if it holds integers
        if ((NUMBER_DATA_TYPE.equals(dataType))) {

            // Outside strict mode any NUMBER qualifies, including NUMBER(10,2) and NUMBER with no
            // precision.
            if (strict) {
                validType = isColumnInteger(dataType, dataLength, dataScale, dataPrecision);
            } else {
                validType = true;
            }
        }

        return validType;
    }

}
