package oracle.dbtools.raptor.navigator.model;

import java.util.List;

/**
 * One schema of a connection; it lists the folders of its object types.
 */
public interface DBSchemaInstance extends DBChildInstance
{
  /**
   * The folders shown under this schema, one per object type.
   */
  List<DBFolderInstance> listTypeFolders();
}
