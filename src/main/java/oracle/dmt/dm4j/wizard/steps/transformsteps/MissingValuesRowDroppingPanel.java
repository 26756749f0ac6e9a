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
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.TableEditListener;
import oracle.bali.ewt.table.TableEvent;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesRowDroppingState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.IncludeAttributeInputHandler;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * Wizard step listing the attributes with their count and missing counts; checking the first
 * column marks an attribute so rows missing it are dropped.
 */
public class MissingValuesRowDroppingPanel extends DM4JStep
{
  // Drop row state variables.
  MissingValuesRowDroppingState m_state;

  // Panel layout variables.
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JButton butSelect = new JButton();
  JButton butUnSelect = new JButton();
  JLabel lblCaseCount = new JLabel();
  JLabel lblCaseCountValue = new JLabel();
  JScrollPane paneSpread = new JScrollPane();
  ComponentSpreadTable spreadTable = new ComponentSpreadTable(null);
  DropRowAction dropRowAction = new DropRowAction();
  JLabel lblGridHint = new JLabel();
  JLabel lblFiller = new JLabel();

  // Column widths array.
  private int[] m_colWidths =
  { /* Drop row */ 15, /* Name */ 40, /* Data Type */ 0, /* Mining Type */ 0, /* Sparsity */ 0, /* Usage type */ 0,
   /* Default Mining */ 0,/* Default Usage */ 0, /* Default include */ 0, /* Default Sparsity */ 0, /* Count */ 15, /* Missing */ 15,
   /* Floats */ 0, /* Empty */ 0, /* Transform */ 15, /* Unique */ 0 };

