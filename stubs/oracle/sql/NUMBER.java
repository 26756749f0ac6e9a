/*
 * Stand-in for the maker's JDBC driver: its NUMBER value type, over a BigDecimal.
 */
package oracle.sql;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

public class NUMBER extends Datum {

    public NUMBER(BigDecimal value) {
        super(value);
    }

    public BigDecimal bigDecimalValue() throws SQLException {
        return (BigDecimal) value;
    }

    public String stringValue() {
        return ((BigDecimal) value).toString();
    }

    /**
     * Reads the bytes as UTF-8 decimal text, unlike the driver, which decodes its internal NUMBER
     * byte format.
     */
    public static BigDecimal toBigDecimal(byte[] bytes) throws SQLException {
        try {
            return new BigDecimal(new String(bytes, StandardCharsets.UTF_8));
        } catch (NumberFormatException e) {
            throw new SQLException("Invalid NUMBER bytes", e);
        }
    }
}
