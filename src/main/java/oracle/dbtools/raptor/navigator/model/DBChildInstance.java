package oracle.dbtools.raptor.navigator.model;

/**
 * An item listed by a container or an object of the navigator.
 */
public interface DBChildInstance extends DBItemInstance
{
}
