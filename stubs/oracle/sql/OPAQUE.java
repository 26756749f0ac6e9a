/*
 * Stand-in for the maker's JDBC driver: its opaque value type (as for XMLTYPE columns), over the
 * type name and the value's text.
 */
package oracle.sql;

public class OPAQUE extends Datum {

    private final String typeName;

    public OPAQUE(String typeName, String text) {
        super(text);
        this.typeName = typeName;
    }

    public String stringValue() {
        return String.valueOf(value);
    }

    public String getSQLTypeName() throws java.sql.SQLException {
        return typeName;
    }
}
