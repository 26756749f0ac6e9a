// Stand-in for the IDE host library type oracle.jdeveloper.db.DatabaseConnections: a store of named
// connections and their properties, kept between runs in an XML properties file (the default store in
// <ide.user.dir or ~/.oracle-ide-stand-in>/connections.xml). Connections are opened with
// java.sql.DriverManager on the URL the properties give; passwords that are not saved are asked for
// through the registered password prompter. Listeners hear of added, removed and updated connections,
// and disconnect listeners may veto a disconnect.
package oracle.jdeveloper.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.ora.OracleDatabaseFactory;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

public class DatabaseConnections {
    public static final String DEFAULT_STORE = "IdeConnections";

    private final String m_storeName;
    private final File m_file;
    private final Map<String, Properties> m_connections = new LinkedHashMap<String, Properties>();
    private final Map<String, Database> m_open = new HashMap<String, Database>();
    /** Properties a connection was last opened with, password included, for unique connections. */
    private final Map<String, Properties> m_openedWith = new HashMap<String, Properties>();
    private final List<ConnectionsListener> m_listeners = new CopyOnWriteArrayList<ConnectionsListener>();
    private final List<DisconnectListener> m_disconnectListeners = new CopyOnWriteArrayList<DisconnectListener>();

    DatabaseConnections(String storeName, File file) {
        m_storeName = storeName;
        m_file = file;
        load();
    }

    /** The default store of the host. */
    public static DatabaseConnections getInstance() {
        return DatabaseConnectionStores.getInstance().getStore(DEFAULT_STORE);
    }

    /** A store read from (and saved to) the given file, e.g. one chosen for import. */
    public static DatabaseConnections getPrivateInstance(URL url) {
        return new DatabaseConnections(url.getFile(), new File(url.getFile()));
    }

    static File defaultFile() {
        String dir = System.getProperty("ide.user.dir");
        if (dir == null) {
            dir = new File(System.getProperty("user.home"), ".oracle-ide-stand-in").getPath();
        }
        return new File(dir, "connections.xml");
    }

    public String getStoreName() {
        return m_storeName;
    }

    public synchronized List<String> listConnections() {
        return new ArrayList<String>(m_connections.keySet());
    }

    /** With oracleOnly, only the connections that go to an Oracle (thin or OCI) URL. */
    public synchronized List<String> listConnections(boolean oracleOnly) {
        List<String> names = new ArrayList<String>();
        for (Map.Entry<String, Properties> e : m_connections.entrySet()) {
            if (!oracleOnly || DatabaseProvider.getUrl(e.getValue()).startsWith("jdbc:oracle:")) {
                names.add(e.getKey());
            }
        }
        return names;
    }

    /** A copy of the stored properties of the connection, or null when there is no such connection. */
    public synchronized Properties getProperties(String name) throws ConnectionException {
        Properties p = m_connections.get(name);
        if (p == null) {
            return null;
        }
        Properties copy = new Properties();
        copy.putAll(p);
        return copy;
    }

    public void addConnection(String name, Properties props) throws ConnectionException {
        synchronized (this) {
            if (name == null || name.length() == 0) {
                throw new ConnectionException("A connection needs a name");
            }
            if (m_connections.containsKey(name)) {
                throw new ConnectionException("Connection " + name + " already exists");
            }
            m_connections.put(name, copyOf(props));
            save();
        }
        ConnectionsEvent event = new ConnectionsEvent(this, name, name);
        for (ConnectionsListener l : m_listeners) {
            l.connectionAdded(event);
        }
    }

    public void updateConnection(String oldName, String newName, Properties props) throws ConnectionException {
        synchronized (this) {
            if (!m_connections.containsKey(oldName)) {
                throw new ConnectionException("No connection " + oldName);
            }
            if (!oldName.equals(newName) && m_connections.containsKey(newName)) {
                throw new ConnectionException("Connection " + newName + " already exists");
            }
            Map<String, Properties> copy = new LinkedHashMap<String, Properties>(m_connections);
            m_connections.clear();
            for (Map.Entry<String, Properties> e : copy.entrySet()) {
                if (e.getKey().equals(oldName)) {
                    m_connections.put(newName, copyOf(props));
                } else {
                    m_connections.put(e.getKey(), e.getValue());
                }
            }
            Database db = m_open.remove(oldName);
            if (db != null) {
                closeDatabase(oldName, db);
            }
            save();
        }
        ConnectionsEvent event = new ConnectionsEvent(this, newName, oldName);
        for (ConnectionsListener l : m_listeners) {
            l.connectionUpdated(event);
        }
    }

    public boolean removeConnection(String name) throws ConnectionException {
        synchronized (this) {
            if (m_connections.remove(name) == null) {
                throw new ConnectionException("No connection " + name);
            }
            Database db = m_open.remove(name);
            if (db != null) {
                closeDatabase(name, db);
            }
            save();
        }
        ConnectionsEvent event = new ConnectionsEvent(this, name, name);
        for (ConnectionsListener l : m_listeners) {
            l.connectionRemoved(event);
        }
        return true;
    }

