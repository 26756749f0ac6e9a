/*
 * Turns the answers from a multi-step import wizard into three texts for Oracle SQL*Loader and
 * then runs them: a control file, an optional CREATE TABLE statement and a sqlldr command line.
 * The constructor builds templates with placeholders. construct() must be called before run(): it
 * reads the wizard steps into fields and fills most placeholders, leaving {USER}, {HOST}, {PORT},
 * {SID} and [SID] in the command for run(). run() resolves the connection details, writes the
 * control file, creates the new table if one was chosen, finishes the command and passes it to
 * exec_command(). exec_command() starts the loader, feeds it the password, waits for it, then
 * counts the target table's rows to decide whether to throw.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dmt.dm4j.ConnectionPersistence;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.wizard.director.DM4JDirectorInterface;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.OpenFileState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportAdvanceState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportDestinationState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportTableSettingsState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * Director that builds and runs a SQL*Loader file import.
 *
 */
public class FileImportDirector implements DM4JDirectorInterface {

  /**
   * Source of the wizard steps that construct() reads; it is set once, in the constructor.
   */
  private WizardState m_state;

  /**
   * Brace tokens are placeholders filled later by getReplacedString. SQLLDR ends in a space and
   * the template adds another, so the loader path is followed by two spaces.
   */
  String SQLLDR = "{SQLLDR} ";
  String WORKING_DIR = "{WORKING_DIR}";
  /**
   * The control file name is fixed, so run() overwrites the control file of any earlier import in
   * the same directory.
   */
  String CONTROL_FILE = "fileimport.ctl";
  String LOG_FILE = "fileimport.log";
  /**
   * construct() reassigns this for the operating system, and run() uses it to build the control
   * file path.
   */
  String DIR_SEPERATOR = "\\";
  /**
   * Still holds its own token when the constructor builds TEXT_CONTROL_FILE, so that template
   * contains {RECORD_TERMINATOR}. construct() sets the real clause here and then substitutes it.
   */
  String RECORD_TERMINATOR = "{RECORD_TERMINATOR}";
  String DATA_FILE = "{DATA_FILE}";
  /**
   * Connect descriptor for USERID. run() swaps [SID] for the keyword SID or SERVICE_NAME and fills
   * {USER}, {HOST}, {PORT} and {SID}. No password goes into it.
   */
  String CONNECTION =
    "{USER}@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)" +
    "(HOST={HOST})(PORT={PORT})))(CONNECT_DATA=([SID]={SID})))";
  /**
   * Read from the connection manager when the object is created. run() replaces DBURL, HOST, PORT
   * and SID, but USER keeps this value.
   */
  String USER = DM4JConnectionManager.getUser();
  String DBURL = DM4JConnectionManager.getUrl();
  String HOST = DM4JConnectionManager.getHost();
  String PORT = DM4JConnectionManager.getPort();
  String SID = DM4JConnectionManager.getSid();
    /**
     * Selects SERVICE_NAME instead of SID in the connect descriptor. The constructor sets it from
     * the connection manager.
     */
    boolean CONNECTION_IS_SERVICE = false;

  /**
   * Steps cached by construct() and read again by run() and exec_command(), so both of those need
   * construct() to have run first.
   */
  OpenFileState m_openFileState;
  FileImportSettingsState m_fileImportSettingsState;
  FileImportAdvanceState m_fileImportAdvanceState;
  FileImportTableSettingsState m_fileImportTableSettingsState;
  FileImportDestinationState m_fileImportDestinationState;
  String TEXT_CONTROL_FILE;
  String TEXT_CREATE_NEW_TABLE;
  String CHECK_TEXT_CREATE_NEW_TABLE;
  String EXEC_FILE_IMPORT;
  /**
   * Outputs of construct(). run() writes m_textControlFile to disk and completes m_execFileImport
   * in place.
   */
  private String m_textControlFile;
  private String m_textCreateNewTable;
  private String m_execCreateNewTable;
  private String m_execFileImport;
  /**
   * Loader exit code. It is -1 until exec_command() finishes the process, and is reset to 0 just
   * before the partial-load exception is thrown.
   */
  private int m_existValue;

