/*
 * Runs SQL against connections that a process-wide ConnectionResolver looks up by name, and hides
 * the differences between Oracle JDBC connections and other drivers. The resolver must be set
 * once, through setConnectionResolver, before the other methods can use it. Oracle statements keep
 * named binds such as :NAME and set them by name or by position. Other drivers get each named bind
 * rewritten to a positional '?'; when the text holds '{:', the values are instead pasted into the
 * SQL through MessageFormat. Statement-running methods such as execute, executeUpdate and
 * executeQuery catch their own errors and, depending on a static raise-error flag that getInstance
 * switches on, pass them to ExceptionHandler or log them; they return a null, zero or false result
 * instead of throwing. Static helpers cache database versions per connection and per name, drain
 * DBMS_OUTPUT, find SQL parse errors, quote identifiers and resolve object names through the data
 * dictionary.
 */
package oracle.dbtools.db;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Parser;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.log.LogManager;
import oracle.javatools.db.DBException;
import oracle.javatools.util.Version;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.CLOB;

/**
 * Instances carry only a reusable bind list; all other state is static, so every DBUtil shares the
 * resolver, the raise-error flag, the last error text and the version caches.
 */
public class DBUtil {

    public static final String PREFERRED_FETCH_SIZE = "PreferfedFetchSize";
    /**
     * Sentinel for SQL NULL, compared by identity in the bind methods and bound as type 12,
     * java.sql.Types.VARCHAR; a plain Java null in a bind list is not bound at all.
     */
    public static final Object NULL_VALUE = new Object();
    

    /**
     * Turns a connection name into a JDBC Connection, reports whether it is Oracle, locks
     * connections and supplies their database for identifier quoting; methods that use it throw
     * NullPointerException until it has been set.
     */
    private static ConnectionResolver conns;
    /**
     * Set-once: a second call throws IllegalStateException, even with the same resolver, and
     * nothing here clears it.
     */
    public static synchronized void setConnectionResolver(ConnectionResolver cRes){
        if (conns!=null) throw new IllegalStateException("Cannot set a ConnectionResolver if one is already set");
        conns=cRes;
    }

    public static synchronized ConnectionResolver getConnectionResolver(){
        return conns;
    }

    
    // SystemName 
    private static String s_prodName;
    
    /**
     * The stored name becomes the module argument of dbms_application_info.set_module in
     * setDBModuleAction; if it was never set, the list holds null there, and
     * bind(PreparedStatement, List) sets nothing for a Java null.
     */
    public static void setProductName(String pname){
        s_prodName=pname;
    }
    
    /**
     * Lazily created by getInstance, which creates it and resets the flag under the class lock.
     */
    private static DBUtil _dbUtilInstance;
    /**
     * Scratch list reused by setDBAction and setDBModuleAction, each of which clears it first; it
     * belongs to one instance, so every caller of the shared instance uses the same list.
     */
    private List _internalBinds = new ArrayList();
    /**
     * Static, so it governs every instance: true sends caught errors to ExceptionHandler, while
     * false only logs them or, in executeUpdate with a Map, also stores the message for
     * getCurrentError.
     */
    private static boolean _raiseError;
    /**
     * Written only by executeUpdate(String, String, Map) when errors are not raised, and read by
     * getCurrentError.
     */
    private static String _currentErrorString;

    

    /**
     * Returns the shared instance, with error raising switched on.
     */
    public static synchronized DBUtil getInstance() {
        if (_dbUtilInstance == null) {
            _dbUtilInstance = new DBUtil();
        }
        // Runs on every call, not only on creation, so an earlier setRaiseError(false) is undone
        // by any later caller of getInstance, hasTransaction included.
        _dbUtilInstance.setRaiseError(true);

        return _dbUtilInstance;
    }

    /**
     * Positional PL/SQL calls: MODULE takes the module and then the action, while ACTION takes
     * only the action.
     */
    private static final String MODULE = "begin dbms_application_info.set_module(?,?); end;";
    private static final String ACTION = "begin dbms_application_info.set_action(?); end;";

    /**
     * A null action is sent as an empty string, which bind(PreparedStatement, List) binds as a
     * VARCHAR NULL, so null and "" reach the database the same way; errors are handled inside
     * execute.
     */
    public void setDBAction(String connName, String actionName){
        _internalBinds.clear();
        _internalBinds.add((actionName == null) ? "" : actionName);
        execute(connName, ACTION, _internalBinds);
    }
    
    /**
     * Binds the product name from setProductName first and the action second, matching the
     * placeholder order of MODULE.
     */
    public void setDBModuleAction(String connName, String actionName){
        _internalBinds.clear();
        _internalBinds.add(s_prodName);
        _internalBinds.add((actionName == null) ? "" : actionName);
        execute(connName, MODULE, _internalBinds);
    }

    /**
     * Decides by the resolver's view of the named connection: the Oracle path keeps named binds
     * and binds only those the SQL contains, and the other path rewrites them to positional
     * markers.
     */
    public String executeReturnOneCol(String connection, String sqlString, Map binds) {
        if (conns.isOracle(connection)) {
            return executeOracleReturnOneCol(connection, sqlString, binds);
        }
        return executeNonOracleReturnOneCol(connection, sqlString, binds);
    }
    

    /**
     * Example: "select c from t where a = :A and b = :B" with binds {A=1, B="x"} becomes "select c
     * from t where a = ? and b = ?" with the bind list [1, "x"]. Each replaceFirst rewrites the
     * first remaining colon-plus-name, in the order the parser reports the binds.
     */
    private String executeNonOracleReturnOneCol(String connection, String sqlString, Map binds) {
        String result = null;
        List<Bind> bds = Parser.getInstance().getBinds(sqlString, true);
        List<Object> bindDefs = new ArrayList<Object>();
        ResultSet rs = null;

        String newSqlString = sqlString;
        for (Bind bd : bds) {
            Object obj = binds.get(bd.getName());
            bindDefs.add(obj);
            newSqlString = newSqlString.replaceFirst(":" + bd.getName(), "?");
        }
        newSqlString.replaceAll("\n", " ");
        PreparedStatement ps = null;
        try {
            // Uses prepareStatement on the rewritten text, not prepareCall; the statement and the
            // result set are closed in finally whatever happens.
            ps = conns.getConnection(connection).prepareStatement(newSqlString);
            logger.info("Prepared:" + newSqlString);

            bind(ps, bindDefs);
            rs = ps.executeQuery();
            // An empty result makes getString throw; the catch handles that, and null is returned
            // as for any other failure.
            rs.next();
            result = rs.getString(1);
        } catch (Exception e) {
            // Without error raising this path logs at FINE, while the other statement methods log
            // at SEVERE.
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.fine(e.getMessage());
        } finally {
            try{
                if (rs!=null) rs.close();
            }catch(SQLException se){
            }
            try{
                if (ps!=null) ps.close();
            }catch(SQLException se){
                
            }
        }
        return result;
    }

