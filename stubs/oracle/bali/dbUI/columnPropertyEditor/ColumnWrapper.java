// Stand-in for the UI toolkit's oracle.bali.dbUI.columnPropertyEditor.ColumnWrapper: a Column as a
// results table shows it (shown or not, heading).
package oracle.bali.dbUI.columnPropertyEditor;

import java.util.Locale;

import oracle.bali.dbUI.db.Column;

public class ColumnWrapper {
  private final Column _column;
  private boolean _visible = true;
  private String _heading;

  public ColumnWrapper(Column column) {
    _column = column;
    _heading = column.getDisplayName(Locale.getDefault());
  }

  public static ColumnWrapper[] getColumnWrappers(Column[] columns) {
    if (columns == null) return new ColumnWrapper[0];
    ColumnWrapper[] out = new ColumnWrapper[columns.length];
    for (int i = 0; i < columns.length; i++) out[i] = new ColumnWrapper(columns[i]);
    return out;
  }

  public static Column[] getColumns(ColumnWrapper[] wrappers) {
    Column[] out = new Column[wrappers.length];
    for (int i = 0; i < wrappers.length; i++) out[i] = wrappers[i].getColumn();
    return out;
  }

  public Column getColumn() { return _column; }

  public boolean isVisible() { return _visible; }

  public void setVisible(boolean b) { _visible = b; }

  public String getHeading() { return _heading; }

  public void setHeading(String h) { _heading = h; }
}
