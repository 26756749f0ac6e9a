/*
 * Compares the referential constraints of one table between a source and a destination connection
 * and writes the DDL that brings the destination in line with the source. doDiff first fetches the
 * per-connection query text, then loads one row map per constraint from each side, keyed by the
 * query's first column, and appends the constraint's ordered column list from all_cons_columns
 * before loadDiff compares them. getSql then walks the recorded differences and emits drop,
 * create, or drop-and-recreate statements. The create DDL always comes from the source connection
 * through dbms_metadata, after setup has set the session transform parameters. The two query
 * strings are the only state the class keeps, and getQueries must fill them before either load
 * runs.
 */
package oracle.dbtools.raptor.diff.oracle.table;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.diff.core.CompareAttribute;
import oracle.dbtools.raptor.diff.core.RowDiffInfo;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;

public class DiffTableRefConstraints extends CompareAttribute
{
    /**
     * Query text for each side, looked up by that connection's name; both stay null until
     * getQueries runs, which is why doDiff calls it before either load.
     */
    private String dColSql = null;
    private String sColSql = null;

    /**
     * Reads the same named query, col_sql, from one XML query file twice, once per connection
     * name, so each side gets the text that file holds for its connection.
     */
    private void getQueries()
    {
        QueryXMLSupport queryXMLSupport = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/diff/oracle/table/TableRefConSql.xml");

        dColSql = queryXMLSupport.getQuery("col_sql", Connections.getInstance().getConnectionName(getObj().getDest())).getSql();
        sColSql = queryXMLSupport.getQuery("col_sql", Connections.getInstance().getConnectionName(getObj().getSource())).getSql();
    }

    /**
     * Runs sql on the destination connection and stores one map per result row, keyed by the first
     * column's string value, which is also passed to getCols as the constraint name. Map keys are
     * 1-based column indexes, and only VARCHAR2 and NUMBER columns are stored, so a column of any
     * other type is absent from the map rather than null. A null result set leaves the destination
     * rows untouched.
     */
    @Override
    protected void loadDestCols(String sql, HashMap<String, String> bindParams)
    {
        ResultSet resultSet = null;
        DBUtil util = DBUtil.getInstance();
        util.setRaiseError(false);
        try
        {
            resultSet = util.executeQuery(getObj().getDest(), sql, bindParams);
            if (resultSet == null)
                return;
            int cols = resultSet.getMetaData().getColumnCount();
            while (resultSet.next())
            {
                HashMap<Integer, Object> map = new HashMap<Integer, Object>();
                String key = resultSet.getString(1);
                for (int i = 1; i <= cols; i++)
                {
                    // The type name is read for every column of every row; a column that is
                    // neither VARCHAR2 nor NUMBER, such as a DATE, is skipped.
                    String type = resultSet.getMetaData().getColumnTypeName(i);
                    if (type.equals("VARCHAR2"))
                    {
                        String val = resultSet.getString(i);
                        map.put(i, val);
                    }
                    if (type.equals("NUMBER"))
                    {
                        BigDecimal val = resultSet.getBigDecimal(i);
                        map.put(i, val);
                    }
                }
                // the constraint's column list goes after the query columns
                String cons = getCols(DBURLFormatHelper.getName(getObj().getUrl()), getObj().getDest().getMetaData().getUserName(),
                        key, getObj().getDest());
                // With 4 query columns the list lands at index 5, one past the last query column,
                // so it never overwrites a query value.
                map.put(cols + 1, cons);
                getObj().putDestRow(key, map);
            }
            // The statement is closed before the result set, each close sits in its own try so a
            // failure in one does not skip the other, and close errors are ignored.
            try
            {
                if ((null != resultSet) && (null != resultSet.getStatement()))
                    resultSet.getStatement().close();
            }
            catch (SQLException sqlException)
            {
            }
            try
            {
                if (null != resultSet)
                    resultSet.close();
            }
            catch (SQLException sqlException)
            {
            }
        }
        catch (Exception e)
        {
            // Any failure while reading is logged and raised, so a partial row map is never
            // compared.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            try
            {
                if ((null != resultSet) && (null != resultSet.getStatement()))
                    resultSet.getStatement().close();
            }
            catch (SQLException sqlException)
            {
            }
            try
            {
                if (null != resultSet)
                    resultSet.close();
            }
            catch (SQLException sqlException)
            {
            }
            // doDiff catches only SQLException, so this unchecked wrapper propagates out of
            // doDiff.
            throw new RuntimeException(e);
        }
    }


