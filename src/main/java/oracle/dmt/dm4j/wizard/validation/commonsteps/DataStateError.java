/*
 * Defines the fixed set of error codes that the data-source validation can report, as typed
 * constants rather than bare strings. Each public static final field is built once, when the class
 * loads, through the private constructor, which keeps the code's name in a final field; toString
 * returns that name. Because the constructor is private, the only DataStateError instances are the
 * fields declared here, so callers can compare codes by reference and call toString when they need
 * the name as text.
 */
package oracle.dmt.dm4j.wizard.validation.commonsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

/**
 *  Constant Values for State Error Types - Data Source Step Page
 *  <BR>
 *  <BR><B>Module:</B> oracle.dmt.dm4j.wizard.validation.commonsteps
 *  
 *  @see oracle.dmt.dm4j.wizard.validation.StateErrorType 
 */
public class DataStateError extends StateErrorType 
{
  
  /** Sequence ID Mapping Empty error for mapping-sequential-data strategy */
  public static final DataStateError SEQUENCE_ID_MAPPING_EMPTY = new DataStateError("SEQUENCE_ID_MAPPING_EMPTY");
  
  /** Attribute Name Mapping Empty error for mapping-sequential-data strategy */
  public static final DataStateError ATTRIBUTE_NAME_MAPPING_EMPTY = new DataStateError("ATTRIBUTE_NAME_MAPPING_EMPTY");
  
  /** Value Mapping Empty error for mapping-sequential-data strategy */
  public static final DataStateError VALUE_MAPPING_EMPTY = new DataStateError("VALUE_MAPPING_EMPTY");
  
  /** Duplicate names error for build settings naming page */
  public static final DataStateError MRC_DUPLICATE_NAMES = new DataStateError("MRC_DUPLICATE_NAMES");

  /** Empty name error for build settings naming page */
  public static final DataStateError MRC_NAMES_EMPTY = new DataStateError("MRC_NAMES_EMPTY");

  /**
   * From here down the constants carry no doc comment; each is built with a string equal to its
   * own field name, so for example SCHEMA_NOT_IN_DB.toString() yields "SCHEMA_NOT_IN_DB".
   */
  public static final DataStateError SCHEMA_NOT_IN_DB = new DataStateError("SCHEMA_NOT_IN_DB");

  public static final DataStateError TABLE_NOT_IN_DB = new DataStateError("TABLE_NOT_IN_DB");
  
  public static final DataStateError SYNCHRONIZE_MISSING_TARGET = new DataStateError("SYNCHRONIZE_MISSING_TARGET");
  
  public static final DataStateError INVALID_NONQUOTED_DBNAME = new DataStateError("INVALID_NONQUOTED_DBNAME");
  
  public static final DataStateError DATA_NO_COLUMNS_SELECTED = new DataStateError("DATA_NO_COLUMNS_SELECTED");

  public static final DataStateError DATA_NO_CASEID_SELECTED = new DataStateError("DATA_NO_CASEID_SELECTED");

  public static final DataStateError DATA_CASEID_NAME_CONFLICT = new DataStateError("DATA_CASEID_NAME_CONFLICT");

  public static final DataStateError DATA_NUMBER_REQUIRED = new DataStateError("DATA_NUMBER_REQUIRED");  
  
  /** Case ID check for supervised mining activity */
  public static final DataStateError CASE_ID_NOT_SELECTED = new DataStateError("CASE_ID_NOT_SELECTED");  

  /**
   * This is a separate instance from CASE_ID_NOT_SELECTED, so a reference check against one never
   * matches the other, even though both concern case ID selection.
   */
  public static final DataStateError CASE_ID_MUST_BE_SELECTED = new DataStateError("CASE_ID_MUST_BE_SELECTED");

  public static final DataStateError CASE_ID_GREATER_THAN_128 = new DataStateError("CASE_ID_GREATER_THAN_128");
  
  public static final DataStateError MAPPING_STEP_IS_REQUIRED = new DataStateError("MAPPING_STEP_IS_REQUIRED");

