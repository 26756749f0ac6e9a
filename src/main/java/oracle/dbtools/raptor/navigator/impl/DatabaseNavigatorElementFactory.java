package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.model.Element;
import oracle.ide.model.Folder;
import oracle.ide.model.Locatable;
import oracle.ide.model.NodeFactory;
import oracle.javatools.db.DBException;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.WeakCache;

/**
 * A factory for creating Elements in the navigator from for example textual URLs or the underlying meta data objects.
 */
public final class DatabaseNavigatorElementFactory {
    
    private static final String BODY_TAG = " BODY";

    /**
     * Folders are cached per URL and held weakly, so a folder not referenced elsewhere may be
     * rebuilt on the next lookup.
     */
    private static WeakCache s_typeFolders = new WeakCache();
    
    private DatabaseNavigatorElementFactory() {
        super();
    }
    
    /**
     * Get a type folder for the given URL, create a new node if this does not exist.
     * @param url the URL for the folder
     * @param folderInstance the folder definition, if null one is loaded and associated with the folder
     * @return the navigator folder
     */
    public static Folder getTypeFolder(URL url, DBFolderInstance folderInstance) {
        Folder ret = (Folder) s_typeFolders.get(url);
        if (null == ret) {
            // A cached folder is reused even when a different folder descriptor is passed; the
            // descriptor only affects which class a new folder is built from.
            ret = createTypeFolderImpl(url, folderInstance != null ? (DatabaseFolder) folderInstance.getDescriptor() : null);
        }
        if (ret instanceof ObjectFolder) {
            // An ObjectFolder always gets its folder instance set again, loading one from the URL
            // when none is given; the result may still be null if no type folder matches.
            if (folderInstance == null) {
                folderInstance = loadFolderInstance(url);
            }
            ((ObjectFolder) ret).setFolderInstance(folderInstance);
        }
        s_typeFolders.put(url, ret);
        return ret;
    }

    private static Folder createTypeFolderImpl(URL url, DatabaseFolder folderDescriptor) {
        Folder ret = null;
        if (folderDescriptor != null) {
            Class<?> class_ = folderDescriptor.getImplementationClass();
            if (class_ != null) {
                assert Folder.class.isAssignableFrom(class_);
                try {
                    // The implementation class needs a public no-argument constructor; if
                    // construction fails the error is reported and a plain ObjectFolder is used
                    // instead.
                    Folder folder = (Folder) class_.newInstance();
                    if (Locatable.class.isAssignableFrom(class_)) {
                        Locatable locatable = (Locatable) folder;
                        locatable.setURL(url);
                    }
                    ret = folder;
                } catch (Exception ex) {
                    ExceptionHandler.handleException(ex);
                }
            }
        }
        if (ret == null) {
            ret = new ObjectFolder(url);
        }
        return ret;
    }
    
    private static DBFolderInstance loadFolderInstance(URL url) {
        String connectionName = DBURLFormatHelper.getConnectionName(url);
        String catalog = DBURLFormatHelper.getCatalog(url);
        String schema = DBURLFormatHelper.getSchema(url);
        String type = DBURLFormatHelper.getBaseType(url);
        ObjectFactory factory = getFactory(connectionName);
        if (factory != null) {
            DBSchemaInstance schemaInstance = factory.createSchemaInstance(schema);
            // Folders might require to know which catalog
            if (catalog != null) {
                schemaInstance.setProperty(DatabaseElement.CATALOG_KEY, catalog);
            }
            for (DBFolderInstance folderInstance : schemaInstance.listTypeFolders()) {
                if (ModelUtil.areEqual(folderInstance.getType(), type)) {
                    return folderInstance;
                }
            }
        }
        return null;
    }
    
