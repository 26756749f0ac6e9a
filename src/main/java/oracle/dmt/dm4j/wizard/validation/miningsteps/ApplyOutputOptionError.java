package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

/**
 *  Apply Wizard, Output Step State Error Codes
 *  <BR>
 *  <BR><B>Module:</B> oracle.dmt.dm4j.wizard.validation.miningsteps
 *  
 *  @see oracle.dmt.dm4j.wizard.validation.StateErrorType 
 */
public class ApplyOutputOptionError extends StateErrorType 
{
  /** Bottom Ranked Option was selected, the N input field is empty */
  public static final ApplyOutputOptionError BOTTOM_N_EMPTY = new ApplyOutputOptionError("BOTTOM_N_EMPTY");
  
  /** TopN Ranked Option was selected, the N input field is empty */
  public static final ApplyOutputOptionError TOP_N_EMPTY = new ApplyOutputOptionError("TOP_N_EMPTY");
  
  /** TopN Ranked Option was selected, the N input field is not an integer */
  public static final ApplyOutputOptionError TOP_N_EMPTY_NOT_INT = new ApplyOutputOptionError("TOP_N_EMPTY_NOT_INT");
  
  /** Bottom Ranked Option was selected, the N input field is not an integer */
  public static final ApplyOutputOptionError BOTTOM_N_EMPTY_NOT_INT = new ApplyOutputOptionError("BOTTOM_N_EMPTY_NOT_INT");
  
  /** Specific Predictions Option was selected, no predictions are entered */
  public static final ApplyOutputOptionError SPECIFIC_PREDICTION_EMPTY = new ApplyOutputOptionError("SPECIFIC_PREDICTION_EMPTY");
  
  /** Specific Predictions Option was selected, a non-integer value is listed */
  public static final ApplyOutputOptionError SPECIFIC_PREDICTION_NOT_INT = new ApplyOutputOptionError("SPECIFIC_PREDICTION_NOT_INT");
  
  /** Specific Predictions Option was selected, a non-string is entered */
  public static final ApplyOutputOptionError SPECIFIC_PREDICTION_NOT_STRING = new ApplyOutputOptionError("SPECIFIC_PREDICTION_NOT_STRING");
  
  /** Apply Output option is valid only for INTEGER target type */
  public static final ApplyOutputOptionError APPLY_OPTION_TARGET_INTEGER_ONLY = new ApplyOutputOptionError("APPLY_OPTION_TARGET_INTEGER_ONLY");
  
  /** Specific Predictions Option was selected, too many entries are listed */
  public static final ApplyOutputOptionError SPECIFIC_PREDICTION_STRING_MAXIMUM_EXCEEDED = new ApplyOutputOptionError("SPECIFIC_PREDICTION_STRING_MAXIMUM_EXCEEDED");

  /** Apply Output option requires a target value */
  public static final ApplyOutputOptionError APPLY_OPTION_REQUIRES_TARGET_VALUE = new ApplyOutputOptionError("APPLY_OPTION_REQUIRES_TARGET_VALUE");

  /** Specific Predictions entries must be unique */
  public static final ApplyOutputOptionError SPECIFIC_PREDICTION_STRING_DUPLICATE_ENTRY = new ApplyOutputOptionError("SPECIFIC_PREDICTION_STRING_DUPLICATE_ENTRY");
  
  /** TopN Ranked Option was selected, the maximum number of ranked predictions was exceeded */
  public static final ApplyOutputOptionError APPLY_OPTION_TOPN_MAXIMUM_RANKED_PREDICTIONS = new ApplyOutputOptionError("APPLY_OPTION_TOPN_MAXIMUM_RANKED_PREDICTIONS");
  
  /** Bottom Ranked Option was selected, the maximum number of ranked predictions was exceeded */
  public static final ApplyOutputOptionError APPLY_OPTION_BOTN_MAXIMUM_RANKED_PREDICTIONS = new ApplyOutputOptionError("APPLY_OPTION_BOTN_MAXIMUM_RANKED_PREDICTIONS");
  
  /** Apply Output Cluster ID option requires a valid cluster id */
  public static final ApplyOutputOptionError APPLY_OPTION_REQUIRES_CLUSTER_ID = new ApplyOutputOptionError("APPLY_OPTION_REQUIRES_CLUSTER_ID");
  
  /** Apply Output Target Value option - 1 or more target value selections exceed the maximum length */
  public static final ApplyOutputOptionError APPLY_OPTION_TARGET_VALUE_TOO_LARGE = new ApplyOutputOptionError("APPLY_OPTION_TARGET_VALUE_TOO_LARGE");
  
  /** Apply Output Cluster ID option - 1 or more id selections exceed the maximum length */
  public static final ApplyOutputOptionError APPLY_OPTION_CLUSTER_ID_VALUE_TOO_LARGE = new ApplyOutputOptionError("APPLY_OPTION_CLUSTER_ID_VALUE_TOO_LARGE");
  
  /** Apply Output Feature ID option - 1 or more id selections exceed the maximum length */
  public static final ApplyOutputOptionError APPLY_OPTION_FEATURE_ID_VALUE_TOO_LARGE = new ApplyOutputOptionError("APPLY_OPTION_FEATURE_ID_VALUE_TOO_LARGE");

  /** Apply Output Feature ID option - 1 or more id selections must be entered */
  public static final ApplyOutputOptionError APPLY_OPTION_REQUIRES_FEATURE_ID = new ApplyOutputOptionError("APPLY_OPTION_REQUIRES_FEATURE_ID");

  /**
   * Holds the final key. Because the constructor is private, the constants above are the whole set
   * of values.
   */
  private final String name;
  
  /**
   * StateError constructor
   * 
   * @param name - String containing the name of this error
   */
  private ApplyOutputOptionError(String name)
  {
    super();

    this.name = name;
  }

  /**
   * Returns the String representation of this object instance
   */
  public String toString() 
  {
    // Returns the key. Each key matches its field name; the keys do not share a common prefix.
    return name;
  }    

}
