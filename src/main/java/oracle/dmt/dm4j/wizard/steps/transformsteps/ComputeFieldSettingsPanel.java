package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.expressionbuilder.ComputeFieldContext;
import oracle.dmt.dm4j.expressionbuilder.ExpressionBuilderDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ComputeFieldEntry;
import oracle.dmt.dm4j.wizard.state.transformsteps.ComputeFieldSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ComputeFieldTableModel;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/**
 * The ComputeFieldSettings Panel is a step for data transforms that provides an
 * ability to create a virtual attribute based on an existing attribute.
 * <p>
 * <B>Functional Atributes</B>
 * <UL>
 * <LI>Adding Virtual Attributes. Allow the user to add virtual attributes 
 *     via a select the "Add" button.</li>
 * <LI>Editing Virtual Attributes. Allow the user to edit an existing virtual
 *     attribute.</li>
 * <LI>Deleting Virtual Attributes. Allow the user to delete virtual attributes.
 *     </li>
 * <LI>Displaying Virtual Attributes. All the current virtual attributes in the
 *     state memory are displayed in the attribute table.</li>
 * </ul>
 * </p>
 * 
 */
public class ComputeFieldSettingsPanel extends DM4JStep
{
  ComputeFieldSettingsState m_state;
  /**
   * Shared by every instance and never reset by clear() or loadDefaultValues(), so suggested names
   * keep rising across panels and re-entries, e.g. NEWCOL1, NEWCOL2, then NEWCOL3 after a reset.
   */
  static int fieldCounter = 1;
  
  MultiLineLabel mlblStepDescription = 
    new MultiLineLabel();  
  
  JTable tblComputedFields = new JTable();
  JScrollPane scrTablePane = new JScrollPane();
  JButton btnAdd = new JButton(ResourceUtilities.getUILabel("NEW_BUTTON"));
  JButton btnEdit = new JButton(ResourceUtilities.getUILabel("EDIT_BUTTON"));
  JButton btnDelete = 
    new JButton(ResourceUtilities.getUILabel("DELETE_BUTTON"));

  ComputeFieldTableModel tableModel = new ComputeFieldTableModel();

  String m_panelDescriptionResourceKey;

  public ComputeFieldSettingsPanel(ComputeFieldSettingsState state) 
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

  /**
   * Initialize GUI
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    int yPos = 0;
    
    //
    // Construct MultiLineLabel (Step Description)
    //
    mlblStepDescription.setText(ResourceUtilities.getUILabel(
                       "COMPUTEFIELD_SETTINGS_PAGE_DESCRIPTION"));
    mlblStepDescription.setPreferredAspectRatio(0.0f);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(
      mlblStepDescription, TOP_DESC, yPos, 0, 4,
        2, 1);
    // With yPos at 0 this sets yPos to 2, the row just below the two-row description; the table
    // and the three buttons are all placed from that row.
    yPos += (yPos + 2);

    //
    // Construct the Table of Computed Fields
    //
    tblComputedFields.setAutoCreateColumnsFromModel(false);
    tblComputedFields.setModel(tableModel);
    DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer() ;
    tableRenderer.setHorizontalAlignment(SwingConstants.LEFT) ;
    TableColumn col0 = new TableColumn(0, 50, tableRenderer, null);
    tblComputedFields.addColumn(col0);
    TableColumn col1 = new TableColumn(1, 50, tableRenderer, null);
    tblComputedFields.addColumn(col1);

    // Both columns share one left-aligned renderer and start at width 50; the model indexes 0 and
    // 1 tie them to the first two model columns.
    scrTablePane.getViewport().add(tblComputedFields);
    addFilledComponent(
      scrTablePane, MIDLABELITEMINSETS, yPos, 1, 2, 
        7, 1);
        
    //
    // Construct Buttons
    //
    btnAdd.setMnemonic( 
     ResourceUtilities.getUIMnemonic("NEW_BUTTON"));        
    btnEdit.setMnemonic( 
      ResourceUtilities.getUIMnemonic("EDIT_BUTTON"));        
    btnDelete.setMnemonic( 
      ResourceUtilities.getUIMnemonic("DELETE_BUTTON"));            
    // The buttons sit in grid column 4, to the right of the table, one per row starting at the
    // table's top row.
    addFilledComponent(
      btnAdd, TOPLABELITEMINSETS, yPos, 4, 1, 
        1, 2);
    addFilledComponent(
      btnEdit, TOPLABELITEMINSETS, yPos + 1, 4, 1, 
        1, 2);
    addFilledComponent(
      btnDelete, TOPLABELITEMINSETS, yPos + 2, 4, 1, 
        1, 2);

    //
    // Add Listeners
    //
    btnAdd.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnAdd_actionPerformed(e);
        }
      });

    btnEdit.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnEdit_actionPerformed(e);
        }
      });

    btnDelete.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnDelete_actionPerformed(e);
        }
      });  
  }

  /**
   * Function <code>init()</code> called once during the construction of the
   * Wizard flow before the user navigates to this step. Once the step objects
   * are constructed, each step's init() is called sequentially
   * to allow the developer to perform any<BR>
   * operations required to load the step's GUI
   */
  @Override
  public void init()
  {
    loadDefaultValues();
  }

  /**
   * Event handler for the Add button in the attribute section.
   *
   * @param event
   */
  private void btnAdd_actionPerformed(ActionEvent event)
  {   
    String defaultValue = "";
    // The counter advances even when the dialog is cancelled, so a cancelled Add leaves a gap in
    // the suggested names.
    String newColumnName = "NEWCOL" + fieldCounter++;
    
    ExpressionBuilderDialog dialog  = 
      showExpressionDialog(newColumnName, defaultValue, tableModel);
    // A cancelled dialog leaves the table untouched.
    if (!dialog.isOk())
      return;

    ComputeFieldEntry fieldEntry =
      new ComputeFieldEntry(dialog.getAttributeName(), 
                        dialog.getExpression());

    tableModel.addEntry(fieldEntry);       
  }

