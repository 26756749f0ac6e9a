// Stand-in for the UI toolkit's oracle.bali.dbUI.util.jdbc.JDBCQueryBuilder: builds a query over a
// JDBC connection: pick a schema and add its tables, check the columns wanted, type a condition;
// the SELECT is shown and its rows appear in a ResultsTable made through the model factory.
package oracle.bali.dbUI.util.jdbc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.Connection;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.bali.dbUI.columnPropertyEditor.ColumnWrapper;
import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Database;
import oracle.bali.dbUI.db.Schema;
import oracle.bali.dbUI.resultsTable.ResultsTable;
import oracle.bali.dbUI.util.sql.SQLGenerator;
import oracle.bali.dbUI.viewBuilder.ViewBuilder;

public class JDBCQueryBuilder extends JPanel {
  private Connection _connection;
  private Database _database;
  private JDBCModelFactory _factory;
  private final ViewBuilder _viewBuilder = new ViewBuilder();
  private final ResultsTable _results = new ResultsTable();
  private final JComboBox<String> _schemas = new JComboBox<>();
  private final DefaultListModel<String> _tableNames = new DefaultListModel<>();
  private final JList<String> _tableList = new JList<>(_tableNames);
  private final JTextField _condition = new JTextField();
  private final JTextArea _sql = new JTextArea(3, 40);

  public JDBCQueryBuilder() {
    super(new BorderLayout());
    _sql.setEditable(false);
    _sql.setLineWrap(true);
    JButton add = new JButton("Add");
    add.addActionListener(e -> _addSelectedTables());
    JPanel left = new JPanel(new BorderLayout(0, 4));
    left.add(_schemas, BorderLayout.NORTH);
    left.add(new JScrollPane(_tableList), BorderLayout.CENTER);
    left.add(add, BorderLayout.SOUTH);
    _schemas.addActionListener(e -> _listTables());
    JButton run = new JButton("Run");
    run.addActionListener(e -> _update());
    _condition.addActionListener(e -> _update());
    JPanel where = new JPanel(new BorderLayout(4, 0));
    where.add(new JLabel("Where"), BorderLayout.WEST);
    where.add(_condition, BorderLayout.CENTER);
    where.add(run, BorderLayout.EAST);
    JPanel bottom = new JPanel(new BorderLayout(0, 4));
    bottom.add(where, BorderLayout.NORTH);
    bottom.add(new JScrollPane(_sql), BorderLayout.CENTER);
    JPanel top = new JPanel(new BorderLayout(4, 0));
    top.add(left, BorderLayout.WEST);
    top.add(_viewBuilder, BorderLayout.CENTER);
    top.add(bottom, BorderLayout.SOUTH);
    add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, _results), BorderLayout.CENTER);
    _viewBuilder.addChangeListener(e -> _update());
  }

  public void setConnection(Connection connection) {
    _connection = connection;
    if (connection != null) {
      setDatabase(new JDBCDatabase(connection));
      setModelFactory(new JDBCModelFactory(connection));
    }
  }

  public Connection getConnection() { return _connection; }

  public void setDatabase(Database database) {
    _database = database;
    _viewBuilder.removeAllTables();
    _schemas.removeAllItems();
    if (database != null) {
      for (int i = 0; i < database.getSchemaCount(); i++) _schemas.addItem(database.getSchemaName(i));
    }
    _listTables();
  }

  public Database getDatabase() { return _database; }

  public void setModelFactory(JDBCModelFactory factory) {
    _factory = factory;
    _results.setModelFactory(factory);
  }

  public JDBCModelFactory getModelFactory() { return _factory; }

  public ResultsTable getResultsTable() { return _results; }

  public ViewBuilder getViewBuilder() { return _viewBuilder; }

  private Schema _schema() {
    int i = _schemas.getSelectedIndex();
    return _database == null || i < 0 ? null : _database.getSchema(i);
  }

  private void _listTables() {
    _tableNames.clear();
    Schema s = _schema();
    if (s != null) for (int i = 0; i < s.getTableCount(); i++) _tableNames.addElement(s.getTableName(i));
  }

  private void _addSelectedTables() {
    Schema s = _schema();
    if (s == null) return;
    for (int i : _tableList.getSelectedIndices()) _viewBuilder.addTable(s.getTable(i));
  }

  /** The condition typed, or null. */
  public DataConstraint getDataConstraint() { return new DataConstraint(_condition.getText()); }

  /** The SELECT built so far, or null while no column is checked. */
  public String getSQLString() {
    Column[] cols = _viewBuilder.getSelectedColumns();
    if (cols.length == 0) return null;
    return SQLGenerator.getSQLGenerator().getSQLString(cols, getDataConstraint(), null, null);
  }

  private void _update() {
    String sql = getSQLString();
    _sql.setText(sql == null ? "" : sql);
    _results.setColumns(ColumnWrapper.getColumnWrappers(_viewBuilder.getSelectedColumns()));
    _results.setQuery(getDataConstraint(), null, null);
    _results.updateResults();
  }
}
