package oracle.dmt.dm4j.wizard.table;

import oracle.bali.ewt.grid.CellInputHandler;
import oracle.bali.ewt.grid.ComboBoxInputHandler;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.NullInputHandler;
import oracle.bali.ewt.grid.ProxyInputHandler;
import oracle.bali.ewt.model.TwoDModel;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.LDSDataSource;

public class DataTypeInputHandler extends ProxyInputHandler
{
  //create a combo box only when the mining type is numerical
  public CellInputHandler getCellInputHandler(Grid grid, int row, int column)
  {
    CellInputHandler cih = null;
    
    //create a list of data types
    String[] types = new String[] {"NUMBER", "FLOAT"};
    TwoDModel model = grid.getModel();
    // The complex-attribute row is 16 for an LDSDataSource model and
    // COLUMN_NAMES.COMPLEX_ATTRIBUTE for other models. Any non-null value marks the column as
    // complex.
    String str = (String)model.getData((model instanceof LDSDataSource) ? 
    		LDSDataSource.COMPLEX_ATTRIBUTE : DiscretizeDataSource.COLUMN_NAMES.COMPLEX_ATTRIBUTE, column);
    
    //if this column is complex, therefore it should not have a data type selection cell
    if (str != null){
    	
    	return NullInputHandler.getCellInputHandler();
    }
    // For an LDSDataSource model the mining type is in row 3 and the data type in row 2.
    int label = model instanceof LDSDataSource ? LDSDataSource.MINING_TYPE : DiscretizeDataSource.COLUMN_NAMES.MTYPE;
    if (model instanceof LDSDataSource){
    	//if this is a nested column
    	String dataType = (String)model.getData(LDSDataSource.DATA_TYPE, column);
    	// Nested columns get a disabled cell even when they are not flagged as complex.
    	if (dataType.equals("DM_NESTED_NUMERICALS") || dataType.equals("DM_NESTED_CATEGORICALS")){
    		
    		return NullInputHandler.getCellInputHandler();
    	}
    }
    
    // The mining-type cell must hold a non-null string here. The comparison is case-sensitive:
    // only exactly "numerical" enables the combo box.
    str = (String) model.getData(label, column);
    //if the mining type is numerical, the data type can be chosen
    if (str.equals("numerical"))
    {
      //Create numerical data type combo box input handler
      cih = new ComboBoxInputHandler(types);
    }
    else
    {
      //Create a Null input Handler to disable the control
      cih = NullInputHandler.getCellInputHandler();
    }

    return cih;
  }
}
