/*
 * Stand-in for the maker's JDBC driver: the descriptor of a named collection type. The database
 * stand-in has no collection types, so looking one up fails as for an unknown type.
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class ArrayDescriptor {

    private ArrayDescriptor() {
    }

    public static ArrayDescriptor createDescriptor(String typeName, Connection connection)
        throws SQLException {
        throw new SQLException("ORA-06550: invalid collection type: " + typeName, "65000", 6550);
    }
}
