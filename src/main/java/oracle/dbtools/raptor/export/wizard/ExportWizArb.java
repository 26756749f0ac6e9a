/*
 * Supplies the export wizard's texts and image file names as one indexed table. Each int constant
 * is a position in contents. The static getString, getChar, getInteger, getIcon and getImage
 * methods look that position up in one shared bundle instance, loaded by class name, so callers
 * pass a constant such as ExportWizArb.SCHEMA instead of a literal. The bundle base class gets the
 * table through getContents. Adding a text means appending a string to contents and a constant
 * with the next index, keeping both in the same order.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class ExportWizArb extends ArrayResourceBundle
{
/**
 * The constants run from 0 to 77 with no gaps, matching the 78 entries of contents; for example
 * SCHEMA is 12 and contents[12] is "Show Schema", and NO_DETAILS, 77, is the last entry.
 */
public static final int FILE_NOT_FOUND = 0;
public static final int FILE_REQUIRED = 1;
public static final int FILE_LABEL = 2;
public static final int CON_LABEL = 3;
public static final int NO_CONNECTION = 4;
public static final int MAIN_TITLE = 5;
public static final int STEP1 = 6;
public static final int STEP2 = 7;
public static final int STEP3 = 8;
public static final int STEP4 = 9;
public static final int STEP5 = 10;
public static final int GOTO_SUMMARY = 11;
public static final int SCHEMA = 12;
public static final int STORAGE = 13;
public static final int TERM = 14;
public static final int PRETTY = 15;
public static final int BYTE = 16;
public static final int FORCE = 17;
public static final int ALTER = 18;
public static final int DROP = 19;
public static final int GRANT = 20;
public static final int DEPS = 21;
public static final int OPT_TITLE = 22;
public static final int OBJ_TITLE = 23;
public static final int TOGGLE = 24;
public static final int MAT_VIEW_LOG = 25;
public static final int DB_LINK = 26;
public static final int SYN = 27;
public static final int MAT_VIEW = 28;
public static final int DATA = 29;
public static final int CONS = 30;
public static final int IND = 31;
public static final int TYPE = 32;
public static final int TAB = 33;
public static final int DEP = 34;
public static final int ALL_DEP = 35;
public static final int PROC = 36;
public static final int SEQ = 37;
public static final int PACKB = 38;
public static final int PACKS = 39;
public static final int FUN = 40;
public static final int VIEW = 41;
public static final int TRIG = 42;
public static final int QUEUE = 43;
public static final int QUEUE_TABLE = 44;
public static final int TYPE_REQUIRED = 45;
/**
 * These two positions, 46 and 47, hold .png file names, and ExportWizMain reads them through
 * getImage rather than getString.
 */
public static final int WIZ_IMAGE = 46;
public static final int WIZ_LOGO = 47;
public static final int DATA_LABEL = 48;
public static final int FILTER_LABEL = 49;
public static final int DDL_OPTIONS = 50;
public static final int TAB_DEPS = 51;
public static final int ALL_TABS = 52;
public static final int ALL_VIEW = 53;
public static final int ALL_IND = 54;
public static final int ALL_PS = 55;
public static final int ALL_PB = 56;
public static final int ALL_PROC = 57;
public static final int ALL_FUNC = 58;
public static final int ALL_TRIG = 59;
public static final int ALL_TYPE = 60;
public static final int ALL_SEQ = 61;
public static final int ALL_MAT = 62;
public static final int ALL_MAT_LOG = 63;
public static final int ALL_SYN = 64;
public static final int ALL_DBL = 65;
public static final int ALL_Q = 66;
public static final int ALL_QT = 67;
public static final int ALL_CONS = 68;
public static final int ALL_DATA = 69;
public static final int ALL_DATA_TABLES = 70;
public static final int FILTER_DATA_TABLE = 71;
public static final int FILTER = 72;
public static final int NO_FILE = 73;
public static final int NO_CONN = 74;
public static final int NO_FORMAT = 75;
public static final int NO_TYPE = 76;
public static final int NO_DETAILS = 77;

  /**
   * Loaded through BundleLoader with this class's own name and class loader when the class
   * initializes; every static accessor below goes through this single instance, not through the
   * object on which getContents is called.
   */
  private static final ArrayResourceBundle resources = (ArrayResourceBundle)BundleLoader.getBundle(
      ExportWizArb.class.getName(), ExportWizArb.class.getClassLoader());

  public static final ArrayResourceBundle getInstance() {
    return resources;
  }

  /**
   * Returns the string stored at index in the shared bundle; an index outside 0 to 77 has no entry
   * in contents.
   */
  public static String getString(int index)
  {
    return resources.getStringImpl(index);
  }

  public static char getChar(int index) {
    return resources.getCharImpl(index);
  }

  public static Integer getInteger(int index) {
    return resources.getIntegerImpl(index);
  }

  /**
   * Hook that the ArrayResourceBundle base class calls to get the backing array; it returns the
   * same static table for every instance.
   */
  protected Object[] getContents() {
    return contents; }

  /**
   * Order is significant: position n must hold the text for the constant whose value is n, so
   * inserting an entry in the middle shifts the text of every later constant. Literal characters
   * are kept as written, such as the two tabs after "Constraints", which become part of the
   * returned string.
   */
  private static final Object[] contents = { "File not found.", "File is required.", "File:", 
    "Connection:", "Connection is required.", "Export wizard", 
    "Source/Destination", "Types to Export", "Specify Objects", 
    "Specify Data", "Export Summary", "Proceed to summary.", 
    "Show Schema", "Storage", "Terminator", "Pretty Print", 
    "Include BYTE keyword", "Add Force to Views", 
    "Constraints as alters ", "Include Drop Statement", 
    "Include Grants", 
    "Automatically Include Dependent Objects", "DDL Option", 
    "Object Types", "Toggle All", "Materialized View Logs", 
    "Database Links", "Synonymns", "Materialized Views", "Data", 
    "Constraints\t\t", "Indexes", "Types", "Tables", 
    "Dependencies", 
    "Necessary object dependencies will be included in export.", 
    "Procedures", "Sequences", "Package Body", "Package Spec", 
    "Functions", "Views", "Triggers", "Queues", "Queue Tables", 
    "At least one object type is required.", "sql_export.png", 
    "export_wizard.png", 
    "Highlight added table enter filter then apply change.", 
    "Apply Filter", "DDL Options", "Tables with all dependencies", 
    
    "All tables will be exported.", "All views will be exported.", 
    "All indexes will be exported.", 
    "All package specifications will be exported.", 
    "All package bodies will be exported.", 
    "All procedures will be exported.", 
    "All functions will be exported.", 
    "All triggers will be exported.", 
    "All types will be exported.", 
    "All sequences will be exported.", 
    "All materialized views will be exported.", 
    "All materialized view logs will be exported.", 
    "All synonyms will be exported.", 
    "All data base links will be exported.", 
    "All queues will be exported.", 
    "All queue tables will be exported.", 
    "All constraints will be exported.", 
    "All data for all tables will be exported.", 
    "All data for the following tables will be exported:", 
    "Data for the following tables with be export with filters:", 
    "Filter", "No file specified.", "No connection specified.", 
    "No formating information specified.", 
    "No type information specified.", 
  "No addition details are currently available."};

  /**
   * Resolves the entry at index to an Icon through the shared bundle; in this table the image file
   * names sit at WIZ_IMAGE and WIZ_LOGO.
   */
  public static Icon getIcon(int index)
  {
    return resources.getIconImpl(index);
  }

  public static Image getImage(int index) {
    return resources.getImageImpl(index);
  }
}
