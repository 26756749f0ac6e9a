/*
 * Compares a table's constraints between source and destination and emits DDL to drop, add or
 * replace them. Both row loaders are overridden so that each constraint row, keyed by constraint
 * name, also carries its ordered column list from a second query. doDiff loads destination and
 * then source rows under the table name and each side's login user, then calls loadDiff. getSql
 * handles drop rows directly and fetches DDL for new or changed constraints from DBMS_METADATA on
 * the source connection, after setup has set the session transforms.
 */
package oracle.dbtools.raptor.diff.oracle.table;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.diff.core.CompareAttribute;
import oracle.dbtools.raptor.diff.core.RowDiffInfo;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;

public class DiffTableConstraints extends CompareAttribute{
  private String dColSql=null;
  private String sColSql=null;
  private void getQueries(){
    QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/diff/oracle/table/TableConSql.xml");
    dColSql = qs.getQuery("col_sql", Connections.getInstance().getConnectionName(getObj().getDest())).getSql();
    sColSql = qs.getQuery("col_sql", Connections.getInstance().getConnectionName(getObj().getSource())).getSql();
  }

    /**
   * Extended load of the destination rows for constraints to include the column list for the constraint.
   * Loads results in the objects HashMap of destination rows.
   *
   * @param pSQL String of SQL statement with binds.
   * @param pBinds Map of binds to apply to pSQL.
   */
  protected void loadDestCols(String pSQL, HashMap<String, String> pBinds) {
    ResultSet rset = null;
    DBUtil dbu = DBUtil.getInstance();
    dbu.setRaiseError(false);
    try {
      rset = dbu.executeQuery(getObj().getDest(), pSQL, pBinds);
      // A null result set is treated as no rows, and nothing is stored.
      if (rset != null) {
        ResultSetMetaData meta = rset.getMetaData();
        int cnt = meta.getColumnCount();
        String cols=null;
        while (rset.next()) {
          HashMap<Integer, Object> rowdata = new HashMap<Integer, Object>();
          // The first query column is the constraint name and becomes the row key.
          String colName = rset.getString(1);
          for (int i = 1; i <= cnt; i++) {
            // Only VARCHAR2 and NUMBER columns are stored, as String and BigDecimal. Other types
            // leave their index absent, so a lookup returns null.
            String ctype = rset.getMetaData().getColumnTypeName(i);
            if (ctype.equals("VARCHAR2")) {
              rowdata.put(i, rset.getString(i));
            } else if (ctype.equals("NUMBER")) {
              rowdata.put(i, rset.getBigDecimal(i));
            }
          }
          // This runs one extra query per constraint. With four query columns, for example, the
          // list "A,B" is stored at key 5, after all query columns.
          cols = getCols(DBURLFormatHelper.getName(getObj().getUrl()),getObj().getDest().getMetaData().getUserName(),colName, getObj().getDest());
          rowdata.put(cnt+1, cols);
          getObj().putDestRow(colName, rowdata);
        }
      }
      try {
        // The statement is closed before the result set, and each close has its own try so one
        // failure does not skip the other.
        if (rset != null && rset.getStatement() != null) {
          rset.getStatement().close();
        }
      } catch (SQLException ex) {
      }
      try {
        if (rset != null) {
          rset.close();
        }
      } catch (SQLException ex) {
      }

    } catch (Exception ex) {
      // Any failure is logged and raised, so a partial row map is never compared.
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      try {
        if (rset != null && rset.getStatement() != null) {
          rset.getStatement().close();
        }
      } catch (SQLException exs) {
      }
      try {
        if (rset != null) {
          rset.close();
        }
      } catch (SQLException exs) {
      }
      // Wrapping the error in RuntimeException lets it leave doDiff, whose catch handles only
      // SQLException.
      throw new RuntimeException(ex);
    }
  }

  /**
   * Extended load of the source rows for constraints to include the column list for the constraint.
   * Loads results in the objects HashMap of source rows.
   *
   * @param pSQL String of SQL statement with binds.
   * @param pBinds Map of binds to apply to pSQL.
   */

