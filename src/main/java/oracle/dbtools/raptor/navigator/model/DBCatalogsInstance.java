package oracle.dbtools.raptor.navigator.model;

/**
 * The list of catalogs of a connection.
 */
public interface DBCatalogsInstance extends DBContainerInstance
{
}
