/*
 * Lets the user type a filter condition for an export query and preview the rows that match it.
 * The panel keeps a connection name and a base SQL string, and getSql combines them with the typed
 * condition. The Sample button runs that statement and fills the panel's own table with at most
 * SAMPLE_ROWS rows. getTable builds a separate ResultSetTable over the same statement and reads it
 * unthreaded. Bind values come from either a positional list or a name map, depending on which
 * constructor was used.
 */
package oracle.dbtools.raptor.dialogs.export;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;

/**
 * The "where" page of a table export: the condition the exported rows must meet, and a sample
 * (the first rows) of the data the export's query (with the condition) gives.
 */
public class PredicatePanel extends JPanel
{
  /**
   * showSampleData stops reading when it holds this many rows, even if the result set has more.
   */
  private static final int SAMPLE_ROWS = 20;

  private final String m_connName;
  private String m_sql;
  /**
   * At most one of m_bindList and m_bindMap is set, by the three-argument constructors. With the
   * two-argument constructor both stay null and the query runs without binds.
   */
  private List m_bindList;
  private Map m_bindMap;
  private final JTextField m_where = new JTextField();
  private final JTable m_table = new JTable();

  public PredicatePanel(String connName, String sql)
  {
    super(new BorderLayout(4, 4));
    m_connName = connName;
    m_sql = sql;
    JPanel north = new JPanel(new BorderLayout(4, 4));
    north.add(new JLabel("Where"), BorderLayout.WEST);
    north.add(m_where, BorderLayout.CENTER);
    JButton show = new JButton("Sample");
    show.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          showSampleData();
        }
      });
    north.add(show, BorderLayout.EAST);
    add(north, BorderLayout.NORTH);
    add(new JScrollPane(m_table), BorderLayout.CENTER);
  }

  public PredicatePanel(String connName, String sql, List binds)
  {
    this(connName, sql);
    // getTable matches list values to bind names by position, so the list must follow the order of
    // the names DBUtil.getBinds gives for the SQL.
    m_bindList = binds;
  }

  public PredicatePanel(String connName, String sql, Map binds)
  {
    this(connName, sql);
    m_bindMap = binds;
  }

  public void setSQL(String sql)
  {
    m_sql = sql;
  }

  /** The condition typed (without "where"). */
  public String getPredicate()
  {
    // Because of the trim, a blank or all-space condition counts as no condition in getSql.
    return m_where.getText().trim();
  }

  /** A table of all the rows the query gives with the condition, as a result grid reads them. */
  public JTable getTable()
  {
    ResultSetTable table = new ResultSetTable();
    table.setThreaded(false);
    try
    {
      Map binds = m_bindMap;
      if (m_bindList != null)
      {
        // the list holds the values of the query's binds in the order they first occur
        binds = new HashMap();
        // The names come from m_sql, not from getSql, so binds written in the typed condition get
        // no value from the list. If the list is shorter than the names, get(i) throws, the catch
        // below handles it, and the table is returned without a query.
        List names = DBUtil.getBinds(m_sql);
        for (int i = 0; i < names.size(); i++)
          binds.put(names.get(i), m_bindList.get(i));
      }
      table.setQuery(Connections.getInstance().getConnection(m_connName), m_connName, getSql(), binds);
      table.createDefaultColumnsFromModel();
    }
    catch (Exception e)
    {
      ExceptionHandler.handleException(e);
    }
    return table;
  }

  private String getSql()
  {
    // For example, base SQL "select * from EMP" with condition "DEPTNO = 10" gives "select * from
    // (select * from EMP) where DEPTNO = 10". Wrapping the base query makes the condition apply to
    // its output columns and avoids clashing with its own where or order by.
    return getPredicate().length() > 0 ? "select * from (" + m_sql + ") where " + getPredicate() : m_sql;
  }

  /** Reads the first rows of the query with the condition into the sample table. */
  public void showSampleData()
  {
    String sql = getSql();
    ResultSet rs = null;
    java.sql.PreparedStatement stmt = null;
    try
    {
      Connection conn = Connections.getInstance().getConnection(m_connName);
      // Only the plain branch creates stmt, so only that branch's statement is closed in the
      // finally block; the DBUtil branches close just the result set.
      if (m_bindList != null)
        rs = DBUtil.getInstance().executeQuery(conn, sql, m_bindList);
      else if (m_bindMap != null)
        rs = DBUtil.getInstance().executeQuery(conn, sql, m_bindMap);
      else
      {
        stmt = conn.prepareStatement(sql);
        rs = stmt.executeQuery();
      }
      // A null result leaves the earlier sample in the table unchanged.
      if (rs == null)
        return;
      ResultSetMetaData md = rs.getMetaData();
      Vector<String> names = new Vector<String>();
      for (int i = 1; i <= md.getColumnCount(); i++)
        names.add(md.getColumnName(i));
      Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
      // The size check comes before rs.next(), so the cursor does not move past the twentieth row.
      while (rows.size() < SAMPLE_ROWS && rs.next())
      {
        Vector<Object> row = new Vector<Object>();
        for (int i = 1; i <= md.getColumnCount(); i++)
          row.add(rs.getObject(i));
        rows.add(row);
      }
      // A new model replaces the old one, so the column headers follow the latest query's
      // metadata.
      m_table.setModel(new DefaultTableModel(rows, names));
    }
    catch (Exception e)
    {
      ExceptionHandler.handleException(e);
    }
    finally
    {
      // Close errors are ignored, so they cannot hide an earlier exception.
      try
      {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      }
      catch (Exception e)
      {
      }
    }
  }
}
