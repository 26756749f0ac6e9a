/*
 * Swing wizard step where the user picks a source schema, table and item ID column, and optionally
 * a lookup schema, lookup table, item column and item description column, all kept in an
 * ARDataSourceState. init, and reinit through it, fills the combos from the state in a fixed
 * order: schemas first, then tables together with the chosen table's columns, then the item ID and
 * the saved lookup values. The schema, table and item ID listeners write each change straight into
 * the state and mark the TXN_DATA_STEP step inconsistent. Two ignore flags mute those listeners
 * while combos are reloaded from code. Lookup choices stay in their combos until processUserInput
 * copies them into the state.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.wizard.state.ARDataSourceState;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;
import oracle.dmt.dm4j.datasources.TableColumnsModel;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/**
 * The class for AR Data Source panel
 */
public class ARDataPanel
  extends DM4JStep
{

  /**
   * Shared with the wizard. Schema, table and item ID choices are written here as soon as the user
   * makes them; lookup choices are written only in processUserInput.
   */
  ARDataSourceState m_state;
  // panel description
  String m_panelDescriptionResourceKey = null;

  MultiLineLabel mlblStepDescription = new MultiLineLabel();

  JLabel          lblSchemaName         = new JLabel();
  JComboBox       comboSchema           = new JComboBox();
  /**
   * Each combo model field is replaced by a new DefaultComboBoxModel on every reload and installed
   * with setModel, rather than edited in place.
   */
  DefaultComboBoxModel schemaModel;

  JLabel          lblTableName          = new JLabel();
  JComboBox       comboTable            = new JComboBox();
  DefaultComboBoxModel tableModel;

  JLabel          lblItemID             = new JLabel();
  JComboBox       comboItemID           = new JComboBox();
  DefaultComboBoxModel mdlItemID;

  JCheckBox       chkUseLookup          = new JCheckBox();

  JLabel          lblLookupSchemaName   = new JLabel();
  JComboBox       comboLookupSchemaName = new JComboBox();
  DefaultComboBoxModel mdllookupSchemaModel;

  JLabel          lblLookupTableName    = new JLabel();
  JComboBox       comboLookupTableName  = new JComboBox();
  DefaultComboBoxModel mdllookupTableModel;

  JLabel          lblLookupTableItem        = new JLabel();
  JComboBox       comboLookupTableItem      = new JComboBox();
  DefaultComboBoxModel mdllookupTableItem;

  JLabel          lblLookupTableItemDescription        = new JLabel();
  JComboBox       comboLookupTableItemDescription      = new JComboBox();
  DefaultComboBoxModel mdllookupTableItemDescription;

  /**
   * True only while loadSchemaCombo installs a new model and selection. Selecting from code fires
   * comboSchema's action listener, and without the flag that listener would reload tables and
   * invalidate the next step.
   */
  boolean         m_ignoreSchemaComboEvent = false;
  /**
   * True only while loadTableCombo rebuilds the table and item ID combos. It mutes both
   * comboTable_actionPerformed and comboItemID_actionPerformed.
   */
  boolean         m_ignoreTableComboEvent = false;

  public ARDataPanel(ARDataSourceState state, 
      String panelDescriptionResourceKey)
    throws Exception
  {
    super(state);
    try
    {
      m_state = state;
      m_panelDescriptionResourceKey = panelDescriptionResourceKey;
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
    // Each label shares its row with the combo added after it, so iRow advances only on the combo.
    // The empty JLabels spanning both columns act as vertical spacers.
    int iRow = 0;
    // Step description.
    mlblStepDescription.setText(
        DM4JResourceUtilities.
          getActivityUIString(m_panelDescriptionResourceKey));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, iRow++, 0, 2, 1, GridBagConstraints.BOTH);

    //schema name
    lblSchemaName.setText(ResourceUtilities.getUILabel("SCHEMA_NAME"));
    lblSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic(
      "SCHEMA_NAME"));
    lblSchemaName.setLabelFor(comboSchema);
    addComponent(lblSchemaName, COL1_LABEL, iRow, 0);

    comboSchema.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        comboSchema_actionPerformed(e);
      }
    });
    addFilledComponent(comboSchema, COL_VALUE, iRow++, 1);

    //table name
    lblTableName.setText(ResourceUtilities.getUILabel("TABLE_NAME"));
    lblTableName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic(
      "TABLE_NAME"));
    lblTableName.setLabelFor(comboTable);
    addComponent(lblTableName, COL1_LABEL, iRow, 0);

    comboTable.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        comboTable_actionPerformed(e);
      }
    });
    addFilledComponent(comboTable, COL_VALUE, iRow++, 1);

    //item ID
    lblItemID.setText(ResourceUtilities.getUILabel("AR_MAPPING_DIALOG_LOOKUP_TABLE_ITEM"));
    lblItemID.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("AR_MAPPING_DIALOG_LOOKUP_TABLE_ITEM"));
    lblItemID.setLabelFor(comboItemID);
    addFilledComponent(lblItemID, COL1_LABEL, iRow, 0, 1, 1, GridBagConstraints.BOTH);
    
    comboItemID.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        comboItemID_actionPerformed(e);
      }
    });
    addFilledComponent(comboItemID, COL_VALUE, iRow++, 1, 1, 1, GridBagConstraints.BOTH);
    JLabel lblSeperator1 = new JLabel();
    addFilledComponent(lblSeperator1, COL1_LABEL, iRow++, 0, 2, 1, GridBagConstraints.BOTH);
    
    //Use Lookup
    chkUseLookup.setSelected(m_state.isLookupTable());
    chkUseLookup.setText(ResourceUtilities.getUILabel("AR_MAPPING_DIALOG_USE_LOOKUP"));
    chkUseLookup.setMnemonic(ResourceUtilities.getUIMnemonic("AR_MAPPING_DIALOG_USE_LOOKUP"));
    chkUseLookup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        optUseLookup_actionPerformed(e);
      }
    });
    JLabel lblSeperator = new JLabel();
    addFilledComponent(lblSeperator, COL1_LABEL, iRow++, 0, 2, 1, GridBagConstraints.BOTH);
    JLabel lblSeperator12 = new JLabel();
    addFilledComponent(lblSeperator12, COL1_LABEL, iRow++, 0, 2, 1, GridBagConstraints.BOTH);
    addFilledComponent(chkUseLookup, COL1_LABEL, iRow++, 0, 2, 1, GridBagConstraints.BOTH);
    JLabel lblSeperator13 = new JLabel();
    addFilledComponent(lblSeperator13, COL1_LABEL, iRow++, 0, 2, 1, GridBagConstraints.BOTH);

    //lookup schema name
    lblLookupSchemaName.setText(ResourceUtilities.getUILabel("AR_MAPPING_DIALOG_LOOKUP_SCHEMA_NAME"));
    lblLookupSchemaName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("AR_MAPPING_DIALOG_LOOKUP_SCHEMA_NAME"));
    lblLookupSchemaName.setLabelFor(comboLookupSchemaName);
    addFilledComponent(lblLookupSchemaName, COL1_INDENTED1_LABEL, iRow, 0, 1, 1, GridBagConstraints.BOTH);
    comboLookupSchemaName.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        comboLookupSchemaName_actionPerformed(e);
      }
    });
    addFilledComponent(comboLookupSchemaName, COL_VALUE, iRow++, 1, 1, 1, GridBagConstraints.BOTH);

    //lookup table name
    lblLookupTableName.setText(ResourceUtilities.getUILabel("AR_MAPPING_DIALOG_LOOKUP_TABLE_NAME"));
    lblLookupTableName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("AR_MAPPING_DIALOG_LOOKUP_TABLE_NAME"));
    lblLookupTableName.setLabelFor(comboLookupTableName);
    addFilledComponent(lblLookupTableName, COL1_INDENTED1_LABEL, iRow, 0, 1, 1, GridBagConstraints.BOTH);
    comboLookupTableName.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        comboLookupTableName_actionPerformed(e);
      }
    });
    addFilledComponent(comboLookupTableName, COL_VALUE, iRow++, 1, 1, 1, GridBagConstraints.BOTH);
    
    //lookup table item
    lblLookupTableItem.setText(ResourceUtilities.getUILabel("AR_MAPPING_DIALOG_LOOKUP_TABLE_ITEM"));
    lblLookupTableItem.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("AR_MAPPING_DIALOG_LOOKUP_TABLE_ITEM"));
    lblLookupTableItem.setLabelFor(comboLookupTableItem);
    addFilledComponent(lblLookupTableItem, COL1_INDENTED1_LABEL, iRow, 0, 1, 1, GridBagConstraints.BOTH);
    comboLookupTableItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        comboLookupTableItem_actionPerformed(e);
      }
    });
    addFilledComponent(comboLookupTableItem, COL_VALUE, iRow++, 1, 1, 1, GridBagConstraints.BOTH);
    //lookup table item description
    lblLookupTableItemDescription.setText(ResourceUtilities.getUILabel("AR_MAPPING_DIALOG_LOOKUP_TABLE_ITEM_DESCRIPTION"));
    lblLookupTableItemDescription.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("AR_MAPPING_DIALOG_LOOKUP_TABLE_ITEM_DESCRIPTION"));
    lblLookupTableItemDescription.setLabelFor(comboLookupTableItemDescription);
    addFilledComponent(lblLookupTableItemDescription, COL1_INDENTED1_LABEL, iRow, 0, 1, 1, GridBagConstraints.BOTH);
    comboLookupTableItemDescription.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        comboLookupTableItemDescription_actionPerformed(e);
      }
    });
    addFilledComponent(comboLookupTableItemDescription, COL_VALUE, iRow++, 1, 1, 1, GridBagConstraints.BOTH);
    JLabel lblSeperator2 = new JLabel();
    addFilledComponent(lblSeperator2, COL1_LABEL, iRow++, 0, 2, 2, GridBagConstraints.BOTH);

  }

  private void comboSchema_actionPerformed(ActionEvent e)
  {
    try
    {
      // A changed schema reloads the table combo, and with it the columns, before the next step is
      // invalidated. Reselecting the current schema changes nothing.
      if (m_ignoreSchemaComboEvent == false)
      {
        String selectSchema = (String) ((JComboBox)e.getSource()).
          getSelectedItem();
  
        if ( !( m_state.getSelectedSchemaName()).
            equals(selectSchema))
        {
          m_state.setSelectedSchemaName(selectSchema);
          loadTableCombo(this);
          invalidateNextStep();
        }
      }
    }
    catch (Exception ex)
    {
      // Any exception from the state or the reload goes to the wizard state's doAbortCancel; the
      // item ID and lookup handlers only print theirs.
      getparentWizardState().doAbortCancel(ex);
    }
  }

  private void comboTable_actionPerformed(ActionEvent e)
  {
    try
    {
      if (m_ignoreTableComboEvent == false)
      {
        String selectTable = (String) ( (JComboBox) e.getSource()).
          getSelectedItem();

        // Only a different table name updates the state. The column data source must be reloaded
        // before loadColumnNames, which reads it.
        if (! m_state.getSelectedTableName().equals(selectTable))
        {
          m_state.setSelectedTableName(selectTable);
          invalidateNextStep();
          m_state.loadColumnsDataSource(this);
          // This call runs without the table flag, so the item ID listener also fires. It may
          // store the column and invalidate the next step before loadColumnNames stores the same
          // column again.
          loadColumnNames();
        }
      }
    }
    catch(Exception ex)
    {
      getparentWizardState().doAbortCancel(ex);
    }
  }

  /**
   * Rebuilds the item ID combo from the current table's columns, keeping the column map's
   * insertion order. When the table has columns, the column named like the stored item ID stays
   * the item ID in the state; if there is none, the first one becomes the item ID.
   * On an empty table the state's item ID is left unchanged.
   */
  private void loadColumnNames()
  {
    LinkedHashMap columnMap =
      m_state.getTableColumnsDataSource().getTable().
        getColumns();
    Vector colNames = new Vector(columnMap.values());
    mdlItemID = new DefaultComboBoxModel(colNames);
    comboItemID.setModel(mdlItemID);
    
    if (!colNames.isEmpty())
    {
      int selIndex = 0;
      Column currCol = m_state.getItemID();
      // Example: with columns A, B, C and a stored item ID named B, the loop stops at i = 1 and
      // selIndex becomes 1.
      for (int i = 0; currCol != null && i < colNames.size(); i++)
      {
        if (currCol.getName().equals(((Column) colNames.elementAt(i)).getName()))
        {
          selIndex = i;
          break;
        }
      }
      // Selecting an index fires comboItemID's listener, which is either muted by the table flag
      // or stores this same column. The following setItemID stores it in either case.
      comboItemID.setSelectedIndex(selIndex);
      Column selItemId = 
        (Column) comboItemID.getSelectedItem();
      m_state.setItemID(selItemId);
    }
  }
  
  private void comboItemID_actionPerformed(ActionEvent e)
  {
    try
    {
      // This shares the table flag, so item ID events fired while loadTableCombo rebuilds the
      // columns are ignored, and loadColumnNames has already stored the selected column.
      if (m_ignoreTableComboEvent == false)
      {
        Column selCol = (Column) ( (JComboBox) e.getSource()).getSelectedItem();

        Column currCol = m_state.getItemID();
        // A null stored item ID counts as a change. A column with the same name leaves both the
        // state and the next step untouched.
        if (currCol == null || ! currCol.getName().equals(selCol.getName()))
        {
          m_state.setItemID(selCol);
          invalidateNextStep();
        }
      }
    }
    catch(Exception ex)
    {
      // Failures here are only printed; the wizard is not aborted as it is in the schema and table
      // handlers.
      ex.printStackTrace();
    }
  }

  private void loadTableCombo(Component comp)
    throws Exception
  {
    // The flag stays set through loadColumnNames, because installing the model, selecting the
    // stored table and selecting an item ID all fire listeners that would otherwise write back to
    // the state.
    m_ignoreTableComboEvent = true;
    Vector vecTableNames = m_state.getTableNames();
    tableModel = new DefaultComboBoxModel(vecTableNames);
    tableModel.setSelectedItem(m_state.getSelectedTableName());
    comboTable.setModel(tableModel);
    if(!vecTableNames.isEmpty())
    {
      comboTable.setSelectedItem(m_state.getSelectedTableName());
    }
    // comp is passed straight to loadColumnsDataSource: init passes null and the schema handler
    // passes this panel.
    m_state.loadColumnsDataSource(comp);
    loadColumnNames();
    m_ignoreTableComboEvent = false;
  }

  /**
   * Marks the TXN_DATA_STEP step's state INCONSISTENT. The cast expects that step's state to be an
   * ARDataSourceState.
   */
  private void invalidateNextStep()
  {
    ((ARDataSourceState) getparentWizardState().
      getStep(ActivityStepType.TXN_DATA_STEP)).
      setState(StepStateType.INCONSISTENT);
  }

  public void init()
    throws Exception
  {
    // The order matters: loadTableCombo loads the column data source that loadDefaultValues then
    // reads through loadColumnNames.
    loadSchemaCombo();
    loadTableCombo(null);
    loadDefaultValues();
  }

  private void loadSchemaCombo()
  {
    m_ignoreSchemaComboEvent = true;
    Vector vecSchemaNames = m_state.getSchemaNames();
    schemaModel = new DefaultComboBoxModel(vecSchemaNames);
    schemaModel.setSelectedItem(m_state.getSelectedSchemaName());
    comboSchema.setModel(schemaModel);
    comboSchema.setSelectedItem(m_state.getSelectedSchemaName());
    m_ignoreSchemaComboEvent = false;
  }

  public void reinit()
    throws Exception
  {
    // Rebuilds every combo from the state. When the lookup box is checked, unsaved lookup
    // selections in the combos are replaced by the state's values.
    init();
  }

  private void loadDefaultValues()
  {
    // The earlier call inside loadTableCombo has already stored the selected column. The item ID
    // listener, which is active here, therefore finds no change when the table has columns.
    loadColumnNames();
    loadDefaultLookupData();
    
    // The lookup combos can be used only while the check box is selected. Their contents are kept
    // when the box is cleared.
    comboLookupSchemaName.setEnabled(chkUseLookup.isSelected());
    comboLookupTableName.setEnabled(chkUseLookup.isSelected());
    comboLookupTableItem.setEnabled(chkUseLookup.isSelected());    
    comboLookupTableItemDescription.setEnabled(chkUseLookup.isSelected());
  }
  
  private void optUseLookup_actionPerformed(ActionEvent e)
  {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try
    {
      // A null selection occurs, for example, when loadDefaultLookupData skipped filling the combo
      // because the box started unchecked. The combo is then filled from the state first.
      String schemaName = (String)comboLookupSchemaName.getSelectedItem();
      if ( schemaName == null)
      {
        loadDefaultLookupSchemaCombo();
        schemaName = (String)comboLookupSchemaName.getSelectedItem();
      }
      // Reselecting fires comboLookupSchemaName's listener, which loads that schema's tables and
      // columns even when the box was just cleared. loadLookupTableCombo then reloads them only
      // when the box is checked, picking the first table.
      comboLookupSchemaName.setSelectedItem(schemaName);
      loadLookupTableCombo();
      comboLookupSchemaName.setEnabled(chkUseLookup.isSelected());
      comboLookupTableName.setEnabled(chkUseLookup.isSelected());
      comboLookupTableItem.setEnabled(chkUseLookup.isSelected());
      comboLookupTableItemDescription.setEnabled(chkUseLookup.isSelected());
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }
  
  private void loadDefaultLookupSchemaCombo() throws Exception
  {
    mdllookupSchemaModel =
      new DefaultComboBoxModel(m_state.getLookupSchemaNames());
    comboLookupSchemaName.setModel(mdllookupSchemaModel);
    // Selecting the saved schema fires the schema listener, which fills the tables and columns. If
    // the name is not in the list, the combo keeps the model's first entry, which
    // DefaultComboBoxModel preselects for a non-empty Vector.
    comboLookupSchemaName.setSelectedItem(m_state.getLookupSchemaName());
  }
  
  private void loadLookupTableCombo() throws Exception
  {
    if( !chkUseLookup.isSelected())
    {
      return;
    }
    String selectedSchema =
      (String)comboLookupSchemaName.getSelectedItem();
    // Tables and views come from a fresh database query for the selected schema, not from the
    // state, and the first one is then selected.
    Vector vecTableNames = DatabaseMetadata.getAccessableTablesAndViews(
      m_state.getparentWizardState().getConnection(),
      selectedSchema);
    mdllookupTableModel = new DefaultComboBoxModel(vecTableNames);
    comboLookupTableName.setModel(mdllookupTableModel);
    comboLookupTableName.setSelectedIndex(0);
    setLookupTableFileds(selectedSchema, 
      (String) comboLookupTableName.getSelectedItem());
  }
  
  private void setLookupTableFileds(String selectedSchema,
    String selectedTable)
  {
    try
    {
      TableColumnsModel colModel = 
        new TableColumnsModel(
            m_state.getparentWizardState().getConnection(), 
            selectedSchema, 
            selectedTable);
      // The item and description combos each get their own model over the same column Vector, so
      // their selections move independently. Each starts at the first column only when there is
      // one, because setSelectedIndex(0) on an empty model throws.
      Vector vecColumnNames = colModel.getColumnsByDataType(1, true);
      mdllookupTableItem = new DefaultComboBoxModel(vecColumnNames);
      comboLookupTableItem.setModel(mdllookupTableItem);
      if(!vecColumnNames.isEmpty())
      {
        comboLookupTableItem.setSelectedIndex(0);
      }
      
      mdllookupTableItemDescription = new DefaultComboBoxModel(vecColumnNames);
      comboLookupTableItemDescription.setModel(mdllookupTableItemDescription);
      if(!vecColumnNames.isEmpty())
      {
        comboLookupTableItemDescription.setSelectedIndex(0);
      }

    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  private void comboLookupSchemaName_actionPerformed(ActionEvent e) 
  {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try
    {
      String selectedSchema =
        (String)comboLookupSchemaName.getSelectedItem();
      Vector vecTableNames = DatabaseMetadata.getAccessableTablesAndViews(
        m_state.getparentWizardState().getConnection(),
        selectedSchema);

      mdllookupTableModel = new DefaultComboBoxModel(vecTableNames);
      comboLookupTableName.setModel(mdllookupTableModel);
      String selectedTable = null;
      // When the schema has no tables, selectedTable becomes an empty name. A non-editable combo
      // cannot select a name absent from its list, so the table combo keeps no selection, yet the
      // columns are still requested for that name.
      if ( vecTableNames != null && !vecTableNames.isEmpty())
      {
        selectedTable = (String)vecTableNames.elementAt(0);
      }
      else
      {
        selectedTable = "";
      }
      // Selecting a table found in the list also fires comboLookupTableName's listener, which
      // loads the same columns again.
      comboLookupTableName.setSelectedItem(selectedTable);
      setLookupTableFileds(selectedSchema, selectedTable);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }
  
  private void comboLookupTableName_actionPerformed(ActionEvent e)
  {
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try
    {
      setLookupTableFileds(
          (String)comboLookupSchemaName.getSelectedItem(), 
          (String)comboLookupTableName.getSelectedItem());
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }
  
  /**
   * Selection needs no immediate work: processUserInput reads this combo's selected item directly.
   */
  private void comboLookupTableItem_actionPerformed(ActionEvent e)
  {
  }
  
  /**
   * Selection needs no immediate work: processUserInput reads this combo's selected item directly.
   */
  private void comboLookupTableItemDescription_actionPerformed(ActionEvent e)
  {
  }

  private void loadDefaultLookupData()
  {
    if(!chkUseLookup.isSelected())
    {
      return;
    }
    // Unlike the event handlers, this restores the saved lookup setup from the state, including
    // the stored table list instead of a database query.
    mdllookupSchemaModel = new DefaultComboBoxModel(m_state.getLookupSchemaNames());
    comboLookupSchemaName.setModel(mdllookupSchemaModel);
    String schemaName = m_state.getLookupSchemaName();
    comboLookupSchemaName.setSelectedItem(schemaName);    
    // Installing the state's tables after the schema is selected overrides the first-table choice
    // that the schema listener has just made.
    mdllookupTableModel = new DefaultComboBoxModel(m_state.getLookupTables());
    comboLookupTableName.setModel(mdllookupTableModel);
    String tableName = m_state.getLookupTableName();
    comboLookupTableName.setSelectedItem(tableName);    
    loadDefaultLookupTableFileds(schemaName,tableName);
  }
  
  private void loadDefaultLookupTableFileds(
    String schemaName,
    String tableName)
  {
    try
    {
      TableColumnsModel colModel = 
        new TableColumnsModel(
            m_state.getparentWizardState().getConnection(), 
            schemaName, 
            tableName);
      Vector vecColumnNames = colModel.getColumnsByDataType(1, true);
      mdllookupTableItem = new DefaultComboBoxModel(vecColumnNames);
      comboLookupTableItem.setModel(mdllookupTableItem);
      // The saved item and description names are selected instead of the first column. A saved
      // name missing from the list leaves the model's preselected first entry in place.
      comboLookupTableItem.setSelectedItem(m_state.getLookupItemName());
      
      mdllookupTableItemDescription = new DefaultComboBoxModel(vecColumnNames);
      comboLookupTableItemDescription.setModel(mdllookupTableItemDescription);
      comboLookupTableItemDescription.setSelectedItem(
        m_state.getLookupItemDesciption());

    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  protected void processUserInput()
  {
    // The check box is always saved, but lookup names are copied only while it is selected, so
    // clearing it leaves earlier lookup names in the state. Schema, table and item ID need no
    // copying because their listeners have already stored them.
    m_state.setUseLookupTable(chkUseLookup.isSelected());
    try
    {
      if (chkUseLookup.isSelected())
      {
        m_state.setLookupSchemaName((String)comboLookupSchemaName.getSelectedItem());
        m_state.setLookupTableName((String)comboLookupTableName.getSelectedItem());
        m_state.setLookupItemName((String)comboLookupTableItem.getSelectedItem());
        m_state.setLookupItemDesciption((String)comboLookupTableItemDescription.getSelectedItem());
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
