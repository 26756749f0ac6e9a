/*
 * Lists a schema's accessible tables and views through DatabaseMetadata instead of the superclass
 * lookup. Names are loaded on first use and kept in _tableNames; JDBCTable objects are built one
 * index at a time and kept in _tables. Once the names load, they are not reloaded, so tables
 * created later in the session do not show up here.
 */
package oracle.dmt.dm4j.querybuilder;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.bali.dbUI.db.Database;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.util.jdbc.JDBCSchema;
import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

/**
 * Schema that lists the tables and views accessible in it.
 *
 */

public class DM4JJDBCSchema extends JDBCSchema 
{
    private Connection _connection;
    private String[] _tableNames;
    private Table[]  _tables;
    
    public DM4JJDBCSchema(Connection connection, Database database, 
        String schemaName) 
    {
        super(connection, database, schemaName);
        _connection = connection;
    }

    public int getTableCount() 
    {
        // If the metadata query failed, _tableNames stays null, so the count is 0 and the query
        // runs again on the next call.
        if (_tableNames == null)
            _createTableNames();
        return (_tableNames == null 
                    ? 0
                    : _tableNames.length);
    }

    public Table getTable(int index) 
    {
        // Sized once from the table count at first access; each slot is filled the first time its
        // index is asked for, so later calls return the same Table.
        if (_tables == null)
            _tables = new Table[getTableCount()];
        if (_tables[index] == null)
            _tables[index] = _createTable(index);
        return _tables[index];
    }
    
    public String getTableName(int index) 
    {
        if (_tableNames == null)
            _createTableNames();
        return (_tableNames == null 
                    ? null 
                    : _tableNames[index]);
    }
    
    private Table _createTable(int index) 
    {
        // Going through getTableName loads the name list if it is not loaded yet.
        String name = getTableName(index);
        return new JDBCTable(_connection, this, name);
    }
    
    private void _createTableNames() 
    {
        Vector names = null;
        try 
        {
            names = DatabaseMetadata.getAccessableTablesAndViews
                                            (_connection, getName());
            // An empty result gives a zero-length array rather than null, so an empty schema is
            // not queried again.
            _tableNames = new String[names.size()];
            if (names.size()!= 0)
                names.copyInto(_tableNames);
        } 
        catch (SQLException e) 
        {
            // On failure the error is only printed and _tableNames stays null.
            System.err.println("A SQLException occured " + e);
        }
    }
}
