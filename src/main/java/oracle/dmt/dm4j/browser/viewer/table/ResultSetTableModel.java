/*
 * Runs a SQL query over a JDBC connection, or wraps a result set that is already open, and serves
 * its rows to a Swing table in batches whose size comes from the navigation bar (100 when there is
 * no bar). setBar wires the bar's fetch, refresh and export actions to fetchNext, refresh and
 * export, and registers the bar to hear fetch events. open creates the statement and result set
 * only when missing, reads column labels and types, enables the bar and loads the first batch.
 * Each batch appends rows of display strings and reports how many arrived. refresh re-runs the
 * query on the kept statement, and close releases both JDBC objects and detaches the bar.
 */
package oracle.dmt.dm4j.browser.viewer.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.viewer.export.ExportDialog;

/**
 * Provides a TableModel wrapper on a result set.
 **/
public class ResultSetTableModel extends AbstractTableModel {

    /**
     * the database connection
     */
    private Connection m_conn;

    /**
     * the sql query
     */
    private String m_sql;

    /**
     * Null before the first open and after cleanup; open executes the query only while this is
     * null, so a result set passed to the second constructor is used as given.
     */
    private ResultSet m_rs;

    /**
     * Survives refresh, which re-executes the query on it; only close releases it.
     */
    private Statement m_stmt;

    /**
     * column labels of the result set
     */
    private ArrayList m_colNames;

    /**
     * JDBC type codes parallel to m_colNames by index, 0-based while JDBC columns are 1-based;
     * fetchNext reads them to pick numeric formatting per column.
     */
    private int[] m_colTypes=null;

    /**
     * rows fetched so far
     */
    private ArrayList m_rows;

    /**
     * NavigationBar
     */
    private ResultSetNavigationBar m_bar;

    /**
     * Receives the fetch and refresh events; the current bar is added here by setBar, and removed
     * again when it is replaced.
     */
    private List m_listenerList = Collections.synchronizedList(new ArrayList());

    /**
     * ActionListeners for the different types of actions performed
     * in the navigation bar.
     */
    private ActionListener m_fetchActionListener;
    /**
     * The listener instances are kept so setBar can remove exactly these objects from the old bar
     * when it is replaced or cleared.
     */
    private ActionListener m_refreshActionListener;
    private ActionListener m_exportActionListener;

    /* Constructors
     */
    public ResultSetTableModel(Connection conn, 
                                String sql, 
                                ResultSetNavigationBar bar,
                                boolean doFetch) {
        this.m_conn = conn;
        this.m_sql = sql;
        setBar(bar);
        // With doFetch false the model shows zero rows and columns until open is called.
        if (doFetch)
        {
            open();
        }
    }

    public ResultSetTableModel(ResultSet rs,
                                String sql, 
                                ResultSetNavigationBar bar)
    throws SQLException {
        this.m_rs = rs;
        // Statement and connection are taken from the result set so that close and refresh act on
        // the same objects.
        this.m_stmt = rs.getStatement();
        this.m_conn = m_stmt.getConnection();
        this.m_sql = sql;
        setBar(bar);
        // Since m_rs is already set, open skips execution and only reads the metadata and fetches
        // the first batch.
        open();
    }