    /**
     * Get a Database object node associated with the given url, this may be either an object item or a sub item.
     * @param url the url of the item
     * @return the resulting database node for the object item, null if the object cannot be found
     */
    public static DatabaseNode getObjectNode(URL url) {
        DatabaseNode node = null;
        String connectionName = DBURLFormatHelper.getConnectionName(url);
        ObjectFactory factory = getFactory(connectionName);
        if (factory != null) {
            String type = DBURLFormatHelper.getBaseType(url);
            node = createNodeByType(url, type, factory);
            // For example a type "PACKAGE BODY" that is not listed on its own is looked up as
            // "PACKAGE" with the same name, and its single BODY child is used; zero or several
            // bodies give null.
            if (node == null && type.endsWith(BODY_TAG)) {
                // A body type may not be listed itself, look up the owning object and pull out its BODY child
                String subType = type.substring(0, type.length() - BODY_TAG.length());
                URL subTypeUrl = DBURLFormatHelper.getURL(
                        url.getProtocol(), connectionName, DBURLFormatHelper.getCatalog(url), DBURLFormatHelper.getSchema(url), subType);
                subTypeUrl = DBURLFormatHelper.getURL(subTypeUrl, DBURLFormatHelper.getName(url));
                DatabaseNode childNode = createNodeByType(subTypeUrl, subType, factory);
                if (childNode != null) {
                    DBObjectInstance instance = childNode.getNodeInstance();
                    try {
                        List bodies = instance.listChildren("BODY");
                        if (bodies != null && bodies.size() == 1) {
                            URL typeUrl = DBURLFormatHelper.getURL(
                                    url.getProtocol(), connectionName, DBURLFormatHelper.getCatalog(url), DBURLFormatHelper.getSchema(url), type);
                            node = createObjectNode(typeUrl, (DBObjectInstance) bodies.get(0));
                        }
                    } catch (Exception ex) {
                        ExceptionHandler.handleException(ex);
                    }
                }
            }
        }
        return node;
    }

    /**
     * Connection and factory failures are reported and turned into null, so callers see null
     * instead of an exception.
     */
    private static Connection getConnection(String connectionName) {
        Connection connection = null;
        try {
            connection = Connections.getInstance().getConnection(connectionName);
        } catch (DBException ex) {
            ExceptionHandler.handleException(ex);
        }
        return connection;
    }

    private static ObjectFactory getFactory(String connectionName) {
        ObjectFactory f = null;
        Connection connection = getConnection(connectionName);
        if (connection != null) {
            try {
                f = ObjectFactory.getFactory(connectionName, connection);
            } catch (DBException ex) {
                ExceptionHandler.handleException(ex);
            }
        }
        return f;
    }

    /**
     * Look for a model type that matches the given fully qualified type string. If there are multiple model types that
     * match the type then the last in the list will be used.
     * @param url the url of the item to be fetched
     * @param type the type of item
     * @param factory factory used to construct the items
     * @return the object node for the given url and type
     */
    private static DatabaseNode createNodeByType(URL url, String type, ObjectFactory factory) {
        DatabaseNode node = null;
        // Every matching type is tried, so the last match in the list wins.
        for (ObjectType objectType : factory.listTypes()) {
            if (ModelUtil.areEqual(objectType.getType(), type)) {
                // Only the first type folder is used
                DatabaseFolder[] folders = objectType.getFolders();
                if (folders != null && folders.length > 0) {
                    node = createNodeFromFolder(url, factory, folders[0]);
                }
            }
        }
        return node;
    }
    
    /**
     * Fetch a specific item from the underlying database. Use the given folder to query the data from the DB.
     * @param url the url for the object.
     * @param factory object factory used to fetch
     * @param folder folder to use to fetch
     * @return the object node for the given url and folder descriptor
     */
    private static DatabaseNode createNodeFromFolder(URL url, ObjectFactory factory, DatabaseFolder folder) {
        DatabaseNode node = null;
        DBFolderInstance folderInstance = factory.createFolderInstance(folder.getType(), folder);
        folderInstance.setProperty(DatabaseElement.SCHEMA_KEY, DBURLFormatHelper.getSchema(url));
        folderInstance.setProperty(DatabaseElement.CATALOG_KEY, DBURLFormatHelper.getCatalog(url));
        try {
            // The lookup by name must return exactly one object; none or several give null.
            List objects = folderInstance.getChildren(new String[] { DBURLFormatHelper.getName(url) }, true);
            if (objects.size() == 1) {
                node = createObjectNodeImpl(url, (DBObjectInstance) objects.get(0));
            }
        } catch (SQLException ex) {
            ExceptionHandler.handleException(ex);
        } catch (AbortException ex) {
            // Aborted task
            node = null;
        }
        return node;
    }

