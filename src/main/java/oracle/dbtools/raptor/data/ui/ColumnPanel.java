/*
 * Wizard page that names the destination table and edits each source column's properties before
 * import. onEntry reads the context to choose between a new table and an existing one, fills the
 * name field and the source column list, then swaps in the matching property panel. onExit writes
 * the edited columns, table name and table back into the context. Property-panel edits are saved
 * into a column when the list selection moves away from it, through the custom selection model,
 * and again for the selected column on exit. The table field and the insertToExistingTable flag
 * are set by populateDBO and read by every later step.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.core.Column;
import oracle.dbtools.raptor.data.core.ColumnChangeEvent;
import oracle.dbtools.raptor.data.core.ColumnChangeListener;
import oracle.dbtools.raptor.data.core.GenericTable;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Relation;

/**
 * Panel to capture Source and Destination Table Column Selection.
 */
public class ColumnPanel extends DefaultTraversablePanel implements ListSelectionListener, ColumnChangeListener {
  
  private static final long serialVersionUID = 8282169188783793125L;
  /** Table Name field */
  private JTextField tableNameField;
  /** Reference to Destination table */
  private GenericTable table;
  /** Panel containing Column mapping manipulation controls */
  private ColumnListPanel clp;
  /** Instructions text area */
  private JTextPane instructions;

  
  /**
   * True only when the context's DBOBJECT has an object name; it makes the name field read-only
   * and selects KnownColumnPropertiesPanel instead of ColumnPropertiesPanel.
   */
  private boolean insertToExistingTable;
  
