/*
 * Holds the strings, file masks and image paths for connection import and export dialogs, the SQL
 * worksheet, explain plan columns, result-set editing errors and disconnect prompts, and serves
 * them by integer key. Lookup goes through static getters and format overloads. Each int constant
 * is the index of its entry in contents, and every accessor forwards to the bundle that
 * BundleLoader loads for this class name. Adding an entry means declaring a constant with the next
 * number and appending its value at the same position, because the two lists are linked only by
 * order.
 */
package oracle.dbtools.raptor;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class ConnectionArb extends ArrayResourceBundle
{
    /**
     * Resolved once at class initialisation from this class's own name and class loader;
     * getInstance hands the same object to every caller.
     */
    private static final ArrayResourceBundle resources = (ArrayResourceBundle) BundleLoader.getBundle( ConnectionArb.class.getName(),
                                                                                                       ConnectionArb.class.getClassLoader() );

    /**
     * RTSWriter (0) holds a fully qualified class name rather than display text, and is read with
     * getString like any other entry.
     */
    public static final int RTSWriter = 0;
    public static final int DB_MENU_ACTION_CATEGORY = 1;
    public static final int CONFIRM_REPLACE_CTN = 2;
    public static final int IMPEXP_FILE = 3;
    public static final int IMPEXP_BROWSE = 4;
    public static final int IMPORT_INSTRUCT = 5;
    public static final int EXPORT_INSTRUCT = 6;
    public static final int IMPEXP_EXPORT_DLG_TITLE = 7;
    public static final int IMPEXP_IMPORT_DLG_TITLE = 8;
    public static final int IMPEXP_LABEL = 9;
    public static final int IMPORT_NO_CONNS = 10;
    public static final int EXPORT_TITLE = 11;
    public static final int IMPORT_TITLE = 12;
    /**
     * Filter masks and their names come in pairs: IMPEXP_XML_FILTER_MASK (13) is "*.xml" and
     * IMPEXP_XML_FILTER_NAME (14) is "XML Files", with the properties pair following at 15 and 16.
     */
    public static final int IMPEXP_XML_FILTER_MASK = 13;
    public static final int IMPEXP_XML_FILTER_NAME = 14;
    public static final int IMPEXP_PROPS_FILTER_MASK = 15;
    public static final int IMPEXP_PROPS_FILTER_NAME = 16;
    public static final int IMPEXP_IMPORT_WARNING_TITLE = 17;
    public static final int IMPEXP_BAD_FILE_TITLE = 18;
    public static final int IMPEXP_NEED_FILE_ERROR = 19;
    public static final int IMPEXP_BAD_FILE_ERROR = 20;
    public static final int IMPEXP_EXISTING_FILE_WARNING = 21;
    public static final int IMPEXP_ERROR_CREATING_FILE = 22;
    public static final int IMPEXP_EXISTING_FILE_TITLE = 23;
    public static final int IMPEXP_EXPORT_SUCCESS_TITLE = 24;
    public static final int IMPEXP_EXPORT_SUCCESS_TEXT = 25;
    public static final int IMPEXP_EXPORT_FAILURE = 26;
    public static final int ENTER_SQL_STATEMENT = 27;
    public static final int RESULTS = 28;
    public static final int EXPLAIN = 29;
    public static final int SQL_VIEWER_NAME = 30;
    public static final int SQL_VIEWER_CONNECTION_CHOICE_LABEL = 31;
    public static final int SQL_VIEWER_CONNECTION_CHOICE_TITLE = 32;
    /**
     * ONE_ROW_AFFECTED (34) is a fixed sentence with no placeholder, whereas ROWS_AFFECTED (35) is
     * "{0} rows affected." and needs the count passed through format(key, obj).
     */
    public static final int CMD_COMPLETED = 33;
    public static final int ONE_ROW_AFFECTED = 34;
    public static final int ROWS_AFFECTED = 35;
    public static final int WORKING = 36;
    public static final int EXECUTE_NO_STATEMENT = 37;
    public static final int RS_MODEL_ROW_COLUMN = 38;
    public static final int DATA_FETCH_ERROR_TITLE = 39;
    /**
     * EXPLAIN_OPERATION through EXPLAIN_PARTITION_ID are eight consecutive keys, 40 to 47, holding
     * column headings from "Operation" to "Partition Id".
     */
    public static final int EXPLAIN_OPERATION = 40;
    public static final int EXPLAIN_COST = 41;
    public static final int EXPLAIN_CARDINALITY = 42;
    public static final int EXPLAIN_BYTES = 43;
    public static final int EXPLAIN_OPTIMIZER = 44;
    public static final int EXPLAIN_PARTITION_START = 45;
    public static final int EXPLAIN_PARTITION_STOP = 46;
    public static final int EXPLAIN_PARTITION_ID = 47;
    /**
     * PLAN_TABLE_DOES_NOT_EXIST_MESSAGE (48) is worded as a yes/no question, and its title key 49
     * holds "Explain Plan".
     */
    public static final int PLAN_TABLE_DOES_NOT_EXIST_MESSAGE = 48;
    public static final int PLAN_TABLE_DOES_NOT_EXIST_TITLE = 49;
    public static final int PLAN_TABLE_CREATE_ERROR = 50;
    public static final int PLAN_TABLE_CREATE_ERROR_TITLE = 51;
    /**
     * ICON_ANDEQU to ICON_VIEW span 35 consecutive indices, 52 to 86, and ICON_VIEW (86) holds an
     * icon path; removing any key in this range would shift every entry after it.
     */
    public static final int ICON_ANDEQU = 52;
    public static final int ICON_BITMAP1 = 53;
    public static final int ICON_BITMAP2 = 54;
    public static final int ICON_CONCATENATION = 55;
    public static final int ICON_CONNECTBY = 56;
    public static final int ICON_COUNT = 57;
    public static final int ICON_DELETEFROM = 58;
    public static final int ICON_DOMAININDEX = 59;
    public static final int ICON_FILTER = 60;
    public static final int ICON_FIRSTROW = 61;
    public static final int ICON_FIXEDTABLE = 62;
    public static final int ICON_FORUDATE = 63;
    public static final int ICON_HASHJOIN = 64;
    public static final int ICON_INDEX = 65;
    public static final int ICON_INLISTITER = 66;
    public static final int ICON_INTERSECTION = 67;
    public static final int ICON_MERGECARTESIAN = 68;
    public static final int ICON_MERGEJOIN = 69;
    public static final int ICON_MINUS = 70;
    public static final int ICON_NESTEDLOOP = 71;
    public static final int ICON_NEWOPER = 72;
    public static final int ICON_PARTITION = 73;
    public static final int ICON_PARTITIONHASH = 74;
    public static final int ICON_PARTITIONRANGE = 75;
    public static final int ICON_PROJECTION = 76;
    public static final int ICON_REMOTE = 77;
    public static final int ICON_SEQUENCE = 78;
    public static final int ICON_SORT = 79;
    public static final int ICON_SORTJOIN = 80;
    public static final int ICON_SQL = 81;
    public static final int ICON_TABLEACCESS = 82;
    public static final int ICON_UNION = 83;
    public static final int ICON_UNIONALL = 84;
    public static final int ICON_UPDATEAT = 85;
    public static final int ICON_VIEW = 86;
    public static final int NEWPLSQL_NAME = 87;
    public static final int NEWPLSQL_TYPE = 88;
    public static final int COMPILE_SELECTED = 89;
    public static final int CONFIG_PANEL_VALIDATE_DATE_TIME = 90;
    /**
     * TABLE_GIF (92) holds an icon path and belongs with getIcon or getImage rather than with
     * getString display.
     */
    public static final int DOWN_ALL_ARROW_GIF = 91;
    public static final int TABLE_GIF = 92;
    /**
     * BODY_FORMAT (93) is "{0} BODY", a one-argument pattern for format(key, obj).
     */
    public static final int BODY_FORMAT = 93;
    public static final int CM_SOURCE_FINDER_MANAGER_RADIO_LABEL = 94;
    public static final int EDITRSM_UPDATE_ERR = 95;
    public static final int EDITRSM_DELETE_ERR = 96;
    public static final int EDITRSM_FORMAT_ERR = 97;
    /**
     * EDITRS_SING_ERR (98) takes one argument, the table, while EDITRS_PLUR_ERR (99) takes two,
     * count then table: format(99, 3, "EMP") fills "{0} errors saving changes to table {1}:" with
     * the boxed 3 and "EMP". EDITRS_ROW_ERR (100) likewise takes a row and a message.
     */
    public static final int EDITRS_SING_ERR = 98;
    public static final int EDITRS_PLUR_ERR = 99;
    public static final int EDITRS_ROW_ERR = 100;
    public static final int RDEP_INSERT = 101;
    public static final int RDEP_DELETE = 102;
    public static final int RDEP_COMMIT = 103;
    public static final int RDEP_ROLLBACK = 104;
    /**
     * SCN_CHANGED_ERR_MSG (105) is a yes/no question about rolling back, not a plain error text.
     */
    public static final int SCN_CHANGED_ERR_MSG = 105;
    public static final int ERROR_SAVING_WHILE_DEBUGGING = 106;
    public static final int ERROR_COMPILING_WHILE_DEBUGGING = 107;
    public static final int GLOGIN_LABEL = 108;
    public static final int GLOGIN_FILE = 109;
    public static final int GLOGIN_DIALOG_LABEL = 110;
    public static final int OPTION_CANCEL_DISCONNECT = 111;
    public static final int SELECT_ON_DISCONNECT_OPTIONS_MSG = 112;
    /**
     * CONNECTION_HAS_TRANSACTIONS_MSG (113) is the highest index, so contents must hold 114
     * entries for every key to resolve.
     */
    public static final int CONNECTION_HAS_TRANSACTIONS_MSG = 113;
    
    /**
     * Gives callers the shared bundle for code that needs the ArrayResourceBundle itself rather
     * than one looked-up value.
     */
    public static final ArrayResourceBundle getInstance()
    {
        return resources;
    }

    public static String getString( int key )
    {
        return resources.getStringImpl( key );
    }

    public static char getChar( int key )
    {
        return resources.getCharImpl( key );
    }

    public static Integer getInteger( int key )
    {
        return resources.getIntegerImpl( key );
    }

    protected Object[] getContents()
    {
        return contents;
    }

    /**
     * Order is the only link to the key constants: the entry at position n answers the key whose
     * value is n. Some lines hold two entries, such as the export and import file titles at 7 and
     * 8, so count entries rather than lines.
     */
    private static final Object[] contents = new Object[] { "oracle.jdeveloper.rts.tools.JDevRTS9iWriter",
    "Database",
    "A connection named {0} already exists.  Replace existing connection with new settings?",
    "&File Name:",
    "&Browse...",
    "Select the file name of the exported connections, and connections to import.",
    "Select the file name to export connections to, and connections to export.",
    "Select File to Export", "Select File to Import",
    "&Connections:", "No connections are defined in {0}",
    "Export Connection Descriptors",
    "Import Connection Descriptors", "*.xml",
    "XML Files", "*.properties",
    "Properties Files", "Import Warning",
    "Invalid File",
    "\"{0}\" is a directory, Please select a file.",
    "\"{0}\" is not a valid export destination. Please select an XML file.",
    "The destination file \"{0}\" already exists. Do you want to replace it?",
    "Could not create the file {0}.",
    "File Exists", "Export Completed",
    "The selected connections were successfully exported to \"{0}\".",
    "An expected error was encountered trying to export the connections.",
    "Enter SQL Statement:", "Results:", "Explain Plan Results",
    "&SQL Worksheet",
    "Select the connection you wish to use from the list, or create a new connection.",
    "Select Connection",
    "Command completed successfully", "1 row affected.", "{0} rows affected.", "Working...",
    "No SQL statement entered.",
    "Row",
    "Error Fetching Data",
    "Operation",
    "Cost",
    "Cardinality",
    "Bytes",
    "Optimizer",
    "Partition Start",
    "Partition Stop",
    "Partition Id",
    "A PLAN_TABLE is required to access the explain plan, but it does not exist. Do you want to create a PLAN_TABLE?",
    "Explain Plan", "A PLAN_TABLE could not be created.",
    "Error Creating PLAN_TABLE",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "/not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "not used",
    "/oracle/javatools/icons/view.png",
    "Object &Name:",
    "Object &Type:",
    "Compile ",
    "&Validate date and time default values",
    "not used",
    "/oracle/javatools/icons/table.png",
    "{0} BODY",
    "Look for the file in &database connection",
    "Data got commited in another/same session, cannot update row.",
    "Data got commited in another/same session, cannot delete row.",
    "Illegal format in column {0}.",
    "One error saving changes to table {0}:",
    "{0} errors saving changes to table {1}:",
    "Row {0}: {1}",
    "Insert Row",
    "Delete Selected Row(s)",
    "Commit Changes",
    "Rollback Changes",
    "Do you want to rollback the changes ?",
    "Cannot save PL/SQL to the database while debugging is active",
    "Cannot compile PL/SQL while a debugging session is active",
    "Run connection startup script on each new database connection.", "Filename for connection startup script",
    "Select connection startup script", "Abort connection disconnect",
    "Please select one of the following options:",
    "Connection \"{0}\" has uncommited changes"
    };

    /**
     * The format overloads differ only in how many arguments they pass to formatImpl; the array
     * form is the one to use for a pattern with more than three placeholders.
     */
    public static String format( int key, Object[] args )
    {
        return resources.formatImpl( key, args );
    }

    public static String format( int key, Object obj )
    {
        return resources.formatImpl( key, obj );
    }

    public static String format( int key, Object obj1, Object obj2 )
    {
        return resources.formatImpl( key, obj1, obj2 );
    }

    public static String format( int key, Object obj1, Object obj2, Object obj3 )
    {
        return resources.formatImpl( key, obj1, obj2, obj3 );
    }

    /**
     * Suited to the path entries, such as TABLE_GIF or ICON_VIEW.
     */
    public static Icon getIcon( int key )
    {
        return resources.getIconImpl( key );
    }

    public static Image getImage( int key )
    {
        return resources.getImageImpl( key );
    }
}
