/*
 * Keeps a single registry of named database connections from every connection store and turns a
 * qualified name into cached connection properties, an opened Database or a raw JDBC Connection.
 * The registry is filled lazily on first lookup: each store gets a StoreConnectionsListener that
 * keeps the key-to-ConnectionInfo map in step as connections are added, renamed or removed.
 * ConnectionInfo opens its database through a progress task and fires OPENED and CLOSED events,
 * while the store listeners fire ADDED, REMOVED and MODIFIED; all of these reach registered
 * ConnectionListeners on the Swing event thread. Per-Connection ReentrantLocks and a
 * per-Connection property map are also kept here, and static helpers parse Oracle JDBC URLs or TNS
 * names into host, port, SID and service properties.
 */
package oracle.dbtools.raptor.utils;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.CanceledException;
import oracle.javatools.util.ModelUtil;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.ConnectionsEvent;
import oracle.jdeveloper.db.ConnectionsListener;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.StoreListener;

public class Connections implements ConnectionResolver {
	private static Connections s_connections;
	/**
	 * Lock objects are created on demand by getLock and never removed from this map, so the same
	 * Connection always yields the same lock.
	 */
	private Map<Connection, ReentrantLock> m_locks = new HashMap<Connection, ReentrantLock>();
	private static Logger logger = Logger.getLogger(Connections.class.getName());
	// last connection name marked as active
	private static String _lastActiveConn;

	// map of extra properties [for what we don't know] about open connections
	private Map<Connection, Map<String, Object>> m_connProperties = new HashMap<Connection, Map<String, Object>>();

	private static final Object LOCK = new Object();

	public static final String DBNAME_KEY = "Connections.db_name";

	/**
	 * Creation is guarded by LOCK so two threads racing on the first call cannot build two
	 * registries.
	 */
	public static Connections getInstance() {
		synchronized (LOCK) {
			if (s_connections == null) {
				s_connections = new Connections();
			}
		}
		return s_connections;
	}

	/**
	 * Source of the connection stores; each store id maps to a DatabaseConnections that owns the
	 * connections themselves.
	 */
	private DatabaseConnectionStores m_dbStores = DatabaseConnectionStores
			.getInstance();

	private Connections() {
	}

	/**
	 * Store id to its registered listener, kept so unregisterConnectionStore can detach exactly
	 * the listener it attached.
	 */
	private Map<String, StoreConnectionsListener> m_stores = new HashMap<String, StoreConnectionsListener>();

	/**
	 * Null until getConnections builds it, so lookups must go through getConnections rather than
	 * read this field directly.
	 */
	private Map<ConnectionKey, ConnectionInfo> m_conns;

	/**
	 * Mirrors one store's add, remove and rename notifications into m_conns and re-fires them as
	 * ConnectionEvents carrying the qualified name.
	 */
	private class StoreConnectionsListener implements ConnectionsListener {
		private String m_id;
		private DatabaseConnections m_dbs;

		StoreConnectionsListener(String id, DatabaseConnections dbs) {
			m_id = id;
			m_dbs = dbs;
		}

		private void register() {
			m_dbs.addListener(this);
		}

		private void unregister() {
			m_dbs.removeListener(this);
		}

		public void connectionAdded(ConnectionsEvent event) {
			String name = event.getName();
			ConnectionKey key = ConnectionKey.createConnectionKey(m_id, name);
			m_conns.put(key, new ConnectionInfo(key, m_dbs));
			fireConnectionEvent(new ConnectionEvent(ConnectionEvent.ADDED,
					key.getQualifiedName()), true);
		}

		public void connectionRemoved(ConnectionsEvent event) {
			String name = event.getName();
			ConnectionKey key = ConnectionKey.createConnectionKey(m_id, name);
			// The cached state is closed before the event goes out, so listeners reacting to
			// REMOVED don't find an open database behind the name.
			ConnectionInfo info = m_conns.remove(key);
			if (info != null) {
				info.closeConnection();
			}
			fireConnectionEvent(new ConnectionEvent(ConnectionEvent.REMOVED,
					key.getQualifiedName()), true);
		}

		public void connectionUpdated(ConnectionsEvent event) {
			String oldName = event.getOriginalName();
			String newName = event.getName();
			ConnectionKey oldKey = ConnectionKey.createConnectionKey(m_id,
					oldName);
			// The old entry is closed even when only other settings changed, so the next
			// getDatabase reconnects with the updated definition.
			ConnectionInfo info = m_conns.get(oldKey);
			if (info != null) {
				info.closeConnection();
			}
			ConnectionKey newKey = ConnectionKey.createConnectionKey(m_id,
					newName);
			// The entry is replaced only on a rename; otherwise the existing ConnectionInfo stays,
			// already reset by closeConnection.
			if (ModelUtil.areDifferent(oldName, newName)) {
				m_conns.remove(oldKey);
				m_conns.put(newKey, new ConnectionInfo(newKey, m_dbs));
			}
			fireConnectionEvent(new ConnectionEvent(ConnectionEvent.MODIFIED,
					newKey.getQualifiedName(), oldKey.getQualifiedName()), true);
		}
	}

