/*
 * With the maximum set to one row, rset2xml on a two-row query must still write XML that the JDK
 * parser accepts; if the parse throws, the test fails.
 */
package oracle.dbtools.db;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class ResultSetFormatterTest
{
  /** XML of a query with more rows than the maximum is still a well-formed document. */
  @Test
  public void xmlPastMaxRowsIsWellFormed() throws Exception
  {
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:rsformattest"))
    {
      ResultSetFormatter.setMaxRows(1);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      BufferedOutputStream bs = new BufferedOutputStream(out);
      // system_range(1, 2) gives two rows, one more than the maximum.
      new ResultSetFormatter().rset2xml(c.createStatement().executeQuery("select X from system_range(1, 2)"), bs);
      // The flush is needed before reading the byte array; without it, buffered bytes would be
      // missing and the parse would fail.
      bs.flush();
      DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
    }
  }
}
