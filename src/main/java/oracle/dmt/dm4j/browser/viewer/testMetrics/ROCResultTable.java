/*
 * Shows ROC threshold points as a sortable nine-column grid. init() stores an ArrayList of
 * ROCData, sizes the shared model and copies each point through load(). Hidden column 0 holds each
 * point's original list position, and init() then builds m_sortRowIndex from it and installs
 * painters, the header sort handler and widths. A header press sorts the model, rebuilds
 * m_sortRowIndex so an original position maps to its current row, and reselects the previously
 * selected point. refreshCost relies on that mapping to write recomputed costs into the right rows
 * after sorting, so init() must run first.
 */
package oracle.dmt.dm4j.browser.viewer.testMetrics;

import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.share.sort.NumberComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;

/**
 * The table to show ROC data.
 */
public class ROCResultTable extends Dm4jSpreadTable
{
  /**
   * Sort state per column: 0 unsorted, 1 ascending, 2 descending, -1 sorting disabled. It is
   * allocated in init() with every entry 0.
   */
  private int [] m_colSortOrders=null;
  /**
   * Order given to a column on its first press: it takes whichever order was chosen last, starting
   * at ascending.
   */
  private int    m_curSortOrder = 1; // 0:no sort, 1:asc,  2:desc, -1: no sort

  /**
   * Element k holds the current model row of the point at original list position k.
   */
  private ArrayList m_sortRowIndex;
  /**
   * "Index" labels hidden column 0, the original position; the other labels follow the write order
   * in load().
   */
  private String [] m_colNames=new String[] {"Index",
    DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_PROB_THRESHOLD"),
    DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_FALSE_POSITIVE"),
    DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_FALSE_NEGATIVE"),
    DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_TRUE_POSITIVE"),
    DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_TRUE_NEGATIVE"),
    DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_ACCURACY"),
    DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_AVG_ACCURACY"),
    DM4JResourceUtilities.getUIString("CLASS_TESTMETRICS_TABLE_COST"),
                                                          };

  /**
   * The first width is 0 because column 0 is hidden.
   */
  private int [] m_colWidths = new int[] {0, 13, 12, 12, 12, 12, 13, 13, 13};

  /**
   * The one model every method here reads and writes. init() sizes it, load() and refreshCost fill
   * it, and the sort handler reorders its rows.
   */
  private SortableTwoDModel ROCResultTableModel = new SortableTwoDModel();

