/*
 * A list resource bundle of UI strings for this package, with public key constants and a static
 * get helper. The helper loads the bundle by its class name on first use and caches it. Some texts
 * carry {0} and {1} placeholders that callers fill in.
 */
package oracle.dbtools.raptor.utils;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class UtilsResources extends ListResourceBundle {
	/**
	 * Cached after the first lookup, so the bundle resolved for the default locale at that time is
	 * reused afterwards. The cast requires the resolved bundle to be a UtilsResources.
	 */
	private static UtilsResources instance = null;
	
    public static final UtilsResources getBundle() {
        if (instance==null) instance = (UtilsResources)ResourceBundle.getBundle("oracle.dbtools.raptor.utils.UtilsResources");
        return instance;
    }
    public static String get(String key) {
    	// An unknown key makes ResourceBundle.getString throw MissingResourceException.
    	return getBundle().getString(key);
    }
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each row is {key, text}, and its key must equal one of the constants below. For example,
   * QUALIFIED_CONN_NAME_FORMAT filled with "a" and "b" reads "a (b)".
   */
  static final Object[][] contents =
  {
      {"MY_DOCUMENTS",   "My Documents"},
      {"LICENSE_TEXT",   "The use of this feature requires that the {0} be licensed. By clicking Yes, "+
    		             "you agree that the database(s) you use this feature on is/are properly licensed. "+
    		             "(If this is not true, click No.)\n\n"+
    		             "If you enable Skip This Message Next Time and click Yes, you agree that all databases "+
    		             "you will use this feature on are properly licensed."},
      {"TUNING_NAME",    "Oracle Tuning Pack"},
      {"QUALIFIED_CONN_NAME_FORMAT",    "{0} ({1})"},
      {"CHANGE_MGMT_NAME",   "Oracle Change Management Option"},
      {"SQL",  "sql"},
      {"DESKTOP",  "Desktop"},
      {"DIAG_TITLE",  "Diagnostic Pack Required"},
      {"TUNING_TITLE",  "Tuning Pack Required"},
      {"CHANGE_MGMT_TITLE",  "Change Management Required"},
      {"DIAG_NAME",  "Oracle Diagnostic Pack "},
      {"DOCUMENTS", "Documents"}
  };

  /**
   * The constants mirror the keys in contents, so adding a string needs both a row there and a
   * constant here.
   */
  public static final String MY_DOCUMENTS = "MY_DOCUMENTS";  
  public static final String LICENSE_TEXT = "LICENSE_TEXT";  
  public static final String TUNING_NAME = "TUNING_NAME";  
  public static final String QUALIFIED_CONN_NAME_FORMAT= "QUALIFIED_CONN_NAME_FORMAT";  
  public static final String CHANGE_MGMT_NAME = "CHANGE_MGMT_NAME";  
  public static final String SQL = "SQL";  
  public static final String DESKTOP = "DESKTOP";  
  public static final String DIAG_TITLE = "DIAG_TITLE";
  public static final String TUNING_TITLE = "TUNING_TITLE";
  public static final String CHANGE_MGMT_TITLE = "CHANGE_MGMT_TITLE";
  public static final String DIAG_NAME = "DIAG_NAME";  
  public static final String DOCUMENTS = "DOCUMENTS";  
  }
