/*
 * Runs a query through DBUtil and shows its rows in a Swing table, with a row-number column in
 * front. open reads the metadata, then reads FIRST_FETCH rows on the caller's thread. If rows
 * remain and threaded is on, open starts a daemon thread that runs fetchAll. fetch moves the
 * cursor while holding the model's lock, appends rows while holding m_rows's lock, and tells
 * listeners on the event dispatch thread. close takes the model's lock too, so it waits for a
 * chunk in progress and stops later fetches. setThreaded only has an effect if it is called before
 * open.
 */
package oracle.dbtools.raptor.models;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;

/**
 * The rows of a query, run with its binds on a connection. Column 0 is the row number, columns 1
 * to n the query's columns. The first rows are read at once, the rest on demand (fetchAll) or,
 * when threaded, by a background thread. In vertical display the first row is shown as one row
 * per column (its name and value).
 */
public class ResultSetTableModel extends AbstractTableModel
{
  /**
   * Chunk size for both the first read and each step of fetchAll.
   */
  private static final int FIRST_FETCH = 100;

  private final Connection m_conn;
  private final String m_connName;
  private final String m_sql;
  private final Map m_binds;
  /**
   * The constructor fills this with one value per name from DBUtil.getBinds, looked up in the map;
   * a name missing from the map gives null.
   */
  private final List m_bindList = new ArrayList();
  private final List<Object[]> m_rows = new ArrayList<Object[]>();
  private ResultSet m_rs;
  /**
   * Before open, only the row-number column is described. m_types and m_sizes are indexed by model
   * column (0 is the row number), while m_names is indexed by query column, one lower.
   */
  private String[] m_names = new String[0];
  private int[] m_types = new int[] { Types.INTEGER };
  private int[] m_sizes = new int[] { 5 };
  /**
   * volatile because the background thread sets it and getAllFetched reads it without a lock.
   */
  private volatile boolean m_allFetched;
  private boolean m_threaded = true;
  private boolean m_vertical;

  public ResultSetTableModel(Connection conn, String connName, String sql, Map binds)
  {
    m_conn = conn;
    m_connName = connName != null ? connName : Connections.getInstance().getConnectionName(conn);
    m_sql = sql;
    m_binds = binds != null ? binds : new HashMap();
    for (Object name : DBUtil.getBinds(sql))
      m_bindList.add(m_binds.get(name));
  }

