package oracle.dbtools.raptor.connections;

/**
 * An event on a named connection: opened (0), closed (1), added (2), removed (3), renamed (4) or
 * modified (5); a modification carries the old name too. It also says whether the connection
 * selector was open when it was fired.
 */
public class ConnectionEvent
{
  /**
   * Listeners tell the kind of event by these ids, as returned from getID.
   */
  public static final int OPENED = 0;
  public static final int CLOSED = 1;
  public static final int ADDED = 2;
  public static final int REMOVED = 3;
  public static final int RENAMED = 4;
  public static final int MODIFIED = 5;

  private final int m_id;
  private final String m_name;
  private final String m_oldName;
  /**
   * Not final: it is set after construction and stays false until setSelectorOpened is called.
   */
  private boolean m_selectorOpened;

  public ConnectionEvent(int id, String connectionName)
  {
    // With this constructor the old name equals the new one.
    this(id, connectionName, connectionName);
  }

  public ConnectionEvent(int id, String connectionName, String oldName)
  {
    m_id = id;
    m_name = connectionName;
    m_oldName = oldName;
  }

  public int getID()
  {
    return m_id;
  }

  public String getConnectionName()
  {
    return m_name;
  }

  public String getOldName()
  {
    return m_oldName;
  }

  public void setSelectorOpened(boolean opened)
  {
    m_selectorOpened = opened;
  }

  public boolean isSelectorOpened()
  {
    return m_selectorOpened;
  }
}
