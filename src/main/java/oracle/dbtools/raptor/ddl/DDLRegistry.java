/*
 * Maps product#type keys to the handler classes that generate DDL, filled at class load with the
 * Oracle handlers and open to more through registerHandler. getInstanceFor creates a new handler
 * by reflection on every lookup, so no handler state carries over between calls. All methods are
 * synchronized on the class, so registration and lookup from different threads do not interleave.
 * isSupported lets callers check a raw key before asking for a handler.
 */
package oracle.dbtools.raptor.ddl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.ddl.oracle.OracleApex;
import oracle.dbtools.raptor.ddl.oracle.OracleApexPage;
import oracle.dbtools.raptor.ddl.oracle.OracleConstraintDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleDataDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleDbLinkDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleFunctionDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleIndexDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleMatViewDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleMatViewLogDDL;
import oracle.dbtools.raptor.ddl.oracle.OraclePackageBodyDDL;
import oracle.dbtools.raptor.ddl.oracle.OraclePackageDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleProcedureDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleQueueDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleQueueTableDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleRefConstraintDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleSequenceDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleSynonymnDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleTableDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleTriggerDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleTypeDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleViewDDL;
import oracle.dbtools.raptor.utils.DBObject;

public class DDLRegistry {
  /**
   * Holds classes, not instances; a second registration under the same key replaces the first.
   */
  private static HashMap<String, Class> _registry = new HashMap<String, Class>();

  static {
    registerHandler("Oracle", "TABLE", OracleTableDDL.class);
    registerHandler("Oracle", "CONSTRAINT", OracleConstraintDDL.class);
    registerHandler("Oracle", "REFCONSTRAINT", OracleRefConstraintDDL.class);
    registerHandler("Oracle", "INDEX", OracleIndexDDL.class);
    registerHandler("Oracle", "TRIGGER", OracleTriggerDDL.class);
    registerHandler("Oracle", "MATERIALIZED_VIEW", OracleMatViewDDL.class);
    registerHandler("Oracle", "MATERIALIZED_VIEW_LOG", OracleMatViewLogDDL.class);
    registerHandler("Oracle", "VIEW", OracleViewDDL.class);
    registerHandler("Oracle", "FUNCTION", OracleFunctionDDL.class);
    registerHandler("Oracle", "PACKAGE", OraclePackageDDL.class);
    registerHandler("Oracle", "PACKAGE_BODY", OraclePackageBodyDDL.class);
    // Registered under both spellings: the raw key, spaces included, and the one getKey makes
    // with underscores.
    registerHandler("Oracle", "PACKAGE BODY", OraclePackageBodyDDL.class);
    registerHandler("Oracle", "PROCEDURE", OracleProcedureDDL.class);
    registerHandler("Oracle", "DATABASE_LINK", OracleDbLinkDDL.class);
    registerHandler("Oracle", "SEQUENCE", OracleSequenceDDL.class);
    registerHandler("Oracle", "TYPE", OracleTypeDDL.class);
    registerHandler("Oracle", "SYNONYM", OracleSynonymnDDL.class);
    registerHandler("Oracle", "DATA", OracleDataDDL.class);
    registerHandler("Oracle", "APEX", OracleApex.class);
    registerHandler("Oracle", "APEX_PAGE", OracleApexPage.class);
    registerHandler("Oracle", "QUEUE_TABLE", OracleQueueTableDDL.class);
    registerHandler("Oracle", "QUEUE", OracleQueueDDL.class);
    
  }

  /**
   * Returns the part after "#" of each key, in the map's unspecified iteration order; both
   * PACKAGE_BODY and PACKAGE BODY appear, since each is its own key.
   */
  public static synchronized ArrayList<String> getTypes() {
    ArrayList<String> types = new ArrayList<String>();

    for (String key : _registry.keySet()) {
      types.add(key.split("#")[1]);
    }
    return types;
  }

  /**
   * Only classes assignable to IObjectDDL are accepted; anything else throws
   * IllegalArgumentException and leaves the map unchanged.
   */
  public static synchronized void registerHandler(String product, String type, Class cls) {
    if (IObjectDDL.class.isAssignableFrom(cls)) {
      _registry.put(DBObject.getKey(product, type), cls);
    } else {
      throw new IllegalArgumentException("Class must be instance of IDdlGenerator");
    }
  }

  public static synchronized void unregisterHandler(String key) {
    _registry.remove(key);
  }

  /**
   * Returns null when the key is unknown or when instantiation fails, the latter logged as a
   * warning; newInstance needs an accessible no-argument constructor on the registered class.
   */
  public static synchronized IObjectDDL getInstanceFor(String key) {
    IObjectDDL instance = null;

    if (_registry.get(key) != null) {
      try {
        instance =
            (IObjectDDL) _registry.get(key).newInstance();
      } catch (Exception e1) {
        Logger.getLogger(DDLRegistry.class.getClass().getName()).log(Level.WARNING,
          e1.getStackTrace()[0].toString(), e1);
        return null;
      }
    }
    return instance;
  }
  /**
   * Looks up the key as given and also with spaces mapped to underscores.
   */
  public static synchronized boolean isSupported(String key) {
    boolean retval = false;
    
    // Example: "Oracle#MATERIALIZED VIEW" misses the first lookup and matches
    // "Oracle#MATERIALIZED_VIEW" on the second; the null check keeps replace from being called on
    // a null key.
    if (_registry.get(key) != null
        || (key != null && _registry.get(key.replace(' ', '_')) != null)) {
      retval = true;
    }
    return retval;
  }
}
