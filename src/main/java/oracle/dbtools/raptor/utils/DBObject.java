/*
 * Gathers the identity of a navigator object from either a URL or a navigator element: connection,
 * schema, name, type, folder type, catalog and child name. It serves this through getters and as a
 * bind dictionary. The element constructor and setNode both run loadDBData, which picks one
 * process method by the element's runtime class and then applies common fixups. The URL
 * constructor parses the URL instead and leaves the element empty until getNode resolves it. The
 * dictionary, schema object, object id and JDBC connection are fetched lazily and cached in
 * fields. Once computed, they are kept even after setNode reloads the other fields.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.CustomNode;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.ChildObjectElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.model.Node;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.SchemaObject;

/// <summary>
/// Helper to pull out navigator node params
/// </summary>
public final class DBObject {
    public static final String DBOBJECT_KEY        = "DB_OBJECT";      // Name to get DB Object
    public static final String OBJECT_NAME_KEY     = "OBJECT_NAME";
    public static final String OBJECT_TYPE_KEY     = "OBJECT_TYPE";
    public static final String OBJECT_FOLDER_TYPE_KEY     = "OBJECT_FOLDER_TYPE";
    public static final String OBJECT_OWNER_KEY    = "OBJECT_OWNER";
    public static final String COLUMN_NAME_KEY     = "COLUMN_NAME";
    public static final String OBJECT_ID_KEY       = "OBJECT_ID";
    public static final String CHILD_NAME_KEY      = "CHILD_NAME";
    public static final String CONN_TYPE_KEY       = "CONN_TYPE";

    /**
     * The navigator element the data came from; for viewer nodes it holds the wrapped base node
     * instead.
     */
    protected Element _node;
    protected String _objectName;
    protected String _schemaName;
    protected String _objectId;
    protected String _objectType;
    protected String _objectFolderType;
    protected String _childName;
    /**
     * Cached by getSchemaObject; stays null until a lookup succeeds.
     */
    protected SchemaObject _schemaObject;
    /**
     * Cached by getConnection and never cleared, not even by setNode.
     */
    protected java.sql.Connection m_conn;
    protected String _connName;
    /**
     * Built on the first getDictionary call and then returned unchanged.
     */
    private HashMap<String, Object> _dict;
    private String _connType;
    private String _catalog;
    /**
     * False until loadDBData runs, so objects built from a URL report invalid.
     */
    private boolean _isValid;
    private static Logger logger = Logger.getLogger(DBObject.class.getName());
    private URL _url;
    
    /**
     * Resolves a possibly partial name on the connection behind db into owner, type and name, then
     * wraps a navigator URL for that object. Returns null for a null or blank name, or when
     * resolution finds nothing.
     */
    public static DBObject getDBObjectForName(String name, Database db) {
        DBObject dbObject = null;
        String connName = Connections.getInstance().getConnectionName(db);
        if (name != null && name.trim().length() > 0) {
            Map nameK = DBUtil.getInstance().resolveName(connName, name);
            if (nameK != null) {
                // The URL is built in two steps: first a base URL for owner and type with no
                // catalog, then the object name appended to it.
                URL urlb = DBURLFormatHelper.getURL( "sqldev.nav", connName, null, (String)nameK.get("OWNER"), (String)nameK.get("OBJECT_TYPE") );
                URL url = DBURLFormatHelper.getURL( urlb, (String)nameK.get("OBJECT_NAME") );
                logger.info("Found:" + (String)nameK.get("OWNER") + "." + (String)nameK.get("OBJECT_TYPE") + "." +(String)nameK.get("OBJECT_NAME"));
                logger.info("Found URL:" + url);
                dbObject = new DBObject( url );
            }
        }
        return dbObject;
    }

    /**
     * Fills the fields from the URL's parts, with folder type equal to the base type. No element,
     * object id or child name is set here.
     */
    public DBObject( URL url ) {
        _url = url;
        _connName = DBURLFormatHelper.getConnectionName(_url);
        _objectName = DBURLFormatHelper.getName(_url);
        _objectType = DBURLFormatHelper.getBaseType(_url);
        _objectFolderType = _objectType;
        _schemaName = DBURLFormatHelper.getSchema( _url );
        _catalog = DBURLFormatHelper.getCatalog(_url);
    }
    
    // Constructor
    public DBObject( Element node ) {
        // A viewer node wraps a navigator node, and the wrapped base node is what loadDBData
        // classifies.
        if (node instanceof IViewerNode) {
            _node = ((IViewerNode)node).getBaseNode();
        } else {
            _node = node;
        }
        loadDBData();
    }

    /**
     * Later puts override earlier ones. The order is node-instance properties for database nodes,
     * then the factory's global binds, then a custom node's own dictionary, then the fixed keys.
     * For example, a custom dictionary entry for OBJECT_NAME is replaced by getObjectName().
     */
    public HashMap<String, Object> getDictionary() {
        if ( _dict == null ) {
            this._dict =  new HashMap<String, Object>();
            if(_node instanceof DatabaseNode) {
                DBItemInstance n = (DBItemInstance)((DatabaseNode)_node).getNodeInstance();
                for ( String key : n.getPropertyKeys() ) {
                    _dict.put( key, n.getProperty( key ));
                }
            } 
            ObjectFactory factory = null;
            // A DBException from the factory lookup is swallowed, leaving the dictionary without
            // global binds. getConnection may already have reported its own failure through
            // ExceptionHandler.
            try {
                // Add global binds
                factory = ObjectFactory.getFactory(this.getConnectionName(), this.getConnection());
            } catch ( DBException e ) {
            }
            if ( factory != null ) {
                this._dict.putAll(factory.getGlobalBindMap());
            }
            
            if (_node instanceof CustomNode && ((CustomNode)_node).getDict() != null ) {
                this._dict.putAll(((CustomNode)_node).getDict());
            }
            // _objectType may be null, for example after an unrecognised node.
            if ( "CONNECTION".equals(_objectType) ) {
                // For a connection node, the stored object name is passed through
                // Connections.getConnectionName first.
                this._dict.put("OBJECT_NAME", Connections.getConnectionName(this.getObjectName()));
            } else {
                this._dict.put("OBJECT_NAME", this.getObjectName());
            }
            this._dict.put("OBJECT_TYPE", this.getObjectType());
            this._dict.put("OBJECT_OWNER", this.getSchemaName());
            // COLUMN_NAME and CHILD_NAME both carry the child name.
            this._dict.put("COLUMN_NAME", this.getChildName());
            // This may trigger a schema object lookup to derive the id.
            this._dict.put("OBJECT_ID", this.getObjectId());
            this._dict.put("CHILD_NAME", this.getChildName());
            this._dict.put("OBJECT_FOLDER_TYPE", this._objectFolderType);
        }
        return _dict;
    }

    /**
     * Each of the four keys is added only when its colon-prefixed marker is found by plain
     * substring search in sql, with no parsing of quotes or comments. sql must not be null.
     */
    public Map getObjectBinds( String sql ) {
        Map dict = new HashMap();
        if ( sql.indexOf( ":OBJECT_NAME" ) > 0 )
            dict.put( "OBJECT_NAME", this.getObjectName() );
        if ( sql.indexOf( ":OBJECT_OWNER" ) > 0 )
            dict.put( "OBJECT_OWNER", this.getSchemaName() );
        if ( sql.indexOf( ":OBJECT_ID" ) > 0 )
            dict.put( "OBJECT_ID", this.getObjectId() );
        if ( sql.indexOf( ":OBJECT_TYPE" ) > 0 )
            dict.put( "OBJECT_TYPE", this.getObjectType() );
        return dict;
    }

    public boolean isValid() {
        return _isValid;
    }
    
    /**
     * _isValid starts true, so only the final else, or processObjectNode on a missing TYPE, can
     * clear it. The first matching instanceof test wins, so an element that is several of these
     * types is handled by the earliest one.
     */
    public void loadDBData() {
        _isValid = true;
        if ( _node instanceof DatabaseNode )
            processObjectNode( (DatabaseNode) _node );
        else if ( _node instanceof ObjectFolder )
            processObjectFolder( (ObjectFolder) _node );
        else if ( _node instanceof OtherSchemasFolder ) 
            processOtherSchemasFolder( (OtherSchemasFolder) _node );
        else if ( _node instanceof DatabaseConnection )
            processConnectionNode( (DatabaseConnection) _node );
        else if ( _node instanceof SchemaFolder )
            processSchemaFolder( (SchemaFolder) _node );
        else if ( _node instanceof ObjectNode )
            processObjectNode( (ObjectNode) _node );
        else if ( _node instanceof CustomNode )
            processCustomNode( (CustomNode) _node );
        else if ( _node instanceof ChildObjectElement )
            processChild( (ChildObjectElement) _node );
        else if ( _node instanceof CatalogFolder )
            processCatalogFolder( (CatalogFolder) _node );
        else
            _isValid = false;
        // This runs after the type-specific step for any DatabaseElement. Connection type is
        // filled only if that step left it null, while the object id is overwritten from OBJECT_ID
        // and becomes null when that property is absent.
        if ( _node instanceof DatabaseElement ) {
            DatabaseElement db = (DatabaseElement) _node;
            if ( _connType == null ) {
                this._connType = (String) db.getProperty("ConnectionType");
            }
            this._objectId = db.getProperty("OBJECT_ID") != null ?
                             db.getProperty("OBJECT_ID").toString() : null;
        }
        // Public synonyms report PUBLIC as their schema regardless of what the node gave.
        if ( _objectType != null && _objectType.equals("PUBLIC_SYNONYM")) {
            this._schemaName = "PUBLIC";
        }
        // A locatable element's own URL replaces any URL set earlier in this method.
        if (_node instanceof Locatable) {
            _url = ((Locatable)_node).getURL();
        }
    }
    
    /**
     * Takes connection name and catalog from the folder's URL, uses the catalog as the object
     * name, and reads the connection type from the catalog's object factory.
     */
    private void processCatalogFolder(CatalogFolder catalogFolder) {
        this._objectType = "CATALOG";
        this._objectFolderType = "CATALOG";
        this._url = catalogFolder.getURL();
        this._connName = DBURLFormatHelper.getConnectionName(this._url);
        this._connType = catalogFolder.getCatalogInstance().getObjectFactory().getConnectionType();
        this._objectName = DBURLFormatHelper.getCatalog(this._url);
        this._catalog = DBURLFormatHelper.getCatalog(this._url);
    }
    
    /**
     * Child elements carry their parent's name, schema and type as properties; NAME becomes the
     * child name.
     */
    private void processChild( ChildObjectElement child ) {
        this._objectName = (String)child.getProperty("OBJECT_NAME");
        this._schemaName = (String)child.getProperty("SCHEMA");
        this._objectType = (String)child.getProperty("TYPE");
        this._objectFolderType = this._objectType;
        this._connName = DBURLFormatHelper.getConnectionName(child.getURL());
        this._connType = (String)child.getProperty("ConnectionType");
        this._catalog = (String)child.getProperty("CATALOG");
        this._childName = (String)child.getProperty("NAME");
    }
    
    private void processCustomNode( CustomNode child ) {
        this._objectType = child.getObjectType();
        this._objectFolderType = this._objectType;
        this._connType = child.getConnType();
        this._connName = child.getConnectionName();
        this._objectName = child.getObjectName();
    }

    /**
     * Connection type and schema come from live JDBC metadata, as product name and user name, only
     * when the connection is already open. Otherwise, and after a logged SQL or IO error, both
     * stay unset.
     */
    private void processConnectionNode( DatabaseConnection dbObj ) {
        this._objectType = "CONNECTION";
        this._objectFolderType = this._objectType;
        this._objectName = dbObj.getQualifiedConnectionName();
        this._connName = dbObj.getQualifiedConnectionName();
        try {
            if ( dbObj.isOpen() ) {
                java.sql.DatabaseMetaData metaData = dbObj.getConnection().getMetaData();
                this._connType = metaData.getDatabaseProductName();
                this._schemaName = metaData.getUserName();
            }
        } catch ( SQLException sqlE ) {
            this.logger.severe( "Could not connect to database:" + sqlE.getMessage() );
        } catch ( IOException ioE ) {
            this.logger.severe( "Could not read node:" + ioE.getMessage() );
        }
    }

    /**
     * Only the connection name is known for this folder; schema and object name stay unset.
     */
    private void processOtherSchemasFolder( OtherSchemasFolder osf ) {
        this._objectType = "USER_FOLDER";
        this._objectFolderType = this._objectType;
        this._connName = osf.getConnectionName();
    }

    private void processSchemaFolder( SchemaFolder schemaNode ) {
        this._objectType = "USER";
        this._objectFolderType = this._objectType;
        this._connName = (String) schemaNode.getProperty("ConnectionName");
        this._schemaName = (String) schemaNode.getProperty("SCHEMA");
    }

    /**
     * The object type gets a _FOLDER suffix while the folder type keeps the bare type. For
     * example, a folder of TABLE objects gives TABLE_FOLDER and TABLE.
     */
    private void processObjectFolder( ObjectFolder ofNode ) {
        this._objectType = ofNode.getObjectType() + "_FOLDER";
        this._objectFolderType = ofNode.getObjectType();
        this._connName = (String) ofNode.getProperty("ConnectionName");
        this._schemaName = (String) ofNode.getProperty("SCHEMA");
    }

    /**
     * Returns null after passing any DBException to ExceptionHandler.
     */
    private static Connection getConnection(String connName) {
        Connection conn = null;
        try {
            conn = Connections.getInstance().getConnection( connName );
        } catch ( DBException e ) {
            ExceptionHandler.handleException( e );
        }
        return conn;
    }

    private void processObjectNode( DatabaseNode node ) {
        node.getNodeInstance();
        this._objectName = (String) node.getProperty( "NAME" );
        this._schemaName = (String) node.getProperty( "SCHEMA" );
        this._objectType = (String) node.getProperty( "TYPE" );
        this._objectFolderType = this._objectType;
        this._connName = (String) node.getProperty( "ConnectionName" );
        this._connType = (String) node.getProperty( "ConnectionType" );
        this._catalog = (String) node.getProperty( "CATALOG" );
        if (this._objectType != null) {
            // For materialized view logs, the MASTER property is kept as the child name.
            if (this._objectType.equalsIgnoreCase("materialized view log"))
                this._childName = (String) node.getProperty( "MASTER" );
        } else {
            // A database node without TYPE is marked invalid, though its other fields are still
            // filled.
            this._isValid = false;
        }
    }

    // Returns the URL associated with this object.
    public URL getURL() {
        return _url;
    }

    /**
     * For an object built from a URL, the element is looked up from the URL on the first call and
     * kept. An element that is not an IDE Node yields null, though it stays stored.
     */
    public Node getNode() {
        if ( _node == null &&
             _url != null ) {
            _node = DatabaseNavigatorElementFactory.getObjectNode( _url );
        }
        return (Node) ((_node instanceof Node) ? _node : (Node)null);
    }
    public Element getElement() {
        return _node;
    }    
    
    /**
     * Reclassifies the new node, but the dictionary, schema object and connection cached by
     * earlier calls are kept.
     */
    public void setNode( Node newNode ) {
        _node = newNode;
        loadDBData();
    }
    public String getObjectName() {
        return _objectName;
    }

    public String getSchemaName() {
        return _schemaName;
    }

    public String getObjectId() {
        // When no OBJECT_ID was found, the id is derived from the schema object's ID, but only for
        // identifier-based IDs. Otherwise it stays null and is derived again on the next call.
        if (this._objectId == null) {
            SchemaObject so = this.getSchemaObject();
            if(so != null) {
                DBObjectID dbid = so.getID();
                if (dbid != null) {
                    if ( dbid instanceof IdentifierBasedID ) {
                        this._objectId = ((IdentifierBasedID)dbid).getIdentifier().toString();
                    }
                }
            }
        }
        return this._objectId;
    }

    public String getObjectType() {
        return _objectType;
    }
    public String getObjectFolderType() {
        return _objectFolderType;
    }

    public String getChildName() {
        return _childName;
    }

    public SchemaObject getSchemaObject() {
        // Looks the object up by type, schema and name in the connection's Database. A null
        // database or a DBException leaves the result null, and a null result is looked up again
        // on the next call.
        if( this._schemaObject == null ) {
            try {
                Database db = this.getDatabase();
                if (db != null) {
                    this._schemaObject = db.getObject( this._objectType, db.getSchema( this._schemaName ), this._objectName );
                }
            } catch ( DBException dbE ) {
                this.logger.severe("Could not get schema Object:" + dbE.getMessage());
            }
        }
        return this._schemaObject;
    }

    /**
     * Returns null when the lookup throws DBException.
     */
    public Database getDatabase() {
        Database db = null;
        try {
            db = Connections.getInstance().getDatabase(this._connName);
        } catch ( DBException dbE ) {
            // Do nothing
        }
        return db;
    }
    public Connection getConnection() {
        if ( m_conn == null ) {
            // Resolves to the static helper by its String argument; a null result is not cached,
            // so it is retried on the next call.
            m_conn = this.getConnection(this._connName);
        }
        return m_conn;
    }
    
    public String getConnectionName() {
        return this._connName;
    }
    
    private boolean isOracleImpl() {
        return Connections.getInstance().isOracle( this.getConnectionName() );
    }
    
    public String getConnectionType() {
        // Without an explicit connection type, an Oracle connection reports "Oracle".
        return _connType == null && this.isOracleImpl() ? "Oracle" : _connType;
    }

    public String getCatalog() {
        return null;
    }
    
    /**
     * An explicit connection type decides, and only the exact string Oracle counts; otherwise
     * Connections decides by connection name.
     */
    public boolean isOracle() {
        return _connType != null ? 
            "Oracle".equals(_connType) : 
            isOracleImpl();
    }
    
    public boolean isTimesTen() {
       return Connections.getInstance().isTimesTen( this.getConnectionName() );  
    }
    
    public String getKey() {
        return DBObject.getKey( this.getConnectionType(), this.getObjectType() );
    }
    
    /**
     * Joins connection type and object type with '#'. For example, Oracle and TABLE give
     * Oracle#TABLE, and a null part appears as the text null.
     */
    public static String getKey( String connType, String objectType ) {
        return( connType + "#" + objectType );
    }
    
    /**
     * Any failure, including an unknown connection, returns null instead of throwing.
     */
    public String getDBVersion() {
        try {
            return DBUtil.getDbVersion(Connections.getInstance().getConnection( this.getConnectionName())).toCanonicalString();
            
        }catch(Exception ex) {
            
        }
        return null;
    }
    /**
     * Two nulls count as equal, while a single null never matches.
     */
    private static boolean checkVals( String one,
                                      String two ) {
        boolean areOk = false;
        if (one == null && two == null) {
            areOk = true;
        } else {
            areOk = one != null && one.equals(two);
        }
        return areOk;
    }
    /**
     * Compares only name, connection and schema, so objects of different types with the same name
     * in one schema match.
     */
    public boolean checkQualifiedNameEquals( DBObject other ) {
        boolean isMatch = false;
        if ( other != null ) {
            isMatch = checkVals( other.getObjectName(), this.getObjectName() ) &&
                      checkVals( other.getConnectionName(), this.getConnectionName() ) &&
                      checkVals( other.getSchemaName(), this.getSchemaName() );
        }
        return isMatch;
    }
}
