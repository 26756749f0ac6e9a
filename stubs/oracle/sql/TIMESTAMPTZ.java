/*
 * Stand-in for the maker's JDBC driver: its TIMESTAMP WITH TIME ZONE value type, over an
 * OffsetDateTime.
 */
package oracle.sql;

import java.sql.Timestamp;
import java.time.OffsetDateTime;

public class TIMESTAMPTZ extends Datum {

    public TIMESTAMPTZ(OffsetDateTime value) {
        super(value);
    }

    public Timestamp timestampValue() {
        return Timestamp.from(((OffsetDateTime) value).toInstant());
    }
}
