/*
 * Supplies the English texts for the wizard's messages and labels as a table of key and value
 * pairs that the standard ResourceBundle lookup reads. The class passes its one static table to
 * ListResourceBundle through getContents. The library turns that table into a key-to-string map
 * the first time any key is requested, and it answers later lookups from that map. Most values are
 * message patterns with numbered placeholders such as {0} and {1} in java.text.MessageFormat
 * syntax, which a caller fills in after fetching the string. A few values are plain labels such as
 * "schema name" or "load()".
 */
package oracle.dmt.dm4j.wizard.resources;

import java.util.ListResourceBundle;

/**
 * The bundle has no locale suffix, so ResourceBundle.getBundle falls back to it when no
 * locale-specific variant of the same base name exists. Such variants also use it as their parent
 * for any key they lack. Keys are matched exactly and case-sensitively. If a key is missing from
 * this table and from every parent, getString throws MissingResourceException rather than
 * returning null.
 */
public class StateBundle
  extends ListResourceBundle
  implements StateBundleKeys
{
  /**
   * Each row holds two elements, a String key first and its value second. When ListResourceBundle
   * loads the table, it casts the first element to String and throws NullPointerException if a key
   * or value is null. If a key appears twice, the later row replaces the earlier one in the loaded
   * map, so adding a row with an existing key silently changes that message. Placeholders are
   * matched by number, not by where they appear in the text. For example,
   * ALGO_NMF_NUM_FEATURES_INVALID uses {1} before {0}, so the arguments (12, 500) render as
   * "number of cases(500) or number of attributes(12)".
   */
  static final Object[][] contents = {
    { "REQUIRED_FIELD", "Required field is not filled: {0}."},
    { "MAXIMUM_LENGTH_EXCEEDED", "Name exceeds maximum length: " +
        "Field: {0}, Length {1}."
    },
    { "FIELD_LENGTH_EXCEEDED", "Field exceeds maximum " +
        "length: Field: {0}, Length {1}."
    },
    { "INTEGER_ONLY", "{0} must be integer greater than zero " +
        "and less than {1}."
    },
    { "POSITIVE_INTEGER", "{0} must be a positive integer."},
    { "DUPLICATE_ENTRY", "Entry {0} already exists."},
    { "GREATER_THAN_30BYTES", "Name exceeds 30 bytes defined " +
        "by your current database settings: Field: {0}."
    },
    { "GREATER_THAN_25BYTES", "Name exceeds 25 bytes defined " +
        "by your current database settings: Field: {0}."
    },
    { "INVALID_NON_QUOTED_DB_NAME",
        "The name for \"{0}\" is not a valid non-quoted database object name " +
        "and will not be acceptable as input to the Oracle Data Mining " +
        "Java API. Continue? "
    },
    { "CONTAINS_DOUBLE_QUOTES",
        "The name for \"{0}\" is not valid name because it contains a double quote (\")."
    },
    { "EQUALS_ROWID", "The name for \"{0}\" is not valid name " +
        "because it is equal to the reserved word \"ROWID\"."
    },
    { "DUPLICATE_COLUMN_NAME", "All names must be unique. The " +
        "following names are duplicates:  {0}."
    },
    { "RANGE_VALIDATION",
      "{0} must be greater than {1} and less than {2}." },
    { "SOURCE_TABLE_EMPTY", "{0} table/view is empty" },
    { "SOURCE_TABLE_MUST_HAVE_MIN_CASES",
      "{0} table/view must have atleast {1} cases to perform this operation." },
    { "NUMBER_ONLY", "{0} must be a valid number" },
    { "COLUMN_NAME_NOT_DOUBLE_QUOTED",
      "Field name needs to be double quoted: {0}." },
    { "NUMERIC_DATA_TYPE_ONLY",
      "Selected {0} is not a numerical data type." },
    { "ODMR_TEXT_EXPLAIN_TABLE_NAME_DUPLICATE",
      "The explain table name you entered matches a object name in the " +
        "specified schema. Change the name to avoid this error." },
    { "ODMR_TEXT_MAPPING_TABLE_NAME_DUPLICATE",
      "The mapping table name you entered matches a object name in the " +
        "specified schema. Change the name to avoid this error." },
    { "ODMR_TEXT_EXPLAIN_MAPPING_TABLE_NAME_DUPLICATE",
      "The explain and mapping table names are duplicates. Change one of " +
        "the names to avoid this error." },
    { "ODMR_TEXT_EXPLAIN_COMMENT", "Explain table comment" },
    { "ODMR_TEXT_MAPPING_COMMENT", "Mapping table comment" },
    { "ODMR_TEXT_SETTINGS_NO_LANGUAGE_COLUMN",
      "Cannot use multilexer option, because language column does not exist " +
        "in your input text data." },
    { "ODMR_TEXT_SETTINGS_NO_FORMAT_COLUMN",
      "Cannot use multilexer option, because format column does not exist " +
        "in your input text data." },
    { "ODMR_TEXT_SETTINGS_NO_CHARSET_COLUMN",
      "Cannot use multilexer option, because characterset column does not " +
        "exist in your input text data." },
    { "ODMR_TEXT_SETTINGS_CANNOT_USE_EXISITING_INDEX",
      "Cannot use reuse existing index option, because your input text data " +
        "is located in a different schema." },
    { "SPLIT_BUILD_TABLE_NAME_DUPLICATE",
      "The build table name you entered matches a object name in the " +
        "specified schema. Change the name to avoid this error." },
    { "SPLIT_TEST_TABLE_NAME_DUPLICATE",
      "The test table name you entered matches a object name in the " +
        "specified schema. Change the name to avoid this error." },
    { "SPLIT_TEST_BUILD_TABLE_NAME_DUPLICATE",
      "The build and test table names are duplicates. Change one of the " +
        "names to avoid this error." },
    { "SPLIT_BUILD_COMMENT", "Build table comment" },
    { "SPLIT_TEST_COMMENT", "Test table comment" },
    { "RECODE_SCHEME_EMPTY_SINGLE_SOURCE_VALUE",
      "The source single value is empty, please select a value or enter a " +
        "new value" },
    { "RECODE_SCHEME_EMPTY_LBOUND_SOURCE_VALUE",
      "The source lower bound value is empty, please select a value or enter a " +
        "new value" },
    { "RECODE_SCHEME_EMPTY_UBOUND_SOURCE_VALUE",
      "The source upper bound value is empty, please select a value or enter a " +
        "new value" },
    { "RECODE_SCHEME_EMPTY_REPLACE_VALUE",
      "The replace value is empty, please enter a value" },
    { "RECODE_SCHEME_INCOMP_SINGLE_DATATYPE",
      "The single value type must be {0}" },
    { "RECODE_SCHEME_INCOMP_LBOUND_DATATYPE",
      "The lower bound value type must be {0}" },
    { "RECODE_SCHEME_INCOMP_UBOUND_DATATYPE",
      "The upper bound value type must be {0}" },
    { "RECODE_SCHEME_INCOMP_TARGET_DATATYPE",
      "The replace value type must be {0}" },
    { "RECODE_SCHEME_DIFF_TARGET_DATATYPE",
      "The replace value data type is different than the ones already defined" },
    { "RECODE_SCHEME_OPTION_ALREADY_DEFINED",
      "This recode definition has already been defined" },
    { "RECODE_SCHEME_ONLY_ONE_INSTANCE",
      "Only one instance of this recode definition is allowed" },
    { "RECODE_SCHEME_NEED_OTHER_OPTIONS",
      "At least one other recode definition must exist for this definition" },
    { "NORMALIZE_SCHEME_INVALID_USE_EXP",
      "The {0} must be <= 70" },
    { "NORMALIZE_SCHEME_INVALID_USE_EXP2",
      "The (AVG({0}) - {0}) must be <= 70" },
    { "NORMALIZE_SCHEME_INVALID_USE_LN",
      "The ({0} + {1}) must be > 0" },
    { "NORMALIZE_SCHEME_INVALID_USE_LN2",
      "The ({0} - {1}) / ({2} - {0}) must be > 0" },
    { "NORMALIZE_SCHEME_INVALID_USE_LOG",
      "The ({0} + {1}) must be > 0" },
    { "NORMALIZE_SCHEME_INVALID_USE_SQRT",
      "The {0} must be >= 0" },
    { "NORMALIZE_SCHEME_INVALID_USE_MEAN",
      "The new variance must be > 0" },
    { "NORMALIZE_SCHEME_INVALID_USE_SCALE",
      "The new max must be > the new min" },
    { "NORMALIZE_COMMENT_TEMPLATE", "Created by Normalize " +
        "Wizard. Data source is Schema: {0}, Table: {1}."
    },
    { "VIEW_NAME_COMMENT", "View name comment" },
    { "VIEW_NAME", "View name" },
    { "VIEW_NAME_DUPLICATE",
      "The view name you entered matches a object name in the specified " +
        "schema. Change the name to avoid this error." },
    { "VIEW_NAME_COMMENT_TEMPLATE", "Created by {0}. Data " +
        "source is Schema: {1}, Table: {2}."
    },
    { "PACKAGE_NAME", "Package name" },
    { "PACKAGE_NAME_DUPLICATE",
      "The package name you entered matches a object name in the specified " +
        "schema. Change the name to avoid this error." },
    { "PACKAGE_NAME_CONFLICTS_WITH_OUTPUT",
      "The package name you entered matches one of the objects that are being " +
        "created by this wizard. You must select a different name." },
    { "CONTAINS_SINGLE_QUOTES", "The name for " +
        "\"{0}\" is not valid name because it contains a single quote (\")."
    },
    { "INVALID_NON_QUOTED_PACKAGE_NAME",
        "The name for \"{0}\" is not a valid non-quoted package name and " +
        "will not be successfully deploy to the database from this " +
        "implementation."
    },
    { "INDEX_NAME", "Index name" },
    { "INDEX_NAME_DUPLICATE",
      "The index name you entered matches a object name in the specified " +
        "schema. Change the name to avoid this error." },
    { "MRC_DUPLICATE_NAMES",
      "All column names entered must be unique." },
    { "MRC_NAMES_EMPTY",
      "The multiple record case format has been selected but the format " +
        "details have not been filled in." },
    { "SCHEMA_NOT_IN_DB",
      "The schema is not accessible. Schema name: {0}." },
    { "TABLE_NOT_IN_DB",
      "The table/view is not accessible. Table/view name: {0}." },
    { "FILE_NOT_FOUND", "The file cannot be found. Filename: {0}." },
    { "INVALID_SQL_LOADER", "Invalid sql loader and please " +
        "define a valid sql loader in Preference page under Tools menu. " +
        "Invalid filename: {0}."
    },
    { "INVALID_WORKING_DIRECTORY", "Invalid working directory " +
        "and please define a valid working directory in Preference page under " +
        "Tools menu. Invalid working directory: {0}."
    },
    { "FILE_MISSING_SUFFIX",
      "The file must either have a period followed by a suffix or a period " +
        "at the end of the file name. Filename: {0}." },
    { "AGGREGATE_NO_ENTRY",
      "Invalid entry. No entry has been found" },
    { "FUNCTION_NAME_DUPLICATE", "{0} function name is already in use." },
    { "FILEIMPORT_INVALID_CONTROL_M", "Invalid file. File " +
        "cannot contain Control-M character.  Please use dos2unix or " +
        "dos2unix.exe, an utility software, to cleanup your data file."
    },
    { "FILEIMPORT_INVALID_ENCLOSURE", "Enclosure not found. " +
        "All fields in the file must have user defined enclosure."
    },
    { "FILEIMPORT_INVALID_ROWS_TO_SCAN",
      "Rows to scan value must be >= 1." },
    { "FILEIMPORT_EMPTY_SIZE", "Size value cannot be empty or " +
        "not a valid format."
    },
    { "FILEIMPORT_INVALID_VARCHAR2_SIZE", "Invalid varchar2 " +
        "size value. Value must be >= 1 and <= 4000."
    },
    { "FILEIMPORT_INVALID_NVARCHAR2_SIZE", "Invalid nvarchar2 " +
        "size value. Value must be >= 1 and <= 2000."
    },
    { "FILEIMPORT_INVALID_CHAR_SIZE",
      "Invalid char size value. Value must be >= 1 and <= 2000." },
    { "FILEIMPORT_INVALID_NCHAR_SIZE",
      "Invalid nchar size value. Value must be >= 1 and <= 1000." },
    { "FILEIMPORT_INVALID_RAW_SIZE",
       "Invalid raw size value. Value must be >= 1 and <= 2000."},
    { "FILEIMPORT_EMPTY_NUMBER_PRECISION_SCALE", "Precision or " +
        "scale value cannot be empty."
    },
    { "FILEIMPORT_INVALID_PRECISION",
      "Invalid precision value. Value must be <= 38." },
    { "FILEIMPORT_INVALID_SCALE",
      "Invalid scale value. Value must be >= -81 and <= 127." },
    { "FILEIMPORT_INVALID_COLUMN_NAME",
     "Invalid column name. Column {0} defined in the previous page does " +
     "not exist in the table to be appended. Column name should be {1}."},
    { "FILEIMPORT_INVALID_COLUMN_TYPE",
     "Invalid data type. Column {0} defined in the previous page does not" +
     " have the same data type as the one in a table to be appended." +
     "  Data type should be {1}."},
    { "FILEIMPORT_INVALID_COLUMN_SIZE",
     "Invalid data size. Column {0} defined in the previous page has a defined" +
     " data size more than the one in a table to be appended. Data size should "+
     "have {1}."},
    { "FILEIMPORT_INVALID_COLUMN_COUNT",
      "Invalid column count. Number of columns defined in the previous page does " +
      "not match the table to be appended."},
    { "SPLIT_BUILD_INVALID_PERCENTAGE", "Invalid build table " +
        "percentage. Value must be an integer > 0 and < 100."
    },
    { "SPLIT_TEST_INVALID_PERCENTAGE", "Invalid test table " +
        "percentage. Value must be an integer > 0 and < 100."
    },
    { "COMPUTE_FIELD_NO_EXPRESSION", "No fields have been defined." +
        "  At least one new field must be defined."},
    { "COMPUTE_FIELD_INVALID_EXPRESSION", "View definition is not " +
        "valid.  Please check new field definitions."},
    { "LOAD_METHOD", "load()" },
    { "REFRESH_METHOD", "refresh()" },
    { "STATE_ACTION_EXCEPTION", "An invalid action was performed on " +
        "a wizard step. Step: {0}, Action: {1}" },
    { "DISCRETIZE_INVALID_TAIL_PERCENTAGE", "Invalid tail " +
        "percentage. Value must be > 0.0 and < 100.0"
    },
    { "DISCRETIZE_INVALID_BIN_NUMBER", "Invalid bin number. Value " +
        "must be an integer > 0 and < 128"
    },
    { "DISCRETIZE_INVALID_CATEGORICAL_BIN_NUMBER",
      "Invalid bin number. Value must be an integer > 0 and < 126" },
    { "DISCRETIZE_INVALID_BIN_BOUNDARIES", "Invalid value. " +
        "Lower bound can not be < than {0} and upper bound > than {1}."
    },
    { "DISCRETIZE_EMPTY_BIN_BOUNDARIES",
      "Invalid bound value. Value must be > 0.0." },
    { "DISCRETIZE_EMPTY_BIN_VALUE",
      "Please select the bin value." },
    { "DISCRETIZE_INVALID_BIN_CATEGORY",
      "Please select the bin category." },
    { "DISCRETIZATION_CATEGORICAL_EXISTING_CATEGORY",
      "This category alredy exist." },
    { "MISSING_VALUES_INVALID_CUSTOM_VALUE",
      "Invalid custom value. Value must be a numeric." },
    { "OUTLIER_INVALID_LOWER_TAIL_PERCENTAGE", "Invalid lower tail " +
        "percentage. Value must be > 0.0 and < 100.0"
    },
    { "OUTLIER_INVALID_UPPER_TAIL_PERCENTAGE", "Invalid upper tail " +
        "percentage. Value must be > 0.0 and < 100.0"
    },
    { "OUTLIER_INVALID_LOWER_UPPER_TAIL_PERCENTAGE", "Invalid lower " +
        "and upper tail percentages. Total can not exceed 100%"
    },
    { "OUTLIER_INVALID_TAIL_PERCENTAGE_EXCEPTION", "Invalid tail " +
        "percentage: exception"
    },
    { "OUTLIER_INVALID_LOWER_UPPER_TAIL_VALUE", "Invalid lower " +
        "and upper tail values. Lower can not exceed upper"
    },
    { "OUTLIER_INVALID_TAIL_VALUE_EXCEPTION",
      "Invalid tail value: exception" },
    { "OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE", "Invalid sigma " +
        "multiple value. Value must be > 0.0 and <= 5.0"
    },
    { "OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE_EXCEPTION",
      "Invalid sigma multiple: exception" },
    { "DISCRETIZE_INVALID_SAMPLING_PERCENTAGE",
      "Invalid sampling percentage. Value must be > 0.0 and < 100.0" },
    { "SAMPLE_SUM_EXCEEDED_100",
      "Sum of the values in 'Sample Distribution' column must be equal to 100" },
    { "SAMPLE_SIZE_EXCEEDED",
      "Sample size of the cases with the attribute value {0} excceded it's " +
        "original size {1}." },
    { "FILTER_XNL_MIN_ATTRIBUTES",
      "At least two attributes must be selected to specify the filtering criteria." },
    { "FILTER_XNL_NO_CRITERIA",
      "At least one of the filtering criteria must be selected" },
    { "FILTER_2D_EMPTY_EXPRESSION", "Empty expression.  " +
        "Condition statement cannot be empty."
    },
    { "FILTER_2D_INVALID_EXPRESSION",
      "Invalid expression.  Condition statement is invalid." },
    { "ODMR_TEXT_SETTINGS_EMPTY_TERMS", "Empty maximum number " +
        "of terms.  Number of terms cannot be empty."
    },
    { "ODMR_TEXT_SETTINGS_EMPTY_FEATURES", "Empty maximum " +
        "number of distinct features.  Number of distinct features cannot be empty."
    },
    { "ODMR_TEXT_SETTINGS_EMPTY_MEMORY_SIZE", "Empty memory " +
        "size.  Memory size cannot be empty."
    },
    { "ODMR_TEXT_SETTINGS_INVALID_TERMS", "Invalid maximum " +
        "number of terms value. Value must be > 0.0."
    },
    { "ODMR_TEXT_SETTINGS_INVALID_FEATURES", "Invalid maximum " +
        "number of distinct features value. Value must be > 0.0."
    },
    { "ODMR_TEXT_SETTINGS_INVALID_MEMORY_SIZE", "Invalid " +
        "memory size. Value must be > 0.0."
    },
    { "TEXT_SETTINGS_NO_ATTRIBUTE_SELECTED",
      "An attribute must be selected in order to proceed." },
    { "TEXT_SETTINGS_NESTED_ALREADY_PRESENT", "The selected " +
        "column already has been transformed into a nested column. "
    },

    { "CREATE_TEXT_INDEX_NO_ATTRIBUTE_SELECTED",
      "An attribute must be selected in order to proceed." },
    { "CREATE_TEXT_INDEX_INDEX_ALREADY_PRESENT",
      "The selected column already has a context index. Only one context " +
        "index per column is allowed." },

    { "MODEL_NAME_DUPLICATE",
      "The model name you entered matches a model or function setting name " +
        "in the data mining server. Enter an unique name to continue." },
    { "MODEL_NAME_INVALID", "Invalid name. Only alphanumeric " +
        "characters and special characters (underscore (_), dollar sign ($) " +
        "and pound sign (#)) are allowed."
    },
    { "CVT_MFS_NAME_DUPLICATE",
      "The mining function settings name you entered matches a settings name " +
        "in the data mining server. Enter an unique name to continue" },
    { "CVT_NO_TEST_OPTION_CHOOSEN",
      "A test option must be selected." },
    { "CVT_ABN_MODEL_NOT_ALLOWED", "Only Naive Bayes models " +
        "can be tested with the Cross Validate option."
    },
    { "MODEL_TEST_NAME_DUPLICATE", "The test result name you " +
        "entered matches a result name in the data mining server. Enter an " +
        "unique name to continue."
    },
    { "MODEL_LIFT_NAME_DUPLICATE", "The test metric result " +
        "name you entered matches a result name in the data mining server. " +
        "Enter an unique name to continue."
    },
    { "DATA_USAGE_VIEW_NAME_DUPLICATE", "The data usage view " +
        "name you entered matches a result name in the data mining server. " +
        "Enter an unique name to continue."
    },
    { "COST_MATRIX_NAME_DUPLICATE", "The cost matrix result " +
        "name you entered matches a result name in the data mining server. " +
        "Enter an unique name to continue."
    },
    { "CONFUSION_MATRIX_NAME_DUPLICATE", "The confusion matrix " +
        "result name you entered matches a result name in the data mining " +
        "server. Enter an unique name to continue."
    },
    { "ROC_NAME_DUPLICATE", "The ROC result name you entered " +
        "matches a result name in the data mining server. Enter an unique " +
        "name to continue."
    },
    { "LIFT_NAME_DUPLICATE", "The lift result name you entered " +
        "matches a result name in the data mining server. Enter an unique " +
        "name to continue."
    },
    { "MODEL_APPLY_NAME_DUPLICATE", "The apply result name " +
        "you entered matches a result name in the data mining server. Enter " +
        "an unique name to continue."
    },
    { "MODEL_DOES_NOT_EXIST", "The selected model for this " +
        "component does not exist on the data mining server. Model name: " +
        "{0}"
    },
    { "DATAMINING_NAME_INVALID_DB_OBJECT_NAME", "The name " +
        "entered must be a valid non-quoted or quoted database object name. " +
        "You must double quote names that require quoting."
    },

    { "SYNCHRONIZE_MISSING_TARGET",
      "The data must contain the target attribute: {0}." },
    { "DATA_NAME_INVALID_NONQUOTED_DB_NAME", "The {0} " +
        "selected is not a valid nonquoted database object name. " +
        "Oracle Datamining will not accept this name."
    },
    { "DATA_SCHEMA_NAME", "schema name" },
    { "DATA_TABLE_NAME", "table/view name" },
    { "DATA_NO_COLUMNS_SELECTED", "No case table columns " +
        "selected. One or more columns must be selected." },
    { "DATA_NO_CASEID_SELECTED","No unique identifier selected"},
    { "DATA_CASEID_NAME_CONFLICT","Reserved case id column name "+
      "DMR$CASE_ID is present.\nIt must be used as a Single Key Unique "+
      "Identifier."},
    { "DATA_NUMBER_REQUIRED","Unique identifier must be a "+
      "NUMBER in O-Cluster activity."},
    { "CASE_ID_MUST_BE_SELECTED","The case id can not be " +
        "excluded from the selected attributes."
    },
    { "CASE_ID_GREATER_THAN_128","The case id column can not " +
        "be greater than 128 characters."
    },
    { "SYNCHRONIZE_NEW_CASE_COUNT","The new case count for the " +
        "selected dataset is: {0}."
    },
    { "TARGET_EMPTY","A target column has not been specified."},
    { "TARGET_INVALID_DATATYPE","Invalid target attribute. " +
        "Attribute must have a data type of integer, float or string."
    },
    { "TARGET_LESS_THAN_2_VALUES","Invalid target attribute. " +
        "Attribute must have at least 2 or more distinct values."
    },
    { "TARGET_DISTINCT_COUNT_HIGH","The target attribute has " +
        "a distinct count of {0} which is greater than the default categorical " +
        "cutoff of {1}. The cost matrix generated will be much larger and the " +
        "step will take longer to run. If this is numerical data, it could " +
        "indicate that you have a regression problem. Do you wish to proceed?"
    },
    { "TARGET_REGRESSION_INVALID_DATATYPE","Invalid target " +
        "attribute. Attribute must have a data type of integer or float."
    },
    { "TARGET_ALL_NULLS","Invalid target attribute. " +
        "Attribute must not contain all nulls."
    },
    { "TARGET_IS_UNIQUE","The target attribute appears to be " +
        "unique. Do you wish to proceed?"
    },
    { "TARGET_IS_FLOAT","The target attribute appears to be " +
        "a float value. This could indicate that this is a regression " +
        "problem. The data type will be changed to integer to allow it " +
        "to be acceptable as a target. Do you wish to proceed?"
    },
    { "TARGET_IS_QUOTED_NAME","The target attribute is not a " +
        "valid non-quoted attribute/column name. Only non-quoted column " +
        "names are acceptable to ODM for single case targets."
    },
    { "TARGET_CONTAINS_NULLS","The target attribute contains " +
        "nulls. This may cause a failure when testing your model. Do you " +
        "wish to proceed?"
    },
    { "WEIGHT_INVALID","Invalid weight value. Weight must " +
        "be a number >= 1.0 and <= 20.0 with no more than 7 positions total."
    },
    { "TARGET_VALUE_EMPTY",
      "The target value is empty, please select a target value" },
    { "TARGET_VALUE_NOT_IN_DATA", "The target value is not " +
        "available in the selected data. Target value: {0}."
    },
    { "PRIORS_NOT_EQUAL_100", "Error with the prior " +
        "probablity settings: The sum of the original distribution column " +
        "in the prior probabilities dialog must be equal to 100. Current " +
        "sum = {0}. Adjust columns by the amount of {1} to pass validation."
    },
    { "PRIORS_HAS_ZERO_ENTRY", "Error with the prior " +
        "probablity settings: The original distribution value for the target " +
        "value {0} is either 0 or is less then the validation precision " +
        "level of 99.999%."
    },
    { "DATA_USAGE_NO_ACTIVE_ATTRIBUTES", "At least one " +
        "attribute must be included (other than a target atribute)." },
    { "DATA_USAGE_NOT_ENOUGH_ATTRIBUTES", "At least one " +
        "attribute must be selected as an input." },

    { "DATA_USAGE_TARGET_NOT_CATEGORICAL",
        "Target attribute {0} must be set to a categorical mining type." },
    { "DATA_USAGE_TARGET_NOT_NUMERICAL",
        "Target attribute {0} must be set to a numerical mining type." },
    { "DATA_NOT_BINNED","No included attributes can " +
        "have a data type of string for the data to be classified as " +
        "fully binned. "
    },
    { "DATA_USAGE_NAME_INVALID_NONQUOTED_COL_NAME",
        "The attribute {0} is not a valid nonquoted database object name. " +
        "Oracle Datamining will not accept this name. You must exclude it " +
        "from your list of predictor attributes."
    },
    { "DATA_USAGE_ATTRIBUTE_NAME", "attribute name" },
    { "DATA_USAGE_INVALID_NAME_CHARACTER",
        "The attribute name {0} has the invalid character {1}. " +
        "You must rename this attribute to include it as a predictor"
    },
    { "DATA_USAGE_ONE_TEXT_ATTR_ALLOWED",
        "Only one text attribute can be included for text mining."
    },
    { "DATA_USAGE_NO_SEQID_AVAILABLE",
        "No unique positive numeric attribute is available for text " +
        "attribute sequence id."
    },
    { "DATA_USAGE_ATTRIBUTES_EXCEED_BIN_LIMITS",
        "One or more of the active attributes exceed the cardinality " +
         "limits for the specified algorithm. This will likely result " +
         "in failure during the model build process. Distinct count " +
         "limits: Categorical = {0}, Numerical = {1}. Do you wish to proceed?"
    },
    { "DATA_USAGE_ATTRIBUTES_EXCEED_MIN_VALUE",
        "Active attribute {0} has values less the minimal value {1} " +
         "for the specified algorithm. This will " +
         "result in failure during the model build process."
    },

    { "DATA_USAGE_TEXT_NOT_ALLOWED", "The selected data " +
        "mining algorithm does not support text mining. " +
        "Exclude any selected text attributes."
    },
    { "DATA_USAGE_ATTRIBUTES_HAVE_NULLS",
        "The algorithm you have selected is sensitive to predictors that have " +
        "missing values. You should consider replacing missing values in " +
        "non-sparse predictors. Do you wish to proceed?"
    },
    { "DATA_USAGE_NUMERICAL_MINING_TYPE_INVALID",
        "The selected data mining algorithm requires all included attributes be " +
        "set to categorical when data is defined as prepared."
    },
    { "DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH",
        "Attribute {0} exceeds the maximum character length of {1}. " +
         "You can either exclude the attribute or recode the attribute name to a shorter length."
    },
    { "DATA_USAGE_DATA_TYPE_INVALID",
       "Invalid datatype. Attribute must have a data type of " +
       "FLOAT, NUMBER, CHAR, VARCHAR2, DM_NESTED_CATEGORICAL or DM_NESTED_NUMERICAL."},
    { "DATA_USAGE_DATA_TYPE_INVALID2",
        "Invalid datatype. Attribute must have a data type of " +
        "FLOAT, NUMBER, CHAR or VARCHAR2."},
    { "DATA_USAGE_DATA_TYPE_INVALID3",
       "Invalid datatype. Attribute must have a data type of " +
       "FLOAT, NUMBER, CHAR, VARCHAR2, DATE or TIMESTAMP."},
    { "DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH_W",
        "Attribute {0} exceeds the maximum character length of {1}. " +
         "If you continue you might generate a sql error. Do you wish to proceed?"
    },
    { "DATA_USAGE_NUMBER_ATTRIBUTES_INCLUDED",
        "{0} out of {1} attributes are included.  " +
         "Attributes with non-supported datatypes are not included."
    },
    { "DATA_USAGE_NUMBER_ATTRIBUTES_EXCLUDED",
        "{0} out of {1} attributes are excluded.  " +
         "Required attributes are not excluded."
    },
    { "DATA_USAGE_NUMBER_ATTRIBUTES_SET_NUMERICAL",
        "{0} out of {1} attributes are set to numerical - " +
         "only NUMBER, FLOAT or ORACLE_NESTED_NUMERICALS attributes are set."
    },
    { "DATA_USAGE_NUMBER_ATTRIBUTES_SET_CATEGORICAL",
        "{0} out of {1} attributes are set to categorical - " +
         "only CHAR, VARCHAR2, NUMBER, FLOAT, ORACLE_NESTED_CATEGORICALS or " +
         "DATE attributes are set."
    },
    { "APPLY_ID_NO_SELECTED_ID_ATTRIBUTES",
        "At least one attribute must be included to uniquely identify the " +
        "case in the apply output table."
    },
    { "APPLY_ID_MAXIMUM_SELECTED_ID_ATTRIBUTES",
        "The number of identifier attributes selected " +
        "exceeds the maximum number of {0} attributes allowed."
    },
    { "APPLY_OPTION_NO_SELECTED_PREDICTIONS",
        "At least one specific target value must be added." },
    { "APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS",
        "The number must be an integer greater than zero and less than or " +
        "equal to {0}."
    },
    { "APPLY_OPTION_TARGET_INTEGER_ONLY",
        "{0} must be integer >= {1} and <= {2}."
    },
    { "APPLY_OPTION_REQUIRES_TARGET_VALUE",
        "At least one target value must be added to the target values list."
    },
    { "APPLY_OPTION_REQUIRES_CLUSTER_ID",
        "At least one cluster id must be selected."
    },
    { "APPLY_OPTION_TARGET_VALUE_TOO_LARGE",
        "The specified number of target values must be <= the maximum number " +
        "of target values present when the model was built. Maximum " +
        "target values = {0}"
    },
    { "APPLY_OPTION_CLUSTER_ID_VALUE_TOO_LARGE",
        "The specified number of leaf cluster ids must be <= the number of " +
        "leaf cluster ids present in the model. Maximum leaf cluster ids = {0}"
    },
    { "APPLY_OPTION_REQUIRES_FEATURE_ID",
        "At least one feature id must be selected."
    },
    { "APPLY_OPTION_FEATURE_ID_VALUE_TOO_LARGE",
        "The specified number of feature ids must be <= the number of " +
        "feature ids present in the model. Maximum feature ids = {0}"
    },
    { "APPLY_OUTPUT_TABLE_DUPLICATE_NAME",
        "The apply output table name you entered matches a database object " +
        "name in the data mining server. Continue?"
    },
    { "APPLY_OUTPUT_TABLE_NAME_GREATER_30_BTYES",
        "The apply output table name you entered is greater than 30 bytes in " +
        "length based on your database character set."
    },
    { "APPLY_OUTPUT_TABLE_NAME_GREATER_25_BTYES",
        "The apply output table name you entered is greater than 25 bytes in " +
        "length based on your database character set."
    },
    { "APPLY_OUTPUT_COLUMN_NAME_MAX_BTYES_EXCEEDED",
        "The apply output column name you entered exceeds the maximum {0} " +
        "bytes in length based on your database character set."
    },
    { "APPLY_OUTPUT_TABLE_NAME_INVALID_NON_QUOTE",
        "The table name entered is not a valid nonquoted database object name. " +
        "Oracle Datamining will not accept this name. Continue?"
    },
    { "ASSOC_MINIMUM_SUPPORT_INVALID", "Invalid minimum " +
        "support value. Value must be a float > 0 and <= 100."
    },
    { "ASSOC_MINIMUM_CONFIDENCE_INVALID", "Invalid minimum " +
        "confidence value. Value must be a float > 0 and <= 100."
    },
    { "ASSOC_MAXIMUM_RULE_LENGTH_INVALID", "Invalid number of " +
        "attributes value. Value must be an integer > 1 and <= 20."
    },
    { "ALGO_ABN_RUN_TIME_INVALID", "Invalid run time value. " +
        "Value must be an integer > 0 and <= 2147483647."
    },
    { "ALGO_ABN_NETWORK_FEATURE_DEPTH_INVALID", "Invalid " +
        "network feature depth value. Value must be an integer > 0 " +
        "and <= 2147483647."
    },
    { "ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_INVALID", "Invalid " +
        "predictors value. Value must be an integer > 0 and <= 2147483647."
    },
    { "ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_INVALID", "Invalid " +
        "Naive Bayes predictors value. Value must be an integer > 0 and <= 2147483647."
    },
    { "ALGO_ABN_PRUNED_NETWORK_FEATURES_INVALID", "Invalid " +
        "pruned network features value. Value must be an integer >= 1 " +
        "and <= 2147483647."
    },
    { "ALGO_NB_SINGLETON_THRESHOLD_INVALID", "Invalid singleton " +
        "threshold value. Value must be a float >= 0 and <= 1 with no more than 7 " +
        "positions total."
    },
    { "ALGO_NB_PAIRWISE_THRESHOLD_INVALID", "Invalid pairwise " +
        "threshold value. Value must be a float >= 0 and <= 1 with no more " +
        "than 7 positions total."
    },
    { "ALGO_SVM_STD_INVALID", "Invalid standard deviation value. " +
        "Value must be a float > 0 and <= 2147483647."
    },
    { "ALGO_SVM_COMPLEXITY_FACTOR_INVALID", "Invalid complexity " +
        "factor value. Value must be a float > 0 and <= 2147483647."
    },
    { "ALGO_SVM_TOLERANCE_INVALID", "Invalid tolerance value. " +
        "Value must be a float > 0 and <= 0.1."
    },
    { "ALGO_SVM_KERNEL_CACHE_SIZE_INVALID", "Invalid kernel cache " +
        "size value. Value must be an integer > 0 and <= 2147483647."
    },
    { "ALGO_SVM_EPSILON_INVALID", "Invalid epsilon value. " +
        "Value must be a float > 0."
    },
    { "ALGO_SVM_OUTLINER_INVALID", "Invalid outliner value. " +
        "Value must be a float > 0 and <= 1."
    },
    { "ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_INVALID", "Invalid " +
        "minimum error tolerance value. Value must be a float > 0 and <= 0.5 " +
        "with no more than 7 positions total."
    },
    { "ALGO_KMEANS_MAXIMUM_ITERATIONS_INVALID", "Invalid " +
        "maximum iterations value. Value must be an integer > 0 and <= 20."
    },
    { "ALGO_KMEANS_NUMBER_OF_CLUSTERS_INVALID", "Invalid " +
        "number of clusters value. Value must be an integer >= 1 and <= {0}."
    },
    { "ALGO_KMEANS_CATEGORICALS_NOT_ALLOWED", "K-Means only " +
        "accepts numerical attributes. Select another algorithm or insure " +
        "that only numerical attributes are included in your data."
    },
    { "ALGO_KMEANS_MINIMUM_SUPPORT_INVALID", "Invalid minimum " +
        "support value. Value must be a float >= 0 and <= 1.0 with no more than " +
        "7 positions total."
    },
    { "ALGO_KMEANS_NUMBER_OF_BINS_INVALID", "Invalid number of " +
        "bins value. Value must be an integer > 0 and <= {0}."
    },
    { "ALGO_KMEANS_BLOCK_GROWTH_INVALID", "Invalid block growth " +
        "value. Value must be an integer > 1 and <= 5."
    },
    { "ALGO_OCLUSTER_SENSITIVITY_INVALID", "Invalid sensitivity " +
        "value. Value must be a float >= 0 and <= 1 with no more than 7 " +
        "positions total."
    },
    { "ALGO_OCLUSTER_NUMBER_OF_CLUSTERS_INVALID", "Invalid " +
        "number of clusters value. Value must be an integer >= 1 and <= {0}."
    },
    { "ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_INVALID", "Invalid " +
        "maximum buffer size value. Value must be an integer > 0 and <= {0}."
    },
    { "ALGO_NMF_NUM_FEATURES_INVALID", "Invalid number of features value. " +
        "The value should be the minimum value of number of cases({1}) or number of attributes({0})."
    },
    { "ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_INVALID", "Invalid " +
        "minimum convergence tolerance value. Value must be a float > 0 and <= 0.5."
    },
    { "ALGO_NMF_MAXIMUM_NUM_ITERATIONS_INVALID", "Invalid " +
        "maximum number of iterations value. Value must be an integer >= 1 and <= 500."
    },
    { "ALGO_NMF_RANDOM_SEED_INVALID", "Invalid random seed value. " +
        "Value must be an integer > 0 and <= {0}."
    },
    { "ALGO_DT_MAX_DEPTH_INVALID", "Invalid maximum tree depth " +
        "value. Value must be a integer >= 2 and <= 20."
    },
    { "ALGO_DT_MIN_SIZE_CNT_INVALID", "Invalid minimum " +
        "records in a node value. Value must be a float >= 0."
    },
    { "ALGO_DT_MIN_SIZE_PERCENT_INVALID", "Invalid minimum " +
        "percent of records in a node value. Value must be a float >= 0 " +
        "and <= 10."
    },
    { "ALGO_DT_NODE_SIZE_CNT_INVALID", "Invalid minimum " +
        "records for a split value. Value must be a float >= 0."
    },
    { "ALGO_DT_NODE_SIZE_PERCENT_INVALID", "Invalid minimum " +
        "percent of records for a split value. Value must be a float >= 0 " +
        "and <= 20."
    },
    { "TM_NUM_LIFT_QUANTILE_INVALID", "Invalid number of lift " +
        "quantiles. Value must be an integer >= 2 and <= 100." },
    { "TM_NUM_NO_OPTION_SELECTED", "No option is selected. " +
        "Please select at least one option to continue."
    },
    { "ALGO_GLM_CONFIDENCE_LEVEL_INVALID", "Invalid confidence " +
        "level value. Value must be a float > 0 and < 1."
    },
    { "ALGO_GLM_RIDGE_VALUE_INVALID", "Invalid ridge value. " +
        "Value must be a float > 0."
    },
    { "ALGO_GLM_DIAGNOSTICS_TABLE_NAME_DUPLICATE",
        "Duplicate diagnostics table name."
    },
    { "ALGO_GLM_DIAGNOSTICS_TABLE_NAME_INVALID_DB_OBJECT_NAME",
        "Invalid diagnostics table name."
    },
    { "SYNCHRONIZE_NO_CHANGES",
        "Syncrhonization complete with no further changes required." },
    { "SYNCHRONIZE_APPLY_TARGET_VALUES_CHANGED",
        "The model has less prior target values then when previously " +
        "referenced. If necessary, changes will be made to your apply option " +
        "settings to keep it compatible with the model.  Do you wish to proceed?"
    },
    { "SYNCHRONIZE_APPLY_CLUSTER_ID_VALUES_CHANGED",
        "The model has different cluster id values then when previously " +
        "referenced. If necessary, changes will be made to your apply option " +
        "settings to keep it compatible with the model. Do you wish to proceed?"
    },
    { "SYNCHRONIZE_APPLY_IDS_CHANGED",
        "Previously selected apply ids are no longer available." +
        "Review the apply id tab to select correct ids."},

    { "SYNCHRONIZE_APPLY_FEATURE_ID_VALUES_CHANGED",
        "The model has different feature id values then when previously " +
        "referenced. If necessary, changes will be made to your apply option " +
        "settings to keep it compatible with the model. Do you wish to proceed?"
    },
    { "LDSDATASOURCE_MISSING_TARGET_EXCEPTION",
        "The new data source must have the target field specified by the model."
    },
    { "ACTIVITY_NAME_DUPLICATE", "The activity name you " +
        "entered matches an activity name in the data mining server. Enter an " +
        "unique name to continue."
    },
    { "BUILD_ACTIVITY_NAME_EMPTY", "No build activity selected" },
    { "RELATED_TABLES_NOT_DEFINED",
        "All related tables' relationship to case table must be defined.\n\n" +
        "Click \"Define\" in Relationship column"
    },
    { "SOURCE_SELECTION_EMPTY", "Please select a completed build " +
        "activity, or a standalone mining model."
    },
    { "SOURCE_NO_MODEL_EXISTS", "Cannot find the mining model " +
        "in selected build activity.  The build activity must be completed " +
        "to be used by an apply activity"
    },
    { "TEST_METRIC_NOT_COMPLETED", "The test metrics step has " +
        "not been run in the selected activity, so the defined cost matrix " +
        "in that step won't be used in the apply.  Continue?"
    },
    { "TEST_METRIC_NOT_SELECTED",
      "Please select a test activity to continue." },
    { "DELETE_FAILED", "Delete from disk failed for file name: {0} " },
    { "ABNORMAL_FAILURE", "An abnormal failure was encountered." },
    { "CASE_ID_NOT_SELECTED", "At least one case ID must be selected." },
    { "MAPPING_STEP_IS_REQUIRED", "Mapping can not be skipped " },
    { "OUTPUT_TABLE_DUPLICATE_NAME",
      "The output table name you entered matches a database object name in the data mining server." },
    { "OUTPUT_COLUMN_DUPLICATE_NAME",
    "Specified base column name is in use. Please enter a unique name" },

    { "CG_ACTIVITIES_NOT_PRESENT", "Activities table is missing or empty." },
    { "CG_ACTIVITIES_NOT_SELECTED", "No Mining Activities were selected." },
    { "CG_CONNECTION_NOT_SELECTED", "Connection name must be selected" },
    { "CG_ACTIVITIES_NOT_COMPLETED", "Following activities were not completed: {0}" },
    { "CG_PACKAGE_NAME_MISSING", "Package Name is required." },
    { "CG_PACKAGE_NAME_TOO_LONG", "Package Name is longer than 30 characters." },
    { "CG_PACKAGE_NAME_EXISTS", "Package Name is already used." },
    { "CG_NAME_EXISTS_INSCHEMA", "One of the names already exist is schema." },
    { "CG_PROCEDURE_NAME_NON_EMPTY", "Procedure Name has to be specified." },
    { "CG_PROCEDURE_NAME_NON_UNIQUE", "Procedure Name is already used." },
    { "CG_RECORD_TYPE_NAME_NON_EMPTY", "Record Type Name has to be specified." },
    { "CG_RECORD_TYPE_NAME_NON_UNIQUE", "Record Type Name is already used." },
    { "CG_TABLE_TYPE_NAME_NON_EMPTY", "Table Type Name has to be specified." },
    { "CG_TABLE_TYPE_NAME_NON_UNIQUE", "Table Type Name is already used." },
    { "CG_PROCEDURE_NAME_INVALID", "Procedure name is invalid." },
    { "CG_PACKAGE_NAME_INVALID", "Package name is invalid." },
    { "CG_RECORD_TYPE_NAME_INVALID", "Record type name is invalid." },
    { "CG_TABLE_TYPE_NAME_INVALID", "Table type name is invalid." },
    { "CG_NO_ACTIVITIES", "No Data Miner Activities exist in this schema" },
    { "CG_TYPE_NAMES_EQUAL", "Type names have to be different" },
    { "CG_DIRECTORY_DOES_NOT_EXIST","Directory does not exist"},
    { "CG_PPROCEDURE_NAME_TOO_LONG","Please use no more than 27 characters for generating the procedure name."},
    { "CG_FILE_NAME_MISSING", "File Name is required."}
  };

  /**
   * ListResourceBundle calls this when it first needs the table, not on every lookup, because it
   * keeps the map it builds. Formatting also happens outside this class, after lookup. For
   * example, RANGE_VALIDATION formatted with ("Weight", 1, 20) gives "Weight must be greater than
   * 1 and less than 20."
   */
  @Override
  public Object[][] getContents() {
    // This returns the shared static array itself, not a copy. Any change to its rows made before
    // the bundle first loads would therefore show up in lookups. A change made after loading would
    // not, since the library reads the array once and serves the map it built from it.
    return contents;
  }
}
