package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;

/**
 * The schema description of the SCHEMAS object type: the node definition of that type, if any.
 */
class XmlSchemaImpl implements DBSchema, NavigatorXmlElements
{
  private DatabaseObject m_node;

  XmlSchemaImpl(DatabaseObject node)
  {
    m_node = node;
  }

  public String getType()
  {
    // Without a SCHEMAS node the type falls back to SCHEMAS_TYPE, and icon and class are null.
    return m_node != null ? m_node.getType() : XmlSchemasImpl.SCHEMAS_TYPE;
  }

  public Icon getIcon()
  {
    return m_node != null ? m_node.getIcon() : null;
  }

  public Class getImplementationClass()
  {
    return m_node != null ? m_node.getImplementationClass() : null;
  }
}
