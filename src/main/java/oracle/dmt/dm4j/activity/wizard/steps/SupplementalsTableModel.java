package oracle.dmt.dm4j.activity.wizard.steps;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.bali.ewt.grid.hGrid.HArrayTwoDModel;
import oracle.bali.ewt.grid.hGrid.HDataObject;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.data.ActivityUtils;
import oracle.dmt.dm4j.activity.data.Column;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.BrowserFrame;

/**
 * This an HTree model which controls the data contained by this tree.
 * Data is organized as follows:
 * |- Table 1   (contains an ordered Hashtable of columns)
 *    |- Column1
 *    |- Column2
 *    |- Column3
 *    |- Column4
 *    |- ...
 * |- Table 2
 *   |- Column1
 *   |- ...
 * |   ...
 * | Table N
 */
public class SupplementalsTableModel extends HArrayTwoDModel 
{
  ////////////////////////////////////////////////////////////
  // member variables
  private Vector _tables;
   
  public static int NAME_COLUMN   = 0;
  public static int ALIAS_COLUMN  = 1;
  public static int INPUT_COLUMN  = 2;
  public static int DATA_TYPE_COLUMN   = 3;
  public static int COLUMN_COUNT = 4;

  private boolean _isDirty; // keeps track of whether a value has been changed
  private LinkedHashMap _uniqueAliases;
  private Integer _seq;
    
  public SupplementalsTableModel(int colSize, Vector tables)
  {
    super(COLUMN_COUNT, colSize);
    
    //initialize member variables
    _isDirty = false;
    _uniqueAliases = new LinkedHashMap();
    _seq = new Integer(1);
    _tables = tables;   
  }
  
  ////////////////////////////////////////////////////////////
  // getters/setters

  public boolean isDirty()
  { return _isDirty; }
  
  public void setDirty(boolean value)
  { _isDirty = value; }

  public int getColumnCount()
  { return COLUMN_COUNT; }
  
  public Object getObjectAtIndex(int index)
  {
    HDataObject o = (HDataObject)getExpandedData(0, index);
    return o.getData();
  }

  
  public void inputSelectionAll(boolean value)
  {
    boolean isNestedDataTypeCol;
    int rowCount = getExpandedRowCount();
    
    for (int i = 0; i < rowCount; i++)
    {           
      // Table rows give null here and are skipped, so only column rows are changed.
      Column nestedCol = getColumnAtIndex(i);
      if ( nestedCol != null)
      {
        isNestedDataTypeCol = false;
        //Check for nested data type only when select all
        if(value)
        {
          ValidationException vex = validateInput(nestedCol);
          //If ValidationException exists, set flag to true.
          isNestedDataTypeCol = (null != vex);
        }
        //Only if it is not nested data type
        if(!isNestedDataTypeCol)
        {
          setInputAtIndex(i, value);
          setExpandedData(INPUT_COLUMN, i, value);
        }     
      }
    }
  }
  /**
   *  Checks if column is Nested data type.
   *  @param column Source column.
   */
  public ValidationException validateInput(Column column)
  {    
    //Check if it is nested data type.
    if (ActivityUtils.isNestedDataType(column.getDataType()) )
    {
      return new ValidationException("Nested Data type is not valid for a supplemental attribute.", ValidationException.SEVERITY_ERROR);
    }
    return null;
  }
  
