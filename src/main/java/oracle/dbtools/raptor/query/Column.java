package oracle.dbtools.raptor.query;

/**
 * A result column of a query: its id (the alias under which rows carry it) and its name in the
 * result set, its data type, and whether a filter may constrain it.
 */
public class Column implements QueryParameter
{
  private String m_id;
  private String m_name;
  private String m_type;
  private boolean m_filterable;

  public Column(String id, String name, String type, boolean filterable)
  {
    m_id = id;
    m_name = name;
    m_type = type;
    m_filterable = filterable;
  }

  public String getID()
  {
    return m_id;
  }

  public String getName()
  {
    return m_name;
  }

  public String getType()
  {
    return m_type;
  }

  public boolean isFilterable()
  {
    return m_filterable;
  }

  public String toXML(int level)
  {
    String indent = QueryUtils.indent(level);
    StringBuilder xml = new StringBuilder();
    xml.append(indent).append("<column id=\"").append(QueryUtils.escape(m_id)).append('"');
    if (m_type != null)
      xml.append(" type=\"").append(QueryUtils.escape(m_type)).append('"');
    if (m_filterable)
      xml.append(" filter=\"true\"");
    xml.append(">\n");
    QueryUtils.appendElement(xml, level + 1, "colName", m_name);
    xml.append(indent).append("</column>\n");
    return xml.toString();
  }

  public String toString()
  {
    return m_name;
  }
}
