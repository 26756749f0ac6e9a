// Stand-in for the IDE host library type oracle.javatools.db.Database: one open database connection
// and the object model read from its dictionary.
package oracle.javatools.db;

import java.sql.Connection;

import oracle.javatools.db.datatypes.DataType;

public interface Database extends DBObjectProvider {
    Connection getConnection();
    Connection getConnection(boolean connect);
    String getConnectionName();
    String getUserName();
    Schema getSchema(String name);
    Schema[] listSchemas() throws DBException;
    SchemaObject getObject(String type, Schema schema, String name) throws DBException;
    DataType getDataType(String name);
    String getIdentifierQuoteString();
    String quoteIdentifier(String name, boolean always) throws DBException;
    void close();
}
