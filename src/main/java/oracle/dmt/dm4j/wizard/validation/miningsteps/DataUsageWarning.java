package oracle.dmt.dm4j.wizard.validation.miningsteps;

import oracle.dmt.dm4j.wizard.validation.StateWarningType;

/**
  *  Data Usage Warnings
  *  <BR>
  *  <BR><B>Module:</B> oracle.dmt.dm4j.wizard.validation.miningsteps
  *  
  *  @see oracle.dmt.dm4j.wizard.validation.StateWarningType 
  */
 public class DataUsageWarning extends StateWarningType 
 {
  
  /** Warning issued if the attributes selected for binning exceeds the bin settings limit */
  public static final DataUsageWarning ATTRIBUTES_EXCEED_BIN_LIMIT = new DataUsageWarning("ATTRIBUTES_EXCEED_BIN_LIMIT");
  
  /** Null values were found for attributes for data usage validation */
  public static final DataUsageWarning DATA_USAGE_ATTRIBUTES_HAVE_NULLS = new DataUsageWarning("DATA_USAGE_ATTRIBUTES_HAVE_NULLS");
  
  /** Attribute Name exceeds the maximum length for data usage validation*/
  public static final DataUsageWarning DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH = new DataUsageWarning("DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH_W");
  
  /** Numbers issued in data usage validation - Numbers included*/
  public static final DataUsageWarning DATA_USAGE_NUMBER_ATTRIBUTES_INCLUDED = new DataUsageWarning("DATA_USAGE_NUMBER_ATTRIBUTES_INCLUDED");
  
  /** Numbers issued in data usage validation - Numbers excluded*/
  public static final DataUsageWarning DATA_USAGE_NUMBER_ATTRIBUTES_EXCLUDED = new DataUsageWarning("DATA_USAGE_NUMBER_ATTRIBUTES_EXCLUDED");
  
  /** Numbers issued in data usage validation - Numbers set as numerical*/
  public static final DataUsageWarning DATA_USAGE_NUMBER_ATTRIBUTES_SET_NUMERICAL = new DataUsageWarning("DATA_USAGE_NUMBER_ATTRIBUTES_SET_NUMERICAL");
  
  /** Numbers issued in data usage validation - Numbers set as categorical*/
  public static final DataUsageWarning DATA_USAGE_NUMBER_ATTRIBUTES_SET_CATEGORICAL = new DataUsageWarning("DATA_USAGE_NUMBER_ATTRIBUTES_SET_CATEGORICAL");
    
  /**
   * The key does not always match the field name: one constant's key carries a "_W" suffix.
   */
  private final String value;
  
  /**
   * StateWarning constructor
   * 
   * @param value - String containing the name of this warning
   */
  private DataUsageWarning(String value)
  {
    super();

    this.value = value;
  }

  /**
   * Returns the String representation of this object instance
   */
  public String toString() 
  {
    // Returns the key given at construction, for example
    // "DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH_W" rather than the field name.
    return value;
  }
    
 }
