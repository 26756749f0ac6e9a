package oracle.dbtools.raptor.navigator.model;

/**
 * Thrown when the loading of navigator children is given up (cancelled by the user or the
 * connection gone); callers drop what they loaded so far.
 */
public class AbortException extends Exception
{
  public AbortException()
  {
  }

  public AbortException(String message)
  {
    super(message);
  }

  /**
   * Wraps the failure that stopped loading; getCause returns it.
   */
  public AbortException(Throwable cause)
  {
    super(cause);
  }
}
