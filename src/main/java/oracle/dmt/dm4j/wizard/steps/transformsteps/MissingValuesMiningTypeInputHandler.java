package oracle.dmt.dm4j.wizard.steps.transformsteps;

import oracle.bali.ewt.grid.CellInputHandler;
import oracle.bali.ewt.grid.ComboBoxInputHandler;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.NullInputHandler;
import oracle.bali.ewt.grid.ProxyInputHandler;
import oracle.dmt.dm4j.datasources.LDSDataSource;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.transformsteps.MissingValuesDataUsageState;

/**
 * CellInputHandler which inserts a cell edit component based on the data type of the attribute
 */
class MissingValuesMiningTypeInputHandler extends ProxyInputHandler {
  
  MissingValuesDataUsageState m_state;
    
  public MissingValuesMiningTypeInputHandler( MissingValuesDataUsageState state) {
    super();
    
    m_state = state;
    
  }
    
   
  public  CellInputHandler getCellInputHandler(Grid grid, int i, int j) {
    // build the appropriate CellInputHandler for the column

    
    CellInputHandler cih = null;
    // These values are the combo choices offered for numeric attributes.
    String[] object_type_values = {"categorical", "numerical"};
    // Column 2 of the row holds the attribute's data type; j is the row index. A null data type
    // would throw here.
    String datatype = (String)(grid.getModel().getData(LDSDataSource.DATA_TYPE, j));   
    // Only NUMBER and FLOAT attributes can change mining type; every other type gets a
    // non-editable cell.
    if(datatype.equals("NUMBER") || datatype.equals("FLOAT")) {
      cih = new ComboBoxInputHandler(object_type_values);
    } 
    else { 
      cih = NullInputHandler.getCellInputHandler();
    }
    
    //Check for dirtiness of model when comboboxes set programmatically 
    boolean candirty = cih.isDirty(grid, i, j);
    if (candirty) 
      m_state.setState(StepStateType.DIRTY);
    
    return cih;
    
  }
    
  
}
