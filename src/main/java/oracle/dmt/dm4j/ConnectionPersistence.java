package oracle.dmt.dm4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import oracle.dmt.dm4j.browser.UserPreferences;

/**
 * The connections stored for the login dialog and the preferences' Connections tab, with the
 * default connection, kept in a file of the user's application directory. The passwords the user
 * chose to save are kept apart, by connection name, in a credentials file that only the user may
 * read. Every call reads or writes the files, so what is stored survives a restart.
 */
public class ConnectionPersistence {
    /**
     * Both files sit in the user's application directory, written as Properties XML.
     */
    private static final String CONNECTIONS_FILE = "connections.xml";
    private static final String CREDENTIALS_FILE = "credentials.xml";
    private static final String DEFAULT_KEY = "default";
    /**
     * The connections file holds "count", "default" and, for i from 0 to count - 1, the keys
     * connection.<i>.name, user, host, port, sid and serviceName.
     */
    private static final String COUNT_KEY = "count";

    /**
     * Connection methods lock the instance and credential methods lock the class. Each set touches
     * only its own file.
     */
    private static ConnectionPersistence s_instance = null;

    private ConnectionPersistence() {
    }

    public static synchronized ConnectionPersistence getInstance() {
        if (s_instance == null) {
            s_instance = new ConnectionPersistence();
        }
        return s_instance;
    }

    /** The stored connections, in stored order; empty when none is stored. */
    public synchronized ConnectionPersistenceInfo[] getConnections() throws Exception {
        Properties props = load(CONNECTIONS_FILE);
        // A missing file or count gives an empty array. A count that is not a number throws
        // NumberFormatException.
        int count = Integer.parseInt(props.getProperty(COUNT_KEY, "0"));
        ConnectionPersistenceInfo[] connections = new ConnectionPersistenceInfo[count];
        for (int i = 0; i < count; i++) {
            String prefix = "connection." + i + ".";
            ConnectionPersistenceInfo info = new ConnectionPersistenceInfo();
            // Missing keys read back as empty strings, never null.
            info.setConnectionName(props.getProperty(prefix + "name", ""));
            info.setUser(props.getProperty(prefix + "user", ""));
            info.setHost(props.getProperty(prefix + "host", ""));
            info.setPort(props.getProperty(prefix + "port", ""));
            info.setSid(props.getProperty(prefix + "sid", ""));
            info.setServiceName(props.getProperty(prefix + "serviceName", ""));
            connections[i] = info;
        }
        return connections;
    }

    /** Replaces the stored connections by the given list and stores the default connection. */
    public synchronized void storeConnections(ConnectionPersistenceInfo[] connections,
                                              String defaultConnectionName) throws Exception {
        // Starting from empty properties drops every connection not in the array and renumbers the
        // rest from 0 in array order.
        Properties props = new Properties();
        props.setProperty(COUNT_KEY, String.valueOf(connections.length));
        for (int i = 0; i < connections.length; i++) {
            String prefix = "connection." + i + ".";
            ConnectionPersistenceInfo info = connections[i];
            // Null fields are not written, so they read back as "".
            setIfNotNull(props, prefix + "name", info.getConnectionName());
            setIfNotNull(props, prefix + "user", info.getUser());
            setIfNotNull(props, prefix + "host", info.getHost());
            setIfNotNull(props, prefix + "port", info.getPort());
            setIfNotNull(props, prefix + "sid", info.getSid());
            setIfNotNull(props, prefix + "serviceName", info.getServiceName());
        }
        // Because props starts empty, a null name also drops the previously stored default.
        setIfNotNull(props, DEFAULT_KEY, defaultConnectionName);
        store(props, CONNECTIONS_FILE, false);
    }

    /** The name of the default connection; empty when none was stored. */
    public synchronized String getDefaultConnectionName() {
        try {
            return load(CONNECTIONS_FILE).getProperty(DEFAULT_KEY, "");
        } catch (IOException e) {
            // A read error is treated as no default stored.
            e.printStackTrace();
            return "";
        }
    }

