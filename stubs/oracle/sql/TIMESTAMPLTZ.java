/*
 * Stand-in for the maker's JDBC driver: its TIMESTAMP WITH LOCAL TIME ZONE value type, over a
 * java.sql.Timestamp in the session's time zone.
 */
package oracle.sql;

import java.sql.Timestamp;

public class TIMESTAMPLTZ extends Datum {

    public TIMESTAMPLTZ(Timestamp timestamp) {
        super(timestamp);
    }

    public Timestamp timestampValue() {
        return (Timestamp) value;
    }
}
