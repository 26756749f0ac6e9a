/*
 * Shows the numeric attributes of an outlier transform in a spread table and lets the user set,
 * clear, restore or regenerate their outlier treatment. Each load takes the table model from the
 * data-usage step's state, configures the spread, puts back the earlier row selection and applies
 * column widths as percentages of the viewport. Row selection changes reach propertyChange through
 * the grid selection manager and decide which buttons are enabled: the strategy buttons need any
 * selected rows, and the histogram button needs exactly one. Button handlers either open dialogs
 * or change the model directly. A Resizer registered on the grandparent container recomputes the
 * widths whenever that container is resized.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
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
import oracle.dmt.dm4j.datasources.CDSOutlierDiscretizeDataSource;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.OutlierDiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.OutlierDiscretizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataUsageState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.GenerateDefaultsDialog;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * Defines the Outlier  Settings step for users to generate defaults.
 *
 */
public class OutlierSettingsPanel extends DM4JStep implements ItemListener, PropertyChangeListener
{
   //state for this panel
   OutlierSettingsState m_state;

   MultiLineLabel mlblStepDescription = new MultiLineLabel();
   JScrollPane paneSpread = new JScrollPane();
   SpreadTable spreadTable = new SpreadTable();
   /**
    * The four strategy buttons and the histogram button start disabled in jbInit and are switched
    * on only by a row selection; the clear and restore buttons are never disabled here.
    */
   JButton butCustom = new JButton();
   JButton butStdev = new JButton();
   JButton butPercent = new JButton();
   JButton butValue = new JButton();
   JButton butHistogram = new JButton();
   JButton butRestore = new JButton();
   JButton butClear = new JButton();

