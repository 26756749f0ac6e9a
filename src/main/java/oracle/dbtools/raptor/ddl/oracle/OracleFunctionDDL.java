/*
 * Produces the CREATE text for a stored function by running function_ddl with OWNER and NAME bound
 * and joining the first column of each row with _EOL. doGetDDLScript puts a banner naming the
 * function first and otherwise follows the same path as doGetDDL. If the query gives no result
 * set, or reading throws a SQLException, the text comes instead from OracleDDLGenerator over
 * obj.getDatabase(), after a note line. getQueries runs at the start of each method so that
 * function_ddl is loaded for the object's connection before use.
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

public class OracleFunctionDDL extends OracleObjectDDL {

    // Declare generic Query String
    private String function_ddl;

    private void getQueries( Connection conn ){
        QueryXMLSupport query = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/FunctionSql.xml");
        function_ddl = query.getQuery("function_ddl", conn).getSql();
    }    
    
    @Override
    public String doGetDDL(DBObject obj) {
        getQueries(obj.getConnection());
        
        StringBuilder sb = new StringBuilder();

        HashMap<String, String> bindVars = new HashMap<String, String>();
        ResultSet rs = null;

        bindVars.clear();
        // Owner and name come straight from obj and are the only binds the query receives.
        bindVars.put("OWNER", obj.getSchemaName());
        bindVars.put("NAME", obj.getObjectName());
        try
        {
            DBUtil dbUtil = DBUtil.getInstance();
            // Raised errors are switched off on the DBUtil instance, and the code treats a null
            // result set as the query failing.
            dbUtil.setRaiseError(false);
            rs = dbUtil.executeQuery(obj.getConnection(), function_ddl, bindVars);
            if ( rs != null ){
                while (rs.next()){
                    String line = rs.getString(1);
                    // Rows are appended in the order returned, each followed by _EOL, so three
                    // rows give three lines ending in three _EOL.
                    sb.append(line+_EOL);      
                }
            } else {
                Database db = obj.getDatabase();
                // With no Database on obj there is no fallback, and an empty string is returned.
                if ( db != null ){
                       OracleDDLGenerator gen = new OracleDDLGenerator(db);
                       Ddl ddl = gen.getCreateDDL(obj.getSchemaObject(), false, false);
                       // A generated DDL of length zero adds neither the note nor a blank line.
                       if ( ddl.getDdl().length() > 0 ){
                           sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                           sb.append(ddl.getDdl() +_EOL); 
                       }                    
                }                
            }
        } catch (SQLException e) { 
            // The new builder discards lines read before the failure, so partial query output
            // never mixes with generated text.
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
                // A null rs makes both close calls throw; both are caught and ignored.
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

        return sb.toString();
    }

    @Override
    public String doGetDDLScript(DBObject obj) {
        getQueries(obj.getConnection());
        StringBuilder sb = new StringBuilder();

        HashMap<String, String> bindVars = new HashMap<String, String>();
        ResultSet rs = null;

        bindVars.clear();
        bindVars.put("OWNER", obj.getSchemaName());
        bindVars.put("NAME", obj.getObjectName());
        // The banner is appended before the query, so it leads the output in the normal and
        // null-result paths.
        sb.append( _EOL + "--------------------------------------------------------"+_EOL );
        sb.append("--  DDL for Function "+obj.getObjectName()+_EOL);
        sb.append("--------------------------------------------------------"+_EOL );
        try
        {
            DBUtil dbUtil = DBUtil.getInstance();
            dbUtil.setRaiseError(false);
            rs = dbUtil.executeQuery(obj.getConnection(), function_ddl, bindVars);
            if ( rs != null ){
                while (rs.next()){
                    String line = rs.getString(1);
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
            // Replacing the builder also drops the banner, so this path returns the fallback text
            // alone or an empty string.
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
                // The statement is closed before the result set, and the result set is closed
                // alone if that first attempt fails.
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

        return sb.toString();
    }
}
