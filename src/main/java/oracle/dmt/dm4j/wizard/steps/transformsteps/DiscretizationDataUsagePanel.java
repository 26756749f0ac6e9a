/*
 * Shows a data source's attributes in a spreadsheet grid so the user can mark selected rows as
 * unique, non-unique, numerical or categorical, restore the defaults, or open a histogram. jbInit
 * builds the fixed layout of labels, buttons and the scroll pane once, at construction. init later
 * binds the grid to the step state's data source through setSpread, restores any earlier selection
 * and fills in the counts. Each button handler reads the grid's row selection, passes its ranges
 * to the step state and clears the selection, with the wizard dialog marked busy meanwhile. Column
 * widths are kept either as pixels or as percentages of the viewport, and a Resizer recomputes
 * them when the enclosing container changes size.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import oracle.bali.ewt.grid.CheckPainter;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.GridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.ArrayOneDModel;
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
import oracle.dmt.dm4j.wizard.state.transforms.DiscretizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.DataTypeInputHandler;
import oracle.dmt.dm4j.wizard.table.IncludeAttributeInputHandler;
import oracle.dmt.dm4j.wizard.table.MiningTypeInputHandler;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * The SelectionListener built in setSpread is given this panel; enableButtons switches the four
 * selection-dependent buttons together, while restore and clear stay enabled.
 */
public class DiscretizationDataUsagePanel extends DM4JStep implements EnableButtons
{
  /**
   * Step state that owns the data source, the counts and every attribute change; all handlers go
   * through it rather than editing the grid model directly.
   */
  DiscretizationDataUsageState   m_state; 
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblAttributeCount = new JLabel();
  JLabel lblAttributeCountValue = new JLabel();
  JLabel lblCaseCount = new JLabel();
  JLabel lblCaseCountValue = new JLabel();
  JButton butRestore = new JButton();
  JScrollPane paneSpread = new JScrollPane();
  /**
   * Created with no models; setSpread supplies the data source and column model each time init
   * runs.
   */
  private ComponentSpreadTable spreadTable = new ComponentSpreadTable(null);
  /**
   * A single instance is added as edit listener in setSpread, and reinit removes it before init
   * adds it again, so each edit is handled once.
   */
  UniqueAction uniqueAction = new UniqueAction();
  /**
   * Replaced on each setSpread; init uses the new instance to reapply a selection captured before
   * the grid was rebuilt.
   */
  private SelectionListener m_selListener; 
 
  JButton butNumerical = new JButton();
  JButton butCategorical = new JButton();
  JButton butUnique = new JButton();
  JButton butClear = new JButton();
  JButton butHistogram = new JButton();
  JLabel lblGridHint = new JLabel();
  JLabel lblFiller = new JLabel();
  /**
   * Resizer currently installed by setColumnWidths; a new one is created on every call.
   */
  private ComponentAdapter m_componentListener = null;
  /**
   * First applied as percentages by setSpread: 17 entries whose non-zero values 43+18+22+17 sum to
   * 100, which validatePercentageAllocation accepts only if the column model also has 17 items.
   * Later overwritten with pixel widths by setColumnWidthsPercent and resizeColumns.
   */
  private int[] m_columnWidths = new int[] {0,43,18,22,0,0,0,0,0,0,0,0,0,0,0,17,0 };
  private ArrayOneDModel m_colModel =null;
  /**
   * Copy of the last percentage array, reapplied by Resizer and by setSpread while
   * m_isWidthsPercent is true.
   */
  private int [] m_columnWidthsPercent = null;
  /**
   * Set to true once percentage widths have been applied; nothing in this class sets it back to
   * false.
   */
  private boolean m_isWidthsPercent=false;
  
  /**
   * Stores the state before jbInit, because jbInit reads the browser context through m_state; the
   * grid stays empty until init is called.
   */
  public DiscretizationDataUsagePanel(DiscretizationDataUsageState state) throws Exception
  {
    super(state);
    try
    {
      m_state = state;
      jbInit();
    }
    catch (Exception e)
    {
      throw e;
    }
  }
  
