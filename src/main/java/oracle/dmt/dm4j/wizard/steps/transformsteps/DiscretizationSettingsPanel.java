/*
 * Shows the numeric attributes of a discretization wizard step in a spreadsheet and lets the user
 * define, clear, restore or generate binning for the selected rows. The table's data comes from
 * the numeric data source owned by the data usage step. init or reinit must run before any button
 * handler, because the handlers use that model and the column model that loadDefaultValues sets
 * up. Row selection decides which buttons are enabled, through a property listener on the grid's
 * selection manager. Column widths are kept either as pixels or as percentages of the viewport,
 * and a listener on the grandparent container reapplies them each time that container is resized.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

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
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.browser.UserPreferences;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.DiscretizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.DiscretizationSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.GenerateDefaultsDialog;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;
import oracle.dmt.odm.binning.BinningType;

public class DiscretizationSettingsPanel extends DM4JStep 
  implements ItemListener
{
  /**
   * Wizard state for this step. Its parent wizard state supplies the dialog, the busy flag, the
   * abort path and access to the data usage step.
   */
  DiscretizationSettingsState m_state;
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JScrollPane paneSpread = new JScrollPane();
  SpreadTable spreadTable = new SpreadTable();
  JButton butEdit = new JButton();
  JButton butEqualWidth = new JButton();
  JButton butQtile = new JButton();
  JButton butHistogram = new JButton();
  JButton butRestore = new JButton();  // restore or generate defaults
  JButton butClear = new JButton();    // remove settings from selected items
  /**
   * Numeric data source shown in the table. It stays null until loadDefaultValues runs, so every
   * handler that reads it assumes init has already been called.
   */
  private DiscretizeDataSource m_model = null;
  /**
   * Resize listener currently installed on the grandparent container. It is kept so
   * setColumnWidths can remove the old listener before adding a new one, which stops listeners
   * from stacking up.
   */
  private ComponentAdapter m_componentListener = null;
  JLabel lblFiller = new JLabel();

  // Default column widths in percent; hidden columns get zero
  private int[] m_columnWidths = new int[] {35, 0,0,0,0,0, 12, 12, 12, 0,0,0,0,29, 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

  // keeps track of columns
  private ArrayOneDModel m_colModel = null;

  // If width are expressed as percentages then we want to 
  // preserve the percentages as well as the wdiths. That
  // way if user resizes the window, we can preserve the proportions.
  private int[] m_columnWidthsPercent = null;
  /**
   * Only setColumnWidthsPercent sets this to true, and only once it has a viewport. From then on,
   * setSpread and Resizer recompute widths from m_columnWidthsPercent instead of using pixel
   * widths or an even split.
   */
  private boolean m_isWidthsPercent = false;
  private UserPreferences m_preferences = null;
  private static String SHOW_WINSORIZE_WARNING = "SHOW_WINSORIZE_WARNING";

  /**
   * Creates a new DiscretizationSettingsPanel object.
   * @param state Discretization state for this step.
   * @throws Exception
   */
  public DiscretizationSettingsPanel(DiscretizationSettingsState state) throws Exception 
  {
    super(state);
    
    try 
    {
      // The state must be assigned before jbInit, because jbInit reads the launch point through
      // m_state.
      m_state = state;
      jbInit();
      m_preferences = UserPreferences.getInstance();
    }
    catch(Exception ex) 
    {
      throw ex;
    }
  }

  /**
   * Adds the description label, the table inside its scroll pane and the six action buttons, each
   * wired to its handler through an anonymous listener. Edit, equal width, quantile and histogram
   * start disabled and depend on the selection later. Clear and restore or generate are left
   * enabled.
   */
  private void jbInit() throws Exception 
  {
    mlblStepDescription.setText(
      ResourceUtilities.getUILabel("DISCRETIZE_SETTINGS_STEP_DESCRIPTION"));
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(this.mlblStepDescription, TOP_DESC, 0, 0, 6, 1, 1);

    // When launched from the activity guide the button restores the default
    // settings; otherwise it generates defaults.
    if ( m_state.getparentWizardState().getBrowserContext().getLaunchPoint() == 
          LaunchPoint.ACTIVITY_GUIDE )
    {
      this.butRestore.setText(
        ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      this.butRestore.setMnemonic(
        ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));
       
      this.butRestore.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          DiscretizationSettingsPanel.this.butRestore_actionPerformed(e);
        }
      });
    }
    else
    {
      this.butRestore.setText(
        ResourceUtilities.getUILabel("GENERATE_DEFAULTS"));
      this.butRestore.setMnemonic(
        ResourceUtilities.getUIMnemonic("GENERATE_DEFAULTS"));
       
      this.butRestore.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          DiscretizationSettingsPanel.this.butGenerateDefaults_actionPerformed(e);
        }
      });
    }

    addComponent(this.butRestore, COL1_CONTROL, 1, 4, 1, 1, 13, 0);
    // The table goes into the scroll pane's viewport, so it scrolls inside paneSpread and
    // spreadTable.getViewport can later report the visible width.
    paneSpread.getViewport().add(spreadTable, null);
    addComponent(paneSpread, COL1_CONTROL, 2, 0, 5, 5, 17, 1);
    this.butEdit.setText(ResourceUtilities.getUILabel("DEFINE_BUTTON"));
    // Stays disabled until the selection listener enables it for a single numeric row.
    this.butEdit.setEnabled(false);
    this.butEdit.setMnemonic(
      ResourceUtilities.getUIMnemonic("DEFINE_BUTTON"));
    this.butEdit.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        DiscretizationSettingsPanel.this.butEdit_actionPerformed(e);
      }
    });
    addComponent(this.butEdit, COL1_CONTROL, 2, 5, 1, 1, 11, 0);
    this.butEqualWidth.setText(
      ResourceUtilities.getUILabel("BINNING_STRATEGY_EQUAL_WIDTH_OPTION"));
    this.butEqualWidth.setEnabled(false);
    this.butEqualWidth.setMnemonic(
      ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_EQUAL_WIDTH_OPTION"));
    addComponent(this.butEqualWidth, COL1_CONTROL, 3, 5, 1, 1, 11, 0);
    this.butEqualWidth.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        DiscretizationSettingsPanel.this.butEqualWidth_actionPerformed(e);
      }
    });
    this.butQtile.setText(
      ResourceUtilities.getUILabel("BINNING_STRATEGY_QTILE_BINNING_OPTION"));
    this.butQtile.setEnabled(false);
    this.butQtile.setMnemonic(
     ResourceUtilities.getUIMnemonic("BINNING_STRATEGY_QTILE_BINNING_OPTION"));
    addComponent(this.butQtile, COL1_CONTROL, 4, 5, 1, 1, 11, 0);
    this.butQtile.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        DiscretizationSettingsPanel.this.butQtile_actionPerformed(e);
      }
    });
    
    this.butClear.setText(
      ResourceUtilities.getUILabel("CLEAR_BUTTON"));
    this.butClear.setMnemonic(
      ResourceUtilities.getUIMnemonic("CLEAR_BUTTON"));
    addComponent(this.butClear, COL1_CONTROL, 5, 5, 1, 1, 11, 0);
    this.butClear.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        DiscretizationSettingsPanel.this.butClearAll_actionPerformed(e);
      }
    });
    
    this.butHistogram.setText(
      ResourceUtilities.getUILabel("DISCRETIZATION_HISTOGRAM"));
    this.butHistogram.setEnabled(false);
    this.butHistogram.setMnemonic(
      ResourceUtilities.getUIMnemonic("DISCRETIZATION_HISTOGRAM"));
    addComponent(this.butHistogram, COL1_CONTROL, 6, 5, 1, 1, 11, 0);
    this.butHistogram.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        DiscretizationSettingsPanel.this.butHistogram_actionPerformed(e);
      }
    });
    addFilledComponent(this.lblFiller, COL1_LABEL, 6, 5, 1, 1, 3);
    // All six buttons are passed in one call, so they are sized as a group rather than one at a
    // time.
    DM4JResourceUtilities.setPreferredSize(
      new JButton[] { this.butEdit, this.butHistogram, this.butRestore, this.butEqualWidth, this.butClear, this.butQtile });
  }

  /**
   * Both init and reinit reload the table from the data usage step's current model, so returning
   * to this step picks up a model that was replaced there.
   */
  public void init() throws Exception
  {    
    loadDefaultValues();
  }
  
  public void reinit() throws Exception
  {    
    init();
  }

  /**
   * Populates the spreadsheet with data from the model.
   * @throws Exception
   */
  protected void loadDefaultValues() throws Exception 
  {
    // Does nothing when no state was supplied, which leaves m_model null.
    if (m_state != null) 
    {
      // The model is taken from the data usage step, not copied, so binning changes made here act
      // on that step's data source. The cast assumes that step holds a
      // DiscretizationDataUsageState.
      m_model = ((DiscretizationDataUsageState) 
        getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getNumericModel();
      // The column model is kept for the column-count check in validatePercentageAllocation and
      // for the split in resizeColumns.
      m_colModel = m_model.getColumnDataSource();

      spreadTable.setModels(m_model, m_model.getColumnDataSource(), null);

      // Save the state of the selection before we clobber.
      TwoDSelection oldSelection = getOldSelection();
      // setSpread must follow setModels, because the painters, column visibility and selection
      // managers apply to the columns of the model that was just installed.
      setSpread();
      // Everytime we call setMOdels, it clobbers the selection, restore it.
      restoreSelection(oldSelection);
    }   
    
  }

  protected void processUserInput() 
  {	  
    // State of the models to be handled by the DiscretizeDataSource.
    // Don't have to do anything here.
    if (m_state != null) 
    {      
    }
  }
  
  public void itemStateChanged(ItemEvent e) {
	System.out.println(e.toString());
  }
  
  /**
   * Configures the grid after each model load: it installs number painters, hides every column
   * except a few, fixes the headers and installs the selection manager. It then applies column
   * widths.
   */
  protected void setSpread() throws Exception 
  {    
    // Install the formatter.
    DM4JTruncatingNumberFormatPainter painter = new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance());
    // One painter instance is shared by six statistic columns. Several of these columns are hidden
    // below, so the formatting only shows on those left visible.
    spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.AVG, painter);
    spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.KURT, painter);
    spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.MAX, painter);
    spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.MIN, painter);
    spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.SKEW, painter);
    spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.STDDEV, painter);

    // Hide the columns not shown in this step
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.MTYPE, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.DTYPE, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.BINNUMBER, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.TAILPERCENT, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.BINBOUNDS, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.VIEW_DEFN, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.DISPLAY_NAMES, false);
  
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.TOTAL, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.VAR, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.STDDEV, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.SKEW, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.KURT, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.DISTINCT, false);
    
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.DROP_ATTRIBUTE, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1, false);    
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2, false);
    
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_3, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_4, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_5, false);

    // Default algorithm column
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.DEFAULT_ALGORITHM, false);
    // Complex Attributes column
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.COMPLEX_ATTRIBUTE, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG, false);
    spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_6, false);
   
    // The Column Headers
    Header columnHeader = spreadTable.getColumnHeader();

    // The header can be null, and then the header settings are skipped.
    if (columnHeader != null) 
    {
      columnHeader.setHeaderSelectionManager(
        GeneralHeaderSelectionManager.getNullHeaderSelectionManager());      
      columnHeader.setCanMoveItems(false);
      // Column header items cannot be moved, and KeyHandler adds sorting on the space key.
      columnHeader.setHeaderKeyHandler(new KeyHandler());
    }
    
    // Required so we can handle attribute selection events.
    GridSelectionManager selectionManager = 
    	new GeneralGridSelectionManager(0, 2, 0);
    // This listener re-evaluates the button states on every selection change.
    selectionManager.addPropertyChangeListener(new SelectionListener());
    spreadTable.getGrid().setGridSelectionManager(selectionManager);

    // The Row Headers
    Header rowHeader = spreadTable.getRowHeader();

    if (rowHeader != null) 
    {
      // Prevent user from dragging rows
      rowHeader.setCanMoveItems(false);
      rowHeader.setCanResizeItems(false);

      // Prevent user from selecting headers, all other functionality allowed.
      rowHeader.setHeaderSelectionManager(
          new GeneralHeaderSelectionManager(2));  
      // The row header gets a fixed width of 50 pixels, and row resizing is turned off just above.
      spreadTable.setRowHeaderWidth(50);
    }
    
    // Force the table to adjust sizes.
    m_state.getparentWizardState().getDialog().pack();
    
    // Adjust the column widths so they look nice.
    if(m_isWidthsPercent)
    {
      setColumnWidthsPercent(m_columnWidthsPercent);
    }
    else
    {
      // The defaults go through the percentage path, so they are validated. There are 29 entries,
      // so the column model must have exactly 29 columns. The entries sum to 35+12+12+12+29 = 100,
      // which does not exceed 100.
      setColumnWidths(m_columnWidths, true);
    }
  }
  
  /**
   * Asks for confirmation, then lets the model restore its default treatment for all rows.
   */
  protected void butRestore_actionPerformed(ActionEvent e) 
  {
  	// If there is no model defined, then perform no action. 
  	if (this.m_model.getRowCount() == 0) 
    {
  		// With an empty model, nothing happens and no dialog is shown.
  		return;
  	}
  	
    int answer = 
      JOptionPane.showOptionDialog(this, 
                                   ResourceUtilities.getUILabel("DISCRETIZATION_SETTINGS_RESTORE"), 
                                   ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"), 
                                   JOptionPane.YES_NO_OPTION, 
                                   JOptionPane.WARNING_MESSAGE, 
                                   null, null, null);
    // Only an explicit yes continues. Closing the dialog counts as no.
    if (answer == JOptionPane.NO_OPTION || answer == JOptionPane.CLOSED_OPTION) 
    {
		  return;
    }
    
    try 
    {
      // The busy flag is cleared in the finally block, so a failing restore does not leave the
      // dialog busy.
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
      m_model.restoreDefaultTreatment();
    } 
    finally 
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
    }
  }

  /**
   * 
   * @param e - ActionEvent
   */
  protected void butGenerateDefaults_actionPerformed(ActionEvent e)
  {
    try 
    {
      // The defaults dialog works directly on this table and model. If it throws, the invalidate
      // call below is skipped.
      GenerateDefaultsDialog.createNumericDiscretizeDefaultsDialog(getparentWizardState().getDialog(),
                                                                   m_state.getparentWizardState(),
                                                                   this.spreadTable,
                                                                   this.m_model
                                                                   );

      // set the state of the wizard as dirty.. will force a population to occur next time the user navigates here.
      m_state.invalidate();
    } 
    catch (Exception ex) 
    {
      // The exception is printed only in debug mode and is otherwise dropped.
      if (DiscretizeDataSource.isDebug())
        ex.printStackTrace();        
    }      
  }
 
  /**
   * Marks every selected row that is binned as unbinned, then asks the model to recompute numeric
   * statistics for the rows it cleared.
   */
  protected void butClearAll_actionPerformed(ActionEvent e) 
  {
    try 
    {
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
      // The vector collects the display name of each cleared attribute, and the hashtable maps
      // each name to its row. If two rows share a display name, the map keeps only the later row
      // while the vector lists both names.
      Vector attributes = new Vector();
      Hashtable rowsPerAttribute = new Hashtable();
      
      TwoDSelection selection = this.spreadTable.getSelection();
      if(selection != null)
      {
        OneDSelection rowSelection = selection.getRowSelection();
        if(rowSelection != null)
        {
          Range ranges[] = rowSelection.getRanges();
          if (ranges != null)
          {
            // .. for all ranges, remove treatment code
            for(int i = 0; i < ranges.length; i++)
            {
              int start = ranges[i].getLowerLimit();
              int end = ranges[i].getUpperLimit();

              // Range limits are inclusive, so a range from 2 to 4 visits rows 2, 3 and 4.
              for(int iRow = start; iRow <= end; iRow++)
              {
                // mark the value as unbinned
                if(this.m_model.isAttributeBinned(iRow))
                {
                  this.m_model.markAttributeUnBinned(iRow);
                  String attributeName = this.m_model.getAttributeName(iRow);
                  String attributeDisplayString = this.m_model.getColumnName(attributeName);

                  attributes.add(attributeDisplayString);
                  rowsPerAttribute.put(attributeDisplayString, new Integer(iRow));
                }
              }
            }
          }
          else
          {
            // With no ranges, an error dialog is shown. The state is still invalidated, and
            // addNumericStats still runs with empty collections.
            DialogUtilities.createUIErrorDialog(getparentWizardState().getDialog(), "ATTRIBUTE_SELECTION_REQUIRED");
          }
          
          // set the state of the wizard as dirty.. will force a population to occur next time the user navigates here.
          m_state.invalidate();
        }
      }
      
      // This runs whenever a veto has not occurred, even when both collections are empty, and it
      // passes null as the third argument.
      this.m_model.addNumericStats(attributes, rowsPerAttribute, null);
      // deselectAll can throw PropertyVetoException, which the catch below absorbs, leaving the
      // rows selected.
      this.spreadTable.deselectAll();
    }
    catch(PropertyVetoException ex)
    {
      // do nothing
    }
      
    // The busy flag is cleared after the catch, so a vetoed deselection still releases the dialog.
    m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
  }

  protected void butEdit_actionPerformed(ActionEvent e) 
  {
    butShortCut_actionPerformed(e, BinningType.CUSTOM);
  }
  
  protected void butEqualWidth_actionPerformed(ActionEvent e) 
  {
    butShortCut_actionPerformed(e, BinningType.EQ_WIDTH);
  }
  
  protected void butQtile_actionPerformed(ActionEvent e) 
  {
    butShortCut_actionPerformed(e, BinningType.QTILE);
  }
  
  /**
   * The Define, Equal Width and Quantile buttons all go through here. The only difference between
   * them is the BinningType handed to the BinningStrategyDialog opened on the current table.
   */
  protected void butShortCut_actionPerformed(ActionEvent e, BinningType binningType) 
  {
    try 
    {
      new BinningStrategyDialog(
        getparentWizardState().getDialog(),
        m_state.getparentWizardState(),
        this.spreadTable,
        binningType
        );
    }
    catch(Exception ex) 
    {
      // If the dialog fails, the whole wizard is aborted through doAbortCancel. This differs from
      // generating defaults, where errors are only printed in debug mode.
      m_state.getparentWizardState().doAbortCancel(ex);
      if (DiscretizeDataSource.isDebug())
        ex.printStackTrace();        
    }
  }

  private void butHistogram_actionPerformed(ActionEvent event) 
  {
    try 
    {
      // The cast assumes the parent wizard state is a DiscretizeState. The histogram dialog draws
      // with its graph.
      DiscretizeState parent = (DiscretizeState) m_state.getparentWizardState();
      DiscretizationDataUsageState state = (DiscretizationDataUsageState) getparentWizardState().getStep(StepType.DATA_USAGE_STEP);
      // Marks the data usage state as showing a numeric histogram before the dialog is built.
      state.setHistogramNumeric(true);
      new HistogramDialog(getparentWizardState().getDialog(),
                          m_state.getparentWizardState(),
                          this.spreadTable,
                          parent.getGraph()
                          );
    } 
    catch(Exception ex) 
    {
      m_state.getparentWizardState().doAbortCancel(ex);
      if (DiscretizeDataSource.isDebug()) 
      {
        ex.printStackTrace();
      }
    }
  }
  
  /**
   * Requires one percentage per column and a total of at most 100. For example, 29 entries summing
   * to 100 pass, a sum of 101 throws, and a sum below 100 passes but leaves part of the viewport
   * unassigned.
   */
  private void validatePercentageAllocation(int[] percentageUsed) throws Exception
  {
    int totalColumns = this.m_colModel.getItemCount();
    int totalPercent = 0;

    if(percentageUsed.length != totalColumns)
      throw new Exception("Number of columns does not match the number of percentage items");

    for(int i = 0; i < percentageUsed.length; i++)
      totalPercent += percentageUsed[i];

    if(totalPercent > 100)
      throw new Exception("Total percentage exceeds 100 percent - check percentages");
  }

  /**
   * With percentage set and non-null widths, the widths are validated and converted to pixels.
   * Otherwise the widths are used as pixels, and null means an even split. Either way, a fresh
   * Resizer replaces any earlier one.
   */
  public void setColumnWidths(int[] widths, boolean percentage) throws Exception
  {
    if(percentage && null != widths)
    {
      validatePercentageAllocation(widths);
      setColumnWidthsPercent(widths);
    }
    else
    {
      resizeColumns(widths);
    }

    if(null != m_componentListener)
    {
      // getParent().getParent() assumes the panel already sits inside two containers, so this can
      // only be called once the panel has been added.
      this.getParent().getParent().removeComponentListener(m_componentListener);
      m_componentListener = null;
    }

    m_componentListener = new Resizer(spreadTable);
    this.getParent().getParent().addComponentListener(m_componentListener);
  }

  /**
   * Converts percentages to pixel widths using the current viewport width and remembers both the
   * percentages and the pixels.
   */
  private void setColumnWidthsPercent(int[] widths)
  {
    int totalColumns = m_colModel.getItemCount();
    JViewport vp = spreadTable.getViewport();
    // Without a viewport, the method returns before changing the stored arrays or the percentage
    // flag.
    if (vp == null) return;
    int viewportWidth = vp.getExtentSize().width;

    m_columnWidthsPercent = new int[widths.length];
    // The caller's array is copied, so later changes to it do not alter the stored percentages.
    System.arraycopy(widths, 0, m_columnWidthsPercent, 0, widths.length);
    m_columnWidths = new int[widths.length];
    
    int totalCalculatedWidth = 0;

    for(int i = 0; i < widths.length; i++)
    {
      // The result is truncated toward zero. With a viewport of 503 and 50 percent, 251.5 becomes
      // 251.
      int _pctStep = (int)(viewportWidth / 100.0f * widths[i]);

      // The last column takes the leftover width minus one pixel per column, unless the earlier
      // widths plus its own share already exceed the viewport. With three columns of 50, 30 and 20
      // percent on 503 pixels, the widths are 251, 150, then 503-401-3 = 99.
      if(i == totalColumns - 1)
      {
        _pctStep = (viewportWidth < totalCalculatedWidth + _pctStep) ? _pctStep : 
                    viewportWidth - totalCalculatedWidth - m_colModel.getItemCount();
      }

      totalCalculatedWidth += _pctStep;
      m_columnWidths[i] = _pctStep;
    }

    m_isWidthsPercent = true;
    resizeColumns(m_columnWidths);
  }

  /**
   * The given widths are stored as the current pixel widths, even when they are null, and applied
   * by column index.
   */
  private void resizeColumns(int[] widths)
  {
    m_columnWidths = widths;

    if(null == widths)
    {
      int totalColumns = m_colModel.getItemCount();
      int viewportWidth = spreadTable.getViewport().getExtentSize().width;

      // A viewport of zero width is left alone; splitting it would produce zero or negative
      // widths.
      if(0 == viewportWidth) 
      {
        return;
      }
      int remainder = viewportWidth % totalColumns;
      
      int avgColumnWidth = viewportWidth / totalColumns;

      for(int i = 0; i < totalColumns; i++)
      {
        // The even split gives the last column the remainder minus one pixel per column. For 1000
        // pixels over 3 columns, the widths are 333, 333 and 333+1-3 = 331.
        int newWidth = (i == totalColumns - 1) ? avgColumnWidth + remainder - m_colModel.getItemCount() : avgColumnWidth;
        spreadTable.setColumnWidth(i, newWidth);
      }
    }
    else
    {
      for(int i = 0; i < widths.length; i++)
      {
        spreadTable.setColumnWidth(i, m_columnWidths[i]);
      }
    }
  }

  private TwoDSelection getOldSelection()
  {
    return spreadTable.getSelection();
  }
  
  /**
   * Re-applies a saved selection after the models are reset and sets the buttons to match.
   * Quantile and equal width are enabled whenever the saved selection has ranges. Edit and
   * histogram start false and no branch here sets them true, so those two buttons are disabled
   * after a reload until the selection listener fires again.
   */
  private void restoreSelection(TwoDSelection selection)
  {
    boolean qtile = false; 
    boolean edit = false;
    boolean histogram = false;

    if (selection != null)
    {
      Range ranges[] = selection.getRowSelection().getRanges();
      qtile = (ranges != null);

      if(null != ranges && ranges.length == 1)
      {
        if(ranges[0].getLowerLimit() != ranges[0].getUpperLimit())
        {
          edit = false;
          histogram = false;
        }
        else
        {
          if(!m_model.isNumeric(ranges[0].getLowerLimit()))
          {
            edit = false;
            histogram = false;
          }
        }
      }
      else
      {
        edit = false;
        histogram = false;
      }

      try
      {
        // If reselecting fails, the failure is ignored and the button states are still applied.
        spreadTable.setSelection(selection);
      }
      catch(Exception ex)
      {
        // ignore
      }
    }

    butEdit.setEnabled(edit);
    butHistogram.setEnabled(histogram);
    butQtile.setEnabled(qtile);
    butEqualWidth.setEnabled(qtile);
  }
  
  /**
   * Recomputes the button states from the new grid selection each time it changes.
   */
  private class SelectionListener implements PropertyChangeListener
  {
    public SelectionListener()
    {
      super();
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
      boolean qtile = false; 
      boolean edit = false;
      boolean histogram = false;

      // Assumes the event carries a TwoDSelection with a non-null row selection.
      TwoDSelection selection = (TwoDSelection) evt.getNewValue();
      Range ranges[] = selection.getRowSelection().getRanges();
      
      qtile = (ranges != null); //if there is no ranges selected do not perform qtile operation
      // Edit and histogram need exactly one range covering one numeric row. A selection of rows 3
      // to 3, where row 3 is numeric, enables them. Rows 3 to 5 disable them, but quantile and
      // equal width stay enabled.
      edit = histogram = (null != ranges && ranges.length == 1);

      if(edit)
      {
        if(ranges[0].getLowerLimit() != ranges[0].getUpperLimit())
        {
          edit = histogram = false;
        }
        else
        {
          if(!m_model.isNumeric(ranges[0].getLowerLimit()))
          {
            edit = histogram = false;
          }
        }
      }

      butEdit.setEnabled(edit);
      butHistogram.setEnabled(histogram);
      butQtile.setEnabled(qtile);
      butEqualWidth.setEnabled(qtile);
    }
  }
  
  @SuppressWarnings("nls")
  private class KeyHandler extends StandardHeaderKeyHandler {
    /**
     * {@inheritDoc}
     */
    @Override
    public void handleKeyEvent(Header header, KeyEvent event) {
      // Sort on release of the space bar
      if (event.getID() == KeyEvent.KEY_RELEASED && event.getKeyCode() == KeyEvent.VK_SPACE) {
        // The cast assumes the column header's item input handler is a SortInputHandler. Sorting
        // uses the header item that has focus.
        SortInputHandler sihandler = (SortInputHandler)header.getItemInputHandler();
        sihandler.sort(header.getFocusItem());
      }
      // The standard key handling runs after the sort for every key event, including the space
      // release.
      super.handleKeyEvent(header, event);
    }
  }
  
  /**
   * Listens on the grandparent container and re-lays out the columns whenever it is resized.
   */
  class Resizer extends ComponentAdapter
  {
    private SpreadTable _spreadTable;

    public Resizer(SpreadTable spreadTable)
    {
      _spreadTable = spreadTable;
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
      // The table is invalidated first so its layout is redone with the new column widths.
      _spreadTable.invalidate();
      if(m_isWidthsPercent)
      {
        setColumnWidthsPercent(m_columnWidthsPercent);
      }
      else
      {
        // In pixel mode, the width is split evenly across the columns, which discards any pixel
        // widths set earlier.
        resizeColumns(null);
      }
    }
  }
}
