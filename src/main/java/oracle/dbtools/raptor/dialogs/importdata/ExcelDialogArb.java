package oracle.dbtools.raptor.dialogs.importdata;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * Resource string translation support for the Excel import dialogs.
 */
public final class ExcelDialogArb extends ArrayResourceBundle {

/**
 * Loaded once, when the class initialises, by this class's name and class loader; every static
 * accessor below reads from it.
 */
private static final ArrayResourceBundle resources = 
  (ArrayResourceBundle)(BundleLoader.getBundle(ExcelDialogArb.class.getName(),
   ExcelDialogArb.class.getClassLoader()));

  public static final ArrayResourceBundle getInstance() {
    return resources;
  }
  /**
   * 
   * @see ArrayResourceBundle#getStringImpl(int)
   */
  public static String getString(int iKey) {
    return resources.getStringImpl( iKey);
  }

  /**
   * 
   * @see ArrayResourceBundle#getCharImpl(int)
   */
  public static char getChar(int iKey) {
    return resources.getCharImpl(iKey);
  }

  /**
   * 
   * @see ArrayResourceBundle#getIntegerImpl(int)
   */
  public static Integer getInteger(int iKey) {
    return resources.getIntegerImpl(iKey);
  }


  /**
   * Returns the built-in English strings. An entry's position in the array is its key.
   */
  protected Object[] getContents() {
    return contents;
  }
//resource key definitions
// LABELDialog.title
public static final int EXCEL_CREATE_DIALOG_TITLE = 0;
// LABELDialog.title for Data Import
public static final int EXCEL_IMPORT_DIALOG_TITLE = 1;
// LABELData Preview
public static final int DATA_PREVIEW = 2;
// LABELNew Table Name
public static final int NEW_TABLE_NAME = 3;
// LABELTABLE
public static final int TABLE_NAME_PREFIX = 4;
// LABELInsert
public static final int BUTTON_INSERT = 5;
// LABELCancel
public static final int BUTTON_CANCEL = 6;
// LABELChoose Data Type
public static final int CHOOSE_DATA_TYPE = 7;
// LABELEnsure XLS columns are matched to {0} table columns. Please check DML tab for correct syntax
public static final int ENSURE_XLS_COLUMN_MATCH = 8;
// LABELData Type Selection Error 
public static final int DATA_TYPE_SELECTION_ERROR = 9;
// LABELEnsure format is entered for datatypes 'DATE' and 'TIMESTAMP' on data type pane
public static final int DATA_TYPE_FORMAT_CHECK = 10;
// LABELImport had {0} errors. Please review Error Log
public static final int IMPORT_ERRORS = 11;
// LABELExcel Import Data Error
public static final int EXCEL_IMPORT_DATA_ERROR = 12;
// LABELImporting Excel into {0}
public static final int IMPORTING_EXCEL = 13;
// LABELColumn
public static final int EXCEL_COLUMN = 14;
// LABELColumns
public static final int EXCEL_TAB_COLUMNS = 15;
// LABELData Types
public static final int EXCEL_TAB_DATA_TYPES = 16;
// LABELDDL
public static final int EXCEL_TAB_DDL = 17;
// LABELDML
public static final int EXCEL_TAB_DML = 18;


    /**
     * The order must match the int constants 0 to 18; inserting or removing an entry shifts every
     * later key. Entry 1 ends with a space, so text appended to it follows directly.
     */
    private static final Object[] contents = {
         "Create table from Excel"
        ,"Excel Import into "
        ,"Data Preview"
        ,"New Table Name"
        ,"TABLE"
        ,"Insert"
        ,"Cancel"
        ,"Choose Data Type"
        ,"Ensure XLS columns are matched to {0} table columns. Please check DML tab for correct syntax"
        ,"Data Type Selection Error "
        ,"Ensure format is entered for datatypes 'DATE' and 'TIMESTAMP' on data type pane"
        ,"Import had {0} errors. Please review Error Log"
        ,"Excel Import Data Error"
        ,"Importing Excel into {0}"
        ,"Column"
        ,"Columns"
        ,"Data Types"
        ,"DDL"
        ,"DML"
    };
    /**
     * 
     * @see ArrayResourceBundle#formatImpl(int iKey, Object... args)
     */
    public static String format(int iKey, Object... args) {
        // Fills {0}-style placeholders, as used by ENSURE_XLS_COLUMN_MATCH, IMPORT_ERRORS and
        // IMPORTING_EXCEL.
        return resources.formatImpl(iKey, args);
    }
    /**
     * 
     * @see ArrayResourceBundle#formatImpl(int iKey, Object arg)
     */
    public static String format(int iKey, Object arg) {
        // The fixed-arity overloads pass their arguments straight through to formatImpl.
        return resources.formatImpl( iKey, arg);
    }
    
    /**
     * 
     * @see ArrayResourceBundle#formatImpl(int iKey, Object arg0, Object arg1)
     */
    public static String format(int iKey, Object arg0, Object arg1) {
        return resources.formatImpl( iKey, arg0, arg1);
    }
    /**
     * 
     * @see ArrayResourceBundle#formatImpl(int iKey, Object arg0, Object arg1, Object arg2)
     */
    public static String format(int iKey, Object arg0, Object arg1, Object arg2) {
        return resources.formatImpl( iKey, arg0, arg1, arg2);
    }
}
