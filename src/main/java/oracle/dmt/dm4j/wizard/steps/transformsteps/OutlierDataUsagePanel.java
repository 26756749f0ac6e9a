/*
 * Provides the wizard step panel that shows a data source's attributes in a spread table and lets
 * the user change the selected rows. The Unique, Clear, Numerical and Categorical buttons pass the
 * selected row ranges to the step state, and Restore resets every attribute. init pulls the column
 * model, builds the table through setSpread, restores an earlier selection when the step was
 * validated, and fills in the count labels. Column widths are either fixed pixels or integer
 * percentages of the viewport. A Resizer on the panel's grandparent container recomputes them
 * whenever that container is resized, using m_isWidthsPercent to choose the mode.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dimension;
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
import oracle.dmt.dm4j.wizard.state.transforms.OutlierDiscretizeState;
import oracle.dmt.dm4j.wizard.state.transformsteps.OutlierDataUsageState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.DataTypeInputHandler;
import oracle.dmt.dm4j.wizard.table.IncludeAttributeInputHandler;
import oracle.dmt.dm4j.wizard.table.MiningTypeInputHandler;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

public class OutlierDataUsagePanel extends DM4JStep implements EnableButtons {
   /**
    * Step state that supplies the data source, the counts and the attribute updates; jbInit reads
    * it, so it must be assigned before the layout is built.
    */
   OutlierDataUsageState m_state;

   // ******************************************************************
   // OutlierDataUsagePanel CONSTRUCTORS
   // ******************************************************************
   public OutlierDataUsagePanel(OutlierDataUsageState state)
                          throws Exception
   {
      super(state);
      try
      {
         // Assigned before jbInit because jbInit reads the parent wizard state to pick the
         // case-count label; the field initializers below have already run at this point, so the
         // components exist.
         m_state = state;
         jbInit();
      }
      catch(Exception e)
      {
         throw(e);
      }
   }

   // ******************************************************************
   // OutlierDataUsagePanel INSTANCE DATA
   // ******************************************************************

   GridBagLayout gridBagLayout1 = new GridBagLayout();
   /**
    * Components are created by the field initializers and only configured and placed by jbInit.
    */
   MultiLineLabel mlblStepDescription = new MultiLineLabel();
   JLabel lblAttributeCount = new JLabel();
   JLabel lblAttributeCountValue = new JLabel();
   JLabel lblCaseCount = new JLabel();
   JLabel lblCaseCountValue = new JLabel();
   JButton butRestore = new JButton();
   JScrollPane paneSpread = new JScrollPane();
   ComponentSpreadTable spreadTable =
                   new ComponentSpreadTable(null);
   private SelectionListener m_selListener;

   UniqueAction  uniqueAction = new UniqueAction();

   JButton butNumerical = new JButton();
   JButton butCategorical = new JButton();
   JButton butUnique = new JButton();
   JButton butClear = new JButton();
   JButton butHistogram = new JButton();
   JLabel lblGridHint = new JLabel();
   JLabel lblFiller = new JLabel();



   /**
    * The Resizer currently attached to the panel's grandparent; kept so setColumnWidths can detach
    * the previous one and only one listener stays registered.
    */
   private ComponentAdapter m_componentListener = null;

    // The column widths to be set in the spreadtable
    private int [] m_columnWidths = new int[] {0,43,18,22,0,0,0,0,0,0,0,0,0,0,0,17,0};
    /**
     * Column model of the data source, set in init; its item count is the column count that width
     * validation and the equal-split sizing divide by.
     */
    private ArrayOneDModel m_colModel = null;
    // the specification in integer percentages of the relative width of each column
    private int [] m_columnWidthsPercent = null;

    /**
     * Becomes true once percentage widths have been applied; setSpread and Resizer then reapply
     * the saved percentages instead of pixel widths.
     */
    private boolean m_isWidthsPercent = false;



   // ******************************************************************
   // OutlierDataUsagePanel PRIVATE METHODS
   // ******************************************************************
   private void jbInit()
           throws Exception
   {
      // Rows of the grid bag layout: description at row 0, attribute count at 1, case count at 3,
      // Restore at 4, the table across columns 0 to 2 over rows 5 to 9, the button column at
      // column 3, and the hint at row 11.
      this.setLayout(gridBagLayout1);
      int y = 0;
      int span = 1;
      int halign = GridBagConstraints.WEST;
      int valign = GridBagConstraints.BOTH;
      int x = 0;
      int xSpan = 4;
      int inset0 = 5;  //upper
      int inset1 = 10; //left
      int inset2 = 0;  //lower
      int inset3 = 10; //right
      int inset4 = 0;
      int inset5 = 0;
      int inset7 = 10;
      int inset8 = 10;
      int inset9 = 60; //prefcolum

      // The description spans four columns and gets all horizontal weight; its bottom inset is 0 +
      // 10 = 10 pixels to separate it from the counts.
      mlblStepDescription.setText(ResourceUtilities.getUILabel("DISCRETIZE_DATA_USAGE_STEP_DESCRIPTION"));
      mlblStepDescription.setPreferredRows(3);
      mlblStepDescription.setMinimumRows(3);
      mlblStepDescription.setPreferredColumns(inset9);
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      this.add(mlblStepDescription, new GridBagConstraints(x, y, xSpan,
               span, 1.0D, 0.0D, halign, valign
                      , new Insets(inset0, inset1, inset2+inset7, inset3), inset4, inset5));
      y++;
      halign = GridBagConstraints.WEST;
      valign = GridBagConstraints.HORIZONTAL;
      x = 0;
      xSpan = 1;
      lblAttributeCount.setText(ResourceUtilities.getUILabel("ATTRIBUTE_COUNT"));
      lblAttributeCount.setLabelFor(lblAttributeCountValue);

      this.add(lblAttributeCount, new GridBagConstraints(x, y, xSpan, span,
      0.0D, 0.0D, halign, valign,
      new Insets(inset0, inset1, inset2, inset3), inset4, inset5));
      x++;

      this.add(lblAttributeCountValue, new GridBagConstraints(x, y, xSpan, span,
      0.0D, 0.0D, halign, valign,
      new Insets(inset0, inset1, inset2, inset3), inset4, inset5));
      y++;

      x = 0;

      y++;
      x = 0;
      
      String label;
      // With no activity in the browser context the label reads as a plain case count, otherwise
      // as a sample case count.
      if (m_state.getparentWizardState().getBrowserContext().getActivity() == null)
        label = "CASE_COUNT";
      else
        label = "SAMPLE_CASE_COUNT";
      lblCaseCount.setText(ResourceUtilities.getUILabel(label));
      lblCaseCount.setLabelFor(lblCaseCountValue);

      this.add(lblCaseCount, new GridBagConstraints(x, y, xSpan, span,
      0.0D, 0.0D, halign, valign,
      new Insets(inset0, inset1, inset2, inset3), inset4, inset5));
      x++;
      this.add(lblCaseCountValue, new GridBagConstraints(x, y, xSpan, span,
      0.0D, 0.0D, halign, valign,
      new Insets(inset0, inset1, inset2, inset3), inset4, inset5));
      y++;
      // Restore sits on its own row at column 2, aligned east, with a top inset of 5 + 10 = 15 to
      // space it from the counts above.
      halign = GridBagConstraints.EAST;
      valign = GridBagConstraints.NONE;
      x = 2;
      xSpan = 1;
            butRestore.setText(ResourceUtilities.getUILabel("RESTORE_BUTTON"));
      butRestore.setMnemonic(ResourceUtilities.getUIMnemonic("RESTORE_BUTTON"));

      butRestore.addActionListener (new ActionListener() { public void actionPerformed(ActionEvent event) { butRestore_actionPerformed (event); }});
      this.add(butRestore, new GridBagConstraints(x, y, xSpan, span,
      0.0D, 0.0D, halign, valign,
      new Insets(inset0+inset8, inset1, inset2, inset3), inset4, inset5));
      y++;

      halign = GridBagConstraints.WEST;
      valign = GridBagConstraints.BOTH;
      x = 0;
      xSpan = 3;
      span = 5;
      // The table goes into the scroll pane's viewport; setColumnWidthsPercent and resizeColumns
      // later read the table's viewport extent to size columns.
      paneSpread.getViewport().add(spreadTable, null);

      // Weights of 1.0 in both directions make the table take all spare space, and the span of
      // five rows lets the five buttons stack beside it.
      this.add(paneSpread, new GridBagConstraints(x, y, xSpan,
      span, 1.0D, 1.0D, halign, valign,
      new Insets(inset0, 0, inset2, inset3), inset4, inset5));
      // From here on each button takes one cell in column 3, moving down one row at a time from
      // row 5 to row 9.
      x = 3;
      span = 1;
      xSpan = 1;

     halign = GridBagConstraints.WEST;
     valign = GridBagConstraints.NONE;

      butUnique.setText(ResourceUtilities.getUILabel("DISCRETIZATION_UNIQUE_BUTTON"));
      butUnique.setMnemonic(ResourceUtilities.getUIMnemonic("DISCRETIZATION_UNIQUE_BUTTON"));
      butUnique.addActionListener (new ActionListener() { public void actionPerformed(ActionEvent event) { butUnique_actionPerformed (event); }});
      this.add(butUnique, new GridBagConstraints(x, y, xSpan, span,
      0.0D, 0.0D, halign,valign,

      new Insets(inset0, 0, inset2, 0), inset4, inset5));

      y++;

      butClear.setText(ResourceUtilities.getUILabel("DISCRETIZATION_CLEAR_BUTTON"));
      butClear.setMnemonic(ResourceUtilities.getUIMnemonic("DISCRETIZATION_CLEAR_BUTTON"));
      butClear.addActionListener (new ActionListener() { public void actionPerformed(ActionEvent event) { butClear_actionPerformed (event); }});
      this.add(butClear, new GridBagConstraints(x, y, xSpan, span,
      0.0D, 0.0D, halign,valign,

      new Insets(inset0, 0, inset2, 0), inset4, inset5));

      y++;

      butNumerical.setText(ResourceUtilities.getUILabel("NUMERICAL_BUTTON"));
      butNumerical.setMnemonic(ResourceUtilities.getUIMnemonic("NUMERICAL_BUTTON"));
      butNumerical.addActionListener (new ActionListener() { public void actionPerformed(ActionEvent event) { butNumerical_actionPerformed (event); }});
      this.add(butNumerical, new GridBagConstraints(x, y, xSpan, span,
      0.0D, 0.0D, halign, valign,

      new Insets(inset0, 0, inset2, 0), inset4, inset5));
     
      y++;

      butCategorical.setText(ResourceUtilities.getUILabel("CATEGORICAL_BUTTON"));
      butCategorical.setMnemonic(ResourceUtilities.getUIMnemonic("CATEGORICAL_BUTTON"));
      butCategorical.addActionListener (new ActionListener() { public void actionPerformed(ActionEvent event) { butCategorical_actionPerformed (event); }});
      this.add(butCategorical, new GridBagConstraints(x, y, xSpan, span,
      0.0D, 0.0D, halign, valign,

      new Insets(inset0, 0, inset2, 0), inset4, inset5));
      y++;

      // Histogram starts disabled; in the shown code only enableButtons turns it on.
      butHistogram.setText(ResourceUtilities.getUILabel("DISCRETIZATION_HISTOGRAM"));
      butHistogram.setEnabled(false);
      butHistogram.setMnemonic(ResourceUtilities.getUIMnemonic("DISCRETIZATION_HISTOGRAM"));
      butHistogram.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent event) { butHistogram_actionPerformed(event); }});
      add(butHistogram, new GridBagConstraints(x, y, xSpan, span,
                                            0.0D, 0.0D,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.NONE,
                                            new Insets(inset0, 0, inset2, 0), inset4, inset5));



      // Skips a row so the hint lands on row 11, below the last button at row 9 and the table's
      // last row.
      y+=2;
      halign = GridBagConstraints.WEST;
      valign = GridBagConstraints.HORIZONTAL;
      x = 0;
      xSpan = 3;

     lblGridHint.setText(ResourceUtilities.getUILabel("DATA_USAGE_GRID_HINT"));

      this.add(lblGridHint, new GridBagConstraints(x, y, xSpan, span,
      0.0D, 0.0D, halign, valign,
      new Insets(inset0, inset1, inset2, inset3), inset4, inset5));

	   // The same 100 and 25 are passed to ResourceUtilities for all six buttons, so the
	   // right-hand column and Restore share one sizing call.
	   ResourceUtilities.setPreferredSize(
          new JButton[]{butRestore, butNumerical, butCategorical,
            butUnique, butClear ,  butHistogram}, 100,25);


    }

   /**
    * Marks the dialog busy for the whole action; the finally block clears it even on the early
    * returns for a null selection or row selection.
    */
   protected void butClear_actionPerformed(ActionEvent e) {
       m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
       try
       {
           TwoDSelection sparseSelection = this.spreadTable.getSelection();
           if (null == sparseSelection)
           {
               return;
           }

           OneDSelection rowSelection = sparseSelection.getRowSelection();
           if (null == rowSelection) {
               return;
           }
           // A null range array means no rows are picked, so the user gets an error dialog instead
           // of a state change.
           Range [] ranges = rowSelection.getRanges();
           if (ranges == null) {
               DialogUtilities.createUIErrorDialog(this.getparentWizardState().getDialog(),
                                                   "ATTRIBUTE_SELECTION_REQUIRED");
           } else {
               // Hands every selected row range to the state in one call, then clears the
               // selection so the next action starts from nothing selected.
               m_state.setAttributeToNonUnique(ranges);
               try {
                   // A vetoed deselection is ignored; the state change above has already been
                   // made.
                   this.spreadTable.deselectAll();
               } catch (PropertyVetoException pve) {
               }
           }

       }
       finally
       {
           m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
       }
   }

   /**
    * Same flow as the Clear handler, but the selected ranges are marked unique.
    */
   protected void butUnique_actionPerformed(ActionEvent e) {
       m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
           try
           {
               TwoDSelection sparseSelection = this.spreadTable.getSelection();
               if (null == sparseSelection)
               {
                   return;
               }

               OneDSelection rowSelection = sparseSelection.getRowSelection();
               if (null == rowSelection) {
                   return;
               }
               Range [] ranges = rowSelection.getRanges();
               if (ranges == null) {
                   DialogUtilities.createUIErrorDialog(this.getparentWizardState().getDialog(),
                                                       "ATTRIBUTE_SELECTION_REQUIRED");
               } else {
                   m_state.setAttributeToUnique(ranges);
                   try {
                       this.spreadTable.deselectAll();
                   } catch (PropertyVetoException pve) {
                   }
               }
           }
           finally
           {
               m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
           }
      }

   /**
    * Same flow as the Clear handler; the busy flag is set inside the try, and the finally block
    * resets it on every exit path.
    */
   protected void butNumerical_actionPerformed(ActionEvent e) {
           try
           {
               m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);

               TwoDSelection sparseSelection = this.spreadTable.getSelection();
               if (null == sparseSelection)
               {
                   return;
               }

               OneDSelection rowSelection = sparseSelection.getRowSelection();
               if (null == rowSelection) {
                   return;
               }
               Range [] ranges = rowSelection.getRanges();
               if (ranges == null) {
                   DialogUtilities.createUIErrorDialog(this.getparentWizardState().getDialog(),
                                                       "ATTRIBUTE_SELECTION_REQUIRED");
               } else {
                   // Selected ranges are set to numerical in the state before the selection is
                   // cleared.
                   m_state.setAttributeToNumerical(ranges);
                   try {
                       this.spreadTable.deselectAll();
                   } catch (PropertyVetoException pve) {
                   }
               }
           }
           finally
           {
               m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
           }
      }

      /**
       * Same flow as the Clear handler, but the selected ranges are set to categorical.
       */
      protected void butCategorical_actionPerformed(ActionEvent e) {
              m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
              try
              {
                  TwoDSelection sparseSelection = this.spreadTable.getSelection();
                  if (null == sparseSelection)
                  {
                      return;
                  }
   
                  OneDSelection rowSelection = sparseSelection.getRowSelection();
                  if (null == rowSelection) {
                      return;
                  }
                  Range [] ranges = rowSelection.getRanges();
                  if (ranges == null) {
                      DialogUtilities.createUIErrorDialog(this.getparentWizardState().getDialog(),
                                                          "ATTRIBUTE_SELECTION_REQUIRED");
                  } else {
                      m_state.setAttributeToCategorical(ranges);
                      try {
                          this.spreadTable.deselectAll();
                      } catch (PropertyVetoException pve) {
                      }
                  }
              }
              finally
              {
                  m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
              }
      }
      /**
       * Needs no selection: every attribute goes back to its default through the state, and any
       * selection is then cleared.
       */
      protected void butRestore_actionPerformed(ActionEvent e) {
         m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
         m_state.restoreAttributeToDefault();
         try
         {
            this.spreadTable.deselectAll();
         } catch(PropertyVetoException pve)
         {
         }
         finally
         {
            m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
         }
      }


   // ******************************************************************
   // OutlierDataUsagePanel PUBLIC METHODS
   // ******************************************************************
   protected void processUserInput()
   {
   }

   public void focusOnErrorField(Vector errors)
   {
   }

   /**
    * Order matters: the column model must be set before setSpread, whose width code reads its item
    * count; the old selection must be read before setSpread installs a new selection manager; and
    * restoreSelection needs the listener that setSpread creates.
    */
   public void init()
                throws Exception
   {
       m_colModel = m_state.getLDSDataSource().getColumnDataSource();
       TwoDSelection oldSelection = getOldSelection();
       setSpread();
       // getOldSelection returns null unless the step is VALIDATED, so on a first visit nothing is
       // restored.
       if(oldSelection != null) {

           m_selListener.restoreSelection(oldSelection);
         }
       setCounts();
   }
   /**
    * Despite the name, this hides or shows Categorical and Numerical instead of disabling them; in
    * multiple-record case format both are hidden.
    */
   protected void disableButtons()
   {
      if (m_state.isMulitpleRecordCaseFormat())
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
    * Both values come from the state already formatted as strings and are shown as given.
    */
   protected void setCounts()
   {
      lblAttributeCountValue.setText(m_state.getAttributeCount());
      lblCaseCountValue.setText(m_state.getCaseCount());
   }

   /**
    * Column 15 is addressed by literal index throughout this class, separately from the named
    * LDSDataSource constants; it gets a check painter, the include input handler, a collator
    * comparator, and the edit handling in UniqueAction.
    */
   protected void setSpread()
             throws Exception
   {
        m_state.isMulitpleRecordCaseFormat();
        spreadTable.setModels2(m_state.getLDSDataSource(),
			       m_state.getLDSDataSource().getColumnDataSource(), null);
        spreadTable.getGrid().setColumnPainter(15, CheckPainter.getPainter());
        spreadTable.getGrid().
                setColumnCellInputHandler(15,
                new IncludeAttributeInputHandler());
        // Each call adds uniqueAction again, which is why reinit removes it before calling init.
        spreadTable.addEditListener(uniqueAction);


       spreadTable.getGrid().
                       setColumnCellInputHandler(LDSDataSource.MINING_TYPE,
                       new MiningTypeInputHandler());

       spreadTable.getGrid().setColumnCellInputHandler(LDSDataSource.DATA_TYPE, new DataTypeInputHandler());

        // Hides every data source column that is not part of this step's view; the default widths
        // array gives these columns a width of 0.
        spreadTable.setColumnVisible(LDSDataSource.INCLUDE,false);
	spreadTable.setColumnVisible(LDSDataSource.USAGE_TYPE,false);
        spreadTable.setColumnVisible(LDSDataSource.SPARSE,false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_USAGE_TYPE,false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_MINING_TYPE,false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_INCLUDE,false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_SPARSE,false);
        spreadTable.setColumnVisible(LDSDataSource.COUNT,false);
        spreadTable.setColumnVisible(LDSDataSource.NULLS,false);
        spreadTable.setColumnVisible(LDSDataSource.CONTAINS_FLOATS,false);
        spreadTable.setColumnVisible(LDSDataSource.MIN,false);
	    spreadTable.setColumnVisible(LDSDataSource.TOTAL_COUNT,false);
        spreadTable.setColumnVisible(LDSDataSource.COMPLEX_ATTRIBUTE,false);



        // Column header clicks select nothing, and columns cannot be dragged into a new order;
        // sorting comes from the SortInputHandler and the space key in KeyHandler.
        final Header colHeader = spreadTable.getColumnHeader();
        colHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        colHeader.setCanMoveItems(false);

        LDSDataSource lds = m_state.getLDSDataSource();
        colHeader.setItemInputHandler(new SortInputHandler(lds));
        // Collator-based comparators sort these four columns as locale-sensitive strings rather
        // than by raw character codes.
        lds.setColumnComparator(15, new StringComparator(Collator.getInstance()));
        lds.setColumnComparator(LDSDataSource.MINING_TYPE, new StringComparator(Collator.getInstance()));
        lds.setColumnComparator(LDSDataSource.NAME, new StringComparator(Collator.getInstance()));
        lds.setColumnComparator(LDSDataSource.DATA_TYPE, new StringComparator(Collator.getInstance()));
        colHeader.setHeaderKeyHandler(new KeyHandler());


        // no cell selection, whole-row selection
        GridSelectionManager gsm = new GeneralGridSelectionManager(0, 2, 0);
        // A new selection manager and SelectionListener are created on every setSpread, so the
        // listener stored in m_selListener always belongs to the current manager.
        spreadTable.getGrid().setGridSelectionManager (gsm);
        m_selListener = new SelectionListener(m_state.getLDSDataSource(),this);
        gsm.addPropertyChangeListener(m_selListener);
        // The row header gets a fixed 50-pixel width and cannot be moved or resized.
        Header rowHeader = spreadTable.getRowHeader();
        if (rowHeader != null)
        {
            rowHeader.setCanMoveItems (false);
            rowHeader.setCanResizeItems (false);
            rowHeader.setHeaderSelectionManager (
                new GeneralHeaderSelectionManager (2));
            spreadTable.setRowHeaderWidth(50);
        }
        // Packing lays out the dialog first so the viewport extent read by the width code has a
        // size. On the first call the default array goes through setColumnWidths as percentages;
        // its nonzero entries 43 + 18 + 22 + 17 sum to exactly 100, which passes validation. After
        // that, m_isWidthsPercent sends later calls straight to setColumnWidthsPercent with the
        // saved percentages, skipping validation and leaving the existing Resizer in place.
        m_state.getparentWizardState().getDialog().pack();
    // If percent widths were set before, they override the initial column widths.

    if(m_isWidthsPercent)
   setColumnWidthsPercent(this.m_columnWidthsPercent);
    else
   setColumnWidths(this.m_columnWidths,true);


    }

    /**
     * Exposes the panel's table, for example to code that works on its rows or selection.
     */
    public SpreadTable getSpreadTable() {
        return spreadTable;

    }

   /**
    * The current selection is worth restoring only when the step reached VALIDATED; in any other
    * state the table is rebuilt with nothing selected.
    */
   private TwoDSelection getOldSelection() {
     if (m_state.getState() != StepStateType.VALIDATED) {
       return null;
     }
     return spreadTable.getSelection();
   }

    /**
     * Detaches the edit listener first because setSpread adds uniqueAction again; without this,
     * each edit would be handled twice after a second setup.
     */
    public void reinit() throws Exception {
        spreadTable.removeEditListener(uniqueAction);
        init();
    }

    /**
     * Requires the parent wizard state to be an OutlierDiscretizeState, which supplies the graph.
     * Any failure, including a failed cast, aborts the wizard and then asks the data source to
     * clean up, and errors from that cleanup are ignored.
     */
    private void butHistogram_actionPerformed(ActionEvent e)
    {
      try
      {
        OutlierDiscretizeState odState =
          (OutlierDiscretizeState)m_state.getparentWizardState();
        new HistogramDialog(
          this.getparentWizardState().getDialog(),
          m_state.getparentWizardState(),
          m_state.getLDSDataSource(), spreadTable, odState.getGraph());
      }
      catch(Exception ex)
      {
      m_state.getparentWizardState().doAbortCancel(ex);
      try
      {
        m_state.getLDSDataSource().abortCleanUp();
      }
      catch(Exception ex1)
      {
      }
      }
    }

    public void clear() {
      // noop
    }

    /**
     * Requires exactly one entry per model column and a total of at most 100; a total below 100 is
     * allowed, and setColumnWidthsPercent then gives the leftover pixels to the last column.
     */
    private void validatePercentageAllocation(int [] widths) throws Exception
    {
        int numCols = m_colModel.getItemCount();
        if(widths.length != numCols)
            throw new Exception("Number of columns does not match the number of percentage items");

        int sum = 0;


        for(int i=0; i<widths.length; i++)
        {
            sum = sum+widths[i];
        }
        if( sum > 100 )
            throw new Exception("Total percentage exceeds 100 percent - check percentages");
    }

    /**
     * If percent is false then all the column widths are set to the values in
     * the array widths. If percent is true then widths is a specification of
     * the relative size that the table columns are to be in integer
     * percent - i.e. the first column is 10% of the available table window,
     * the second 20% and so on.
     * The percentages must not add up to more than 100; there is a check for
     * this which throws an exception if the sum is greater than 100.
     *
     * @pre if percent==true then numCols==widths.length
     */
    public void setColumnWidths(int [] widths, boolean percent) throws Exception
    {
        // Percent mode with a null array is treated like fixed mode, so resizeColumns(null) splits
        // the viewport equally.
        if ((percent == true) && (null != widths) )
        {
            validatePercentageAllocation(widths);
            setColumnWidthsPercent(widths);

        }
        else
        {
            resizeColumns(widths);
        }

        // The old Resizer is removed before the new one is added, so repeated calls leave one
        // listener. Both steps need the panel to sit at least two levels deep in a container
        // hierarchy.
        if(null!=m_componentListener)
        {
            this.getParent().getParent().removeComponentListener(m_componentListener);
            m_componentListener = null;
        }

        m_componentListener = new Resizer(spreadTable);
        this.getParent().getParent().addComponentListener(m_componentListener);
    }

    /**
     * Converts percentages to pixels of the viewport's visible width, saves a copy of the
     * percentages for Resizer, and applies the pixels. Returns without changing anything when the
     * table has no viewport.
     */
    private void setColumnWidthsPercent(int [] widths)
    {
        //Number of columns in the table model. Need to know this so we
        //know when we are filling out the last column and will adjust its
        // width so its right at the edge of the viewport.
        int numCols = m_colModel.getItemCount();

        JViewport vp =  spreadTable.getViewport();
        if (null == vp)
            return;
        // The visible extent is used rather than the table's full width, so the columns fit the
        // window without horizontal scrolling.
        Dimension bounds = vp.getExtentSize();
        int bw = bounds.width;
        m_columnWidthsPercent = new int[widths.length];
        System.arraycopy(widths,0, m_columnWidthsPercent,0,widths.length);

        m_columnWidths = new int[widths.length];

        int sum = 0; //sum of all the column widths

        //We do our best to have the table control set its columns widths to be
        //the correct percentage of the users screen. However sometimes this
        //doesn't work and the last column is actually off the screen right to
        //the side. We kind of force it in here.
        for (int i=0;i<widths.length;i++)
        {
            // For example, with a 600-pixel viewport and the default array, columns 1, 2, 3 and 15
            // get 258, 108, 132 and 102 pixels.
            int w = (int)(bw/100.0F*widths[i]);
            // On the last column, when the running sum leaves room, it takes the remaining width
            // minus one pixel per model column. With the 600-pixel example the sum is already 600,
            // so it gets 600 - 600 - 17 = -17, the sum drops to 583, and the top-up below adds 17,
            // ending it at 0.
            if (i==numCols-1)// last column
            {
                if (bw >= sum+w)
                {
                    // assign the remaining width to the last column, leaving a small margin
                    w = bw-sum-m_colModel.getItemCount();
                }
            }

            sum = sum+w;
            m_columnWidths[i] = w;
        }
        // Truncating each percentage can leave the sum short of the viewport width; the shortfall
        // is added to the last column so the columns end at the viewport's edge.
        if ( sum < bw)
        {
            m_columnWidths[widths.length-1] =
                m_columnWidths[widths.length -1] + (bw - sum);
        }
    m_isWidthsPercent = true;
    resizeColumns(m_columnWidths);

    }

    /**
     * Stores the array it is given, even a null one, as the current widths. Null means an equal
     * split across the visible width; otherwise each entry is applied by column index.
     */
    private void resizeColumns(int [] widths)
    {
        m_columnWidths = widths;

        if (null == widths)
        {
            int numCols = m_colModel.getItemCount();
            JViewport vp =  spreadTable.getViewport();

            Dimension bounds =vp.getExtentSize();

            int bw = bounds.width;
            // A zero width means the viewport has not been laid out yet, so nothing is resized.
            if (0 == bw)
            {
                return;
            }

            // For example, 600 pixels over 17 columns gives 35 each with a remainder of 5; the
            // last column gets 35 + 5 - 17 = 23, leaving a 17-pixel margin.
            int width = bw/numCols;
            int remainder = bw%numCols;
            for (int i=0;i<numCols;i++)
            {
                    int w;
                    if (i==numCols-1)// last column
                    {
                        w = width+remainder-m_colModel.getItemCount(); //to make sure its doesn't go outside the scroll bar
                    }
                    else
                    {
                        w = width;
                    }
                spreadTable.setColumnWidth(i, w);
            }
        }
        else
        {
            // Only as many columns as the array has entries are set; any columns beyond it keep
            // their current width.
            for (int i=0; i<widths.length; i++)
            {
                spreadTable.setColumnWidth(i, m_columnWidths[i]);
            }
        }
    }


    /**
     * Attached to the panel's grandparent by setColumnWidths; on each resize it recomputes widths
     * from the new viewport size in whichever mode is active.
     */
    class Resizer extends ComponentAdapter
    {
        private SpreadTable _spreadTable;

        public Resizer(SpreadTable table)
        {
            super();
            _spreadTable = table;
         }

        public void componentResized(ComponentEvent e)
        {
            // Invalidates the table so the following width changes are laid out again.
            _spreadTable.invalidate();
            if(m_isWidthsPercent)
                setColumnWidthsPercent(m_columnWidthsPercent);
            else
                resizeColumns(null);
        }
    }

    /**
     * Listens for finished edits on the table; setSpread registers it and reinit removes it before
     * setting up again.
     */
    private class UniqueAction implements TableEditListener {
        public void cellEditing(TableEvent e) {
        }
        public void cellEdited(TableEvent e) {
            // Only events with this ID are handled, and only in column 15 and the mining-type
            // column; edits in other columns are ignored.
            if (e.getID() == 2006) {
                if (e.getColumn() == 15) {
                    //include Attribute
                    Boolean value =
                        (Boolean)m_state.getLDSDataSource().getData(15,e.getRow());
                        // Reads the cell's Boolean and writes an equal value back through setData,
                        // then moves the step state to DIRTY.
                        m_state.getLDSDataSource().setData(15,e.getRow(),
                                                           new Boolean(value.booleanValue()));
                    m_state.setState(StepStateType.DIRTY);
                } else if (e.getColumn() == LDSDataSource.MINING_TYPE) {
                    //mining type
                    String value =
                        (String)m_state.getLDSDataSource().
                            getData(LDSDataSource.MINING_TYPE, e.getRow());
                    // Writes the cell's current string back through setData and marks the step
                    // DIRTY.
                    m_state.getLDSDataSource().setData(LDSDataSource.MINING_TYPE, e.getRow(),
                                                       value);
		    m_state.setState(StepStateType.DIRTY);
                }
            }
        }
    }

    /**
     * Lets keyboard users sort: releasing the space key on a column header sorts by the focused
     * column.
     */
    private class KeyHandler extends StandardHeaderKeyHandler {
        public void handleKeyEvent(Header header, KeyEvent e) {
            if (e.getID() == KeyEvent.KEY_RELEASED) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    // The cast relies on setSpread having installed a SortInputHandler as the
                    // column header's item handler.
                    SortInputHandler ih =
                        (SortInputHandler)header.getItemInputHandler();
                    ih.sort(header.getFocusItem());

                } //if vk-space
            }
            // Every key event, including the space release, still goes to the standard handler
            // afterwards.
            super.handleKeyEvent(header, e);
        }
    }


    /**
     * Enables or disables the selection-dependent buttons together; Clear and Restore are left
     * unchanged.
     */
    public void enableButtons(boolean doIt) {
      butHistogram.setEnabled(doIt);
      butCategorical.setEnabled(doIt);
      butNumerical.setEnabled(doIt);
      butUnique.setEnabled(doIt);
    }




}
