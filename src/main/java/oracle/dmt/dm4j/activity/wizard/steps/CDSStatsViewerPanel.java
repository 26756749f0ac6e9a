/*
 * Shows per-attribute statistics from a CDSStatsDataSource in a sortable spread table. Labels show
 * the sample and attribute counts, and a Histogram button opens a chart for one selected row. The
 * constructor builds only the static layout. loadDefaultValues must then bind the model, and it
 * runs setSpread to install painters, column visibility, comparators, selection handling and
 * column widths. Widths are kept either as percentages (m_columnWidthsPercent, with
 * m_isWidthsPercent set) or as pixels. A Resizer attached two containers up recomputes them
 * whenever that ancestor is resized.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.GridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.table.TableEditListener;
import oracle.bali.ewt.table.TableEvent;
import oracle.bali.share.collection.Range;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.activity.wizard.state.DataUsageState;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.CDSStatsDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * Creates a panel with a spread table to display the statistics (as
 * determined by the <code>CDSStatsDataSource</code>) of the
 * records in a data table.
 *
 */
public class CDSStatsViewerPanel extends GriddedPanel
{
  /**
   * Registered in setSpread. Both of its callbacks are empty, so edit events from the table have
   * no effect.
   */
  CellAdaptor cellAction = new CellAdaptor();

  protected JLabel lblSampleSize = new JLabel();
  protected JLabel lblAttributeCount = new JLabel();
  JScrollPane paneSpread = new JScrollPane();
  SpreadTable spreadTable = new SpreadTable();
  JButton butHistogram = new JButton();
  /**
   * Statistics model taken from the state. It is the table's row model, supplies the column model
   * and receives the per-column sort comparators.
   */
  private CDSStatsDataSource m_model;
  private DataUsageState m_state;
  /**
   * The Resizer now attached to the grandparent container. It is kept so setColumnWidths can
   * remove it before attaching a new one.
   */
  private ComponentAdapter m_componentListener = null;
  JLabel lblFiller = new JLabel();
  protected GriddedPanel m_tableTitlePanel = new GriddedPanel();
  protected CDSStatsViewerDialog m_parentDialog;

  // Hard-coded percentage based widths - these must not exceed 100 in total.
  private int[] m_columnWidths = {30, 10, 10, 0, 0, 0, 10, 10, 10, 0, 0, 0,
      0, 0, 10, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0 };

  /**
   * Column model from the data source. loadDefaultValues sets it, and every width computation
   * reads the column count from it, so those computations need it set first.
   */
  private ArrayOneDModel m_colModel = null;
  /**
   * Copy of the last percentage array applied. The Resizer uses it to recompute pixel widths at
   * the new viewport width.
   */
  private int[] m_columnWidthsPercent = null;
  /**
   * Chooses which width mode the Resizer and setSpread reapply. It becomes true once
   * setColumnWidthsPercent runs, and nothing here sets it back to false.
   */
  private boolean m_isWidthsPercent = false;

  /**
   * The statistics source is read from the state before jbInit, because jbInit writes its counts
   * into the labels. Any exception from the layout is rethrown to the caller.
   */
  public CDSStatsViewerPanel(DataUsageState state) throws Exception
  {
    super();
    m_state = state;
    m_model = m_state.getStatsDataSource();

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  public void setParentDialog(CDSStatsViewerDialog dlg)
  {
    m_parentDialog = dlg;
  }

  /**
   * Places the title panel with both count labels, the scrolling spread table, the Histogram
   * button and a filler label on the panel's grid. No model is attached to the table yet.
   */
  private void jbInit() throws Exception
  {
    int x = 0;
    int y = 0;
    int w = 6;
    int h = 1;

    // Both counts are read once here, so the labels do not follow later changes to the model. The
    // attribute count shown is the model's row count.
    lblSampleSize.setText(
      ResourceUtilities.getUILabel("DATA_SUMMARIZATION_SAMPLE_COUNT")
      + m_model.getTotalTableRowCount(null));
    lblAttributeCount.setText(
      ResourceUtilities.getUILabel("DATA_SUMMARIZATION_ATTRIBUTE_COUNT")
      + m_model.getRowCount());
    m_tableTitlePanel.addFilledComponent(lblSampleSize,
                                         new Insets(5, 0, 0, 0),
                                         0, 0, 2, 1, GridBagConstraints.BOTH);
    m_tableTitlePanel.addFilledComponent(lblAttributeCount,
                                         new Insets(5, 0, 0, 0),
                                         1, 0, 2, 1, GridBagConstraints.BOTH);
    addFilledComponent(m_tableTitlePanel, COL1_CONTROL,
                       x, y, w, h, GridBagConstraints.BOTH);

    paneSpread.getViewport().add(spreadTable, null);
    addComponent(paneSpread, COL1_CONTROL, 1, 0, 5, 4,
                 GridBagConstraints.WEST, GridBagConstraints.BOTH);

    //
    // Disable the histogram button.  This button will be enabled when
    // exactly one row is selected.  And this button will create and
    // display a dialog with a histogram of the selected row.
    //
    butHistogram.setText(
        ResourceUtilities.getUILabel("DISCRETIZATION_HISTOGRAM"));
    butHistogram.setEnabled(false);
    butHistogram.setMnemonic(
        ResourceUtilities.getUIMnemonic("DISCRETIZATION_HISTOGRAM"));
    addComponent(butHistogram, COL1_CONTROL,
                 1, 5, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

    butHistogram.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butHistogram_actionPerformed(e);
      }
    });

