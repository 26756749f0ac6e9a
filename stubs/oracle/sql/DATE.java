/*
 * Stand-in for the maker's JDBC driver: its DATE value type (date and time to the second), over a
 * java.sql.Timestamp.
 */
package oracle.sql;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DATE extends Datum {

    public DATE(java.sql.Date date) {
        super(new Timestamp(date.getTime()));
    }

    public DATE(Timestamp timestamp) {
        super(new Timestamp(timestamp.getTime() / 1000 * 1000));
    }

    public Timestamp timestampValue() {
        return (Timestamp) value;
    }

    public java.sql.Date dateValue() {
        return new java.sql.Date(((Timestamp) value).getTime());
    }

    public Object toJdbc() {
        return value;
    }

    public String stringValue() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Timestamp) value);
    }

    /**
     * Reads UTF-8 text, not the driver's DATE bytes.
     */
    public static String toString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
