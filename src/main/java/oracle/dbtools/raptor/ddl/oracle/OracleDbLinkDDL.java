/*
 * Produces CREATE text for a database link and lists a schema's links as navigator objects. Both
 * DDL methods load script_ddl and run it with OWNER and NAME bound, appending the first column of
 * each row as a line; doGetDDLScript puts a banner before the same output. When the query gives no
 * result set, or a SQLException is thrown while reading, the text comes instead from
 * OracleDDLGenerator over obj.getDatabase(), after a note line. getQueries fills both query fields
 * and must run before any query, so each public method calls it first.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.Ddl;
import oracle.javatools.db.ora.OracleDDLGenerator;

public class OracleDbLinkDDL extends OracleObjectDDL {

    // Declare generic Query String
    private static String LIST_OBJECTS;
    /**
     * Per instance; filled by getQueries and read by both DDL methods.
     */
    private String script_ddl;

    private void getQueries(Connection conn) {
        QueryXMLSupport query = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/DbLinkSql.xml");
        LIST_OBJECTS = query.getQuery("list_objects", conn).getSql();
        script_ddl = query.getQuery("script_ddl", conn).getSql();
    }

    @Override
    public String doGetDDL(DBObject obj) {
        // Reloading here makes script_ddl the SQL chosen for this object's connection.
        getQueries(obj.getConnection());
        
        StringBuilder sb = new StringBuilder();

        HashMap<String, String> bindVars = new HashMap<String, String>();
        ResultSet children = null;

        // Clearing the new map does nothing; the two binds are the only inputs to script_ddl.
        bindVars.clear();
        bindVars.put("OWNER", obj.getSchemaName());
        bindVars.put("NAME", obj.getObjectName());

        try
        {
            DBUtil dbUtil = DBUtil.getInstance();
            // With raised errors off, the code treats a null result set as the query failing and
            // turns to the fallback.
            dbUtil.setRaiseError(false);
            children = dbUtil.executeQuery(obj.getConnection(), script_ddl, bindVars);
            if ( children != null ){
                while (children.next()){
                    // Rows are joined with _EOL in the order returned, and a null column value
                    // appears as the text null because of string concatenation.
                    String line = children.getString(1);
                    sb.append(line+_EOL);      
                }
            } else {
                // With no Database on obj the fallback is skipped, sb stays empty and an empty
                // string is returned.
                Database db = obj.getDatabase();
                if ( db != null ){
                       OracleDDLGenerator gen = new OracleDDLGenerator(db);
                       Ddl ddl = gen.getCreateDDL(obj.getSchemaObject(), false, false);
                       // A generated DDL of length zero adds nothing, not even the note line.
                       if ( ddl.getDdl().length() > 0 ){
                           sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                           sb.append(ddl.getDdl() +_EOL); 
                       }                    
                }                
            }
        } catch (SQLException e) { 
            // The new builder drops any lines read before the failure, so the result holds only
            // the fallback text or nothing.
            sb = new StringBuilder();
            Database db = obj.getDatabase();
            if ( db != null ){
                   OracleDDLGenerator gen = new OracleDDLGenerator(db);
                   Ddl ddl = gen.getCreateDDL(obj.getSchemaObject(), false, false);
                   if ( ddl.getDdl().length() > 0 ){
                       sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                       sb.append(ddl.getDdl() +_EOL); 
                   }                    
            }
        } finally
        {
            try
            {
                // When children is null both close calls throw and are swallowed, so nothing
                // escapes from finally.
                children.getStatement().close();
                children.close();
            } catch (Exception ee1)
            {
                try
                {
                    children.close();
                } catch (Exception ee2)
                {
                }
            }            
        }

        return sb.toString();
    }

    @Override
    public String doGetDDLScript(DBObject obj) {
        getQueries(obj.getConnection());
        StringBuilder sb = new StringBuilder();

        HashMap<String, String> bindVars = new HashMap<String, String>();
        ResultSet children = null;

        bindVars.clear();
        bindVars.put("OWNER", obj.getSchemaName());
        bindVars.put("NAME", obj.getObjectName());
        // The banner is appended before the query runs, so it leads the output in the normal and
        // null-result paths.
        sb.append( _EOL + "--------------------------------------------------------"+_EOL );
        sb.append("--  DDL for DB Link "+obj.getObjectName()+_EOL);
        sb.append("--------------------------------------------------------"+_EOL );
        try
        {
            DBUtil dbUtil = DBUtil.getInstance();
            dbUtil.setRaiseError(false);
            // Same query and binds as doGetDDL, so the text below the banner matches what doGetDDL
            // returns in those paths.
            children = dbUtil.executeQuery(obj.getConnection(), script_ddl, bindVars);
            if ( children != null ){
                while (children.next()){
                    String line = children.getString(1);
                    sb.append(line+_EOL);      
                }
            } else {
                Database db = obj.getDatabase();
                if ( db != null ){
                       OracleDDLGenerator gen = new OracleDDLGenerator(db);
                       Ddl ddl = gen.getCreateDDL(obj.getSchemaObject(), false, false);
                       if ( ddl.getDdl().length() > 0 ){
                           sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                           sb.append(ddl.getDdl() +_EOL); 
                       }                    
                }                
            }
        } catch (SQLException e) { 
            // Replacing the builder also drops the banner, so this path returns only the fallback
            // text or an empty string.
            sb = new StringBuilder();
            Database db = obj.getDatabase();
            if ( db != null ){
                   OracleDDLGenerator gen = new OracleDDLGenerator(db);
                   Ddl ddl = gen.getCreateDDL(obj.getSchemaObject(), false, false);
                   if ( ddl.getDdl().length() > 0 ){
                       sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                       sb.append(ddl.getDdl() +_EOL); 
                   }                    
            }
        } finally
        {
            try
            {
                // The statement is closed before the result set; if that fails the result set
                // alone is closed as a retry.
                children.getStatement().close();
                children.close();
            } catch (Exception ee1)
            {
                try
                {
                    children.close();
                } catch (Exception ee2)
                {
                }
            }            
        }

        return sb.toString();
    }


    @Override
    public ArrayList<DBObject> getSchemaObjects(Connection conn, String owner, String filter) {
        getQueries(conn);
        
        ArrayList<DBObject> ol = new ArrayList<DBObject>();
        HashMap<String, String> bindVars = new HashMap<String, String>();

        ResultSet rs = null;
        bindVars.put("OWNER", owner);
        // TYPE is bound to TABLE here as well, alongside OWNER, for the listing query.
        bindVars.put("TYPE", "TABLE");
        rs = DBUtil.getInstance().executeQuery(conn, LIST_OBJECTS, bindVars);
        String connectionName = Connections.getInstance().getConnectionName(conn);
        try
        {
            // Any exception, including the one raised when rs is null, ends the loop silently, and
            // the list built so far is returned.
            while (rs.next())
            {
                DBObject newdbo = null;
                URL url = DBURLFormatHelper.getURL("sqldev.nav", connectionName, null, owner, filter);
                // The link name is read from the second column of LIST_OBJECTS, whereas
                // OracleDataDDL reads the first.
                url = DBURLFormatHelper.getURL(url, rs.getString(2));
                newdbo = new DBObject(url);
                ol.add(newdbo);
            }
        } catch (Exception e)
        {
        } finally
        {
            try
            {
                // Same close order as above: statement first, then the result set alone if that
                // fails.
                rs.getStatement().close();
                rs.close();
            } catch (Exception ee1)
            {
                try
                {
                    rs.close();
                } catch (Exception ee2)
                {
                }
            }            
        }

        return ol;
    }
}
