/*
 * Serves the rows of one SQL query to a Swing table, a page at a time. open runs the query unless
 * a result set was supplied, records the column labels and fetches the first page. Each further
 * fetch appends up to the bar's fetch size of rows, with every cell read as a string. An attached
 * navigation bar drives fetch, refresh and export through listeners this model registers on it,
 * and the bar is itself told of each fetch as a navigation listener. close releases the result set
 * and statement and detaches the bar.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;

public class ResultSetTableModel extends AbstractTableModel {
  private Connection _conn = null;
  private String _sql = null;
    
  private ResultSet _rs = null;
  private Statement _stmt = null;
  /**
   * Column labels, one per result column in result-set order; null until open reads the metadata.
   */
  private ArrayList _colNames = null;
  // list of ArrayList, each of which is a row of data
  private ArrayList _rows = null;

  private ResultSetNavigationBar _bar = null;
  /**
   * Navigation listeners told after each fetch; setBar adds the bar here and removes it again.
   */
  private List _listenerList = Collections.synchronizedList(new ArrayList());

  /**
   * Held so that setBar can remove exactly these listeners from a bar it detaches.
   */
  private ActionListener _fetchActionListener, _refreshActionListener, _exportActionListener;

  public ResultSetTableModel(Connection conn, String sql, ResultSetNavigationBar bar, boolean openOnCreate) {
    _conn = conn;
    _sql = sql;
    setBar(bar);
    // Without openOnCreate, nothing is queried until open is called.
    if (openOnCreate) {
      open();
    }
  }

  public ResultSetTableModel(ResultSet rs, String sql, ResultSetNavigationBar bar) throws SQLException {
    _rs = rs;
    // A supplied result set brings its own statement and connection, and open then reads it
    // without querying again.
    _stmt = rs.getStatement();
    _conn = _stmt.getConnection();
    _sql = sql;
    setBar(bar);
    open();
  }

  public void setBar(ResultSetNavigationBar bar) {
    // Setting the same bar again does nothing; a different bar, or null, first unhooks the old
    // bar's listeners.
    if (bar != _bar) {
      if (null != _bar) {
        removeResultSetNavigationListener(_bar);
        _bar.removeFetchActionListener(_fetchActionListener);
        _bar.removeRefreshActionListener(_refreshActionListener);
        _bar.removeExportActionListener(_exportActionListener);

        _fetchActionListener = _refreshActionListener = _exportActionListener = null;
      }

      if (null != bar) {
        // listen for fetch button
        _fetchActionListener = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            _fetchNext();
          }
        };
        bar.addFetchActionListener(_fetchActionListener);

        // listen for refresh button
        _refreshActionListener = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            _refresh();
          }
        };
        bar.addRefreshActionListener(_refreshActionListener);

        // listen for export button
        _exportActionListener = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            _export();
          }
        };
        bar.addExportActionListener(_exportActionListener);
        addResultSetNavigationListener(bar);
      }
      _bar = bar;
    }
  }

  /**
   * A query failure is printed and gives false without fetching, with the bar's fetch and export
   * turned off (refresh keeps its state, so a failed refresh can be tried again); otherwise the
   * result is false only if the fetch throws.
   */
  public boolean open() {
    try {
      // The statement is created on first use and reused across refreshes.
      if (null == _stmt)
        _stmt = _conn.createStatement();

      // The query runs only when no result set is held, so a supplied result set is read as is,
      // while _refresh clears _rs and so re-executes.
      if (null == _rs) {
        _rs = _stmt.executeQuery(_sanitizeOracleSQL(_sql));
      }

      _createColumnNamesList();
      fireTableStructureChanged();
    } catch (SQLException e) {
      e.printStackTrace();
      if (null != _bar) {
        _bar.setFetchEnabled(false);
        _bar.setExportEnabled(false);
      }
      // The table is still told its structure changed, so it shows the columns of an earlier open,
      // or none.
      fireTableStructureChanged();
      return false;
    }

    try {
      if (null != _bar) {
        _bar.setFetchEnabled(true);
        _bar.setRefreshEnabled(true);
        _bar.setExportEnabled(true);
      }

      // Fetches the first page; its row count also reaches the bar through fireFetchNextPerformed.
      _fetchNext();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }
    
  /**
   * Drops the fetched rows and closes the result set but keeps the statement, which open reuses on
   * refresh; errors from closing are ignored.
   */
  private void _cleanup() {

    _rows = null;
    try {
      if (null != _rs) _rs.close();
      _rs = null;
    } catch (Exception e) {
    }
  }

  /**
   * Unlike _cleanup, this also closes the statement and detaches the bar after disabling its
   * buttons; the result is always true.
   */
  public boolean close() {
    _cleanup();
    try {
      if (null != _stmt) _stmt.close();
      _stmt = null;
    } catch (Exception e) {
    }

    if (null != _bar) {
      _bar.setFetchEnabled(false);
      _bar.setRefreshEnabled(false);
      _bar.setExportEnabled(false);
      
      setBar(null);
    }
    return true;
  }

  // Implement TableModel
  public int getRowCount() {
    return null != _rows ? _rows.size() : 0;
  }

  public int getColumnCount() {
    return null != _colNames ? _colNames.size() : 0;
  }

  public String getColumnName(int col) {
    try {
      // Any failure, including a call before the column names exist or an index out of range,
      // gives null.
      return (String) _colNames.get(col);
    } catch (Exception e) {
      return null;
    }
  }

  public Object getValueAt(int row, int col) {
    if (null != _rows) {
      // Only rows fetched so far exist; a row index beyond them throws from ArrayList.get.
      ArrayList r = (ArrayList) _rows.get(row);
      if (null != r) {
        return r.get(col);
      }
    }
    return null;
  }

  // Listeners
  public void addResultSetNavigationListener(ResultSetNavigationListener l) {
      _listenerList.add(l);
  }

  public void removeResultSetNavigationListener(ResultSetNavigationListener l) {
      _listenerList.remove(l);
  }


  protected void fireFetchNextPerformed(int numFetched) {
   ResultSetNavigationEvent evt =
       new ResultSetNavigationEvent(this, _getFetchSize());
    evt.setNumberFetched(numFetched);
    Iterator iter = _listenerList.iterator();
    // An exception from one listener is printed and stops delivery to the listeners after it.
    try {
      while (iter.hasNext()) {
        ((ResultSetNavigationListener) iter.next()).fetchNextPerformed(evt);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

    protected void fireRefreshPerformed() {
        ResultSetNavigationEvent evt = 
            new ResultSetNavigationEvent(this, _getFetchSize());
        Iterator iter = _listenerList.iterator();
        try {
            while (iter.hasNext()) {
                ((ResultSetNavigationListener) iter.next()).refreshPerformed(evt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims the SQL and drops one trailing semicolon unless the text ends in END; in any case, so
     * "select 1 from t; " becomes "select 1 from t", while a block ending in "end;" keeps its
     * semicolon.
     */
    private String _sanitizeOracleSQL(String sql) {
        String s = sql.trim();
        String us = s.toUpperCase();

        if (s.endsWith(";") && !us.endsWith("END;"))
            s = s.substring(0, s.lastIndexOf(";"));

        return s;
    }

    private void _createColumnNamesList() throws SQLException {
        ResultSetMetaData md = _rs.getMetaData();
        int col_count = md.getColumnCount();
        _colNames = new ArrayList(col_count);

        for (int i = 1; i <= col_count; i++) {
            // JDBC columns are numbered from 1, and labels give column aliases where the query
            // sets them.
            _colNames.add(md.getColumnLabel(i));
        }
    }

    private int _fetchNext() {
        int fetchSize = _getFetchSize();
        int numFetched = 0;
        int numRows = null != _rows ? _rows.size() : 0;

        try {
            ArrayList a;
            int cols = _colNames.size();
            
            // The size check comes before next(), so no row past the page is consumed. With a page
            // size of 100 and 250 rows, successive calls return 100, 100, 50 and then 0.
            for (int rowCt = 0; rowCt < fetchSize && _rs.next(); rowCt++, numFetched++) {
                a = new ArrayList();

                for (int j = 1; j <= cols; j++) {
                    // Every value is read with getString, so cells hold strings or null.
                    a.add(_rs.getString(j));
                }
                
                // Created lazily, so a query with no rows leaves _rows null and getRowCount at 0.
                if (null == _rows)
                    _rows = new ArrayList(100);
                    
                _rows.add(a);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Runs even after an SQLException, reporting only the rows added before it.
            fireTableStructureChanged();
            fireFetchNextPerformed(numFetched);
        }
        
        return numFetched;
    }
    
    private void _refresh() {
        // Re-executes the query on the same statement, starting from an empty row list.
        _cleanup();
        open();
    }
    
    private void _export() {
      try
      {
        BrowserUtils.getBundleInstance();
        ExportDialog export_dlg = 
            new ExportDialog(BrowserFrame.getMainFrame(),
                             DM4JResourceUtilities.getUIString("EXPORT_TITLE"));

        if (false == export_dlg.isCancelled()) {

            // A throwaway JTable over this model hands the exporter the rows fetched so far.
            JTable temp = new JTable(this);
            export_dlg.export(temp);

        }
        

      } catch (Exception e) {        e.printStackTrace();
      }

    }
    
    private int _getFetchSize() {
        // Without a bar, the event's default of 100 rows is used.
        return null != _bar ? _bar.getFetchSize() : ResultSetNavigationEvent.DEFAULT_FETCH_SIZE;
    }
    
    /**
     * Builds a header line of tab-separated column labels, then one line per fetched row, with
     * nulls written as empty text. For example, columns A and B with a row [1, null] give A, tab,
     * B, newline, then 1, tab, newline.
     */
    private String _getDataAsTabDelimitedText() {
        StringBuffer output = new StringBuffer(this.getRowCount() * this.getColumnCount()  * 20);
        try
        {
            Iterator iter = _colNames.iterator();
            // copy column names to first element
            boolean first = true;
            for (; iter.hasNext(); ) {
                if (!first) {
                    output.append("\t");
                } else {
                    first = false;
                }
        
                Object obj = iter.next();
                output.append((null != obj) ? obj.toString() : "");
            }
            output.append("\n");
        } catch (Exception e){}
        
        // copy data to successive elements
        try
        {
            // Each part swallows its own exceptions, so when no rows have been fetched only the
            // header is returned.
            for (Iterator row = _rows.iterator(); row.hasNext(); ) {
                ArrayList ra = (ArrayList)row.next();

                boolean first = true;
                for (Iterator iter = ra.iterator(); iter.hasNext(); ) {
                    if (!first) {
                        output.append("\t");
                    } else {
                        first = false;
                    }

                    Object obj = iter.next();
                    output.append((null != obj) ? obj.toString() : "");
                }
                output.append("\n");
            }
        } catch (Exception e){}
        
        return output.toString();
        
    }
}
