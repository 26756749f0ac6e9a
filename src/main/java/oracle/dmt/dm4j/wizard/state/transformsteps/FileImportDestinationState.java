/*
 * Holds the destination choice for a file-import wizard step: either a new table name or an
 * existing schema and table to append to, plus the lists the user picks from. load() and refresh()
 * fill the lists in order: database name, accessible schemas, then default selections. Selecting a
 * schema reloads its tables and picks the first one. Any change to a selection moves a VALIDATED
 * step back to DIRTY. validate() checks either the new name's rules or, when appending, that the
 * existing table's columns match the field settings from the table-settings step.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.OpenFileState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.FileImportDestinationStateError;
import oracle.dmt.dm4j.wizard.validation.transformsteps.NameStateError;

/**
 * Selected names are kept in StringBuffers that the setters replace rather than edit, and each
 * getter returns a String copy.
 */
public class FileImportDestinationState extends WizardStepState {

  // State variables
  private boolean m_useNewTable = true;

  /**
   * Starts empty and gets its default only in load(), not in refresh(), so a refresh keeps a name
   * the user typed.
   */
  private String m_newTableName = "";

  private StringBuffer m_dBName;

  private StringBuffer m_schemaName;

  private StringBuffer m_tableName;

  /**
   * Holds only the single host:port:sid entry built by loadDBNames().
   */
  private Vector m_dBNames;

  private Vector m_schemaNames;

  /**
   * Tables and views of the selected schema, refilled each time the schema selection changes.
   */
  private Vector m_tableNames;


  public FileImportDestinationState( WizardState parentWizardState,
      String stepName, StepType stepType) {
    super(parentWizardState, stepName, stepType);

    // Initialize values
    m_dBName = new StringBuffer();
    m_schemaName = new StringBuffer();
    m_tableName = new StringBuffer();

    // Initialize lists
    m_dBNames = new Vector();
    m_schemaNames = new Vector();
    m_tableNames = new Vector();
  }


  /**
   * The table check runs only if the schema check added no error, so the step reports at most one
   * group of errors per pass.
   */
  public void validate( Vector validations) throws Exception {
    validateSchemaName( validations);
    if ( !ValidationUtil.validationsContainsErrors( validations)) {
      validateTableName( validations);
    }
    if ( !ValidationUtil.validationsContainsErrors( validations)) {
      setState( StepStateType.VALIDATED);
    }
    else {
      setState( StepStateType.DIRTY);
    }
  }


  /**
   * Same sequence as load() except the default new table name, which stays as the user left it.
   * Schema names must be loaded before the default schema is chosen, because that choice returns
   * early on an empty list.
   */
  public void refresh() throws Exception {
    loadDBNames();
    loadSchemaNames();
    loadDefaultSelectedDBName();
    loadDefaultSelectedSchemaName();
    loadDefaultSelectedTableName();
  }


  public void load() throws Exception {
    loadDBNames();
    loadSchemaNames();
    loadDefaultSelectedDBName();
    loadDefaultSelectedSchemaName();
    loadDefaultSelectedTableName();
    loadDefaultNewTableName();
  }


  /**
   * Derives the default name from the file chosen in the data step, which must be an OpenFileState
   * with a file set. Example: "sales.2024.csv" becomes "sales" (text before the first dot), then
   * "SALES". A longer name is cut to 28 characters before the ValidationUtil helpers adjust it and
   * make it unique on the wizard's connection.
   */
  private void loadDefaultNewTableName() throws Exception {
    String defaultTableName;
    OpenFileState openFileState;

    openFileState = ( OpenFileState) getparentWizardState().
        getStep( StepType.DATA_STEP);
    defaultTableName = openFileState.getFile().getName();

    // Strip file name extension
    defaultTableName = new StringTokenizer( defaultTableName, ".").nextToken();

    Connection conn = getparentWizardState().getConnection();

    StringBuffer buff;
    buff = new StringBuffer( defaultTableName.toUpperCase());
    if ( buff.length() > 28) {
      buff.setLength( 28);
    }

    DM4JConnectionManager.getUser().toUpperCase();

    // Create a unique table name
    m_newTableName = ValidationUtil.createUniqueTableName(
            ValidationUtil.createNonQuotedCompliantName(buff.toString()),
            conn, "");
  }


