/*
 * Base class for report jobs that turn query definitions into database tables and then register
 * those tables through a DiscoODMrGateway. Subclasses fill parallel vectors that share one index:
 * table names, definitions, object types, descriptions and create flags. run, on the
 * LongRunningProcess, calls execute. execute runs createReportTables and then
 * registerReportTables, checks the progress bar for cancellation between the steps, and calls
 * dropReportTables on cancellation or failure. The gateway is created in the constructor, and
 * registerReportTables ends by saving it.
 */
package oracle.dmt.dm4j.integrator.disco.report;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.integrator.disco.DiscoIntegrationManager;
import oracle.dmt.dm4j.integrator.disco.DiscoODMrGateway;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.jdm.utils.OraStringUtils;

public abstract class DiscoReport extends LongRunningProcess {

  protected static final boolean DEBUG = true;
  protected Vector m_reportTableNames = null; //What the user specifies
  /**
   * Each entry is query text that createReportTables places after "AS". A null entry yields "AS
   * null".
   */
  protected Vector m_reportTableDefinitions = null;
  protected Vector m_reportGWObjectNames = null; //Internal names
  /**
   * Each entry is the keyword placed after CREATE or DROP, such as "TABLE". The value "VIEWTABLE"
   * selects the create-through-a-view path.
   */
  protected Vector m_GWObjectTypes = null;
  protected Vector m_schemaNames = null;
  protected Vector m_objDisplayName = null;
  protected Vector m_objDescription = null;
  protected Vector m_physicalColNames = null;
  protected Vector m_sqlDataTypes = null;
  protected Vector m_logicalColNames = null;
  private DiscoODMrGateway m_odmrEULGW = null;
  protected Connection m_dbConn = null;
  private boolean m_isView = false;
  /**
   * Boolean per index. Only entries flagged true are created, commented and registered on the
   * first registration.
   */
  protected Vector m_gwObjCreateFlags = null;
  /**
   * Ends inside an open quote literal; getColumnDetails appends the escaped table name and the
   * closing quote.
   */
  private static String QRY_USER_GET_COL_DETAILS =
      "SELECT COLUMN_NAME,DATA_TYPE FROM USER_TAB_COLUMNS WHERE" + " TABLE_NAME='";
  private static String QRY_ALL_GET_COL_DETAILS =
          "SELECT COLUMN_NAME,DATA_TYPE FROM ALL_TAB_COLUMNS WHERE"
                                                                         + " OWNER='";
  protected static String TABLE = " TABLE ";
  

  DiscoReport(Connection dbConn) throws SQLException {
    m_dbConn = dbConn;
    // The gateway is built once per report and shared by every registerReportTables call.
    m_odmrEULGW = DiscoIntegrationManager.createDiscoODMrGateway(dbConn, true);
  }


  /**
   * Within this class, the flag is read only by getObjectType; createReportTables takes its
   * keyword from m_GWObjectTypes instead.
   */
  public void setReportObjectType(boolean isView) {
    m_isView = isView;
  }


  /**
   * Get report object type
   */
  public String getObjectType() {
    if (m_isView) {
      return " VIEW ";
    }
    else {
      return " TABLE ";
    }
  }


  /**
   * Creates the db tables for detailed report
   */
  public void createReportTables() throws Exception {

    // The loop is bounded by the definitions, so the flag, type, name and description vectors need
    // at least as many entries.
    if (m_reportTableDefinitions != null) {
      for (int i = 0; i < m_reportTableDefinitions.size(); i++) {
        if (((Boolean)(m_gwObjCreateFlags.elementAt(i))).booleanValue()) {
          // For VIEWTABLE, a view is created first under a unique DM$4JVIEWTABLE name, and the
          // named table is then created as SELECT * from that view.
          boolean isViewTable =
              "VIEWTABLE".equalsIgnoreCase(((String)(m_GWObjectTypes.elementAt(i))));
          String uniqueTableName =
              isViewTable ? ValidationUtil.createUniqueTableName("DM$4JVIEWTABLE", m_dbConn, "DGW") :
              null;
          PreparedStatement stmt = null;
          try {
            // With type TABLE, this gives "CREATE TABLE <quoted name> AS <definition>". With
            // VIEWTABLE, it gives "CREATE VIEW <unique name> AS <definition>".
            String createTableStatement =
                "CREATE " + (isViewTable ? "VIEW" : (String)m_GWObjectTypes.elementAt(i)) + " " +
                (isViewTable ? uniqueTableName :
                 DM4JStringUtils.addDoubleQuotes((String)m_reportTableNames.elementAt(i))) +
                " AS " + m_reportTableDefinitions.elementAt(i);
            stmt = m_dbConn.prepareStatement(createTableStatement);
            stmt.execute();
            // The view statement is closed before the variable is reused for the table copy, so it
            // is not left open.
            if (isViewTable) {
              if (stmt != null) {
                try {
                  stmt.close();
                } catch (Exception ignore) {
                }
              }
              stmt =
                  m_dbConn.prepareStatement("CREATE TABLE " +
                                            DM4JStringUtils.addDoubleQuotes((String)m_reportTableNames.elementAt(i)) +
                                            " AS SELECT * FROM " + uniqueTableName);
              stmt.execute();

            }
          } finally {
            // The temporary view is dropped whether or not the copy succeeded. Drop errors are
            // swallowed so that any creation exception still propagates.
            if (isViewTable) {
              PreparedStatement vstmt = null;
              try {
                vstmt = m_dbConn.prepareStatement("DROP VIEW " + uniqueTableName);
                vstmt.execute();
              } catch (Exception ignore) {
              } finally {
                if (vstmt != null) {
                  try {
                    vstmt.close();
                  } catch (Exception ignore) {
                  }
                }
              }
            }
            if (stmt != null) {
              try {
                stmt.close();
              } catch (Exception ignore) {
              }
            }

          }

          // Reached only when creation did not throw. The description is escaped because it sits
          // inside a single-quoted literal.
          PreparedStatement cstmt = null;
          try {
            String addCommentStatement =
                "COMMENT ON TABLE " + DM4JStringUtils.addDoubleQuotes((String)m_reportTableNames.elementAt(i)) +
                " IS '" + DM4JStringUtils.escapeSingleQuotesForSQL((String)m_objDescription.elementAt(i)) +
                "'";
            cstmt = m_dbConn.prepareStatement(addCommentStatement);
            cstmt.execute();

          } finally {
            if (cstmt != null) {
              try {
                cstmt.close();
              } catch (Exception ignore) {
              }
            }
          }
        }
      }
    }
  }


