/*
 * Saves hidden columns, column widths and an ORDER BY clause for the connection named HR. It then
 * polls the loader until settings come back and checks each value is unchanged.
 */
package oracle.dbtools.raptor.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import oracle.ide.ExtensionRegistry;

import org.junit.Test;

public class ResultSetTablePersistedSettingsTest
{
  /** A connection's grid layout saved in the host's system directory is read back on the next load. */
  @Test
  public void gridLayoutIsKeptPerConnection() throws Exception
  {
    System.setProperty("ide.user.dir", Files.createTempDirectory("ide").toString());
    // The null result shows there is no settings location for HR before the extension is
    // registered on the next line.
    assertNull(ResultSetTablePersistedSettings.getPersistedSettingsURL("HR"));
    ExtensionRegistry.getOracleRegistry().addExtension("oracle.sqldeveloper");

    ResultSetTablePersistedSettings s = new ResultSetTablePersistedSettings();
    s.setHiddenColumns(new int[] { 1, 3 });
    s.setColumnWidths(new int[] { 40, 0, 75, 0 });
    s.setOrderByClause("ORDER BY 2 DESC");
    s.savePersistentSettings("HR");

    ResultSetTablePersistedSettings read = null;
    // Loading is retried every 50 ms for up to 100 tries (about 5 seconds) and stops at the first
    // non-null result, so a save that completes in the background is still seen.
    for (int i = 0; i < 100 && read == null; i++)
    {
      Thread.sleep(50);
      read = ResultSetTablePersistedSettings.loadPersistedSettings("HR");
    }
    assertNotNull(read);
    assertArrayEquals(new int[] { 1, 3 }, read.getHiddenColumns());
    assertArrayEquals(new int[] { 40, 0, 75, 0 }, read.getColumnWidths());
    assertEquals("ORDER BY 2 DESC", read.getOrderByClause());
  }
}
