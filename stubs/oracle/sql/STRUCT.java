/*
 * Stand-in for the maker's JDBC driver: its object type value, over a type name and attributes.
 */
package oracle.sql;

import java.sql.SQLException;

public class STRUCT extends Datum {

    private final String typeName;

    public STRUCT(String typeName, Object[] attributes) {
        super(attributes.clone());
        this.typeName = typeName;
    }

    public Object[] getAttributes() throws SQLException {
        return ((Object[]) value).clone();
    }

    public String getSQLTypeName() throws SQLException {
        return typeName;
    }

    public String stringValue() {
        return typeName + java.util.Arrays.toString((Object[]) value);
    }
}
