package oracle.dmt.dm4j.browser.viewer.export;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The viewers' text export: a table that has no rows is written as its header line alone.
 */
public class ExportTextAdapterTest
{
  @Test
  public void emptyTableWritesTheHeader() throws Exception
  {
    // The temp file goes away when the JVM exits, so repeated runs leave no exports behind.
    File file = File.createTempFile("export", ".csv");
    file.deleteOnExit();
    new ExportTextAdapter(new JTable(new Object[0][2], new Object[] { "ATTRIBUTE", "VALUE" }))
      .executeExport(file, ",", true);
    // The expected text is each header quoted, joined by the "," passed in, then a bare \n with no
    // data line after it.
    assertEquals("\"ATTRIBUTE\",\"VALUE\"\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
  }
}
