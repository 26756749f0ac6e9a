/*
 * Keeps a list of column names for a unique constraint, with catalog, schema, table and name
 * passed on to Constraint. Equality adds the column lists to Constraint's own comparison. The type
 * code is 2 unless a subclass overrides it.
 */
package oracle.dmt.dm4j.browser.viewer.table.db;

import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dm4j.browser.viewer.table.ModelUtil;

public abstract class UniqueConstraint extends Constraint
{
  List m_columns = new ArrayList() ;
  public UniqueConstraint()
  {
    super() ;
  } // UniqueConstraint()

  public UniqueConstraint(String cat, String sch, String tab, String name)
  {
    super(cat, sch, tab, name);
  } // UniqueConstraint(String, String, String, String)

  public boolean equals(Object obj)
  {
    return obj instanceof UniqueConstraint && equalsImpl((UniqueConstraint) obj) ;
  } // equals(Object)

  public int getConstraintType()
  {
    return 2 ;
  } // getConstraintType

  public List getColumns()
  {
    return new ArrayList(m_columns);
  }

  /**
   * Unlike addColumn, this copies the given list as it is, duplicates included.
   */
  public void setColumns(List columns)
  {
    if (ModelUtil.areDifferent(m_columns, columns))
    {
      m_columns.clear();
      m_columns.addAll(columns);
    }
  }

  protected boolean equalsImpl(UniqueConstraint other)
  {
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_columns, other.m_columns) ;
  }

  /**
   * A name already present is skipped, so repeated foreign key rows in JdbcDatabase.getConstraints
   * record each column once, in order of first arrival.
   */
  public void addColumn(String column)
  {
    if (!m_columns.contains(column))
    {
      m_columns.add(column);
    }
  }

  public void removeColumn(String column)
  {
    if (m_columns.contains(column))
    {
      m_columns.remove(column);
    }
  }
}
