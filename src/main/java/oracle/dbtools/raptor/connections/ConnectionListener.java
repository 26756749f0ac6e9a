package oracle.dbtools.raptor.connections;

/**
 * Told of the connections added, removed, renamed, modified, opened and closed.
 */
public interface ConnectionListener
{
  void connectionAdded(ConnectionEvent e);

  void connectionRemoved(ConnectionEvent e);

  void connectionRenamed(ConnectionEvent e);

  /**
   * Only a modification carries an old name that may differ from getConnectionName.
   */
  void connectionModified(ConnectionEvent e);

  void connectionOpened(ConnectionEvent e);

  void connectionClosed(ConnectionEvent e);
}
