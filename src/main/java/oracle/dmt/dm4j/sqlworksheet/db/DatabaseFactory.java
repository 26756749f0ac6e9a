package oracle.dmt.dm4j.sqlworksheet.db;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.viewer.table.db.JdbcDatabase;

/**
* <code>DatabaseFactory</code> is the base class of all factories
* used to create <code>JdbcDatabase</code> implementations
* for the appropriate platforms.
* <p>
* Using this class, clients can create and register specialized 
* factories in order to get an appropriate database instance.
*/
public abstract class DatabaseFactory {
    
  protected DatabaseFactory () {}

  /**
   * Returns null when this factory cannot handle the connection, so the next registered factory is
   * tried.
   */
  protected abstract JdbcDatabase 
  createDatabaseImpl(String dbSid, Connection conn);
  
   /**
   * Registers a new <code>DatabaseFactory<code>.
   */
  public static final void registerDatabaseFactory(DatabaseFactory factory) {
    // Each factory is registered only once, tested with equals; registration order is the order
    // they are tried.
    if (!_factories.contains(factory))
      _factories.add(factory);
  }
  
  /**
   * Creates and returns a specialized <code>JdbcDatabase</code> using the passed-in connection.
   * Clients should not establish new connections for the same target, but use 
   * the refereced one. This helps to avoid unexpected transaction behavior
   * in case of rollbacks or commits.
   * <p> 
   * @param conn 
   */
  public static final JdbcDatabase 
  createDatabase(Connection conn)
    throws Exception {
      // A null instance name is passed through to the factories unchanged.
      return createDatabase(null, conn);
  }
  
  /**
   * Creates and returns a specialized <code>JdbcDatabase</code> for the
   * database instance described by the passed-in name, using the
   * connection provided by <code>DM4JConnectionManager</code>.
   * <p> 
   * @param dbSid The instance name can either be taken from the URL (direct connection)
   * or from a TNS name depending on the underlying provider.  
   */
  public static final JdbcDatabase 
  createDatabase(String dbSid)
    throws Exception {
      return createDatabase(dbSid, null);
  }
  
  /**
   * Creates and returns a specialized <code>JdbcDatabase</code> for the
   * database instance described by the passed-in name.
   * If no connection is passed in, the connection provided by
   * <code>DM4JConnectionManager</code> is used.
   * Returns <code>null</code> if the creation fails.
   * <p> 
   * @param dbSid The instance name can either be taken from the URL (direct connection)
   * or from a TNS name depending on the underlying provider.  
   * @param conn Connection to be used to create a new <code>JdbcDatabase</code> using the database instance.
   */
  public static final JdbcDatabase 
  createDatabase(String dbSid, Connection conn)
    throws Exception {

      JdbcDatabase oDB = null;
      try {
        
        // Without a supplied connection one is taken from DM4JConnectionManager, and it may be
        // null if that lookup fails.
        Connection myConn = conn;
        if (myConn == null)
            myConn = getConnection(dbSid);
        
        oDB = _createDatabaseImpl(dbSid, myConn);
        
      } 
      catch (Exception ex) {
        // Failures are printed and null is returned rather than rethrown, despite the declared
        // throws.
        ex.printStackTrace();
      }
            
      return oDB;
  }
  
  private static final JdbcDatabase
  _createDatabaseImpl(String dbSid,  Connection conn) {
    
    /* Iterate through the different factories trying to find someone who really
     * can handle the connection passed-in.
     */
    Iterator iter = _factories.iterator();
    while (iter.hasNext()) {
         DatabaseFactory factory = (DatabaseFactory) iter.next();
      // The first factory that returns a non-null database wins; later ones are not asked.
      JdbcDatabase db = factory.createDatabaseImpl(dbSid, conn);
      if (db != null)
        return db;
    }
    
    //
    // If no higher level agent is able to create an instance, we use a
    // default one which will just make sure the Sql worksheet does not get damaged
    // when used against generic databases.
    // Such instance lack several capabilities such as object verification.
    return new GenericJdbcDatabase(dbSid, conn);
    
  }
  
  /**
   * Utility method which obtains the connection from
   * <code>DM4JConnectionManager</code>; returns <code>null</code> on failure.
   */
  private static final Connection getConnection(String dbSid) throws Exception {
      Connection conn;
      try {
          // Any exception from the manager is swallowed and becomes a null connection.
          conn = DM4JConnectionManager.getDbConnection();
      } catch (Exception ex) {
          conn = null;
      }
      
      return conn;
  }
  
  /**
   * The registered factories.
   */
  private static ArrayList _factories = new ArrayList();
}
