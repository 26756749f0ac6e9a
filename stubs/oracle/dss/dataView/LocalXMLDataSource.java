// Stand-in for the charting library type oracle.dss.dataView.LocalXMLDataSource, written from its callers in this tree.
package oracle.dss.dataView;

import javax.swing.event.EventListenerList;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.CubeDataAccess;
import oracle.dss.util.CubeDataDirector;
import oracle.dss.util.DataAccessAdapter;
import oracle.dss.util.DataAvailableEvent;
import oracle.dss.util.DataDirectorListener;
import oracle.dss.util.DataMap;
import oracle.dss.util.DataSource;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.RelationalDataAccess;
import oracle.dss.util.RelationalDataDirector;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * A data source over data held in memory, as a graph keeps its tabular data: column labels on
 * edge 0, row labels on edge 1, and the values indexed by column and then by row.
 */
public class LocalXMLDataSource extends DataAccessAdapter
    implements DataSource, CubeDataDirector, RelationalDataDirector, CubeDataAccess, RelationalDataAccess {
    private final Object[] m_columnLabels;
    private final Object[] m_rowLabels;
    private final Object[][] m_data;
    private final EventListenerList m_listeners = new EventListenerList();

    public LocalXMLDataSource(Object[] columnLabels, Object[] rowLabels, Object[][] data) {
        m_columnLabels = columnLabels;
        m_rowLabels = rowLabels;
        m_data = data;
    }

    public CubeDataDirector createCubeDataDirector() {
        return this;
    }

    public RelationalDataDirector createRelationalDataDirector() {
        return this;
    }

    /** The data is in memory, so a new listener is told at once that it is available. */
    public void addDataDirectorListener(DataDirectorListener listener) {
        if (listener != null) {
            m_listeners.add(DataDirectorListener.class, listener);
            listener.viewDataAvailable(new DataAvailableEvent(this, this));
        }
    }

    public void removeDataDirectorListener(DataDirectorListener listener) {
        m_listeners.remove(DataDirectorListener.class, listener);
    }

    public int getEdgeCount() {
        return 2;
    }

    public int getEdgeExtent(int edge) throws EdgeOutOfRangeException {
        checkEdge(edge);
        return edge == 0 ? m_columnLabels.length : m_rowLabels.length;
    }

    public int getLayerCount(int edge) throws EdgeOutOfRangeException {
        checkEdge(edge);
        return 1;
    }

    public int getMemberExtent(int edge, int layer, int slice)
        throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException {
        checkMember(edge, layer, slice);
        return 1;
    }

    public Object getMemberMetadata(int edge, int layer, int slice, String metadata)
        throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException {
        checkMember(edge, layer, slice);
        return getSliceLabel(edge, slice, metadata);
    }

    public int getMemberStartSlice(int edge, int layer, int slice)
        throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException {
        checkMember(edge, layer, slice);
        return slice;
    }

    public MetadataMap getMetadataMap(int edge, int layer) throws EdgeOutOfRangeException, LayerOutOfRangeException {
        checkEdge(edge);
        if (layer != 0) {
            throw new LayerOutOfRangeException(layer, 0);
        }
        return new MetadataMap(LABEL_METADATA);
    }

    /** The label of a column (edge 0) or a row (edge 1); every name metadata gives the label. */
    public Object getSliceLabel(int edge, int slice, String metadata)
        throws EdgeOutOfRangeException, SliceOutOfRangeException {
        int extent = getEdgeExtent(edge);
        if (slice < 0 || slice >= extent) {
            throw new SliceOutOfRangeException(slice, extent - 1);
        }
        for (String name : LABEL_METADATA) {
            if (name.equals(metadata)) {
                return edge == 0 ? m_columnLabels[slice] : m_rowLabels[slice];
            }
        }
        return null;
    }

    public int getSliceMemberCount(int edge, int slice) throws EdgeOutOfRangeException, SliceOutOfRangeException {
        int extent = getEdgeExtent(edge);
        if (slice < 0 || slice >= extent) {
            throw new SliceOutOfRangeException(slice, extent - 1);
        }
        return 1;
    }

    /** The value at the row and column, as "dataValue" or "dataUnformatted". */
    public Object getValue(int row, int column, String data) throws RowOutOfRangeException, ColumnOutOfRangeException {
        if (row < 0 || row >= m_rowLabels.length) {
            throw new RowOutOfRangeException(row, m_rowLabels.length - 1);
        }
        if (column < 0 || column >= m_columnLabels.length) {
            throw new ColumnOutOfRangeException(column, m_columnLabels.length - 1);
        }
        if (!"dataValue".equals(data) && !"dataUnformatted".equals(data)) {
            return null;
        }
        return m_data[column] == null ? null : m_data[column][row];
    }

    public DataMap getDataMap() {
        return new DataMap(new String[] {"dataValue", "dataUnformatted"});
    }

    private void checkEdge(int edge) throws EdgeOutOfRangeException {
        if (edge < 0 || edge >= getEdgeCount()) {
            throw new EdgeOutOfRangeException(edge, getEdgeCount() - 1);
        }
    }

    private void checkMember(int edge, int layer, int slice)
        throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException {
        int extent = getEdgeExtent(edge);
        if (layer != 0) {
            throw new LayerOutOfRangeException(layer, 0);
        }
        if (slice < 0 || slice >= extent) {
            throw new SliceOutOfRangeException(slice, extent - 1);
        }
    }
}
