/*
 * Shows the categorical attributes of the data usage step's model in a spread table and lets the
 * user edit, clear, copy, paste, restore or generate missing-value treatments for selected rows.
 * init (and reinit) calls loadDefaultValues, which binds the spread to the model, reconfigures it
 * through setSpread and then reapplies the previous row selection. Each button handler walks the
 * selected row ranges, writes drop-attribute and transformation values back to the model, and
 * invalidates the step state. Button enabling follows the row selection through SelectionListener.
 * Column widths are kept either as pixels or as percentages, and Resizer recomputes them whenever
 * the panel's grandparent container is resized.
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
import oracle.dmt.dm4j.datasources.CategoricDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesCategoricalDataSource;
import oracle.dmt.dm4j.datasources.MissingValuesPredefinedCategoricTreatment;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.MissingValuesState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesCategoricalSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataUsageState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.GenerateDefaultsDialog;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * Categorical missing values settings step of the missing values transform.<p>
 */
public class MissingValuesCategoricalSettingsPanel 
    extends DM4JStep
    implements ItemListener
{
    //------------------------------------------------------------------------------------------------------------------
    //  Instance Data
    //------------------------------------------------------------------------------------------------------------------
    protected MissingValuesCategoricalSettingsState m_state;
    /**
     * Copy buffer shared by Copy, Paste and the button-enabling code; both fields stay null until
     * Copy runs, and Paste is enabled only when both are non-null.
     */
    protected String m_copyDropAttribute = null;
    protected String m_copyTransformation = null;



    protected MultiLineLabel    mlblStepDescription       = new MultiLineLabel();
    protected JLabel            lblCaseCount              = new JLabel();
    protected JLabel            lblCaseCountValue         = new JLabel();
    protected JScrollPane       paneSpread                = new JScrollPane();
    protected SpreadTable       spreadTable               = new SpreadTable();
    protected JButton           butRestore                = new JButton();
    protected JButton           butEdit                   = new JButton();
    protected JButton           butClear                  = new JButton();
    protected JButton           butCopy                   = new JButton();
    protected JButton           butPaste                  = new JButton();
    protected JButton           butHistogram              = new JButton();
    /**
     * Assigned in loadDefaultValues; it must be set before setSpread runs, because setSpread
     * registers sort comparators and the header sort handler on it.
     */
    protected MissingValuesCategoricalDataSource m_model  = null;
    /**
     * The Resizer currently attached to the grandparent container; setColumnWidths(int[], boolean)
     * removes it before adding a new one, so at most one is registered.
     */
    protected ComponentAdapter  m_componentListener       = null;
    /**
     * Placed below the button column with vertical fill so that it takes up the spare height.
     */
    protected JLabel lblFiller      = new JLabel();

    /**
     * Returns the live array rather than a copy; setColumnWidthsPercent fills it in place after
     * replacing it, and resizeColumns may leave it null.
     */
    protected int[] getColumnWidths()
    {
      return m_columnWidths;
    }

    /**
     * Replaces the reference only; resizeColumns calls this with null when it spreads the width
     * evenly, which discards any stored pixel widths.
     */
    protected void setColumnWidths(int[] newWidth)
    {
      m_columnWidths = newWidth;
    }

    /**
     * Called from setSpread after the other columns are hidden; a subclass can override it to
     * change how the sparsity flag column is shown.
     */
    protected void setSparsity()
    {
      spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG, false);
    }
    
    /**
     * One entry per column of the column model; setSpread first passes this array as percentages,
     * so validatePercentageAllocation requires the length to match the column count and the total
     * to be at most 100, which these entries meet exactly; zero entries get zero width.
     */
    private int[] m_columnWidths = new int[]
    {
      35,
       0,
      0,
      0,
      0,
      13,
      0, 
      13,
      0, 
      13,
      0, 
      0, 
      0, 
      26,
      0, 
      0, 
      0, 
      0, 
      0, 
      0, 
      0, 
      0 
    };    
    /**
     * Column data source of m_model; its item count is the column count used by the validation and
     * width code.
     */
    protected ArrayOneDModel m_colModel = null;
    /**
     * Private copy of the last percentage array applied; Resizer and later setSpread calls reuse
     * it against the current viewport width.
     */
    protected int[] m_columnWidthsPercent = null;
    /**
     * Set to true only by setColumnWidthsPercent once a viewport exists; nothing here sets it
     * back, so from then on resizes and setSpread stay in percentage mode.
     */
    protected boolean m_isWidthsPercent = false;
    protected UserPreferences m_preferences = null;

    //------------------------------------------------------------------------------------------------------------------
    //  Initialization
    //------------------------------------------------------------------------------------------------------------------
    /**
     * Initializes a new step.
     *
     * @param state
     * @throws Exception
     */
    public MissingValuesCategoricalSettingsPanel(    MissingValuesCategoricalSettingsState state)
        throws Exception
    {
        // m_state is assigned before jbInit because jbInit reads the parent wizard state to choose
        // the case count label and the restore button's behaviour.
        super( state );
        try
        {
            m_state = state;

            jbInit();
            m_preferences = UserPreferences.getInstance();
        }
        catch( Exception ex )
        {
            throw ex;
        }
    }


    /**
     * Builds the step UI.
     *
     * @throws Exception
     * on any error
     */
    protected void jbInit()
        throws Exception
    {
        // Insets for the two case count labels only; the other components are placed through
        // addComponent and addFilledComponent with their own constraints.
        final int NORTH_INSET = 5;
        final int EAST_INSET = 10;
        final int WEST_INSET = 10;
        final int SOUTH_INSET = 0;
        final int PAD_X = 0;
        final int PAD_Y = 0;

        //local vars
        int gridX = 0;
        int gridY;

        mlblStepDescription.setText( ResourceUtilities.getUILabel( "MISSING_VALUES_CATEGORICAL_SETTINGS_STEP_DESCRIPTION" ) );
        mlblStepDescription.setPreferredRows( 2 );
        mlblStepDescription.setMinimumRows( 2 );
        mlblStepDescription.setTextWrapper( WordWrapper.getTextWrapper() );

        gridY = 0;  // the first row is step description
        addFilledComponent
        (
            mlblStepDescription,
            TOP_DESC,
            gridY,
            0,
            6,
            1,
            1
        );

        gridY++; // second row is case count
        gridX = 0;

        // The label reads plain case count when the browser context has no activity, and sample
        // case count when an activity is present.
        String caseCountLabel = "CASE_COUNT";
        if (null == m_state.getparentWizardState().getBrowserContext().getActivity())
        {
            caseCountLabel = "CASE_COUNT";
        }
        else
        {
            caseCountLabel = "SAMPLE_CASE_COUNT";
        }
        lblCaseCount.setText( ResourceUtilities.getUILabel( caseCountLabel ) );
        lblCaseCount.setLabelFor( lblCaseCountValue );
        add( lblCaseCount,
             new GridBagConstraints(
                 gridX,
                 gridY,
                 1,
                 1,
                 0.0,
                 0.0,
                 GridBagConstraints.WEST,
                 GridBagConstraints.HORIZONTAL,
                 new Insets(
                     NORTH_INSET,
                     WEST_INSET,
                     SOUTH_INSET,
                     EAST_INSET ),
                 PAD_X,
                 PAD_Y ) );
        gridX++;
        add( lblCaseCountValue,
             new GridBagConstraints(
                 gridX,
                 gridY,
                 1,
                 1,
                 0.0,
                 0.0,
                 GridBagConstraints.WEST,
                 GridBagConstraints.HORIZONTAL,
                 new Insets(
                     NORTH_INSET,
                     WEST_INSET,
                     SOUTH_INSET,
                     EAST_INSET ),
                 PAD_X,
                 PAD_Y ) );

        // One button serves two roles, fixed when the panel is built: from the activity guide it
        // restores the default treatment after a confirmation, otherwise it opens the Generate
        // Defaults dialog.
        if (m_state.getparentWizardState().getBrowserContext().getLaunchPoint() ==
            LaunchPoint.ACTIVITY_GUIDE)
        {
          butRestore.setText( ResourceUtilities.getUILabel( "RESTORE_BUTTON" ) );
          butRestore.setMnemonic(
              ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));

          butRestore.addActionListener( new ActionListener()
                                        {
               public void actionPerformed( ActionEvent e )
               {
                   butRestore_actionPerformed( e );
               }
          });
        }
        else
        {
          butRestore.setText( ResourceUtilities.getUILabel( "GENERATE_DEFAULTS" ) );
          butRestore.setMnemonic(
              ResourceUtilities.getUIMnemonic(
                  "GENERATE_DEFAULTS" ) );

          butRestore.addActionListener( new ActionListener()
                                        {
               public void actionPerformed( ActionEvent e )
               {
                 butGenerateDefaults_actionPerformed( e );
               }
          });
        }
        gridY++;
        addComponent
        (
            butRestore,
            COL1_CONTROL,
            gridY,
            4,
            1,
            1,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE
        );

        //attributes grid
        paneSpread.getViewport().add(spreadTable, null );
        // The spread spans several grid columns and rows, and the action buttons stack in grid
        // column 5 beside it, one row each.
        gridY++;
        addComponent
        (
            paneSpread,
            COL1_CONTROL,
            gridY,
            0,
            5,
            6,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH
        );

        //Edit button
        butEdit.setText( ResourceUtilities.getUILabel( "TRANSFORM_BUTTON" ) );
        // Edit, Copy, Paste and Histogram start disabled; setSpread, restoreSelection and
        // SelectionListener set their state from the row selection.
        butEdit.setEnabled( false );
        butEdit.setMnemonic( ResourceUtilities.getUIMnemonic( "TRANSFORM_BUTTON" ) );
        butEdit.addActionListener( new ActionListener()
                                   {
              public void actionPerformed( ActionEvent e )
              {
                  butEdit_actionPerformed( e );
              }
        });
        gridY++;
        addComponent
        (
           butEdit,
           COL1_CONTROL,
           gridY,
           5,
           1,
           1,
           GridBagConstraints.NORTH,
           GridBagConstraints.NONE
        );

        // Clear button
        butClear.setText( ResourceUtilities.getUILabel( "NONE_ACTION_BUTTON" ) );
        butClear.setMnemonic( ResourceUtilities.getUIMnemonic( "NONE_ACTION_BUTTON" ) );
        gridY++;
        addComponent
        (
           butClear,
           COL1_CONTROL,
           gridY,
           5,
           1,
           1,
           GridBagConstraints.NORTH,
           GridBagConstraints.NONE
        );
        butClear.addActionListener( new ActionListener()
                                         {
                                     public void actionPerformed( ActionEvent e )
                                     {
                                       butClearAll_actionPerformed( e );
                                     }
                               });

        // Copy button
        butCopy.setText( ResourceUtilities.getUILabel( "COPY_ACTION_BUTTON" ) );
        butCopy.setMnemonic( ResourceUtilities.getUIMnemonic( "COPY_ACTION_BUTTON" ) );
        butCopy.setEnabled( false );
        gridY++;
        addComponent
        (
           butCopy,
           COL1_CONTROL,
           gridY,
           5,
           1,
           1,
           GridBagConstraints.NORTH,
           GridBagConstraints.NONE
        );
        butCopy.addActionListener(new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            butCopy_actionPerformed( e );
          }
        });

        // Paste button
        butPaste.setText( ResourceUtilities.getUILabel( "PASTE_ACTION_BUTTON" ) );
        butPaste.setMnemonic( ResourceUtilities.getUIMnemonic( "PASTE_ACTION_BUTTON" ) );
        butPaste.setEnabled( false );
        gridY++;
        addComponent
        (
           butPaste,
           COL1_CONTROL,
           gridY,
           5,
           1,
           1,
           GridBagConstraints.NORTH,
           GridBagConstraints.NONE
        );
        butPaste.addActionListener( new ActionListener()
                                         {
                                     public void actionPerformed( ActionEvent e )
                                     {
                                       butPaste_actionPerformed( e );
                                     }
                               });

        //Histogram Button
        butHistogram.setText( ResourceUtilities.getUILabel( "DISCRETIZATION_HISTOGRAM" ) );
        butHistogram.setEnabled( false );
        butHistogram.setMnemonic( ResourceUtilities.getUIMnemonic( "DISCRETIZATION_HISTOGRAM" ) );
        gridY++;
        addComponent
        (
           butHistogram,
           COL1_CONTROL,
           gridY,
           5,
           1,
           1,
           GridBagConstraints.NORTH,
           GridBagConstraints.NONE
        );
        butHistogram.addActionListener( new ActionListener()
                                        {
             public void actionPerformed( ActionEvent e )
             {
                 butHistogram_actionPerformed( e );
             }
        });

        gridY++;

        // filler
        addFilledComponent
        (
            // Component
            lblFiller,
            // GridBagConstraints string
            COL1_LABEL,
            gridY, // Grid y coordinate
            5,     // Grid x coordinate
            1, // Width
            1, // Height
            GridBagConstraints.VERTICAL   // Fill
        );

        DM4JResourceUtilities.setPreferredSize(
            new JButton[]
            {
                butRestore,
                butEdit,
                butClear,
                butCopy,
                butPaste,
                butHistogram
            }
        );

    }


    //------------------------------------------------------------------------------------------------------------------
    //
    //------------------------------------------------------------------------------------------------------------------
    public void init()
        throws Exception
    {
            // Every load rebinds the spread to the data usage step's current categoric model, so
            // returning to the step picks up changes made there.
            loadDefaultValues();
    }

    /**
     * Performs exactly the same reload as init.
     */
    public void reinit()
        throws Exception
    {
        init();
    }

    /**
     * Read before setSpread installs a new grid selection manager, which would otherwise lose the
     * user's selection.
     */
    private TwoDSelection getOldSelection()
    {
      return spreadTable.getSelection();
    }

    //-----------------------------------------------------------------------------------------------------------------
    //  DMWizardStep Impementation
    //-----------------------------------------------------------------------------------------------------------------
    /**
     * Loads default transformations
     *
     * @throws Exception
     * on any error
     */
    protected void loadDefaultValues()
        throws Exception
    {
        if ( m_state != null )
        {
          // The data usage step must be a MissingValuesDataUsageState; this cast fails for any
          // other step type.
          MissingValuesDataUsageState dataUsageStep = (MissingValuesDataUsageState) getparentWizardState().getStep(StepType.DATA_USAGE_STEP);

          // The case count number is turned into label text by concatenating it with an empty
          // string.
          lblCaseCountValue.setText( dataUsageStep.getLDSDataSource().getCaseCount() + "" );

          m_model = (MissingValuesCategoricalDataSource)dataUsageStep.getCategoricModel();
          m_colModel = m_model.getColumnDataSource();
          // The model serves as the row data and, through its column data source, as the column
          // model; the column model is also cached in m_colModel for the width code.
          spreadTable.setModels( m_model, m_model.getColumnDataSource(), null );

          TwoDSelection oldSelection = getOldSelection();
          // setSpread replaces the selection manager and resets the button states;
          // restoreSelection then reapplies the saved selection and recomputes the buttons under
          // the single-row rule.
          setSpread();

          restoreSelection( oldSelection );

          // Treatments are cleared unless the wizard was launched from the activity guide and the
          // activity has a non-null type; for example, a launch from anywhere else leaves type
          // null, so clearAll runs.
          MissingValuesPredefinedCategoricTreatment defaultTreatment = new MissingValuesPredefinedCategoricTreatment( m_model );

          //clear the treatments unless launched from the activity guide
          //with an activity type
          ActivityType type = null;
          BrowserContext ctx = m_state.getparentWizardState().getBrowserContext();
          if (ctx.getLaunchPoint() == LaunchPoint.ACTIVITY_GUIDE)
          {
            type = ctx.getActivity().getType();
          }
          if ( type == null )
          {
            defaultTreatment.clearAll();
          }

        }
    }


    protected void processUserInput()
    {
        if ( m_state != null )
        {
        }
    }

    /**
     * Each item event is printed to standard output; nothing else uses it.
     */
    public void itemStateChanged( ItemEvent e )
    {
       System.out.println( e.toString() );
    }


    /**
     * Configures the spread: painters, visible columns, sorting, selection handling and column widths.
     *
     * @throws Exception
     * on any error
     */
    protected void setSpread()
        throws Exception
    {
        // One truncating number painter, built on the shared numeric format, draws both the
        // missing percent and the distinct count columns.
        DM4JTruncatingNumberFormatPainter truncatingNumberFormatPainter = new DM4JTruncatingNumberFormatPainter( DM4JNumericFormat.getInstance() );

        spreadTable.getGrid().setColumnPainter( CategoricDiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT, truncatingNumberFormatPainter );
        spreadTable.getGrid().setColumnPainter( CategoricDiscretizeDataSource.COLUMN_NAMES.DISTINCT, truncatingNumberFormatPainter );
        // Hides the model columns that this step does not display; the remaining visible columns
        // are the ones with sort comparators registered below.
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.TOTAL, false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.MODE, false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.MTYPE, false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.DTYPE, false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.BINNUMBER, false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.BINBOUNDS, false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.VIEW_DEFN,false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.DISPLAY_NAMES,false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.BINTYPE,false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.COMPLEX_ATTRIBUTE,false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2,false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_3,false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_4,false);
        spreadTable.setColumnVisible(CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_5,false);
        spreadTable.setColumnVisible(
            CategoricDiscretizeDataSource.COLUMN_NAMES.DEFAULT_ALGORITHM, false);
        spreadTable.setColumnVisible(
            CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_6, false);
        setSparsity();

        //disable column swapping
        Header hHeaderItem = spreadTable.getColumnHeader();
        // With a null header selection manager, column headers cannot be selected, and because
        // items cannot be moved, column indexes stay aligned with the positions in the width
        // arrays.
        hHeaderItem.setHeaderSelectionManager( GeneralHeaderSelectionManager.getNullHeaderSelectionManager() );
        hHeaderItem.setCanMoveItems( false );
        // Header clicks go to a SortInputHandler over the model, which sorts with the comparators
        // set next: a locale Collator for the text columns and a numeric comparator for missing
        // percent and distinct.
        hHeaderItem.setItemInputHandler( new SortInputHandler( m_model ) );
        m_model.setColumnComparator(
            CategoricDiscretizeDataSource.COLUMN_NAMES.NAME,
            new StringComparator( Collator.getInstance() ));
        m_model.setColumnComparator(
            CategoricDiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT,
            NumberComparator.getComparator());
        m_model.setColumnComparator(
          CategoricDiscretizeDataSource.COLUMN_NAMES.DISTINCT,
          NumberComparator.getComparator());
        m_model.setColumnComparator(
            CategoricDiscretizeDataSource.COLUMN_NAMES.DROP_ATTRIBUTE,
            new StringComparator( Collator.getInstance() ));
        m_model.setColumnComparator(
            CategoricDiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_1,
            new StringComparator( Collator.getInstance() ));
        // Adds space-bar sorting on the focused header item; see KeyHandler.
        hHeaderItem.setHeaderKeyHandler( new KeyHandler() );
        GridSelectionManager gsm = new GeneralGridSelectionManager( 0, 2, 0 );
        // The listener is attached before the manager is installed on the grid, so it already
        // receives the first selection change.
        gsm.addPropertyChangeListener(new SelectionListener() );
        spreadTable.getGrid().setGridSelectionManager(gsm);


        // Initial button state comes from the new manager's selection: any selected row enables
        // all five buttons and none disables them; restoreSelection tightens this afterwards.
        int cnt = 0;
        TwoDSelection selectedCells = gsm.getSelection();
        if (selectedCells != null)
        {
          cnt = selectedCells.getRowSelection().getSelectedItemCount();
        }

        if (cnt > 0)
        {
          butEdit.setEnabled( true );
          butHistogram.setEnabled( true );
          butCopy.setEnabled( true );
          butPaste.setEnabled( true );
          butClear.setEnabled( true );
        }
        else
        {
          butEdit.setEnabled( false );
          butHistogram.setEnabled( false );
          butCopy.setEnabled( false );
          butPaste.setEnabled( false );
          butClear.setEnabled( false );
        }

        //disable row moving and resizing
        Header columnHeader;
        // The row header cannot be moved or resized and has a fixed width of 50 pixels.
        columnHeader = spreadTable.getRowHeader();
        if (columnHeader != null)
        {
          columnHeader.setCanMoveItems(false);
          columnHeader.setCanResizeItems(false);
          columnHeader.setHeaderSelectionManager(
              new GeneralHeaderSelectionManager( 2 ));
          spreadTable.setRowHeaderWidth(50);
        }

        // The dialog is packed first so that the viewport extent read by the width code reflects
        // the laid-out size.
        m_state.getparentWizardState().getDialog().pack();
        // On the first call the default array goes through setColumnWidths(widths, true) and is
        // validated and applied as percentages; after that, the saved percentage copy is reapplied
        // directly.
        if (m_isWidthsPercent)
        {
          setColumnWidthsPercent(m_columnWidthsPercent);
        }
        else
        {
          setColumnWidths(getColumnWidths(),true);
        }
    }


    /**
     * Select All button actionPerformed
     *
     * @param e
     */
    protected void butSelectAll_actionPerformed( ActionEvent e )
    {
        // The busy flag is cleared after the try, so it is reset whether or not selectAll throws a
        // PropertyVetoException.
        try
        {
          m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy( true );

          spreadTable.selectAll();

        }
        catch( PropertyVetoException pve )
        {
        }

        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(  false );
    }



    /**
     * Copy button actionPerformed
     *
     * @param e
     * The actionEvent triggering this event
     */
    protected void butCopy_actionPerformed( ActionEvent e )
    {
          // Each selected row overwrites the buffer, so it ends up holding the values of the last
          // row of the last range; for example, with rows 2 to 4 selected it holds row 4's values.
          try
          {
            TwoDSelection selectedCells = spreadTable.getSelection();
            if ( selectedCells != null )
            {
              OneDSelection columns = selectedCells.getRowSelection();


              if ( null != columns )
              {
                Range[] selectedRows;
                selectedRows = columns.getRanges();
                if ( selectedRows != null )
                {
                  for (int range=0; range<selectedRows.length; range++)
                  {
                    int lower = selectedRows[range].getLowerLimit();
                    int upper = selectedRows[range].getUpperLimit();
                    for (int j=lower; j<=upper; j++)
                    {
                      String attrib = m_model.getAttributeName(j);
                      String dropAttr = m_model.getDropAttribute(j);
                      String trans = m_model.getTransformation(j);

                      m_copyDropAttribute = dropAttr;
                      m_copyTransformation = trans;
                    }
                  }
                }
                // Invalidating the step state follows every handler that touches the model, so the
                // state picks up the change.
                m_state.invalidate();

              }
            }
          }
          catch( Exception ex )
          {
          }

          m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy( false );
    }
    /**
     * Paste button actionPerformed
     *
     * @param e
     * The actionEvent triggering this event
     */
    protected void butPaste_actionPerformed( ActionEvent e )
    {
          // Writes the buffered drop-attribute and transformation into every selected row; for
          // example, two ranges 1 to 2 and 5 to 5 update rows 1, 2 and 5.
          try
          {
            TwoDSelection selectedCells = spreadTable.getSelection();
            if ( selectedCells != null )
            {
              OneDSelection columns = selectedCells.getRowSelection();


              if ( null != columns )
              {
                Range[] selectedRows;
                selectedRows = columns.getRanges();
                if ( selectedRows != null )
                {
                  for (int range=0; range<selectedRows.length; range++)
                  {
                    int lower = selectedRows[range].getLowerLimit();
                    int upper = selectedRows[range].getUpperLimit();
                    for (int j=lower; j<=upper; j++)
                    {
                      String attrib = m_model.getAttributeName(j);
                      m_model.setDropAttribute( j, m_copyDropAttribute );
                      m_model.setTransformation(j, m_copyTransformation );
                    }
                  }
                }
                m_state.invalidate();
              }
            }
          }
          catch( Exception ex )
          {
          }

          m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy( false );
    }


    /**
     * Clear All button actionPerformed
     *
     * @param e
     * The actionEvent triggering this event
     */
    protected void butClearAll_actionPerformed( ActionEvent e )
    {
          // Resets each selected row to the NO drop value and the NONE transformation defined by
          // MissingValuesCategoricalStrategyPanel.
          try
          {
            m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy( true );
            Vector<String> selectedRows = new Vector<String>();
            Hashtable<String, String> selectedTransforms = new Hashtable<String,String> ();

            TwoDSelection selectedCells = spreadTable.getSelection();
            if ( selectedCells != null )
            {

              OneDSelection columns = selectedCells.getRowSelection();


              if ( null != columns )
              {
                Range[] selectedRows_arr;
                selectedRows_arr = columns.getRanges();
                if ( selectedRows_arr != null )
                {

                  for (int range=0; range<selectedRows_arr.length; range++)
                  {
                    int lower = selectedRows_arr[range].getLowerLimit();
                    int upper = selectedRows_arr[range].getUpperLimit();
                    for (int j=lower; j<=upper; j++)
                    {
                      m_model.setDropAttribute( j, MissingValuesCategoricalStrategyPanel.NO );
                      m_model.setTransformation(j,  MissingValuesCategoricalStrategyPanel.NONE);
                    }
                  }
                }
                m_state.invalidate();
              }
            }

          }
          catch( Exception ex )
          {
          }

          m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy( false );
    }

    /**
     * Restore button actionPerformed
     *
     * @param e
     * The actionEvent triggering this event
     */
    protected void butRestore_actionPerformed( ActionEvent e )
    {
        // Nothing changes unless the user confirms the warning.
        if (false == warningAccepted())
        {
          return;
        }
        // The finally block resets the busy flag even if restoreDefaultTreatment throws.
        try
        {
          m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy( true );

          m_model.restoreDefaultTreatment();
        }
        finally
        {
          m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy( false );
        }
    }

    /**
     * Asks the user to confirm restoring the defaults.
     *
     * @return false if the user declined or closed the dialog
     */
    protected boolean warningAccepted()
    {
      // Reuses the numerical settings restore message as its text; only an explicit No or a closed
      // dialog returns false, and any other result counts as accepted.
      int value = JOptionPane.showOptionDialog(this,
                                               ResourceUtilities.getUILabel( "MISSING_VALUES_NUMERICAL_SETTINGS_RESTORE" ),
                                               ResourceUtilities.getUILabel( "WARNING_DIALOG_TITLE" ),
                                               JOptionPane.YES_NO_OPTION,
                                               JOptionPane.WARNING_MESSAGE, null, null, null );
      if (value == JOptionPane.NO_OPTION ||
          value == JOptionPane.CLOSED_OPTION) { return false; }
      return true;
    }

    /**
     * Generate Defaults button actionPerformed
     *
     * @param e
     * The actionEvent triggering this event
     */
    protected void butGenerateDefaults_actionPerformed( ActionEvent e )
    {

        // The dialog receives the spread and the model directly and applies its defaults to them;
        // the state is invalidated once the call returns, and any exception is printed only in
        // debug mode.
        try
        {
            GenerateDefaultsDialog.createCategoricMissingValuesDefaultsDialog( getparentWizardState().getDialog(), m_state.getparentWizardState(), spreadTable, m_model );

           m_state.invalidate();


        }
        catch( Exception ex )
        {
            if (MissingValuesCategoricalDataSource.isDebug())
              ex.printStackTrace();
        }
    }



    /**
     * Edit button actionPerformed
     *
     * @param e
     * The actionEvent triggering this event
     */
    protected void butEdit_actionPerformed( ActionEvent e )
    {

        // A failure while opening the strategy dialog aborts the wizard through doAbortCancel
        // rather than being ignored.
        try
            {
            new MissingValuesCategoricalStrategyDialog( getparentWizardState().getDialog(), m_state, spreadTable );

        }
        catch( Exception ex )
        {
            m_state.getparentWizardState().doAbortCancel( ex );
            if (MissingValuesCategoricalDataSource.isDebug())
              ex.printStackTrace();
        }
    }

    /**
     * Histogram button actionPerformed
     *
     * @param e
     * The actionEvent triggering this event
     */
    protected void butHistogram_actionPerformed( ActionEvent e )
    {
        try
        {

          // Sets the data usage state's histogram to non-numeric before the dialog opens, so it
          // charts categorical data.
          MissingValuesDataUsageState state =
              (MissingValuesDataUsageState) getparentWizardState().getStep(
              StepType.DATA_USAGE_STEP);
          state.setHistogramNumeric(false);
          // The parent wizard state must be a MissingValuesState, because the graph passed to the
          // dialog comes from it.
          MissingValuesState wizardState = (MissingValuesState) m_state.getparentWizardState();

          new HistogramDialog( getparentWizardState().getDialog(), m_state.getparentWizardState(), spreadTable, wizardState.getGraph() );
        }
        catch( Exception ex )
        {
            m_state.getparentWizardState().doAbortCancel( ex );

            if (MissingValuesCategoricalDataSource.isDebug())
              ex.printStackTrace();
        }

    }

    /**
     * This validates the amount of space to be allocated to each column & throws in a message up the chain details as to
     * why.
     *
     * @param colPercents   percentages of space assigned to the column
     * @throws NullPointerException  if item percentages is null.
     * @throws Exception                  if item percentages length does not match the item count or percentages > 100%
     */
    protected void validatePercentageAllocation( int[] colPercents )
        throws Exception
    {

        // Requires one percentage per column and a total of at most 100; for example, 22 columns
        // need 22 entries, a total of 90 passes, and 101 throws; a null array fails on its length.
        int itemCount = m_colModel.getItemCount();

        if ( colPercents.length != itemCount )
        {
            // illegal array length
            throw( new Exception( "Number of columns does not match the number of percentage items" ));
        }

        // Calc total
        int total = 0;
        for ( int i = 0; i < colPercents.length ; i++ )
        {
            total += colPercents[ i ];
        }
        if ( total > 100 )
        {
            throw( new Exception( "Total percentage exceeds 100 percent - check percentages" ));
        }
    }



    /**
     * Adjusts the width of the columns. With init set and a non-null array the widths are taken as percentages,
     * otherwise they are pixels; a null array spreads the available width evenly over the columns.
     *
     * @param widths   column widths
     * @param init     whether the widths are percentages
     * @throws Exception
     * if there is a problem setting widths
     */
    public void setColumnWidths( int[] widths, boolean init )
        throws Exception
    {
      //check
      if( init && null != widths )
      {
          // Percentage path: validation throws before any width changes, so an invalid array
          // leaves the current widths untouched.
          validatePercentageAllocation( widths );
          setColumnWidthsPercent( widths );
      }
      else
      {
          // Pixel path, also taken when widths is null; resizeColumns then splits the viewport
          // evenly.
          resizeColumns( widths );
      }

      // remove our component listener
      if ( null != m_componentListener )
      {
          // Requires the panel to already sit two containers deep, because both the removal and
          // the add below call getParent().getParent().
          getParent().getParent().removeComponentListener( m_componentListener );
          m_componentListener = null;
      }


      // Add listener
      m_componentListener = new Resizer( spreadTable );
      // the resize listener is attached to the grandparent container rather than to the grid
      getParent().getParent().addComponentListener( m_componentListener );

    }

    /**
     * Use the column width as a percentage.  Pass as integers e.g. 10% as 10
     * <p>
     *
     * @param widths
     */
    protected void setColumnWidthsPercent( int[] widths )
    {
      // Returns without any change when the spread has no viewport, so percentage mode is not
      // switched on in that case.
      int itemCount = m_colModel.getItemCount();
      int totalSpace = 0;
      JViewport vp = spreadTable.getViewport();
      if ( vp == null )
      {
          return;
      }
      int vpWidth = vp.getExtentSize().width;

      m_columnWidthsPercent = new int[ widths.length ];
      // The caller's array is copied so that later changes to it do not affect resizes.
      System.arraycopy( widths, 0, m_columnWidthsPercent, 0, widths.length );
      setColumnWidths( new int[ widths.length ] );
      for( int i=0; i < widths.length; i++ )
      {
          // Each width is the viewport width times the percentage over 100, truncated; the last
          // column instead takes the space left over minus the column count, unless that would
          // overflow the viewport. Example: 500 px with 50, 30 and 20 gives 250 and 150, then the
          // last column gets 500 - 400 - 3 = 97.
          int thisWidth = (int)( vpWidth / 100.0f * widths[ i ]);
          if ( i == itemCount - 1 )
          {
              thisWidth = (vpWidth < totalSpace + thisWidth)?thisWidth:vpWidth - totalSpace - this.m_colModel.getItemCount();
          }
          totalSpace += thisWidth;
          (getColumnWidths())[ i ] = thisWidth;
      }
      m_isWidthsPercent = true;
      // The computed widths are stored in m_columnWidths and then applied by index through
      // resizeColumns.
      resizeColumns( getColumnWidths() );
    }

    /**
     * The actual method that sets the width of columns in spread which knows nothing about actual space available.
     * <p>
     *
     * @param widths
     */
    protected void resizeColumns( int[] widths )
    {
         // The array becomes the stored widths, so a null argument discards any earlier pixel
         // widths.
         setColumnWidths(widths);
         if( null == widths )
         {
             int width = 0;
             int columnWidth = 0;
             int itemCount = m_colModel.getItemCount();
             width = spreadTable.getViewport().getExtentSize().width;
             // A zero-width viewport, such as before layout, leaves the columns unchanged.
             if( width == 0 )
             {
                 return;
             }
             // Even split with the remainder and a deduction of the column count on the last
             // column; for example, 500 px over 3 columns gives 166, 166 and 166 + 2 - 3 = 165.
             columnWidth = width / itemCount;
             int remainder = width % itemCount;
             for( int j = 0; j < itemCount; j++ )
             {
                 spreadTable.setColumnWidth(
                     j, (j == itemCount - 1 ) ? ( columnWidth + remainder ) - this.m_colModel.getItemCount() : columnWidth );
             }
         }
         else
         {
             // Pixel path: each entry is applied to the column at the same index, with no check
             // against the viewport width.
             for( int j = 0; j < widths.length; j++ )
             {
                 spreadTable.setColumnWidth( j, (getColumnWidths())[ j ]);
             }
         }
    }


    /**
     * Updates the buttons for the given selection and reselects it in the spread.
     */
    private void restoreSelection( TwoDSelection rowSel )
    {
      // The same rule as SelectionListener: Edit, Histogram, Copy and Clear are enabled only for
      // one range covering a single row. Rows 3 to 3 enable them; rows 3 to 5, or two separate
      // ranges, disable them.
      boolean rowRange = true; //otherwise column involved
      boolean enableButton = true;
      boolean enableHistogram = true;

      // A null saved selection leaves the buttons and the selection as setSpread left them.
      if (rowSel != null)
      {
        OneDSelection rSelection = rowSel.getRowSelection();

        Range[] rangesR = rSelection.getRanges();

        rowRange = rangesR!=null;

        if (rangesR != null && rangesR.length == 1)
        {
          if (rangesR[0].getLowerLimit() != rangesR[0].getUpperLimit())
          {
            enableButton= false;
            enableHistogram = false;
          }
        }
        else
        {
          enableButton= false;
          enableHistogram = false;
        }

        butEdit.setEnabled( enableButton );
        butHistogram.setEnabled( enableHistogram );
        butCopy.setEnabled( enableButton);
        butClear.setEnabled(enableButton);

        // Paste depends only on whether a copy has been made, not on the selection.
        if (
            m_copyDropAttribute != null &
            m_copyTransformation != null
            )
        {
          butPaste.setEnabled(true);
        }
        else butPaste.setEnabled(false);

        // Reapplies the saved selection to the new grid selection manager; any failure is ignored
        // and leaves the selection as it is.
        try
        {
          spreadTable.setSelection( rowSel );
        }
        catch (Exception e2)
        {
        }
      }
    }

