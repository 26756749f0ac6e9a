/*
 * Lets the user build a list of named aggregate expressions in a two-column table for a wizard
 * step. The Add, Edit and Delete buttons each change the table model, through
 * AggregateFunctionDialog or a yes/no confirmation, and then mark the step state DIRTY.
 * processUserInput copies the table's entries into AggregateSettingsState. init, reinit and clear
 * all route to loadDefaultValues, which empties the table and hands the entries it held to the
 * state. An exception in the Add, Edit or user-input paths is passed to the parent wizard's
 * doAbortCancel.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.AggregateSettingsEntry;
import oracle.dmt.dm4j.wizard.state.transformsteps.AggregateSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.AggregateSettingsTableModel;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class AggregateSettingsPanel extends DM4JStep

{
    /**
     * Every label and mnemonic below is looked up through ResourceUtilities once per panel
     * instance, while its fields are initialised, before the constructor body runs.
     */
    String WARNING_DIALOG_TITLE =
           ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE");


    String AGGREGATE_SETTINGS_STEP_DESCRIPTION =
           ResourceUtilities.getUILabel("AGGREGATE_SETTINGS_STEP_DESCRIPTION");

    String AGGREGATE_SETTINGS_ADD =
    ResourceUtilities.getUILabel("AGGREGATE_SETTINGS_ADD");
    int AGGREGATE_SETTINGS_ADD_MNEMONIC =
    ResourceUtilities.getUIMnemonic("AGGREGATE_SETTINGS_ADD");

    String AGGREGATE_SETTINGS_EDIT =
    ResourceUtilities.getUILabel("AGGREGATE_SETTINGS_EDIT");
    int AGGREGATE_SETTINGS_EDIT_MNEMONIC =
    ResourceUtilities.getUIMnemonic("AGGREGATE_SETTINGS_EDIT");

    String AGGREGATE_SETTINGS_DELETE =
    ResourceUtilities.getUILabel("AGGREGATE_SETTINGS_DELETE");
    int AGGREGATE_SETTINGS_DELETE_MNEMONIC =
    ResourceUtilities.getUIMnemonic("AGGREGATE_SETTINGS_DELETE");

    String AGGREGATE_SETTINGS_SELECT_SINGLE_ITEM =
    ResourceUtilities.getUILabel("AGGREGATE_SETTINGS_SELECT_SINGLE_ITEM");
    String AGGREGATE_SETTINGS_SELECT_AN_ITEM =
    ResourceUtilities.getUILabel("AGGREGATE_SETTINGS_SELECT_AN_ITEM");
    String AGGREGATE_SETTINGS_DELETE_ITEM =
    ResourceUtilities.getUILabel("AGGREGATE_SETTINGS_DELETE_ITEM");
    String AGGREGATE_SETTINGS_SELECT_ITEM_DELETE =
    ResourceUtilities.getUILabel("AGGREGATE_SETTINGS_SELECT_ITEM_DELETE");


    /**
     * Step state that the entries are written to. It is assigned only after super(state) returns,
     * and loadDefaultValues and processUserInput do nothing while it is null.
     */
    AggregateSettingsState m_state;
    /**
     * Static, so this default-name suffix is shared by every instance of the panel and only grows.
     * It is advanced on each Add click, even when the dialog is then cancelled.
     */
    static int fieldCounter = 1;

    MultiLineLabel mlblStepDescription = new MultiLineLabel();

    JTable tblAggregateSettings = new JTable();
    JScrollPane scrTablePane = new JScrollPane();

                JButton btnAdd = new JButton();
                JButton btnEdit = new JButton();
                JButton btnDelete = new JButton();

                /**
                 * Backing model for tblAggregateSettings. Row indices taken from the table's
                 * selection are used directly as indices into this model.
                 */
                AggregateSettingsTableModel tableModel = new AggregateSettingsTableModel();

                String m_panelDescriptionResourceKey ;
                JLabel lblFiller = new JLabel();


  public AggregateSettingsPanel(AggregateSettingsState state) throws Exception
  {
    super(state);
    try
    {
      m_state = state;
      jbInit();
    }
    catch(Exception e)
    {
    throw e;
   }
  }


  private void btnAdd_actionPerformed(ActionEvent e)
  {
    try
    {
      // Seeds the dialog with a placeholder name from the shared counter and an empty expression.
      // For example, the first click gives NEW_FUNCTION1 and the next gives NEW_FUNCTION2.
      String strName = "NEW_FUNCTION" + fieldCounter++;
      String strExpression = "";

      AggregateSettingsEntry settingsEntry = new AggregateSettingsEntry(strName, strExpression);

      // The cast requires the step's data state to be a DataState; otherwise the
      // ClassCastException reaches the catch and aborts the wizard.
      DataState dataState = (DataState)m_state.getDataState();

      String strSelectedSchema = dataState.getSelectedSchemaName();
      String strSelectedTable = dataState.getSelectedTableName();

      AggregateFunctionDialog dialog = new AggregateFunctionDialog(getparentWizardState().getDialog(),
                                            dataState,
                                            settingsEntry);
       // Only on OK is a new entry built from the dialog's name and expression and appended. The
       // seeded entry is never added, and cancelling leaves the table and state untouched.
       if(dialog.isOk())
       {
          strName = dialog.getName();
          strExpression = dialog.getExpression();
          AggregateSettingsEntry aggregateSettingsEntry = new AggregateSettingsEntry(strName,strExpression);
          tableModel.addEntry(aggregateSettingsEntry);
          m_state.setState(StepStateType.DIRTY);
       }

    }
    catch(Exception ex)
    {
         getparentWizardState().doAbortCancel(ex);
    }
  }

  private void btnEdit_actionPerformed(ActionEvent e)
  {
      try
      {
         DataState dataState = (DataState)m_state.getDataState();

         // Edit works on exactly one row. More than one selected row gives a warning, and none
         // gives an error message; both cases return without opening the dialog.
         if (tblAggregateSettings.getSelectedRowCount() > 1)
         {
          JOptionPane.showOptionDialog(this,
                                       AGGREGATE_SETTINGS_SELECT_SINGLE_ITEM,
                                       WARNING_DIALOG_TITLE,
                                       JOptionPane.OK_CANCEL_OPTION,
                                       JOptionPane.PLAIN_MESSAGE,
                                       null,
                                       null,
                                       null);
          return;
         }
         else if ( tblAggregateSettings.getSelectedRowCount() ==0)
         {
          JOptionPane.showOptionDialog(this,
                                       AGGREGATE_SETTINGS_SELECT_AN_ITEM,
                                     WARNING_DIALOG_TITLE,
                                       JOptionPane.DEFAULT_OPTION,
                                       JOptionPane.ERROR_MESSAGE,
                                       null,
                                       null,
                                       null);
         return;
         }
         else if ( tblAggregateSettings.getSelectedRowCount() ==1)
         {
          DefaultListSelectionModel selectModel = (DefaultListSelectionModel)tblAggregateSettings.getSelectionModel();
          // With exactly one row selected, getSelectedRow returns it. That view index then serves
          // as the model index for both getFieldEntry and setFieldEntryAt.
          int iRowNo = tblAggregateSettings.getSelectedRow();
          AggregateSettingsEntry settingsEntry = tableModel.getFieldEntry(iRowNo);

            AggregateFunctionDialog dialog = new AggregateFunctionDialog(getparentWizardState().getDialog(),
                                                  dataState,
                                                  settingsEntry);
            // On OK the row's entry is replaced in place by a new one built from the dialog's
            // values.
            if(dialog.isOk())
            {
                String strName = dialog.getName();
                String strExpression = dialog.getExpression();
                AggregateSettingsEntry aggregateSettingsEntry = new AggregateSettingsEntry(strName,strExpression);
                tableModel.setFieldEntryAt(iRowNo, aggregateSettingsEntry);                       

                // Reselects the edited row so it stays highlighted after the model change.
                selectModel.setSelectionInterval(iRowNo,iRowNo);
                tblAggregateSettings.setSelectionModel(selectModel);
                m_state.setState(StepStateType.DIRTY);
            }
         }
       }
       catch(Exception ex)
       {
          getparentWizardState().doAbortCancel(ex);
       }
  }

  private void btnDelete_actionPerformed(ActionEvent e)
  {
    // Deletes every selected row after a single yes/no confirmation. With nothing selected, an
    // error message is shown instead.
    int[] selectedRows = tblAggregateSettings.getSelectedRows();

    if (selectedRows.length > 0)
    {
      int b = JOptionPane.showConfirmDialog(this,
                                            AGGREGATE_SETTINGS_DELETE_ITEM,
                                            "ODMBrowser - Aggregate Wizard",
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE);

      // Any answer other than Yes, including closing the dialog, leaves the table and state
      // unchanged.
      if (JOptionPane.YES_OPTION == b)
      {
        tableModel.deleteEntries(selectedRows);
        m_state.setState(StepStateType.DIRTY);
      }
    }
    else
    {
       JOptionPane.showOptionDialog(this,
                                    AGGREGATE_SETTINGS_SELECT_ITEM_DELETE,
                                    WARNING_DIALOG_TITLE,
                                    JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.ERROR_MESSAGE,
                                    null,
                                    null,
                                    null);
    }

  }


  private void jbInit() throws Exception 
  {
    // Tracks the grid row. The description goes on row 0 and row 1 is skipped. The table and Add
    // then share row 2, Edit goes on row 3, Delete on row 4 and the filler label on row 5.
    int row = 0;
    mlblStepDescription.setText(AGGREGATE_SETTINGS_STEP_DESCRIPTION);
    mlblStepDescription.setPreferredAspectRatio(0);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());

    addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 4, 2, 1);
    row++;

    // With auto-creation off, the table shows only the two columns added below. They map to model
    // columns 0 and 1, each has an initial width of 50, and both share one left-aligned renderer.
    tblAggregateSettings.setAutoCreateColumnsFromModel(false);
    tblAggregateSettings.setModel(tableModel);

    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    renderer.setHorizontalAlignment(SwingConstants.LEFT);

    TableColumn column = new TableColumn(0, 50, renderer, null);
    tblAggregateSettings.addColumn(column);

    TableColumn column1 = new TableColumn(1,50, renderer,null);
    tblAggregateSettings.addColumn(column1);

    scrTablePane.getViewport().add(tblAggregateSettings);
    // the buttons start on the same row as the table, beside it
    addFilledComponent(scrTablePane,MIDLABELITEMINSETS, row,1,2, 7, 1);


    btnAdd.setText(AGGREGATE_SETTINGS_ADD);
    btnAdd.setMnemonic(AGGREGATE_SETTINGS_ADD_MNEMONIC);
    btnAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
             {
                    btnAdd_actionPerformed(ae);
             }
    });
    addFilledComponent(btnAdd, TOPLABELITEMINSETS, row++, 4, 1, 1, 2);

    btnEdit.setText(AGGREGATE_SETTINGS_EDIT);
    btnEdit.setMnemonic(AGGREGATE_SETTINGS_EDIT_MNEMONIC);
    btnEdit.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent ae)
             {
                    btnEdit_actionPerformed(ae);
        }
    });
    addFilledComponent(btnEdit, TOPLABELITEMINSETS, row++, 4, 1, 1, 2);

    btnDelete.setText(AGGREGATE_SETTINGS_DELETE);
    btnDelete.setMnemonic(AGGREGATE_SETTINGS_DELETE_MNEMONIC);
    btnDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
             {
                    btnDelete_actionPerformed(ae);
             }
    });
    addFilledComponent(btnDelete, TOPLABELITEMINSETS, row++, 4, 1, 1, 2);

    addFilledComponent(lblFiller, COL1_LABEL, row++, 0, 4, 2, 1);

  }

  public void focusOnErrorField(Vector errorVector)
  {

  }

  /**
   * init, reinit and clear all reduce to loadDefaultValues.
   */
  public void init()
  {
    loadDefaultValues();
  }

  public void reinit()
  {
    init();
  }

 protected void loadDefaultValues()
  {
    if (m_state != null)
    {
       // The count is read before the loop, and row 0 is removed on each pass. With three entries,
       // deleteEntry(0) runs three times and the table ends up empty.
       AggregateSettingsEntry[] entries = tableModel.getFieldEntries();

       for (int index=0;index<entries.length;index++)
       {
          tableModel.deleteEntry(0);
       }
       // The entries read before the loop are then passed to the state.
       m_state.setAttributes(entries);
    }
  }

  public void clear()
  {
    loadDefaultValues();
  }

  /**
   * Copies whatever the table currently holds into the state; any failure aborts the wizard.
   */
  protected void processUserInput()
  {
    try
    {
      if (m_state != null)
      {
            AggregateSettingsEntry[] entries = tableModel.getFieldEntries();
            m_state.setAttributes(entries);
      }
    }
    catch(Exception e)
    {
     getparentWizardState().doAbortCancel(e);
    }
  }

}
