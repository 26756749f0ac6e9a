package oracle.dbtools.raptor.navigator.net;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import oracle.ide.net.URLFactory;

/**
 * Builds and reads the URLs of the database navigator. Their path is a list of parts, each
 * URL-encoded, an absent part left empty:
 * <pre>
 *   /connection                                           a connection
 *   /connection/catalog/schema/type                        a folder of objects of one type
 *   /connection/catalog/schema/type/name                   an object
 *   /connection/catalog/schema/type/name/childURL/child    a sub item of an object
 * </pre>
 * for instance sqldev.nav:/HR_CONN//HR/TABLE/EMPLOYEES.
 */
public final class DBURLFormatHelper
{
  /**
   * The scheme these URLs carry; isDBURL accepts only this one. The getURL methods take theirs
   * from the caller or from the URL they extend.
   */
  public static final String PROTOCOL = "sqldev.nav";

  /**
   * Positions of the parts in the path once its leading slash is dropped, so the connection is
   * part 0.
   */
  private static final int CONNECTION = 0;
  private static final int CATALOG = 1;
  private static final int SCHEMA = 2;
  private static final int TYPE = 3;
  private static final int NAME = 4;
  private static final int CHILD_URL = 5;
  private static final int CHILD_NAME = 6;

  private DBURLFormatHelper()
  {
  }

  /** The URL of a connection. */
  public static URL getURL(String protocol, String connectionName)
  {
    return URLFactory.newURL(protocol, "/" + encode(connectionName));
  }

  /** The URL of the folder of one object type in a schema (catalog, schema and type may be null). */
  public static URL getURL(String protocol, String connectionName, String catalog, String schema, String type)
  {
    return URLFactory.newURL(protocol, "/" + encode(connectionName) + "/" + encode(catalog) + "/" + encode(schema) + "/"
                                       + encode(type));
  }

  /** The URL of the named object in the folder of the type URL. */
  public static URL getURL(URL typeURL, String name)
  {
    // The name is appended to the whole path of typeURL. It must be a type URL with all four
    // parts, or the name would be read back at a position other than NAME.
    return URLFactory.newURL(typeURL.getProtocol(), typeURL.getPath() + "/" + encode(name));
  }

  /** The URL of a sub item (its kind given by childURL) of the object URL. */
  public static URL getChildURL(URL objectURL, String childURL, String childName)
  {
    // objectURL must be an object URL with five parts, so that childURL lands at CHILD_URL and
    // childName at CHILD_NAME.
    return URLFactory.newURL(objectURL.getProtocol(), objectURL.getPath() + "/" + encode(childURL) + "/"
                                                      + encode(childName));
  }

  /** Whether the URL is a navigator URL of the database. */
  public static boolean isDBURL(URL url)
  {
    return url != null && PROTOCOL.equals(url.getProtocol());
  }

  public static String getConnectionName(URL url)
  {
    return getPart(url, CONNECTION);
  }

  public static String getCatalog(URL url)
  {
    return getPart(url, CATALOG);
  }

  public static String getSchema(URL url)
  {
    return getPart(url, SCHEMA);
  }

  /** The object type of the URL, e.g. TABLE or PACKAGE BODY. */
  public static String getBaseType(URL url)
  {
    return getPart(url, TYPE);
  }

  public static String getName(URL url)
  {
    return getPart(url, NAME);
  }

  public static String getChildName(URL url)
  {
    return getPart(url, CHILD_NAME);
  }

  static String getChildURL(URL url)
  {
    return getPart(url, CHILD_URL);
  }

  private static String getPart(URL url, int index)
  {
    if (url == null)
      return null;
    String path = url.getPath();
    if (path == null || !path.startsWith("/"))
      return null;
    // The limit -1 keeps trailing empty parts. For example "/C//S/TABLE" gives C, "", S, TABLE, so
    // the absent catalog still takes its position.
    String[] parts = path.substring(1).split("/", -1);
    // A position past the end is null, e.g. the catalog of a connection URL.
    return index < parts.length ? decode(parts[index]) : null;
  }

  private static String encode(String part)
  {
    // An absent part is written empty, and decode reads an empty part back as null.
    if (part == null)
      return "";
    // URLEncoder also encodes "/" (as %2F), so a name containing a slash stays in one part. A
    // space becomes "+", e.g. PACKAGE BODY becomes PACKAGE+BODY, and decodes back.
    try
    {
      // an empty name is kept apart from an absent one
      return part.isEmpty() ? "%00" : URLEncoder.encode(part, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // Every JVM supports UTF-8, so this is not expected to happen.
      throw new IllegalStateException(e);
    }
  }

  private static String decode(String part)
  {
    if (part.isEmpty())
      return null;
    if ("%00".equals(part))
      return "";
    try
    {
      return URLDecoder.decode(part, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
