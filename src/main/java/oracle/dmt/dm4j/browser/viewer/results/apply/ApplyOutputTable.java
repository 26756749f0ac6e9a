package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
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
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.LoadApplyOutputWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.ApplyOutputLoadedListener;
import oracle.dmt.jdm.jdmresult.OraMiningApplyResult;

/**
 * This class implements the UI for the Apply Output Table
 */
public final class ApplyOutputTable extends Dm4jSpreadTable implements ApplyOutputLoadedListener {

  String []    m_columnNames = null;
  Painter []   m_columnPainters = null;
  /**
   * Row limit reused by load() and by header-click sorting until another count is passed to
   * load(int, String, boolean).
   */
  int          m_rows = 100;          // by default load 100 rows

  // sort orders: 0 = unsorted, 1 = ascending, 2 = descending
  int []       m_colSortOrders = null;
  /**
   * Direction given to a column clicked for the first time, so a new column continues the last
   * direction chosen.
   */
  int          m_curSortOrder = 1;
  boolean      m_bColumnMoved = false;


  /** Creates a new instance of ApplyOutputTable */
  public ApplyOutputTable(Object obj) {
    super(obj);
    
    setResize(false);

    OraMiningApplyResult oar = (OraMiningApplyResult)obj;
    Connection dbConn = null;
    Statement dbStmt = null;
    ResultSet dbRs = null;
    getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 1, 0));

    try {
      dbConn = DM4JConnectionManager.getDbConnection();

      // get column names
      String schema = oar.getSchemaName();
      String applyOutputTable = oar.getApplyOutputTableName();
      String query = "SELECT * FROM "+schema+"." + applyOutputTable ;
      dbStmt = dbConn.createStatement();
      // Only the metadata is needed here, so one row is enough to learn the column names and
      // types.
      dbStmt.setMaxRows(1);
      dbRs = dbStmt.executeQuery(query);
      ResultSetMetaData dbRsMeta = dbRs.getMetaData();
      int totalCols = dbRsMeta.getColumnCount();
      m_columnNames = new String[totalCols];
      m_columnPainters = new Painter[totalCols];
      
      NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
      DecimalFormat df = null;
      if(nf instanceof DecimalFormat)
      {
        df = (DecimalFormat)nf;
        // Numeric cells show at most four fraction digits, for example 0.123456 is shown as 0.1235
        // in the default locale.
        df.setMaximumFractionDigits(4);
      }

      for (int col = 0; col < totalCols; col++) {
        String name = dbRsMeta.getColumnName(col + 1);
        m_columnNames[col] = new String(name);

        //set painter for NUMBER columns
        int colType = dbRsMeta.getColumnType(col + 1);
        dbRsMeta.getScale(col + 1);
        // Non-numeric columns, and all columns when the locale format is not a DecimalFormat, keep
        // the grid's existing painter.
        if(colType == java.sql.Types.NUMERIC && df != null)
        {
          m_columnPainters[col] = new FormatPainter(df);
        }
        else
        {
          m_columnPainters[col] = getGrid().getColumnPainter(col);
        }
      }
      setColumnNames(m_columnNames);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      if (m_columnNames == null) {
        m_columnNames = new String[0];
        m_columnPainters = new Painter[0];
      }
    }
    finally {
      if (dbRs != null) {
        try {
          dbRs.close();
        }
        catch (Exception ignore) {}
      }
      if (dbStmt != null) {
        try {
          dbStmt.close();
        }
        catch (Exception ignore) {}
      }
      try {
        if (dbConn != null) {
          dbConn.close();
        }
      }
      catch (Exception ignore) {}
    }

    //display loading status
    try {
      displayLoadingStatus();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // If the metadata query failed, m_columnNames is an empty array here.
    m_colSortOrders = new int[m_columnNames.length];
    for (int i = 0; i < m_colSortOrders.length; i++) {
      m_colSortOrders[i] = 0;
    }
  }

  /**
   * Loads data into the table.
   *
   * @throws Exception
   */
  public void load() throws Exception {
    load(m_rows, null, false);
  }

  /**
   * Loads data into the table.
   *
   * @throws Exception
   */
  public void load(int numRows, String colToSort, boolean ascending) throws Exception {
    m_rows = numRows;
    //handle the moved columns
    if (m_bColumnMoved) {
      int numCols = m_columnNames.length;
      String [] names = new String[numCols];
      Painter [] painters = new Painter[numCols];
      int [] sortOrders = new int[numCols];

      for (int i = 0; i < numCols; i++) {
        // Maps model index i to its visible position, so each array is filled by position rather
        // than by index.
        int pos = getGrid().getColumnVisibleIndex(i);
        names[pos] = m_columnNames[i];
        painters[pos] = m_columnPainters[i];
        sortOrders[pos] = m_colSortOrders[i];
      }

      System.arraycopy(names, 0, m_columnNames, 0, names.length);
      System.arraycopy(painters, 0, m_columnPainters, 0, painters.length);
      System.arraycopy(sortOrders, 0, m_colSortOrders, 0, sortOrders.length);

      ArrayOneDModel colModel = getColModel();
      for (int i = 0; i < names.length; i++) {
        colModel.setData(i, names[i]);
      }
      // Cleared so a second load does not permute the arrays again against an already reordered
      // grid.
      m_bColumnMoved = false;
    }

    setResize(false);

    OraMiningApplyResult oar = (OraMiningApplyResult) getDataItem();
    if (null == oar) {
      throw new Exception(
          "Cannot load data. OraMiningApplyResult not supplied");
    }

    // The load runs on a worker thread, and the rows arrive later through tableLoaded.
    LoadApplyOutputWorker worker = (LoadApplyOutputWorker) WorkerThreadManager.getInstance().
                                   getLoadApplyOutputWorker(oar, numRows, m_columnNames, colToSort, ascending);
    worker.addApplyOutputLoadedListener(this);
    worker.start();
  }

  /**
   * Input default value( loading progress) into before actual data comes
   */
  @Override
  public void displayLoadingStatus() throws Exception {
    // Same reordering as in load, so the loading placeholder uses the visible column order.
    if (m_bColumnMoved) {
      int numCols = m_columnNames.length;
      String [] names = new String[numCols];
      Painter [] painters = new Painter[numCols];
      int [] sortOrders = new int[numCols];

      for (int i = 0; i < numCols; i++) {
        int pos = getGrid().getColumnVisibleIndex(i);
        names[pos] = m_columnNames[i];
        painters[pos] = m_columnPainters[i];
        sortOrders[pos] = m_colSortOrders[i];
      }

      System.arraycopy(names, 0, m_columnNames, 0, names.length);
      System.arraycopy(painters, 0, m_columnPainters, 0, painters.length);
      System.arraycopy(sortOrders, 0, m_colSortOrders, 0, sortOrders.length);

      ArrayOneDModel colModel = getColModel();
      for (int i = 0; i < names.length; i++) {
        colModel.setData(i, names[i]);
      }
      m_bColumnMoved = false;
    }
    super.displayLoadingStatus();
  }

  /**
   * Sets the models once the table data has been loaded, thus updating in the
   * UI.
   *
   * @param evt EventObject
   */
  public void tableLoaded(EventObject evt) {
    setVerticalSeparatorsVisible(true);

    // The event source is the model the worker filled, and it replaces the current row model.
    ApplyOutputTableModel rowModel = (ApplyOutputTableModel) evt.getSource();
    ArrayOneDModel colModel = getColModel();
    // models
    setModels(rowModel, colModel, null);
    // Use a custom header item input handler to initiate the sorting process
    Header header = getColumnHeader();
    // The null selection manager stops header clicks from selecting columns, so a press on a
    // header sorts it instead.
    header.setHeaderSelectionManager(GeneralHeaderSelectionManager.
                                     getNullHeaderSelectionManager());
    header.setItemInputHandler(new SortHandler(rowModel));
    header.setCanMoveItems(true);
    //listener for capturing column moved event
    header.addMoveListener(new HdrMoveListener());

    // set column painters
    Grid grid = getGrid();
    // Painters are applied after setModels, by the same index order as m_columnNames.
    for (int i = 0; i < m_columnPainters.length; i++) {
      grid.setColumnPainter(i, m_columnPainters[i]);
    }

    try {
      setColumnWidths(100);
      grid.setSelection(new TwoDSelection(0, true));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Header Item Input Handler impl.
   */
  private class SortHandler implements HeaderItemInputHandler {

    public SortHandler(SortableTwoDModel model) {
    }

    /**
     * Empty implementation
     *
     * @param event MouseEvent
     * @param header Header
     * @param column int
     */
    public void mouseClicked(MouseEvent event, Header header, int column) {
    }

    /**
     * When the mouse button is pressed on column, the column is sorted
     * ascending/descending alternately.
     *
     * @param event MouseEvent
     * @param header Header
     * @param column int
     */
    public void mousePressed(MouseEvent event, Header header, int column) {
      try {

        // Cycles 0 to the last direction used, then 1 to 2 and 2 to 1, so repeated presses toggle
        // between ascending and descending.
        int order = m_colSortOrders[column];
        if (order == 0) {
          order = m_curSortOrder;
        }
        else if (order == 1) {
          order = 2;
        }
        else if (order == 2) {
          order = 1;
        }
        m_colSortOrders[column] = order;
        m_curSortOrder = order;
        // Reloads from the database with an ORDER BY on this column, so the sort covers the whole
        // table and not only the rows already shown.
        load(m_rows, m_columnNames[column], order == 1);
      }
      catch (Exception ex) {}

    }

    /**
     * Empty implementation
     *
     * @param event MouseEvent
     * @param header Header
     * @param column int
     */
    public void mouseDragged(MouseEvent event, Header header, int column) {
    }

    /**
     * Empty implementation
     *
     * @param event MouseEvent
     * @param header Header
     * @param column int
     */
    public void mouseEntered(MouseEvent event, Header header, int column) {
    }

    /**
     * Empty implementation
     *
     * @param event MouseEvent
     * @param header Header
     * @param column int
     */
    public void mouseExited(MouseEvent event, Header header, int column) {
    }

    /**
     * Empty implementation
     *
     * @param event MouseEvent
     * @param header Header
     * @param column int
     */
    public void mouseMoved(MouseEvent event, Header header, int column) {
    }

    /**
     * Empty implementation
     *
     * @param event MouseEvent
     * @param header Header
     * @param column int
     */
    public void mouseReleased(MouseEvent event, Header header, int column) {
    }
  }

  /**
   * Listener for moved header
   */
  private class HdrMoveListener extends HeaderMoveAdapter {
    public HdrMoveListener() {
    }

    @Override
    public void itemMoved(HeaderEvent headerEvent) {

      super.itemMoved(headerEvent);
      // Only flags the move. The arrays are reordered on the next load or displayLoadingStatus.
      m_bColumnMoved = true;
    }

    @Override
    public void itemMoving(HeaderEvent headerEvent) {
      super.itemMoving(headerEvent);
      
    }
  }

}
