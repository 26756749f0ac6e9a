package oracle.dbtools.raptor.navigator.model;

import oracle.dbtools.raptor.query.ObjectQueries;

/**
 * The description of a folder of objects of one type: the queries that list them, its ordering
 * weight, and the schema it always lists (null: the schema of its parent).
 */
public interface DatabaseFolder extends DatabaseContainer
{
  ObjectQueries getQueries();

  double getWeight();

  /**
   * Null lists the parent's schema; a name always lists that schema instead.
   */
  String getSchemaOverride();
}
