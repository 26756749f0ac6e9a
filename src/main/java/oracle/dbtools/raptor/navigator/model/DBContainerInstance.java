package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;

import java.util.List;

import oracle.dbtools.raptor.query.QueryProgressListener;

/**
 * A navigator item whose children are listed by a query, which a filter may narrow.
 */
public interface DBContainerInstance extends DBItemInstance
{
  /**
   * Throws AbortException when loading is given up; callers then drop the partial list.
   */
  List<DBChildInstance> listChildren() throws SQLException, AbortException;

  List<DBChildInstance> listChildren(QueryProgressListener listener) throws SQLException, AbortException;

  /**
   * True when a filter narrows the listed children.
   */
  boolean isFiltered();

  void clearFilter();

  boolean promptForFilter();
}
