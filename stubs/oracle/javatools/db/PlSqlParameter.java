// Stand-in for the IDE host library type oracle.javatools.db.PlSqlParameter.
package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataType;

public interface PlSqlParameter extends DBObject {
    DataType getDataType();
}
