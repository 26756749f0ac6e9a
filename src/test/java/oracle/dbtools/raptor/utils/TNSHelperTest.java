/*
 * Points user.home at a fresh temporary folder before each test and restores it afterwards, then
 * writes tnsnames.ora files there for TNSHelper to read. One test checks that a rewritten file
 * with a later modification time replaces the cached entries. The other checks that an IFILE line
 * pulls in the entries of another file in the same folder.
 */
package oracle.dbtools.raptor.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** tnsnames.ora entries as TNSHelper reads them from the user's home folder. */
public class TNSHelperTest
{
  private String m_home;
  private File m_dir;

  @Before
  public void setUp() throws Exception
  {
    m_home = System.getProperty("user.home");
    m_dir = Files.createTempDirectory("tns").toFile();
    System.setProperty("user.home", m_dir.getPath());
  }

  @After
  public void tearDown()
  {
    System.setProperty("user.home", m_home);
  }

  /**
   * Builds one single-line entry with a fixed port and SID; only the alias and host vary.
   */
  private static String entry(String name, String host)
  {
    return name + "=(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=" + host + ")(PORT=1521))(CONNECT_DATA=(SID=ORCL)))\n";
  }

  @Test
  public void changedFileReplacesTheEntries() throws Exception
  {
    File tns = new File(m_dir, "tnsnames.ora");
    Files.write(tns.toPath(), entry("ORCL", "old").getBytes());
    assertEquals(1, TNSHelper.getTNSEntries().size());
    Files.write(tns.toPath(), entry("ORCL", "new").getBytes());
    // Moves the modification time 10 s forward, so the rewrite counts as newer even if both writes
    // fell within one timestamp tick.
    tns.setLastModified(tns.lastModified() + 10000);
    // This call picks up the rewritten file; the next call finds it unchanged.
    TNSHelper.getTNSEntries();
    assertEquals(1, TNSHelper.getTNSEntries().size()); // unchanged since: the cached entries
    assertEquals("new", TNSHelper.getEntry("ORCL").getHostname());
  }

  @Test
  public void includedFileIsRead() throws Exception
  {
    Files.write(new File(m_dir, "extra.ora").toPath(), entry("OTHER", "h").getBytes());
    Files.write(new File(m_dir, "tnsnames.ora").toPath(), ("IFILE = extra.ora\n" + entry("ORCL", "h")).getBytes());
    // Two entries are expected: OTHER from extra.ora and ORCL from this file.
    assertEquals(2, TNSHelper.getTNSEntries().size());
  }
}
