/*
 * A wizard step panel in which the user picks a schema and then a table from two combo boxes, and
 * sees that table's columns in a sortable two-column grid whose first column is a check box. On
 * init, the schema combo is filled from the shared DataSourceState, then the table combo, which
 * loads the column data source and rebuilds the grid through setSpread. A new schema choice
 * reloads the table list and the columns. A new table choice reloads only the columns. Both
 * changes move the activity step from VALIDATED to DIRTY. Two ignore flags stop the combos' own
 * events from being treated as user choices while their models are being replaced in code.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.Collator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.BooleanInputHandler;
import oracle.bali.ewt.grid.CheckPainter;
import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.StandardHeaderKeyHandler;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.table.TableEditListener;
import oracle.bali.ewt.table.TableEvent;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.activity.wizard.state.ActivityState;
import oracle.dmt.dm4j.activity.wizard.state.ApplyActivityWizardState;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.datasources.TableColumnsDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.commonsteps.MultiRecordCaseData;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.commonsteps.MRCFormatDialog;
import oracle.dmt.dm4j.wizard.table.ComponentSpreadTable;
import oracle.dmt.dm4j.wizard.table.SortInputHandler;

public class TxnDataPanel
  extends DM4JStep
{

  // State data
  DataSourceState          m_state;
  MultiRecordCaseData      m_mrcState;

  //Panel Description key
  String m_panelDescriptionResourceKey;

  // UI components
  MultiLineLabel         mlblStepDescription   = new MultiLineLabel();
  JLabel                   lblSchemaName         = new JLabel();
  JLabel                   lblSchemaNameValue    = new JLabel();
  JComboBox<String>        comboSchema           = new JComboBox<String>();
  DefaultComboBoxModel<String>    schemaModel;
  JLabel                   lblTableName          = new JLabel();
  JLabel                   lblTableNameValue     = new JLabel();
  JComboBox<Object>        comboTable            = new JComboBox<Object>();
  DefaultComboBoxModel<Object>   tableModel;
  JLabel                   lblTableTitle         = new JLabel("Case Columns:");
  JScrollPane              spreadScroll          = new JScrollPane();
  ComponentSpreadTable     spreadTable           = new ComponentSpreadTable(null);
  IncludeAction            includeAction         = new IncludeAction();
  MultiLineLabel           mlblFormatDescription = new MultiLineLabel();
  JRadioButton             optMRCFormatYes       = new JRadioButton();
  JRadioButton             optMRCFormatNo        = new JRadioButton();
  ButtonGroup              groupMRCFormat        = new ButtonGroup();
  JButton                  butFormatDetails      = new JButton();
  JLabel                   lblFiller             = new JLabel();

  /**
   * Raised only inside loadSchemaCombo, because setModel and setSelectedItem fire ActionEvents
   * that would otherwise write back to the state and reload the tables.
   */
  boolean m_ignoreSchemaComboEvent = false;
  /**
   * Raised for the whole of loadTableCombo, which covers the column load and setSpread as well as
   * the model swap.
   */
  boolean m_ignoreTableComboEvent = false;

  public TxnDataPanel(DataSourceState state, String panelDescriptionResourceKey)
    throws Exception
  {
    super(state);
    try
    {
      m_state = state;
      // The description key has to be stored before jbInit, which reads it for the top label; data
      // is not loaded here but in init().
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
      setState();
      jbInit();
    }

    catch (Exception ex)
    {
      throw ex;
    }
  }


  private void setState()
    throws Exception
  {
   
  }

  /**
   * UI intialization
   *
   * @throws Exception
   */
  private void jbInit()
    throws Exception
  {
    // Grid row counter: each label and its control share a row, and the control's call advances
    // ypos, so description, schema, table and the column grid land on successive rows.
    int ypos = 0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel(m_panelDescriptionResourceKey));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, ypos++, 0, 2, 1, GridBagConstraints.BOTH);

    lblSchemaName.setText(ResourceUtilities.getUILabel("SCHEMA_NAME"));
    lblSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SCHEMA_NAME"));
    lblSchemaName.setLabelFor(comboSchema);
    addComponent(lblSchemaName, COL1_LABEL, ypos, 0);
    // Handlers go through comboSchema_actionPerformed, which drops events while
    // m_ignoreSchemaComboEvent is set.
    comboSchema.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        comboSchema_actionPerformed(e);
      }
    });
    addFilledComponent(comboSchema, COL_VALUE, ypos++, 1);

    lblTableName.setText(ResourceUtilities.getUILabel("TABLE_NAME"));
    lblTableName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("TABLE_NAME"));
    lblTableName.setLabelFor(comboTable);
    addComponent(lblTableName, COL1_LABEL, ypos, 0);
    comboTable.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        comboTable_actionPerformed(e);
      }
    });
    addFilledComponent(comboTable, COL_VALUE, ypos++, 1);

    addFilledComponent(lblTableTitle, COL1_LABEL, ypos, 0);
    // The grid sits in the scroll pane's viewport so long column lists scroll.
    spreadScroll.getViewport().add(spreadTable, null);
    addFilledComponent(spreadScroll, COL_VALUE, ypos++, 1, 2, 5, GridBagConstraints.BOTH);

    // An empty label on the last row, filled in both directions, placed after the grid.
    addFilledComponent(lblFiller, COL1_LABEL, ypos, 0, 2, 2, GridBagConstraints.BOTH);
  }



  /**
   * Initialize data for the table spread
   *
   * @throws Exception
   */
  protected void setSpread()
    throws Exception
  {
    // Rebinds the grid to whatever column data source the state holds now, so it must run after
    // loadColumnsDataSource, as both loadTableCombo and comboTable_actionPerformed do.
    spreadTable.setModels2(m_state.getTableColumnsDataSource(),
                           m_state.getTableColumnsDataSource().getColumnDataSource(), null);

    // Column 0 is drawn as check boxes and toggled as booleans.
    spreadTable.getGrid().setColumnPainter(0,
                                           CheckPainter.getPainter());
    spreadTable.getGrid().setColumnCellInputHandler(0,
                                                    BooleanInputHandler.getCellInputHandler());

    spreadTable.addEditListener(includeAction);

    Header columnHeader = spreadTable.getColumnHeader();

    // ensure can't select by column headers
    columnHeader.setHeaderSelectionManager(
      GeneralHeaderSelectionManager.getNullHeaderSelectionManager());
    columnHeader.setCanMoveItems(false);

    // set sort listener for column1 & column2 (2 column version)
    TableColumnsDataSource dataSource = m_state.getTableColumnsDataSource();
    // Header clicks sort the data source; KeyHandler below relies on this handler being a
    // SortInputHandler.
    columnHeader.setItemInputHandler(new MySortInputHandler(dataSource));

    // Both columns sort as text, using the default-locale Collator.
    dataSource.setColumnComparator(0,
                                   new StringComparator(Collator.getInstance()));
    dataSource.setColumnComparator(1,
                                   new StringComparator(Collator.getInstance()));
    columnHeader.setHeaderKeyHandler(new KeyHandler());

    // set selection
    GeneralGridSelectionManager gsm =
      new GeneralGridSelectionManager(0, 2, 0);

    spreadTable.getGrid().setGridSelectionManager(gsm);

    // A narrow check-box column and a wide name column, after which resizing is switched off.
    int[] columnWidths = { 15, 85 };
    spreadTable.setColumnWidths(columnWidths,
                                true);
    spreadTable.setResize(false);
  }


  private void comboSchema_actionPerformed(ActionEvent e)
  {
    try
    {
      if (!m_ignoreSchemaComboEvent)
      {
        JComboBox cb = (JComboBox)e.getSource();
        String s = (String)cb.getSelectedItem();
        // Only a real change reloads anything: if the state holds "A" and the user picks "B", the
        // state becomes "B", the table list and columns reload, and the activity step is marked
        // dirty; picking "A" again does nothing.
        if (!m_state.getSelectedSchemaName().equals(s))
        {
          m_state.setSelectedSchemaName(s);
          // The table list depends on the schema just stored, so it is rebuilt after the set and
          // before the activity step is invalidated.
          loadTableCombo(this);
          invalidateActivityState();
        }
      }
    }
    catch (Exception ex)
    {
      // Failures in a Swing listener cannot be thrown further, so they go to the wizard's abort
      // path.
      this.getparentWizardState().doAbortCancel(ex);
    }
  }

  private void comboTable_actionPerformed(ActionEvent e)
  {
    try
    {
      if (!m_ignoreTableComboEvent)
      {
        JComboBox cb = (JComboBox)e.getSource();
        String s = (String)cb.getSelectedItem();
        if (!m_state.getSelectedTableName().equals(s))
        {
          // The new name is stored before the columns are loaded, so the state holds it during
          // that load; setSpread then rebinds the grid to the freshly loaded source.
          m_state.setSelectedTableName(s);
          invalidateActivityState();
          m_state.loadColumnsDataSource(this);
          setSpread();
        }
      }
    }
    catch (Exception ex)
    {
      this.getparentWizardState().doAbortCancel(ex);
    }
  }
  

  /**
   * Acts only in an ApplyActivityWizardState, and only downgrades VALIDATED to DIRTY; a step in
   * any other state keeps it, so a later revalidation is forced only where one had passed.
   */
  private void invalidateActivityState()
  {
    WizardState wizardState = getparentWizardState();
    if (wizardState instanceof ApplyActivityWizardState)
    {
      ActivityState activityState =
        (ActivityState)wizardState.getStep(ActivityStepType.ACTIVITY_STEP);
      if (activityState.getState() == StepStateType.VALIDATED)
      {
        activityState.setState(StepStateType.DIRTY);
      }
    }
  }

  
  /**
   * Initialize data
   *
   * @throws Exception
   */
  @Override
  public void init()
    throws Exception
  {
    // Order matters: the schema selection must be in the combo before the table combo and the
    // columns are loaded for it.
    loadSchemaCombo();
    loadTableCombo(null);
    loadDefaultValues();
  }

  @Override
  public void reinit()
    throws Exception
  {
    // Reinitialising rebuilds both combo models and the grid from the current state, just as init
    // does.
    init();
  }


  /**
   * Fills the schema name combo box.
   */
  private void loadSchemaCombo()
  {
    m_ignoreSchemaComboEvent = true;
    schemaModel =
        new DefaultComboBoxModel<String>(m_state.getSchemaNames());
    // The selection is set on the model and again on the combo so the combo shows the state's
    // schema once the new model is attached.
    schemaModel.setSelectedItem(m_state.getSelectedSchemaName());
    comboSchema.setModel(schemaModel);
    comboSchema.setSelectedItem(m_state.getSelectedSchemaName());
    m_ignoreSchemaComboEvent = false;
  }


  /**
   * Fills the table name combo box.
   */
  private void loadTableCombo(Component comp) throws Exception
  {
    m_ignoreTableComboEvent = true;
    tableModel =
        new DefaultComboBoxModel<Object>(m_state.getTableNames());
    tableModel.setSelectedItem(m_state.getSelectedTableName());
    comboTable.setModel(tableModel);
    comboTable.setSelectedItem(m_state.getSelectedTableName());
    // Columns are loaded for the selected table while the flag is still up, then the grid is
    // rebuilt.
    m_state.loadColumnsDataSource(comp);
    setSpread();
    m_ignoreTableComboEvent = false;
  }


  private void loadDefaultValues()
  {
  }

  // Multiple Record Case format logic
  private void optMRCFormat_actionPerformed(ActionEvent e)
  {
    if (optMRCFormatYes.isSelected())
    {
      m_mrcState.setMultipleRecordCaseFormat(true);
      butFormatDetails.setEnabled(true);
    }
    else
    {
      m_mrcState.setMultipleRecordCaseFormat(false);
      butFormatDetails.setEnabled(false);
    }
    invalidateActivityState();
  }

  private void butFormatDetails_actionPerformed(ActionEvent e)
  {
    try
    {
      new MRCFormatDialog(getparentWizardState().getDialog(), m_mrcState, true);
    }
    catch (Exception ex)
    {
      m_state.getparentWizardState().doAbortCancel(ex);
    }

    invalidateActivityState();
  }

  /**
   * Sorts by the focused column header when the space key is released
   */
  private class KeyHandler
    extends StandardHeaderKeyHandler
  {
    public KeyHandler()
    {
      super();
    }

    /**
     * On release of the space key, sorts by the focused header item through the header's
     * SortInputHandler; every key event, space included, then also gets the standard header
     * handling.
     */
    public void handleKeyEvent(Header header,
                               KeyEvent k)
    {
      if (k.getID() == KeyEvent.KEY_RELEASED)
      {
        if (k.getKeyCode() == KeyEvent.VK_SPACE)
        {
          ((SortInputHandler)header.getItemInputHandler()).sort(header.getFocusItem());
        }
      }
      super.handleKeyEvent(header,
                           k);
    }
  }

  /**
   * Allows clicking on column headers to sort
   */
  private class MySortInputHandler
    extends SortInputHandler
  {
    public MySortInputHandler(SortableTwoDModel m)
    {
      super(m);
    }

    /**
     * Passes the click straight to SortInputHandler, which does the sorting.
     */
    public void mouseReleased(MouseEvent e,
                              Header h,
                              int item)
    {
      super.mouseReleased(e,
                          h,
                          item);
    }
  }

  /**
   * Edit listener for the check boxes in the first column; takes no action.
   */
  private class IncludeAction
    implements TableEditListener
  {

    public IncludeAction()
    {
    }

    public void cellEditing(TableEvent e)
    {
    }

    public void cellEdited(TableEvent e)
    {
    }

  }

}
