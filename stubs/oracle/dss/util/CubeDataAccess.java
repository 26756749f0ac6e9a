// Stand-in for the charting library type oracle.dss.util.CubeDataAccess, written from its callers in this tree.
package oracle.dss.util;

/**
 * Read access to data laid out on edges: edge 0 holds the columns, edge 1 the rows. Each slice
 * of an edge has labels (metadata such as "longName") and each cell values (such as
 * "dataUnformatted").
 */
public interface CubeDataAccess {
    int getEdgeCount();

    int getEdgeExtent(int edge) throws EdgeOutOfRangeException;

    int getLayerCount(int edge) throws EdgeOutOfRangeException;

    int getMemberExtent(int edge, int layer, int slice)
        throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException;

    Object getMemberMetadata(int edge, int layer, int slice, String metadata)
        throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException;

    int getMemberStartSlice(int edge, int layer, int slice)
        throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException;

    MetadataMap getMetadataMap(int edge, int layer)
        throws EdgeOutOfRangeException, LayerOutOfRangeException;

    Object getSliceLabel(int edge, int slice, String metadata)
        throws EdgeOutOfRangeException, SliceOutOfRangeException;

    int getSliceMemberCount(int edge, int slice)
        throws EdgeOutOfRangeException, SliceOutOfRangeException;

    Object getValue(int row, int column, String data)
        throws RowOutOfRangeException, ColumnOutOfRangeException;

    DataMap getDataMap();
}
