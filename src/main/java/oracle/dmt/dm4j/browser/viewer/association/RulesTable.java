/*
 * Displays association rules in a spread table whose data arrives asynchronously. The load and
 * sortRules methods hand filters and sort settings to a worker from WorkerThreadManager and
 * register this table as its listener. When the rules are ready, rulesLoaded receives a
 * RulesTableModel, installs it and sets up header sorting, the first-row selection and the numeric
 * painters. The last row count, attribute filters and attribute name are kept in fields, so a
 * header click can reload with a new sort column while keeping the current filter. While a re-sort
 * runs, a one-row placeholder model replaces the rules.
 */
package oracle.dmt.dm4j.browser.viewer.association;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.datamining.association.AssociationModel;
import javax.datamining.association.AssociationRule;
import javax.datamining.association.RuleProperty;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;
import oracle.dmt.dm4j.browser.worker.LoadAssocRulesWorker;
import oracle.dmt.dm4j.browser.worker.SortAssocRulesWorker;
import oracle.dmt.dm4j.browser.worker.WorkerThreadManager;
import oracle.dmt.dm4j.browser.worker.listener.AssocRulesLoadedListener;

/**
 * Tableview class for use in AssociationModelViewer
 */
public final class RulesTable extends Dm4jSpreadTable implements AssocRulesLoadedListener
{
  //
  // member variables
  //
  int        m_rows = 100;
  /**
   * Set only by sortRules and passed on by every later load; until sortRules runs they are null.
   */
  Double     m_minSupport;
  Double     m_minConfidence;
  String     _realAttributeName;

  // sort order per column: 0 = unsorted, 1 = ascending, 2 = descending
  int[]      m_colSortOrders = null;
  /**
   * Shared by all columns: an unsorted column that is clicked adopts this order, so the most
   * recent direction carries over. It starts at 2 (descending).
   */
  int        m_curSortOrder = 2;
  String[]   m_columnNames = {DM4JResourceUtilities.getUIString("ASSOC_RULE_RULE_ID"),
                              DM4JResourceUtilities.getUIString("ASSOC_RULE_IF_STMT"),
                              DM4JResourceUtilities.getUIString("ASSOC_RULE_THEN_STMT"),
                              DM4JResourceUtilities.getUIString("COMMON_RULES_CONFIDENCE"),
                              DM4JResourceUtilities.getUIString("COMMON_RULES_SUPPORT")};
  int[]      m_colWidths = {10, 35, 27, 14, 14};  // sum must be 100

  RulesTableModel m_tableModel;

  String[]   m_betweenAttrs = null;
  String[]   m_andAttrs = null;

  //
  // member methods
  //

  public RulesTable(Object dataItem)
  {
    super(dataItem);

    //
    // set column names
    //
    setColumnNames(m_columnNames);
    getGrid().setGridSelectionManager (
      new GeneralGridSelectionManager(0, 1, 0)
    );

    // The array has one entry per column name, all starting at 0 (unsorted).
    m_colSortOrders = new int[m_columnNames.length];
    m_colSortOrders[0] = 0;
    m_colSortOrders[1] = 0;
    m_colSortOrders[2] = 0;
    m_colSortOrders[3] = 0;
    m_colSortOrders[4] = 0;
  }

  public void load()
    throws Exception
  {
    // Uses the remembered row count, initially 100, with no attribute filters and no attribute
    // name.
    load(m_rows, null, null, null);
  }

  public void load(
         int rows,
         String[] betweenAttrs,
         String[] andAttrs,
         String attrAttrName)
    throws Exception
  {
    // Sort by Confidence in the current sort order
    m_colSortOrders[3] = m_curSortOrder;

    _realAttributeName = attrAttrName;

    // Sorts by confidence, ascending only when the current order is 1; with the default order of 2
    // the rules come back with the highest confidence first.
    load(
      rows,
      betweenAttrs,
      andAttrs,
      3,  // confidence column
      m_curSortOrder == 1,
      attrAttrName);
  } // load

  @Override
  public void displayLoadingStatus()
    throws Exception
  {
    super.displayLoadingStatus();
  }

