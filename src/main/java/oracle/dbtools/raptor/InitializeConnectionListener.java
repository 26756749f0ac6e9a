/*
 * Reacts to connection lifecycle events from the connection registry. When a connection opens, it
 * prepares the database session on a background thread. When one closes, it notifies or closes the
 * open editors. On open, initConnection fetches the JDBC connection by name and applies the
 * autocommit and fetch-size settings. For Oracle databases it then checks the major version,
 * records session properties, looks for an APEX release table, runs the login script and primes
 * the NLS defaults. The added, modified, removed and renamed callbacks do nothing.
 */
package oracle.dbtools.raptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.Version;
import oracle.jdbc.OracleConnection;

public class InitializeConnectionListener implements ConnectionListener {
    private Connections _conns;
    private static final String INIT = "begin dbms_application_info.set_module(?,?); end;";

    /**
     * Used by runLoginSql; initConnection creates a logger with the same name inline instead.
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());

    public InitializeConnectionListener() {
    }

    public void connectionAdded(final ConnectionEvent event) {
    }

    /**
     * Walks every open editor once. A database editor bound to the closed connection gets the
     * connection-closed action through its own controller, so it stays open and updates itself.
     * Any other editor whose node URL is a database URL is closed outright, whatever connection it
     * belongs to.
     */
    public void connectionClosed(ConnectionEvent event) {
        final String connName = event.getConnectionName();
        List<Editor> l = EditorManager.getEditorManager().getAllEditors();
        for (Editor editor : l) {
            if (editor instanceof IDBEditor) {
                // The null check skips database editors that have no connection name yet.
                if (((IDBEditor)editor).getConnectionName() != null && ((IDBEditor)editor).getConnectionName().equals(connName)) {
                    editor.getController().handleEvent(getConnClosedAction(), editor.getContext());
                }
            } else if (DBURLFormatHelper.isDBURL(editor.getContext().getNode().getURL())) {
                editor.close();
            }
        }
    }

    /**
     * The action is fetched by its command id on each call, so callers get whatever action the IDE
     * registered under that id.
     */
    public IdeAction getConnClosedAction() {
        return IdeAction.get(IDBEditor.CONN_CLOSED_CMD_ID);
    }

    public void connectionModified(ConnectionEvent connectionEvent) {
    }

    /**
     * Each opened connection gets its own thread named InitConnection. This keeps the queries,
     * dialog and login script in initConnection off the thread that fired the event.
     */
    public void connectionOpened(final ConnectionEvent event) {
        Thread thread = new Thread() {
                @Override
                public void run() {
                    initConnection(event);
                }
            };
        thread.setName("InitConnection");
        thread.start();
    }

    /**
     * Steps run in order and stop at the first SQLException or DBException. That exception is
     * logged as a warning, using its top stack frame as the message. Every later step, such as the
     * login script or the NLS setup, is then skipped for this connection.
     */
    public void initConnection(ConnectionEvent event) {
        String connName = event.getConnectionName();
        Connection c = null;
        Connections conns = Connections.getInstance();
        try {
            c = conns.getConnection(connName);
            ConnectionTypeDetails ctd = ConnectionTypeDetails.getTypeDetails(connName, c);
            // Autocommit follows the AUTOCOMMIT preference, but only for connection types that
            // declare autocommit support.
            if (ctd.isSupportsAutocommit()) {
                c.setAutoCommit(DBConfig.getInstance().getBoolean("AUTOCOMMIT"));
            }

            // The connection type's preferred fetch size is stored into the connection's info
            // properties under this key.
            Connections.safePropertySetter(conns.getConnectionInfo(connName), "PreferfedFetchSize", ctd.getPreferredFetchSize());

            if (Connections.getInstance().isOracle(connName)) {
                int major = c.getMetaData().getDatabaseMajorVersion();
                // A version below 9 only gets an informational dialog; initialization carries on
                // regardless.
                if (major < 9) {
                    MessageDialog.information(Ide.getMainWindow(), "Database Versions 9.x and above are supported.", "Unsupported Database Version", "f1_nonsupporteddb_html");
                }
                // PL/Scope and the session-id and SID lookups run only from version 11. A version
                // 10 database skips this block but still gets the APEX check, the login script and
                // NLS setup.
                if (major >= 11) {
                    String plscopesettings = DBConfig.getInstance().getString("PLSQLSCOPE");
                    // Only the exact value All, after trimming surrounding spaces, turns on
                    // identifier collection. A null or any other value leaves the session setting
                    // unchanged.
                    if (plscopesettings != null && "All".equals(plscopesettings.trim())) {
                        Statement st = c.createStatement();
                        st.execute("alter session set PLSCOPE_SETTINGS='identifiers:all'");
                        st.close();
                    }
                    // Both values are stored per connection through putProperty, so other code can
                    // read them from the registry without querying again.
                    Connections.getInstance().putProperty(c, "SESSIONID",
                                                          DBUtil.getInstance().executeReturnOneCol(c,
                                                                                                   "select sys_context('USERENV','SESSIONID') from dual",
                                                                                                   new ArrayList()));
                    Connections.getInstance().putProperty(c, "SID",
                                                          DBUtil.getInstance().executeReturnOneCol(c, "select sys_context('USERENV','SID') from dual",
                                                                                                   new ArrayList()));
                }

                ArrayList binds = new ArrayList();
                binds.add("APEX_RELEASE");
                // The count comes back as a string, so any value other than "0" means an object
                // named APEX_RELEASE is visible. Its version_no is then parsed into a Version and
                // stored as APEX_VERSION.
                String apexExists = DBUtil.getInstance().executeReturnOneCol(c, "select count(1) from all_objects where object_name = ?", binds);
                if (!apexExists.equals("0")) {
                    Connections.getInstance().putProperty(c, "APEX_VERSION", 
                            new Version( DBUtil.getInstance().executeReturnOneCol(c, "select  version_no from apex_release", new ArrayList())));
                }

                // The login script runs after the version checks and property lookups but before
                // the NLS provider initializes the session.
                runLoginSql(connName);

                // NLS defaults from the preferences are pushed into the provider before it
                // initializes the session. A connection with no provider gets no NLS setup.
                DefaultNLSProvider provider = NLSProvider.getProvider(connName);
                if (provider != null) {
                    provider.updateDefaults(DBConfig.getInstance().getNLSMap());
                    provider.initConnection();
                }
                // The row prefetch from ARRAYFETCHSIZE is applied only when the driver object
                // really is an OracleConnection.
                if( c instanceof OracleConnection) {
                    OracleConnection oc = (OracleConnection) c;
                    oc.setDefaultRowPrefetch(DBConfig.getInstance().getInt("ARRAYFETCHSIZE"));
                }
            }
        } catch (SQLException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } catch (DBException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Runs only when the GLOGIN preference is true and the file at the configured path exists. The
     * whole file is fed to the script runner under the given connection name. If the file cannot
     * be opened after the existence check, that is logged at fine level and nothing runs.
     */
    private void runLoginSql(String connName) {
        DBConfig config = DBConfig.getInstance();
        boolean run = config.getBoolean("GLOGIN");
        if (run) {
            File glogin = new File(config.getString(""));
            if (glogin.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(glogin);
                    ScriptUtils.runAsScript(fis, connName);

                } catch (FileNotFoundException e) {
                    logger.fine("No " + config.getString("") + " found");
                }
            }
        }
    }

    public void connectionRemoved(ConnectionEvent connectionEvent) {
    }

    public void connectionRenamed(ConnectionEvent connectionEvent) {
    }
}
