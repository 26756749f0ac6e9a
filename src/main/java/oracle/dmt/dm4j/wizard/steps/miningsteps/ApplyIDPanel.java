/*
 * Builds a wizard step where the user picks which data attributes a unique identifier is applied
 * to. It shows a sortable grid of the state's data source with a checkbox column, plus Include and
 * Exclude buttons. The constructor only lays out the widgets; init must then run to bind the grid
 * to the ApplyIDState data source and fill the count labels. Button presses write row ranges to
 * the shared ApplyIDState, checkbox edits go through the grid model, and both refresh the selected
 * count. Every sort or include change re-hides the sequence ID row and, when requested, the target
 * attribute row. processUserInput finally hands the state's ID attributes back to it for saving.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.BooleanInputHandler;
import oracle.bali.ewt.grid.CheckPainter;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.model.TwoDModelAdapter;
import oracle.bali.ewt.model.TwoDModelEvent;
import oracle.bali.ewt.selection.OneDSelection;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.collection.Range;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.ApplyIDState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * <p>Description: Step to select attributes to apply the Unique Identifier to</p>
 */
public class ApplyIDPanel extends DM4JStep
{

   /**
    * Shared step state that supplies the data source, row indices and counts, and receives include
    * and exclude changes; it is set in the constructor before jbInit runs.
    */
   ApplyIDState m_state;
   GridBagLayout gridBagLayout = new GridBagLayout();
   MultiLineLabel mlblStepDescription = new MultiLineLabel();
   JLabel lblAttributeCount = new JLabel();
   JLabel lblAttributeCountValue = new JLabel();
   JLabel lblSelectedAttributeCount = new JLabel();
   JLabel lblSelectedAttributeCountValue = new JLabel();
   JButton butInclude = new JButton();
   JButton butExclude = new JButton();
   /**
    * When true, the target attribute row is hidden and put into the included set again on every
    * visibility refresh.
    */
   boolean m_includeTargetAttribute = false;
   JScrollPane paneSpread = new JScrollPane();
   /**
    * Created empty here; setSpread later binds it to the state's data source.
    */
   ComponentSpreadTable spreadTable = new ComponentSpreadTable(null);
   /**
    * One listener instance is kept so that reinit can remove exactly the listener that setSpread
    * added before it is added again.
    */
   IncludeAction includeAction = new IncludeAction();
   JLabel lblFiller = new JLabel();
   /**
    * Column widths applied in setSpread after the dialog is packed; the first three entries are
    * 20, 60 and 20 and the rest are zero.
    */
   private int[] m_colWidths = {20, 60, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   
   /**
    * Stores the state and the target flag before jbInit, which only builds the layout; the grid
    * stays unbound until init is called. Any exception from building the layout is rethrown
    * unchanged.
    */
   public ApplyIDPanel(WizardState parentWizardState,ApplyIDState state,boolean includeTargetAttribute) throws Exception
   {
      super(parentWizardState, state);
      try
      {
         m_state = state;
         m_includeTargetAttribute = includeTargetAttribute;
         jbInit();
      }
      catch(Exception ex)
      {
         throw ex;
      }
   }

   /**
    * Lays out a GridBag form. Row 0 holds the description across four columns, and rows 1 and 2
    * hold caption and value pairs for the total and selected attribute counts. From row 3 the
    * grid's scroll pane spans columns 0 to 2 over five rows, while the Include and Exclude buttons
    * sit in column 3 on rows 3 and 4.
    */
   private void jbInit() throws Exception
   {
      setLayout(gridBagLayout);

         int row = 0;
         int col = 0;
         int colSpan = 4;
         int topInset = 5;
         int leftInset = 10;
                                 int bottomInset = 0;
                                 int rightInset = 10;
                                 int ipadx = 0;
                                 int ipady = 0;
         int rowSpan = 24;

         //
              // Add ste description
              //
              double bottomMLBLAdder=10;
              int rightAdder=10;
              int chars=60;
              mlblStepDescription.setText(ResourceUtilities.getUILabel("APPLY_ID_STEP_DESCRIPTION"));
              mlblStepDescription.setPreferredRows(2);
              mlblStepDescription.setMinimumRows(2);
              mlblStepDescription.setPreferredColumns(chars);
              mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
              // The bottom inset is 0 plus the adder of 10, giving 10 pixels under the
              // description; weightx 1.0 lets it widen with the dialog.
              add(mlblStepDescription, 
                      new GridBagConstraints(col, row, colSpan, 1, 1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.BOTH,
                     new Insets(topInset, leftInset, bottomInset+(int)bottomMLBLAdder, rightInset),
                                      ipadx, ipady));
              ++row;
         //
         // Add Attribute Count Information
         //
         col = 0;
         lblAttributeCount.setText(ResourceUtilities.getUILabel("ATTRIBUTE_COUNT"));
         // Associates the caption with the label that shows its value.
         lblAttributeCount.setLabelFor(lblAttributeCountValue);
              add(lblAttributeCount, 
                     new GridBagConstraints(col, row, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                      new Insets(topInset, leftInset, bottomInset, rightInset),
                      ipadx, ipady));
              ++col;
              add(lblAttributeCountValue, 
                      new GridBagConstraints(col, row, 1, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       new Insets(topInset, leftInset, bottomInset, rightInset),
                       ipadx, ipady));
              ++row;
                
         col = 0;
             lblSelectedAttributeCount.setText(ResourceUtilities.getUILabel("SELECTED_ATTRIBUTE_COUNT"));
             lblSelectedAttributeCount.setLabelFor(lblSelectedAttributeCountValue);
              add(lblSelectedAttributeCount, 
                     new GridBagConstraints(col, row, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                      new Insets(topInset, leftInset, bottomInset, rightInset),
                      ipadx, ipady));
              ++col;
              add(lblSelectedAttributeCountValue, 
                      new GridBagConstraints(col, row, 1, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       new Insets(topInset, leftInset, bottomInset, rightInset),
                       ipadx, ipady));
        ++row;
                
      //
      // Put the field spread on the screen
      //
      col = 0;
      colSpan = 3;
      rowSpan = 5;
      paneSpread.getViewport().add(spreadTable, null);
      // Only the scroll pane has weighty 1.0, so it takes all extra vertical space while the
      // buttons, with fill NONE and zero weights, keep their preferred size.
      add(paneSpread, 
         new GridBagConstraints(col, row,colSpan, rowSpan, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(topInset, leftInset, bottomInset, rightInset),
                        ipadx, ipady));
              
      // The buttons get zero left and right insets; the pane's right inset of 10 already separates
      // them from the grid.
      col = 3;
         colSpan = 1;
         rowSpan = 1;
      topInset = 5;
      bottomInset = 0;
              leftInset = 0;
                  rightInset = 0;
                  int ind=GridBagConstraints.NONE;
                  butInclude.setText(ResourceUtilities.getUILabel("INCLUDE_BUTTON"));
                  butInclude.setMnemonic(ResourceUtilities.getUIMnemonic("INCLUDE_BUTTON"));
                  butInclude.addActionListener(new java.awt.event.ActionListener()
                                               {

                                                  public void actionPerformed(ActionEvent e)
                                                  {
                                                      butInclude_actionPerformed(e);
                                                  }
                });
                  add(butInclude, new GridBagConstraints(col, row, colSpan, rowSpan, 0.0, 0.0
                        ,GridBagConstraints.WEST, ind, new Insets(topInset, leftInset, bottomInset, rightInset), ipadx, ipady));
                  ++row;
                  col = 3;
                  colSpan = 1;
                  rowSpan = 1;
              
                  butExclude.setText(ResourceUtilities.getUILabel("EXCLUDE_BUTTON"));
                  butExclude.setMnemonic(ResourceUtilities.getUIMnemonic("EXCLUDE_BUTTON"));
                  butExclude.addActionListener(new java.awt.event.ActionListener()
                  {
                      public void actionPerformed(ActionEvent e)
                      {
                          butExclude_actionPerformed(e);
                      }
                  });
                  add(butExclude, new GridBagConstraints(col, row, colSpan, rowSpan, 0.0, 0.0
                        , GridBagConstraints.WEST,ind, new Insets(topInset, leftInset, bottomInset, rightInset), ipadx, ipady));
                  //
      // Give the include and exclude button the same size
      //
      ResourceUtilities.setPreferredSize(new JButton[] { butInclude,
                                                  butExclude },
                                    90, 25);
   }

   /**
    * Takes the selected grid rows out of the included set. A missing selection or row selection
    * ends quietly, and null ranges show an error dialog; in both cases the state is not changed.
    * The count label and row visibility are refreshed even after the error dialog, and the busy
    * flag is always cleared before returning.
    */
   protected void butExclude_actionPerformed(ActionEvent e)
   {
      // The busy flag is set before the early returns below, so each of them clears it again.
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true); 
      TwoDSelection sel=spreadTable.getSelection();
      if(sel==null)
      {
         m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
         return;
      }
      OneDSelection rowSel=sel.getRowSelection();
      if(rowSel==null)
      {
         m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
         return;
      }
      Range[] ranges=rowSel.getRanges();
      if(ranges==null)
      {
         // we have no attributes to exclude
         DialogUtilities.createUIErrorDialog(this.getparentWizardState().getDialog(), "ATTRIBUTE_SELECTION_REQUIRED");                            
      }
      else
      {
         // The ranges are grid row indices, passed to the state as they are.
         m_state.setAttributeToExclude(ranges);
         try
         {
            // A vetoed deselection is ignored and leaves the rows selected.
            spreadTable.deselectAll();
         }
         catch(PropertyVetoException dex)
         {
         }
      }
      lblSelectedAttributeCountValue.setText(m_state.getSelectedAttributeCount());
      // Runs after the exclusion. When the target flag is set, this puts the target row back into
      // the included set, so it cannot stay excluded.
      this.setIneligibleSupplementalsInvisible();
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
      
   }

   
   /**
    * Mirrors butExclude_actionPerformed, with the same early returns and error dialog, but adds
    * the selected rows to the included set instead.
    */
   protected void butInclude_actionPerformed(ActionEvent e)
   {
      // As in butExclude_actionPerformed, the early returns below clear the busy flag.
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true);
      TwoDSelection sel=spreadTable.getSelection();
      if(sel==null)
      {
         m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
         return;
      }
      OneDSelection rowSel=sel.getRowSelection();
      if(rowSel==null)
      {
         m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
         return;
      }
      Range[] ranges=rowSel.getRanges();
      if(ranges==null)
      {
         // we have no attributes to include
         DialogUtilities.createUIErrorDialog(this.getparentWizardState().getDialog(), "ATTRIBUTE_SELECTION_REQUIRED");                            
      }
      else
      {
         m_state.setAttributeToInclude(ranges);
         try
         {
            spreadTable.deselectAll();
         }
         catch(PropertyVetoException dex)
         {
         }
      }
      lblSelectedAttributeCountValue.setText(m_state.getSelectedAttributeCount());
      this.setIneligibleSupplementalsInvisible();
      m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false);
   }
   

   /**
    * Moves user input from the user interface to the settings object.
    **/
   protected void processUserInput()
   {
      //
      // Get the ids to apply the identifier to and save them
      //
      
      Vector attributes = m_state.getIDAttributes();
      // Passes the state's ID attribute list back to the state, which stores it as the included
      // attributes.
      m_state.saveIncludedAttributes(attributes);
      
   }

   /**
    * Nothing to focus on this step.
    * 
    * @param inputErrorFields The Components to test.
    **/
   public void focusOnErrorField(Vector inputErrorFields)
   {
   }

   /**
    * Initialize the step.
    **/
   public void init()  throws Exception
   {
      // Binds and configures the grid first, then fills both count labels from the state.
      setSpread();
      setCounts();
   }
   
   protected void setCounts()
   {
       // Both counts go through DM4JNumericFormat here, whereas the button handlers and the edit
       // listener set the selected count directly from getSelectedAttributeCount.
       lblAttributeCountValue.setText(DM4JNumericFormat.format(m_state.getAttributeCountInteger()));
       lblSelectedAttributeCountValue.setText(DM4JNumericFormat.format(m_state.getSelectedAttributeCountInteger()));
   }

   
   
   /**
    * Sets up the attribute spread table.
    * 
    */
   protected void setSpread() throws Exception
   { 
      // Binds the grid to the state's data source and to that source's column data source; the
      // third model argument is null.
      spreadTable.setModels2(m_state.getLDSDataSource(),
                             m_state.getLDSDataSource().getColumnDataSource(),
                             null);
        
      /*Attatch the needed input handlers to the spread table.*/
      spreadTable.getGrid().setColumnPainter(LDSDataSource.INCLUDE,CheckPainter.getPainter());
      // The INCLUDE column is drawn as check boxes and edited as a boolean, so clicking a cell
      // toggles inclusion in the model.
      spreadTable.getGrid().setColumnCellInputHandler(LDSDataSource.INCLUDE,BooleanInputHandler.getCellInputHandler());

      // Added on every setSpread call; reinit removes it first, so it is never registered twice.
      spreadTable.addEditListener(includeAction);
      
      // These columns are hidden, so only INCLUDE, NAME, DATA_TYPE and any column not listed here
      // stay visible.
      spreadTable.setColumnVisible(LDSDataSource.MINING_TYPE,false);
      spreadTable.setColumnVisible(LDSDataSource.SPARSE,false);
      spreadTable.setColumnVisible(LDSDataSource.USAGE_TYPE,false);
      spreadTable.setColumnVisible(LDSDataSource.DEFAULT_USAGE_TYPE,false);
      spreadTable.setColumnVisible(LDSDataSource.DEFAULT_MINING_TYPE,false);
      spreadTable.setColumnVisible(LDSDataSource.DEFAULT_INCLUDE,false);
      spreadTable.setColumnVisible(LDSDataSource.DEFAULT_SPARSE,false);
      spreadTable.setColumnVisible(LDSDataSource.COUNT,false);
      spreadTable.setColumnVisible(LDSDataSource.NULLS,false);
      spreadTable.setColumnVisible(LDSDataSource.CONTAINS_FLOATS,false);
      spreadTable.setColumnVisible(LDSDataSource.MIN,false);
      spreadTable.setColumnVisible(LDSDataSource.TOTAL_COUNT,false);
      spreadTable.setColumnVisible(LDSDataSource.UNIQUE,false);
      spreadTable.setColumnVisible(LDSDataSource.COMPLEX_ATTRIBUTE,false);
      
      // Hides the sequence row and, if flagged, the target row as soon as the grid holds data.
      setIneligibleSupplementalsInvisible();
      
      Header header = spreadTable.getColumnHeader();
      // Column headers cannot be selected or dragged to a new order. Header clicks go to
      // MySortInputHandler, which sorts the model.
      header.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
      header.setCanMoveItems(false);
      
      LDSDataSource model = m_state.getLDSDataSource();
      header.setItemInputHandler(new MySortInputHandler(model));
      // Collator-based comparators give these three columns a locale-sensitive string order when
      // sorted.
      model.setColumnComparator(LDSDataSource.INCLUDE,new StringComparator(Collator.getInstance()));
      model.setColumnComparator(LDSDataSource.NAME,new StringComparator(Collator.getInstance()));
      model.setColumnComparator(LDSDataSource.DATA_TYPE,new StringComparator(Collator.getInstance()));
      // KeyHandler lets the space key sort the focused column.
      header.setHeaderKeyHandler(new KeyHandler());
      
      // The dialog is packed first and the widths are set after it, on the grid as it has been
      // laid out.
      GeneralGridSelectionManager grid = new GeneralGridSelectionManager(0,2,0);
      spreadTable.getGrid().setGridSelectionManager(grid);
      m_state.getparentWizardState().getDialog().pack();
      spreadTable.setColumnWidths(m_colWidths,true);
   }
  
   /**
    * Adds one row to the included set as a single range; for example, row 7 becomes Range(7, 7).
    */
   protected void setIncludeTargetAttribute(int row)
   {
      Range[] ranges = new Range[1];
      ranges[0] = new Range(row,row);
      m_state.setAttributeToInclude(ranges);      
   }
   
   /**
    * Sets the visibility of every row each time it runs. With 5 rows, sequence row 2 and target
    * row 4, rows 2 and 4 are hidden and rows 0, 1 and 3 are shown. Without the target flag
    * targetAttributeRow stays -1, which matches no index, so only the sequence row is hidden.
    * Because every row is set explicitly, a row hidden before a sort becomes visible again if
    * another row takes its index. It also re-includes the target row whenever the flag is set.
    */
   protected void setIneligibleSupplementalsInvisible()
   {
      int rowCount = spreadTable.getGrid().getRowCount();
      int sequenceRow = m_state.getSequenceIDRowID();
      int targetAttributeRow = -1;
      if(m_includeTargetAttribute)
      {
         targetAttributeRow = m_state.getTargetAttributeRowID();  
         //We must include the targetAttribute in the set of values to apply the IDattribute
         setIncludeTargetAttribute(targetAttributeRow);
      }
      for(int i=0;i<rowCount;++i)
      {
         //Hide the sequence id row and the target attribute row
         if((sequenceRow==i) || (targetAttributeRow == i))
            spreadTable.setRowVisible(i,false);
         else // Not the sequence id - has to be supplemental show it
            spreadTable.setRowVisible(i,true);
      }
   }
      
   

   /**
    * Refreshes the selected count label once a cell edit, such as a checkbox toggle, has finished;
    * nothing happens while the edit is still in progress.
    */
   private class IncludeAction implements oracle.bali.ewt.table.TableEditListener
   {
      public void cellEditing(oracle.bali.ewt.table.TableEvent event)
      {
         
      }

      public void cellEdited(oracle.bali.ewt.table.TableEvent event)
      {
         lblSelectedAttributeCountValue.setText(m_state.getSelectedAttributeCount());
         
      }
   }
   
   //Updates the selected attribute count when cells are invalidated
   private class CheckForIncludeChanges extends TwoDModelAdapter
   {
      public void invalidateCells(TwoDModelEvent event) 
      {
         lblSelectedAttributeCountValue.setText(m_state.getSelectedAttributeCount());
      }  
   }