  /**
   * Constructor
   *
   * @param state WizardState
   */
  public FileImportDirector(WizardState state) {
      if (DM4JConnectionManager.isIsUsingServiceName()){
          CONNECTION_IS_SERVICE = true;
      }
      // APPEND adds rows to whatever the table already holds. TRAILING NULLCOLS lets a short
      // record leave its remaining columns null.
      TEXT_CONTROL_FILE =
                        "LOAD DATA CHARACTERSET {CHARSET} INFILE '" + DATA_FILE + "' " +
                        RECORD_TERMINATOR + " APPEND INTO TABLE \"{TABLE_NAME}\" FIELDS " +
                        "TERMINATED BY {DELIMITER} " +
                        "{ENCLOSURE} " +
                        "TRAILING NULLCOLS " +
                        "(" +
                        "{TABLE_COLUMNS}" +
                        ")";

      // The table name is double-quoted, so Oracle keeps its case exactly as entered.
      TEXT_CREATE_NEW_TABLE =
                        "CREATE TABLE \"{TABLE_NAME}\" ({TABLE_COLUMNS})";
      // Used after loading to tell a loaded table from an empty or unreachable one.
      CHECK_TEXT_CREATE_NEW_TABLE =
                        "SELECT COUNT(*) TOTAL FROM  \"{TABLE_NAME}\"";
      // Each option placeholder later becomes either empty text or text starting with a comma, so
      // an absent option leaves only spaces in the command.
      EXEC_FILE_IMPORT =
                        SQLLDR + " USERID='" + CONNECTION + "' " +
                        ",CONTROL='" + WORKING_DIR + CONTROL_FILE + "' " +
                        ",LOG='" + WORKING_DIR + LOG_FILE + "' " +
                        ",DATA='" + DATA_FILE + "' " +
                        "{DISCARDMAX}" + " " +
                        "{SKIP}" + " " +
                        "{LOAD}" + " " +
                        "{ERRORS}" + " " +
                        "{DIRECT}";
      m_textControlFile = "";
      m_textCreateNewTable = "";
      m_execCreateNewTable = "";
      m_execFileImport = "";
      m_existValue = -1;
      m_state = state;
  }

