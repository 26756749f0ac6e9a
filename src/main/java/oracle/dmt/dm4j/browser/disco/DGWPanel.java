/*
 * Builds a Swing form in which the user names one or more generated database tables or views
 * derived from a data-mining object and gives each a description. A subclass fills m_propMap (and
 * may set m_isDefaultView and m_dbConn) and then calls init, which lays out the components row by
 * row and calls setDefaults to fill in generated names and descriptions. Choosing another object
 * in the combo box regenerates those defaults. The getters then report each entry's name,
 * description, table-or-view type and check-box state. validatePanelInputs checks the chosen names
 * before a subclass's execute uses them.
 */
package oracle.dmt.dm4j.browser.disco;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.dmt.dm4j.DM4JCommonConstants;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.FlexibleDocument;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * This is base class for all the Discovery Generic Object Panels.
 *
 */

public abstract class DGWPanel extends GriddedPanel {
  
  // Default view indicator
  protected boolean m_isDefaultView = false;
  
  // Property names
  public static final String PROP_DLG_DESC = "A";
  /**
   * Keys into m_propMap. init and setDefaults cast the value under each key they read, so a
   * subclass must store a Number under PROP_NUM_OF_TABLES and a Boolean under PROP_TAB_VIEW_FLAG.
   * String arrays go under the check-box, combo, description, prefix and suffix keys, and Strings
   * go under the label and value keys.
   */
  public static final String PROP_NUM_OF_TABLES = "B";
  public static final String PROP_CHECK_BOX_LABELS = "C";
  public static final String PROP_DM_OBJECT_LABEL = "D";
  public static final String PROP_DM_OBJECT_VALUE = "E";
  public static final String PROP_DM_OBJECT_CMB_VALUES = "F";
  public static final String PROP_DLG_HELP = "G";
  public static final String PROP_GW_OBJ_NAMES = "H";
  public static final String PROP_GW_OBJ_DESCS = "I";
  public static final String PROP_TAB_VIEW_FLAG = "J";
  public static final String PROP_GW_OBJ_PREFIXES = "K";
  public static final String PROP_GW_OBJ_SUFFIXES = "L";
  
  // global properties
  protected java.sql.Connection m_dbConn = null;
  /**
   * init does nothing while this is null, so a subclass must assign it before calling init.
   */
  protected Map m_propMap = null;
    
  // GUI components
  private JLabel m_lblDlgDesc = null;
  /**
   * Each array has one slot per table. m_chkGWs stays null in the single-table layout, and the
   * getters and validation use that to tell the two layouts apart.
   */
  private JCheckBox[] m_chkGWs = null;
  private JLabel[] m_lblGWObjs = null;
  private JLabel[] m_lblGWObjDescs = null;
  private JTextField[] m_tfGWObjs = null;
  private JTextArea[] m_taGWObjDescs = null;
  /**
   * These stay null when the table/view flag is false, and the type getters then report TABLE.
   */
  private JRadioButton[] m_rbTable = null;
  private JRadioButton[] m_rbView = null;
  private JPanel[] m_pnlTableOrView = null;
  private JComboBox   m_cmbDMObjs    = null;
  private JLabel      m_lblDMObjName = null;
  private JLabel      m_lblDMObj     = null;
  private String      m_selectedDMObjName = null; 
  /**
   * Stays 1 until init reads PROP_NUM_OF_TABLES. getPreferredSize and every per-table loop are
   * bounded by it.
   */
  private int m_numOfTables = 1;
  private boolean m_isMultipleTables = false;
  /**
   * The current data-mining object. It comes from PROP_DM_OBJECT_VALUE, or from the combo
   * selection when that value is null, and it feeds both name generation and the description text.
   */
  private String m_dmObjectName = null;
  private String[] m_dmObjectList = null;
  private boolean m_isTableOrView = true;
    
  // filler label
  JLabel lblFiller = new JLabel();
  
  
  /** Creates new DGWPanel */
  public DGWPanel() {
  }
  
  /**
   * DGWPanel Constructor.
   * @param dbConn The JDBC connection
   */
  public DGWPanel(java.sql.Connection dbConn) {
    // setDefaults and validateTableName hand this connection to ValidationUtil to generate and
    // check table names.
    m_dbConn = dbConn;
  }
  
