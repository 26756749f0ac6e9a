/*
 * Shows an apply output table as a sortable grid and drives the residual plot that is loaded with
 * it. The constructor reads only the table's column metadata. From it, it builds parallel arrays
 * of column names, cell painters and per-column sort states, all indexed by column position. Each
 * load stores its graph settings in fields, folds any pending header drag into those arrays, and
 * passes the column list to a LoadResidualPlotWorker thread. The worker reports back through
 * tableLoaded, which installs the filled model and reapplies the painters. SortHandler reuses the
 * stored settings to reload with a new sort direction.
 */
package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JLabel;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderEvent;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.bali.ewt.header.HeaderMoveAdapter;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.painter.FormatPainter;
import oracle.bali.ewt.painter.Painter;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.LoadResidualPlotWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.ResidualPlotLoadedListener;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;
import oracle.dss.graph.Graph;

/** 
 * A class to handle all of the table beheaviour of the residual table. 
 */
public final class ResidualPlotTable extends Dm4jSpreadTable implements ResidualPlotLoadedListener
{
    /**
     * Column names in their current visible order. This array is also the column list given to the
     * worker, so a reload queries columns in the order shown.
     */
    String[] m_columnNames = null;
    /**
     * Painter for each column, kept index-aligned with m_columnNames. NUMERIC columns get a
     * FormatPainter limited to four fraction digits; other columns get the grid's default painter.
     */
    Painter[] m_columnPainters = null;
    /**
     * Row cap for the sampled query. The default is replaced by every load call and reused by sort
     * reloads.
     */
    int m_rows = 1000;
    // per-column sort state: 0 = unsorted, 1 = ascending, 2 = descending
    int m_colSortOrders[] = null;
    /**
     * Sort direction (1 ascending, 2 descending) given to a column the first time it is sorted. It
     * follows the last direction chosen on any column.
     */
    int m_curSortOrder = 1;
    /**
     * Set by HdrMoveListener when a header is dragged. The reordering itself is applied later by
     * load or displayLoadingStatus, which then clear this flag.
     */
    boolean m_bColumnMoved = false;
    
    // Graph param
    Graph m_residualPlotChart = null;
    /**
     * Graph settings from the last load, kept so that a sort reload uses the same chart, transform
     * tables, target column, axis choice and status label.
     */
    Hashtable m_xformTables = null;
    String m_targetColumn = null; 
    boolean m_isActualX = false;
    JLabel m_status = null;
    