   /**
    * Numeric model obtained from the data-usage step in every loadDefaultValues call and used by
    * all the button handlers; it stays null until the first load.
    */
   private OutlierDiscretizeDataSource m_model = null;
   /**
    * The one Resizer currently attached to the grandparent container; setColumnWidths removes it
    * before adding a new one, so a resize is handled once.
    */
   private ComponentAdapter m_componentListener = null;
   JLabel lblFiller = new JLabel();
   /**
    * Initial column allocation, passed to setColumnWidths as percentages: 29 entries that sum to
    * 100, so validatePercentageAllocation accepts it only when the column model has exactly 29
    * items. Once widths are computed, this field is overwritten with pixel widths.
    */
   private int[] m_columnWidths =  {29, 0, 0, 0, 0, 0, 12, 12, 12, 0, 0, 0, 0,0,0, 12, 0,
      0,0,0, 23, 0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * Column header model of m_model; it supplies the column count for validation and for the width
    * calculations.
    */
   private ArrayOneDModel m_colModel = null;
   /**
    * Copy of the last percentage array given to setColumnWidthsPercent, reused by the Resizer and
    * by later setSpread calls.
    */
   private int[] m_columnWidthsPercent = null;
   /**
    * Becomes true once percentage widths have been applied; after that, setSpread and the Resizer
    * recompute from m_columnWidthsPercent instead of splitting the width evenly.
    */
   private boolean m_isWidthsPercent = false;
   private  UserPreferences m_preferences = null;
   private static String SHOW_WINSORIZE_WARNING = "SHOW_WINSORIZE_WARNING";
   /**
    * Creates a new <code>OutlierSettingsPanel</code> instance with the state specified.
    *
    * @param state The state of the wizard for this step.
    */
   public OutlierSettingsPanel(OutlierSettingsState state) throws Exception
   {
      super(state);

      try
      {
         // The state must be stored before jbInit, because jbInit reads the launch point through
         // m_state.
         m_state = state;
         jbInit();

         m_preferences = UserPreferences.getInstance();
      }
      catch (Exception e)
      {
         // Any failure from jbInit or from the preferences lookup reaches the caller unchanged.
         throw e;
      }
   }


   /**
    * Initializes the step components.
    *
    * @throws Exception Thrown if the initialization of the components fails.
    */
   private void jbInit() throws Exception
   {
      //step description
      mlblStepDescription.setText(ResourceUtilities.getUILabel("OUTLIER_STEP_DESCRIPTION"));
      mlblStepDescription.setPreferredRows(1);
      mlblStepDescription.setMinimumRows(1);
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      addFilledComponent(mlblStepDescription, TOP_DESC, 0, 0, 6, 1, GridBagConstraints.BOTH);

      //restore Or Generate Defaults button
      if (m_state.getparentWizardState().getBrowserContext().getLaunchPoint() ==  LaunchPoint.ACTIVITY_GUIDE)
      {
	 // Launched from the activity guide, this button restores the model's default treatment;
	 // otherwise the same button opens the generate-defaults dialog. Only one of the two listeners
	 // is attached.
	 butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
	 butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON")); 
	 butRestore.addActionListener(
	 new ActionListener() {
		 @Override
	    public void actionPerformed(ActionEvent event)
	    {
	       butRestore_actionPerformed(event);
	    }
	 });
      }
      else
      {
	 butRestore.setText(ResourceUtilities.getUILabel("GENERATE_DEFAULTS"));
	 butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("GENERATE_DEFAULTS")); 
	 butRestore.addActionListener(
	 new ActionListener() {
		 @Override
	    public void actionPerformed(ActionEvent event)
	    {
	       butGenerateDefaults_actionPerformed(event);
	    }
	 });
      }   
      addComponent(butRestore, COL1_CONTROL, 1, 4, 1, 1,
	    GridBagConstraints.EAST, 0);

      //spread
      paneSpread.getViewport().add(spreadTable, null);
      addComponent(paneSpread, COL1_CONTROL, 2, 0, 5, 7, GridBagConstraints.WEST,
	    GridBagConstraints.BOTH);


      //Custom
      butCustom.setText(ResourceUtilities.getUILabel("DEFINE_BUTTON"));
      butCustom.setEnabled(false);
      butCustom.setMnemonic(ResourceUtilities.getUIMnemonic("DEFINE_BUTTON"));
      
      butCustom.addActionListener(
      new ActionListener() {
		 @Override
         public void actionPerformed(ActionEvent event)
         {
            butCustom_actionPerformed(event);
         }
      });

      addComponent(butCustom, COL1_CONTROL, 2, 5, 1, 1, GridBagConstraints.NORTH, 0);

      //Stdev
      butStdev.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_STDEV"));
      butStdev.setEnabled(false);
      butStdev.setMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_STDEV"));
      addComponent(butStdev, COL1_CONTROL, 3, 5, 1, 1, GridBagConstraints.NORTH, 0);
      butStdev.addActionListener(
      new ActionListener() {
		 @Override
         public void actionPerformed(ActionEvent event)
         {
            butStdev_actionPerformed(event);
         }
      });

      //Percent
      butPercent.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_PERCENT"));
      butPercent.setEnabled(false);
      butPercent.setMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_PERCENT"));
      addComponent(butPercent, COL1_CONTROL, 4, 5, 1, 1, GridBagConstraints.NORTH, 0);
      butPercent.addActionListener(
      new ActionListener() {
		 @Override
         public void actionPerformed(ActionEvent event)
         {
            butPercent_actionPerformed(event);
         }
      });

      //Value
      butValue.setText(ResourceUtilities.getUILabel("OUTLIER_STRATEGY_BY_VALUE"));
      butValue.setEnabled(false);
      butValue.setMnemonic(ResourceUtilities.getUIMnemonic("OUTLIER_STRATEGY_BY_VALUE"));
      addComponent(butValue, COL1_CONTROL, 5, 5, 1, 1, GridBagConstraints.NORTH, 0);
      butValue.addActionListener(
      new ActionListener() {
		 @Override
         public void actionPerformed(ActionEvent event)
         {
            butValue_actionPerformed(event);
         }
      });

      //clear
      butClear.setText(ResourceUtilities.getUILabel("CLEAR_BUTTON"));
      butClear.setMnemonic(ResourceUtilities.getUIMnemonic("CLEAR_BUTTON"));      
      addComponent(butClear, COL1_CONTROL, 6, 5, 1, 1,
                           GridBagConstraints.NORTH, 0);
      butClear.addActionListener(
      new ActionListener() {
		 @Override
         public void actionPerformed(ActionEvent event)
         {
            butClearAll_actionPerformed(event);
         }
      });

      //histogram button
      butHistogram.setText(ResourceUtilities.getUILabel("DISCRETIZATION_HISTOGRAM"));
      butHistogram.setEnabled(false);
      butHistogram.setMnemonic(ResourceUtilities.getUIMnemonic("DISCRETIZATION_HISTOGRAM"));
      addComponent(butHistogram, COL1_CONTROL, 7, 5, 1, 1,
                 GridBagConstraints.NORTH, 0);
      butHistogram.addActionListener(
	      new ActionListener() {
	  		 @Override
	         public void actionPerformed(ActionEvent event)
	         {
	            butHistogram_actionPerformed(event);
	         }
	      });

      //filler label
      addFilledComponent(lblFiller, COL1_LABEL, 8, 5, 1, 1, GridBagConstraints.VERTICAL);

      //Give the buttons a common preferred size
      DM4JResourceUtilities.setPreferredSize(new JButton[]
	         {butCustom, butHistogram, butRestore, butStdev, butClear, butPercent, butValue});

   }
   @Override
   public void init() throws Exception
   {
      loadDefaultValues();

   }

