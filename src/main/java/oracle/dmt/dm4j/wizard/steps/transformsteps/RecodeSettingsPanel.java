/*
 * Lists the attributes of the selected data in a sortable spread table and lets the user define,
 * clear, copy and paste a recode scheme for each row. The table gets its models only when init
 * runs setSpread, which reads the RecodeDataSource held by the step state. Any property change on
 * the table calls enableButtons, which works out the action buttons from the current selection and
 * from the panel's own clipboard fields. Define builds a RecodeState from the database inside a
 * LongRunningProcess under a ProgressBar, opens RecodeDialog on it and writes the result back to
 * the state. Copy stores one row's scheme and type in m_clipObj and m_clipType, and Paste hands
 * that scheme to every selected row.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.selection.TwoDSelection;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.LongRunningProcess;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.browser.table.DefaultDm4jSpreadTable;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeDataSource;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

/**
 * Recode Settings Panel
 *
 * Create a panel for use in a DM4JPage that lists the attributes and lets the
 * user define, clear, copy and paste their recode schemes.
 *
 */

public class RecodeSettingsPanel extends DM4JStep {
    /**
     * Step state that owns the attribute model and the scheme of each row; every read or write of
     * a scheme in this panel goes through it.
     */
    RecodeSettingsState m_state;

    MultiLineLabel mlblStepDescription = new MultiLineLabel();
    JScrollPane paneSpread = new JScrollPane();
    JButton butDefine = new JButton();
    JButton butClear = new JButton();
    JButton butCopy = new JButton();
    JButton butPaste = new JButton();
    JButton butSelectAll = new JButton();
    JButton butDeselectAll = new JButton();
    JLabel lblFiller = new JLabel();
    /**
     * Column widths given to setColumnWidths in setSpread, together with the flag true.
     */
    private int[] m_colWidths = { 30, 20, 50, 0 };
    /**
     * A single listener instance, added to the table in setSpread, so that table property changes
     * update the button states.
     */
    RowSelection rowSelection = new RowSelection();

    /**
     * Created with no models in the constructor and filled only by setSpread, so the button
     * handlers depend on init having run first.
     */
    DefaultDm4jSpreadTable m_spreadTable;
    //clipboard:
    ArrayList m_clipObj = null;
    /**
     * Attribute type of the last copied row, kept beside m_clipObj. It stays null until the first
     * Copy, and checkSelAttrTypes checks selected rows against it so that Paste stays limited to
     * rows of the same type.
     */
    String m_clipType = null;



                                   
   /**
    * Class constructor.
    */

    public RecodeSettingsPanel(RecodeSettingsState m_state) throws Exception  {
         super(m_state);

        // The table starts empty here; setSpread later attaches the state's data source as its row
        // and column model.
        m_spreadTable =  new DefaultDm4jSpreadTable(null);
        try {
            // The constructor parameter hides the field of the same name, so the field is assigned
            // here, before jbInit runs.
            this.m_state = m_state;
            jbInit();
        }
        catch(Exception e) {
            throw e;
        }
    }



    //Area rendering methods

    private void jbInit() throws Exception {
        int upperPadding = 0;
        int lowerPadding = 0;
        int rightPadding = 0;
        int border = 0;

        // Set the step description
        mlblStepDescription.setText(ResourceUtilities.getUILabel("RECODE_SETTINGS_STEP_DESCRIPTION"));
        mlblStepDescription.setPreferredRows(1);
        mlblStepDescription.setMinimumRows(1);
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper()); 

        addFilledComponent(mlblStepDescription, TOP_DESC, 0, 0, 6, 1, GridBagConstraints.BOTH);

