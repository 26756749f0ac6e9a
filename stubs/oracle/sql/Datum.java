/*
 * Stand-in for the maker's JDBC driver: the base of its SQL value types. Each value type wraps a
 * Java value; its bytes are the UTF-8 text of that value.
 */
package oracle.sql;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

public abstract class Datum {

    protected final Object value;

    protected Datum(Object value) {
        this.value = value;
    }

    /** The value as JDBC hands it on. */
    public Object toJdbc() throws SQLException {
        return value;
    }

    /** The value as text; the driver declares it may fail (types that cannot fail say so). */
    public String stringValue() throws SQLException {
        return String.valueOf(value);
    }

    /**
     * UTF-8 text here; the driver gives its internal format bytes.
     */
    public byte[] toBytes() {
        return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
    }

    public String toString() {
        return String.valueOf(value);
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && String.valueOf(value).equals(String.valueOf(((Datum) o).value));
    }

    public int hashCode() {
        return String.valueOf(value).hashCode();
    }
}