    /** The open database of the connection, connecting first when it is not open. */
    public Database getDatabase(String name) throws DBException {
        synchronized (this) {
            Database db = m_open.get(name);
            if (db != null) {
                return db;
            }
        }
        Connection conn;
        try {
            conn = openConnection(name);
        } catch (ConnectionException e) {
            throw new DBException(e.getMessage(), e.getCause() != null ? e.getCause() : e);
        }
        Database db = DatabaseFactory.findOrCreateDatabase(name, conn);
        synchronized (this) {
            m_open.put(name, db);
        }
        return db;
    }

    /** A new connection of its own (not the shared one) to the connection's database. */
    public Connection getUniqueConnection(String name) throws ConnectionException {
        return openConnection(name);
    }

    private Connection openConnection(String name) throws ConnectionException {
        Properties desc;
        synchronized (this) {
            Properties known = m_openedWith.get(name);
            desc = known != null ? copyOf(known) : getProperties(name);
        }
        if (desc == null) {
            throw new ConnectionException("No connection " + name);
        }
        try {
            Connection conn = new DatabaseProvider(desc).getConnection();
            conn.setAutoCommit(OracleDatabaseFactory.getDefaultAutocommit());
            synchronized (this) {
                m_openedWith.put(name, desc);
            }
            return conn;
        } catch (SQLException e) {
            throw new ConnectionException(e.getMessage(), e);
        }
    }

    /**
     * Closes the open database of the connection. Unless forced, each disconnect listener is asked
     * first and any of them may keep the connection open (the result is then false).
     */
    public boolean disconnect(String name, boolean force) {
        Database db;
        synchronized (this) {
            db = m_open.get(name);
        }
        if (db == null) {
            return true;
        }
        ConnectionsEvent event = new ConnectionsEvent(this, name, name);
        if (!force) {
            for (DisconnectListener l : m_disconnectListeners) {
                if (!l.canDisconnect(event)) {
                    return false;
                }
            }
        }
        synchronized (this) {
            m_open.remove(name);
            m_openedWith.remove(name);
        }
        closeDatabase(name, db);
        for (DisconnectListener l : m_disconnectListeners) {
            l.connectionDisconnected(event);
        }
        return true;
    }

    private void closeDatabase(String name, Database db) {
        Connection conn = db.getConnection();
        db.close();
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            // already gone
        }
    }

    public void addListener(ConnectionsListener l) {
        m_listeners.add(l);
    }

    public void removeListener(ConnectionsListener l) {
        m_listeners.remove(l);
    }

    public void addDisconnectListener(DisconnectListener l) {
        m_disconnectListeners.add(l);
    }

    public void removeDisconnectListener(DisconnectListener l) {
        m_disconnectListeners.remove(l);
    }

    private static Properties copyOf(Properties p) {
        Properties c = new Properties();
        if (p != null) {
            c.putAll(p);
        }
        return c;
    }

    // ----- persistence: one XML properties file, keys "<url-encoded name>/<property>"

    private void load() {
        if (m_file == null || !m_file.isFile()) {
            return;
        }
        Properties all = new Properties();
        try (InputStream in = new FileInputStream(m_file)) {
            all.loadFromXML(in);
        } catch (IOException e) {
            return;
        }
        List<String> keys = new ArrayList<String>(all.stringPropertyNames());
        java.util.Collections.sort(keys);
        for (String key : keys) {
            int slash = key.indexOf('/');
            if (slash <= 0) {
                continue;
            }
            try {
                String name = URLDecoder.decode(key.substring(key.indexOf('.') + 1, slash), "UTF-8");
                m_connections.computeIfAbsent(name, n -> new Properties()).setProperty(key.substring(slash + 1), all.getProperty(key));
            } catch (IOException e) {
                // skip an unreadable entry
            }
        }
    }

    /** Writes the store to its file. */
    public synchronized void saveConnections() throws ConnectionException {
        try {
            write();
        } catch (IOException e) {
            throw new ConnectionException("Cannot save the connections: " + e.getMessage(), e);
        }
    }

    private void save() {
        try {
            write();
        } catch (IOException e) {
            // the store stays in memory
        }
    }

    private void write() throws IOException {
        if (m_file == null) {
            return;
        }
        Properties all = new Properties();
        int index = 0;
        for (Map.Entry<String, Properties> e : m_connections.entrySet()) {
            String prefix;
            try {
                prefix = String.format("%04d", index++) + "." + URLEncoder.encode(e.getKey(), "UTF-8") + "/";
            } catch (IOException ex) {
                continue;
            }
            boolean savePassword = Boolean.parseBoolean(e.getValue().getProperty("SavePassword", "true"));
            for (String k : e.getValue().stringPropertyNames()) {
                if (!"password".equals(k) || savePassword) {
                    all.setProperty(prefix + k, e.getValue().getProperty(k));
                }
            }
        }
        m_file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(m_file)) {
            all.storeToXML(out, "database connections");
        }
    }
}
