/*
 * Static helpers that sort arrays in place with a quicksort ordered by the default locale's
 * collator, for strings, plain objects and tree leaf nodes alike.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.SQLException;
import java.text.Collator;

import oracle.bali.share.sort.Sort;
import oracle.bali.share.sort.StringComparator;
import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;

/**
 * This class encapsulates data utility methods
 */
public class DataUtilities {

  /**
   * Sort the specified string array
   */
  public static void sortStringArray(String[] data) throws SQLException {
    Collator collator = Collator.getInstance();
    StringComparator comparator = new StringComparator(collator);
    // The count passed is the full array length, so every element is sorted; each call builds a
    // fresh collator and comparator.
    Sort.qSort(data, data.length, comparator);
  }

  /**
   * Sort the specified object array
   */
  public static void sortObjectArray(Object[] data) throws SQLException {
    Collator collator = Collator.getInstance();
    StringComparator comparator = new StringComparator(collator);
    Sort.qSort(data, data.length, comparator);
  }


  /**
   * Sort the specified node array
   */
  public static void sortNodeArray(LeafNodeData[] data) throws SQLException {
    Collator collator = Collator.getInstance();
    StringComparator comparator = new StringComparator(collator);
    Sort.qSort(data, data.length, comparator);
  }

}
