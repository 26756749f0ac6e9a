// Stand-in for the UI toolkit's oracle.bali.dbUI.util.jdbc.JDBCModelFactory: makes the data model
// of a set of columns, joins and a condition over a JDBC connection (by default a JDBCModel of the
// generated SELECT).
package oracle.bali.dbUI.util.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.OuterJoin;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.util.sql.SQLGenerator;
import oracle.bali.ewt.model.TwoDModel;

public class JDBCModelFactory {
  private Connection _connection;

  public JDBCModelFactory(Connection connection) { _connection = connection; }

  public Connection getConnection() { return _connection; }

  public void setConnection(Connection c) { _connection = c; }

  public TwoDModel createModel(Column[] columns, DataConstraint constraint, Relationship[] relationships, OuterJoin[] outerJoins) {
    String sql = SQLGenerator.getSQLGenerator().getSQLString(columns, constraint, relationships, outerJoins);
    if (_connection == null || sql == null || columns == null || columns.length == 0) return null;
    try {
      return new JDBCModel(_connection, sql);
    } catch (SQLException e) {
      System.err.println("A SQLException occurred " + e);
      return null;
    }
  }
}
