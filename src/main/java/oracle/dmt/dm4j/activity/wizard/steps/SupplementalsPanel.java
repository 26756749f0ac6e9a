/*
 * Builds a wizard step made of an HTML description, a scrollable spread grid bound to the state's
 * SupplementalsTableModel, and buttons that select or clear every input at once. Each call to
 * init, refresh or reinit reruns setSpread, which reloads the model, builds new headers and
 * rebinds painters and input handlers per column. In the alias and select columns, proxies decide
 * per row. Rows holding a Table get a text painter and no editing; rows holding a Column get an
 * alias text editor and a select check box. Committed edits go straight into the model after
 * validation, and alias edits also re-key the state's alias map.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.grid.BooleanInputHandler;
import oracle.bali.ewt.grid.CellInputHandler;
import oracle.bali.ewt.grid.CheckPainter;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.NullInputHandler;
import oracle.bali.ewt.grid.ProxyInputHandler;
import oracle.bali.ewt.grid.ProxyPainter;
import oracle.bali.ewt.grid.RadioPainter;
import oracle.bali.ewt.grid.TextFieldInputHandler;
import oracle.bali.ewt.grid.hGrid.HCellHandler;
import oracle.bali.ewt.grid.hGrid.HDataObject;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.painter.Painter;
import oracle.bali.ewt.painter.WrappingTextPainter;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.state.ApplyActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.ChooseBuildActivityState;
import oracle.dmt.dm4j.activity.wizard.state.SupplementalsState;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.table.DefaultDm4jSpreadTable;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/**
 * The wizard's step for selecting the supplemental columns and attributes to include in the activity.  
 * Uses a grid to select all supplemental columns and assign alias names, if desired.
 * Attributes are shown in a nested tree-like structure within the grid.
 */
public class SupplementalsPanel extends DM4JStep
{
    // ---------------------------------------------------------------
    // PUBLIC METHODS
    // ---------------------------------------------------------------

