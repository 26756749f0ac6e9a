// Stand-in for the UI toolkit's oracle.bali.dbUI.resultsTable.ResultsTable: shows the rows its
// model factory makes for a set of columns in a sortable spread table; updateResults runs the query
// again. A header click sorts the column (through the model when it sorts itself, as a query does).
package oracle.bali.dbUI.resultsTable;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.dbUI.columnPropertyEditor.ColumnWrapper;
import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.OuterJoin;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.util.jdbc.JDBCModelFactory;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.header.HeaderItemInputHandler;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.Sortable;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.bali.ewt.model.TwoDModel;
import oracle.bali.ewt.table.SpreadTable;

public class ResultsTable extends JPanel {
  private JDBCModelFactory _factory;
  private ColumnWrapper[] _columns;
  private DataConstraint _constraint;
  private Relationship[] _relationships;
  private OuterJoin[] _outerJoins;
  private ResultsTableCustomizer _customizer = new ResultsTableCustomizer();
  private final SpreadTable _table = new SpreadTable();
  private TwoDModel _model;
  private int _sortColumn = -1;
  private boolean _ascending;

  public ResultsTable() { this(null, null); }

  public ResultsTable(JDBCModelFactory factory, ColumnWrapper[] columns) {
    super(new BorderLayout());
    _factory = factory;
    _columns = columns != null ? columns : new ColumnWrapper[0];
    add(new JScrollPane(_table), BorderLayout.CENTER);
    _table.getColumnHeader().setItemInputHandler(new HeaderItemInputHandler() {
      public void mouseClicked(MouseEvent e, Header h, int item) { sort(item); }

      public void mousePressed(MouseEvent e, Header h, int item) {}

      public void mouseReleased(MouseEvent e, Header h, int item) {}

      public void mouseEntered(MouseEvent e, Header h, int item) {}

      public void mouseExited(MouseEvent e, Header h, int item) {}

      public void mouseDragged(MouseEvent e, Header h, int item) {}

      public void mouseMoved(MouseEvent e, Header h, int item) {}
    });
  }

  public SpreadTable getSpreadTable() { return _table; }

  public TwoDModel getModel() { return _model; }

  public void setCustomizer(ResultsTableCustomizer c) { _customizer = c != null ? c : new ResultsTableCustomizer(); }

  public ResultsTableCustomizer getCustomizer() { return _customizer; }

  public void setModelFactory(JDBCModelFactory f) { _factory = f; }

  public JDBCModelFactory getModelFactory() { return _factory; }

  public void setColumns(ColumnWrapper[] columns) { _columns = columns != null ? columns : new ColumnWrapper[0]; }

  public ColumnWrapper[] getColumns() { return _columns; }

  public void setQuery(DataConstraint constraint, Relationship[] relationships, OuterJoin[] outerJoins) {
    _constraint = constraint;
    _relationships = relationships;
    _outerJoins = outerJoins;
  }

  /** Runs the query again and shows its rows. */
  public void updateResults() {
    Column[] cols = ColumnWrapper.getColumns(_columns);
    _model = _factory == null || cols.length == 0 ? null : _factory.createModel(cols, _constraint, _relationships, _outerJoins);
    String[] headings = new String[cols.length];
    for (int i = 0; i < cols.length; i++) headings[i] = _columns[i].getHeading();
    _table.setModels(_model, new ArrayOneDModel(headings), null);
    for (int i = 0; i < cols.length; i++) {
      _table.getGrid().setColumnPainter(i, _customizer.getPainter(cols[i]));
      _table.setColumnVisible(i, _columns[i].isVisible());
      if (_model instanceof SortableTwoDModel) ((SortableTwoDModel) _model).setColumnComparator(i, _customizer.getComparator(cols[i]));
    }
    _sortColumn = -1;
  }

  /** Sorts by the column, ascending first, then the other way on each later call. */
  public void sort(int column) {
    if (!(_model instanceof Sortable)) return;
    _ascending = column == _sortColumn ? !_ascending : true;
    _sortColumn = column;
    ((Sortable) _model).sort(column, _ascending);
    _table.repaint();
  }
}
