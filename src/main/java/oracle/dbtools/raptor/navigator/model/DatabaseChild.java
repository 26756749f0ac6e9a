package oracle.dbtools.raptor.navigator.model;

/**
 * The description of a kind of sub item of a database object (a column, an index, ...).
 */
public interface DatabaseChild extends DatabaseItem
{
  /**
   * The kind of sub item, matched against an object's getChildTypes.
   */
  String getChildType();
}