  /**
   * Expects steps includes
   * <ol>
   *     <li> DATA_STEP </li>
   *     <li> SETTING_STEP </li>
   *     <li> SETTING_STEP_1 </li>
   *     <li> SETTING_STEP_2 </li>
   * </ol>
   *
   * @throws Exception if an error occurs
   */
  public void construct() throws Exception {
    // The casts assume the wizard registered these exact step classes under these step types; any
    // other class at one of these slots raises ClassCastException.
    m_openFileState = (OpenFileState) getWizardState().getStep(StepType.DATA_STEP);
    m_fileImportSettingsState = (FileImportSettingsState) getWizardState().getStep(StepType.SETTING_STEP);
    m_fileImportAdvanceState = m_fileImportSettingsState.getFileImportAdvanceState();
    m_fileImportTableSettingsState = (FileImportTableSettingsState) getWizardState().getStep(StepType.SETTING_STEP_1);
    m_fileImportDestinationState = (FileImportDestinationState) getWizardState().getStep(StepType.SETTING_STEP_2);

    // The four arrays are read together by field position. fieldNames sets the count, so the other
    // three must be at least as long.
    String[] fieldNames = m_fileImportTableSettingsState.getFieldNames();
    String[] fieldDataTypes = m_fileImportTableSettingsState.getFieldDataTypes();
    String[] fieldSizes = m_fileImportTableSettingsState.getFieldSizes();
    String[] fieldNullIfs = m_fileImportTableSettingsState.getFieldNullIfs();
    int fieldCount = fieldNames.length;

    // On Windows no terminator clause is written. Elsewhere a carriage-return/line-feed clause is
    // added only when the settings report Control-M characters in the file.
    if (System.getProperty("os.name").startsWith("Windows")) {
      DIR_SEPERATOR="\\";
        RECORD_TERMINATOR="";
    } else {
      DIR_SEPERATOR="/";
      if ( m_fileImportSettingsState.getHasControlM()) {
        RECORD_TERMINATOR="\"str '\\r\\n'\"";
      } else {
        RECORD_TERMINATOR="";
      }
    }

    //Construct control file
    // {CHARSET}, {DATA_FILE}, {RECORD_TERMINATOR}, {DELIMITER}, {ENCLOSURE},
    // {TABLE_NAME}, {TABLE_COLUMNS} are replaced here
    String constructControlFile = TEXT_CONTROL_FILE;
    // The control file names the data file without its directory; the full path goes into the DATA
    // parameter of the command instead.
    File selectedFile = m_openFileState.getFile();
    constructControlFile = FileImportTableSettingsState.getReplacedString(
      constructControlFile,
      "{CHARSET}",
      m_openFileState.getOraCharset());
    constructControlFile = FileImportTableSettingsState.getReplacedString(
      constructControlFile,
      "{DATA_FILE}",
      selectedFile.getName());
    constructControlFile = FileImportTableSettingsState.getReplacedString(
      constructControlFile,
      "{RECORD_TERMINATOR}",
      RECORD_TERMINATOR);
    // WHITESPACE is a loader keyword and stays unquoted. Any other delimiter is put in single
    // quotes, so a comma gives TERMINATED BY ','.
    if (m_fileImportSettingsState
          .getFieldDelimiter()
          .equalsIgnoreCase("WHITESPACE")) {
      constructControlFile =
        FileImportTableSettingsState.getReplacedString(
          constructControlFile,
          "{DELIMITER}",
          m_fileImportSettingsState.getFieldDelimiter());
    } else {
      constructControlFile =
        FileImportTableSettingsState.getReplacedString(
          constructControlFile,
          "{DELIMITER}",
          "'" + m_fileImportSettingsState.getFieldDelimiter() + "'");
    }

    // A single-quote enclosure is backslash-escaped so it can sit inside the quoted clause. The
    // length check below reads the unescaped setting, and an empty setting drops the clause.
    String terminationChar = m_fileImportSettingsState.getEnclosure();
    if( "'".equals(terminationChar) )
      terminationChar = "\\'";

    if (m_fileImportSettingsState.getEnclosure().length() > 0) {
      constructControlFile =
        FileImportTableSettingsState.getReplacedString(
          constructControlFile,
          "{ENCLOSURE}",
          "OPTIONALLY ENCLOSED BY '" + terminationChar + "'");
    } else {
      constructControlFile =
        FileImportTableSettingsState.getReplacedString(
          constructControlFile,
          "{ENCLOSURE}",
          "");
    }

    // For an existing table, schema and table are joined with ".", and the template's outer quotes
    // make this "SCHEMA"."TABLE".
    boolean isNewTable = m_fileImportDestinationState.getUseNewTable();
    if (isNewTable) {
      constructControlFile =
        FileImportTableSettingsState.getReplacedString(
          constructControlFile,
          "{TABLE_NAME}",
          m_fileImportDestinationState.getNewTableName());
    } else {
      constructControlFile =
        FileImportTableSettingsState.getReplacedString(
          constructControlFile,
          "{TABLE_NAME}",
          m_fileImportDestinationState.getSelectedSchemaName()
            + "\".\""
            + m_fileImportDestinationState.getSelectedTableName());
    }

    String controlledType;
    String tableColumns = "";

    // Each field becomes its name plus an optional type clause and NULLIF, separated by commas.
    // Types other than the sized ones and DATE get no clause. Example: field AGE of type NUMBER
    // with NULLIF text NA gives " AGE NULLIF AGE='NA'".
    for (int i = 0; i < fieldCount; i++) {
      tableColumns += (" " + fieldNames[i]);
      if (fieldDataTypes[i].equals("VARCHAR2(SIZE)")
        || fieldDataTypes[i].equals("NVARCHAR2(SIZE)")
        || fieldDataTypes[i].equals("CHAR(SIZE)")
        || fieldDataTypes[i].equals("NCHAR(SIZE)")
        || fieldDataTypes[i].equals("RAW(SIZE)")) {
        //Character and raw types are loaded as CHAR of the given size
        tableColumns += " CHAR(" + fieldSizes[i] + ") ";
      }
      if (fieldDataTypes[i].equals("DATE")) {
        //Date uses the size field as its mask
        tableColumns += " DATE '" + fieldSizes[i] + "'";
      }

      // An empty NULLIF setting adds nothing for that field.
      if (fieldNullIfs[i].length() > 0) {
        tableColumns += (" NULLIF " + fieldNames[i] + "='" + fieldNullIfs[i] + "'");
      }

      // Skipping the comma after the last field keeps the list free of a trailing separator.
      if (i < (fieldCount - 1)) {
        tableColumns += ",";
      }
    }
    constructControlFile =
      FileImportTableSettingsState.getReplacedString(
        constructControlFile,
        "{TABLE_COLUMNS}",
        tableColumns);
    m_textControlFile = constructControlFile;

    //Create new table
    if (m_fileImportDestinationState.getUseNewTable()) {
      String textCreateNewTable = TEXT_CREATE_NEW_TABLE;
      textCreateNewTable =
        FileImportTableSettingsState.getReplacedString(
          textCreateNewTable,
          "{TABLE_NAME}",
          m_fileImportDestinationState.getNewTableName());

      String createColumnList = "";
      // For sized types the literal SIZE is replaced, so VARCHAR2(SIZE) with size 40 becomes
      // VARCHAR2(40). NUMBER(PRECISION,SCALE) takes the whole size text, so 10,2 gives
      // NUMBER(10,2). Other types, such as DATE, are used as written.
      for (int i = 0; i < fieldCount; i++) {
        controlledType = fieldDataTypes[i];
        if (fieldDataTypes[i].equals("VARCHAR2(SIZE)")
          || fieldDataTypes[i].equals("NVARCHAR2(SIZE)")
          || fieldDataTypes[i].equals("CHAR(SIZE)")
          || fieldDataTypes[i].equals("NCHAR(SIZE)")
          || fieldDataTypes[i].equals("RAW(SIZE)")) {
          controlledType =
            FileImportTableSettingsState.getReplacedString(
              fieldDataTypes[i],
              "SIZE",
              fieldSizes[i]);
        } else if (fieldDataTypes[i].equals("NUMBER(PRECISION,SCALE)")) {
          controlledType =
            FileImportTableSettingsState.getReplacedString(
              fieldDataTypes[i],
              "PRECISION,SCALE",
              fieldSizes[i]);
        }
        createColumnList += (" " + fieldNames[i]);
        createColumnList += (" " + controlledType);
        if (i < (fieldCount - 1)) {
          createColumnList += ",";
        }
      }

      m_textCreateNewTable =
        FileImportTableSettingsState.getReplacedString(
          textCreateNewTable,
          "{TABLE_COLUMNS}",
          createColumnList);
    }

    //Construct command to execute
    // {SQLLDR}, {WORKING_DIR}, {DATA_FILE}, {DISCARDMAX}, {SKIP}, {LOAD},
    // {ERRORS}, {DIRECT} are replaced here
    String execFileImport =
      FileImportTableSettingsState.getReplacedString(
        EXEC_FILE_IMPORT,
        "{SQLLDR}",
        m_openFileState.getSqlLoader().getPath());
    // A null working directory becomes empty text, so {WORKING_DIR} turns into the separator
    // alone.
    String workingDirecotry =
      UserPreferences.getInstance().getWorkingDirectory();
    if (workingDirecotry == null) {
      workingDirecotry = "";
    }

    execFileImport =
      FileImportTableSettingsState.getReplacedString(
        execFileImport,
        "{WORKING_DIR}",
        workingDirecotry + DIR_SEPERATOR);

    // The command template holds {DATA_FILE} once, and it receives the file's full path rather
    // than the bare name used in the control file.
    execFileImport =
      FileImportTableSettingsState.getReplacedString(
        execFileImport,
        "{DATA_FILE}",
        m_openFileState.getFile().getPath());

    // Each advanced option is added only when its value is positive; zero or less leaves the
    // loader default. For example, a skip count of 1 gives ",SKIP=1", which leaves out the first
    // record.
    if (m_fileImportAdvanceState.getDiscardMaximum().intValue()> 0) {
      execFileImport =
        FileImportTableSettingsState.getReplacedString(
          execFileImport,
          "{DISCARDMAX}",
          ",DISCARDMAX=" + m_fileImportAdvanceState.getDiscardMaximum());
    } else {
      execFileImport =
        FileImportTableSettingsState.getReplacedString(
          execFileImport,
          "{DISCARDMAX}",
          "");
    }

    if (m_fileImportAdvanceState.getSkipCount().intValue()> 0) {
      execFileImport =
        FileImportTableSettingsState.getReplacedString(
          execFileImport,
          "{SKIP}",
          ",SKIP=" + m_fileImportAdvanceState.getSkipCount());
    } else {
      execFileImport =
        FileImportTableSettingsState.getReplacedString(
          execFileImport,
          "{SKIP}",
          "");
    }

    if (m_fileImportAdvanceState.getLoadCount().intValue()> 0) {
      execFileImport =
        FileImportTableSettingsState.getReplacedString(
          execFileImport,
          "{LOAD}",
          ",LOAD=" + m_fileImportAdvanceState.getLoadCount());
    } else {
      execFileImport =
        FileImportTableSettingsState.getReplacedString(execFileImport, "{LOAD}", "");
    }

    if (m_fileImportAdvanceState.getMaxError().intValue()> 0) {
      execFileImport =
        FileImportTableSettingsState.getReplacedString(
          execFileImport,
          "{ERRORS}",
          ",ERRORS=" + m_fileImportAdvanceState.getMaxError());
    } else {
      execFileImport =
        FileImportTableSettingsState.getReplacedString(execFileImport, "{ERRORS}", "");
    }

    // When chosen, the direct-path flag is appended in the same comma-led form as the other
    // options.
    if (m_fileImportAdvanceState.getUseDirectPath()) {
      execFileImport =
        FileImportTableSettingsState.getReplacedString(
          execFileImport,
          "{DIRECT}",
          ",DIRECT=true");
    } else {
      execFileImport =
        FileImportTableSettingsState.getReplacedString(execFileImport, "{DIRECT}", "");
    }

    m_execFileImport = execFileImport;
  }

