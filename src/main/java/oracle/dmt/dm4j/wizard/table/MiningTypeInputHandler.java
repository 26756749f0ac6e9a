package oracle.dmt.dm4j.wizard.table;

import oracle.bali.ewt.grid.CellInputHandler;
import oracle.bali.ewt.grid.ComboBoxInputHandler;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.NullInputHandler;
import oracle.bali.ewt.grid.ProxyInputHandler;
import oracle.bali.ewt.model.TwoDModel;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.datasources.LDSDataSource;

public class MiningTypeInputHandler extends ProxyInputHandler
{
  //create a combo box only when the data type is numeric
  public CellInputHandler getCellInputHandler(Grid grid, int row, int column)
  {
    CellInputHandler cih = null;
    
    //create a list of mining types
    String[] types = new String[] {"categorical", "numerical"};
    TwoDModel model = grid.getModel();
    // The complex-attribute check is the same as in DataTypeInputHandler: any non-null value
    // disables the cell.
    String str = (String)model.getData((model instanceof LDSDataSource) ? 
    		LDSDataSource.COMPLEX_ATTRIBUTE : DiscretizeDataSource.COLUMN_NAMES.COMPLEX_ATTRIBUTE, column);
    
    //if this column is complex, therefore it should not have a mining type selection cell
    if (str != null){
    	
    	return NullInputHandler.getCellInputHandler();
    }
    // The data type is in row DATA_TYPE for an LDSDataSource model and in COLUMN_NAMES.DTYPE otherwise.
    int label = model instanceof LDSDataSource ? LDSDataSource.DATA_TYPE : DiscretizeDataSource.COLUMN_NAMES.DTYPE;
    str = (String) model.getData(label, column);

    //if this column is numeric, we want to be able to change it to discrete    
    if (str.equals("NUMBER") || str.equals("FLOAT"))
    {
      //Create mining type combo box input handler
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
