package oracle.dbtools.raptor.navigator;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.dbapi.MetadataObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.dbtools.raptor.navigator.xml.XmlObjectFactory;
import oracle.javatools.db.DBException;
import oracle.javatools.util.Version;

/**
 * Base class of the navigator object factories. Factories are cached
 * per connection; the connection is recognized through the registered
 * recognizers, falling back to a default recognizer.
 */
public abstract class ObjectFactory {

    /**
     * Keyed by Connection object, so a new connection gets a new factory. Entries are never
     * removed, and the plain HashMap has no synchronization.
     */
    private static Map<Connection, ObjectFactory> s_factories =
        new HashMap<Connection, ObjectFactory>();

    /**
     * The recognizers list. Recognizers can be added/removed
     * using registerRecognizer and unregisterRecognizer methods.
     */
    private static List<ConnectionRecognizer> s_recognizers =
        new ArrayList<ConnectionRecognizer>();

    private static ConnectionRecognizer s_defaultRecognizer =
        new DefaultConnectionRecognizer();

    private ConnectionInfo m_info;
    private ConnectionType m_type;
    private Map<String, Object> _globalBinds;

    static {
        // The Oracle recognizer is registered first, so it is asked before any recognizer
        // registered later.
        registerRecognizer(new OracleRecognizer());
    }

    /**
     * Return an ObjectFactory that is able to providers descriptors
     * and instance factories for the given connection/name pair.
     * @param connectionName The name of the connection. Used
     * to identify the connection via a unique name.
     * @param connection The live connection to be recognized.
     * @return An ObjectFactory for the given connection, or null
     * if the connection is null.
     * @throws DBException Throwed if an error happen while
     * recognizing the connection.
     */
    public static final ObjectFactory getFactory
    (String connectionName, Connection connection) throws DBException {
    	
    	// A null connection returns null without caching anything.
    	if(connection == null) {
    		return null;
    	}

        ObjectFactory factory = s_factories.get(connection);
        if (factory == null) {
            factory = createFactory(connectionName, connection);
            s_factories.put(connection, factory);
        }
        return factory;
    }

    /**
     * Instanciate a new object factory for the given connection.
     * @param connectionName The name of the connection.
     * @param connection The connection.
     * @return The factory
     * @throws DBException Throwed if any problem happen.
     */
    private static ObjectFactory createFactory(String connectionName,
                                               Connection connection)
                                               throws DBException {
        // Order of choice: the provider class named by the connection type, then the XML factory
        // for that type, then plain metadata navigation when no connection type matches.
        ObjectFactory of = null;
        ConnectionInfo cinfo = createConnectionInfo(connectionName, connection);
        ConnectionType type = NavigatorHook.getConnectionType(cinfo);
        if (type != null) {
            //Try first to instantiate the provider class through reflection.
            String classname = type.getProviderClass();
            if (classname != null) {
                try {
                    // The provider needs a public (ConnectionInfo, ConnectionType) constructor.
                    // Any failure is swallowed and falls through to the XML factory.
                    Constructor ctor =
                        Class.forName(classname)
                        .getConstructor(ConnectionInfo.class,
                                        ConnectionType.class);
                    if (ctor != null) {
                        of = (ObjectFactory) ctor.newInstance(cinfo, type);
                    }
                }
                catch (Exception e) {
                }
            }
            //Try to instanciate the XML factory.
            if (of == null) {
                of = new XmlObjectFactory(cinfo, type);
            }
        }
        if ( of == null) {
            // fall back to simple navigation
             of = new MetadataObjectFactory(cinfo);
        }
        return of;
    }

    /**
     * Default implementation of a connection recognizer. return a
     * default connection info with a null root level object.
     * That could be considered as fallback.
     */
    private static class DefaultConnectionRecognizer
    implements ConnectionRecognizer {

        /**
         * Returns null if reading the metadata throws SQLException, so createConnectionInfo can
         * still return null.
         */
        @Override
        public ConnectionInfo 
            createConnectionInfo(String connectionName, Connection connection) {
            ConnectionInfo i = null;
            DatabaseMetaData md = null;
            try {
                md = connection.getMetaData();
                Version version = DBUtil.getDbVersion(connection);
                i = new ConnectionInfo(connectionName, connection, version,
                    md.getDatabaseProductName(), null, md.getUserName());
            }
            catch (SQLException e) {
            }
            return i;
        }
    }