	/**
	 * Identifies a connection by store and name; the URL-encoded qualified string is the form
	 * passed around everywhere else in this class.
	 */
	public static class ConnectionKey {
		private String m_store;
		private String m_name;
		private String m_qual;

		public static ConnectionKey createConnectionKey(String storename,
				String name) {
			// A null name yields a null key, which callers such as findConnectionInfo treat as
			// "not found".
			return name == null ? null : new ConnectionKey(storename, name);
		}

		private static ConnectionKey createConnectionKey(String qual) {
			return qual == null ? null : new ConnectionKey(qual);
		}

		private ConnectionKey(String store, String name) {
			// An empty store counts as no store, so the qualified name is just the encoded
			// connection name.
			m_store = ModelUtil.hasLength(store) ? store : null;
			m_name = name;
			try {
				// For store "S" and name "my db" the text "S#my db" encodes to "S%23my+db", so a
				// '#' or space inside either part cannot be confused with the separator in the
				// stored string.
				m_qual = URLEncoder.encode(
						m_store == null ? m_name : (m_store + "#" + m_name),
						"utf-8");
			} catch (Exception e) {
				logger.severe(e.getMessage());
			}
		}

		private ConnectionKey(String qual) {
			m_qual = qual;
			try {
				// Decoding reverses the encoding above, and the split happens at the first '#':
				// "S%23my+db" gives store "S" and name "my db", while a string without '#' leaves
				// the store empty.
				String name = URLDecoder.decode(qual, "utf-8");
				int hash = name.indexOf('#');
				if (hash != -1) {
					m_store = name.substring(0, hash);
					m_name = name.substring(hash + 1);
				} else {
					m_store = "";
					m_name = name;
				}
			} catch (Exception e) {
				logger.severe(e.getMessage());
			}
		}

		public String getQualifiedName() {
			return m_qual;
		}

		public String getStoreName() {
			return m_store;
		}

		public String getConnectionName() {
			return m_name;
		}

		@Override
		public String toString() {
			return getQualifiedName();
		}

		@Override
		public int hashCode() {
			// Hashing by the qualified string while equals compares store and name; both come from
			// the same two parts, so equal keys built the same way hash alike.
			return getQualifiedName().hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			return (o instanceof ConnectionKey)
					&& ModelUtil.areEqual(m_store,
							((ConnectionKey) o).m_store)
					&& ModelUtil.areEqual(m_name,
							((ConnectionKey) o).m_name);
		}
	}

	public static String getStoreName(String qual) {
		return ConnectionKey.createConnectionKey(qual).getStoreName();
	}

	public static String getConnectionName(String qual) {
		return ConnectionKey.createConnectionKey(qual).getConnectionName();
	}

	/**
	 * Connections from a store other than the default "IdeConnections" are shown with the store's
	 * short label through the QUALIFIED_CONN_NAME_FORMAT resource; default-store names are shown
	 * bare.
	 */
	public static String getDisplayName(String qual) {
		ConnectionKey ck = ConnectionKey.createConnectionKey(qual);
		String stname = ck.getStoreName();
		return (ModelUtil.hasLength(stname) && !"IdeConnections"
				.equals(stname)) ? MessageFormat.format(UtilsResources
				.get("QUALIFIED_CONN_NAME_FORMAT"), ck.getConnectionName(),
				DatabaseConnectionStores.getInstance()
						.getShortLabel(stname)) : ck.getConnectionName();
	}

	/**
	 * The map is assigned before any store is registered because registerConnectionStore and the
	 * store listeners write straight into m_conns.
	 */
	private synchronized Map<ConnectionKey, ConnectionInfo> getConnections() {
		if (m_conns == null) {
			m_conns = new HashMap<ConnectionKey, ConnectionInfo>();
			for (String id : (Collection<String>) (Collection) m_dbStores.listStores()) {
				registerConnectionStore(id);
			}
			// Stores appearing or disappearing later keep the map in step after the initial scan.
			m_dbStores.addStoreListener(new StoreListener() {
				public void storeAdded(String name) {
					registerConnectionStore(name);
				}

				public void storeRemoved(String name) {
					unregisterConnectionStore(name);
				}
			});
		}
		return m_conns;
	}