  public ROCResultTable()
  {
    // No data item exists at construction; init() supplies it.
    super(null);
    setColumnNames(m_colNames);
    getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0,0,0));
    try
    {
      displayLoadingStatus();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Called right after load(), while row i still holds original index i, so the list becomes the
   * identity, e.g. [0,1,2] for three rows.
   */
  private void initSortIndex()
  {
    int rowCount = ROCResultTableModel.getRowCount();
    for (int i=0; i<rowCount; i++) {
      int idx = ((Integer) ROCResultTableModel.getData(0, i)).intValue();
      m_sortRowIndex.add(i, new Integer(idx));
    }
  }

  /**
   * After a sort, row i holds original index idx, so entry idx becomes i. Example: a descending
   * sort of three rows reads 2,1,0 in column 0 and yields [2,1,0].
   */
  private void updateSortIndex()
  {
    int rowCount = ROCResultTableModel.getRowCount();
    for (int i=0; i<rowCount; i++) {
      int idx = ((Integer) ROCResultTableModel.getData(0, i)).intValue();
      m_sortRowIndex.set(idx, new Integer(i));
    }
  }

  /**
   * Map the order of items to its original index.
   */
  public int getSortIndex(int nRow)
  {
    Integer oSortIndex=null;
    // get throws IndexOutOfBoundsException outside the list; -1 is returned only for a null
    // element, which initSortIndex and updateSortIndex never store.
    oSortIndex = (Integer) m_sortRowIndex.get(nRow);
    if (oSortIndex!=null)
      return oSortIndex.intValue();
    return -1; // invalid
  }

  /**
   * Map the sorted index to its original one.
   */
  public int getOrgIndex(int nRow)
  {
    return ((Integer) ROCResultTableModel.getData(0, nRow)).intValue();
  }

  /**
   * get row by index associated with org order
   */
  protected int getRowByOrgIndex(int nIndex)
  {
    // Linear search for the row whose column 0 equals nIndex; setting i to nRowCnt stops at the
    // first match. With no match it returns 0, which looks the same as a match in row 0.
    int nRowCnt = ROCResultTableModel.getRowCount();
    int nRow = 0;
    for ( int i=0; i<nRowCnt; i++)
    {
      int nCurIdx = ((Integer) ROCResultTableModel.getData(0, i)).intValue();
      if ( nCurIdx == nIndex)
      {
        nRow = i;
        i = nRowCnt;
      }
    }
    return nRow;
  }

  public void refreshCost(Object dataItem)
  {
    ArrayList rocData = (ArrayList)dataItem;
    int numRows = rocData.size();
    // Column 8 holds the cost. Position i in the list is the original index, so getSortIndex(i)
    // gives the current row. The list must have the same size and order as at init(), and
    // setModels reinstalls the model so the grid shows the new values.
    int colNum = 8;
    for (int i =0; i< numRows; i++)
    {
      ROCData r = (ROCData) rocData.get(i);
      int nIdx = getSortIndex(i);
      double cost = r.getCost();
      ROCResultTableModel.setData(colNum, nIdx, new Double(cost));
    }

    setModels(ROCResultTableModel,this.getColModel(),null);

  }

  private void load(Object dataItem)
  {
    setDataItem(dataItem);
    ArrayList rocData = (ArrayList)dataItem;
    int numRows = rocData.size();
    // colNum steps through all nine columns for each row and resets to 0. The write order must
    // match m_colNames, and column 0 receives i for the sort mapping.
    int colNum = 0;
    for (int i =0; i< numRows; i++)
    {
      ROCData r = (ROCData) rocData.get(i);


      ROCResultTableModel.setData(colNum++, i, new Integer(i));

      double prob = r.getProb();
      ROCResultTableModel.setData(colNum++, i, new Double(prob));

      double fp = r.getFalsePositives();
      ROCResultTableModel.setData(colNum++, i, new Double(fp));
      double fn = r.getFalseNegatives();
      ROCResultTableModel.setData(colNum++, i, new Double(fn));
      double tp = r.getTruePositives();
      ROCResultTableModel.setData(colNum++, i, new Double(tp));
      double tn = r.getTrueNegatives();
      ROCResultTableModel.setData(colNum++, i, new Double(tn));
      double acc = r.getAccuracy();
      ROCResultTableModel.setData(colNum++, i, new Double(acc));
      double avgAcc = r.getAvgAccuracy();
      ROCResultTableModel.setData(colNum++, i, new Double(avgAcc));
      double cost = r.getCost();
      ROCResultTableModel.setData(colNum++, i, new Double(cost));

      colNum=0;
    }
    setModels(ROCResultTableModel,this.getColModel(),null);
  }


  /**
   * The steps run in a required order: rows and columns are added before load(), and
   * m_sortRowIndex is created after load() because initSortIndex reads column 0 that load() wrote.
   */
  public void init(Object dataItem) throws Exception
  {
    setDataItem(dataItem);

    ArrayList rocData = (ArrayList)getDataItem();

    // setDataItem has already stored the value, so a null argument leaves the data item null
    // before this throws.
    if (null == rocData) {
      throw new Exception("Cannot load data.");
    }

    this.setVerticalSeparatorsVisible(true);

    int nRowCount = rocData.size();

    ROCResultTableModel.addRows(0, nRowCount);

    ROCResultTableModel.addColumns(0,m_colNames.length);

    // One number comparator serves every column, since each cell is an Integer or a Double.
    ROCResultTableModel.setDefaultComparator(NumberComparator.getComparator());

    load(rocData);

    // sort index
    m_sortRowIndex = new ArrayList(nRowCount);
    initSortIndex();

    // set format
    NumberFormat integerFormatter = DM4JNumericFormat.getInstance(true,0);
    NumberFormat doubleFormatter = DM4JNumericFormat.getInstance(true,10,10);
    // The cost column 8 gets its own formatter; the count columns 2 to 5 use the integer painter
    // even though they hold Double values.
    NumberFormat  percentageFormatter = DM4JNumericFormat.getInstance(true,2,2);
    DM4JTruncatingNumberFormatPainter doublepainter = new DM4JTruncatingNumberFormatPainter( doubleFormatter);
    DM4JTruncatingNumberFormatPainter integerpainter = new DM4JTruncatingNumberFormatPainter( integerFormatter);
    DM4JTruncatingNumberFormatPainter percentagePainter = new DM4JTruncatingNumberFormatPainter( percentageFormatter);

    getGrid().setColumnPainter(1, doublepainter);
    getGrid().setColumnPainter(6, doublepainter);
    getGrid().setColumnPainter(7, doublepainter);
    getGrid().setColumnPainter(8, percentagePainter);
    getGrid().setColumnPainter(2, integerpainter);
    getGrid().setColumnPainter(3, integerpainter);
    getGrid().setColumnPainter(4, integerpainter);
    getGrid().setColumnPainter(5, integerpainter);

    Header header = getColumnHeader();
    header.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    // Header presses go to SortHandler, which takes the header item index as the model column to
    // sort.
    header.setItemInputHandler(new SortHandler(this));
    header.setCanMoveItems(false);

    // hide first column
    setColumnVisible(0, false);

    // set column width
    setColumnWidths(m_colWidths, true);

    // set init sort Order
    int nColCnt = m_colNames.length;
    m_colSortOrders = new int[nColCnt];
    // Every column starts at 0, so its first press uses m_curSortOrder.
    for ( int i=0; i<nColCnt; i++) {
      m_colSortOrders[i] = 0;
    }
  }

  private class SortHandler implements HeaderItemInputHandler {
    private ROCResultTable m_table = null;

    public SortHandler(ROCResultTable table) {
      m_table = table;
    }

    public void mouseClicked ( MouseEvent e, Header hdr, int item) {
    }

    public void mouseDragged ( MouseEvent e, Header hdr, int item) {
    }

    public void mouseEntered ( MouseEvent e, Header hdr, int item) {
    }

    public void mouseExited ( MouseEvent e, Header hdr, int item) {
    }

    public void mouseMoved ( MouseEvent e, Header hdr, int item) {
    }

    /**
     * Saves the original index of the selected row, toggles the column's order (for example 1
     * becomes 2, a descending sort), sorts, rebuilds the mapping, then reselects the same point at
     * its new row.
     */
    public void mousePressed ( MouseEvent e, Header hdr, int item) {
      try {
        // With no selection or no single selected row, nSelIdx stays -1 and no reselection
        // happens.
        int nRow = (m_table.getGrid().getSelection() == null) ? -1
          : m_table.getGrid().getSelection().getSingleRow();
        int nSelIdx = (nRow < 0) ? -1 : ((Integer) ROCResultTableModel.getData(0, nRow)).intValue();

        int curOrder = m_colSortOrders[item];
        if ( curOrder == -1 ) // no sort
          return;

        if (curOrder == 0)
          curOrder = m_curSortOrder;
        else if (curOrder == 1) // asc
          curOrder = 2;       // dsc
        else if (curOrder == 2) // dsc
          curOrder = 1;       // asc

        m_colSortOrders[item] = curOrder;
        m_curSortOrder = curOrder;

        // The second argument is true only for ascending order.
        ROCResultTableModel.sort(item, (curOrder==1));
        m_table.updateSortIndex();

        // reset Selection
        if (nSelIdx >= 0) {
          TwoDSelection selection = null;
          int nNewSelRow = getRowByOrgIndex(nSelIdx);
          selection = new TwoDSelection(nNewSelRow,true);
          m_table.setSelection(selection);
        }
      }
      catch (Exception ex) {
        // Errors are only printed; the sort state may already have been updated when an exception
        // occurs.
        ex.printStackTrace();
      }
    }

    public void mouseReleased ( MouseEvent e, Header hdr, int item) {
    }
  }
}