    public void setBar(ResultSetNavigationBar bar) {
        // Passing the bar that is already attached does nothing, which keeps listeners from being
        // registered twice on it.
        if (bar != this.m_bar) {
            if (this.m_bar != null) {
                // The old bar is fully detached first, so it no longer triggers fetches or
                // receives events from this model.
                this.removeResultSetNavigationListener(this.m_bar);
                this.m_bar.removeFetchActionListener(m_fetchActionListener);
                this.m_bar.removeRefreshActionListener(m_refreshActionListener);
                this.m_bar.removeExportActionListener(m_exportActionListener);
                
                m_fetchActionListener = null;
                m_refreshActionListener = null;
                m_exportActionListener = null;
            }
            if (bar != null) {
                m_fetchActionListener = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        fetchNext();
                    }}
                ;
                bar.addFetchActionListener(m_fetchActionListener);
                
                m_refreshActionListener = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        refresh();
                    }}
                ;
                bar.addRefreshActionListener(m_refreshActionListener);
                
                m_exportActionListener = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        export();
                    }}
                ;
                bar.addExportActionListener(m_exportActionListener);
                
                // Registering the bar as a navigation listener lets it receive fetchNextPerformed
                // with the number of rows read.
                addResultSetNavigationListener(bar);
            }
            this.m_bar = bar;
        }
    }

    /**
     * A failed query is printed and gives false without fetching, with the bar's fetch and export
     * turned off (refresh keeps its state, so a failed refresh can be tried again).
     */
    public boolean open() {
    	try {
            if (m_stmt == null) {
                // Created lazily so a refresh, which keeps the statement, reuses it instead of
                // opening another.
                m_stmt = m_conn.createStatement();
            }
            if (m_rs == null) {
                // The text is trimmed and a trailing semicolon dropped before execution; see
                // sanitizeOracleSQL.
                m_rs = m_stmt.executeQuery(sanitizeOracleSQL(this.m_sql));
            }
            createColumnNamesList();
            fireTableStructureChanged();
    	}
    	catch (SQLException sx) {
            sx.printStackTrace();
            if (m_bar != null)
            {
                m_bar.setFetchEnabled(false);
                m_bar.setExportEnabled(false);
            }
            // Fired on failure too, so an attached table re-reads the column count and names.
            fireTableStructureChanged();
            return false;
        }
        
        try
        {
            if (m_bar != null)
            {
                m_bar.setFetchEnabled(true);
                m_bar.setRefreshEnabled(true);
                m_bar.setExportEnabled(true);
            }
            // fetchNext handles its own SQLException, so this returns true whenever the query
            // itself succeeded.
            fetchNext();
            return true;
        }
        catch (Exception x)
        {
            x.printStackTrace();
            return false; 
        }
    }
    
    private void cleanup()
    {
        // Dropping the rows makes getRowCount return 0 until the next fetch; the statement is left
        // open for reuse by refresh.
        m_rows = null;        
        try
        {
            if (m_rs != null)
            {
                m_rs.close();
            }
            m_rs = null;
        }
        catch(Exception x)
        {
            // Ignore
        }
    }

    /**
     * Always returns true; failures while closing are ignored.
     */
    public boolean close() {
        cleanup();
        try
        {
            if (m_stmt != null)
            {
                m_stmt.close();
            }
            m_stmt = null;
        }
        catch(Exception x)
        {
            // Ignore
        }
        
        if (m_bar != null)
        {
            m_bar.setFetchEnabled(false);
            m_bar.setRefreshEnabled(false);
            m_bar.setExportEnabled(false);
            // Clearing the bar also removes this model's action listeners from it and drops it
            // from the navigation listeners.
            this.setBar(null);
        }
        
        return true;
    }
    
    public int getRowCount() {
        if (m_rows != null)
        {
            return m_rows.size();
        }
        else
        {
            return 0;
        }
    }

    public int getColumnCount() {
        return (m_colNames != null) ? m_colNames.size() : 0;
    }

    public String getColumnName(int index) {
        try {
            // A null m_colNames (before open) or an index out of range throws inside the try, and
            // null is returned.
            return (String)m_colNames.get(index);
        } catch (Exception x) {
            return null;
        }
    }

    public Object getValueAt(int row, int col) {
        if (m_rows != null)
        {
            // The row index is not checked here; an index beyond the fetched rows throws from the
            // list.
            ArrayList row_data = (ArrayList) m_rows.get(row);
            if (row_data != null)
            {   
                return row_data.get(col);
            }
        }
        return null;
    }
    
    public void addResultSetNavigationListener(ResultSetNavigationListener listener) {
        m_listenerList.add(listener);
    }

    public void removeResultSetNavigationListener(ResultSetNavigationListener listener) {
        m_listenerList.remove(listener);
    }
    
    protected void fireFetchNextPerformed(int actual) {
        // The event carries the requested batch size and the number actually read; with size 100
        // and 37 rows left, it reports 37, fewer than requested.
        ResultSetNavigationEvent event = new ResultSetNavigationEvent(this, getFetchSize());
        event.setNumberFetched(actual);
        Iterator iter = m_listenerList.iterator();
        try
        {
            // An exception from one listener ends the loop, so listeners after it are not notified
            // for that event.
            while (iter.hasNext())
            {
                ((ResultSetNavigationListener) iter.next()).fetchNextPerformed(event);
            }
        }
        catch (Exception x)
        {
            x.printStackTrace();
        }
    }
    
    protected void fireRefreshPerformed() {
        ResultSetNavigationEvent event = new ResultSetNavigationEvent(this, getFetchSize());
        Iterator iter = m_listenerList.iterator();
        try
        {
            while (iter.hasNext())
            {
                ((ResultSetNavigationListener) iter.next()).refreshPerformed(event);
            }
        }
        catch (Exception x)
        {
            x.printStackTrace();
        }
    }
    
    /**
     * Trims the text and removes its last semicolon unless the text ends with END; in any case, so
     * PL/SQL blocks keep their terminator: "select * from t;" becomes "select * from t", while
     * "begin null; end;" is unchanged.
     */
    private String sanitizeOracleSQL(String sql) {
        String ssql = sql.trim();
        String usql = ssql.toUpperCase();
        
        if ((ssql.endsWith(";")) && (! usql.endsWith("END;"))) {
            ssql = ssql.substring(0, ssql.lastIndexOf(";"));
        }
        
        return ssql;
    }
    
    private void createColumnNamesList()
    throws SQLException
    {
        // Labels are used rather than names, so column aliases from the query appear as headers.
        ResultSetMetaData md = m_rs.getMetaData();
        int count = md.getColumnCount();
        m_colNames = new ArrayList(count);
        m_colTypes = new int[count];
        for(int x=1; x <= count; x++)
        {
            m_colNames.add(md.getColumnLabel(x));
            m_colTypes[x-1] = md.getColumnType(x);
        }
    }
    
    private int fetchNext() {
        // Fetch size is read on every call, so a change on the bar applies to the next batch.
        int rowsToFetch = getFetchSize();
        int rowsFetched = 0;
        int startingCount = (m_rows != null) ? m_rows.size() : 0;
        
        NumberFormat dblNF = DM4JNumericFormat.getInstance( false );
        // No fraction digits are forced, so a whole value such as 5.0 is not padded with trailing
        // zeros.
        dblNF.setMinimumFractionDigits(0);
        double dbl = 0.00f;
        String str = "";
        
        try
        {
            int colcount = m_colNames.size();
            
                // The batch counter is tested first so next() is not called once the batch is
                // full, which would advance the cursor past a row that is never stored.
                while (rowsToFetch > 0 && m_rs.next())
                {
                    ArrayList row = new ArrayList();
                    for(int x=1; x <= colcount; x++)
                    {
                        // numeric columns are formatted with the locale's separators
                        if (m_colTypes[x-1] == Types.NUMERIC) {
                            // NUMERIC values are read as a double and then formatted; wasNull must
                            // be checked right after the getter, and SQL NULL becomes an empty
                            // string.
                            dbl = m_rs.getDouble(x);
                            if(m_rs.wasNull()) {
                                row.add("");
                            } else {
                                row.add(dblNF.format(dbl));
                            }
                            // Skips the string read below for this column.
                            continue;
                        }
                        
                        str = m_rs.getString(x);
                        if (m_rs.wasNull()) {
                            row.add("");
                        } else {
                            row.add(str);
                        }
                    }
                    if (m_rows == null)
                    {
                    	// Pre-allocate minimum array size
                        m_rows = new ArrayList(100);
                    }
                    m_rows.add(row);
                    rowsFetched++;
                    rowsToFetch--;
                }
        }
        catch (SQLException x)
        {
            x.printStackTrace();
        }
        finally
        {
            // Runs even after a SQL error mid-batch, so rows added before the error stay and their
            // count is still reported to listeners.
            fireTableStructureChanged();
            fireFetchNextPerformed(rowsFetched);
        }

        return rowsFetched;
    }
    
    private void refresh() {
        // Only the result set and rows are dropped, so open re-executes the query on the kept
        // statement; if that fails, open turns off fetch and export.
        cleanup();
        open();
    }
    
    private void export() {
        try {
            BrowserUtils.getBundleInstance();
            ExportDialog ed = new ExportDialog ( BrowserFrame.getMainFrame(), 
                    DM4JResourceUtilities.getUIString("EXPORT_TITLE") );
            
            if ( false == ed.isCancelled() ) {
               // The JTable wraps this model, so it sees only the rows fetched so far.
               ed.export( new JTable(this) );
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
      }
    
    /* Gets row fetch size
     */
	private int getFetchSize() {
        // Without a bar the batch size is 100.
        return (m_bar != null) ? m_bar.getFetchSize() : 100;
    }
    
    /**
     * Gets all data as a tab-delimited String
     * with linefeeds (\n) at the end of each row
     */
    private String getDataAsTabDelimitedText() {
        // Initial capacity assumes about 20 characters per cell: 50 rows by 4 columns reserves
        // 4000.
        StringBuffer sb = new StringBuffer(getRowCount() * getColumnCount() * 20);
        
        try
        {
        	// Add a line of column names, separated by tabs
            Iterator colnames = m_colNames.iterator();
            boolean first = true;
            while (colnames.hasNext())
            {
                // The flag puts a tab before every name except the first, so a line has no leading
                // or trailing tab.
                if (first)
                {
                    first = false;
                }
                else
                {
                    sb.append("\t");
                }
                Object e = colnames.next();
                sb.append(((e != null) ? e.toString() : ""));
            }
            sb.append("\n");
    	}
        catch (Exception x)
        {
            // Ignore
        }
        
        try
        {
	        // If no rows were fetched, m_rows is null; the exception is ignored and the text holds
	        // only the header line.
	        Iterator rows = m_rows.iterator();
	        while (rows.hasNext())
	        {
	            // A row...
	            Iterator row_colnames = ((ArrayList) rows.next()).iterator();
	            boolean first = true;
	            while (row_colnames.hasNext())
	            {
	                if (first)
	                {
	                    first = false;
	                }
	                else
	                {
	                    sb.append("\t");
	                }
	                Object e = row_colnames.next();
	                sb.append(((e != null) ? e.toString() : ""));
	            }
	            sb.append("\n");
	        }
    	}
        catch (Exception x)
        {
            // Ignore
        }

        return sb.toString();
    }
}
