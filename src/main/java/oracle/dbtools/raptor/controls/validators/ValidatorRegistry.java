package oracle.dbtools.raptor.controls.validators;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The validators named by object action prompts: a class name, or the simple name of a class of
 * this package; each is made once.
 */
public class ValidatorRegistry
{
  private static final Map<String, IValidator> s_validators = new HashMap<String, IValidator>();

  public static synchronized IValidator getValidator(String name)
  {
    IValidator v = s_validators.get(name);
    if (v == null && name != null)
    {
      // A name without a dot is taken as a simple name in this package: "X" becomes this package's
      // name + ".X".
      String cls = name.indexOf('.') < 0 ? ValidatorRegistry.class.getPackage().getName() + "." + name : name;
      try
      {
        // This needs a no-argument constructor. On failure the warning is logged, null is
        // returned, and nothing is cached, so the next call tries the name again.
        v = (IValidator) Class.forName(cls).getDeclaredConstructor().newInstance();
        s_validators.put(name, v);
      }
      catch (Exception e)
      {
        Logger.getLogger(ValidatorRegistry.class.getName()).log(Level.WARNING, "no validator " + name, e);
      }
    }
    return v;
  }

  public static synchronized void registerValidator(String name, IValidator validator)
  {
    s_validators.put(name, validator);
  }
}
