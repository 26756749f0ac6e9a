package oracle.dbtools.raptor.controls;

import java.sql.Connection;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.controls.table.ResultsSetTableContextMenu;
import oracle.dbtools.raptor.models.ResultSetTableModel;

/**
 * A table showing the rows of a query (see ResultSetTableModel); the model's row number column
 * is not shown, so table column i is model column i + 1. A right click shows the shared result
 * table menu.
 */
public class ResultSetTable extends JTable
{
  /**
   * Captures the first name after "from", with its schema, quotes, $ and #, e.g. "HR"."EMP".
   */
  private static final Pattern FROM = Pattern.compile("\\bfrom\\s+([\\w$#.\"]+)", Pattern.CASE_INSENSITIVE);

  private Connection m_conn;
  private String m_connName;
  private String m_sql;
  private Map m_binds;
  private boolean m_threaded = true;
  private boolean m_vertical;

  public ResultSetTable()
  {
    // Columns keep their widths, and the table scrolls sideways instead of squeezing them.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    ResultsSetTableContextMenu.attachMenu(this);
  }

  public void setQuery(Connection conn, String connName, String sql)
  {
    setQuery(conn, connName, sql, new HashMap());
  }

  public void setQuery(Connection conn, String connName, String sql, Map binds)
  {
    m_conn = conn;
    m_connName = connName;
    m_sql = sql;
    m_binds = binds;
    refresh();
  }

  /** Runs the query again. */
  public void refresh()
  {
    if (m_sql == null)
      return;
    // The old model is closed before it is replaced.
    closeModel();
    ResultSetTableModel model = new ResultSetTableModel(m_conn, m_connName, m_sql, m_binds);
    // The new model takes the last threaded and vertical settings, so they survive a refresh.
    model.setThreaded(m_threaded);
    model.setVerticalDisplay(m_vertical);
    setModel(model);
    // Opened after setModel, so the table already listens when rows arrive.
    model.open();
    hideRowNumbers();
  }

  public void createDefaultColumnsFromModel()
  {
    // Columns are rebuilt whenever the model structure changes, so the row number column has to be
    // removed again each time.
    super.createDefaultColumnsFromModel();
    hideRowNumbers();
  }

  private void hideRowNumbers()
  {
    if (getModel() instanceof ResultSetTableModel && getColumnModel().getColumnCount() > 0)
    {
      TableColumn first = getColumnModel().getColumn(0);
      // Only removed while column 0 is still model column 0, so a second call never removes a data
      // column.
      if (first.getModelIndex() == 0)
        getColumnModel().removeColumn(first);
    }
  }

  public void closeModel()
  {
    if (getModel() instanceof ResultSetTableModel)
      ((ResultSetTableModel) getModel()).close();
  }

  public void setThreaded(boolean threaded)
  {
    m_threaded = threaded;
    if (getModel() instanceof ResultSetTableModel)
      ((ResultSetTableModel) getModel()).setThreaded(threaded);
  }

  public void setVerticalDisplay(boolean vertical)
  {
    m_vertical = vertical;
    if (getModel() instanceof ResultSetTableModel)
      ((ResultSetTableModel) getModel()).setVerticalDisplay(vertical);
  }

  /** The query's name of table column i. */
  public String getRawColumnName(int column)
  {
    // Converts the view index, so the name stays right after columns are moved.
    return getModel().getColumnName(convertColumnIndexToModel(column));
  }

  /** A name for an export of the rows: the first table the query reads, else "Export". */
  public String getDefaultExportName()
  {
    if (m_sql != null)
    {
      Matcher m = FROM.matcher(m_sql);
      if (m.find())
      {
        // Quotes are dropped and any schema prefix cut: "HR"."EMP" gives EMP.
        String name = m.group(1).replace("\"", "");
        return name.substring(name.lastIndexOf('.') + 1);
      }
    }
    return "Export";
  }
}
