package oracle.dbtools.raptor.data.readers;

/**
 * A data reader cannot read its source.
 */
public class DataReaderException extends Exception
{
  public DataReaderException(String message)
  {
    super(message);
  }
}