	/**
	 * Attaches a listener to the store and records every connection it already holds, firing one
	 * asynchronous ADDED event per connection.
	 */
	private void registerConnectionStore(String id) {
		long t=System.currentTimeMillis();
		DatabaseConnections dbs = m_dbStores.getStore(id);
		StoreConnectionsListener sc = new StoreConnectionsListener(id, dbs);
		// The listener is attached before the existing names are read, so a connection added
		// during the scan is still reported.
		sc.register();
		m_stores.put(id, sc);
		// The first listing is timed on its own and logged; its result is not used, and the loop
		// below lists the connections again.
		dbs.listConnections();
		logger.info("CA took:"+(System.currentTimeMillis()-t));
		for (String name : (Collection<String>) (Collection) dbs.listConnections()) {
			ConnectionKey key = ConnectionKey.createConnectionKey(id, name);
			m_conns.put(key, new ConnectionInfo(key, dbs));
			fireConnectionEvent(new ConnectionEvent(ConnectionEvent.ADDED,
					key.getQualifiedName()), true);
		}
	}

	private void unregisterConnectionStore(String id) {
		// Removal goes through the iterator so entries can be dropped while walking the key set
		// without a ConcurrentModificationException.
		for (Iterator<ConnectionKey> itr = m_conns.keySet().iterator(); itr
				.hasNext();) {
			ConnectionKey key = itr.next();
			if (ModelUtil.areEqual(id, key.getStoreName())) {
				itr.remove();
				fireConnectionEvent(new ConnectionEvent(
						ConnectionEvent.REMOVED, key.getQualifiedName()), true);
			}
		}
		StoreConnectionsListener sc = m_stores.remove(id);
		if (sc != null) {
			sc.unregister();
		}
	}

	/**
	 * Lazily creates one lock per Connection object. Access to the map is synchronized on it, so
	 * threads racing here get the same lock.
	 */
	public ReentrantLock getLock(Connection conn) {
		synchronized (m_locks) {
			if (m_locks.get(conn) == null)
				m_locks.put(conn, new ReentrantLock());
			return m_locks.get(conn);
		}
	}

	/**
	 * Resolves the name to its Connection, which may open it, and returns that connection's lock,
	 * or null when resolution throws a DBException.
	 */
	public ReentrantLock getLock(String connect) {
		try {
			return getLock(s_connections.getConnection(connect));
		} catch (DBException e) {
			logger.severe("Could not get connection");
		}
		return null;
	}

	public void unlock(String name) {
		unlock(getLock(name));
	}

	/**
	 * Only the owning thread may release a ReentrantLock, so a release from any other thread is
	 * logged and ignored instead of failing.
	 */
	private void unlock(ReentrantLock lock) {
		if (lock.isHeldByCurrentThread())
			lock.unlock();
		else
			logger.info("Trying to unlock another thread's lock");
	}

	/**
	 * Unlike the name-based path this releases directly, so the caller must hold the lock or
	 * ReentrantLock throws IllegalMonitorStateException.
	 */
	public void unlock(Connection conn) {
		getLock(conn).unlock();
	}

	public boolean lock(String name) {
		return lock(getLock(name));
	}

	public boolean lock(Connection conn) {
		return lock(getLock(conn));
	}

	/**
	 * Waits up to 500 ms per attempt; after each timeout a confirm dialog asks the user, and the
	 * loop repeats only while that dialog returns true, so the result is false on interrupt or
	 * when the user stops.
	 */
	private boolean lock(ReentrantLock lock) {
		do {
			try {
				if (lock.tryLock(500, TimeUnit.MILLISECONDS))
					return true;
			} catch (InterruptedException e) {
				logger.fine("Interrupted while trying to get a lock");
				return false;
			}
		} while (MessageDialog.confirm(Ide.getMainWindow(),
				"Connection currrently busy.  Try again?",
				"Connection busy", null, false, "Try Again", "Abort"));
		return false;
	}

	public void closeConnection(String name) {
		ConnectionInfo info = findConnectionInfo(name);
		if (info != null) {
			info.closeConnection();
		}
	}

	/**
	 * Parses the qualified name back into a key; a null name gives null without touching the
	 * registry.
	 */
	private ConnectionInfo findConnectionInfo(String qual) {
		ConnectionKey key = ConnectionKey.createConnectionKey(qual);
		return (key == null) ? null : getConnections().get(key);
	}

