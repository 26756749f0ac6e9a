/*
 * Holds one table's columns, constraints and comment, with catalog and schema from SchemaObject.
 * JdbcDatabase.getTable fills it through setCatalog, setColumns, setConstraints and setComment.
 * Both list getters return fresh copies, so contents change only through the set, add and remove
 * methods. getChildren is the exception, since it iterates the live column list.
 */
package oracle.dmt.dm4j.browser.viewer.table.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dmt.dm4j.browser.viewer.table.ModelUtil;

public class Table extends SchemaObject
{
  private ArrayList m_columns = new ArrayList(10);
  private ArrayList m_constraints = new ArrayList() ;
  private String m_comment;

  public Table()
  {
    super() ;
  }

  /**
   * Constructs a Table with the given name.
   */
  public Table(String name)
  {
    this() ;
    setName(name) ;
  } // Table(String)

  public boolean equals(Object obj)
  {
    return obj instanceof Table && equalsImpl((Table) obj) ;
  } // equals(Object)


  /**
   * The table name is not compared, because the parent check covers only catalog and schema. Two
   * tables with equal catalog, schema, columns, constraints and comment are equal whatever their
   * names.
   */
  protected boolean equalsImpl(Table otherTab)
  {
    return super.equalsImpl(otherTab) &&
      ModelUtil.areEqual(m_columns, otherTab.m_columns) &&
      ModelUtil.areEqual(m_constraints, otherTab.m_constraints) &&
      ModelUtil.areEqual(m_comment, otherTab.m_comment);
  } // equalsImpl(Table)

  /**
   * The given elements are copied into the existing list rather than the list being stored, so
   * later edits to cols do not reach this table.
   */
  public void setColumns(List cols)
  {
    if (ModelUtil.areDifferent(cols, m_columns))
    {
      m_columns.clear();
      m_columns.addAll(cols);
    }
  }

  public List getColumns()
  {
    return new ArrayList(m_columns);
  }

  /**
   * Appends the given column.
   */
  public void addColumn(Column col)
  {
    m_columns.add(col);
  } // addColumn(Column)

  /**
   * Scans the columns in order with case-sensitive equals and returns the first match, or null if
   * no column has that name.
   */
  public Column getColumn(String columnName)
  {
    Column col = null;
    for (Iterator i = m_columns.iterator(); i.hasNext();)
    {
      col = (Column) i.next() ;

      if (col.getName().equals(columnName))
      {
        return col;
      }
    }
    return null;
  } // getColumn


  /**
   * Removes the given column if present.
   */
  public void removeColumn(Column col)
  {
    if (m_columns.contains(col))
    {
      m_columns.remove(col);
    }
  } // removeColumn(Column)

  public List getConstraints()
  {
    return new ArrayList(m_constraints) ;
  }

  public void setConstraints(List constraints)
  {
    if (ModelUtil.areDifferent(m_constraints, constraints))
    {
      m_constraints.clear();
      m_constraints.addAll(constraints);
    }
  } // setConstraints(List)

  public void addConstraint(Constraint cst)
  {
    m_constraints.add(cst);
  }

  public void removeConstraint(Constraint cst)
  {
    if (m_constraints.contains(cst))
    {
      m_constraints.remove(cst);
    }
  }

  public String getType()
  {
    return "TABLE";
  }

  /**
   * Returns the columns
   */
  public Iterator getChildren()
  {
    // Unlike getColumns, this iterator runs over the live list, so its remove alters the table.
    return m_columns.iterator();
  }


  public String getComment()
  {
    return m_comment;
  }

  public void setComment(String cmt)
  {
    m_comment = cmt;
  } // setComment(String)

  public String[] generateSQL()
  {
    return new String[0];
  }
} // class Table
