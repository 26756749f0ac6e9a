package oracle.dmt.dm4j.browser.viewer.results.apply;

import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.EventObject;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.LoadExplainOutputWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.ExplainOutputLoadedListener;
import oracle.dmt.jdm.jdmresult.OraMiningExplainResult;
import oracle.dss.graph.Graph;

/**
 *  Table that contains attribute-importance ranking result.
 */
public final class ExplainRankTable
  extends Dm4jSpreadTable
  implements ExplainOutputLoadedListener
{

  //
  // Private data members.
  //

  // Current sort order in each column: -1=not sortable; 0=unsorted; 1=ascending; 2=descending.
  int[]                  m_colSortOrders = null;

  // Sort order applied most recently.
  int                    m_curSortOrder  = 2;

  // Column names as shown on table header.
  String[]               m_columnNames   = { DM4JResourceUtilities.getUIString("AI_RANK_ATTR_NAME"),
                                             DM4JResourceUtilities.getUIString("AI_RANK_ATTR_RANK"),
                                             DM4JResourceUtilities.getUIString("AI_RANK_ATTR_IMPORTANCE") };

  // Column width.
  int[]                  m_colWidths     = { 50, 25, 25 };

  // The model that keeps the data for the table.
  ExplainRankTableModel  m_tableModel;

  // The histogram chart.
  Graph                  m_histogram;

  //
  // Constructor.
  //

  /**
   *  Constructor for the general rank table.
   *  
   *  @param dataItem  The data item associated with this table.
   */
  public ExplainRankTable(Object dataItem) {
    super(dataItem);

    setColumnNames(m_columnNames);
    // The rank table uses single-row selection here; the panel later replaces this manager with
    // one built from different arguments once loading has started.
    getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 1, 0));

    try {
      displayLoadingStatus();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Sized from the header names so every column has a sort state; the three assignments below
    // assume exactly three columns.
    m_colSortOrders = new int[m_columnNames.length];

    m_colSortOrders[0] = 0;
    m_colSortOrders[1] = 0;
    // Only the importance column starts as descending, so the first header click on it flips to
    // ascending; the other two columns start unsorted and take the last-used order on their first
    // click.
    m_colSortOrders[2] = 2;
  }

  //
  // Public methods.
  //

  /**
   *  Load methods ultimately called to load table.
   *  
   *  @param histogram   The histogram chart.
   */
  public void load(Graph histogram) throws Exception {
    // A null sort column makes the model fall back to rank ascending.
    load(null, false, histogram);
  }

  @Override
  public void displayLoadingStatus() throws Exception {
    super.displayLoadingStatus();
  }

  /**
   *  Load the table.
   *
   *  @param sortColumnName  Column name which will be used to sort data.
   *  @param ascending       true if order is ascending; false if order is descending.
   *  @param histogram       The histogram chart.
   *  @throws Exception      if no OraMiningExplainResult is associated with this table.
   */
  public void load(String sortColumnName, boolean ascending, Graph histogram) throws Exception {
    // Widths are set before the data arrives and again in tableLoaded, because the models are
    // replaced there.
    setColumnWidths(m_colWidths, true);

    m_histogram = histogram;

    // The data item must be an OraMiningExplainResult; any other non-null type fails this cast
    // before the null check is reached.
    OraMiningExplainResult miningExplainResult = (OraMiningExplainResult) getDataItem();

    if (null == miningExplainResult) {
      throw new Exception("Cannot load data. OraMiningExplainResult not supplied");
    }

    // Obtain the thread that will load the table.
    LoadExplainOutputWorker loadTableWorker = (LoadExplainOutputWorker) (WorkerThreadManager
        .getInstance()).getLoadExplainOutputWorker(miningExplainResult, sortColumnName,
        ascending, histogram);

    // Add this object as a listener to the thread.
    loadTableWorker.addExplainOutputLoadedListener(this);

    // Start the thread.
    loadTableWorker.start();
  }

  /**
   *  Tells the model whether to sort importance values in absolute or actual sense.
   *  @param sortAbsoluteImportance
   */
  public void setSortAbsoluteImportance(boolean sortAbsoluteImportance) {
    // Before the worker has delivered a model there is nothing to configure, so the request is
    // dropped rather than remembered.
    if (null != m_tableModel) {
      if (sortAbsoluteImportance) {
        // Only the comparator changes here; rows stay in their current order until the importance
        // column is sorted again.
        m_tableModel
            .setColumnComparator(2, AbsoluteNumberComparator.getComparator());
      }
      else {
        m_tableModel.setColumnComparator(2, NumberComparator.getComparator());
      }
    }
  }

  /**
   *  Listener for ExplainOutputLoaded event.
   *  
   *  @param event  ExplainOutputLoaded event.
   */
  public void tableLoaded(EventObject event) {
    setVerticalSeparatorsVisible(true);

    // The event source is the filled model built by the worker; a different source type fails this
    // cast.
    m_tableModel = (ExplainRankTableModel) event.getSource();

    m_tableModel.setColumnComparator(0, new StringComparator(Collator
        .getInstance()));
    m_tableModel.setColumnComparator(1, NumberComparator.getComparator());
    m_tableModel.setColumnComparator(2, NumberComparator.getComparator());

    setModels(m_tableModel, getColModel(), null);

    // Disable header selection.
    Header columnHeaders = getColumnHeader();
    columnHeaders.setHeaderSelectionManager(GeneralHeaderSelectionManager
        .getNullHeaderSelectionManager());

    // install new sorting handler
    columnHeaders.setItemInputHandler(new SortHandler(m_tableModel));
    columnHeaders.setCanMoveItems(false); // prevent accidental re-arrangement.

    // The model is sorted by rank ascending whatever sort order was passed to load, which matches
    // the query's default rank order.
    m_tableModel.sort(1, true);

    try {
      setColumnWidths(m_colWidths, true);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Importance values are drawn through a truncating number format so long decimals fit the
    // column width.
    getGrid().setColumnPainter(
        2,
        new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance(false, 10,
            10)));
  }

  //
  // Private inner classes.
  //

  private class SortHandler
    implements HeaderItemInputHandler
  {
    /**
     * The model argument is not kept; sorting goes through the enclosing table's m_tableModel.
     */
    public SortHandler(SortableTwoDModel model) {
    }

    // HeaderItemInputListener
    public void mouseClicked(MouseEvent e, Header h, int column) {
    }

    /**
     * Sorting is done on press rather than click, and a press on any column cycles its order:
     * unsorted takes the last order used, ascending becomes descending and descending becomes
     * ascending.
     */
    public void mousePressed(MouseEvent e, Header h, int column) {
      try {
        int curColSortOrder = m_colSortOrders[column];

        // If the column cannot be sorted.
        if (curColSortOrder == -1) {
          // A value of -1 marks a column that cannot be sorted; none of the three columns is set
          // to it by the constructor.
          return; // do nothing.
        }

        // If column is not sorted currently.
        if (curColSortOrder == 0) {
          curColSortOrder = m_curSortOrder; // use same sort order as last column.
        }
        // Otherwise, flip sort order.
        else if (curColSortOrder == 1) {
          curColSortOrder = 2; // ascending -> descending
        }
        else if (curColSortOrder == 2) {
          curColSortOrder = 1; // descending -> ascending
        }

        // Save new sort order.
        m_colSortOrders[column] = curColSortOrder;
        // Remembered so that the next unsorted column starts in the same direction as this one.
        m_curSortOrder = curColSortOrder;

        // Sort the table.
        m_tableModel.sort(column, curColSortOrder == 1);

        // Sort the graph.
        if (column >= 0) {
          // The histogram is rebuilt from the table's new row order, so its bars follow whatever
          // column was sorted, e.g. sorting by name gives an alphabetical chart.
          int rowCount = m_tableModel.getRowCount();

          String[] attributeNames = new String[rowCount];
          double[] importances = new double[rowCount];

          int nameCol = 0;
          int impCol = 2;

          for (int i = 0; i < rowCount; i++) {
            attributeNames[i] = (String) m_tableModel.getData(nameCol, i);
            // Column 2 must hold Doubles; the model stores importance as Double, so the cast
            // holds.
            importances[i] = ((Double) m_tableModel.getData(impCol, i)).doubleValue();
          }

          m_tableModel.loadGraph(m_histogram, attributeNames, importances);
        }
      } catch (Exception e2) {
        // Any failure, including a press before the model exists, is printed and leaves the table
        // and chart as they were.
        e2.printStackTrace();
      }
    }

    public void mouseReleased(MouseEvent e, Header h, int column) {
    }

    public void mouseDragged(MouseEvent e, Header h, int column) {
    }

    public void mouseEntered(MouseEvent e, Header h, int column) {
    }

    public void mouseExited(MouseEvent e, Header h, int column) {
    }

    public void mouseMoved(MouseEvent e, Header h, int column) {
    }

  } // end of class SortHandler
}
