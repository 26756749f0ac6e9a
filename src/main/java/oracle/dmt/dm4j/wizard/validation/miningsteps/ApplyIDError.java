package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

/**
 *  Constant Values for State Error Types - ID Step Page
 *  <BR>
 *  <BR><B>Module:</B> oracle.dmt.dm4j.wizard.validation.miningsteps
 *  
 *  @see oracle.dmt.dm4j.wizard.validation.StateErrorType 
 */
public class ApplyIDError extends StateErrorType 
{
  /** Apply Data I.D. - No selected id attributes */
  public static final ApplyIDError APPLY_ID_NO_SELECTED_ID_ATTRIBUTES = new ApplyIDError("APPLY_ID_NO_SELECTED_ID_ATTRIBUTES");
  
  /** Apply Data I.D. - Maximum selected id attributes */
  public static final ApplyIDError APPLY_ID_MAXIMUM_SELECTED_ID_ATTRIBUTES = new ApplyIDError("APPLY_ID_MAXIMUM_SELECTED_ID_ATTRIBUTES");
    
  /**
   * Holds the final key. Only the two constants above exist, because the constructor is private.
   */
  private final String name;
  
  /**
   * StateError constructor
   * 
   * @param name - String containing the name of this error
   */
  private ApplyIDError(String name)
  {
    super();

    this.name = name;
  }

  /**
   * Returns the String representation of this object instance
   */
  public String toString() 
  {
    // Returns the key, which is the same as the field name.
    return name;
  }
    
}
