package oracle.dbtools.raptor.data.core;

/**
 * A long task of a data import that can be told to stop.
 */
public interface Cancelable
{
  void signalCancel();
}
