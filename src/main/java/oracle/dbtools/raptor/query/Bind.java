/*
 * A named bind variable of a query. It holds its type, prompt, tooltip and value as changeable
 * strings and writes itself as a bind element of the query XML. The filterable flag is not a
 * constructor argument and starts false.
 */
package oracle.dbtools.raptor.query;

/**
 * A bind variable of a query: its name, data type, the prompt and tooltip shown when asking for
 * its value, and the value ("NULL_VALUE" stands for SQL NULL).
 */
public class Bind implements QueryParameter
{
  private String m_name;
  private String m_type;
  private String m_prompt;
  private String m_value;
  private String m_tooltip;
  /**
   * Stays false until setFilterable; only when true does toXML write filter="true".
   */
  private boolean m_filterable;

  public Bind(String name, String type, String prompt, String value, String tooltip)
  {
    m_name = name;
    m_type = type;
    m_prompt = prompt;
    m_value = value;
    m_tooltip = tooltip;
  }

  public String getName()
  {
    return m_name;
  }

  public String getType()
  {
    return m_type;
  }

  public String getPrompt()
  {
    return m_prompt;
  }

  public void setPrompt(String prompt)
  {
    m_prompt = prompt;
  }

  public String getValue()
  {
    return m_value;
  }

  public void setValue(String value)
  {
    m_value = value;
  }

  public String getTooltip()
  {
    return m_tooltip;
  }

  public boolean isFilterable()
  {
    return m_filterable;
  }

  public void setFilterable(boolean filterable)
  {
    m_filterable = filterable;
  }

  /**
   * The name and type are escaped into attributes; type is left out when null, and filter is
   * written only when true. Prompt, tooltip and value go through QueryUtils.appendElement one
   * level deeper. For example, a filterable EMP of type NUMBER opens with <bind id="EMP"
   * type="NUMBER" filter="true">.
   */
  public String toXML(int level)
  {
    String indent = QueryUtils.indent(level);
    StringBuilder xml = new StringBuilder();
    xml.append(indent).append("<bind id=\"").append(QueryUtils.escape(m_name)).append('"');
    if (m_type != null)
      xml.append(" type=\"").append(QueryUtils.escape(m_type)).append('"');
    if (m_filterable)
      xml.append(" filter=\"true\"");
    xml.append(">\n");
    QueryUtils.appendElement(xml, level + 1, "prompt", m_prompt);
    QueryUtils.appendElement(xml, level + 1, "tooltip", m_tooltip);
    QueryUtils.appendElement(xml, level + 1, "value", m_value);
    xml.append(indent).append("</bind>\n");
    return xml.toString();
  }

  public String toString()
  {
    // Returns the name alone, the same as getName.
    return m_name;
  }
}
