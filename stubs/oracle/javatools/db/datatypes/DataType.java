// Stand-in for the IDE host library type oracle.javatools.db.datatypes.DataType.
package oracle.javatools.db.datatypes;

import java.util.Map;

import oracle.javatools.db.DBException;

public interface DataType {
    String getName();
    DataTypeAttribute getDataTypeAttribute(String name);
    DataTypeUsage createUsage(Map<String, DataTypeAttribute> attributes);
    void validateUsage(DataTypeUsage usage, Object context) throws DBException;
}
