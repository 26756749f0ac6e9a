/*
 * Exports a table's rows as INSERT statements inside a commented header and footer, and lists a
 * schema's tables as navigator objects. doGetDDL points the InsertFormatter at a query over the
 * whole table, narrowed by getFilter() when one is set. All text passes through write(), which
 * sends it to _out when that is set and otherwise collects it in _sb for the returned string.
 * getSchemaObjects must load LIST_OBJECTS through getQueries before running it, so the query is
 * reloaded on every call.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.format.InsertFormatter;
import oracle.dbtools.raptor.format.SQLFormatterWrapper;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

public class OracleDataDDL extends OracleObjectDDL {

    /**
     * Kept across calls; doGetDDL sets its table name and data provider again each time before
     * printing.
     */
    InsertFormatter datawriter = new InsertFormatter(); 
    
    // Declare generic Query String
    private static String LIST_OBJECTS;

    private void getQueries( Connection conn ){
    	QueryXMLSupport query = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/ObjectSql.xml");
        LIST_OBJECTS = query.getQuery("list_objects", conn).getSql();
    }
    
    /**
     * Created on the first write made while _out is null and never cleared, so text from a later
     * call is appended after text from earlier calls.
     */
    private StringBuilder _sb;
    
    /**
     * Text goes to either _out or _sb, never both; an IOException from _out is dropped, so the
     * caller sees no error.
     */
    private void write( String s ){
        try{
            if ( _out != null ){
                _out.write(s);
                _out.flush();
            } else {
                if ( _sb == null )
                    _sb = new StringBuilder();
                _sb.append(s);
            }            
        } catch ( IOException io ){
            
        }
    }
    
	@Override
    public String doGetDDL(DBObject obj) {
        
        // table name used in the generated inserts
        if ( !_format.getSchema() ){
            // Without schema qualification the inserts name only the table, e.g. EMP; otherwise
            // the schema is prefixed, e.g. HR.EMP, each part passed through DBUtil.enquote.
            datawriter.setTableName(DBUtil.enquote(obj.getObjectName()));
        } else {
            datawriter.setTableName(DBUtil.enquote(obj.getSchemaName())+"."+DBUtil.enquote(obj.getObjectName()));
        }            

        // The select is always schema-qualified, whatever the insert format; where 1=1 lets a
        // filter be appended with " and " without a check, so a filter ID > 5 gives ... where 1=1
        // and ID > 5.
        String select = "select * from "+DBUtil.enquote(obj.getSchemaName())+"."+DBUtil.enquote(obj.getObjectName())+" where 1=1 ";    
        String filt = "--   FILTER = none used"+_EOL;
        if ( getFilter() != null ){
        	select = select + " and " + getFilter();
        	filt = "--   FILTER = "+getFilter()+_EOL;
        }
        // The provider gets the connection name rather than a Connection, together with the full
        // select including any filter.
        datawriter.setDataProvider(new SQLFormatterWrapper(obj.getConnectionName(), select));
        // output the insert statements between header and footer
        write( _EOL + "---------------------------------------------------"+_EOL );
        write( "--   DATA FOR TABLE "+obj.getObjectName()+_EOL );
        write( filt );
        write( "---------------------------------------------------"+_EOL );
        // The rows go to _out directly when it is set; otherwise they are gathered and added to
        // the buffer through write(), so they appear in the string returned below.
        if ( _out != null ){
            datawriter.print(_out);
        } else {
            ByteArrayOutputStream rows = new ByteArrayOutputStream();
            OutputStreamWriter sw = new OutputStreamWriter(rows, java.nio.charset.StandardCharsets.UTF_8);
            datawriter.print(sw);
            // Decoded as UTF-8, the charset the writer encoded with, then sent through write()
            // into _sb.
            write( rows.toString(java.nio.charset.StandardCharsets.UTF_8) );
        }
        
        write( _EOL + "---------------------------------------------------"+_EOL );
        write( "--   END DATA FOR TABLE "+obj.getObjectName()+_EOL );
        write( "---------------------------------------------------"+_EOL );
        // _sb stays null when _out was set on every call, so streamed output returns an empty
        // string.
        if ( _sb != null ){
            return _sb.toString();
        }
        return "";
    }

    @Override
    public String doGetDDLScript(DBObject obj) {
        return doGetDDL(obj);
    }

    @Override
    public ArrayList<DBObject> getSchemaObjects(Connection conn, String owner, String filter) {
        getQueries(conn);
        
        ArrayList<DBObject> ol = new ArrayList<DBObject>();
        HashMap<String, String> bindVars = new HashMap<String, String>();

        ResultSet rs = null;
        bindVars.put("OWNER", owner);
        bindVars.put("TYPE", "TABLE");
        // OWNER and TYPE are bound by name into the loaded query, with TYPE fixed to TABLE.
        rs = DBUtil.getInstance().executeQuery(conn, LIST_OBJECTS, bindVars);
        String connectionName = Connections.getInstance().getConnectionName(conn);
        try
        {
            // If executeQuery returned null, rs.next() throws; the catch logs it and an empty list
            // is returned.
            while (rs.next())
            {
                DBObject newdbo = null;
                // Each URL starts from the owner and filter and is then extended with the name
                // from the first column.
                URL url = DBURLFormatHelper.getURL("sqldev.nav", connectionName, null, owner, filter);
                url = DBURLFormatHelper.getURL(url, rs.getString(1));
                newdbo = new DBObject(url);
                ol.add(newdbo);
            }
        } catch (Exception e)
        {
            // The message is only the top stack frame; the full exception is attached to the log
            // record.
            Logger.getLogger( this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
        } finally
        {
            try
            {
                // The statement is closed first; if that fails the result set alone is closed, and
                // a second failure is ignored.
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