  /**
   * The list always has exactly one entry, for example "myhost:1521:orcl" becomes
   * "MYHOST:1521:ORCL". Calling this again rebuilds the same entry.
   */
  protected void loadDBNames() throws Exception {
    Vector dbNames = new Vector();
    String host = DM4JConnectionManager.getHost();
    String port = DM4JConnectionManager.getPort();
    String sid = DM4JConnectionManager.getSid();

    String dbName = host + ":" +port + ":" + sid;
    dbNames.add( dbName.toUpperCase());

    m_dBNames = dbNames;
  }


  protected void loadSchemaNames() throws Exception {
    m_schemaNames = DatabaseMetadata.getAccessibleSchemas( getparentWizardState().getConnection());
  }


  /**
   * Selects the same host:port:sid string that loadDBNames() built, so the selection matches the
   * list entry.
   */
  protected void loadDefaultSelectedDBName() throws Exception {
    // If empty, then exit
    if ( m_dBNames.isEmpty()) {
      return;
    }

    String host = DM4JConnectionManager.getHost();
    String port = DM4JConnectionManager.getPort();
    String sid = DM4JConnectionManager.getSid();

    String dbName = host + ":" +port + ":" + sid;

    setSelectedDBName( dbName.toUpperCase());
  }


  /**
   * Selects the connected user's name in upper case without checking that it appears in
   * m_schemaNames. Through setSelectedSchemaName this also loads that schema's tables and selects
   * the first one.
   */
  protected void loadDefaultSelectedSchemaName() throws Exception {
    // If empty, then exit
    if ( m_schemaNames.isEmpty()) {
      return;
    }

    String currUser =  DM4JConnectionManager.getUser().toUpperCase();
    setSelectedSchemaName( currUser);
  }


  /**
   * Uses the currently selected schema name, so m_schemaName must be set before this is called.
   */
  protected void loadTableNames() throws Exception {
    m_tableNames = DatabaseMetadata.getAccessableTablesAndViews( getparentWizardState().getConnection(), m_schemaName.toString());
  }


  /**
   * Picks the first table or view in the list. An empty list leaves the previous table selection
   * unchanged.
   */
  protected void loadDefaultSelectedTableName() throws Exception {
    // If empty, then exit
    if ( m_tableNames.isEmpty()) {
      return;
    }
    setSelectedTableName( ( String) m_tableNames.firstElement());
  }


  /**
   * Returns a shallow copy, so callers can add to or remove from the list without changing this
   * state's list.
   */
  public Vector getDBNames() {
    return ( Vector) m_dBNames.clone();
  }


  public Vector getSchemaNames() {
    return ( Vector) m_schemaNames.clone();
  }


  public Vector getTableNames() {
    return ( Vector) m_tableNames.clone();
  }


  public String getSelectedDBName() {
    return m_dBName.toString();
  }


  public String getSelectedSchemaName() {
    return m_schemaName.toString();
  }


  /**
   * A null or unchanged name is ignored and leaves the step state as it is. Otherwise the name is
   * stored, the single-entry list is rebuilt and the first table of the current list is selected
   * again.
   */
  public void setSelectedDBName( String dbName) throws Exception {
    String currentDBName;

    // If same as current value, nothing to do
    if ( dbName == null) {
      return;
    }
    currentDBName = m_dBName.toString();
    if ( dbName.equals( currentDBName)) {
      return;
    }

    // If wizard state was Validated, set state to Dirty
    if ( getState() == StepStateType.VALIDATED)
      setState( StepStateType.DIRTY);

    m_dBName = new StringBuffer( dbName);

    // Reload related values
    loadDBNames();
    loadDefaultSelectedTableName();
  }


  /**
   * A new schema triggers a table reload and selects that schema's first table. As a result the
   * table selection always follows the latest schema choice unless the schema has no tables.
   */
  public void setSelectedSchemaName( String schemaName) throws Exception {

    // If same as current value, nothing to do
    if ( schemaName == null) {
      return;
    }
    if ( schemaName.equals( m_schemaName.toString())) {
      return;
    }

    // If wizard state was Validated, set state to Dirty
    if ( getState() == StepStateType.VALIDATED)
      setState( StepStateType.DIRTY);

    m_schemaName = new StringBuffer( schemaName);

    // Reload related values
    loadTableNames();
    loadDefaultSelectedTableName();
  }


  public String getSelectedTableName() {
    return m_tableName.toString();
  }


  /**
   * Stores the name without checking it against m_tableNames; that check belongs to validation.
   */
  public void setSelectedTableName( String tableName) throws Exception {

    // If same as current value, nothing to do
    if ( tableName == null) {
      return;
    }
    if ( tableName.equals( m_tableName.toString())) {
      return;
    }

    // If wizard state was Validated, set state to Dirty
    if ( getState() == StepStateType.VALIDATED)
      setState( StepStateType.DIRTY);

    m_tableName = new StringBuffer( tableName);
  }

