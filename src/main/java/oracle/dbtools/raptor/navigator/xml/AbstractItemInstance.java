package oracle.dbtools.raptor.navigator.xml;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Base of the navigator items of the XML factory: named properties, the description, the
 * factory, and the lock of the factory's connection around queries.
 */
public abstract class AbstractItemInstance implements DBItemInstance
{
  private final XmlObjectFactory m_factory;
  private final Map<String, Object> m_props = new HashMap<String, Object>();
  private DatabaseItem m_descriptor;
  /**
   * Whether this item holds the lock. Only then does unlockConnection release it.
   */
  private boolean m_locked;

  protected AbstractItemInstance(XmlObjectFactory factory)
  {
    m_factory = factory;
  }

  public XmlObjectFactory getObjectFactory()
  {
    return m_factory;
  }

  protected void setDescriptor(DatabaseItem descriptor)
  {
    m_descriptor = descriptor;
  }

  public DatabaseItem getDescriptor()
  {
    return m_descriptor;
  }

  public Object getProperty(String key)
  {
    return m_props.get(key);
  }

  public void setProperty(String key, Object value)
  {
    m_props.put(key, value);
  }

  /**
   * A new array each time, so callers may set properties while looping over it.
   */
  public String[] getPropertyKeys()
  {
    return m_props.keySet().toArray(new String[m_props.size()]);
  }

  /** Takes the lock of the factory's connection before a query (the reason is for logs). */
  protected void lockConnection(String reason)
  {
    // The result of lock is kept, so a lock that was not taken is never released.
    m_locked = Connections.getInstance().lock(m_factory.getConnection());
  }

  protected void unlockConnection()
  {
    if (m_locked)
    {
      // Cleared before unlocking, so a second call does nothing.
      m_locked = false;
      Connections.getInstance().unlock(m_factory.getConnection());
    }
  }
}
