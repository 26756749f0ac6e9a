/*
 * Turns database values fetched through Oracle JDBC into display strings, compares values by that
 * string form, and classifies column types for editing. stringValue dispatches on the runtime type
 * of the value: it hands dates, timestamps, numbers and raw values to NLSUtils, recurses into
 * array elements and nested table rows, and otherwise falls back to toString. isEqual and
 * getDuplicate build on it. isExtendedType, getEmptyExtendedType and canDuplicate decide which
 * LOB, BFILE, STRUCT and RAW values need special handling, and getJdbcTypeName lazily builds a
 * reverse map from OracleTypes constants to their names.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.ResultSetFormatter;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.javatools.util.ModelUtil;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.CLOB;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.RAW;
import oracle.sql.STRUCT;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;
import oracle.xdb.XMLType;

public class DataTypesUtil {
  /**
   * Return whether the two objects are equal as strings.
   */
  public static boolean isEqual(Object object1, Object object2,
                                Connection conn, int columnTypeId) {
    // Extended types are compared as objects. Any other value is compared by its string form
    // against object2 itself, so object2 matches only if it is a String equal to that text.
    if (isExtendedType(object1, columnTypeId)) {
      return ModelUtil.areEqual(object1, object2);
    } else if (object1 == null || object2 == null)
      return false;
    else {
      String strObject1 = stringValue(object1, conn);
      if (strObject1 != null) {
        return strObject1.equals(object2);
      }
    }
    return false;
  }
  
  /**
   * Return a string value for <code>object</code>. <code>object</code> is a
   * database object value retrieved from an Oracle ResultSet.
   * @return A string value for <code>object</code> 
   * @see NLSUtils#getValue(java.sql.Connection, java.lang.Object) 
   */
  public static String stringValue(Object object, Connection conn) {
      return stringValue(object, conn, 4000); // max varchar length in Oracle
  }

  public static String stringValue(Object object, Connection conn, int len) {
    if (object == null) {
      return null;
    }
    String strValue = null;

    // At most len characters are read, after a translated '(CLOB) ' tag, and '...' is appended
    // when the CLOB is longer; for example, with len 4000 a 5000-character CLOB yields the tag,
    // its first 4000 characters and '...'. A SQLException leaves the result null.
    if (object instanceof Clob) {
      try {
        strValue = Translate.translate("(CLOB) ") + 
        ((Clob)object).getSubString(1l, len);
        if((int)((Clob)object).length() > len)
        {
          strValue += "...";
        }
      } catch (SQLException e) {
      }
    } else if (object instanceof Blob) {
      // BLOB and BFILE contents are never read; only a translated type tag is shown.
      strValue = Translate.translate("(BLOB)");
    } else if (object instanceof oracle.sql.RAW) {
      strValue = (String)NLSUtils.getValue(conn, (oracle.sql.RAW)object);
    } else if (object instanceof BFILE) {
      strValue = Translate.translate("(BFILE)");
    } else if (object instanceof TIMESTAMPTZ) {
      strValue = (String)NLSUtils.getValue(conn, (TIMESTAMPTZ)object);
    } else if (object instanceof TIMESTAMPLTZ) {
      strValue = (String)NLSUtils.getValue(conn, (TIMESTAMPLTZ)object);
    } else if (object instanceof TIMESTAMP) {
      strValue = (String)NLSUtils.getValue(conn, (TIMESTAMP)object);
    } else if (object instanceof Timestamp) {
      // A java.sql.Timestamp is wrapped in an oracle.sql.TIMESTAMP so that it is formatted the
      // same way as one.
      strValue = 
          (String)NLSUtils.getValue(conn, new TIMESTAMP((Timestamp)object));
    } else if (object instanceof DATE) {
      // If NLS formatting throws a NullPointerException, the DATE falls back to DATE.toString on
      // its raw bytes.
      try {
        strValue = (String)NLSUtils.getValue(conn, (DATE)object);
      } catch (NullPointerException ee) {    
        strValue = DATE.toString((((oracle.sql.DATE)object).toBytes()));
      }
    } else if (object instanceof java.sql.Date) {
      strValue = NLSUtils.format(conn, object);
    } else if (object instanceof NUMBER) {
      // If NLS formatting throws a NullPointerException, the NUMBER is decoded from its bytes into
      // a BigDecimal; if that decoding also fails, the text is '??'.
      try {
        strValue = (String)NLSUtils.getValue(conn, (NUMBER)object);
      } catch (NullPointerException e) {
        NUMBER origValue = (NUMBER)object;       
        try {             
          strValue = NUMBER.toBigDecimal(origValue.toBytes()).toString();
        } catch(SQLException eee) {
          strValue = "??";
        }
      }    
    } else if (object instanceof BigDecimal) {
      strValue = (String)NLSUtils.getValue(conn, (BigDecimal)object);
    } else if (object instanceof OPAQUE) {
      try {
          // Only an OPAQUE whose type is SYS.XMLTYPE is converted to its XML text; any other
          // OPAQUE shows its trimmed SQL type name.
          strValue = ((OPAQUE) object).getSQLTypeName().trim();
          if (strValue.equals("SYS.XMLTYPE"))
              strValue = oracle.xdb.XMLType.createXML((OPAQUE) object).getStringVal();
      }catch (SQLException sqlEx) {
          Logger.getLogger(DataTypesUtil.class.getName()).log(Level.INFO, sqlEx.getStackTrace()[0].toString(), sqlEx);     
      }
    } else if (object instanceof STRUCT) {
      strValue = getStruct(object);   
    } else if (object instanceof oracle.sql.ARRAY) {
      try {
        // base type name followed by the elements
        strValue = ((ARRAY)object).getBaseTypeName() + "(";

        Datum[] data = ((ARRAY)object).getOracleArray();
        boolean firstElem = true;
        for (Datum datum : data) {
          // Each element is formatted by recursion and the results are joined with commas, so a
          // two-element array gives 'TYPE(a,b)'. On a SQLException the text built so far is
          // returned.
          strValue += (firstElem?"":",") + stringValue(datum, conn);
          firstElem = false;
        }
        strValue += ")";
      } catch (SQLException sqlEx) {
          Logger.getLogger(DataTypesUtil.class.getName()).log(Level.WARNING, sqlEx.getStackTrace()[0].toString(), sqlEx);
      }   
    } else if (object instanceof ResultSet) {
      // the formatter
      ResultSetFormatter formatter = new ResultSetFormatter();

      // the writer
      StringBuffer out = new StringBuffer();

      // if you want sqlplus like data
      try {
        // format the data
        formatter.rset2sqlplus((ResultSet)object, conn, out);
      } catch (IOException e) {
          Logger.getLogger(DataTypesUtil.class.getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      } catch (SQLException e) {
          Logger.getLogger(DataTypesUtil.class.getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }

      // Formatting errors are logged, and whatever the formatter wrote before the error is
      // returned.
      strValue = out.toString();
    } else if (object instanceof List) {
        // The list is read as a table: element 0 holds the column names and is not printed, and
        // each later row becomes '<name=value,...>' followed by a comma, all inside braces. For
        // example, columns [A,B] with one row [1,2] give '{<A=1,B=2>,}'.
        strValue = "{";
        List<List<Object> > list = (List<List<Object>>) object;
        int tableId = 0;
        List<Object> columns = list.get(0);
        for (List<Object> row : list) {
            if (tableId > 0) {
              strValue += "<";
              int colID = 0;
              for (Object value : row) {
                  strValue += columns.get(colID) + "=" + stringValue(value, conn) + ",";
                  colID++;
              }
              strValue = strValue.substring(0, strValue.length() - 1);
              strValue += ">,";
            }
            tableId++;
        }
        
        strValue += "}";
    } else if (object instanceof Datum) {
      // INTERVALDS values use toString()
      if (object instanceof INTERVALDS)
    	  strValue = object.toString();
      else {
	      try {
	      	// Other Datum subtypes use their own stringValue, while INTERVALDS above uses toString
	      	// instead.
	      	strValue = ((Datum)object).stringValue();
	      } catch (SQLException sqlEx) {
	          Logger.getLogger(DataTypesUtil.class.getName()).log(Level.WARNING, sqlEx.getStackTrace()[0].toString(), sqlEx);
	      }
      }  
    } else {
      // Any type not matched above, including String, is shown with its toString text.
      strValue = object.toString();
    }

    return strValue;
  }

  /**
   * Return a string value of a <code>STRUCT</code>.
   * This method performs a recursive iteration over embedded <code>STRUCTS</code> and returns
   * a string constructed of the <code>STRUCTS</code> contents and the <code>SQLTypeName</code>'s for each
   * <code>STRUCT</code> encountered.
   *
   * @param object a <code>STRUCT</code> object instance
   * @return a string representation of <code>STRUCT</code>
   */
  private static String getStruct(Object object) {
    // Builds 'TYPENAME(attr1,attr2,...)'. A nested STRUCT recurses, an ARRAY attribute becomes
    // 'ARRAYTYPE(e1,e2)' from its raw elements, and any other attribute is joined by string
    // concatenation, so a null attribute shows as 'null'. On a SQLException the empty string is
    // returned.
    String strValue = "";
    try {
      
      Object[] oArray = ((STRUCT)object).getAttributes();
      String typeName = ((STRUCT)object).getSQLTypeName();
      typeName = typeName + "(";
      for (int i = 0; i < oArray.length; i++) {

        if (oArray[i] instanceof oracle.sql.STRUCT) {  
          typeName +=  getStruct(oArray[i]) + ",";
        }  else if (oArray[i] instanceof oracle.sql.ARRAY) {
          String typeOfArray = ((ARRAY)oArray[i]).getSQLTypeName();
          Object[] barr = null;
          int arrlen = 0;
          barr = (Object[])((ARRAY)oArray[i]).getArray();
          arrlen = ((ARRAY)oArray[i]).length();
          typeName += typeOfArray + "(";
          for (int jj = 0; jj < arrlen; jj++) {
            typeName += barr[jj] + ",";
          }
          // For an empty array there is no element comma to strip, so the text becomes
          // 'ARRAYTYPE()'.
          if (arrlen > 0)
            typeName =
                typeName.substring(0, typeName.lastIndexOf(","));
          typeName += ")";
          typeName += ",";
        } else {
          typeName += oArray[i] + ",";
        }
      }
      // Strips the comma after the last attribute before the closing parenthesis is added.
      typeName =
          typeName.substring(0, typeName.lastIndexOf(","));
      strValue = typeName + ")";
    } catch (SQLException sqlEx) {
          Logger.getLogger(DataTypesUtil.class.getName()).log(Level.WARNING, sqlEx.getStackTrace()[0].toString(), sqlEx);
    }

    return strValue;
  }

  /**
   * Counts as extended: any ExtendedType, BFILE or Blob value, a BLOB column type, or column type
   * id -13, which getEmptyExtendedType pairs with BFILE.
   */
  public static boolean isExtendedType(Object object, int columnTypeId) {
    if ((object instanceof ExtendedType) ||
          (object instanceof BFILE) ||
          (columnTypeId == -13) ||
          (object instanceof Blob) ||
          (columnTypeId == OracleTypes.BLOB)) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Get the Empty_<> clause for a database object.
   * @param object
   * @return String
   */
  public static String getEmptyExtendedType(Object object, int columnTypeId){ 
    // Returns the SQL expression used as an empty value: empty_blob() for BLOBs, a bfilename call
    // with blank arguments for BFILEs, and NULL otherwise; the BLOB check comes first.
    if ((object instanceof Blob) || (columnTypeId == OracleTypes.BLOB))
      return "empty_blob()";
    if ((object instanceof BFILE) || (columnTypeId == -13)) {
        return "bfilename(' ',' ')";
    }

    return "NULL";
  }
  
  // Code utility methods

  static Map<Integer, String> dataTypesMap;
  /**
   * On the first call, reflects over every public field of OracleTypes and maps each value to its
   * field name; if two constants share a value, the field met later wins. An unknown id returns
   * null.
   */
  public static String getJdbcTypeName(int id) {
      if (dataTypesMap == null) {
          dataTypesMap = new HashMap<Integer, String>();
          Field[] fields = OracleTypes.class.getFields();
          for (int i = 0; i < fields.length; ++i) {
              try {
                  String name = fields[i].getName();
                  Integer value = (Integer) fields[i].get(null);
                  dataTypesMap.put(value, name);
              } catch (IllegalAccessException e) {
              }
          }
      }
      return dataTypesMap.get(new Integer(id));
  }
  
    public static void main(String[] args) {
    }
    
    /**
     * Returns true only when the value is not a STRUCT, RAW or Blob and the type id is none of
     * STRUCT, RAW, LONGVARBINARY, VARBINARY or BLOB; for example, a String in a VARCHAR column can
     * be duplicated, but nothing in a BLOB column can.
     */
    public static boolean canDuplicate(Object value, int typeID) {
          if (!(value instanceof oracle.sql.STRUCT)) {
              if (typeID != oracle.jdbc.OracleTypes.STRUCT) {
                  if (!(value instanceof oracle.sql.RAW)) {
                      if (typeID != oracle.jdbc.OracleTypes.RAW) {
                          if (typeID != oracle.jdbc.OracleTypes.LONGVARBINARY
                                  && typeID != oracle.jdbc.OracleTypes.VARBINARY) {
                              if (typeID != oracle.jdbc.OracleTypes.BLOB) {
                                  if (!(value instanceof java.sql.Blob)) {
                                      return true;
                                  }
                              }
                          }
                      }
                  } 
              }
          } 
          
          return false;
      }
    
    /**
     * Creates a temporary CLOB on the connection and writes value into it through a character
     * stream. If anything fails after creation, the temporary LOB is freed and the error logged;
     * the method returns null only when the LOB was never created.
     */
    public static CLOB getCLOB(String value, Connection conn) throws SQLException {
        CLOB clb = null;
        try {
            clb = CLOB.createTemporary(conn, true, 10);
            clb.open(1);
            Writer wr = clb.getCharacterOutputStream();
            wr.write(value);
            wr.flush();
            wr.close();
            clb.close();
        } catch (SQLException sqlEx) {
            if (clb != null) {
                clb.freeTemporary();
            }
            Logger.getLogger(DataTypesUtil.class.getName()).log(Level.WARNING, sqlEx.getStackTrace()[0].toString(), sqlEx);
        } catch(Exception iex) {
            if (clb != null) {
                clb.freeTemporary();
            }
            Logger.getLogger(DataTypesUtil.class.getName()).log(Level.WARNING, iex.getStackTrace()[0].toString(), iex);
        }
        return clb;
    }
    
    /**
     * For values that canDuplicate accepts, a Clob value or a CLOB-typed column yields the full
     * text and anything else its stringValue form; values it rejects yield null.
     */
    public static Object getDuplicate(Object value, Connection conn, int typeID) throws SQLException {
        
        if (canDuplicate(value, typeID)) {
            if ((value instanceof java.sql.Clob) ||
                (typeID == oracle.jdbc.OracleTypes.CLOB)) {
                // A null value, or an empty String passed for a CLOB column, duplicates as the
                // empty string.
                if ((value == null) || (value.equals("")))
                    return "";
                if (value instanceof java.sql.Clob)
                    return ((java.sql.Clob)value).getSubString(1, (int)((java.sql.Clob)value).length());
                // Reached for a non-Clob value in a CLOB column, such as a String, whose
                // stringValue is its toString text.
                return stringValue(value, conn);
            }
            return stringValue(value, conn);
        } else 
            return null;
      }

}