  /** Runs the query and reads the first rows (the rest in the background when threaded). */
  public void open()
  {
    m_rs = DBUtil.getInstance().executeQuery(m_conn, m_sql, m_binds);
    if (m_rs == null)
    {
      // A null result set counts as fully read, so no thread starts and the defaults stay.
      m_allFetched = true;
      return;
    }
    try
    {
      ResultSetMetaData md = m_rs.getMetaData();
      int n = md.getColumnCount();
      m_names = new String[n];
      m_types = new int[n + 1];
      m_sizes = new int[n + 1];
      m_types[0] = Types.INTEGER;
      m_sizes[0] = 5;
      for (int i = 1; i <= n; i++)
      {
        m_names[i - 1] = md.getColumnName(i);
        m_types[i] = md.getColumnType(i);
        // The width is at least the length of the name; a column named AMOUNT with display size 1
        // gets width 6.
        m_sizes[i] = Math.max(md.getColumnDisplaySize(i), m_names[i - 1].length());
      }
      // The structure event is fired before any rows, so listeners see the new columns before the
      // first insert.
      fireTableStructureChanged();
      fetch(FIRST_FETCH);
    }
    catch (SQLException e)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
      m_allFetched = true;
    }
    // After a metadata error m_allFetched is true, so no thread is started.
    if (!m_allFetched && m_threaded)
    {
      Thread t = new Thread("ResultSetTableModel fetch")
        {
          public void run()
          {
            fetchAll();
          }
        };
      t.setDaemon(true);
      t.start();
    }
  }

  /** Reads up to max more rows; false when the result set is exhausted. */
  private boolean fetch(int max)
  {
    List<Object[]> chunk = new ArrayList<Object[]>();
    try
    {
      // Holding the lock while the cursor moves stops the background thread, fetchAll on another
      // thread and close from using the ResultSet at the same time.
      synchronized (this)
      {
        if (m_allFetched || m_rs == null)
          return false;
        while (chunk.size() < max)
        {
          if (!m_rs.next())
          {
            m_allFetched = true;
            break;
          }
          Object[] row = new Object[m_names.length];
          for (int i = 0; i < row.length; i++)
            row[i] = m_rs.getObject(i + 1);
          chunk.add(row);
        }
      }
    }
    catch (SQLException e)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
      m_allFetched = true;
    }
    // Listeners are told outside the model's lock. With 100 rows held and a chunk of 100, first is
    // 100 and last is 199.
    if (!chunk.isEmpty())
    {
      final int first;
      synchronized (m_rows)
      {
        first = m_rows.size();
        m_rows.addAll(chunk);
      }
      final int last = first + chunk.size() - 1;
      Runnable notify = new Runnable()
        {
          public void run()
          {
            // The vertical view shows only the first row, so its structure is redrawn instead of
            // reporting inserted rows.
            if (m_vertical)
              fireTableStructureChanged();
            else
              fireTableRowsInserted(first, last);
          }
        };
      if (SwingUtilities.isEventDispatchThread())
        notify.run();
      else
        SwingUtilities.invokeLater(notify);
    }
    // A chunk that ends exactly at max returns true; the next call then finds no row and returns
    // false.
    return !m_allFetched;
  }

  /** Reads all the remaining rows. */
  public void fetchAll()
  {
    // May run at the same time as the background thread; the lock in fetch makes their chunks take
    // turns.
    while (fetch(FIRST_FETCH))
      ;
  }

  public boolean getAllFetched()
  {
    return m_allFetched;
  }

  public void setThreaded(boolean threaded)
  {
    m_threaded = threaded;
  }

  public boolean getThreaded()
  {
    return m_threaded;
  }

  public void setVerticalDisplay(boolean vertical)
  {
    m_vertical = vertical;
    fireTableStructureChanged();
  }

  public synchronized void close()
  {
    // Set under the lock, so any later fetch returns false and the background thread ends after at
    // most its current chunk.
    m_allFetched = true;
    if (m_rs != null)
    {
      try
      {
        m_rs.getStatement().close();
      }
      catch (Exception e)
      {
      }
      try
      {
        m_rs.close();
      }
      catch (Exception e)
      {
      }
      m_rs = null;
    }
  }

  public int getRowCount()
  {
    if (m_vertical)
      return m_names.length;
    synchronized (m_rows)
    {
      return m_rows.size();
    }
  }

  public int getColumnCount()
  {
    return m_vertical ? 3 : m_names.length + 1;
  }

  public String getColumnName(int column)
  {
    if (m_vertical)
      return column == 0 ? "#" : column == 1 ? "COLUMN_NAME" : "VALUE";
    return column == 0 ? "Row" : m_names[column - 1];
  }

  public Object getValueAt(int row, int column)
  {
    if (m_vertical)
    {
      if (column == 0)
        return row + 1;
      if (column == 1)
        return m_names[row];
      synchronized (m_rows)
      {
        // The value is null until a row has been read.
        return m_rows.isEmpty() ? null : m_rows.get(0)[row];
      }
    }
    if (column == 0)
      return row + 1;
    synchronized (m_rows)
    {
      // The row must be below getRowCount; column 0 never reads m_rows.
      return m_rows.get(row)[column - 1];
    }
  }

  /** The JDBC type of the query's column (0 is its first column; the row number is not counted). */
  public int getType(int column)
  {
    // For a query with 3 columns, m_types has length 4, so getType(2) returns m_types[3], and
    // getType(3) or getType(-1) return VARCHAR.
    return column >= 0 && column + 1 < m_types.length ? m_types[column + 1] : Types.VARCHAR;
  }

  public int[] getTypes()
  {
    return m_types.clone();
  }

  /** The display width of each model column. */
  public int[] getColSizes()
  {
    return m_sizes.clone();
  }

  public ResultSet getResultSet()
  {
    return m_rs;
  }

  public Connection getConnection()
  {
    return m_conn;
  }

  public String getConnName()
  {
    return m_connName;
  }

  public String getSQL()
  {
    return m_sql;
  }

  /** The query shown (its SQL). */
  public Query getQuery()
  {
    Query q = new Query();
    q.setSql(m_sql);
    return q;
  }

  public Map getBindMap()
  {
    return m_binds;
  }

  public List getBindList()
  {
    return m_bindList;
  }
}
