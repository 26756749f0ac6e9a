package oracle.dbtools.raptor.navigator.model;

/**
 * The list of schemas of a connection (or of a catalog).
 */
public interface DBSchemasInstance extends DBContainerInstance
{
}
