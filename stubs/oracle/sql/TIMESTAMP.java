/*
 * Stand-in for the maker's JDBC driver: its TIMESTAMP value type, over a java.sql.Timestamp.
 */
package oracle.sql;

import java.sql.Timestamp;

public class TIMESTAMP extends Datum {

    public TIMESTAMP(Timestamp timestamp) {
        super(timestamp);
    }

    public Timestamp timestampValue() {
        return (Timestamp) value;
    }
}
