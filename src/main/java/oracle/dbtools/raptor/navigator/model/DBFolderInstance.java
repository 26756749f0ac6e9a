package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;

import java.util.List;

import oracle.dbtools.raptor.query.QueryProgressListener;

/**
 * A folder of objects of one type in a schema; its children may be asked for by name.
 */
public interface DBFolderInstance extends DBContainerInstance
{
  String getType();

  /**
   * names narrows the result to objects with those names; null lists them all.
   */
  List<DBObjectInstance> getChildren(String[] names, boolean currentSchemaOnly) throws SQLException, AbortException;

  /**
   * listener may be null.
   */
  List<DBObjectInstance> getChildren(String[] names, boolean currentSchemaOnly, QueryProgressListener listener)
    throws SQLException, AbortException;
}
