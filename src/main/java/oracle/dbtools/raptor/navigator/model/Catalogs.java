package oracle.dbtools.raptor.navigator.model;

/**
 * The description of the list of catalogs of a connection.
 */
public interface Catalogs extends DatabaseContainer
{
  /**
   * The description shared by each catalog of the list.
   */
  Catalog getDBSchema();
}
