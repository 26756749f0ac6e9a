package oracle.dmt.dm4j.sql;

/**
 * SQL Constants Interface
 * Used to eliminate all "Magic Strings"
 * and contains a set of constants
 * to represent SQL constructs.
 */

public interface SQLConstantsInterface
{

    /** Used to store SQL NUMBER datatype string   */
    public static final String NUMBER = "NUMBER";

    /** Used to store SQL VARCHAR2 datatype string */
    public static final String VARCHAR2 = "VARCHAR2";

    /** Used to store SQL CHAR datatype string     */
    public static final String CHAR = "CHAR";

    /** Used to store SQL Boolean Variable         */
    public static final String BOOLEAN = "INTEGER";

}
