// Stand-in for the UI toolkit's oracle.bali.dbUI.util.jdbc.JDBCTable: a table or view whose columns
// are read (once, through createColumns) from the connection's metadata. Its text is its name.
package oracle.bali.dbUI.util.jdbc;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Schema;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.db.impl.ColumnImpl;

public class JDBCTable implements Table {
  private final Connection _connection;
  private final Schema _schema;
  private final String _name;
  private Column[] _columns;

  public JDBCTable(Connection connection, Schema schema, String name) {
    _connection = connection;
    _schema = schema;
    _name = name;
  }

  public Connection getConnection() { return _connection; }

  public String getName() { return _name; }

  public Schema getSchema() { return _schema; }

  private Column[] _columns() {
    if (_columns == null) {
      _columns = createColumns();
      if (_columns == null) _columns = new Column[0];
    }
    return _columns;
  }

  public int getColumnCount() { return _columns().length; }

  public Column getColumn(int index) { return _columns()[index]; }

  public Column getColumn(String name) {
    for (Column c : _columns()) if (c.getName().equals(name)) return c;
    for (Column c : _columns()) if (c.getName().equalsIgnoreCase(name)) return c;
    return null;
  }

  /** Reads the columns from the metadata. */
  protected Column[] createColumns() {
    List<Column> out = new ArrayList<>();
    try (ResultSet rs = _connection.getMetaData().getColumns(null, _schema == null ? null : _schema.getName(), _name, null)) {
      while (rs.next()) {
        String name = rs.getString("COLUMN_NAME");
        Class<?> type = typeOf(rs.getInt("DATA_TYPE"), rs.getInt("DECIMAL_DIGITS"));
        boolean nullable = rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable;
        out.add(new ColumnImpl(name, name, type, nullable, null, this));
      }
    } catch (SQLException e) {
      System.err.println("A SQLException occurred " + e);
      return null;
    }
    return out.toArray(new Column[0]);
  }

  /** The Java class of a JDBC type (numbers of scale 0 are Long, others Double). */
  public static Class<?> typeOf(int sqlType, int scale) {
    switch (sqlType) {
      case Types.BIT:
      case Types.BOOLEAN: return Boolean.class;
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
      case Types.BIGINT: return Integer.class;
      case Types.NUMERIC:
      case Types.DECIMAL: return scale == 0 ? Long.class : Double.class;
      case Types.DOUBLE:
      case Types.REAL: return Double.class;
      case Types.FLOAT: return Float.class;
      case Types.DATE: return java.sql.Date.class;
      case Types.TIME: return java.sql.Time.class;
      case Types.TIMESTAMP: return java.sql.Timestamp.class;
      case Types.CHAR: return Character.class;
      case Types.VARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.CLOB: return String.class;
      default: return Object.class;
    }
  }

  public String toString() { return _name; }
}
