/*
 * Base for Oracle DDL generators. Each public entry point first fixes the line terminator, then
 * prepares the connection's DBMS_METADATA session through OracleMetaSetup with a setup type, and
 * finally delegates to the subclass's doGetDDL or doGetDDLScript. The terminator is cached in
 * _EOL, which subclasses append after every row they read, so this order matters. Grant and
 * object-list queries are loaded from an XML query file into static fields on each use and run
 * through the shared DBUtil instance.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.ddl.IObjectDDL;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;

public abstract class OracleObjectDDL implements IObjectDDL {

  private static String LIST_OBJECTS;
  private static String GRANT_SQL;
  OutputStreamWriter _out = DDLGenerator.getInstance().getWriter();
  DDLFormat _format = DDLGenerator.getInstance().getFormating();
  private String _filter;
  protected String _EOL;

  /**
   * Fills _EOL once and returns the cached value after that. Inside the IDE, the environment's
   * line terminator setting picks it: 1 gives CRLF, 2 gives LF and 3 gives CR. Any other code, or
   * running outside the IDE, falls back to the system line.separator property.
   */
  private String getTerm(){
      if(_EOL == null){          
          if(Ide.isRunning()){
              int eol = ((EnvironOptions)Ide.getSettings().getData("environment-options")).getLineTerminator();
              if(eol == 1 ){
                _EOL = "\r\n";
              }else if(eol == 3){
                      _EOL = "\r";
              }else if(eol == 2){
                     _EOL = "\n"; 
              }else{
                    _EOL = System.getProperty("line.separator"); 
              }
              
          }else{
              _EOL = System.getProperty("line.separator");
          }
          
      }
      return _EOL;
  }
  /**
   * Reloads both query texts on every call, looked up for the given connection, into static fields
   * shared by all instances.
   */
  private void getQueries(final Connection conn) {

      QueryXMLSupport queryXMLSupport =
        QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/ObjectSql.xml");
      LIST_OBJECTS = queryXMLSupport.getQuery("list_objects", conn).getSql();
      GRANT_SQL = queryXMLSupport.getQuery("grant_sql", conn).getSql();
  }

  public abstract String doGetDDL(final DBObject dbObject);


  /**
   * format is passed straight through as the OracleMetaSetup setup type, so it chooses which flags
   * apply before the subclass runs.
   */
  public String getDDL(DBObject value, String format) {
      getTerm(); 
      new OracleMetaSetup(value.getConnection(), format);
    return doGetDDL(value);
  } 
  /**
   * "DDL" matches none of the named setup types, so the DBConfig branch supplies the flags.
   */
  public String getDDL(DBObject value) {
      getTerm(); 
      new OracleMetaSetup(value.getConnection(), "DDL");
    return doGetDDL(value);
  } 
  public abstract String doGetDDLScript(final DBObject dbObject);

    /**
     * COPY differs from SCRIPT in setup only by forcing EMIT_SCHEMA off; both turn constraints
     * off.
     */
    public String getCopyDDL(DBObject value)   throws Exception {
        getTerm(); 
        new OracleMetaSetup(value.getConnection(), "COPY");
        return doGetDDLScript(value);
    }
    public String getScriptDDL(DBObject value)   throws Exception {
        getTerm();
        new OracleMetaSetup(value.getConnection(), "SCRIPT");
        return doGetDDLScript(value);
    }
    /**
     * Each row's first column becomes one line ended by _EOL. A null result gives an empty string,
     * and an exception while reading keeps the lines already appended.
     */
    public String getGrantsDDL(DBObject value) {
        getTerm();
        StringBuilder sb = new StringBuilder();
        getQueries(value.getConnection());
        HashMap map = new HashMap();
        ResultSet rs = null;
        map.put("OWNER", value.getSchemaName());
        map.put("NAME", value.getObjectName());
        DBUtil dbUtil = DBUtil.getInstance();
        dbUtil.setRaiseError(false);
        rs = dbUtil.executeQuery(value.getConnection(), GRANT_SQL, map);
        try {
            if (rs != null) {
                while (rs.next()) {
                    sb.append(rs.getString(1) + _EOL);
                }
            } else {
                sb.append("");
            }
        } catch (Exception e) {
            sb.append("");
        } finally {
            try {
                rs.getStatement().close();
                rs.close();
            } catch (Exception e) {
                try {
                    rs.close();
                } catch (Exception e1) {
                }
            }
        }
        return sb.toString();
    }
    /**
     * For each object of the given owner and type, builds a navigator URL from a schema- and
     * type-level URL for this connection's name plus the name in column 1. Errors while reading
     * are logged with the first stack frame as the message, and the list collected so far is
     * returned. A null result set ends up there too, as an empty list.
     */
    public ArrayList<DBObject> getSchemaObjects(final Connection connection, final String schema, String type) {
        getQueries(connection);
        ArrayList<DBObject> oList = new ArrayList();
        HashMap map = new HashMap();
        String url = null;
        ResultSet list = null;
        map.put("OWNER", schema);
        map.put("TYPE", type);


        list = DBUtil.getInstance().executeQuery(connection, LIST_OBJECTS, map);

        String dbName = Connections.getInstance().getConnectionName(connection);

        try {
            while (list.next()) {
                URL dbURL = null;

                dbURL = DBURLFormatHelper.getURL((DBURLFormatHelper.getURL("sqldev.nav", dbName, null, schema, type)), list.getString(1));

                oList.add(new DBObject(dbURL));
            }
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } finally {
            try {
                list.getStatement().close();
                list.close();
            } catch (Exception e) {
                try {
                    list.close();
                } catch (Exception e1) {
                }
            }
        }
        return oList;
    }



  public void setFilter(String filter) {
    this._filter = filter;
  }

  public String getFilter() {
    return _filter;
  }


}
