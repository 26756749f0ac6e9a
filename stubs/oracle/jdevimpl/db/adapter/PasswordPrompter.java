// Stand-in for the IDE host library type oracle.jdevimpl.db.adapter.PasswordPrompter: asks the user for
// a password before a connection is opened.
package oracle.jdevimpl.db.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdeveloper.db.adapter.ConnectionCreator;

public interface PasswordPrompter {
    Connection promptForPassword(Properties desc, ConnectionCreator creator) throws SQLException;
    void cache(Properties desc);
    void uncache(Properties desc);
    void disconnect(Properties desc);
}
