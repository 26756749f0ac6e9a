/*
 * Shows a sortable table of database columns from the state's column data source and displays the
 * name of the row the user selects. init runs setSpread, which wires the table to the data source
 * and installs header sort handlers and the selection listener, then loadDetails, which clears the
 * shown name. Selecting a row fires ColumnSelection, which writes the column name into
 * lblTargetValue, and processUserInput copies that label text into the state. reinit removes the
 * listener before calling init again, so the listener stays registered once per panel.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.datasources.AllDBColumnsDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CreateContextIndexColumnState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

public class CreateContextIndexColumnPanel  extends DM4JStep
{
  CreateContextIndexColumnState m_state;
  GridBagLayout gridBagLayout = new GridBagLayout();
  MultiLineLabel mlblStepDescription = new MultiLineLabel();
  JLabel lblTarget = new JLabel();
  JTextField txtTarget = new JTextField();
  JLabel lblTargetValue = new JLabel();
  JComboBox comboTarget = new JComboBox(); 
  DefaultComboBoxModel targetModel;
  JLabel lblAvailableAttributes = new JLabel();
  JScrollPane paneSpread = new JScrollPane();
  ComponentSpreadTable spreadTable = new ComponentSpreadTable(null);  
  ColumnSelection columnSelection = new ColumnSelection();
  MultiLineLabel mlblTargetRestriction = new MultiLineLabel();  
  JLabel lblFiller = new JLabel();
  boolean m_ignoreComboEvent=false;

  /**
   * Width percentages handed to setColumnWidths in setSpread, one per table column; the three
   * values 0, 70 and 30 add up to 100.
   */
  private int[] m_colPercentages = new int[] { 0, 70, 30 };
    
    public CreateContextIndexColumnPanel(WizardState wizardState,
                                        CreateContextIndexColumnState state)
        throws Exception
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

    private void jbInit()
        throws Exception
    {
        setLayout(gridBagLayout);  
        
        // gGX and gGY are the grid column and row for the next component, and the inset values are
        // shared by every add. Trace: the description goes to row 0 and leaves gGY at 1; the name
        // label and value share row 1 in columns 0 and 1; later rows 2, 3 and 4 hold the
        // available-attributes label, the table and the restriction text.
        int gGY=0, gGX=0, gInsetT=5, gInsetL=10, gInsetB=0, gInsetR=10;
        int gPX=0, gPY=0;
        int indent=24;
        int lInsetL=10, lIndent=10;
        
        //
        // Main description
        //
        mlblStepDescription.setText(ResourceUtilities.getUILabel(
            "CONTEXTINDEX_SETTING_STEP_DESCRIPTION"));
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        add(mlblStepDescription, new GridBagConstraints(gGX, gGY++, 2, 1, 0.0, 
                                                        0.0,
                                                        GridBagConstraints.WEST, 
                                                        GridBagConstraints.BOTH, 
                                                        new Insets(gInsetT, 
                                                        gInsetL, 
                                                        gInsetB, 
                                                        gInsetR), 
                                                        gPX, gPY));        
        
        //
        // "Attribute Name:" label and selected attribute value
        //
        lblTarget.setText(ResourceUtilities.getUILabel(
                          "CONTEXTINDEX_SETTING_ATTRIBUTE_NAME"));
        lblTarget.setDisplayedMnemonic(
          ResourceUtilities.getUIMnemonic("CONTEXTINDEX_SETTING_ATTRIBUTE_NAME"));
        
        // The mnemonic is tied to the value label, which only shows the selected column name and
        // takes no typed input.
        lblTarget.setLabelFor(lblTargetValue);
        add(lblTarget, new GridBagConstraints(gGX++, gGY, 1, 1, 0.0, 0.0, 
                                              GridBagConstraints.WEST, 
                                              GridBagConstraints.NONE,
                                              new Insets(gInsetT, 
                                              gInsetL, 
                                              gInsetB, 
                                              gInsetR), gPX, gPY));
        // Weight x of 1.0 lets the value label take the extra width of the row, so long column
        // names get the space.
        add(lblTargetValue, new GridBagConstraints(gGX++, gGY, 1, 1, 1.0, 0.0, 
                                                   GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL, 
                                              new Insets(gInsetT, 
                                              gInsetL, 
                                              gInsetB, 
                                              gInsetR), gPX, gPY));
        // The two adds above read gGY without incrementing it so that they share a row; the row is
        // advanced here instead.
        gGY++;
        
        //
        // "Available Attributes:" label
        //
        gGX=0;
        lblAvailableAttributes.setText(ResourceUtilities.getUILabel(
                                       "TARGET_AVAILABLE_ATTRIBUTES"));
        // Its top inset is gInsetT plus lIndent, 5 + 10 = 15, which sets this label further below
        // the name row than the other rows are spaced.
        add(lblAvailableAttributes, new GridBagConstraints(gGX, gGY++, 1, 1, 0.0,
                                              0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(gInsetT + lIndent, 
                                              gInsetL, 
                                              gInsetB, 
                                              gInsetR), gPX, gPY));
        
        //
        // Attribute spreadsheet and column selection
        //
        gGX=0;
        paneSpread.getViewport().add(spreadTable, null);        
        // Both weights are 1.0, so the scroll pane absorbs all spare space in both directions as
        // the wizard resizes; the other rows have zero weight y.
        add(paneSpread, new GridBagConstraints(gGX,gGY++ , 2, 1, 1.0, 1.0, 
                                               GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH, 
                                              new Insets(gInsetT, 
                                              gInsetL, 
                                              gInsetB, 
                                              gInsetR), gPX, gPY));        
        
        //
        // "Attribute Restrictions" label
        //
        gGX=0;
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        mlblTargetRestriction.setText(ResourceUtilities.getUILabel(
                          "CONTEXTINDEX_SETTING_ATTRIBUTE_RESTRICTIONS"));
        
        add(mlblTargetRestriction, new GridBagConstraints(gGX,gGY++, 2, 1, 0.0, 
                                                          0.0,
                                                          GridBagConstraints.WEST, 
                                                          GridBagConstraints.BOTH, 
                                                          new Insets(gInsetT, 
                                                          gInsetL, 
                                                          gInsetB, 
                                                          gInsetR), 
                                                          gPX, gPY));    

    }

    protected void comboTarget_actionPerformed(ActionEvent e) {

    }
    @Override
    protected void processUserInput() {
        // Stores whatever the label shows; after init clears it, this is an empty string until the
        // user selects a row.
        m_state.setSelectedAttribute(lblTargetValue.getText());
    }
    
    @Override
    public void focusOnErrorField(Vector errors)
    {
    }
    /**
     * setSpread must run first so the table and listener exist; loadDetails then clears any name
     * left from an earlier visit.
     */
    @Override
    public void init()
        throws Exception
    {   
        setSpread();
        loadDetails();
    }

    @Override
    public void reinit()
        throws Exception
    {
        // setSpread adds the same ColumnSelection instance again, so removing it first keeps
        // exactly one registration; without this each reinit would add another and the handler
        // would run once more per selection change.
        spreadTable.removePropertyChangeListener(columnSelection);
        init();
    }
    
    /**
     * Sets the content spreadsheet
     * @throws Exception 
     */
    protected void setSpread()
      throws Exception
    {

      // The table and the sorting below both use the one data source returned by the state, so a
      // sort reorders exactly the rows the table shows.
      spreadTable.setModels(m_state.getColumnsDataSource(), 
          m_state.getColumnsDataSource().getColumnDataSource(), null);
      spreadTable.setColumnWidths(m_colPercentages, true);

      // The selected-flag column stays in the model but is not shown; only name and type columns
      // remain visible.
      spreadTable.setColumnVisible(AllDBColumnsDataSource.ATTRIBUTE_SELECTED_IDX,false);
      Header columnHeader = spreadTable.getColumnHeader();
      // The header gets the null selection manager and cannot be reordered, so header clicks only
      // reach the sort input handler installed next.
      columnHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
      columnHeader.setCanMoveItems(false);
      AllDBColumnsDataSource alldbsrc = m_state.getColumnsDataSource(); 
      columnHeader.setItemInputHandler(new MySortInputHandler(alldbsrc)); 
      // Collator.getInstance uses the default locale, so names and types sort by that locale's
      // rules rather than by raw character codes.
      alldbsrc.setColumnComparator(AllDBColumnsDataSource.ATTRIBUTE_NAME_IDX, new StringComparator(Collator.getInstance()));   
      alldbsrc.setColumnComparator(AllDBColumnsDataSource.ATTRIBUTE_TYPE_IDX, new StringComparator(Collator.getInstance()));
      columnHeader.setHeaderKeyHandler(new KeyHandler());           
      // Paired with the removal in reinit; every call to setSpread adds the listener once.
      spreadTable.addPropertyChangeListener(columnSelection);
      
      // A new grid selection manager is installed on each call, replacing the one set on an
      // earlier visit.
      GeneralGridSelectionManager mgr = new GeneralGridSelectionManager(0, 1, 0);
      spreadTable.getGrid().setGridSelectionManager(mgr);
      spreadTable.setResize(true);
      }
    
    /**
     * Loads the page details. 
     */
    protected void loadDetails() 
    {
      // Clearing here means a revisit shows no selected name until the user picks a row again.
      lblTargetValue.setText("");  
    }

      /**
       * Custom Input handler with sorting capability.
       */
      private class MySortInputHandler extends SortInputHandler 
      {
          /**
           * Sorting comes entirely from SortInputHandler over the given model; the mouseReleased
           * override only delegates to it.
           */
          public MySortInputHandler(SortableTwoDModel twodmodel)
          {
              super(twodmodel);
          }

          @Override
          public void mouseReleased(MouseEvent e, Header h, int i)
          {
              super.mouseReleased(e, h , i);
          }
      }

    /**
     * Header key handler that sorts the focused column when the space key is
     * released.
     */
    private class KeyHandler extends StandardHeaderKeyHandler
    {    
      /**
       * Allow sorting via keyboard interface
       */
      @Override
      public void handleKeyEvent(Header h, KeyEvent e)
      {
          // The cast requires the header's item input handler to be a SortInputHandler, which
          // setSpread sets up with MySortInputHandler. The focused header item is sorted on
          // release of the space key, and super still handles every event so the standard header
          // keys keep working.
          if (e.getID() == KeyEvent.KEY_RELEASED
              && e.getKeyCode() == KeyEvent.VK_SPACE)
          {
              ((SortInputHandler) h.getItemInputHandler()).sort(h
                    .getFocusItem());
          }
          super.handleKeyEvent(h, e);
      }
    }  
 
    /**
     * Listens for selection changes in the table and shows the name of the
     * selected column.
     */
    private class ColumnSelection implements PropertyChangeListener 
    {

        public void propertyChange(PropertyChangeEvent evt) 
        {   
            // Only the "selection" property is handled; every other property change on the table
            // is ignored.
            if (evt.getPropertyName().equals("selection"))
            {
                String selectedName;
                StringBuffer str = new StringBuffer();
                  str.append("Selected " + evt.getNewValue() +  "\n");
                  
                // getSingleRow gives the one selected row, which indexes the data source directly
                // because the table shows that same data source.
                int row = ((SpreadTable)evt.getSource()).getSelection().getSingleRow();
                    
                    // Reads the attribute name column of that row; the value is cast to String.
                    selectedName = 
                        (String)m_state.getColumnsDataSource().getData(AllDBColumnsDataSource.ATTRIBUTE_NAME_IDX, row);
                    // This text is what processUserInput later saves into the state as the
                    // selected attribute.
                    lblTargetValue.setText(selectedName);
            }
        }
    }
}
