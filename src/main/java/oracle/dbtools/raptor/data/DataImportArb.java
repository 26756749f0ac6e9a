/*
 * Defines the wizard's display texts, the image path of its header picture and its error and
 * verification messages as a single indexed resource bundle for the data import code. Each int
 * constant is the position of its text in the contents array. The static helpers hand that
 * position to the one bundle instance loaded in the resources field. Callers use getString for
 * plain text, format for texts with {0} placeholders, and getImage or getIcon for the image path
 * entry.
 */
package oracle.dbtools.raptor.data;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class DataImportArb 
  extends ArrayResourceBundle
{
  /**
   * Loaded through BundleLoader under this class's own name and class loader; every static helper
   * below reads from this single instance.
   */
  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle)BundleLoader.getBundle(DataImportArb.class.getName(), DataImportArb.class.getClassLoader());
  /**
   * Each constant is an index into contents: WIZARD_PREVIEW_DATA is 0 and gives "Data Preview",
   * and LOCALE is 70, the last of 71 entries. A new text must be appended to contents and given
   * the next number, because inserting one in the middle shifts every later key.
   */
  public static final int WIZARD_PREVIEW_DATA = (int)0L;
  public static final int WIZARD_CHOOSE_COLUMNS = (int)1L;
  public static final int WIZARD_DEFINE_COLUMNS = (int)2L;
  public static final int WIZARD_HEADER_LABEL = (int)3L;
  /**
   * Entry 4 is a classpath image path, not display text, so it is read with getImage or getIcon,
   * as the wizard does with getImage(WIZARD_IMAGE).
   */
  public static final int WIZARD_IMAGE = (int)4L;
  public static final int WIZARD_DATA_IMPORT_TITLE = (int)5L;
  public static final int WIZARD_NO_FILE_CHOSEN = (int)6L;
  public static final int WIZARD_NO_READER_AVAILABLE = (int)7L;
  /**
   * Entries 8, 12, 13, 39 and 40 are HTML whose body style is the {0} placeholder, so they are
   * meant to be filled in through format with a style argument.
   */
  public static final int DATA_FILE_INFO = (int)8L;
  public static final int DATA_FILE_BROWSE = (int)9L;
  public static final int DATA_FILE_IMPORT_LABEL = (int)10L;
  public static final int DATA_FILE_REJECT_LABEL = (int)11L;
  public static final int DATA_TABLE_INFO = (int)12L;
  public static final int DATA_MAPPING_EXISTING_INFO = (int)13L;
  public static final int DATA_MAPPING_CREATE_INFO = (int)14L;
  public static final int DATA_MAPPING_SRC_COLUMNS = (int)15L;
  public static final int DATA_MAPPING_TGT_COLUMNS = (int)16L;
  public static final int FORMAT_DATA_FILE_LOC = (int)17L;
  public static final int FORMAT_DATA_FIRST_ROW = (int)18L;
  public static final int FORMAT_DATA_LAST_ROW = (int)19L;
  public static final int FORMAT_DATA_TIME_TITLE = (int)20L;
  public static final int FORMAT_DATA_DATE_ORDER = (int)21L;
  public static final int FORMAT_DATA_DECIMAL_SYMBOL = (int)22L;
  public static final int FORMAT_DATA_FOUR_DIGIT_YEARS = (int)23L;
  public static final int FORMAT_DATA_THOUSAND_SEPARATOR = (int)24L;
  public static final int FORMAT_DATA_LEADING_ZEROS = (int)25L;
  public static final int FORMAT_DATA_CURRENCY_SYMBOL = (int)26L;
  public static final int FORMAT_DATA_DATE_DELIMITER = (int)27L;
  public static final int FORMAT_DATA_TIME_DELIMITER = (int)28L;
  public static final int FORMAT_DATA_LOGICAL_VALUES = (int)29L;
  public static final int WIZARD_COLUMN_DETAILS = (int)30L;
  public static final int COLUMN_NAME_LABEL = (int)31L;
  public static final int COLUMN_DATATYPE_LABEL = (int)32L;
  public static final int COLUMN_DEFAULT_LABEL = (int)33L;
  public static final int COLUMN_SCALE_LABEL = (int)34L;
  public static final int COLUMN_PRECISION_LABEL = (int)35L;
  public static final int COLUMN_COMMENT_LABEL = (int)36L;
  public static final int SHUTTLE_AVAIL_COLUMNS = (int)37L;
  public static final int SHUTTLE_CHOSEN_COLUMNS = (int)38L;
  public static final int SHUTTLE_INFO = (int)39L;
  public static final int SUMMARY_INFO = (int)40L;
  public static final int SUMMARY_SEND_TO_WORKSHEET = (int)41L;
  public static final int DEFAULT_COLUMN_PREFIX = (int)42L;
  public static final int PREREQ_CHECK_HEADING_TESTNAME = (int)43L;
  public static final int PREREQ_CHECK_HEADING_STATUS = (int)44L;
  public static final int PREREQ_CHECK_HEADING_INFORMATION = (int)45L;
  public static final int PREREQ_TEST_STARTED = (int)46L;
  public static final int PREREQ_TEST_SUCCESS = (int)47L;
  public static final int PREREQ_TEST_FAIL = (int)48L;
  public static final int PREREQ_VERIFY_BUTTON = (int)49L;
  public static final int PREREQ_VERIFY_INFO = (int)50L;
  public static final int VERIFY_TABLE_NAME = (int)51L;
  public static final int VERIFY_COLUMN_NAME = (int)52L;
  public static final int VERIFY_COLUMNS_MAPPED = (int)53L;
  public static final int VERIFY_COLUMN_DATA_TYPES = (int)54L;
  public static final int VERIFY_DATE_MASK = (int)55L;
  public static final int VERIFY_TYPE_SUPPORTED = (int)56L;
  public static final int VERIFY_DATA_SIZE = (int)57L;
  public static final int VERIFY_DATA_SIZE_AGAINST_READER = (int)58L;
  /**
   * Entries 60 to 67 take the offending table, column or type names as {0}, so they go through
   * format rather than getString.
   */
  public static final int TABLE_NAME_ERROR = (int)59L;
  public static final int TABLE_NAME_WHITESPACE_ERROR = (int)60L;
  public static final int COLUMN_NAME_WHITESPACE_ERROR = (int)61L;
  public static final int COLUMNS_NOT_MAPPED_ERROR = (int)62L;
  public static final int COLUMN_DATA_TYPE_ERROR = (int)63L;
  public static final int DATE_MASK_ERROR = (int)64L;
  public static final int DATA_TYPE_NOT_SUPPORTED = (int)65L;
  public static final int COLUMN_SIZE_ERROR = (int)66L;
  public static final int COLUMN_SIZE_ERROR_IN_DATA = (int)67L;
  public static final int USE_EXISTING_MAP = (int)68L;
  public static final int MAPPING_FILE_LABEL = (int)69L;
  public static final int LOCALE = (int)70L;
  
  /**
   * Returns the shared loaded bundle, not a new one, so callers can pass it where an
   * ArrayResourceBundle is expected.
   */
  public static final ArrayResourceBundle getInstance()
  {
    return resources;
  }
  
  /**
   * Looks up the text stored at index key; for key 9 (DATA_FILE_BROWSE) this is "&Browse".
   */
  public static String getString(int key)
  {
    return resources.getStringImpl(key);
  }
  
  public static char getChar(int key)
  {
    return resources.getCharImpl(key);
  }
  
  public static Integer getInteger(int key)
  {
    return resources.getIntegerImpl(key);
  }
  
  /**
   * Gives the bundle machinery the array that the int keys index into, so its order must stay in
   * step with the constants above.
   */
  protected Object[] getContents()
  {
    return contents;
  }
  
  /**
   * Static, so every instance shares this one array; entries are plain strings in constant order,
   * from 0 to 70.
   */
  private static final Object[] contents = 
  { 
    "Data Preview", 
    "Choose Columns", 
    "Column Definition", 
    "Header?", 
    "/oracle/dbtools/raptor/images/sqldev_mig_16.png", 
    "Data Import Wizard", 
    "Please select a file to import.  You have not chosen a file to load.", 
    "There are no readers registered for the {0} type.", 
    "<html><head></head><body style=\"{0}\"><b>Choose Import and Reject File</b><br>Select the file containing the data set that you want to import. <BR> Please also select a reject file, in which any rejected records will be stored.</body></html>", 
    "&Browse", 
    "Import from File", 
    "Rejected Records", 
    "<html><head></head><body style=\"{0}\"><b>Choose Connection and Table</b><br> Select the connection to insert data into if relevant. Select the table name of the table you want to insert data into.  If the table exists, you will be prompted for another name.  If you are inserting into an existing table, this will be prepopulated.</body></html>", 
    "<html><head></head><body style=\"{0}\"><b>Map Source Data to existing Table</b><br>For each column on left, select the column in the database table to import this data into.</body></html>", 
    "<html><head></head><body><b>Map Source Data to New Table</b><br>For each column on left, define the column details of the database table that will be created to import this data into.</body></html>", 
    "Source Data Columns", 
    "Target Table Columns", 
    "Data Location in file", 
    "First Row", 
    "Last Row", 
    "Date, Time and Numbers", 
    "Date Order", 
    "Decimal Symbol", 
    "Four Digit Years", 
    "Thousand Separator", 
    "Leading Zeros in Dates", 
    "Currency Symbol", 
    "Date Delimiter", 
    "Time Delimiter", 
    "Logical Values", 
    "Column Properties", 
    "Name", 
    "Data Type", 
    "Default", 
    "Scale", 
    "Size/Precision", 
    "Comment", 
    "Available Columns", 
    "Selected Columns", 
    "<html><head></head><body style=\"{0}\"><b>Choose Columns and Order</b><br> Select the columns from the data set that you want to import and arrange them in the order you want.</body></html>", 
    "<html><head></head><body style=\"{0}\"><b>DDL & DML Summary</b><br> Review the DDL & DML below.  Choose \"Send to Worksheet\" to send the generated code to a new SQL Worksheet.</body></html>", 
    "Send to worksheet", 
    "Column", 
    "Test", 
    "Status", 
    "Information", 
    "STARTED", 
    "SUCCESS", 
    "FAILED", 
    "Verify", 
    "Verify import parameters before import", 
    "Verifying Table names", 
    "Verifying Column names", 
    "Verifying if source columns have target columns mapped", 
    "Verifying if source columns have data types defined", 
    "Verifying if the Date columns have date formats", 
    "Verifying if import for the data types is supported", 
    "Verifying Size field on Columns", 
    "Checking Data against Column size", 
    "Table does not have a name.", 
    "Table name {0} contains whitespaces", 
    "Invalid column names. Source columns {0} contains whitespaces", 
    "Source columns {0} do not have target column names mapped", 
    "Source columns {0} do not have data types assigned", 
    "Date columns {0} have invalid or null date formats", 
    "Data Types {0} not supported for import", 
    "Source Columns {0} do not have valid Size", 
    "Table columns {0} are not big enough to hold the data in source columns {0}", 
    "Use Existing Map",
    "Mapping File",
    "Locale"
  };
  
  /**
   * Substitutes args into the {0}-style placeholders of the entry at key. For example, key 60 with
   * "MY TABLE" fills "Table name {0} contains whitespaces" to give "Table name MY TABLE contains
   * whitespaces".
   */
  public static String format(int key, Object[] args)
  {
    return resources.formatImpl(key, args);
  }
  
  /**
   * Single-argument form for entries with only {0}, which covers every placeholder entry in
   * contents.
   */
  public static String format(int key, Object arg)
  {
    return resources.formatImpl(key, arg);
  }
  
  /**
   * Two-argument form, filling {0} and {1}.
   */
  public static String format(int key, Object arg1, Object arg2)
  {
    return resources.formatImpl(key, arg1, arg2);
  }
  
  /**
   * Three-argument form, filling {0} to {2}.
   */
  public static String format(int key, Object arg1, Object arg2, Object arg3)
  {
    return resources.formatImpl(key, arg1, arg2, arg3);
  }
  
  /**
   * Turns the path stored at key into an Icon; only entry 4 holds a path.
   */
  public static Icon getIcon(int key)
  {
    return resources.getIconImpl(key);
  }
  
  /**
   * Turns the path stored at key into an Image; the wizard passes the result to updateImage for
   * its header.
   */
  public static Image getImage(int key)
  {
    return resources.getImageImpl(key);
  }
}
