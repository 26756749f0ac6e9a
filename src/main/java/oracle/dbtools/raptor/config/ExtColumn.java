package oracle.dbtools.raptor.config;

/**
 * One extension of the add-ins named in the preferences: its type (e.g. ACTION, REPORT) and the
 * location of its file (the type and location columns of the extensions page).
 */
public class ExtColumn
{
  private final String m_type;
  private final String m_name;

  /**
   * name holds the location of the extension's file, not a display name.
   */
  public ExtColumn(String type, String name)
  {
    m_type = type;
    m_name = name;
  }

  public String getType()
  {
    return m_type;
  }

  /** The location of the extension's file. */
  public String getName()
  {
    return m_name;
  }
}
