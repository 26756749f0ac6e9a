// Stand-in for the UI toolkit's oracle.bali.dbUI.util.jdbc.JDBCDatabase: the schemas a JDBC
// connection's metadata lists.
package oracle.bali.dbUI.util.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.bali.dbUI.db.Database;
import oracle.bali.dbUI.db.Schema;

public class JDBCDatabase implements Database {
  private final Connection _connection;
  private List<String> _names;
  private Schema[] _schemas;

  public JDBCDatabase(Connection connection) { _connection = connection; }

  public Connection getConnection() { return _connection; }

  private List<String> _names() {
    if (_names == null) {
      _names = new ArrayList<>();
      try (ResultSet rs = _connection.getMetaData().getSchemas()) {
        while (rs.next()) _names.add(rs.getString(1));
      } catch (SQLException e) {
        System.err.println("A SQLException occurred " + e);
      }
    }
    return _names;
  }

  public int getSchemaCount() { return _names().size(); }

  public String getSchemaName(int index) { return _names().get(index); }

  public Schema getSchema(int index) {
    if (_schemas == null) _schemas = new Schema[getSchemaCount()];
    if (_schemas[index] == null) _schemas[index] = new JDBCSchema(_connection, this, getSchemaName(index));
    return _schemas[index];
  }
}
