/*
 * A model node that carries a JDBC connection, a display name and a connection name.
 * StatusEditor.openNewEditor fills it in, and StatusEditor.setContext reads the connection name
 * back. Both labels return the display name, which is empty until it is set.
 */
package oracle.dbtools.raptor.status;

import java.sql.Connection;

import oracle.ide.model.Node;

/**
 * A node to receive information from the database
 *
 */
public class StatusNode extends Node {
    Connection _conn = null;
    String _dName = "";
    String _cName = "";
    public StatusNode() {
        super();
    }
    
    public Connection getConnection() {
        return _conn;
    }
    
    public void setConnection(Connection conn) {
        this._conn = conn;
    }
    
    public String getLongLabel() {
        return _dName;
    }

    public String getShortLabel() {
        return _dName;
    }
    public String getConnName() {
        return _cName;
    }
    public void setDisplayName(String name) {
        this._dName = name;
    }
    public void setConnName(String cName) {
        this._cName = cName;
    }
}
