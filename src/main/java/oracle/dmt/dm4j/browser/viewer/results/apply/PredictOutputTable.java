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
import java.util.Locale;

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
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.LoadPredictOutputWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.PredictOutputLoadedListener;
import oracle.dmt.jdm.jdmresult.OraMiningPredictResult;

/**
 * Grid over a prediction output table. Header clicks reload the data sorted on that column, and
 * moved columns are folded back into the name, painter and sort-order arrays before the next load.
 */
public final class PredictOutputTable extends Dm4jSpreadTable implements
    PredictOutputLoadedListener {
    
    // The names of the columns in this table
    String[]    m_columnNames           = null;
    
    // The painters for the columns in this table.
    Painter[]   m_columnPainters        = null;
    
    // The number of rows to display
    int         m_rows                  = 100;
    
    // the last sort order used, keyed by column
    int[]       m_colSortOrders         = null;

    // the current sort order, assigned to last clicked column
    int         m_curSortOrder          = 1;
    
    // whether the columns have been moved
    boolean     m_bColumnMoved = false;

    /**
     * Instantiates a <code>PredictOutputTable</code> that should be
     * used to store the specified <code>OraMiningPredictResult</code>
     * result.
     */
    public PredictOutputTable(Object dataItem) {
        super(dataItem);
        
        OraMiningPredictResult pr = (OraMiningPredictResult)dataItem;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        
        getGrid().setGridSelectionManager(
            new GeneralGridSelectionManager(0, 1, 0));
        
        
        try {
            conn = DM4JConnectionManager.getDbConnection();
            
            String schema = DM4JConnectionManager.getUser();
            String tableName = pr.getPredictOutputTableName();
            
            String queryString = "SELECT * FROM " + schema + "." + tableName;
            
            // Create Statement
            stmt = conn.createStatement();
            // Only the column metadata is needed here, so at most one row is fetched.
            stmt.setMaxRows(1);
            
            // Execute query
            rset = stmt.executeQuery(queryString);
            
            ResultSetMetaData rsmd = rset.getMetaData();

            int columnCount = rsmd.getColumnCount();
            m_columnNames = new String[columnCount];
            m_columnPainters = new Painter[columnCount];
            
            // Use a DecimalFormat limited to 4 decimal places
            NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
            DecimalFormat df = null;
            if (format instanceof DecimalFormat) {
                df = (DecimalFormat)format;
                df.setMaximumFractionDigits(4);
            }
            
            for (int i = 0; i < columnCount; i++) {
                String colName = rsmd.getColumnName(i + 1);
                m_columnNames[i] = new String(colName);

                int colType = rsmd.getColumnType(i + 1);
                rsmd.getScale(i + 1);

                // For columns that are Oracle NUMBERs, use a FormatPainter
                // with a format that limits the number of decimal places.
                if (colType == Types.NUMERIC && df != null) {
                    m_columnPainters[i] = new FormatPainter(df);
                }
                else {
                    m_columnPainters[i] = getGrid().getColumnPainter(i);
                }
            }

            this.setColumnNames(m_columnNames);
        } catch (Exception e) {
            e.printStackTrace();
            m_columnNames = new String[0];
            m_columnPainters = new Painter[0];
        } finally {
            if(null!=rset) {
                try {
                    rset.close();
                } catch (Exception re) {                
                }                
            }
            
            if(null!=stmt) {
                try {
                    stmt.close();
                } catch (Exception se) {                    
                }
            }
            
            try {
                if(null!=conn) {
                    conn.close();
                }
            } catch (Exception ce) {                
            }
        }
        
        // Display the initial loading status.
        try{            
            displayLoadingStatus();
        } catch(Exception e) {
            e.printStackTrace();
        }    
        
        // If the metadata query failed, m_columnNames is empty and no sort orders are kept.
        m_colSortOrders = new int[m_columnNames.length];
     
        for(int i=0; i<m_colSortOrders.length; i++) {
            m_colSortOrders[i]=0;
        }
    }
    
    /**
     *  Loads the table data for this PredictOutputTable
     */    
    public void load() throws Exception {
       load(m_rows);       
    }
        
    /**
     *  Loads the table data for this PredictOutputTable,
     *  with the specified <code>rows</code>
    */    
    public void load(int rows) throws Exception {
       load(rows, null, false);
    }
        
    /**
     *  Loads the table data for this PredictOutputTable,
     *  with the specified <code>rows</code>, sorted
     *  on the specified <code>order</code>, on the
     *  specified <code>cols</code>
     */    
    public void load(int rows,String sColumn, boolean order) throws Exception {
        m_rows = rows;        
        
        // After a header drag, the arrays are reordered into the new visible order so that index i
        // again means the i-th visible column. This runs before the names go to the worker, and
        // the flag is cleared so the reorder happens only once.
        if(m_bColumnMoved) {
            // the columns have been moved, update
            int numCols = m_columnNames.length;
            String[] tempNames = new String[numCols];
            Painter[] tempPainters = new Painter[numCols];
            int[] tempSortOrders = new int[numCols];
            
            for (int i = 0; i < numCols; i++) {
                // Column i of the model is at visible index vi, so each entry is moved to slot vi;
                // for example, a column dragged from 0 to 2 takes slot 2.
                int vi = getGrid().getColumnVisibleIndex(i);
                tempNames[vi] = m_columnNames[i]; 
                tempPainters[vi] = m_columnPainters[i];
                tempSortOrders[vi] = m_colSortOrders[i];
            }
     
            System.arraycopy(tempNames, 0, m_columnNames, 0, tempNames.length);
            System.arraycopy(tempPainters, 0, m_columnPainters, 0, tempPainters.length);
            System.arraycopy(tempSortOrders,0, m_colSortOrders,0, tempSortOrders.length);
            
            ArrayOneDModel model = getColModel();
            
            for (int i = 0; i < tempNames.length; i++) {
                model.setData(i, tempNames[i]);
            }
            
            m_bColumnMoved=false;
        } 
        
        setColumnWidths(null, false);        
        
        OraMiningPredictResult pr =
            (OraMiningPredictResult)getDataItem();
        
        if (null == pr) {
            throw new Exception("Cannot load data. OraMiningPredictResult not supplied");
        }
        
        LoadPredictOutputWorker lpow =
          (LoadPredictOutputWorker)WorkerThreadManager.getInstance()
             .getLoadPredictOutputWorker(pr,m_rows, m_columnNames, sColumn, order);
        lpow.addPredictOutputLoadedListener(this);
        lpow.start();
    }
    
// -----------------------------------------------------------------------------
// Dm4jSpreadTable Method Overrides
// ----------------------------------------------------------------------------- 
    
    /**
    * Display the "Loading ..." status text in the spreadtable.
    */
    public void displayLoadingStatus() throws Exception {
        // Same reorder as in load(int, String, boolean), so the loading display uses names in
        // their current visible order.
        if(m_bColumnMoved) {
            // the columns have been moved, update
            int numCols = m_columnNames.length;
            String[] tempNames = new String[numCols];
            Painter[] tempPainters = new Painter[numCols];
            int[] tempSortOrders = new int[numCols];
            
            for (int i = 0; i < numCols; i++) {
                int vi = getGrid().getColumnVisibleIndex(i);
                tempNames[vi] = m_columnNames[i]; 
                tempPainters[vi] = m_columnPainters[i];
                tempSortOrders[vi] = m_colSortOrders[i];
            }
     
            System.arraycopy(tempNames, 0, m_columnNames, 0, tempNames.length);
            System.arraycopy(tempPainters, 0, m_columnPainters, 0, tempPainters.length);
            System.arraycopy(tempSortOrders,0, m_colSortOrders,0, tempSortOrders.length);
            
            ArrayOneDModel model = getColModel();
            
            for (int i = 0; i < tempNames.length; i++) {
                model.setData(i, tempNames[i]);
            }
            
            m_bColumnMoved=false;
        }
        
        super.displayLoadingStatus();
    }

// -----------------------------------------------------------------------------
// PredictOutputLoadedListener Implementation
// ----------------------------------------------------------------------------- 
    
    /**
     * This method is invoked when the table content data has been loaded.
     */
    public void tableLoaded(EventObject eo) {
        setVerticalSeparatorsVisible(true);

        // Need to add the table model from the event to the grid.
        PredictOutputTableModel model = (PredictOutputTableModel)eo.getSource();
        
        // The column model is reused, so names set during a reorder stay in place when the new row
        // model arrives.
        setModels(model, getColModel(), null);
        
        Header header = getColumnHeader();
        
        header.setHeaderSelectionManager(
                GeneralHeaderSelectionManager.getNullHeaderSelectionManager());    

        header.setItemInputHandler(new SortHandler(model));
        header.setCanMoveItems(true);
        header.addMoveListener(new HdrMoveListener());
        
        Grid grid = getGrid();
        
        // Go through the column painters created earlier and use them on the
        // grid.
        for (int i = 0; i < m_columnPainters.length; ++i) {
            grid.setColumnPainter(i, m_columnPainters[i]);
        }

        try {
            setColumnWidths(null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
    
// -----------------------------------------------------------------------------
// Private Inner Classes
// ----------------------------------------------------------------------------- 
    
    /**
     * Header Item Input Handler
     * used for click to load listener
     */
     private class SortHandler implements HeaderItemInputHandler {        
        
        /**
         * The model argument is accepted but not stored; sorting goes back through load rather
         * than sorting the model.
         */
        public SortHandler(SortableTwoDModel model) { 
        }

        public void mouseClicked(MouseEvent mouseEvent, Header header, int row) { 
        // do nothing
        }

        public void mousePressed(MouseEvent mouseEvent, Header header, int row) 
        {         
            try {
                // determine next sort order cycle, based on the last
                // sort order of this column (none to current) (asc to desc) (desc to asc)
                String colName = null;
                // Cycle rule: a never-sorted column takes the order last used on any column, then
                // flips between 1 and 2 on each press. For example, A goes asc, B starts asc, and
                // B goes desc on its next press.
                int nextSortOrder= m_colSortOrders[row];
                
                if(nextSortOrder==0) {
                    nextSortOrder=m_curSortOrder;                    
                } else if (nextSortOrder==1) {
                    nextSortOrder=2;
                } else if (nextSortOrder==2) {
                    nextSortOrder=1;                    
                }
                
                // set the last sort order time
                m_colSortOrders[row]= nextSortOrder;
                // set the current sort order
                m_curSortOrder=nextSortOrder;
                
                colName=m_columnNames[row];
              
                // The ascending flag is true only for order 1. Any failure of the reload is
                // dropped here.
                load(m_rows, colName, nextSortOrder==1);
            } catch(Exception failed) {
            }
        }
        
        public void mouseReleased(MouseEvent mouseEvent, Header header, int row) {
        }

        public void mouseEntered(MouseEvent mouseEvent, Header header, int row) { 
        }

        public void mouseExited(MouseEvent mouseEvent, Header header, int row) {
        }

        public void mouseMoved(MouseEvent mouseEvent, Header header, int row) {
        } 

        public void mouseDragged(MouseEvent mouseEvent, Header header, int row) {
        }                   
    }
     
     /**
      * Header Move Listener
      */
     private class HdrMoveListener extends HeaderMoveAdapter {         
         
         public void itemMoved(HeaderEvent headerEvent) {
             super.itemMoved(headerEvent);
             
             // The reorder is only flagged here; the arrays are updated on the next load or
             // loading display, so painters and sort orders stay in the old order until then.
             m_bColumnMoved=true;
         }
         public void itemMoving(HeaderEvent headerEvent) {
             super.itemMoving(headerEvent);
         }
     }
    
}
