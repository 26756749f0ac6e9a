package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateInformationalType;

/**
  *  Constant Values for informational messages - Data Source Step Page
  *  <BR>
  *  <BR><B>Module:</B> oracle.dmt.dm4j.wizard.validation.miningsteps
  *  
  *  @see oracle.dmt.dm4j.wizard.validation.StateInformationalType 
  */
 public class DataStateInformational extends StateInformationalType 
 {
  /**
   * These are informational messages, not errors: this class extends StateInformationalType rather
   * than StateErrorType.
   */
  public static final DataStateInformational SYNCHRONIZE_NO_CHANGES = new DataStateInformational("SYNCHRONIZE_NO_CHANGES");  
  public static final DataStateInformational SYNCHRONIZE_NEW_CASE_COUNT = new DataStateInformational("SYNCHRONIZE_NEW_CASE_COUNT");
    
  /**
   * Holds the final key. It is set once, and only the two constants above exist.
   */
  private final String value;
  
  /**
   * StateInformational constructor
   * 
   * @param value - String containing the name of this message
   */
  private DataStateInformational(String value)
  {
    super();

    this.value = value;
  }

  /**
   * Returns the String representation of this object instance
   */
  public String toString() 
  {
    return value;
  }
    
 }
