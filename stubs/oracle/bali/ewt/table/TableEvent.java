// Stand-in for the UI toolkit's oracle.bali.ewt.table.TableEvent: a cell of a table that is being
// edited (CELL_EDITING) or was edited (CELL_EDITED). Cancelling a CELL_EDITING event keeps the
// cell from being edited.
package oracle.bali.ewt.table;

import java.util.EventObject;

import oracle.bali.ewt.event.Cancelable;

public class TableEvent extends EventObject implements Cancelable {
  public static final int CELL_EDITING = 2005;
  public static final int CELL_EDITED = 2006;

  private final int _id, _column, _row;
  private boolean _cancelled;

  public TableEvent(Object source, int id, int column, int row) {
    super(source);
    _id = id;
    _column = column;
    _row = row;
  }

  public int getID() { return _id; }

  public int getColumn() { return _column; }

  public int getRow() { return _row; }

  public void cancel() { _cancelled = true; }

  public boolean isCancelled() { return _cancelled; }
}
