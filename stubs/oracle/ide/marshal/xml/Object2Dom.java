// Stand-in for the IDE host's oracle.ide.marshal.xml.Object2Dom: writes a bean (public no-argument
// constructor, getter/setter pairs) to an XML file and reads it back (java.beans XML encoding).
package oracle.ide.marshal.xml;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import oracle.ide.net.URLFileSystem;

public class Object2Dom
{
  private String _namespaceURI;

  public static Object2Dom newInstance()
  {
    return new Object2Dom();
  }

  public void setNamespaceURI(String uri)
  {
    _namespaceURI = uri;
  }

  /** Writes the bean to the URL. */
  public void toDocument(Object bean, String rootTag, URL url) throws IOException
  {
    try (OutputStream out = URLFileSystem.openOutputStream(url); XMLEncoder enc = new XMLEncoder(out))
    {
      enc.writeObject(bean);
    }
  }

  /** The bean written at the URL. */
  public Object toObject(URL url) throws IOException, Object2DomException
  {
    try (InputStream in = URLFileSystem.openInputStream(url); XMLDecoder dec = new XMLDecoder(in, null, e ->
      {
        throw new IllegalStateException(e);
      }))
    {
      return dec.readObject();
    }
    catch (RuntimeException e)
    {
      throw new Object2DomException("cannot read " + url, e);
    }
  }
}
