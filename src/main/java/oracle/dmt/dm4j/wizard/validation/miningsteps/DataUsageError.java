package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

/**
 *  Constant Values for State Error Types - Data Usage
 *  <BR>
 *  <BR><B>Module:</B> oracle.dmt.dm4j.wizard.validation.miningsteps
 *  
 *  @see oracle.dmt.dm4j.wizard.validation.StateErrorType 
 */
public class DataUsageError extends StateErrorType 
{
  
  /** No active attributes error for data usage validation */
  public static final DataUsageError DATA_USAGE_NO_ACTIVE_ATTRIBUTES = new DataUsageError("DATA_USAGE_NO_ACTIVE_ATTRIBUTES");
  
  /** Not enough attributes error for data usage validation */
  public static final DataUsageError DATA_USAGE_NOT_ENOUGH_ATTRIBUTES = new DataUsageError("DATA_USAGE_NOT_ENOUGH_ATTRIBUTES");
  
  /** Target not categorical for data usage validation */
  public static final DataUsageError DATA_USAGE_TARGET_NOT_CATEGORICAL = new DataUsageError("DATA_USAGE_TARGET_NOT_CATEGORICAL");
  
  /** Target not numerical for data usage validation */
  public static final DataUsageError DATA_USAGE_TARGET_NOT_NUMERICAL = new DataUsageError("DATA_USAGE_TARGET_NOT_NUMERICAL");
  
  /** Data is not binned */
  public static final DataUsageError DATA_NOT_BINNED = new DataUsageError("DATA_NOT_BINNED");
  
  /** The K-Means algorithm does not allow categorical attributes to be included */ 
  public static final DataUsageError ALGO_KMEANS_CATEGORICALS_NOT_ALLOWED = new DataUsageError("ALGO_KMEANS_CATEGORICALS_NOT_ALLOWED");

  /** Multiple text columns error for data usage validation */
  public static final DataUsageError DATA_USAGE_ONE_TEXT_ATTR_ALLOWED = new DataUsageError("DATA_USAGE_ONE_TEXT_ATTR_ALLOWED");
  
  /** Text not allowed error for data usage validation */
  public static final DataUsageError DATA_USAGE_TEXT_NOT_ALLOWED = new DataUsageError("DATA_USAGE_TEXT_NOT_ALLOWED");
  
  /** Sequence ID selected, but no Sequence ID available */
  public static final DataUsageError DATA_USAGE_NO_SEQID_AVAILABLE = new DataUsageError("DATA_USAGE_NO_SEQID_AVAILABLE");
  
  /** Data Usage - Invalid Data Types for database table */
  public static final DataUsageError DATA_USAGE_DATA_TYPE_INVALID = new DataUsageError("DATA_USAGE_DATA_TYPE_INVALID");
  
  /** Data Usage - Invalid Data Types for ARFF */
  public static final DataUsageError DATA_USAGE_DATA_TYPE_INVALID2 = new DataUsageError("DATA_USAGE_DATA_TYPE_INVALID2");
  
  /** Data Usage - Invalid Data Types for text */
  public static final DataUsageError DATA_USAGE_DATA_TYPE_INVALID3 = new DataUsageError("DATA_USAGE_DATA_TYPE_INVALID3");
  
  /** Attributes exceed the minimum value for the mining activity */
  public static final DataUsageError DATA_USAGE_ATTRIBUTES_EXCEED_MIN_VALUE = new DataUsageError("DATA_USAGE_ATTRIBUTES_EXCEED_MIN_VALUE");
  
  /**
   * This key string is the same as in DataStateError, but the two constants are different objects
   * of different types.
   */
  public static final DataUsageError INVALID_NONQUOTED_DBNAME = new DataUsageError("INVALID_NONQUOTED_DBNAME");
  
  /** Attribute Name empty */
  public static final DataUsageError ATTRIBUTE_NAME_EMPTY = new DataUsageError("ATTRIBUTE_NAME_EMPTY"); 
  
  /**
   * DataUsageWarning has a constant with the same field name, but its key ends in "_W", so the
   * error and the warning keep distinct keys.
   */
  public static final DataUsageError DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH = new DataUsageError("DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH");
  
  public static final DataUsageError INVALID_NAME_CHARACTER = new DataUsageError("INVALID_NAME_CHARACTER");
  
  /** Data Usage - Invalid numerical mining type */
  public static final DataUsageError DATA_USAGE_NUMERICAL_MINING_TYPE_INVALID = new DataUsageError("DATA_USAGE_NUMERICAL_MINING_TYPE_INVALID");
  
  /**
   * Holds the final key. The private constructor limits this type to the constants above.
   */
  private final String value;
  
  /**
   * StateError constructor
   * 
   * @param value - String containing the name of this error
   */
  private DataUsageError(String value)
  {
    super();

    this.value = value;
  }

  /**
   * Returns the String representation of this object instance
   */
  public String toString() 
  {
    // Returns the key, which here always matches the field name.
    return value;
  }
    
}
