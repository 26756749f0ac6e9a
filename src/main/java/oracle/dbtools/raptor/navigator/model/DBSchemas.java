package oracle.dbtools.raptor.navigator.model;

/**
 * The description of the list of schemas of a connection.
 */
public interface DBSchemas extends DatabaseContainer
{
  /**
   * The description shared by every schema in the list.
   */
  DBSchema getDBSchema();
}