    public synchronized void storeDefaultConnectionName(String name) throws Exception {
        Properties props = load(CONNECTIONS_FILE);
        // Here a null name leaves the stored default as it was.
        setIfNotNull(props, DEFAULT_KEY, name);
        store(props, CONNECTIONS_FILE, false);
    }

    /** Stores the password of a connection; an empty password removes the stored one. */
    public static void storeCredential(String connectionName, char[] password) throws Exception {
        synchronized (ConnectionPersistence.class) {
            Properties props = load(CREDENTIALS_FILE);
            // Passwords are keyed by connection name, so connections with the same name share one
            // password.
            if (password == null || password.length == 0) {
                props.remove(connectionName);
            } else {
                props.setProperty(connectionName, new String(password));
            }
            store(props, CREDENTIALS_FILE, true);
        }
    }

    /** Moves the credential of a renamed connection to its new name, with the given password. */
    public static void storeRenamedCredential(String oldName, String newName, char[] password)
        throws Exception {
        synchronized (ConnectionPersistence.class) {
            Properties props = load(CREDENTIALS_FILE);
            // The old entry is removed first, so renaming to the same name still keeps the new
            // password.
            props.remove(oldName);
            if (password != null && password.length > 0) {
                props.setProperty(newName, new String(password));
            } else {
                // With no password, no credential is left under either name.
                props.remove(newName);
            }
            store(props, CREDENTIALS_FILE, true);
        }
    }

    /** Removes the credentials of the given connections (ConnectionPersistenceInfo elements). */
    public static void removeCredentials(Vector connections) throws Exception {
        synchronized (ConnectionPersistence.class) {
            Properties props = load(CREDENTIALS_FILE);
            for (Iterator it = connections.iterator(); it.hasNext(); ) {
                // Any element that is not a ConnectionPersistenceInfo throws before the file is
                // written, leaving it unchanged.
                props.remove(((ConnectionPersistenceInfo) it.next()).getConnectionName());
            }
            store(props, CREDENTIALS_FILE, true);
        }
    }

    /** The stored password of a connection, or null when none is stored. */
    public static char[] retrieveCredential(String connectionName) throws Exception {
        synchronized (ConnectionPersistence.class) {
            // Properties rejects null keys, so a null name returns null without reading the file.
            if (connectionName == null) {
                return null;
            }
            String password = load(CREDENTIALS_FILE).getProperty(connectionName);
            return password == null ? null : password.toCharArray();
        }
    }

    private static void setIfNotNull(Properties props, String key, String value) {
        if (value != null) {
            props.setProperty(key, value);
        }
    }

    private static File getFile(String name) {
        return new File(UserPreferences.getInstance().getApplicationDir(), name);
    }

    private static Properties load(String name) throws IOException {
        Properties props = new Properties();
        File file = getFile(name);
        // A missing file reads as empty. A file that is not Properties XML makes loadFromXML
        // throw.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.loadFromXML(in);
            }
        }
        return props;
    }

    private static void store(Properties props, String name, boolean ownerOnly) throws IOException {
        File file = getFile(name);
        // Creates the application directory when it does not exist yet.
        file.getParentFile().mkdirs();
        // Permissions are set only when the file is first created. An existing file keeps its own.
        if (ownerOnly && !file.exists()) {
            file.createNewFile();
            try {
                // Owner read and write only, on file systems that support POSIX permissions.
                Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-------"));
            } catch (UnsupportedOperationException e) {
                // Elsewhere read access is taken from everyone, then given back to the owner only.
                file.setReadable(false, false);
                file.setReadable(true, true);
            }
        }
        // FileOutputStream truncates, so the file ends up holding only props.
        try (OutputStream out = new FileOutputStream(file)) {
            props.storeToXML(out, null, "UTF-8");
        }
    }
}
