package oracle.dbtools.raptor.editors;

import java.sql.Connection;

import oracle.ide.Ide;

/**
 * An editor working on a database connection.
 */
public interface IDBEditor
{
  /** The command that tells the editors a connection was closed. */
  int CONN_CLOSED_CMD_ID = Ide.findOrCreateCmdID("IDBEditor.CONN_CLOSED");

  String getConnectionName();

  /**
   * Returns the connection named by getConnectionName.
   */
  Connection getConnection();
}
