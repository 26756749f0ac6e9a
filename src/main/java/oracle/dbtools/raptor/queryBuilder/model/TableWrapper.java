/*
 * Presents a database relation to the diagram as a Table. The constructor wraps each of the
 * relation's columns in a ColumnWrapper that points back to this table, and the wrapper keeps the
 * FROM entry that the query builder adds to its query. The schema it returns carries only a name,
 * and column lookup by name tries an exact match before a case-insensitive one.
 */
package oracle.dbtools.raptor.queryBuilder.model;

import java.util.ArrayList;
import java.util.List;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Database;
import oracle.bali.dbUI.db.Schema;
import oracle.bali.dbUI.db.Table;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Relation;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.RelationUsage;

/**
 * A table or view of the query builder's diagram: the use of a relation in the query's FROM
 * clause, with its columns.
 */
public class TableWrapper implements Table
{
  private RelationUsage m_usage;
  private FromObject m_from;
  private final List<ColumnWrapper> m_columns = new ArrayList<ColumnWrapper>();

  public TableWrapper(RelationUsage usage)
  {
    // m_from is still null here, so a new FROM entry with a null second argument is always made.
    setRelationUsage(usage);
    try
    {
      // If reading the columns fails, the table keeps the columns wrapped so far.
      for (oracle.javatools.db.Column c : usage.getRelation().getColumns())
        m_columns.add(new ColumnWrapper(c, this));
    }
    catch (DBException e)
    {
      // a relation whose columns cannot be read shows without columns
    }
  }

  public TableWrapper(FromObject from)
  {
    this((RelationUsage) from.getExpression());
    // Replaces the entry made by the delegated constructor, so the wrapper keeps the caller's own
    // FROM object.
    m_from = from;
  }

  public Relation getRelation()
  {
    return m_usage.getRelation();
  }

  public void setRelationUsage(RelationUsage usage)
  {
    // A new FROM entry is made only when the usage differs from the one the current entry holds;
    // setting the same usage again keeps the existing entry.
    if (m_from == null || m_from.getExpression() != usage)
      m_from = new FromObject(usage, null);
    m_usage = usage;
  }

  /** The FROM entry of the table in the query. */
  public FromObject getFromObject()
  {
    return m_from;
  }

  public String getName()
  {
    return getRelation().getName();
  }

  public Schema getSchema()
  {
    final oracle.javatools.db.Schema s = getRelation().getSchema();
    // A new Schema object on each call; only getName carries data, and the other methods return
    // null or 0.
    return new Schema()
      {
        public String getName()
        {
          return s != null ? s.getName() : null;
        }

        public Database getDatabase()
        {
          return null;
        }

        public int getTableCount()
        {
          return 0;
        }

        public Table getTable(int index)
        {
          return null;
        }

        public String getTableName(int index)
        {
          return null;
        }
      };
  }

  public int getColumnCount()
  {
    return m_columns.size();
  }

  public Column getColumn(int index)
  {
    return m_columns.get(index);
  }

  public Column getColumn(String name)
  {
    for (ColumnWrapper c : m_columns)
    {
      // Exact matches win: with columns "Name" and "NAME", asking for "NAME" returns the second,
      // not the first case-insensitive hit.
      if (c.getName().equals(name))
        return c;
    }
    for (ColumnWrapper c : m_columns)
    {
      if (c.getName().equalsIgnoreCase(name))
        return c;
    }
    return null;
  }
}
