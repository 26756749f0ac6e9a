/*
 * Two tests set up a temporary settings directory, register a named connection to an in-memory
 * Oracle URL, create and fill one table, and run MetaData's export with data turned on into a byte
 * buffer. The first test checks the exact INSERT text, including the doubled quote. The second
 * takes the first INSERT out of the output, empties the table, runs that INSERT again and counts
 * the row by its timestamp, so the date has to survive the round trip. Each test repeats the setup
 * with its own connection name and database, so neither depends on the other running first.
 */
package oracle.dbtools.raptor.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/**
 * Tools > Export DDL: a queued TABLE folder exports, with the data option, each table's
 * rows as INSERT statements (in-memory database).
 */
public class MetaDataExportTest
{
  @Test
  public void tableFolderWritesDdlAndRows() throws Exception
  {
    // Points ide.user.dir at a new temporary directory before any connection is registered;
    // deleteOnExit removes the directory at exit only if it is empty then.
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    // The resolver is installed only when none is set, so a test that runs after another keeps the
    // resolver already in place.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:EXPTEST");
    p.setProperty("user", "EXPUSER");
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection("exptest", p);
    // The connection is fetched by its qualified key, built from the store name and the name just
    // registered, not by the bare name.
    String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "exptest").getQualifiedName();
    Connection conn = Connections.getInstance().getConnection(name);
    try (Statement st = conn.createStatement())
    {
      st.execute("create table EMP (ID number, NAME varchar2(20))");
      // The name holds a quote, doubled in SQL, so the export has to escape it the same way for
      // the final assertion to match.
      st.execute("insert into EMP values (1, 'O''Hara')");
    }
    MetaData meta = new MetaData();
    // Queues the whole TABLE folder of the schema rather than one named table.
    meta.addObject("EXPUSER", "TABLE");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    meta.setOutputStream(out);
    meta.setConnection(conn);
    meta.setData(true);
    // The output stream, connection and data flag are all set before printDDL writes into the
    // buffer.
    meta.printDDL();
    String text = out.toString();
    // The message argument is the whole export, so a failure shows everything that was written.
    assertTrue(text, text.contains("INSERT INTO \"EXPUSER\".\"EMP\" (\"ID\", \"NAME\") VALUES (1, 'O''Hara');"));
  }

  @Test
  public void largeObjectAndDateRowsKeepTheirValues() throws Exception
  {
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:EXPLOB");
    p.setProperty("user", "LOBUSER");
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection("explob", p);
    String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "explob").getQualifiedName();
    Connection conn = Connections.getInstance().getConnection(name);
    try (Statement st = conn.createStatement())
    {
      st.execute("create table NOTE (ID number, BODY clob, MADE date)");
      // The CLOB text carries a doubled quote and the date has a time part down to the second.
      st.execute("insert into NOTE values (1, 'It''s long', TIMESTAMP '2020-01-02 03:04:05')");
    }
    MetaData meta = new MetaData();
    meta.addObject("LOBUSER", "TABLE");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    meta.setOutputStream(out);
    meta.setConnection(conn);
    meta.setData(true);
    meta.printDDL();
    String text = out.toString();
    // Cuts from the first INSERT INTO up to the next semicolon, leaving the semicolon out, which
    // gives a statement that can be run as it is; if no INSERT was written, indexOf returns -1 and
    // substring throws.
    String insert = text.substring(text.indexOf("INSERT INTO"), text.indexOf(';', text.indexOf("INSERT INTO")));
    // Only the ID and CLOB values are checked as text; the form of the date is left open and is
    // tested by running the statement.
    assertTrue(text, insert.contains("(1, 'It''s long', "));
    try (Statement st = conn.createStatement())
    {
      // Emptying the table and replaying the exported INSERT makes the count below 1 only if the
      // date, seconds included, comes back unchanged.
      st.execute("delete from NOTE");
      st.execute(insert);
      ResultSet rs = st.executeQuery("select count(*) from NOTE where MADE = TIMESTAMP '2020-01-02 03:04:05'");
      rs.next();
      assertEquals(1, rs.getInt(1));
    }
  }
}
