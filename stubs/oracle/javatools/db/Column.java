// Stand-in for the IDE host library type oracle.javatools.db.Column: a column of a relation.
package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataTypeUsage;

public interface Column extends DBObject {
    DataTypeUsage getDataTypeUsage();
    boolean isNotNull();
    Object getProperty(String key);
}