  /**
   * The CG_ group that starts here runs through CG_FILE_NAME_MISSING, with names kept exactly as
   * written, including CG_PPROCEDURE_NAME_TOO_LONG; renaming a field without its string would make
   * toString disagree with the field name.
   */
  public static final DataStateError CG_ACTIVITIES_NOT_PRESENT = new DataStateError("CG_ACTIVITIES_NOT_PRESENT");

  public static final DataStateError CG_ACTIVITIES_NOT_SELECTED = new DataStateError("CG_ACTIVITIES_NOT_SELECTED");

  public static final DataStateError CG_CONNECTION_NOT_SELECTED = new DataStateError("CG_CONNECTION_NOT_SELECTED");

  public static final DataStateError CG_ACTIVITIES_NOT_COMPLETED = new DataStateError("CG_ACTIVITIES_NOT_COMPLETED");

  public static final DataStateError CG_PACKAGE_NAME_MISSING = new DataStateError("CG_PACKAGE_NAME_MISSING");

  public static final DataStateError CG_PACKAGE_NAME_TOO_LONG = new DataStateError("CG_PACKAGE_NAME_TOO_LONG");

  public static final DataStateError CG_PACKAGE_NAME_EXISTS = new DataStateError("CG_PACKAGE_NAME_EXISTS");

  public static final DataStateError CG_NAME_EXISTS_INSCHEMA = new DataStateError("CG_NAME_EXISTS_INSCHEMA");

  public static final DataStateError CG_PROCEDURE_NAME_NON_UNIQUE = new DataStateError("CG_PROCEDURE_NAME_NON_UNIQUE");

  public static final DataStateError CG_PROCEDURE_NAME_NON_EMPTY = new DataStateError("CG_PROCEDURE_NAME_NON_EMPTY");

  public static final DataStateError CG_RECORD_TYPE_NAME_NON_EMPTY = new DataStateError("CG_RECORD_TYPE_NAME_NON_EMPTY");

  public static final DataStateError CG_RECORD_TYPE_NAME_NON_UNIQUE = new DataStateError("CG_RECORD_TYPE_NAME_NON_UNIQUE");

  public static final DataStateError CG_TABLE_TYPE_NAME_NON_EMPTY = new DataStateError("CG_TABLE_TYPE_NAME_NON_EMPTY");

  public static final DataStateError CG_TABLE_TYPE_NAME_NON_UNIQUE = new DataStateError("CG_TABLE_TYPE_NAME_NON_UNIQUE");

  public static final DataStateError CG_PROCEDURE_NAME_INVALID = new DataStateError("CG_PROCEDURE_NAME_INVALID");

  public static final DataStateError CG_PACKAGE_NAME_INVALID = new DataStateError("CG_PACKAGE_NAME_INVALID");

  public static final DataStateError CG_TABLE_TYPE_NAME_INVALID = new DataStateError("CG_TABLE_TYPE_NAME_INVALID");

  public static final DataStateError CG_RECORD_TYPE_NAME_INVALID = new DataStateError("CG_RECORD_TYPE_NAME_INVALID");

  public static final DataStateError CG_TYPE_NAMES_EQUAL = new DataStateError("CG_TYPE_NAMES_EQUAL");

  public static final DataStateError CG_DIRECTORY_DOES_NOT_EXIST = new DataStateError("CG_DIRECTORY_DOES_NOT_EXIST");

  public static final DataStateError CG_PPROCEDURE_NAME_TOO_LONG = new DataStateError("CG_PPROCEDURE_NAME_TOO_LONG");

  public static final DataStateError CG_FILE_NAME_MISSING = new DataStateError("CG_FILE_NAME_MISSING");
  
  /**
   * Set once by the constructor and never changed, so every toString call on the same constant
   * returns the same text.
   */
  private final String value;
  
  /**
   * StateError constructor
   * 
   * @param value - String containing the name of this error
   */
  private DataStateError(String value)
  {
    // Runs the StateErrorType no-argument constructor before the name is stored; the same call
    // would happen implicitly if this line were removed.
    super();

    // The argument is not checked, so a null name would be stored and later returned by toString.
    this.value = value;
  }

  /**
   * Returns the String representation of this object instance
   */
  public String toString() 
  {
    // Returns the stored name unchanged, with no prefix or formatting added.
    return value;
  }
    
}