  protected void loadSourceCols(String pSQL, HashMap<String, String> pBinds) {
    ResultSet rset = null;
    DBUtil dbu = DBUtil.getInstance();
    dbu.setRaiseError(false);
    try {
      // Mirrors the destination loader but runs on the source connection and stores rows with
      // putSourceRow.
      rset = dbu.executeQuery(getObj().getSource(), pSQL, pBinds);
      if (rset != null) {
        ResultSetMetaData meta = rset.getMetaData();
        int cnt = meta.getColumnCount();
        String cols=null;
        while (rset.next()) {
          HashMap<Integer, Object> rowdata = new HashMap<Integer, Object>();
          String colName = rset.getString(1);
          for (int i = 1; i <= cnt; i++) {
            String ctype = rset.getMetaData().getColumnTypeName(i);
            if (ctype.equals("VARCHAR2")) {
              rowdata.put(i, rset.getString(i));
            } else if (ctype.equals("NUMBER")) {
              rowdata.put(i, rset.getBigDecimal(i));
            }
          }
          // The column list is read with the source user as owner, through the source connection.
          cols = getCols(DBURLFormatHelper.getName(getObj().getUrl()), getObj().getSource().getMetaData().getUserName(), colName, getObj().getSource());
          rowdata.put(cnt+1, cols);
          getObj().putSourceRow(colName, rowdata);
        }
      }
      try {
        if (rset != null && rset.getStatement() != null) {
          rset.getStatement().close();
        }
      } catch (SQLException ex) {
      }
      try {
        if (rset != null) {
          rset.close();
        }
      } catch (SQLException ex) {
      }

    } catch (Exception ex) {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      try {
        if (rset != null && rset.getStatement() != null) {
          rset.getStatement().close();
        }
      } catch (SQLException exs) {
      }
      try {
        if (rset != null) {
          rset.close();
        }
      } catch (SQLException exs) {
      }
      // As on the destination side, this failure escapes doDiff.
      throw new RuntimeException(ex);
    }
  }

  /**
   * doDiff calls the overriding loaders above, so both sides' rows include the column list before
   * loadDiff runs.
   */
  public void doDiff() {
    getQueries();
    try {
      HashMap<String, String> binds = new HashMap<String, String>();
      String destOwner = getObj().getDest().getMetaData().getUserName();
      String sourceOwner = getObj().getSource().getMetaData().getUserName();

      binds.put("NAME", DBURLFormatHelper.getName(getObj().getUrl()));
      binds.put("OWNER", destOwner);
      loadDestCols(dColSql, binds);

      // The same map is reused, so the destination load must already be done when OWNER changes.
      binds.put("OWNER", sourceOwner);
      loadSourceCols(sColSql, binds);
      loadDiff();
    } catch (SQLException ex) {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    }
  }
  

