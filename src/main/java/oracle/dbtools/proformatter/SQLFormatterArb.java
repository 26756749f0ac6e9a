/*
 * Resource bundle holding three values, a label, an icon path and a title, looked up by index; the
 * static helpers read from the single bundle instance that BundleLoader loads for this class.
 */
package oracle.dbtools.proformatter;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class SQLFormatterArb extends ArrayResourceBundle
{
  private static final ArrayResourceBundle resources = (ArrayResourceBundle)BundleLoader.getBundle(SQLFormatterArb.class.getName(), SQLFormatterArb.class.getClassLoader());
  public static final int FORMAT_SQL = 0;
  
  public static final ArrayResourceBundle getInstance()
  {
    return resources;
  }
  public static final int FORMAT_ICON = 1;
  public static final int FORMAT_TITLE = 2;
  
  public static String getString(int key)
  {
    return getInstance().getStringImpl(key);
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
  
  /**
   * Order matters: FORMAT_SQL, FORMAT_ICON and FORMAT_TITLE index these three entries in turn, so
   * inserting an entry shifts every later key.
   */
  private static final Object[] contents = { 
    "Format", "/oracle/dbtools/proformatter/format.png", "Formatter"
  };

  public static Icon getIcon(int key)
  {
    return resources.getIconImpl(key);
  }
  
  public static Image getImage(int key)
  {
   return resources.getImageImpl(key);
  }

}