  private void validateSchemaName( Vector validations) throws Exception {
    // Need to validate that the current schema name is valid
    // This could be a problem if the list can change dynamically
    if ( !isSchemaNameValid( m_schemaName.toString())) {
    }
  }


  /**
   * Each new-name check below appends its own message independently, so one pass can report
   * several problems, for example both an empty name and a duplicate. The append path in
   * checkAppendedTable stops at its first problem instead.
   */
  private void validateTableName( Vector validations) throws Exception {
    // When appending to an existing table, check that its columns
    // match the file's field settings
    if (m_useNewTable == false)
      checkAppendedTable(validations);

    if (m_useNewTable) {
      // The REQUIRED_FIELD message gets the empty name itself as its parameter.
      if ( m_newTableName.length() == 0) {
        String baseMessage;
        String[] messageParams;

        baseMessage =
                                    ResourceUtilities.getstateExceptionMessage( "REQUIRED_FIELD");
        messageParams = new String[] { m_newTableName};
        validations.add( new StateValidation( NameStateError.VIEW_NAME_EMPTY,
                                            baseMessage, messageParams));
      }

      // Check length constraints
      if ( !ValidationUtil.checkStringLength( m_newTableName, 30)) {
        // 30 is the maximum character length and is also passed as the second message parameter.
        String baseMessage;
        String[] messageParams;

        baseMessage =
                                    ResourceUtilities.getstateExceptionMessage( "MAXIMUM_LENGTH_EXCEEDED");
        messageParams = new String[] { m_newTableName, Integer.toString( 30)};
        validations.add( new StateValidation(
            NameStateError.VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH, baseMessage,
            messageParams));
      }

      // Check bytes constraints
      if ( ValidationUtil.isGreater32BytesInDB( m_newTableName, getparentWizardState().getConnection())) {
        String baseMessage;
        String[] messageParams;

        baseMessage =
                                    ResourceUtilities.getstateExceptionMessage( "GREATER_THAN_30BYTES");
        messageParams = new String[] { m_newTableName};
        validations.add( new StateValidation( NameStateError.VIEW_NAME_GREATER_30BYTES,
                                            baseMessage, messageParams));
      }

      // Check for double quotes
      if ( ValidationUtil.containsDoubleQuote( m_newTableName)) {
        String baseMessage;
        String[] messageParams;

        baseMessage =
                                    ResourceUtilities.getstateExceptionMessage( "CONTAINS_DOUBLE_QUOTES");
        messageParams = new String[] { m_newTableName};
        validations.add( new StateValidation(
            NameStateError.VIEW_NAME_CONTAINS_DOUBLE_QUOTES, baseMessage,
            messageParams));
      }

      // Check ROWID constraint
      if ( ValidationUtil.isEqualToROWID( m_newTableName)) {
        String baseMessage;
        String[] messageParams;

        baseMessage =
                                    ResourceUtilities.getstateExceptionMessage( "EQUALS_ROWID");
        messageParams = new String[] { m_newTableName};
        validations.add( new StateValidation( NameStateError.VIEW_NAME_EQUALS_ROWID,
                                            baseMessage, messageParams));
      }

      // Check for duplication of name in namespace
      DM4JConnectionManager.getUser().toUpperCase();

      // The uniqueness check runs against the wizard's connection, the same one used to create the
      // default name in loadDefaultNewTableName.
      if ( !ValidationUtil.isTableNameUnique( m_newTableName, getparentWizardState().getConnection())) {
        validations.add( new StateValidation( NameStateError.VIEW_NAME_DUPLICATE));
      }
    }

    else {
      if ( !isTableNameValid( m_tableName.toString())) {
      }
    }

  }


  /**
   * Performs no checks after validation and always lets the wizard continue.
   */
  public boolean postValidate( Vector validations) throws Exception
  {
    return true;
  }


  /**
   * Linear search with a case-sensitive equals, so "scott" does not match "SCOTT". The name must
   * be non-null whenever the list has entries.
   */
  public boolean isSchemaNameValid( String name) {
    Iterator schemaNames = m_schemaNames.iterator();
    boolean found = false;
    while ( schemaNames.hasNext() && !found) {
      if ( name.equals( ( String) schemaNames.next())) {
        found = true;
      }
    }
    return found;
  }


