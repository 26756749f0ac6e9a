/*
 * Two tests drive ExportAPI directly. The first collects the source user's tables, views and
 * sequence through the wizard's object search and exports them with schema names off. It runs the
 * file as a script under another user, checks that the rows, foreign key and objects arrived, then
 * exports again with Drop and Grants and reruns the file over the same user. The second chooses
 * one table with dependent objects on and checks that only that table's index appears, once, after
 * the table.
 */
package oracle.dbtools.raptor.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Properties;

import javax.swing.ListModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.DBObjectSearch;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/**
 * The database export follows the wizard's DDL options (here Show Schema off),
 * and its file, a child table's rows before its parent's, with views and a sequence, runs as a script
 * for a new user; with Drop and Grants it runs again over what it made, and grants what the source grants.
 */
public class ExportAPITest
{
  @Test
  public void fileFollowsOptionsAndRunsForNewUser() throws Exception
  {
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:EXPAPI");
    p.setProperty("user", "EXPSRC");
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection("expsrc", p);
    String conn = Connections.ConnectionKey.createConnectionKey("IdeConnections", "expsrc").getQualifiedName();
    // conn, the qualified name, is what DBObjectSearch is pointed at below; src is the JDBC
    // connection handed to ExportAPI.
    Connection src = Connections.getInstance().getConnection(conn);
    try (Statement st = src.createStatement())
    {
      st.execute("create table PARENT (ID number constraint PARENT_PK primary key)");
      // CHILD_P_FK is the only referential constraint made here, which the check after the first
      // run counts as 1.
      st.execute("create table CHILD (ID number constraint CHILD_PK primary key, P number constraint CHILD_P_FK references PARENT)");
      st.execute("insert into PARENT values (1)");
      st.execute("insert into CHILD values (10, 1)");
      st.execute("create view CHILD_V as select ID from CHILD");
      st.execute("create view PARENT_V as select ID from PARENT");
      st.execute("create sequence CHILD_SEQ");
    }

    // the tables as the wizard's search lists them (CHILD first), and the child's rows first
    DBObjectSearch search = new DBObjectSearch();
    search.setConn(conn);
    search.setType("TABLE");
    search.init();
    ArrayList<URL> tables = new ArrayList<URL>();
    // tables lists the objects whose DDL is written, and data lists the objects whose rows are
    // exported. A LinkedHashMap keeps the search list's order, and the values are all null here.
    LinkedHashMap<URL, String> data = new LinkedHashMap<URL, String>();
    ListModel m = search.getList().getModel();
    for (int i = 0; i < m.getSize(); i++)
    {
      tables.add((URL) m.getElementAt(i));
      data.put((URL) m.getElementAt(i), null);
    }
    // Exactly PARENT and CHILD must be found before the views and the sequence are appended.
    assertEquals(2, tables.size());
    // Views and the sequence go into tables only, never into data, so they add DDL but no rows.
    for (String type : new String[] { "VIEW", "SEQUENCE" })
    {
      search.setType(type);
      search.init();
      for (int i = 0; i < search.getList().getModel().getSize(); i++)
        tables.add((URL) search.getList().getModel().getElementAt(i));
    }
    // 2 tables + 2 views + 1 sequence = 5.
    assertEquals(5, tables.size());
    DDLFormat format = new DDLFormat();
    // With the schema off, the output must not name EXPSRC anywhere. That is what lets it run
    // under EXPNEW with unqualified names.
    format.setSchema(false);
    File file = File.createTempFile("export", ".sql");
    file.deleteOnExit();
    new ExportAPI(file.getPath(), src, format, new DDLTypes(), tables, data).writeExport("UTF-8");
    String out = new String(Files.readAllBytes(file.toPath()), "UTF-8");
    assertFalse(out, out.contains("EXPSRC"));

    // A plain JDBC connection as EXPNEW, which has not been given any objects by this test; the
    // script's unqualified names land in EXPNEW.
    try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:EXPAPI", "EXPNEW", "pw");
         Statement st = c.createStatement())
    {
      ScriptRunner runner = new ScriptRunner(out, c);
      // The runner's output goes to a discarded in-memory buffer; only the effects in the database
      // are checked.
      runner.setOut(new BufferedOutputStream(new ByteArrayOutputStream()));
      runner.setScriptRunnerContext(new ScriptRunnerContext());
      runner.run();
      ResultSet rs = st.executeQuery("select (select count(*) from EXPNEW.CHILD), (select count(*) from ALL_CONSTRAINTS "
                                     + "where OWNER = 'EXPNEW' and CONSTRAINT_TYPE = 'R'), (select count(*) from ALL_OBJECTS where OWNER = 'EXPNEW' "
                                     + "and OBJECT_TYPE in ('VIEW', 'SEQUENCE')) from dual");
      rs.next();
      // "1 1 3" means one CHILD row, one foreign key, and two views plus one sequence. The script
      // text is the failure message.
      assertEquals(out, "1 1 3", rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3));