   @Override
   public void reinit() throws Exception
   {
      // Revisiting the step repeats the full load, so the model is fetched again and the spread is
      // rebuilt.
      init();
   }

   /**
    * Load the default transform values.
    *
    * @throws Exception
    */
   protected void loadDefaultValues() throws Exception
   {


      // Without state, nothing is loaded and the table keeps whatever models it had.
      if (m_state != null)
      {

	 // The model comes from the data-usage step's state rather than being created here.
	 m_model = ((OutlierDataUsageState)getparentWizardState().getStep(StepType.DATA_USAGE_STEP)).getNumericModel();

	 m_colModel = m_model.getColumnDataSource();
	 spreadTable.setModels(m_model, m_model.getColumnDataSource(), null);

	 // The selection is read before setSpread installs a new grid selection manager and is
	 // reapplied afterwards, so the earlier rows are offered back to the table and drive the
	 // button states.
	 TwoDSelection selection = this.getOldSelection();
	 this.setSpread();
	 this.restoreSelection(selection);


      }
   }

   private TwoDSelection getOldSelection()
   {
      return this.spreadTable.getSelection();
   }

   /**
    * Reapplies a saved selection and sets the buttons from its row ranges, using the same rule as
    * propertyChange. A null selection disables all five buttons, while a selection with no row
    * part returns early and leaves them as they were. Example: range [4..4] enables the histogram
    * and strategy buttons; [4..6], or [1..1] with [5..5], enables only the strategy buttons.
    */
   private void restoreSelection(TwoDSelection selection)
   {

      boolean enableHist = false;
      boolean enableBtns = false;

      Range[] rngs = null;
      if (selection != null)
      {

	 OneDSelection rowSelection = selection.getRowSelection();
	 if (rowSelection == null)
	    return;


	 //work out which buttons to enable from the selected row ranges
	 rngs = rowSelection.getRanges();
	 if (rngs != null)
	 {
	    enableBtns = true;

	    if (rngs.length == 1)
	       if (rngs[0].getLowerLimit() == rngs[0].getUpperLimit())
		  enableHist = true;

	 }

	 //set the "old" selection on the spread. Done last
	 try
	 {
	    // If setting the selection throws, the exception is ignored and the buttons below are
	    // still set from the saved ranges.
	    this.spreadTable.setSelection(selection);
	 }
	 catch (Exception e)
	 {
	 }
      }

      //now set the buttons
      this.butHistogram.setEnabled(enableHist);
      this.butCustom.setEnabled(enableBtns);
      this.butStdev.setEnabled(enableBtns);
      this.butPercent.setEnabled(enableBtns);
      this.butValue.setEnabled(enableBtns);

   }

