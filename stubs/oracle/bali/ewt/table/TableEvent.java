// Stand-in for the UI toolkit's oracle.bali.ewt.table.TableEvent: a cell of a table that is being
// edited (CELL_EDITING) or was edited (CELL_EDITED).
package oracle.bali.ewt.table;

import java.util.EventObject;

public class TableEvent extends EventObject {
  public static final int CELL_EDITING = 2005;
  public static final int CELL_EDITED = 2006;

  private final int _id, _column, _row;

  public TableEvent(Object source, int id, int column, int row) {
    super(source);
    _id = id;
    _column = column;
    _row = row;
  }

  public int getID() { return _id; }

  public int getColumn() { return _column; }

  public int getRow() { return _row; }
}
