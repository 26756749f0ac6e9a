// Stand-in for the UI toolkit's oracle.bali.dbUI.util.jdbc.JDBCModel: the rows of a query, read
// into memory when it is made.
package oracle.bali.dbUI.util.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import oracle.bali.ewt.model.SortableTwoDModel;

public class JDBCModel extends SortableTwoDModel {
  private final String _sql;
  private String[] _labels = new String[0];

  public JDBCModel(Connection connection, String sql) throws SQLException {
    super(0, 0);
    _sql = sql;
    try (PreparedStatement st = connection.prepareStatement(sql); ResultSet rs = st.executeQuery()) {
      ResultSetMetaData md = rs.getMetaData();
      int n = md.getColumnCount();
      _labels = new String[n];
      for (int i = 0; i < n; i++) _labels[i] = md.getColumnLabel(i + 1);
      addColumns(0, n);
      int row = 0;
      while (rs.next()) {
        addRows(row, 1);
        for (int c = 0; c < n; c++) setData(c, row, rs.getObject(c + 1));
        row++;
      }
    }
  }

  public String getSQL() { return _sql; }

  public String getColumnLabel(int column) { return _labels[column]; }
}
