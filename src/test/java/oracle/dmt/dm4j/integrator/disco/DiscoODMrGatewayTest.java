package oracle.dmt.dm4j.integrator.disco;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/**
 * Cleaning the gateway's metadata hands the caller's connection back in its auto-commit mode.
 */
public class DiscoODMrGatewayTest
{
  /**
   * DGWTEST has no gateway tables, so nothing is cleaned, and auto-commit must still be on
   * afterwards.
   */
  @Test
  public void cleanMetaDataWithoutGatewayTablesKeepsAutoCommit() throws Exception
  {
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "DGWTEST", "pw"))
    {
      // Auto-commit is set explicitly, so the check below sees what cleanMetaData leaves, not a
      // driver default.
      conn.setAutoCommit(true);
      DiscoODMrGateway.cleanMetaData(conn);
      assertTrue(conn.getAutoCommit());
    }
  }
}