  private ColumnPropertyPanel colPanel;
  /**
   * One shared layout slot (column 1, row 2, filling both ways), so each replacement property
   * panel lands where the removed one was.
   */
  private GridBagConstraints cppConstraints = new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                               new Insets(5, 5, 5, 5), 0, 0);
  private static final String HTMLCONTENT = "text/html";
  
  /**
   * Column currently shown in the property panel; columnChanged copies edits into it, so it must
   * be set before that panel fires an event.
   */
  private Column column;

  private TraversableContext m_ctx;
 
  public ColumnPanel() {
    GridBagLayout gbl = new GridBagLayout();
    gbl.rowHeights = new int[] {7, 7, 7, 7, 0};
    setLayout(gbl);
    // gridbag 1
    instructions = new JTextPane();
    instructions.setContentType(HTMLCONTENT); 
    instructions.setEditable(false);
    instructions.setOpaque(false);
    instructions.setRequestFocusEnabled(false);
    instructions.setFocusable(false);
    add(instructions,
        new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    // gridbag 2
    JPanel jp = new JPanel(new GridBagLayout());
    JLabel lbl = new JLabel();
    lbl.setText("Table Name");
    jp.add(lbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    tableNameField = new JTextField();
    tableNameField.addKeyListener(new KeyListener() {

      public void keyTyped(KeyEvent e) { }

      // Each key release copies the text into both table-name holders and passes true as the
      // second button flag only when the trimmed text is non-empty, so a blank or all-space name
      // keeps that button off.
      public void keyReleased(KeyEvent e) {
        String value = ((JTextField)e.getSource()).getText();
        table.setTableName(value);
        table.getTable().setTablename(value);
        m_ctx.getWizardCallbacks().wizardEnableButtons(true, value.trim().length() > 0, false);

      }

      public void keyPressed(KeyEvent e) { }
      
    });

    add(jp,
        new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    jp.add(tableNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    // gridbag 4 (column panel)
    clp = new ColumnListPanel();
    // The hook receives the index being left, so the property panel's current details are saved
    // into that column before valueChanged loads the newly selected one.
    clp.getLstColumns().setSelectionModel(new SingleSelectionModel(){
      
      public void updateSingleSelection(int leadSelectionIndex, int anchorIndex) {
        if(leadSelectionIndex >= 0) {
          Column col = (Column)clp.getLstColumns().getModel().getElementAt(leadSelectionIndex);          
          if (colPanel != null && col != null) { 
            col.refreshData(colPanel.getColumnDetails());
          }
        }
      }
      
    });
    clp.getLstColumns().addListSelectionListener(this);
    add(clp, new GridBagConstraints(0, 2, 1, 1, 2.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
 
  }

  
  private void notifyMediator() {
    ColumnMapMediator.getInstance().selChangeNotification(clp);
  }

  /**
   * Order matters: populateDBO sets table and insertToExistingTable, which populateTableName and
   * setupColumnDetails read, and the list must be filled before element 0 is given to the new
   * property panel.
   */
  public void onEntry(TraversableContext ctx) {
    m_ctx = ctx;
    populateDBO(ctx);//this may set insertToExistingTable
    populateTableName();
    populateSrcDataColumns(ctx);
    setupColumnDetails(ctx);
    if(insertToExistingTable){
      refreshColumnData();
    }
    // Requires SELECTED_COLUMNS to hold at least one column, since element 0 is read without a
    // check.
    column = (Column)clp.getLstColumns().getModel().getElementAt(0);
    colPanel.setColumn(column);
    
  }


  /**
   * For an existing table, each listed column takes its data from the table column with the same
   * name, with surrounding spaces trimmed.
   */
  private void refreshColumnData() {
    for (int i = 0; i < clp.getLstColumns().getModel().getSize(); i++) {
      Column col = (Column)clp.getLstColumns().getModel().getElementAt(i);
      col.refreshData(table.getTable().getColumnByName(col.getName().trim()));
    }
  }


  /**
   * Removes any earlier property panel first, so re-entering the page leaves only one in the
   * layout; validate then lays out the new one.
   */
  private void setupColumnDetails(TraversableContext ctx){
    if(colPanel != null){
      remove(colPanel);
    }
    if(insertToExistingTable){
      KnownColumnPropertiesPanel panel = new KnownColumnPropertiesPanel();
      panel.setTable((Relation)((DBObject)ctx.get("DBOBJECT")).getSchemaObject());
     colPanel  = panel;
      add(panel, cppConstraints);
      panel.addColumnChangeListener(this);
    }else {
      ColumnPropertiesPanel panel = new ColumnPropertiesPanel();
      colPanel = panel;
      panel.setTable(table);
      add(panel, cppConstraints);
      panel.addColumnChangeListener(this);
    }
    
    this.validate();
  }
  
  private void populateTableName(){
    
    tableNameField.setEditable(!insertToExistingTable);
    tableNameField.setFocusable(!insertToExistingTable);
    tableNameField.setText(table.getTable().getTablename());
        
    if (tableNameField.getText().trim().length() > 0) 
    m_ctx.getWizardCallbacks().wizardEnableButtons(true, true, false);
    else 
      m_ctx.getWizardCallbacks().wizardEnableButtons(true, false, false);
  }
  

  /**
   * Clears the model before adding, so re-entering the page replaces the list instead of appending
   * to it.
   */
  private void populateSrcDataColumns(TraversableContext ctx){
    ((DefaultListModel)clp.getLstColumns().getModel()).clear();   
    Column[] cols = (Column[])ctx.get("SELECTED_COLUMNS");
    clp.addColumns(cols);
    
    clp.getLstColumns().setSelectedIndex(0);
  }
  

  /**
   * Saves the selected column's pending edits first, because the selection model saves only when
   * the selection changes, so edits to the last-shown column would otherwise be lost.
   */
  public void onExit(TraversableContext ctx) throws TraversalException {  
    // update column information
    ((Column)clp.getLstColumns().getSelectedValue()).refreshData(colPanel.getColumnDetails());
    ListModel model = clp.getLstColumns().getModel();
    List<Column> arr = new ArrayList<Column>();    
    for (int i=0; i<model.getSize(); i++) arr.add((Column)model.getElementAt(i));
    Column[] colArray = arr.toArray(new Column[arr.size()]);

    ctx.put("INSERT_INTO_EXISTING_TABLE", insertToExistingTable);
    if (!insertToExistingTable) 
      table.setColumns(colArray);
    ctx.put("TABLE_NAME", tableNameField.getText());
    table.setTableName(tableNameField.getText());
    table.setColumns(colArray);
    ctx.put("TABLE", table);
    // VALIDATED is set to false on every exit from this page, after any edits made here.
    ctx.put("VALIDATED", Boolean.FALSE);
    
  }
  

  /**
   * Picks the table in three cases: no DBOBJECT gives an empty new table; a DBOBJECT with an
   * object name wraps that existing relation; a DBOBJECT without a name builds a new table from
   * the listed columns. A TABLE already in the context replaces all three, while
   * insertToExistingTable keeps the value chosen here.
   */
  private void populateDBO(TraversableContext ctx) {
    
    DBObject dbo;    
    Object dboTable = null;
    GenericTable table;
    insertToExistingTable = false;
    if(ctx.get("DBOBJECT") == null){
      table =  new GenericTable();
    } else if(((DBObject)ctx.get("DBOBJECT")).getObjectName() != null){
      // dbobject not null
      dbo = (DBObject)ctx.get("DBOBJECT");
      insertToExistingTable = true;
      table = new GenericTable((Relation)dbo.getSchemaObject());
    } else{
      // make the table again
      GenericTable genTable = new GenericTable();
      table = genTable;
      // populate from the listed columns
      List<Column> tableColumns = new ArrayList<Column>();
      // populateSrcDataColumns runs after this method, so the list still holds the columns from
      // the previous entry, or nothing on the first entry.
      ListModel model = clp.getLstColumns().getModel();
       
      for(int i = 0; i < model.getSize(); i++){
        if(model.getElementAt(i) != null){
          tableColumns.add((Column)model.getElementAt(i));
        }
      }
      genTable.getTable().setColumns(tableColumns.toArray(new Column[tableColumns.size()]));
      
    }    
    if(ctx.get("TABLE") != null){
      setTable((GenericTable)ctx.get("TABLE"));
    } else {
      setTable(table);
    }
  
    setInstruction((DBObject)ctx.get("DBOBJECT"));
    
   }
  
  private void setInstruction(DBObject dbo){
    if(dbo == null || dbo.getObjectName() == null){
      instructions.setText(DataImportArb.getString(DataImportArb.DATA_MAPPING_CREATE_INFO));
    } else {
      instructions.setText(DataImportArb.getString(DataImportArb.DATA_MAPPING_EXISTING_INFO));
    }

  }
  
  private void setTable(GenericTable table){
    this.table = table;
  }

  /**
   * Skips events sent while the selection is still adjusting, and ignores a cleared selection
   * (null).
   */
  public void valueChanged(ListSelectionEvent e) {
    if(e.getValueIsAdjusting()==false){
      column  = (Column) ((JList)e.getSource()).getSelectedValue();
      if(column != null && colPanel != null){
        colPanel.setColumn(column);
      }     
    } 
  }

 
    
  /**
   * Copies the property panel's edited column into the one currently shown, which onEntry or
   * valueChanged set.
   */
  public void columnChanged(ColumnChangeEvent e) {
     Column col  = e.getColumn();
     column.refreshData(col);
     System.out.println("Panel Properties");
     System.out.println("NAme:"+col.getName());
     System.out.println("src NameNAme:"+col.getSourceColumnName());
  }
  
  /**
   * Single-selection model that calls updateSingleSelection before applying a new selection; the
   * hook does nothing unless overridden, as the anonymous subclass in the constructor does.
   */
  private class SingleSelectionModel extends DefaultListSelectionModel {
    public SingleSelectionModel() {
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    public void setSelectionInterval(int index0, int index1) {
      // i is the lowest selected index before the change. The hook runs only when it moves,
      // receiving the old index first, before the list's listeners show the new column.
      int i = this.getMinSelectionIndex();
      if (i != index1) updateSingleSelection(i, index1);
      super.setSelectionInterval(index0, index1);
    }
    public void updateSingleSelection(int leadSelectionIndex, int anchorIndex) {
      
    }
  }


}
