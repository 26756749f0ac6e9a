/*
 * Compares a table's column comments between source and destination and emits COMMENT ON COLUMN
 * statements for the changed ones. doDiff loads destination rows and then source rows, binding
 * each side's owner, before calling loadDiff. getSql then reads the resulting diff map.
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

public class DiffTableComments extends CompareAttribute{
  private String dColSql=null;
  private String sColSql=null;
  private void getQueries(){
    QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/diff/oracle/table/TableCommentSql.xml");
    dColSql = qs.getQuery("col_sql", Connections.getInstance().getConnectionName(getObj().getDest())).getSql();
    sColSql = qs.getQuery("col_sql", Connections.getInstance().getConnectionName(getObj().getSource())).getSql();
  }

  public void doDiff() {
    getQueries();
    try {
      HashMap<String, String> binds = new HashMap<String, String>();
      String destOwner = getObj().getDest().getMetaData().getUserName();
      String sourceOwner = getObj().getSource().getMetaData().getUserName();
      binds.put("NAME", DBURLFormatHelper.getName(getObj().getUrl()));
      binds.put("OWNER", destOwner);
      loadDestCols(dColSql, binds);
      binds.put("OWNER", sourceOwner);
      loadSourceCols(sColSql, binds);
      loadDiff();
    } catch (SQLException ex) {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    }
  }

  public String getSql() {
    // The output starts with a terminator even when no comment differs.
    String sqlText = getTerm();
    URL url = getObj().getUrl();
    HashMap<String, RowDiffInfo> cols = getObj().getDiffs();
    for (String colName : cols.keySet()) {
      RowDiffInfo rowDiff = cols.get(colName);
      // Columns present on only one side get no statement here.
      if (rowDiff.isDrop() || rowDiff.isCreate()) {

      } else {
        HashMap<Integer, Object> colInfo = getObj().getSourceRow(colName);
        // Index 1 holds the column name and index 2 the comment text. Single quotes are doubled,
        // so O'Brien becomes 'O''Brien', and a null comment becomes 'null' through String.valueOf.
        sqlText = sqlText + "COMMENT ON COLUMN " + DBURLFormatHelper.getName(url) + "." + colInfo.get(1) + " IS '" + String.valueOf(colInfo.get(2)).replace("'", "''") + "' ;" + getTerm();
      }
    }
    return sqlText;
  }
}
