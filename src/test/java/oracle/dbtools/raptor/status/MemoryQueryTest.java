package oracle.dbtools.raptor.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;

import org.junit.Test;

/**
 * The status panel's memory query (MemoryPanel), read from its XML file, lists the memory areas
 * of the database stand-in in memory with their sizes in bytes.
 */
public class MemoryQueryTest
{
  @Test
  public void memoryQueryListsTheAreasWithTheirSizes() throws Exception
  {
    // Set the resolver only when none is set, so a resolver already installed by another test in
    // the same JVM stays in place.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "STATUSTEST", "pw"))
    {
      String sql = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/status/StatusSql.xml")
                                  .getQuery("memory", conn).getSql();
      // A LinkedHashMap keeps the rows in the order the query returns them, and the key check
      // below compares that order as text.
      Map<String, Long> areas = new LinkedHashMap<String, Long>();
      // The bind map is empty: the query is run as read from the XML, with no values bound.
      ResultSet rs = DBUtil.getInstance().executeQuery(conn, sql, new HashMap<String, Object>());
      while (rs.next())
        areas.put(rs.getString(1), rs.getLong(2));
      rs.close();
      // Exactly these three areas, in this row order, and no others.
      assertEquals("[Database Buffers, Fixed Size, Variable Size]", areas.keySet().toString());
      // the JVM of the in-memory database: memory in use in its heap and outside it; no page cache
      assertTrue(areas.toString(), areas.get("Variable Size") > 0 && areas.get("Fixed Size") > 0);
      assertEquals(0L, (long) areas.get("Database Buffers"));
    }
  }
}
