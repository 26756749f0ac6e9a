/*
 * Holds the display strings for the preferences pages as one positional array, with an int
 * constant naming each index. Callers pass a constant to getString, which asks the shared bundle
 * loaded into s_arb for the entry at that position. The array order and the constant values must
 * stay in step: each constant equals the position of its string, counting from 0, so inserting a
 * string anywhere but the end shifts every later lookup.
 */
package oracle.dbtools.raptor.config;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * ArrayResourceBundle subclass that contains the Strings used in the Preferences dialog
 */
public final class PreferencesArb extends ArrayResourceBundle
{
    /**
     * Loaded once, when the class is initialised, by class name through this class's own loader;
     * every static accessor below reads from this one bundle.
     */
    private static final ArrayResourceBundle s_arb = (ArrayResourceBundle )BundleLoader.getBundle(PreferencesArb.class.getName(), PreferencesArb.class.getClassLoader());

	// IDs for the Strings used in the Preferences dialog
    public static final int WORKSHEETOPEN                       = 0;
    /**
     * The constants run without gaps from 0 to 82, one per array entry, so the next new string
     * would take 83 and go at the end of s_contents.
     */
    public static final int WORKSHEETCLOSE                      = 1;
    public static final int PROMPTWHENCLOSE                     = 2;
    public static final int MAXSCRIPTROWS                       = 3;
    public static final int AUTOCOMMIT                          = 4;
    public static final int SQLPLUS_HINT_TEXT                   = 5;
    public static final int SQLPLUS_EXECUTABLE                  = 6;
    public static final int SQLPLUS_BROWSE_TEXT                 = 7;
    public static final int SAVEBINDS                 			= 8;

    /**
     * DND_TITLE through DND_PROMPT_TIP pair each drag-and-drop choice with its tooltip text,
     * choice first, tip second.
     */
    public static final int DND_TITLE                           = 9;
    public static final int DND_LABEL                           = 10;
    public static final int DND_INSERT                          = 11;
    public static final int DND_INSERT_TIP                      = 12;
    public static final int DND_DELETE                          = 13;
    public static final int DND_DELETE_TIP                      = 14;
    public static final int DND_UPDATE                          = 15;
    public static final int DND_UPDATE_TIP                      = 16;
    public static final int DND_SELECT                          = 17;
    public static final int DND_SELECT_TIP                      = 18;
    public static final int DND_INDIVIDUAL_STATEMENTS           = 19;
    public static final int DND_INDIV_TIP                       = 20;
    public static final int DND_JOIN                            = 21;
    public static final int DND_JOIN_TIP                        = 22;
    public static final int DND_PROMPT                          = 23;
    public static final int DND_PROMPT_TIP                      = 24;

    /**
     * OBJECT_NAME through MYSTAT are labels with an '&' before one letter, the same form passed to
     * ResourceUtils.resButton on the pages here.
     */
    public static final int OBJECT_NAME							= 25;
    public static final int OPTIONS								= 26;
    public static final int COST                                = 27;
    public static final int CARDINALITY                         = 28;
    public static final int LAST_OUTPUT_ROWS                    = 29;
    public static final int LAST_CR_BUFFER_GETS                 = 30;
    public static final int LAST_ELAPSED_TIME                   = 31;
    public static final int LAST_STARTS                         = 32;
    public static final int PREDICATES                          = 33;
    public static final int PROJECTION                          = 34;
    public static final int OTHER_XML                           = 35;
    public static final int MYSTAT                              = 36;
    /**
     * Read by ObjectViewerInfo for its autoPin checkbox.
     */
    public static final int AUTO_PIN                            = 37;

    /**
     * DDL_LABEL through DDL_SCHEMA are read by ObjectViewerInfo; the label sits above the seven
     * DDL checkboxes, one constant per box.
     */
    public static final int DDL_LABEL                           = 38;
    public static final int DDL_SEGMENTS                        = 39;
    public static final int DDL_TERMINATOR                      = 40;
    public static final int DDL_PRETTY                          = 41;
    public static final int DDL_BYTE                            = 42;
    public static final int DDL_FORCE                           = 43;
    public static final int DDL_ALTER                           = 44;
    public static final int DDL_SCHEMA                          = 45;

    /**
     * The NLS_ constants label the NLS session parameters, for example NLS_DATE_FORM at index 52
     * gives "NLS Date Format".
     */
    public static final int NLS_LANG                            = 46;
    public static final int NLS_TERR                            = 47;
    public static final int NLS_CHAR                            = 48;
    public static final int NLS_SORT                            = 49;
    public static final int NLS_CAL                             = 50;
    public static final int NLS_DATE_LANG                       = 51;
    public static final int NLS_DATE_FORM                       = 52;
    public static final int ARRAYFETCHSIZE                      = 53;
    
