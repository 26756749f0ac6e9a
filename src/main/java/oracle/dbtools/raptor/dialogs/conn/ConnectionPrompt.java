package oracle.dbtools.raptor.dialogs.conn;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.adapter.ConnectionCreator;
import oracle.jdevimpl.db.adapter.PasswordPrompter;

/**
 * This class displays a connection prompt for a user name and password when the user attempts to
 * connect to a database
 */
public class ConnectionPrompt implements PasswordPrompter {
    // The following is a very simple support for caching passwords
    private Map<String, String> m_cache = new HashMap<String, String>(); // <username@url, password>

    /**
     * Each instance keeps its own password cache, so cached passwords are shared only by calls on
     * the same instance.
     */
    public ConnectionPrompt() {
        super();
    }

    /**
     * This is the method invoked when a password is needed to open a connection
     */
    public Connection promptForPassword(java.util.Properties desc, ConnectionCreator creator) throws SQLException {
        Connection conn = null;

        // See if we already have a password
        String strPassword = m_cache.get(getKey(desc));
        // When "NoPasswordConnection" is absent it defaults to true, meaning the user is prompted;
        // when it is "false" the connection is tried with whatever password desc already holds.
        boolean m_NoPasswordConnection = Boolean.parseBoolean(desc.getProperty("NoPasswordConnection", "true"));
        if (strPassword != null && ModelUtil.hasLength(strPassword)) {
            desc.setProperty("password", strPassword);
        } else if (m_NoPasswordConnection) {
            ConnectionInfoPanel.promptForConnection(desc);
        }

        // We got here only if the user didn't cancel the previous call
        conn = creator.getConnection(desc);

        // Cache the password
        cache(desc);

        return conn;
    }

    /**
     * This method is invoked to cache the username and password for future use
     */
    public void cache(java.util.Properties desc) {
        String userKey = getKey(desc);
        String strPassword = desc.getProperty("password");

        if (userKey != null && strPassword != null)
            m_cache.put(userKey, strPassword);
    }

    /**
     * This method is invoked to purge the cached value related to these connection properties
     */
    public void uncache(java.util.Properties desc) {
        String userKey = getKey(desc);

        m_cache.remove(userKey);
    }


    /**
     * This method is invoked to delete the cached value related to these connection properties
     */
    public void disconnect(java.util.Properties desc) {
        String userKey = getKey(desc);

        m_cache.remove(userKey);
    }


    //
    // Private Methods
    //

    private String getKey(java.util.Properties desc) {
        String user = desc.getProperty("user");

        String url = desc.getProperty("customUrl");

        return user + "@" + url;
    }
}
