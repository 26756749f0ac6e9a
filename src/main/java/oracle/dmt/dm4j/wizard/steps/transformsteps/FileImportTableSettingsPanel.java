/*
 * Wizard step panel where the user sets up the columns a file import will create, in a four-column
 * table of name, data type, data size and null-if value. loadDefaultValues copies the state's four
 * field arrays into a fresh FileImportTableModel. Every edit path (type combo, VARCHAR and NUMBER
 * dialogs, cell editing, size writes) ends in processUserInput. That method checks each row's size
 * against its type, fixes bad sizes, copies all columns back into the state and marks it DIRTY.
 * The state also holds shared default sizes that the dialogs set and the combo and validator
 * reuse.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JDefaultNameGenerator;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.commonsteps.OpenFileState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FileImportTableSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * Panel class to define the table settings for a file import task.
 */
public class FileImportTableSettingsPanel extends DM4JStep
{
   /**
    * Gates the console trace in FileImportTableModel.setValueAt, which prints each write and then
    * the whole data array.
    */
   private boolean       DEBUG       = false;
   /**
    * Step state holding the four per-column arrays and the shared default sizes; loadDefaultValues
    * reads from it, processUserInput writes back to it, and both do nothing while it is null.
    */
   FileImportTableSettingsState m_state;
   MultiLineLabel mlblStepDescription = new MultiLineLabel();
   JScrollPane scrollPane = new JScrollPane();
   JTable table = new JTable();
   /**
    * The button handlers and the type combo write through this field while processUserInput reads
    * table.getModel(), so this field must stay the model set on table; loadDefaultValues keeps
    * them together.
    */
   FileImportTableModel tableModel = new FileImportTableModel();
   JButton butVarchar = new JButton();
   JButton butNumber = new JButton();
   JButton butPreview = new JButton();
   JButton butGenerateNames = new JButton();
   JLabel lblFiller = new JLabel();

   /**
    * Stores the state before jbInit builds the components; the table shows the model's placeholder
    * rows until init or reinit loads the state's arrays.
    */
   public FileImportTableSettingsPanel(FileImportTableSettingsState state) throws Exception 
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
   
   private void butVarchar_actionPerformed(ActionEvent e)
   {
      // Rows are captured before the dialog opens; the chosen type and size go to every one of
      // them.
      int[] selectedIndex = table.getSelectedRows();
      try{
         FileImportTableSettingsVarcharDialog dialog = 
            new FileImportTableSettingsVarcharDialog(getparentWizardState().getDialog(), 
            m_state, table);
         if (!dialog.isCancelled())
         {
            tableModel.setDataType(selectedIndex, "VARCHAR2(SIZE)");
            // VARCHAR2_SIZE is the size the type combo and the validator's fallback give VARCHAR2
            // rows, and DEFAULT_SIZE is the size butAdd_actionPerformed gives new rows, so the
            // chosen size becomes the default for both.
            m_state.VARCHAR2_SIZE = dialog.getSizeValue().toString();
            m_state.DEFAULT_SIZE = dialog.getSizeValue().toString();
            tableModel.setDataSize(selectedIndex, m_state.VARCHAR2_SIZE);
            // Installs a fresh type editor on column 1, then processUserInput checks the new sizes
            // and copies the table into the state.
            setUpDataTypeColumn(table.getColumnModel().getColumn(1));
            processUserInput();
         }
      }
      catch (Exception ex)
      {
         // Any failure goes to the wizard's abort-and-cancel handling.
         m_state.getparentWizardState().doAbortCancel(ex);
      }   
   }

   private void butNumber_actionPerformed(ActionEvent e)
   {
      int[] selectedIndex = table.getSelectedRows();
      try{
         FileImportTableSettingsNumberDialog dialog = 
            new FileImportTableSettingsNumberDialog(
            getparentWizardState().getDialog(), m_state, table);
         if (!dialog.isCancelled())
         {
            if (dialog.getIsNumberWithPrecisionScale())
            {
               tableModel.setDataType(selectedIndex, "NUMBER(PRECISION,SCALE)");
               m_state.NUMBER_PRECISION = dialog.getPrecisionValue().toString();
               m_state.NUMBER_SCALE = dialog.getScaleValue().toString();
               // Precision and scale are joined by a comma, e.g. precision 10 and scale 2 give
               // "10,2", the form processUserInput splits on the comma.
               m_state.NUMBER_SIZE = m_state.NUMBER_PRECISION + "," + m_state.NUMBER_SCALE;
               tableModel.setDataSize(selectedIndex, m_state.NUMBER_SIZE);
            }
            else
            {
               tableModel.setDataType(selectedIndex, "NUMBER");
               // Plain NUMBER has no size, and "N/A" makes isCellEditable lock the size cell.
               tableModel.setDataSize(selectedIndex, "N/A");
            }
            setUpDataTypeColumn(table.getColumnModel().getColumn(1));
            processUserInput();
         }
      }
      catch (Exception ex)
      {
         m_state.getparentWizardState().doAbortCancel(ex);
      }   
   }