  /**
   * @throws Exception if an error occurs
   */
  public void run() throws Exception {
    // A new table is created through the connection manager's connection, so the details come from
    // there. An existing table's database is given as host:port:sid text and split on colons; with
    // fewer than three parts, nextToken throws NoSuchElementException.
    if (m_fileImportDestinationState.getUseNewTable()) {
      DBURL = DM4JConnectionManager.getUrl();
      HOST = DM4JConnectionManager.getHost();
      PORT = DM4JConnectionManager.getPort();
      SID = DM4JConnectionManager.getSid();
    } else {
      String connection = m_fileImportDestinationState.getSelectedDBName();
      DBURL = "jdbc:oracle:thin:@" + connection;
      StringTokenizer stNode = new StringTokenizer(connection, ":");
      HOST = stNode.nextToken();
      PORT = stNode.nextToken();
      SID = stNode.nextToken();
    }

    //Create control file
    File controlFile;
    // The control file goes into the working directory when one is set, otherwise into the
    // process's current directory.
    String workingDirecotry = UserPreferences.getInstance().getWorkingDirectory();
    if (workingDirecotry != null) {
      controlFile =
        new File(workingDirecotry + DIR_SEPERATOR + CONTROL_FILE);
    } else {
      controlFile = new File(CONTROL_FILE);
    }
    // FileWriter uses the platform default encoding for the control file text.
    FileWriter controlWriter = new FileWriter(controlFile);
    controlWriter.write(m_textControlFile);
    controlWriter.close();

    //Create new table
    if (m_fileImportDestinationState.getUseNewTable()) {
      // The table must exist before the loader runs, because the control file appends into it.
      exec_sql(DBURL, USER, m_textCreateNewTable);
    }

    // These replacements overwrite m_execFileImport itself, so a second run() without construct()
    // finds no placeholders left and keeps the first connection values.
    m_execFileImport =
      FileImportTableSettingsState.getReplacedString(
          m_execFileImport,
          "{USER}",
          USER);
        m_execFileImport =
      FileImportTableSettingsState.getReplacedString(m_execFileImport, "{HOST}", HOST);
    m_execFileImport =
      FileImportTableSettingsState.getReplacedString(m_execFileImport, "{PORT}", PORT);
    m_execFileImport =
      FileImportTableSettingsState.getReplacedString(m_execFileImport, "{SID}", SID);
    // [SID] is the keyword slot in the descriptor, separate from the {SID} value slot, and
    // receives SERVICE_NAME or SID according to the constructor's check.
    if (CONNECTION_IS_SERVICE){
        m_execFileImport =
              FileImportTableSettingsState.getReplacedString(m_execFileImport, "[SID]", "SERVICE_NAME");
    } else {
        m_execFileImport =
              FileImportTableSettingsState.getReplacedString(m_execFileImport, "[SID]", "SID");
    }
    //Execute command
    exec_command(m_execFileImport);
  }

