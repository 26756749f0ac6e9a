package oracle.dbtools.raptor.navigator.model;

/**
 * One object type of a connection type's navigator: its folders and the description of its
 * objects.
 */
public interface ObjectType
{
  String getType();

  /**
   * The name the database uses for this type.
   */
  String getDBType();

  double getWeight();

  DatabaseFolder[] getFolders();

  DatabaseObject getNode();
}
