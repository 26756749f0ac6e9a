/*
 * Resource bundle of the diff wizard's text: each int constant is the position of its entry in the
 * contents array, and the static getters look keys up through the bundle instance BundleLoader
 * returns for this class name. getString fits the text entries, while getIcon and getImage fit the
 * one entry naming an image file. Adding an entry means appending to contents and adding the next
 * constant, keeping both in the same order.
 */
package oracle.dbtools.raptor.diff.ui;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class DiffWizArb extends ArrayResourceBundle {
   /**
    * Loaded once when the class initialises; every static getter goes through it rather than
    * reading contents directly, so the loader decides which bundle answers a key.
    */
   private static final ArrayResourceBundle resources =
      (ArrayResourceBundle) BundleLoader.getBundle( DiffWizArb.class.getName(),
                                                    DiffWizArb.class.getClassLoader() );

   /**
    * Keys run from 0 to 68 without gaps, one per entry of contents; S_CON_LABEL at 0 selects the
    * first string, the source connection label, and NO_DETAILS at 68 selects the last.
    */
   public static final int S_CON_LABEL = 0;
   public static final int D_CON_LABEL = 1;
   public static final int NO_SOURCE_CONNECTION = 2;
   public static final int NO_DEST_CONNECTION = 3;
   public static final int SAME_CONNECTION = 4;
   public static final int ERROR_CONNECTION = 5;
   public static final int MAIN_TITLE = 6;
   public static final int STEP1 = 7;
   public static final int STEP2 = 8;
   public static final int STEP3 = 9;
   public static final int STEP4 = 10;
   public static final int STEP5 = 11;
   public static final int GOTO_SUMMARY = 12;
   public static final int SCHEMA = 13;
   public static final int STORAGE = 14;
   public static final int TERM = 15;
   public static final int PRETTY = 16;
   public static final int BYTE = 17;
   public static final int FORCE = 18;
   public static final int ALTER = 19;
   public static final int DROP = 20;
   public static final int OPT_TITLE = 21;
   public static final int OBJ_TITLE = 22;
   public static final int TOGGLE = 23;
   public static final int MAT_VIEW_LOG = 24;
   public static final int DB_LINK = 25;
   public static final int SYN = 26;
   public static final int MAT_VIEW = 27;
   public static final int DATA = 28;
   public static final int CONS = 29;
   public static final int IND = 30;
   public static final int TYPE = 31;
   public static final int TAB = 32;
   public static final int DEP = 33;
   public static final int PROC = 34;
   public static final int SEQ = 35;
   public static final int PACKB = 36;
   public static final int PACKS = 37;
   public static final int FUN = 38;
   public static final int VIEW = 39;
   public static final int TRIG = 40;
   public static final int DIRECTORY = 41;
   public static final int TYPE_REQUIRED = 42;
   /**
    * This key's entry is an image file name rather than display text, so it fits getIcon or
    * getImage.
    */
   public static final int WIZ_IMAGE = 43;
   public static final int DATA_LABEL = 44;
   public static final int FILTER_LABEL = 45;
   public static final int DDL_OPTIONS = 46;
   public static final int TAB_DEPS = 47;
   public static final int ALL_TABS = 48;
   public static final int ALL_VIEW = 49;
   public static final int ALL_IND = 50;
   public static final int ALL_PS = 51;
   public static final int ALL_PB = 52;
   public static final int ALL_PROC = 53;
   public static final int ALL_FUNC = 54;
   public static final int ALL_TRIG = 55;
   public static final int ALL_TYPE = 56;
   public static final int ALL_SEQ = 57;
   public static final int ALL_MAT = 58;
   public static final int ALL_MAT_LOG = 59;
   public static final int ALL_SYN = 60;
   public static final int ALL_DBL = 61;
   public static final int ALL_CONS = 62;
   public static final int ALL_DATA = 63;
   public static final int ALL_DATA_TABLES = 64;
   public static final int NO_FORMAT = 65;
   public static final int NO_TYPE = 66;
   public static final int FILE_DIALOG = 67;
   public static final int NO_DETAILS = 68;

   /**
    * Returns the shared loaded bundle, the same instance the static getters use.
    */
   public static final ArrayResourceBundle getInstance() {
      return resources;
   }

   /**
    * Looks up key through the loaded bundle; a key of n returns the entry at position n.
    */
   public static String getString( int key ) {
      return resources.getStringImpl(key);
   }

   /**
    * Uses the same key space as getString.
    */
   public static char getChar( int key ) {
      return resources.getCharImpl(key);
   }

   public static Integer getInteger( int key ) {
      return resources.getIntegerImpl(key);
   }

   /**
    * Supplies the array that ArrayResourceBundle indexes by key, so positions here are what the
    * constants refer to.
    */
   protected Object[] getContents() {
      return contents;
   }

   /**
    * Order matters: entry n answers the constant whose value is n, so inserting or removing an
    * entry shifts every later key; the 69 entries end with the one for NO_DETAILS.
    */
   private static final Object[] contents = new Object[]{
      "Source Connection:",
      "Destination Connection:",
      "Source Connection is required.",
      "Destination Connection is required.",
      "Source and Destination are same Database nothing to Diff.",
      "Unable to get Source or Destination Database information unknown error.",
      "Diff wizard",
      "Source/Destination",
      "Types to Diff",
      "Specify Objects",
      "Specify Data",
      "Diff Summary",
      "Proceed to summary.",
      "Show Schema",
      "Storage",
      "Terminator",
      "Pretty Print",
      "Include BYTE keyword",
      "Add Force to Views",
      "Constraints as alters ",
      "Include Drop Statement",
      "DDL Option",
      "Diff Objects",
      "Toggle All",
      "Materialized View Logs",
      "Database Link",
      "Synonyms",
      "Materialized View",
      "Data",
      "Constraints\t\t",
      "Indexes",
      "Types",
      "Tables",
      "Dependencies",
      "Procedure",
      "Sequence",
      "Package Body",
      "Package Spec",
      "Functions",
      "Views",
      "Triggers",
      "Directory",
      "At least one object type is required.",
      "sql_export.png",
      "Highlight added table enter filter then apply change.", 
      "Apply Filter",
      "DDL Options",
      "Tables with all dependencies",
      "All tables will be compared.",
      "All views will be compared.",
      "All indexes will be compared.",
      "All package specifications will be compared.",
      "All package bodies will be compared.",
      "All procedures will be compared.",
      "All functions will be compared.",
      "All triggers will be compared.",
      "All types will be compared.",
      "All sequences will be compared.",
      "All materialized views will be compared.",
      "All materialized view logs will be compared.",
      "All synonyms will be compared.",
      "All data base links will be compared.",
      "All constraints will be compared.",
      "All data for all tables will be compared.",
      "All data for the following tables will be compared:",
      "No formating information specified.",
      "No type information specified.",
      "Diff File Chooser",
      "No addition details are currently available."
   };

   /**
    * Icon lookup shares the same keys; WIZ_IMAGE is the entry holding an image file name.
    */
   public static Icon getIcon( int key ) {
      return resources.getIconImpl(key);
   }

   public static Image getImage( int key ) {
      return resources.getImageImpl(key);
   }
}
