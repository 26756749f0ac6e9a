package oracle.dbtools.raptor.explorer.dt.dialog;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * A class which wraps up getting translatable resources.
 */
public final class ConnectionDialogArb extends ArrayResourceBundle
{    
  /**
   * Get the only instance of the resources
   * 
   * @return the only instance of the resources
   */
  public static final ArrayResourceBundle getInstance()
  {
    // The single bundle is loaded once when the class initialises, through BundleLoader with this
    // class's name and loader.
    return resources;
  }

  /**
   * Get string with index key from ConnectionDialogArb
   * 
   * @param key the string key
   * @return the string
   */
  public static String getString(int key)
  {
    return resources.getStringImpl(key);
  }

  /**
   * Get char with index key from ConnectionDialogArb
   * 
   * @param key the char key
   * @return the char
   */
  public static char getChar(int key)
  {
    return resources.getCharImpl(key);
  }

  /**
   * Get Integer with index key from ConnectionDialogArb
   * 
   * @param key the integer key
   * @return the Integer
   */
  public static Integer getInteger(int key)
  {
    return resources.getIntegerImpl(key);
  }

  /**
   * Each key is an index into contents below; entry 0 is "Hostname", entry 44 is "OS
   * Authentication". Adding a key means appending a string at the same position, or every later
   * lookup shifts by one.
   */
  public static final int CONNECTION_DIALOG_LIST_HEADER_HOST = 0;
  public static final int CONNECTION_DIALOG_LIST_HEADER_USER = 1;
  public static final int CONNECTION_DIALOG_LIST_HEADER_PORT = 2;
  public static final int CONNECTION_DIALOG_LIST_HEADER_SID = 3;
  public static final int CONNECTION_DIALOG_LIST_HEADER_NAME = 4;
  public static final int CONNECTION_DIALOG_LIST_HEADER_DETAIL = 5;
  public static final int CONNECTION_DIALOG_DETAILS_NAME = 6;
  public static final int CONNECTION_DIALOG_DETAILS_HOST = 7;
  public static final int CONNECTION_DIALOG_DETAILS_PORT = 8;
  public static final int CONNECTION_DIALOG_DETAILS_USER = 9;
  public static final int CONNECTION_DIALOG_DETAILS_PASSWORD = 10;
  public static final int CONNECTION_DIALOG_DETAILS_SAVE_PASSWORD = 11;
  public static final int CONNECTION_DIALOG_DETAILS_ROLE = 12;
  public static final int CONNECTION_DIALOG_DETAILS_SID = 13;
  public static final int CONNECTION_DIALOG_DETAILS_SERVICE = 14;
  public static final int CONNECTION_DIALOG_DETAILS_URL = 15;
  public static final int CONNECTION_DIALOG_DETAILS_TABNAME_BASIC = 16;
  public static final int CONNECTION_DIALOG_DETAILS_TABNAME_TNS = 17;
  public static final int CONNECTION_DIALOG_DETAILS_TNSNAME = 18;
  public static final int CONNECTION_DIALOG_DETAILS_SQLNETNAME = 19;
  public static final int CONNECTION_DIALOG_DETAILS_TABNAME_ADVANCED = 20;
  public static final int CONNECTION_DIALOG_BUTTON_CLEAR = 21;
  public static final int CONNECTION_DIALOG_BUTTON_TEST = 22;
  public static final int CONNECTION_DIALOG_BUTTON_CONNECT = 23;
  public static final int CONNECTION_DIALOG_TITLE = 24;
  public static final int CONNECTION_DIALOG_NEW_CONNNAME = 25;
  public static final int CONNECTION_DIALOG_STATUS = 26;
  public static final int CONNECTION_DIALOG_STATUS_SUCCESS = 27;
  public static final int CONNECTION_DIALOG_STATUS_FAILURE = 28;
  public static final int CONNECTION_DIALOG_ERROR_MESSAGE_CONNECTION_NAME_NULL = 29;
  public static final int CONNECTION_DIALOG_BIGFILE_PROMPT_TITLE = 30;
  public static final int CONNECTION_DIALOG_BIGFILE_PROMPT_REMEMBER = 31;
  public static final int CONNECTION_DIALOG_BIGFILE_PROMPT_MESSAGE = 32;
  public static final int CONNECTION_DIALOG_BUTTON_SAVE = 33;
  public static final int CONNECTION_TYPE = 34;
  public static final int MYSQL_CONNECTION_ERROR = 35;
  public static final int SQL_SERVER_CONNECTION_ERROR = 36;
  public static final int LDAP_SERVER = 37;
  public static final int LDAP_USER = 38;
  public static final int LDAP_PASSWORD = 39;
  public static final int LDAP_DB_SERVICE = 40;
  public static final int LDAP_USER_ERROR = 41;
  public static final int LDAP_PASSWORD_ERROR = 42;
  public static final int LDAP_CONTEXT = 43;
  public static final int OS_AUTHENTICATION = 44;