  /**
   * Drop the tables in case of errors in creating them
   * This method will not check arrays for correctness
   */
  public void dropReportTables() throws Exception {
    // Tries every table, whatever its create flag, so that one failed drop does not stop the rest.
    // The first exception is kept, later ones go to its initCause, and the first is thrown after
    // the loop.
    Exception catchedExp = null;

    for (int i = 0; i < m_reportTableNames.size(); i++) {
      PreparedStatement stmt = null;
      try {
        stmt =
            m_dbConn.prepareStatement("DROP " + ("VIEWTABLE".equalsIgnoreCase((String)m_GWObjectTypes.elementAt(i)) ?
                                                 "TABLE" : (String)m_GWObjectTypes.elementAt(i)) + " " +
                                      DM4JStringUtils.addDoubleQuotes((String)m_reportTableNames.elementAt(i)));
        stmt.execute();
      } catch (Exception e) {
        if (catchedExp == null)
          catchedExp = e;
        else
          catchedExp.initCause(e);
      } finally {
        if (stmt != null) {
          try {
            stmt.close();
          } catch (Exception ignore) {
          }
        }
      }
    }

    // throw any exception have collected
    if (catchedExp != null)
      throw catchedExp;
  }


  /**
   * On the first call, builds lists holding only the flagged entries, looks up each table's
   * columns, and sends those lists to the gateway. Once m_physicalColNames is set, later calls
   * take the else branch and pass the stored vectors, including unflagged entries. Both paths end
   * by saving the gateway objects.
   */
  public void registerReportTables() throws Exception {

    if ((m_physicalColNames == null) && (m_reportTableNames != null)) {
      m_physicalColNames = new Vector();
      m_sqlDataTypes = new Vector();

      Vector objectNames = new Vector();
      Vector schemaNames = new Vector();
      Vector objectTypes = new Vector();
      Vector objDisplayNames = new Vector();
      Vector objDescription = new Vector();

      int m_reportTableNamesSize = m_reportTableNames.size();

      for (int i = 0; i < m_reportTableNamesSize; ++i) {
        if (((Boolean)(m_gwObjCreateFlags.elementAt(i))).booleanValue()) {

          String tabName = (String)m_reportTableNames.elementAt(i);
          objectNames.add(tabName);

          // If a source vector is null, the list passed to the gateway becomes null instead of a
          // partly filled list.
          if (m_GWObjectTypes != null)
            objectTypes.add(m_GWObjectTypes.elementAt(i));
          else
            objectTypes = null;

          if (m_objDisplayName != null)
            objDisplayNames.add(m_objDisplayName.elementAt(i));
          else
            objDisplayNames = null;

          if (m_objDescription != null)
            objDescription.add(m_objDescription.elementAt(i));
          else
            objDescription = null;

          String schemaName = null;
          // Schema names are used only when there is exactly one per table. Otherwise schemaName
          // stays null and getColumnDetails reads USER_TAB_COLUMNS.
          if ((m_schemaNames != null) && (m_schemaNames.size() == m_reportTableNamesSize)) {
            schemaName = (String)m_schemaNames.elementAt(i);
            schemaNames.add(schemaName);
          } else
            schemaNames = null;
          //Get the column names and data types
          String[][] columnDetails = getColumnDetails(m_dbConn, schemaName, tabName);
          // Entry k holds the columns of the k-th flagged table, which is not necessarily table k
          // overall.
          m_physicalColNames.add(columnDetails[0]);
          m_sqlDataTypes.add(columnDetails[1]);
        }
      }

      // for the detailed report or simple reports, we'll just set the logical
      // names to be the same as the physical db names
      m_logicalColNames = m_physicalColNames;

      m_odmrEULGW.setGWObjectDetails(objectNames, objectTypes, objectNames, objDisplayNames,
                                     objDescription, m_physicalColNames, m_sqlDataTypes,
                                     m_logicalColNames, schemaNames);
    } else
      m_odmrEULGW.setGWObjectDetails(m_reportGWObjectNames, m_GWObjectTypes, m_reportTableNames,
                                     m_objDisplayName, m_objDescription, m_physicalColNames,
                                     m_sqlDataTypes, m_logicalColNames, m_schemaNames);
    //Save the gateway objects
    m_odmrEULGW.saveGWObjects();

  }


