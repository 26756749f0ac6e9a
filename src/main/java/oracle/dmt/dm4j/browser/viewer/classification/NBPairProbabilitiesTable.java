/*
 * Shows a classification model's pair-probability rows in a three-column sortable spreadsheet
 * (attribute, value, probability) that is filled in the background. The constructor and load show
 * a loading status. load then obtains a worker from WorkerThreadManager, registers this table as
 * its listener and starts it. When the worker calls back, pairProbabilitiesLoaded installs the
 * delivered table model, adds per-column sorting and formatting, and selects the first row;
 * getPairProbabilities reads rows from that model.
 */
package oracle.dmt.dm4j.browser.viewer.classification;

import java.text.Collator;
import java.util.EventObject;
import java.util.HashMap;

import javax.datamining.supervised.classification.ClassificationModel;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;
import oracle.dmt.jdm.data.OraPairProbability;

public final class NBPairProbabilitiesTable extends Dm4jSpreadTable
  implements NBPairProbabilitiesLoadedListener
{
  private LoadNBPairProbabilitiesWorker
    m_worker = null;
  private NBPairProbabilitiesTableModel
    m_tableModel;
  int[] m_colSortOrders = null;
  int m_curSortOrder = 2;

  private String[]
    m_columnNames =
    {
      DM4JResourceUtilities.getUIString("CLASS_TBL_PAIR_PROBABILITIES_ATTRIBUTE"),
      DM4JResourceUtilities.getUIString("CLASS_TBL_PAIR_PROBABILITIES_VALUE"),
      DM4JResourceUtilities.getUIString("CLASS_TBL_PAIR_PROBABILITIES_PROBABILITY"),
    };

  /**
   * Relative widths for the attribute, value and probability columns in that order; they are
   * applied in load and again once the data model is installed.
   */
  int[] m_colWidths = { 40, 40, 15 };

  //--------------------------------------------------------------------------
  // constructor
  //--------------------------------------------------------------------------
  public NBPairProbabilitiesTable(Object dataItem)
  {
    super(dataItem);
    setColumnNames(m_columnNames);
    getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 1, 0));

    try
    {
      // Exceptions here are only printed, so the table is still built even if the loading status
      // cannot be shown.
      displayLoadingStatus ();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    m_colSortOrders = new int [m_columnNames.length];
    m_colSortOrders[0] = 0;
    m_colSortOrders[1] = 0;
    m_colSortOrders[2] = 0;
  }

  //--------------------------------------------------------------------------
  // load
  //--------------------------------------------------------------------------
  public void load(Object settings, HashMap properties) throws Exception
  {
    try
    {
      displayLoadingStatus ();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

      setColumnWidths (m_colWidths, true);

      // The data item must be a ClassificationModel; a null item fails here before any worker is
      // created or started.
      ClassificationModel model = (ClassificationModel) getDataItem();
      if (null == model)
      {
          throw new Exception("Cannot load data. MiningModel not supplied");
      }

      m_worker = (LoadNBPairProbabilitiesWorker) WorkerThreadManager.getInstance().getLoadNBPairProbabilitiesWorker (
                        model, settings, properties);
      // The listener is registered before start so the worker's completion callback reaches this
      // table.
      m_worker.addNBPairProbabilitiesLoadedListener(this);
      m_worker.start();
  }

  //--------------------------------------------------------------------------
  // pairProbabilitiesLoaded
  //--------------------------------------------------------------------------
  public void pairProbabilitiesLoaded(EventObject event)
  {
    setVerticalSeparatorsVisible(true);
    // The worker delivers the finished table model as the event source.
    m_tableModel = (NBPairProbabilitiesTableModel)event.getSource();

    try
    {
      m_tableModel.setColumnComparator (2, NumberComparator.getComparator());
    }
    catch (Exception ex)
    {
    }

    // The comparators below are set after setModels; column 2 uses a numeric comparator, so
    // probabilities sort by value rather than as text.
    setModels(m_tableModel,getColModel(),null);

    Header ch = getColumnHeader ();
    
    // Header clicks do not select columns and columns cannot be moved, so index 2 always stays the
    // probability column that the comparators and the painter below address.
    ch.setHeaderSelectionManager (
      GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    ch.setCanMoveItems (false);

    m_worker = null;
    
    // Header clicks are handled by SortInputHandler on this model.
    ch.setItemInputHandler(new SortInputHandler(m_tableModel));
    
    m_tableModel.setColumnComparator (0, new StringComparator(Collator.getInstance()));
    m_tableModel.setColumnComparator (1,new StringComparator(Collator.getInstance()));
    m_tableModel.setColumnComparator (2, NumberComparator.getComparator());

    try
    {
      setColumnWidths (m_colWidths, true);
    }
    catch (Exception ex)
    {
    }

    // An empty result leaves the table with no selection, since row 0 would not exist.
    if (m_tableModel.getRowCount () > 0)
    {
      try
      {
        setSelection(new TwoDSelection(0, true));
      }
      catch (Exception ex)
      {
      }
    }

    // to truncate float value in column 2 to 10 digits...
    getGrid().setColumnPainter(2,
        new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance(false, 10, 10)));
  }

  public OraPairProbability getPairProbabilities(int selectedRow)  
  {    
    // Only valid after pairProbabilitiesLoaded has run; until then m_tableModel is null and this
    // call throws NullPointerException.
    return m_tableModel.getPairProbabilities(selectedRow);
  }
}
