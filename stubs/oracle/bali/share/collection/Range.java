// Stand-in for the UI toolkit's oracle.bali.share.collection.Range: an inclusive range of indexes.
package oracle.bali.share.collection;

public class Range {
  private final int _lower;
  private final int _upper;

  public Range(int lower, int upper) {
    _lower = Math.min(lower, upper);
    _upper = Math.max(lower, upper);
  }

  public int getLowerLimit() { return _lower; }

  public int getUpperLimit() { return _upper; }

  public boolean contains(int i) { return i >= _lower && i <= _upper; }

  public String toString() { return "[" + _lower + ".." + _upper + "]"; }
}
