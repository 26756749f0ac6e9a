package oracle.dbtools.raptor.data.readers;

/**
 * Tells the listeners of a data reader what it is doing (a message).
 */
public class DataReaderEvent
{
  private final String m_message;

  public DataReaderEvent(String message)
  {
    m_message = message;
  }

  public String getMessage()
  {
    return m_message;
  }

  public String toString()
  {
    // Returns the message alone, so an event prints as its text.
    return m_message;
  }
}