	/**
	 * Matches by object identity against databases that are already open, never opening one;
	 * DBExceptions from individual entries are skipped so one faulty entry does not stop the
	 * search.
	 */
	public Database getDatabase(Connection connect, boolean create) {
		Database db = null;
		for (ConnectionInfo info : getConnections().values()) {
			try {
				Database sdb = info.getDatabase(false);
				if (sdb != null && connect == sdb.getConnection()) {
					db = sdb;
					break;
				}
			} catch (DBException e) {
			}
		}
		// no known connection matches, so build a database for this one
		if (db == null && create)
			try {
				// With create set and no registered match, a Database is built around the bare
				// Connection; failure leaves the result null.
				db = DatabaseFactory.findOrCreateDatabase(null, connect);
			} catch (DBException e) {
			}
		return db;
	}

	public Database getDatabase(Connection connect) {
		return getDatabase(connect, true);
	}

	public Database getDatabase(String name) throws DBException {
		return getDatabase(name, true);
	}

	public Database getDatabase(String name, boolean connect)
			throws DBException {
		ConnectionInfo info = findConnectionInfo(name);
		return (info != null) ? info.getDatabase(connect)
				: null;
	}

	/**
	 * A cached connection is tried first, and only if none exists is a connect started, which may
	 * show progress UI.
	 */
	public Connection getConnection(String name) throws DBException {
		Connection conn = getConnection(name, false);
		if (conn == null)
			conn = getConnection(name, true);
		if (conn == null)
			return null;

		// Taking and immediately releasing the lock makes the caller wait until no other thread
		// holds this connection; a cancelled wait surfaces as CanceledException.
		if (lock(conn)) {
			unlock(conn);
			return conn;
		}
		throw new CanceledException();
	}

	Connection getConnection(String name, boolean connect)
			throws DBException {
		Connection conn = null;
		ConnectionInfo info = findConnectionInfo(name);
		if (info != null) {
			Database db = info.getDatabase(connect);
			if (db != null) {
				conn = db.getConnection(connect);
			}
		}
		return conn;
	}

	/**
	 * Asks the owning store for a separate Connection rather than the shared cached one; an
	 * unknown store gives null.
	 */
	public Connection getUniqueConnection(String name)
			throws ConnectionException {
		ConnectionKey key = ConnectionKey.createConnectionKey(name);
		DatabaseConnections dbs = m_dbStores.getStore(key
				.getStoreName());
		return dbs != null ? dbs.getUniqueConnection(key
				.getConnectionName()) : null;
	}

	public Connection cloneConnection(Connection conn)
			throws ConnectionException {
		Connection clone = null;
		// The name lookup only finds connections whose Database is currently open in this
		// registry, otherwise no clone is made.
		String name = getConnectionName(conn);
		if (name != null) {
			clone = getUniqueConnection(name);
		}
		return clone;
	}

	public Connection cloneConnection(String name) throws ConnectionException {
		Connection clone = null;
		if (name != null) {
			clone = getUniqueConnection(name);
		}
		return clone;
	}

	public boolean isOracle(Connection conn) {
		return conn instanceof OracleConnection;
	}

