/*
 * Builds two schemas on one database; the target's EMP lacks the source's foreign key, and the
 * target has no ZBONUS table. It turns off the schema prefix and terminator DDL options and checks
 * EMP's generated DDL. It then diffs every entry the object search lists for TABLE:INDEX and
 * checks the whole script, with comments and blank lines stripped.
 */
package oracle.dbtools.raptor.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.ListModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.DBObjectSearch;
import oracle.dbtools.raptor.diff.DiffApi;
import oracle.dbtools.raptor.diff.core.DiffObject;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/**
 * A table's DDL has its constraints and follows the DDL options (here no schema,
 * no terminator); the diff of objects picked in the search, which lists no index with a generated
 * name, creates the missing table and adds the foreign key the target's table lacks, each statement
 * terminated.
 */
public class DDLTransformsTest
{
  /**
   * Registers and opens a named connection, then runs each given statement on it in order, so a
   * later statement can refer to a table an earlier one made (ZBONUS references EMP).
   */
  private static Connection connect(String name, String user, String... sql) throws Exception
  {
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:DDLOPTS");
    p.setProperty("user", user);
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection(name, p);
    Connection c = Connections.getInstance().getConnection(Connections.ConnectionKey.createConnectionKey("IdeConnections", name).getQualifiedName());
    try (Statement st = c.createStatement())
    {
      for (String s : sql)
        st.execute(s);
    }
    return c;
  }

  @Test
  public void constraintsAndOptions() throws Exception
  {
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    // In ODST, EMP has the same primary key but DEPT is a plain column, so the missing foreign key
    // is EMP's only difference.
    Connection dst = connect("optdst", "ODST", "create table DEPT (ID number primary key)",
                             "create table EMP (ID number constraint EMP_PK primary key, DEPT number)");
    // ZBONUS exists only in OSRC, so the diff must create it; its foreign key is unnamed while its
    // unique key is named ZBONUS_UK.
    Connection src = connect("optsrc", "OSRC", "create table DEPT (ID number primary key)",
                             "create table EMP (ID number constraint EMP_PK primary key, DEPT number constraint EMP_DEPT_FK references DEPT)",
                             "create table ZBONUS (EMP number not null references EMP, constraint ZBONUS_UK unique (EMP))");

    // Both options go through the shared DBConfig instance, so they apply to the single DDL below
    // and to the diff that follows.
    DBConfig.getInstance().putBoolean(DBConfig.DDL_SCHEMA, false);
    DBConfig.getInstance().putBoolean(DBConfig.DDL_TERMINATOR, false);
    // Index 1 is expected to be EMP, the second of DEPT, EMP and ZBONUS; the startsWith check
    // fails if it is not.
    String ddl = DDLGenerator.getInstance().getDDL(DDLGenerator.getInstance().getSchemaObjects(src, "OSRC", "TABLE", "Oracle#TABLE").get(1));
    assertTrue(ddl, ddl.startsWith("CREATE TABLE \"EMP\" (") && ddl.contains("  CONSTRAINT \"EMP_PK\" PRIMARY KEY (\"ID\"),\n"
        + "  CONSTRAINT \"EMP_DEPT_FK\" FOREIGN KEY (\"DEPT\") REFERENCES \"DEPT\" (\"ID\")\n)\n"));

    // The search runs on the OSRC connection, and every entry of its list model is taken as a
    // picked object URL for the diff.
    DBObjectSearch search = new DBObjectSearch();
    search.setConn(Connections.ConnectionKey.createConnectionKey("IdeConnections", "optsrc").getQualifiedName());
    search.setType("TABLE:INDEX");
    search.init();
    ArrayList<URL> picked = new ArrayList<URL>();
    ListModel m = search.getList().getModel();
    for (int i = 0; i < m.getSize(); i++)
      picked.add((URL) m.getElementAt(i));
    StringBuilder script = new StringBuilder();
    for (DiffObject o : new DiffApi(src, dst, new DDLFormat(), new DDLTypes(), picked).processDiffs())
      script.append(o.getName() + (o.isCreate() ? " create:" : " alter:") + o.getSql().replaceAll("(?m)^(--.*)?\n", ""));
    // DEPT appears as an alter with no SQL left, EMP gets only its ADD CONSTRAINT, and ZBONUS is
    // created bare with its unique and foreign keys added by separate ALTER statements.
    assertEquals("DEPT alter:EMP alter:ALTER TABLE \"EMP\" ADD CONSTRAINT \"EMP_DEPT_FK\" FOREIGN KEY (\"DEPT\") REFERENCES \"DEPT\" (\"ID\");\n"
                 + "ZBONUS create:CREATE TABLE \"ZBONUS\" (\n  \"EMP\" NUMBER NOT NULL\n);\n"
                 + "ALTER TABLE \"ZBONUS\" ADD CONSTRAINT \"ZBONUS_UK\" UNIQUE (\"EMP\");\n"
                 + "ALTER TABLE \"ZBONUS\" ADD FOREIGN KEY (\"EMP\") REFERENCES \"EMP\" (\"ID\");\n",
                 script.toString());
  }
}
