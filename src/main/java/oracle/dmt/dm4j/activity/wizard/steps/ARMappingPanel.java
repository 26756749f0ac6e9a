/*
 * Lets the user tick which attributes of the transaction data table act as case IDs. jbInit lays
 * out a description, a label and a checkbox table once; init and reinit call loadDefaultValues,
 * which reads the table and item ID column from the TXN_DATA_STEP state. When that item ID is new,
 * it rebuilds the CaseIDsModel rows and re-ticks the case IDs already stored in m_state.
 * processUserInput copies the ticked columns back into m_state. NameBoolean pairs each column with
 * its tick, and CaseIDsModel exposes those pairs to the JTable.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.activity.wizard.state.ARDataSourceState;
import oracle.dmt.dm4j.activity.wizard.state.ARMappingCaseIDState;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class ARMappingPanel extends DM4JStep
{
  ARMappingCaseIDState  m_state;
  /**
   * Built only by loadDefaultValues, so it stays null on a fresh panel until a pass gets past both
   * early returns; it then lives until the item ID changes again.
   */
  CaseIDsModel          m_model;
  /**
   * Replaced on every loadDefaultValues call with the table chosen in the transaction data step.
   */
  Table                 m_selectedTable;
  Vector                m_caseIds;
  String                m_panelDescriptionResourceKey;


  MultiLineLabel mlblStepDescription = new MultiLineLabel();
 
  JLabel        lbltableDescription  = new JLabel();
  JTable        tblCaseIDs           = new JTable();
  
  private static String SINGLE_QUOTE = "\'";
  
  /**
   * DENSE_RANK over the {1} key columns gives one DMR$CASE_ID per distinct key, and GROUP BY folds
   * that case's {0} values into one nested collection; keys A, A, B rank 1, 1, 2 and yield two
   * case rows. {2}.{3} is the source as schema.table, and {4} is placed on both sides of ITEM to
   * build the attribute name.
   */
  private static String MULTIKEY_QUERY_NO_LOOKUP_NUM = 
    "SELECT DMR$CASE_ID, "+
    "CAST(COLLECT(DM_Nested_Numerical({4}ITEM{4}, "+
    "{0})) AS DM_Nested_Numericals) ITEM_NESTED\n"+
    "FROM \n"+
    "(SELECT {0}, {1}, DENSE_RANK() OVER (ORDER BY {1}) DMR$CASE_ID FROM "+
    "{2}.{3})\n"+
    "GROUP BY DMR$CASE_ID";
   
  /**
   * Same shape as the numerical query, but it collects DM_Nested_Categorical values into
   * DM_Nested_Categoricals.
   */
  private static String MULTIKEY_QUERY_NO_LOOKUP_CAT = 
    "SELECT DMR$CASE_ID, "+
    "CAST(COLLECT(DM_Nested_Categorical({4}ITEM{4}, "+
    "{0})) AS DM_Nested_Categoricals) ITEM_NESTED\n"+
    "FROM \n"+
    "(SELECT {0}, {1}, DENSE_RANK() OVER (ORDER BY {1}) DMR$CASE_ID FROM "+
    "{2}.{3})\n"+
    "GROUP BY DMR$CASE_ID";
   
  /**
   * DVIEW outer-joins the data table to the lookup table on data.{4} = lookup.{5}, so data rows
   * with no lookup match are kept with a null lookup.{0}. The nested values are then taken from
   * lookup.{0}, grouped per dense-ranked {6} key.
   */
  private static String MULTIKEY_QUERY_LOOKUP = 
    "WITH DVIEW AS\n"+
    "(SELECT lookup.{0}, data.* from {1}."+
    "{2} lookup, {1}.{3} data where data.{4} = lookup.{5}(+) )\n"+
    "SELECT DMR$CASE_ID, "+
    "CAST(COLLECT(DM_Nested_Categorical({7}ITEM{7}, "+
    "{0} ) ) AS DM_Nested_Categoricals) ITEM_NESTED\n"+
    "FROM \n"+
    "(SELECT {0},{6}, "+
    "DENSE_RANK() OVER (ORDER BY {6}) DMR$CASE_ID "+
    "FROM DVIEW )\n"+
    "GROUP BY DMR$CASE_ID";
   
  public ARMappingPanel(ARMappingCaseIDState state, 
                       String panelDescriptionResourceKey) throws Exception
  {
    super(state);
    try
    {
      m_state = state;
      this.m_panelDescriptionResourceKey =  panelDescriptionResourceKey;
      jbInit();
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }
  
  private void jbInit() throws Exception
  {  
    // nRow advances once per added component, so the description, the label and the scrolled table
    // take successive grid rows.
    int nRow = 0;
    mlblStepDescription.setText(
                         DM4JResourceUtilities.getActivityUIString(m_panelDescriptionResourceKey));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription, TOP_DESC, nRow++, 0, 2, 1, GridBagConstraints.BOTH);
    //Table Section
    lbltableDescription.setText(ResourceUtilities.getUILabel(
      "AR_MAPPING_DIALOG_CASE_IDS_TABLE_DESCRIPTION"));
    lbltableDescription.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic(
      "AR_MAPPING_DIALOG_CASE_IDS_TABLE_DESCRIPTION"));
    addFilledComponent(lbltableDescription, COL1_LABEL, nRow++, 1, 1, 1, GridBagConstraints.BOTH);
    // Keeps the table's scroll viewport small (200 by 70 pixels) so the panel does not grow with
    // the number of attributes.
    tblCaseIDs.setPreferredScrollableViewportSize(new Dimension(200,70));
    addFilledComponent(new JScrollPane(tblCaseIDs),
                        COL_VALUE, nRow++, 0, 3, 3, GridBagConstraints.BOTH);
    // The empty label takes the row below the table; addFilledComponent is given the same BOTH
    // fill as the other components here.
    JLabel fill = new JLabel();  
    addFilledComponent(fill,
                     COL1_LABEL, nRow, 0, 3, 1, GridBagConstraints.BOTH);

      
  }
  
  public void init() throws Exception
  {
    loadDefaultValues();
  }
  
  public void reinit() throws Exception
  {
    init();
  }

  /**
   * Returns without touching the model when the data step has no item ID, or when it has the same
   * item ID already stored here. Both cases keep the current ticks; only a changed item ID
   * rebuilds the rows.
   */
  private void loadDefaultValues()
  {
    ARDataSourceState ts = (ARDataSourceState)
                            getparentWizardState().getStep(ActivityStepType.TXN_DATA_STEP);
    m_selectedTable = ts.getTableColumnsDataSource().getTable();
    LinkedHashMap columnHashMap    = m_selectedTable.getColumns();
    Vector        selectedColumns  = new Vector(columnHashMap.values());
    Column  tableItemID = ts.getItemID();
    
    //we need to validate the ItemID state (stored or new)
    if(null == tableItemID)
    {
      return;  //No Item ID - we have no where to take the state
    }
    
    Column  stateItemID = m_state.getItemID();
    
    // A matching item ID means the column list and the ticks built earlier are still valid, so the
    // user's choices survive a reinit.
    if(null != stateItemID && tableItemID.equals(stateItemID))
    {
      return;  //Same Item ID - we can keep the existing state
    }

     
   
    // Builds one unticked row per column, dropping the item ID and any CLOB, NCLOB, BLOB or BFILE
    // column. For columns CUST, ITEM and NOTE (CLOB) with item ID ITEM, only CUST remains.
    ArrayList list = new ArrayList(selectedColumns.size());
    int       index  = 0;
    for(int i = 0; i < selectedColumns.size(); i++)
    {
      Column   column = (Column)selectedColumns.elementAt(i);
      // filter the following attributes:
      //    Item ID column
      //    CLOB, NCLOB, BLOB, BFILE
      if (false == tableItemID.getName().equals(column.getName()))
      {
        String columnType = column.getDataType();
        if( false == columnType.equalsIgnoreCase("CLOB")  &&
            false == columnType.equalsIgnoreCase("NCLOB") &&
            false == columnType.equalsIgnoreCase("BLOB")  &&
            false == columnType.equalsIgnoreCase("BFILE"))
            list.add(index++, new NameBoolean(false, column));
      }
    }
    
    // The new model starts with every row unticked; the loop below re-ticks the columns stored in
    // the state that still exist in the new list.
    m_model     = new CaseIDsModel(list);
    
    
    // Check if there are some switches that are already on
    Vector caseList = m_state.getCaseIDList();
    if((null != caseList) && (false == caseList.isEmpty()))
    {
      for(int i = 0; i < caseList.size(); i++)
      {
        Column caseId = (Column)caseList.elementAt(i);
        // flip the case according to it's switch state
        m_model.updateIndex(caseId);
        
      }
    }
    
    // Setting the model replaces whatever model the table showed before, so the view reflects the
    // rebuilt rows at once.
    tblCaseIDs.setModel(m_model);
    
    //Update the Item ID column according to the data source table
    m_state.setItemID(tableItemID);
    m_state.setState(StepStateType.LOADED);
         
  }
  
  protected void processUserInput()
  {
    // m_model is null when init returned before building it; the stored case ID list is then
    // kept.
    if(null == m_model)
      return;
    // getSelectedList always builds a new Vector, so with no ticks the state receives an empty
    // list rather than null.
    m_state.setCaseIDList(m_model.getSelectedList());
  }
  
   // Column - Name Boolean pair 
   class NameBoolean
   {
     /**
      * One table row: the column it stands for and whether its case ID box is ticked.
      */
     Column    m_Column;
     Boolean   m_bSelected;
     
     String getColumnName()
     {
       return m_Column.getName();
     }
     
     String getColumnDataType()
     {
       return m_Column.getDataType();
     }
     
     NameBoolean(boolean selected, Column column)
     {
       // Boxed so getValueAt can hand the Boolean straight to the JTable, which gives column 0 its
       // checkbox.
       m_bSelected = new Boolean(selected);
       
       m_Column = column;
     }
   }

   
   /**
    * Two-column model over the NameBoolean list passed in: column 0 is the tick and column 1 the
    * attribute name. The list is held by reference, and edits change its NameBoolean objects in
    * place.
    */
   class CaseIDsModel extends AbstractTableModel {
    private String[] columnNames = 
                     {ResourceUtilities.getUILabel("AR_MAPPING_DIALOG_UNI_CASE_ID_TABLE_SELECT"),
                     ResourceUtilities.getUILabel("AR_MAPPING_DIALOG_UNI_CASE_ID_TABLE_ATTRIBUTE")};
                     
     private ArrayList m_data;
     
     CaseIDsModel(ArrayList data)
     {
       m_data = data;
     }
     
     public int getColumnCount() {
       return columnNames.length;
     }
     
     public int getRowCount() {
       return m_data.size();
     }

     public String getColumnName(int col) {
       return columnNames[col];
     }

     public Object getValueAt(int row, int col) {
       // Any column index other than 0 or 1 yields null.
       NameBoolean nb = (NameBoolean) m_data.get(row);
       if(col == 0)
        return nb.m_bSelected;
       else if(col == 1)
        return nb.getColumnName();
       else 
        return null;
     }
     
     /**
      * Collects the ticked columns in row order; it returns an empty Vector when nothing is
      * ticked.
      */
     public Vector getSelectedList()
     {
       NameBoolean nb;
       Vector list = new Vector();
       for (int i=0; i<m_data.size();i++)
       {
         nb = (NameBoolean) m_data.get(i);
         if(nb.m_bSelected) 
           list.add(nb.m_Column);
       }
       return list;
     }
    
    /*
       * JTable uses this method to determine the default renderer/editor for each cell.
       * If we didn't implement this method, then the case id column would contain text ("true"/"false"),
       * rather than a check box.
       */
      public Class getColumnClass(int c) {
          return getValueAt(0, c).getClass();
      }
  
      /*
       * Don't need to implement this method unless your table's editable.
       */
      public boolean isCellEditable(int row, int col) {
          //Note that the data/cell address is constant,
          //no matter where the cell appears onscreen.
          if (col == 0)
          {
          return true;
          }       
          else
          {
          return false;
          }
      }
      
      /* 
       * Don't implement this method unless your table data is editable.
       */
      public void setValueAt(Object value, int row, int col) 
      {
       // Case column is the first column
       if(col !=0) return;
       
       // A fresh Boolean replaces the row's tick, and fireTableCellUpdated tells the JTable to
       // repaint that cell.
       NameBoolean nb = (NameBoolean) m_data.get(row);
       nb.m_bSelected = new Boolean(((Boolean)value).booleanValue());
       fireTableCellUpdated(row, col);
      }
     
     /**
      * Unlike getSelectedList, this returns null when no row is ticked; the Vector is created only
      * on the first ticked row.
      */
     public Vector getCaseIDs()
     {
       Vector caseIDs = null;
       for(int i=0; i< m_data.size(); i++)
       {
         NameBoolean nb = (NameBoolean) m_data.get(i);
         if (nb.m_bSelected)
         {
           if(null == caseIDs)
             caseIDs = new Vector();
           
           caseIDs.add(nb.m_Column);
       
         }
       }
       
       return caseIDs;
    }
    
    /**
     * Ticks the first row whose column equals caseId and then stops. A caseId that no longer
     * matches any row, such as one filtered out, is ignored.
     */
    public void updateIndex(Column caseId)
    {
      if(null == m_data) return;
      
      NameBoolean nb ;
      for(int i=0; i<m_data.size(); i++)
      {
        nb = (NameBoolean) m_data.get(i);
        if(nb.m_Column.equals(caseId))
        {
          nb.m_bSelected = new Boolean(true);
          break;
        }
      }
    }
    
   } // class CaseIDsModel extends AbstractTableModel
        
}
