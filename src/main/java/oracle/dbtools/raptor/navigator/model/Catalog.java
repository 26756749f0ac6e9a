package oracle.dbtools.raptor.navigator.model;

/**
 * The description of one catalog of a connection's navigator.
 */
public interface Catalog extends DatabaseItem
{
}