    public static final int NULLDISPLAY                         = 54;
    
    public static final int NULLCOLOR                           = 55;

    public static final int SINGLE_CLICK_TREE                   = 56;

    public static final int SEARCH_AUTO_WILDCARD                = 57;
    
    public static final int USE_THICK_DRIVER					= 58;

    /**
     * DATABASE_INFO through EXT_INFO are titles of preference groups, from "Database" at 59 to
     * "User Defined Extensions" at 67.
     */
    public static final int DATABASE_INFO                       = 59;
    public static final int WORKSHEET_INFO                      = 60;
    public static final int AUTOTRACE_INFO                      = 61;
    public static final int OBJECTVIEWER_INFO                   = 62;
    public static final int NLS_INFO                            = 63;
    public static final int ADVANCED_INFO                       = 64;
    public static final int TP_INFO                           	= 65;
    public static final int TP_PATH_LABEL                      	= 66;
    public static final int EXT_INFO                      		= 67;
    
    /**
     * Text of a warning that a change needs a product restart; it sits right after the extensions
     * title at 67.
     */
    public static final int EXT_WARN                      		= 68;
    
    /**
     * SQL_FILE_TITLE and SQL_FILE_TYPE label a SQL file creation dialog and its file type.
     */
    public static final int SQL_FILE_TITLE                      = 69;
    public static final int SQL_FILE_TYPE                      	= 70;
    /**
     * Read as a pair with EXPORT_PREF, the export directory prompt followed by the export group
     * title.
     */
    public static final int EXPORT_DIR						    = 71;
    public static final int EXPORT_PREF						    = 72;
 	public static final int CODE_TEMPLATE_INFO  				= 73;
 	public static final int REPORTCLOSE                         = 74;
 	
 	/**
 	 * AUTOFORMAT_TITLE and AUTOFORMAT_TEXT give the auto format heading and its checkbox text.
 	 */
 	public static final int AUTOFORMAT_TITLE                    = 75;
 	public static final int AUTOFORMAT_TEXT                     = 76;
 	/**
 	 * DATAEDITOR_OPTIONS_TITLE through CLEAR_SETTINGS_BUTTON_TEXT label the data editor options
 	 * group; 82 is the last index and matches the last array entry.
 	 */
 	public static final int DATAEDITOR_OPTIONS_TITLE            = 77;
 	public static final int COMMIT_OPTIONS_TITLE                = 78;
 	public static final int POST_EDITS_ROW_CHANGE_TEXT          = 79;
 	public static final int AUTO_COMMIT_CHANGE_TEXT             = 80;
 	public static final int CLEAR_SETTINGS_LABEL_TEXT           = 81;
 	public static final int CLEAR_SETTINGS_BUTTON_TEXT          = 82;
 	
    /**
     * Returns the shared bundle itself, for callers that need the ArrayResourceBundle rather than
     * a single string.
     */
    public static final ArrayResourceBundle getInstance()
    {
        return s_arb;
    }

    public static String getString(int id)
    {
        // The id is a position in s_contents, so for example getString(AUTO_PIN) with id 37
        // returns "Automatically Freeze Object Viewer Windows".
        return s_arb.getStringImpl(id);
    }

    public static char getChar(int id)
    {
        // Same positional lookup as getString, going through the bundle's char accessor.
        return s_arb.getCharImpl(id);
    }

    public static Integer getInteger(int id)
    {
        // Same positional lookup again, going through the bundle's Integer accessor.
        return s_arb.getIntegerImpl(id);
    }

    protected Object[] getContents()
    {
        // Hands the bundle the positional array; the bundle's id lookups index into exactly this
        // array.
        return s_contents;
    }

