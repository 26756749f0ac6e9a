package oracle.dbtools.raptor.phighlight;

/**
 * A mark of the editor's overview margin for a compile error or warning: the range of the source
 * it points at and its message.
 */
public class HighlightMark
{
  private final int m_start;
  private final int m_end;
  private final String m_message;

  /**
   * Offsets are stored as given; nothing here checks that start is not after end.
   */
  public HighlightMark(int start, int end, String message)
  {
    m_start = start;
    m_end = end;
    m_message = message;
  }

  public int getStartOffset()
  {
    return m_start;
  }

  public int getEndOffset()
  {
    return m_end;
  }

  public String getMessage()
  {
    return m_message;
  }

  /**
   * Only the message, so anything listing marks by toString shows their text.
   */
  public String toString()
  {
    return m_message;
  }
}
