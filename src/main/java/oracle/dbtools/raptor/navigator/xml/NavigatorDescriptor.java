/*
 * Wraps one parsed navigator XML document. The constructor reads an optional resource-bundle name
 * from the root RESOURCE_FILE attribute, then builds one connection type per /navigator/connection
 * element, keyed by its type name and handed this descriptor. getString resolves text keys through
 * that bundle and falls back to the key itself.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.NodeList;

public class NavigatorDescriptor
{
  private static String RESOURCE_KEY = "/navigator/@RESOURCE_FILE";

  private XMLDocument m_doc;
  private Map<String, ConnectionType> m_types;
  private ResourceBundle m_bundle;

  public NavigatorDescriptor(XMLDocument doc) {
    m_doc = doc;
    try
    {
      XMLNode n = (XMLNode) doc.selectSingleNode(RESOURCE_KEY);
      if (n != null) {
        String bundleName = n.getText();
        if (bundleName != null) {
          // ResourceBundle.getBundle throws MissingResourceException for an unknown name, and only
          // XSLException is caught here.
          m_bundle = ResourceBundle.getBundle(bundleName);
        }
      }
      NodeList typeNodes = doc.selectNodes("/navigator/connection");
      if (typeNodes != null) {
        m_types = new HashMap<String, ConnectionType>();
        for (int i = 0; i < typeNodes.getLength(); i++) {
          XMLNode node = (XMLNode) typeNodes.item(i);
          XmlConnectionType ct = new XmlConnectionType(node, this);
          // When two elements share a type name, the later one replaces the earlier in the map.
          m_types.put(ct.getType(), ct);
        }
      } else {
        m_types = Collections.emptyMap();
      }
    }
    catch (XSLException e)
    {
    }
  }

  public XMLDocument getDocument() {
    return m_doc;
  }

  public String getString(String key) {
    try
    {
      // Without a bundle the key comes back unchanged, so getString("LABEL") returns "LABEL"; a
      // key absent from the bundle is reported on stderr and also returned as is.
      return m_bundle != null ? m_bundle.getString(key) : key;
    }
    catch (MissingResourceException e) {
      System.err.println("No Value for key:" + key);
    }
    return key;
  }


  public ConnectionType getConnectionType(String type) {
    return m_types.get(type);
  }

  public Iterator<ConnectionType> getConnectionTypes() {
    // Iteration follows HashMap order, not document order.
    return m_types.values().iterator();
  }
}