    public SupplementalsPanel(SupplementalsState state, String panelDescriptionResourceKey) throws Exception
    {
        super(state);
        try
        {
            m_state = state;
            // Must be set before jbInit, which reads this key to load the description text.
            m_panelDescriptionResourceKey = panelDescriptionResourceKey;
            jbInit();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * There is nothing to gather here, because the cell input handlers write each committed edit
     * straight into the table model.
     */
    protected void processUserInput()
    {
    }
    
    /**
     * init, refresh and reinit all end here, so each one rebuilds the grid's models, handlers and
     * widths from scratch.
     */
    public void init() throws Exception
    {
      setSpread();
    }

    public void refresh() throws Exception
    {
      reinit();
    }
  
    public void reinit() throws Exception
    {
      init();
    }

    public void clear()
    {
    }
    
    public void focusOnErrorField(Vector exceptions)
    {
    }

    // ---------------------------------------------------------------
    // PROTECTED METHODS
    // ---------------------------------------------------------------
  
    /**
     * Initializes and sets values into the spread.
     */
    protected void setSpread() throws Exception
    {
        SupplementalsTableModel tableModel = m_state.getSupplementalsTableModel();
        try
        {
            // A load failure is only printed; the grid is still built over whatever the model
            // holds.
            tableModel.load();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    
        String[] nestedHeaders = new String[SupplementalsTableModel.COLUMN_COUNT];
        // Set column headers up
        // These string order must correspond to the related string constant in the supplementalsTableModel
        nestedHeaders[SupplementalsTableModel.NAME_COLUMN] = "Name";
        // Each header is placed by the model's own column constant, so the labels follow the
        // model's column order.
        nestedHeaders[SupplementalsTableModel.ALIAS_COLUMN] = "Alias";
        nestedHeaders[SupplementalsTableModel.INPUT_COLUMN] = "Select";
        nestedHeaders[SupplementalsTableModel.DATA_TYPE_COLUMN] = "Data Type";
        
        try {
           // A mismatch is thrown and caught at once, so it is only printed and setup continues.
           if (nestedHeaders.length != tableModel.getColumnCount())
           {
              throw new Exception("Column count not in sync");
           }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // A new header model on every call replaces the one from the previous setSpread.
        m_colModel = new ArrayOneDModel(nestedHeaders);
 
        m_table.setModels(tableModel, m_colModel, null);
        Grid grid = m_table.getGrid();
 
        // Taken before any column is rebound, so this is the grid's default painter for column 0.
        // It is reused as it is for the data-type column and wrapped in an HCellHandler for the
        // name column.
        Painter nestedColumnHeaderPainter = grid.getColumnPainter(0);
        HCellHandler nestedColumnPainter = new HCellHandler(nestedColumnHeaderPainter );

        // Bind the table's columns to painters and cell input handlers
        grid.setColumnPainter(SupplementalsTableModel.NAME_COLUMN, nestedColumnPainter );
        grid.setColumnPainter(SupplementalsTableModel.DATA_TYPE_COLUMN, nestedColumnHeaderPainter);
        // The HCellHandler serves as both painter and input handler of the name column, and it
        // also takes input for the data-type column.
        grid.setColumnCellInputHandler(SupplementalsTableModel.NAME_COLUMN, nestedColumnPainter );
        grid.setColumnCellInputHandler(SupplementalsTableModel.DATA_TYPE_COLUMN, nestedColumnPainter);
        
        // We need special painters and input handlers for the other columns so we can control what objects can have them for operations
        CustomProxyPainter proxyPainter = new CustomProxyPainter();
        grid.setColumnPainter(SupplementalsTableModel.ALIAS_COLUMN, proxyPainter);
        grid.setColumnPainter(SupplementalsTableModel.INPUT_COLUMN, proxyPainter);

        // One proxy instance serves both columns and picks a concrete handler for each cell.
        CustomProxyInputHandler proxyInputHandler = new CustomProxyInputHandler();
        grid.setColumnCellInputHandler(SupplementalsTableModel.ALIAS_COLUMN, proxyInputHandler);
        grid.setColumnCellInputHandler(SupplementalsTableModel.INPUT_COLUMN, proxyInputHandler);
        
        // Assumes the parent wizard is an ApplyActivityWizardState whose activity step holds a
        // ChooseBuildActivityState; otherwise these casts throw.
        ChooseBuildActivityState chooseSourceState =  (ChooseBuildActivityState)(((ApplyActivityWizardState)getparentWizardState()).getStep(ActivityStepType.ACTIVITY_STEP)); 
        boolean setAliasesVisibile = chooseSourceState.getSourceIsActivity();
        if (setAliasesVisibile!= true)
        {
          //don't show Alias column if we are not applying an activity
          grid.setColumnVisible(SupplementalsTableModel.ALIAS_COLUMN, false);
        }
        
        grid.setGridSelectionManager(new GeneralGridSelectionManager(0, 1, 0));

        // Select first node by default
        int numRows = tableModel.getRowCount();
        // An empty model gets no initial selection, and a failed selection is only printed.
        if (numRows != 0)
        {
          TwoDSelection initSelect = new TwoDSelection(0, true);
          try
          {
            m_table.setSelection(initSelect);
          } 
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }

        int[] columnWidths = new int[SupplementalsTableModel.COLUMN_COUNT];
        // The widths total 100 either way: 35 + 25 + 15 + 25 with aliases, and 60 + 0 + 15 + 25
        // without, where the name column takes the hidden alias column's 25.
        columnWidths[SupplementalsTableModel.NAME_COLUMN] = (setAliasesVisibile) ? 35: 60;
        columnWidths[SupplementalsTableModel.ALIAS_COLUMN] = (setAliasesVisibile) ? 25: 0;
        columnWidths[SupplementalsTableModel.INPUT_COLUMN] = 15;
        columnWidths[SupplementalsTableModel.DATA_TYPE_COLUMN] = 25;
        
        try
        {
            // A failure is only printed.
            m_table.setColumnWidths(columnWidths, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the messages of the given validation exceptions in a dialog.
     * 
     * @param vector a vector of validation exceptions
     * @param parent the parent component of the dialog
     * @return true if any of the validation exceptions is an error
     */
    private boolean showValidations(Vector vector, Component parent)
    {
               
       boolean foundError = false;
       if (!vector.isEmpty())
       {
         // Messages are joined with a newline between them and none after the last, so messages A
         // and B become A, a newline, then B. An empty vector shows no dialog and returns false.
         String msgTxt = "";
         
         for(int temp=0; temp < vector.size(); temp++)
         {
           ValidationException validation = (ValidationException)vector.get(temp);
           msgTxt += validation.getMessage();
           
           if (validation.isError()) 
           {
             foundError = true;
           }
  
           if (temp != (vector.size() - 1))
           {
             msgTxt += "\n";
           }
         }
  
         // A single error anywhere makes the whole dialog an error message; otherwise it is a
         // warning dialog.
         int messageType = foundError ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE;
         JOptionPane.showMessageDialog(parent, msgTxt, DM4JVersion.getFullBrowserName(), messageType);
       }
       
      return foundError;
    }
    
    // ---------------------------------------------------------------
    // PRIVATE METHODS
    // ---------------------------------------------------------------
    private void jbInit() throws Exception
    {
        // Grid-bag row counter: the description goes in row 0, the grid in row 1 and the buttons
        // in row 2.
        int y = 0;
        
        DM4JListResourceBundle activityBundleInstance = BrowserUtils.getActivityBundleInstance();
        String descriptionText = DM4JResourceUtilities.getActivityUIString(m_panelDescriptionResourceKey);
        // Wrapped in HTML so that the label can wrap long text over several lines.
        descriptionText = DM4JResourceUtilities.wrapInHTML(descriptionText);
        lblStepDescription.setText(descriptionText);
        addFilledComponent(lblStepDescription, TOP_DESC, y++, 0, 2, 1, GridBagConstraints.BOTH);

        // The grid stays empty until setSpread gives it models.
        scroller.getViewport().add(m_table);

        // Weights of 2.0 in both directions let the grid grow with the page.
        addWeightedComponent(scroller, new Insets(1, 1, 1, 1), y++, 0, 2, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 2.0, 2.0);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        addComponent(buttonPanel, BOTTOM_RELATED_CONTROL, y++, 0, 2, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);

        // The text and the mnemonic come from the same resource key; the text is fetched without
        // its mnemonic marker.
        butSelectAll.setText(activityBundleInstance.getStringNoMnemonic("DATA_USAGE_SELECT_ALL"));
        butSelectAll.setMnemonic(activityBundleInstance.getMnemonic("DATA_USAGE_SELECT_ALL"));
        butSelectAll.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            butSelectAll_actionPerformed(e);
          }
        });
        buttonPanel.add(butSelectAll);
        
        butExcludeAll.setText(activityBundleInstance.getStringNoMnemonic("DATA_USAGE_UNSELECT_ALL"));
        butExcludeAll.setMnemonic(activityBundleInstance.getMnemonic("DATA_USAGE_UNSELECT_ALL"));
        butExcludeAll.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            butExcludeAll_actionPerformed(e);
          }
        });
        buttonPanel.add(butExcludeAll);
    }

    protected void butSelectAll_actionPerformed(ActionEvent e)
    {
      try
      {
        // Sets every row's select input through the model; any exception goes to the parent
        // wizard's doAbortCancel.
        m_state.getSupplementalsTableModel().inputSelectionAll(true);
      } 
      catch (Exception ex)
      {
        m_state.getparentWizardState().doAbortCancel(ex);
      }
    }

    protected void butExcludeAll_actionPerformed(ActionEvent e)
    {
      try
      {
        // Same as Select All but with false, so every input is cleared.
        m_state.getSupplementalsTableModel().inputSelectionAll(false);
      } 
      catch (Exception ex)
      {
        m_state.getparentWizardState().doAbortCancel(ex);
      }
    }
 
    // ---------------------------------------------------------------
    // INNER CLASSES
    // ---------------------------------------------------------------

    private class SelectColumnInputHandler extends BooleanInputHandler
    {
      /**
       * Runs when a select check box is toggled. The model validates the column found at
       * columnIndex, and a null result means the input is valid. A warning is shown and the toggle
       * still commits. An error is shown and the incoming editValue is returned, without calling
       * the superclass or setInputAtIndex.
       */
      protected Object getNewValue(Grid grid, int rowIndex, int columnIndex, Object editValue)
      {
        Boolean boolValue = (Boolean)editValue;
 
        SupplementalsTableModel myTableModel = m_state.getSupplementalsTableModel();
        //If returned object is a ValidationException, then we know it is invalid
        boolean foundError = false;
        Object returnValue = myTableModel.validateInput(myTableModel.getColumnAtIndex(columnIndex));
        if (returnValue != null)
        {
          ValidationException validate = (ValidationException)returnValue;
          if (validate.isError())
          {
            foundError = true;
          }
          int messageType = foundError ? JOptionPane.ERROR_MESSAGE : JOptionPane.WARNING_MESSAGE;
          // show the dialog
          JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), ((ValidationException)returnValue).getMessage()
	      , DM4JVersion.getFullBrowserName(), messageType);
        }

        //commit edit.  if canceled or failed, it will return the prev value
        if (!foundError)
        {
          // The superclass yields the committed Boolean, which is then stored in the model as well
          // as in the grid cell.
          boolValue  = (Boolean)super.getNewValue(grid, rowIndex, columnIndex, editValue);
          myTableModel.setInputAtIndex(columnIndex, boolValue);
        }
        return boolValue;
      }
    }

    private class AliasInputHandler extends TextFieldInputHandler
    {
      /**
       * Validates the typed alias and shows any problems. On success it renames the column in the
       * model and re-keys the alias map. It returns the old alias on error, and otherwise whatever
       * the model accepted.
       */
      public Object commitEdit(Grid grid, int rowIndex, int columnIndex)
      {
        String editControlValue = ((JTextField)getEditControl(grid, rowIndex, columnIndex)).getText();
      
        SupplementalsTableModel tableModel = m_state.getSupplementalsTableModel();
        // The alias before this edit, which is returned unchanged if validation finds an error.
        String aliasedEntry = tableModel.getColumnAtIndex(columnIndex).getAlias();
 
        Vector vector = tableModel.validateAlias(editControlValue);
        boolean foundError = false;
        LinkedHashMap aliasMappings = m_state.getAliasMappings();

        Object obj = aliasMappings.get(editControlValue);
        // An alias already in the map counts as a duplicate unless it is this column's own alias.
        // Retyping the current name, such as AGE for AGE, passes, while taking an alias another
        // column holds fails.
        if ((obj != null) && aliasedEntry.compareTo(editControlValue) != 0)
        {
          vector.add(new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_ALIAS_DUPLICATE"), ValidationException.SEVERITY_ERROR));
        }
 
        // Check for validation exceptions and show the dialog if so.
        if (!vector.isEmpty())
        {
          // showValidations decides between error and warning; warnings alone still let the rename
          // go ahead.
          foundError = showValidations(vector, BrowserFrame.getMainFrame());
        }
        if (foundError) return aliasedEntry;
 
        // We first change the alias name in the grid. 
        String returnedEntry = tableModel.setAliasAtIndex(columnIndex, editControlValue);
 
        // verify that the new alias was accepted
        if (returnedEntry.compareTo(editControlValue) == 0)
        {
          // Now we need to make sure the aliasedMappings are updated  
          Column aliasedColumn = (Column)aliasMappings.get(aliasedEntry);

          // The entry is re-keyed by a remove followed by a put, so the renamed entry moves to the
          // end of the LinkedHashMap's order. If the model returned something other than the typed
          // text, the map is left unchanged.
          if (aliasedColumn != null)
          {
            // remove the previous alias mapping 
            aliasMappings.remove(aliasedEntry);
            // Update the current alias 
            aliasedColumn.setAlias(editControlValue);
            // put it back 
            aliasMappings.put(editControlValue, aliasedColumn);
          }
        }

        // Either the typed alias or the model's returned value, which may differ from it; the grid
        // shows this value.
        return returnedEntry;
      }
    }

    private class CustomProxyInputHandler extends ProxyInputHandler
    {
        private CellInputHandler _nullInputHandler;
        private CellInputHandler _aliasInputHandler;
        private CellInputHandler _booleanInputHandler;
        private CellInputHandler _chooseInputHandler;
      
        public CustomProxyInputHandler()
        {
          _nullInputHandler = NullInputHandler.getCellInputHandler();
          _aliasInputHandler = new AliasInputHandler();
          _chooseInputHandler = new SelectColumnInputHandler();
          _booleanInputHandler = BooleanInputHandler.getCellInputHandler();
        }
      
        public CellInputHandler getCellInputHandler(Grid grid, int col, int row)
        {
          SupplementalsTableModel tableModel = m_state.getSupplementalsTableModel();
          // The object is read from the expanded data at column 0 for every cell, so the choice
          // depends on whether the row holds a Table or a Column.
          HDataObject objectData = (HDataObject)tableModel.getExpandedData(0, row);
          Object obj = objectData.getData();
        
          // Depending on what type the table is, handle it
          if (obj instanceof Table)
          { 
            // Table rows are never editable in either proxied column.
            return _nullInputHandler;
          }
          // Else if it is a column (or otherwise), handle the columns of interest
          else
          {
            // Non-Table rows get the alias editor or the select handler without a type check; only
            // the other columns test for Column.
            if (col ==  SupplementalsTableModel.ALIAS_COLUMN)
            { 
              return _aliasInputHandler;
            }
          
            if (col ==  SupplementalsTableModel.INPUT_COLUMN)
            { 
              return _chooseInputHandler;
            }
            // Anything else is treated as invalid
            else if (obj instanceof Column)
            {
              return _nullInputHandler;
            }
            else
            {
              // Report the unexpected type
              Exception ex = new Exception("Unexpected type encountered");
              // Any other object outside the two proxied columns is only reported, and the cell
              // stays read-only.
              ex.printStackTrace();
              return _nullInputHandler; 
            }
          }
        }
    }  

    private class CustomProxyPainter extends ProxyPainter
    {
      private Painter _textFieldPainter;
      private Painter _radioPainter;
      private Painter _checkPainter;
 
      public CustomProxyPainter()
      {
        _textFieldPainter = new WrappingTextPainter();
        _radioPainter = RadioPainter.getPainter();
        _checkPainter = CheckPainter.getPainter();
      }
    
      /**
       * Mirrors the input handler. Table rows are painted as text in every column, so they show no
       * check box. Column rows get a check box in the select column and wrapped text in the alias
       * and data-type columns.
       */
      public Painter getPainter(Grid grid, int col, int row)
      {
        SupplementalsTableModel tableModel = m_state.getSupplementalsTableModel();
        HDataObject objectData = (HDataObject)tableModel.getExpandedData(0, row);
        Object obj = objectData.getData();
        if (obj instanceof Table)
        { 
          return _textFieldPainter;
        }
        // Else if it is a column (or otherwise), handle the columns of interest
        
        if (col ==  SupplementalsTableModel.INPUT_COLUMN)
        {  
          return _checkPainter;
        }
        else if (col ==  SupplementalsTableModel.ALIAS_COLUMN || col == SupplementalsTableModel.DATA_TYPE_COLUMN)
        {
          return _textFieldPainter;
        }
         // Anything else is treated as invalid
       else
       {
        // Report the unexpected column
        Exception ex = new Exception("Unexpected type encountered");
        // An unexpected column is reported and falls back to text painting.
        ex.printStackTrace();
        return _textFieldPainter;
       }
      }    
    }

    // ---------------------------------------------------------------
    // DATA MEMBERS
    // ---------------------------------------------------------------    

    private SupplementalsState m_state;

    /** A String pointing to a resource key for the descriptive text at the top of the page.  */
    private String m_panelDescriptionResourceKey; 

    private JLabel lblStepDescription = new JLabel();

    private JButton butSelectAll = new JButton();
    private JButton butExcludeAll = new JButton();

    private JScrollPane scroller = new JScrollPane();
    /**
     * Created without models; setSpread supplies the table model and the header model.
     */
    private DefaultDm4jSpreadTable m_table = new DefaultDm4jSpreadTable(null);
    private ArrayOneDModel m_colModel = null;
      
}
