/*
 * Both tests open an in-memory Oracle connection as a schema user, create one object, and register
 * the Oracle navigator descriptor found on the test classpath. Each then builds a schema instance
 * through ObjectFactory and picks one type folder out of its list by type. The first test lists
 * the TABLE folder's children and the columns of the first table; the second looks up a package by
 * name in the PACKAGE folder. The resolver is installed before any navigator call, and the
 * descriptors are loaded before the extra one is registered.
 */
package oracle.dbtools.raptor.navigator.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import java.util.List;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.utils.Connections;

import org.junit.Test;

/**
 * The navigator of an Oracle connection, built from the Oracle navigator descriptor, lists the
 * schema's tables in its Tables folder and a table's columns under it (in-memory database).
 */
public class XmlObjectFactoryTest
{
  @Test
  public void tablesFolderListsTablesAndColumns() throws Exception
  {
    // Installed only when no resolver is set yet; a later test keeps the one already there.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "NAVTEST", "pw"))
    {
      try (Statement st = conn.createStatement())
      {
        st.execute("create table EMP (ID number, NAME varchar2(20))");
      }
      // as the host's manifest does (sqldev-navigator-hook descriptor)
      NavigatorHook.getNavigatorDescriptors();
      // Registers the descriptor by the URL string of a classpath resource; getResource returns
      // null for a missing resource, and calling toString on it would then throw here.
      NavigatorHook.registerDescriptor(getClass().getResource("/oracle/dbtools/raptor/navigator/xml/OracleNavigator.xml")
                                               .toString());

      // The factory is chosen from the qualified connection name and the open connection, and the
      // test requires the XML-driven kind.
      ObjectFactory factory = ObjectFactory.getFactory("IdeConnections#navtest", conn);
      assertTrue(factory instanceof XmlObjectFactory);
      DBFolderInstance tables = null;
      // Scans every type folder and keeps the last one whose type is TABLE; if none matches,
      // tables stays null and listChildren throws.
      for (DBFolderInstance f : factory.createSchemaInstance("NAVTEST").listTypeFolders())
      {
        if ("TABLE".equals(f.getType()))
          tables = f;
      }
      List<DBChildInstance> children = tables.listChildren();
      assertEquals(1, children.size());
      // A child exposes its column values as properties, here NAME.
      assertEquals("EMP", children.get(0).getProperty("NAME"));
      // Two columns, ID and NAME, as created above.
      assertEquals(2, ((DBObjectInstance) children.get(0)).listChildren("COLUMN").size());
    }
  }

  /**
   * The Packages folder finds a package by its name, as the add-ins find an object they name
   * (DatabaseNavigatorElementFactory.getObjectNode, for the code generator's new package).
   */
  @Test
  public void packagesFolderFindsAPackageByName() throws Exception
  {
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@mem:1521:ORCL", "NAVPKG", "pw"))
    {
      try (Statement st = conn.createStatement())
      {
        // Only the package spec is created; there is no body.
        st.execute("create package PKG as procedure p; end;");
      }
      NavigatorHook.getNavigatorDescriptors();
      NavigatorHook.registerDescriptor(getClass().getResource("/oracle/dbtools/raptor/navigator/xml/OracleNavigator.xml")
                                               .toString());
      DBFolderInstance packages = null;
      for (DBFolderInstance f : ObjectFactory.getFactory("IdeConnections#navpkg", conn).createSchemaInstance("NAVPKG").listTypeFolders())
      {
        if ("PACKAGE".equals(f.getType()))
          packages = f;
      }
      // One name is given, so exactly one match is expected.
      List<DBObjectInstance> found = packages.getChildren(new String[] { "PKG" }, true);
      assertEquals(1, found.size());
    }
  }
}