   /**
    * Called by the grid selection manager registered in setSpread. It applies the same button rule
    * as restoreSelection, but reads the table's live selection. With no selection, rngs stays null
    * and every button is disabled.
    */
   public void propertyChange(PropertyChangeEvent pe)
   {

      boolean enableHist = false;
      boolean enableBtns = false;

      Range[] rngs = null;
      TwoDSelection selection = this.spreadTable.getSelection();
      if (selection != null)
      {

	 OneDSelection rowSelection = selection.getRowSelection();
	 // A selection that lacks a row part returns without touching the buttons.
	 if (rowSelection == null)
	    return;


	 //work out which buttons to enable from the selected row ranges
	 rngs = rowSelection.getRanges();
      }
      if (rngs != null)
      {

	 enableBtns = true;

	 if (rngs.length == 1)
	    if (rngs[0].getLowerLimit() == rngs[0].getUpperLimit())
	       enableHist = true;
      }
      this.butHistogram.setEnabled(enableHist);
      this.butCustom.setEnabled(enableBtns);
      this.butStdev.setEnabled(enableBtns);
      this.butPercent.setEnabled(enableBtns);
      this.butValue.setEnabled(enableBtns);

   }

   /**
    * Processes the user input before the transition to the next step of the wizard.
    */
   @Override
   protected void processUserInput()
   {
   }

   /**
    * Only prints the event text to standard output; nothing in the panel changes.
    */
   public void itemStateChanged(ItemEvent e)
   {
      System.out.println(e.toString());

   }


