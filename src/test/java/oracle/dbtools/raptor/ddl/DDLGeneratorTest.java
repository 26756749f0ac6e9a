/*
 * Registers two connections to one database as users SRC and DST and creates a one-row EMP table
 * in SRC. The test checks EMP's generated DDL and row data, and that the schema copy puts EMP with
 * its row into DST. Finally, after DEPT is added to SRC alone, it checks that the diff reports
 * DEPT, and nothing else, as a create.
 */
package oracle.dbtools.raptor.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.diff.DiffApi;
import oracle.dbtools.raptor.diff.core.DiffObject;
import oracle.dbtools.raptor.schemacopy.CopyAPI;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/**
 * With no DBMS_METADATA in the database, a table's DDL comes from the saved queries;
 * the copy creates the tables with their rows in the target schema, and the diff lists a table
 * the target lacks as a CREATE.
 */
public class DDLGeneratorTest
{
  /**
   * Adds a named connection to the IDE's list and opens it by its qualified IdeConnections key, so
   * the DDL, copy and diff code can all look the connection up by that name.
   */
  private static Connection connect(String name, String user) throws Exception
  {
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:DDLTEST");
    p.setProperty("user", user);
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection(name, p);
    return Connections.getInstance().getConnection(Connections.ConnectionKey.createConnectionKey("IdeConnections", name).getQualifiedName());
  }

  @Test
  public void ddlCopyAndDiffOfTables() throws Exception
  {
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    // Installed only when absent, so a resolver left by an earlier test is not replaced.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Connection src = connect("ddlsrc", "SRC");
    Connection dst = connect("ddldst", "DST");
    try (Statement st = src.createStatement())
    {
      st.execute("create table EMP (ID number primary key, NAME varchar2(20))");
      st.execute("insert into EMP values (1, 'A')");
    }

    // EMP is the only table in SRC at this point, so index 0 is EMP.
    List<DBObject> tables = DDLGenerator.getInstance().getSchemaObjects(src, "SRC", "TABLE", "Oracle#TABLE");
    String ddl = DDLGenerator.getInstance().getDDL(tables.get(0));
    assertTrue(ddl, ddl.contains("CREATE TABLE \"SRC\".\"EMP\"") && ddl.contains("\"NAME\" VARCHAR2(20 BYTE)"));
    String data = DDLRegistry.getInstanceFor("Oracle#DATA").getDDL(tables.get(0));
    assertTrue(data, data.contains("'A'"));

    // The copy runs before DEPT exists, so only EMP reaches DST and DEPT is left for the diff to
    // find.
    new CopyAPI(src, dst, "CREATE").doCopy();
    try (Statement st = dst.createStatement(); ResultSet rs = st.executeQuery("select NAME from DST.EMP"))
    {
      assertTrue(rs.next());
      assertEquals("A", rs.getString(1));
    }

    try (Statement st = src.createStatement())
    {
      st.execute("create table DEPT (ID number)");
    }
    List<String> creates = new ArrayList<String>();
    // Only create entries are kept, each as its name and whether its SQL holds DEPT's CREATE
    // TABLE. EMP already exists in DST after the copy, so the expected list is just DEPT:true.
    for (DiffObject o : new DiffApi(src, dst, new DDLFormat(), new DDLTypes(), new ArrayList<URL>()).processDiffs())
      if (o.isCreate())
        creates.add(o.getName() + ":" + o.getSql().contains("CREATE TABLE \"DEPT\""));
    assertEquals("[DEPT:true]", creates.toString());
  }
}
