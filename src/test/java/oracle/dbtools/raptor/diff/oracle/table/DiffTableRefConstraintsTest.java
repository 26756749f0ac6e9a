/*
 * Builds the same four tables for two users: PARENT, plus three children each holding a foreign
 * key to PARENT. Only the OTHER key's referenced column and the ORDERS key's delete rule vary
 * between them. Each table's diff is reduced to a "drops-its-key/diff-count" entry in a TreeMap,
 * so the expected string comes out in sorted order. CHILD, identical on both sides, must show no
 * drop and no difference. OTHER and ORDERS must each drop their key and count one difference, and
 * ORDERS' script must re-add the key with the source's cascade rule.
 */
package oracle.dbtools.raptor.diff.oracle.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.diff.DiffApi;
import oracle.dbtools.raptor.diff.core.DiffObject;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/**
 * The diff of two users that hold the same parent and child tables gives no script for a
 * foreign key that is the same on both sides, though each names its own user's parent table; a
 * foreign key that differs, in its referenced key or its delete rule, is dropped and added again.
 */
public class DiffTableRefConstraintsTest
{
  private static Connection connect(String name, String user) throws Exception
  {
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:DIFFFK");
    p.setProperty("user", user);
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection(name, p);
    return Connections.getInstance().getConnection(Connections.ConnectionKey.createConnectionKey("IdeConnections", name).getQualifiedName());
  }

  /**
   * otherRef is the column list that OTHER_FK references, and ordersRule is text appended after
   * ORDERS_FK's reference. PARENT carries both a primary key on ID and a unique key on CODE, so
   * either (ID) or (CODE) is a valid target.
   */
  private static void tables(Connection c, String otherRef, String ordersRule) throws Exception
  {
    try (Statement st = c.createStatement())
    {
      st.execute("create table PARENT (ID number, CODE number, constraint PARENT_PK primary key (ID), constraint PARENT_UK unique (CODE))");
      st.execute("create table CHILD (ID number, PID number, constraint CHILD_FK foreign key (PID) references PARENT (ID))");
      st.execute("create table OTHER (ID number, PID number, constraint OTHER_FK foreign key (PID) references PARENT " + otherRef + ")");
      st.execute("create table ORDERS (ID number, PID number, constraint ORDERS_FK foreign key (PID) references PARENT (ID)" + ordersRule + ")");
    }
  }

  @Test
  public void sameForeignKeyOfTwoUsersGivesNoScript() throws Exception
  {
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Connection src = connect("fksrc", "FKSRC");
    Connection dst = connect("fkdst", "FKDST");
    // Source: OTHER references PARENT (ID) and ORDERS cascades deletes. Target: OTHER references
    // PARENT (CODE) and ORDERS has no delete rule.
    tables(src, "(ID)", " on delete cascade");
    tables(dst, "(CODE)", "");

    TreeMap<String, String> scripts = new TreeMap<String, String>();
    String orders = null;
    for (DiffObject o : new DiffApi(src, dst, new DDLFormat(), new DDLTypes(), new ArrayList<URL>()).processDiffs())
      if ("TABLE".equals(o.getType()))
      {
        if ("ORDERS".equals(o.getName()))
          orders = o.getSql();
        // The constraint name is the table name plus "_FK", matching how the child keys are named;
        // for example OTHER maps to "true/1". PARENT has no PARENT_FK, so its entry can only read
        // false.
        scripts.put(o.getName(), o.getSql().contains("drop constraint " + o.getName() + "_FK") + "/" + o.getDiffCount());
      }
    assertEquals("{CHILD=false/0, ORDERS=true/1, OTHER=true/1, PARENT=false/0}", scripts.toString());
    // The re-added key names PARENT unqualified and carries ON DELETE CASCADE, the source's
    // definition.
    assertTrue(orders, orders.contains("REFERENCES \"PARENT\" (\"ID\") ON DELETE CASCADE"));
  }
}
