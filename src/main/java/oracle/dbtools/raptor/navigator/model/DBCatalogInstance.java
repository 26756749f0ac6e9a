package oracle.dbtools.raptor.navigator.model;

/**
 * One catalog of a connection.
 */
public interface DBCatalogInstance extends DBChildInstance
{
}
