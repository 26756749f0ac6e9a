package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseChild;

/**
 * Base of the item classes a node element may name (itemClass): it answers through the XML node
 * definition it is given, and subclasses change what differs.
 */
public abstract class AbstractNodeImpl implements XmlDBObject
{
  /**
   * Every getter reads this delegate, so it must be set (by package code) before any call.
   */
  private XmlNodeImpl m_delegate;

  void setItemDelegate(XmlNodeImpl delegate)
  {
    m_delegate = delegate;
  }

  protected XmlNodeImpl getItemDelegate()
  {
    return m_delegate;
  }

  public String getType()
  {
    return m_delegate.getType();
  }

  public Icon getIcon()
  {
    return m_delegate.getIcon();
  }

  public Class getImplementationClass()
  {
    return m_delegate.getImplementationClass();
  }

  public String[] getChildTypes()
  {
    return m_delegate.getChildTypes();
  }

  public DatabaseChild getChildType(String id)
  {
    return m_delegate.getChildType(id);
  }

  public Class getChildProvider(String childType)
  {
    return m_delegate.getChildProvider(childType);
  }

  public Class getDBObjectInstanceClass()
  {
    return m_delegate.getDBObjectInstanceClass();
  }
}
