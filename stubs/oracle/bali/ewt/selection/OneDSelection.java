// Stand-in for the UI toolkit's oracle.bali.ewt.selection.OneDSelection: selected indexes held as
// sorted, disjoint inclusive ranges.
package oracle.bali.ewt.selection;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import oracle.bali.share.collection.Range;

public class OneDSelection {
  private final Range[] _ranges;

  public OneDSelection() { _ranges = new Range[0]; }

  public OneDSelection(int index) {
    _ranges = index < 0 ? new Range[0] : new Range[] { new Range(index, index) };
  }

  public OneDSelection(Range[] ranges) {
    TreeSet<Integer> set = new TreeSet<>();
    if (ranges != null) {
      for (Range r : ranges) {
        for (int i = r.getLowerLimit(); i <= r.getUpperLimit(); i++) set.add(i);
      }
    }
    _ranges = _toRanges(set);
  }

  private static Range[] _toRanges(TreeSet<Integer> set) {
    List<Range> out = new ArrayList<>();
    Integer start = null, prev = null;
    for (Integer i : set) {
      if (start == null) {
        start = prev = i;
      } else if (i == prev + 1) {
        prev = i;
      } else {
        out.add(new Range(start, prev));
        start = prev = i;
      }
    }
    if (start != null) out.add(new Range(start, prev));
    return out.toArray(new Range[0]);
  }

  /** The selected ranges in order, or null when nothing is selected. */
  public Range[] getRanges() { return _ranges.length == 0 ? null : _ranges.clone(); }

  public boolean isEmpty() { return _ranges.length == 0; }

  public boolean isSelected(int index) {
    for (Range r : _ranges) if (r.contains(index)) return true;
    return false;
  }

  /** The one selected index, or -1 when none or several are selected. */
  public int getSingleIndex() {
    if (_ranges.length == 1 && _ranges[0].getLowerLimit() == _ranges[0].getUpperLimit()) {
      return _ranges[0].getLowerLimit();
    }
    return -1;
  }

  public int getSelectedItemCount() { return getCount(); }

  /** The one selected index, or -1. */
  public int getSingleItem() { return getSingleIndex(); }

  public int getCount() {
    int n = 0;
    for (Range r : _ranges) n += r.getUpperLimit() - r.getLowerLimit() + 1;
    return n;
  }

  /** This selection with index added or removed. */
  public OneDSelection toggle(int index) {
    TreeSet<Integer> set = _indexes();
    if (!set.remove(index)) set.add(index);
    return new OneDSelection(_toRanges(set));
  }

  public OneDSelection add(int lower, int upper) {
    TreeSet<Integer> set = _indexes();
    for (int i = Math.min(lower, upper); i <= Math.max(lower, upper); i++) set.add(i);
    return new OneDSelection(_toRanges(set));
  }

  private TreeSet<Integer> _indexes() {
    TreeSet<Integer> set = new TreeSet<>();
    for (Range r : _ranges) for (int i = r.getLowerLimit(); i <= r.getUpperLimit(); i++) set.add(i);
    return set;
  }

  public boolean equals(Object o) {
    return o instanceof OneDSelection && java.util.Arrays.equals(_bounds(), ((OneDSelection) o)._bounds());
  }

  public int hashCode() { return java.util.Arrays.hashCode(_bounds()); }

  private int[] _bounds() {
    int[] b = new int[_ranges.length * 2];
    for (int i = 0; i < _ranges.length; i++) {
      b[2 * i] = _ranges[i].getLowerLimit();
      b[2 * i + 1] = _ranges[i].getUpperLimit();
    }
    return b;
  }
}
