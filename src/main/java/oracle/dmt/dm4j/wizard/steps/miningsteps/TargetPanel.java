/*
 * Builds and runs the wizard step where the user picks the target attribute for a mining build.
 * jbInit lays out a description, a target name label and a value label; only when the parent
 * wizard state is new does it add a table of data-source attributes and a restriction note, and
 * only when it is old does it add a filler. init, and reinit through it, configure the table for
 * new states and show the state's current target in the value label. Selecting a table row copies
 * that attribute's name into the label, and processUserInput later writes the label text into
 * TargetState. Ineligible attributes and any used case id attribute are kept hidden as table rows,
 * including after mouse-driven sorting.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.NullInputHandler;
import oracle.bali.ewt.grid.TwoIconPainter;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.viewer.activity.ActivityIconManager;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.RegressionModelBuildState;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.SequenceAttributeState;
import oracle.dmt.dm4j.wizard.state.miningsteps.TargetState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.minings.StepType;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * Target panel.
 */
public class TargetPanel extends DM4JStep {
    
    /**
     * Step state that supplies the data source and the ineligible target list, and receives the
     * chosen target in processUserInput.
     */
    TargetState m_state;

    //-------------------------------------------------------------------------
    //                     Class variables for widgets start
    //-------------------------------------------------------------------------
    GridBagLayout gridBagLayout = new GridBagLayout();

    // Define labels and fields
    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    // TARGET_NAME
    JLabel         lblTarget = new JLabel();
    JTextField     txtTarget = new JTextField();

    // TARGET_VALUE
    JLabel         lblTargetValue = new JLabel();
    JComboBox      comboTarget = new JComboBox();
    DefaultComboBoxModel targetModel;

    JLabel         lblAvailableAttributes = new JLabel();
    JScrollPane    paneSpread = new JScrollPane();
    /**
     * One row per attribute of the state's data source once setSpread has set its models; its
     * selection feeds lblTargetValue through targetSelection.
     */
    ComponentSpreadTable   spreadTable = new
          ComponentSpreadTable(null);
    
    /**
     * Created in the constructor before jbInit, added to spreadTable in setSpread and removed in
     * reinit before init adds it again.
     */
    TargetSelection targetSelection;

    /**
     * Text depends on whether the parent state is a RegressionModelBuildState; added to the layout
     * only for new wizard states.
     */
    MultiLineLabel mlblTargetRestriction = new MultiLineLabel();
    /**
     * Added only for old wizard states; its 0.5 weights take up the spare space that the table
     * fills for new states.
     */
    JLabel         lblFiller = new JLabel();

    /**
     * Column widths.
     */
    private int[]  m_colWidths = new int[]{0, 40, 20, 0, 0,
                                           0, 0, 0, 0, 0,
                                           20, 0, 0, 0, 0,
                                           20, 0};

    //-------------------------------------------------------------------------
    //                    Class variables for widgets end
    //-------------------------------------------------------------------------
    
    /**
     * Special handling for combo box event handling.
     */
    boolean m_ignoreComboEvent = false;
    
    /**
     * Read by jbInit for the description text, so it must be assigned before jbInit runs.
     */
    String m_panelDescriptionResourceKey = null;

