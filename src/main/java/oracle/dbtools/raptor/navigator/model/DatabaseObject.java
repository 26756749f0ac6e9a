package oracle.dbtools.raptor.navigator.model;

/**
 * The description of a database object kind: the kinds of its sub items and, for each, the
 * provider class that lists them (null: the object's own queries list them).
 */
public interface DatabaseObject extends DatabaseItem
{
  String[] getChildTypes();

  DatabaseChild getChildType(String id);

  /**
   * Null means the object's own queries list that kind of sub item.
   */
  Class getChildProvider(String childType);
}
