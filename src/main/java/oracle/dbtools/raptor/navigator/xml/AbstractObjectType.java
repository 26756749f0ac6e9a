package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;

/**
 * Base of the object type classes an objectType element may name (implementationClass): it
 * answers through the XML object type it is given, and subclasses change what differs.
 */
public abstract class AbstractObjectType implements ObjectType
{
  /**
   * Every getter reads this delegate, so it must be set (by package code) before any call.
   */
  private XmlObjectType m_delegate;

  void setDelegate(XmlObjectType delegate)
  {
    m_delegate = delegate;
  }

  protected XmlObjectType getDelegate()
  {
    return m_delegate;
  }

  public String getType()
  {
    return m_delegate.getType();
  }

  public String getDBType()
  {
    return m_delegate.getDBType();
  }

  public double getWeight()
  {
    return m_delegate.getWeight();
  }

  public DatabaseFolder[] getFolders()
  {
    return m_delegate.getFolders();
  }

  public DatabaseObject getNode()
  {
    return m_delegate.getNode();
  }
}