/**
 * Sorts by the focused column when space is released, then re-hides the ineligible rows because
 * sorting reorders them. The cast depends on the header's item input handler being the
 * MySortInputHandler installed in setSpread. Every key event, space included, is still passed on
 * to the standard handler.
 */
private class KeyHandler extends StandardHeaderKeyHandler
   {
     public void handleKeyEvent(Header header, KeyEvent event)
     {
        if(event.getID()==KeyEvent.KEY_RELEASED)
        {
           if(event.getKeyCode()==KeyEvent.VK_SPACE)
           {
              int item = header.getFocusItem();
              ((MySortInputHandler)header.getItemInputHandler()).sort(item);
              setIneligibleSupplementalsInvisible();
           }
        }
        super.handleKeyEvent(header, event);
     }
   }
   
   /**
    * Header click handler that re-hides the ineligible rows after the superclass has sorted on
    * mouse release.
    */
   private class MySortInputHandler extends SortInputHandler
   {
      public MySortInputHandler(SortableTwoDModel model)
      {
         super(model);
      }
      
      public void mouseReleased(MouseEvent event, Header header, int item)
      {
         super.mouseReleased(event,header,item);
         setIneligibleSupplementalsInvisible();
      }
   }
   
    /**
     * Removes the edit listener first because init calls setSpread, which adds includeAction
     * again. Without this, each reinit would register another copy and the count would be
     * refreshed several times per edit.
     */
    public void reinit() throws Exception
    {
       spreadTable.removeEditListener(includeAction);
       this.init();
    }
    
    /**
     * Both loadDetails and clear do nothing for this step.
     */
    protected void loadDetails()
    {
        return;        
    }

    public void clear()
    {
        return;
    }
}
