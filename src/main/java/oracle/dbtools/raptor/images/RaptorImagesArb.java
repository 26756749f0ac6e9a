/*
 * Serves image resources by position: each public int constant is an index into the contents array
 * of file names, and each static accessor turns such an index into a String, char, Integer, Icon
 * or Image through one shared bundle. That bundle is loaded once, when the class initializes,
 * through BundleLoader under this class's own name and class loader. getContents hands the same
 * array to the ArrayResourceBundle machinery, so the constants and the array must stay in step.
 */
package oracle.dbtools.raptor.images;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class RaptorImagesArb extends ArrayResourceBundle
{
  /**
   * Single instance of self, shared by all the static accessors
   * instead of repeated calls to getBundle().
   */
  private static final ArrayResourceBundle resources = (ArrayResourceBundle)
    BundleLoader.getBundle(RaptorImagesArb.class.getName(),
                           RaptorImagesArb.class.getClassLoader());
  
  /**
   * Returns the bundle loaded at class initialization, so every call yields the same object and
   * the static accessors below all read from it.
   */
  public static final ArrayResourceBundle getInstance()
  {
    return resources;                 
  }

  public static String getString(int index)
  {
    // Delegates to the shared bundle's lookup for the entry at index; since the entries here are
    // file names, getString(COPY) yields the name stored at position 4.
    return resources.getStringImpl(index);
  }

  public static char getChar(int index)
  {
    // Same positional lookup as getString, with the bundle converting the entry to a char.
    return resources.getCharImpl(index);
  }

  public static Integer getInteger(int index)
  {
    return resources.getIntegerImpl(index);
  }

  /**
   * Hands the bundle its positional table; the index constants are only meaningful against this
   * exact array order.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  /**
   * Each constant is the zero-based position of its file name in contents, so the values run 0 to
   * 74 with no gaps: COPY = 4 selects the fifth entry, copy.gif, and DESKTOP = 74 selects the
   * last, desktop.png. Reordering either list, or inserting in the middle, shifts every later
   * image.
   */
  public static final int AUTOTRACE = 0;
  public static final int BOOLEAN = 1;
  public static final int COMPILE_DEBUG = 2;
  public static final int CONNECTIONS_FOLDER = 3;
  public static final int COPY = 4;
  public static final int CREATERTS = 5;
  public static final int CUT = 6;
  public static final int COLUMN = 7;
  public static final int DATABASELINK_FOLDER = 8;
  public static final int DATE = 9;
  public static final int DB = 10;
  public static final int DB_W_PLUG = 11;
  public static final int DELETE = 12;
  public static final int EDIT = 13;
  public static final int EDIT_CODE = 14;
  public static final int ERASER = 15;
  public static final int EXC = 16;
  public static final int FIRST_ENA = 17;
  public static final int FOLDER = 18;
  public static final int FUNCTION_FOLDER = 19;
  public static final int FUNCTION = 20;
  public static final int INDEX_FOLDER = 21;
  public static final int IOT = 22;
  public static final int JAVA_FOLDER = 23;
  public static final int LAST_ENA = 24;
  public static final int MATERIALIZED_VIEW_FOLDER = 25;
  public static final int MVIEW_LOG = 26;
  public static final int NEXT_ENA = 27;
  public static final int OBJECT_FOLDER = 28;
  public static final int PACKAGE_FOLDER = 29;
  public static final int PARTITION = 30;
  public static final int PARTITIONED_TABLE = 31;
  public static final int PASTE = 32;
  public static final int PLUG_OVERLAY = 33;
  public static final int PREV_ENA = 34;
  public static final int PROCEDURE_FOLDER = 35;
  public static final int PROCEDURE = 36;
  public static final int PRODUCT = 37;
  public static final int PUB_DBLINKS = 38;
  public static final int PUB_SYNONYM = 39;
  public static final int RECENTACTIVITIES_QUALIFIER = 40;
  public static final int RECYCLE_BIN = 41;
  public static final int RECYCLE_BIN_FULL = 42;
  public static final int REPORT = 43;
  public static final int RUN = 44;
  public static final int SCHEMA = 45;
  public static final int SCHEMA_FOLDER = 46;
  public static final int SEQUENCE_FOLDER = 47;
  public static final int SNIPPET = 48;
  public static final int SORTASCENDING_ENA = 49;
  public static final int SORTDESCENDING_ENA = 50;
  public static final int SORTNONE_ENA = 51;
  public static final int SPEECHBUBBLE = 52;
  public static final int SQLWORKSHEET = 53;
  public static final int SYNONYM_FOLDER = 54;
  public static final int STRING = 55;
  public static final int TABLE_FOLDER = 56;
  public static final int TELESCOPE = 57;
  public static final int TRIGGER_FOLDER = 58;
  public static final int TYPE_FOLDER = 59;
  public static final int USERS = 60;
  public static final int VIEW_FOLDER = 61;
  public static final int XML_SCHEMAS = 62;
  public static final int APEX_FOLDER = 63;
  public static final int APEX_ICON = 64;
  public static final int APEX_ICON_64 = 65;
  public static final int APEX_PAGE_ICON = 66;
  public static final int OTHER_TABLES = 67;
  public static final int PIN = 68;
  public static final int EDIT_FUNCTION = 69;
  public static final int EDIT_PKG = 70;
  public static final int EDIT_PROC = 71;
  public static final int TRIGGER_DISBALED = 72;
  public static final int MY_DOCUMENTS = 73;
  public static final int DESKTOP = 74;
  /**
   * Holds 75 entries in constant order. A new image is appended here together with a new constant
   * of value 75, keeping the two lists aligned one for one; an index outside 0..74 has no entry.
   */
  private static final Object[] contents =
  {
      "autotrace.png",
      "boolean.png",
      "compile_debug.png",
      "connections_folder.png",
      "copy.gif",
      "createRTS.",
      "cut.gif",
      "column.png",
      "databaselink_folder.png",
      "date.png",
      "db.png",
      "db_w_plug.png",
      "delete.gif",
      "edit.gif",
      "edit_code.png",
      "eraser.png",
      "exc.png",
      "first_ena.png",
      "folder.gif",
      "function_folder.png",
      "function.png",
      "index_folder.png",
      "iot.png",
      "java_folder.png",
      "last_ena.png",
      "materialized_view_folder.png",
      "mview_log.png",
      "next_ena.png",
      "object_folder.png",
      "package_folder.png",
      "partition.png",
      "partitioned_table.png",
      "paste.gif",
      "plug_overlay.png",
      "prev_ena.png",
      "procedure_folder.png",
      "procedure.png",
      "product.png",
      "pub_dblinks.png",
      "pub_synonym.png",
      "recentactivities_qualifier.png",
      "recycle_bin.png",
      "recycle_bin_full.png",
      "report.gif",
      "run.gif",
      "schema.png",
      "schema_folder.png",
      "sequence_folder.png",
      "snippet.png",
      "sortascending_ena.png",
      "sortdescending_ena.png",
      "sortnone_ena.png",
      "speechbubble.png",
      "sqlworksheet.png",
      "synonym_folder.png",
      "string.png",
      "table_folder.png",
      "telescope.png",
      "trigger_folder.png",
      "type_folder.png",
      "users.png",
      "view_folder.png",
      "xml_schemas.png",
      "apex_folder_16.png",
      "apex_icon_16.png",
      "apex_logo_64.gif",
      "apex_page.png",
      "other_tables.png",
      "pin.png",
      "edit_function.png",
      "edit_pkg.png",
      "edit_proc.png",
      "trigger_disabled.png",
      "mydocs.png",
      "desktop.png"
  };
  /**
   * Asks the shared bundle to build an Icon for the file name at index; for example,
   * getIcon(FOLDER) resolves position 18, folder.gif.
   */
  public static Icon getIcon (int index)
  {
    return resources.getIconImpl(index);
  }
  /**
   * Like getIcon, but returns the entry as a java.awt.Image rather than a Swing Icon.
   */
  public static Image getImage (int index)
  {
    return resources.getImageImpl(index);
  }
}
