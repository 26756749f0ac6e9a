package oracle.dbtools.db;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;

import org.junit.Test;

public class DBUtilTest
{
  /** A query that fails gives an empty list of rows. */
  @Test
  public void failedQueryGivesNoRows() throws Exception
  {
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dbutiltest"))
    {
      // The bind map is empty. An unknown table must give an empty list rather than throw.
      assertTrue(DBUtil.getInstance().executeReturnArrayList(c, "select * from NO_SUCH_TABLE", new HashMap()).isEmpty());
    }
  }
}