  /**
   * Generic init method to format the panel
   */
  protected void init() throws Exception {    
    
    // A null map leaves the panel empty and never reaches setDefaults.
    if(m_propMap != null)  {      
      int row = 0;
      
      // dialog description
      m_lblDlgDesc = new JLabel(DM4JResourceUtilities.
          getUIString((String)m_propMap.get(PROP_DLG_DESC)));
      addFilledComponent(m_lblDlgDesc, INSTRUCTIONALLABELITEMINSETS, 
          row, 0, 2, 2, GridBagConstraints.BOTH);      
      // The description spans two grid rows, so the next row starts two lower.
      row += 2;
      
      // dm object Label
      String dmObjectLabel = (String)m_propMap.get(PROP_DM_OBJECT_LABEL);
      m_lblDMObj = new JLabel(DM4JResourceUtilities.getUIString(dmObjectLabel));
      m_lblDMObj.setDisplayedMnemonic(
          DM4JResourceUtilities.getUIMnemonic(dmObjectLabel));
      
      // dm object value txt
      m_dmObjectName = (String)m_propMap.get(PROP_DM_OBJECT_VALUE);
      // The unboxing requires a Boolean under this key; a missing entry throws a
      // NullPointerException here.
      m_isTableOrView = ((Boolean)m_propMap.get(PROP_TAB_VIEW_FLAG)).booleanValue();
      addFilledComponent(m_lblDMObj, MIDEDITLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.NONE);
      // With no fixed object name, the user picks from a combo of PROP_DM_OBJECT_CMB_VALUES;
      // otherwise the name is shown as a read-only label.
      if(m_dmObjectName == null)  {
        m_dmObjectList =  
                      (String[])m_propMap.get(PROP_DM_OBJECT_CMB_VALUES);        
        DefaultComboBoxModel model = new DefaultComboBoxModel(m_dmObjectList);
        m_cmbDMObjs = new JComboBox(model);
        m_cmbDMObjs.addActionListener(new ActionListener()  {
              public void actionPerformed(ActionEvent evt)   {
                comboObjectSelecAction(evt);                
              }
            });
        // DefaultComboBoxModel built from a non-empty array preselects its first element, so the
        // initial name is that entry; an empty list gives null.
        m_dmObjectName = (String) m_cmbDMObjs.getSelectedItem();
        addFilledComponent(m_cmbDMObjs, MIDEDITVALUEITEMINSETS,
            row++, 1, 1, 1, GridBagConstraints.HORIZONTAL);
      }
      else  {
        m_lblDMObjName = new JLabel(m_dmObjectName);
        addFilledComponent(m_lblDMObjName, MIDEDITLABELITEMINSETS,
            row++, 1, 1, 1, GridBagConstraints.HORIZONTAL);
      }            
                  
      addFilledComponent(lblFiller, COL1_LABEL, row++, 0, 2, 2, GridBagConstraints.BOTH);
      
      // Read as Number, so any numeric wrapper works; a value above 1 switches to the check-box
      // layout.
      m_numOfTables = ((Number)m_propMap.get(PROP_NUM_OF_TABLES)).intValue();
      if(m_numOfTables > 1)
        m_isMultipleTables = true;
      
      String sLabelGWObjName = 
          DM4JResourceUtilities.getUIString("DISCOGW_OBJECT_NAME");
      String sLabelGWObjDesc = 
          DM4JResourceUtilities.getUIString("DISCOGW_OBJECT_DESCRIPTION");
      
      int iLabelGWObjNameM =  
          DM4JResourceUtilities.getUIMnemonic("DISCOGW_OBJECT_NAME");
      int iLabelGWObjDescM =  
          DM4JResourceUtilities.getUIMnemonic("DISCOGW_OBJECT_NAME");
      
      String sLabelTable = 
          DM4JResourceUtilities.getUIString("STRING_TABLE");
      String sLabelView = 
          DM4JResourceUtilities.getUIString("STRING_VIEW");
          
          int iLabelTableM = 
          DM4JResourceUtilities.getUIMnemonic("STRING_TABLE");
      int iLabelViewM =  
          DM4JResourceUtilities.getUIMnemonic("STRING_VIEW");
      
      // The radio arrays are sized here but filled per row below, one Table/View pair per entry.
      if(m_isTableOrView) {
        m_rbTable = new JRadioButton[m_numOfTables];
        m_rbView = new JRadioButton[m_numOfTables];        
        m_pnlTableOrView = new JPanel[m_numOfTables];
      }
      
      // Multi-table layout: each entry gets a check box, a name field, a description area and an
      // optional Table/View pair.
      if(m_isMultipleTables) {        
        m_lblGWObjs = new JLabel[m_numOfTables]; 
        m_lblGWObjDescs = new JLabel[m_numOfTables];
        m_tfGWObjs = new JTextField[m_numOfTables];
        m_taGWObjDescs = new JTextArea[m_numOfTables];
        m_chkGWs = new JCheckBox[m_numOfTables];
        
        String[] sChkLabels = 
            (String[])m_propMap.get(PROP_CHECK_BOX_LABELS);
        
        for (int i = 0; i < m_numOfTables; i++)  {
          m_chkGWs[i] = new JCheckBox(DM4JResourceUtilities.
              getUIString(sChkLabels[i]));
          m_chkGWs[i].setMnemonic(DM4JResourceUtilities.
              getUIMnemonic(sChkLabels[i]));
          // Every entry starts selected, so by default all tables are generated.
          m_chkGWs[i].setSelected(true);
                    
          m_lblGWObjs[i] = new JLabel(sLabelGWObjName);
          m_lblGWObjs[i].setDisplayedMnemonic(iLabelGWObjNameM);
          
          m_tfGWObjs[i] = 
              new JTextField(new FlexibleDocument(32, true), "", 32);
          
          m_lblGWObjs[i].setLabelFor(m_tfGWObjs[i]);
                    
          m_lblGWObjDescs[i] = new JLabel(sLabelGWObjDesc);
          m_lblGWObjDescs[i].setDisplayedMnemonic(iLabelGWObjDescM);
          m_taGWObjDescs[i]= new JTextArea();
          m_taGWObjDescs[i].setDocument(new FlexibleDocument(240));
          m_lblGWObjDescs[i].setLabelFor(m_taGWObjDescs[i]);
                            
          // Leaves a two-row gap above each entry's group.
          row+=2;
                    
          addFilledComponent(m_chkGWs[i], MIDEDITLABELITEMINSETS, row++, 0, 1, 1, GridBagConstraints.BOTH);          
   
          addFilledComponent(m_lblGWObjs[i], MIDINDENTEDEDITLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.NONE);
          addFilledComponent(m_tfGWObjs[i], MIDEDITVALUEITEMINSETS, row++, 1, 1, 1, GridBagConstraints.HORIZONTAL);
          
          addFilledComponent(lblFiller, COL1_LABEL, row++, 0, 2, 2, GridBagConstraints.BOTH);

          addFilledComponent(m_lblGWObjDescs[i], MIDINDENTEDEDITLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.NONE);
          addFilledComponent(m_taGWObjDescs[i], MIDEDITVALUEITEMINSETS,row++, 1, 1, 1, GridBagConstraints.HORIZONTAL);  
          
          if(m_isTableOrView) {
            // In this layout Table is always preselected, unlike the single-table branch, which
            // follows m_isDefaultView.
            m_rbTable[i] = new JRadioButton(sLabelTable, true);
            m_rbView[i] = new JRadioButton(sLabelView, false);
            m_rbTable[i].setMnemonic(iLabelTableM);
            m_rbView[i].setMnemonic(iLabelViewM);
            // The group makes Table and View mutually exclusive within one entry only.
            ButtonGroup rbGroup = new ButtonGroup();
            rbGroup.add(m_rbTable[i]);
            rbGroup.add(m_rbView[i]);
          
            m_pnlTableOrView[i] = new JPanel();
            m_pnlTableOrView[i].add(m_rbTable[i]);
            m_pnlTableOrView[i].add(m_rbView[i]);
          
            addFilledComponent(m_pnlTableOrView[i], MIDINDENTEDEDITLABELITEMINSETS, row++, 0, 1, 1, GridBagConstraints.BOTH);
         }
        }
      }
      else  {
        
        // Single-table layout: there are no check boxes, so m_chkGWs stays null and the entry
        // always counts as selected.
        m_lblGWObjs = new JLabel[1]; 
        m_lblGWObjDescs = new JLabel[1];
        m_tfGWObjs = new JTextField[1];
        m_taGWObjDescs = new JTextArea[1];
                
        m_lblGWObjs[0] = new JLabel(sLabelGWObjName);
        m_lblGWObjs[0].setDisplayedMnemonic(iLabelGWObjNameM);
        
        m_tfGWObjs[0] = new JTextField(new FlexibleDocument(30, true), "", 30);
        m_lblGWObjs[0].setLabelFor(m_tfGWObjs[0]);
        
        m_lblGWObjDescs[0] = new JLabel(sLabelGWObjDesc);
        m_lblGWObjDescs[0].setDisplayedMnemonic(iLabelGWObjDescM);
        m_taGWObjDescs[0]= new JTextArea();
        m_taGWObjDescs[0].setDocument(new FlexibleDocument(240));
        m_lblGWObjDescs[0].setLabelFor(m_taGWObjDescs[0]);
        
        addFilledComponent(m_lblGWObjs[0], MIDEDITLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.NONE);
        addFilledComponent(m_tfGWObjs[0], MIDEDITVALUEITEMINSETS, row++, 1, 1, 1, GridBagConstraints.HORIZONTAL);
              
        addFilledComponent(lblFiller, COL1_LABEL, row++, 0, 2, 2, GridBagConstraints.BOTH);
  
        addFilledComponent(m_lblGWObjDescs[0], MIDEDITLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.NONE);
        addFilledComponent(m_taGWObjDescs[0], MIDEDITVALUEITEMINSETS, row++, 1, 1, 1, GridBagConstraints.HORIZONTAL);  
      
        if(m_isTableOrView) {
          // m_isDefaultView must be set before init; for example, the subclass here sets it to
          // true, so View starts selected.
          m_rbTable[0] = new JRadioButton(sLabelTable, !m_isDefaultView);
          m_rbView[0] = new JRadioButton(sLabelView, m_isDefaultView);
          m_rbTable[0].setMnemonic(iLabelTableM);
          m_rbView[0].setMnemonic(iLabelViewM);
          ButtonGroup rbGroup = new ButtonGroup();
          rbGroup.add(m_rbTable[0]);
          rbGroup.add(m_rbView[0]);
          
          m_pnlTableOrView[0] = new JPanel();
          m_pnlTableOrView[0].add(m_rbTable[0]);
          m_pnlTableOrView[0].add(m_rbView[0]);
                  
          addFilledComponent(m_pnlTableOrView[0], MIDEDITLABELITEMINSETS, row++, 0, 1, 1, GridBagConstraints.BOTH);          
        }        
      }
      
      // This must run after the text fields exist and after m_dmObjectName is known, since it
      // writes into the fields.
      setDefaults();
      
      addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2, GridBagConstraints.BOTH);
    }
  }
  
  /**
   * This method is used to set the default values of the UI components.
   * @throws java.lang.Exception when an error occurs
   */
  private void setDefaults() throws Exception {
        
    // The prefix, suffix and description-key arrays must each hold at least m_numOfTables entries,
    // because the loop below indexes them by table.
    String[] sGWPrefixes = (String[])m_propMap.get(PROP_GW_OBJ_PREFIXES);
    
    String[] sGWSuffixes = (String[])m_propMap.get(PROP_GW_OBJ_SUFFIXES);
    
    String sObjsToBeValidated[] = new String[m_numOfTables];
    
    String[] sDescriptions = new String[m_numOfTables];
    String[] sDescs = (String[])m_propMap.get(PROP_GW_OBJ_DESCS);
    
    
    for(int i = 0; i < m_numOfTables; i++)  {
      // A plain object name is combined with the per-table suffix, for example the model name with
      // "DT". A null or quote-prefixed name instead uses the per-table prefix with "DGW".
      if(m_dmObjectName != null && !m_dmObjectName.startsWith("\""))  {
        sObjsToBeValidated[i] = 
            ValidationUtil.createUniqueTableName(m_dmObjectName, m_dbConn, sGWSuffixes[i]);       
      }
      else  {
        sObjsToBeValidated[i] =
            ValidationUtil.createUniqueTableName(sGWPrefixes[i], m_dbConn, "DGW");                   	
      }
      // The description text is a resource string with the current object name passed as its
      // substitution argument.
      sDescriptions[i] = DM4JResourceUtilities.getUIString(sDescs[i], new String[]{m_dmObjectName});
      m_tfGWObjs[i].setText(sObjsToBeValidated[i]);
      m_taGWObjDescs[i].setText(sDescriptions[i]);      
      m_taGWObjDescs[i].setLineWrap(true);
      m_taGWObjDescs[i].setAutoscrolls(true);
    }    
  }
  
  /**
   * Provides they DM object name.
   * @return the name of the DM object
   */
  public String getDMObjectName()  {
    return m_dmObjectName;
  }
  
  /**
   * Returns the generic object specified by element i.
   * @param i position of element
   * @return the generic object name value
   */
  public String getGWObjectName(int i)  {  
    // Indices at or beyond the table count yield null instead of reading past the arrays.
    if(i < m_numOfTables)
      return m_tfGWObjs[i].getText();
    else
      return null;
  }
  
  /**
   * Returns the generic object description value specified by element i.
   * @param i position of element
   * @return the generic object description value
   */
  public String getGWObjectDesc(int i)  {
    if(i < m_numOfTables)
      return m_taGWObjDescs[i].getText();
    else
      return null;
  }
  
  /**
   * Indicates whether the input generic object is TABLE or VIEW.
   * @param i position of element
   * @return true if generic object type is TABLE, otherwise false
   */
  public boolean isGWObjectTableType(int i)  {    
    // Returns true (TABLE) when there are no radio buttons or the index is out of range.
    if(m_rbTable != null && i < m_numOfTables)
      return m_rbTable[i].isSelected();
    else
      return true;
  }
  
  /**
   * Provides whether the input generic object is selected or not.
   * Checks if the GW table is selected as an option
   * @param i position of element
   * @return true if selected, otherwise false   
   */
  public boolean isGWObjectSelected(int i)  {    
    // Without check boxes, every entry counts as selected.
    if(m_chkGWs != null && i < m_numOfTables)
      return m_chkGWs[i].isSelected();
    else
      return true;
  }
    
  /**
   * Provides generic objects values.
   * @return Vector with generic object values
   */
  public Vector getGWObjectNames()  {
    Vector vGWObjs = new Vector();
    for(int i = 0; i < m_numOfTables; i++)
       vGWObjs.add(m_tfGWObjs[i].getText());
    
    return vGWObjs;  
  }
  
  /**
   * Provides generic object description values.
   * @return Vector with generic object description values
   */
  public Vector getGWObjectDescs()  {
    Vector vGWObjDescs = new Vector();
    for(int i = 0; i < m_numOfTables; i++)
      vGWObjDescs.add(m_taGWObjDescs[i].getText());
    
    return vGWObjDescs;
  }
  
  /**
   * Provides generic object types.
   * @return Vector of generic object types
   */
  public Vector getGWObjectTypes()  {

    Vector vGWObjTypes = new Vector();
    for(int i = 0; i < m_numOfTables; i++)  {
      // A null radio array, when the table/view flag was false, makes every entry TABLE.
      if(m_rbTable == null || m_rbTable[i].isSelected())
        vGWObjTypes.add("TABLE");
      else
        vGWObjTypes.add("VIEW");
    }
    
    return vGWObjTypes;
  }
  
  /**
   * Returns one Boolean per check box in the multi-table layout, or a single true otherwise, in
   * the same order as getGWObjectNames.
   */
  public Vector getSelectedGWObjs()  {
    Vector vGWSelectedObjs = new Vector();
    if(m_isMultipleTables) {
      for(int i = 0; i < m_numOfTables; i++)
      vGWSelectedObjs.add(new Boolean(m_chkGWs[i].isSelected()));
    }
    else  {
      vGWSelectedObjs.add(new Boolean(true));
    }
    return vGWSelectedObjs;
  }
  
  /** 
   * This method is used as the action listener for the combo box.
   * @param evt the ActionEvent that gets fired when a combo box item is selected
   */
  protected void comboObjectSelecAction(ActionEvent evt)  {
    
     // Switching objects regenerates every name and description, overwriting anything the user
     // typed. Failures in setDefaults are caught here and not passed on.
     m_dmObjectName = (String) m_cmbDMObjs.getSelectedItem();         
     try {
       setDefaults();
     } catch (Exception jex) {                                
     }    
   }
  
  /**
   * Subclasses run their task on the data-mining connection, reading the user's choices through
   * the getters above.
   */
  public abstract boolean execute(javax.datamining.resource.Connection conn) throws Exception;  
 
  /**
   * Returns the name of the first checked entry; with no check boxes or none checked, it falls
   * back to entry 0.
   */
  public String getGWObjectName() {
    
    if(m_chkGWs != null) {
      for(int i = 0; i < m_chkGWs.length; i++)
        if(m_chkGWs[i].isSelected())
          return getGWObjectName(i);
    }
    
    return getGWObjectName(0);
  }
  
  /**
   * Uses the same selection rule as getGWObjectName, applied to descriptions.
   */
  public String getGWObjectDescription() {
    
    if(m_chkGWs != null) {
      for(int i = 0; i < m_chkGWs.length; i++)
        if(m_chkGWs[i].isSelected())
          return getGWObjectDesc(i);
    }
    
    return getGWObjectDesc(0);    
  }
  
  // validate the initial values
  public String validatePanelInputs() {
    
    // Returns null when every checked name passes; otherwise it returns the first error message
    // found.
    String errorMessage = null;
    String sObjName = null;
    
    // if dialog containing check boxes
    if (m_chkGWs != null) {
      boolean selected = false;
      for (int i = 0; i < m_chkGWs.length; i++) {
        if (m_chkGWs[i].isSelected()) {
          selected = true;          
          String sInput = m_tfGWObjs[i].getText();
          // A quoted name is validated as typed, minus its first and last characters; an unquoted
          // one is uppercased. For example, "\"MyTab\"" becomes MyTab, and mytab becomes MYTAB.
          if(sInput.startsWith("\""))
            sObjName = sInput.substring(1, sInput.length() - 1);
          else
            sObjName = sInput.toUpperCase();
          errorMessage = validateTableName(sObjName);
          if (errorMessage != null)
            return errorMessage;
        }
      }      
      // check if at least one table is selected
      if (!selected) {
        // Set only after the loop, so an invalid checked name is reported before the none-selected
        // error.
        errorMessage = DM4JResourceUtilities.getUIString("DISCOGWOBJ_ERROR_ATLEAST_SELECT_ONE");
      }      
    } else  {
     
      // In the single-table layout, quotes are stripped but the name is not uppercased before
      // validation.
      String sInput = m_tfGWObjs[0].getText();
      if(sInput.startsWith("\""))
        sInput = sInput.substring(1, sInput.length() - 1);
      errorMessage = validateTableName(sInput);
    }
    
    return errorMessage;
  }
  
  /** 
   * Used for validating that the destination table name as per the rules followed in 
   * Oracle.
   */
  private String validateTableName(String sName) {
    // The checks run in order and return the first failure's message. The purely local checks come
    // before the two that use m_dbConn.
    String errorMessage = null;
    
    // check table name for empty 
    if (sName.length() == 0) {
      return DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_EMPTY");
     }

    // Check if the destination table name is > 30 bytes
    if (ValidationUtil.checkStringLength(sName, DM4JCommonConstants.TABLE_NAME_LENGTH_MAX) == false) { 
      return DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_TOOLONG");
    } 
    
    // Check if the destination table name contains double quotes
    if (ValidationUtil.containsDoubleQuote(sName)) {
      return DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_NAME_RESERVED");
    }
    
    // Check if the destination table name is not equal to "ROWID" (case in sensitive)         
    if (ValidationUtil.isEqualToROWID(sName)) { 
          return DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_NAME_RESERVED");
    }

    // Check if the destination table name is > 32 bytes with the intended schema 
    if (ValidationUtil.isGreater32BytesInDB(sName, m_dbConn)) { 
      return DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_32");
    }
          
    // check if the destination table name is not owned by the current user. 
    if (!ValidationUtil.isTableNameUnique(sName, m_dbConn)) { 
      return DM4JResourceUtilities.getUIString("COPY_ERROR_TABLE_EXISTS_IN_SOURCE");  
    }    
    return errorMessage;
  }
  
  /**
   * @return Dimension of panel
   */
  @Override
  public Dimension getPreferredSize() {
    // The height grows by 150 per table; for example, 1 table gives 550 by 350 and 3 tables give
    // 550 by 650.
    return new Dimension(550,200 + (150 * m_numOfTables));        
  }
}
