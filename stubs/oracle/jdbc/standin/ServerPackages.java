/*
 * Stand-in for two packages of the maker's database server, called through the aliases of
 * dictionary.sql:
 * - DBMS_SQLTUNE.REPORT_SQL_MONITOR, the server's SQL monitor: an HTML report of what H2 knows of
 *   the given session (INFORMATION_SCHEMA.SESSIONS): its user, state and start, and the statement
 *   it is running with that statement's start. The report level is not looked at; the report is HTML.
 * - DBMS_XDB.SETHTTPPORT, the port of the server's embedded web gateway, kept as the setting
 *   HTTP_PORT in SYS.STANDIN$XDB_SETTINGS (0: off) and committed, as the server's configuration
 *   changes are. There is no HTTP server: nothing listens on that port.
 */
package oracle.jdbc.standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class ServerPackages {

    private ServerPackages() {
    }

    /** DBMS_SQLTUNE.REPORT_SQL_MONITOR(session id, report level, type): the session's report. */
    public static String reportSqlMonitor(Connection c, String sessionId, String reportLevel, String type)
        throws SQLException {
        // Oracle's TYPE argument can also ask for TEXT, XML or ACTIVE; here it is ignored.
        StringBuilder html = new StringBuilder("<html><body><h2>SQL Monitoring Report</h2><table border=\"1\">");
        try (PreparedStatement ps = c.prepareStatement("SELECT SESSION_ID \"Session\", USER_NAME \"User\","
                 + " SESSION_STATE \"Status\", SESSION_START \"Session Start\", EXECUTING_STATEMENT \"SQL Text\","
                 + " EXECUTING_STATEMENT_START \"Execution Start\" FROM INFORMATION_SCHEMA.SESSIONS WHERE SESSION_ID = ?")) {
            ps.setString(1, sessionId);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        html.append("<tr><th align=\"left\">").append(rs.getMetaData().getColumnLabel(i))
                            .append("</th><td>").append(escape(rs.getString(i))).append("</td></tr>");
                    }
                }
            }
        }
        return html.append("</table></body></html>").toString();
    }

    /** DBMS_XDB.SETHTTPPORT(port): keeps the web gateway's port. */
    public static void setHttpPort(Connection c, int port) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(
                 "UPDATE SYS.STANDIN$XDB_SETTINGS SET SETTING = ? WHERE NAME = 'HTTP_PORT'")) {
            ps.setInt(1, port);
            ps.execute();
        }
        c.commit();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
