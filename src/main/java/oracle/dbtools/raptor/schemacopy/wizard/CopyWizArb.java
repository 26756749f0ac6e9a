package oracle.dbtools.raptor.schemacopy.wizard;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * CopyWizArb
 */
public final class CopyWizArb extends ArrayResourceBundle 
{
  /**
   * Loaded once when the class initialises, by this class's own name and loader; every static
   * accessor reads this shared instance.
   */
  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle)BundleLoader.getBundle(CopyWizArb.class.getName(), CopyWizArb.class.getClassLoader());

  /**
   * Source Connection Label
   */
  public static final int S_CON_LABEL = 0;

  /**
   * Destination Connection Label
   */
  public static final int D_CON_LABEL = 1;
  
  /**
   * Source Connection validate string
   */
  public static final int NO_SOURCE_CONNECTION = 2;

  /**
   * Destination Connection validate string
   */
  public static final int NO_DEST_CONNECTION = 3;
  
  /**
   * Same Source Destination Connection
   */
  public static final int SAME_CONNECTION = 4;

  /**
   * Error Connection
   */
  public static final int ERROR_CONNECTION = 5;
  
  /**
   * Main Title
   */
  public static final int MAIN_TITLE = 6;
  
  /**
   * Step1 title
   */
  public static final int STEP1 = 7;
  
  /**
   * Summary title
   */
  public static final int SUMMARY = 8;
  
  /**
   * Wizard Image
   */
  public static final int WIZ_IMAGE = 9;
  
  /**
   * Move Data Message
   */
  public static final int MOVE_DATA_MESSAGE = 10;

  public static final ArrayResourceBundle getInstance()
  {
    return resources;
  }

  /**
   * Returns the string identified by stringID from the current locale's
   * resource bundle.
   */
  public static String getString(int stringID)
  {
    return resources.getStringImpl(stringID);
  }

  /**
   * Returns the character identified by charID from the current locale's
   * resource bundle.
   */
  public static char getChar(int charID)
  {
    return resources.getCharImpl(charID);
  }

  /**
   * Returns the Integer identified by intID from the current locale's
   * resource bundle.
   */
  public static Integer getInteger(int intID)
  {
    return resources.getIntegerImpl(intID);
  }

  /**
   * The array the bundle indexes by the int IDs declared above.
   */
  protected Object[] getContents() 
  {
    return contents;
  }
  
  /**
   * Returns the Icon identified by iconID from the bundle.
   */
  public static Icon getIcon(int iconID)
  {
    return resources.getIconImpl(iconID);
  }

  /**
   * Returns the Image identified by imageID from the bundle.
   */
  public static Image getImage(int imageID)
  {
    // WIZ_IMAGE (9) names an image file rather than text, so it is read through this method, not
    // getString.
    return resources.getImageImpl(imageID);
  }

  /**
   * Order is the contract: each entry's position equals its ID constant above, e.g. MAIN_TITLE = 6
   * selects "New Copy Wizard". Inserting an entry mid-array shifts every later ID.
   */
  private static final Object[] contents = {
    "Source Connection:",
    "Destination Connection:",
    "Source Connection is required.",
    "Destination Connection is required.",
    "Source and Destination are same Database nothing to Copy.",
    "Unable to get Source or Destination Database information unknown error.",
    "New Copy Wizard",
    "Source/Destination",
    "Copy Summary",
    "copy_wizard.png",
    "MOVE DATA  "
  };
}
