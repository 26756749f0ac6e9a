package oracle.dmt.dm4j.browser;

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
import oracle.dss.util.LayerMetadataMap;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.MetadataMap;
import oracle.dss.util.RelationalDataAccess;
import oracle.dss.util.RelationalDataDirector;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;

/**
 * A DataSource over in-memory column labels, row labels and a
 * two-dimensional array of data.
 * Edge 0 holds the columns, edge 1 the rows and edge 2 the pages.
 */

public class LocalXMLDataSource extends DataAccessAdapter
  implements CubeDataDirector, CubeDataAccess, RelationalDataDirector, 
  RelationalDataAccess, DataSource {
  /**
   * The list of listeners
   */
  protected EventListenerList m_listenerList = new EventListenerList();

  /**
   * The data map
   */
  protected DataMap m_dataMap = null;

  /**
   * The metadata map
   */
  protected MetadataMap m_metadataMap = null;

  /**
   * The number of columns in the array of data
   */
  protected int m_columnCount = 0;

  /**
   * The number of rows in the array of data
   */
  protected int m_rowCount = 0;

  /**
   * The number of pages in the array of data
   */
  protected int m_pageCount = 0;

  /**
   * The array of column labels
   */
  protected Object m_columnLabels[]  = null;

  /**
   * The array of row labels
   */
  protected Object m_rowLabels[]     = null;

  /**
   * The array of data
   */
  protected Object m_data[][]        = null;

  /**
   * Constructor.
   * @param columnLabels the column labels
   * @param rowLabels the row labels
   * @param data the data, indexed by column and then by row
   */
  public LocalXMLDataSource(Object columnLabels[], Object rowLabels[], 
                            Object data[][]) {
    // set the number of columns and the array of column labels
    if (columnLabels != null) {
      // The labels array is kept by reference, not copied, so later changes to it show through; a
      // null array leaves the count at 0.
      m_columnCount   = columnLabels.length;
      m_columnLabels  = columnLabels;
    }

    // set the number of rows and the array of row labels
    if (rowLabels != null) {
      // Row count comes from the row labels alone, not from the data array, so getValue can index
      // past a shorter data column.
      m_rowCount   = rowLabels.length;
      m_rowLabels  = rowLabels;
    }

    // get the two-dimension array of data
    if (data != null)
      m_data = data;
  }

  // Concrete implementation of the DataSource Interface 

  /**
   * Returns a CubeDataDirector
   */
  public CubeDataDirector createCubeDataDirector() {
    // One instance serves as both directors, so listeners and maps are shared between cube and
    // relational access.
    return this;
  }

  /**
   * Returns a RelationalDataDirector
   */
  public RelationalDataDirector createRelationalDataDirector() {
    return this;
  }

  /**
   * Methods from the CubeDataDirector and RelationalDataDirector Interface.
   */
  /**
   * Add a <code>DataDirectorListener</code> to the listener's list.
   *
   * @param listener the <code>DataDirectorListener</code> <code>listener</code>
   */
  public void addDataDirectorListener(DataDirectorListener listener) {
    if (listener != null) {
      // Each new listener triggers a DataAvailableEvent to every registered listener, not just the
      // new one, because the data is already in memory.
      m_listenerList.add(DataDirectorListener.class, listener);
      // Fire a <code>DataAvailableEvent</code>.
      fireDataAvailableEvent(new DataAvailableEvent(this, this));
    }
  }

  /**
   * Remove a <code>DataDirectorListener</code> from the listener's list.
   *
   * <p> Null listener are ignored.
   */
  public void removeDataDirectorListener(DataDirectorListener listener) {
    if (listener != null) {
      m_listenerList.remove(DataDirectorListener.class, listener);
    }
  }

  /**
   * Return a <code>DataMap</code> containing data supported by
   * this source.
   *
   * @see #addDataDirectorListener
   */
  public DataMap getDataMap() {
    if (m_dataMap == null) {
      // Built lazily on first call and reused afterwards; only "dataUnformatted" is offered,
      // matching the check in getValue.
      m_dataMap = new DataMap(new String[]{ "dataUnformatted" });
    }
    return m_dataMap;
  }

  /**
   * Return the edge count available.
   *
   */
  public int getEdgeCount() {
    return 3;
  }

  /**
   * Return the edge extent available.
   *
   * @param edge The index of the edge in question
   * @return the edge extent
   * @exception <code>EdgeOutOfRangeException</code>
   */
  public int getEdgeExtent(int edge) throws EdgeOutOfRangeException {
    // Valid edges are 0 to 2; the exception carries the highest valid index, here 2.
    if (edge < 0 || edge >= getEdgeCount()) {
      throw new EdgeOutOfRangeException(edge, getEdgeCount() - 1);
    }
    switch (edge) {
      case 0:
        return m_columnCount;
      case 1:
        return m_rowCount;
      case 2:
        // Pages are never set by the constructor, so edge 2 always has extent 0 and no slice on it
        // passes the range checks.
        return m_pageCount;
      default:
        return 0;
    }
  }

  /**
   * Return the layer count  available.
   *
   * @param edge The index of the edge in question
   * @return the layer count
   * @exception <code>EdgeOutOfRangeException</code>
   */
  public int getLayerCount(int edge) throws EdgeOutOfRangeException {
    if (edge < 0 || edge >= getEdgeCount()) {
      throw new EdgeOutOfRangeException(edge, getEdgeCount() - 1);
    }
    switch (edge) {
      case 0:
        // Columns and rows each have a single layer; the page edge has none.
        return 1;
      case 1:
        return 1;
      default:
        return 0;
    }
  }

  /**
   * Return the member extent available for the specified slice and layer.
   *
   * @param edge The index of the edge in question
   * @param layer The index of the layer in question
   * @param slice The index of the slice in question
   * @return The member count
   * @exception <code>EdgeOutOfRangeException</code>
   * @exception <code>LayerOutOfRangeException</code>
   * @exception <code>SliceOutOfRangeException</code>
   * @see #getMemberStartSlice
   */
  public int getMemberExtent(int edge, int layer, int slice)
    throws EdgeOutOfRangeException, LayerOutOfRangeException, 
           SliceOutOfRangeException {

    if (edge < 0 || edge >= getEdgeCount())
      throw new EdgeOutOfRangeException(edge, getEdgeCount() - 1);

    // With zero layers on edge 2, any layer index fails here before the slice check is reached.
    if (layer < 0 || layer >= getLayerCount(edge))
      throw new LayerOutOfRangeException(layer, getLayerCount(edge) - 1);

    // A slice must lie within the edge extent; with 4 columns, slice 4 on edge 0 throws with a
    // maximum of 3.
    if (slice < 0 || slice >= getEdgeExtent(edge))
      throw new SliceOutOfRangeException(slice, getEdgeExtent(edge) - 1);

    switch (edge) {
      case 0:
        // Each member spans exactly one slice, since labels are flat with no grouping.
        return 1;
      case 1:
        return 1;
      default:
        return 0;
    }
  }

  /**
   * Return the metadata specified for the member located at the slice,
   * layer index.
   * There is a separate metadata for each member at the edge, given a
   * particular layer and slice index.
   *
   * @param edge The index of the edge in question
   * @param layer The index of the layer in question
   * @param slice The index of the slice in question
   * @param metadata The metadata must be one of MetadataMap supported.
   * @return Object The get metadata method may return a <code>null</code> value.
   * This occurs if a <code>DataSource</code> does not have the requested
   * metadata.
   * @exception <code>EdgeOutOfRangeException</code>
   * @exception <code>LayerOutOfRangeException</code>
   * @exception <code>SliceOutOfRangeException</code>
   *
   */
  public Object getMemberMetadata(int edge, int layer, int slice, 
                                  String metadata)
    throws EdgeOutOfRangeException, LayerOutOfRangeException, 
           SliceOutOfRangeException {

    if (edge < 0 || edge >= getEdgeCount())
      throw new EdgeOutOfRangeException(edge, getEdgeCount() - 1);

    if (layer < 0 || layer >= getLayerCount(edge))
      throw new LayerOutOfRangeException(layer, getLayerCount(edge) - 1);

    // Passing this check also proves the matching label array is non-null, because a null array
    // gives an extent of 0.
    if (slice < 0 || slice >= getEdgeExtent(edge))
      throw new SliceOutOfRangeException(slice, getEdgeExtent(edge) - 1);

    // Return only the data requested in the Supported Metadata
    if (!metadata.equals("shortName") && 
        !metadata.equals("mediumName") && 
        !metadata.equals("longName")) {
      // A null metadata argument throws NullPointerException here rather than returning null.
      return null;
    }
    else {
      // All supported name metadata return the label
      switch (edge) {
        case 0:
          return m_columnLabels[slice];
        case 1:
          return m_rowLabels[slice];
        default:
          return null;
      }
    }
  }

  /**
   * Return the member starting slice for the specified slice and layer.
   *
   * @param edge The index of the edge in question
   * @param layer The index of the layer in question
   * @param slice The index of the slice in question
   * @return the member start slice
   * @exception <code>EdgeOutOfRangeException</code>
   * @exception <code>LayerOutOfRangeException</code>
   * @exception <code>SliceOutOfRangeException</code>
   * @see #getMemberExtent
   */
  public int getMemberStartSlice(int edge, int layer, int slice)
    throws EdgeOutOfRangeException, LayerOutOfRangeException, 
           SliceOutOfRangeException {

    if (edge < 0 || edge >= getEdgeCount())
      throw new EdgeOutOfRangeException(edge, getEdgeCount() - 1);

    if (layer < 0 || layer >= getLayerCount(edge))
      throw new LayerOutOfRangeException(layer, getLayerCount(edge) - 1);

    if (slice < 0 || slice >= getEdgeExtent(edge))
      throw new SliceOutOfRangeException(slice, getEdgeExtent(edge) - 1);

    switch (edge) {
      case 0:
        // Since every member is one slice wide, a member starts at its own slice.
        return slice;
      case 1:
        return slice;
      default:
        return 0;
    }
  }

  /**
   * Return the MetadataMap supported for a particular layer.
   *
   * @param edge The index of the edge in question
   * @param layer The index of the layer in question
   * @return the <code>MetadataMap</code> corresponding to the layer
   * @exception <code>EdgeOutOfRangeException</code>
   * @exception <code>LayerOutOfRangeException</code>
   */
  public MetadataMap getMetadataMap(int edge, int layer)
    throws EdgeOutOfRangeException, LayerOutOfRangeException {
    // The edge and layer arguments are not checked; every layer shares the same cached map.
    if (m_metadataMap == null) {
      m_metadataMap = new MetadataMap(new String[]{"shortName", 
                                                   "mediumName", 
                                                   "longName"});
    }
    return m_metadataMap;
  }

  /**
   * Return the slice metadata specified.
   *
   * @param edge The index of the edge in question
   * @param slice The index of the slice in question
   * @param metadata The metadata must be one of MetadataMap supported.
   * @return the meta data corresponding to the metadata specified the return 
   *         data may be <code>null</code>.
   * @exception EdgeOutOfRangeException
   * @exception SliceOutOfRangeException
   */
  public Object getSliceLabel(int edge, int slice, String metadata)
    throws EdgeOutOfRangeException, SliceOutOfRangeException {
    if (edge < 0 || edge >= getEdgeCount())
      throw new EdgeOutOfRangeException(edge, getEdgeCount() - 1);

    // Unlike getMemberMetadata there is no layer argument, so only edge and slice are checked.
    if (slice < 0 || slice >= getEdgeExtent(edge))
      throw new SliceOutOfRangeException(slice, getEdgeExtent(edge) - 1);

    // Return only the data requested in the Supported Metadata
    if (!metadata.equals("shortName") && 
        !metadata.equals("mediumName") && 
        !metadata.equals("longName")) {
      // Name metadata types other than the three names yield null; a null metadata string throws.
      return null;
    }
    else {
      // All supported name metadata return the label
      switch (edge) {
        case 0:
          return m_columnLabels[slice];
        case 1:
          return m_rowLabels[slice];
        default:
          return null;
      }
    }
  }

  /**
   * Return the slice member count for the specified slice and edge.
   *
   * @param edge The index of the edge in question
   * @param slice The index of the slice in question
   * @return the slice member count
   * @exception <code>EdgeOutOfRangeException</code>
   * @exception <code>SliceOutOfRangeException</code>
   * @see #getValue
   */
  public int getSliceMemberCount(int edge, int slice)
    throws EdgeOutOfRangeException, SliceOutOfRangeException {
    if (edge < 0 || edge >= getEdgeCount())
      throw new EdgeOutOfRangeException(edge, getEdgeCount() - 1);

    if (slice < 0 || slice >= getEdgeExtent(edge))
      throw new SliceOutOfRangeException(slice, getEdgeExtent(edge) - 1);

    switch (edge) {
      case 0:
        // One member per slice, consistent with a member extent of 1.
        return 1;
      case 1:
        return 1;
      default:
        return 0;
    }
  }

  /**
   * Return the value specified for the cell at row, column index.
   *
   * @param row The index of the row
   * @param column The index of the column
   * @param data The data type must be one of DataMap supported.
   * @return the data corresponding to the row, column index.
   * @exception <code>RowOutOfRangeException</code>
   * @exception <code>ColumnOutOfRangeException</code>
   */
  public Object getValue(int row, int column, String data)
    throws RowOutOfRangeException, ColumnOutOfRangeException {
    // if row index is out of range...
    try { 
      // Row is checked against edge 1 and column against edge 0, matching the layout of the
      // constructor.
      if ((row < 0) || (row >= getEdgeExtent(1)))
        throw new RowOutOfRangeException(row, getEdgeExtent(1)
                                         - 1);
    } catch (EdgeOutOfRangeException e) {
       // Edges 0 and 1 are always in range, so this handler is not reached in practice.
       return null;
    }
    // if column index is out of range...
    try { 
     if ((column < 0) || (column >= getEdgeExtent(0)))
       throw new ColumnOutOfRangeException(column, 
                                     getEdgeExtent(0) - 1);
    } catch (EdgeOutOfRangeException e) {
       return null;
       }
    // Return only the data requested in the Supported Data
    if (!data.equals("dataUnformatted")) 
      return null;
    else {
      // Return the value for the data in the selected column, row.
       if (m_data != null && m_data[column] != null)
        return m_data[column][row];
      else
        return null;
    }
  }

  /**
   * Helper methods.
   */

  /**
   * Notify all the listeners in the list member.
   *
   * @param data data for the DataAvailableEvent
   */
  protected void fireDataAvailableEvent(DataAvailableEvent data) {
    // EventListenerList stores pairs of class then listener, so the loop steps by 2 and reads the
    // listener at i+1.
    Object[] listeners = m_listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      // Matched by identity on the class object, as EventListenerList records it on add.
      if (listeners[i] == DataDirectorListener.class) {
        ((DataDirectorListener)listeners[i+1]).viewDataAvailable(data);
      }
    }
  }

  /**
   * Returns a new map on each call, unlike getDataMap, which caches.
   */
  public DataMap getSupportedDataMap() {
    String supportedDataMap[] = new String[1];
    supportedDataMap[0] = "dataUnformatted";
    return new DataMap( supportedDataMap );
  }

  public MetadataMap getSupportedMetadataMap() {
    String supportedMetadataMap[] = new String[3];
    // Same three names as getMetadataMap, in a different order.
    supportedMetadataMap[0] = "longName";
    supportedMetadataMap[1] = "mediumName";
    supportedMetadataMap[2] = "shortName";
    return new MetadataMap( supportedMetadataMap );
  }

  public LayerMetadataMap getSupportedLayerMetadataMap() {
    String supportedLayerMetadataMap[] = new String[3];
    supportedLayerMetadataMap[0] = "dimLongName";
    supportedLayerMetadataMap[1] = "dimMediumName";
    supportedLayerMetadataMap[2] = "dimShortName";
    return new LayerMetadataMap( supportedLayerMetadataMap );
  }
}
