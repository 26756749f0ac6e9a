/*
 * Builds a result grid on the Swing event thread and points it at a two-column query over a fresh
 * connection. It checks the column count, the second column's name and its first-row value.
 */
package oracle.dbtools.raptor.controls;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ResultSetTableTest
{
  /** A grid set to a query shows the query's columns (the row number column hidden) and its rows. */
  @Test
  public void gridShowsTheColumnsOfItsQuery() throws Exception
  {
    Class.forName("oracle.jdbc.OracleDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "GRIDTEST", "pw"))
    {
      final ResultSetTable[] grid = new ResultSetTable[1];
      SwingUtilities.invokeAndWait(() -> {
        grid[0] = new ResultSetTable();
        grid[0].setQuery(conn, null, "select 1 as n, 'x' as s from dual");
      });
      // The empty task runs only after events already queued by setQuery, because the event queue
      // runs tasks in order, so the grid is filled before the asserts.
      SwingUtilities.invokeAndWait(() -> { });
      assertEquals(2, grid[0].getColumnCount());
      assertEquals("S", grid[0].getColumnName(1));
      assertEquals("x", grid[0].getValueAt(0, 1));
    }
  }
}