   private void butGenerateNames_actionPerformed(ActionEvent e)
   {
      // Holds the quoted names already given to earlier rows, so each name is checked only against
      // rows above it; if two rows clean to the same name, the first keeps it and the second gets
      // a generated one.
      HashMap usedNames = new HashMap(table.getRowCount());
      try{
         for (int i=0; i<table.getRowCount(); i++)
         {
            String originalName;
            String suggestedName;
            String theName = null;
         
            originalName = (String) table.getModel().getValueAt(i, 0);
            // Surrounding double quotes are stripped before the name is made compliant, and the
            // result is quoted again before lookup and storage.
            suggestedName = ValidationUtil.createNonQuotedCompliantName(DM4JStringUtils.trimDoubleQuotes(originalName));
            
            if (!usedNames.containsKey(DM4JStringUtils.addDoubleQuotes(suggestedName)))
            {
               theName = DM4JStringUtils.addDoubleQuotes(suggestedName);
               usedNames.put(theName, theName);
            }
            else
            {
               theName = DM4JStringUtils.addDoubleQuotes(generateUniqueName(suggestedName, usedNames));
               usedNames.put(theName, theName);
            }
            table.getModel().setValueAt(theName, i, 0);
         }
      }   
      catch (Exception ex)
      {
         m_state.getparentWizardState().doAbortCancel(ex);
      }    
   }
   /**
    * Returns an unquoted name whose quoted form is not a key of usedNames, asking a
    * DM4JDefaultNameGenerator seeded with the base for successive names until one is free;
    * usedNames itself is left to the caller to update.
    */
   private String generateUniqueName(String suggestedName, HashMap usedNames)
   {
      // Shorten long base names before generating numbered variants
      String theName = suggestedName;
      // For example a 30-character name keeps its first 26 characters, while a 20-character name
      // passes unchanged.
      final int maxLength = 26;
      if (theName.length() > maxLength)
      {
         theName = theName.substring(0, maxLength);  
      }
      DM4JDefaultNameGenerator danGenerator = new DM4JDefaultNameGenerator(theName, "", false);
      theName = danGenerator.nextName();
      boolean tryAgain = true;
      while (tryAgain)
      {
         if (usedNames.containsKey(DM4JStringUtils.addDoubleQuotes(theName)))
         {
            theName = danGenerator.nextName();
         }
         else
         {
            tryAgain = false;
         }
      }
      return theName;
   }
   /**
    * Appends a row with a VARCHAR2 type and the current default size, named from the row count,
    * e.g. a table of three rows gives NAME4.
    */
   private void butAdd_actionPerformed(ActionEvent e)
   {
      String name = "NAME" + (tableModel.getRowCount() + 1);
      String type = "VARCHAR2(SIZE)";
      String size = m_state.DEFAULT_SIZE;
      tableModel.addRow(new Object[]{name, type, size});
      setUpDataTypeColumn(table.getColumnModel().getColumn(1));
      processUserInput();
   }

   private void butPreview_actionPerformed(ActionEvent e)
   {
      try{
         // Reads the file chosen in the wizard's data step; the cast needs that step's state to be
         // an OpenFileState.
         OpenFileState fState = (OpenFileState) getparentWizardState().getStep(StepType.DATA_STEP);
         String previewText;
         // try-with-resources closes the reader before the dialog opens, and also when reading
         // fails.
         try (BufferedReader in = new BufferedReader(new FileReader(fState.getFile())))
         {
            // The first line starts the text, and an empty file gives an empty string.
            previewText = in.readLine();
            if (previewText == null)
            {
              previewText = ""; 
            }
            int nLines = 0;
            // Twenty more reads follow whatever the file length, so the preview holds at most 21
            // lines; reads past the end return null and add nothing.
            while (nLines < 20) 
            {
               nLines += 1;
               String tempLine = in.readLine();
               if (tempLine != null)
               {
                  previewText += "\n" + tempLine;
               }
            }
         }
         new PreviewDialog(getparentWizardState().getDialog(), 
            m_state.getparentWizardState(), previewText);
      }
      catch (Exception ex)
      {
         // A missing file or a read error aborts the wizard through doAbortCancel.
         getparentWizardState().doAbortCancel(ex);
      }
   }