	/**
	 * Any failure reading metadata, including a closed connection, counts as "not TimesTen".
	 */
	public boolean isTimesTen(Connection conn) {
		try {
			if (conn.getMetaData().getDatabaseProductName().indexOf(
					"TimesTen") == -1)
				return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean isOracle(String name) {
		if (name != null) {
			ConnectionKey key = ConnectionKey.createConnectionKey(name);
			String dbsName = key.getStoreName();
			// A qualified name without a store refers to the default "IdeConnections" store.
			if (!ModelUtil.hasLength(dbsName))
				dbsName = "IdeConnections";
			DatabaseConnections dbs = m_dbStores.getStore(dbsName);
			if (dbs != null) {
				// The answer depends only on the name appearing in the store's
				// listConnections(true) result; no connection is opened.
				return dbs.listConnections(true).contains(
						key.getConnectionName());
			}
		}
		return false;
	}

	/**
	 * Identification is by the "driver" property of the stored definition, here the JDBC-ODBC
	 * bridge class.
	 */
	public boolean isAccess(String name) {
		boolean isaccess = false;
		if (name != null) {
			Properties props = getConnectionInfo(name);
			if (props != null) {
				isaccess = ModelUtil.areEqual(props.getProperty("driver"),
						"sun.jdbc.odbc.JdbcOdbcDriver");
			}
		}
		return isaccess;
	}

	public boolean isTimesTen(String name) {
		boolean isTT = false;
		if (name != null) {
			Properties props = getConnectionInfo(name);
			if (props != null) {
				String driver = props.getProperty("driver");
				isTT = ModelUtil.areEqual(driver,
						"com.timesten.jdbc.TimesTenDriver")
						|| ModelUtil.areEqual(driver,
								"com.timesten.jdbc.TimesTenClientDriver");
			}
		}
		return isTT;
	}

	/**
	 * Reports only cached state: getDatabase(false) never connects, so a defined but unopened
	 * connection gives false.
	 */
	public boolean isConnectionOpen(String name) {
		boolean open = false;
		try {
			ConnectionInfo info = findConnectionInfo(name);
			open = info != null && info.getDatabase(false) != null;
		} catch (DBException e) {
		}
		return open;
	}

	/**
	 * Builds the key from the qualified form exactly as createConnectionKey(String) would.
	 */
	public Properties getConnectionInfo(String name) {
		ConnectionKey key = null;
		if (name != null) {
			key = new ConnectionKey(name);
		}
		return key == null ? null : getConnectionInfo(key);
	}

	public Properties getConnectionInfo(String store, String name) {
		return getConnectionInfo(ConnectionKey.createConnectionKey(store,
				name));
	}

	private Properties getConnectionInfo(ConnectionKey key) {
		ConnectionInfo info = getConnections().get(key);
		if (info != null) {
			return info.getConnectionProperties();
		}
		return null;
	}

	/**
	 * Returns the qualified name of the open entry whose cached Connection is this exact object,
	 * or null when none matches.
	 */
	public String getConnectionName(Connection conn) {
		String name = null;
		if (conn != null) {
			for (ConnectionInfo info : getConnections().values()) {
				try {
					Database db = info.getDatabase(false);
					if (db != null && db.getConnection(false) == conn) {
						return info.m_key.getQualifiedName();
					}
				} catch (DBException e) {
				}
			}
		}
		return name;
	}

	public String getConnectionName(Database db) {
		String name = null;
		if (db != null) {
			for (ConnectionInfo info : getConnections().values()) {
				try {
					if (db == info.getDatabase(false)) {
						return info.m_key.getQualifiedName();
					}
				} catch (DBException e) {
				}
			}
		}
		return name;
	}

	// return the qualified names of all known connections
	public String[] getConnNames() {
		return getConnNames((NameFilter) null);
	}

	private String[] getConnNames(NameFilter filter) {
		List<String> names = new ArrayList<String>();
		// Order follows the HashMap's iteration and is not sorted.
		for (ConnectionKey key : getConnections().keySet()) {
			if (filter == null || filter.accept(key)) {
				names.add(key.getQualifiedName());
			}
		}
		return names.toArray(new String[0]);
	}

	/**
	 * Keeps connections whose store equals the given one; to list default-store entries the store
	 * must match how their keys were built.
	 */
	public String[] getConnNames(final String store) {
		return getConnNames(new NameFilter() {
			public boolean accept(ConnectionKey key) {
				return ModelUtil.areEqual(key.getStoreName(), store);
			}
		});
	}

	public String[] getConnNames(final String[] subtypes) {
		// A null or empty subtype array means no filtering, so every known name is returned.
		return getConnNames((subtypes != null && subtypes.length > 0) ? new NameFilter() {
			public boolean accept(ConnectionKey key) {
				Properties props = getConnectionInfo(key);
				// binarySearch expects subtypes to be sorted
				return Arrays.binarySearch(subtypes, props
						.getProperty("subtype")) >= 0;
			}
		}
		: null);
	}

	/**
	 * Takes the path text after the first '/', but only when that slash is not the first
	 * character: path "a/conn" gives "conn", while "/conn" gives "".
	 */
	public static String getConnName(URL url) {
		String conName = "";
		if (url.getPath().indexOf("/") > 0)
			conName = url.getPath().substring(url.getPath().indexOf("/") + 1);
		return conName;
	}

	public Connection getTestConnection(String dbVersion) throws Exception {
		Connection conn = null;
		DriverManager.registerDriver(new OracleDriver());
		// The file path is taken first from the sdev.testConnectionFile system property, then from
		// a testConnections.xml resource next to this class.
		String prop_file = System.getProperty("sdev.testConnectionFile");
		if (prop_file == null) {
			if (Connections.class.getResource("testConnections.xml") != null) {
				prop_file = Connections.class.getResource(
						"testConnections.xml").getFile();
			}
		}
		// default to a file in the user's home directory
		if (prop_file == null) {
			File f1 = new File(System.getProperty("user.home") + File.separator
					+ "testConnections.xml");
			prop_file = f1.getAbsolutePath();
		}
		System.out.println("Using:" + prop_file);
		return conn;
	}

	public ArrayList<String> getTestConnectionNames() {
		ArrayList<String> names = new ArrayList<String>();
		names.add("10.2");
		names.add("9.2");
		names.add("8");
		return names;
	}

	public String resovleTNS2JDBCURL(String tnsname) {
		String tnsName = tnsname;
		// Looks the alias up through TNSHelper and returns that entry's JDBC URL, or null when the
		// alias is unknown.
		TCPTNSEntry tcptnsEntry = TNSHelper.getEntry(tnsname);
		return tcptnsEntry != null ? tcptnsEntry.getJDBCUrl() : null;
	}

	/**
	 * Matches the address part after '@' in service form, allowing leading slashes:
	 * "//host:1521/svc" gives host "host", port "1521", service "svc".
	 */
	private static final Pattern SERVICE_FORMAT = Pattern
			.compile("/*([^:]+):([^:]+)/([^:]+)");
	/**
	 * Matches the SID form: "host:1521:ORCL" gives host "host", port "1521", SID "ORCL".
	 */
	private static final Pattern SID_FORMAT = Pattern
			.compile("([^:]+):([^:]+):([^:]+)");

	/**
	 * Properties is a Hashtable and rejects null values, so a null value removes the key instead
	 * of being stored.
	 */
	public static void safePropertySetter(Properties props, String key,
			Object value) {
		if (value == null) {
			props.remove(key);
		} else {
			props.put(key, value);
		}
	}

	/**
	 * Fills host, port and SID or service name from the "customUrl" property, changing the given
	 * Properties in place.
	 */
	public static void populateConnectionInfo(Properties props) {
		if (props == null) {
			return;
		}
		String url = props.getProperty("customUrl");
		if (ModelUtil.hasLength(url)) {
			// Anything not starting with "jdbc" is looked up as a TNS alias; an unknown alias
			// leaves every property untouched.
			if (!url.startsWith("jdbc")) {
				// it is a tns name
				TCPTNSEntry entry = TNSHelper.getEntry(url);
				if (entry == null) {
					return;
				}
				// customUrl is replaced by the resolved JDBC URL, so a later pass takes the "jdbc"
				// branch instead of looking the alias up again.
				safePropertySetter(props, "customUrl", entry.getJDBCUrl());
				safePropertySetter(props, "hostname", entry.getHostname());
				safePropertySetter(props, "port", entry.getPortno());
				safePropertySetter(props, "sid", entry.getSid());
				safePropertySetter(props, "serviceName", entry.getServicename());
			} else {
				String hostName = props.getProperty("hostname");
				String sid = props.getProperty("sid");
				String serviceName = props.getProperty("serviceName");
				// Existing values win: a host plus either SID or service name means the URL is not
				// parsed.
				if (ModelUtil.hasLength(hostName)
						&& (ModelUtil.hasLength(sid) || ModelUtil
								.hasLength(serviceName))) {
					// props are already set no op
				} else if (url.startsWith("jdbc:oracle:")) {
					int idx = url.indexOf("@");
					if (idx != -1) {
						String addressPart = url.substring(idx + 1);
						Matcher m = SERVICE_FORMAT.matcher(addressPart);
						// The service pattern is tried first; "host:1521:ORCL" fails it because no
						// '/' follows the port, and falls through to the SID pattern.
						if (m.matches()) {
							// service
							safePropertySetter(props, "hostname", m.group(1));
							safePropertySetter(props, "port", m.group(2));
							safePropertySetter(props, "serviceName", m.group(3));
						} else {
							m = SID_FORMAT.matcher(addressPart);
							if (m.matches()) {
								safePropertySetter(props, "hostname", m
										.group(1));
								safePropertySetter(props, "port", m.group(2));
								safePropertySetter(props, "sid", m.group(3));
							}
						}
					}
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {

		String query = "select product,version from PRODUCT_COMPONENT_VERSION";
		Connection conn = Connections.getInstance().getTestConnection("8");
		ResultSet rs = conn.prepareStatement(query).executeQuery();
		while (rs.next()) {
			System.out.println(rs.getString(1) + ":" + rs.getString(2));
		}
		rs.close();
		conn.close();
		conn = Connections.getInstance().getTestConnection("9.2");
		rs = conn.prepareStatement(query).executeQuery();
		while (rs.next()) {
			System.out.println(rs.getString(1) + ":" + rs.getString(2));
		}
		rs.close();
		conn.close();

		conn = Connections.getInstance().getTestConnection("10.2");

		rs = conn.prepareStatement(query).executeQuery();
		while (rs.next()) {
			System.out.println(rs.getString(1) + ":" + rs.getString(2));
		}
		rs.close();
		conn.close();

	}

	// ConnectionListener Begins
	private CopyOnWriteArrayList<ConnectionListener> m_listeners;

	/**
	 * The list is created on first registration; the copy-on-write list lets listeners add or
	 * remove themselves while an event is being delivered.
	 */
	public void addConnectionListener(ConnectionListener l) {
		if (m_listeners == null)
			m_listeners = new CopyOnWriteArrayList<ConnectionListener>();

		m_listeners.add(l);

	}

	/**
	 * The list is dropped once empty so fireConnectionEvent can skip building events when nobody
	 * listens.
	 */
	public void removeConnectionListener(ConnectionListener l) {
		if (m_listeners != null) {
			m_listeners.remove(l);

			if (m_listeners.size() == 0)
				m_listeners = null;
		}

	}

	/**
	 * With async set, delivery is queued with SwingUtilities.invokeLater so listeners run on the
	 * event thread after the caller returns; otherwise they run on the caller's thread.
	 */
	private void fireConnectionEvent(final ConnectionEvent evt,
			final boolean async) {
		if (m_listeners != null) {
			// Make sure it is set correctly
			evt.setSelectorOpened(ConnectionSelectorUI.SELECTOR_ACTIVE);
			// The listener list is read when the runnable runs, not when it is created.
			Runnable r = new Runnable() {
				public void run()

				{
					// event ids: 0 opened, 1 closed, 2 added, 3 removed, 5 modified
					switch (evt.getID()) {
					case ConnectionEvent.OPENED:
						for (Iterator itr = m_listeners.iterator(); itr
								.hasNext();) {
							ConnectionListener listener = (ConnectionListener) itr
									.next();
							listener.connectionOpened(evt);
						}
						break;
					case ConnectionEvent.CLOSED:
						for (Iterator itr = m_listeners.iterator(); itr
								.hasNext();) {
							ConnectionListener listener = (ConnectionListener) itr
									.next();
							listener.connectionClosed(evt);
						}
						break;
					case ConnectionEvent.ADDED:
						for (Iterator itr = m_listeners.iterator(); itr
								.hasNext();) {
							ConnectionListener listener = (ConnectionListener) itr
									.next();
							listener.connectionAdded(evt);
						}
						break;
					case ConnectionEvent.REMOVED:
						for (Iterator itr = m_listeners.iterator(); itr
								.hasNext();) {
							ConnectionListener listener = (ConnectionListener) itr
									.next();
							listener.connectionRemoved(evt);
						}
						break;
					case ConnectionEvent.MODIFIED:
						for (Iterator itr = m_listeners.iterator(); itr
								.hasNext();) {
							ConnectionListener listener = (ConnectionListener) itr
									.next();
							listener.connectionModified(evt);
						}
						break;
					}
				}

			};

			if (async == true) {
				SwingUtilities.invokeLater(r);
			} else {
				r.run();
			}
		}
	}

	// ConnectionListener Ends

	private class ConnectionInfo {
		/**
		 * Cached Database, set only by a successful connect and cleared only by a confirmed
		 * disconnect.
		 */
		private ConnectionKey m_key;
		private Database m_db;
		private DatabaseConnections m_conns;
		/**
		 * Cached definition properties, loaded lazily and cleared whenever no database is open
		 * after a close.
		 */
		private Properties m_props;

		ConnectionInfo(ConnectionKey key, DatabaseConnections conns) {
			m_key = key;
			m_conns = conns;
		}

		/**
		 * Opens the database through the store as a progress task; finish publishes the result
		 * into this ConnectionInfo.
		 */
		private class ConnectRunnable extends ProgressRunnable {
			boolean m_canceled;

			protected Object doWork() throws DBException {
				// Off the event thread the work pauses a second before connecting; an interrupt
				// during the pause ends it with no result.
				if (!SwingUtilities.isEventDispatchThread()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						return null;
					}
				}

				Database db = m_conns.getDatabase(m_key
						.getConnectionName());
				// A Database without a live Connection counts as a failed connect, so nothing is
				// cached.
				if (db != null && db.getConnection() == null) {
					return null;
				}
				return db;
			}

			/**
			 * Only a real Database is stored and announced; a null result leaves m_db unchanged
			 * and fires nothing.
			 */
			protected void finish(Object result) {
				if (result instanceof Database) {
					m_db = (Database) result;
					fireConnectionEvent(new ConnectionEvent(
							ConnectionEvent.OPENED, m_key
									.getQualifiedName()), true);
				}
			}

			protected void doCancel() {
				super.doCancel();
				m_canceled = true;
			}

			boolean isCanceled() {
				return m_canceled;
			}

		}

		/**
		 * Synchronized so two threads asking at once start at most one connect task for this
		 * entry.
		 */
		synchronized Database getDatabase(boolean connect)
				throws DBException {
			if (m_db == null && connect) {
				ConnectRunnable r = new ConnectRunnable();
				r.setTitle("Connecting to " + m_key.getConnectionName());
				try {
					r.start(true);
				} catch (ProgressException e) {
					// ProgressException wraps the task's failure; the cause is rethrown as its own
					// type so callers see the original DBException, Error or RuntimeException.
					Throwable cause = e.getCause();
					if (cause instanceof DBException) {
						// A DBException caused by ConnectionCanceledException is swallowed, and
						// the method returns whatever m_db holds.
						if (!(cause.getCause() instanceof ConnectionCanceledException)) {
							throw (DBException) cause;
						}
					} else if (cause instanceof Error) {
						throw (Error) cause;
					} else {
						throw (RuntimeException) cause;
					}
				}
			}
			return m_db;
		}

		Database getDatabase() throws DBException {
			return getDatabase(true);
		}

		/**
		 * A ConnectionException leaves m_props null, so the next call tries loading again;
		 * successful loads are also parsed by populateConnectionInfo.
		 */
		Properties getConnectionProperties() {
			if (m_props == null) {
				try {
					m_props = m_conns.getProperties(m_key
							.getConnectionName());
					populateConnectionInfo(m_props);
				} catch (ConnectionException e) {
				}
			}
			return m_props;
		}

		/**
		 * The cache is reset when no connection is open afterwards, and the closed event fired
		 * only when the store confirms the disconnect.
		 */
		void closeConnection() {
			boolean closed = false;
			if (m_db != null) {
				try {
					// A failing disconnect is treated like a refused one: closed stays false and
					// the cached database is kept.
					closed = m_conns.disconnect(m_key.getConnectionName(),
							false);
				} catch (Exception e) {
				}
				if (closed) {
					m_db = null;
					fireConnectionEvent(new ConnectionEvent(
							ConnectionEvent.CLOSED, m_key
									.getQualifiedName()), true);
				}
			}
			if (m_db == null) {
				m_props = null;
			}
		}

	}

	/**
	 * Reports whether the OCI native library can load: a SQLException means the driver ran and
	 * failed to connect, which still counts as available, while UnsatisfiedLinkError means it is
	 * not.
	 */
	public static boolean isOCIDriverAvailable() {
		boolean result = true;
		Connection conn = null;
		String testURL = "jdbc:oracle:oci:@localhost:1521:XE";
		try {
			conn = DriverManager.getConnection(testURL, "123", "123");
		} catch (SQLException e) {
			result = true;
		} catch (UnsatisfiedLinkError e) {
			result = false;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {

				}
			}
		}
		return result;
	}

	// map extra properties [things we don't know] for an open connection
	public void putProperty(Connection conn, String name, Object value) {
		// Each connection's property map is created on first put, inside the lock so racing
		// callers share one map.
		synchronized (m_connProperties) {
			if (m_connProperties.get(conn) == null)
				m_connProperties.put(conn, new HashMap<String, Object>());
			m_connProperties.get(conn).put(name, value);
		}
	}

	// get extra properties [things we don't know] for an open connection
	public Object getProperty(Connection conn, String name) {
		// Returns null both when the connection has no properties and when the name is absent.
		return m_connProperties.get(conn) != null ? m_connProperties.get(conn)
				.get(name) : null;
	}

	/**
	 * Determines whether an existing connection should be reused or whether
	 * each SQL Worksheet opened for it should get its own connection
	 * (multiple unshared worksheet connections).
	 * <p>
	 * Returns true when the connection's properties contain
	 * "MultipleUnsharedWorksheetConnection" set to true.
	 * 
	 * @param connectionName
	 *            qualified connection name
	 * @return true if multiple unshared worksheet connections are allowed
	 */
	public static boolean isUnsharedWorksheetConnection(String connectionName) {
		Properties properties = Connections.getInstance().getConnectionInfo(
				connectionName);

		// A missing property gives Boolean.valueOf(null), which is false.
		if (properties != null
				&& Boolean.valueOf(properties
						.getProperty("MultipleUnsharedWorksheetConnection")))
			return true;
		return false;
	}

	/**
	 * Update the active connection name; names shorter than two characters
	 * are ignored.
	 * 
	 * @param newActiveConn
	 *            full connection name, with or without user
	 */
	public synchronized static void setActiveConnectionName(String newActiveConn) {
		if (newActiveConn != null && newActiveConn.length() > 1) {
			_lastActiveConn = newActiveConn;
		}
	}

	/**
	 * Null until setActiveConnectionName has accepted a name.
	 */
	public static String getActiveConnectionName() {
		return _lastActiveConn;
	}

	/**
	 * Predicate over keys used by getConnNames to choose which qualified names to return.
	 */
	private static interface NameFilter {
		boolean accept(ConnectionKey name);
	}
}
