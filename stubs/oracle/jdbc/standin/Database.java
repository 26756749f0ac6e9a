/*
 * Stand-in for the maker's database server, reached through its thin JDBC driver: maps
 * "jdbc:oracle:thin:@host:port:sid" and "jdbc:oracle:thin:@//host:port/service" onto an H2
 * database (MODE=Oracle) of that name on the H2 TCP server at host:port, or onto an H2 in-memory
 * database when the host is "mem". On the first connection to a database it runs the dictionary
 * script (dictionary.sql beside this file) and then the mining server's script
 * (oracle/dmt/jdm/standin/mining.sql, when that resource exists); a user that connects for the
 * first time is created with the password given and gets its own schema.
 */
package oracle.jdbc.standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Database {

    /** Host name that selects an H2 in-memory database instead of a server. */
    public static final String MEMORY_HOST = "mem";

    /** The scripts run, in this order, on the first connection to a database. */
    static final String[] SETUP_SCRIPTS = {
        "/oracle/jdbc/standin/dictionary.sql",
        // The mining server's views, tables and functions (DM_USER_MODELS, DBMS_DATA_MINING...).
        "/oracle/dmt/jdm/standin/mining.sql"
    };

    /** The release of the maker's server that the stand-in answers as (clients need 11.1 or 11.2). */
    public static final String SERVER_VERSION = "11.2.0.1.0";
    static final int SERVER_MAJOR = 11;
    static final int SERVER_MINOR = 2;

    /** The stand-in's own account, used only to create a database, its setup and new users. */
    static final String ADMIN_USER = "STANDIN$ADMIN";
    static final String ADMIN_PASSWORD =
        System.getProperty("oracle.standin.adminPassword", "standin");

    private static final Pattern SID_URL =
        Pattern.compile("(?i)jdbc:oracle:thin:(?:[^@]*)@([^:/]+):(\\d+):(\\w+)");
    private static final Pattern SERVICE_URL =
        Pattern.compile("(?i)jdbc:oracle:thin:(?:[^@]*)@//([^:/]+)(?::(\\d+))?/([\\w.]+)");
    private static final int H2_DATABASE_NOT_FOUND = 90146;
    private static final int H2_WRONG_USER_OR_PASSWORD = 28000;

    private Database() {
    }

    public static boolean acceptsURL(String url) {
        return url != null && url.toLowerCase().startsWith("jdbc:oracle:thin:");
    }

    /** The H2 URL for an Oracle thin URL, or null when the URL has neither form. */
    public static String toH2Url(String url) {
        Matcher m = SID_URL.matcher(url.trim());
        if (!m.matches()) {
            m = SERVICE_URL.matcher(url.trim());
            if (!m.matches()) {
                return null;
            }
        }
        String host = m.group(1);
        String port = m.group(2) == null ? "1521" : m.group(2);
        String name = m.group(3).toUpperCase();
        // A served database stays open while its server runs and is not compacted when it closes:
        // H2 2.3.232 can lose the newest part of the file in that compaction.
        String base = MEMORY_HOST.equalsIgnoreCase(host)
            ? "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1"
            : "jdbc:h2:tcp://" + host + ":" + port + "/" + name + ";DB_CLOSE_DELAY=-1;MAX_COMPACT_TIME=0";
        // The clients' SQL names columns VALUE and KEY unquoted.
        return base + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE,KEY";
    }

    /**
     * Opens a session for the user. The user's first connection creates the database (with its
     * setup) when it does not exist yet, and the user with its schema when it is not known yet; a
     * known user with a wrong password is refused.
     */
    public static Connection connect(String url, Properties info) throws SQLException {
        String h2Url = toH2Url(url);
        if (h2Url == null) {
            throw new SQLException("ORA-12262: Invalid connection URL: " + url, "08001", 12262);
        }
        String user = info == null ? null : info.getProperty("user");
        String password = info == null ? null : info.getProperty("password");
        if (user == null || user.length() == 0 || password == null) {
            throw new SQLException("ORA-01017: invalid username/password; logon denied", "28000", 1017);
        }
        user = user.toUpperCase();
        Connection c;
        try {
            c = DriverManager.getConnection(h2Url + ";IFEXISTS=TRUE", user, password);
        } catch (SQLException e) {
            if (e.getErrorCode() != H2_DATABASE_NOT_FOUND
                && e.getErrorCode() != H2_WRONG_USER_OR_PASSWORD) {
                throw e;
            }
            prepare(h2Url, user, password);
            try {
                c = DriverManager.getConnection(h2Url + ";IFEXISTS=TRUE", user, password);
            } catch (SQLException e2) {
                if (e2.getErrorCode() == H2_WRONG_USER_OR_PASSWORD) {
                    throw new SQLException("ORA-01017: invalid username/password; logon denied",
                                           "28000", 1017, e2);
                }
                throw e2;
            }
        }
        try (Statement s = c.createStatement()) {
            s.execute("SET SCHEMA " + quote(user));
            s.execute("SET SCHEMA_SEARCH_PATH " + quote(user) + ", SYS, PUBLIC");
        }
        return c;
    }

    /** Creates the database and its setup when missing, and the user with its schema when new. */
    private static synchronized void prepare(String h2Url, String user, String password)
        throws SQLException {
        try (Connection admin = DriverManager.getConnection(h2Url, ADMIN_USER, ADMIN_PASSWORD)) {
            if (!exists(admin, "SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'SYS'"
                               + " AND TABLE_NAME = 'ALL_TABLES'", null)) {
                for (String script : SETUP_SCRIPTS) {
                    runScript(admin, script);
                }
            }
            if (!exists(admin, "SELECT 1 FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = ?", user)) {
                try (PreparedStatement ps =
                         admin.prepareStatement("CREATE USER " + quote(user) + " PASSWORD ? ADMIN")) {
                    ps.setString(1, password);
                    ps.execute();
                }
                List<String> grants = new ArrayList<String>();
                try (Statement s = admin.createStatement()) {
                    s.execute("CREATE SCHEMA IF NOT EXISTS " + quote(user) + " AUTHORIZATION "
                              + quote(user));
                    // XMLTYPE columns hold their XML as text; H2 finds a domain in the
                    // current schema only.
                    s.execute("CREATE DOMAIN IF NOT EXISTS " + quote(user) + ".XMLTYPE AS CLOB");
                    try (ResultSet rs = s.executeQuery(
                             "SELECT G.GRANTED, R.ROLE_NAME FROM SYS.STANDIN$DEFAULT_GRANTS G"
                             + " LEFT JOIN INFORMATION_SCHEMA.ROLES R ON R.ROLE_NAME = G.GRANTED")) {
                        while (rs.next()) {
                            grants.add((rs.getString(2) == null ? "P" : "R") + rs.getString(1));
                        }
                    }
                    for (String g : grants) {
                        if (g.startsWith("R")) {
                            s.execute("GRANT " + quote(g.substring(1)) + " TO " + quote(user));
                        }
                    }
                }
                try (PreparedStatement ps = admin.prepareStatement(
                         "INSERT INTO SYS.STANDIN$SYS_PRIVS (GRANTEE, PRIVILEGE) VALUES (?, ?)")) {
                    for (String g : grants) {
                        if (g.startsWith("P")) {
                            ps.setString(1, user);
                            ps.setString(2, g.substring(1));
                            ps.execute();
                        }
                    }
                }
            }
        }
    }

    private static boolean exists(Connection c, String sql, String arg) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            if (arg != null) {
                ps.setString(1, arg);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    /** Runs a script resource, statements ended by a line holding only "/" or by ";" at line end. */
    static void runScript(Connection c, String resource) throws SQLException {
        InputStream in = Database.class.getResourceAsStream(resource);
        if (in == null) {
            return;
        }
        List<String> statements = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                String t = line.trim();
                if (t.startsWith("--") && sb.length() == 0) {
                    continue;
                }
                if (t.equals("/")) {
                    statements.add(sb.toString());
                    sb.setLength(0);
                } else if (t.endsWith(";") && !t.startsWith("--")) {
                    sb.append(line, 0, line.lastIndexOf(';'));
                    statements.add(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(line).append('\n');
                }
            }
        } catch (java.io.IOException e) {
            throw new SQLException("Cannot read " + resource, e);
        }
        if (sb.toString().trim().length() > 0) {
            statements.add(sb.toString());
        }
        try (Statement s = c.createStatement()) {
            for (String sql : statements) {
                if (sql.trim().length() > 0) {
                    try {
                        s.execute(sql);
                    } catch (SQLException e) {
                        throw new SQLException(resource + ": " + e.getMessage() + "\n" + sql, e);
                    }
                }
            }
        }
    }

    /** The server release; PRODUCT_COMPONENT_VERSION shows it. */
    public static String serverVersion() {
        return SERVER_VERSION;
    }

    /** The server's banner, as the connections' metadata gives it. */
    static String banner() {
        return "Oracle Database 11g Release " + SERVER_VERSION + " - stand-in on H2 "
               + org.h2.engine.Constants.VERSION;
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
