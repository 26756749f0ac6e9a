/*
 * Resource bundle for this package's connection messages. A single shared instance, loaded once
 * through BundleLoader, backs the static getString, getChar and getInteger lookups; each takes one
 * of the int key constants and reads the matching entry of the contents array.
 */
package oracle.dbtools.raptor.utils;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * Message resources for the oracle.dbtools.raptor.utils package.
 */
public final class ConnectionMessages
  extends ArrayResourceBundle
{
  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle) BundleLoader.getBundle( ConnectionMessages.class.getName(),
                            ConnectionMessages.class.getClassLoader()
                          );

  public static final ArrayResourceBundle getInstance()
  {
    return resources;
  }


  public static String getString(int key)
  {
    return resources.getStringImpl( key );
  }


  public static char getChar(int key)
  {
    return resources.getCharImpl( key );
  }


  public static Integer getInteger(int key)
  {
    return resources.getIntegerImpl( key );
  }


  protected Object[] getContents()
  {
    return contents;
  }

  // Keys for resources

  public static final int CONNECTION_CANCELED_BY_USER = 0;


  /**
   * Entries are looked up by position, so each key constant must equal the index of its text in
   * this array; CONNECTION_CANCELED_BY_USER is 0 and selects the first entry.
   */
  private static final Object[] contents =
    {
      // 0
      "An attempt to connect to the database has been canceled by the user",
    };
}
