/*
 * A checked exception that carries a message and an int severity. isError is true only for
 * SEVERITY_ERROR (0); SEVERITY_WARNING and any other value count as not an error.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

public class ValidationException
  extends Exception
{
  private int _severity;

  public static final int SEVERITY_ERROR   = 0;
  public static final int SEVERITY_WARNING = 1;

  public ValidationException(String msg,
                             int severity)
  {
    super(msg);
    _severity = severity;
  }

  public int getSeverity()
  {
    return _severity;
  }

  public boolean isError()
  {
    if(_severity == SEVERITY_ERROR)
      return true;
    return false;
  }
}
