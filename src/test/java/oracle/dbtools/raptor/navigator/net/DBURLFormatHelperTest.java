package oracle.dbtools.raptor.navigator.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import oracle.dbtools.raptor.utils.DBObject;

import org.junit.Test;

/**
 * A navigator URL built the way the DDL and diff code build them (type folder, then object, then
 * sub item) is read back by the code that takes them apart (DBObject), names with slashes and
 * spaces included.
 */
public class DBURLFormatHelperTest
{
  @Test
  public void objectUrlReadsBack()
  {
    // "%23" and the space must come back exactly as given.
    URL folder = DBURLFormatHelper.getURL("sqldev.nav", "IdeConnections%23My Conn", null, "HR", "PACKAGE BODY");
    // The slash in the object name must not be read as a path separator.
    URL object = DBURLFormatHelper.getURL(folder, "A/B C");
    assertTrue(DBURLFormatHelper.isDBURL(object));

    DBObject dbo = new DBObject(object);
    assertEquals("IdeConnections%23My Conn", dbo.getConnectionName());
    assertEquals("HR", dbo.getSchemaName());
    assertEquals("A/B C", dbo.getObjectName());
    assertEquals("PACKAGE BODY", dbo.getObjectType());
    // No catalog was given, so none is read back.
    assertNull(dbo.getCatalog());

    URL child = DBURLFormatHelper.getChildURL(object, "COLUMN", "SAL");
    assertEquals("SAL", DBURLFormatHelper.getChildName(child));
    // A child URL still names its parent object.
    assertEquals("A/B C", DBURLFormatHelper.getName(child));
  }
}
