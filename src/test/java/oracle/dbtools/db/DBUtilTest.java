/*
 * Checks two DBUtil behaviours against in-memory H2 databases. A failing query must give an empty
 * list rather than throw. Named binds on a non-Oracle connection must be matched by name. Each
 * test uses its own database name, so the tests share no tables.
 */
package oracle.dbtools.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DBUtilTest
{
  /** A query that fails gives an empty list of rows. */
  @Test
  public void failedQueryGivesNoRows() throws Exception
  {
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dbutiltest"))
    {
      assertTrue(DBUtil.getInstance().executeReturnArrayList(c, "select * from NO_SUCH_TABLE", new HashMap()).isEmpty());
    }
  }

  /** On another database's connection each named bind gets the value of its own name. */
  @Test
  public void namedBindsOnOtherDatabase() throws Exception
  {
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dbutilbinds"))
    {
      c.createStatement().execute("create table T (A varchar(10), B varchar(10))");
      Map<String, Object> binds = new HashMap<String, Object>();
      binds.put("A", "a");
      binds.put("B", "b");
      // The insert names B before A and binds :B before :A. The check that A || B gives "ab" fails
      // if the values are bound in the wrong order.
      assertTrue(DBUtil.getInstance().execute(c, "insert into T (B, A) values (:B, :A)", binds));
      ResultSet rs = c.createStatement().executeQuery("select A || B from T");
      assertTrue(rs.next());
      assertEquals("ab", rs.getString(1));
    }
  }
}
