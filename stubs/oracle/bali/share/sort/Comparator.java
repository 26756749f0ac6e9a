// Stand-in for the UI toolkit's oracle.bali.share.sort.Comparator: orders two values.
package oracle.bali.share.sort;

public interface Comparator {
  int compare(Object o1, Object o2);
}
