package oracle.dmt.dm4j.wizard.validation.commonsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

/**
 *  Miscellaneous General Error Values
 *  <BR>
 *  <BR><B>Module:</B> oracle.dmt.dm4j.wizard.validation.commonsteps
 *  
 *  @see oracle.dmt.dm4j.wizard.validation.StateErrorType 
 */
public class GeneralError extends StateErrorType 
{
  
  /** Abnormal failure error */
  public static final GeneralError ABNORMAL_FAILURE = new GeneralError("ABNORMAL_FAILURE");  
      
  /**
   * Holds the key passed by the single constant above. It is final, so it never changes after
   * construction.
   */
  private final String value;
  
  /**
   * StateError constructor
   * 
   * @param value - String containing the name of this error
   */
  private GeneralError(String value)
  {
    super();

    this.value = value;
  }

  /**
   * Returns the String representation of this object instance
   */
  public String toString() 
  {
    // Returns the key for ABNORMAL_FAILURE, which is the only value this type can have.
    return value;
  }
    
}
