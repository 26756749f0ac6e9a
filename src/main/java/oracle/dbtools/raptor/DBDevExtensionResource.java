/*
 * Supplies named UI labels, mnemonics, file-type descriptions and image paths as a standard
 * ListResourceBundle keyed by strings. getBundle resolves the bundle through
 * ResourceBundle.getBundle on first use and keeps it in a static field, and get(key) reads one
 * string from that cached bundle. Callers pass the String constants at the bottom, each equal to
 * its own name and to a key in the first column of contents.
 */
package oracle.dbtools.raptor;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class DBDevExtensionResource extends ListResourceBundle {
  /**
   * Stays null until the first getBundle call and is reused after that.
   */
  private static DBDevExtensionResource _instance; 
  /**
   * ResourceBundle.getBundle picks the bundle for the default locale at the moment of the first
   * call. Later locale changes do not reach callers, because the cached _instance is returned from
   * then on.
   */
  public static final DBDevExtensionResource getBundle() {
    if (_instance== null) {
      _instance= (DBDevExtensionResource)ResourceBundle.getBundle("oracle.dbtools.raptor.DBDevExtensionResource");
    }
    return _instance;
  }
  
  /**
   * Looks up through the cached bundle. Per ResourceBundle.getString, an unknown key throws
   * MissingResourceException and a null key throws NullPointerException, so a misspelled literal
   * key fails only at run time, which the constants below avoid.
   */
  public static String get( String key )
  {
    return getBundle().getString( key );
  }
  
  /**
   * Widens the protected ListResourceBundle method to public and returns the shared array itself,
   * not a copy.
   */
  @Override
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each row is a key followed by its value. ListResourceBundle builds its lookup from these
   * pairs, so row order does not matter, but every key and value must be non-null. Mnemonic rows
   * such as COPY_MNEMONIC hold one letter, and several menu icon keys share the same db.png path.
   */
  static final Object[][] contents =
  {{   "COPY_MNEMONIC", "C" },
   {   "PRODUCT_ICON", "/oracle/dbtools/raptor/images/product.png" },
   {   "NAVIGATOR_NEW_CONN_LABEL", "New Connection" },
   {   "SQL_SOURCE_FILE", "SQL Source ( .sql ) " },
   {   "PRODUCT_ABOUT_BANNER_IMAGE", "dbdev-banner.png" },
   {   "DATABASE_INFO", "Database" },
   {   "PRODUCT_SHORT_NAME", "SQL Developer" },
   {   "OBJECTVIEWER_INFO", "ObjectViewer Parameters" },
   {   "DIFF_MNEMONIC", "D" },
   {   "EXT_INFO", "User Defined Extensions" },
   {   "AUTOTRACE_INFO", "Autotrace/Explain Plan" },
   {   "ADVANCED_INFO", "Advanced Parameters" },
   {   "NAVIGATOR_IMPORT_CONNECTIONS_LABEL", "Import Connections" },
   {   "CODE_TEMPLATE_INFO", "SQL Editor Code Templates" },
   {   "EXTENSION_DESCRIPTION", "Oracle support for database development." },
   {   "EXPORT_PREF", "General Export Parameters" },
   {   "EXPORT_MNEMONIC", "E" },
   {   "NLS_INFO", "NLS Parameters" },
   {   "NAVIGATOR_EXPORT_CONNECTIONS_LABEL", "Export Connections" },
   {   "DATA_MENU_ICON", "/oracle/dbtools/raptor/images/db.png" },
   {   "NAVIGATOR_NEW_CONN_ICON", "/oracle/jdeveloper/resource/images/add_file.png" },
   {   "NAVIGATOR_CLEAR_FILTER_LABEL", "Clear Filter" },
   {   "PLS_SOURCE_FILE", "PL/SQL Source ( .pls )" },
   {   "PLB_SOURCE_FILE", "PL/SQL Body Source ( .plb )" },
   {   "COPY_WIZARD_TITLE", "Database Copy" },
   {   "PRODUCT_COPYRIGHT", "Copyright \u00A9  2005,2008 Oracle.  All Rights Reserved." },
   {   "DIFF_MENU_ICON", "/oracle/dbtools/raptor/images/db.png" },
   {   "DIFF_WIZARD_TITLE", "Database Diff" },
   {   "TP_INFO", "Third Party JDBC Drivers" },
   {   "IMPORT_PREF", "General Import Parameters" },
   {   "EXTENSION_NAME", "Oracle SQL Developer" },
   {   "PKS_SOURCE_FILE", "PL/SQL Source ( .pks )" },
   {   "NAVIGATOR_FILTER_MNEMONIC", "A" },
   {   "COPY_MENU_ICON", "/oracle/dbtools/raptor/images/db.png" },
   {   "EXPORT_WIZARD_TITLE", "Database Export" },
   {   "FORMATTER_INFO", "Formatter" },
   {   "WORKSHEET_INFO", "Worksheet Parameters" },
   {   "MENU_ICON", "/oracle/dbtools/raptor/images/db.png" },
   {   "NAVIGATOR_FILTER_LABEL", "Apply Filter..." },
   {   "PKB_SOURCE_FILE", "PL/SQL Body Source ( .pkb )" },
   {   "DATA_WIZARD_TITLE", "XLS/CSV Wizard" },
   {   "EXTENSION_OWNER", "Oracle Corporation" },
   {   "OFFLINEDB_EXTENSION_NAME", "Offline Database" },
   {   "DATA_MNEMONIC", "Z" } };
   
   /**
    * Each constant's value is exactly its own name: DATA_MNEMONIC is "DATA_MNEMONIC", and
    * get(DATA_MNEMONIC) returns "Z". A row added to contents without a matching constant is still
    * reachable through a literal key.
    */
   public static final String COPY_MNEMONIC = "COPY_MNEMONIC";
   public static final String PRODUCT_ICON = "PRODUCT_ICON";
   public static final String NAVIGATOR_NEW_CONN_LABEL = "NAVIGATOR_NEW_CONN_LABEL";
   public static final String SQL_SOURCE_FILE = "SQL_SOURCE_FILE";
   public static final String PRODUCT_ABOUT_BANNER_IMAGE = "PRODUCT_ABOUT_BANNER_IMAGE";
   public static final String DATABASE_INFO = "DATABASE_INFO";
   public static final String PRODUCT_SHORT_NAME = "PRODUCT_SHORT_NAME";
   public static final String OBJECTVIEWER_INFO = "OBJECTVIEWER_INFO";
   public static final String DIFF_MNEMONIC = "DIFF_MNEMONIC";
   public static final String EXT_INFO = "EXT_INFO";
   public static final String AUTOTRACE_INFO = "AUTOTRACE_INFO";
   public static final String ADVANCED_INFO = "ADVANCED_INFO";
   public static final String NAVIGATOR_IMPORT_CONNECTIONS_LABEL = "NAVIGATOR_IMPORT_CONNECTIONS_LABEL";
   public static final String CODE_TEMPLATE_INFO = "CODE_TEMPLATE_INFO";
   public static final String EXTENSION_DESCRIPTION = "EXTENSION_DESCRIPTION";
   public static final String EXPORT_PREF = "EXPORT_PREF";
   public static final String EXPORT_MNEMONIC = "EXPORT_MNEMONIC";
   public static final String NLS_INFO = "NLS_INFO";
   public static final String NAVIGATOR_EXPORT_CONNECTIONS_LABEL = "NAVIGATOR_EXPORT_CONNECTIONS_LABEL";
   public static final String DATA_MENU_ICON = "DATA_MENU_ICON";
   public static final String NAVIGATOR_NEW_CONN_ICON = "NAVIGATOR_NEW_CONN_ICON";
   public static final String NAVIGATOR_CLEAR_FILTER_LABEL = "NAVIGATOR_CLEAR_FILTER_LABEL";
   public static final String PLS_SOURCE_FILE = "PLS_SOURCE_FILE";
   public static final String PLB_SOURCE_FILE = "PLB_SOURCE_FILE";
   public static final String COPY_WIZARD_TITLE = "COPY_WIZARD_TITLE";
   public static final String PRODUCT_COPYRIGHT = "PRODUCT_COPYRIGHT";
   public static final String DIFF_MENU_ICON = "DIFF_MENU_ICON";
   public static final String DIFF_WIZARD_TITLE = "DIFF_WIZARD_TITLE";
   public static final String TP_INFO = "TP_INFO";
   public static final String IMPORT_PREF = "IMPORT_PREF";
   public static final String EXTENSION_NAME = "EXTENSION_NAME";
   public static final String PKS_SOURCE_FILE = "PKS_SOURCE_FILE";
   public static final String NAVIGATOR_FILTER_MNEMONIC = "NAVIGATOR_FILTER_MNEMONIC";
   public static final String COPY_MENU_ICON = "COPY_MENU_ICON";
   public static final String EXPORT_WIZARD_TITLE = "EXPORT_WIZARD_TITLE";
   public static final String FORMATTER_INFO = "FORMATTER_INFO";
   public static final String WORKSHEET_INFO = "WORKSHEET_INFO";
   public static final String MENU_ICON = "MENU_ICON";
   public static final String NAVIGATOR_FILTER_LABEL = "NAVIGATOR_FILTER_LABEL";
   public static final String PKB_SOURCE_FILE = "PKB_SOURCE_FILE";
   public static final String DATA_WIZARD_TITLE = "DATA_WIZARD_TITLE";
   public static final String EXTENSION_OWNER = "EXTENSION_OWNER";
   public static final String OFFLINEDB_EXTENSION_NAME = "OFFLINEDB_EXTENSION_NAME";
   /**
    * Nothing checks that each constant has a row in contents, so constants and rows must be kept
    * in step by name.
    */
   public static final String DATA_MNEMONIC = "DATA_MNEMONIC";
}