  /**
   * Exceptions are stored through setException instead of being thrown, and the progress bar is
   * marked done in every case.
   */
  @Override
  public void run() {
    try {
      execute();
    } catch (Exception e) {
      setException(e);
    } finally {
      getProgressBar().setDoneStatus();
    }
  }


  /**
   * Creates and registers the report tables, dropping them again when the
   * user cancels or an error occurs.
   *
   * @throws Exception
   */
  public void execute() throws Exception {
    try {
      // A cancellation before any work returns at once, leaving nothing to drop.
      if (getProgressBar().hasUserCancelled())
        return;

      createReportTables();

      if (getProgressBar().hasUserCancelled()) {
        dropReportTables();
        return;
      }

      registerReportTables();

      if (getProgressBar().hasUserCancelled()) {
        dropReportTables();
        return;
      }

    } catch (Exception exception) {
      // If the cleanup drop also fails, that failure becomes the cause of the original exception,
      // which is then rethrown.
      try {
        dropReportTables();
      } catch (Exception e) {
        exception.initCause(e);
      }

      throw exception;
    }
  }


  /**
   * Gets the column names and the SQL data types of a table.
   * 
   * @param conn
   * @param schemaName
   * @param tableName
   * @return the column names in the first row, the data types in the second
   */
  static String[][] getColumnDetails(Connection conn, String schemaName, String tableName) throws SQLException {

    // When schemaName is null, the query reads USER_TAB_COLUMNS. Otherwise it reads
    // ALL_TAB_COLUMNS and filters by OWNER as well.
    String sqlStmtGetColDetails = null;

    if (schemaName != null) {
      sqlStmtGetColDetails = QRY_ALL_GET_COL_DETAILS;
      String schema = OraStringUtils.processQuotedName(schemaName);
      // A name that processQuotedName returns unchanged is upper-cased, so sales_rpt is looked up
      // as SALES_RPT; any other result is used as returned.
      if (schema.equals(schemaName)) {
        schema = schemaName.toUpperCase();
      }
      sqlStmtGetColDetails += DM4JStringUtils.escapeSingleQuotesForSQL(schema);
      sqlStmtGetColDetails += "' AND TABLE_NAME='";

    } else {
      sqlStmtGetColDetails = QRY_USER_GET_COL_DETAILS;
    }

    String table = OraStringUtils.processQuotedName(tableName);
    if (table.equals(tableName)) {
      table = tableName.toUpperCase();
    }

    // For a table sales_rpt and no schema, the final text is "SELECT COLUMN_NAME,DATA_TYPE FROM
    // USER_TAB_COLUMNS WHERE TABLE_NAME='SALES_RPT'".
    sqlStmtGetColDetails += DM4JStringUtils.escapeSingleQuotesForSQL(table);

    sqlStmtGetColDetails += "'";

    PreparedStatement preparedStatement = null;
    ResultSet rs = null;

    ArrayList physicalNames = null;
    ArrayList sqlTypes = null;

    try {
      preparedStatement = conn.prepareStatement(sqlStmtGetColDetails);
      rs = preparedStatement.executeQuery();

      physicalNames = new ArrayList();
      sqlTypes = new ArrayList();

      // The query has no ORDER BY, so the columns come in the order the database returns them. The
      // two lists stay paired by position.
      while (rs.next()) {
        physicalNames.add(rs.getString(1));
        sqlTypes.add(rs.getString(2));
      }

    } finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
        }
      if (preparedStatement != null)
        try {
          preparedStatement.close();
        } catch (SQLException e) {
        }
    }

    // A table with no matching rows yields two zero-length rows instead of an error.
    String[][] columnDetails = new String[2][physicalNames.size()];
    System.arraycopy(physicalNames.toArray(), 0, columnDetails[0], 0, columnDetails[0].length);
    System.arraycopy(sqlTypes.toArray(), 0, columnDetails[1], 0, columnDetails[1].length);

    return columnDetails;
  }
}
