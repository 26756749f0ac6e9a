/*
 * Base for sortable two-dimensional table models that build their own column headers, cell data
 * and row headers for statistics and histogram views. Subclasses supply createColumns and
 * createData. The no-argument constructor builds everything at once. The connection-taking
 * constructors only store the connection, schema, table or object name and set m_loadFromDMS, so
 * that run, usually on a worker thread, builds the table and then closes the connection. Failures
 * in run are kept through setException so callers can check getException afterwards.
 */
package oracle.dmt.dm4j.datasources;

import java.util.Map;
import java.util.Vector;

import javax.datamining.resource.Connection;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.NumericOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * These are the data sources for all data analysis distributions.
 * These data sources set up column headers, row headers and cell values
 * for simple statistics and histograms.
 */
@SuppressWarnings({"serial"})
abstract public class DM4JDataSource extends SortableTwoDModel implements Runnable {

  protected DataState m_dataState = null;

  protected Connection m_jdmConn;
  protected java.sql.Connection m_conn;
  protected String m_schema;
  protected String m_table;
  protected ArrayOneDModel m_columnModel;
  // True when the model was given a connection to load from; run closes that connection afterwards
  // only in this case.
  protected boolean m_loadFromDMS = false;
  protected NumericOneDModel m_rowModel = null;
  protected String m_odmObjectName = "";
  private Exception m_exception = null;

  public DM4JDataSource(Map map) {
    super(0, 0);
    m_loadFromDMS = false;
  }

  public DM4JDataSource() throws Exception {
    super(0, 0);
    try {
      m_columnModel = createColumns();
      createData();
      createRowHeader();
    } catch (Exception e) {
      throw e;
    }
  }

  public DM4JDataSource(java.sql.Connection conn, DataState dataState, String
                        schema, String table) {
    super(0,0);
    m_dataState = dataState;
    m_conn = conn;
    m_schema = schema;
    m_table = table;
    m_loadFromDMS = true;
  }


  public DM4JDataSource(Connection conn, String schema, String table) {
    super(0,0);
    m_jdmConn = conn;
    m_schema = schema;
    m_table = table;
    m_loadFromDMS = true;
  }

  public DM4JDataSource(java.sql.Connection conn, String schema, String table) {
    super(0,0);
    m_conn = conn;
    m_schema = schema;
    m_table = table;
    m_loadFromDMS = true;
  }

  public DM4JDataSource(Connection conn, String objectName) {
    super(0,0);
    m_jdmConn = conn;
    m_loadFromDMS = true;
    m_odmObjectName = objectName;
  }

  /**
   * Creates the row and column headers.
   * Creates the cell data.
   */
  public void run() {
    try {
      // A JDM connection is unwrapped to its underlying JDBC connection, so m_conn is set for the
      // builders whichever constructor was used.
      if (m_loadFromDMS && m_jdmConn != null) {
        m_conn = ((OraConnection)m_jdmConn).getDatabaseConnection();
      }

      // Columns come first, then data, then row headers, because createRowHeader sizes its model
      // from the row count that createData leaves.
      m_columnModel = createColumns();
      createData();
      createRowHeader();
    }
    catch (Exception ex) {
      setException(ex);
      ex.printStackTrace();
    }
    finally {
      try {
        // When a JDM connection was given, only it is closed, since the JDBC connection was
        // obtained from it; otherwise the JDBC connection is closed directly.
        if (m_loadFromDMS) {
          if (m_jdmConn != null) {
            m_jdmConn.close();
            m_jdmConn = null;
          } else {
            m_conn.close();
          }
          m_conn = null;
        }
      } catch (Exception e) {
        setException(e);
        e.printStackTrace();
      }
    }
  }

  // subclass must create data to use
  abstract protected void createData() throws Exception;

  // subclass must create column headers
  abstract protected ArrayOneDModel createColumns() throws Exception;

  /** Values of the given column for every row. */
  public Vector getAttributes(int colNum) {
    Vector attrs = new Vector(getRowCount());

    for (int i = 0; i < getRowCount(); i++) {
      attrs.add(getData(colNum, i));
    }

    return attrs;
  }

  public int getFirstRowByColumnValue(int column, String value){
    int row = -1;
    for (int i = 0; i < getRowCount(); i++) {
      // Setting i to the row count ends the loop, so the first match wins, and the cast requires
      // the column to hold strings. Example: values a, b, b in rows 0 to 2 with value b gives 1;
      // no match gives -1.
      if (value.equals((String)getData(column,i))){
            row = i;
            i = getRowCount();
        }
    }
    return row;
  }


  public ArrayOneDModel getColumnDataSource() {
    return m_columnModel;
  }

  /** Numeric array model of row headers. */
  public NumericOneDModel getRowDataSource() {
    // Relies on createRowHeader having run first. The model is replaced with a larger one when
    // rows were added since then; for example, 5 headers and 8 rows gives a new model of 8.
    if (m_rowModel.getItemCount() < getRowCount())
      m_rowModel = new NumericOneDModel(getRowCount());

    return m_rowModel;
  }


  /**Creates a row vector with a size of getRowCount(). */
  protected void createRowHeader() {
    m_rowModel = new NumericOneDModel(getRowCount());
  }

  protected void setException(Exception ex) {
    m_exception = ex;
  }

  public Exception getException() {
    return m_exception;
  }
}
