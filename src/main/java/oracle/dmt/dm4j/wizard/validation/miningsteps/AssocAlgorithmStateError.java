package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

/**
 *  Constant Values for State Error Types - Algorithm Step Page
 *  <BR>
 *  <BR><B>Module:</B> oracle.dmt.dm4j.wizard.validation.miningsteps
 *  
 *  @see oracle.dmt.dm4j.wizard.validation.StateErrorType 
 */
public class AssocAlgorithmStateError extends StateErrorType 
{
  
  /** Algorithm tab - Minimum rule support is empty */
  public static final AssocAlgorithmStateError ASSOC_MINIMUM_SUPPORT_EMPTY = new AssocAlgorithmStateError("ASSOC_MINIMUM_SUPPORT_EMPTY");
  
  /** Algorithm tab - Minimum rule support invalid */
  public static final AssocAlgorithmStateError ASSOC_MINIMUM_SUPPORT_INVALID = new AssocAlgorithmStateError("ASSOC_MINIMUM_SUPPORT_INVALID");
  
  /** Algorithm tab - Minimum rule confidence is empty */
  public static final AssocAlgorithmStateError ASSOC_MINIMUM_CONFIDENCE_EMPTY = new AssocAlgorithmStateError("ASSOC_MINIMUM_CONFIDENCE_EMPTY");
  
  /** Algorithm tab - Minimum Rule confidence invalid */
  public static final AssocAlgorithmStateError ASSOC_MINIMUM_CONFIDENCE_INVALID = new AssocAlgorithmStateError("ASSOC_MINIMUM_CONFIDENCE_INVALID");
  
  /** Algorithm tab - Maximum Rule length is empty */
  public static final AssocAlgorithmStateError ASSOC_MAXIMUM_RULE_LENGTH_EMPTY = new AssocAlgorithmStateError("ASSOC_MAXIMUM_RULE_LENGTH_EMPTY");
  
  /** Algorithm tab - Maximum Rule length invalid */
  public static final AssocAlgorithmStateError ASSOC_MAXIMUM_RULE_LENGTH_INVALID = new AssocAlgorithmStateError("ASSOC_MAXIMUM_RULE_LENGTH_INVALID");

  /**
   * Holds the final key. It is set once, and the six constants above are the only instances.
   */
  private final String name;
  /**
   * StateError constructor
   * 
   * @param name - String containing the name of this error
   */
  private AssocAlgorithmStateError(String name)
  {
    super();

    this.name = name;
  }

  /**
   * Returns the String representation of this object instance
   */
  public String toString() 
  {
    // Returns the key, for example "ASSOC_MINIMUM_SUPPORT_EMPTY".
    return name;
  }
    
}
