/*
 * Declares one string constant for each message key of a resource bundle, so code names a key
 * through a field instead of repeating the literal. Each value is the exact text of its own field
 * name. Java allows no two fields with the same name in one type, so no two keys here share a
 * value. All fields are implicitly public, static and final, and each is a compile-time constant.
 * There are no methods and no mutable state, so fields can be read in any order.
 */
package oracle.dmt.dm4j.wizard.resources;

/**
 * This reference class specifies all the name of the string defined in the
 * resource bundle.
 * <p>
 * Provides an easy way to retrieve the keys via an Interface and not rely on
 * the hard-code implementation of all the States.
 */
public interface StateBundleKeys {

    /**
     * Validation messages for fields.
     */
    public static final String REQUIRED_FIELD =
        "REQUIRED_FIELD";
    /**
     * Separate from FIELD_LENGTH_EXCEEDED below, although both concern length. The two values
     * differ, so each key reaches its own bundle entry. Rewording one message leaves the other
     * unchanged.
     */
    public static final String MAXIMUM_LENGTH_EXCEEDED =
        "MAXIMUM_LENGTH_EXCEEDED";
    /**
     * Each value is a string literal in a constant expression, so the compiler copies the text
     * into every class that reads the field. For example, a class compiled while this held
     * "FIELD_LENGTH_EXCEEDED" keeps that text until it is recompiled, even if the value here
     * changes.
     */
    public static final String FIELD_LENGTH_EXCEEDED =
        "FIELD_LENGTH_EXCEEDED";
    /**
     * INTEGER_ONLY and POSITIVE_INTEGER are independent keys. No number is parsed or tested in
     * these declarations, so the caller's own check decides which key, and so which message, is
     * used.
     */
    public static final String INTEGER_ONLY =
        "INTEGER_ONLY";
    public static final String POSITIVE_INTEGER =
        "POSITIVE_INTEGER";
    /**
     * A general duplicate key. Narrower ones follow, such as VIEW_NAME_DUPLICATE and
     * INDEX_NAME_DUPLICATE, and none shares this value. Moving a caller from this key to a
     * specific one changes which bundle entry is read.
     */
    public static final String DUPLICATE_ENTRY =
        "DUPLICATE_ENTRY";
    /**
     * A key is only a string and carries no bounds. Any limits a range message states come from
     * outside these declarations.
     */
    public static final String RANGE_VALIDATION =
        "RANGE_VALIDATION";
    /**
     * SOURCE_TABLE_EMPTY and SOURCE_TABLE_MUST_HAVE_MIN_CASES are distinct keys. The minimum in
     * the second exists only in whatever code tests it, not here.
     */
    public static final String SOURCE_TABLE_EMPTY =
        "SOURCE_TABLE_EMPTY";
    public static final String SOURCE_TABLE_MUST_HAVE_MIN_CASES =
        "SOURCE_TABLE_MUST_HAVE_MIN_CASES";
    /**
     * The 30 in this name and the 25 in the next are text only, and no byte length is measured
     * here. The limit a caller tests and the key it reports must agree outside this type. For
     * example, a test against 30 bytes belongs with GREATER_THAN_30BYTES.
     */
    public static final String GREATER_THAN_30BYTES =
        "GREATER_THAN_30BYTES";
    public static final String GREATER_THAN_25BYTES =
        "GREATER_THAN_25BYTES";
    /**
     * INVALID_NON_QUOTED_DB_NAME and CONTAINS_DOUBLE_QUOTES are separate keys. One name can
     * trigger either one, depending on which check the caller runs.
     */
    public static final String INVALID_NON_QUOTED_DB_NAME =
        "INVALID_NON_QUOTED_DB_NAME";
    public static final String CONTAINS_DOUBLE_QUOTES =
        "CONTAINS_DOUBLE_QUOTES";
    public static final String EQUALS_ROWID =
        "EQUALS_ROWID";
    /**
     * DUPLICATE_COLUMN_NAME is separate from the general DUPLICATE_ENTRY above and from
     * OUTPUT_COLUMN_DUPLICATE_NAME further down. Each value is distinct, so each key needs its own
     * entry.
     */
    public static final String DUPLICATE_COLUMN_NAME =
        "DUPLICATE_COLUMN_NAME";
    /**
     * NUMBER_ONLY differs from INTEGER_ONLY, and NUMERIC_DATA_TYPE_ONLY below is a third key
     * again. The caller picks whichever matches its own test.
     */
    public static final String NUMBER_ONLY =
        "NUMBER_ONLY";
    public static final String COLUMN_NAME_NOT_DOUBLE_QUOTED =
        "COLUMN_NAME_NOT_DOUBLE_QUOTED";
    public static final String NUMERIC_DATA_TYPE_ONLY =
        "NUMERIC_DATA_TYPE_ONLY";
    /**
     * Three duplicate keys in a row. The caller picks the one that names which tables clash, and
     * each needs its own bundle entry because the values differ.
     */
    public static final String ODMR_TEXT_EXPLAIN_TABLE_NAME_DUPLICATE =
        "ODMR_TEXT_EXPLAIN_TABLE_NAME_DUPLICATE";
    public static final String ODMR_TEXT_MAPPING_TABLE_NAME_DUPLICATE =
        "ODMR_TEXT_MAPPING_TABLE_NAME_DUPLICATE";
    public static final String ODMR_TEXT_EXPLAIN_MAPPING_TABLE_NAME_DUPLICATE =
        "ODMR_TEXT_EXPLAIN_MAPPING_TABLE_NAME_DUPLICATE";
    /**
     * Both comment keys below are plain keys like the rest. Nothing here fills in text or
     * arguments.
     */
    public static final String ODMR_TEXT_EXPLAIN_COMMENT =
        "ODMR_TEXT_EXPLAIN_COMMENT";
    public static final String ODMR_TEXT_MAPPING_COMMENT =
        "ODMR_TEXT_MAPPING_COMMENT";
    /**
     * Same three-way pattern as the ODMR_TEXT duplicate keys above. The SPLIT_BUILD, SPLIT_TEST
     * and SPLIT_TEST_BUILD values are all distinct.
     */
    public static final String SPLIT_BUILD_TABLE_NAME_DUPLICATE =
        "SPLIT_BUILD_TABLE_NAME_DUPLICATE";
    public static final String SPLIT_TEST_TABLE_NAME_DUPLICATE =
        "SPLIT_TEST_TABLE_NAME_DUPLICATE";
    public static final String SPLIT_TEST_BUILD_TABLE_NAME_DUPLICATE =
        "SPLIT_TEST_BUILD_TABLE_NAME_DUPLICATE";
    public static final String SPLIT_BUILD_COMMENT =
        "SPLIT_BUILD_COMMENT";
    public static final String SPLIT_TEST_COMMENT =
        "SPLIT_TEST_COMMENT";
    /**
     * VIEW_NAME_COMMENT is its own key. A value that begins with another key's text, as it does
     * with VIEW_NAME, is still a different whole string.
     */
    public static final String VIEW_NAME_COMMENT =
        "VIEW_NAME_COMMENT";
    public static final String VIEW_NAME =
        "VIEW_NAME";
    public static final String VIEW_NAME_DUPLICATE =
        "VIEW_NAME_DUPLICATE";
    /**
     * The word TEMPLATE is part of the key only. No placeholder or formatting is defined here.
     */
    public static final String VIEW_NAME_COMMENT_TEMPLATE =
        "VIEW_NAME_COMMENT_TEMPLATE";
    /**
     * PACKAGE_NAME, PACKAGE_NAME_DUPLICATE and PACKAGE_NAME_CONFLICTS_WITH_OUTPUT form one run.
     * The CG_PACKAGE_NAME keys further down are different strings and do not stand in for these.
     */
    public static final String PACKAGE_NAME =
        "PACKAGE_NAME";
    public static final String PACKAGE_NAME_DUPLICATE =
        "PACKAGE_NAME_DUPLICATE";
    public static final String PACKAGE_NAME_CONFLICTS_WITH_OUTPUT =
        "PACKAGE_NAME_CONFLICTS_WITH_OUTPUT";
    /**
     * CONTAINS_SINGLE_QUOTES pairs with CONTAINS_DOUBLE_QUOTES above. Each quote character has its
     * own key.
     */
    public static final String CONTAINS_SINGLE_QUOTES =
        "CONTAINS_SINGLE_QUOTES";
    public static final String INVALID_NON_QUOTED_PACKAGE_NAME =
        "INVALID_NON_QUOTED_PACKAGE_NAME";
    public static final String INDEX_NAME =
        "INDEX_NAME";
    public static final String INDEX_NAME_DUPLICATE =
        "INDEX_NAME_DUPLICATE";
    /**
     * MRC_DUPLICATE_NAMES and MRC_NAMES_EMPTY share only a prefix. A caller tells the empty case
     * from the duplicate case itself and picks the matching key.
     */
    public static final String MRC_DUPLICATE_NAMES =
        "MRC_DUPLICATE_NAMES";
    public static final String MRC_NAMES_EMPTY =
        "MRC_NAMES_EMPTY";
    /**
     * SCHEMA_NOT_IN_DB and TABLE_NOT_IN_DB are plain keys. No database is queried in these
     * declarations.
     */
    public static final String SCHEMA_NOT_IN_DB =
        "SCHEMA_NOT_IN_DB";
    public static final String TABLE_NOT_IN_DB =
        "TABLE_NOT_IN_DB";
    /**
     * FILE_NOT_FOUND, INVALID_SQL_LOADER, INVALID_WORKING_DIRECTORY and FILE_MISSING_SUFFIX are
     * independent keys. No file system check happens here.
     */
    public static final String FILE_NOT_FOUND =
        "FILE_NOT_FOUND";
    public static final String INVALID_SQL_LOADER =
        "INVALID_SQL_LOADER";
    public static final String INVALID_WORKING_DIRECTORY =
        "INVALID_WORKING_DIRECTORY";
    public static final String FILE_MISSING_SUFFIX =
        "FILE_MISSING_SUFFIX";
    public static final String AGGREGATE_NO_ENTRY =
        "AGGREGATE_NO_ENTRY";
    public static final String FUNCTION_NAME_DUPLICATE =
        "FUNCTION_NAME_DUPLICATE";
    /**
     * The FILEIMPORT_ keys form one unbroken run down to FILEIMPORT_INVALID_SCALE, so a search on
     * that prefix lists all of them together.
     */
    public static final String FILEIMPORT_INVALID_CONTROL_M =
        "FILEIMPORT_INVALID_CONTROL_M";
    public static final String FILEIMPORT_INVALID_ENCLOSURE =
        "FILEIMPORT_INVALID_ENCLOSURE";
    public static final String FILEIMPORT_INVALID_ROWS_TO_SCAN =
        "FILEIMPORT_INVALID_ROWS_TO_SCAN";
    public static final String FILEIMPORT_INVALID_COLUMN_NAME =
        "FILEIMPORT_INVALID_COLUMN_NAME";
    public static final String FILEIMPORT_INVALID_COLUMN_TYPE =
        "FILEIMPORT_INVALID_COLUMN_TYPE";
    public static final String FILEIMPORT_INVALID_COLUMN_SIZE =
        "FILEIMPORT_INVALID_COLUMN_SIZE";
    public static final String FILEIMPORT_INVALID_COLUMN_COUNT =
        "FILEIMPORT_INVALID_COLUMN_COUNT";
    public static final String FILEIMPORT_EMPTY_SIZE =
        "FILEIMPORT_EMPTY_SIZE";
    /**
     * There is one size key per column type: VARCHAR2, NVARCHAR2, CHAR, NCHAR and RAW. A type with
     * its own size rule needs a new key here and a bundle entry with the same text.
     */
    public static final String FILEIMPORT_INVALID_VARCHAR2_SIZE =
        "FILEIMPORT_INVALID_VARCHAR2_SIZE";
    public static final String FILEIMPORT_INVALID_NVARCHAR2_SIZE =
        "FILEIMPORT_INVALID_NVARCHAR2_SIZE";
    public static final String FILEIMPORT_INVALID_CHAR_SIZE =
        "FILEIMPORT_INVALID_CHAR_SIZE";
    public static final String FILEIMPORT_INVALID_NCHAR_SIZE =
        "FILEIMPORT_INVALID_NCHAR_SIZE";
    public static final String FILEIMPORT_INVALID_RAW_SIZE =
        "FILEIMPORT_INVALID_RAW_SIZE";
    /**
     * FILEIMPORT_EMPTY_NUMBER_PRECISION_SCALE covers a blank value. The separate PRECISION and
     * SCALE keys that follow cover values that are present but bad.
     */
    public static final String FILEIMPORT_EMPTY_NUMBER_PRECISION_SCALE =
        "FILEIMPORT_EMPTY_NUMBER_PRECISION_SCALE";
    public static final String FILEIMPORT_INVALID_PRECISION =
        "FILEIMPORT_INVALID_PRECISION";
    public static final String FILEIMPORT_INVALID_SCALE =
        "FILEIMPORT_INVALID_SCALE";
    /**
     * The build and test percentage keys are separate, so a message can name the side that failed.
     * No percentage is computed here.
     */
    public static final String SPLIT_BUILD_INVALID_PERCENTAGE =
        "SPLIT_BUILD_INVALID_PERCENTAGE";
    public static final String SPLIT_TEST_INVALID_PERCENTAGE =
        "SPLIT_TEST_INVALID_PERCENTAGE";
    public static final String COMPUTE_FIELD_NO_EXPRESSION =
        "COMPUTE_FIELD_NO_EXPRESSION";
    public static final String COMPUTE_FIELD_INVALID_EXPRESSION =
        "COMPUTE_FIELD_INVALID_EXPRESSION";
    /**
     * The RECODE_SCHEME keys come in parallel sets for the SINGLE, LBOUND and UBOUND source
     * values, one set for EMPTY and one for INCOMP. For example, a blank LBOUND reports
     * RECODE_SCHEME_EMPTY_LBOUND_SOURCE_VALUE, while a present one of the wrong type reports
     * RECODE_SCHEME_INCOMP_LBOUND_DATATYPE.
     */
    public static final String RECODE_SCHEME_EMPTY_SINGLE_SOURCE_VALUE =
        "RECODE_SCHEME_EMPTY_SINGLE_SOURCE_VALUE";
    public static final String RECODE_SCHEME_EMPTY_LBOUND_SOURCE_VALUE =
        "RECODE_SCHEME_EMPTY_LBOUND_SOURCE_VALUE";
    public static final String RECODE_SCHEME_EMPTY_UBOUND_SOURCE_VALUE =
        "RECODE_SCHEME_EMPTY_UBOUND_SOURCE_VALUE";
    public static final String RECODE_SCHEME_EMPTY_REPLACE_VALUE =
        "RECODE_SCHEME_EMPTY_REPLACE_VALUE";
    public static final String RECODE_SCHEME_INCOMP_SINGLE_DATATYPE =
        "RECODE_SCHEME_INCOMP_SINGLE_DATATYPE";
    public static final String RECODE_SCHEME_INCOMP_LBOUND_DATATYPE =
        "RECODE_SCHEME_INCOMP_LBOUND_DATATYPE";
    public static final String RECODE_SCHEME_INCOMP_UBOUND_DATATYPE =
        "RECODE_SCHEME_INCOMP_UBOUND_DATATYPE";
    public static final String RECODE_SCHEME_INCOMP_TARGET_DATATYPE =
        "RECODE_SCHEME_INCOMP_TARGET_DATATYPE";
    /**
     * RECODE_SCHEME_DIFF_TARGET_DATATYPE is a different string from
     * RECODE_SCHEME_INCOMP_TARGET_DATATYPE above. The two are not interchangeable in a lookup.
     */
    public static final String RECODE_SCHEME_DIFF_TARGET_DATATYPE =
        "RECODE_SCHEME_DIFF_TARGET_DATATYPE";
    public static final String RECODE_SCHEME_OPTION_ALREADY_DEFINED =
        "RECODE_SCHEME_OPTION_ALREADY_DEFINED";
    public static final String RECODE_SCHEME_ONLY_ONE_INSTANCE =
        "RECODE_SCHEME_ONLY_ONE_INSTANCE";
    public static final String RECODE_SCHEME_NEED_OTHER_OPTIONS =
        "RECODE_SCHEME_NEED_OTHER_OPTIONS";
    /**
     * There is one key per function segment: EXP, LN, LN2, LOG, SQRT, EXP2, MEAN and SCALE. A
     * function without a key in this run has no message of its own.
     */
    public static final String NORMALIZE_SCHEME_INVALID_USE_EXP =
        "NORMALIZE_SCHEME_INVALID_USE_EXP";
    public static final String NORMALIZE_SCHEME_INVALID_USE_LN =
        "NORMALIZE_SCHEME_INVALID_USE_LN";
    public static final String NORMALIZE_SCHEME_INVALID_USE_LN2 =
        "NORMALIZE_SCHEME_INVALID_USE_LN2";
    public static final String NORMALIZE_SCHEME_INVALID_USE_LOG =
        "NORMALIZE_SCHEME_INVALID_USE_LOG";
    public static final String NORMALIZE_SCHEME_INVALID_USE_SQRT =
        "NORMALIZE_SCHEME_INVALID_USE_SQRT";
    public static final String NORMALIZE_SCHEME_INVALID_USE_EXP2 =
        "NORMALIZE_SCHEME_INVALID_USE_EXP2";
    public static final String NORMALIZE_SCHEME_INVALID_USE_MEAN =
        "NORMALIZE_SCHEME_INVALID_USE_MEAN";
    public static final String NORMALIZE_SCHEME_INVALID_USE_SCALE =
        "NORMALIZE_SCHEME_INVALID_USE_SCALE";
    public static final String NORMALIZE_COMMENT_TEMPLATE =
        "NORMALIZE_COMMENT_TEMPLATE";
    /**
     * LOAD_METHOD and REFRESH_METHOD sit among validation keys but are looked up the same way.
     * Where a key appears in this list has no effect on lookup.
     */
    public static final String LOAD_METHOD =
        "LOAD_METHOD";
    public static final String REFRESH_METHOD =
        "REFRESH_METHOD";
    public static final String STATE_ACTION_EXCEPTION =
        "STATE_ACTION_EXCEPTION";
    /**
     * DISCRETIZE_INVALID_BIN_NUMBER and DISCRETIZE_INVALID_CATEGORICAL_BIN_NUMBER are separate
     * keys. The caller picks one by attribute kind.
     */
    public static final String DISCRETIZE_INVALID_TAIL_PERCENTAGE =
        "DISCRETIZE_INVALID_TAIL_PERCENTAGE";
    public static final String DISCRETIZE_INVALID_BIN_NUMBER =
        "DISCRETIZE_INVALID_BIN_NUMBER";
    public static final String DISCRETIZE_INVALID_CATEGORICAL_BIN_NUMBER =
        "DISCRETIZE_INVALID_CATEGORICAL_BIN_NUMBER";
    public static final String DISCRETIZE_INVALID_BIN_BOUNDARIES =
        "DISCRETIZE_INVALID_BIN_BOUNDARIES";
    public static final String DISCRETIZE_EMPTY_BIN_BOUNDARIES =
        "DISCRETIZE_EMPTY_BIN_BOUNDARIES";
    public static final String DISCRETIZE_INVALID_BIN_CATEGORY =
        "DISCRETIZE_INVALID_BIN_CATEGORY";
    public static final String DISCRETIZE_EMPTY_BIN_VALUE =
        "DISCRETIZE_EMPTY_BIN_VALUE";
    /**
     * This key starts with DISCRETIZATION_, not DISCRETIZE_, so a search on the shorter
     * DISCRETIZE_ prefix does not list it.
     */
    public static final String DISCRETIZATION_CATEGORICAL_EXISTING_CATEGORY =
        "DISCRETIZATION_CATEGORICAL_EXISTING_CATEGORY";
    /**
     * The lower, upper and combined tail keys are distinct. Several have a twin ending in
     * _EXCEPTION that is a different string, so caller and bundle must use the same member of the
     * pair.
     */
    public static final String OUTLIER_INVALID_LOWER_TAIL_PERCENTAGE =
        "OUTLIER_INVALID_LOWER_TAIL_PERCENTAGE";
    public static final String OUTLIER_INVALID_UPPER_TAIL_PERCENTAGE =
        "OUTLIER_INVALID_UPPER_TAIL_PERCENTAGE";
    public static final String OUTLIER_INVALID_LOWER_UPPER_TAIL_PERCENTAGE =
        "OUTLIER_INVALID_LOWER_UPPER_TAIL_PERCENTAGE";
    public static final String OUTLIER_INVALID_TAIL_PERCENTAGE_EXCEPTION =
        "OUTLIER_INVALID_TAIL_PERCENTAGE_EXCEPTION";
    public static final String OUTLIER_INVALID_LOWER_UPPER_TAIL_VALUE =
        "OUTLIER_INVALID_LOWER_UPPER_TAIL_VALUE";
    public static final String OUTLIER_INVALID_TAIL_VALUE_EXCEPTION =
        "OUTLIER_INVALID_TAIL_VALUE_EXCEPTION";
    public static final String OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE =
        "OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE";
    public static final String OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE_EXCEPTION =
        "OUTLIER_INVALID_SIGMA_MULTIPLE_VALUE_EXCEPTION";
    public static final String MISSING_VALUES_INVALID_CUSTOM_VALUE =
        "MISSING_VALUES_INVALID_CUSTOM_VALUE";
    public static final String DISCRETIZE_INVALID_SAMPLING_PERCENTAGE =
        "DISCRETIZE_INVALID_SAMPLING_PERCENTAGE";
    /**
     * The 100 is text in the key, and no sum is computed here. For example, shares of 60 and 50
     * total 110, and the code that adds them is what decides to report this key.
     */
    public static final String SAMPLE_SUM_EXCEEDED_100 =
        "SAMPLE_SUM_EXCEEDED_100";
    public static final String SAMPLE_SIZE_EXCEEDED =
        "SAMPLE_SIZE_EXCEEDED";
    /**
     * The FILTER_XNL keys and the FILTER_2D keys are two separate runs. The EMPTY and INVALID
     * expression keys let a blank expression and a bad one get different messages.
     */
    public static final String FILTER_XNL_MIN_ATTRIBUTES =
        "FILTER_XNL_MIN_ATTRIBUTES";
    public static final String FILTER_XNL_NO_CRITERIA =
        "FILTER_XNL_NO_CRITERIA";
    public static final String FILTER_2D_EMPTY_EXPRESSION =
        "FILTER_2D_EMPTY_EXPRESSION";
    public static final String FILTER_2D_INVALID_EXPRESSION =
        "FILTER_2D_INVALID_EXPRESSION";
    /**
     * TERMS, FEATURES and MEMORY_SIZE each have an EMPTY key here and an INVALID key below. A
     * blank entry and a bad non-blank entry can therefore get different messages.
     */
    public static final String ODMR_TEXT_SETTINGS_EMPTY_TERMS =
        "ODMR_TEXT_SETTINGS_EMPTY_TERMS";
    public static final String ODMR_TEXT_SETTINGS_EMPTY_FEATURES =
        "ODMR_TEXT_SETTINGS_EMPTY_FEATURES";
    public static final String ODMR_TEXT_SETTINGS_EMPTY_MEMORY_SIZE =
        "ODMR_TEXT_SETTINGS_EMPTY_MEMORY_SIZE";
    public static final String ODMR_TEXT_SETTINGS_INVALID_TERMS =
        "ODMR_TEXT_SETTINGS_INVALID_TERMS";
    public static final String ODMR_TEXT_SETTINGS_INVALID_FEATURES =
        "ODMR_TEXT_SETTINGS_INVALID_FEATURES";
    public static final String ODMR_TEXT_SETTINGS_INVALID_MEMORY_SIZE =
        "ODMR_TEXT_SETTINGS_INVALID_MEMORY_SIZE";
    /**
     * There is one key for each missing column: LANGUAGE, FORMAT and CHARSET. The message can then
     * name exactly which column is absent.
     */
    public static final String ODMR_TEXT_SETTINGS_NO_LANGUAGE_COLUMN =
        "ODMR_TEXT_SETTINGS_NO_LANGUAGE_COLUMN";
    public static final String ODMR_TEXT_SETTINGS_NO_FORMAT_COLUMN =
        "ODMR_TEXT_SETTINGS_NO_FORMAT_COLUMN";
    public static final String ODMR_TEXT_SETTINGS_NO_CHARSET_COLUMN =
        "ODMR_TEXT_SETTINGS_NO_CHARSET_COLUMN";
    public static final String ODMR_TEXT_SETTINGS_CANNOT_USE_EXISITING_INDEX =
        "ODMR_TEXT_SETTINGS_CANNOT_USE_EXISITING_INDEX";
    /**
     * TEXT_SETTINGS_ and CREATE_TEXT_INDEX_ keys are similar in name but are four distinct
     * strings, each with its own entry.
     */
    public static final String TEXT_SETTINGS_NO_ATTRIBUTE_SELECTED =
        "TEXT_SETTINGS_NO_ATTRIBUTE_SELECTED";
    public static final String TEXT_SETTINGS_NESTED_ALREADY_PRESENT =
        "TEXT_SETTINGS_NESTED_ALREADY_PRESENT";
    public static final String CREATE_TEXT_INDEX_NO_ATTRIBUTE_SELECTED =
        "CREATE_TEXT_INDEX_NO_ATTRIBUTE_SELECTED";
    public static final String CREATE_TEXT_INDEX_INDEX_ALREADY_PRESENT =
        "CREATE_TEXT_INDEX_INDEX_ALREADY_PRESENT";
    /**
     * The model name keys, and the run of NAME_DUPLICATE keys after them, are one key per object
     * kind. Reporting a clash for a new kind needs a new key.
     */
    public static final String MODEL_NAME_DUPLICATE =
        "MODEL_NAME_DUPLICATE";
    public static final String MODEL_NAME_INVALID =
        "MODEL_NAME_INVALID";
    public static final String MODEL_DOES_NOT_EXIST =
        "MODEL_DOES_NOT_EXIST";
    /**
     * CVT_MFS_NAME_DUPLICATE, CVT_NO_TEST_OPTION_CHOOSEN and CVT_ABN_MODEL_NOT_ALLOWED share only
     * the CVT prefix and are independent keys.
     */
    public static final String CVT_MFS_NAME_DUPLICATE =
        "CVT_MFS_NAME_DUPLICATE";
    public static final String CVT_NO_TEST_OPTION_CHOOSEN =
        "CVT_NO_TEST_OPTION_CHOOSEN";
    public static final String CVT_ABN_MODEL_NOT_ALLOWED =
        "CVT_ABN_MODEL_NOT_ALLOWED";
    public static final String MODEL_TEST_NAME_DUPLICATE =
        "MODEL_TEST_NAME_DUPLICATE";
    public static final String MODEL_LIFT_NAME_DUPLICATE =
        "MODEL_LIFT_NAME_DUPLICATE";
    public static final String DATA_USAGE_VIEW_NAME_DUPLICATE =
        "DATA_USAGE_VIEW_NAME_DUPLICATE";
    public static final String COST_MATRIX_NAME_DUPLICATE =
        "COST_MATRIX_NAME_DUPLICATE";
    public static final String CONFUSION_MATRIX_NAME_DUPLICATE =
        "CONFUSION_MATRIX_NAME_DUPLICATE";
    public static final String ROC_NAME_DUPLICATE =
        "ROC_NAME_DUPLICATE";
    public static final String LIFT_NAME_DUPLICATE =
        "LIFT_NAME_DUPLICATE";
    public static final String MODEL_APPLY_NAME_DUPLICATE =
        "MODEL_APPLY_NAME_DUPLICATE";
    public static final String DATAMINING_NAME_INVALID_DB_OBJECT_NAME =
        "DATAMINING_NAME_INVALID_DB_OBJECT_NAME";
    /**
     * This SYNCHRONIZE_ key is declared apart from the SYNCHRONIZE_ run further down. A search on
     * the prefix finds both places.
     */
    public static final String SYNCHRONIZE_MISSING_TARGET =
        "SYNCHRONIZE_MISSING_TARGET";
    public static final String DATA_SCHEMA_NAME =
        "DATA_SCHEMA_NAME";
    public static final String DATA_TABLE_NAME =
        "DATA_TABLE_NAME";
    public static final String DATA_NAME_INVALID_NONQUOTED_DB_NAME =
        "DATA_NAME_INVALID_NONQUOTED_DB_NAME";
    public static final String DATA_NO_COLUMNS_SELECTED =
        "DATA_NO_COLUMNS_SELECTED";
    /**
     * DATA_NO_CASEID_SELECTED, CASE_ID_MUST_BE_SELECTED and CASE_ID_NOT_SELECTED are three
     * different strings. Each reaches its own entry, so editing one message changes none of the
     * others.
     */
    public static final String DATA_NO_CASEID_SELECTED =
        "DATA_NO_CASEID_SELECTED";
    public static final String DATA_CASEID_NAME_CONFLICT =
        "DATA_CASEID_NAME_CONFLICT";
    public static final String DATA_NUMBER_REQUIRED =
        "DATA_NUMBER_REQUIRED";
    public static final String CASE_ID_MUST_BE_SELECTED =
        "CASE_ID_MUST_BE_SELECTED";
    /**
     * The 128 is text in the key name only. Whatever code raises this message holds the actual
     * limit.
     */
    public static final String CASE_ID_GREATER_THAN_128 =
        "CASE_ID_GREATER_THAN_128";
    /**
     * TARGET_EMPTY, TARGET_ALL_NULLS and TARGET_CONTAINS_NULLS are separate keys, so a caller can
     * tell no value, all nulls and some nulls apart in what it reports.
     */
    public static final String TARGET_EMPTY =
        "TARGET_EMPTY";
    public static final String TARGET_INVALID_DATATYPE =
        "TARGET_INVALID_DATATYPE";
    public static final String TARGET_LESS_THAN_2_VALUES =
        "TARGET_LESS_THAN_2_VALUES";
    public static final String TARGET_DISTINCT_COUNT_HIGH =
        "TARGET_DISTINCT_COUNT_HIGH";
    public static final String TARGET_REGRESSION_INVALID_DATATYPE =
        "TARGET_REGRESSION_INVALID_DATATYPE";
    public static final String TARGET_ALL_NULLS =
        "TARGET_ALL_NULLS";
    public static final String TARGET_IS_UNIQUE =
        "TARGET_IS_UNIQUE";
    public static final String TARGET_IS_FLOAT =
        "TARGET_IS_FLOAT";
    public static final String TARGET_IS_QUOTED_NAME =
        "TARGET_IS_QUOTED_NAME";
    public static final String TARGET_CONTAINS_NULLS =
        "TARGET_CONTAINS_NULLS";
    public static final String WEIGHT_INVALID =
        "WEIGHT_INVALID";
    public static final String TARGET_VALUE_EMPTY =
        "TARGET_VALUE_EMPTY";
    public static final String TARGET_VALUE_NOT_IN_DATA =
        "TARGET_VALUE_NOT_IN_DATA";
    /**
     * No priors are summed here. For example, priors of 40, 40 and 10 total 90, not 100, and the
     * code that adds them chooses this key. A 0 among them would call for PRIORS_HAS_ZERO_ENTRY
     * instead.
     */
    public static final String PRIORS_NOT_EQUAL_100 =
        "PRIORS_NOT_EQUAL_100";
    public static final String PRIORS_HAS_ZERO_ENTRY =
        "PRIORS_HAS_ZERO_ENTRY";
    /**
     * The DATA_USAGE_ keys run unbroken down to
     * DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH_W, apart from DATA_NOT_BINNED, which lacks
     * the prefix.
     */
    public static final String DATA_USAGE_NO_ACTIVE_ATTRIBUTES =
        "DATA_USAGE_NO_ACTIVE_ATTRIBUTES";
    public static final String DATA_USAGE_NOT_ENOUGH_ATTRIBUTES =
        "DATA_USAGE_NOT_ENOUGH_ATTRIBUTES";
    public static final String DATA_USAGE_TARGET_NOT_CATEGORICAL =
        "DATA_USAGE_TARGET_NOT_CATEGORICAL";
    public static final String DATA_USAGE_TARGET_NOT_NUMERICAL =
        "DATA_USAGE_TARGET_NOT_NUMERICAL";
    public static final String DATA_NOT_BINNED =
        "DATA_NOT_BINNED";
    public static final String DATA_USAGE_NAME_INVALID_NONQUOTED_COL_NAME =
        "DATA_USAGE_NAME_INVALID_NONQUOTED_COL_NAME";
    public static final String DATA_USAGE_ATTRIBUTE_NAME =
        "DATA_USAGE_ATTRIBUTE_NAME";
    public static final String DATA_USAGE_INVALID_NAME_CHARACTER =
        "DATA_USAGE_INVALID_NAME_CHARACTER";
    public static final String DATA_USAGE_ONE_TEXT_ATTR_ALLOWED =
        "DATA_USAGE_ONE_TEXT_ATTR_ALLOWED";
    public static final String DATA_USAGE_NO_SEQID_AVAILABLE =
        "DATA_USAGE_NO_SEQID_AVAILABLE";
    public static final String DATA_USAGE_ATTRIBUTES_EXCEED_BIN_LIMITS =
        "DATA_USAGE_ATTRIBUTES_EXCEED_BIN_LIMITS";
    public static final String DATA_USAGE_ATTRIBUTES_EXCEED_MIN_VALUE =
        "DATA_USAGE_ATTRIBUTES_EXCEED_MIN_VALUE";
    public static final String DATA_USAGE_TEXT_NOT_ALLOWED =
        "DATA_USAGE_TEXT_NOT_ALLOWED";
    public static final String DATA_USAGE_ATTRIBUTES_HAVE_NULLS =
        "DATA_USAGE_ATTRIBUTES_HAVE_NULLS";
    public static final String DATA_USAGE_NUMERICAL_MINING_TYPE_INVALID =
        "DATA_USAGE_NUMERICAL_MINING_TYPE_INVALID";
    public static final String DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH =
        "DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH";
    /**
     * DATA_USAGE_DATA_TYPE_INVALID, DATA_USAGE_DATA_TYPE_INVALID2 and
     * DATA_USAGE_DATA_TYPE_INVALID3 differ only by a trailing digit. They are still three
     * unrelated strings, each needing its own entry.
     */
    public static final String DATA_USAGE_DATA_TYPE_INVALID =
        "DATA_USAGE_DATA_TYPE_INVALID";
    public static final String DATA_USAGE_DATA_TYPE_INVALID2 =
        "DATA_USAGE_DATA_TYPE_INVALID2";
    public static final String DATA_USAGE_DATA_TYPE_INVALID3 =
        "DATA_USAGE_DATA_TYPE_INVALID3";
    /**
     * The INCLUDED, EXCLUDED, SET_NUMERICAL and SET_CATEGORICAL keys carry no count. Any number a
     * message shows comes from outside these declarations.
     */
    public static final String DATA_USAGE_NUMBER_ATTRIBUTES_INCLUDED =
        "DATA_USAGE_NUMBER_ATTRIBUTES_INCLUDED";
    public static final String DATA_USAGE_NUMBER_ATTRIBUTES_EXCLUDED =
        "DATA_USAGE_NUMBER_ATTRIBUTES_EXCLUDED";
    public static final String DATA_USAGE_NUMBER_ATTRIBUTES_SET_NUMERICAL =
        "DATA_USAGE_NUMBER_ATTRIBUTES_SET_NUMERICAL";
    public static final String DATA_USAGE_NUMBER_ATTRIBUTES_SET_CATEGORICAL =
        "DATA_USAGE_NUMBER_ATTRIBUTES_SET_CATEGORICAL";
    /**
     * This key differs from DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH only by the _W
     * suffix, and it has a separate bundle entry.
     */
    public static final String DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH_W =
        "DATA_USAGE_ATTRIBUTE_NAME_EXCEEDS_MAXIMUM_LENGTH_W";
    /**
     * The APPLY_ID_ and APPLY_OPTION_ keys are paired as NO_SELECTED and MAXIMUM. No limit on
     * selections is stored here.
     */
    public static final String APPLY_ID_NO_SELECTED_ID_ATTRIBUTES =
        "APPLY_ID_NO_SELECTED_ID_ATTRIBUTES";
    public static final String APPLY_ID_MAXIMUM_SELECTED_ID_ATTRIBUTES =
        "APPLY_ID_MAXIMUM_SELECTED_ID_ATTRIBUTES";
    public static final String APPLY_OPTION_NO_SELECTED_PREDICTIONS =
        "APPLY_OPTION_NO_SELECTED_PREDICTIONS";
    public static final String APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS =
        "APPLY_OPTION_MAXIMUM_RANKED_PREDICTIONS";
    public static final String APPLY_OPTION_TARGET_INTEGER_ONLY =
        "APPLY_OPTION_TARGET_INTEGER_ONLY";
    public static final String APPLY_OPTION_REQUIRES_TARGET_VALUE =
        "APPLY_OPTION_REQUIRES_TARGET_VALUE";
    /**
     * REQUIRES and TOO_LARGE keys exist for target values, cluster ids and feature ids alike. The
     * caller picks the key by which kind of value failed.
     */
    public static final String APPLY_OPTION_REQUIRES_CLUSTER_ID =
        "APPLY_OPTION_REQUIRES_CLUSTER_ID";
    public static final String APPLY_OPTION_TARGET_VALUE_TOO_LARGE =
        "APPLY_OPTION_TARGET_VALUE_TOO_LARGE";
    public static final String APPLY_OPTION_CLUSTER_ID_VALUE_TOO_LARGE =
        "APPLY_OPTION_CLUSTER_ID_VALUE_TOO_LARGE";
    public static final String APPLY_OPTION_REQUIRES_FEATURE_ID =
        "APPLY_OPTION_REQUIRES_FEATURE_ID";
    public static final String APPLY_OPTION_FEATURE_ID_VALUE_TOO_LARGE =
        "APPLY_OPTION_FEATURE_ID_VALUE_TOO_LARGE";
    public static final String APPLY_OUTPUT_TABLE_DUPLICATE_NAME =
        "APPLY_OUTPUT_TABLE_DUPLICATE_NAME";
    /**
     * The 30 and 25 in these two APPLY_OUTPUT keys are text only. No byte length is measured here.
     */
    public static final String APPLY_OUTPUT_TABLE_NAME_GREATER_30_BTYES =
        "APPLY_OUTPUT_TABLE_NAME_GREATER_30_BTYES";
    public static final String APPLY_OUTPUT_TABLE_NAME_GREATER_25_BTYES =
        "APPLY_OUTPUT_TABLE_NAME_GREATER_25_BTYES";
    public static final String APPLY_OUTPUT_COLUMN_NAME_MAX_BTYES_EXCEEDED =
        "APPLY_OUTPUT_COLUMN_NAME_MAX_BTYES_EXCEEDED";
    public static final String APPLY_OUTPUT_TABLE_NAME_INVALID_NON_QUOTE =
        "APPLY_OUTPUT_TABLE_NAME_INVALID_NON_QUOTE";
    /**
     * The ASSOC_ keys hold no thresholds. The limits on support, confidence and rule length live
     * wherever those values are checked.
     */
    public static final String ASSOC_MINIMUM_SUPPORT_INVALID =
        "ASSOC_MINIMUM_SUPPORT_INVALID";
    public static final String ASSOC_MINIMUM_CONFIDENCE_INVALID =
        "ASSOC_MINIMUM_CONFIDENCE_INVALID";
    public static final String ASSOC_MAXIMUM_RULE_LENGTH_INVALID =
        "ASSOC_MAXIMUM_RULE_LENGTH_INVALID";
    /**
     * The ALGO_ keys are grouped by their next segment: ABN, NB, SVM, KMEANS, OCLUSTER, NMF, DT
     * and GLM. A key for a new setting belongs in its segment's run so a prefix search still lists
     * it.
     */
    public static final String ALGO_ABN_RUN_TIME_INVALID =
        "ALGO_ABN_RUN_TIME_INVALID";
    public static final String ALGO_ABN_NETWORK_FEATURE_DEPTH_INVALID =
        "ALGO_ABN_NETWORK_FEATURE_DEPTH_INVALID";
    public static final String ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_INVALID =
        "ALGO_ABN_NUMBER_OF_NETWORK_FEATURES_INVALID";
    public static final String ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_INVALID =
        "ALGO_ABN_NB_NUMBER_OF_NETWORK_FEATURES_INVALID";
    public static final String ALGO_ABN_PRUNED_NETWORK_FEATURES_INVALID =
        "ALGO_ABN_PRUNED_NETWORK_FEATURES_INVALID";
    public static final String ALGO_NB_SINGLETON_THRESHOLD_INVALID =
        "ALGO_NB_SINGLETON_THRESHOLD_INVALID";
    public static final String ALGO_NB_PAIRWISE_THRESHOLD_INVALID =
        "ALGO_NB_PAIRWISE_THRESHOLD_INVALID";
    public static final String ALGO_SVM_STD_INVALID =
        "ALGO_SVM_STD_INVALID";
    public static final String ALGO_SVM_COMPLEXITY_FACTOR_INVALID =
        "ALGO_SVM_COMPLEXITY_FACTOR_INVALID";
    public static final String ALGO_SVM_TOLERANCE_INVALID =
        "ALGO_SVM_TOLERANCE_INVALID";
    public static final String ALGO_SVM_KERNEL_CACHE_SIZE_INVALID =
        "ALGO_SVM_KERNEL_CACHE_SIZE_INVALID";
    public static final String ALGO_SVM_EPSILON_INVALID =
        "ALGO_SVM_EPSILON_INVALID";
    public static final String ALGO_SVM_OUTLINER_INVALID =
        "ALGO_SVM_OUTLINER_INVALID";
    public static final String ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_INVALID =
        "ALGO_KMEANS_MINIMUM_ERROR_TOLERANCE_INVALID";
    public static final String ALGO_KMEANS_MAXIMUM_ITERATIONS_INVALID =
        "ALGO_KMEANS_MAXIMUM_ITERATIONS_INVALID";
    public static final String ALGO_KMEANS_NUMBER_OF_CLUSTERS_INVALID =
        "ALGO_KMEANS_NUMBER_OF_CLUSTERS_INVALID";
    public static final String ALGO_KMEANS_CATEGORICALS_NOT_ALLOWED =
        "ALGO_KMEANS_CATEGORICALS_NOT_ALLOWED";
    public static final String ALGO_KMEANS_MINIMUM_SUPPORT_INVALID =
        "ALGO_KMEANS_MINIMUM_SUPPORT_INVALID";
    public static final String ALGO_KMEANS_NUMBER_OF_BINS_INVALID =
        "ALGO_KMEANS_NUMBER_OF_BINS_INVALID";
    public static final String ALGO_KMEANS_BLOCK_GROWTH_INVALID =
        "ALGO_KMEANS_BLOCK_GROWTH_INVALID";
    public static final String ALGO_OCLUSTER_SENSITIVITY_INVALID =
        "ALGO_OCLUSTER_SENSITIVITY_INVALID";
    public static final String ALGO_OCLUSTER_NUMBER_OF_CLUSTERS_INVALID =
        "ALGO_OCLUSTER_NUMBER_OF_CLUSTERS_INVALID";
    public static final String ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_INVALID =
        "ALGO_OCLUSTER_MAXIMUM_BUFFER_SIZE_INVALID";
    public static final String ALGO_NMF_NUM_FEATURES_INVALID =
        "ALGO_NMF_NUM_FEATURES_INVALID";
    public static final String ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_INVALID =
        "ALGO_NMF_MINIMUM_CONVERGENCE_TOLERANCE_INVALID";
    public static final String ALGO_NMF_MAXIMUM_NUM_ITERATIONS_INVALID =
        "ALGO_NMF_MAXIMUM_NUM_ITERATIONS_INVALID";
    public static final String ALGO_NMF_RANDOM_SEED_INVALID =
        "ALGO_NMF_RANDOM_SEED_INVALID";
    /**
     * DT keys come in CNT and PERCENT pairs for MIN_SIZE and NODE_SIZE. The caller picks the key
     * by which form the setting was given in.
     */
    public static final String ALGO_DT_MAX_DEPTH_INVALID =
        "ALGO_DT_MAX_DEPTH_INVALID";
    public static final String ALGO_DT_MIN_SIZE_CNT_INVALID =
        "ALGO_DT_MIN_SIZE_CNT_INVALID";
    public static final String ALGO_DT_MIN_SIZE_PERCENT_INVALID =
        "ALGO_DT_MIN_SIZE_PERCENT_INVALID";
    public static final String ALGO_DT_NODE_SIZE_CNT_INVALID =
        "ALGO_DT_NODE_SIZE_CNT_INVALID";
    public static final String ALGO_DT_NODE_SIZE_PERCENT_INVALID =
        "ALGO_DT_NODE_SIZE_PERCENT_INVALID";
    public static final String ALGO_GLM_CONFIDENCE_LEVEL_INVALID =
        "ALGO_GLM_CONFIDENCE_LEVEL_INVALID";
    public static final String ALGO_GLM_RIDGE_VALUE_INVALID =
        "ALGO_GLM_RIDGE_VALUE_INVALID";
    /**
     * The two GLM diagnostics table keys are separate from the general
     * DATAMINING_NAME_INVALID_DB_OBJECT_NAME. Each has its own entry.
     */
    public static final String ALGO_GLM_DIAGNOSTICS_TABLE_NAME_DUPLICATE =
        "ALGO_GLM_DIAGNOSTICS_TABLE_NAME_DUPLICATE";
    public static final String ALGO_GLM_DIAGNOSTICS_TABLE_NAME_INVALID_DB_OBJECT_NAME =
        "ALGO_GLM_DIAGNOSTICS_TABLE_NAME_INVALID_DB_OBJECT_NAME";
    /**
     * TM_NUM_LIFT_QUANTILE_INVALID and TM_NUM_NO_OPTION_SELECTED are independent keys under a
     * shared prefix.
     */
    public static final String TM_NUM_LIFT_QUANTILE_INVALID =
        "TM_NUM_LIFT_QUANTILE_INVALID";
    public static final String TM_NUM_NO_OPTION_SELECTED =
        "TM_NUM_NO_OPTION_SELECTED";
    /**
     * SYNCHRONIZE_NO_CHANGES stands apart from the CHANGED keys that follow. Those name which
     * values changed: target values, cluster ids, ids or feature ids.
     */
    public static final String SYNCHRONIZE_NO_CHANGES =
        "SYNCHRONIZE_NO_CHANGES";
    public static final String SYNCHRONIZE_APPLY_TARGET_VALUES_CHANGED =
        "SYNCHRONIZE_APPLY_TARGET_VALUES_CHANGED";
    public static final String SYNCHRONIZE_APPLY_CLUSTER_ID_VALUES_CHANGED =
        "SYNCHRONIZE_APPLY_CLUSTER_ID_VALUES_CHANGED";
    public static final String SYNCHRONIZE_APPLY_IDS_CHANGED =
        "SYNCHRONIZE_APPLY_IDS_CHANGED";
    public static final String SYNCHRONIZE_NEW_CASE_COUNT =
        "SYNCHRONIZE_NEW_CASE_COUNT";
    public static final String SYNCHRONIZE_APPLY_FEATURE_ID_VALUES_CHANGED =
        "SYNCHRONIZE_APPLY_FEATURE_ID_VALUES_CHANGED";
    /**
     * UNABLE_TO_FIND_XML_FILE and LDSDATASOURCE_MISSING_TARGET_EXCEPTION are plain keys. No file
     * or data source is opened here.
     */
    public static final String UNABLE_TO_FIND_XML_FILE =
        "UNABLE_TO_FIND_XML_FILE";
    public static final String LDSDATASOURCE_MISSING_TARGET_EXCEPTION =
        "LDSDATASOURCE_MISSING_TARGET_EXCEPTION";
    