  /**
   * Returns the array whose order must match the integer keys above.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  /**
   * Format message from array resource bundle given key and arguments
   * 
   * @param key the message key
   * @param arguments the arguments to fill in the message
   * @return the formated string
   */
  public static String format(int key, Object[] arguments)
  {
    // Placeholders such as {0} and {1} in the strings are filled from the arguments in order; key
    // 32 takes a file name and a size in KB.
    return resources.formatImpl(key, arguments);
  }

  /**
   * Format message from array resource bundle given key and arguments
   * 
   * @param key the message key
   * @param argument1 the single argument to fill in the message
   * @return the formated string
   */
  public static String format(int key, Object argument1)
  {
    return resources.formatImpl(key, argument1);
  }

  /**
   * Format message from array resource bundle given key and arguments
   * 
   * @param key the message key
   * @param argument1 the first argument to fill in the message
   * @param argument2 the second argument to fill in the message
   * @return the formated string
   */
  public static String format(int key, Object argument1, Object argument2)
  {
    return resources.formatImpl(key, argument1, argument2);
  }

  /**
   * Format message from array resource bundle given key and arguments
   * 
   * @param key the message key
   * @param argument1 the first argument to fill in the message
   * @param argument2 the second argument to fill in the message
   * @param argument3 the third argument to fill in the message
   * @return the formated string
   */
  public static String format(int key, Object argument1, Object argument2, Object argument3)
  {
    return resources.formatImpl(key, argument1, argument2, argument3);
  }

  /**
   * This field is declared after the keys but is still a static final initialised before any
   * static method can run, so the accessors above never see it unset.
   */
  private static final ArrayResourceBundle resources = (ArrayResourceBundle) BundleLoader.getBundle(
    ConnectionDialogArb.class.getName(), ConnectionDialogArb.class.getClassLoader());

  /**
   * An ampersand marks the following letter as the mnemonic, so "Po&rt" shows as "Port" with r
   * underlined. Strings with {0} must keep that placeholder when edited.
   */
  private static final Object[] contents = {
    "Hostname",
    "Username",
    "Port",
    "SID / Service name",
    "Connection Name",
    "Connection Details",
    "Connection &Name",
    "Hostn&ame",
    "Po&rt",
    "&Username",
    "&Password",
    "Sa&ve Password",
    "Ro&le",
    "S&ID",
    "S&ervice name",
    "Custom JDBC &URL",
    "Basic",
    "TNS",
    "N&etwork Alias",
    "Connect &Identifier",
    "Ad&vanced",
    "&Clear",
    "&Test",
    "C&onnect",
    "New / Select Database Connection",
    "DBConnection",
    "Status :",
    "Status : Success",
    "Status : Failure -",
    "Status : Please specify a Connection Name",
    "Confirm TNS file processing.",
    "Remember my decision for this session.",
    "{0}  is about {1} KB long. Do you want to process the file ?",
    "&Save",
    "Connection T&ype",
    "Cannot connect to MySQL server on {0}",
    "Cannot connect to Microsoft SQL Server on {0}",
    "LDAP Server",
    "LDAP Admin User",
    "LDAP Admin Password",
    "DB Service",
    "LDAP user is rqeuired",
    "LDAP Password is required",
    "Context",
    "OS Authentication"
  };
}
