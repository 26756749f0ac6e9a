/*
 * Builds a 250-row table over a JDBC connection, opens a DataPanel on a leaf node naming it, and
 * checks the row count of the panel's grid right after construction, so the first fetch is done by
 * then.
 */
package oracle.dmt.dm4j.browser.viewer.table;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;

import org.junit.Test;

/**
 * The table viewer's data page shows one page of the bar's fetch size (100) of a 250-row table.
 */
public class DataPanelTest
{
  @Test
  public void firstPageHoldsOneFetch() throws Exception
  {
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "DPTEST", "pw"))
    {
      try (Statement st = conn.createStatement())
      {
        st.execute("create table T250 (ID number)");
        // system_range(1, 250) gives rows 1 to 250, more than one fetch of 100, so a count of 100
        // shows a cap rather than the whole table.
        st.execute("insert into T250 select x from system_range(1, 250)");
      }
      LeafNodeData node = new LeafNodeData("T250", "TABLE");
      node.setSchemaName("DPTEST");
      DataPanel panel = new DataPanel(node, conn);
      assertEquals(100, panel.m_tblData.getRowCount());
    }
  }
}