  /**
   * Event handler for the Edit button.
   *
   * @param event
   */
  private void btnEdit_actionPerformed(ActionEvent event)
  {
    // Edit works on exactly one row; more than one row shows a warning and zero rows shows an
    // error.
    if (tblComputedFields.getSelectedRowCount() > 1)
    {
      JOptionPane.showOptionDialog(this,
        ResourceUtilities.getUILabel("COMPUTEFIELD_SETTINGS_SELECT_SINGLE_ITEM"),
        ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
          JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, 
          null, null, null);
        return;
    }

    if (tblComputedFields.getSelectedRowCount() == 0)
    {
      JOptionPane.showOptionDialog(this,
        ResourceUtilities.getUILabel("COMPUTEFIELD_SETTINGS_SELECT_AN_ITEM"),
        ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
          JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
          null, null, null);
      return;
    }

    if(tblComputedFields.getSelectedRowCount() == 1)
    {
      DefaultListSelectionModel dMod 
        = (DefaultListSelectionModel)tblComputedFields.getSelectionModel();

      int selectedItem = tblComputedFields.getSelectedRow();
      ComputeFieldEntry fieldEntry = tableModel.getFieldEntry(selectedItem);

      ExpressionBuilderDialog dialog = 
        showExpressionDialog(fieldEntry.getName(), fieldEntry.getValue(), tableModel);
     
      if (!dialog.isOk())
      {
        return;
      }

      // The edited entry replaces the old one at the same row index rather than being appended.
      fieldEntry = new ComputeFieldEntry(dialog.getAttributeName(), dialog.getExpression());
      tableModel.setFieldEntryAt(selectedItem, fieldEntry);

      // Reselects the edited row so the selection stays on it after the model update.
      dMod.setSelectionInterval(selectedItem ,selectedItem );
      tblComputedFields.setSelectionModel(dMod);
    }
  }

  /**
   * Event handler for the Delete button
   *
   * @param event
   */
  private void btnDelete_actionPerformed(ActionEvent event)
  {
    int[] selectedRows = tblComputedFields.getSelectedRows();

    if(selectedRows.length > 0)
    {
      // 0 is JOptionPane.YES_OPTION; any other answer, including closing the dialog, deletes
      // nothing.
      if (JOptionPane.YES_OPTION == 
            JOptionPane.showConfirmDialog(this, 
              ResourceUtilities.getUILabel("COMPUTEFIELD_SETTINGS_DELETE_ITEM"),
              ResourceUtilities.getUILabel("INFORMATIONAL_DIALOG_TITLE"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE))
      {
        // All selected rows are passed to the model in one call.
        tableModel.deleteEntries(selectedRows);

      }
    }
    else
    {
      JOptionPane.showOptionDialog(this,
        ResourceUtilities.getUILabel("COMPUTEFIELD_SETTINGS_SELECT_ITEM_DELETE"),
        ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE"),
          JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, 
          null, null, null);
      return;
    }
  }

  /**
   * Function <code>reinit()</code> called every time the user navigates to the
   * the step in the Wizard flow (not including intial time)
   *
   * @see init
   */
  @Override
  public void reinit()
  {
    // A refresh, after the source data has changed, runs the same reset as the first visit, so
    // computed fields from an earlier visit are cleared.
    init();
  }

  /**
   * Populate the panels with the default values (clears the state memory)
   */
  protected void loadDefaultValues()
  {
    // Clears the state and installs a fresh, empty table model; the hand-built columns stay
    // because auto-creation is off.
    if (m_state != null)
    {
      m_state.clear();
      tableModel = new ComputeFieldTableModel();
      tblComputedFields.setModel(tableModel);
    }
  }

  /**
   * Resets the panel
   */
  public void clear()
  {
    loadDefaultValues();
  }

  /**
   * 
   * @see oracle.dmt.dm4j.wizard.steps.DM4JStep#processUserInput()
   */
  @Override
  protected void processUserInput()
  {
    try
    {
      // The table model's entries are copied into the state only here; until then the state holds
      // whatever the last clear left.
      if (m_state != null)
      {
        ComputeFieldEntry[] newEntries = tableModel.getFieldEntries();        
        m_state.setAttributes(newEntries);
      }
    }
    catch (Exception innerE)
    {
      // Any failure while storing the entries hands the exception to the wizard's abort-and-cancel
      // handling.
      getparentWizardState().doAbortCancel(innerE);
    }
  }

  
  /**
   * Show the Expression Dialog Box
   * @return the dialog after the user has closed it
   */
  private ExpressionBuilderDialog showExpressionDialog(String selectedAttribute, 
                                                       String selectedExpression,
                                                       ComputeFieldTableModel tableModel)
  {
    // The schema and table selected in the data step give the dialog its context; the current
    // field names go with them.
    DataState dataState = (DataState )m_state.getDataState();   
    String schemaName = dataState.getSelectedSchemaName();       
    String tableName = dataState.getSelectedTableName();    
    
    String[] allAttributeNames = tableModel.getFieldNames();
    
    ComputeFieldContext context = new ComputeFieldContext(schemaName, tableName, selectedAttribute, 
                                                       selectedExpression, allAttributeNames);
    ExpressionBuilderDialog dialog = new ExpressionBuilderDialog(context);

    // The dialog is modal, so setVisible blocks until the user closes it and the caller can read
    // isOk and the results at once.
    dialog.setModal(true);
    dialog.setVisible(true);
    
    return dialog;
  }
 
}
