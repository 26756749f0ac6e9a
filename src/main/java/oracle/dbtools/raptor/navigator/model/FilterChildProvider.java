package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;

import java.util.List;

import oracle.dbtools.raptor.navigator.impl.DatabaseNode;

/**
 * Lists the sub items of one kind of an object node in place of the object's own queries; named
 * by the provImplClass attribute of a childType in the navigator XML.
 */
public interface FilterChildProvider
{
  /**
   * Used in place of the object's queries for childType; throws AbortException when loading is
   * given up.
   */
  List<DBChildInstance> listChildren(DatabaseNode node, String childType) throws SQLException, AbortException;
}
