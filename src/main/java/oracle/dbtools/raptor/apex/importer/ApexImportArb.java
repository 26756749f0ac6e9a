package oracle.dbtools.raptor.apex.importer;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * The translatable texts of publishing a query to an application of the web gateway, by index;
 * the indexes the callers use are filled.
 */
public final class ApexImportArb extends ArrayResourceBundle
{
  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle) BundleLoader.getBundle(ApexImportArb.class.getName(), ApexImportArb.class.getClassLoader());

  /**
   * Sized 54 so that the highest index used, 53, fits; entries not set stay null.
   */
  private static final Object[] contents = new Object[54];
  static
  {
    contents[51] = "&Publish to Application...";
    // The %s, %s and %d placeholders take two texts and then an integer, in that order.
    contents[52] = "The report was published to workspace %s, application %s (%d).";
    contents[53] = "Choose the workspace and the application the query is published to as a report page.";
  }

  public static String getString(int key)
  {
    // The key is looked up in the bundle loaded for this class name, not in contents directly.
    return resources.getStringImpl(key);
  }

  protected Object[] getContents()
  {
    return contents;
  }
}
