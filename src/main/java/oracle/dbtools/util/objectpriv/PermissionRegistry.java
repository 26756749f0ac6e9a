/*
 * Maps a database type and object type to an IObjectCheck class, and answers create, alter and
 * drop questions for a DBObject. On Oracle, each public can-method first returns true when the
 * connected user owns the object's schema or the connection's role property is SYSDBA. Otherwise
 * it looks up the handler by the object's key, builds a fresh instance by reflection and delegates
 * to it. An object type with no registered handler gets false. The registry map is static and
 * shared, and register, unregister and lookup synchronize on the class.
 */
package oracle.dbtools.util.objectpriv;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Manage Privilege handlers for object
 *
 */
public class PermissionRegistry {
    
    /**
     * Keyed by DBObject.getKey(type, objectType). The values are classes rather than instances, so
     * every lookup creates a new checker.
     */
    private static Map<String, Class<? extends IObjectCheck> > _registry =
        new HashMap<>();
    
    static {
        registerHandler("Oracle", "TABLE", TableCheck.class);
        registerHandler("Oracle", "VIEW", ViewCheck.class);
        registerHandler("Oracle", "INDEX", IndexCheck.class);
        registerHandler("Oracle", "SEQUENCE", SequenceCheck.class);
        
        // The four PL/SQL object types share one checker.
        registerHandler("Oracle", "PACKAGE", PlSqlCheck.class);
        registerHandler("Oracle", "PACKAGE BODY", PlSqlCheck.class);
        registerHandler("Oracle", "PROCEDURE", PlSqlCheck.class);
        registerHandler("Oracle", "FUNCTION", PlSqlCheck.class);
        
        registerHandler("Oracle", "TRIGGER", TriggerCheck.class);
        registerHandler("Oracle", "TYPE", TypeCheck.class);
        registerHandler("Oracle", "MATERIALIZED VIEW", MatViewCheck.class);
        registerHandler("Oracle", "MATERIALIZED VIEW LOG", MatViewLogCheck.class);
        registerHandler("Oracle", "SYNONYM", SynonymCheck.class);
        registerHandler("Oracle", "DIRECTORY", DirectoryCheck.class);
        registerHandler("Oracle", "XML SCHEMA", XmlSchemaCheck.class);
    }
    
    public static synchronized void registerHandler(String type, String objectType, Class<? extends IObjectCheck> instance) {
        _registry.put(DBObject.getKey(type, objectType), instance);
    }
    
    public static synchronized void unregisterHandler(String type) {
        _registry.remove(type);
    }
    
    public static synchronized IObjectCheck getInstanceFor(DBObject obj) {
        String pos = obj.getKey();
        
        // Folder-node keys are cut back to the text before the last "_FOLDER", so a key K +
        // "_FOLDER" finds the handler registered for K. A match at index 0 is left unchanged.
        if (pos.lastIndexOf("_FOLDER") > 0) {
            pos = pos.substring(0, pos.lastIndexOf("_FOLDER"));
        }
        
        Class<? extends IObjectCheck> rc = _registry.get(pos);
        
        try {
            if (rc == null) {
                return null;
            }
            
            // Needs an accessible no-argument constructor; any reflection failure is logged as a
            // warning and the method returns null.
            return rc.newInstance() ;
        } catch (Exception e) {
            
            Logger.getLogger(PermissionRegistry.class.getClass().getName()).
                log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        
        return null;
    }
    /**
     * Check whether connection has assumed SYSDBA during connection
     */
    private static boolean isSYSDBA(DBObject objDesc) {
        
        Properties props = Connections.getInstance().getConnectionInfo(objDesc.getConnectionName());
        
        // Only the exact role value SYSDBA counts, and missing connection info gives false.
        return props != null && "SYSDBA".equals(props.getProperty("role"));
    }
    
    /**
     * Returns true if object can be created
     */
    public static boolean canCreate(DBObject objDesc) {
        
        // shortcut! on Oracle check the schema name.
        if (objDesc.isOracle() && checkPrivs(objDesc)) {
            return true;
        }
        
        IObjectCheck instance = getInstanceFor(objDesc);
        
        return instance != null && instance.canCreate(objDesc);
    }
    
    /**
     * Returns true if object is alterable
     */
    public static boolean canAlter(DBObject objDesc) {
        
        // shortcut! on Oracle check the schema name.
        if (objDesc.isOracle() && checkPrivs(objDesc) && !objDesc.getObjectType().equals("XML SCHEMA")) {
            return true;
        }
        
        IObjectCheck instance = getInstanceFor(objDesc);
        
        return instance != null && instance.canAlter(objDesc);
    }
    
    /**
     * Returns true if object is drop'able
     */
    public static boolean canDrop(DBObject objDesc) {
        
        // shortcut! on Oracle check the schema name.
        if (objDesc.isOracle() && checkPrivs(objDesc)) {
            return true;
        }
        
        IObjectCheck instance = getInstanceFor(objDesc);
        
        return instance != null && instance.canDrop(objDesc);
    }
    
    /**
     * Return true if user owns target object or is connected as SYSDBA
     */
    private static boolean checkPrivs(DBObject objDesc) {
        try {
            // Ownership is tested first, so connection info is read only when the schemas differ.
            // An SQLException from the metadata call is logged and treated as no privilege.
            return isOwnedObject(objDesc) || isSYSDBA(objDesc);
        } catch (SQLException e) {
            Logger.getLogger(PermissionRegistry.class.getClass().getName()).
                log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            return false;
        }
    }
    
    /**
     * Check whether object is owned by user.
     */
    private static boolean isOwnedObject(DBObject objDesc) throws SQLException {
        
        String currentSchema = objDesc.getSchemaName();
        
        String connectedSchema = objDesc.getConnection().getMetaData().getUserName();
        
        // Case-sensitive String comparison of the JDBC user name with the object's schema name.
        return connectedSchema.equals(currentSchema);
    }
}
