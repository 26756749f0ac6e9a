// Stand-in for the IDE host library type oracle.jdeveloper.db.adapter.DatabaseProvider: opens one
// connection from connection properties, asking for the password through the prompter when the
// properties carry none.
package oracle.jdeveloper.db.adapter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdevimpl.db.adapter.DatabaseProviderHelper;
import oracle.jdevimpl.db.adapter.PasswordPrompter;

public class DatabaseProvider {
    /** Opens a connection with plain DriverManager on the URL the properties give. */
    public static final ConnectionCreator CREATOR = new ConnectionCreator() {
        public Connection getConnection(Properties desc) throws SQLException {
            Properties info = new Properties();
            if (desc.getProperty("user") != null) {
                info.setProperty("user", desc.getProperty("user"));
            }
            if (desc.getProperty("password") != null) {
                info.setProperty("password", desc.getProperty("password"));
            }
            String role = desc.getProperty("role");
            if (role != null && role.length() > 0) {
                info.setProperty("internal_logon", role);
            }
            return DriverManager.getConnection(getUrl(desc), info);
        }
    };

    private final Properties m_desc;

    public DatabaseProvider(Properties desc) {
        m_desc = desc;
    }

    public Connection getConnection() throws SQLException {
        String pw = m_desc.getProperty("password");
        PasswordPrompter prompter = DatabaseProviderHelper.getPasswordPrompter();
        if ((pw == null || pw.length() == 0) && prompter != null) {
            return prompter.promptForPassword(m_desc, CREATOR);
        }
        return CREATOR.getConnection(m_desc);
    }

    /**
     * The JDBC URL of a connection: "customUrl" when it is one, else a thin URL from hostname, port and
     * sid (jdbc:oracle:thin:@host:port:sid) or service name (jdbc:oracle:thin:@//host:port/service).
     */
    public static String getUrl(Properties desc) {
        String url = desc.getProperty("customUrl");
        if (url != null && url.startsWith("jdbc:")) {
            return url;
        }
        String host = desc.getProperty("hostname", "localhost");
        String port = desc.getProperty("port", "1521");
        String sid = desc.getProperty("sid");
        String service = desc.getProperty("serviceName");
        if (sid != null && sid.length() > 0) {
            return "jdbc:oracle:thin:@" + host + ":" + port + ":" + sid;
        }
        if (service != null && service.length() > 0) {
            return "jdbc:oracle:thin:@//" + host + ":" + port + "/" + service;
        }
        return url != null && url.length() > 0 ? "jdbc:oracle:thin:@" + url : "jdbc:oracle:thin:@" + host + ":" + port + ":ORCL";
    }
}
