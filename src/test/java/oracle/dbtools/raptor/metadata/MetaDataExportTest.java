package oracle.dbtools.raptor.metadata;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/**
 * Job 20 (Tools > Export DDL): a queued TABLE folder exports, with the data option, each table's
 * rows as INSERT statements (in-memory database).
 */
public class MetaDataExportTest
{
  @Test
  public void tableFolderWritesDdlAndRows() throws Exception
  {
    File dir = Files.createTempDirectory("ide-settings").toFile();
    dir.deleteOnExit();
    System.setProperty("ide.user.dir", dir.getPath());
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    Properties p = new Properties();
    p.setProperty("customUrl", "jdbc:oracle:thin:@mem:1521:EXPTEST");
    p.setProperty("user", "EXPUSER");
    p.setProperty("password", "pw");
    DatabaseConnections.getInstance().addConnection("exptest", p);
    String name = Connections.ConnectionKey.createConnectionKey("IdeConnections", "exptest").getQualifiedName();
    Connection conn = Connections.getInstance().getConnection(name);
    try (Statement st = conn.createStatement())
    {
      st.execute("create table EMP (ID number, NAME varchar2(20))");
      st.execute("insert into EMP values (1, 'O''Hara')");
    }
    MetaData meta = new MetaData();
    meta.addObject("EXPUSER", "TABLE");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    meta.setOutputStream(out);
    meta.setConnection(conn);
    meta.setData(true);
    meta.printDDL();
    String text = out.toString();
    assertTrue(text, text.contains("INSERT INTO \"EXPUSER\".\"EMP\" (\"ID\", \"NAME\") VALUES (1, 'O''Hara');"));
  }
}
