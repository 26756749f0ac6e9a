/*
 * Fills an in-memory grid from a SQL query, and also serves the query's column labels as a
 * one-dimensional model. setConnection must come first. executeQuery then runs the SQL, clears the
 * previous rows and columns, and copies every result row into cells, converting values by column
 * type. Added and removed columns are announced to registered one-dimensional listeners. Both
 * public setData methods throw, so the contents change only by running another query.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;

import oracle.bali.ewt.model.ArrayTwoDModel;
import oracle.bali.ewt.model.OneDModel;
import oracle.bali.ewt.model.OneDModelEvent;
import oracle.bali.ewt.model.OneDModelListener;
import oracle.bali.share.event.ListenerManager;

/**
 * Extends an ArrayModel to allow data to be added in from a ResultSet.
 */
public class JDBCModel extends ArrayTwoDModel
                       implements OneDModel {

    /**
     * Supplied by the caller; nothing in this class closes it.
     */
    private Connection          _connection;
    private ResultSet           _results;
    private ResultSetMetaData   _metaData;
    /**
     * Created on the first addModelListener, so a model with no listeners sends no events.
     */
    private ListenerManager     _oneDListenerManager;


    /**
     * Constructs a new JDBCModel.
     */
    public JDBCModel() {
        super(0, 0);
    }

    /**
     * Use to set a connection to a database.
     */
    public void setConnection(Connection connection) {
        _connection = connection;
    }

    /**
     * Execute the given SQL statement to retrieve data from the database
     */
    public void executeQuery(String sql) throws SQLException {
        if (_connection == null) {
            throw new NullPointerException("Must call setConnection first.");
        }

        PreparedStatement statement = _connection.prepareStatement(sql);
        ResultSet         results   = statement.executeQuery();
        ResultSetMetaData metaData  = results.getMetaData();

        // Before we switch to the new data, wipe out the old stuff.
        if (getColumnCount() > 0) {
            // Clearing fires itemsRemoved for the old columns before the new columns are
            // announced.
            removeColumns(0, getColumnCount());
        }
        if (getRowCount() > 0) {
            removeRows(0, getRowCount());
        }

        // Stored before _updateData, because that method reads both fields.
        _results  = results;
        _metaData = metaData;

        _updateData();

        // Close the statement.
        try {
            statement.close();
        } catch (SQLException e) {
            System.out.println("JDBCModel: Couldn't close statement.");
        }
    }

    /**
     * Returns metadata of the current ResultSet.
     */
    public ResultSetMetaData getMetaData() {
        return _metaData;
    }

    public int getItemCount() {
        return getColumnCount();
    }

    /**
     * Index 0 maps to JDBC column 1. Before any query, or if the label lookup fails, null is
     * returned.
     */
    public Object getData(int index) {
        if (_metaData == null) {
            return null;
        } else {
            try {
                return _metaData.getColumnLabel(index + 1);
            } catch (SQLException e) {
                return null;
            }
        }
    }

    public void setData(int index, Object data) {
        // Header labels come only from the query's metadata.
        throw new RuntimeException("setData not allowed yet.");
    }

    public void addModelListener(OneDModelListener l) {
        if (_oneDListenerManager == null) {
            _oneDListenerManager = new ListenerManager();
        }
        _oneDListenerManager.addListener(l);
    }

    public void removeModelListener(OneDModelListener l) {
        if (_oneDListenerManager != null) {
            _oneDListenerManager.removeListener(l);
        }
    }

    public void addColumns(int index, int count) {
        super.addColumns(index, count);
        _addColumns(index, count);
    }

    public void removeColumns(int index, int count) {
        // A zero count does nothing and fires no event.
        if (count > 0) {
            super.removeColumns(index, count);
            _removeColumns(index, count);
        }
    }

    public void setData(int columnIndex, int rowIndex, Object value) {
        // Overrides the grid's cell setter so that outside code cannot edit cells; _updateData
        // writes through super.setData instead.
        throw new RuntimeException("setData not supported.");
    }

    // Notify the OneDModel listeners about added or removed columns.

    private void _addColumns(int index, int count) {
        // There is nothing to send until a listener has registered.
        if (_oneDListenerManager == null) {
            return;
        }

        // Get listeners
        Enumeration listeners = _oneDListenerManager.getListeners();
        if (listeners == null) {
            return;
        }

        // Create event (2001: items added)
        OneDModelEvent event = new OneDModelEvent(this,
                                                  2001,
                                                  index, count);

        // Send event to all listeners
        while (listeners.hasMoreElements()) {
            ((OneDModelListener) listeners.nextElement()).itemsAdded(event);
        }
    }

    private void _removeColumns(int index, int count) {
        if (_oneDListenerManager == null) {
            return;
        }

        // Get listeners
        Enumeration listeners = _oneDListenerManager.getListeners();
        if (listeners == null) {
            return;
        }

        // Create event (2002: items removed)
        OneDModelEvent event = new OneDModelEvent(this,
                                                  2002,
                                                  index, count);

        // Send event to all listeners
        while (listeners.hasMoreElements()) {
            ((OneDModelListener) listeners.nextElement()).itemsRemoved(event);
        }
    }


    private void _updateData() throws SQLException {
        // If the column count cannot be read this is 0; result rows are then still added but hold
        // no cells.
        int columnCount = _getColumnCount();
        int rowCount    = 0;
        int index       = 0;
        Object cellData = null;

        // Columns are added before any rows, which fires itemsAdded with index 0 and the full
        // count.
        addColumns(0, columnCount);

        while (_results.next()) {
            // Each result row is appended at index rowCount, so the grid keeps the result order.
            addRows(rowCount, 1);
            for (index = 0; index < columnCount; index++) {
                // grid columns start at 0, but JDBC starts at 1, so adjust it
                try {
                    cellData = _getColumnData(index + 1);
                } catch (SQLException e) {
                    cellData = null;
                }
                // super.setData bypasses the throwing override in this class.
                super.setData(index, rowCount, cellData);
            }
            rowCount++;
        }
    }

    /**
     * Retrieves the column data of specified index from <code>_results</code>
     */
    private Object _getColumnData(int columnIndex) throws SQLException {
        Object columnData = null;

        int type = _getType(columnIndex);
        // Time, date, bit and timestamp columns keep typed values. Every other type, numeric
        // columns included, is read with getString and arrives as a String.
        switch (type) {
        case Types.TIME:
            columnData = _results.getTime(columnIndex);
            break;
        case Types.DATE:
            columnData = _results.getDate(columnIndex);
            break;
        case Types.BIT:
            // Uses the Boolean constants so that each cell holds one of the two shared instances.
            columnData = _results.getBoolean(columnIndex) ? Boolean.TRUE
                                                          : Boolean.FALSE;
            break;
        case Types.TIMESTAMP:
            columnData = _results.getTimestamp(columnIndex);
            break;
        default:
            // default to a String()
            columnData = _results.getString(columnIndex);
            break;
        } // switch

        return columnData;
    }
    /**
     * Returns the type of the column of specified index.
     * The type is an enumerated constant defined in java.sql.Types
     */
    private int _getType(int colIndex) {
        int type;
        try {
            type = _metaData.getColumnType(colIndex);
        } catch (SQLException e) {
            // Falls back to VARCHAR, so the value is read as a String.
            type = Types.VARCHAR;
        }
        return type;
    }

    private int _getColumnCount() {
        int columnCount;
        try {
            columnCount = _metaData.getColumnCount();
        } catch (SQLException e) {
            columnCount = 0;
            System.out.println("JDBCModel: Error getting column count.");
        }
        return columnCount;
    }

}