    /**
     * Returns the constraint's columns in position order, joined by commas. Rows A and B build
     * ",A,B", and the first comma is dropped to give "A,B". No rows or a failed query give "".
     */
    protected String getCols(String pName, String pOwner, String pCName, Connection pConnection){
      ResultSet rset = null;
      DBUtil dbu = DBUtil.getInstance();
      dbu.setRaiseError(false);
      String colList = "";
      String sql ="select column_name from all_cons_columns where owner = :OWNER and table_name = :NAME and constraint_name = :CNAME order by position";
      HashMap<String,String> binds = new HashMap<String,String>();
      try {
        binds.put("NAME", pName);
        binds.put("OWNER", pOwner);
        binds.put("CNAME", pCName);
        rset = dbu.executeQuery(pConnection, sql, binds);
        if (rset != null) {
          while(rset.next()){
            colList = colList + ","+ rset.getString(1);
          }
          colList = colList.replaceFirst(",", "");
          try {
            if (rset != null && rset.getStatement() != null) {
              rset.getStatement().close();
            }
          } catch (SQLException ex) {
          }
          try {
            if (rset != null) {
              rset.close();
            }
          } catch (SQLException ex) {
          }
        }
      } catch (Exception ex) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);      
        try {
          if (rset != null && rset.getStatement() != null) {
            rset.getStatement().close();
          }
        } catch (SQLException exs) {
        }
        try {
          if (rset != null) {
            rset.close();
          }
        } catch (SQLException exs) {
        }
      }
      return colList;
    }
    
  protected String getConsSql(String pName, String pOwner) {

      // setup runs on the source connection, the same one queried below, so get_ddl sees those
      // session transforms.
      setup();
      ResultSet rset = null;
      DBUtil dbu = DBUtil.getInstance();
      dbu.setRaiseError(false);
      String consText = "";
      // Selecting from dual returns one row, so the loop reads a single DDL text. If several rows
      // arrived, the last one would win.
      String sql="select dbms_metadata.get_ddl('CONSTRAINT',:NAME,:OWNER) from dual";
      HashMap<String,String> binds = new HashMap<String,String>();
      try {
        binds.put("NAME", pName);
        binds.put("OWNER", pOwner);
        rset = dbu.executeQuery(getObj().getSource(), sql, binds);
        if (rset != null) {
          while(rset.next()){
            consText = rset.getString(1);
            // Quoted owner prefixes are stripped, e.g. "HR". is removed, leaving unqualified
            // names.
            consText = consText.replace("\""+pOwner+"\".", "");
          }
          try {
            if (rset != null && rset.getStatement() != null) {
              rset.getStatement().close();
            }
          } catch (SQLException ex) {
          }
          try {
            if (rset != null) {
              rset.close();
            }
          } catch (SQLException ex) {
          }
        }
      } catch (Exception ex) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);      
        try {
          if (rset != null && rset.getStatement() != null) {
            rset.getStatement().close();
          }
        } catch (SQLException exs) {
        }
        try {
          if (rset != null) {
            rset.close();
          }
        } catch (SQLException exs) {
        }
      }
      
    return consText;
   }
  

  /**
   * A PL/SQL block that sets session-wide DBMS_METADATA transforms from binds: segment attributes,
   * SQL terminator, pretty layout, BYTE size keyword, FORCE and emitting schema names.
   */
  private static String META_SETUP = " begin  " +
                                      " DBMS_METADATA.SET_TRANSFORM_PARAM(dbms_metadata.SESSION_TRANSFORM, 'SEGMENT_ATTRIBUTES', :SEGMENTS); "+
                                      "  dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'SQLTERMINATOR', :TERMINATOR);" +
                                      "  dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'PRETTY', :PRETTY);" +
                                      "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'SIZE_BYTE_KEYWORD', :BYTE);" +
                                      "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'FORCE', :FORCE);" +
                                      "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'EMIT_SCHEMA', :SHOWSCHEMA);" +                                      
                                      "end;";

  // Sets the DBMS_METADATA session transforms used when getConsSql fetches constraint DDL.
  private void setup() {
    HashMap<String, Object> bridx = new HashMap<String,Object>();

    // The values bound here request no segment clauses, a terminator after each statement, pretty
    // layout, no BYTE keyword, no FORCE and no schema prefix.
    boolean segments = false;
    boolean terminator = true;
    boolean isPretty = true; 
    boolean isSizeByte = false;
    boolean isForce = false;
    boolean isSchema = false;
    bridx.put("SEGMENTS", segments);
    bridx.put("TERMINATOR", terminator);
    bridx.put("PRETTY", isPretty);
    bridx.put("BYTE", isSizeByte);
    bridx.put("FORCE", isForce);
    bridx.put("SHOWSCHEMA", isSchema);

    ResultSet rset = null;
    DBUtil dbu = DBUtil.getInstance();
    dbu.setRaiseError(false);
    // The block returns no rows, so its result is only closed, statement first.
    rset = dbu.executeQuery(getObj().getSource(), META_SETUP, bridx);
    try {
      rset.getStatement().close();
      rset.close();
    } catch (Exception ex) {
      try {
        rset.close();
      } catch (Exception ex2) {
      }
    }
  }
  
  
  /**
   * Statements follow the diff map's iteration order. New constraints are appended as the fetched
   * DDL, which already carries the terminator requested in setup.
   */
  public String getSql() {
    URL url = getObj().getUrl();
    StringBuilder sb = new StringBuilder();
    
    HashMap<String,RowDiffInfo> cons = getObj().getDiffs();
    
    for (String conName : cons.keySet()) {
      RowDiffInfo rowDiff = cons.get(conName);
      if (rowDiff.isDrop()) {
        // A drop needs only the name. For example, table EMP and constraint EMP_PK give "alter
        // table EMP drop constraint EMP_PK;" plus the terminator.
        sb.append("alter table " + DBURLFormatHelper.getName(url) + " drop constraint " + conName + ";" + getTerm());
      } else if (rowDiff.isCreate()) {
        // The owner passed to get_ddl is the URL's schema, not the login user used for the loads.
        sb.append(this.getConsSql(conName, DBURLFormatHelper.getSchema(url)));
      } else {
        // A changed constraint is dropped and recreated from the source DDL instead of being
        // altered; if no DDL can be fetched, it is left as it is.
        String consSql = this.getConsSql(conName, DBURLFormatHelper.getSchema(url));
        if (consSql != null && consSql.length() > 0) {
          sb.append("alter table " + DBURLFormatHelper.getName(url) + " drop constraint " + conName + ";" + getTerm());
          sb.append(consSql);
        }
      }
    }
    return sb.toString();
  }

}
