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
  /**
   * The display fields are never null ("" means unset), so toXML tests their length instead of
   * null.
   */
  private String m_align = "";
  private String m_valign = "";
  private String m_format = "";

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

  /** The horizontal alignment of the column's values (LEFT, RIGHT, CENTER), "" for the default. */
  public String getAlign()
  {
    return m_align;
  }

  /** The vertical alignment of the column's values (TOP, CENTER, BOTTOM), "" for the default. */
  public String getVAlign()
  {
    return m_valign;
  }

  /** The MessageFormat pattern of the column's values, "" for none. */
  public String getFormat()
  {
    return m_format;
  }

  /** Sets how the column's values are shown; null leaves the default. */
  public void setDisplay(String align, String valign, String format)
  {
    m_align = align != null ? align : "";
    m_valign = valign != null ? valign : "";
    m_format = format != null ? format : "";
  }

  /**
   * The id must not be null, since escape dereferences it. Align, valign and format are written
   * only when non-empty. colName is left out when the name is null.
   */
  public String toXML(int level)
  {
    String indent = QueryUtils.indent(level);
    StringBuilder xml = new StringBuilder();
    xml.append(indent).append("<column id=\"").append(QueryUtils.escape(m_id)).append('"');
    if (m_type != null)
      xml.append(" type=\"").append(QueryUtils.escape(m_type)).append('"');
    if (m_filterable)
      xml.append(" filter=\"true\"");
    if (m_align.length() > 0)
      xml.append(" align=\"").append(QueryUtils.escape(m_align)).append('"');
    if (m_valign.length() > 0)
      xml.append(" valign=\"").append(QueryUtils.escape(m_valign)).append('"');
    if (m_format.length() > 0)
      xml.append(" format=\"").append(QueryUtils.escape(m_format)).append('"');
    xml.append(">\n");
    QueryUtils.appendElement(xml, level + 1, "colName", m_name);
    xml.append(indent).append("</column>\n");
    return xml.toString();
  }

  /**
   * The result-set name is used, not the id.
   */
  public String toString()
  {
    return m_name;
  }
}
