/*
 * Opens a connection through the IDE's connection registry and turns auto-commit on. It then hands
 * the listener a structure change event holding a single ARRAYFETCHSIZE value of "100". The test
 * checks that the open connection now prefetches 100 rows and still has auto-commit on.
 */
package oracle.dbtools.raptor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Collections;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.StructureChangeEvent;
import oracle.jdbc.OracleConnection;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ConfigChangeListenerTest
{
  /** A new array fetch size reaches the open connections and leaves their auto-commit as it was. */
  @Test
  public void fetchSizeChangeKeepsAutoCommit() throws Exception
  {
    // The user directory is a fresh temporary folder set before any connection is registered; it
    // is a JVM-wide system property, so it stays set for later tests in the same run.
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    // The resolver is installed only when none is present, so one set by an earlier test in the
    // same JVM is kept.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:CFGCHG");
    p.setProperty("user", "CFGCHG");
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection("cfgchg", p);
    String conn = Connections.ConnectionKey.createConnectionKey("IdeConnections", "cfgchg").getQualifiedName();
    Connection c = Connections.getInstance().getConnection(conn);
    // Auto-commit is set explicitly so the assertion below can tell whether the listener changed
    // it.
    c.setAutoCommit(true);

    new ConfigChangeListener().structureValuesChanged(new StructureChangeEvent(HashStructure.newInstance(),
        Collections.singletonList(new ChangeInfo("ARRAYFETCHSIZE", ChangeInfo.VALUE_CHANGED, "100"))));

    assertTrue(c.getAutoCommit());
    assertEquals(100, ((OracleConnection) c).getDefaultRowPrefetch());
  }
}
