package oracle.dmt.dm4j.wizard.validation.commonsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

/**
 *  Constant Values for State Error Types - Open File Step Page
 *  <BR>
 *  <BR><B>Module:</B> oracle.dmt.dm4j.wizard.validation.commonsteps
 *  
 *  @see oracle.dmt.dm4j.wizard.validation.StateErrorType 
 */
public class OpenFileStateError extends StateErrorType 
{

  /** File did not exist Error for open file page */
  public static final OpenFileStateError FILE_NOT_FOUND = new OpenFileStateError("FILE_NOT_FOUND");
  
  /** Invalid SQL*Loader control file for open file page */
  public static final OpenFileStateError INVALID_SQL_LOADER = new OpenFileStateError("INVALID_SQL_LOADER");  
  
  /**
   * As with the other constants, the key string matches the field name exactly.
   */
  public static final OpenFileStateError INVALID_WORKING_DIRECTORY = new OpenFileStateError("INVALID_WORKING_DIRECTORY");  

  public static final OpenFileStateError FILE_MISSING_SUFFIX = new OpenFileStateError("FILE_MISSING_SUFFIX");
  
  /**
   * This is final and set once. The private constructor limits this type to the four constants
   * above.
   */
  private final String value;
  
  /**
   * StateError constructor
   * 
   * @param value - String containing the name of this error
   */
  private OpenFileStateError(String value)
  {
    super();

    this.value = value;
  }

  /**
   * Returns the String representation of this object instance
   */
  public String toString() 
  {
    // Returns the constant's key, which is the same as its field name.
    return value;
  }
    
}
