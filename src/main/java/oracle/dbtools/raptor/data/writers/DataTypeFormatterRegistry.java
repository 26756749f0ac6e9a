package oracle.dbtools.raptor.data.writers;

import java.util.HashMap;

import oracle.dbtools.raptor.utils.ExceptionHandler;

public class DataTypeFormatterRegistry {
  /** Private members **/
  private HashMap<String, Class<? extends ITypeFormattor>> _fmtMap = new HashMap<String, Class<? extends ITypeFormattor>>();

  /** Public methods **/

  /**
   * Register a datatype against a data formatter class.
   * 
   * @param typeName
   * @param readerClass
   */
  public synchronized void registerFormattor(String typeName, Class<? extends ITypeFormattor> readerClass) {
    if (_fmtMap == null) {
      _fmtMap = new HashMap<String, Class<? extends ITypeFormattor>>();
    }

    _fmtMap.put(typeName, readerClass);
  }

  /**
   * Remove a formatter based upon the typeName. This method will not fail, it just does nothing if the named type is not
   * present.
   * 
   * @param typeName
   */
  public synchronized void unregisterFormattor(String typeName) {
    if (_fmtMap != null) {
      _fmtMap.remove(typeName);
    }
  }

  /**
   * Get a formatter for a specific typename. If not type is found then return null.
   * 
   * @param typeName
   * @return
   */
  public ITypeFormattor getFormattor(String typeName) {
    if ((_fmtMap == null) || (typeName == null)) {
      return null;
    }

    try {
      // A type that was never registered makes get return null, and the resulting exception is
      // passed to the handler, so the caller receives null just as it does for a null type name.
      return _fmtMap.get(typeName).newInstance();
    } catch (Exception ex) {
      ExceptionHandler.handleException(ex);

      return null;
    }
  }

  /** Private methods **/

  private DataTypeFormatterRegistry() {
    // Every type registered here shares one of three formatter classes, and a fresh instance is
    // created on each lookup, so a locale set on one instance never reaches another.
    registerFormattor("NUMBER", NumberFormattor.class);
    registerFormattor("INTEGER", NumberFormattor.class);
    registerFormattor("LONG", NumberFormattor.class);
    registerFormattor("FLOAT", NumberFormattor.class);

    registerFormattor("CHAR", CharFormattor.class);
    registerFormattor("NCHAR", CharFormattor.class);
    registerFormattor("VARCHAR2", CharFormattor.class);
    registerFormattor("NVARCHAR2", CharFormattor.class);

    registerFormattor("DATE", DateFormattor.class);
    registerFormattor("TIME", DateFormattor.class);
    registerFormattor("TIMESTAMP", DateFormattor.class);
  }

  /** Singleton access **/

  private static DataTypeFormatterRegistry INSTANCE;

  /**
   * The instance is created lazily without synchronization, so two threads that call this method
   * first at the same time can each build their own registry.
   */
  public static DataTypeFormatterRegistry getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new DataTypeFormatterRegistry();
    }

    return INSTANCE;
  }
}