    addFilledComponent(lblFiller,
                       COL1_LABEL, 5, 0, 6, 1,
                       GridBagConstraints.BOTH);

    DM4JResourceUtilities.setPreferredSize(new JButton[]{butHistogram});

  }


  /**
   * Opens a histogram for the selected row and passes the table so the dialog can read the
   * selection. m_parentDialog is null unless setParentDialog ran first. Any exception is printed
   * to standard output and the panel is left as it is.
   */
  private void butHistogram_actionPerformed(ActionEvent e)
  {
    try
    {
      new HistogramDialog(
        m_parentDialog, m_state.getparentWizardState().getConnection(),
                                                    m_model, spreadTable,
                                                    m_model.getSampledDataLocation());
    }
    catch (Exception ex)
    {
      System.out.println(ex);
    }
  }


  /**
   * Binds the data source's row and column models to the table, then configures the table. This
   * must come before setColumnWidths or any resize, since those read m_colModel.
   */
  public void loadDefaultValues() throws Exception
  {
    m_colModel = m_model.getColumnDataSource();

    spreadTable.setModels(m_model, m_model.getColumnDataSource(), null);
    setSpread();
  }

  /**
   * Adds the edit listener, then painters, visibility, header sorting and the selection manager,
   * and applies widths last. On the first call m_isWidthsPercent is false, so the default array
   * goes through setColumnWidths as percentages. That path validates the array against the column
   * count and throws if they differ.
   */
  protected void setSpread() throws Exception
  {
    spreadTable.addEditListener(cellAction);

    //
    // Get access to the value formatter
    //
    DM4JTruncatingNumberFormatPainter fmt =
        new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance());

    //
    // Set up the column painters for the spreadtable
    //
    spreadTable.getGrid().setColumnPainter( DiscretizeDataSource.COLUMN_NAMES.AVG,
                                              fmt );
    // One truncating painter instance is shared by the six numeric columns. SKEW and KURT get it
    // even though they are hidden below.
    spreadTable.getGrid().setColumnPainter( DiscretizeDataSource.COLUMN_NAMES.KURT,
                                              fmt );
    spreadTable.getGrid().setColumnPainter( DiscretizeDataSource.COLUMN_NAMES.MAX,
                                              fmt );
    spreadTable.getGrid().setColumnPainter( DiscretizeDataSource.COLUMN_NAMES.MIN,
                                              fmt );
    spreadTable.getGrid().setColumnPainter( DiscretizeDataSource.COLUMN_NAMES.SKEW,
                                              fmt );
    spreadTable.getGrid().setColumnPainter( DiscretizeDataSource.COLUMN_NAMES.VAR,
                                              fmt );

    // Set up the visible state for the columns we're interested in
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.BINTYPE, false );
    // Of the columns listed in this block, only EXTRA_DATA_1 is made visible. Columns not listed
    // keep the table's default visibility.
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.BINNUMBER, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.TAILPERCENT, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.BINBOUNDS, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.STDDEV, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.SKEW, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.KURT, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.VIEW_DEFN, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.TOTAL, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.DISPLAY_NAMES, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.DISTINCT, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.DROP_ATTRIBUTE, false );
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1, true );
        spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2, false );
        spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_3, false );
        spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_4, false );
        spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_5, false );
        spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.DEFAULT_ALGORITHM, false );
        spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.COMPLEX_ATTRIBUTE, false );
        spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG, false );
        spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_6, false );

    // Configure the header selection manager to handle the spreadTable column
    // details
    Header headerColumns = spreadTable.getColumnHeader();
    if (headerColumns != null)
    {
        // With the null header selection manager, clicking a column header selects nothing. Header
        // items are handled by the SortInputHandler, which KeyHandler also casts to and calls.
        headerColumns.setHeaderSelectionManager(
          GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        headerColumns.setCanMoveItems( false );
        headerColumns.setHeaderKeyHandler( new KeyHandler() );
        headerColumns.setItemInputHandler( new SortInputHandler( m_model ) );

        // Text columns compare with the default-locale Collator and numeric columns with
        // NumberComparator. Names therefore sort by locale rules and numbers by value rather than
        // by their text.
        m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.NAME,
            new StringComparator( Collator.getInstance() ) );
        m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.MTYPE,
            new StringComparator( Collator.getInstance() ) );
        m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.DTYPE,
            new StringComparator( Collator.getInstance() ) );
        m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.AVG,
            NumberComparator.getComparator() );
        m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.MAX,
            NumberComparator.getComparator() );
        m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.MIN,
            NumberComparator.getComparator() );
        m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.TOTAL,
            NumberComparator.getComparator() );
        m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.VAR,
            NumberComparator.getComparator() );
    }

    GridSelectionManager fx = new GeneralGridSelectionManager( 0, 2, 0 );
    // The selection listener is attached before the manager is installed on the grid, so it sees
    // selection changes from the start.
    fx.addPropertyChangeListener( new SelectionListener() );
    spreadTable.getGrid().setGridSelectionManager( fx );

    // Configure the header selection manager to handle the spreadTable row
    // details
    Header headerRows = spreadTable.getRowHeader();
    if (headerRows != null)
    {
        // Row header items can be neither moved nor resized, and the header gets a fixed width of
        // 50 pixels.
        headerRows.setCanMoveItems( false );
        headerRows.setCanResizeItems( false );
        headerRows.setHeaderSelectionManager(
          new GeneralHeaderSelectionManager( 2 ) );

        // Size the row header
        spreadTable.setRowHeaderWidth(50);
    }

    //
    // Apply the column widths
    //
    if(m_isWidthsPercent) setColumnWidthsPercent(m_columnWidthsPercent);
    else setColumnWidths(m_columnWidths, true);
  }

  /**
   * Requires one entry per column of m_colModel and a total of at most 100. The default 29-entry
   * array totals exactly 100. A mismatch throws before any width changes.
   */
  private void validatePercentageAllocation(int[] percAllocation) throws Exception {
    int sum = 0;
    int colCount = m_colModel.getItemCount();
    if (percAllocation.length != colCount) {
      throw new Exception(
        "Number of columns does not match the number of percentage items");
    }

    for (int i = 0; i < percAllocation.length; i++) {
       sum += percAllocation[i];
    }

    if (sum > 100) {
      throw new Exception("Total percentage exceeds 100 percent - check percentages");
    }
  }

  /**
   * With percentages and a non-null array, the allocation is validated and then converted to
   * pixels. Otherwise the array is used as pixel widths, and null means an equal split. Afterwards
   * any earlier Resizer is replaced on the grandparent container, so the panel must already sit
   * two containers deep when this runs.
   */
  public void setColumnWidths(int[] percentageAllocation, boolean usePercentage) throws
      Exception {
    if (usePercentage && null != percentageAllocation) {
      validatePercentageAllocation(percentageAllocation);
      setColumnWidthsPercent(percentageAllocation);
    }
    else {
      resizeColumns(percentageAllocation);
    }

    // Allows resize of columns when panel changes its size
    if (null != m_componentListener) {
      // Removing the old listener first keeps a single Resizer per panel, so one resize computes
      // the widths once.
      getParent().getParent().removeComponentListener(m_componentListener);
      m_componentListener = null;
    }

    m_componentListener = new Resizer(spreadTable);
    getParent().getParent().addComponentListener(m_componentListener);
  }

  /**
   * Converts percentages to truncated pixels of the current viewport width and stores both arrays
   * for later resizes. The last column instead takes the width left over, less the count of
   * non-zero entries (including its own) plus one. Example: viewport 500 with [60, 40] gives
   * column 0 300 pixels. Column 1 would get 200, and since 500 >= 300 + 200 it becomes 500 - 300 -
   * 3 = 197.
   */
  private void setColumnWidthsPercent(int[] percentageAllocation) {
    int colCount = m_colModel.getItemCount();
    int visWidth = this.paneSpread.getViewport().getViewRect().width;
    m_columnWidthsPercent = new int[percentageAllocation.length];
    System.arraycopy(percentageAllocation, 0, m_columnWidthsPercent, 0,
                   percentageAllocation.length);
    m_columnWidths = new int[percentageAllocation.length];
    int totalAlloc = 0;

    for (int i = 0, filledCol = 0; i < percentageAllocation.length; i++) {
      int width = (int)(visWidth / 100.0F * percentageAllocation[i]);
      if (percentageAllocation[i] != 0) {
        filledCol++;
      }

      // The last column takes the remaining visible width
      if (i == (colCount - 1)) {
        if (visWidth >= totalAlloc + width) {
          width = visWidth - totalAlloc - ++filledCol;
        }
      }

      totalAlloc += width;
      m_columnWidths[i] = width;
    }

    m_isWidthsPercent = true;
    // Now calculate actual widths
    resizeColumns(m_columnWidths);
  }

  /**
   * Applies pixel widths by column index and remembers the array. With null it splits the viewport
   * evenly and gives the remainder to the last column, less one pixel per column. Example: 1003
   * pixels over 10 columns gives 100 each, and 100 + 3 - 10 = 93 for the last. It does nothing
   * while the viewport width is still 0.
   */
  private void resizeColumns(int[] columnWidths) {
    m_columnWidths = columnWidths;

    if (null == m_columnWidths) {
      int colCount = m_colModel.getItemCount();
      int visWidth = this.paneSpread.getViewport().getViewRect().width;
      if (0 == visWidth) return;
      int width = visWidth / colCount;
      int extra = visWidth % colCount;

      for (int i = 0; i < colCount; i++) {
        int thisWidth = i == colCount - 1 ? width + extra - m_colModel.getItemCount() :
            width;
        spreadTable.setColumnWidth(i, thisWidth);
      }
    }
    else {
      for (int i = 0; i < m_columnWidths.length; i++) {
        spreadTable.setColumnWidth(i, m_columnWidths[i]);
      }
    }
  }

  /**
   * Resizes columns as panel is resized
   */
  class Resizer
      extends ComponentAdapter {
    private SpreadTable _spreadTable;

    public Resizer(SpreadTable table) {
      _spreadTable = table;
    }

    /**
     * Invalidates the table, then reapplies the current mode. Percentages are recomputed from the
     * stored array at the new width; otherwise columns are split evenly, and any pixel widths set
     * earlier are dropped.
     */
    public void componentResized(ComponentEvent e) {
      _spreadTable.invalidate();

      if(m_isWidthsPercent) setColumnWidthsPercent(m_columnWidthsPercent);
      else resizeColumns(null);
    }
  }


  /**
   * Listens to the grid selection manager's property changes and reads each new value as a
   * TwoDSelection.
   */
  private class SelectionListener
      implements PropertyChangeListener
  {
    public SelectionListener()
    {
    }


    /**
     * Enables the button only when the row selection is a single range whose lower and upper
     * limits match, meaning one row. No selection, a span of rows or several ranges each disable
     * it.
     */
    public void propertyChange( PropertyChangeEvent e )
    {
      boolean selectedOne = true;
      Range[] ranges = ((TwoDSelection)e.getNewValue()).getRowSelection().getRanges();

      if ((ranges != null) && (ranges.length == 1))
      {
        if (ranges[0].getLowerLimit() != ranges[0].getUpperLimit())
        {
          selectedOne = false;
        }
      }
      else
      {
        selectedOne = false;
      }

      butHistogram.setEnabled(selectedOne);
    }
  }



  /**
   * Allow sort of information using keyboard input
   */
  private class KeyHandler
      extends StandardHeaderKeyHandler
  {
    /**
     * Releasing the space bar sorts by the focused column through the header's SortInputHandler,
     * which setSpread installed. The standard key handling still runs for every event afterwards.
     */
    public void handleKeyEvent( Header header, KeyEvent keyEvent )
    {
      if ((keyEvent.getID() == KeyEvent.KEY_RELEASED) &&
          (keyEvent.getKeyCode() == KeyEvent.VK_SPACE))
      {
        ((SortInputHandler)header.getItemInputHandler()).sort( header.getFocusItem() );
      }

      super.handleKeyEvent(header, keyEvent);
    }
  }

   /**
    * Edit listener for the table that ignores edit events
    */
   private class CellAdaptor implements TableEditListener
   {
      public void cellEditing( TableEvent tableEvent )
      {
      }

      public void cellEdited( TableEvent tableEvent )
      {
      }
   }

}