  // Constructor.
  public MissingValuesRowDroppingPanel(MissingValuesRowDroppingState state) throws Exception
  {
    super(state);

    // Set drop row state.
    try
    {
      // m_state must be set before jbInit, because jbInit reads the parent wizard state through it
      // to pick the case count label.
      m_state = state;

      // Initialize.
      jbInit();      
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  // Build the visual components comprising the panel.
  private void jbInit() throws Exception
  {
    // Create the main panel.
    this.setLayout(gridBagLayout);
    // Constraints used in adding components to the container.
    int gridy = 0; // To keep track of montonically increasing y-position.
    // The grid uses columns 0 to 3: the description spans all four, the table spans 0 to 2 and the
    // buttons sit in column 3.
    int yCellSpan = 0; // To hold the y-span of a component.
    int xCellSpan = 4; // To hold the x-span of a component.
    int panelTopInset = 5; // To prevent components from touching the top boundary of the panel being displayed
    int panelLeftInset = 10;
    int panelRightInset = 10;
    int panelBottomInset = 0; // To prevent components from touching the bottom bounday of the panel being displayed
    int top5Left10Inset = 5; // Top inset used by the components.
    int top0Left10 = 0;
    int top5Left5Right0 = 0;
    int componentSpacer = 24;
    int stepDescriptionBottomInset = 10;
    int gridBottomInset = 10;
    int descriptionColCount = 60;

    mlblStepDescription.setText(ResourceUtilities.getUILabel("MISSING_VALUES_ROW_DROPPING_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setPreferredColumns(descriptionColCount);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    yCellSpan = 1;
    top5Left10Inset = panelTopInset;
    add(mlblStepDescription, new GridBagConstraints(0, gridy, xCellSpan, yCellSpan, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(top5Left10Inset, panelLeftInset, panelBottomInset+stepDescriptionBottomInset, panelRightInset), top0Left10, top0Left10));
    gridy++;
    // Leave an empty row below the description.
    gridy++;

    // Case count text & case count value.
    String msgKey = (m_state.getparentWizardState().getBrowserContext().getActivity() == null)?"CASE_COUNT":"SAMPLE_CASE_COUNT";
    lblCaseCount.setText(ResourceUtilities.getUILabel(msgKey));
    lblCaseCount.setLabelFor(this.lblCaseCountValue);
    xCellSpan = 1;
    add(lblCaseCount, new GridBagConstraints(0, gridy, xCellSpan, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(top5Left10Inset, panelLeftInset, panelBottomInset, panelRightInset), top0Left10, top0Left10));
    add(lblCaseCountValue, new GridBagConstraints(1, gridy, xCellSpan, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(top5Left10Inset, panelLeftInset, panelBottomInset, panelRightInset), top0Left10, top0Left10));
       
    // Main grid.
    gridy++;
    // The table spans five rows, so the two buttons placed in the following rows sit beside it
    // instead of below it.
    xCellSpan = 3;
    yCellSpan = 5;
    paneSpread.getViewport().add(spreadTable, null);
    add(paneSpread, new GridBagConstraints(0, gridy, xCellSpan, yCellSpan, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(top5Left10Inset, 0, panelBottomInset, panelRightInset), top0Left10, top0Left10));
    // Select all & unselect all buttons.
    gridy++;
    xCellSpan = 1;
    yCellSpan = 1;
    butSelect.setText(ResourceUtilities.getUILabel("SELECT_BUTTON"));
    butSelect.setMnemonic(ResourceUtilities.getUIMnemonic("SELECT_BUTTON"));
    butSelect.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butSelect_actionPerformed(e);
      }
    });
    add(butSelect, new GridBagConstraints(3, gridy, xCellSpan, yCellSpan, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(top5Left10Inset, top5Left5Right0, panelBottomInset, 0), top0Left10, top0Left10));
    gridy++;
    butUnSelect.setText(ResourceUtilities.getUILabel("UNSELECT_BUTTON"));
    butUnSelect.setMnemonic(ResourceUtilities.getUIMnemonic("UNSELECT_BUTTON"));
    butUnSelect.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butUnSelect_actionPerformed(e);
      }
    });
    add(butUnSelect, new GridBagConstraints(3, gridy, xCellSpan, yCellSpan, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(top5Left10Inset, top5Left5Right0, panelBottomInset, 0), top0Left10, top0Left10));
    // Set the preferred size of select all & unselect all to 100 by 25.
    ResourceUtilities.setPreferredSize(new JButton[]
    { butSelect, butUnSelect }, 100, 25);
  }

  // When the "Select" button is pressed.
  protected void butSelect_actionPerformed(ActionEvent e)
  {
    // The finally block clears the busy flag on every path, including the early returns for a null
    // selection.
    try
    {
      // Disable the dialog while doing processing.
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

      // Get the entire selection from the table.
      TwoDSelection twoDSelection = spreadTable.getSelection();
      if (twoDSelection == null)
        return;

      // Get the one dimensional selection of the selected rows.
      OneDSelection oneDSelection = twoDSelection.getRowSelection();
      if (oneDSelection == null)
        return;

      // Iterate through the selected ranges setting the value to true.
      Range selectedRanges[] = oneDSelection.getRanges();
      // A row selection with no ranges shows an error and changes no data and no state.
      if (selectedRanges == null)
        DialogUtilities.createUIErrorDialog(this.getparentWizardState().getDialog(), "ATTRIBUTE_SELECTION_REQUIRED");
      else
      {
        for (int i = 0; i < selectedRanges.length; i++)
        {
          // Range limits are inclusive; lower 3 and upper 5 set rows 3, 4 and 5.
          for (int j = selectedRanges[i].getLowerLimit(); j < selectedRanges[i].getUpperLimit() + 1; j++)
          {
            // Set drop row value to true in the grid.
            m_state.getLDSDataSource().setData(0, j, new Boolean(true));
          }
        }

        // Set the state to dirty.
        m_state.setState(StepStateType.DIRTY);

        // Unselect all selected cells in the grid's.
        try
        {
          // A vetoed deselect is ignored, since the drop row values are already written.
          spreadTable.deselectAll();
        }
        catch (PropertyVetoException e2)
        {
          // Do nothing.
        }
      }
    }
    finally
    {
      // Enable the dialog after processing.
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }

  /**
   * Mirror of butSelect_actionPerformed, writing false so the selected attributes keep their rows.
   */
  protected void butUnSelect_actionPerformed(ActionEvent e)
  {
    try
    {
      // Disable the dialog while doing processing.
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

      // Get the entire selection from the table.
      TwoDSelection twoDSelection = spreadTable.getSelection();
      if (twoDSelection == null)
        return;

      // Get the one dimensional selection of the selected rows.
      OneDSelection oneDSelection = twoDSelection.getRowSelection();
      if (oneDSelection == null)
        return;

      Range[] selectedRanges = oneDSelection.getRanges();
      if (selectedRanges == null)
        DialogUtilities.createUIErrorDialog(this.getparentWizardState().getDialog(), "ATTRIBUTE_SELECTION_REQUIRED");
      else
      {
        for (int i = 0; i < selectedRanges.length; i++)
        {
          // Upper limit is inclusive, as in the select handler.
          for (int j = selectedRanges[i].getLowerLimit(); j < selectedRanges[i].getUpperLimit() + 1; j++)
          {
            // Set drop row value to false in the grid; indicate that the row should not be dropped.
            m_state.getLDSDataSource().setData(0, j, new Boolean(false));
          }
        }

        // Set the state to dirty.
        m_state.setState(StepStateType.DIRTY);

        // Unselect all selected cells in the grid's.
        try
        {
          spreadTable.deselectAll();
        }
        catch (PropertyVetoException e2)
        {
          // Do nothing.
        }
      }
    }
    finally
    {
      // Enable the dialog after processing.
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }

  // Not used.
  @Override
  protected void processUserInput()
  {
  }

  // Not used.  
  @Override
  public void focusOnErrorField(Vector errorCondition)
  {
  }

  // Initialize the panel when step is displayed.
  @Override
  public void init() throws Exception
  {
    // setSpread must run first, because loadDefaultValues sets row visibility on the grid that
    // setSpread builds.
    setSpread();
    setCounts();
    loadDefaultValues();
  }

  // Set the default values based on previously calculated information.
  protected void loadDefaultValues() throws Exception
  {
    // Row index i in the grid is assumed to match position i in getAllAttributes.
    if (this.m_state != null)
    {
      m_state.refresh();
      
      Vector vectAllAttributes = m_state.getLDSDataSource().getAllAttributes();
      Vector vectRemovedAttributes = m_state.getRemovedAttributes();
      StringBuffer sbAttributeName = null;
      StringBuffer sbDataType = null;

      // For all the attributes in the grid.
      for (int i = 0; i < vectAllAttributes.size(); i++)
      {
        String attributeName = vectAllAttributes.get(i).toString();

        // Hide nested attributes, show all others.
        String dataType = m_state.getLDSDataSource().getDataType(attributeName);
        // Nested attribute rows are always hidden, whatever the removed list holds.
        if ( (dataType != null) && (dataType.equals("DM_NESTED_CATEGORICALS")))
          spreadTable.setRowVisible(i, false);
        else if ( (dataType != null) && (dataType.equals("DM_NESTED_NUMERICALS")))
          spreadTable.setRowVisible(i, false);
        else
          spreadTable.setRowVisible(i, true);

        // Hide the attributes that were removed.
        for (int j = 0; j < vectRemovedAttributes.size(); j++)
        {
          // A removed attribute hides its row even when the data type check above made it visible.
          if (vectAllAttributes.get(i) != null && vectRemovedAttributes.get(j) != null)
          {
            if (vectAllAttributes.get(i).equals(vectRemovedAttributes.get(j)))
              spreadTable.setRowVisible(i, false);
          }
        }
      }
    }
  }  
  
  // Set the case count.
  protected void setCounts()
  {
    lblCaseCountValue.setText(m_state.getCaseCount());
  }

  // Set the spread sheet.
  protected void setSpread() throws Exception
  {
    // //////////////////////////////////////////////////////////////////////
    // Setup the grid content.
    // //////////////////////////////////////////////////////////////////////
    // Set cell painters for the drop row, count and missing columns.
    boolean multipleRecordCaseFormat = m_state.isMulitpleRecordCaseFormat();

    // Column indices below follow the order set in createColumns: 0 drop row, 10 count, 11
    // missing, 14 transform.
    spreadTable.setModels2(m_state.getLDSDataSource(), this.createColumns(), null);
    spreadTable.getGrid().setColumnPainter(0, CheckPainter.getPainter());
    
    DM4JTruncatingNumberFormatPainter numericFormatPainter = new DM4JTruncatingNumberFormatPainter (DM4JNumericFormat.getInstance());
    spreadTable.getGrid().setColumnPainter(LDSDataSource.COUNT, numericFormatPainter);
    spreadTable.getGrid().setColumnPainter(LDSDataSource.NULLS, numericFormatPainter);

    // Set cell input handlers for the drop row column.
    spreadTable.getGrid().setColumnCellInputHandler(0, new IncludeAttributeInputHandler());
    // Keeps the state marked dirty when a drop row checkbox is edited directly.
    spreadTable.addEditListener(dropRowAction);
    
    // Turn off visibility of several columns.
    spreadTable.setColumnVisible(LDSDataSource.DATA_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.MINING_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.USAGE_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.SPARSE, false);
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_USAGE_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_MINING_TYPE, false);
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_INCLUDE, false);
    spreadTable.setColumnVisible(LDSDataSource.DEFAULT_SPARSE,false);    // default sparsity column.
    spreadTable.setColumnVisible(LDSDataSource.CONTAINS_FLOATS,false);   // contains float.
    spreadTable.setColumnVisible(13,false);   // filler column.
    spreadTable.setColumnVisible(LDSDataSource.UNIQUE,false);   // unique case column.

    // //////////////////////////////////////////////////////////////////////
    // Setup the header content.
    // //////////////////////////////////////////////////////////////////////
    // Sortable header.
    Header columnHeader = spreadTable.getColumnHeader();
    // Header clicks sort through SortInputHandler and never select columns, and columns cannot be
    // reordered.
    columnHeader.setHeaderSelectionManager( GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    columnHeader.setCanMoveItems(false);
    LDSDataSource ldsDataSource = m_state.getLDSDataSource();
    columnHeader.setItemInputHandler(new SortInputHandler(ldsDataSource));
    ldsDataSource.setColumnComparator(0, new StringComparator(Collator.getInstance()));
    ldsDataSource.setColumnComparator(LDSDataSource.NAME, new StringComparator(Collator.getInstance()));
    ldsDataSource.setColumnComparator(LDSDataSource.COUNT, NumberComparator.getComparator());
    ldsDataSource.setColumnComparator(LDSDataSource.NULLS, NumberComparator.getComparator());
    ldsDataSource.setColumnComparator(14, new StringComparator(Collator.getInstance()));
    
    // Setup the sort key handler.
    columnHeader.setHeaderKeyHandler(new KeyHandler());

    // //////////////////////////////////////////////////////////////////////
    // Setup the Grid selection behavior.
    // //////////////////////////////////////////////////////////////////////    
    // Set the grid's selection manager. This dictates how we can select rows/columns.
    GeneralGridSelectionManager gridSelectionManager = new GeneralGridSelectionManager(0, 2, 0);
    spreadTable.getGrid().setGridSelectionManager(gridSelectionManager);

    // //////////////////////////////////////////////////////////////////////
    // Setup the Row Header
    // //////////////////////////////////////////////////////////////////////
    // Setup the row header area.
    Header rowHeader = spreadTable.getRowHeader();
    if (rowHeader != null)
    {
      rowHeader.setCanMoveItems(false);
      rowHeader.setCanResizeItems(false);

      // Set the header's selection manager.
      rowHeader.setHeaderSelectionManager(new GeneralHeaderSelectionManager(2));

      // Set the width of the row header.
      spreadTable.setRowHeaderWidth(50);
    }
    
    // Pack the dialog so the column widths can be set.
    m_state.getparentWizardState().getDialog().pack();

    // //////////////////////////////////////////////////////////////////////
    // Set Column widths.
    // //////////////////////////////////////////////////////////////////////
    spreadTable.setColumnWidths(m_colWidths, true);    
  }

  // Reinitialize when "Back" is executed.
  @Override
  public void reinit() throws Exception
  {
    init();
  }
  
  // Create the columns for the grid.
  protected ArrayOneDModel createColumns() throws Exception
  {
    // Indices must match the column order the data source returns; they are not in strict order by
    // name.
    int DROP_ROW = 0;
    int NAME = 1;
    int DATA_TYPE = 2;
    int MINING_TYPE = 3;
    int USAGE_TYPE = 5;
    int SPARSITY = 4;
    int DEF_USAGE = 7;
    int DEF_MINING = 6;
    int DEF_SPARSITY = 9;
    int DEF_INCLUDE = 8;
    int COUNT = 10;
    int MISSING = 11;
    int FLOATS = 12;
    int FILLER = 13;
    int TRANSFORM = 14;
    int UNIQUE_CASE = 15;

    // Setup columns and headers.
    String[] columns = new String[16];
    columns[DROP_ROW] = ResourceUtilities.getUILabel("MISSING_VALUES_ROW_DROPPING_GRID_DROP_ROW");
    columns[NAME] = ResourceUtilities.getUILabel("DATA_USAGE_ATTRIBUTE_NAME");    
    columns[DATA_TYPE] = ResourceUtilities.getUILabel("DATA_USAGE_DATA_TYPE");
    columns[MINING_TYPE] = ResourceUtilities.getUILabel("DATA_USAGE_MINING_TYPE");
    columns[USAGE_TYPE] = "Usage type";
    columns[SPARSITY] = ResourceUtilities.getUILabel("DATA_USAGE_SPARSITY");    
    columns[DEF_MINING] = "Default mining type";
    columns[DEF_USAGE] = "Default usage type";
    columns[DEF_SPARSITY] = "Default sparsity";
    columns[DEF_INCLUDE] = "Default include";
    columns[COUNT] = ResourceUtilities.getUILabel("DATA_USAGE_COUNT");   
    columns[MISSING] = ResourceUtilities.getUILabel("DATA_USAGE_MISSING");    
    columns[FLOATS] = "Contains floats indicator";   
    columns[FILLER] = "";
    columns[TRANSFORM] = ResourceUtilities.getUILabel("MISSING_VALUES_ROW_DROPPING_GRID_TRANSFORMATION");   
    columns[UNIQUE_CASE] = ResourceUtilities.getUILabel("DATA_USAGE_UNIDUE");
    ArrayOneDModel columnModel = new ArrayOneDModel(columns);
    return (columnModel);
  }

  // Listener used to recognize modifications to the drop row column grid
  // cells.
  private class DropRowAction implements TableEditListener
  {
    public void cellEditing(TableEvent e)
    {
    }

    // Invoked when value is entered in the grid cell.
    public void cellEdited(TableEvent e)
    {
      // If the value of the cell was changed.
      if ((e.getID() == 2006))
      {
        // If the drop row column was edited.
        if (e.getColumn() == 0)
        {
          // Get the value that was entered into the drop row field.
          Boolean dropRowObj = (Boolean) m_state.getLDSDataSource().getData(0, e.getRow());
          boolean drop = dropRowObj.booleanValue();

          // Update the grid with this value.
          m_state.getLDSDataSource().setData(0, e.getRow(), new Boolean(drop));

          // Update the state.
          m_state.setState(StepStateType.DIRTY);
        }
      }
    }
  }

  // Capture keyboard sort requests.
  private class KeyHandler extends StandardHeaderKeyHandler
  {
    @Override
    public void handleKeyEvent(Header header, KeyEvent e)
    {
      // Space on key release sorts the focused column; the event still passes to the standard
      // handler afterwards.
      if (e.getID() == KeyEvent.KEY_RELEASED)
      {
        if(e.getKeyCode() == KeyEvent.VK_SPACE) {
          // Sort the column that is associated with the item with focus.
          SortInputHandler sortHandler = (oracle.dmt.dm4j.wizard.table.SortInputHandler) header.getItemInputHandler();
          sortHandler.sort(header.getFocusItem());
        }
      }
      super.handleKeyEvent(header, e);
    }
  }  
}
