package oracle.dbtools.raptor.data.core;

/**
 * Told when a column of an import definition changed.
 */
public interface ColumnChangeListener
{
  void columnChanged(ColumnChangeEvent event);
}
