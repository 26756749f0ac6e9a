package oracle.dmt.dm4j.activity.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.wizard.steps.commonsteps.TableSorter;

import org.junit.Test;

/**
 * The apply tables page: the select table link of a row edits that row's table, also once the
 * table is sorted by a column. Needs a display (xvfb-run).
 */
public class ApplySourceTableTest
{
  @Test(timeout = 60000)
  public void linkOfASortedRowEditsThatRow() throws Exception
  {
    ApplySourceTableModel model = new ApplySourceTableModel();
    Vector tables = new Vector();
    tables.add(new RelatedApplyTableDescriptor(new Table("DM", "ORDERS"), new Table("DM", "ORDERS")));
    RelatedApplyTableDescriptor items = new RelatedApplyTableDescriptor(new Table("DM", "ITEMS"), null);
    items.setDefined(false);
    tables.add(items);
    model.addTables(tables);
    TableSorter sorter = new TableSorter(model);
    ApplySourceTable table = new ApplySourceTable(sorter, null);
    sorter.setSortingStatus(ApplySourceTableModel.BUILD_DATA_COLUMN, TableSorter.ASCENDING);

    // DM.ITEMS now shows first
    assertTrue(table.editCellAt(0, ApplySourceTableModel.EDIT_DATA_COLUMN));
    assertEquals(Boolean.FALSE, table.getCellEditor().getCellEditorValue());
  }
}
