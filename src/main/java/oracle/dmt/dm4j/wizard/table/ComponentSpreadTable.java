/*
 * A Dm4jSpreadTable whose grid gets a GeneralGridSelectionManager built from three zeros. Its load
 * method does nothing.
 */
package oracle.dmt.dm4j.wizard.table;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.dmt.dm4j.browser.table.Dm4jSpreadTable;

public class ComponentSpreadTable extends Dm4jSpreadTable
{
  public ComponentSpreadTable(Object historyItemOrMessageModel)
  {
    super(historyItemOrMessageModel);

    this.getGrid().setGridSelectionManager(new GeneralGridSelectionManager(0, 0, 0));
  }

  public void load() throws Exception
  {
  }
}