    /** 
     * Creates a new ResidualPlotTable with the given 
     * OraMiningApplyResult.
     */
    public ResidualPlotTable(Object dataItem) 
    {
        super(dataItem);
        // The data item must be an OraMiningApplyResult. Any other type fails this cast before the
        // try block, so the constructor throws.
        OraMiningApplyResult residualPlotResult = (OraMiningApplyResult)dataItem;
        Connection con = null;
        Statement stmt = null;
        ResultSet rset = null;
    
        getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 1, 0));

        try {
            con = DM4JConnectionManager.getDbConnection();
            String schema = residualPlotResult.getSchemaName();
            String table = residualPlotResult.getApplyOutputTableName();

            String query = "SELECT * FROM " + schema + "." + table;
            stmt = con.createStatement();
            // Only one row is fetched, because this query is used to read column names and types
            // from the result set metadata, not to load data.
            stmt.setMaxRows(1);
            rset = stmt.executeQuery(query);
            ResultSetMetaData md = rset.getMetaData();
            int columns = md.getColumnCount();
            m_columnNames = new String[columns];
            m_columnPainters = new Painter[columns];
            // One locale number format, limited to four fraction digits, is shared by all numeric
            // columns. If the locale returns something other than a DecimalFormat, df stays null
            // and numeric columns keep the default painter.
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
            DecimalFormat df = null;
            if (numberFormat instanceof DecimalFormat) {
                df = (DecimalFormat) numberFormat;
                df.setMaximumFractionDigits(4);
            }
            
            for (int col = 0; col < columns; col++) {
                // JDBC metadata indexes start at 1 while the arrays start at 0, hence col+1.
                String colName = md.getColumnName(col+1);
                m_columnNames[col] = new String(colName);
                int type = md.getColumnType(col+1);
                md.getScale(col+1);
                if (type == Types.NUMERIC && df != null) 
                    m_columnPainters[col] = new FormatPainter(df);
                else 
                    m_columnPainters[col] = getGrid().getColumnPainter(col);
            }
            
            setColumnNames(m_columnNames);  // setup the table headings 1st time
            
        } catch (Exception ex) {
          ex.printStackTrace();
          // On any failure the table ends up with zero columns, so later loops over these arrays
          // and over the sort-state array do nothing.
          m_columnNames = new String[0];
          m_columnPainters = new Painter[0];
        } finally {
          // Resources are closed in reverse order of opening. Each close is guarded so that one
          // failing close does not skip the others.
          if (rset != null)  
            try { rset.close(); } catch (Exception e) { }
          if (stmt != null)  
            try { stmt.close(); } catch (Exception e) { }
          try {
            if (con != null) con.close();
          } catch (Exception ex) {
          }    
        }
        
        try{
            // Shows the loading state at once. m_bColumnMoved is still false here, so only the
            // superclass display runs.
            displayLoadingStatus();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        
        // If the metadata query failed, m_columnNames is empty and no sort orders are kept.
        m_colSortOrders = new int[m_columnNames.length];
        for(int i=0; i<m_colSortOrders.length; i++){
            m_colSortOrders[i] = 0;  
        }
    }
    
    /**
     * Load the data without a sort order. 
     * @param rows int
     * @param residualPlotChart Graph
     * @param xformTables Hashtable
     * @param targetColumn String
     * @param isActualX boolean
     * @param status JLabel
     * @throws Exception
     */
    public void load(int rows,
                     Graph residualPlotChart, 
                     Hashtable xformTables,
                     String targetColumn,
                     boolean isActualX,
                     JLabel status) throws Exception 
    {
        // Delegates with no sort column, so bAscending has no effect and is passed as false.
        load(rows, null, false, residualPlotChart, xformTables, targetColumn, isActualX, status); // no sort order, inital load
    }
    
    /**
     * Loads the data in a worker thread with an optional sort column. 
     * @param rows int
     * @param sortColumn String
     * @param bAscending boolean
     * @param residualPlotChart Graph
     * @param xformTables Hashtable
     * @param targetColumn String
     * @param isActualX boolean
     * @param status JLabel
     * @throws Exception
     */
    public void load(int rows, 
                     String sortColumn, 
                     boolean bAscending,
                     Graph residualPlotChart, 
                     Hashtable xformTables,
                     String targetColumn,
                     boolean isActualX,
                     JLabel status) throws Exception 
    {
        if(status != null)
        {    
            status.setText(DM4JResourceUtilities.getUIString("COMMON_LOADING"));
        }        
        
        // Graph param
        m_rows = rows;
        m_residualPlotChart = residualPlotChart;
        m_xformTables = xformTables;
        m_targetColumn = targetColumn;
        m_isActualX = isActualX;
        m_status = status;

        
        // Folds a pending header drag into the parallel arrays before the worker reads
        // m_columnNames. getColumnVisibleIndex(i) gives where model column i now sits on screen,
        // and each entry moves to that slot. Example: with columns A, B, C and C dragged to the
        // front, the visible indices are 1, 2, 0, giving C, A, B; painters and sort states move in
        // step.
        if( m_bColumnMoved ){
            int count = m_columnNames.length;
            String[]         newColumnNames = new String[count];
            Painter[]        newColumnPainters = new Painter[count];
            int[]                  colSortOrders = new int[count];
            
            for(int i=0; i<count; i++){
                int newLoc = getGrid().getColumnVisibleIndex(i);
                newColumnNames[newLoc] = m_columnNames[i];
                newColumnPainters[newLoc] = m_columnPainters[i];
                colSortOrders[newLoc] = m_colSortOrders[i];
            }
            
            // reset order first ...
            System.arraycopy(newColumnNames, 0, m_columnNames, 0, newColumnNames.length);
            System.arraycopy(newColumnPainters, 0, m_columnPainters, 0, newColumnPainters.length);
            System.arraycopy(colSortOrders, 0, m_colSortOrders, 0, colSortOrders.length);
            
            // The header model is rewritten in the new order, so its labels match the reordered
            // arrays and the columns of the coming query.
            ArrayOneDModel model = getColModel();
            for(int i=0; i<newColumnNames.length; i++){
                Object temp = newColumnNames[i];
                model.setData(i, temp);
            }
            m_bColumnMoved = false;
        }
        
        // Recomputes column widths before loading; tableLoaded does it again once data is present.
        setColumnWidths(null, false);
        
        
        // Throws before any worker is created when no apply result is attached.
        OraMiningApplyResult residualPlotResult = (OraMiningApplyResult)getDataItem();
        if (null == residualPlotResult)
          throw new Exception("Cannot load data. OraMiningApplyResult not supplied");
        
        // The query and the graph filling run on this worker thread, not on the caller's thread.
        // The shared manager builds the worker from these arguments, including the possibly
        // reordered m_columnNames.
        LoadResidualPlotWorker worker = 
                (LoadResidualPlotWorker)WorkerThreadManager.getInstance().getLoadResidualPlotWorker(
                                                        residualPlotResult,
                                                        rows,
                                                        m_columnNames,
                                                        sortColumn,
                                                        bAscending,
                                                        m_residualPlotChart,
                                                        m_xformTables,
                                                        m_targetColumn,
                                                        m_isActualX,
                                                        m_status
                );
      
        
        // Registers this table before starting the worker, so tableLoaded receives the finished
        // model.
        worker.addResidualPlotLoadedListener(this);
        worker.start();
    }
    
    /**
     * Overrides Dm4jSpreadTable. 
     * Time consuming operations should NOT happen here but
     * be performed in the worker thread during the initial load.
     */
    @Override
    public void displayLoadingStatus() throws Exception 
    {
        // Same reordering as in load: applies a pending header drag to names, painters and sort
        // states, then rewrites the header model before the superclass display runs.
        if( m_bColumnMoved ){
            int count = m_columnNames.length;
            String[]         newColumnNames = new String[count];
            Painter[]        newColumnPainters = new Painter[count];
            int[]                  colSortOrders = new int[count];
            
            for(int i=0; i<count; i++){
                int newLoc = getGrid().getColumnVisibleIndex(i);
                newColumnNames[newLoc] = m_columnNames[i];
                newColumnPainters[newLoc] = m_columnPainters[i];
                colSortOrders[newLoc] = m_colSortOrders[i];
            }
            
            // reset order first ...
            System.arraycopy(newColumnNames, 0, m_columnNames, 0, newColumnNames.length);
            System.arraycopy(newColumnPainters, 0, m_columnPainters, 0, newColumnPainters.length);
            System.arraycopy(colSortOrders, 0, m_colSortOrders, 0, colSortOrders.length);
            
            ArrayOneDModel model = getColModel();
            for(int i=0; i<newColumnNames.length; i++){
                Object temp = newColumnNames[i];
                model.setData(i, temp);
            }
            m_bColumnMoved = false;
        }
        
        // update model
        super.displayLoadingStatus();  
    }
    
    /**
     * Implements ResidualPlotLoadedListener interface. 
     * @param e EventObject whose source is the loaded ResidualPlotTableModel
     */
    public void tableLoaded(EventObject e)
    {
        // update model
        setVerticalSeparatorsVisible(true);
        // The event source is the model filled by the worker. It replaces the current data model,
        // while the existing column header model is kept.
        setModels((ResidualPlotTableModel)e.getSource(), getColModel(), null);
        
        Header colHdr = getColumnHeader();
        // setup null selection manager, this allows selecting same item twice ...
        colHdr.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        
        // allow dragging of column headings
        colHdr.setCanMoveItems(true);
        // remember column moves so the order can be restored on the next load
        colHdr.addMoveListener( new HdrMoveListener() );   
        
        Grid grid = getGrid();    
        // Painters are set by column index after the model swap. They follow m_columnNames order,
        // so numeric formatting stays with its columns after a reorder.
        for(int i=0; i<m_columnPainters.length; i++){
            grid.setColumnPainter(i, m_columnPainters[i]);
        }

        //Make sure width of columns is maximum between column header and data
        //Otherwise column header cut off
        try
        {
            setColumnWidths(null, false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
        
    /**
     * Only records that a drag has finished; the stored arrays are reordered on the next load.
     */
    private class HdrMoveListener extends HeaderMoveAdapter{
        @Override
        public void itemMoved(HeaderEvent evt){
            super.itemMoved(evt);
            m_bColumnMoved = true;
        }
        
        /**
         * Passes in-progress drag events straight to the adapter with no extra handling.
         */
        @Override
        public void itemMoving(HeaderEvent evt){
            super.itemMoving(evt);
        }
    }
    
    /**
     * Header input handler whose only action is on mouse press. It advances the clicked column's
     * sort state and reloads the data sorted on that column.
     */
    private class SortHandler implements HeaderItemInputHandler{
        public SortHandler(SortableTwoDModel model){
            
        }
        
        public void mouseClicked(MouseEvent e, Header header, int itemId){
            
        }
        
        public void mouseDragged(MouseEvent e, Header header, int itemId){
            
        }
        
        public void mouseEntered(MouseEvent e, Header header, int itemId){
            
        }
        
        public void mouseExited(MouseEvent e, Header header, int itemId){
            
        }
        
        public void mouseMoved(MouseEvent e, Header header, int itemId){
            
        }
        
        public void mousePressed(MouseEvent e, Header header, int itemId){
         
            // itemId is used as a position in m_colSortOrders and m_columnNames, so it must fall
            // within their current length and order.
            try{
                // Now is a good time to load a bunch of data if
                //        item hasn't been sorted on yet.
                int curState = m_colSortOrders[itemId];
                int newState = curState;
                
                // State cycle: 0 (never sorted) takes m_curSortOrder, 1 becomes 2, and 2 becomes
                // 1. Example: after a descending sort on some column, pressing an unsorted column
                // also sorts it descending, and pressing it again switches it to ascending.
                if(curState == 0){
                    // not sorted yet, just use pre-determined sort order
                    newState = m_curSortOrder;
                }else if(curState == 1){
                    newState = 2;
                } else if(curState == 2){
                    newState = 1;
                }
                
                // The new state is stored for this column and also as the default for the next
                // unsorted column. The reload below sorts ascending only when the state is 1.
                m_colSortOrders[itemId] = newState;
                m_curSortOrder = newState;
                
                // Graph param
                load(m_rows, 
                     m_columnNames[itemId], 
                     (newState == 1), 
                     m_residualPlotChart, 
                     m_xformTables, 
                     m_targetColumn,
                     m_isActualX,
                     m_status
                );
                
            }catch(Exception ex){
            }
        }
        
        public void mouseReleased(MouseEvent e, Header header, int itemId){
            
        }    
    }
}
