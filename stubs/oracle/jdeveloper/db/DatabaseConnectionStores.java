// Stand-in for the IDE host library type oracle.jdeveloper.db.DatabaseConnectionStores: the named
// connection stores of the host; the default one is "IdeConnections".
package oracle.jdeveloper.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseConnectionStores {
    private static DatabaseConnectionStores s_instance;
    private final Map<String, DatabaseConnections> m_stores = new LinkedHashMap<String, DatabaseConnections>();
    private final List<StoreListener> m_listeners = new CopyOnWriteArrayList<StoreListener>();

    public static synchronized DatabaseConnectionStores getInstance() {
        if (s_instance == null) {
            s_instance = new DatabaseConnectionStores();
        }
        return s_instance;
    }

    public synchronized Collection<String> listStores() {
        getStore(DatabaseConnections.DEFAULT_STORE);
        return new ArrayList<String>(m_stores.keySet());
    }

    /** The named store; a missing or empty name means the default store. */
    public synchronized DatabaseConnections getStore(String name) {
        if (name == null || name.length() == 0) {
            name = DatabaseConnections.DEFAULT_STORE;
        }
        DatabaseConnections store = m_stores.get(name);
        if (store == null && DatabaseConnections.DEFAULT_STORE.equals(name)) {
            store = new DatabaseConnections(name, DatabaseConnections.defaultFile());
            m_stores.put(name, store);
        }
        return store;
    }

    /** The store the context works in: the host has one, the default store. */
    public DatabaseConnections getCurrentStore(Object context) {
        return getStore(DatabaseConnections.DEFAULT_STORE);
    }

    public String getToolTipText(String name) {
        return getShortLabel(name);
    }

    public javax.swing.Icon getIcon(String name) {
        return oracle.javatools.icons.OracleIcons.getIcon("dbconn.png");
    }

    public String getShortLabel(String name) {
        return DatabaseConnections.DEFAULT_STORE.equals(name) ? "IDE Connections" : name;
    }

    public void addStoreListener(StoreListener l) {
        m_listeners.add(l);
    }

    public void removeStoreListener(StoreListener l) {
        m_listeners.remove(l);
    }
}