  public String getConstructExecCreateNewTable() throws Exception {
    return m_execCreateNewTable;
  }

  public String getConstructExecFileImport() throws Exception {
    return m_execFileImport;
  }

  /**
   * A fixed label that does not depend on how the import turned out.
   */
  public String getConstructResults() throws Exception {
    return "file_import";
  }

  /**
   * Resets only the two command strings. The control file text, the create-table text and the
   * cached steps stay as they are.
   */
  public void clear() throws Exception {
    m_execCreateNewTable = "";
    m_execFileImport = "";
  }
  /**
   * Starts the finished command, then judges success from both the exit code and the target
   * table's row count.
   */
  public void exec_command(String command) throws Exception {
    Runtime rt = Runtime.getRuntime();
    Process p;

    p = rt.exec(command);

      // The loader prompts for the password that USERID leaves out and reads it from standard input
      Writer password = new OutputStreamWriter(p.getOutputStream());
      // Closing the stream after the password line ends the loader's standard input.
      password.write(DM4JConnectionManager.getPassword());
      password.write(System.lineSeparator());
      password.close();

      // Drain both process streams so the child cannot block on full buffers
      StreamGobbler error  = new StreamGobbler(p.getErrorStream(), "ERROR");
      StreamGobbler message  = new StreamGobbler(p.getInputStream(), "OUTPUT");
      error.start();
      message.start();

      // Blocks until the loader exits. The exit code is stored but does not decide the outcome
      // alone.
      int exitVal = p.waitFor();
      System.out.println("ExitValue(0=success, others=error):" + exitVal);
      m_existValue = exitVal;

      // The table name is resolved with the same new-or-existing rule that construct() uses.
      String strSQL =
      CHECK_TEXT_CREATE_NEW_TABLE;
      int returnTableValue = 0;
      int NO_ERROR = 0;
      int EMPTY_TABLE = -1;
      int NO_TABLE = -2;
      if (m_fileImportDestinationState.getUseNewTable()) {
          strSQL =
            FileImportTableSettingsState.getReplacedString(
              strSQL,
              "{TABLE_NAME}",
              m_fileImportDestinationState.getNewTableName());
      } else {
          strSQL =
            FileImportTableSettingsState.getReplacedString(
              strSQL,
              "{TABLE_NAME}",
              m_fileImportDestinationState.getSelectedSchemaName()
                + "\".\""
                + m_fileImportDestinationState.getSelectedTableName());
      }

      returnTableValue = NO_ERROR;

      // Any exception in this block, such as a failed connection, an empty result or a cast
      // failure, is reported as NO_TABLE.
      Connection dbConnect = null;
      try {
          dbConnect = DM4JConnectionManager.getDbConnection();
          Vector vData = getVectorData(dbConnect, strSQL);
          Object[] row;
          Object colValue;
          row = (Object[])vData.get(0);
          colValue = row[0];
          BigDecimal bigDecimal = (BigDecimal)colValue;
          int intValue = bigDecimal.intValue();

          // Any positive count is treated as loaded, even when only some records arrived.
          if (intValue>0) {
            returnTableValue = NO_ERROR;
          } else {
            returnTableValue = EMPTY_TABLE;
          }
      } catch (Exception xx) {
          System.out.println("Failed to obain java.sql.Connection to check table status");
          returnTableValue = NO_TABLE;
      }
      System.out.println("returnTableValue(0=NO_ERROR, -1=EMPTY_TABLE, -2=NO_TABLE):" + returnTableValue);
      // An empty or unreadable table throws with the error gobbler's message, whatever the exit
      // code was.
      if ((returnTableValue == EMPTY_TABLE) |(returnTableValue == NO_TABLE)) {
          String errorString = "Unable to execute " + command + "\n";
            errorString += error.getMessage();
            throw new Exception(errorString);
      }
      // A non-empty table with a non-zero exit code throws the partial-load message, after the
      // stored exit value is set to 0.
      if ( (returnTableValue == NO_ERROR) && ( m_existValue!=0 ) ) {
            m_existValue=0;
            String errorString = "Not all data can be loaded, please view log file for more information.\n";
            errorString += error.getMessage();
            throw new Exception(errorString);
      }
   }


