package oracle.dbtools.raptor.data.core;

import java.util.EventObject;

/**
 * A column of an import definition changed.
 */
public class ColumnChangeEvent extends EventObject
{
  private final Column m_column;

  public ColumnChangeEvent(Object source, Column column)
  {
    super(source);
    // The changed column; the event's source is the object that fired it.
    m_column = column;
  }

  public Column getColumn()
  {
    return m_column;
  }
}
