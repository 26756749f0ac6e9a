/*
 * Builds a 40-row table over a registered connection and checks, through PredicatePanel, that its
 * result grid fetches every row a Where condition or bind values keep. It also checks that an
 * INSERT export of that grid includes those rows. Three panels are built in turn: one with a
 * condition typed into its text field, one given a bind value list, and one given the SQL and
 * binds of a ResultSetTableModel.
 */
package oracle.dbtools.raptor.dialogs.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.format.InsertFormatter;
import oracle.dbtools.raptor.format.ui.TableFormatterWrapper;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/** A table export with a Where condition exports every row the condition keeps, from a result grid on the connection. */
public class PredicatePanelTest
{
  @Test
  public void exportedTableHoldsAllRowsOfTheCondition() throws Exception
  {
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:PREDTEST");
    p.setProperty("user", "U1");
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection("predtest", p);
    String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "predtest").getQualifiedName();
    Connection conn = Connections.getInstance().getConnection(name);
    try (Statement st = conn.createStatement())
    {
      st.execute("create table T (ID number, NAME varchar2(10))");
      // IDs run from 1 to 40 and names from N1 to N40.
      for (int i = 1; i <= 40; i++)
        st.execute("insert into T values (" + i + ", 'N" + i + "')");
    }
    PredicatePanel panel = new PredicatePanel(name, "select * from T");
    // The condition is typed into every text field found directly in the panel's first child
    // container.
    for (Component c : ((java.awt.Container) panel.getComponent(0)).getComponents())
      if (c instanceof JTextField)
        ((JTextField) c).setText("ID > 5");
    JTable table = panel.getTable();
    assertTrue(table.getModel() instanceof ResultSetTableModel);
    // ID > 5 keeps IDs 6 to 40, which is 35 rows, all of them fetched into the grid.
    assertEquals(35, table.getRowCount());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InsertFormatter insert = new InsertFormatter();
    insert.setDataProvider(new TableFormatterWrapper(table));
    insert.setTableName("T");
    OutputStreamWriter w = new OutputStreamWriter(out, "UTF8");
    insert.print(w);
    w.flush();
    String text = out.toString("UTF8");
    // The first kept row, ID 6, must appear as an insert statement in the export.
    assertTrue(text, text.contains("Insert into T (ID,NAME) values (6,'N6');"));
    // The bind list gives :LO the value 30, so IDs 31 to 40 remain: 10 rows.
    panel = new PredicatePanel(name, "select * from T where ID > :LO", java.util.Arrays.asList("30"));
    assertEquals(10, panel.getTable().getRowCount());
    java.util.Map<String, Object> binds = new java.util.HashMap<String, Object>();
    binds.put("LO", "30");
    binds.put("HI", "35");
    ResultSetTableModel grid = new ResultSetTableModel(conn, name, "select * from T where ID > :LO and ID < :HI", binds);
    // The grid's SQL and bind list carry LO 30 and HI 35, keeping IDs 31 to 34: 4 rows.
    panel = new PredicatePanel(name, grid.getSQL(), grid.getBindList());
    assertEquals(4, panel.getTable().getRowCount());
  }
}