    /**
     * From here on each declaration fits on one line. It is still a constant expression, so it can
     * serve as a switch case label, for example case StateBundleKeys.DELETE_FAILED.
     */
    public static final String ACTIVITY_NAME_DUPLICATE = "ACTIVITY_NAME_DUPLICATE";
    public static final String BUILD_ACTIVITY_NAME_EMPTY = "BUILD_ACTIVITY_NAME_EMPTY"; 
    public static final String RELATED_TABLES_NOT_DEFINED = "RELATED_TABLES_NOT_DEFINED";
    public static final String SOURCE_SELECTION_EMPTY = "SOURCE_SELECTION_EMPTY";
    public static final String SOURCE_NO_MODEL_EXISTS = "SOURCE_NO_MODEL_EXISTS";
    public static final String TEST_METRIC_NOT_COMPLETED = "TEST_METRIC_NOT_COMPLETED";
    public static final String TEST_METRIC_NOT_SELECTED = "TEST_METRIC_NOT_SELECTED";
    public static final String DELETE_FAILED = "DELETE_FAILED";
    public static final String APPLICATION_ERROR = "APPLICATION_ERROR";
    public static final String ABNORMAL_FAILURE = "ABNORMAL_FAILURE";
    /**
     * Distinct from CASE_ID_MUST_BE_SELECTED and DATA_NO_CASEID_SELECTED above, although all three
     * concern a case id.
     */
    public static final String CASE_ID_NOT_SELECTED = "CASE_ID_NOT_SELECTED";
    public static final String MAPPING_STEP_IS_REQUIRED = "MAPPING_STEP_IS_REQUIRED";
    /**
     * OUTPUT_TABLE_DUPLICATE_NAME is a different string from APPLY_OUTPUT_TABLE_DUPLICATE_NAME.
     * The two keys reach different bundle entries.
     */
    public static final String OUTPUT_TABLE_DUPLICATE_NAME = "OUTPUT_TABLE_DUPLICATE_NAME";
    public static final String OUTPUT_COLUMN_DUPLICATE_NAME = "OUTPUT_COLUMN_DUPLICATE_NAME";
    /*Code Generation Bundle Keys */
    public static final String CG_ACTIVITIES_NOT_PRESENT = "CG_ACTIVITIES_NOT_PRESENT";
    /**
     * The CG_ keys form one unbroken run to the end of the type, so a search on that prefix lists
     * every key in it.
     */
    public static final String CG_ACTIVITIES_NOT_SELECTED = "CG_ACTIVITIES_NOT_SELECTED";
    public static final String CG_CONNECTION_NOT_SELECTED = "CG_CONNECTION_NOT_SELECTED";
    public static final String CG_ACTIVITIES_NOT_COMPLETED = "CG_ACTIVITIES_NOT_COMPLETED";
    public static final String CG_PACKAGE_NAME_MISSING = "CG_PACKAGE_NAME_MISSING";
    /**
     * CG_PACKAGE_NAME_TOO_LONG and CG_PPROCEDURE_NAME_TOO_LONG hold no length. The maximum lives
     * only where the name is measured.
     */
    public static final String CG_PACKAGE_NAME_TOO_LONG = "CG_PACKAGE_NAME_TOO_LONG";
    public static final String CG_PACKAGE_NAME_EXISTS = "CG_PACKAGE_NAME_EXISTS";
    public static final String CG_NAME_EXISTS_INSCHEMA = "CG_NAME_EXISTS_INSCHEMA";
    /**
     * NON_UNIQUE, NON_EMPTY and INVALID keys exist for procedure, record type and table type
     * names, so the message can name the part that failed.
     */
    public static final String CG_PROCEDURE_NAME_NON_UNIQUE = "CG_PROCEDURE_NAME_NON_UNIQUE";
    public static final String CG_PROCEDURE_NAME_NON_EMPTY = "CG_PROCEDURE_NAME_NON_EMPTY"; 
    public static final String CG_RECORD_TYPE_NAME_NON_EMPTY = "CG_RECORD_TYPE_NAME_NON_EMPTY";
    public static final String CG_RECORD_TYPE_NAME_NON_UNIQUE = "CG_RECORD_TYPE_NAME_NON_UNIQUE";
    public static final String CG_TABLE_TYPE_NAME_NON_EMPTY = "CG_TABLE_TYPE_NAME_NON_EMPTY"; 
    public static final String CG_TABLE_TYPE_NAME_NON_UNIQUE = "CG_TABLE_TYPE_NAME_NON_UNIQUE"; 
    public static final String CG_PROCEDURE_NAME_INVALID = "CG_PROCEDURE_NAME_INVALID";
    public static final String CG_PACKAGE_NAME_INVALID = "CG_PACKAGE_NAME_INVALID";
    public static final String CG_RECORD_TYPE_NAME_INVALID = "CG_RECORD_TYPE_NAME_INVALID"; 
    public static final String CG_TABLE_TYPE_NAME_INVALID = "CG_TABLE_TYPE_NAME_INVALID";
    public static final String CG_NO_ACTIVITIES = "CG_NO_ACTIVITIES";
    /**
     * CG_TYPE_NAMES_EQUAL is separate from the NON_UNIQUE keys above, so the two cases get
     * different messages.
     */
    public static final String CG_TYPE_NAMES_EQUAL = "CG_TYPE_NAMES_EQUAL";
    public static final String CG_DIRECTORY_DOES_NOT_EXIST = "CG_DIRECTORY_DOES_NOT_EXIST";
    public static final String CG_PPROCEDURE_NAME_TOO_LONG = "CG_PPROCEDURE_NAME_TOO_LONG";
    /**
     * The last key. Adding a key anywhere needs both a new field with its name as its value and a
     * matching bundle entry.
     */
    public static final String CG_FILE_NAME_MISSING = "CG_FILE_NAME_MISSING";
}
