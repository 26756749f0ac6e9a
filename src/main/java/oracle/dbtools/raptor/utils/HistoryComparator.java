package oracle.dbtools.raptor.utils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders history items by the text of their data, so two items with the same text are the same
 * entry of a History.
 */
public class HistoryComparator implements Comparator, Serializable {
    /**
     * Both items' data are compared as text via String.valueOf, so null data compares as "null".
     */
    public int compare(Object o1, Object o2) {
        return String.valueOf(((HistoryItem) o1).getData()).compareTo(String.valueOf(((HistoryItem) o2).getData()));
    }
}