    /**
     * Same row map layout as loadDestCols, but read from the source connection and stored through
     * putSourceRow, so both sides share one index layout with the column list at cols + 1.
     */
    @Override
    protected void loadSourceCols(String sql, HashMap<String, String> bindParams)
    {
        ResultSet resultSet = null;
        DBUtil util = DBUtil.getInstance();
        util.setRaiseError(false);
        try
        {
            resultSet = util.executeQuery(getObj().getSource(), sql, bindParams);
            if (resultSet == null)
                return;
            int cols = resultSet.getMetaData().getColumnCount();
            while (resultSet.next())
            {
                HashMap<Integer, Object> map = new HashMap<Integer, Object>();
                String key = resultSet.getString(1);
                for (int i = 1; i <= cols; i++)
                {
                    String type = resultSet.getMetaData().getColumnTypeName(i);
                    if (type.equals("VARCHAR2"))
                    {
                        String val = resultSet.getString(i);
                        map.put(i, val);
                    }
                    if (type.equals("NUMBER"))
                    {
                        BigDecimal val = resultSet.getBigDecimal(i);
                        map.put(i, val);
                    }
                }
                // The owner is the source connection's user name, matching the OWNER bind that
                // doDiff set for the source query.
                String cons = getCols(DBURLFormatHelper.getName(getObj().getUrl()), getObj().getSource().getMetaData().getUserName(),
                        key, getObj().getSource());
                map.put(cols + 1, cons);
                getObj().putSourceRow(key, map);
            }

            try
            {
                if ((null != resultSet) && (null != resultSet.getStatement()))
                    resultSet.getStatement().close();
            }
            catch (SQLException sqlException)
            {
            }
            try
            {
                if (null != resultSet)
                    resultSet.close();
            }
            catch (SQLException sqlException)
            {
            }
        }
        catch (Exception e)
        {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            try
            {
                if ((null != resultSet) && (null != resultSet.getStatement()))
                    resultSet.getStatement().close();
            }
            catch (SQLException sqlException)
            {
            }
            try
            {
                if (null != resultSet)
                    resultSet.close();
            }
            catch (SQLException sqlException)
            {
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Order matters: the queries are fetched first, destination rows and then source rows are
     * loaded, and only then does loadDiff run on both sets.
     */
    @Override
    public void doDiff()
    {
        getQueries();
        try
        {
            HashMap<String, String> params = new HashMap<String, String>();

            String dOwner = getObj().getDest().getMetaData().getUserName();
            String sOwner = getObj().getSource().getMetaData().getUserName();

            // NAME is the object name taken from the compare object's URL. The one params map is
            // reused, so OWNER is overwritten with the source user before the second load while
            // NAME stays the same.
            params.put("NAME", DBURLFormatHelper.getName(getObj().getUrl()));
            params.put("OWNER", dOwner);
            loadDestCols(dColSql, params);

            params.put("OWNER", sOwner);
            loadSourceCols(sColSql, params);

            loadDiff();
        }
        catch (SQLException e)
        {
            // Inside this try, a checked SQLException can only come from reading a connection's
            // user name; it is logged and the whole diff is skipped.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Returns the constraint's column names in position order as one comma-joined string: rows ID
     * then CODE build ",ID,CODE", and removing the first comma leaves "ID,CODE". No rows or a null
     * result set give an empty string; on an error, whatever was built so far is returned after
     * logging.
     */
    protected String getCols(String tableName, String owner, String constraint, Connection conn)
    {
        ResultSet rs = null;
        DBUtil util = DBUtil.getInstance();
        util.setRaiseError(false);
        String ret = "";
        String sql =
                "select column_name from all_cons_columns where owner = :OWNER and table_name = :NAME and constraint_name = :CNAME order by position";
        HashMap<String, String> params = new HashMap<String, String>();
        try
        {
            params.put("NAME", tableName);
            params.put("OWNER", owner);
            params.put("CNAME", constraint);
            rs = util.executeQuery(conn, sql, params);
            if (rs == null)
                return ret;
            while (rs.next())
                ret += "," + rs.getString(1);
            // replaceFirst takes a regex, but a lone comma matches literally, and only the leading
            // comma is removed.
            ret = ret.replaceFirst(",", "");

            try
            {
                if ((null != rs) && (null != rs.getStatement()))
                    rs.getStatement().close();
            }
            catch (SQLException sqlException)
            {
            }
            try
            {
                if (null != rs)
                    rs.close();
            }
            catch (SQLException sqlException)
            {
            }
        }
        catch (Exception e)
        {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            try
            {
                if ((null != rs) && (null != rs.getStatement()))
                    rs.getStatement().close();
            }
            catch (SQLException sqlException)
            {
            }
            try
            {
                if (null != rs)
                    rs.close();
            }
            catch (SQLException sqlException)
            {
            }
        }
        return ret;
    }

    /**
     * Fetches the REF_CONSTRAINT DDL for the named constraint from the source connection and
     * strips every quoted owner qualifier; with owner HR, "HR"."EMP" becomes "EMP". A null result
     * set or no row gives an empty string, and if several rows come back the last one wins.
     */
    protected String getConsSql(String constraintName, String owner)
    {
        // The metadata transform settings are applied on the source connection, from which the DDL
        // below is fetched.
        setup();
        ResultSet rs = null;
        DBUtil util = DBUtil.getInstance();
        util.setRaiseError(false);
        String ddl = "";
        String sql = "select dbms_metadata.get_ddl('REF_CONSTRAINT',:NAME,:OWNER) from dual";
        HashMap<String, String> params = new HashMap<String, String>();
        try
        {
            params.put("NAME", constraintName);
            params.put("OWNER", owner);
            rs = util.executeQuery(getObj().getSource(), sql, params);
            if (rs == null)
                return ddl;
            while (rs.next())
            {
                ddl = rs.getString(1);
                // String.replace is literal and case-sensitive, so only the owner exactly as
                // passed, in quotes and followed by a dot, is stripped.
                ddl = ddl.replace("\"" + owner + "\".", "");
            }

            try
            {
                if ((null != rs) && (null != rs.getStatement()))
                    rs.getStatement().close();
            }
            catch (SQLException sqlException)
            {
            }
            try
            {
                if (null != rs)
                    rs.close();
            }
            catch (SQLException sqlException)
            {
            }
        }
        catch (Exception e)
        {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            try
            {
                if ((null != rs) && (null != rs.getStatement()))
                    rs.getStatement().close();
            }
            catch (SQLException sqlException)
            {
            }
            try
            {
                if (null != rs)
                    rs.close();
            }
            catch (SQLException sqlException)
            {
            }
        }
        return ddl;
    }

    /**
     * Anonymous PL/SQL block that sets six DBMS_METADATA session transform parameters on the
     * session that runs it, with each value supplied as a bind.
     */
    private static String META_SETUP =
            " begin" + "   DBMS_METADATA.SET_TRANSFORM_PARAM(dbms_metadata.SESSION_TRANSFORM, 'SEGMENT_ATTRIBUTES', :SEGMENTS); " +
            "  dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'SQLTERMINATOR', :TERMINATOR);" +
            "  dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'PRETTY', :PRETTY);" +
            "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'SIZE_BYTE_KEYWORD', :BYTE);" +
            "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'FORCE', :FORCE);" +
            "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'EMIT_SCHEMA', :SHOWSCHEMA);" + "end;";

    /**
     * Binds the values for META_SETUP: no segment attributes, byte keyword or schema names, plus a
     * SQL terminator and pretty formatting, so later get_ddl calls on the source session return
     * formatted, terminated DDL. It runs again on every getConsSql call, and any failure while
     * closing is swallowed.
     */
    private void setup()
    {
        HashMap<String, Object> h = new HashMap<String, Object>();
        h.put("SEGMENTS", false);
        h.put("TERMINATOR", true);
        h.put("PRETTY", true);
        h.put("BYTE", false);
        h.put("FORCE", false);
        h.put("SHOWSCHEMA", false);
        ResultSet t = null;
        DBUtil util = DBUtil.getInstance();
        util.setRaiseError(false);
        t = util.executeQuery(getObj().getSource(), DiffTableRefConstraints.META_SETUP, h);
        try
        {
            t.getStatement().close();
            t.close();
        }
        catch (Exception e)
        {
            try
            {
                t.close();
            }
            catch (Exception e1)
            {
            }
        }
    }

    /**
     * Builds the script one difference key at a time, in the HashMap's unspecified order, so
     * statements for different constraints are not sorted. A dropped key gives an alter table drop
     * constraint statement, and a created key gives the source DDL exactly as fetched, where an
     * empty fetch adds nothing.
     */
    @Override
    public String getSql()
    {
        URL url = getObj().getUrl();

        StringBuilder sb = new StringBuilder();
        String fname = DBURLFormatHelper.getName(url);
        HashMap<String, RowDiffInfo> diffs = getObj().getDiffs();
        for (String key : diffs.keySet())
        {
            RowDiffInfo rdi = diffs.get(key);
            if (rdi.isDrop())
            {
                // Example: table EMP and key FK_DEPT give "alter table EMP drop constraint
                // FK_DEPT;" followed by getTerm().
                String stmt = "alter table " + fname + " drop constraint " + key + ";";
                sb.append(stmt + getTerm());
            }
            else
            {
                if (rdi.isCreate())
                {
                    try
                    {
                        sb.append(getConsSql(key, getObj().getSource().getMetaData().getUserName()));
                    }
                    catch (SQLException e)
                    {
                        // The SQLException comes from reading the source user name, and the
                        // placeholder text goes into the script in place of the DDL.
                        sb.append("Unable to generate DDL");
                    }
                }
                else
                {
                    // A constraint that differs on both sides is dropped and then recreated from
                    // the source DDL, because a constraint cannot be altered in place; if no DDL
                    // can be fetched, it is left as it is.
                    try
                    {
                        String ddl = getConsSql(key, getObj().getSource().getMetaData().getUserName());
                        if (ddl != null && ddl.length() > 0)
                            sb.append("alter table " + fname + " drop constraint " + key + ";" + getTerm() + ddl);
                    }
                    catch (SQLException e)
                    {
                        sb.append("Unable to generate DDL");
                    }
                }
            }
        }
        return sb.toString();
    }
}
