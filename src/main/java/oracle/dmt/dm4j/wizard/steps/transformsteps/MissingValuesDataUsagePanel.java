/*
 * Builds the data-usage step of the missing-values wizard: a grid of attributes from the state's
 * LDSDataSource, plus buttons that switch the selected rows between numerical and categorical,
 * restore defaults or open a histogram. The constructor lays out the fixed components once through
 * jbInit. init and reinit rebuild the grid models, handlers and selection manager each time the
 * step is shown, then refresh the counts. The button handlers read row ranges from the grid
 * selection and pass them to MissingValuesDataUsageState, marking the wizard dialog busy while
 * they run.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.CheckPainter;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.GridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.table.TableEditListener;
import oracle.bali.ewt.table.TableEvent;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.transforms.MissingValuesState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataUsageState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.IncludeAttributeInputHandler;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/*
 * Data Usage panel
 */
public class MissingValuesDataUsagePanel extends DM4JStep implements
                                                              EnableButtons {

  // <GUI variables>

  MissingValuesDataUsageState m_state;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblAttributeCount = new JLabel();
  JLabel lblAttributeCountValue = new JLabel();
  JLabel lblCaseCount = new JLabel();
  JLabel lblCaseCountValue = new JLabel();
  JButton butRestore = new JButton();
  JScrollPane paneSpread = new JScrollPane();
  ComponentSpreadTable spreadTable = new ComponentSpreadTable((LDSDataSource)null);
  JButton butNumerical = new JButton();
  JButton butCategorical = new JButton();
  JButton butHistogram = new JButton();
  JLabel lblGridHint = new JLabel();
  JLabel lblFiller = new JLabel();
  /**
   * Created by setSpread on each init, so it is null until setSpread has run; init uses it to put
   * back a previously validated selection.
   */
  private SelectionListener m_selListener;

  //The pixel widths of the columns.

  private int [] m_colWidths =
    new int [] {0,   60, 18, 22,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0};
  // </GUI variables>

  //Construct the panel
  public MissingValuesDataUsagePanel(MissingValuesDataUsageState state) throws Exception {
    super(state);
    try {
      // m_state must be set before jbInit, which reads the parent wizard state to choose the
      // case-count label.
      m_state = state;
      jbInit();
    } catch (Exception e) {
      throw e;
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    setLayout(gridBagLayout);

    //Row tracking and spacing
    int nRow = 0;
    int nFillRow = 0;
    // nHeight is used as the grid width of the description, so the description spans columns 0 to
    // 3 above everything else.
    int nHeight = 4;
    int nTop = 5;
    int nLeftRight = 10;
    int nBottom = 0;
    int nRight = 10;
    int nPadX = 0;
    int nPadY = 0;
    int nTopLabelPadding = 24;
    int nBottomLabelPadding = 10;

    int nButtonPad = 10;
    int nDescriptionColumns = 60;

    //Column positions
    int nZeroCol = 0;
    int nOneCol = 1;
    int nTwoCol = 2;
    int nThreeCol = 3;

    //Step Description
    mlblStepDescription.setText(ResourceUtilities.getUILabel("MISSING_VALUES_DATA_USAGE_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(nDescriptionColumns);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    add(mlblStepDescription, new GridBagConstraints(nZeroCol, nRow, nHeight, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(nTop, nLeftRight, nBottom + nBottomLabelPadding, nRight), nPadX, nPadY));

    //Labels/entries for # of attributes + case count
    nRow++;
    int nStartingLabelRow = nRow;
    int nLabelCol = nZeroCol;
    lblAttributeCount.setText(ResourceUtilities.getUILabel("ATTRIBUTE_COUNT"));
    lblAttributeCount.setLabelFor(lblAttributeCountValue);
    add(lblAttributeCount, new GridBagConstraints(nLabelCol, nStartingLabelRow, nOneCol, nOneCol, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(nTop, nLeftRight, nBottom, nRight), nPadX, nPadY));
    nLabelCol++;
    add(lblAttributeCountValue, new GridBagConstraints(nLabelCol, nStartingLabelRow, nOneCol, nOneCol, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(nTop, nLeftRight, nBottom, nRight), nPadX, nPadY));

    nStartingLabelRow++;
    //Row left empty
    int nEmptyRow = nStartingLabelRow;
    int nEmptyCol = nZeroCol;
    // Row 2 stays empty, so the case count lands on row 3. Later counters continue from here:
    // Restore at row 4 column 2, the table from row 5 spanning three columns and five rows, then
    // Numerical, Categorical and Histogram in column 3 at rows 6, 7 and 8.
    nEmptyRow++;
    int nCountRow = nEmptyRow;
    int nCountCol = nZeroCol;
    // With no activity in the browser context the plain case-count label is used; otherwise the
    // sample case-count label is used.
    String label =
          (m_state.getparentWizardState().getBrowserContext().
                  getActivity() == null) ? "CASE_COUNT" : "SAMPLE_CASE_COUNT";
    lblCaseCount.setText(ResourceUtilities.getUILabel(label));
    lblCaseCount.setLabelFor(lblCaseCountValue);
    add(lblCaseCount, new GridBagConstraints(nCountCol, nCountRow,
            nOneCol, nOneCol, 0.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(nTop, nLeftRight, nBottom, nRight), nPadX, nPadY));
    nCountCol++;
    add(lblCaseCountValue, new GridBagConstraints(nCountCol, nCountRow,
            nOneCol, nOneCol, 0.0, 0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(nTop, nLeftRight, nBottom, nRight), nPadX, nPadY));

    //Buttons
    nCountRow++;
    int nButtonRow = nCountRow;
    int nButtonCol = nTwoCol;
    butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
    butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
    butRestore.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butRestore_actionPerformed(e);
      }
    });
    // Restore gets extra top padding (5 + 10 = 15 pixels) and is anchored east, in column 2 just
    // above the table.
    add(butRestore, new GridBagConstraints(nButtonCol, nButtonRow,
            nOneCol, nOneCol, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(nTop + nButtonPad, nLeftRight, nBottom, nRight), nPadX, nPadY));
    // Grid
    nButtonRow++;
    int nTableRow = nButtonRow;
    int nTableCol = nZeroCol;
    paneSpread.getViewport().add(spreadTable, null);
    // Weights of 1.0 in both directions give the scroll pane all spare space when the dialog
    // grows; its left inset is 0, unlike the labels.
    add(paneSpread, new GridBagConstraints(nTableCol, nTableRow,
        nThreeCol, 5, 1.0, 1.0
        ,GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(nTop, 0, nBottom, nRight), nPadX, nPadY));
    nButtonRow++;
    nButtonCol = nThreeCol;
    //New row => new button
    butNumerical.setText(ResourceUtilities.getUILabel("NUMERICAL_BUTTON"));
    butNumerical.setMnemonic(ResourceUtilities.getUIMnemonic("NUMERICAL_BUTTON"));
    butNumerical.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butNumerical_actionPerformed(e);
      }
    });
    
    // The side buttons use zero left and right insets and no fill, so they keep their preferred
    // size beside the table.
    add(butNumerical, new GridBagConstraints(nButtonCol, nButtonRow,
        nOneCol, nOneCol, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(nTop, 0, nBottom, 0), nPadX, nPadY));

    nButtonRow++;
    nButtonCol = nThreeCol;
    //New row => new button
    butCategorical.setText(ResourceUtilities.getUILabel("CATEGORICAL_BUTTON"));
    butCategorical.setMnemonic(ResourceUtilities.getUIMnemonic("CATEGORICAL_BUTTON"));
    butCategorical.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butCategorical_actionPerformed(e);
      }
    });
    
    add(butCategorical, new GridBagConstraints(nButtonCol, nButtonRow,
      nOneCol, nOneCol, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(nTop, 0, nBottom, 0), nPadX, nPadY));

    nButtonRow++;
    nButtonCol = nThreeCol;
    //New row => new button
    butHistogram.setText(ResourceUtilities.getUILabel("HISTOGRAM"));
    butHistogram.setMnemonic(ResourceUtilities.getUIMnemonic("HISTOGRAM"));
    butHistogram.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butHistogram_actionPerformed(e);
      }
    });
    add(butHistogram, new GridBagConstraints(nButtonCol, nButtonRow,
      nOneCol, nOneCol, 0.0, 0.0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(nTop, 0, nBottom, 0), nPadX, nPadY));

    //Equal button sizing
    JButton[] buttons = new JButton[]
        {
        butRestore, butNumerical, butCategorical, butHistogram
    };
    ResourceUtilities.setPreferredSize(buttons, 100, 25);

  }

  /**
   * Constructing HistogramDialog is all this handler does. The cast requires the parent wizard
   * state to be a MissingValuesState, and any exception, including a failed cast, is swallowed
   * before the finally block clears the busy flag.
   */
  private void butHistogram_actionPerformed(ActionEvent e)
  {
    try {
      MissingValuesState par =
              (MissingValuesState) m_state.getparentWizardState();
      HistogramDialog dlg = new HistogramDialog(getparentWizardState().
                                                getDialog(),
                                                m_state.getparentWizardState(),
                                                m_state.getLDSDataSource(),
                                                spreadTable, par.getGraph());
    } catch (Exception ex) {
      return;
    }
    finally {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }

  }

  /**
   * Marks the dialog busy, then hands the selected grid rows to the state as numerical. The early
   * returns on a missing selection still pass through finally, so the busy flag is cleared on
   * every path. Deselecting afterwards means the next click needs a fresh selection; a vetoed
   * deselection is ignored.
   */
  protected void butNumerical_actionPerformed(ActionEvent e)
  {
    try {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

      TwoDSelection sel = spreadTable.getSelection();
      if (sel == null)
        return;

      OneDSelection sels = sel.getRowSelection();
      if (sels == null)
        return;
        
      Range[] ranges = sels.getRanges();
      // A null ranges array counts as no attribute chosen and is reported in an error dialog
      // instead of being passed to the state.
      if (ranges == null)
        DialogUtilities.createUIErrorDialog(getparentWizardState().getDialog(),
                                            "ATTRIBUTE_SELECTION_REQUIRED");
      else {
        m_state.setAttributeToNumerical(ranges);

      try {
        spreadTable.deselectAll();
      } catch (PropertyVetoException ex) {
        
      }
      }
    } finally {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }

  /**
   * Same flow as the numerical handler, but passes the selected row ranges to
   * setAttributeToCategorical.
   */
  protected void butCategorical_actionPerformed(ActionEvent e)
  {
    try {

      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

      TwoDSelection sel = spreadTable.getSelection();
      if (sel == null)
        return;

      OneDSelection sels = sel.getRowSelection();
      if (sels == null)
        return;
      
      Range[] ranges = sels.getRanges();
      if (ranges == null)
        DialogUtilities.createUIErrorDialog(getparentWizardState().getDialog(),
                                            "ATTRIBUTE_SELECTION_REQUIRED");
      else {
        m_state.setAttributeToCategorical(ranges);
        try {
          spreadTable.deselectAll();
        } catch (PropertyVetoException ex) {
          
        }
      }
    } finally {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }

  /**
   * Asks the state to restore attribute defaults, then clears the grid selection. The busy flag is
   * reset in finally even when the deselection is vetoed.
   */
  protected void butRestore_actionPerformed(ActionEvent e)
  {
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

    m_state.restoreAttributeToDefault();

    try {
      spreadTable.deselectAll();
    } catch (PropertyVetoException ex) {
      return;
    }
    finally {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }

  }

  /**
   * Left empty: edits reach the state directly through the button handlers and cell input handlers
   * as the user acts.
   */
  @Override
  protected void processUserInput() {
  }

  @Override
  public void focusOnErrorField(Vector errors) {
  }

  /**
   * The old selection is read before setSpread, because setSpread installs new models and a new
   * selection manager. m_selListener exists only after setSpread, so restoring has to follow it.
   * Counts are refreshed last.
   */
  @Override
  public void init() throws Exception{
    TwoDSelection psel = getOldSelection();
    setSpread();
    if (psel != null)
      m_selListener.restoreSelection(psel);
    setCounts();
  }

  /**
   * Toggles visibility, not enabled state: in multiple-record case format the numerical and
   * categorical buttons are hidden, otherwise both are shown.
   */
  protected void disableButtons() {
    if (m_state.isMulitpleRecordCaseFormat()) {
      butCategorical.setVisible(false);
      butNumerical.setVisible(false);
    }
    else {
      butCategorical.setVisible(true);
      butNumerical.setVisible(true);
    }
  }

  /**
   * Enables or disables the histogram, categorical and numerical buttons together; Restore is left
   * as it is.
   */
  public void enableButtons(boolean isEnabled) {
    butHistogram.setEnabled(isEnabled);
    butCategorical.setEnabled(isEnabled);
    butNumerical.setEnabled(isEnabled);
  }

  protected void setCounts() {
    // Attribute and case counts
    lblAttributeCountValue.setText(m_state.getAttributeCount());
    lblCaseCountValue.setText(m_state.getCaseCount());
  }

  public SpreadTable getSpreadTable() {
    return spreadTable;
  }

  /**
   * Returns the grid's current selection only when the step is already VALIDATED, so on a first
   * visit or when the step is dirty there is nothing to restore.
   */
  private TwoDSelection getOldSelection() {
    if (m_state.getState() != StepStateType.VALIDATED)
      return null;
    return spreadTable.getSelection();
  }

  /**
   * Rebuilds the grid on each call: binds the LDS data source and its column source, installs cell
   * handlers, hides the columns this step does not show, configures headers, sorting and
   * selection, and finally sizes the columns.
   */
  protected void setSpread() throws Exception {
  
        boolean multiplerecord = m_state.isMulitpleRecordCaseFormat();

        spreadTable.setModels2(m_state.getLDSDataSource(),
                               m_state.getLDSDataSource().getColumnDataSource(),
                               null);

        //Include Attribute column
        spreadTable.getGrid().setColumnPainter(15,
                                                 CheckPainter.getPainter());
        // Column 15 is painted as check boxes and edited through IncludeAttributeInputHandler.
        spreadTable.getGrid().setColumnCellInputHandler(15,
                                                 new IncludeAttributeInputHandler());
                                                 
        //Mining type
        spreadTable.getGrid().setColumnCellInputHandler(LDSDataSource.MINING_TYPE,
           new MissingValuesMiningTypeInputHandler(m_state));

        //Hide unused columns
        spreadTable.setColumnVisible(LDSDataSource.INCLUDE, false);
        spreadTable.setColumnVisible(LDSDataSource.USAGE_TYPE, false);
        spreadTable.setColumnVisible(LDSDataSource.SPARSE, false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_USAGE_TYPE, false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_MINING_TYPE, false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_INCLUDE, false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_SPARSE, false);
        spreadTable.setColumnVisible(LDSDataSource.COUNT, false);
        spreadTable.setColumnVisible(LDSDataSource.NULLS, false);
        spreadTable.setColumnVisible(LDSDataSource.CONTAINS_FLOATS, false);
        spreadTable.setColumnVisible(LDSDataSource.MIN, false);
        spreadTable.setColumnVisible(LDSDataSource.TOTAL_COUNT, false);
        spreadTable.setColumnVisible(15, false);
        spreadTable.setColumnVisible(LDSDataSource.COMPLEX_ATTRIBUTE, false);

        Header columnHeader = spreadTable.getColumnHeader();
        // Installs the null header selection manager on the column header and forbids moving
        // columns.
        columnHeader.setHeaderSelectionManager(
          GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        columnHeader.setCanMoveItems(false);
        LDSDataSource ds = m_state.getLDSDataSource();

        //SortInputHandler requires LDSDataSource
        columnHeader.setItemInputHandler(new SortInputHandler(ds)); 

        // Collator-based comparators make sorting on mining type, name and data type follow the
        // default locale's string order.
        ds.setColumnComparator(LDSDataSource.MINING_TYPE, new StringComparator(Collator.getInstance()));
        ds.setColumnComparator(LDSDataSource.NAME, new StringComparator(Collator.getInstance()));
        ds.setColumnComparator(LDSDataSource.DATA_TYPE, new StringComparator(Collator.getInstance()));
        // KeyHandler lets the space key sort the focused column through the SortInputHandler
        // installed just above.
        columnHeader.setHeaderKeyHandler(new KeyHandler());
        GridSelectionManager csm =
          new GeneralGridSelectionManager(0, 2, 0);

        // The listener receives the data source and this panel and is attached to the grid
        // selection manager, so it receives that manager's property changes; init later uses it to
        // restore an old selection.
        m_selListener = new SelectionListener(m_state.getLDSDataSource(), this);
        csm.addPropertyChangeListener(m_selListener);

        //drag selection listening
        spreadTable.getGrid().setGridSelectionManager(csm);

        //Row header
        Header rowHeader = spreadTable.getRowHeader();
        // When there is a row header, its items can't be moved or resized, and it is given a width
        // of 50 pixels.
        if (rowHeader != null) {
          rowHeader.setCanMoveItems(false);
          rowHeader.setCanResizeItems(false);
          GeneralHeaderSelectionManager headerSelMgr =
            new GeneralHeaderSelectionManager(2);
          rowHeader.setHeaderSelectionManager(headerSelMgr);
          spreadTable.setRowHeaderWidth(50);
        }

        //Size the wizard dialog before applying the column widths
        m_state.getparentWizardState().getDialog().pack();
        // The 17 entries map to the grid's columns by index: 60, 18 and 22 for indexes 1 to 3 and
        // 0 for all others.
        spreadTable.setColumnWidths(m_colWidths, true);
  }

  /**
   * Re-entering the step runs the full init, which rebuilds the grid and restores a validated
   * selection.
   */
  @Override
  public void reinit() throws Exception{
    init();
  }

  //No clearances
  public void clear() {
 }

  //Listens for certain events for ensuring checkbox inclusion
  private class UniqueAction implements TableEditListener {

    public void cellEditing(TableEvent tableEvent) {

    }


    /**
     * Reacts only to events with ID 2006 on column 15. The Boolean stored there is written back as
     * a new Boolean of the same value, and the step is marked DIRTY.
     */
    public void cellEdited(TableEvent e) {
      if (e.getID() == 2006 &&
          e.getColumn() == 15) {
        Boolean right = ((Boolean) m_state.getLDSDataSource().
                  getData(15, e.getRow()));
        m_state.getLDSDataSource().setData(15, e.getRow(), new Boolean(right.booleanValue()));
        m_state.setState(StepStateType.DIRTY);
      }
    }
  }

  /**
   * When the space key is released, the header's focused item is sorted. The cast assumes the
   * header's item input handler is the SortInputHandler set by setSpread. The event then goes on
   * to the standard handler, so the other header keys keep working.
   */
  private class KeyHandler extends StandardHeaderKeyHandler {
    @Override
    public void handleKeyEvent(Header thisHeader, KeyEvent keyEvent) {
      if (keyEvent.getID() == java.awt.event.KeyEvent.KEY_RELEASED &&
        keyEvent.getKeyCode() == java.awt.event.KeyEvent.VK_SPACE) {
      //Hit SPACE to sort
      ( (SortInputHandler)thisHeader.getItemInputHandler()).sort(thisHeader.getFocusItem());
    }
    super.handleKeyEvent(thisHeader, keyEvent);
    }

  }

}
