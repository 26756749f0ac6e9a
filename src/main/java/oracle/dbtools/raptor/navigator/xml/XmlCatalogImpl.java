/*
 * Describes the catalog level of the navigator tree. Its type is always CATALOG and it names no
 * implementation class. Its icon is read from the node element's icon attribute on first use and
 * then cached.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.Catalog;
import oracle.xml.parser.v2.XMLNode;

/**
 * The catalog description of the CATALOGS object type, read from its node element (icon).
 */
class XmlCatalogImpl implements Catalog, NavigatorXmlElements
{
  private XMLNode m_node;
  private Icon m_icon;

  XmlCatalogImpl(XMLNode node)
  {
    m_node = node;
  }

  public String getType()
  {
    return "CATALOG";
  }

  public Icon getIcon()
  {
    // The lookup runs only while no icon is cached. A node without the attribute leaves it null,
    // so the lookup repeats on every later call.
    if (m_icon == null && m_node != null)
    {
      String key = XmlNavigatorUtils.getAttributeValue("icon", "RSKEY", m_node);
      if (key != null)
        m_icon = key.startsWith("OracleIcons.") ? XmlNavigatorUtils.getIcon(key, null) : XmlNavigatorUtils.getIcon(key);
    }
    return m_icon;
  }

  public Class getImplementationClass()
  {
    return null;
  }
}
