/*
 * Creates EMP for two users at one database URL: two committed rows at the source and an empty
 * table of the same shape at the target. It then calls DataMover.test with a values map whose
 * TYPES entry is "TABLE", sending the mover's output to a discarded buffer. Afterwards the
 * target's EMP must count two rows, showing that the type list picked the table and that its rows
 * were copied.
 */
package oracle.dbtools.raptor.export.data;

import static org.junit.Assert.assertEquals;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/** The copy command's list of object types picks the objects of those types. */
public class DataMoverTest
{
  /**
   * Adds the named connection to the connection store and opens it through Connections by its
   * qualified "IdeConnections" key; each user gets its own name.
   */
  private static Connection connect(String name, String user) throws Exception
  {
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:DATAMOVER");
    p.setProperty("user", user);
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection(name, p);
    return Connections.getInstance().getConnection(Connections.ConnectionKey.createConnectionKey("IdeConnections", name).getQualifiedName());
  }

  @Test
  public void typesListCopiesTheTablesRows() throws Exception
  {
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    // Connections becomes the resolver only when none is set yet, so an earlier test's resolver is
    // kept.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Connection src = connect("movesrc", "MOVESRC");
    Connection dst = connect("movedst", "MOVEDST");
    try (Statement s = src.createStatement(); Statement d = dst.createStatement())
    {
      s.execute("create table EMP (ID number, NAME varchar2(20))");
      s.execute("insert into EMP values (1, 'A')");
      s.execute("insert into EMP values (2, 'B')");
      s.execute("commit");
      // The target starts empty, so the count afterwards holds only the copied rows.
      d.execute("create table EMP (ID number, NAME varchar2(20))");
    }
    HashMap<String, String> values = new HashMap<String, String>();
    // TYPES names the object types to copy; here it holds only TABLE.
    values.put("TYPES", "TABLE");
    new DataMover().test(new BufferedOutputStream(new ByteArrayOutputStream()), src, dst, values);
    try (Statement d = dst.createStatement(); ResultSet rs = d.executeQuery("select count(*) from EMP"))
    {
      rs.next();
      // 2 is both source rows, IDs 1 and 2.
      assertEquals(2, rs.getInt(1));
    }
  }
}
