/*
 * Opens an in-memory connection as QXTEST with two tables and a view, loads list_objects for that
 * connection from the DDL generator's query file, and checks that it has two bind names. It runs
 * the query with OWNER and TYPE set and collects the first column. The view is there so that a
 * TYPE of TABLE has to leave it out. The loadnls query from a second file is checked only for
 * having SQL.
 */
package oracle.dbtools.raptor.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;

import org.junit.Test;

/**
 * The DDL generator's list_objects query, read from its XML file, runs with its binds (OWNER,
 * TYPE) on the in-memory database and lists the user's tables.
 */
public class QueryXMLSupportTest
{
  @Test
  public void listObjectsQueryRunsWithBinds() throws Exception
  {
    // as the add-in does when it starts
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "QXTEST", "pw"))
    {
      try (Statement st = conn.createStatement())
      {
        st.execute("create table EMP (ID number)");
        st.execute("create table DEPT (ID number)");
        st.execute("create view EMPV as select * from EMP");
      }
      Query q = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/ObjectSql.xml")
                               .getQuery("list_objects", conn);
      assertNotNull(q);
      // The parser has to find exactly two binds, matching the two keys put in the map below.
      assertEquals(2, Parser.getInstance().getBinds(q.getSql()).size());

      Map<String, Object> binds = new HashMap<String, Object>();
      binds.put("OWNER", "QXTEST");
      binds.put("TYPE", "TABLE");
      List<String> names = new ArrayList<String>();
      // Binds are passed by name through the map.
      ResultSet rs = DBUtil.getInstance().executeQuery(conn, q.getSql(), binds);
      while (rs.next())
        names.add(rs.getString(1));
      // Closed by hand because the result set is not in a try-with-resources block.
      rs.close();
      // DEPT before EMP, and EMPV absent.
      assertEquals("[DEPT, EMP]", names.toString());

      assertFalse(QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/utils/loadNLS.xml")
                                 .getQuery("loadnls", conn).getSql().isEmpty());
    }
  }
}
