/*
 * Compares a table's column rows between source and destination and turns each difference into
 * ALTER statements. doDiff loads destination rows and then source rows, binding the table name and
 * each side's login user, and calls loadDiff. getSql walks the resulting diff map and reads rows
 * where index 2 holds the type, 3 length, 4 precision, 5 scale, 6 the nullable flag and 7 the
 * default. Drops and adds are single statements, while changed columns are modified in place or
 * rebuilt through a renamed copy.
 */
package oracle.dbtools.raptor.diff.oracle.table;

import java.net.URL;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.diff.core.CompareAttribute;
import oracle.dbtools.raptor.diff.core.RowDiffInfo;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;

public class DiffTableColumns extends CompareAttribute{

  private String dColSql=null;
  private String sColSql=null;
  private void getQueries(){

    QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/diff/oracle/table/TableColSql.xml");
    dColSql = qs.getQuery("col_sql", Connections.getInstance().getConnectionName(getObj().getDest())).getSql();
    sColSql = qs.getQuery("col_sql", Connections.getInstance().getConnectionName(getObj().getSource())).getSql();
  }

  public void doDiff() {
    getQueries();
    try {
      HashMap<String,String> binds = new HashMap<String,String>();
      String destOwner = getObj().getDest().getMetaData().getUserName();
      String sourceOwner = getObj().getSource().getMetaData().getUserName();

      binds.put("NAME", DBURLFormatHelper.getName(getObj().getUrl()));
      binds.put("OWNER", destOwner);
      loadDestCols(dColSql, binds);

      // Because the map is reused, the destination load has to finish before OWNER is switched to
      // the source user.
      binds.put("OWNER", sourceOwner);
      loadSourceCols(sColSql, binds);
      loadDiff();
    } catch (SQLException ex) {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    }
  }
  
  public String getSql() {
    URL url = getObj().getUrl();
    StringBuilder sb = new StringBuilder();
    
    HashMap<String,RowDiffInfo> cols = getObj().getDiffs();
    
    // Statements follow the diff map's iteration order, and each ends with the text from getTerm.
    for (String colName : cols.keySet()) {
      RowDiffInfo rowDiff = cols.get(colName);
      if (rowDiff.isDrop()) {
        sb.append("alter table " + DBURLFormatHelper.getName(url) + " drop column " + colName + ";" + getTerm());
      } else if (rowDiff.isCreate()) {
        // A new column takes its definition from the source row. For example, VARCHAR2 length 20,
        // no default and flag N give "add ( C VARCHAR2(20)  NOT NULL );".
        HashMap<Integer, Object> colInfo = getObj().getSourceRow(colName);
        sb.append("alter table " + DBURLFormatHelper.getName(url) + " add ( " + colName + this.getDataType(colInfo) + 
                  this.getDefault(colInfo.get(7)) + this.getNull(colInfo.get(6)) + ");" + getTerm());
      } else {
        HashMap<Integer, Object> sourceColInfo = getObj().getSourceRow(colName);
        HashMap<Integer, Object> destColInfo = getObj().getDestRow(colName);
        // Both types are compared as text from index 2, and only a CLOB on either side sends the
        // column down the rebuild path below.
        if (canMapType(String.valueOf(sourceColInfo.get(2)), String.valueOf(destColInfo.get(2)))){
          sb.append("alter table " + DBURLFormatHelper.getName(url) + " modify ( " + colName + this.getDataType(sourceColInfo) + 
              this.getDefault(sourceColInfo.get(7)) + this.getNull(sourceColInfo.get(6)) + ");" + getTerm());          
        }else{
          // Types that cannot be modified in place: keep the old data in a renamed column, add the new one and copy over.
          sb.append("alter table " + DBURLFormatHelper.getName(url) + " rename column " + colName + " to " + this.getOldName(colName) + ";" + getTerm());
          sb.append("alter table " + DBURLFormatHelper.getName(url) + " add ( " + colName + this.getDataType(sourceColInfo) + 
              this.getDefault(sourceColInfo.get(7)) + this.getNull(sourceColInfo.get(6)) + ");" + getTerm());
          // The copy runs before the renamed column is dropped, since that column holds the
          // existing data.
          sb.append("update " + DBURLFormatHelper.getName(url) + " set " +colName + " = " + this.getOldName(colName)+";" + getTerm());
          sb.append("commit;" + getTerm());
          sb.append("alter table " + DBURLFormatHelper.getName(url) + " drop column " + getOldName(colName) + ";" + getTerm());          
        }
      } 
    }
    return sb.toString();
  }

  /**
   * A 30-character name keeps its characters at indexes 1 to 27 (27 characters) and then gains
   * _OLD, 31 in all. A 10-character name just gains _OLD.
   */
  private String getOldName(String colName) {
    if(colName.length()>27)
      return colName.substring(1,28) + "_OLD";
    return colName + "_OLD";
  }

  private boolean canMapType(String sourceType, String destType) {
    boolean canMap = true;
    
    if(destType.equals("CLOB") || sourceType.equals("CLOB"))
      return false;
    
    return canMap;
  }

  /**
   * The default is appended as the raw string from the row, and null adds nothing.
   */
  private String getDefault(Object def) {
    String dbldef="";
    if (def != null)
      return " DEFAULT " + (String)def;
    return dbldef;
  }

  /**
   * Only the flag "N" emits NOT NULL. Any other value or null emits nothing, so no explicit NULL
   * clause is ever written.
   */
  private String getNull(Object cnull) {
    String cnulld ="";
    if (cnull != null && ((String)cnull).equals("N"))
      return " NOT NULL ";
    return cnulld;
  }

  /**
   * String.valueOf turns a missing value into the text "null", which is why precision is tested
   * against "null". NUMBER with precision 10 and scale 2 gives " NUMBER (10,2) ", and with no
   * precision just " NUMBER ". Unlisted types such as DATE get no size.
   */
  private String getDataType(HashMap<Integer, Object> colInfo){
    StringBuilder sb = new StringBuilder();
    String dataType = String.valueOf(colInfo.get(2));
    String length= String.valueOf(colInfo.get(3));
    String precision= String.valueOf(colInfo.get(4));
    String scale= String.valueOf(colInfo.get(5));
    if (dataType.equals("VARCHAR2")){
      sb.append(" VARCHAR2(" + length + ") ");
    }else if(dataType.equals("NUMBER")){
      sb.append(" NUMBER ");
      if(!precision.equals("null")){
        sb.append("("+precision+","+scale + ") ");
      }
    }else if(dataType.equals("CHAR")){
      sb.append(" CHAR(" + length + ") ");
    }else if(dataType.equals("RAW") || dataType.equals("NVARCHAR2") || dataType.equals("NCHAR")){
      sb.append(" " + dataType + "(" + length + ") ");
    }else{
      sb.append(" " + dataType + " ");
    }

    return sb.toString();
  }  
}
