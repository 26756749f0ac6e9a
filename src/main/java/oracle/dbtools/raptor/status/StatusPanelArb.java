/*
 * Supplies the translatable status-panel strings through an array resource bundle, where each int
 * key is a position in the contents array. The static accessors read from the bundle loaded by
 * this class's name and class loader, not from contents directly.
 */
package oracle.dbtools.raptor.status;

/**
 * Translatable strings for the status panel.
 */
public final class StatusPanelArb extends oracle.ide.util.ArrayResourceBundle
{
  private static final oracle.ide.util.ArrayResourceBundle resources = (oracle.ide.util.ArrayResourceBundle)oracle.javatools.util.BundleLoader.getBundle(StatusPanelArb.class.getName(),StatusPanelArb.class.getClassLoader());

  /**
   * Keys are array indexes: ORACLE_ONLY is 5, so getString(ORACLE_ONLY) returns the sixth entry. A
   * new string needs a key equal to its position, and reordering contents shifts every later
   * message.
   */
  public static final int SGA=0;
  public static final int PGA=1;
  public static final int CURRENT=2;
  public static final int TARGET_LABEL=3;
  public static final int CURRENT_LABEL=4;
  public static final int ORACLE_ONLY=5;
  public static final int NOT_DBA=6;
  public static final int DB_DOWN=7;

  public static final oracle.ide.util.ArrayResourceBundle getInstance()
  {
    return resources;
  }

  public static String getString(int key)
  {
    return resources.getStringImpl(key);
  }

  public static char getChar(int key)
  {
    return resources.getCharImpl(key);
  }

  public static Integer getInteger(int key)
  {
    return resources.getIntegerImpl(key);
  }

  protected Object[] getContents()
  {
    return contents;
  }

  private static final Object[] contents = new Object[]
  {
    "Maximum System Global Area (SGA) Size",
    "Program Global Area (PGA) Aggregate Target",
    "Current Configuration: (SGA + PGA)",
    "Target",
    "Current",
    "Only Oracle connections are currently supported to display status.",
    "User does not have access to DBA Tables status is not available.",
    "Database is not available and this user does not have privilage to start it up."
  };

}
