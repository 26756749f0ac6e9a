/*
 * Provides the form inside CodeGenEditProcNameDialog for renaming one procedure row. For apply
 * activities it also lets the user turn real-time support on or off and name its record and table
 * types. The constructor reads the row's procedure name from the table sorter and jbInit builds
 * the controls. The real-time checkbox and type fields exist only for apply-activity rows, so
 * later code tests m_chkBoxRealTime for null. When the parent dialog fires "ok", validate collects
 * errors into a Vector and they are displayed. Only when there are no errors does processUserInput
 * write the name, flag and type names back into the table model.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenProcNameTableSorter;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenTargetState;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.commonsteps.DataStateError;

public class CodeGenEditProcNamePanel extends GriddedPanel
{
   private DM4JDialog                     m_parentDialog;
   /**
    * Shared code-generation state, used to check a changed procedure name and the entered type
    * names.
    */
   private CodeGenTargetState             m_state                =  null;
   /**
    * Procedure name of the row as loaded. It is compared case-insensitively with the edited text
    * to detect a rename, and it is the key for the row's type names in the table model.
    */
   private String                         m_procName;
   private int                            m_selRow               =  -1;
   private CodeGenProcNameTableSorter     m_tableModel;
   private JLabel                         m_lblProcName          =  new JLabel();
   private JTextField                     m_edtProcName          =  new JTextField();
   /**
    * Stays null for rows that are not apply activities; validate and processUserInput use that
    * null to skip the real-time part.
    */
   private JCheckBox                      m_chkBoxRealTime;
   private JLabel                         m_lblRecordTypeName;
   private JTextField                     m_edRecordTypeName;
   private JLabel                         m_lblTableTypeName;
   private JTextField                     m_edTableTypeName;
   private String                         m_recordType;
   private String                         m_tableType;
   /**
    * Maximum character count for the name and type fields, enforced by SQLField and also used as
    * the visible column width.
    */
   private static int                     LIMIT                  =  27;

  /**
   * SQLField
   * Custom document class to limit the displayed and entered text.
   */
   public class SQLField extends PlainDocument
   {
      private int m_limit;

  /**
    * SQLField
    *
    * @param limit   maximum number of characters
    */
    SQLField(int limit) 
    {
       m_limit = limit;
    }

    /**
     * insertString
     *
     * @param offset   current offset
     * @param str      string to be inserted
     * @param attr     attributes
     */
     public void insertString(int offset, String str, AttributeSet attr)
         throws BadLocationException
     {
        // Nothing to insert, so it returns without beeping.
        if (str == null) 
        {
        
           return;
        }

        // An insertion that would push the text past m_limit is refused whole and the toolkit
        // beeps. For example, with 25 characters present and a limit of 27, pasting 3 characters
        // inserts none of them rather than truncating.
        if ((getLength() + str.length()) <= m_limit) 
        {
           super.insertString(offset, str, attr);
        } 
        else 
        {
           Toolkit.getDefaultToolkit().beep();
        }
     }
   }

  /**
   * CodeGenEditProcNamePanel
   *
   * @param dialog      parent dialog
   * @param stateUI     code generation state
   * @param tableModel  table model 
   * @param row         current row selected in the table
   * @throws Exception
   */
   public CodeGenEditProcNamePanel(DM4JDialog dialog, CodeGenTargetState stateUI, CodeGenProcNameTableSorter tableModel, int row) throws Exception 
   {
      m_parentDialog =  dialog;
      m_state        =  stateUI;
      m_tableModel   =  tableModel;
      m_selRow       =  row;
      m_procName     =  tableModel.getProcedureName(row);
      jbInit();
   }

  /**
   * jbInit
   *
   * @throws Exception
   */
   protected void jbInit() throws Exception 
   {
      int     row      =  0;
      m_lblProcName.setText(ResourceUtilities.getUILabel("CG_EDIT_PROC_NAME"));
      m_lblProcName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CG_EDIT_PROC_NAME"));
      m_lblProcName.setLabelFor(m_edtProcName);
      m_edtProcName.setColumns(LIMIT);
      // The limiting document is installed before the name is set below, so the initial name also
      // goes through SQLField.insertString.
      m_edtProcName.setDocument(new SQLField(LIMIT));
      addComponent(m_lblProcName, COL1_LABEL, row, 0, 1, 1, 12, 2);
      // Label and field share grid row 0, and row++ moves on: the checkbox, if any, lands on row
      // 1, the record-type pair on row 2 and the table-type pair on row 3.
      addComponent(m_edtProcName, COL1_CONTROL, row++, 1, 2, 1, 12, 2);
      //to get initial focus to work
      m_parentDialog.setInitialFocus(m_edtProcName);
      // Registered for every kind of row, before the early return for non-apply rows, so OK is
      // handled either way.
      addOKHelpCancelListeners();
      m_edtProcName.setText(m_procName);
      // Non-apply rows stop here with only the name field, leaving the real-time fields null.
      if( !m_tableModel.isApplyActivity(m_selRow) )
          return;
      //components for real time support are only created for apply activities
      m_chkBoxRealTime       =  new JCheckBox();
      m_chkBoxRealTime.setText(ResourceUtilities.getUILabel("CODE_GEN_SQL_INTEGRATION"));
      boolean   realTime  =  m_tableModel.isRealTimeSupport(m_selRow);
      m_chkBoxRealTime.setSelected(realTime);
      //add action listener to enable/disable the edit fields for type names
      //based on whether real time support is selected
      m_chkBoxRealTime.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent  e)
         {
            JCheckBox   check      =  (JCheckBox)e.getSource();
            enableTypes(check.isSelected());
         }
      });
      addComponent(m_chkBoxRealTime, COL1_LABEL, row++, 0, 2 , 1, 12, 2);
      m_lblRecordTypeName    = new JLabel();
      m_edRecordTypeName     = new JTextField(LIMIT);
      m_edRecordTypeName.setDocument(new SQLField(LIMIT));
      m_lblRecordTypeName.setText(ResourceUtilities.getUILabel("CG_EDIT_PROC_RECORD_TYPE"));
      m_lblRecordTypeName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CG_EDIT_PROC_RECORD_TYPE"));
      m_lblRecordTypeName.setLabelFor(m_edRecordTypeName);
      addComponent(m_lblRecordTypeName, COL1_INDENTED1_LABEL, row, 0, 1, 1, 12, 2);
      addComponent(m_edRecordTypeName,  COL1_CONTROL,         row++, 1, 2, 1, 12, 2);   
      m_lblTableTypeName     = new JLabel();
      m_edTableTypeName      = new JTextField(LIMIT);   
      m_edTableTypeName.setDocument(new SQLField(LIMIT));
      m_lblTableTypeName.setText(ResourceUtilities.getUILabel("CG_EDIT_PROC_TABLE_TYPE"));
      m_lblTableTypeName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("CG_EDIT_PROC_TABLE_TYPE"));
      m_lblTableTypeName.setLabelFor(m_edTableTypeName);
      // Type names are looked up by procedure name, not by row index.
      m_recordType  =  m_tableModel.getRecordTypeName(m_procName);
      m_tableType   =  m_tableModel.getTableTypeName(m_procName);
      m_edRecordTypeName.setText(m_recordType);
      m_edTableTypeName.setText(m_tableType);
      
      addComponent(m_lblTableTypeName, COL1_INDENTED1_LABEL, row, 0, 1, 1, 12, 2); 
      // Last row of the form, so row is not advanced.
      addComponent(m_edTableTypeName,  COL1_CONTROL,         row, 1, 2, 1, 12, 2);
      // Brings the type fields in line with the initial checkbox state, because setSelected does
      // not fire the action listener.
      enableTypes(realTime);
   }

  /**
   * enableTypes
   * 
   * @param enable  enable types 
   */
   private void enableTypes(boolean    enable)
   {
      // Only reached once the type fields exist, that is, for apply-activity rows.
      m_edRecordTypeName.setEnabled(enable);
      m_edTableTypeName.setEnabled(enable);
   }
   
  /**
   * addOKHelpCancelListeners
   * 
   */
   protected void addOKHelpCancelListeners()
   {
      // Listens to the parent dialog's button actions rather than to components of this panel.
      m_parentDialog.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            m_parentDialog_actionPerformed(e);
         }
      });
   }

  /**
   * m_parentDialog_actionPerformed
   *
   * @param e Action event
   */
   protected void m_parentDialog_actionPerformed(ActionEvent e) 
   {
      // Only the "ok" command is handled; any other command leaves the table model untouched by
      // this method.
      if ("ok" == e.getActionCommand()) 
      {
         Vector      v        =  new Vector();
         // Snapshot of the name and type names taken before validation, used to restore them if
         // validation reports errors or throws.
         String      recType  =  m_tableModel.getRecordTypeName(m_procName);
         String      tabType  =  m_tableModel.getTableTypeName(m_procName);
         String      proc     =  m_procName;
         try
         {
            validate(v);
            DialogUtilities.displayValidations(v, (DM4JEvent)e, m_parentDialog);
            if( v.isEmpty() )
            {
               // Input is written back only when validate added no errors.
               processUserInput();
            }
            else
            {
                // On errors the loaded name is kept, and the table model's type names for it are
                // set back to the snapshot.
                m_procName = proc;
                m_tableModel.setRealTimeSupportTypes(m_procName, recType, tabType);
            }
         }
         catch(Exception exception)
         {
            // A failure in validation or display is printed, and the same restore is applied.
            m_procName = proc;
            m_tableModel.setRealTimeSupportTypes(m_procName, recType, tabType);
            exception.printStackTrace();
         }
      }
   }

  /**
   * convertToUpper
   *
   * @param name         name to convert.
   * @return the name in uppercase unless it is double quoted.
   */
   private String convertToUpper(String name )
   {
      // Double-quoted names keep their case and any other name is uppercased. For example,
      // emp_proc becomes EMP_PROC, while a quoted "emp_proc" stays as typed.
      String result  = name;
      if( !DM4JStringUtils.isDoubleQuotedString(name) )
          result =  result.toUpperCase();
      return result;
   }

  /**
   * validate
   *
   * @param v    vector to containing any validation errors
   * @throws Exception
   */
   protected void validate(Vector v) throws Exception
   {
      String   procedureName  =  m_edtProcName.getText();
      procedureName           =  convertToUpper(procedureName);
      // An empty name adds a single error and stops further checks.
      if( procedureName == null || 0 == procedureName.length() )
      {
         v.add(new StateValidation(DataStateError.CG_PROCEDURE_NAME_NON_EMPTY));
         return;
      }
      // The state's name check runs only on a real rename. With EMP_PROC loaded and emp_proc
      // typed, the text is uppercased to EMP_PROC, compares equal, and the check is skipped.
      if( 0 != m_procName.compareToIgnoreCase(procedureName) )
      {   
          m_state.validateProcedureName(procedureName, v);
          // Name errors end validation, so type errors are not reported alongside them.
          if( !v.isEmpty() )
              return;
      }
      //validate user entered type names if real time support is chosen.  
      if( m_chkBoxRealTime != null && m_chkBoxRealTime.isSelected() )
      {
          // Each check returns after its first error, so at most one type error is added. The
          // order is: record type empty, record type invalid, table type empty, table type
          // invalid, names equal.
          String recType    =  m_edRecordTypeName.getText();
          String tabType    =  null;
          recType           =  convertToUpper(recType);
          if( recType == null || 0 == recType.length() )             
          {
             v.add(new StateValidation(DataStateError.CG_RECORD_TYPE_NAME_NON_EMPTY));
             return;
          }       
          if( !m_state.isValidDbNameName(recType)  )
          {
             v.add(new StateValidation(DataStateError.CG_RECORD_TYPE_NAME_INVALID));
             return;
          }
          tabType       =  m_edTableTypeName.getText();
          tabType       =  convertToUpper(tabType);
          if( tabType == null || 0 == tabType.length() )
          {
             v.add(new StateValidation(DataStateError.CG_TABLE_TYPE_NAME_NON_EMPTY));
             return;
          }
          if( !m_state.isValidDbNameName(tabType)  )
          {
             v.add(new StateValidation(DataStateError.CG_TABLE_TYPE_NAME_INVALID));
             return;
          }
          // Record and table type must differ ignoring case; typing rec_t and REC_T is rejected
          // because both become REC_T.
          if( 0 == tabType.compareToIgnoreCase(recType) )
          {
             v.add(new StateValidation(DataStateError.CG_TYPE_NAMES_EQUAL));
             return;
          }
      }
   }

  /**
   * processUserInput
   *
   */
   protected void processUserInput()
   {
      // Applies the same case rule used in validate, so the stored name matches what was checked.
      String newProcName   =  m_edtProcName.getText();
      newProcName          =  convertToUpper(newProcName);
      if( !DM4JStringUtils.isDoubleQuotedString(newProcName) )
          newProcName      =  newProcName.toUpperCase();
      // The row's name is rewritten only when it differs by more than case.
      if( 0 != m_procName.compareToIgnoreCase(newProcName) )
          m_tableModel.setProcedureName(newProcName, m_selRow);
      // Non-apply rows store only the name and update the cached key used by later edits.
      if( m_chkBoxRealTime  ==  null)
      {
          m_procName = newProcName;
          return;
      }    
      boolean   selected = m_chkBoxRealTime.isSelected();
      // The real-time flag is saved for the row whether it is now on or off; type names are saved
      // only when it is on.
      m_tableModel.setRealTimeSupport(m_selRow, selected);
      if( !selected )
          return;
      String recType =  m_edRecordTypeName.getText();
      recType        =  convertToUpper(recType);
      if( !DM4JStringUtils.isDoubleQuotedString(recType) )
          recType    =  recType.toUpperCase();
      String tabType =  m_edTableTypeName.getText();
      tabType        =  convertToUpper(tabType);      
      if( !DM4JStringUtils.isDoubleQuotedString(tabType) )
          tabType    =  tabType.toUpperCase();
      
      // The remove call takes the old procedure name and the set call takes the new one.
      // m_procName then takes the new name so later lookups use it.
      m_tableModel.removeRealTimeSupportTypes(m_procName);
      m_tableModel.setRealTimeSupportTypes(newProcName, recType, tabType);
      m_procName = newProcName;
   }
}
