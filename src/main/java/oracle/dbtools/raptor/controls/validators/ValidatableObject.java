package oracle.dbtools.raptor.controls.validators;

import java.util.HashMap;
import java.util.Map;

/**
 * The value to check and what goes with it (its data type, the prompt's type attribute, ...),
 * by name.
 */
public class ValidatableObject
{
  /**
   * Values are keyed by name; putting a name again replaces its value, and a name never put gives
   * null.
   */
  private final Map<String, Object> m_values = new HashMap<String, Object>();

  public void putValue(String name, Object value)
  {
    m_values.put(name, value);
  }

  public Object getValue(String name)
  {
    return m_values.get(name);
  }
}