    /**
     * Binds through bind(String, PreparedStatement, Map), which drops map entries whose names are
     * not binds of the SQL, so a shared map with extra keys is accepted; a null map binds nothing.
     * Returns null when there are no rows or when an error was handled.
     */
    public String executeOracleReturnOneCol(String connection, String sqlString, Map binds) {
        String result = null;

        ResultSet rs = null;
        PreparedStatement ps =null;

        try {
            ps = conns.getConnection(connection).prepareCall(sqlString);

            logger.info("Prepared:" + sqlString);

            bind(sqlString, ps, binds);

            rs = ps.executeQuery();
            if (rs.next()) {
                result = rs.getString(1);
            }
        } catch (Exception e) {
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }finally{
            try{
                if (rs!=null) rs.close();
            }catch(Exception se){
            }
            try{
                if (ps!=null) ps.close();
            }catch(Exception se){
            }
        }

        return result;
    }


    /**
     * Resolves the name and delegates; a DBException from the lookup is handled the same way as
     * statement errors.
     */
    public String executeReturnOneCol(String connection, String sqlString, List binds) {
        String result = null;
        try {
            result = executeReturnOneCol(conns.getConnection(connection), sqlString, binds);
        } catch (Exception e) {
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
            
        }
        return result;
    }
    /**
     * to pass nulls, pass the DBUtil.NULL_VALUE object as the bind value
     */
    public String executeReturnOneCol(Connection conn, String sqlString, List binds) {
        String result = null;

        ResultSet rs = null;
        PreparedStatement ps =null;

        try {
            // prepareCall keeps any :name placeholders in the text, and the list binds them by
            // position, so its order must follow the placeholders. An empty result makes getString
            // throw, and null is returned.
            ps = conn.prepareCall(sqlString);

            logger.info("Prepared:" + sqlString);

            bind(ps, binds);

            rs = ps.executeQuery();
            rs.next();
            result = rs.getString(1);
        } catch (Exception e) {
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }finally{
            try{
                if (rs!=null) rs.close();
            }catch(Exception se){
            }
            try{
                if (ps!=null) ps.close();
            }catch(Exception se){
            }
        }

        return result;
    }

    /**
     * Binds positionally when a list is given, and a null list runs the SQL as it is. The JDBC
     * update count is returned, so 0 means either no affected rows or a handled failure.
     */
    public int executeUpdate(String connection, String sqlString, List binds) {
        int rowcount = 0;

        PreparedStatement ps =null;

        try {
            ps = conns.getConnection(connection).prepareCall(sqlString);

            logger.info("Prepared:" + sqlString);

            if (binds != null) {
                bind(ps, binds);
            }
            rowcount = ps.executeUpdate();
        } catch (Exception e) {
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }finally{
            try{
                if (ps!=null) ps.close();
            }catch(Exception se){
            }
        }

        return rowcount;
    }


    /**
     * Errors are handled here instead of being thrown; when errors are not
     * raised, the message is kept for getCurrentError().
     */
    public int executeUpdate(String connection, String sqlString, Map binds) {
        int rowcount = 0;
        PreparedStatement ps = null;

            try {
            Connection con = conns.getConnection(connection);
            // Decided by the class of the connection object, not by the resolver's isOracle:
            // Oracle statements keep named binds, while others get '?' markers from
            // prepareNonOracleSql and their values from nonOracleBinds, both in the same parser
            // order.
            boolean oracle = con instanceof OracleConnection;
            ps = con.prepareCall(oracle ? sqlString : prepareNonOracleSql(sqlString));

            logger.info("Prepared:" + sqlString);

            if (oracle) bind(ps, binds); else bind(ps, nonOracleBinds(sqlString, binds));

            rowcount = ps.executeUpdate();
        } catch (Exception e) {
            // The message is stored only when errors are not raised but is logged in both cases.
            // No other method assigns the field, so getCurrentError returns the last stored
            // message until another one replaces it.
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                _currentErrorString = e.getMessage();
            
            logger.severe(e.getMessage());
        }finally{
            try{
                if (ps!=null) ps.close();
            }catch(Exception se){
            }
        }

        return rowcount;
    }
    
    

    public boolean execute(String connection, String sqlString, List binds){
        return execute(connection, sqlString, binds,null);
    }
    /**
     * Returns true only when execute completed without throwing; the boolean from
     * PreparedStatement.execute, which tells whether a result set came back, is not what is
     * returned. The statement is closed in finally.
     */
    public boolean execute(String connection, String sqlString, List binds, String module) {
        PreparedStatement ps = null;

        boolean result = false;

        try {
            ps = conns.getConnection(connection).prepareCall(sqlString);

            logger.info("Prepared:" + sqlString);

            if (binds != null) {
                bind(ps, binds);
            }
            ps.execute();
            result = true;
        } catch (Exception e) {
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }finally{
            try{
                if (ps!=null) ps.close();
            }catch(Exception se){
            }
        }

        return result;
    }

    /**
     * Returns a prepared and bound statement that has not been executed; the caller owns it and
     * must close it or hand it to execute(PreparedStatement), which closes it.
     */
    public PreparedStatement prepareExecute(String connection, String sqlString, Map<String, Object> binds){
        PreparedStatement ps = null;
        try {
            ps = prepareExecute(conns.getConnection(connection), sqlString, binds);
        } catch (Exception e) {
            try{
                if (ps!=null) ps.close();
            }catch(SQLException se){
            }
           if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }
        return ps;
    }
    

    /**
     * Binds only when the map is non-null: Oracle statements bind by name through
     * bind(PreparedStatement, Map), and other drivers bind by position through nonOracleBinds.
     */
    public PreparedStatement prepareExecute(Connection con, String sqlString, Map<String, Object> binds) {
        int i = 1;
        PreparedStatement ps = null;

        try {
            boolean oracle = con instanceof OracleConnection;
            ps = con.prepareCall(oracle ? sqlString : prepareNonOracleSql(sqlString));

            logger.info("Prepared:" + sqlString);

            if (binds != null) {
                if (oracle) bind(ps, binds); else bind(ps, nonOracleBinds(sqlString, binds));
            }
        } catch (Exception e) {
            i = 0;
            try{
                if (ps!=null) ps.close();
            }catch(SQLException se){
            }
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }
        return ps;
    }

    /**
     * The Map forms split the work: prepareExecute builds and binds the statement, and
     * execute(PreparedStatement) runs it and then closes it.
     */
    public boolean execute(String connection, String sqlString, Map<String, Object> binds) {
        PreparedStatement ps = prepareExecute(connection, sqlString, binds);
        logger.info("Prepared:" + sqlString);
        return execute(ps);
    }