    /**
     * @param url new url of the object, from the data base
     * @param instance object instance with properties for the object node
     * @return return a object node, null if the given instance has no name or the node cannot be constructed
     */
    public static DatabaseNode createObjectNode(URL url, DBObjectInstance instance) {
        // Check name vs. internal name
        DatabaseNode node = null;
        // The internal name is preferred over the display name when building the object URL; an
        // instance with neither gives null.
        String name = (String) instance.getProperty(DatabaseElement.INTERNAL_NAME_KEY);
        if (name == null) {
            name = (String) instance.getProperty(DatabaseElement.NAME_KEY);
        }
        if (name != null) {
            String urlSchema = DBURLFormatHelper.getSchema(url);
            String instanceSchema = (String) instance.getProperty(DatabaseElement.SCHEMA_KEY);
            // When the instance reports a different schema than the URL, the URL is rebuilt for
            // that schema before the name is appended, so the node is keyed under its own schema.
            if (instanceSchema != null && ModelUtil.areDifferent(urlSchema, instanceSchema)) {
                /*
                 * The instance belongs to another schema than the URL, so build a new URL for that schema.
                 */
                URL folderURL = DBURLFormatHelper.getURL(
                        url.getProtocol(), DBURLFormatHelper.getConnectionName(url), DBURLFormatHelper.getCatalog(url), instanceSchema, DBURLFormatHelper
                                .getBaseType(url));
                url = DBURLFormatHelper.getURL(folderURL, name);
            } else {
                url = DBURLFormatHelper.getURL(url, name);
            }
            node = createObjectNodeImpl(url, instance);
        }
        return node;
    }

    private static DatabaseNode createObjectNodeImpl(URL url, DBObjectInstance instance) {
        DatabaseNode node = null;
        try {
            Class<?> class_ = ((DatabaseObject) instance.getDescriptor()).getImplementationClass();
            if (class_ == null) {
                class_ = ObjectNode.class;
            }
            // findOrCreate reuses a node already registered for this URL, and its instance is then
            // replaced, which may fire a structure change.
            node = (DatabaseNode) NodeFactory.findOrCreate(class_, url);
            node.setNodeInstance(instance);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
        return node;
    }

    /**
     * Create a child node for a given object URL, parent instance and child descriptor. 
     * @param objectURL the object URL that contains the parent instance
     * @param childURL the url for the child subitem
     * @param childModel the specific child instance
     * @return the new DB object node, null if we cannot handle the object
     */
    public static Element createChildElement(URL objectURL, String childURL, DBChildInstance childModel) {
        Element ret = null;
        DatabaseItem childDescriptor = childModel.getDescriptor();
        // Children described as database objects become full object nodes under the parent's
        // connection, catalog and schema; all others become child elements inside the parent URL.
        if (childDescriptor instanceof DatabaseObject) {
            ret = createObjectNode(DBURLFormatHelper.getURL(
                    objectURL.getProtocol(), DBURLFormatHelper.getConnectionName(objectURL), DBURLFormatHelper.getCatalog(objectURL),
                    DBURLFormatHelper.getSchema(objectURL), childDescriptor.getType()), (DBObjectInstance) childModel);
        } else {
            URL childElementURL = DBURLFormatHelper.getChildURL(objectURL, childURL, (String) childModel.getProperty(DatabaseElement.NAME_KEY));
            ret = new ChildObjectElement(childElementURL, childModel);
        }
        return ret;
    }
}
