/*
 * Produces the CREATE text for a database package, either as bare DDL or as a script under a
 * comment banner. Each public method first loads the package DDL query from PackageSql.xml. It
 * then runs the query with the object's schema and name bound as OWNER and NAME, and appends the
 * first column of every row. When the query yields no result set or throws SQLException, the text
 * comes from OracleDDLGenerator instead, headed by a note that the internal generator was used.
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

/**
 *
 * This generates the DDL and Source Scripts for a Oracle PACKAGE
 */
public class OraclePackageDDL extends OracleObjectDDL {
  /**
   * SQL of the package DDL query, set by getQueries; each generating method calls getQueries
   * before it runs the query.
   */
  private String package_ddl;

    /**
     * Looks up the query named package_ddl in the PackageSql.xml resource, passing the connection
     * to the lookup, and keeps only its SQL text.
     */
    private void getQueries(Connection conn) {

        QueryXMLSupport query_support;

        query_support =
                QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/PackageSql.xml");

        // Get Package DDL query
        package_ddl = query_support.getQuery("package_ddl", conn).getSql();
    }

    /**
     * Returns the DDL with no banner. The result is empty when the query returns no rows, or when
     * the fallback finds no Database or gets empty text from the generator.
     */
    @Override
    public String doGetDDL(DBObject dbobject) {

        getQueries(dbobject.getConnection());
        ResultSet rs = null;

        StringBuilder ddl = new StringBuilder();
        HashMap<String, Object> binds = new HashMap<String, Object>();

        binds.clear();
        binds.put("OWNER", dbobject.getSchemaName());
        binds.put("NAME", dbobject.getObjectName());

        try {
            //get code
            DBUtil db_util = DBUtil.getInstance();
            // Error raising is switched off on the DBUtil instance before querying; the code then
            // treats a null result set as the failure case and falls back in the else branch.
            db_util.setRaiseError(false);
            rs = db_util.executeQuery(dbobject.getConnection(), package_ddl, binds);
            if (rs != null) {
                while (rs.next()) {
                    // Each row adds its first column and a line separator, so three rows give
                    // three chunks, each ending in _EOL.
                    ddl.append(rs.getString(1) + _EOL);
                }
            } else {
                Database database = dbobject.getDatabase();
                if (database != null) {
                    Ddl stru_ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                    if (stru_ddl.getDdl().length() > 0) {
                        ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                        ddl.append(stru_ddl.getDdl() + _EOL);
                    }
                }
            }
        } catch (SQLException e) {
            // Rows appended before the failure are dropped, so partial query output is not mixed
            // with generator text.
            ddl = new StringBuilder();
            Database database = dbobject.getDatabase();
            if (database != null) {
                Ddl stru_ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                if (stru_ddl.getDdl().length() > 0) {
                    ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                    ddl.append(stru_ddl.getDdl() + _EOL);
                }
            }
        } finally {
            // Closes the statement before its result set. If rs is null, the first call throws,
            // the catch tries rs.close(), and that failure is swallowed too, so cleanup never
            // throws out of the method.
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
     * Uses the same query and fallback as doGetDDL, but the text starts with a three-line banner
     * naming the package. On SQLException the builder is replaced, so the banner is lost along
     * with any rows.
     */
    @Override
    public String doGetDDLScript(DBObject dbobject) {

        getQueries(dbobject.getConnection());
        ResultSet rs = null;

        StringBuilder code = new StringBuilder();
        HashMap<String, Object> binds = new HashMap<String, Object>();

        binds.clear();
        binds.put("OWNER", dbobject.getSchemaName());
        binds.put("NAME", dbobject.getObjectName());

        //add Start script
        code.append(_EOL + "--------------------------------------------------------" + _EOL);
        code.append("--  DDL for Package " + dbobject.getObjectName() + _EOL);
        code.append("--------------------------------------------------------" + _EOL);

        try {
            //get code
            DBUtil db_util = DBUtil.getInstance();
            db_util.setRaiseError(false);
            rs = db_util.executeQuery(dbobject.getConnection(), package_ddl, binds);
            if (rs != null) {
                while (rs.next()) {
                    code.append(rs.getString(1) + _EOL);
                }
            } else {
                Database database = dbobject.getDatabase();
                if (database != null) {
                    Ddl stru_ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                    if (stru_ddl.getDdl().length() > 0) {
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
                if (stru_ddl.getDdl().length() > 0) {
                    code.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                    code.append(stru_ddl.getDdl() + _EOL);
                }
            }
        }  finally {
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
}
