package oracle.dbtools.raptor.export;

/**
 * The DDL options of an export: storage clauses (segments), statement terminators, pretty
 * printing, BYTE length semantics, FORCE on views, and schema names.
 */
public class ExportOptions
{
  private final boolean m_segments;
  private final boolean m_terminator;
  private final boolean m_pretty;
  private final boolean m_byte;
  private final boolean m_force;
  private final boolean m_schema;

  /**
   * All six values are fixed at construction and the getters return them as passed; the bytes
   * argument fills m_byte.
   */
  public ExportOptions(boolean segments, boolean terminator, boolean pretty, boolean bytes, boolean force,
                       boolean schema)
  {
    m_segments = segments;
    m_terminator = terminator;
    m_pretty = pretty;
    m_byte = bytes;
    m_force = force;
    m_schema = schema;
  }

  public boolean getSegments()
  {
    return m_segments;
  }

  public boolean getTerminator()
  {
    return m_terminator;
  }

  public boolean getPretty()
  {
    return m_pretty;
  }

  public boolean getByte()
  {
    return m_byte;
  }

  public boolean getForce()
  {
    return m_force;
  }

  public boolean getSchema()
  {
    return m_schema;
  }
}
