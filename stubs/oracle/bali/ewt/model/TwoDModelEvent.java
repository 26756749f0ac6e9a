// Stand-in for the UI toolkit's oracle.bali.ewt.model.TwoDModelEvent: what changed in a TwoDModel.
// A column or row of -1 means "all".
package oracle.bali.ewt.model;

import java.util.EventObject;

public class TwoDModelEvent extends EventObject {
  public static final int ROWS_ADDED = 2001;
  public static final int ROWS_REMOVED = 2002;
  public static final int COLUMNS_ADDED = 2003;
  public static final int COLUMNS_REMOVED = 2004;
  public static final int INVALIDATE_CELLS = 2005;

  private final int _id, _column, _row, _count;

  public TwoDModelEvent(Object source, int id, int column, int row, int count) {
    super(source);
    _id = id;
    _column = column;
    _row = row;
    _count = count;
  }

  public int getID() { return _id; }

  public int getColumn() { return _column; }

  public int getRow() { return _row; }

  public int getCount() { return _count; }
}
