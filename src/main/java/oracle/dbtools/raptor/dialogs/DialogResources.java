/*
 * Supplies the localized strings for these dialogs as an array-indexed resource bundle. The
 * integer constants are positions in the contents array, and the static helpers look a key up, or
 * fill its {0}-style placeholders, through one shared bundle instance.
 */
package oracle.dbtools.raptor.dialogs;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class DialogResources extends ArrayResourceBundle {
  /**
   * Loaded once, when the class initializes, through BundleLoader by this class's name, so every
   * static lookup goes through this single bundle.
   */
  private static final ArrayResourceBundle resources = (ArrayResourceBundle) BundleLoader.getBundle(DialogResources.class.getName(),
                                                                                                   DialogResources.class.getClassLoader());
  /**
   * Each constant is an index into contents, so adding or reordering strings must keep these
   * values and the array order in step.
   */
  public static final int SQL_EXCEPTION_BUTTON_BACK = 0;
  public static final int SQL_EXCEPTION_BUTTON_NEXT = 1;
  public static final int SQL_EXCEPTION_MSG = 2;
  public static final int SQL_EXCEPTION_UNKNOWN_MSG = 3;
  public static final int SQL_EXCEPTION_TITLE = 4;
  public static final int CODE_TEMPLATE_DATE_TIME_DESCR =5;
  public static final int CODE_TEMPLATE_FOR_DESCR =6;

  public static final ArrayResourceBundle getInstance() {
    return resources;
  }

  public static String getString(int key) {
    return resources.getStringImpl(key);
  }

  public static char getChar(int key) {
    return resources.getCharImpl(key);
  }

  public static Integer getInteger(int key) {
    return resources.getIntegerImpl(key);
  }

  protected Object[] getContents() {
    return contents;
  }

  private static final Object[] contents = {
    "< &Back", 
    "&Next >",
    "An error was encountered performing the requested operation:\n\n{0}\nVendor code {1}",
    "An unknown error was encountered performing the operation.", 
    "Error encountered", 
    "Used to get current Date/Time. Supported variables are \"date\", \"time\".",
    "Select the \"SELECT\" statement in editor and invoke template accelarator(without typing \"#for#\" key)."
  };

  /**
   * SQL_EXCEPTION_MSG takes two arguments: {0} is the error message and {1} is the vendor code.
   */
  public static String format(int key, Object[] args) {
    return resources.formatImpl(key, args);
  }

  public static String format(int key, Object arg) {
    return resources.formatImpl(key, arg);
  }

  public static String format(int key, Object arg1, Object arg2) {
    return resources.formatImpl(key, arg1, arg2);
  }

  public static String format(int key, Object arg1, Object arg2, Object arg3) {
    return resources.formatImpl(key, arg1, arg2, arg3);
  }
}
