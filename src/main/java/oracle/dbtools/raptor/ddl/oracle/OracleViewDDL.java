/*
 * Produces CREATE text for a view in two forms: a plain statement and a script section with a
 * banner. Each public method first loads its SQL through QueryXMLSupport from the ViewSql.xml
 * resource, runs it with the view's owner and name bound as OWNER and NAME, and joins the first
 * column of every row, each followed by _EOL. When the query gives no result set or throws
 * SQLException, the text comes from an OracleDDLGenerator built on the object's Database instead,
 * after a one-line comment saying the internal generator was used.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.Ddl;
import oracle.javatools.db.ora.OracleDDLGenerator;

public class OracleViewDDL extends OracleObjectDDL {
    /**
     * SQL text of the view_ddl query, set by getQueries and read by doGetDDL.
     */
    private String view_ddl;
    /**
     * SQL text of the script_ddl query, set by getQueries and read by doGetDDLScript.
     */
    private String script_ddl;
    
    /**
     * Looks up both queries with the given connection and stores their SQL; each public method
     * calls this first, so the fields are set before they are run.
     */
    private void getQueries(Connection conn) {
        QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/ViewSql.xml");
        view_ddl = qs.getQuery("view_ddl",conn).getSql();
        script_ddl =qs.getQuery("script_ddl",conn).getSql();
    }
    public String doGetDDL(DBObject dbObject) {
        getQueries(dbObject.getConnection());
        StringBuilder ddl = new StringBuilder();        
        HashMap argMap = new HashMap();
        Ddl ddlObj;
        ResultSet resultSet = null;
        argMap.clear();
        // OWNER and NAME are the bind names handed to executeQuery together with the query text.
        argMap.put("OWNER",dbObject.getSchemaName());
        argMap.put("NAME",dbObject.getObjectName());
        try {
            DBUtil dbUtil;
            dbUtil = DBUtil.getInstance();
            // Error raising is switched off on the shared DBUtil instance before the query, and
            // the null branch below covers the case where no result set comes back.
            dbUtil.setRaiseError(false);
            resultSet = dbUtil.executeQuery(dbObject.getConnection(), view_ddl,argMap);
            if (resultSet != null) {               
                // Each row adds its first column plus _EOL, so rows "CREATE VIEW V" and "AS SELECT
                // 1" give those two lines in order; zero rows append nothing and the method
                // returns an empty string without trying the generator.
                while (resultSet.next()) {
                    ddl.append(resultSet.getString(1) + _EOL);
                }
            } else {
                Database db = dbObject.getDatabase();
                    if (db != null) {
                        OracleDDLGenerator oddl = new OracleDDLGenerator(db);        
                        ddlObj = oddl.getCreateDDL(dbObject.getSchemaObject(),false,false);
                        // The generator's text is used only when it is non-empty; otherwise the
                        // returned string stays empty.
                        if (ddlObj.getDdl().length() > 0) {
                            ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                            ddl.append(ddlObj.getDdl());
                        }
                    }                
            }
        } catch (SQLException e) {
            // Rows read before the failure are dropped, so the result comes wholly from the query
            // or wholly from the generator, or is empty.
            ddl = new StringBuilder();
            Database db = dbObject.getDatabase();
            if (db != null) {
                OracleDDLGenerator oddl = new OracleDDLGenerator(db);        
                ddlObj = oddl.getCreateDDL(dbObject.getSchemaObject(),false,false);
                if (ddlObj.getDdl().length() > 0) {
                    ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                    ddl.append(ddlObj.getDdl());
                }
            }
        } finally {
            // Closes the statement and then the result set; if resultSet is still null or closing
            // the statement throws, the exception is swallowed and a plain close of the result set
            // is tried, whose own failure is ignored too.
            try {
                resultSet.getStatement().close();
                resultSet.close();
            } catch (Exception e) {
                try {
                    resultSet.close();
                } catch (Exception e1) {
                }
            }
        }  
        return ddl.toString();
    }
    
    public String doGetDDLScript(DBObject dbObject) {
        getQueries(dbObject.getConnection());
        StringBuilder ddl = new StringBuilder();     
        HashMap argMap = new HashMap();
        ResultSet resultSet = null;
        Ddl ddlObj;
        argMap.clear();
        argMap.put("OWNER",dbObject.getSchemaName());
        argMap.put("NAME",dbObject.getObjectName());
        // The banner is written before the query, so it stays on the success and null-result paths
        // but is lost when a SQLException resets the builder.
        ddl.append(_EOL + "--------------------------------------------------------" + _EOL);
        ddl.append("--  DDL for View " + dbObject.getObjectName() + "\n");
        ddl.append("--------------------------------------------------------" + _EOL);
        try {
            DBUtil dbUtil;
            dbUtil = DBUtil.getInstance();
            dbUtil.setRaiseError(false);
            // Same flow as doGetDDL, but with the script_ddl query.
            resultSet = dbUtil.executeQuery(dbObject.getConnection(), script_ddl,argMap);
            if (resultSet != null) {
                while (resultSet.next()) {
                    ddl.append(resultSet.getString(1) + _EOL);
                }        
            }
            else {
                Database db = dbObject.getDatabase();
                    if (db != null) {
                        OracleDDLGenerator oddl = new OracleDDLGenerator(db);        
                        ddlObj = oddl.getCreateDDL(dbObject.getSchemaObject(),false,false);
                        if (ddlObj.getDdl().length() > 0) {
                            ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                            ddl.append(ddlObj.getDdl());
                        }
                    }                
            }
        } catch (SQLException e) {
            // As in doGetDDL, a failure discards everything built so far, banner included.
            ddl = new StringBuilder();
            Database db = dbObject.getDatabase();
            if (db != null) {
                OracleDDLGenerator oddl = new OracleDDLGenerator(db);        
                ddlObj = oddl.getCreateDDL(dbObject.getSchemaObject(),false,false);
                if (ddlObj.getDdl().length() > 0) {
                    ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                    ddl.append(ddlObj.getDdl());
                }
            }
        } finally {
            try {
                resultSet.getStatement().close();
                resultSet.close();
            } catch (Exception e) {
                try {
                    resultSet.close();
                } catch (Exception e1) {
                }
            }
        }
        return ddl.toString();
    }

}