  private void displaySortingStatus()
    throws Exception
  {
    // The placeholder model sizes itself from the column model, so setColumnNames must have been
    // called first.
    if (null == getColModel())
    {
      throw new Exception("call setColumnNames prior to calling displayLoadingStatus");
    }

    setModels( new SortStatusGridModel(), getColModel(), null );
    setVerticalSeparatorsVisible(false);
  }

  public void setColumnWidths()
  {
    try { setColumnWidths( m_colWidths, true ); }
    catch (Exception e) { e.printStackTrace(); }
  }

  // custom method for AssociationModelViewer
  public void load(
         int rows,
         String[] betweenAttrs,
         String[] andAttrs,
         final int sortColumn,
         final boolean ascending,
         String attrAttrName)
    throws Exception
  {
    _realAttributeName = attrAttrName;

    m_rows = rows;
    m_betweenAttrs      = betweenAttrs;
    m_andAttrs          = andAttrs;

    setColumnWidths( m_colWidths, true );

    AssociationModel model = (AssociationModel)getDataItem();

    if (null == model)
    {
      throw new Exception("Cannot load data. MiningModel not supplied");
    }

    //
    // first *immediately* turn off all selections as a precaution
    // against unpredictable selection events
    //
    try { setSelection( new TwoDSelection(-1, true) ); }
    catch (Exception se) { se.printStackTrace(); }

    LoadAssocRulesWorker worker = (LoadAssocRulesWorker)
      WorkerThreadManager.getInstance().getLoadAssocRulesWorker(
        model,
        rows,
        m_minSupport,
        m_minConfidence,
        betweenAttrs,
        andAttrs,
        sortColumn,
        ascending,
        attrAttrName);

    // The listener is registered before start, so the table is already listening when the worker
    // runs and reports back through rulesLoaded.
    worker.addAssocRulesLoadedListener(this);
    worker.start();
  } // load

