/*
 * Lets the user choose where imported data goes: a new table with a typed name, or an existing
 * table picked from a combo box. The two choices are radio buttons in one group. init fills the
 * database, schema and table combo models from the state, then loadDefaultValues sets the radio
 * buttons and name field. processUserInput copies the radio choice, the name and the three combo
 * selections back into the state. Picking in the table combo also writes that table name to the
 * state at once.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportDestinationState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class FileImportDestinationPanel extends DM4JStep {
   FileImportDestinationState m_state;
   String m_panelDescriptionResourceKey;

   MultiLineLabel mlblStepDescription = new MultiLineLabel();

   /**
    * Mutually exclusive through the ButtonGroup built in jbInit; the new-table button is the
    * initial choice.
    */
   JRadioButton newTableButton;
   JRadioButton existingTableButton;

   JLabel lblDBName = new JLabel();
   JComboBox comboDB = new JComboBox();
   /**
    * Each of the three models is rebuilt from the state on every matching load call, not updated
    * in place.
    */
   DefaultComboBoxModel dbModel;

   JLabel lblSchemaName = new JLabel();
   JComboBox comboSchema = new JComboBox();
   DefaultComboBoxModel schemaModel;
   
   JLabel lblTableName = new JLabel();
   JComboBox comboTable = new JComboBox();
   DefaultComboBoxModel tableModel;

   JLabel lblNewTableName = new JLabel();
   JTextField txtNewTableName = new JTextField();

   JLabel lblFiller = new JLabel();

   public FileImportDestinationPanel(FileImportDestinationState wizardState)
                                  throws Exception {
      super(wizardState);
      try {
         m_state = wizardState;
         jbInit();
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Lays out the description, the new-table button with its name field, the existing-table button
    * with the table combo, and a filler. The combos stay empty until init runs.
    */
   private void jbInit() throws Exception {
      // Get labels and mnemonics
      String stepDescription = ResourceUtilities.getUILabel("FILEIMPORT_DESTINATION_STEP_DESCRIPTION");

      String existingTableName = ResourceUtilities.getUILabel("FILEIMPORT_DESTINATION_EXISTING_TABLE_NAME");
      int existingTableNameMnemonic = ResourceUtilities.getUIMnemonic("FILEIMPORT_DESTINATION_EXISTING_TABLE_NAME");

      String newTableName = ResourceUtilities.getUILabel("FILEIMPORT_DESTINATION_NEW_TABLE_NAME");
      int newTableNameMnemonic = ResourceUtilities.getUIMnemonic("FILEIMPORT_DESTINATION_NEW_TABLE_NAME");

      String tableName = ResourceUtilities.getUILabel("FILEIMPORT_DESTINATION_TABLE_NAME");
      int tableNameMnemonic = ResourceUtilities.getUIMnemonic("FILEIMPORT_DESTINATION_TABLE_NAME");

      String enterNewTableName = ResourceUtilities.getUILabel("FILEIMPORT_DESTINATION_ENTER_NEW_TABLE_NAME");
      int enterNewTableNameMnemonic = ResourceUtilities.getUIMnemonic("FILEIMPORT_DESTINATION_ENTER_NEW_TABLE_NAME");

      int row = 0;

      // Place components in rows
      mlblStepDescription.setText(stepDescription);
      mlblStepDescription.setPreferredRows(1);
      mlblStepDescription.setMinimumRows(1);
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 2, 1, 1);
      
      newTableButton = new JRadioButton(newTableName);
      newTableButton.setMnemonic(newTableNameMnemonic);
      // The action command is the localized label text.
      newTableButton.setActionCommand(newTableName);
      newTableButton.setSelected(true);

      existingTableButton = new JRadioButton(existingTableName);
      existingTableButton.setMnemonic(existingTableNameMnemonic);
      existingTableButton.setActionCommand(existingTableName);
      
      // Adding both buttons to one group means selecting either one deselects the other.
      ButtonGroup tableGroup = new ButtonGroup();
      tableGroup.add(existingTableButton);
      tableGroup.add(newTableButton);
      
      addComponent(newTableButton, COL1_LABEL, row++, 0);
      newTableButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
        
         }
      });
                                
      lblNewTableName.setText(enterNewTableName);
      lblNewTableName.setDisplayedMnemonic(enterNewTableNameMnemonic);
      lblNewTableName.setLabelFor(txtNewTableName);
      // Sets the field's preferred width to 30 columns.
      txtNewTableName.setColumns(30);
      addComponent(lblNewTableName, COL1_INDENTED1_LABEL, row, 0);
      addFilledComponent(txtNewTableName, COL_VALUE, row++, 1);

      addComponent(existingTableButton, COL1_LABEL, row++, 0);
      existingTableButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
            
         }
      });

      lblTableName.setText(tableName);
      lblTableName.setDisplayedMnemonic(tableNameMnemonic);
      lblTableName.setLabelFor(comboTable);      
      addComponent(lblTableName, COL1_INDENTED1_LABEL, row, 0);
      // Keeps the state's selected table name in step with the combo as the user picks.
      comboTable.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
            comboTable_actionPerformed(ae);
         }
      });
      addFilledComponent(comboTable, COL_VALUE, row++, 1);

      addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2, 1);

      // Gives the schema and table combos a preferred size of 260 by 20 pixels.
      setPreferredSize(new JComponent[]{comboSchema, comboTable}, 260, 20);
   }

   private void comboDB_actionPerformed(ActionEvent actionEvent) {
      try {
         JComboBox cb = (JComboBox)actionEvent.getSource();
         DefaultComboBoxModel cbm = (DefaultComboBoxModel)cb.getModel();
         String modelSelection = (String)cbm.getSelectedItem();
         String viewSelection = (String)cb.getSelectedItem();
      } catch (Exception e) {
         getparentWizardState().doAbortCancel(e);
      }
   }
   
   private void comboSchema_actionPerformed(ActionEvent actionEvent) {
      try {
         JComboBox cb = (JComboBox)actionEvent.getSource();
         DefaultComboBoxModel cbm = (DefaultComboBoxModel)cb.getModel();
         String modelSelection = (String)cbm.getSelectedItem();
         String viewSelection = (String)cb.getSelectedItem();

         m_state.setSelectedSchemaName(viewSelection);
         loadTableCombo();

      } catch (Exception e) {
         getparentWizardState().doAbortCancel(e);
      }
   }

   /**
    * Writes the combo's selected item to the state. Items must be Strings; any other type fails
    * the cast, and the exception goes to doAbortCancel.
    */
   private void comboTable_actionPerformed(ActionEvent actionEvent) {
      try {
         JComboBox cb = (JComboBox)actionEvent.getSource();
         DefaultComboBoxModel cbm = (DefaultComboBoxModel)cb.getModel();
         String modelSelection = (String)cbm.getSelectedItem();
         String viewSelection = (String)cb.getSelectedItem();

         m_state.setSelectedTableName(viewSelection);

      } catch (Exception e) {
         getparentWizardState().doAbortCancel(e);
      }
   }

   /**
    * The combos are loaded before loadDefaultValues, so the lists exist when the radio buttons and
    * name field are set.
    */
   public void init() throws Exception {
      loadDBCombo();
      loadSchemaCombo();
      loadTableCombo();
      
      loadDefaultValues();
   }

   /**
    * Repeats init in full, so every combo model is rebuilt from the state's current lists and
    * selections.
    */
   public void reinit() throws Exception {
      init();
   }

   /**
    * Example: when the state has useNewTable false, the existing-table button is selected and the
    * name field is set to "". A following processUserInput then stores "" as the new table name.
    */
   protected void loadDefaultValues() {
      if (m_state != null) {
   
         boolean useNewTable = m_state.getUseNewTable();
         String newTableName = m_state.getNewTableName();

         if (useNewTable) {
            newTableButton.setSelected(true);
            existingTableButton.setSelected(false);
            txtNewTableName.setText(newTableName);
         } else {
            newTableButton.setSelected(false);
            existingTableButton.setSelected(true);
            txtNewTableName.setText("");
         }
      }
   }

   /**
    * All five values are written whichever button is selected, so the database, schema and table
    * names are stored even for a new table. Exceptions go to the wizard's doAbortCancel.
    */
   protected void processUserInput() {
      try {
         if (m_state != null) {
            boolean useNewTable;
            
            if(newTableButton.isSelected()) {
               useNewTable = true; 
            } else {
               useNewTable = false;
            }
      
            String newTableName= txtNewTableName.getText();      
            String dbName = (String)comboDB.getSelectedItem();
            String schemaName = (String)comboSchema.getSelectedItem();
            String tableName = (String)comboTable.getSelectedItem();
      
            m_state.setUseNewTable(useNewTable);
            m_state.setNewTableName(newTableName);      
            m_state.setSelectedDBName(dbName);
            m_state.setSelectedSchemaName(schemaName);
            m_state.setSelectedTableName(tableName);
         }
      } catch (Exception e) {
         getparentWizardState().doAbortCancel(e);
      }
   }

   /**
    * Builds a model from the state's names and preselects the state's choice on the model before
    * installing it. It then selects that choice again on the combo itself.
    */
   private void loadDBCombo() {
      dbModel = new DefaultComboBoxModel(m_state.getDBNames());
      dbModel.setSelectedItem(m_state.getSelectedDBName());
      comboDB.setModel(dbModel);
      comboDB.setSelectedItem(m_state.getSelectedDBName());
   }

   private void loadSchemaCombo() {
      schemaModel = new DefaultComboBoxModel(m_state.getSchemaNames());
      schemaModel.setSelectedItem(m_state.getSelectedSchemaName());
      comboSchema.setModel(schemaModel);
      comboSchema.setSelectedItem(m_state.getSelectedSchemaName());
   }

   /**
    * Same pattern as loadDBCombo, using the state's table names and selected table.
    */
   private void loadTableCombo() {
      tableModel = new DefaultComboBoxModel(m_state.getTableNames());
      tableModel.setSelectedItem(m_state.getSelectedTableName());
      comboTable.setModel(tableModel);
      comboTable.setSelectedItem(m_state.getSelectedTableName());
   }
}
