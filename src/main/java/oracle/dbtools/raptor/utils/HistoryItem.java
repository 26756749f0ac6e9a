package oracle.dbtools.raptor.utils;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of a History: its data (shown and compared by its text) and when it was last used.
 */
public interface HistoryItem extends Serializable {
    /**
     * Shown and compared by its text (see HistoryComparator).
     */
    Object getData();

    Date getTimestamp();
}