  /**
   * Same exact-match search as isSchemaNameValid, over the tables of the currently selected
   * schema.
   */
  public boolean isTableNameValid( String name) {
    Iterator tableNames = m_tableNames.iterator();
    boolean found = false;
    while ( tableNames.hasNext() && !found) {
      if ( name.equals( ( String) tableNames.next())) {
        found = true;
      }
    }
    return found;
  }


  public void setUseNewTable( boolean flag) {
    this.m_useNewTable = flag;
  }


  public boolean getUseNewTable() {
    return this.m_useNewTable;
  }


  public void setNewTableName( String name) {
    this.m_newTableName = name;
  }


  public String getNewTableName() {
    return this.m_newTableName;
  }


  /**
   * Maps a JDBC type code to the database type name shown in a type-mismatch message. For example,
   * Types.TIMESTAMP is reported as DATE. Any unlisted code returns null.
   */
  private String getJavaTypeName( int type) throws Exception {
    String jType = null;

    if ( type == Types.VARCHAR)
      jType = "VARCHAR2";
    else if ( type == Types.CHAR)
      jType = "CHAR";
    else if ( type == Types.TIMESTAMP)
      jType = "DATE";
    else if ( type == Types.LONGVARCHAR)
      jType = "LONG";
    else if ( type == Types.LONGVARBINARY)
      jType = "LONG_RAW";
    else if ( type == Types.VARBINARY)
      jType = "RAW";
    else if ( type == Types.CLOB)
      jType = "CLOB";
    else if ( type == Types.BLOB)
      jType = "BLOB";
    else if ( type == Types.NUMERIC)
      jType = "NUMBER";

    return jType;
  }


