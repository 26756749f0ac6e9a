package oracle.dbtools.raptor.navigator.model;

/**
 * The description of one schema of a connection's navigator.
 */
public interface DBSchema extends DatabaseItem
{
}
