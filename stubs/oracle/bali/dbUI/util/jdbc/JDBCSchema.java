// Stand-in for the UI toolkit's oracle.bali.dbUI.util.jdbc.JDBCSchema: the tables and views of a
// schema as the connection's metadata lists them. Its text is its name.
package oracle.bali.dbUI.util.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.bali.dbUI.db.Database;
import oracle.bali.dbUI.db.Schema;
import oracle.bali.dbUI.db.Table;

public class JDBCSchema implements Schema {
  private final Connection _connection;
  private final Database _database;
  private final String _name;
  private List<String> _tableNames;
  private Table[] _tables;

  public JDBCSchema(Connection connection, Database database, String name) {
    _connection = connection;
    _database = database;
    _name = name;
  }

  public Connection getConnection() { return _connection; }

  public String getName() { return _name; }

  public Database getDatabase() { return _database; }

  private List<String> _names() {
    if (_tableNames == null) {
      _tableNames = new ArrayList<>();
      try (ResultSet rs = _connection.getMetaData().getTables(null, _name, null, new String[] { "TABLE", "VIEW" })) {
        while (rs.next()) _tableNames.add(rs.getString("TABLE_NAME"));
      } catch (SQLException e) {
        System.err.println("A SQLException occurred " + e);
      }
    }
    return _tableNames;
  }

  public int getTableCount() { return _names().size(); }

  public String getTableName(int index) { return _names().get(index); }

  public Table getTable(int index) {
    if (_tables == null) _tables = new Table[getTableCount()];
    if (_tables[index] == null) _tables[index] = new JDBCTable(_connection, this, getTableName(index));
    return _tables[index];
  }

  public String toString() { return _name; }
}