   /**
    * Configures the painters, hidden columns, headers and selection for the current models, then
    * sizes the columns. It runs on every load, so each call installs fresh painters, key handler
    * and selection manager. The first call passes m_columnWidths with usePercent true, so the
    * initial array is validated and turned into pixels; later calls reuse the stored percentages
    * directly.
    */
   protected void setSpread() throws Exception
   {
      // One truncating painter is shared by the six statistic columns, so they all use the same
      // numeric format.
      DM4JTruncatingNumberFormatPainter truncPainter =
	 new DM4JTruncatingNumberFormatPainter(DM4JNumericFormat.getInstance());

      spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.AVG, truncPainter);
      spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.KURT, truncPainter);
      spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.MAX, truncPainter);
      spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.MIN, truncPainter);
      spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.SKEW, truncPainter);
      spreadTable.getGrid().setColumnPainter(DiscretizeDataSource.COLUMN_NAMES.STDDEV, truncPainter);

      //MType column
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.MTYPE, false);
      //DType column
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.DTYPE, false);
      //Bin Number column
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.BINNUMBER, false);
      //Tail percent column
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.TAILPERCENT, false);
      //Bin bounds column
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.BINBOUNDS, false);
      //View Defn column
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.VIEW_DEFN, false);
      //Display names column
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.DISPLAY_NAMES, false);
      //Total column
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.TOTAL, false);
      //Var column
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.VAR, false);
      //Bin Type column. 
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.BINTYPE, false);


      //Skew column. 
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.SKEW, false);
      //Kurtosis column. 
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.KURT, false);


      //MissingPercent column. 
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.MISSING_PERCENT, false);
      //Distinct column. 
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.DISTINCT, false);
      //Drop column. 
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.DROP_ATTRIBUTE, false);


      //Extra Data 2. 
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_2, false);
      //Extra Data 3. 
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_3, false);
      //Extra Data 4. 
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_4, false);
      //Extra Data 5. 
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_5, false);

      //Default Algorithm
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.DEFAULT_ALGORITHM, false);
      //Complex Attr
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.COMPLEX_ATTRIBUTE, false);
      //Sparsity col
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.SPARSITY_FLAG, false);

      //Extra 6
      spreadTable.setColumnVisible(DiscretizeDataSource.COLUMN_NAMES.EXTRA_DATA_6, false);


      // The column header gets a null selection manager so its items cannot be selected, cannot be
      // reordered, and gains space-key sorting through KeyHandler.
      Header header = spreadTable.getColumnHeader();
      if (header != null)
      {
	 header.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());

                  header.setCanMoveItems(false);

	 header.setHeaderKeyHandler(new KeyHandler());


      }

      //set the properties of the multiselector (row based selection)
      GridSelectionManager gsm = new GeneralGridSelectionManager(0, 2, 0);
      // Registering this panel sends every selection property change to propertyChange, which
      // keeps the button states in step with the rows.
      gsm.addPropertyChangeListener(this);

      //install the selection manager on the grid
      spreadTable.getGrid().setGridSelectionManager(gsm);


      //define the row header appearance
      header = spreadTable.getRowHeader();
      if (header != null)
      {
	 header.setCanMoveItems(false);
                  header.setCanResizeItems(false);
	 header.setHeaderSelectionManager(new GeneralHeaderSelectionManager(2));

	 spreadTable.setRowHeaderWidth(50);

      }


      //pack the dialog from state. This is done here, after the spread has 
      //been populated
      m_state.getparentWizardState().getDialog().pack();

      //Set the widths after the panel has been packed, as percentages
      if (m_isWidthsPercent)
	 this.setColumnWidthsPercent(m_columnWidthsPercent);
      else
	 this.setColumnWidths(m_columnWidths, true);
   }


   /**
    * Does nothing on an empty model, and nothing unless the user confirms the warning.
    */
   protected void butRestore_actionPerformed(ActionEvent e)
   {
      if (this.m_model.getRowCount() == 0)
	 return;

      
      if (false == warningAccepted()) return;
      // The finally block clears the busy flag even when restoring the defaults throws.
      try
      {
    	  m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
	 m_model.restoreDefaultTreatment();

      }
      finally
      {
    	  m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
      }
       
   }

   /**
    * The dialog works on the spread table and model passed in. The step state is invalidated only
    * when creating the dialog does not throw; a failure is printed only in debug mode and leaves
    * the state untouched.
    */
   protected void butGenerateDefaults_actionPerformed(ActionEvent e)
   {

      try
      {
	 GenerateDefaultsDialog.createNumericOutlierDefaultsDialog(getparentWizardState().getDialog(),m_state.getparentWizardState(), spreadTable, m_model);
	 m_state.invalidate();
      }
      catch (Exception ee)
      {
	 if (OutlierDiscretizeDataSource.isDebug())
	    ee.printStackTrace();
      }

   }

   /**
    * Clears the cutoff range of each selected row that has one, after a single confirmation. It
    * then asks the model to recompute numeric statistics for the affected columns.
    */
   protected void butClearAll_actionPerformed(ActionEvent e)
   {
      try
      {
    	 m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
    	 // Each cleared row adds its column key to the vector and maps that key to the row in the
    	 // table; a key seen twice appears twice in the vector but keeps only its last row in the
    	 // table.
    	 Vector columnNamesToCompute = new Vector();
   	     Hashtable singleRowsToCompute = new Hashtable();
   	     
	 TwoDSelection selection = this.spreadTable.getSelection();
	 if (selection != null)
	 {
	    OneDSelection rowSelection = selection.getRowSelection();
	    if (rowSelection != null)
	    {
	       //collect the selected rows that have a cutoff range to clear
	       Range[] rngs = rowSelection.getRanges();
	       if (rngs != null)
	       {
		  Vector twoDRngs = new Vector();
		  for (int i = 0; i < rngs.length; i++)
		  {
		     int lower = rngs[i].getLowerLimit();
		     int upper = rngs[i].getUpperLimit();
		     // Ranges are inclusive at both ends, so range [2..4] checks rows 2, 3 and 4. Rows
		     // without a cutoff range are skipped.
		     for (int n = lower; n <= upper; n++)
		     {
			if (null != this.m_model.getCutoffRange(n))
			   twoDRngs.add(new Integer(n));
		     }
		  }

		  // With nothing to clear, the busy flag is reset and the selection dropped before
		  // returning, so no warning is shown.
		  if (twoDRngs.isEmpty())
		  {
		     m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
		     spreadTable.deselectAll();
		     return;
		  }

		  // Declining keeps every cutoff range, but the selection is still dropped.
		  if (false == warningAccepted())
		  {
		     m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
		     spreadTable.deselectAll();
		     return;
		  }
		  //OK, we have selections. Apply column by column
		  int rowSize = twoDRngs.size();
		  for (int h = 0; h < rowSize; h++)
		  {
		     Integer selectedRow = (Integer)twoDRngs.elementAt(h);
		     // The row is cleared first; its attribute name is then turned into the model's column
		     // name, which is the key the statistics recomputation uses.
		     m_model.clearCutoffRange(selectedRow);
		     String column = this.m_model.getAttributeName(selectedRow);
		     String key = this.m_model.getColumnName(column);
		     columnNamesToCompute.add(key);
		     singleRowsToCompute.put(key, selectedRow);
		  }
	       }
	       else
	       {
		  // A row selection without ranges shows an error instead of clearing anything.
		  DialogUtilities.createUIErrorDialog(getparentWizardState().getDialog(),
			"ATTRIBUTE_SELECTION_REQUIRED");
	       }
	       // Invalidation follows both a clear and the error dialog; the early returns above skip
	       // it.
	       m_state.invalidate();
	    }
	 }
         // Statistics are recomputed even when there was no selection, in which case the vector is
         // empty. A CDSOutlierDiscretizeDataSource model takes only the column names, while other
         // models also receive the row map.
         if(m_model instanceof CDSOutlierDiscretizeDataSource)
             ((CDSOutlierDiscretizeDataSource)m_model).addNumericStatsComplexData(columnNamesToCompute);
         else
             this.m_model.addNumericStats(columnNamesToCompute, singleRowsToCompute, null);	


	 spreadTable.deselectAll();

      }
      catch (PropertyVetoException pve)
      {
      }
      // Reached after normal completion or after a caught PropertyVetoException, so the busy flag
      // is cleared in both cases.
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);

   }

   /**
    * Each strategy button opens the same dialog with its own type code: 0 for stdev, 1 for
    * percent, 2 for value and 3 for custom.
    */
   protected void butCustom_actionPerformed(ActionEvent e)
   {
      outlierStrategyDialog(e, 3);
   }


   /**
    * Shared confirmation for restore and clear. Only Yes returns true; No, or closing the dialog
    * window, returns false.
    */
   protected boolean warningAccepted()
   {

      int n = JOptionPane.showOptionDialog(this,
	    ResourceUtilities.getUILabel("OUTLIER_SETTINGS_RESTORE"),
	    ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
	    JOptionPane.YES_NO_OPTION,
	    JOptionPane.WARNING_MESSAGE,
	    null,
	    null,
	    null);
      if (n == JOptionPane.NO_OPTION || n == JOptionPane.CLOSED_OPTION)
	 return false;

      
      return true;
   }

   protected void butStdev_actionPerformed(ActionEvent e)
   {
      outlierStrategyDialog(e, 0);
   }

   protected void butValue_actionPerformed(ActionEvent e)
   {
      outlierStrategyDialog(e, 2);
   }

   protected void butPercent_actionPerformed(ActionEvent e)
   {
      outlierStrategyDialog(e, 1);
   }
   /**
    * Opens the outlier strategy dialog for the given strategy type.
    */
   private void outlierStrategyDialog(ActionEvent e, int type)
   {
      // Constructing the dialog does all the work. Any exception aborts the wizard through
      // doAbortCancel before the stack trace is printed in debug mode.
      try
      {

	 new OutlierStrategyDialog(
	 getparentWizardState().getDialog(),
	 m_state, spreadTable,
	 type);

      }
      catch (Exception ee)
      {

	 m_state.getparentWizardState().doAbortCancel(ee);
	 if (OutlierDiscretizeDataSource.isDebug())
	    ee.printStackTrace();
      }

   }

   /**
    * The button rule allows this only with exactly one row selected. The parent state is cast to
    * OutlierDiscretizeState to get its graph, so another state type raises ClassCastException,
    * which the catch turns into a wizard abort.
    */
   private void butHistogram_actionPerformed(ActionEvent e)
   {
      try
      {
         OutlierDiscretizeState state= (OutlierDiscretizeState) m_state.getparentWizardState();
	OutlierDataUsageState dutState= (OutlierDataUsageState)getparentWizardState().getStep(StepType.DATA_USAGE_STEP);
	new HistogramDialog(getparentWizardState().getDialog(), m_state.getparentWizardState(), spreadTable, state.getGraph());

      }
      catch (Exception ee)
      {

	 m_state.getparentWizardState().doAbortCancel(ee);
	 if (OutlierDiscretizeDataSource.isDebug())
	    ee.printStackTrace();
      }

   }

   /**
    * Requires one entry per column and a sum of at most 100; a sum below 100 also passes. Example:
    * 29 entries summing to 100 pass against 29 columns, while 28 entries throw.
    */
   private void validatePercentageAllocation(int[] m_percentageAllocation) throws Exception
   {
      // i first holds the column count and is then reused as the loop index.
      int i = m_colModel.getItemCount();
      if (m_percentageAllocation.length != i)
         throw new Exception("Number of columns does not match the number of percentage items");
      int total = 0;
      for (i = 0; i < m_percentageAllocation.length; i++)
      {
         total += m_percentageAllocation[i];
      }
      if (total > 100)
         throw new Exception("Total percentage exceeds 100 percent - check percentages");

   }


   /**
    * Set column widths for the spread table
    *
    * @param columnWidths
    * @param usePercent true to treat the widths as percentages of the table width
    */
   public void setColumnWidths(int[] columnWidths, boolean usePercent) throws Exception

   {

      // Without percentages, or with a null array, the widths go straight to resizeColumns, where
      // a null array means an even split.
      if (!usePercent || null == columnWidths)
         resizeColumns(columnWidths);
      else
      {
         validatePercentageAllocation(columnWidths);
         setColumnWidthsPercent(columnWidths);
      }
      // Replacing any earlier Resizer keeps one listener on the grandparent container however
      // often this runs. The panel must already sit two levels deep in a container; otherwise
      // getParent() returns null and the call throws a NullPointerException.
      if (null != m_componentListener)
      {
         this.getParent().getParent().removeComponentListener(m_componentListener);
         m_componentListener = null;
      }
      m_componentListener = new Resizer(spreadTable);
      this.getParent().getParent().addComponentListener(m_componentListener);

      return;
   }



   /**
    * If percentages are used, this method resizes all the columns in the grid based
    * on the percentages allocated to the columns and the current size of the grid.
    *
    * @param widths - array of integers, one for each column
    */
   private void setColumnWidthsPercent(int[] widths)
   {
      // Percentages become pixels based on the viewport's visible width. Without a viewport
      // nothing changes, not even the stored percentages.
      int itemCount = this.m_colModel.getItemCount();
      JViewport vp = spreadTable.getViewport();
      if (null == vp) return;
      int containerWidth = vp.getExtentSize().width;

      // A private copy keeps later changes to the caller's array from affecting later resizes.
      m_columnWidthsPercent = new int[widths.length];
      System.arraycopy(widths, 0, m_columnWidthsPercent, 0, widths.length);
      m_columnWidths = new int[widths.length];
      int eachCol = 0;
      int grossWidth = 0;
      for (int i = 0; i < widths.length; i++)
      {
         // Each share is the width divided by 100, times the percentage, truncated: a width of 500
         // and 29 percent give 145.
         eachCol = (int)((containerWidth / 100f) * widths[i]);
         // The last column is recomputed from what is left, less one pixel per column, unless its
         // own share already overruns the width. Example: width 1000 and percentages 30, 30 and 40
         // give 300, 300 and 1000 - 600 - 3 = 397.
         if (i == itemCount - 1)
            eachCol = containerWidth < grossWidth + eachCol ? eachCol : containerWidth - grossWidth - this.m_colModel.getItemCount();
         grossWidth += eachCol;
         m_columnWidths[i] = eachCol;
      }
      m_isWidthsPercent = true;
      resizeColumns(m_columnWidths);
   }

   /**
    * Resize columns for a panel after the parent frame holding the dialog has been resized.
    *
    * @param widths
    */
   private void resizeColumns(int[] widths)
   {
      // The array is stored even when null, so m_columnWidths is null after an even split.
      m_columnWidths = widths;
      if (null == widths)
      {
         int itemCount = this.m_colModel.getItemCount();
         int width = spreadTable.getViewport().getExtentSize().width;
         // An unsized viewport leaves the widths untouched.
         if (0 == width) return;
         // In an even split, the last column also takes the remainder, less one pixel per column.
         // Example: width 1003 over 10 columns gives nine columns of 100 and a last of 100 + 3 -
         // 10 = 93.
         int eachCol = width / itemCount; //basic width for all columns
         int rem = width % itemCount;

         for (int i = 0; i < itemCount; i++)
            spreadTable.setColumnWidth(i, i == itemCount - 1 ? eachCol + rem - this.m_colModel.getItemCount() : eachCol);
      }
      else
         for (int i = 0; i < m_columnWidths.length; i++)
            spreadTable.setColumnWidth(i, m_columnWidths[i]);
   }


   /**
    * Listener class for resize events of the container holding the table.
    */
   class Resizer extends ComponentAdapter
   {
      private SpreadTable _spreadTable;  //incoming spread table
      public Resizer(SpreadTable spreadTable)
      {
         _spreadTable = spreadTable;
      }

      @Override
      public void componentResized(ComponentEvent e)
      {
         // The table is marked for layout first, then the widths are recomputed from the new
         // viewport size. Without percentages, the columns are split evenly rather than returned
         // to their earlier pixel widths.
         _spreadTable.invalidate();

         //for percentage allocation
         if (m_isWidthsPercent)
            setColumnWidthsPercent(m_columnWidthsPercent);
         else
            resizeColumns(null);

      }

   }
   
   /**
    * Adds space-to-sort on the column header: releasing space sorts the focused column through the
    * header's item input handler, which must be a SortInputHandler. The standard handling then
    * runs for every key event, that one included.
    */
   private class KeyHandler extends StandardHeaderKeyHandler
    {

        @Override
        public void handleKeyEvent(
            Header source,
            KeyEvent keyEvent)
        {
            //sort on the focused column when the space key is released
            if((keyEvent.getID() == KeyEvent.KEY_RELEASED) && (keyEvent.getKeyCode() == KeyEvent.VK_SPACE))

            {
                SortInputHandler indexsih = (SortInputHandler)source.getItemInputHandler();
                indexsih.sort(source.getFocusItem());
            }
            super.handleKeyEvent(source, keyEvent);
        }
   }
}