    /**
     * Contents for this ResourceBundle.
     */
    private static final Object[] s_contents = {
    	"&Open a Worksheet on connect", // WORKSHEETOPEN
    	"&Close all worksheets on disconnect", // WORKSHEETCLOSE
    	"&Prompt for Save file on Close.", // PROMPTWHENCLOSE
    	"Max Rows to print in a script", // MAXSCRIPTROWS
    	"&Autocommit in SQL Worksheet", // AUTOCOMMIT
    	"This is the directory used when running a script using the @ syntax.", //SQLPLUS_HINT_TEXT
    	"Select default path to look for scripts", // SQLPLUS_EXECUTABLE
    	"&Browse", // SQLPLUS_BROWSE_TEXT 
    	"&Save Bind variables to disk on exit", // SAVEBINDS
        "\"Drag and Drop Effects\"", // DND_TITLE
        "Choose the type of statement created when dragging from the navigator", // DND_LABEL
        "Insert", // DND_INSERT
        "Create an insert statement when dragging from navigator to worksheet", // DND_INSERT_TIP
        "Delete", // DND_DELETE
        "Create a delete statement when dragging from navigator to worksheet", // DND_DELETE_TIP
        "Update", // DND_UPDATE
        "Create an update statement when dragging from navigator to worksheet", //DND_UPDATE_TIP
        "Select", // DND_SELECT
        "Create a select statement when dragging from navigator to worksheet", // DND_SELECT_TIP
        "Individual statements", // DND_INDIVIDUAL_STATEMENTS
        "Create an insert statement when dragging from navigator to worksheet", // DND_INDIV_TIP
        "Join", // DND_JOIN
        "Create an joined select statement when dragging from navigator to worksheet based on a foreign key if it exists", // DND_JOIN_TIP
        "Prompt every time", // DND_PROMPT
        "Prompt for these choices every time objects are dragged from the navigator into the worksheet", // DND_PROMPT_TIP
        "Object &Name", // OBJECT_NAME
        "&Options", // OPTIONS
        "&Cost", // COST
        "C&ardinality", // CARDINALITY
        "Last Output &Rows", // LAST_OUTPUT_ROWS
        "Last CR Buffer &Gets", // LAST_CR_BUFFER_GETS
        "Last Elapsed &Time", // LAST_ELAPSED_TIME
        "Last &Starts", // LAST_STARTS
        "Pr&edicates", // PREDICATES
        "&Projection", // PROJECTION
        "Other &XML", // OTHER_XML
        "&V$MYSTAT", // MYSTAT
        "Automatically Freeze Object Viewer Windows", // AUTO_PIN
        "The following parameters will affect the generated ddl on SQL tab.", // DDL_LABEL
        "Show Storage ", // DDL_SEGMENTS
        "Show Terminator", // DDL_TERMINATOR
        "Pretty Format", // DDL_PRETTY
        "Show Size Byte Keyword", // DDL_BYTE
        "Show Force", // DDL_FORCE
        "Show Constraints as Alter", // DDL_ALTER
        "Show Schema", // DDL_SCHEMA
        "NLS Language", // NLS_LANG
        "NLS Territory", // NLS_TERR
        "NLS Characterset", // NLS_CHAR
        "NLS Sort", // NLS_SORT
        "NLS Calendar", // NLS_CAL
        "NLS Date Language", //NLS_DATE_LANG
        "NLS Date Format", //NLS_DATE_FORM
        "Sql Array Fetch Size", //ARRAYFETCHSIZE
        "Display Null Value As", //NULLDISPLAY
        "Display Null Using Background Color", //NULLCOLOR
        "Open Object on Single Click", //SINGLE_CLICK_TREE
        "Automatically append a '%' to search", //SEARCH_AUTO_WILDCARD
        "Use OCI/Thick driver", //USE_THICK_DRIVER
        "Database", //DATABASE_INFO
        "Worksheet Parameters", //WORKSHEET_INFO
        "Autotrace/Explain Plan", //AUTOTRACE_INFO
        "ObjectViewer Parameters", //OBJECTVIEWER_INFO
        "NLS Parameters", //NLS_INFO
        "Advanced Parameters", //ADVANCED_INFO
        "Third Party JDBC Drivers", //TP_INFO
        "Third-party JDBC Driver Path", //TP_PATH_LABEL
        "User Defined Extensions", //EXT_INFO
        "You must restart product for changes to take affect.", //EXT_WARN
        "Create SQL File", //SQL_FILE_TITLE
        "SQL File", 	   //SQL_FILE_TYPE
        "Select default path to store export in",  //EXPORT_DIR
        "General Export Parameters", //EXPORT_PREF
        "SQL Editor Code Templates", //CODE_TEMPLATE_INFO
        "&Close all reports on disconnect", //REPORTCLOSE
        "Auto format", //AUTOFORMAT_TITLE
        "Autoformat PLSQL in  Procedures, Packages, Views and Triggers", //AUTOFORMAT_TEXT
        "Data Editor Options", //DATAEDITOR_OPTIONS_TITLE
        "Commit Options", //COMMIT_OPTIONS_TITLE
        "Post edits on row change", //POST_EDITS_ROW_CHANGE_TEXT
        "Set Auto Commit On", //AUTO_COMMIT_CHANGE_TEXT
        "Clear persisted table column widths, order, sort and filter settings", //CLEAR_SETTINGS_LABEL_TEXT
        "Clear" //CLEAR_SETTINGS_BUTTON_TEXT

    };
}
