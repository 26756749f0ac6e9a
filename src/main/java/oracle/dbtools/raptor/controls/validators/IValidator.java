package oracle.dbtools.raptor.controls.validators;

/**
 * Checks a value entered in an object action's prompt; getMessage is the error text, with {0} for
 * the value.
 */
public interface IValidator
{
  /**
   * Returns true when the value may be used; connName names the connection the prompt works on.
   */
  boolean isValid(String connName, Object value);

  String getMessage();
}
