/*
 * Lists the error kinds the finish step can report for package and index names, as fixed shared
 * instances of a StateErrorType subclass. Each constant carries its own identifier as its text,
 * and toString returns that text unchanged. The private constructor limits the set to the eighteen
 * constants declared here.
 */
package oracle.dmt.dm4j.wizard.validation.transformsteps;

import oracle.dmt.dm4j.wizard.validation.StateErrorType;

public class FinishStateError extends StateErrorType {
    private final String name;

	public static final FinishStateError PACKAGE_NAME_EMPTY =
		new FinishStateError("PACKAGE_NAME_EMPTY");
    public static final FinishStateError PACKAGE_NAME_GREATER_30BYTES =
		new FinishStateError("PACKAGE_NAME_GREATER_30BYTES");
    public static final FinishStateError PACKAGE_NAME_CONTAINS_DOUBLE_QUOTES = 
        new FinishStateError( "PACKAGE_NAME_CONTAINS_DOUBLE_QUOTES" );
    public static final FinishStateError PACKAGE_NAME_CONTAINS_SINGLE_QUOTES =
        new FinishStateError( "PACKAGE_NAME_CONTAINS_SINGLE_QUOTES" );
    public static final FinishStateError INVALID_NON_QUOTED_PACKAGE_NAME =
        new FinishStateError( "INVALID_NON_QUOTED_PACKAGE_NAME" );
    public static final FinishStateError PACKAGE_NAME_EQUALS_ROWID =
		new FinishStateError("PACKAGE_NAME_EQUALS_ROWID");
    public static final FinishStateError PACKAGE_BUILD_TABLE_NAME_GREATER_30BYTES =
		new FinishStateError("PACKAGE_BUILD_TABLE_NAME_GREATER_30BYTES");
    public static final FinishStateError PACKAGE_NAME_EXCEEDS_MAXIMUM_LENGTH =
        new FinishStateError("PACKAGE_NAME_EXCEEDS_MAXIMUM_LENGTH");
    public static final FinishStateError PACKAGE_NAME_DUPLICATE =
        new FinishStateError("PACKAGE_NAME_DUPLICATE");
    public static final FinishStateError PACKAGE_NAME_CONFLICTS_WITH_OUTPUT =
        new FinishStateError("PACKAGE_NAME_CONFLICTS_WITH_OUTPUT");

    /**
     * Index-name errors mirror the package-name set, with two differences. The name-length
     * constant refers to 25 bytes instead of 30, and there is no counterpart for the
     * non-quoted-name or output-conflict errors.
     */
    public static final FinishStateError INDEX_NAME_EMPTY = 
        new FinishStateError( "INDEX_NAME_EMPTY" );
    public static final FinishStateError INDEX_NAME_GREATER_25BYTES = 
        new FinishStateError( "INDEX_NAME_GREATER_25BYTES" );
    public static final FinishStateError INDEX_NAME_CONTAINS_DOUBLE_QUOTES = 
        new FinishStateError( "INDEX_NAME_CONTAINS_DOUBLE_QUOTES" );
    public static final FinishStateError INDEX_NAME_CONTAINS_SINGLE_QUOTES = 
        new FinishStateError( "INDEX_NAME_CONTAINS_SINGLE_QUOTES" );
    public static final FinishStateError INDEX_NAME_EQUALS_ROWID = 
        new FinishStateError( "INDEX_NAME_EQUALS_ROWID" );
    public static final FinishStateError INDEX_BUILD_TABLE_NAME_GREATER_30BYTES = 
        new FinishStateError( "INDEX_BUILD_TABLE_NAME_GREATER_30BYTES" );
    public static final FinishStateError INDEX_NAME_EXCEEDS_MAXIMUM_LENGTH = 
        new FinishStateError( "INDEX_NAME_EXCEEDS_MAXIMUM_LENGTH" );
    public static final FinishStateError INDEX_NAME_DUPLICATE = 
        new FinishStateError( "INDEX_NAME_DUPLICATE" );

    /**
     * Reachable only from the constant initialisers above. Each constant is therefore built once,
     * when the class loads, and its type string becomes the toString text.
     */
    private FinishStateError( String type ) { 
        this.name = type;
    }
    
    /**
     * Returns the stored identifier; for example, PACKAGE_NAME_DUPLICATE.toString() yields
     * "PACKAGE_NAME_DUPLICATE". Constants are told apart by reference, not by this text.
     */
    public String toString() { 
        return this.name;
    }
}
