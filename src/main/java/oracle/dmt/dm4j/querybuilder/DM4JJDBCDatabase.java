/*
 * Lists the schemas the connection can reach and hands out one DM4JJDBCSchema per schema, building
 * both lazily. Names load once from DatabaseMetadata on the first count or name request; the
 * schema array is sized from that count on the first getSchema call, and each slot is filled when
 * its index is first asked for, then reused.
 */
package oracle.dmt.dm4j.querybuilder;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.bali.dbUI.db.Schema;
import oracle.bali.dbUI.util.jdbc.JDBCDatabase;
import oracle.dmt.dm4j.datasources.DatabaseMetadata;

public class DM4JJDBCDatabase extends JDBCDatabase
{
    private static final int _SCHEMA_NAME = 1;

    private Connection _connection;
    private DM4JJDBCSchema _schemas[];
    private String _schemaNames[];

    public DM4JJDBCDatabase (
            Connection connection)
    {
        super (connection);
        _connection = connection;
    }

    public int getSchemaCount ()
    {
        if (_schemaNames == null)
        {
            _createSchemaNames();
        }
        return _schemaNames == null ? 0 : _schemaNames.length;
    }

    public Schema getSchema (int index)
    {
        if (_schemas == null)
        {
            // The array length is fixed at the first call, so an index past the count loaded then
            // throws an ArrayIndexOutOfBoundsException.
            _schemas = new DM4JJDBCSchema[getSchemaCount ()];
        }
        if (_schemas[index] == null)
        {
            _schemas[index] = _createSchema (index);
        }
        return _schemas[index];
    }

    public String getSchemaName (int index)
    {
        if (_schemaNames == null)
        {
            // trying to defer creating jdbc schemas - but can't think of any other
            // way to get 'just' the names without creating jdbc schemas
            _createSchemaNames();
        }
        return _schemaNames == null ? null : _schemaNames [index];
    }

    private DM4JJDBCSchema _createSchema (
            int index)
    {
        return new DM4JJDBCSchema (_connection, this, getSchemaName (index));
    }

    private void _createSchemaNames ()
    {
        try
        {
            Vector schemas = DatabaseMetadata.getAccessibleSchemas(_connection);
            // An empty result still yields a zero-length array, not null, so a database with no
            // accessible schemas is not queried again.
            _schemaNames = new String[schemas.size()];
            if (schemas.size() != 0)
            {
                schemas.copyInto(_schemaNames);
            }
        }
        catch (SQLException sqle)
        {
            // On failure _schemaNames stays null: getSchemaCount reports 0, getSchemaName returns
            // null, and the next call tries again.
            System.err.println("A SQLException occured " + sqle);
        }
    }
}
