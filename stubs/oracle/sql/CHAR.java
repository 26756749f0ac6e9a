/*
 * Stand-in for the maker's JDBC driver: its character value type, over a String.
 */
package oracle.sql;

public class CHAR extends Datum {

    /** The character set argument is kept for the callers' form; text is held as Java text. */
    public CHAR(String value, Object characterSet) {
        super(value);
    }
}
