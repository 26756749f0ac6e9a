package oracle.dbtools.raptor.navigator;

import java.sql.Connection;

/**
 * Recognizes the connections of one kind of database and describes them for the navigator;
 * returns null for a connection it does not know.
 */
public interface ConnectionRecognizer
{
  /**
   * Returns null, not an exception, for a connection of another kind.
   */
  ConnectionInfo createConnectionInfo(String connectionName, Connection connection);
}