   /**
    * Runs one statement on the connection manager's connection and closes it. Any failure is
    * rethrown with the SQL text and the cause in the message.
    */
   public void exec_sql(String dburl, String user, String strSQL) throws Exception {

       Connection dbConnect = null;
       try {
           dbConnect = DM4JConnectionManager.getDbConnection();
           Statement statement = dbConnect.createStatement();
           statement.execute(strSQL);
           statement.close();
           dbConnect.close();
       } catch (Exception xx) {
           String errorString = "Unable to execute " + strSQL + "\n";
           errorString += xx;
           System.out.println("ERROR : " + xx);
           throw new Exception(errorString);
       }     finally {
           try{
           if (dbConnect!=null)
               dbConnect.close();} catch (Exception xx) {}
       }
   }
    /**
     * Reads every row into a Vector of Object arrays, one array per row with its columns in order.
     * An empty result gives an empty Vector, so exec_command's get(0) then throws.
     */
    public static Vector getVectorData(Connection connection, String sql) throws Exception {
	    try {

                    Statement st = connection.createStatement();
                    ResultSet rs = st.executeQuery(sql);
                    ResultSetMetaData meta = rs.getMetaData();
                    int colCount = meta.getColumnCount();
                    Vector data = new Vector();
                    while (rs.next()) {
                        Object[] cols = new Object[colCount];
                        for (int i = 0; i < cols.length; i++) {
                            cols[i] = rs.getObject(i + 1);
                        }
                        data.addElement(cols);
                    }
                    rs.close();
                    rs = null;
                    st.close();
                    st = null;
                    return data;
            } catch (SQLException e) {
                    throw e;
            } catch (Exception ex) {
                        throw ex;
            }
    }

    protected WizardState getWizardState() {
    return m_state;
  }

    /**
     * Gives -1 before any loader run, otherwise the last exit code, or 0 after a partial load was
     * reported.
     */
    public int getExistValue(){
        return m_existValue;
    }
}