      // Drop and Grants: run again on the same user, each object is dropped before it is made
      st.execute("insert into EXPNEW.CHILD values (11, 1)");
      try (Statement s = src.createStatement())
      {
        // The grant names EXPNEW, so the expected GRANT line quotes EXPNEW, while EXPSRC must
        // still appear nowhere.
        s.execute("grant select on PARENT to EXPNEW");
      }
      format.setDrop(true);
      format.setGrant(true);
      // Overwrites the same file, reusing the tables and data lists; only the format has changed.
      new ExportAPI(file.getPath(), src, format, new DDLTypes(), tables, data).writeExport("UTF-8");
      out = new String(Files.readAllBytes(file.toPath()), "UTF-8");
      assertTrue(out, out.contains("GRANT SELECT ON \"PARENT\" TO \"EXPNEW\";") && !out.contains("EXPSRC"));
      ScriptRunner again = new ScriptRunner(out, c);
      again.setOut(new BufferedOutputStream(new ByteArrayOutputStream()));
      again.setScriptRunnerContext(new ScriptRunnerContext());
      again.run();
      rs = st.executeQuery("select count(*) from EXPNEW.CHILD");
      rs.next();
      assertEquals(out, 1, rs.getInt(1));
    }
  }

  /** Include Dependent Objects brings a chosen table's index, once, after the table. */
  @Test
  public void dependentObjectsBringTheTablesIndex() throws Exception
  {
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    // This test uses its own URL (EXPDEP) and a user of the same name, so schema-qualified names
    // in its output read "EXPDEP".
    System.setProperty("ide.user.dir", dir.getPath());
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:EXPDEP");
    p.setProperty("user", "EXPDEP");
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection("expdep", p);
    String conn = Connections.ConnectionKey.createConnectionKey("IdeConnections", "expdep").getQualifiedName();
    Connection src = Connections.getInstance().getConnection(conn);
    try (Statement st = src.createStatement())
    {
      st.execute("create table ORDERS (ID number constraint ORDERS_PK primary key, CUST number)");
      st.execute("create index ORDERS_CUST_IX on ORDERS (CUST)");
      st.execute("create table OTHER (ID number)");
      st.execute("create index OTHER_IX on OTHER (ID)");
    }
    ArrayList<URL> chosen = new ArrayList<URL>();
    // The inner getURL gives the connection's TABLE folder for schema EXPDEP, and the outer one
    // appends ORDERS. Only ORDERS is chosen, and data is null, so no rows are asked for.
    chosen.add(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL(DBURLFormatHelper.PROTOCOL, conn, null, "EXPDEP", "TABLE"), "ORDERS"));
    DDLFormat format = new DDLFormat();
    // Dependent objects are on and the schema option is left at DDLFormat's default; the expected
    // index text is schema-qualified.
    format.setDep(true);
    File file = File.createTempFile("export", ".sql");
    file.deleteOnExit();
    new ExportAPI(file.getPath(), src, format, new DDLTypes(), chosen, null).writeExport("UTF-8");
    String out = new String(Files.readAllBytes(file.toPath()), "UTF-8");
    // indexOf equal to lastIndexOf means exactly one CREATE INDEX, and it must come after the
    // first CREATE TABLE.
    assertTrue(out, out.contains("CREATE INDEX \"EXPDEP\".\"ORDERS_CUST_IX\"") && out.indexOf("CREATE INDEX") > out.indexOf("CREATE TABLE")
                    && out.indexOf("CREATE INDEX") == out.lastIndexOf("CREATE INDEX"));
    // Neither OTHER nor OTHER_IX may appear; any occurrence of "OTHER" fails.
    assertFalse(out, out.contains("OTHER"));
  }
}