  public Vector validateAlias(String alias)
  {
      Vector vex = new Vector();

      // The limit is 30 characters, as in generateUniqueAlias; an empty alias gets its own message
      // and other input gives an empty vector.
      if (alias.length() > 30)
      {
          //add the exception to the vector
          vex.add(new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_ALIAS_TOOLONG") + 30, ValidationException.SEVERITY_ERROR));
      }
      else if (alias.length() == 0)
      {
          //add the exception to the vector
          vex.add(new ValidationException(DM4JResourceUtilities.getActivityUIString("DATA_USAGE_ALIAS_NULL"), ValidationException.SEVERITY_ERROR));
      }
      return vex;
  }
  

  public Column getColumnAtIndex(int index)
  {	  	  
    HDataObject o = (HDataObject)getExpandedData(0, index);    
    // Rows hold either a Table or a Column in the name cell, so this tells the two apart.
    if ( o.getData() instanceof Column) 
    {
	    return (Column)o.getData();
    }
    return null;
  }
  
  public Table getTableAtIndex(int index)
  {	  	  
    HDataObject o = (HDataObject)getExpandedData(0, index);
    // Called on a column row, this cast throws ClassCastException.
    return (Table)o.getData();
  }

  //populates the tree model with the tables
  public void load() throws Exception
  {
    populate(_tables);
  }
	
  //populate the model with the tables and their columns
  private void populate(Vector tables) throws Exception
  {
    
      Table table;     
      int row = 0;       
      Iterator tableIterator = tables.iterator();     
      try
      {
        while(tableIterator.hasNext())
        {
          table = (Table)tableIterator.next();
          // The returned value is the table's own row, not the row after its columns, so each
          // table is added at the same row as the one before it.
          row = addTable(table, row);
        }        
      }
      catch (Exception e)
      {
        
        throw e;
      }     
  }
	
  //add data for this table
  private int addTable(Table table, int row) throws Exception
  {
    addTableRowData(table, row);
    int columnRow = row + 1; //this is where we start adding columns to the table
   
    //get table's columns
    LinkedHashMap columns = table.getColumns();
  
    Column tableColumn = null;
    
    //don't add columns for txn table in the tree model
    
    if (!table.isTransactionalRelationship())
    {
      for (Iterator columnsIter = columns.entrySet().iterator(); columnsIter.hasNext();) 
      {
        Map.Entry entry = (Map.Entry)columnsIter.next();
        tableColumn = (Column)entry.getValue();
        // Hidden columns take no row, so columnRow counts only visible ones.
        if (tableColumn.getIsVisible())
        {
          addColumnRowData(tableColumn, columnRow, row); //row refers to the parent row (table row)
          columnRow++;
        }
      }
     }
      return row;
  }
  
  
  
  private void addTableRowData(Table table, int row)
  {
    // The model is created with colSize rows and addRootRows adds one more here, so the table's
    // blank cells are filled in at once.
    addRootRows(row, 1);
    setExpandedData(NAME_COLUMN, row, table);
    setExpandedData(ALIAS_COLUMN, row, "");
    setExpandedData(INPUT_COLUMN, row, "");
    setExpandedData(DATA_TYPE_COLUMN, row, "");    
    expandExpandedRow(row);  //expands tree so that row is visible
  }

  
  private void addColumnRowData(Column column, int row, int tableRow)
  {
      if (column.getIsVisible())
      {
        // The new row is one level down and placed under tableRow.
        addRowsAtDepth(row, 1, 1, tableRow); // add a new column under tableRow (at index row)
  
        if (_uniqueAliases.get(column.getAlias()) == null)
          _uniqueAliases.put(column.getAlias(), column);
        setExpandedData(NAME_COLUMN, row, column);
        setExpandedData(ALIAS_COLUMN, row, column.getAlias());
        setExpandedData(INPUT_COLUMN, row, column.getIsInput());    
        setExpandedData(DATA_TYPE_COLUMN, row, column.getDataType());
      }
    
    // The parent is expanded even when the column is hidden and no row is added.
    expandExpandedRow(tableRow);
  }
  
  /**
   *
   * @param index
   * @param alias
   * @return The alias of the column (unchanged, if the value was in use).
   */
  public String setAliasAtIndex(int index, String alias)
  {
    Column c = (Column)getObjectAtIndex(index);
    // The map is keyed by alias, so a hit on the same column means the alias did not change and
    // nothing is updated or flagged dirty.
    Column colWithUniqueAlias = (Column)_uniqueAliases.get(alias);
    if (c == colWithUniqueAlias)  //same column (alias was unchanged from before)
    {  return c.getAlias();  }
    else
    {
	    if (colWithUniqueAlias == null) //not in use, change it
	    { 
        // The old alias is removed before the new one is stored, so each column holds only one
        // entry in the map and its old alias becomes free for other columns.
        _uniqueAliases.remove( c.getAlias() ); //remove old from hash
	      c.setAlias(alias);
        _uniqueAliases.put(c.getAlias(), c);  //add the new value
		    _isDirty = true;
	    }
	    else //in use, don't change it
	    {
				// On a clash the column keeps its old alias and the dirty flag is left as it was;
				// the caller gets the old alias back to restore the cell.
				JOptionPane.showOptionDialog(BrowserFrame.getMainFrame(), 
                       "Specified alias is in use. "+
                       "Please enter a unique value", 
                       DM4JVersion.getFullBrowserName(), 
                       JOptionPane.DEFAULT_OPTION, 
                       JOptionPane.ERROR_MESSAGE, 
                       null, 
                       null, 
                       null);
	    }
    }
    return c.getAlias();
  }
	
  public void setInputAtIndex(int index, Boolean value)
  {
    ((Column)getObjectAtIndex(index)).setIsInput(value);
  }
	
  /**
   *  Checks to see if alias is unique and makes it unique if necessary.
   */
  private void generateUniqueAlias(Column col)
  {
    Column colWithUniqueAlias = (Column)_uniqueAliases.get(col.getAlias());
    if (colWithUniqueAlias == null)
    {
      _uniqueAliases.put(col.getAlias(), col);
    }
    else //String is not unique.
    {
      String newAlias = null;
      boolean isUniqueAliasFound = false;
      while(!isUniqueAliasFound)
      {
        // The counter is shared by every column and never reset, so suffixes keep rising across
        // calls; with alias "COL" and counter 3 the first try is "COL_3".
        newAlias = col.getAlias() + "_"+_seq.toString();
        
        // Results of 30 characters or more are cut so the counter fits inside 30, and the
        // underscore is dropped; with a counter of 12 the alias is cut to 27 characters and "12"
        // is added, giving 29.
        if (newAlias.length() >= 30) //30 characters is the alias length limit.
        {
          String truncAlias = newAlias.substring(0, 30 -_seq.toString().length()-1);
          newAlias = truncAlias + _seq.toString();
          newAlias = newAlias.substring(0,30);
        }
        // The counter advances on every try, taken or not, so the loop moves on to a new candidate
        // each time and cannot repeat one.
        _seq = new Integer(_seq.intValue()+1);
        if (_uniqueAliases.get(newAlias) == null)
        {
          //no alias in use with that value, so change this alias & store it. 
          isUniqueAliasFound = true;
        }
      }//next alias
      col.setAlias(newAlias);
      _uniqueAliases.put(col.getAlias(), col);
    }
  }
  
  public Vector getTables()
  {
    return _tables;
  }
  
}