    public boolean execute(Connection con, String sqlString, Map<String, Object> binds) {
        PreparedStatement ps = prepareExecute(con, sqlString, binds);
        logger.info("Prepared:" + sqlString);
        return execute(ps);
    }
    
    
    /**
     * Takes ownership of the statement and closes it in finally, on success or failure, so callers
     * must not reuse it afterwards.
     */
    private boolean execute(PreparedStatement ps){
        int i = 1;
        boolean result = false;

        try {
            ps.execute();
            result = true;
        } catch (Exception e) {
            result = false;
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }finally{
            try{
                if (ps!=null) ps.close();
            }catch(Exception se){
            }
        }
        return result;        
    }

    /**
     * The returned ResultSet stays open together with its statement, and callers close both
     * rs.getStatement() and rs, as executeReturnHashMap does. Null comes back when the lookup or
     * the query fails.
     */
    public ResultSet executeQuery(String connection, String sqlString, Map binds) {
        ResultSet rs = null;

        try {
            rs = executeQuery(conns.getConnection(connection), sqlString, binds);
        } catch (Exception e) {
            try{
                if (rs!=null && rs.getStatement()!=null) rs.getStatement().close();
            }catch(SQLException se){
            }
            try{
                if (rs!=null) rs.close();
            }catch(SQLException se){
            }
           if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }

        return rs;
    }

    /**
     * Oracle path: named binds stay in the SQL, and only the map entries that the text uses are
     * bound. Failures are reported to the handler with the connection's name, looked up through
     * the resolver.
     */
    public ResultSet executeOracleQuery(Connection conn, String sqlString, Map binds) {
        ResultSet rs = null;
        PreparedStatement ps = (PreparedStatement) null;

        try {
            ps = conn.prepareCall(sqlString);

            logger.info("Prepared:" + sqlString);

            if (binds != null) {
                bind(sqlString, ps, binds);
            }

            rs = ps.executeQuery();
        } catch (Exception e) {
            try{
                if (ps!=null) ps.close();
            }catch(SQLException se){
            }
            
            try{
                if (rs!=null && rs.getStatement()!=null) rs.getStatement().close();
            }catch(SQLException se){
            }
            try{
                if (rs!=null) rs.close();
            }catch(SQLException se){
            }
           if (_raiseError)
                ExceptionHandler.handleException(e,conns.getConnectionName(conn));
            else 
                logger.severe(e.getMessage());
        }

        return rs;
    }

    /**
     * Dispatches on the driver class: OracleConnection instances keep named binds, and all others
     * go through the non-Oracle rewrite.
     */
    public ResultSet executeQuery(Connection conn, String sqlString, Map map){
        if (conn instanceof OracleConnection) {
            return executeOracleQuery(conn, sqlString, map);
        } else {
            return executeNonOracleQuery(conn, sqlString, map);
        }
    }

    /**
     * Substitutes the bind values into the SQL text through MessageFormat and
     * runs it as a plain statement.
     */
    private ResultSet executeNonOracleQueryUsingMessageFormat(Connection con, String sqlString, Map map) {
        int i=0;

        List<Bind> bds = Parser.getInstance().getBinds(sqlString, true);
        List<Object> bindDefs = new ArrayList<Object>();
        ResultSet rs = null;
        String originalSqlString = sqlString;
        // The values are pasted into the text, so no markers remain and a plain Statement runs it;
        // that Statement can be reached only through rs.getStatement() and is closed when the
        // caller closes it that way.
        sqlString = prepareNonOracleSqlMsgFormat(con, sqlString, map);

        try {
            Statement stmt = con.createStatement();
            logger.info("Executing:" + sqlString);
            // Statement instead of PreparedStatement
            rs = stmt.executeQuery(sqlString);

        } catch (Exception e) {
            try{
                if (rs!=null && rs.getStatement()!=null) rs.getStatement().close();
            }catch(SQLException se){
            }
            try{
                if (rs!=null) rs.close();
            }catch(SQLException se){
            }
           if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }

        return rs;
    }

    /**
     * Only SQL that contains '{:' takes the MessageFormat route, for example a table name written
     * as {:TAB}; all other text gets '?' markers and a PreparedStatement.
     */
    private ResultSet executeNonOracleQuery(Connection conn, String sqlString, Map map) {
        if (sqlString.contains("{:")) { 
            return executeNonOracleQueryUsingMessageFormat(conn, sqlString, map);
        }
        // named binds are turned into positional ones
        List<Bind> bds = Parser.getInstance().getBinds(sqlString, true);
        List<Object> bindDefs = new ArrayList<Object>();
        ResultSet rs = null;
       
        String newSqlString = sqlString;
        for (Bind bd : bds) {
              Object obj = map.get(bd.getName());
              bindDefs.add(obj);
              newSqlString = newSqlString.replaceFirst(":" + bd.getName(), "?");
        }

        try {
            // The PreparedStatement is not closed here; it stays open behind the returned result
            // set for the caller to close.
            PreparedStatement ps = conn.prepareStatement(newSqlString);
            logger.info("Prepared:" + newSqlString);

            bind(ps, bindDefs);

            rs = ps.executeQuery();

        } catch (Exception e) {
            try{
                if (rs!=null && rs.getStatement()!=null) rs.getStatement().close();
            }catch(SQLException se){
            }
            try{
                if (rs!=null) rs.close();
            }catch(SQLException se){
            }
           if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }

        return rs;
    }

    /**
     * Only a DBException from the lookup is caught here; query errors are handled inside the
     * Connection form.
     */
    public ResultSet executeQuery(String connection, String sqlString, List binds) {
        ResultSet rs = null;
        try {
            rs = executeQuery(conns.getConnection(connection), sqlString, binds);
        } catch (DBException e) {
            logger.severe("Could not get connection:"+e.getMessage());
        }
        return rs;
    }
    

    /**
     * For non-Oracle drivers each named bind becomes '?', so the list needs one value per marker
     * in text order. Oracle keeps the names and binds the list by position in the order the
     * placeholders appear.
     */
    public ResultSet executeQuery(Connection conn, String sqlString, List binds) {
        ResultSet rs = null;
        PreparedStatement ps = (PreparedStatement) null;

        try {

            if (!(conn instanceof OracleConnection)) {
                List<Bind> bds = Parser.getInstance().getBinds(sqlString, true);
                for (Bind bd : bds) {
                      sqlString = sqlString.replaceFirst(":" + bd.getName(), "?");
                }
                ps = conn.prepareStatement(sqlString);
            } else
                ps = conn.prepareCall(sqlString);

            logger.info("Prepared:" + sqlString);

            if (binds != null) {
                bind(ps, binds);
            }

            rs = ps.executeQuery();
        } catch (Exception e) {
            try{
                if (rs!=null && rs.getStatement()!=null) rs.getStatement().close();
            }catch(SQLException se){
            }
            try{
                if (rs!=null) rs.close();
            }catch(SQLException se){
            }
           if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }

        return rs;
    }

