/*
 * Exports rows through InsertFormatter into an in-memory UTF-8 writer and checks the INSERT text
 * produced. One export comes from a query on a registered connection, the other from a JTable
 * whose feedback callback interrupts the formatter. The query test first changes the session's
 * numeric characters, then expects the values still separated by plain commas.
 */
package oracle.dbtools.raptor.format;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.format.ui.TableFormatterWrapper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/** A query exported as INSERT statements, in a session whose group separator is a period. */
public class InsertFormatterTest
{
  @Test
  public void queryExportSeparatesValuesByCommas() throws Exception
  {
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    // The resolver is installed only when none is present, as another test may already have set
    // it.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:INSTEST");
    p.setProperty("user", "U1");
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection("instest", p);
    String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "instest").getQualifiedName();
    Connection conn = Connections.getInstance().getConnection(name);
    try (Statement st = conn.createStatement())
    {
      // ',.' makes the comma the decimal character and the period the group separator for this
      // session.
      st.execute("alter session set NLS_NUMERIC_CHARACTERS = ',.'");
      st.execute("create table T (ID number, NAME varchar2(10))");
      st.execute("insert into T values (7, 'N7')");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InsertFormatter insert = new InsertFormatter();
    insert.setDataProvider(new SQLFormatterWrapper(name, "select * from T"));
    insert.setTableName("T");
    OutputStreamWriter w = new OutputStreamWriter(out, "UTF8");
    insert.print(w);
    w.flush();
    String text = out.toString("UTF8");
    // 7 has no decimal part, so it must print as 7 with a plain comma before 'N7'.
    assertTrue(text, text.contains("Insert into T (ID,NAME) values (7,'N7');"));
  }

  /** Cancel, as the progress dialog's Cancel calls it while the first row is written, stops the export there. */
  @Test
  public void cancelStopsTheExport() throws Exception
  {
    JTable table = new JTable(new DefaultTableModel(new Object[][] { { "N1" }, { "N2" } }, new Object[] { "NAME" }));
    InsertFormatter insert = new InsertFormatter();
    insert.setDataProvider(new TableFormatterWrapper(table));
    insert.setTableName("T");
    // The callback ignores the message text and interrupts the formatter on every call.
    insert.setFeedback(message -> insert.interrupt());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    OutputStreamWriter w = new OutputStreamWriter(out, "UTF8");
    insert.print(w);
    w.flush();
    String text = out.toString("UTF8");
    // N1 is still written in full, and N2 is never written.
    assertTrue(text, text.contains("'N1'"));
    assertFalse(text, text.contains("'N2'"));
  }
}
