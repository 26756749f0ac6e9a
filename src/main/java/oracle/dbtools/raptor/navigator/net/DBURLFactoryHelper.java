package oracle.dbtools.raptor.navigator.net;

import java.net.URL;

/**
 * The helper the add-in registers with the host's DBURLFactory so that the host makes the URLs
 * of database objects in the navigator's form (see DBURLFormatHelper).
 */
public class DBURLFactoryHelper
{
  public URL getURL(String connectionName, String schema, String type, String name)
  {
    // These URLs never carry a catalog.
    URL folder = DBURLFormatHelper.getURL(DBURLFormatHelper.PROTOCOL, connectionName, null, schema, type);
    // A null name gives the type folder's URL itself.
    return name == null ? folder : DBURLFormatHelper.getURL(folder, name);
  }
}