    /**
     * Unlike the other name-based methods, this one throws a failed connection lookup to the
     * caller.
     */
    public List<Map> executeReturnArrayList(String connection, String sqlString, Map params) throws Exception {
        return executeReturnArrayList(conns.getConnection(connection), sqlString, params);
    }

    /**
     * Each row becomes a HashMap from the column name, as the driver reports it, to the value, so
     * two columns with the same name keep only the later one. A null result set from a failed
     * query yields an empty list, and the cleanup in finally sits inside a catch-all, so its
     * failure on null is silent.
     */
    public List<Map> executeReturnArrayList(Connection conn, String sqlString, Map binds) {
        List<Map> result = new ArrayList<Map>();
        ResultSet rs = executeQuery(conn, sqlString, binds);
        try {
            Map hashMap = null;
            while (rs != null && rs.next()) {
                hashMap = new HashMap();
                // JDBC column indexes start at 1, hence i + 1.
                for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
                    hashMap.put(rs.getMetaData().getColumnName(i + 1), rs.getObject(i + 1));
                }
                result.add(hashMap);
            }
        } catch (SQLException e) {
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());

        }finally{
            try{
                rs.getStatement().close();
                rs.close();
            }catch(Exception se){
            }
        }
        return result;
    }

    /**
     * Keys are "rowIndex.COLUMN_NAME".
     */
    public Map<String,Object> executeReturnHashMap(String connection, String sqlString, Map binds) {
        Map<String,Object> result = new HashMap<String,Object>();
        ResultSet rs = executeQuery(connection, sqlString, binds);
        try {
            int i=0;
            while ((rs!=null) && rs.next()) {
                for (int j = 0; j < rs.getMetaData().getColumnCount(); j++) {
                    // Example: two rows with columns ID and NAME give the keys 0.ID, 0.NAME, 1.ID
                    // and 1.NAME; an empty result gives an empty map.
                    result.put(i+"."+rs.getMetaData().getColumnName(j + 1), rs.getObject(j + 1));
                }
                i++;
            }
        } catch (SQLException e) {
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());

        }finally{
            try{
                rs.getStatement().close();
                rs.close();
            }catch(Exception se){
            }
        }
        return result;
    }
    


    /**
     * For Oracle statements each key is passed unchanged as the name to a setXxxAtName call. Each
     * call sits in its own try, so a name the statement lacks or a rejected value is skipped
     * silently and the rest still bind. Other statements bind by position in the map's iteration
     * order, which must then follow the placeholder order, as with a LinkedHashMap.
     */
    public void bind(PreparedStatement ps, Map paramMap) throws SQLException {
        int pos = 1;
        OraclePreparedStatement ops = null;

        if (ps instanceof OraclePreparedStatement) {
            ops = (OraclePreparedStatement) ps;
            
            Object obj = null;
            for (String colname : (Set<String>) paramMap.keySet()) {
                obj = paramMap.get(colname);
                
                // Compared by identity; unlike the List form, an empty string here is bound as a
                // string, not as NULL.
                if (obj==NULL_VALUE ){
                    try {
                        ops.setNullAtName(colname,12); //Varchar
                    } catch (Exception ex) {
                        
                    }
                } else if (obj instanceof String) {
                    try {
                        ops.setStringAtName(colname, (String) obj);
                    } catch (Exception ex) {
                        
                    }
                } else if (obj instanceof java.math.BigDecimal) {
                    try {
                        ops.setBigDecimalAtName(colname, (java.math.BigDecimal) obj);
                    } catch (Exception ex) {
                        
                    }
                } else if (obj instanceof CLOB) {
                    try {
                        ops.setCLOBAtName(colname, (CLOB) obj);
                    } catch (Exception ex) {
                        
                    }
                } else {
                    try {
                        // Any other type, a plain Java null included, goes to setObjectAtName.
                        ops.setObjectAtName(colname, obj);
                    } catch (Exception ex) {
                          
                    }
                }
            }
        } else {
            Iterator itr = paramMap.values().iterator();
            List l = new ArrayList(16);
            while(itr.hasNext()){
                l.add(itr.next());
            };
            bind(ps, l);
        }
    }

    
    /**
     * Walks the list from JDBC position 1. Example: ["a", NULL_VALUE, "", 5] sets the string 'a'
     * at 1, a VARCHAR NULL at 2 and at 3, and the int 5 at 4. Any other value, such as a Java null
     * or a Long, sets nothing at its position but still advances the counter.
     */
    public void bind(PreparedStatement ps, List params) throws SQLException {
        Object obj = null;
        int pos = 1;
        for (int i = 0, n = params.size(); i < n; i++) {
            obj = params.get(i);
            if ((obj == NULL_VALUE) || ((obj instanceof String ) && ((String)obj).equals("") ) ) {
                ps.setNull(pos,12); //varchar
            } else if (obj instanceof String) {
                ps.setString(pos, (String) obj);
            } else if (obj instanceof BigDecimal) {
                ps.setBigDecimal(pos, (java.math.BigDecimal) obj);
            } else if (obj instanceof Date) {
                // The check is for java.sql.Date only, so a java.util.Date that is not a
                // java.sql.Date matches no branch.
                ps.setDate(pos, (java.sql.Date) obj);
            } else if (obj instanceof Integer) {
                ps.setInt(pos, ((Integer) obj).intValue());
            }
            pos++;
        }
    }

    /**
     * gets and empties the output buffer
     */
    public String getDBMSOUTPUT(String connectionName) {
        String result = null;
        try {
            // A failed lookup is handled here and null is returned; the Connection form returns an
            // empty string, not null, when reading fails.
            result=getDBMSOUTPUT(conns.getConnection(connectionName));
        } catch (Exception e) {
            if (_raiseError)
                ExceptionHandler.handleException(e);
            else 
                logger.severe(e.getMessage());
        }

        return result;
    }
    
    /**
     * True from 10.2 on, reading the major part at [0] and the minor part at [1]: 11.1 and 10.2
     * give true, while 10.1 and 9.2 give false. The version comes from the per-connection cache,
     * so getDBMSOUTPUT gets the same answer when it asks again after executing.
     */
    private boolean largeBuffer(Connection con) {
        boolean resp = false;
          int[] version=getDbVersion(con).toIntArray();
          if (version[0] > 10) {
                    resp = true;
          } else if (version[0] == 10 && version[1] >= 2) {
                    resp = true;
          }
          return resp;
    }

    /**
     * Drains DBMS_OUTPUT in rounds: each execution gathers lines until about 1000 characters,
     * bound as :maxbytes, are collected or no line is left, and the Java loop repeats until the
     * block reports done = 1. Placeholders are bound by position in text order: 1 is maxbytes, 2
     * is done, 3 is buffer and, in the large form, 4 is line.
     */
    public String getDBMSOUTPUT(Connection con) {
        CallableStatement stmt=null;
        StringBuilder result = new StringBuilder();
        try{
            if (largeBuffer(con)) {
                      stmt = con
                                          .prepareCall(
                                                              "declare "
                                                                                  + "    l_line varchar2(32767); "
                                                                                  + "    l_done number; "
                                                                                  + "    l_buffer varchar2(32767) := ''; "
                                                                                  + "   l_lengthbuffer number := 0; "
                                                                                  + "   l_lengthline number := 0; "
                                                                                  + " begin "
                                                                                  + "  loop "
                                                                                  + "    dbms_output.get_line( l_line, l_done ); "
                                                                                  + "    if (l_buffer is null) then "
                                                                                  + "      l_lengthbuffer := 0; "
                                                                                  + "    else "
                                                                                  + "      l_lengthbuffer := length(l_buffer); "
                                                                                  + "    end if; "
                                                                                  + "    if (l_line is null) then "
                                                                                  + "      l_lengthline := 0; "
                                                                                  + "    else "
                                                                                  + "      l_lengthline := length(l_line); "
                                                                                  + "    end if; "
                                                                                  + "    exit when l_lengthbuffer + l_lengthline > :maxbytes OR l_lengthbuffer + l_lengthline > 32767 OR l_done = 1; "
                                                                                  + "    l_buffer := l_buffer || l_line || chr(10); "
                                                                                  + "  end loop; " + " :done := l_done; "
                                                                                  + " :buffer := l_buffer; "
                                                                                  + " :line := l_line; "
                                                                                  + "end;");
                      // Register output parameters
                      stmt.registerOutParameter(2, java.sql.Types.INTEGER);
                      stmt.registerOutParameter(3, java.sql.Types.VARCHAR);
                      stmt.registerOutParameter(4, java.sql.Types.VARCHAR);
            } else {
                      // Small form, for servers before 10.2: lines hold at most 255 characters,
                      // and the exit test runs before each get_line and allows 255 for the next
                      // line. On the first pass l_buffer and l_done are NULL, so the test is not
                      // true and a line is fetched.
                      stmt = con
                                          .prepareCall(
                                                              "declare "
                                                                                  + "    l_line varchar2(255); "
                                                                                  + "    l_done number; "
                                                                                  + "    l_buffer long; "
                                                                                  + "begin "
                                                                                  + "  loop "
                                                                                  + "    exit when length(l_buffer)+255 > :maxbytes OR l_done = 1; "
                                                                                  + "    dbms_output.get_line( l_line, l_done ); "
                                                                                  + "    l_buffer := l_buffer || l_line || chr(10); "
                                                                                  + "  end loop; "
                                                                                  + " :done := l_done; "
                                                                                  + " :buffer := l_buffer; "
                                                                                  + "end;");
                      stmt.registerOutParameter(2, java.sql.Types.INTEGER);
                      stmt.registerOutParameter(3, java.sql.Types.VARCHAR);
            }
            // Each round binds maxbytes as 1000 again and executes; the loop ends when out
            // parameter 2, the done flag, is 1, which DBMS_OUTPUT.GET_LINE reports once no line is
            // left.
            do {
                stmt.setInt(1, 1000);
                stmt.executeUpdate();

                if (largeBuffer(con)) {
                          // The buffer already ends each of its lines with a newline; the
                          // held-back line from :line is appended with its own newline, and a bare
                          // newline is appended when that line is null.
                          String value1 = stmt.getString(3);
                          if (value1 != null)
                                    result.append(value1);
                          String value2 = stmt.getString(4);
                          if (value2 != null)
                                    result.append(value2 + "\n");
                          else
                                    result.append("\n");
                } else {
                          result.append(stmt.getString(3));
                }
            } while (stmt.getInt(2) != 1);
        }catch(SQLException e){
            // SQL errors are only logged, and whatever was gathered before the failure is still
            // returned.
            logger.severe("Could not get DBMS_OUTPUT"+e.getMessage());
        }finally{
            try{
                if (stmt!=null) stmt.close();
            }catch(SQLException e2){   
            }
        }
        return result.toString();
    }
    

    /**
     * Writes only the exception message, with no stack trace, to the log manager's message page.
     */
    public void handleException(Exception e) {
        String msg = e.getMessage();
        LogManager.getLogManager().getMsgPage().log(msg);
    }

    /**
     * Close errors, including a NullPointerException for a null statement, go to handleException
     * instead of propagating.
     */
    public void close(Statement st) {
        try {
            st.close();
        } catch (Exception e) {
            handleException(e);
        }
    }

    
    private static Logger logger =Logger.getLogger(DBUtil.class.getName());
    
    
   
    /**
     * VERSION_CACHE is keyed on the Connection object and filled by getDbVersion;
     * VERSION_NAME_BASED_CACHE is keyed on the connection name and used only inside the
     * synchronized checkVersion(String, ...).
     */
    private static final HashMap<Connection, Version> VERSION_CACHE = new HashMap<Connection, Version>();
    private static final HashMap<String, Version> VERSION_NAME_BASED_CACHE = new HashMap<String, Version>();
    
    /**
     * Caches by name only on success. When the lookup throws, v stays null and nothing is cached,
     * and checkVersion(Version, ...) then returns true, so an unknown version passes the check.
     */
    public static synchronized boolean checkVersion(String connectionName, Version d, Version e) {
        Version v = null;
        if (VERSION_NAME_BASED_CACHE.containsKey(connectionName)) {
            v = VERSION_NAME_BASED_CACHE.get(connectionName);
        } else {
            try {
                v = getDbVersion(conns.getConnection(connectionName));
                VERSION_NAME_BASED_CACHE.put(connectionName, v);
            } catch (DBException e1) {
                Logger.getLogger(DBUtil.class.getClass().getName()).log(Level.WARNING,
                                                                        e1.getStackTrace()[0].toString(), e1);
            }
        }
        return checkVersion(v, d, e);
    }
    /**
     * Finds the first dotted number with at least two parts that starts and ends with a digit.
     * Example: "Release 11.2.0.1.0 - Production" yields "11.2.0.1.0"; text with no such run falls
     * back to "1.0.0" below.
     */
    private static final String VERSION_PATTERN = "[0-9]+\\.[0-9.]*[0-9]+";
    private static final Pattern s_pattern=Pattern.compile(VERSION_PATTERN);
    
    /**
     * Returns the database version of the connection, cached per connection.
     * @param con
     * @return
     */
    public static Version getDbVersion(final Connection con) {
        // A null connection gets a fresh 10.0, which is not cached.
        if (con==null) return new Version("10.0");
        Version result = VERSION_CACHE.get(con);
        if (result == null) {
            DatabaseMetaData metadata = null;
            String dbVersion = "10.0";
            match: {
                // Metadata is read only while the resolver's lock is held; if lock returns false,
                // nothing is read, and the default "10.0" is matched and cached for this
                // connection.
                if (conns.lock(con)) {
                    try {
                        metadata = con.getMetaData();
                        if (con instanceof OracleConnection) {
                            dbVersion = metadata.getDatabaseProductVersion();
                        } else {
                            // Other drivers build major.minor.0 from the numeric metadata, so 8
                            // and 0 give "8.0.0". A driver that cannot answer, with any Throwable
                            // except ThreadDeath, falls back to the product version text, and one
                            // that rejects that with UnsupportedOperationException gets "1.0.0".
                            try {
                                dbVersion = metadata.getDatabaseMajorVersion() + "." + metadata.getDatabaseMinorVersion()
                                + ".0";
                            } catch (Throwable th) {
                                if (th instanceof ThreadDeath) {
                                    throw ((ThreadDeath) th);
                                }
                                try {
                                    dbVersion = metadata.getDatabaseProductVersion();
                                } catch (UnsupportedOperationException uoe) {
                                    dbVersion = "1.0.0";
                                }
                            }
                        }
                    } catch (SQLException sqlex) {
                    } finally {
                        // Unlocked in finally, so a failure while reading metadata does not leave
                        // the connection locked; an SQLException keeps whatever dbVersion held,
                        // which is "10.0" unless it was already assigned.
                        conns.unlock(con);
                    }
                }
            }

            Matcher m = s_pattern.matcher(dbVersion);
           
            String version;
            if (m.find()) {
                    version = m.group();
            } else {
                    version = "1.0.0";
            }
            result = new Version(version);

            synchronized (VERSION_CACHE) {
                VERSION_CACHE.put(con, result);
            }
        }
        return result;
    }   
    
    /**
     * If getDbVersion throws UnsupportedOperationException, the version is treated as unknown, and
     * checkVersion(Version, ...) lets it pass.
     */
    public static boolean checkVersion(Connection con, Version d, Version e) {
        Version v = null;
        try {
            v = getDbVersion(con);
        } catch (UnsupportedOperationException ex) {
            v = null;
        }
        return checkVersion(v, d, e);
    }

    /**
     * True when the version is unknown, or when e <= v <= d, where a null bound leaves that side
     * open. Example: v 11.2 with e 10.2 and d null passes, while with e 12.1 it fails because 12.1
     * compares above 11.2.
     */
    public static boolean checkVersion(Version v, Version d, Version e) {
        boolean result = false;
        if (v == null)
            return true;
        if (((e == null) || (e.compareTo(v) <= 0)) && ((d == null) || (d.compareTo(v) >= 0))) {
            result = true;
        }
        return result;
    }
    
    /**
     * Returns "" rather than null when nothing has been stored.
     */
    public String getCurrentError() {
        if (_currentErrorString != null)
            return _currentErrorString;
        return "";
    }
    
    /**
     * Anonymous PL/SQL with three positional markers: 1 and 2 both take the SQL text, and 3
     * returns the status. Only text whose first six uppercased characters after leading spaces are
     * INSERT, UPDATE, DELETE or SELECT, or that starts with MERGE, WITH or '(', is parsed;
     * dbms_sql.parse runs DDL at once, so other statements never reach it. The status is -1 when
     * skipped, -2 when parsing succeeds, and otherwise the last error position.
     */
    private static final String ERR_SQL=" declare  l_theCursor     integer default dbms_sql.open_cursor;  l_status        integer default -1 ;  insqlsix        VARCHAR2(6);  begin    insqlsix:=upper(substr(ltrim(?),1,6));   if ((insqlsix  in ( 'INSERT', 'UPDATE', 'DELETE', 'SELECT') )     OR(substr(insqlsix,1,5)='MERGE')      OR(substr(insqlsix,1,4)='WITH') OR (substr(insqlsix,1,1)='(')) then      begin      l_status := -2;      dbms_sql.parse(  l_theCursor, ?, dbms_sql.native );      exception           when others then             l_status := dbms_sql.last_error_position;      end;      dbms_sql.close_cursor( l_theCursor );    end if;     ? := l_status;   end;";

    /**
     * Parses the statement on the server and returns the error position,
     * -2 when it parses cleanly and -1 when it is not a checked statement.
     */
    public int getErrorOffset(Connection con, String sql) {
        // Stays 0 when the call itself fails, which is logged at WARNING; otherwise the server's
        // status is returned.
        int result = 0;
        CallableStatement cs = null;
        try {
            cs = con.prepareCall(ERR_SQL);
            logger.info("Prepared:" +ERR_SQL);

            cs.setString(1, sql);
            cs.setString(2, sql);
            cs.registerOutParameter(3, java.sql.Types.INTEGER);
            cs.execute();
            result = cs.getInt(3);
        } catch (SQLException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                            e.getStackTrace()[0].toString(), e);
        }finally{
            try{
            if (cs!=null) cs.close();
            }catch(SQLException e){
                
            }
        }
        return result;
    }

    /**
     * Wraps the name in double quotes when it holds characters that an
     * unquoted identifier cannot, unless it already contains a quote.
     */
    static public String enquote(String orig) {
        int i = 0;

        boolean quote = false;
        // The flag is set by a lowercase ASCII letter, or by any character below 'A' other than a
        // digit, '#' or '$', and cleared by a double quote, so only the characters after the last
        // quote decide. Examples: "EMP_1" stays as it is, "emp" and "MY TAB" come back quoted, and
        // "\"test\"" stays as it is because its closing quote clears the flag.
        for (i = 0; i < orig.length(); i++) {
             if ((orig.charAt(i) < 'A') &&((orig.charAt(i) < '0') || (orig.charAt(i) > '9')) 
            			  && ((orig.charAt(i) != '#') && (orig.charAt(i) != '$'))) {
                    quote = true;
              }
              if (((orig.charAt(i) > 'Z') && ((orig.charAt(i) != '_')))
                         && ((orig.charAt(i) >= 'a') && (orig.charAt(i) <= 'z'))) {
                    quote = true;
              }
             if (orig.charAt(i) == '\"') {
                 quote = false; // already a quoted name
             }
                }
        if (quote) {
                              return '\"' + orig + '\"';
        }else{
            return orig;
        }
    }

    

    /**
     * Changes error handling at once for every instance and static caller, until some later
     * getInstance call turns raising back on.
     */
    public void setRaiseError(boolean flag) {
        _raiseError = flag;
    }    
    /**
     * Bind names as the parser reports them; the two-argument form passes the unique flag through
     * to the parser.
     */
    public static List<String> getBinds(String sql) {
        return Parser.getInstance().getBindNames(sql);
    }
    public static List<String> getBinds(String sql, boolean unique) {
        return Parser.getInstance().getBindNames(sql,unique);
    }
    /**
     * Binds only the map entries whose names occur as binds in the statement.
     */
    public void bind(String sql, PreparedStatement ps, Map map) throws SQLException {
        // A null map binds nothing.
        if (map!=null) {
            Map binds=new HashMap();
            for (Iterator i=map.keySet().iterator(); i.hasNext();) {
                String bindName=(String)i.next();
                Object bindVal=map.get(bindName);
                // The statement's bind names are collected again for each key, and a key is kept
                // only if it equals one of them. Example: SQL that uses only :OWNER, with a map
                // holding NAME and OWNER, binds just OWNER.
                Set BIND_NAME_MASK=new HashSet(getBinds(sql)); 
                if (BIND_NAME_MASK.contains(bindName.intern()))    
                    binds.put(bindName,map.get(bindName));
            }
            bind(ps,binds);
        }
    }
    
    
    /**
     * Quoted names keep their case and only lose the quotes, while unquoted names are uppercased:
     * "\"MyTab\"" gives MyTab, and emp gives EMP.
     */
    public String scrubObjectName(String in){
        if (in.indexOf("\"")>-1) return in.replaceAll("\"","");
        return in.toUpperCase();    
    }
    
    /**
     * Splits name@link: "EMP@REMOTE" gives {"EMP", "REMOTE"}, and text with no '@' or with more
     * than one gives null.
     */
    public String[] resolveDBLink(String in){
        String[] tokens=in.split("@");
        if (tokens.length==2) return tokens;                        
        return null;
    }
    /**
     * A failed connection lookup returns null, the same result as no match.
     */
    public Map<String,String> resolveName(String connectionName, String fullName) {
        try {
            return resolveName(conns.getConnection(connectionName),fullName);
        } catch (DBException e) {
            return null;
        }
    }
    
    
    /**
     * Returns the first row of a ranked dictionary search as a map with the keys OBJECT_TYPE,
     * OWNER, OBJECT_NAME and RANK, or null when nothing matches.
     */
    public Map<String,String> resolveName(Connection con, String fullName) {
        String tempName;
        String tempOwner;
        
        String [] tempStringArray=fullName.split("\\.");
        
        tempName=null;
        tempOwner=null;
        
        // One dot gives an owner and a name, and no dot gives only a name; two or more dots keep
        // the whole text as the name, so "A.B.C" is searched as one name.
        if (tempStringArray.length == 2) {
            tempName = tempStringArray[1];
            tempOwner = tempStringArray[0];
        } else if (tempStringArray.length == 1) {
            tempName = tempStringArray[0];
        }else {
            tempName=fullName;
        }
        
        String curSchema = null;
        // The name is scrubbed before the link is split off, so "emp@remote" becomes EMP@REMOTE,
        // with both parts uppercased.
        tempName = scrubObjectName(tempName);
        
        String[] hLink=resolveDBLink(tempName);
        if (tempOwner != null) tempOwner = scrubObjectName(tempOwner);
        String qry;
        Map binds=new HashMap();
        if (hLink!=null){
            // Rank 0 is an object of that name owned by the given owner or, with no owner, by the
            // current schema. Rank 10 is an object reached through a synonym owned by that same
            // schema, and rank 20 one reached through any other synonym, such as a public one.
            // Package bodies are dropped, and ordering by rank puts a direct object first. With a
            // link, objects are read over the link while synonyms are read locally.
            qry = "select object_type,owner,object_name,rank from ("
            + "    select object_type,owner,object_name,0 rank"
            + "    from all_objects@"+hLink[1]
            + "  where object_name = :NAME  "
            + "  and UPPER(owner) = nvl(:OWNER,UPPER(sys_context('USERENV', 'CURRENT_SCHEMA')))  "
            + "  and object_type not in ( 'SYNONYM' )   "
            + "  union all  "
            + "  select ao.object_type,ao.owner,ao.object_name,decode(UPPER(syn.owner), nvl(:OWNER,UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))),10,20)  "
            + "  from all_objects@"+hLink[1]+" ao,all_synonyms syn  "
            + "  where ao.owner = syn.table_owner  "
            + "  and   ao.object_name = syn.table_name  "
            + "  and   syn.synonym_name = :NAME  "
            + " ) where object_type not in ('PACKAGE BODY') order by rank";
            
            binds.put("NAME", hLink[0]);
            binds.put("OWNER", tempOwner );
        }else{
            qry = "select object_type,owner,object_name,rank from ("
            + "    select object_type,owner,object_name,0 rank"
            + "    from all_objects  "
            + "  where object_name = :NAME  "
            + "  and UPPER(owner) = nvl(:OWNER,UPPER(sys_context('USERENV', 'CURRENT_SCHEMA')))  "
            + "  and object_type not in ( 'SYNONYM' )   "
            + "  union all  "
            + "  select ao.object_type,ao.owner,ao.object_name,decode(UPPER(syn.owner), nvl(:OWNER,UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))),10,20)  "
            + "  from all_objects ao,all_synonyms syn  "
            + "  where ao.owner = syn.table_owner  "
            + "  and   ao.object_name = syn.table_name  "
            + "  and   syn.synonym_name = :NAME  "
            + " ) where object_type not in ('PACKAGE BODY') order by rank";
            binds.put("NAME", tempName);
            binds.put("OWNER", tempOwner ); 
        }
        
        // Runs through executeQuery(Connection, Map); on an Oracle connection only the names each
        // query uses are bound, which lets the same map serve the schema query below.
        List res=this.executeReturnArrayList(con, qry, binds);

         // an unqualified name that matches no object may be a schema
         if (res.size()==0 && tempName != null && tempOwner == null){ 
                   // Fallback for an unqualified name: the name is looked up as a user, and a
                   // match is reported as object type SCHEMA, with the name as both owner and
                   // object name.
                   qry="select 'SCHEMA' object_type , :OWNER owner , :OWNER object_name from all_users where username = :OWNER";                                                                    
                   binds.put("OWNER", tempName ); 
                   res=this.executeReturnArrayList(con, qry, binds);
         }

         Map map = null;
         if (res.size() > 0) {
             map = (Map) res.get(0);
         }
       // table partitions are reported as tables
       if (map!= null && map.get("OBJECT_TYPE") != null && ((String)map.get("OBJECT_TYPE")).indexOf("TABLE PARTITION")!=-1) {
           // Matches by substring, so every type whose text contains TABLE PARTITION is reported
           // as TABLE.
           map.put("OBJECT_TYPE","TABLE");
       }
       return map;
    }

    /**
     * Example: "a = :X and b = :Y" becomes "a = :ZSqlDevUnIq1 and b = :ZSqlDevUnIq2", numbered in
     * the order the parser returns the binds.
     */
    public String prepareOracleSql(String sql) {
        List<Bind> bds = Parser.getInstance().getBinds(sql, true);
        String newSqlString = sql; // each bind gets a unique numbered name
        int i = 1;
        for (Bind bd : bds) {
              newSqlString = newSqlString.replaceFirst(":" + bd.getName(),
                                                       ":ZSqlDevUnIq" + i);
              i++;
        }
        return newSqlString;
    }
    
    /**
     * The same rewrite the non-Oracle paths use: "a = :X and b = :Y" becomes "a = ? and b = ?".
     */
    public String prepareNonOracleSql(String sql) {
        List<Bind> bds = Parser.getInstance().getBinds(sql, true);
        String newSqlString = sql; // named binds become positional markers
        for (Bind bd : bds) {
              newSqlString = newSqlString.replaceFirst(":" + bd.getName(), "?");
        }
        return newSqlString;
    }
    /**
     * The values of the statement's named binds, in the order of their positional markers.
     */
    private List<Object> nonOracleBinds(String sql, Map map) {
        List<Object> bindDefs = new ArrayList<Object>();
        // Uses the same parser call as prepareNonOracleSql, so value i belongs to the i-th '?'
        // that it produced. A name missing from the map adds null, which bind(PreparedStatement,
        // List) leaves unset.
        for (Bind bd : Parser.getInstance().getBinds(sql, true)) {
              bindDefs.add(map.get(bd.getName()));
        }
        return bindDefs;
    }
    /**
     * Returns only the rewritten SQL text and binds nothing. The MessageFormat route is taken only
     * when '{:' occurs after the first character, since indexOf must be above 0.
     */
    public String prepareNonOracleSql(Connection con, String sql, Map map) {
        // handle message format strings for non Oracle connections
        if (sql.indexOf("{:") > 0) 
                  return prepareNonOracleSqlMsgFormat(con, sql, map);
        List<Bind> bds = Parser.getInstance().getBinds(sql, true);
        List<Object> _params = new ArrayList<Object>();
        String newSqlString = sql;

        for (Bind bd : bds) {
              if (map != null) {
                    Object obj = map.get(bd.getName());
                    _params.add(obj);
              }
              newSqlString = newSqlString.replaceFirst(":" + bd.getName(), "?");
        }
        return newSqlString;
    }

    /**
     * handle object quotes and string quotes
     */

    private String prepareNonOracleSqlMsgFormat(Connection con, String sql, Map map) {
        int i=0;
        String originalSqlString = sql;
        List<Bind> bds = Parser.getInstance().getBinds(sql, true);
        List<Object> bindDefs = new ArrayList<Object>();
        String newSqlString = sql;

        // Each bind, in parser order, is renamed to its index, so "{:TAB}" becomes "{0}" for
        // MessageFormat. Strings go through addQuotes as identifiers. Numbers are turned into text
        // first, because MessageFormat would otherwise format them with locale grouping, 12345 as
        // 12,345; other values pass as they are. With a null map nothing is renamed.
        for (Bind bd : bds) {
              if (map != null) {
                    if (map.get(bd.getName()) instanceof String)
                              bindDefs.add(addQuotes(con, (String) map.get(bd.getName())));
                    else if (map.get(bd.getName()) instanceof Number)
                              bindDefs.add(map.get(bd.getName()).toString());
                    else
                              bindDefs.add(map.get(bd.getName()));
                    newSqlString = newSqlString.replaceFirst(":" + bd.getName(), Integer.toString(i++));
              }
        }
        // Every single quote is doubled first, because MessageFormat treats a single quote as an
        // escape and turns '' back into one quote. Example: "select * from {:TAB} where c = 'x'"
        // with TAB "emp" becomes "select * from {0} where c = ''x''", which then formats to the
        // quoted identifier in place of {0} with c = 'x'.
        return MessageFormat.format(newSqlString.replace("'", "''"), bindDefs.toArray());
    }

 

    /**
     * Quotes through the database's quoteIdentifier; if that throws DBException, the name is
     * wrapped in the driver's identifier quote string, or returned as it is when there is none.
     */
    public String addQuotes(Connection con, String s){
        s.trim();
        String newName;
        try {
            newName=conns.getDatabase(con).quoteIdentifier(s,true);
        } catch (DBException e) {
            String quote=conns.getDatabase(con).getIdentifierQuoteString();
            if (quote!=null) newName=quote+s+quote;
            else newName=s;
        }
        return newName;
    }
    
    /**
     * A failed lookup is reported, and a null connection is passed on to addQuotes(Connection,
     * String).
     */
    public String addQuotes(String connection, String s) {
       Connection con=null;
        try {
            con=conns.getConnection(connection);
        } catch (DBException e) {
            ExceptionHandler.handleException(e);
        }
        return addQuotes(con,s);
    }
    


    /**
     * Prints enquote's result for a name already in double quotes next to the same literal; the
     * closing quote clears the flag, so both lines print "test" in quotes.
     */
    public static void main(String[] args) throws Exception {
        
       System.out.println(enquote("\"test\""));
       System.out.println("\"test\"");
       
    }
    
    
    
    /**
     * Only names the resolver reports as Oracle are checked. Other connections, a null or closed
     * connection, and SQL or lookup errors all give false. A non-empty local transaction id means
     * the session has an open transaction.
     */
    public static boolean hasTransaction(String connection) {
        boolean result = false;
        if(conns.isOracle(connection)) {
            ResultSet rs = null;
            try {
                Connection con = conns.getConnection(connection);
                if (con == null || con.isClosed()){
                    return false;
                }
                // The null map means nothing is bound; going through getInstance also turns error
                // raising back on for every user of the static flag.
                rs = getInstance().executeOracleQuery(con,HAS_TRANSACTION_QUERY, (Map)null);
                if(rs.next()) {
                    String id = rs.getString(1);
                    if(id != null && !id.equals(""))
                        result = true;
                }                    
            } catch (SQLException e) {
                // swallow
            } catch (DBException e) {
                // swallow
            } finally {
                try {
                    // executeOracleQuery leaves both the statement and the result set open, so the
                    // statement is closed here along with the result set.
                    if (rs != null) {
                        rs.getStatement().close();
                        rs.close();
                    }
                } catch (SQLException e) {
                }
            }

        }
        return result; 
    }       

    /**
     * dbms_transaction.local_transaction_id returns NULL when the session has no active
     * transaction.
     */
    private static final String HAS_TRANSACTION_QUERY =
        "SELECT dbms_transaction.local_transaction_id FROM dual";
    
    private static final String ORACLE_CONNECTION_ALIVE_QUERY =
        "SELECT 1 FROM DUAL";
    /**
     * Returns false only for a null connection. A failed probe propagates as SQLException instead
     * of returning false, and the statement is closed either way.
     */
    public static boolean isOracleConnectionAlive(Connection conn) throws SQLException, DBException {
        if (conn == null){
            return false;
        }
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            stmt.execute(ORACLE_CONNECTION_ALIVE_QUERY);
            return true;
        } finally {
            if (stmt != null){                
                stmt.close();
            }
        }
    }
}