  /**
   * Reads the existing table's column metadata and compares it position by position with the field
   * names, types and sizes from the table-settings step. Only the first problem found is added
   * before returning.
   */
  private void checkAppendedTable( Vector validations) throws Exception {
    FileImportTableSettingsState importTableSettingsState;
    ResultSet rs = null;
    Statement stmt = null;
    Connection conn = null;

    // The three arrays come from the settings step and are indexed by column position, so they are
    // expected to be the same length.
    importTableSettingsState = ( FileImportTableSettingsState)
        getparentWizardState().getStep( StepType.SETTING_STEP_1);
    String[] fieldNames = importTableSettingsState.getFieldNames();
    String[] fieldDataTypes = importTableSettingsState.getFieldDataTypes();
    String[] fieldSizes = importTableSettingsState.getFieldSizes();

    try {

      BrowserUtils.getBundleInstance();

      // Quoted identifiers: embedded double quotes are doubled
      String sqlStatement = MessageFormat.format(
                  "SELECT * FROM \"{0}\".\"{1}\"",
                  new Object[] { getSelectedSchemaName().replace( "\"", "\"\""),
                                 getSelectedTableName().replace( "\"", "\"\"")});

      // The statement is run only to read its ResultSetMetaData. For example, schema SCOTT and
      // table MY"T give SELECT * FROM "SCOTT"."MY""T". The connection is opened here and closed in
      // the finally block, so this method owns it.
      conn = DM4JConnectionManager.getDbConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery( sqlStatement);

      ResultSetMetaData rsmd = rs.getMetaData();
      int columnCount = rsmd.getColumnCount();

      // Schema data
      String columnNames[] = new String[columnCount];
      int columnTypes[] = new int[columnCount];

      for ( int i = 0; i < columnCount; i++) {
        // Column names are wrapped in double quotes, so a field name matches only if it is written
        // the same way. For example, "\"ID\"" matches column id because the comparison ignores
        // case.
        columnNames[i] = "\"" + rsmd.getColumnName( i+1) +"\"";
        columnTypes[i] = rsmd.getColumnType( i+1);
      }

      // Check that field counts are equal
      if ( columnNames.length != fieldNames.length) {
        // Checking the counts first also keeps the loop below from reading past the end of
        // fieldNames.
        validations.add( new StateValidation(
            FileImportDestinationStateError.FILEIMPORT_INVALID_COLUMN_COUNT));
        return;
      }

      for ( int i = 0; i < columnCount; ++i) {

        // Check that the field names match the order of existing target columns
        if ( !fieldNames[i].equalsIgnoreCase( columnNames[i])) {
          validations.add( new StateValidation(
              FileImportDestinationStateError.FILEIMPORT_INVALID_COLUMN_NAME,
              new String[] { fieldNames[i], columnNames[i]}));
          return;
        }

        // Check that field data types map correctly to the target column data type
        boolean mismatch = false;
        // Non-short-circuit & and |= evaluate every pairing. A field type string such as
        // "VARCHAR2(SIZE)" or "NVARCHAR2(SIZE)" sets mismatch only when the column type differs
        // from the expected JDBC type. A type string not in the list never sets mismatch.
        mismatch = fieldDataTypes[i].equalsIgnoreCase(
            "VARCHAR2(SIZE)") &
             columnTypes[i] != Types.VARCHAR;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "NVARCHAR2(SIZE)") &
             columnTypes[i] != Types.VARCHAR;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "CHAR(SIZE)") &
             columnTypes[i] != Types.CHAR;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "NCHAR(SIZE)") &
             columnTypes[i] != Types.CHAR;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "DATE") &
             columnTypes[i] != Types.TIMESTAMP;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "LONG") &
             columnTypes[i] != Types.LONGVARCHAR;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "LONG RAW") &
             columnTypes[i] != Types.LONGVARBINARY;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "RAW(SIZE)") &
             columnTypes[i] != Types.VARBINARY;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "CLOB") &
             columnTypes[i] != Types.CLOB;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "NCLOB") &
             columnTypes[i] != Types.CLOB;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "BLOB") &
             columnTypes[i] != Types.BLOB;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "NUMBER(PRECISION,SCALE)") &
             columnTypes[i] != Types.NUMERIC;
        mismatch |= fieldDataTypes[i].equalsIgnoreCase(
            "NUMBER") &
             columnTypes[i] != Types.NUMERIC;
        if ( mismatch) {
          validations.add( new StateValidation(
              FileImportDestinationStateError.FILEIMPORT_INVALID_COLUMN_TYPE,
              new String[] { fieldNames[i], getJavaTypeName( columnTypes[i])}));
          return;
        }

        // Check the column sizes; a DATE field's size is its format mask, not a number
        if ( !fieldSizes[i].equalsIgnoreCase( "N/A") && !fieldDataTypes[i].equalsIgnoreCase( "DATE")) {
          // A single number is a length and two comma-separated numbers are precision and scale.
          // Any other token count skips the size check. A non-numeric token makes Integer.parseInt
          // throw, and the exception reaches the caller.
          StringTokenizer stSize = new StringTokenizer( fieldSizes[i], ",");
          int tokens = stSize.countTokens();
          if ( tokens == 1) {
            int size = Integer.parseInt( ( String) stSize.nextElement());
            // Example: field size "50" against a column display size of 40 adds an error with
            // "SIZE < or =40".
            if ( rsmd.getColumnDisplaySize( i+1) < size) {
              validations.add( new StateValidation(
                  FileImportDestinationStateError.FILEIMPORT_INVALID_COLUMN_SIZE,
                  new String[] { fieldNames[i], "SIZE < or =" + rsmd.getColumnDisplaySize( i+1)}));
              return;
            }
          }
          else if ( tokens == 2) {
            int precision = Integer.parseInt( ( String) stSize.nextElement());
            int scale = Integer.parseInt( ( String) stSize.nextElement());
            // Precision and scale are compared only when the driver reports a positive precision.
            // Example: "10,2" against precision 8 fails with "PRECISION < or =8", while "6,3"
            // against precision 8 and scale 2 fails with "SCALE < or =2".
            if ( rsmd.getPrecision( i+1) > 0) {
              if ( rsmd.getPrecision( i+1) < precision) {
                validations.add( new StateValidation(
                    FileImportDestinationStateError.FILEIMPORT_INVALID_COLUMN_SIZE,
                    new String[] { fieldNames[i], "PRECISION < or =" + rsmd.getPrecision( i+1)}));
                return;
              }
              if ( rsmd.getScale( i+1) < scale) {
                validations.add( new StateValidation(
                    FileImportDestinationStateError.FILEIMPORT_INVALID_COLUMN_SIZE,
                    new String[] { fieldNames[i], "SCALE < or =" + rsmd.getScale( i+1)}));
                return;
              }
            }
          }
        }
      }

    }
    catch ( Exception e) {
      // Errors are passed on to the caller
      throw e;
    }
    finally {
      // Closes in reverse order of opening, and also after an early return or an exception, so the
      // connection from getDbConnection is released on every path.
      if ( rs != null)
        rs.close();
      if ( stmt != null)
        stmt.close();
      if ( conn != null)
        conn.close();
    }
  }
}
