package oracle.dmt.dm4j.querybuilder;

import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Locale;

import oracle.bali.dbUI.constraint.Constrainable;
import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.DataDescriptor;
import oracle.bali.dbUI.db.DataDescriptorProvider;
import oracle.bali.dbUI.db.OuterJoin;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.db.impl.DataDescriptorImpl;
import oracle.bali.dbUI.util.sql.SQLGenerator;
import oracle.bali.ewt.model.ArrayTwoDModel;
import oracle.bali.ewt.model.Sortable;
import oracle.bali.ewt.model.TwoDModel;
import oracle.bali.ewt.model.TwoDModelListener;
import oracle.bali.share.thread.Task;
import oracle.bali.share.thread.TaskEvent;
import oracle.bali.share.thread.TaskScheduler;
import oracle.bali.share.util.IntegerUtils;

/**
 * DM4JJDBCModel is a convenience JDBC-specific implementation of TwoDModel.
 * This class can be instantiated with either a Constraint, Column[], OuterJoin[], and Relationship[]
 * to construct a query, or a query can be supplied directly. DataDescriptors are created for either.
 *
 * <p>This implementation is somewhat incomplete, currently only supporting standard SQL queries.
 *
 */
public class DM4JJDBCModel
    implements TwoDModel,
               DataDescriptorProvider,
               Constrainable,
               Sortable
{
    private ArrayTwoDModel      _data;
    private DataDescriptor[]    _descriptors;
    private DataConstraint    _constraint;
     private String              _originalQuery;
     private String              _constraintQuery;
    private String              _sortQuery;
    private Connection          _connection;
    ResultSetMetaData             _metaData;
    private DataTask            _task;
    private TaskScheduler       _scheduler;

    private Column[]            _columns;

    public DM4JJDBCModel (
            Connection connection,
            Column[] columns,
            DataConstraint constraint,
            Relationship[] relationships,
            OuterJoin[] outerJoins)
        throws SQLException
    {
        String query = SQLGenerator.getSQLGenerator().getSQLString (columns, constraint, relationships, outerJoins);

        _data = new ArrayTwoDModel(0, 0);

        // keep a copy of the columns for creating the data descriptors
        if (columns != null)
        {
             // The columns are copied so that later changes to the caller's array do not affect
             // the descriptors.
             _columns = new Column[columns.length];
             System.arraycopy(columns, 0, _columns, 0, columns.length);
        }

        _connection = connection;
        _originalQuery = query;
        _scheduler = new TaskScheduler ();

        if (query != null)
        {
            _originalQuery = query;
            _query ();
        }
    }

    public DM4JJDBCModel (
            Connection connection,
            String query)
        throws SQLException
    {
        _data = new ArrayTwoDModel(0, 0);

        _connection = connection;
        _originalQuery = query;
        _scheduler = new TaskScheduler ();

        if (query != null)
        {
            _originalQuery = query;
            _query ();
        }
    }

    //
    // TwoDModel::::BEGIN
    //

    // Total number of columns in the table. One value per row.
    public int getColumnCount ()
    {
        return _data.getColumnCount();
    }

    // Total number of rows in the table. One value for the whole table
    public int getRowCount ()
    {
        return _data.getRowCount();
    }

    // The data to be displayed.
    public Object getData (
            int row,
            int col)
    {
        return _data.getData (row, col);
    }

    // Setting data is not supported.
    public void setData (
            int row,
            int col,
            Object data)
    {
        throw new RuntimeException ("setData not supported.");
    }

    // Adds a TwoDModelListener to this list. There should be no events currently.
    public void addModelListener (
            TwoDModelListener listener)
    {
        _data.addModelListener (listener);
    }

    // Removes a TwoDModelListener on this list.
    public void removeModelListener (
            TwoDModelListener listener)
    {
        _data.removeModelListener (listener);
    }

    //
    // TwoDModel::::END
    //

    //
    // Constrainable::::BEGIN
    //

    // Takes this Constraint and immediately quries for a new data set, based on the original query.
    public void setDataConstraint (
            DataConstraint dataConstraint)
    {
        String constraintQuery = SQLGenerator.getSQLGenerator ().getSQLString (null, dataConstraint, null, null);
        _constraint = dataConstraint;
        // A constraint that is unchanged, including null to null, triggers no new query.
        if (constraintQuery == null && _constraintQuery == null)
        {
            return;
        }
        if (constraintQuery != null && _constraintQuery!= null && constraintQuery.equals (_constraintQuery))
        {
            return;
        }

        _constraintQuery = constraintQuery;
        try
        {
            _query ();
        }
        catch (SQLException sqlex)
        {
            System.err.println ("An exception occurred in setDataConstraint: " + sqlex);
        }
    }

    public DataConstraint getDataConstraint ()
    {
        return _constraint;
    }

    //
    // Constrainable::::END
    //

    //
    // Sortable::::BEGIN
    //

    // Query for a new data set, ordered by the column at place in the given direction.
    public void sort (
            int place,
            boolean sortDirection)
    {
        try
        {
            String columnName = getDescriptor (place).getName ();
            // The sort clause is stored and applied on every later query, together with any
            // constraint.
            _sortQuery = columnName + " " + (sortDirection ? "ASC" : "DESC");
            _query ();
        }
        catch (SQLException sqlex)
        {
            System.err.println ("An exception occurred in sort: " + sqlex);
        }
    }

    //
    // Sortable::::END
    //

    //
    // DataDescriptorProvider::::BEGIN
    //

    public int getDescriptorCount ()
    {
        return getColumnCount ();
    }

    public DataDescriptor getDescriptor (
            int index)
    {
        if (_descriptors == null)
        {
            _createDescriptors ();
        }
        // Descriptors are built once and are not rebuilt when the column count changes.
        return _descriptors[index];
    }

    public void addPropertyChangeListener (
            PropertyChangeListener listener)
    {
    }

    public void removePropertyChangeListener (
            PropertyChangeListener listener)
    {
    }

    //
    // DataDescriptorProvider::::END
    //

    void _setData (
            int row,
            int col,
            Object data)
    {
        _data.setData (row, col, data);
    }

    // Create a new DataDescriptor describing the column at the specified index.

    // If the columns member is set, then this JDBCModel was instantiated with
    // Column[] objects, so we can pull values from those. Otherwise, we have to
    // get the data from the resultset metadata.

    private DataDescriptor _createDescriptor (
            int index)
    {
        Class type;
        String name;
        String displayName;
        boolean canContainNull;
        Object defaultValue;

        try
        {
            if (_columns != null)
            {
                // if columns array isn't null, then this instance was created using a
                // Column[] instead of a query, so all data used to create the descriptor
                // should exist in the column... the resultset should only be used to
                // make sure there are the right number.

                Column col = _columns[index];

                name = col.getName ();

                // in the case of Oracle or Sybase, etc, we require fully qualified names
                // for column descriptors, even if that's not necessarily the case otherwise.
                if (name.indexOf (".") == -1)
                {
                    // An unqualified name gets its table prefix, for example EMP and NAME give
                    // EMP.NAME.
                    name = col.getTable ().getName () + "." + name;
                }

                displayName = col.getDisplayName (Locale.getDefault ());
                type = col.getDataType ();
                canContainNull = col.isNullAllowed ();
                defaultValue = col.getDefaultValue ();
            }
            else
            {
                // here, we have less information to work with, so we get as much as we can from the
                // resultset, and hope that it is good.

                String tableName;
                // ResultSetMetaData is 1-based, so descriptor 0 reads metadata column 1.
                index++;
                tableName = _metaData.getTableName (index);
                name = _metaData.getColumnName (index);

                // A non-null, non-empty table name is prefixed to the column name.
                if (tableName != null && tableName.length () > 0)
                {
                    name = tableName + "." + name;
                }

                displayName = _metaData.getColumnLabel (index);
                type = _getColumnDataType (index, _metaData.getScale (index));
                canContainNull = (_metaData.isNullable (index) == ResultSetMetaData.columnNullable);
                defaultValue = null;
            }
        }
        catch (SQLException sqlex)
        {
            System.err.println (sqlex);
            return null;
        }
        return new DataDescriptorImpl (type, name, displayName, canContainNull, defaultValue);
    }

    private void _createDescriptors ()
    {
        int columnCount = getColumnCount();
        _descriptors = new DataDescriptor [columnCount];
        for (int i = 0; i < columnCount; i++)
        {
            _descriptors[i] = _createDescriptor(i);
        }
    }

    private Class _getColumnDataType (
            int col,int scale)
        throws SQLException
    {
        Class dataType;
        switch (_metaData.getColumnType (col))
        {
            case Types.BIT:
                dataType = Boolean.class;
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                dataType = Integer.class;
                break;
            case Types.DOUBLE:
            case Types.REAL:
            case Types.DECIMAL:
            case Types.NUMERIC:
                // A scale of 0 is mapped to Long and any other scale to Double; _getColumnData
                // uses the same rule for values.
                if (scale==0)
                    dataType=Long.class;
                else
                    dataType = Double.class;
                break;
            case Types.FLOAT:
                dataType = Float.class;
                break;
            case Types.DATE:
                dataType = Date.class;
                break;
            case Types.TIME:
                dataType = Time.class;
                break;
            case Types.TIMESTAMP:
                dataType = Timestamp.class;
                break;
            case Types.OTHER:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                dataType = Object.class;
                break;
            case Types.CHAR:
                dataType = Character.class;
                break;
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                  dataType = String.class;
                break;
            default:
                // Unlisted JDBC types give a null class.
                dataType = null;
        }
        return dataType;
    }

    private void _query ()
        throws SQLException
    {
        // With no base query there is nothing to run, and the table is left as it is.
        if (_originalQuery == null)
        {
           return;
        }
        // Any running load is cancelled before a new one is scheduled.
        if (_task != null)
        {
            _scheduler.cancel (_task);
            _task.cancel ();
        }
        _task = null;

        String task = _originalQuery;

        if(_constraintQuery != null)
        {
            // The clause test is a substring match on the upper-cased query. If WHERE is found,
            // the constraint is added in parentheses with AND.
            if (_originalQuery.toUpperCase().indexOf("WHERE") == -1)
             {
              task += " WHERE " + _constraintQuery;
            }
            else{
                 task +=" AND ("+ _constraintQuery+")";
            }
           
        }
        if (_sortQuery != null)
        {
            task += (" order by " + _sortQuery);
        }
        else
        {
            // Without a sort, the inner query is ordered by rownum.
            task += (" order by rownum asc ");
        }
        // The outer query caps results at 100 rows. For example, a 5,000-row table shows its first
        // 100.
        task = "SELECT * FROM (" + task + ") WHERE ROWNUM <= 100";
        PreparedStatement stmt = _connection.prepareStatement (task);

        try
        {
            ResultSet rs = stmt.executeQuery();
            _metaData = rs.getMetaData();

            int ncolumns = _metaData.getColumnCount();

            // the number of columns may have changed, so if it has, update...
            int oldColumnCount = getColumnCount();
            // Columns are rebuilt only when the count changed; an equal count reuses the existing
            // columns.
            if (oldColumnCount != ncolumns)
            {
                if (oldColumnCount != 0)
                {
                    _data.removeColumns(0, oldColumnCount);
                }
                _data.addColumns(0, ncolumns);
            }

            // descriptors have to be created before the data task runs - otherwise
            // the renderers can't find data for the presentation of table headers...
            if (_columns == null && _descriptors == null)
            {
                _createDescriptors();
            }

            // The task takes over the open result set and statement, and closes the statement
            // after reading.
            _task = new DataTask (rs, stmt);

            _scheduler.schedule (_task, 0);

        } catch (SQLException sqlex) {
            // the query failed; show the error message in the table
            int fcount = getColumnCount();
            if (fcount > 0) {
                _data.removeColumns(0, fcount);
            }

            _data.addColumns(0, 1);
            _data.addRows(0, 1);

            _setData(0, 0, sqlex.getLocalizedMessage());
        }
        
    }

    Object _getColumnData (ResultSet rs,int cix)
            throws SQLException
    {
        ResultSetMetaData meta=rs.getMetaData();
        int col_type=meta.getColumnType(cix);
        int scale=meta.getScale(cix);
      
        switch (col_type) {
            case Types.INTEGER:
            case Types.BIGINT: {
                int i = rs.getInt (cix);
                // wasNull tells a SQL NULL apart from a real 0, so NULL comes back as null.
                return rs.wasNull () ? null : IntegerUtils.getInteger (i);
            }
            case Types.BIT: {
                boolean b = rs.getBoolean (cix);
                return rs.wasNull () ? null : b ? Boolean.TRUE : Boolean.FALSE;
            }
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                return rs.getString (cix);
            case Types.DATE:
                    return rs.getDate (cix);
            case Types.DOUBLE:
            case Types.REAL:
            case Types.DECIMAL:
            case Types.NUMERIC:{
                if (scale==0)
                {
                    long num = rs.getLong (cix);
                    return rs.wasNull () ? null : new Long (num);
                }
                else{
                double d = rs.getDouble (cix);
                return rs.wasNull () ? null : new Double (d);}
            }
            case Types.FLOAT: {
                float f = rs.getFloat (cix);
                return rs.wasNull () ? null : new Float (f);
            }
            case Types.TIME:
                return rs.getTime (cix);
            case Types.TIMESTAMP:
                return rs.getTimestamp (cix);
            case Types.SMALLINT:
            case Types.TINYINT:
                int i = rs.getInt (cix);
                return rs.wasNull () ? null : IntegerUtils.getInteger (i);
            case Types.LONGVARBINARY:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.OTHER:
                return rs.getObject (cix);
            default:
                // Unlisted types are read as strings.
                return rs.getString (cix);
        }
    }

    // DataTask runs asynchronously, to clear the table and add new values.
    private class DataTask implements Task
    {
        private boolean _running;
        private ResultSet _results;
        private PreparedStatement _statement;

        public DataTask (
                ResultSet results,
                PreparedStatement stmt)
        {
            _results = results;
            _statement = stmt;
        }

        public void runTask (
                TaskEvent event)
        {
            // The row loop stops early once cancel() clears _running.
            _running = true;
            try
            {
                int currentRows = getRowCount ();
                // Existing rows are cleared before the new result is loaded.
                if (currentRows != 0)
                {
                    _data.removeRows (0, currentRows);
                }

                int ncolumns = _results.getMetaData().getColumnCount();
                int row = 0;
                Object value = null;
                while (_running && _results.next())
                {
                    _data.addRows(row, 1);
                    for (int col = 0; col < ncolumns; col++)
                    {
                        // Result set columns are 1-based, so col+1 is read.
                        value = _getColumnData(_results, col+1);
                        _setData(col, row, value);
                    }
                    row++;
                }
                _statement.close();
            }
            catch (SQLException sqle)
            {
                System.err.println (sqle);
            }
        }

        public void cancel ()
        {
            _running = false;
        }
    }
}