   /**
    * Installs the editor the table uses for String-class columns; every cell here holds a string,
    * so it serves each column that has no editor of its own, which is all but the type column.
    */
   private void setUpStringEditor(final JTable table)
   {
      final JTextField widget = new JTextField();
      DefaultCellEditor editor = new DefaultCellEditor(widget) 
      { 
        public Object getCellEditorValue() 
        {
          String editorValue = widget.getText();
          // Each finished text edit runs processUserInput, syncing the state from the model,
          // before the text is handed back to the table.
          processUserInput();
          return editorValue;
        }
      }; 
      table.setDefaultEditor(String.class, editor);
   }

   /**
    * Minimum widths for the name, type, size and null-if columns; they are lost when the table
    * rebuilds its columns, so loadDefaultValues applies them again.
    */
   private void sizeColumns(JTable table)
   {
      table.getColumnModel().getColumn(0).setMinWidth(180);
      table.getColumnModel().getColumn(1).setMinWidth(100);
      table.getColumnModel().getColumn(2).setMinWidth(30);
      table.getColumnModel().getColumn(3).setMinWidth(15);
   }
   
   /**
    * Builds the layout once, with the description at the top, the table beside a column of four
    * buttons, and a filler last; addFilledComponent places each component.
    */
   private void jbInit() throws Exception
   {
      String msgLabelString = ResourceUtilities.getUILabel("FILEIMPORT_TABLE_SETTINGS_STEP_DESCRIPTION");
      String varcharText = ResourceUtilities.getUILabel("FILEIMPORT_TABLE_SETTINGS_VARCHAR");
      int mnemonicKeyCode_VARCHAR = ResourceUtilities.getUIMnemonic("FILEIMPORT_TABLE_SETTINGS_VARCHAR");

      String numberText = ResourceUtilities.getUILabel("FILEIMPORT_TABLE_SETTINGS_NUMBER");
      int mnemonicKeyCode_NUMBER = ResourceUtilities.getUIMnemonic("FILEIMPORT_TABLE_SETTINGS_NUMBER");
    
      String previewText = ResourceUtilities.getUILabel("FILEIMPORT_TABLE_SETTINGS_PREVIEW");
      int mnemonicKeyCode_PREVIEW = ResourceUtilities.getUIMnemonic("FILEIMPORT_TABLE_SETTINGS_PREVIEW");

      // This is where the description text is placed.
      int cNumberRows = 0;
      mlblStepDescription.setText(msgLabelString);
      mlblStepDescription.setPreferredAspectRatio(0.0f);
      mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
      this.addFilledComponent(mlblStepDescription, TOP_DESC, 0, 0, 4, 2, 1);

      // Gives 2 after the description; the table takes it, each button then gets the next value
      // through the post-increment, 2 to 5, and the filler gets 6.
      cNumberRows = cNumberRows + (0 + 2);
      // Replaces the field's initial JTable with one bound to tableModel, so the editor, width and
      // listener setup below act on this table.
      table = new JTable(tableModel);
      table.setPreferredScrollableViewportSize(new Dimension(500, 70));
      setUpDataTypeColumn(table.getColumnModel().getColumn(1));
      setUpStringEditor(table);
      sizeColumns(table);
      scrollPane.getViewport().add(table, null);
      this.addFilledComponent(scrollPane, MIDLABELITEMINSETS, cNumberRows, 1, 2, 7, 1);

      butVarchar.setText(varcharText);
      butVarchar.setMnemonic(mnemonicKeyCode_VARCHAR);
      butVarchar.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butVarchar_actionPerformed(e);
        }
      }
      );
      this.addFilledComponent(butVarchar, TOPLABELITEMINSETS, cNumberRows++, 4, 1, 1, 2);

      butNumber.setText(numberText);
      butNumber.setMnemonic(mnemonicKeyCode_NUMBER);
      butNumber.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butNumber_actionPerformed(e);
        }
      }
      );
      this.addFilledComponent(butNumber, TOPLABELITEMINSETS, cNumberRows++, 4, 1, 1, 2);

      butPreview.setText(previewText);
      butPreview.setMnemonic(mnemonicKeyCode_PREVIEW);
      butPreview.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          butPreview_actionPerformed(e);
        }
      }
      );
      this.addFilledComponent(butPreview, TOPLABELITEMINSETS, cNumberRows++, 4, 1, 1, 2);

      butGenerateNames.setText("Clean Up Names");
      // Label and mnemonic here are literal, while the other buttons read theirs from
      // ResourceUtilities.
      butGenerateNames.setMnemonic('U');
      butGenerateNames.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         {
           butGenerateNames_actionPerformed(e);
         }
       }
      );
      this.addFilledComponent(butGenerateNames, TOPLABELITEMINSETS, cNumberRows++, 4, 1, 1, 2);
      
      this.addFilledComponent(lblFiller, COL1_LABEL, cNumberRows, 0, 4, 2, 1);      
   } 

   /**
    * Leaves focus unchanged whatever invalidItems holds.
    */
   public void focusOnErrorField(Vector invalidItems)
   {
        return;
   }
   /**
    * Loads the table from the state; clear does the same work.
    */
   public void init()
   {
      loadDefaultValues();
   }
   /**
    * Refreshes the state first so init reloads from its current arrays; an exception from either
    * call is dropped and the table keeps what it showed.
    */
   public void reinit()
   {
      try
      {
            if (m_state != null)
            {
               m_state.refresh();
            }
            init();
      }
      catch (Exception e)
      {
      }
   }
   /**
    * Builds a new model from the state's name, type, size and null-if arrays; the row count comes
    * from the names array, so the other three must be at least as long.
    */
   protected void loadDefaultValues()
   {
      if (m_state != null)
      {
         tableModel = new FileImportTableModel();
         String[] columnNames = {tableModel.COLUMN_NAME, tableModel.DATA_TYPE, tableModel.DATA_SIZE, tableModel.IF_NULL};
         String[] fieldNames = m_state.getFieldNames();
         String[] fieldDataTypes = m_state.getFieldDataTypes();
         String[] fieldSizes = m_state.getFieldSizes();
         String[] fieldNullIfs = m_state.getFieldNullIfs();
         int cNumberRows = fieldNames.length;

         Object[][] data = new Object[cNumberRows][4];
         for (int ij = 0; ij < cNumberRows; ij++)
         {
            data[ij][0] = fieldNames[ij];
            data[ij][1] = fieldDataTypes[ij];
            data[ij][2] = fieldSizes[ij];
            data[ij][3] = fieldNullIfs[ij];
         }
         tableModel.setTable(columnNames, data);
         // setModel makes the table recreate its columns from the new model by default, which
         // drops the type editor and the widths, so both are installed again.
         table.setModel(tableModel);
         setUpDataTypeColumn(table.getColumnModel().getColumn(1));
         sizeColumns(table);
         m_state.setPanel(this);
      }
   }
   public void clear()
   {
      loadDefaultValues();
   }

   /**
    * Checks every row, fixes bad sizes in place, then copies all four columns into the state and
    * marks it DIRTY. For each row it parses the size for the row's type, and when the size is
    * outside the type's range it shows the state's messages and writes the type's maximum. Types
    * with no check below, such as NUMBER or CLOB, pass through unchanged. An exception escaping
    * the row loop is dropped and leaves the state unwritten.
    */
   protected void processUserInput()
   {
      try{
         if (m_state != null)
         {
            FileImportTableModel model = (FileImportTableModel) table.getModel();
            Object[][] data = model.getData(); 
            int numberRows = data.length;
            String      [] columnNames    =  new String [numberRows];
            String      [] dataTypes      =  new String [numberRows];
            String      [] dataSizes      =  new String [numberRows];
            String      [] nullIfValues   =  new String [numberRows];
            for (int i=0; i < numberRows; i++)
            {
               try
               {
               columnNames[i] = (String) data[i][0];
               dataTypes[i] = (String) data[i][1];
               dataSizes[i] = (String) data[i][2];
               nullIfValues[i] = (String) data[i][3];
               Vector vMessages = new Vector();
               // Allowed range is 1 to 4000 and any other value becomes 4000, so both "5000" and
               // "0" end as "4000".
               if (dataTypes[i].equalsIgnoreCase("VARCHAR2(SIZE)"))
               {
                  if ((Integer.parseInt(dataSizes[i]) < 1) || (Integer.parseInt(dataSizes[i]) > 4000)) 
                  {
                     m_state.validateSizeValues(vMessages, 
                        Integer.valueOf(dataSizes[i]), "VARCHAR2(SIZE)");
                     DialogUtilities.displayValidations(
                        vMessages, null, getparentWizardState().getDM4JWizardDialog());
                     dataSizes[i] = "4000";
                     // Writing column 2 through the model re-enters processUserInput; the nested
                     // pass sees the corrected value, so this row is not corrected again.
                     model.setValueAt(dataSizes[i], i, 2);
                  }
               }            
               else if (dataTypes[i].equalsIgnoreCase("NVARCHAR2(SIZE)"))
               {
                  // Allowed range is 1 to 2000, and anything else becomes 2000.
                  if ((Integer.parseInt(dataSizes[i]) < 1) || (Integer.parseInt(dataSizes[i]) > 2000)) 
                  {
                     m_state.validateSizeValues(vMessages, 
                        Integer.valueOf(dataSizes[i]), "NVARCHAR2(SIZE)");
                     DialogUtilities.displayValidations(
                        vMessages, null, getparentWizardState().getDM4JWizardDialog());
                     dataSizes[i] = "2000";
                     model.setValueAt(dataSizes[i], i, 2);
                  }
               }            
               else if (dataTypes[i].equalsIgnoreCase("CHAR(SIZE)"))
               {
                  // Same 1 to 2000 range as NVARCHAR2.
                  if ((Integer.parseInt(dataSizes[i]) < 1) || (Integer.parseInt(dataSizes[i]) > 2000)) 
                  {
                     m_state.validateSizeValues(vMessages, 
                        Integer.valueOf(dataSizes[i]), "CHAR(SIZE)");
                     DialogUtilities.displayValidations(
                        vMessages, null, getparentWizardState().getDM4JWizardDialog());
                     dataSizes[i] = "2000";
                     model.setValueAt(dataSizes[i], i, 2);
                  }
               }
               else if (dataTypes[i].equalsIgnoreCase("NCHAR(SIZE)"))
               {
                  // Allowed range is 1 to 1000, and anything else becomes 1000.
                  if ((Integer.parseInt(dataSizes[i]) < 1) || (Integer.parseInt(dataSizes[i]) > 1000)) 
                  {
                     m_state.validateSizeValues(vMessages, 
                        Integer.valueOf(dataSizes[i]), "NCHAR(SIZE)");
                     DialogUtilities.displayValidations(
                        vMessages, null, getparentWizardState().getDM4JWizardDialog());
                     dataSizes[i] = "1000";
                     model.setValueAt(dataSizes[i], i, 2);
                  }
               }
               else if (dataTypes[i].equalsIgnoreCase("RAW(SIZE)"))
               {
                  // Allowed range is 1 to 2000, and anything else becomes 2000.
                  if ((Integer.parseInt(dataSizes[i]) < 1) || (Integer.parseInt(dataSizes[i]) > 2000)) 
                  {
                     m_state.validateSizeValues(vMessages, 
                        Integer.valueOf(dataSizes[i]), "RAW(SIZE)");
                     DialogUtilities.displayValidations(
                        vMessages, null, getparentWizardState().getDM4JWizardDialog());
                     dataSizes[i] = "2000";
                     model.setValueAt(dataSizes[i], i, 2);
                  }
               }
               else if (dataTypes[i].equalsIgnoreCase("DATE"))
               {
                  // Only an empty size is replaced; any non-empty text is kept as the date format.
                  if (dataSizes[i].equalsIgnoreCase(""))
                  {
                     m_state.validateSizeValues(vMessages, null, "DATE");
                     DialogUtilities.displayValidations(
                        vMessages, null, getparentWizardState().getDM4JWizardDialog());
                     dataSizes[i] = "DD/MM/YYYY";
                     model.setValueAt(dataSizes[i], i, 2);
                  }
               }
               else if (dataTypes[i].equalsIgnoreCase("NUMBER(PRECISION,SCALE)"))
               {
                  // Size must be two comma-separated integers; a missing second part or a
                  // non-number throws, and the catch below resets the size.
                  StringTokenizer strTok = new StringTokenizer(dataSizes[i], ",");
                  String nextTok;
                  nextTok = strTok.nextToken();
                  String precisionVal =  nextTok;
                  nextTok = strTok.nextToken();
                  String scaleVal = nextTok;
                  // Precision above 38 or scale outside -84 to 127 is clamped to the nearest
                  // bound, e.g. "40,-90" becomes "38,-84" and "10,200" becomes "10,127".
                  if ((Integer.parseInt(precisionVal) > 38) || (Integer.parseInt(scaleVal) > 127)
                  || (Integer.parseInt(scaleVal) < -84))
                  {
                     m_state.validatePrecisionScaleValues(vMessages, 
                        Integer.valueOf(precisionVal), Integer.valueOf(scaleVal));
                     DialogUtilities.displayValidations(
                        vMessages, null, getparentWizardState().getDM4JWizardDialog());
                     precisionVal = Integer.parseInt(precisionVal) > 38 ? "38" : precisionVal;
                     scaleVal = Integer.parseInt(scaleVal) > 127 ?  "127" : 
                        (Integer.parseInt(scaleVal) < -84) ? "-84" : scaleVal;
                     dataSizes[i] = precisionVal + "," + scaleVal;
                     model.setValueAt(precisionVal + "," + scaleVal, i, 2);
                  }
               }
               }
               catch(Exception ex)
               {
                  // Reached when a size will not parse, e.g. "abc" for VARCHAR2 or "10" with no
                  // scale for NUMBER(PRECISION,SCALE). The message is always built as for
                  // VARCHAR2, and the size is then reset to a default for the row's type; types
                  // with no default below keep their size.
                  Vector vMessages = new Vector();
                  m_state.validateSizeValues(vMessages, null, "VARCHAR2(SIZE)");
                  DialogUtilities.displayValidations(
                     vMessages, null, getparentWizardState().getDM4JWizardDialog());
                  // These defaults match the ones the type combo gives each type, including the
                  // state's shared VARCHAR2_SIZE and NUMBER_SIZE.
                  if (dataTypes[i].equalsIgnoreCase("VARCHAR2(SIZE)"))
                  {
                     dataSizes[i] = m_state.VARCHAR2_SIZE;
                  }
                  else if (dataTypes[i].equalsIgnoreCase("NVARCHAR2(SIZE)"))
                  {
                     dataSizes[i] = "4000";
                  }
                  else if (dataTypes[i].equalsIgnoreCase("CHAR(SIZE)"))
                  {
                     dataSizes[i] = "1";
                  }
                  else if (dataTypes[i].equalsIgnoreCase("NCHAR(SIZE)"))
                  {
                     dataSizes[i] = "1";
                  }
                  else if (dataTypes[i].equalsIgnoreCase("RAW(SIZE)"))
                  {
                     dataSizes[i] = "500";
                  }
                  else if (dataTypes[i].equalsIgnoreCase("NUMBER(PRECISION,SCALE)"))
                  {
                     dataSizes[i] = m_state.NUMBER_SIZE;
                  } 
                  else if (dataTypes[i].equalsIgnoreCase("DATE"))
                  {
                     dataSizes[i] = "DD/MM/YYYY";
                  }
                  // Written back through the model, which re-enters processUserInput as the clamps
                  // above do.
                  model.setValueAt(dataSizes[i], i, 2);
                  continue;
               }              
            }
            // After all rows, refreshes the view and hands the state new arrays read from the
            // model, including any corrected sizes.
            model.fireTableDataChanged();
            m_state.setFieldNames(columnNames);
            m_state.setFieldDataTypes(dataTypes);
            m_state.setFieldSizes(dataSizes);
            m_state.setFieldNullIfs(nullIfValues);
            m_state.setState(StepStateType.DIRTY);
         }
      }
      catch (Exception ex)
      {
      
      }
   }
   /**
    * Installs a fresh combo-box editor listing fifteen type names on the given column, with a
    * plain text renderer. Picking a type in the visible box sets that type and its default size on
    * every selected row, e.g. RAW gives "500", CHAR gives "1", and LONG, with no case of its own,
    * gives "N/A", which makes the size cell read-only. The listener then installs a new editor and
    * runs processUserInput, which checks the new sizes.
    */
   public void setUpDataTypeColumn(TableColumn column)
   {
      JComboBox dataTypeColumn = new JComboBox();
      dataTypeColumn.addItem("VARCHAR2(SIZE)");
      dataTypeColumn.addItem("NVARCHAR2(SIZE)");
      dataTypeColumn.addItem("CHAR(SIZE)");
      dataTypeColumn.addItem("NCHAR(SIZE)");
      dataTypeColumn.addItem("RAW(SIZE)");
      dataTypeColumn.addItem("NUMBER(PRECISION,SCALE)");
      dataTypeColumn.addItem("NUMBER");
      dataTypeColumn.addItem("DATE");
      dataTypeColumn.addItem("LONG");
      dataTypeColumn.addItem("LONG RAW");
      dataTypeColumn.addItem("ROWID");
      dataTypeColumn.addItem("CLOB");
      dataTypeColumn.addItem("NCLOB");
      dataTypeColumn.addItem("BLOB");
      dataTypeColumn.addItem("BFILE");
      // Made before the listener is added: the box tells its newest listener first, so a real
      // choice reaches the listener while the box still shows in the table, before the editor
      // ends the edit and writes the type. Loading a cell into the box happens before it shows.
      DefaultCellEditor editor = new DefaultCellEditor(dataTypeColumn);
      dataTypeColumn.addActionListener(
         new ActionListener()
         {
           public void actionPerformed(ActionEvent event)
           {
              // Drops events fired while the box is off screen, so only a choice made in the
              // visible editor changes any row.
              if (!((JComboBox)event.getSource()).isShowing())
              {
                 return;
              }
              String selected = (String)((JComboBox)event.getSource()).getSelectedItem();
              // All selected rows get the new type, not only the row being edited.
              int[] selectedIndex = table.getSelectedRows();
              if (selected.equalsIgnoreCase("VARCHAR2(SIZE)"))
              {
                 tableModel.setDataType(selectedIndex, "VARCHAR2(SIZE)");
                 tableModel.setDataSize(selectedIndex, m_state.VARCHAR2_SIZE);
              }
              else if (selected.equalsIgnoreCase("NVARCHAR2(SIZE)"))
              {
                 tableModel.setDataType(selectedIndex, "NVARCHAR2(SIZE)");
                 tableModel.setDataSize(selectedIndex, "4000");
              }
              else if (selected.equalsIgnoreCase("CHAR(SIZE)"))
              {
                 tableModel.setDataType(selectedIndex, "CHAR(SIZE)");
                 tableModel.setDataSize(selectedIndex, "1");
              }
              else if (selected.equalsIgnoreCase("NCHAR(SIZE)"))
              {
                 tableModel.setDataType(selectedIndex, "NCHAR(SIZE)");
                 tableModel.setDataSize(selectedIndex, "1");
              }
              else if (selected.equalsIgnoreCase("RAW(SIZE)"))
              {
                 tableModel.setDataType(selectedIndex, "RAW(SIZE)");
                 tableModel.setDataSize(selectedIndex, "500");
              }
              else if (selected.equalsIgnoreCase("NUMBER(PRECISION,SCALE)"))
              {
                 tableModel.setDataType(selectedIndex, "NUMBER(PRECISION,SCALE)");
                 tableModel.setDataSize(selectedIndex, m_state.NUMBER_SIZE);
              }               
              else if (selected.equalsIgnoreCase("DATE"))
              {
                 tableModel.setDataType(selectedIndex, "DATE");
                 tableModel.setDataSize(selectedIndex, "DD/MM/YYYY");
              }
              else
              {
                 tableModel.setDataType(selectedIndex, selected);
                 tableModel.setDataSize(selectedIndex, "N/A");
              }
              setUpDataTypeColumn(table.getColumnModel().getColumn(1));
              processUserInput();
           }
         }
      );
      column.setCellEditor(editor);
      DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
      column.setCellRenderer(renderer);
   }   

   //Class to manage the data
   class FileImportTableModel extends AbstractTableModel 
   {
     /**
      * Column headers come from resource labels; loadDefaultValues passes these same four to
      * setTable.
      */
     public String COLUMN_NAME      =  ResourceUtilities.getUILabel("FILEIMPORT_SETTINGS_COLUMN_NAME");
     public String DATA_TYPE        =  ResourceUtilities.getUILabel("FILEIMPORT_SETTINGS_DATA_TYPE");
     public String DATA_SIZE        =  ResourceUtilities.getUILabel("FILEIMPORT_SETTINGS_DATA_SIZE");
     public String IF_NULL          =  ResourceUtilities.getUILabel("FILEIMPORT_SETTINGS_NULL_IF");
     String[] columnNames = {COLUMN_NAME, DATA_TYPE, DATA_SIZE, IF_NULL};
     /**
      * Two placeholder rows that are shown until setTable supplies the state's data.
      */
     Object[][] data = {
         {"Dummy", "Dummy", "Dummy", "Dummy"},
         {"Dummy", "Dummy", "Dummy", "Dummy"}
     };
     public Object[][] getData() { return data; }
     // setTable
     public void setTable(String[] columnNames, Object[][] data) {
        // Arrays are stored as given, not copied, so the setters and processUserInput's
        // corrections change the caller's arrays in place.
        this.columnNames = columnNames;
        this.data = data;
     }
     public int getColumnCount() {
         return columnNames.length;
     }
     public int getRowCount() {
         return data.length;
     }
     public String getColumnName(int col) {
         return columnNames[col];
     }
     public Object getValueAt(int row, int col) {
         return data[row][col];
     }
     /*
     * JTable uses this method to determine the default renderer/
     * editor for each cell.
     */
     public Class getColumnClass(int c) {
         // Takes the class of row 0's value for the whole column, so the table's default editor
         // choice follows the first row.
         return getValueAt(0, c).getClass();
     }
     /*
     * Size cells holding "N/A" are read-only.
     */
     public boolean isCellEditable(int row, int col) {
         //Note that the data/cell address is constant,
         //no matter where the cell appears onscreen.
         if (col < 0) {
             return false;
         } 
         else 
         {
            if (col == 2)
            {
               String dataSize = getValueAt(row, col).toString();
               if (dataSize.equalsIgnoreCase("N/A"))
               {
                  return false;
               }
               else
               {
                  return true;
               }
            }
            else
            {
               return true;
            }
         }
     }
     /**
      * Sets column 1 on each listed index, used directly as a row of data, then redraws the whole
      * table; neither setter runs processUserInput, so callers do.
      */
     public void setDataType(int[] selectedIndex, String dataType)
     {
        for (int i = 0; i < selectedIndex.length; i++)
        {
           int row = selectedIndex[i];
           data[row][1] = dataType;
        }
        fireTableDataChanged();
     }
     /**
      * Same as setDataType but for the size in column 2.
      */
     public void setDataSize(int[] selectedIndex, String dataSize)
     {
        for (int i = 0; i < selectedIndex.length; i++)
        {
           int row = selectedIndex[i];
           data[row][2] = dataSize;
        }
        fireTableDataChanged();
     }
     /**
      * Rebuilds the data with one extra row. The earlier rows come from the state's arrays rather
      * than the current data, so those arrays must match the table, and the last row comes from
      * values, of which four entries are read.
      */
     public void addRow(Object[] values)
     {
        int nRows = this.getRowCount() + 1;
        int nColumns = 4;
        Object[][] templateData = new Object[nRows][nColumns];
        String[] Names = m_state.getFieldNames();
        String[] Types = m_state.getFieldDataTypes();
        String[] Sizes = m_state.getFieldSizes();
        String[] NullIfs = m_state.getFieldNullIfs();
        for (int i=0; i<templateData.length; i++)
        {
           if (i < templateData.length-1)
           {
              templateData[i][0] = Names[i];
              templateData[i][1] = Types[i];
              templateData[i][2] = Sizes[i];
              templateData[i][3] = NullIfs[i];
           }
           else
           {
              templateData[i][0] = values[0];
              templateData[i][1] = values[1];
              templateData[i][2] = values[2];
              templateData[i][3] = values[3];
           }
        }
        data = templateData;
        fireTableDataChanged();
     }
     public void setValueAt(Object value, int row, int col) {
         if (oracle.dmt.dm4j.wizard.steps.transformsteps.FileImportTableSettingsPanel.this.DEBUG) 
         {
             System.out.println("Setting value at " + row + "," + col
                                + " to " + value
                                + " (an instance of "
                                + value.getClass() + ")");
         }
         // Integer conversion applies only when row 0 of the column holds an Integer, and text
         // that will not parse is then dropped without change; every column here holds strings, so
         // writes take the plain branch.
         if ((data[0][col] instanceof Integer)
             && !(value instanceof Integer))
         {
             //Keep Integer columns holding Integers.
             try 
             {
                 data[row][col] = new Integer(value.toString());
                 fireTableCellUpdated(row, col);
             } 
             catch (NumberFormatException e) 
             {
             }
         } 
         else 
         {
             data[row][col] = value;
             fireTableCellUpdated(row, col);
         }
         // Any size write, from the editor or from processUserInput's own corrections, runs
         // processUserInput again.
         if (col == 2)
         {
            processUserInput();
         }
         if (oracle.dmt.dm4j.wizard.steps.transformsteps.FileImportTableSettingsPanel.this.DEBUG) 
         {
             System.out.println("New value of data:");
             printDebugData();
         }
     }
     /**
      * Prints each row's cells on one line, followed by a separator line.
      */
     private void printDebugData() {
         int numRows = getRowCount();
         int numCols = getColumnCount();
         for (int i=0; i < numRows; i++) 
         {
             System.out.print("    row " + i + ":");
             for (int j=0; j < numCols; j++) 
             {
                 System.out.print("  " + data[i][j]);
             }
             System.out.println();
         }
         System.out.println("--------------------------");
     }
   }
}
