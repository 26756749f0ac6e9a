/*
 * Shows one row per numeric attribute with its missing-value treatment in a spread table, and
 * gives buttons to restore or generate defaults, edit one attribute, clear, copy, paste, and open
 * a histogram. The constructor runs jbInit once to build the layout. Each init or reinit calls
 * loadDefaultValues, which takes the numeric model from the data usage step, binds it to the
 * table, reconfigures columns and selection handling in setSpread, and then reapplies the earlier
 * selection. Button enablement follows the row selection, through SelectionListener for live
 * changes and restoreSelection after a reload. Copy fills a two-field buffer that paste writes
 * into selected rows. Column widths are either absolute or percentages of the viewport, and a
 * Resizer recomputes them whenever the container is resized.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.text.Collator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.GridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesPredefinedNumericTreatment;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.MissingValuesState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesNumericalSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.GenerateDefaultsDialog;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * Layout helpers such as addComponent and addFilledComponent, the TOP_DESC and COL1_* constants,
 * and getparentWizardState are inherited from DM4JStep, since none of them is declared here.
 */
public class MissingValuesNumericalSettingsPanel
   extends DM4JStep implements ItemListener
{
  protected MissingValuesNumericalSettingsState m_state;
  /**
   * Copy buffer for a drop flag. It stays null until butCopy_actionPerformed runs, and paste is
   * enabled only when both buffer fields are non-null.
   */
  protected String                    m_copyDropAttribute = null;
  /**
   * Copy buffer for a transformation object, filled together with m_copyDropAttribute and written
   * back unchanged to every pasted row.
   */
  protected Object                    m_copyTransformation = null;
  protected MultiLineLabel mlblStepDescription = new MultiLineLabel();
  protected JLabel                    lblCaseCount = new JLabel(); 
  protected JLabel                    lblCaseCountValue = new JLabel();
  protected JScrollPane               paneSpread = new JScrollPane();
  protected SpreadTable               spreadTable = new SpreadTable(); 
  protected JButton                   butRestore = new JButton();
  protected JButton                   butEdit = new JButton();
  protected JButton                   butClear = new JButton(); 
  protected JButton                   butCopy = new JButton();
  protected JButton                   butPaste = new JButton();
  protected JButton                   butHistogram = new JButton();
  protected MissingValuesDataSource   m_model = null;
  protected ComponentAdapter          m_componentListener = null;
  protected JLabel                    lblFiller = new JLabel(); 
  /**
   * Applied by index, entry i to column i. setSpread passes this array with the percentage flag
   * set, so it is validated as percentages: the non-zero entries 30+16+16+16+22 sum to 100, which
   * passes the at-most-100 check. Its length must also equal the column count.
   */
  private int[] m_columnWidths = new int[]{30,0,0,0,0,0,0,0,0,16,0,16,16,0,0,0,0,0,0,0,22,0,0,0,0,0,0,0,0};
  protected int[] getColumnWidths()
  { return m_columnWidths; }
  protected void setColumnWidths(int[] columnWidths)
  { m_columnWidths = columnWidths; }
  
  /**
   * Column data source of the current model, assigned in loadDefaultValues. Its item count drives
   * both the validation and the width arithmetic below.
   */
  protected ArrayOneDModel m_colModel = null;
  /**
   * Private copy of the last percentages applied, reused by Resizer on every resize.
   */
  protected int[] m_columnWidthsPercent = null;
  /**
   * Selects percentage mode in setSpread and Resizer. setColumnWidthsPercent sets it to true, and
   * nothing shown here resets it to false.
   */
  protected boolean m_isWidthsPercent = false;
  protected UserPreferences m_preferences = null;
  
  public MissingValuesNumericalSettingsPanel(final MissingValuesNumericalSettingsState state) 
    throws Exception
  {
    // m_state is assigned before jbInit because jbInit reads the parent wizard state to choose
    // labels and the restore button's behaviour.
    super(state);
    try
    {
      m_state = state;
      jbInit();
      m_preferences  = UserPreferences.getInstance();
    } catch(Exception e)
    { throw e; }
  }
  /**
   * Called at the end of the column-hiding sequence in setSpread, so only this one column's
   * visibility is decided here.
   */
  protected void setSparsity()
  { spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG, false); }
  
  /**
   * Builds the fixed layout once: description, case-count row, restore or defaults button, the
   * scrollable table, and a column of action buttons. The buttons that depend on selection start
   * disabled.
   */
  protected void jbInit()
    throws Exception
  {
    final int          iTP    = 5;
    final int          iLeft  = 10;
    final int          iBot   = 0;
    final int          iRight = 10;
    final int          iXP    = 0;
    final int          iYP    = 0;
    GridBagConstraints gc;
    int                nextRow= 0;
        
    /*
     * Add the step description
     */
    mlblStepDescription.setText(ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_SETTINGS_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription,                    TOP_DESC, nextRow++, 0, 6, 1, 1);

    /*
     * Add case counts.
     */
    int    nNextRow = nextRow;
    int    nCol     = 0;
    // Without an activity the label reads as a plain case count; with one it uses the sample
    // wording.
    final String sKey    = 
        (m_state.getparentWizardState().getBrowserContext().getActivity() == null)
            ? "CASE_COUNT" : "SAMPLE_CASE_COUNT";
    this.lblCaseCount.setText( ResourceUtilities.getUILabel(sKey) );
    // Links the caption to the value label so assistive technology reads them together.
    this.lblCaseCount.setLabelFor( this.lblCaseCountValue );
    gc = new GridBagConstraints(nCol, nNextRow, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
        ,new Insets(iTP, iLeft, iBot, iRight), iXP, iYP);
    this.add(this.lblCaseCount, gc);
    nCol++;
    gc = new GridBagConstraints(nCol, nNextRow, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
        ,new Insets(iTP, iLeft, iBot, iRight), iXP, iYP);
    this.add(this.lblCaseCountValue, gc);
    nNextRow++;

    /*
     * And the Restore button
     */
    if (m_state.getparentWizardState().getBrowserContext().getLaunchPoint()  ==
        LaunchPoint.ACTIVITY_GUIDE)
    {
      this.butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      this.butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
      this.butRestore.addActionListener(new ActionListener ()
      {public void actionPerformed(ActionEvent ev) {
          butRestore_actionPerformed(ev); }});
    }
    else
    {
      this.butRestore.setText(ResourceUtilities.getUILabel("GENERATE_DEFAULTS"));
      this.butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("GENERATE_DEFAULTS"));
      this.butRestore.addActionListener(new ActionListener ()
      {public void actionPerformed(ActionEvent ev) {
          butGenerateDefaults_actionPerformed(ev); }});
    }
    addComponent(this.butRestore, 
        COL1_CONTROL, nNextRow++, 4, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE); 
    /*
     * Add the main spread table
     */
    this.paneSpread.getViewport().add(this.spreadTable, null);
    addComponent(this.paneSpread,                      COL1_CONTROL, nNextRow++, 0, 5, 6, GridBagConstraints.WEST, GridBagConstraints.BOTH);
    /*
     * Edit/Transform button
     */
    this.butEdit.setText(ResourceUtilities.getUILabel("TRANSFORM_BUTTON"));
    this.butEdit.setEnabled(false); // NOT sure what state it is in so disable until table selection
    this.butEdit.setMnemonic(ResourceUtilities.getUIMnemonic("TRANSFORM_BUTTON"));
    this.butEdit.addActionListener(new ActionListener ()
    {public void actionPerformed(ActionEvent ev) {
        butEdit_actionPerformed(ev); }});
    addComponent(this.butEdit,               COL1_CONTROL, nNextRow++, 5, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE);
    /*
     * Clear button
     */
    this.butClear.setText(ResourceUtilities.getUILabel("NONE_ACTION_BUTTON"));
    this.butClear.setMnemonic(ResourceUtilities.getUIMnemonic("NONE_ACTION_BUTTON"));
    addComponent(this.butClear,               COL1_CONTROL, nNextRow++, 5, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE);
    this.butClear.addActionListener(new ActionListener ()
    {public void actionPerformed(ActionEvent ev) {
          butClearAll_actionPerformed(ev);
          }});

    /*
     * Copy button
     */
   this.butCopy.setText(ResourceUtilities.getUILabel("COPY_ACTION_BUTTON"));
    this.butCopy.setMnemonic(ResourceUtilities.getUIMnemonic("COPY_ACTION_BUTTON"));
    this.butCopy.setEnabled(false); // MUST be grid selection
    addComponent(this.butCopy,               COL1_CONTROL, nNextRow++, 5, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE);
    this.butCopy.addActionListener(new ActionListener ()
    {public void actionPerformed(ActionEvent ev) {
        butCopy_actionPerformed(ev); }});
    /*
     * Paste button
     */
    this.butPaste.setText(ResourceUtilities.getUILabel("PASTE_ACTION_BUTTON"));
    this.butPaste.setMnemonic(ResourceUtilities.getUIMnemonic("PASTE_ACTION_BUTTON"));
    this.butPaste.setEnabled(false); // MUST have had copy action first
    addComponent(this.butPaste,               COL1_CONTROL, nNextRow++, 5, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE);
    this.butPaste.addActionListener(new ActionListener ()
    {public void actionPerformed(ActionEvent ev) {
        butPaste_actionPerformed(ev); }});

    /*
     * Add a histogram
     */
    this.butHistogram.setText(ResourceUtilities.getUILabel("DISCRETIZATION_HISTOGRAM"));
    this.butHistogram.setEnabled(false); // NOT sure what state it is in so disable until table selection
    this.butHistogram.setMnemonic(ResourceUtilities.getUIMnemonic("DISCRETIZATION_HISTOGRAM"));
    addComponent(this.butHistogram,               COL1_CONTROL, nNextRow++, 5, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE);
    this.butHistogram.addActionListener(new ActionListener ()
    {public void actionPerformed(ActionEvent ev) {
          butHistogram_actionPerformed(ev); }});

    // Filler placed after the last button with vertical fill, so the stacked buttons stay packed
    // at the top of their column.
    addFilledComponent(lblFiller,COL1_LABEL, nNextRow++, 5, 1,1, GridBagConstraints.VERTICAL);

    // All six buttons are passed together to the shared sizing helper so they receive one common
    // preferred size.
    DM4JResourceUtilities.setPreferredSize(new JButton[]{this.butRestore, this.butEdit,
       this.butClear, this.butCopy, this.butPaste, this.butHistogram});
  }

  /**
   * Each entry to the step reloads everything, so a changed data usage step is picked up.
   */
  public void init() throws Exception
  { loadDefaultValues(); }

  public void reinit() throws Exception
  { init(); }
  /**
   * Rebinds the table to the current numeric model while keeping the user's selection. Returns
   * immediately when there is no state.
   */
  protected void loadDefaultValues() 
    throws Exception
  {
    if ( null == this.m_state )
      return;
    
    // The cast requires the data usage step to be a MissingValuesDataUsageState, otherwise a
    // ClassCastException propagates to the caller.
    MissingValuesDataUsageState dataUsageState = 
      (MissingValuesDataUsageState) getparentWizardState().getStep(StepType.DATA_USAGE_STEP);    
    this.lblCaseCountValue.setText( dataUsageState.getLDSDataSource().getCaseCount() + "" );
    this.m_model = (MissingValuesDataSource)dataUsageState.getNumericModel();
    m_colModel = m_model.getColumnDataSource();
    this.spreadTable.setModels
          ( this.m_model, this.m_model.getColumnDataSource(), null );
    // The selection is captured before setSpread installs a new grid selection manager, and
    // restoreSelection writes it back afterwards.
    TwoDSelection oldSelection = getOldSelection();
    setSpread();
    restoreSelection(oldSelection);
    // The predefined-treatment helper is built on the same model, so clearAll acts on the rows the
    // table shows.
    MissingValuesPredefinedNumericTreatment predefTreatment = 
          new MissingValuesPredefinedNumericTreatment( this.m_model );
    ActivityType type = null;
    BrowserContext browserContext = m_state.getparentWizardState().getBrowserContext();
    // type stays null unless the launch point is the activity guide, and even then it can be null
    // when the activity itself has no type. In both cases all treatments are cleared.
    if (browserContext.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
      type = browserContext.getActivity().getType();
    if (type == null )
      predefTreatment.clearAll();
    
  } // loadDefaultValues()
  private TwoDSelection getOldSelection( )
  { return this.spreadTable.getSelection(); }

  protected void processUserInput()
  {
    if ( null != this.m_state )
    {
    } // if ( null != this.m_state )
  } // processUserInput()

  public void itemStateChanged(ItemEvent ev)
  {
    final String n = ev.toString();
    System.out.println(n);
  }

  
  /**
   * Reconfigures the table for a freshly bound model: painters, hidden columns, sorting, selection
   * managers, button states and column widths. It is called on every load.
   */
  protected void setSpread()
     throws Exception
  {
    // One truncating painter is shared by the missing-percent and distinct-count columns, so both
    // format numbers the same way.
    final java.text.NumberFormat dm4jFmt = DM4JNumericFormat.getInstance();
    final DM4JTruncatingNumberFormatPainter numberPainter = new  DM4JTruncatingNumberFormatPainter(dm4jFmt);
    spreadTable.getGrid().setColumnPainter( DiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT, numberPainter);
    spreadTable.getGrid().setColumnPainter( DiscretizeDataSource.COLUMN_NAMES.DISTINCT, numberPainter);
    
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.MTYPE, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.DTYPE, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.BINNUMBER, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.TAILPERCENT, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.BINBOUNDS, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.VIEW_DEFN, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.DISPLAY_NAMES, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.TOTAL, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.VAR, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.STDDEV, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.BINTYPE, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.SKEW, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.KURT, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.AVG, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.MIN, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.MAX, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_3, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_4, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_5, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.DEFAULT_ALGORITHM, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.COMPLEX_ATTRIBUTE, false);
    spreadTable.setColumnVisible( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_6, false);
    setSparsity();
    final Header columnHeader = this.spreadTable.getColumnHeader();
    final Header rowHeader = this.spreadTable.getRowHeader();
    
    // With the null header selection manager, clicking a column header selects nothing; header
    // clicks go to the SortInputHandler instead.
    columnHeader.setHeaderSelectionManager
          ( GeneralHeaderSelectionManager.getNullHeaderSelectionManager() );
    columnHeader.setCanMoveItems(false);
    columnHeader.setItemInputHandler(new SortInputHandler(m_model));
    // Name, drop and the first extra column sort with a locale-aware Collator, while missing
    // percent and distinct count sort numerically.
    m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.NAME
          ,new StringComparator( Collator.getInstance() ) );
    m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT
        ,NumberComparator.getComparator());
    m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.DISTINCT
        ,NumberComparator.getComparator());
    m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.DROP_ATTRIBUTE
        ,new StringComparator(Collator.getInstance()));    
    m_model.setColumnComparator( DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1
          ,new StringComparator(Collator.getInstance()));
    columnHeader.setHeaderKeyHandler( new KeyHandler() );
    
    // The listener is attached before the manager is installed, so every later selection change
    // updates the buttons.
    GridSelectionManager gsm = new GeneralGridSelectionManager
        ( 0, 2, 0 );
    gsm.addPropertyChangeListener(new SelectionListener());
    spreadTable.getGrid().setGridSelectionManager( gsm );
    int iCount=0;
    TwoDSelection td = gsm.getSelection();
    if (td != null )
      iCount = td.getRowSelection().getSelectedItemCount();
    // All five selection-dependent buttons are switched together here, based only on whether any
    // row is selected. The finer single-row rules are applied later by restoreSelection and
    // SelectionListener.
    if ( iCount > 0 ) 
    {
      this.butEdit.setEnabled(true);
      this.butHistogram.setEnabled(true);
      this.butCopy.setEnabled(true);
      this.butPaste.setEnabled(true);
      this.butClear.setEnabled(true);
    }
    else
    {
      this.butEdit.setEnabled(false);
      this.butHistogram.setEnabled(false);
      this.butCopy.setEnabled(false);
      this.butPaste.setEnabled(false);
      this.butClear.setEnabled(false);
    }
    
    // When a row header exists it is fixed in place and size and given a 50-pixel width.
    if ( rowHeader != null )
    {
      rowHeader.setCanMoveItems(false);
      rowHeader.setCanResizeItems(false);
      rowHeader.setHeaderSelectionManager
          (new GeneralHeaderSelectionManager(2));
      this.spreadTable.setRowHeaderWidth(50);
    }
    // The dialog is packed first so the viewport has a laid-out extent before any widths are
    // derived from it.
    m_state.getparentWizardState().getDialog().pack();
    
    // After the first percentage layout, later loads reuse the stored percentages rather than the
    // default array.
    if ( this.m_isWidthsPercent == true )
      setColumnWidthsPercent(this.m_columnWidthsPercent);
    else
      setColumnWidths(getColumnWidths(), true);
  } // setSpread()
  
  protected void butSelectAll_actionPerformed(ActionEvent event)
  {
    try 
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
      spreadTable.selectAll();
    } catch(PropertyVetoException x)
    { ; }
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false); 
  } // butSelectAll_actionPerformed(ActionEvent evt)

  /**
   * Nothing changes unless the user confirms. The busy flag is cleared in finally, so a failing
   * restoreDefaultTreatment still leaves the dialog usable.
   */
  protected void butRestore_actionPerformed(ActionEvent event)
  { 
    if ( ! warningAccepted() ) return;
    
    try 
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
      m_model.restoreDefaultTreatment();      
    } finally 
    {  m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);  }
    
  } // butRestore_actionPerformed(ActionEvent evt)
  
  /**
   * Returns false for No or when the dialog is closed, and true for any other answer. With null
   * options the standard Yes and No buttons appear.
   */
  protected boolean warningAccepted()
  {
    int ans =  
    JOptionPane.showOptionDialog(this, ResourceUtilities.getUILabel("MISSING_VALUES_NUMERICAL_SETTINGS_RESTORE"), 
        ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
    if ( ans == JOptionPane.NO_OPTION || ans == JOptionPane.CLOSED_OPTION )
      return false;
    else
      return true;
  }
  
  /**
   * The dialog receives the table and model so it can act on them directly. The state is
   * invalidated once the call returns; any exception is swallowed, and its stack trace is printed
   * only in debug mode.
   */
  protected void butGenerateDefaults_actionPerformed(ActionEvent event)
  { 

    try
    {
      GenerateDefaultsDialog.createNumericMissingValuesDefaultsDialog(getparentWizardState().getDialog(),
          this.m_state.getparentWizardState(), this.spreadTable, this.m_model);
      m_state.invalidate();
    } catch(Exception e)
    {
      if(MissingValuesDataSource.isDebug()) e.printStackTrace();
      ;
    }
  } // butGenerateDefaults_actionPerformed(ActionEvent evt)

  /**
   * Reads each selected range inclusively, and every row overwrites the buffer, so the last row
   * visited wins. For example, with rows 2 to 4 selected the buffer ends up holding row 4's
   * values. In practice the button is enabled only for a single numeric row.
   */
  protected void butCopy_actionPerformed(ActionEvent event)
  { 
    try
    {
    final TwoDSelection sel = this.spreadTable.getSelection();
    if ( sel != null )
    {
    final OneDSelection rowSel = sel.getRowSelection();
    if ( rowSel != null )
    {
    final Range[] ranges = rowSel.getRanges();
    if ( ranges != null )
    {
    int iLower, iUpper;
    int iAttr;
    String              dropAttribute;
    Object            transformation = null;
    for ( Range range : ranges )
    {
      iLower = range.getLowerLimit();
      iUpper = range.getUpperLimit();
      for ( iAttr = iLower; iAttr <= iUpper; iAttr++ )
      {
        this.m_model.getAttributeName(iAttr);
        dropAttribute = 
            this.m_model.getDropAttribute(iAttr);
        transformation = this.m_model.getTransformation(iAttr);        
        m_copyDropAttribute = dropAttribute;
        m_copyTransformation = transformation;        
      } // for ( iAttr = iLower; iAttr <= iUpper; iAttr++ )
    } // for ( Range range : ranges )
    } // if ( ranges != null )
    // The state is invalidated only when a row selection exists. Exceptions are swallowed, and the
    // busy flag is cleared either way.
    m_state.invalidate(); 
    } // if ( rowSel != null )
    } // if ( sel != null )
    } catch(Exception e) {}
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  } // butCopy_actionPerformed(ActionEvent evt)
  
  /**
   * Writes the same buffered drop flag and transformation into every row of every selected range,
   * with both ends of each range included.
   */
  protected void butPaste_actionPerformed(ActionEvent event)
  { 
    try
    {
      final TwoDSelection sel = this.spreadTable.getSelection();
      if ( sel != null )
      {
        final OneDSelection rowSel = sel.getRowSelection();
        if ( rowSel != null )
        {
          final Range[] ranges = rowSel.getRanges();
          if ( ranges != null )
          {
            int iLower, iUpper;
            int iAttr;
            for ( Range range : ranges )
            {
              iLower = range.getLowerLimit();
              iUpper = range.getUpperLimit();
              for ( iAttr = iLower; iAttr <= iUpper; iAttr++ )
              {
                this.m_model.getAttributeName(iAttr);
                this.m_model.setDropAttribute(iAttr, m_copyDropAttribute);
                this.m_model.setTransformation(iAttr, m_copyTransformation);        
              } // for ( iAttr = iLower; iAttr <= iUpper; iAttr++ )
            } // for ( Range range : ranges )
          } // if ( ranges != null )
          m_state.invalidate(); 
        } // if ( rowSel != null )
      } // if ( sel != null )
    } catch(Exception e) {}
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  } // butPaste_actionPerformed(ActionEvent evt)
  
  /**
   * Resets each selected row to the strategy panel's NO drop flag and NONE transformation. Because
   * the catch swallows failures, the busy flag set here is always cleared below.
   */
  protected void butClearAll_actionPerformed(ActionEvent event)
  { 
    try
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
    final Vector v = new Vector();
    final Hashtable model = new Hashtable();
    
    final TwoDSelection sel = this.spreadTable.getSelection();
    if ( sel != null )
    {
    final OneDSelection rowSel = sel.getRowSelection();
    if ( rowSel != null )
    {
    final Range[] ranges = rowSel.getRanges();
    if ( ranges != null )
    {
    int iLower, iUpper;
    int iAttr;
    for ( Range range : ranges )
    {
      iLower = range.getLowerLimit();
      iUpper = range.getUpperLimit();
      for ( iAttr = iLower; iAttr <= iUpper; iAttr++ )
      {
        this.m_model.setDropAttribute(iAttr, MissingValuesNumericalStrategyPanel.NO);
        this.m_model.setTransformation(iAttr, MissingValuesNumericalStrategyPanel.NONE);
        
      } // for ( iAttr = iLower; iAttr <= iUpper; iAttr++ )
    } // for ( Range range : ranges )
    } // if ( ranges != null )
    m_state.invalidate();
    } // if ( rowSel != null )
    } // if ( sel != null )
    } catch(Exception e) {}
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  } // butClearAll_actionPerformed(ActionEvent evt)
  
  /**
   * Opens the single-attribute strategy dialog on the current table selection. On failure the
   * wizard is aborted through doAbortCancel.
   */
  protected void butEdit_actionPerformed(ActionEvent event)
  { 
    try 
    { 
      new MissingValuesNumericalStrategyDialog
      (getparentWizardState().getDialog(), this.m_state, this.spreadTable);
    } 
    catch (Exception e) 
    {
      m_state.getparentWizardState().doAbortCancel(e);
      if(MissingValuesDataSource.isDebug()) e.printStackTrace(); // for debugging
    }
  } // butEdit_actionPerformed(ActionEvent evt)
  
  protected void butHistogram_actionPerformed(ActionEvent event)
  { 
    try 
    { 
      // Mark the histogram data as numeric before opening the dialog
      MissingValuesState missingValuesState = 
        ((MissingValuesState)m_state.getparentWizardState());
      ((MissingValuesDataUsageState) getparentWizardState().getStep
           (StepType.DATA_USAGE_STEP)).setHistogramNumeric(true);
  
        new HistogramDialog
          (getparentWizardState().getDialog(), this.m_state.getparentWizardState(), 
          this.spreadTable, missingValuesState.getGraph());
      } catch (Exception e) 
      {
        m_state.getparentWizardState().doAbortCancel(e);
        if(MissingValuesDataSource.isDebug()) e.printStackTrace();
      }
  } // butHistogram_actionPerformed(ActionEvent evt)
  
  /**
   * The array must have exactly one entry per column, and the entries may total at most 100, so a
   * total below 100 is accepted. For example, with the default array, adding 1 to any entry makes
   * the total 101 and throws.
   */
  protected void validatePercentageAllocation(int[] percentages)
    throws Exception
  {
    int columnCount = this.m_colModel.getItemCount();
    if (percentages.length != columnCount)
      throw 
        new Exception("Number of columns does not match the number of percentage items");
    int accumPercent = 0;
    int counter;
    for ( counter = 0; counter < percentages.length; counter++)
      accumPercent += percentages[counter];
    if (accumPercent > 100)
      throw new Exception("Total percentage exceeds 100 percent - check percentages");       
  } // validatePercentageAllocation
  
  /**
   * With the flag set and a non-null array, the values are validated and treated as percentages;
   * otherwise they are absolute pixel widths, and null means an equal split. The panel must
   * already sit two containers deep, because the new Resizer is attached to
   * getParent().getParent().
   */
  public void setColumnWidths(int[] widthsPercent, boolean isPercent)
    throws Exception
  {
    if ( ( true == isPercent )  && ( null != widthsPercent ) )
    {
      validatePercentageAllocation(widthsPercent);
      setColumnWidthsPercent(widthsPercent);
    }
    else
      resizeColumns(widthsPercent);
    if (null != m_componentListener)
    {
      this.spreadTable.getGrid().removeComponentListener(this.m_componentListener);
      this.m_componentListener = null;
    }
    this.m_componentListener = new Resizer(this.spreadTable);
    getParent().getParent().addComponentListener(this.m_componentListener);
  } // setColumnWidths
  
  /**
   * Converts percentages to pixels against the current viewport width. The last column takes the
   * leftover minus one pixel per column unless that would overrun. Example: with a width of 600,
   * three columns and percentages 50, 30, 20, the result is 300, 180, then 600-480-3 = 117.
   */
  protected void setColumnWidthsPercent(int[] widthsPercents)
  {
    int itemCount = this.m_colModel.getItemCount();
    JViewport vp = this.spreadTable.getViewport();
    // With no viewport yet, nothing is stored and the mode is not switched.
    if (vp == null) return;
    int ttlWidth = vp.getExtentSize().width;
    int accumLength = 0;
    int columnWidth;
    this.m_columnWidthsPercent = new int[widthsPercents.length];
    System.arraycopy(widthsPercents, 0, this.m_columnWidthsPercent, 
       0, widthsPercents.length);
    // A new array replaces m_columnWidths, so the default or caller's array is never overwritten
    // with pixel values.
    setColumnWidths( new int[widthsPercents.length] );
    for (int i = 0; i < widthsPercents.length; i++)
    {
      columnWidth = (int)(ttlWidth/(float)100*(float)widthsPercents[i]);
      if ( i == (itemCount-1))
        columnWidth = (ttlWidth < (accumLength+columnWidth)) 
                    ? columnWidth : (ttlWidth - accumLength-m_colModel.getItemCount());

      accumLength += columnWidth;
      this.getColumnWidths()[i] = columnWidth;
    } // for (int i = 0; i < widthsPercents.length; i++)
    this.m_isWidthsPercent = true;
    resizeColumns(getColumnWidths());
  } // setColumnWidthsPercent
  
  /**
   * Stores the array, null included. Null splits the viewport width evenly: for example, 1000
   * pixels over 29 columns gives 34 each, with the last column getting 34+14-29 = 19. A zero
   * width, as before layout, skips resizing.
   */
  protected void resizeColumns( int[] columnWidths )
  {
    setColumnWidths(columnWidths);
    if ( columnWidths ==  null)
    {
      int itemCount = this.m_colModel.getItemCount();
      int ttlWidth = this.spreadTable.getViewport().getExtentSize().width;
      if (0 == ttlWidth) return;
      int columnWidth = ttlWidth/itemCount;
      int colRemainder = ttlWidth % itemCount;
      for ( int counter = 0; counter < itemCount; counter ++)
      {
        spreadTable.setColumnWidth
        (counter, (counter == (itemCount - 1)) 
            ? (columnWidth + colRemainder - m_colModel.getItemCount()): columnWidth);
      }
    }
    else
      for (int i = 0; i < columnWidths.length; i++)
        spreadTable.setColumnWidth( i, getColumnWidths()[i] );      
  } // resizeColumns
  
  /**
   * Applies the same enablement rules as SelectionListener to a captured selection. Edit, copy,
   * clear and histogram are enabled only for exactly one range covering one numeric row: rows 3 to
   * 3 qualify, rows 3 to 5 or two separate rows do not. A null selection changes nothing.
   */
  private void restoreSelection(TwoDSelection oldSelection)
  {
    Range[] r = null;
    boolean singleSelect;
    boolean histogramFlag = true;
    if (oldSelection != null)
    {
      r = oldSelection.getRowSelection().getRanges();
      singleSelect =  r != null;
      if ( r != null && r.length == 1)
      {
        if ( r[0].getLowerLimit() != r[0].getUpperLimit())
        {
          singleSelect = false;
          histogramFlag = false;
        }
        else if ( false == m_model.isNumeric(r[0].getLowerLimit()))
        {
          singleSelect = false;
          histogramFlag = false;
        }
      }
      else
      {
        singleSelect = false;
        histogramFlag = false;
      }
      butEdit.setEnabled(singleSelect);
      butHistogram.setEnabled(histogramFlag);          
      butCopy.setEnabled(singleSelect);
      butClear.setEnabled(singleSelect);
      // Paste depends only on whether a copy has happened, not on the current selection.
      if (m_copyDropAttribute != null & m_copyTransformation != null)
        butPaste.setEnabled(true);
      else
        butPaste.setEnabled(false);
     
      try
      {
        // Reapplying the selection can fail against a changed model, and that failure is ignored.
        spreadTable.setSelection(oldSelection);
      }  catch (Exception e)  { ; }
      
    }; // if (oldSelection != null)
  }
  
  /**
   * Keeps the button states in step with live selection changes coming from the grid selection
   * manager installed in setSpread.
   */
  protected class SelectionListener implements PropertyChangeListener
  {
    public SelectionListener()
    {
    }
    public void propertyChange(PropertyChangeEvent event)
    {
      Range[] r = null;
      boolean singleSelect;
      boolean histogramFlag = true;

      // Every event's new value is assumed to be a TwoDSelection with a non-null row selection.
      r = (((TwoDSelection)event.getNewValue()).getRowSelection()).getRanges();
      singleSelect =  r != null;
      if ( r != null && r.length == 1)
      {
        if ( r[0].getLowerLimit() != r[0].getUpperLimit())
        {
          singleSelect = false;
          histogramFlag = false;
        }
        else if ( false == m_model.isNumeric(r[0].getLowerLimit()))
        {
          singleSelect = false;
          histogramFlag = false;
        }
      }
      else
      {
        singleSelect = false;
        histogramFlag = false;
      }
      butEdit.setEnabled(singleSelect);
      butHistogram.setEnabled(histogramFlag);          
      butCopy.setEnabled(singleSelect);
      butClear.setEnabled(singleSelect);
      if (m_copyDropAttribute != null & m_copyTransformation != null)
        butPaste.setEnabled(true);
      else
        butPaste.setEnabled(false);
    } // propertyChange()
  }
  
  /**
   * Recomputes column widths whenever the watched container is resized. In percentage mode it
   * reuses the stored percentages; otherwise it falls back to an equal split rather than the fixed
   * array.
   */
  class Resizer extends ComponentAdapter
  {
    protected SpreadTable _spreadTable;
    public Resizer(SpreadTable spreadTable)
    {
      super();
      this._spreadTable = spreadTable;
    }
    public void componentResized(ComponentEvent ce)
    {
      this._spreadTable.invalidate();
      if (m_isWidthsPercent)
        setColumnWidthsPercent(m_columnWidthsPercent);
      else resizeColumns(null);
    }
  } // class ( Resizer )
  
  /**
   * Adds keyboard sorting: releasing Space sorts by the focused header item through the
   * SortInputHandler installed in setSpread, which the cast relies on. Every key, Space included,
   * then gets the standard handling.
   */
  protected class KeyHandler extends StandardHeaderKeyHandler 
    {
        public void handleKeyEvent(Header hdr, KeyEvent ev)
        {
            if ((ev.getID() == KeyEvent.KEY_RELEASED) && (ev.getKeyCode() == KeyEvent.VK_SPACE))
            {
                ((SortInputHandler)hdr.getItemInputHandler()).sort(hdr.getFocusItem());
            }
            super.handleKeyEvent(hdr, ev);
        }
    } // KeyHandler
    
} // class ( MissingValuesNumericalSettingsPanel )
