package oracle.dmt.dm4j;

/**
 * One stored connection of the login dialog: its name, the user, the host and port, and either a
 * SID or a service name (the other one is empty). The password is not kept here but in the
 * stored credentials of ConnectionPersistence, under the connection name; a connection taken over
 * from another tool may carry its password as the migrated password instead.
 */
public class ConnectionPersistenceInfo {
    /**
     * Fields start as empty strings, so a new info never reads null until a setter is given null.
     */
    private String m_connectionName = "";
    private String m_user = "";
    private String m_host = "";
    private String m_port = "";
    private String m_sid = "";
    private String m_serviceName = "";
    /**
     * Null unless set. retrievePassword does not consult it.
     */
    private String m_migratedPassword = null;

    public ConnectionPersistenceInfo() {
    }

    public String getConnectionName() {
        return m_connectionName;
    }

    public void setConnectionName(String connectionName) {
        m_connectionName = connectionName;
    }

    public String getUser() {
        return m_user;
    }

    public void setUser(String user) {
        m_user = user;
    }

    public String getHost() {
        return m_host;
    }

    public void setHost(String host) {
        m_host = host;
    }

    public String getPort() {
        return m_port;
    }

    public void setPort(String port) {
        m_port = port;
    }

    public String getSid() {
        return m_sid;
    }

    public void setSid(String sid) {
        m_sid = sid;
    }

    public String getServiceName() {
        return m_serviceName;
    }

    public void setServiceName(String serviceName) {
        m_serviceName = serviceName;
    }

    /** A connection without a SID connects by its service name. */
    public boolean isUsingServiceName() {
        // A null or empty SID means the service name is used, whatever serviceName holds.
        return m_sid == null || m_sid.length() == 0;
    }

    public String getMigratedPassword() {
        return m_migratedPassword;
    }

    public void setMigratedPassword(String password) {
        m_migratedPassword = password;
    }

    /** The password stored for this connection's name, or null when none is stored. */
    public char[] retrievePassword() throws Exception {
        // Reads the credentials file on each call, by the current name. After a rename, the
        // password is found only once storeRenamedCredential has moved it.
        return ConnectionPersistence.retrieveCredential(m_connectionName);
    }

    /** Lists and combo boxes show the connection by its name. */
    public String toString() {
        // Display text in lists and combo boxes.
        return m_connectionName;
    }
}
