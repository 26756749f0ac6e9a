/*
 * Spreadsheet table that lists a model's attributes with name, rank and importance, and can be
 * re-sorted from the column header. load hands the work to a LoadAIAttributesWorker and returns at
 * once. The worker calls back attributesLoaded with a filled RankTableModel, which the table
 * installs along with a SortHandler on the header. The histogram and top count from the last load
 * are kept, so a header click reloads with the same graph and row limit but a new sort column and
 * direction.
 */
package oracle.dmt.dm4j.browser.viewer.attributeImportance;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.datamining.attributeimportance.AttributeImportanceModel;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.LoadAIAttributesWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.AIAttributesLoadedListener;
import oracle.dss.graph.Graph;

/**
 * Implements the loaded listener so the worker can hand the filled table model back to it.
 */
public final class RankTable extends Dm4jSpreadTable implements
  AIAttributesLoadedListener
{
  /**
   * Keeps track of the order attributes were last sorted by for each column:
   * 0 = none, 1 = ascending, 2 = descending, -1 = not sortable.
   */
  int [] m_colSortOrders = null;
  /**
   * Current sort column.
   */
  int m_curSortCol;
  /**
   * Index i in the column names, m_sortColumns and m_colWidths refers to the same column.
   */
  String [] m_columnNames = {
  DM4JResourceUtilities.getUIString("AI_RANK_ATTR_NAME"),
  DM4JResourceUtilities.getUIString("AI_RANK_ATTR_RANK"),
  DM4JResourceUtilities.getUIString("AI_RANK_ATTR_IMPORTANCE")
  };
  /**
   * Sort keys passed to the worker; they are RankTableModel's constants, which name the result
   * columns in the detail query.
   */
  String [] m_sortColumns = {
  RankTableModel.ATTRIBUTE_NAME,
  RankTableModel.ATTRIBUTE_RANK,
  RankTableModel.ATTRIBUTE_IMPORTANCE_VALUE
  };
  int [] m_colWidths = {50, 25, 25};

  /**
   * Table model specific to AI attributes table.
   */
  RankTableModel m_tableModel;

  /**
   * Remembered from the last load so SortHandler can reload with the same graph and count.
   */
  Graph m_histogram;

  int m_attrCount;

  public RankTable(Object dataItem)
  {
      super(dataItem);
    super.setColumnNames(m_columnNames);

    GeneralGridSelectionManager gsm = new GeneralGridSelectionManager(0, 1, 0);

    getGrid().setGridSelectionManager(gsm);
    try
    {
      displayLoadingStatus();
    }
    catch (Exception ex)
    {
        ex.printStackTrace();
    }

    // The starting state sorts by importance, descending: m_curSortCol is 2 and its order is 2, so
    // the first load passes ascending = (2 == 1), which is false.
    m_colSortOrders = new int[m_columnNames.length];
    m_colSortOrders[0] = 0;
    m_colSortOrders[1] = 0;
    m_colSortOrders[2] = 2;
    m_curSortCol = 2;
  }

    /**
     * Reloads with whatever column and direction are current.
     */
    public void load(Graph histogram, int topCount) throws Exception {
        load(m_sortColumns[m_curSortCol], (m_colSortOrders[m_curSortCol] ==
                                           1),
             histogram, topCount);
    }

  /**
   * Generates and displays a "loading" status panel.
   *
   */
  public void displayLoadingStatus() throws Exception
  {
    super.displayLoadingStatus();
  }

  public void load(String sortCol, boolean ascending, Graph histogram, int topCount) throws Exception
  {
    displayLoadingStatus();
    setColumnWidths(m_colWidths, true);
     m_histogram = histogram;
     m_attrCount = topCount;
    // must run this call in WorkerThread
    AttributeImportanceModel bmodel = (AttributeImportanceModel)getDataItem();

    if (null == bmodel)
      throw new Exception ("Cannot load data. MiningModel not supplied");

    // The listener is registered before start so the completion callback cannot be missed.
    LoadAIAttributesWorker worker = (LoadAIAttributesWorker)
                                        WorkerThreadManager.getInstance().
                                        getLoadAIAttributesWorker(bmodel,sortCol,
        ascending,histogram,topCount);
    worker.addAIAttributesLoadedListener(this);
    worker.start(); // calls AIAttributesLoadedListener registered method
  }
    /**
     * The event source is the RankTableModel the worker filled; it becomes the data model, keeping
     * the existing column model.
     */
    public void attributesLoaded(EventObject e)
    {
        setVerticalSeparatorsVisible(true);
        m_tableModel = (RankTableModel)(e.getSource());
        setModels(m_tableModel, getColModel(), null);

        Header columnHeader = this.getColumnHeader();
        // Header clicks sort the table instead of selecting columns.
        columnHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.
                                               getNullHeaderSelectionManager());
        columnHeader.setItemInputHandler(new SortHandler(this));
        // Columns are fixed in place so a header index always matches m_sortColumns and
        // m_colSortOrders.
        columnHeader.setCanMoveItems(false);

        try{
            setColumnWidths(m_colWidths, true);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        // The importance column is drawn with a truncating number format; the other columns keep
        // their default painters.
        getGrid().setColumnPainter(2,
                                   new
                                   DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.
            getInstance(false, 10,
                        10)));
    }
    /**
     * This class is responsible for handling events triggered from header
     * columns.
     */
    private class SortHandler implements HeaderItemInputHandler
    {
        RankTable m_rankTable=null;
        public SortHandler(RankTable rankTable)
        {
            m_rankTable=rankTable;
        }

        /**
         * Works out the next direction for the clicked column: a column never sorted takes the
         * opposite of the current column's direction, and a sorted one toggles. For example, from
         * the start (importance descending), clicking name gives ascending, and clicking rank next
         * gives descending; the column left behind keeps its stored direction.
         */
        public void mousePressed(MouseEvent event, Header theHeader, int col)
        {
            int sortCol = col;

            try
            {
                int nextSortOrder = m_colSortOrders[sortCol];

                if (nextSortOrder == -1)
                {
                    // Columns marked -1 ignore clicks.
                    return;
                }
                else if (nextSortOrder == 0)
                {
                    // unsorted column: use the opposite of the current sort column's order
                    if (m_colSortOrders[m_curSortCol] ==
                        1)
                    {
                        nextSortOrder = 2;
                    }
                    else
                    {
                        nextSortOrder = 1;
                    }
                }
                else if (nextSortOrder == 2)
                {
                    nextSortOrder = 1;
                }
                else if (nextSortOrder == 1)
                {
                    nextSortOrder = 2;
                }

                // The state is stored before the reload, which runs on a worker and finishes
                // later.
                m_colSortOrders[sortCol] = nextSortOrder;
                m_curSortCol = sortCol;

                // Re-sorting fetches the data again in the new order rather than sorting the rows
                // in memory.
                m_rankTable.load(m_sortColumns[sortCol],
                        (nextSortOrder == 1),m_histogram,m_attrCount);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
        }

        /**
         * Only mousePressed starts a sort; the other header events do nothing.
         */
        public void mouseClicked (final MouseEvent event, final
                                  Header header, final int col) {}
        public void mouseDragged (final MouseEvent event, final
                                  Header header, final int col) {}
        public void mouseEntered (final MouseEvent event, final
                                  Header header, final int col) {}
        public void mouseExited (final MouseEvent event, final
                                 Header header, final int col) {}
        public void mouseMoved (final MouseEvent event, final
                                Header header, final int col) {}
        public void mouseReleased (final MouseEvent event, final
                                   Header header, final int col) {}
    }
}