    /**
     * Assigns targetSelection, m_state and the resource key first because jbInit reads the state
     * and key; any exception is rethrown unchanged.
     */
    public TargetPanel(WizardState parentWizState, TargetState state, String panelDescriptionResourceKey) throws Exception {
        super(parentWizState, state);
        try {
            targetSelection = new TargetSelection();
            m_state = state;
            m_panelDescriptionResourceKey = panelDescriptionResourceKey;
            jbInit();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Builds a two-column grid: row 0 is the description across both columns, and row 1 holds
     * lblTarget at column 0 and lblTargetValue at column 1. For a new state, rows 2, 3 and 4 hold
     * the attributes caption, the table and the restriction note; for an old state, row 2 holds
     * the filler.
     */
    private void jbInit() throws Exception {

        this.setLayout(gridBagLayout);

        // Initialization
        int row = 0;
        int col = 0;
        // Shared by every component below: 5 above, 10 on each side, 0 below.
        Insets insets1 = new Insets(5,10,0,10);
        int int1 = 0;
        int int2 = 0;
        int int24 = 24;
        int int10 = 10;
        int int15 = 10;
        int int60 = 60;

        // Step description
        int step = 0;
        // step stays 0, so a width of step + 2 spans both columns and step + 1 spans one.
        mlblStepDescription.setText(ResourceUtilities.getUILabel(m_panelDescriptionResourceKey));
        mlblStepDescription.setTextWrapper(oracle.bali.ewt.text.WordWrapper.getTextWrapper());
        mlblStepDescription.setPreferredRows(2);
        mlblStepDescription.setMinimumRows(2);
        this.add(mlblStepDescription, new GridBagConstraints(col, row,
                                                             step + 2, 1,
                                                             0.0, 0.0,
                                                             GridBagConstraints.WEST,
                                                             GridBagConstraints.BOTH,
                                                             insets1, int1, int2));
        row += 1;
        
        // TARGET NAME - Label only, which gets the TARGET_COLUMN
        int targetRow = row;
        int targetCol = 0;
        lblTarget.setText(ResourceUtilities.getUILabel("TARGET_NAME"));
        // The mnemonic is tied through setLabelFor to lblTargetValue in either branch below.
        lblTarget.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("TARGET_NAME"));
        if (((WizardState)getparentWizardState()).isNew() == true) {
            lblTarget.setLabelFor(lblTargetValue);
        } else {
            lblTarget.setLabelFor(lblTargetValue);
        }
        this.add(lblTarget, new GridBagConstraints(targetCol, targetRow,
                                                   step + 1, 1,
                                                   0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   insets1, int1, int2));
        targetCol += 1;
        lblTargetValue.setToolTipText(lblTarget.getText());
        // Weight 1.0 gives the value label the row's extra horizontal space.
        this.add(lblTargetValue, new GridBagConstraints(targetCol, targetRow,
                                                   step + 1, 1,
                                                   1.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   insets1, int1, int2));


        // Attribute table, shown only for a new wizard
        if (((WizardState)m_state.getparentWizardState()).isNew() == true) {
            // available attributes
            targetRow += 1;
            int attRow = targetRow;
            int attCol = 0;
            lblAvailableAttributes.setText(ResourceUtilities.getUILabel("TARGET_AVAILABLE_ATTRIBUTES"));
            // Top inset is insets1.top + 10, so 15, which sets the caption further below the
            // target row.
            this.add(lblAvailableAttributes, new GridBagConstraints(attCol, attRow,
                                                                    step + 1, 1,
                                                                    0.0, 0.0,
                                                                    GridBagConstraints.WEST,
                                                                    GridBagConstraints.NONE,
                                                                    new Insets(insets1.top+10, insets1.left,
                                                                               insets1.bottom, insets1.right),
                                                                    int1, int2));
            attRow += 1;
            
            // Spread table.
            int spreadRow = attRow;
            int spreadCol = 0;
            // Attribute listing.
            paneSpread.getViewport().add(
                    spreadTable, null);
            // Both weights are 1.0, so the table grows with the panel in both directions.
            this.add(paneSpread, new GridBagConstraints(spreadCol, spreadRow,
                                                        step + 2, 1,
                                                        1.0, 1.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.BOTH,
                                                        insets1, int1, int2));
            spreadRow += 1;
            
            // Moves targetRow below the table so the restriction note takes the next free row.
            targetRow = spreadRow;
            int restCol = 0;
            mlblStepDescription.setTextWrapper(oracle.bali.ewt.text.WordWrapper.getTextWrapper());
            mlblStepDescription.setPreferredRows(2);
            mlblStepDescription.setMinimumRows(2);
            // Regression builds get their own restriction message; every other parent state gets
            // the general one.
            if(m_state.getparentWizardState() instanceof RegressionModelBuildState)
            mlblTargetRestriction.setText(ResourceUtilities.getUILabel("TARGET_ATTRIBUTES_REGRESSION_RESTRICTION"));
            else
            mlblTargetRestriction.setText(ResourceUtilities.getUILabel("TARGET_ATTRIBUTES_RESTRICTION"));
            this.add(mlblTargetRestriction, new GridBagConstraints(restCol, targetRow,
                                                                   step + 2, 1,
                                                                   0.0, 0.0,
                                                                   GridBagConstraints.WEST,
                                                                   GridBagConstraints.BOTH,
                                                                   insets1, int1, int2));
        }

        // Filler.
        if (((WizardState)m_state.getparentWizardState()).isOld() == true) {
            // The filler row follows the target row, or the restriction note when both blocks
            // apply.
            targetRow += 1;
            this.add(lblFiller, new GridBagConstraints(0, targetRow,
                                                       step + 2, 1,
                                                       0.5, 0.5,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.BOTH,
                                                       insets1, int1, int2));
        }
    }

    /**
     * Auto-generated event handler.
     */
    protected void comboTarget_actionPerformed(ActionEvent e) {
        // Any exception in the handler aborts the wizard through doAbortCancel instead of
        // propagating to Swing.
        try {
            // When the flag is set, the event changes nothing in the state.
            if (m_ignoreComboEvent == true) {
                return;
            }

            JComboBox source = (JComboBox)e.getSource();
            DefaultComboBoxModel model = (DefaultComboBoxModel)source.getModel();
            String target = (String)model.getSelectedItem();
            String source2 = (String)source.getSelectedItem();

            // The combo's current selection becomes the target attribute right away, not when
            // processUserInput runs.
            m_state.setTargetAttribute(source2);
        } catch(Exception ex) {
            (this.getparentWizardState()).doAbortCancel(ex);
        }
    }

    /**
     * Commits whatever the label shows, which is the value from loadDetails or the last row picked
     * in the table.
     */
    protected void processUserInput() {
        m_state.setTargetAttribute(lblTargetValue.getText());
    }

    public void focusOnErrorField(Vector errorFields) {

    }

    /**
     * Custom initialization.
     * @throws Exception
     */
    public void init() throws Exception { 

       // The table is set up only for new states, the same condition under which jbInit put it in
       // the layout.
       if (((WizardState)(this.getparentWizardState())).isNew() == true) {
           setSpread();
       }
       
       // Runs for every state, so the label always shows the state's target afterwards.
       loadDetails();
    }
    
    /**
     * Custom re-initialization.
     * @throws Exception
     */
    public void reinit() throws Exception { 

       if (((WizardState)(this.getparentWizardState())).isNew() == true) {
           // Removing the listener first means the setSpread call inside init leaves one
           // registration rather than two.
           spreadTable.removePropertyChangeListener(targetSelection);
       }

       init();
    }

    
    /**
     * Register the custom comparator for sorting the columns.
     * @throws Exception
     */
    protected void setSpread() throws Exception {
        // Row data and column metadata both come from the state's data source; the third model is
        // null.
        spreadTable.setModels(m_state.getLDSDataSource(),
                              m_state.getLDSDataSource().getColumnDataSource(),
                              null);
        // The UNIQUE column is drawn with the COMPLETE activity icon.
        javax.swing.Icon retIcon = ActivityIconManager.getInstance().getIcon("COMPLETE");
        TwoIconPainter iconPainter = new TwoIconPainter(retIcon,null);
        spreadTable.getGrid().setColumnPainter(LDSDataSource.UNIQUE, iconPainter);
  
        NumberFormat distinctValueFormat = 
            DM4JNumericFormat.getInstance(true, 3);
  
        // One painter instance is shared by the COUNT, NULLS and TOTAL_COUNT columns.
        DM4JTruncatingNumberFormatPainter truncFormatPainter1 =
            new DM4JTruncatingNumberFormatPainter(distinctValueFormat);
              
        spreadTable.getGrid().setColumnPainter(LDSDataSource.COUNT, truncFormatPainter1);
        spreadTable.getGrid().setColumnPainter(LDSDataSource.NULLS, truncFormatPainter1);
        spreadTable.getGrid().setColumnPainter(LDSDataSource.TOTAL_COUNT, truncFormatPainter1);

        // The UNIQUE column's cells get the null input handler.
        spreadTable.getGrid().setColumnCellInputHandler(LDSDataSource.UNIQUE, NullInputHandler.getCellInputHandler());


        // Of the columns set here, only DATA_TYPE, COUNT, NULLS, TOTAL_COUNT and UNIQUE are
        // switched on; NAME's visibility is left as the model sets it.
        spreadTable.setColumnVisible(LDSDataSource.INCLUDE, false); // hidden
        spreadTable.setColumnVisible(LDSDataSource.SPARSE, false); // hidden
        
        spreadTable.setColumnVisible(LDSDataSource.DATA_TYPE, true);
        spreadTable.setColumnVisible(LDSDataSource.MINING_TYPE, false);
        spreadTable.setColumnVisible(LDSDataSource.USAGE_TYPE, false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_USAGE_TYPE, false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_MINING_TYPE, false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_INCLUDE, false);
        spreadTable.setColumnVisible(LDSDataSource.DEFAULT_SPARSE, false);
        spreadTable.setColumnVisible(LDSDataSource.COUNT, true);
        spreadTable.setColumnVisible(LDSDataSource.NULLS, true);
        spreadTable.setColumnVisible(LDSDataSource.CONTAINS_FLOATS, false);
        spreadTable.setColumnVisible(LDSDataSource.MIN, false);
        spreadTable.setColumnVisible(LDSDataSource.TOTAL_COUNT, true);
        spreadTable.setColumnVisible(LDSDataSource.UNIQUE, true);
        spreadTable.setColumnVisible(LDSDataSource.COMPLEX_ATTRIBUTE, false);

        // Runs before sorting and sizing are set up, and is repeated at the end once all rows have
        // been reset.
        setIneligibleTargetsInvisible();

        Header columnHeader = spreadTable.getColumnHeader();
        // Header items can be neither selected nor moved.
        columnHeader.setHeaderSelectionManager(
                GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
        columnHeader.setCanMoveItems(false);
        LDSDataSource data = m_state.getLDSDataSource();
        
        // Mouse sorting goes through MySortInputHandler, which hides the ineligible rows again
        // after each sort.
        columnHeader.setItemInputHandler(new MySortInputHandler(data));
        // NAME and DATA_TYPE sort by the default locale's Collator, and COUNT sorts numerically.
        data.setColumnComparator(LDSDataSource.NAME, new StringComparator(Collator.getInstance()));
        data.setColumnComparator(LDSDataSource.DATA_TYPE, new StringComparator(Collator.getInstance()));
        data.setColumnComparator(LDSDataSource.COUNT, NumberComparator.getComparator());
        // Lets the space bar sort the focused column as well as the mouse.
        columnHeader.setHeaderKeyHandler(new KeyHandler());

        if (((WizardState)(m_state.getparentWizardState())).isNew() == true) {
            // Registered only for new states, matching the removal in reinit.
            spreadTable.addPropertyChangeListener(targetSelection);
        }

       GeneralGridSelectionManager selectionManager =
             new GeneralGridSelectionManager(0, 1, 0);
       // TargetSelection reads the row from this manager's selection through getSingleRow.
       spreadTable.getGrid().setGridSelectionManager(selectionManager);

        spreadTable.setColumnWidth(LDSDataSource.NAME, 100);
        spreadTable.setColumnWidth(LDSDataSource.DATA_TYPE, 80);
        spreadTable.setColumnWidth(LDSDataSource.COUNT, 60);
        spreadTable.setColumnWidth(LDSDataSource.NULLS, 80);
        spreadTable.setColumnWidth(LDSDataSource.TOTAL_COUNT, 60);
        spreadTable.setColumnWidth(LDSDataSource.UNIQUE, 60);
        
        // This turns every row back on, so the ineligible rows and the case id row are hidden
        // again below.
        setAllRowsInvisible();
        setIneligibleTargetsInvisible();
        
        // Called after the ineligible pass, since that pass first makes every row visible and
        // would show the case id row again.
        setCaseIdRowInvisible();
    }
    
    /**
     * Ensure ineligible rows are invisible.
     */
    protected void setIneligibleTargetsInvisible() {
        // Every row is shown first, so a row hidden earlier that is no longer ineligible appears
        // again.
        int size = spreadTable.getGrid().getRowCount();
        for (int row = 0; row < size; ++row) {
            spreadTable.setRowVisible(row, true);
        }
        
        // Entries are row indices held as Strings; for example "3" hides row 3. An empty vector
        // leaves all rows visible, and a non-numeric entry throws NumberFormatException.
        Vector ineligibles = m_state.getInEligibleTargetAttributes();
        for (Object index : ineligibles) {
            spreadTable.setRowVisible(Integer.parseInt((String)index), false);
        }
    }

    /**
     * Show the current target attribute in the target label.
     */
    protected void loadDetails() {
        
        // The label gets the state's target attribute whether or not the state is old.
        if (((WizardState)(getparentWizardState())).isOld() == true) {
            lblTargetValue.setText(m_state.getTargetAttribute());
        } else {
            lblTargetValue.setText(m_state.getTargetAttribute());
            }
        }

    /**
     * Custom clear method.
     */
    public void clear() {

       if (((WizardState)(getparentWizardState())).isNew() == true) {
       }
       
       // Resetting the panel reloads the label from the state, dropping any table selection not
       // yet committed.
       loadDetails();
    }
    
    /**
     * Set all rows visible
     */
    protected void setAllRowsInvisible() {
        // Makes every row visible; the callers hide the rows they need afterwards.
        int size = spreadTable.getGrid().getRowCount();
        for (int row = 0; row < size; ++row) {
            spreadTable.setRowVisible(row, true);
        }
    }
    
    /**
     * Ensure case id row is invisible
     */
    protected void setCaseIdRowInvisible() {
        // Hides the row only when the wizard has a sequence step that uses a case id; without one,
        // every row is left as it is.
        SequenceAttributeState seqState = 
            (SequenceAttributeState)m_state.getparentWizardState().getStep(StepType.SEQ_ID_STEP);
        if (seqState != null &&
            seqState.isCaseIdUsed()) {
            // Maps the sequence attribute's name to its row index in the data source, which is the
            // index passed to setRowVisible.
            int dataIndex = m_state.getLDSDataSource().getAttributeIndex(seqState.getSequenceAttribute());
            spreadTable.setRowVisible(dataIndex, false);
        }
    }
    
    private class MySortInputHandler extends SortInputHandler
    {
        public MySortInputHandler(SortableTwoDModel sortModel)
        {
            super(sortModel);
        }

        public void mouseReleased(MouseEvent ev,
                                  Header header,
                                  int i)
        {
            // Sorting runs first, then the ineligible rows are hidden again; that pass does not
            // hide the case id row.
            super.mouseReleased(ev, header, i);
            setIneligibleTargetsInvisible();
        }

    }

    private class KeyHandler extends StandardHeaderKeyHandler
    {
        public void handleKeyEvent(Header header, KeyEvent ev)
        {
            // On release of the space bar the focused column is sorted; the cast relies on
            // setSpread having installed a SortInputHandler subclass.
            if ((ev.getID() == KeyEvent.KEY_RELEASED) &&
                (ev.getKeyCode() == KeyEvent.VK_SPACE))
            {
                ((SortInputHandler)header.getItemInputHandler()).
                    sort(header.getFocusItem());
            }
            // The default header key handling still runs for every key event, including the space
            // bar.
            super.handleKeyEvent(header, ev);
        }

    }

    /**
     * Selection listener on the spread table.
     */
    private class TargetSelection implements
            PropertyChangeListener {
            
            public void propertyChange(final PropertyChangeEvent event) {
                // Only changes to the "selection" property update the label; other property
                // changes are ignored.
                if (event.getPropertyName().equals("selection")) {
                    String message = "Selected " + event.getNewValue() + "\n";
                    
                    // Get table value from selected row:
                    SpreadTable table =
                        (SpreadTable)event.getSource();
                    // The selected row index is used directly as the data-source row when reading
                    // the NAME column.
                    int row = table.getSelection().getSingleRow();
                    String attrName = (String)m_state.getLDSDataSource().getData(LDSDataSource.NAME, row);
                    // Only the label changes here; the state is updated later in processUserInput.
                    lblTargetValue.setText(attrName);
                }
            }

            
      }
}
