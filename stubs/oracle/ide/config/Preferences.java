// Stand-in for the IDE host's oracle.ide.config.Preferences: the host's preference store, a
// HashStructure kept between runs in preferences.xml in the user settings directory (read when
// first asked for, written by save(): the settings dialog's OK and the main window's exit).
package oracle.ide.config;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ide.Ide;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Preferences implements PropertyStorage
{
  private static Preferences s_preferences;

  private final File _file;
  private final HashStructure _properties;

  protected Preferences(File file)
  {
    _file = file;
    _properties = file.isFile() ? read(file) : HashStructure.newInstance();
  }

  public static synchronized Preferences getPreferences()
  {
    if (s_preferences == null)
      s_preferences = new Preferences(new File(Ide.getUserSettingsDirectory(), "preferences.xml"));
    return s_preferences;
  }

  public HashStructure getProperties()
  {
    return _properties;
  }

  /** Writes the preferences to their file. */
  public synchronized void save()
  {
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      doc.appendChild(write(doc, "hash", _properties));
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(doc), new StreamResult(_file));
    }
    catch (Exception e)
    {
      throw new IllegalStateException("cannot write " + _file, e);
    }
  }

  // ----- the file: <hash><value n="key" t="string|int|long|double|boolean">v</value><hash n=..>..</hash><list n=..>..</list></hash>

  private static Element write(Document doc, String tag, Object value)
  {
    if (tag == null)
      return null;
    Element e = doc.createElement(tag);
    if (value instanceof HashStructure)
    {
      HashStructure h = (HashStructure) value;
      for (String key : h.keySet())
      {
        Element c = write(doc, kind(h.getObject(key)), h.getObject(key));
        if (c != null)
        {
          c.setAttribute("n", key);
          e.appendChild(c);
        }
      }
    }
    else if (value instanceof ListStructure)
    {
      for (Object o : (ListStructure) value)
      {
        Element c = write(doc, kind(o), o);
        if (c != null)
          e.appendChild(c);
      }
    }
    else
    {
      e.setAttribute("t", value.getClass().getSimpleName());
      e.setTextContent(String.valueOf(value));
    }
    return e;
  }

  private static String kind(Object o)
  {
    if (o instanceof HashStructure)
      return "hash";
    if (o instanceof ListStructure)
      return "list";
    if (o instanceof String || o instanceof Boolean || o instanceof Number)
      return "value";
    return null; // other values live for the run only
  }

  private static HashStructure read(File file)
  {
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
      return (HashStructure) read(doc.getDocumentElement());
    }
    catch (Exception e)
    {
      return HashStructure.newInstance(); // an unreadable file starts the preferences afresh
    }
  }

  private static Object read(Element e)
  {
    String tag = e.getTagName();
    if ("hash".equals(tag))
    {
      HashStructure h = HashStructure.newInstance();
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element)
          h.putObject(((Element) n).getAttribute("n"), read((Element) n));
      return h;
    }
    if ("list".equals(tag))
    {
      ListStructure l = ListStructure.newInstance();
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element)
          l.add(read((Element) n));
      return l;
    }
    String t = e.getAttribute("t"), v = e.getTextContent();
    switch (t)
    {
      case "Boolean": return Boolean.valueOf(v);
      case "Integer": return Integer.valueOf(v);
      case "Long": return Long.valueOf(v);
      case "Double": return Double.valueOf(v);
      case "Float": return Float.valueOf(v);
      default: return v;
    }
  }
}
