/*
 * Produces DDL text for a queue and lists the queues in a schema. Both queries come from
 * QueueSql.xml and are reloaded by getQueries at the start of each public method. The two DDL
 * methods bind OWNER and NAME and append every row's first column with a line separator. They fall
 * back to OracleDDLGenerator text when no result set comes back or SQLException is thrown.
 * getSchemaObjects binds OWNER and TYPE, turns each listed name into a navigator URL and wraps it
 * in a DBObject.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.Ddl;
import oracle.javatools.db.ora.OracleDDLGenerator;

/**
 *
 * This generates the DDL and Source Scripts for a Oracle Queue 
 * 
 */
public class OracleQueueDDL extends OracleObjectDDL {
        
    /**
     * SQL of the query named queue_ddl.
     */
    private String type_ddl;
    /**
     * SQL listing queues for an owner and type; getSchemaObjects reads each queue's name from its
     * second column.
     */
    private String LIST_OBJECTS;

    /**
     * Both fields are overwritten on every call, so they hold the text for the connection passed
     * most recently.
     */
    private void getQueries(Connection conn) {

        QueryXMLSupport query_support;

        query_support =
                QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/QueueSql.xml");
                
        // Get Queue DDL query
        type_ddl = query_support.getQuery("queue_ddl", conn).getSql();
        
        // Get list of Objects query
        LIST_OBJECTS = query_support.getQuery("list_objects", conn).getSql();
    }

    /**
     * Returns queue DDL without a banner. No rows, a missing Database or empty generator text all
     * yield an empty string.
     */
    @Override
    public String doGetDDL(DBObject dbobject) {
        
        getQueries(dbobject.getConnection());
        ResultSet rs = null;

        StringBuilder ddl = new StringBuilder();
        HashMap<String,Object> binds = new HashMap<String,Object>();

        binds.clear();
        binds.put ("OWNER", dbobject.getSchemaName());
        binds.put("NAME", dbobject.getObjectName());

        try {
           //get code
           DBUtil db_util = DBUtil.getInstance();
           // With error raising off on the DBUtil instance, a null result set is treated as
           // failure and handled by the else branch.
           db_util.setRaiseError(false);
           rs = db_util.executeQuery(dbobject.getConnection(), type_ddl, binds); 
           if (rs != null){                 
               while (rs.next()) {
                   // Every row is followed by a line separator, so n rows contribute n separators.
                   ddl.append(rs.getString(1) + _EOL);
               }
           } else {
                Database database = dbobject.getDatabase();
                if (database != null) {
                    Ddl stru_ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                    if (stru_ddl.getDdl().length() > 0 ) {
                        ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                        ddl.append(stru_ddl.getDdl() + _EOL);
                    }
                }
           }
        } catch (SQLException e) {
                // Rows already read are thrown away, so the result holds generator text only.
                ddl = new StringBuilder();
                Database database = dbobject.getDatabase();
                if (database != null) {
                    Ddl stru_ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                    if (stru_ddl.getDdl().length() > 0 ) {
                        ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                        ddl.append(stru_ddl.getDdl() + _EOL);
                    }
                }
            } finally {
            // Closes the statement, then the result set. A null rs makes both calls throw, and the
            // inner catch swallows the second.
            try {
                rs.getStatement().close();
                rs.close();
            } catch (Exception e) {
                try {
                    rs.close();
                } catch (Exception ee) {
                }
            }
        }
        return ddl.toString();
    }

    /**
     * Returns queue DDL under a three-line banner. On SQLException the builder is replaced, so the
     * banner is lost and only generator output is returned.
     */
    @Override
    public String doGetDDLScript(DBObject dbobject) {
        
        getQueries(dbobject.getConnection());
        ResultSet rs = null;

        StringBuilder code = new StringBuilder();
        HashMap<String,Object> binds = new HashMap<String,Object>();

        binds.clear();
        binds.put ("OWNER", dbobject.getSchemaName());
        binds.put("NAME", dbobject.getObjectName());
        
        //add Start script
        code.append(_EOL + "--------------------------------------------------------" + _EOL);
        code.append("--  DDL for Queue " + dbobject.getObjectName() + _EOL);
        code.append("--------------------------------------------------------"  + _EOL);

        try {
           //get code
           DBUtil db_util = DBUtil.getInstance();
           db_util.setRaiseError(false);
           rs = db_util.executeQuery(dbobject.getConnection(), type_ddl, binds);
           if (rs != null){                 
               while (rs.next()) {
                   code.append(rs.getString(1) + _EOL);
               }
           } else {
                Database database = dbobject.getDatabase();
                if (database != null) {
                    Ddl stru_ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                    if (stru_ddl.getDdl().length() > 0 ) {
                        code.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                        code.append(stru_ddl.getDdl() + _EOL);
                    }
                }
           }

        } catch (SQLException e) {
                code = new StringBuilder();
                Database database = dbobject.getDatabase();
                if (database != null) {
                    Ddl stru_ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                    if (stru_ddl.getDdl().length() > 0 ) {
                        code.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                        code.append(stru_ddl.getDdl() + _EOL);
                    }
                }
            } finally {
            try {
                rs.getStatement().close();
                rs.close();
            } catch (Exception e) {
                try {
                    rs.close();
                } catch (Exception ee) {
                }
            }
        }
        return code.toString();
    }
    
    /**
     * Lists the queues of the given owner and type as DBObjects addressed by navigator URLs. The
     * returned list is never null; it is empty or partial when the query or URL building fails.
     */
    @Override
    public ArrayList<DBObject> getSchemaObjects(Connection conn, String owner, String type) {

        getQueries(conn);

        ArrayList<DBObject> dbobjects = new ArrayList<DBObject>();                
        ResultSet rs = null;
        URL url;

        HashMap<String, Object> binds = new HashMap<String, Object>();
        binds.put("OWNER", owner);
        binds.put("TYPE", type);

        DBUtil db_util = DBUtil.getInstance();

        // Error raising is not switched off here, and rs is used without a null check. A null rs
        // makes rs.next() throw inside the try; the exception is logged and an empty list is
        // returned.
        rs = db_util.executeQuery(conn, LIST_OBJECTS, binds);
        String con = Connections.getInstance().getConnectionName(conn);
        try {
            while (rs.next()) {
            //URL object
            URL type_url = DBURLFormatHelper.getURL( "sqldev.nav", con, null, owner, type);
            url = DBURLFormatHelper.getURL(type_url, rs.getString(2));
            dbobjects.add(new DBObject(url));
            }
        } catch (Exception e) {
            // Logs the first stack frame as the message, with the exception attached, and ends the
            // loop, keeping the objects collected so far.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                            e.getStackTrace()[0].toString(), e);
                }   

        finally {
            // Cleanup works as in the DDL methods: statement first, then result set, with failures
            // swallowed.
            try {
                rs.getStatement().close();
                rs.close();
            } catch (Exception e) {
                try {
                    rs.close();
                } catch (Exception ee) {
                }
            }
        }
        return dbobjects;
    }
}
