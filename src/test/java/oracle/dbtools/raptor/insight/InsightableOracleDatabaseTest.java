/*
 * Creates CUSTOMERS and BASKETS for a registered connection and gives an InsightableOracleDatabase
 * the aliases c and b for them. It prepares the columns of both tables for the prefix "C", fetches
 * the suggestions and sorts their upper-cased names. Only B.CART and C.CUST_ID may come back: AGE
 * and ORDER_ID do not start with C, and each match carries its table's alias.
 */
package oracle.dbtools.raptor.insight;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/** Completion of a column prefix over two tables in scope offers only the columns of either table that start with it. */
public class InsightableOracleDatabaseTest
{
  @Test
  public void columnPrefixFiltersEveryTable() throws Exception
  {
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    // Connections becomes the resolver only when none is set, so an earlier test's resolver in the
    // same JVM is kept.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:INSCOLS");
    p.setProperty("user", "INSUSER");
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection("inscols", p);
    String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "inscols").getQualifiedName();
    Connection conn = Connections.getInstance().getConnection(name);
    try (Statement st = conn.createStatement())
    {
      st.execute("create table CUSTOMERS (CUST_ID number, AGE number)");
      st.execute("create table BASKETS (CART number, ORDER_ID number)");
    }
    // Built from the qualified name under which the connection was opened above.
    InsightableOracleDatabase db = new InsightableOracleDatabase(name);
    Map<String, String> aliases = new HashMap<String, String>();
    aliases.put("c", "CUSTOMERS");
    aliases.put("b", "BASKETS");
    db.setTableAliases(aliases);
    // The arguments are the two tables in scope, an empty second list and the prefix "C".
    db.prepareColumns(Arrays.asList("CUSTOMERS", "BASKETS"), Collections.<String>emptyList(), "C");
    List<String> items = new ArrayList<String>();
    for (SuggestedItem item : db.fetch())
      items.add(item.getName().toUpperCase());
    // Sorted, so the check does not depend on the order in which fetch returns its items.
    Collections.sort(items);
    assertEquals(Arrays.asList("B.CART", "C.CUST_ID"), items);
  }
}
