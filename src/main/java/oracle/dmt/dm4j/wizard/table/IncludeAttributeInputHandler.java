package oracle.dmt.dm4j.wizard.table;

import oracle.bali.ewt.grid.BooleanInputHandler;
import oracle.bali.ewt.grid.CellInputHandler;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.NullInputHandler;
import oracle.bali.ewt.grid.ProxyInputHandler;
import oracle.dmt.dm4j.datasources.LDSDataSource;

public class IncludeAttributeInputHandler extends ProxyInputHandler
{

  public CellInputHandler getCellInputHandler(Grid grid, int row, int column)
  {
    CellInputHandler includeInput = null;
    // The usage is read from row USAGE_TYPE of the column; it must be non-null for the comparisons below.
    String usage = (String) grid.getModel().getData(LDSDataSource.USAGE_TYPE, column);
    String type = (String) grid.getModel().getData(LDSDataSource.DATA_TYPE, column);

    //disable checkbox for target and case id
    if (usage.equals("target") || usage.equals("caseId"))
    {
      includeInput = NullInputHandler.getCellInputHandler();
    }
    else
    {
      includeInput = BooleanInputHandler.getCellInputHandler();
    }
    return includeInput;
  }

}
