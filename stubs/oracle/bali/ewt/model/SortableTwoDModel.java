// Stand-in for the UI toolkit's oracle.bali.ewt.model.SortableTwoDModel: an ArrayTwoDModel whose
// rows are reordered by one column, through that column's Comparator (by default numbers by value,
// dates by time, anything else by its text).
package oracle.bali.ewt.model;

import java.util.HashMap;
import java.util.Map;

import oracle.bali.share.sort.Comparator;
import oracle.bali.share.sort.DateComparator;
import oracle.bali.share.sort.NumberComparator;
import oracle.bali.share.sort.StringComparator;

public class SortableTwoDModel extends ArrayTwoDModel implements Sortable {
  private final Map<Integer, Comparator> _comparators = new HashMap<>();
  private Comparator _defaultComparator;
  private int _sortColumn = -1;
  private boolean _ascending = true;

  public SortableTwoDModel() { super(0, 0); }

  public SortableTwoDModel(int columns, int rows) { super(columns, rows); }

  public void setColumnComparator(int column, Comparator comparator) {
    if (comparator == null) _comparators.remove(column);
    else _comparators.put(column, comparator);
  }

  public Comparator getColumnComparator(int column) { return _comparators.get(column); }

  /** The comparator of the columns that have none of their own. */
  public void setDefaultComparator(Comparator comparator) { _defaultComparator = comparator; }

  public int getSortColumn() { return _sortColumn; }

  public boolean isSortAscending() { return _ascending; }

  public void sort(int column, boolean ascending) {
    if (column < 0 || column >= getColumnCount()) return;
    Comparator c = _comparators.get(column);
    if (c == null) c = _defaultComparator;
    if (c == null) c = _defaultComparator(column);
    final Comparator cmp = c;
    final int sign = ascending ? 1 : -1;
    _rows.sort((a, b) -> sign * cmp.compare(a[column], b[column]));
    _sortColumn = column;
    _ascending = ascending;
    invalidateAll();
  }

  private Comparator _defaultComparator(int column) {
    boolean numbers = true, dates = true;
    for (Object[] row : _rows) {
      Object o = row[column];
      if (o == null) continue;
      numbers &= o instanceof Number;
      dates &= o instanceof java.util.Date;
    }
    if (numbers) return NumberComparator.getComparator();
    if (dates) return DateComparator.getComparator();
    return new StringComparator();
  }
}
