package oracle.dbtools.raptor.config;

/**
 * One code template of the preferences: its id (the abbreviation typed) and its text.
 */
public class CodeTemplateRow
{
  private final String m_id;
  private final String m_template;

  /**
   * Both values are kept as given; nothing checks for a null or empty id.
   */
  public CodeTemplateRow(String id, String template)
  {
    m_id = id;
    m_template = template;
  }

  public String getId()
  {
    return m_id;
  }

  public String getTemplate()
  {
    return m_template;
  }
}