  /**
   * Uses rnum as the grid row: description at row 0, attribute count at 1, case count at 3,
   * restore at 4, the scroll pane at rows 5 to 9 beside the five buttons stacked in column 3, and
   * the hint label at row 11. Rows 2 and 10 are left empty by the double increments.
   */
  private void jbInit() throws Exception
  { 


    setLayout(gridBagLayout);
    int rnum=0;
    
    int colnum=0;

    int colspan=4;   // The number of columns an item will span
    int rowspan=1;   // The number of rows an item will span
    double wtx=1.0;  // The normalized width of the item
    double wty=0.0;  // The normalized height of the item
    int anchor=GridBagConstraints.WEST;    // How to justify within the cell

    int fill=GridBagConstraints.BOTH;     // How to fill the cell if indicated
    Insets stdInsets = null;

    int top=5;        // Spacing from the top
    int left=10;      // Spacing from the Left
    int bottom=0;     // Spacing from the Bottom
    int right=10;     // Spacing from the Right
    int ipadx=0;      // Spacing to add to the width internaly
    int ipady=0;      // Spacing to add to the height internaly
    
    int itopspace=24;    // Space between a label and its items
    int subspace=10;     // Space between items in follow on colunms
    int numColms=60;      // Maximum columns for the mlblStepDescription
    int firstColumn=0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel("DISCRETIZE_DATA_USAGE_STEP_DESCRIPTION"));    
    mlblStepDescription.setPreferredRows(3);
    mlblStepDescription.setMinimumRows(3);
    mlblStepDescription.setPreferredColumns(numColms);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    add(mlblStepDescription, new GridBagConstraints(firstColumn, rnum, colspan, 1, 1, wty,
                                                    GridBagConstraints.WEST, fill, new Insets(top, left, bottom+subspace, right), 
                                                    ipadx, ipady));
    
    rnum++;
    int cnum=0;
    lblAttributeCount.setText(ResourceUtilities.getUILabel("ATTRIBUTE_COUNT"));
    lblAttributeCount.setLabelFor(lblAttributeCountValue);
    add(lblAttributeCount, new GridBagConstraints(cnum, rnum, 1, rowspan, 0.0, 0.0,
                                                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(top, left, bottom,right), 
                                                    ipadx, ipady));
    cnum++;
    
    add(lblAttributeCountValue, new GridBagConstraints(cnum, rnum, 1, rowspan, 0.0, 0.0,
                                                   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(top, left, bottom,right), 
                                                   ipadx, ipady));
    
    rnum++;
    cnum=0;   
    rnum++;
    cnum=0;
    // With an activity in the browser context the case count is labelled as a sample count;
    // without one, as a plain case count.
    String msgKey = m_state.getparentWizardState().getBrowserContext().getActivity() == null ? "CASE_COUNT" : "SAMPLE_CASE_COUNT";
    lblCaseCount.setText(ResourceUtilities.getUILabel(msgKey));
    lblCaseCount.setLabelFor(lblCaseCountValue);
    add(lblCaseCount, new GridBagConstraints(cnum, rnum, 1, rowspan, 0.0, 0.0,
                                                   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(top, left, bottom,right), 
                                                   ipadx, ipady));
    cnum++;
    add(lblCaseCountValue, new GridBagConstraints(cnum, rnum, 1, rowspan, 0.0, 0.0,
                                                   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(top, left, bottom,right), 
                                                   ipadx, ipady));
    
