/*
 * Enumerates the naming errors raised for split build and test tables, views, columns, activities
 * and text explain and mapping tables, each as a shared StateErrorType instance. The private
 * constructor limits the type to the constants declared here, and toString returns whatever string
 * a constant was built with. Most constants pass their own name. The five comment-length constants
 * all pass "MAXIMUM_LENGTH_EXCEEDED", so their text is identical and only a reference comparison
 * tells them apart.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class NameStateError extends StateErrorType {
    /**
     * Attribute indicating the name.
     **/
    private final String name;

	/**
	 * Split errors come in build/test pairs covering emptiness, double quotes, ROWID, the 30-byte
	 * limit, maximum length and duplicates. A separate constant below covers a duplicate between
	 * the test and build table names.
	 */
	public static final NameStateError SPLIT_BUILD_TABLE_NAME_EMPTY =
		new NameStateError("SPLIT_BUILD_TABLE_NAME_EMPTY");
	public static final NameStateError SPLIT_TEST_TABLE_NAME_EMPTY =
        new NameStateError("SPLIT_TEST_TABLE_NAME_EMPTY");
	/**
	 * View-name errors parallel the split set: empty, 30-byte length, double quotes, ROWID,
	 * maximum length and duplicate. A comment-length constant for views appears further down.
	 */
	public static final NameStateError VIEW_NAME_EMPTY =
        new NameStateError("VIEW_NAME_EMPTY");
    public static final NameStateError VIEW_NAME_GREATER_30BYTES =
        new NameStateError("VIEW_NAME_GREATER_30BYTES");
    public static final NameStateError VIEW_NAME_CONTAINS_DOUBLE_QUOTES = 
        new NameStateError("VIEW_NAME_CONTAINS_DOUBLE_QUOTES");
	public static final NameStateError SPLIT_BUILD_TABLE_NAME_CONTAINS_DOUBLE_QUOTES = 
        new NameStateError("SPLIT_BUILD_TABLE_NAME_CONTAINS_DOUBLE_QUOTES");
	public static final NameStateError SPLIT_TEST_TABLE_NAME_CONTAINS_DOUBLE_QUOTES = 
        new NameStateError("SPLIT_TEST_TABLE_NAME_CONTAINS_DOUBLE_QUOTES");
    public static final NameStateError VIEW_NAME_EQUALS_ROWID =
        new NameStateError("VIEW_NAME_EQUALS_ROWID");
    /**
     * Column-level error. COLUMN_NAME_NOT_DOUBLE_QUOTED, further down, is the other constant aimed
     * at column names.
     */
    public static final NameStateError DUPLICATE_COLUMN_NAME =
        new NameStateError("DUPLICATE_COLUMN_NAME");
	public static final NameStateError SPLIT_BUILD_TABLE_NAME_EQUALS_ROWID = 
        new NameStateError("SPLIT_BUILD_TABLE_NAME_EQUALS_ROWID");
	public static final NameStateError SPLIT_TEST_TABLE_NAME_EQUALS_ROWID = 
        new NameStateError("SPLIT_TEST_TABLE_NAME_EQUALS_ROWID");
    public static final NameStateError SPLIT_BUILD_TABLE_NAME_GREATER_30BYTES = 
        new NameStateError("SPLIT_BUILD_TABLE_NAME_GREATER_30BYTES");
	public static final NameStateError SPLIT_TEST_TABLE_NAME_GREATER_30BYTES = 
        new NameStateError("SPLIT_TEST_TABLE_NAME_GREATER_30BYTES");
    public static final NameStateError SPLIT_BUILD_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH = 
        new NameStateError("SPLIT_BUILD_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH");
	public static final NameStateError SPLIT_TEST_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH = 
        new NameStateError("SPLIT_TEST_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH");
    public static final NameStateError VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH = 
        new NameStateError( "VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH" );
    public static final NameStateError SPLIT_BUILD_TABLE_NAME_DUPLICATE =
        new NameStateError("SPLIT_BUILD_TABLE_NAME_DUPLICATE");
    public static final NameStateError SPLIT_TEST_TABLE_NAME_DUPLICATE =
        new NameStateError("SPLIT_TEST_TABLE_NAME_DUPLICATE");
    public static final NameStateError VIEW_NAME_DUPLICATE =
        new NameStateError( "VIEW_NAME_DUPLICATE" );
    public static final NameStateError SPLIT_TEST_BUILD_TABLE_NAME_DUPLICATE =
        new NameStateError( "SPLIT_TEST_BUILD_TABLE_NAME_DUPLICATE" );
    /**
     * Built with the shared string MAXIMUM_LENGTH_EXCEEDED instead of its own name, as are the
     * view and text-table comment constants. As a result, toString returns the same text for all
     * five.
     */
    public static final NameStateError SPLIT_BUILD_TABLE_COMMENT_EXCEEDS_MAXIMUM_LENGTH =
        new NameStateError( "MAXIMUM_LENGTH_EXCEEDED" );
    public static final NameStateError SPLIT_TEST_TABLE_COMMENT_EXCEEDS_MAXIMUM_LENGTH =
        new NameStateError( "MAXIMUM_LENGTH_EXCEEDED" );
    public static final NameStateError VIEW_NAME_COMMENT_EXCEEDS_MAXIMUM_LENGTH =
        new NameStateError( "MAXIMUM_LENGTH_EXCEEDED" );
    public static final NameStateError COLUMN_NAME_NOT_DOUBLE_QUOTED =
        new NameStateError( "COLUMN_NAME_NOT_DOUBLE_QUOTED" );
    public static final NameStateError ACTIVITY_NAME_DUPLICATE =
        new NameStateError( "ACTIVITY_NAME_DUPLICATE" );
    public static final NameStateError DATAMINING_NAME_INVALID_DB_OBJECT_NAME =
        new NameStateError( "DATAMINING_NAME_INVALID_DB_OBJECT_NAME" );
    /**
     * Text-table duplicates are split into explain, mapping and combined explain-mapping cases.
     * The combined case has no matching comment-length constant.
     */
    public static final NameStateError ODMR_TEXT_EXPLAIN_TABLE_NAME_DUPLICATE =
        new NameStateError( "ODMR_TEXT_EXPLAIN_TABLE_NAME_DUPLICATE" );
    public static final NameStateError ODMR_TEXT_MAPPING_TABLE_NAME_DUPLICATE =
        new NameStateError( "ODMR_TEXT_MAPPING_TABLE_NAME_DUPLICATE" );
    public static final NameStateError ODMR_TEXT_EXPLAIN_MAPPING_TABLE_NAME_DUPLICATE =
        new NameStateError( "ODMR_TEXT_EXPLAIN_MAPPING_TABLE_NAME_DUPLICATE" );
    public static final NameStateError ODMR_TEXT_EXPLAIN_TABLE_COMMENT_EXCEEDS_MAXIMUM_LENGTH =
        new NameStateError( "MAXIMUM_LENGTH_EXCEEDED" );
    public static final NameStateError ODMR_TEXT_MAPPING_TABLE_COMMENT_EXCEEDS_MAXIMUM_LENGTH =
        new NameStateError( "MAXIMUM_LENGTH_EXCEEDED" );

    /**
     * Private, so the constant list is closed. The argument is kept unchanged and is the only
     * state an instance holds.
     */
    private NameStateError( String type ) { 
        this.name = type;
    }
    
    public String toString() { 
        return this.name;
    }
}
