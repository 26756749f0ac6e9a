/*
 * Stand-in for the maker's JDBC driver: its INTERVAL DAY TO SECOND value type, over the
 * interval's text.
 */
package oracle.sql;

public class INTERVALDS extends Datum {

    public INTERVALDS(String interval) {
        super(interval);
    }
}
