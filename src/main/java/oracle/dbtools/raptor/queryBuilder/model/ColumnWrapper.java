package oracle.dbtools.raptor.queryBuilder.model;

import java.util.Locale;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Table;
import oracle.javatools.db.sql.ColumnUsage;

/**
 * A column of a table of the query builder's diagram: the database column it shows and its use
 * in the query (null when the query does not select it).
 */
public class ColumnWrapper implements Column
{
  private final oracle.javatools.db.Column m_column;
  private final Table m_table;
  /**
   * Null until setColumnUsage is called.
   */
  private ColumnUsage m_usage;

  public ColumnWrapper(oracle.javatools.db.Column column, Table table)
  {
    m_column = column;
    m_table = table;
  }

  public oracle.javatools.db.Column getColumn()
  {
    return m_column;
  }

  public ColumnUsage getColumnUsage()
  {
    return m_usage;
  }

  public void setColumnUsage(ColumnUsage usage)
  {
    m_usage = usage;
  }

  public Table getTable()
  {
    return m_table;
  }

  public String getName()
  {
    return m_column.getName();
  }

  public String getDisplayName(Locale locale)
  {
    // The locale is ignored; the display name is the database column name.
    return m_column.getName();
  }

  public Class getDataType()
  {
    // Always Object, whatever the column's SQL type.
    return Object.class;
  }

  public boolean isNullAllowed()
  {
    // Nullable exactly when the database column is not NOT NULL.
    return !m_column.isNotNull();
  }

  public Object getDefaultValue()
  {
    // No default value is ever reported.
    return null;
  }
}
