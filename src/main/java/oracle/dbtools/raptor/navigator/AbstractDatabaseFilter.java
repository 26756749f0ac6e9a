package oracle.dbtools.raptor.navigator;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.dbtools.raptor.navigator.model.DBContainerInstance;

/**
 * A navigator filter of a node whose children a query lists and a filter may narrow.
 */
public abstract class AbstractDatabaseFilter extends BaseRaptorFilter
{
  /** The container whose children the node shows. */
  public abstract DBContainerInstance getFolderInstance();
}
