package oracle.dbtools.raptor.format;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/** A query exported as a loader file. */
public class LoaderFormatterTest
{
  /** A text holding the field delimiter and double quotes is enclosed, as the control file says, with its quotes doubled. */
  @Test
  public void textWithDelimiterAndQuotesIsEnclosed() throws Exception
  {
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "LDRTEST", "pw");
         Statement st = conn.createStatement())
    {
      st.execute("create table T (NAME varchar2(10))");
      st.execute("insert into T values ('a|\"b\"')");
      LoaderFormatter loader = new LoaderFormatter();
      loader.setDataProvider(new ResultSetFormatterWrapper(st.executeQuery("select * from T")));
      loader.setTableName("T");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      OutputStreamWriter w = new OutputStreamWriter(out, "UTF8");
      loader.print(w);
      w.flush();
      String text = out.toString("UTF8");
      assertTrue(text, text.contains("FIELDS TERMINATED BY '|' OPTIONALLY ENCLOSED BY '\"'"));
      assertTrue(text, text.contains("\n\"a|\"\"b\"\"\"\n"));
    }
  }
}
