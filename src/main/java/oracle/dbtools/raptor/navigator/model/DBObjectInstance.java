package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;

import java.util.List;

/**
 * A database object of the navigator; it lists its sub items of a kind (COLUMN, BODY, ...).
 */
public interface DBObjectInstance extends DBChildInstance
{
  /**
   * childType is one of the descriptor's getChildTypes; other kinds give nothing.
   */
  List<DBChildInstance> listChildren(String childType) throws SQLException, AbortException;
}