        butSelectAll.setText(ResourceUtilities.getUILabel("SELECT_ALL_BUTTON"));
        butSelectAll.setMnemonic(ResourceUtilities.getUIMnemonic("SELECT_ALL_BUTTON"));
        addComponent(butSelectAll, COL1_CONTROL, 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE );
        butSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butSelectAll_actionPerformed(e);
            }
        });

        butDeselectAll.setText(ResourceUtilities.getUILabel("DESELECT_ALL_BUTTON"));
        butDeselectAll.setMnemonic(ResourceUtilities.getUIMnemonic("DESELECT_ALL_BUTTON"));
        addComponent(butDeselectAll, COL1_CONTROL, 1, 4, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE );
        butDeselectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butDeselectAll_actionPerformed(e);
            }
        });

        paneSpread.getViewport().add(m_spreadTable, null);

        // The grid arguments place the table from row 2 over five columns and four rows. Column 5
        // of those rows is left for the Define, Clear, Copy and Paste buttons added next.
        addComponent(paneSpread, COL1_CONTROL, 2, 0, 5, 4, GridBagConstraints.WEST
                          , GridBagConstraints.BOTH);

        // Define, Clear, Copy and Paste start disabled; only enableButtons turns them on, once the
        // table has a selection that fits each action.
        butDefine.setEnabled(false);
        butDefine.setText(ResourceUtilities.getUILabel("DEFINE_BUTTON"));
        butDefine.setMnemonic(ResourceUtilities.getUIMnemonic("DEFINE_BUTTON"));
        butDefine.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butDefine_actionPerformed(e);
            }
        });
        addComponent(butDefine, COL1_CONTROL, 2, 5, 1, 1, GridBagConstraints.NORTH
                          , GridBagConstraints.NONE);

        butClear.setEnabled(false);
        butClear.setText(ResourceUtilities.getUILabel("CLEAR_BUTTON"));
        butClear.setMnemonic(ResourceUtilities.getUIMnemonic("CLEAR_BUTTON"));
        butClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butClear_actionPerformed(e);
            }
        });
        addComponent(butClear, COL1_CONTROL, 3, 5, 1, 1, GridBagConstraints.NORTH
                          , GridBagConstraints.NONE);

        butCopy.setEnabled(false);
        butCopy.setText(ResourceUtilities.getUILabel("COPY_BUTTON"));
        butCopy.setMnemonic(ResourceUtilities.getUIMnemonic("COPY_BUTTON"));
        butCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butCopy_actionPerformed(e);
            }
        });
        addComponent(butCopy, COL1_CONTROL, 4, 5, 1, 1, GridBagConstraints.NORTH
                          , GridBagConstraints.NONE);

        butPaste.setEnabled(false);
        butPaste.setText(ResourceUtilities.getUILabel("PASTE_BUTTON"));
        butPaste.setMnemonic(ResourceUtilities.getUIMnemonic("PASTE_BUTTON"));
        butPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butPaste_actionPerformed(e);
            }
        });
        addComponent(butPaste, COL1_CONTROL, 5, 5, 1, 1, GridBagConstraints.NORTH
                          , GridBagConstraints.NONE);

        // The filler sits under Paste and takes the spare vertical space, so the button column
        // stays packed at its top.
        addFilledComponent(lblFiller, COL1_CONTROL, 6, 5, 1, 1, GridBagConstraints.VERTICAL);

        // Set up the preferred widths for the column of buttons
        JButton[] buts = { butDefine, butClear, butCopy, butPaste, butSelectAll, butDeselectAll };
        DM4JResourceUtilities.setPreferredSize(buts);


    }


    //Behaviour methods


    /**
    * Perform any initialization required before displaying a DM4JPage object.
    */

    public void init() throws Exception {

        // Every call rebuilds the table settings through setSpread, so reinit gets the same full
        // refresh as the first display.
        loadDefaultValues();
    }

    /**
    * Re-synchronize the step with the wizard state.
    */

    public void reinit() throws Exception {

        // Refresh the wizard pane
        init();

    }

    /**
    * Load any default values used to initialize the step.
    */

    protected void loadDefaultValues()throws Exception{

       // We only attempt to set default values if the wizard state is defined
        if (m_state!=null){
            // setSpread reads the model from m_state, so nothing is loaded while the state is
            // null.
            setSpread();
        }

   }

    /**
    * Process any user input required by the step.
    */

    protected void processUserInput() {
        // We only attept to read user input values if the wizard state is defined
        if (m_state!=null){
        }

    }

    // Behaviour methods

    /**
    * Custom code for handling the event when all table items are to be selected
    */
    protected void butSelectAll_actionPerformed(ActionEvent e) {

        // The dialog is marked busy around the selection change. A PropertyVetoException from the
        // table is swallowed, and the busy flag is cleared on both paths.
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true); 
        try {
            m_spreadTable.selectAll();
        }catch (PropertyVetoException sne) {
        };
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false); 

        return;
    }

    /**
    * Custom code for handling the event when all table items are to be deselected
    */
    protected void butDeselectAll_actionPerformed(ActionEvent e) {

        // Uses the same busy bracketing as Select All. If the table vetoes the deselect, the
        // selection stays as it was.
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true); 
       try {
            m_spreadTable.deselectAll();
        }catch (PropertyVetoException sne) {
        };
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false); 

        return;
    }

    /**
    * Custom code for handling the event when a recode scheme is to be defined for the selected item
    */
    protected void butDefine_actionPerformed(ActionEvent e) {

        // An exception from building the thread or the progress bar, or from the dialog step, ends
        // in the error message box below and is not rethrown.
        try {
            // Does the database work for Define. It keeps the built RecodeState in state and any
            // failure through setException, and the handler reads both back after
            // progressBar.start.
            class QueryAttrValuesThread extends LongRunningProcess {
                RecodeState state = null;

                RecodeState getRecodeState() {
                    return state;
                }

                public void run() {

                    Connection conn = null;

                    try {

                        // A connection is opened for each Define press and closed in the finally
                        // block, whether the build succeeds or fails.
                        conn = DM4JConnectionManager.getDbConnection();
                        final RecodeDataState dataState = 
                            (RecodeDataState) m_state.getparentWizardState().getStep(StepType.DATA_STEP);
                        // Define is only enabled while exactly one row is selected, so
                        // getSingleRow names the row being edited.
                        final int row = m_spreadTable.getSelection().getSingleRow();
                        final RecodeDataSource data = m_state.getModel();

                        String recodeAttrType = (String) data.getData(RecodeDataSource.ATTRIBUTE_TYPE_IDX, row);
                        String recodeAttrName = (String) data.getData(RecodeDataSource.ATTRIBUTE_NAME_IDX, row);
                        // The row's current scheme goes into the RecodeState, so editing starts
                        // from what is already stored for that attribute.
                        ArrayList currentScheme = m_state.getSchemes(row);

                        // For multiple-record case format, the data step's attribute-name and
                        // value mappings are passed as well. Otherwise only the schema, table,
                        // attribute name and attribute type identify the data.
                        if (dataState.isMultipleRecordCaseFormat()) {
                            state = new RecodeState(conn, 
                                                    dataState.getSelectedSchemaName(), 
                                                    dataState.getSelectedTableName(), 
                                                    dataState.getAttributeNameMapping(), 
                                                    dataState.getValueMapping(), 
                                                    recodeAttrName, recodeAttrType, currentScheme);
                        } else {
                            state = new RecodeState(conn, 
                                                    dataState.getSelectedSchemaName(), 
                                                    dataState.getSelectedTableName(), 
                                                    recodeAttrName, recodeAttrType, currentScheme);
                        }

                        // The bar is marked done on success here, and the catch does the same, so
                        // it is finished on both paths.
                        getProgressBar().setDoneStatus();

                    } catch (Exception ex) {
                        // The exception is stored rather than thrown, so the handler can route it
                        // to doAbortCancel after the bar finishes.
                        setException(ex);
                        getProgressBar().setDoneStatus();
                    } finally {
                        try {
                            if (conn != null) {
                                conn.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            QueryAttrValuesThread thread = new QueryAttrValuesThread();
            ProgressBar progressBar = new ProgressBar(BrowserFrame.getMainFrame(), 
                                                      ResourceUtilities.getUILabel("COUNTING_CASES_DIALOG_TITLE"), 
                                                      thread, true);
            thread.setProgressBar(progressBar);
            progressBar.start(ResourceUtilities.getUILabel("COUNTING_CASES_DIALOG_TITLE"), null);

            // A stored exception aborts the wizard through doAbortCancel. A user cancel does
            // nothing. Only when neither happened is the dialog shown.
            if (thread.getException() != null) {
                getparentWizardState().doAbortCancel(thread.getException());
            } else if (!progressBar.hasUserCancelled()) {
                // The row is read again after the query to decide which row receives the edited
                // scheme.
                final int row = m_spreadTable.getSelection().getSingleRow();
                RecodeState newState = thread.getRecodeState();
                // newState is read right after the RecodeDialog is created; its getSave flag
                // decides whether any of its schemes are kept.
                new RecodeDialog(getparentWizardState().getDialog(), newState);

                if (newState.getSave()) {
                    ArrayList newRecodeScheme = newState.getSchemes();
                    // An empty result counts as removal: saving with zero entries calls
                    // clearScheme on the row instead of storing an empty list.
                    if (newRecodeScheme.size() > 0) {
                        m_state.setSchemes(row, newRecodeScheme);
                    } else {
                        m_state.clearScheme(row);
                    }
                }
                // The row may have gained or lost a scheme, so Clear, Copy and Paste are
                // re-evaluated.
                enableButtons();
            }
        } catch (Exception f) {
            JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(), 
                                          "Failed to initialize Define Scheme Dialog.", 
                                          ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"), 
                                          JOptionPane.ERROR_MESSAGE);
            f.printStackTrace();
        }

    }

    /**
    * Custom code for handling the event when the selected items are to be cleared of their recode schemes
    */
    protected void butClear_actionPerformed(ActionEvent e) {

        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true); 

        final TwoDSelection selection = m_spreadTable.getSelection();
        Vector indices = m_spreadTable.getSelectedIndexes(selection);

        // All selected rows are handed over in one call, not only a single row; Clear is enabled
        // when at least one of them has a scheme.
        m_state.clearSchemes(indices);

        enableButtons();
    
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false); 

        return;
    }


    /**
    * Custom code for handling the event when the selected item's recode scheme are to be copied to a clipboard
    */
    protected void butCopy_actionPerformed(ActionEvent e) {

        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true); 

        // Copy is only enabled for a single selected row that has a scheme, so getSingleRow names
        // the source row.
        final int row = m_spreadTable.getSelection().getSingleRow();
        RecodeDataSource data = m_state.getModel();

        // The row's scheme list is kept by reference, together with the row's type, so that Paste
        // can later be limited to rows of the same attribute type.
        m_clipObj = m_state.getSchemes(row);
        m_clipType = (String) data.getData(RecodeDataSource.ATTRIBUTE_TYPE_IDX, row);
        // Re-evaluates the buttons so that Paste can turn on now that the clipboard is filled.
        enableButtons();
        
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false); 

        return;
    }

    /**
    * Custom code for handling the event when the items in the clipboard are to be pasted
    * into the selected scheme items
    */
    protected void butPaste_actionPerformed(ActionEvent e) {

        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(true); 

        final TwoDSelection selection = m_spreadTable.getSelection();

        // Each selected row is given m_clipObj through setSchemes. Paste is only enabled when
        // every selected row matches m_clipType.
        Vector indices = m_spreadTable.getSelectedIndexes(selection);
        Enumeration indexEnum = indices.elements();
        final RecodeDataSource data = m_state.getModel();
        while (indexEnum.hasMoreElements()) {
           Integer index = (Integer) indexEnum.nextElement();
           m_state.setSchemes(index, m_clipObj);
        }    
        enableButtons();
    
        m_state.getparentWizardState().getDM4JWizardDialog().setDialogBusy(false); 

        return;
    }


   /**
    * Set up the spread table object
    */
    protected void setSpread() throws Exception{
        // The state's RecodeDataSource provides both the row data and the column data source for
        // the table.
        RecodeDataSource data = m_state.getModel();
        //Initialize dataspread component
        m_spreadTable.setModels(data, data.getColumnDataSource(), null);
        m_spreadTable.setColumnWidths(m_colWidths, true);
        // The meta column stays in the model but is hidden from view.
        m_spreadTable.setColumnVisible(RecodeDataSource.ATTRIBUTE_META_IDX, false);

        Header theHeader = m_spreadTable.getColumnHeader();
        // With the null header selection manager, header clicks do not select columns; the
        // SortInputHandler set below handles header input for sorting.
        theHeader.setHeaderSelectionManager(GeneralHeaderSelectionManager.getNullHeaderSelectionManager());

        // Columns keep their model order and cannot be dragged into a different position.
        theHeader.setCanMoveItems(false);
        theHeader.setItemInputHandler(new SortInputHandler(data));

        // The name, type and recode columns sort with a Collator for the default locale, so
        // ordering follows locale rules rather than raw character codes.
        data.setColumnComparator(RecodeDataSource.ATTRIBUTE_NAME_IDX, new StringComparator(Collator.getInstance()));
        data.setColumnComparator(RecodeDataSource.ATTRIBUTE_TYPE_IDX, new StringComparator(Collator.getInstance()));
        data.setColumnComparator(RecodeDataSource.ATTRIBUTE_RECODE_IDX, new StringComparator(Collator.getInstance()));
        // KeyHandler adds Space as a key that sorts the focused column header.
        theHeader.setHeaderKeyHandler(new KeyHandler());
        // rowSelection hears every property change on the table, including selection changes, and
        // refreshes the buttons.
        m_spreadTable.addPropertyChangeListener(rowSelection);
        GeneralGridSelectionManager sm = new GeneralGridSelectionManager(0,2,0);
        m_spreadTable.getGrid().setGridSelectionManager(sm);

        // The wizard dialog is packed so it resizes around the newly filled table.
        RecodeSettingsState state = m_state;
        // Size the dialog correctly around the new table contents
        state.getparentWizardState().getDialog().pack();
    }


    //Utility methods

    private boolean checkSelAttrTypes(TwoDSelection selection) {
        //is there one type in the selection
        Enumeration iter = m_spreadTable.getSelectedIndexes(selection).elements();
        RecodeDataSource data = m_state.getModel();
        // Returns true when every selected row has the same attribute type as the reference. The
        // reference is m_clipType if something was copied, otherwise the first selected row's
        // type. Example: clipboard type A with selected rows of types A and B gives false. With no
        // clipboard and nothing selected, the loop never runs and the result is true.
        String type = m_clipType;
        if (type == null && iter.hasMoreElements()) {
           type = (String) data.getData(RecodeDataSource.ATTRIBUTE_TYPE_IDX, 
                                        ((Integer) iter.nextElement()).intValue());
        }
        while (iter.hasMoreElements()) {
           String vartype = (String) data.getData(RecodeDataSource.ATTRIBUTE_TYPE_IDX, 
                                                  ((Integer) iter.nextElement()).intValue());
           if (type.compareTo(vartype) != 0) {
               return false;
           }
        }
        return true;
    }


    /**
     * Returns true as soon as one selected row has a non-null value in the recode column; it
     * returns false for an empty selection or when no selected row has one.
     */
    private boolean checkSelAttrScheme(TwoDSelection selection) {
        //does any selected item have a scheme
        Enumeration iter = m_spreadTable.getSelectedIndexes(selection).elements();
        RecodeDataSource data = m_state.getModel();
        while (iter.hasMoreElements()) {
           String varScheme = (String) data.getData(RecodeDataSource.ATTRIBUTE_RECODE_IDX, 
                                                    ((Integer) iter.nextElement()).intValue());
           if (varScheme != null) {
               return true;
           }
        }
        return false;
    }


    /**
     * Every button requires row >= 0 from getSingleRow. Define also needs exactly one selected
     * row; Clear needs a scheme among the selected rows; Copy needs both. Example: one selected
     * row with no scheme and an empty clipboard enables only Define.
     */
    private void enableButtons() {
        final TwoDSelection selections = m_spreadTable.getSelection();
        int row = selections.getSingleRow();
        int selCount = selections.getRowSelection().getSelectedItemCount();

        butDefine.setEnabled(row >= 0 && selCount == 1);
        butClear.setEnabled(row >= 0 && checkSelAttrScheme(selections));
        butCopy.setEnabled(row >= 0 && selCount == 1 && checkSelAttrScheme(selections));
        // Paste also needs a copied scheme and, through checkSelAttrTypes, selected rows of the
        // copied type.
        butPaste.setEnabled(row >= 0 && 
                            (m_clipObj != null) && 
                            checkSelAttrTypes(selections));
    }

    // Custom inner classes
    private class RowSelection implements PropertyChangeListener {
        /**
         * Does not filter by property name, so any property change on the table recomputes the
         * button states.
         */
        public void propertyChange(PropertyChangeEvent e) {
            enableButtons();
        }
    }

    private class KeyHandler extends StandardHeaderKeyHandler {

        public KeyHandler() {
        }

        /**
         * Space on key release sorts the focused column. The cast depends on the SortInputHandler
         * installed in setSpread, and the standard header key handling still runs afterwards.
         */
        public void handleKeyEvent(Header header, KeyEvent event) {

            // This code supports the SPACE key to toggle sort
            if ((event.getID() == KeyEvent.KEY_RELEASED) && (event.getKeyCode() == KeyEvent.VK_SPACE)) {
                 ((SortInputHandler) header.getItemInputHandler()).sort(header.getFocusItem());
            }

            super.handleKeyEvent(header, event);
        }
    }


}
