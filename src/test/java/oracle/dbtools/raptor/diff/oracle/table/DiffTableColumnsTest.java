/*
 * Registers two IDE connections to one database URL as different users, creates T with a RAW(16)
 * column only on the source side, and runs the schema diff between them. T's diff script must add
 * R with its length of 16 kept.
 */
package oracle.dbtools.raptor.diff.oracle.table;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.diff.DiffApi;
import oracle.dbtools.raptor.diff.core.DiffObject;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/** A column that the diff adds keeps the length its type requires. */
public class DiffTableColumnsTest
{
  /**
   * Adds the named connection with URL, user and password to the connection store, then opens it
   * through Connections by its qualified key under "IdeConnections".
   */
  private static Connection connect(String name, String user) throws Exception
  {
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:DIFFCOL");
    p.setProperty("user", user);
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection(name, p);
    return Connections.getInstance().getConnection(Connections.ConnectionKey.createConnectionKey("IdeConnections", name).getQualifiedName());
  }

  @Test
  public void addedRawColumnKeepsItsLength() throws Exception
  {
    // Points ide.user.dir at a fresh temporary directory before any connection is added.
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    // Connections becomes the resolver only when none is set, so an earlier test's resolver in the
    // same JVM is kept.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Connection src = connect("colsrc", "COLSRC");
    Connection dst = connect("coldst", "COLDST");
    try (Statement s = src.createStatement(); Statement d = dst.createStatement())
    {
      s.execute("create table T (ID number, R raw(16))");
      d.execute("create table T (ID number)");
    }
    String sql = null;
    // Only T's script is kept; if several diff objects are named T, the last one wins. sql stays
    // null when T has no diff object, and the assertion then fails with "null" as its message.
    for (DiffObject o : new DiffApi(src, dst, new DDLFormat(), new DDLTypes(), new ArrayList<URL>()).processDiffs())
      if ("T".equals(o.getName()))
        sql = o.getSql();
    // The trailing space after "RAW(16)" requires the length to be followed by a space, not by
    // more type text.
    assertTrue(sql, sql != null && sql.contains("add ( R RAW(16) "));
  }
}
