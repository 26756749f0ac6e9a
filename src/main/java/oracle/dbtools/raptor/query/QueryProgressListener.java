package oracle.dbtools.raptor.query;

/**
 * Told of the progress of a query as its result set is opened, read and closed.
 */
public interface QueryProgressListener
{
  void rsOpened();

  void rsRowFetched();

  void rsClosed();
}
