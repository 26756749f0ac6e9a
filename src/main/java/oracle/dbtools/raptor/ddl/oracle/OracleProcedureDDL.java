/*
 * Produces the CREATE text for a stored procedure, as bare DDL or as a runnable script. Both
 * public methods reload the procedure DDL query from ProcedureSql.xml, bind the schema and object
 * name, and concatenate the first column of each returned row. A missing result set or a
 * SQLException switches the output to OracleDDLGenerator text preceded by a note.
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
 * This generates the DDL and Source Scripts for a Oracle PROCEDURE
 */
public class OracleProcedureDDL extends OracleObjectDDL {
    /**
     * Set by getQueries, which each generating method calls before it runs the query.
     */
    private String procedure_ddl;
    /**
     * Line separator of the running JVM, read per instance from the line.separator system
     * property. It ends the fallback note and the banner lines but is not placed between query
     * rows.
     */
    private String _EOL = System.getProperty("line.separator");

    /**
     * Fetches the query named procedure_ddl from the ProcedureSql.xml resource for this connection
     * and keeps its SQL.
     */
    private void getQueries(Connection conn) {

        QueryXMLSupport query_support;

        query_support =
                QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/ProcedureSql.xml");

        // Get Procedure DDL query
        procedure_ddl = query_support.getQuery("procedure_ddl", conn).getSql();
    }

    /**
     * Returns the procedure DDL without a banner. The result is an empty string when the query
     * returns no rows, or when the fallback has no Database or gets empty generator text.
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
            // With error raising off on the DBUtil instance, a null result set is taken as the
            // signal to use the generator.
            db_util.setRaiseError(false);
            rs = db_util.executeQuery(dbobject.getConnection(), procedure_ddl, binds);
            if (rs != null) {
                while (rs.next()) {
                    // Rows are joined with nothing in between, so any line breaks come from the
                    // row text itself; rows "A" and "B" give "AB".
                    ddl.append(rs.getString(1));
                }
            } else {
                Database database = dbobject.getDatabase();
                if (database != null) {
                    Ddl stru_ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                    if (stru_ddl.getDdl().length() > 0) {
                        ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                        // Generator text gets no trailing separator, matching the way query rows
                        // are appended.
                        ddl.append(stru_ddl.getDdl());
                    }
                }
            }
        } catch (SQLException e) {
            // Discards rows read before the exception, leaving only the generator output.
            ddl = new StringBuilder();
            Database database = dbobject.getDatabase();
            if (database != null) {
                Ddl stru_ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                if (stru_ddl.getDdl().length() > 0) {
                    ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                    ddl.append(stru_ddl.getDdl());
                }
            }
        } finally {
            // Closes the statement, then the result set. With a null rs both attempts throw and
            // are swallowed, so the method still returns its text.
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
     * Builds the same text as doGetDDL after a banner naming the procedure and a set define off
     * line. A SQLException replaces the builder, so the banner and that line are lost and only
     * generator text is returned.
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
        code.append("--  DDL for Procedure " + dbobject.getObjectName() + _EOL);
        code.append("--------------------------------------------------------" + _EOL);
        // set define off stops SQL*Plus-style clients from treating '&' in the procedure source as
        // a substitution variable when the script runs.
        code.append("set define off;" + _EOL);

        try {
            //get code
            DBUtil db_util = DBUtil.getInstance();
            db_util.setRaiseError(false);
            rs = db_util.executeQuery(dbobject.getConnection(), procedure_ddl, binds);
            if (rs != null) {
                while (rs.next()) {
                    code.append(rs.getString(1));
                }
            } else {
                Database database = dbobject.getDatabase();
                if (database != null) {
                    Ddl stru_ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                    if (stru_ddl.getDdl().length() > 0) {
                        code.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                        code.append(stru_ddl.getDdl());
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
                    code.append(stru_ddl.getDdl());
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
}