  ///////////////////////////////////////////////////////////////////////////
  //
  // Event Support
  //
  ///////////////////////////////////////////////////////////////////////////
  public void rulesLoaded(final EventObject e)
  {
    //
    // set column headings
    //
    setVerticalSeparatorsVisible(true);
    // The event source must be the loaded RulesTableModel; any other source fails this cast.
    m_tableModel = ((RulesTableModel)e.getSource());
    setModels( m_tableModel, getColModel(), null );

    //
    // turn off column rearrangement via drag and drop
    //
    Header columnHeader = getColumnHeader();
    // This re-enables the header that sortRules disabled while the sort was running.
    columnHeader.setEnabled(true);
    columnHeader.setHeaderSelectionManager(
      GeneralHeaderSelectionManager.getNullHeaderSelectionManager()
    );
    columnHeader.setItemInputHandler( new SortHandler(m_tableModel) );
    columnHeader.setCanMoveItems(false);

    // Widths are applied again because setModels has just replaced the models.
    try { setColumnWidths( m_colWidths, true ); }
    catch (Exception x) { x.printStackTrace(); }

    //
    // select the first row as default
    //
    if( m_tableModel.getRowCount() != 0  )
    {
      TwoDSelection selection = new TwoDSelection( 0,true );
      try { setSelection( selection ); }
      catch (Exception se) { se.printStackTrace(); }
    }

    //
    // set custom cell painter collection for numeric columns
    //
    DM4JTruncatingNumberFormatPainter confidencePainter = new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance(false,4,4));
    DM4JTruncatingNumberFormatPainter supportPainter    = new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance(false,4,4));
    // Painters are set after each load, so they apply to every model that rulesLoaded installs.
    getGrid().setColumnPainter(3, confidencePainter);
    getGrid().setColumnPainter(4, supportPainter);                
  }

  public AssociationRule getMiningRule(int row)
  {
    // Valid only after rulesLoaded has installed a model; before the first load m_tableModel is
    // null.
    return m_tableModel.getMiningRule(row);
  }

  public RuleProperty[] getSortCriteria()
  {
    // Returns null until rulesLoaded has installed a model.
    return m_tableModel != null ? m_tableModel.getSortCriteria() : null;
  }

  // sorts the rules through a SortAssocRulesWorker
  public void sortRules(
         int rows,
         Double minSupport,
         Double minConfidence,
         String[] betweenAttrs,
         String[] andAttrs,
         RuleProperty[]  sortProperties,
         Boolean[] sortAscending,
         String attrAttrName)
  {
    //
    // map RuleProperty array into sortcolumn int
    //
    int sortColumn = 0;
    if( sortProperties[0].equals(RuleProperty.confidence))
    {
      sortColumn = 3;
    }
    else if( sortProperties[0].equals(RuleProperty.support))
    {
      sortColumn = 4;
    }
    else
    {
      sortColumn = -1;
    }

    try
    {
      _realAttributeName = attrAttrName;

      m_rows = rows;
      m_betweenAttrs      = betweenAttrs;
      m_andAttrs          = andAttrs;

      // These thresholds are remembered, so the load calls made by later header clicks use the
      // same minimum support and confidence.
      m_minSupport = minSupport;
      m_minConfidence = minConfidence;

      setColumnWidths( m_colWidths, true );

      AssociationModel amodel = (AssociationModel)getDataItem();

      if (null == amodel)
      {
        throw new Exception("Cannot load data. MiningModel not supplied");
      }

      // The header stays disabled until rulesLoaded re-enables it, which blocks header clicks
      // while this sort runs.
      getColumnHeader().setEnabled(false);
      SortAssocRulesWorker worker = (SortAssocRulesWorker)
        WorkerThreadManager.getInstance().getSortAssocRulesWorker(
          amodel,
          rows,
          minSupport,
          minConfidence,
          betweenAttrs,
          andAttrs,
          sortProperties,
          sortAscending,
          attrAttrName);

      worker.addAssocRulesLoadedListener(this);
      worker.start();
    }
    catch (Exception ex)
    {
      // A missing model or a failure to start the worker is only printed, and the table keeps its
      // current contents.
      System.err.println(ex);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // Inner Classes
  //
  ///////////////////////////////////////////////////////////////////////////
  /**
  * Inner class so that we have access to this instance/table in order to
  * re-order ..
  */
  private class SortHandler implements HeaderItemInputHandler
  {
    /**
     * The model argument is not stored; sorting works through the enclosing table's fields and
     * load.
     */
    public SortHandler( SortableTwoDModel model ) { }
	
    /*
     * mousePressed is the method that performs the sorting action
     */
    public void mousePressed(MouseEvent e, Header h, int col)
    {
      try 
      {
        // Sort order cycle: an unsorted column takes the shared order, descending (2) becomes
        // ascending (1) and ascending becomes descending. For example, the first click on Support
        // with the default order 2 gives a descending sort, and the next click gives ascending.
        int curOrder = m_colSortOrders[col];
        int newOrder = curOrder;
	 
        // i.e. column was UNSORTED
        if (curOrder == 0)
        {
          newOrder = m_curSortOrder;
        }
        else if (curOrder == 2)
        {
          newOrder = 1;
        }
        else if (curOrder == 1)
        {
          newOrder = 2;
        }
	 
        if (curOrder == -1)
        {
          return;
        }

        m_colSortOrders[col] = newOrder;
        m_curSortOrder = newOrder;

        // The placeholder row is shown before the asynchronous load, and rulesLoaded replaces it
        // when the rules arrive. Any exception in this sequence is silently dropped.
        displaySortingStatus();

        load( m_rows, m_betweenAttrs, m_andAttrs, col, newOrder == 1, _realAttributeName );
      }
      catch(Exception exc)
      {
      } // ignore

    } // mousePressed
	
    public void mouseClicked(MouseEvent e, Header h, int i)
    {
    }
	
    public void mouseEntered(MouseEvent e, Header h, int i)
    {
    }

    public void mouseExited(MouseEvent e, Header h, int i)
    {
    }

    public void mouseReleased(MouseEvent e, Header h, int i)
    {
    }

    public void mouseDragged(MouseEvent e, Header h, int i)
    {
    }

    public void mouseMoved(MouseEvent e,Header h, int i)
    {
    }

  } // class SortHandler

  //
  // SortStatusGridModel
  //
  private class SortStatusGridModel extends SortableTwoDModel
  {
    public SortStatusGridModel()
    {
      addRows  ( 0, 1 );
      // One row spanning all current columns, with the progress text in the first cell.
      addColumns( 0, getColModel().getItemCount() );
      setData  ( 0, 0, (Object)(new String(DM4JResourceUtilities.getUIString("COMMON_SORTING_PROGRESS"))));
    } // constructor
  } // SortStatusGridModel
} // class RulesTable
