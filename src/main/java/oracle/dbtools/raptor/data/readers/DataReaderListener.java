package oracle.dbtools.raptor.data.readers;

/**
 * Told of the events of a data reader.
 */
public interface DataReaderListener
{
  void raiseEvent(DataReaderEvent event);
}