    /**
     * Recognizer implementation for Oracle database.
     */
    private static class OracleRecognizer
    implements ConnectionRecognizer {

        @Override
        public ConnectionInfo 
            createConnectionInfo(String connectionName, 
                                 Connection connection) {
            ConnectionInfo i = null;
            DatabaseMetaData md = null;
            try {
                md = connection.getMetaData();
                String name = md.getDatabaseProductName();
                // only connections whose name starts with "IdeConnections" are recognized
                if ("Oracle".equals(name) && connectionName.startsWith("IdeConnections")) {
                    Version version = DBUtil.getDbVersion(connection);
                    i = new ConnectionInfo(connectionName, connection, version,
                                       name, null, md.getUserName());
                }
            }
            catch (SQLException e) {
            }
            return i;
        }
    }

    /***
     * Register A connection recognizer. This new recognizer will be
     * chained for DB connection recognition. Previously
     * registered recognizer will be invoked first.
     *
     * @param recognizer
     */
    public static void registerRecognizer(ConnectionRecognizer recognizer) {
        // Duplicates are checked with equals and ignored, so the list keeps the order of first
        // registration.
        if (!s_recognizers.contains(recognizer)) {
            s_recognizers.add(recognizer);
        }
    }

    /**
     * Unregister a previously registered recognizer. If the
     * recognizer is not currently in the recognizer list, then
     * nothing happens.
     *
     * @param recognizer
     */
    public static void unregisterRecognizer(ConnectionRecognizer recognizer) {
        s_recognizers.remove(recognizer);
    }

    /**
     * Iterate over all recognizers to try to recognize the
     * given database connection. Recognizers are considered
     * as part of a chained list: the first recognizer that
     * returns a non null value short-circuits
     * all the other recognizers that could accept the connection
     * as well.
     *
     * @param connectionName The connection name.
     * @param connection The connection.
     * @return The recognized connection information.
     * @see #registerRecognizer(ConnectionRecognizer)
     */
    public static ConnectionInfo createConnectionInfo(String connectionName,
                                                      Connection connection) {
        for (ConnectionRecognizer recognizer : s_recognizers) {
            ConnectionInfo info =
                recognizer.createConnectionInfo(connectionName, connection);
            if (info != null) {
                return info;
            }
        }
        //Try with the default recognizer.
        return s_defaultRecognizer.createConnectionInfo(connectionName, connection);
    }

    protected ObjectFactory(ConnectionInfo i, ConnectionType t) {
        m_info = i;
        m_type = t;
    }
    
    public Map<String,Object> getGlobalBindMap() {
        // Always returns a fresh copy, never null, so callers cannot change the stored binds.
        return _globalBinds != null ? new HashMap<String, Object>(_globalBinds) : new HashMap<String, Object>();
    }
    public void setGlobalBindMap(Map<String,Object> globalBindMap) {
        // Keeps its own copy of the map; null clears the binds.
        this._globalBinds = globalBindMap != null ? new HashMap<String, Object>(globalBindMap) : null;
    }

    public final String getSchema() {
        return m_info.getSchema();
    }

    public final Version getVersion() {
        return m_info.getVersion();
    }

    public final Connection getConnection() {
        return m_info.getConnection();
    }

    public final String getConnectionType() {
        return m_info.getConnectionType();
    }

    public final String getConnectionName() {
        return m_info.getConnectionName();
    }

    public boolean isShowAllSchemasAtTopLevel() {
        return m_type.isShowAllSchemasAtTopLevel();
    }

    public boolean isShowOtherSchemas() {
        return m_type.isOtherSchemasSupported();
    }

    public boolean isSupportsCatalog() {
        return m_type.isSupportsCatalog();
    }

    protected ConnectionInfo getConnectionInfo() {
        return m_info;
    }

    public ConnectionType getConnectionTypeDescriptor() {
        return m_type;
    }


    public abstract ObjectType[] listTypes();
    
    public abstract DatabaseObject getObjectDescriptor(String type);

    public abstract DBFolderInstance
        createFolderInstance(String instanceName, DatabaseFolder folder);

    public abstract DBObjectInstance createNodeInstance(String type);

    public abstract DBChildInstance
        createChildInstance(String nodeType, String instanceName);

    public abstract DBSchemasInstance getSchemasInstance(DBCatalogInstance ins);

    public abstract DBSchemaInstance createSchemaInstance(String name);

    public abstract DBCatalogsInstance getCatalogsInstance();

    public abstract DBCatalogInstance createCatalogInstance(String name);
}