//------------------------------------------------------------------------------------------------------------------
//  INNER CLASSES
//------------------------------------------------------------------------------------------------------------------
    /**
     * The Resizer class is used to handle component resize events on the metadata spread column headers in order to
     * make them appear as a synchronized, fixed width allocation
     */
    class Resizer
        extends ComponentAdapter
    {
        /**
         * Registered on the panel's grandparent container by setColumnWidths. On each resize it
         * invalidates the spread and recomputes widths: in percentage mode it reapplies the saved
         * percentages to the new viewport width, otherwise it splits the width evenly.
         */
        protected SpreadTable _spreadTable;                 // a reference to the attached spread


        /**
         * Constructor for resizer - pass in a reference to the spread table it is to listen to
         *
         * @param spreadTable
         */
        public Resizer( SpreadTable spreadTable )
        {
            super();
            _spreadTable = spreadTable;
        }


        /**
         * Method to subscribe to a ComponentResized event
         *
         * @param e   the (component) event we're subscribing to
         */
        public void componentResized( ComponentEvent e )
        {
            _spreadTable.invalidate();
            if ( m_isWidthsPercent )
            {
                setColumnWidthsPercent( m_columnWidthsPercent );
            }
            else
            {
                resizeColumns( null );
            }
        }
    }



  /**
   * Fires on every property change from the grid selection manager installed in setSpread and
   * treats the new value as a TwoDSelection; it applies the single-row enabling rule and ties
   * Paste to the copy buffer.
   */
  protected class SelectionListener
      implements PropertyChangeListener
  {
    public SelectionListener()
    {
    }

    public void propertyChange(PropertyChangeEvent evt) {
      boolean rowRange = true; //otherwise column involved
      boolean enableButton = true;
      boolean enableHistogram = true;

      TwoDSelection rowSel = (TwoDSelection)evt.getNewValue();
      OneDSelection rSelection = rowSel.getRowSelection();

      Range[] rangesR = rSelection.getRanges();

      rowRange = rangesR!=null;

      if (rangesR != null && rangesR.length == 1)
      {
        if (rangesR[0].getLowerLimit() != rangesR[0].getUpperLimit())
        {
          enableButton= false;
          enableHistogram = false;
        }
      }
      else
      {
        enableButton= false;
        enableHistogram = false;
      }

      butEdit.setEnabled( enableButton );
      butHistogram.setEnabled( enableHistogram );
      butCopy.setEnabled( enableButton);
      butClear.setEnabled(enableButton);

      if (
          m_copyDropAttribute != null &
          m_copyTransformation != null
          )
      {
        butPaste.setEnabled(true);
      }
      else butPaste.setEnabled(false);
    }
  }

  /**
   * Releasing the space bar over a column header sorts by the focused column through the
   * SortInputHandler installed in setSpread; the key event then receives the standard header
   * handling as well.
   */
  protected class KeyHandler
      extends StandardHeaderKeyHandler
  {
      public void handleKeyEvent( Header item,
                                  KeyEvent event )
      {
          if( ( event.getID() == KeyEvent.KEY_RELEASED ) &&
              ( event.getKeyCode() == KeyEvent.VK_SPACE ))
          {
              ( ( SortInputHandler )item.getItemInputHandler() ).sort( item.getFocusItem());
          }
          super.handleKeyEvent( item, event );
      }
  }

}
