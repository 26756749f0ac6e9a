package oracle.dmt.dm4j.wizard.validation.commonsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

/**
 *  Constant Values for State Error Types - Application Step Page
 *  <BR>
 *  <BR><B>Module:</B> oracle.dmt.dm4j.wizard.validation.commonsteps
 *  
 *  @see oracle.dmt.dm4j.wizard.validation.StateErrorType 
 */
public class ApplicationStateError extends StateErrorType 
{
    /**
     * The constructor is private, so this constant is the only instance and callers may compare by
     * reference.
     */
    public static final ApplicationStateError APPLICATION_ERROR = new ApplicationStateError("APPLICATION_ERROR");

    private final String value;
    
    /**
     * StateError constructor
     * 
     * @param value - String containing the name of this error
     */
    private ApplicationStateError(String value)
    {
      super();

      this.value = value;
    }

    /**
     * Returns the String representation of this object instance
     */
    public String toString() 
    {
      // The returned text is the constant's own name, so it can serve as a stable lookup key.
      return value;
    }
}
