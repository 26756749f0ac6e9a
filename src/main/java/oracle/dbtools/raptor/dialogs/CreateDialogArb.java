/*
 * Texts for the dialogs live in a fixed array filled once by the static block and handed to the
 * ArrayResourceBundle base through getContents. The static getString and format go through the
 * bundle that BundleLoader loads under this class's name and class loader. They do not read the
 * array directly, and a key is just an index into it.
 */
package oracle.dbtools.raptor.dialogs;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * The translatable texts of the add-ins' dialogs (connection prompts, password reset, proxy
 * connection, new SQL file, rename), by index; the indexes the callers use are filled.
 */
public final class CreateDialogArb extends ArrayResourceBundle
{
  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle) BundleLoader.getBundle(CreateDialogArb.class.getName(), CreateDialogArb.class.getClassLoader());

  /**
   * A size of 604 admits indexes 0 to 603, and every slot the static block does not set stays
   * null.
   */
  private static final Object[] contents = new Object[604];
  static
  {
    contents[528] = "&Help";
    contents[571] = "&Connect";
    contents[572] = "Show &Toolbar";
    contents[573] = "&User Name:";
    contents[574] = "&Password:";
    contents[575] = "Connection Information";
    contents[576] = "A user name is required.";
    contents[577] = "A password is required.";
    contents[582] = "Reset Expired Password";
    contents[583] = "The password has expired. Enter a new password.";
    contents[584] = "&New Password:";
    contents[585] = "&Confirm Password:";
    contents[586] = "The confirmation password is required.";
    contents[587] = "The new password and its confirmation do not match.";
    contents[588] = "Password reset cancelled";
    contents[591] = "A proxy user name is required.";
    contents[592] = "A distinguished name is required.";
    contents[594] = "&User Name";
    contents[597] = "&Distinguished Name";
    contents[598] = "Create SQL File";
    contents[599] = "SQL File";
    contents[600] = "Enter the name and directory of the new SQL file.";
    contents[601] = "Creates a new SQL file";
    // Its {0} is filled by format with the argument passed.
    contents[602] = "The connection {0} is open and must be disconnected before it is renamed. Disconnect now?";
    contents[603] = "Rename Connection";
  }

  public static final ArrayResourceBundle getInstance()
  {
    return resources;
  }

  /**
   * Reads through the loaded bundle held in resources, so the result depends on what BundleLoader
   * returned, not on this array alone.
   */
  public static String getString(int key)
  {
    return resources.getStringImpl(key);
  }

  public static String format(int key, Object argument)
  {
    return resources.formatImpl(key, argument);
  }

  /**
   * The base class reads its texts through this override, using the same indexes as getString and
   * format.
   */
  protected Object[] getContents()
  {
    return contents;
  }
}
