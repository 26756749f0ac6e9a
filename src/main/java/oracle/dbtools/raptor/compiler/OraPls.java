/*
 * Compiles one PL/SQL unit on the Database given and gathers its problems. PlsSubmit makes the
 * source a CREATE statement and runs it on that database's connection, first turning on PL/SQL
 * debug information for the session when setGenerateDebug(true) was called. It then finds the
 * unit's type and name in the statement's heading and reads up to MAX_ERRORS rows of ALL_ERRORS
 * for them into an OraSubmitResults.
 */
package oracle.dbtools.raptor.compiler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.Database;

/**
 * Compiles PL/SQL source on a database: runs it as CREATE OR REPLACE, then reads the unit's
 * errors and warnings (at most 20) from ALL_ERRORS.
 */
public class OraPls {
    private static final int MAX_ERRORS = 20;
    /**
     * Group 1 is the unit type and group 2 its name, with any schema prefix and quotes dropped;
     * for "create or replace package body hr.emp_api is" they are "package body" and "emp_api".
     */
    private static final Pattern UNIT = Pattern.compile(
        "^\\s*(?:create\\s+(?:or\\s+replace\\s+)?)?(package\\s+body|type\\s+body|package|procedure|function|trigger|type)\\s+(?:\"?[\\w$#]+\"?\\s*\\.\\s*)?\"?([\\w$#]+)\"?",
        Pattern.CASE_INSENSITIVE);

    private final Database m_db;
    private boolean m_debug = false;

    public OraPls(Database db) {
        m_db = db;
    }

    public void setGenerateDebug(boolean debug) {
        m_debug = debug;
    }

    public OraSubmitResults PlsSubmit(String schema, String source) {
        OraSubmitResults results = new OraSubmitResults();
        Connection conn = m_db.getConnection();
        String sql = source.trim();
        // Source that already begins with create, in any case, is kept as is; "procedure p is ..."
        // becomes "CREATE OR REPLACE procedure p is ...".
        if (!sql.toLowerCase().startsWith("create")) {
            sql = "CREATE OR REPLACE " + sql;
        }
        try (Statement st = conn.createStatement()) {
            if (m_debug) {
                try {
                    st.execute("ALTER SESSION SET PLSQL_DEBUG = TRUE");
                } catch (SQLException e) {
                    // a database without PL/SQL debug information compiles without it
                }
            }
            st.execute(sql);
        } catch (SQLException e) {
            results.setSubmitFailed(true);
            results.getErrorList().add(new PlSqlErrorInfo(1, 1, e.getMessage(), false));
            return results;
        }
        Matcher m = UNIT.matcher(sql);
        // With no recognised heading there is nothing to look up, so the result has no errors and
        // is not marked failed.
        if (!m.find()) {
            return results;
        }
        // Runs of spaces are collapsed, so "package   body" is looked up as "PACKAGE BODY".
        String type = m.group(1).toUpperCase().replaceAll("\\s+", " ");
        String name = m.group(2).toUpperCase();
        String query = "select line, position, text, attribute from all_errors where owner = ? and name = ? and type = ? order by sequence";
        try (PreparedStatement ps = conn.prepareStatement(query)) {
            ps.setString(1, schema);
            ps.setString(2, name);
            ps.setString(3, type);
            try (ResultSet rs = ps.executeQuery()) {
                // Collecting stops once 20 rows are in the list.
                while (rs.next() && results.getErrorList().size() < MAX_ERRORS) {
                    results.getErrorList().add(new PlSqlErrorInfo(rs.getInt(1), rs.getInt(2), rs.getString(3),
                                                                   "WARNING".equalsIgnoreCase(rs.getString(4))));
                }
            }
        } catch (SQLException e) {
            results.getErrorList().add(new PlSqlErrorInfo(1, 1, e.getMessage(), false));
        }
        return results;
    }
}
