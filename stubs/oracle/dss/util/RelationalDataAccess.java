// Stand-in for the charting library type oracle.dss.util.RelationalDataAccess, written from its callers in this tree.
package oracle.dss.util;

/** Read access to data as rows and columns. */
public interface RelationalDataAccess {
    Object getValue(int row, int column, String data)
        throws RowOutOfRangeException, ColumnOutOfRangeException;
}
