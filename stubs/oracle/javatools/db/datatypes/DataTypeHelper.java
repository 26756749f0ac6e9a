// Stand-in for the IDE host library type oracle.javatools.db.datatypes.DataTypeHelper.
package oracle.javatools.db.datatypes;

public class DataTypeHelper {
    public static DataType getDataType(DataTypeUsage usage) {
        return usage == null ? null : usage.getDataType();
    }

    public static String getStringAttributeValue(DataTypeUsage usage, String name) {
        return usage == null ? null : usage.getAttributeValue(name);
    }
}