    rnum++;
    // Restore sits in column 2 with no fill and an east anchor, so it lines up with the right edge
    // of the grid below it.
    cnum=2;
    stdInsets = new Insets(top+subspace, left, bottom, right); 
    butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
    butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
    butRestore.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         { butRestore_actionPerformed(e);}
       }
     );
    
    add(butRestore, new GridBagConstraints(cnum, rnum, 1, rowspan, 0.0, 0.0,
                                  GridBagConstraints.EAST,0, stdInsets, ipadx,
                                  ipady)); 
    
    rnum++;
    cnum=0;
    colspan=3;
    // The grid spans five rows so the five buttons placed in column 3 sit beside it; its vertical
    // weight of 1.0 makes it the only component that grows in height.
    rowspan=5;
    wtx=1.0;
    wty=1.0;
    anchor=GridBagConstraints.WEST;    // How to justify within the cell
    fill= GridBagConstraints.BOTH;     // How to fill the cell if indicated     
    

    paneSpread.getViewport().add(spreadTable, null);
    add(paneSpread, new GridBagConstraints(cnum, rnum, colspan, rowspan, wtx, wty,
                                               anchor, fill, new Insets(top, 0,
                                               bottom,right), ipadx, ipady));
    
    cnum=3;
    colspan=1;
    rowspan=1;
    wtx=0.0;
    wty=0.0;
    anchor=GridBagConstraints.WEST;    // How to justofy within the cell
    fill= GridBagConstraints.NONE;     // How to fill the cell if indicated
    butUnique.setText(ResourceUtilities.getUILabel("DISCRETIZATION_UNIQUE_BUTTON"));
    butUnique.setMnemonic(ResourceUtilities.getUIMnemonic("DISCRETIZATION_UNIQUE_BUTTON"));
    butUnique.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      { butUnique_actionPerformed(e);}
    }
     );
    add(butUnique, new GridBagConstraints(cnum, rnum, colspan, rowspan, wtx, wty,
                                              anchor, fill, new Insets(top, 0,
                                              bottom,0), ipadx, ipady));
    rnum++;
    cnum=3;
    colspan=1;
    rowspan=1;
    wtx=0.0;
    wty=0.0;
    anchor = GridBagConstraints.WEST;    // How to justofy within the cell
    fill= GridBagConstraints.NONE;     // How to fill the cell if indicated
    butClear.setText(ResourceUtilities.getUILabel("DISCRETIZATION_CLEAR_BUTTON"));
    butClear.setMnemonic(ResourceUtilities.getUIMnemonic("DISCRETIZATION_CLEAR_BUTTON"));
    butClear.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      { butClear_actionPerformed(e);}
    }
   );
    add(butClear, new GridBagConstraints(cnum, rnum, colspan, rowspan, wtx, wty,
                                             anchor, fill, new Insets(top, 0,
                                             bottom,0), ipadx, ipady));    
    rnum++;
    cnum=3;
    colspan=1;
    rowspan=1;
    wtx=0.0;
    wty=0.0;
    anchor=GridBagConstraints.WEST;    // How to justofy within the cell
    fill= GridBagConstraints.NONE;     // How to fill the cell if indicated
    
    butNumerical.setText(ResourceUtilities.getUILabel("NUMERICAL_BUTTON"));
    butNumerical.setMnemonic(ResourceUtilities.getUIMnemonic("NUMERICAL_BUTTON"));
    butNumerical.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      { butNumerical_actionPerformed(e); }
    }
    );
    
    add(butNumerical, new GridBagConstraints(cnum, rnum, colspan, rowspan, wtx, wty,
                                             anchor, fill, new Insets(top, 0,
                                             bottom,0), ipadx, ipady));
    
    rnum++;
    cnum=3;
    colspan=1;
    rowspan=1;
    wtx=0.0;
    wty=0.0;
    anchor = GridBagConstraints.WEST;    // How to justofy within the cell
    fill= GridBagConstraints.NONE;     // How to fill the cell if indicated
    
    butCategorical.setText(ResourceUtilities.getUILabel("CATEGORICAL_BUTTON"));
    butCategorical.setMnemonic(ResourceUtilities.getUIMnemonic("CATEGORICAL_BUTTON"));
    butCategorical.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      { butCategorical_actionPerformed(e);}
    }
   );
    
    add(butCategorical, new GridBagConstraints(cnum, rnum, colspan, rowspan, wtx, wty,
                                               anchor, fill, new Insets(top, 0,
                                               bottom,0), ipadx, ipady));
    rnum++;
    cnum=3;
    colspan=1;
    rowspan=1;
    wtx=0.0;
    wty=0.0;
    anchor = GridBagConstraints.NORTHWEST;   // How to justify within the cell
    fill= GridBagConstraints.NONE;     // How to fill the cell if indicated
    
    butHistogram.setText(ResourceUtilities.getUILabel("DISCRETIZATION_HISTOGRAM"));
    // Starts disabled; only enableButtons turns it on.
    butHistogram.setEnabled(false);
    butHistogram.setMnemonic(ResourceUtilities.getUIMnemonic("DISCRETIZATION_HISTOGRAM"));
    butHistogram.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {butHistogram_actionPerformed(e);}
    }
    );
    add(butHistogram, new GridBagConstraints(cnum, rnum, colspan, rowspan, wtx, wty,
                                             anchor, fill, new Insets(top, 0,
                                             bottom,0), ipadx, ipady));           
    rnum++;
    // The second increment leaves an empty row between the histogram button and the hint label.
    rnum++;
    cnum=0;
    colspan=3;
    rowspan=1;
    wtx=0.0;
    wty=0.0;
    anchor = GridBagConstraints.WEST;    // How to justofy within the cell
    fill= GridBagConstraints.HORIZONTAL;     // How to fill the cell if indicated
    lblGridHint.setText(ResourceUtilities.getUILabel("DATA_USAGE_GRID_HINT"));
    add(lblGridHint, new GridBagConstraints(cnum, rnum, colspan, rowspan, wtx, wty,
                                               anchor, fill, new Insets(top, left,
                                               bottom,right), ipadx, ipady));
    
    // Gives all six buttons the same preferred size of 100 by 25 so the stacked column has an even
    // width.
    ResourceUtilities.setPreferredSize(new JButton[] { butRestore,butNumerical,butCategorical,
                                                                    butUnique,butClear,butHistogram}, 100, 25); 
  }
  
    
  /**
   * The busy flag is set before the try and cleared in finally, so the early returns on a null
   * selection or null row selection also clear it. Those two cases return silently; only null
   * ranges report an error dialog. After the state changes, the selection is cleared and a vetoed
   * deselect is ignored.
   */
  protected void butClear_actionPerformed(ActionEvent e)
  {
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
    try {
      
      TwoDSelection selection = spreadTable.getSelection();
      if (selection == null) return;
      
      OneDSelection rowSelection = selection.getRowSelection();
      if (rowSelection == null) return;
      
      Range[] ranges = rowSelection.getRanges();
      if (ranges == null) {
        DialogUtilities.createUIErrorDialog(getparentWizardState().getDialog(),
                                            "ATTRIBUTE_SELECTION_REQUIRED");        
      } else {      
        m_state.setAttributeToNonUnique(ranges);
        try {
          spreadTable.deselectAll();
        } catch (PropertyVetoException pve) {}              
      }
    } finally {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }

  /**
   * Same flow as butClear_actionPerformed, but the selected ranges are passed to
   * setAttributeToUnique.
   */
  protected void butUnique_actionPerformed(ActionEvent e)
  {
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
    try {    
      TwoDSelection selection = spreadTable.getSelection();
      if (selection == null) return;
      
      OneDSelection rowSelection = selection.getRowSelection();
      if (rowSelection == null) return;
      
      Range[] ranges = rowSelection.getRanges();
      if (ranges == null) {
        DialogUtilities.createUIErrorDialog(getparentWizardState().getDialog(),
                                            "ATTRIBUTE_SELECTION_REQUIRED");        
      } else {
        m_state.setAttributeToUnique(ranges);
        try {
          spreadTable.deselectAll();
        } catch (PropertyVetoException pve) {}              
      }
    } finally {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }  
  
  /**
   * Here the busy flag is set inside the try, so finally clears it even when setting it throws;
   * otherwise the flow matches the other handlers, calling setAttributeToNumerical.
   */
  protected void butNumerical_actionPerformed(ActionEvent e)
  {
    try {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
      TwoDSelection selection = spreadTable.getSelection();
      if (selection == null) return;
      
      OneDSelection rowSelection = selection.getRowSelection();
      if (rowSelection == null) return;
      
      Range[] ranges = rowSelection.getRanges();
      if (ranges == null) {
        DialogUtilities.createUIErrorDialog(getparentWizardState().getDialog(),
                                            "ATTRIBUTE_SELECTION_REQUIRED");        
      } else {      
        m_state.setAttributeToNumerical(ranges);
        try {
          spreadTable.deselectAll();
        } catch (PropertyVetoException pve) {}              
      }
    } finally {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }

  /**
   * Same flow as butClear_actionPerformed, with the ranges passed to setAttributeToCategorical.
   */
  protected void butCategorical_actionPerformed(ActionEvent e)
  {
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
    try {
      TwoDSelection selection = spreadTable.getSelection();
      if (selection == null) return;
      
      OneDSelection rowSelection = selection.getRowSelection();
      if (rowSelection == null) return;
      
      Range[] ranges = rowSelection.getRanges();
      if (ranges == null) {        
        DialogUtilities.createUIErrorDialog(getparentWizardState().getDialog(),
                                            "ATTRIBUTE_SELECTION_REQUIRED");
      } else {
        m_state.setAttributeToCategorical(ranges);
        try {
          spreadTable.deselectAll();
        } catch (PropertyVetoException pve) {}        
      }
      
    } finally {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }
  
  /**
   * Needs no selection: all attributes go back to their defaults. When deselectAll is vetoed the
   * method returns, but finally still clears the busy flag.
   */
  protected void butRestore_actionPerformed(ActionEvent e)
  {
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
    m_state.restoreAttributeToDefault();
    try {
      spreadTable.deselectAll();
    } catch (PropertyVetoException pve) {
      return;
    } 
    finally {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }  

  protected void processUserInput()
  {
    //Discretization Panel doesnt have any input except for the Table. But thats not handled by this method.
    return;
  }

  /**
   * The only input is the grid, so there is no field to focus.
   */
  public void focusOnErrorField(java.util.Vector field)
  {
  }

  /**
   * Order matters: the column model is read first because the width code in setSpread counts its
   * items; the old selection is captured before setSpread rebuilds the grid, and it can be
   * restored only afterwards, through the SelectionListener that setSpread creates.
   */
  public void init() throws Exception
  {
    m_colModel = m_state.getLDSDataSource().getColumnDataSource();        

    TwoDSelection oldSelection = getOldSelection();
    setSpread();    
    if (oldSelection != null) m_selListener.restoreSelection(oldSelection);    
    
    setCounts();
    return;
  }
  
  /**
   * Keeps a selection only when the step is already VALIDATED; in any other state init starts with
   * nothing selected.
   */
  private TwoDSelection getOldSelection() {
    if (m_state.getState() != StepStateType.VALIDATED) return null;    
    return spreadTable.getSelection();
  }
  
  /**
   * For the multiple-record case format the numerical and categorical buttons are hidden rather
   * than disabled; for any other format both are shown again.
   */
  protected void disableButtons()
  {
    if ( m_state.isMulitpleRecordCaseFormat() )
    {
      butCategorical.setVisible(false);
      butNumerical.setVisible(false);
    }
    else
    {
      butCategorical.setVisible(true);
      butNumerical.setVisible(true);
    }
  }
  
  /**
   * Both values come from the state already formatted as text.
   */
  protected void setCounts()
  {
    lblAttributeCountValue.setText(m_state.getAttributeCount());
    lblCaseCountValue.setText(m_state.getCaseCount());
  }

  /**
   * Binds the grid to the state's data source, installs the cell input handlers and edit listener,
   * hides the columns not edited on this step, and sets up sorting, selection and headers. It then
   * packs the dialog and applies column widths. reinit depends on the edit listener being added
   * here again.
   */
  protected void setSpread() throws Exception
  {
    boolean disableSubtype = m_state.isMulitpleRecordCaseFormat();
    spreadTable.setModels2(m_state.getLDSDataSource(), 
                           m_state.getLDSDataSource().getColumnDataSource(), null);  
    // column 15 holds the include check box
    spreadTable.getGrid().setColumnPainter(15,
                                           CheckPainter.getPainter());
    spreadTable.getGrid().
      setColumnCellInputHandler(15,
                                new IncludeAttributeInputHandler());
    
    // Added on every call; reinit removes the previous registration first.
    spreadTable.addEditListener(uniqueAction);
    spreadTable.getGrid().
      setColumnCellInputHandler(LDSDataSource.MINING_TYPE,
                                new MiningTypeInputHandler());    
    spreadTable.getGrid().
      setColumnCellInputHandler(LDSDataSource.DATA_TYPE,
                                new DataTypeInputHandler());    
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
    spreadTable.setColumnVisible(LDSDataSource.COMPLEX_ATTRIBUTE, false);      
    Header ch = spreadTable.getColumnHeader(); 
    // Header clicks select nothing; they go to the SortInputHandler installed below, which sorts
    // the data source.
    ch.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    ch.setCanMoveItems(false);
    LDSDataSource lds = m_state.getLDSDataSource(); 
    SortInputHandler sih = new SortInputHandler(lds);   
    ch.setItemInputHandler(sih); 
    // These columns compare as strings using the default locale's Collator, so sorting follows
    // locale order rather than raw character codes.
    lds.setColumnComparator(15,
                            new StringComparator(Collator.getInstance()));
    
    lds.setColumnComparator(LDSDataSource.MINING_TYPE,
                            new StringComparator(Collator.getInstance()));
    lds.setColumnComparator(LDSDataSource.NAME,
                            new StringComparator(Collator.getInstance()));
    lds.setColumnComparator(LDSDataSource.DATA_TYPE,
                            new StringComparator(Collator.getInstance()));
    // Adds sorting on a released space key to the standard header key handling.
    ch.setHeaderKeyHandler(new DiscretizationDataUsagePanel
                           .KeyHandler()) ; 
    GridSelectionManager gsm = new GeneralGridSelectionManager(0, 2, 0);
    spreadTable.getGrid().setGridSelectionManager(gsm);
    // Listens to property changes of the grid selection manager; it is given the data source and
    // this panel.
    m_selListener = new SelectionListener( m_state.getLDSDataSource(), this);
    gsm.addPropertyChangeListener(m_selListener);
    Header rh = spreadTable.getRowHeader();
    // The row header is fixed at 50 pixels and cannot be moved or resized.
    if (rh != null)
    {
      rh.setCanMoveItems(false);
      rh.setCanResizeItems(false);
      rh.setHeaderSelectionManager(new GeneralHeaderSelectionManager(2));
      
      spreadTable.setRowHeaderWidth(50);
    }
    
    // Packing first lays the dialog out, so the viewport has a size before the percentage widths
    // below are computed from its extent.
    m_state.getparentWizardState().getDialog().pack();
    
    // The first call uses m_columnWidths as percentages; after that succeeds, later calls reuse
    // the saved percentages.
    if (m_isWidthsPercent){
      setColumnWidthsPercent(m_columnWidthsPercent);
    }
    else { 
      setColumnWidths(m_columnWidths, true);
    }
  }
  
  /**
   * Removes the edit listener before init runs setSpread, which adds the same listener again.
   */
  public void reinit() throws Exception
  {
    spreadTable.removeEditListener(uniqueAction);
    init();
  }  
  
  /**
   * The dialog is built with the grid, so it can use the current selection; no reference to it is
   * kept. The parent state must be a DiscretizeState. Any failure, including a failed cast, aborts
   * the wizard and then runs the data source cleanup, whose own errors are ignored.
   */
  private void butHistogram_actionPerformed(ActionEvent e)
  {
    try {
      DiscretizeState s = (DiscretizeState)m_state.getparentWizardState();
      HistogramDialog d = new HistogramDialog(getparentWizardState().getDialog(),
                                            m_state.getparentWizardState(), 
                                            m_state.getLDSDataSource(),
                                            spreadTable,
                                            s.getGraph());
    } catch (Exception ex) {
      m_state.getparentWizardState().doAbortCancel(ex);
      try {
        m_state.getLDSDataSource().abortCleanUp();  
      } catch (Exception ex2){}
    } 
  }
  
  /**
   * Nothing on this step holds input to reset.
   */
  public void clear()
  {

  }

  /**
   * Handles only completed edits whose event ID is 2006, and only in column 15 and the mining type
   * column; in both cases the value is written back to the data source and the step is marked
   * DIRTY.
   */
  private class UniqueAction implements TableEditListener
  {
    public void cellEditing(TableEvent e)
    {
    
    }

    public void cellEdited(TableEvent e)
    {
        if(e.getID() == 2006)
        {
          if(e.getColumn()==15)
            {
              // Reads the edited Boolean back and stores a new Boolean with the same value through
              // setData.
              Boolean obj = 
                (Boolean)m_state.getLDSDataSource().getData(15, e.getRow());
              
              m_state.getLDSDataSource().setData(15,e.getRow(), 
                                                 new Boolean(obj.booleanValue()));
              
              m_state.setState(StepStateType.DIRTY);            
            }
            else if(e.getColumn()==LDSDataSource.MINING_TYPE)
            {
              String obj = 
                (String)m_state.getLDSDataSource().getData(LDSDataSource.MINING_TYPE, e.getRow());
              // The mining type string is stored again unchanged through setData.
              m_state.getLDSDataSource().setData(LDSDataSource.MINING_TYPE, e.getRow(), obj);               
              m_state.setState(StepStateType.DIRTY);           
            }          
        }
    }
  }
  
  /**
   * Header key handler installed on the column header by setSpread.
   */
  private class KeyHandler extends StandardHeaderKeyHandler
  { 
    public KeyHandler()
    {
      
    }
    /**
     * Extends the standard Header KeyHandler to sort on a
     * released space key.
     */
    public void handleKeyEvent(Header h, KeyEvent e)
    {
      // The cast relies on setSpread having installed a SortInputHandler on this header; the key
      // event is still passed to the standard handling afterwards.
      if( (e.getID() == KeyEvent.KEY_RELEASED) &&(e.getKeyCode() == KeyEvent.VK_SPACE))
      {
        ((SortInputHandler)h.getItemInputHandler()).sort(h.getFocusItem());
      }
      super.handleKeyEvent(h,e);
      return;
    }
  } 
  
   
  /**
   * The array length must equal the column model's item count; the total may be below 100 but not
   * above it. For example, 17 entries summing to 100 pass, while 16 entries, or any total of 101,
   * throw.
   */
  private void validatePercentageAllocation(int[] columnWidths) throws Exception{
    
    int numCols=m_colModel.getItemCount();
    if(columnWidths.length != numCols)
      throw new Exception("Number of columns does not match the number of percentage items");
      
    int sum = 0;
    for(int i=0;i<columnWidths.length;i++){
      sum+=columnWidths[i];
    }
    
    if(sum >100)
      throw new Exception("Total percentage exceeds 100 percent - check percentages");          
  }

  /**
   * With percentages, the array is validated and converted to pixels; otherwise the widths are
   * applied as pixels, and a null array splits the width evenly. Each call then installs a fresh
   * Resizer on the panel's grandparent, so the panel must already sit at least two containers
   * deep.
   */
  public void setColumnWidths(int[] columnWidths,boolean asPercent) throws Exception{
    if(asPercent && (null != columnWidths)) {
      validatePercentageAllocation(columnWidths);
      setColumnWidthsPercent(columnWidths);      
    }
    else{
      resizeColumns(columnWidths);
    }
    if(null !=m_componentListener){
      spreadTable.getGrid().removeComponentListener(m_componentListener);
      m_componentListener=null;
    }
    m_componentListener = new Resizer(spreadTable);
    getParent().getParent().addComponentListener(m_componentListener);  
  }
  
  /**
   * Example with a 1000-pixel viewport and the default 17 percentages: columns get 430, 180, 220
   * and 170, for a total of 1000. The last column first gets 1000-1000-17 = -17, making the total
   * 983, and the top-up adds 17, so it ends at 0. With no viewport, nothing is saved and
   * percentage mode stays off.
   */
  private void setColumnWidthsPercent(int[] columnWidths)
  {
    int numCols=m_colModel.getItemCount();
    
    JViewport viewPort = spreadTable.getViewport();
   
    
    if(viewPort==null){
      // Viewport at this time may not be valid because the table may have not yet
      // been realized
      return;
    }
    
    int viewportWidth=viewPort.getExtentSize().width;
    m_columnWidthsPercent = new int[columnWidths.length];
    // The percentages are copied so Resizer can reapply them even if the caller's array changes
    // later.
    System.arraycopy(columnWidths,0,m_columnWidthsPercent,0,columnWidths.length);
    
    m_columnWidths = new int[columnWidths.length];
    
    int colWidth=0;
    int actualTotal = 0;
    for(int i=0;i<columnWidths.length;i++){
      colWidth = (int)((((float)viewportWidth)/100)*columnWidths[i]);
      if(i==numCols-1){
        // The last column takes what is left of the viewport, minus one pixel per column, unless
        // the percentages already overshoot the viewport width.
        colWidth = viewportWidth<(actualTotal + colWidth) ? colWidth : viewportWidth - actualTotal-m_colModel.getItemCount();
      }
      actualTotal += colWidth;
      m_columnWidths[i]=colWidth;
    }
    
    // Truncation can leave the total short; the shortfall goes to the last column.
    if(actualTotal<viewportWidth){
      m_columnWidths[columnWidths.length-1]+=viewportWidth - actualTotal;
    }
    m_isWidthsPercent = true;
    resizeColumns(m_columnWidths);
  }
  
  /**
   * Stores the given array, even null, as the current widths. With null, the viewport width is
   * split evenly: for 1000 pixels and 17 columns, each gets 58, and the last gets 58+14-17 = 55, a
   * total of 983. A zero width leaves the columns unchanged.
   */
  private void resizeColumns(int[] columnWidths){
  
    this.m_columnWidths = columnWidths;
    
    if(null == columnWidths){
      int colCount = m_colModel.getItemCount();   
      int width = spreadTable.getViewport().getExtentSize().width;    
      
      if(0 ==width){
        return;
      }

      int amount = width/colCount;
      int remainder = width % colCount;
      
      for(int i=0;i<colCount;i++){
         spreadTable.setColumnWidth(i, i==colCount-1 ? amount + remainder - m_colModel.getItemCount(): amount);
      }
    } 
    else{
      for(int i=0;i<columnWidths.length;i++)
       {          
           spreadTable.setColumnWidth(i, m_columnWidths[i]);
       }
    }
  }
  
  /**
   * Reapplies widths after each resize of the component it is registered on: saved percentages in
   * percentage mode, otherwise an even split, in which case explicit pixel widths are not kept.
   */
  class Resizer extends ComponentAdapter{
    private SpreadTable _spreadTable;
    public Resizer(SpreadTable table){
      super();
      _spreadTable = table;
    }
    
    public void componentResized(ComponentEvent e){
      // Marks the grid for relayout before its column widths are recomputed.
      _spreadTable.invalidate();
         
      if(m_isWidthsPercent){
        setColumnWidthsPercent(m_columnWidthsPercent);
      }
      else{
        resizeColumns(null);
      }
    }
  }  
  
  /**
   * Called with one flag for the histogram, categorical, numerical and unique buttons; restore and
   * clear are not affected.
   */
  public void enableButtons(boolean bEnable)
  {
    butHistogram.setEnabled(bEnable);
    butCategorical.setEnabled(bEnable);
    butNumerical.setEnabled(bEnable);
    butUnique.setEnabled(bEnable);
  }

  /**
   * Returns the panel's own grid instance, so callers see its live selection and models.
   */
  public SpreadTable getSpreadTable() {
    return spreadTable;
  }

}
