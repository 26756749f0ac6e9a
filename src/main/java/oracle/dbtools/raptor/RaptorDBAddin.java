/*
 * Serves as the IDE extension entry point and as an exit hook for the database tooling. initialize
 * first carries older client settings across. It then registers recognizers, URL helpers, the
 * connection listener, the SQL opener, menus, the formatter action and the NLS supplier. Log setup
 * and the cleanup of unshared worksheet connections wait until the main window opens. The static
 * field shares the SQL opener through registerSqlOpener and getSqlOpener. The disconnect listener
 * added when the main window opens is removed again in shutdown. Static helpers load
 * connection-type panels from a key=value resource and push autocommit to every open connection.
 */
package oracle.dbtools.raptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetFormatter;
import oracle.dbtools.proformatter.FormatCtxMenuListener;
import oracle.dbtools.proformatter.SQLFormatter;
import oracle.dbtools.proformatter.SQLFormatterArb;
import oracle.dbtools.raptor.config.BindConfig;
import oracle.dbtools.raptor.config.ConfigChangeListener;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.connections.ConnectionTypeRegistry;
import oracle.dbtools.raptor.dialogs.BasicObjectModifier;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.dialogs.conn.ConnectionPrompt;
import oracle.dbtools.raptor.dialogs.file.SqlFileOpener;
import oracle.dbtools.raptor.diff.ui.DiffWizMain;
import oracle.dbtools.raptor.editors.ActiveViewStatusChanger;
import oracle.dbtools.raptor.export.data.DataMover;
import oracle.dbtools.raptor.export.wizard.ExportWizMain;
import oracle.dbtools.raptor.format.ui.ExportContextMenuListener;
import oracle.dbtools.raptor.insight.DatabaseInsightAddin;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorController;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.Databases;
import oracle.dbtools.raptor.navigator.impl.ChildObjectElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.net.DBRecognizer;
import oracle.dbtools.raptor.navigator.net.DBURLFactoryHelper;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.dbtools.raptor.nls.INLSSupplier;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.queryBuilder.QueryBuilderContextMenu;
import oracle.dbtools.raptor.queryBuilder.QueryBuilderController;
import oracle.dbtools.raptor.refactor.RefactorMenu;
import oracle.dbtools.raptor.schemacopy.wizard.CopyWizMain;
import oracle.dbtools.raptor.scriptrunner.CommandRegistry;
import oracle.dbtools.raptor.utils.ClosedConnectionListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.IdeLogImpl;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.RaptorDbDisconnectListener;
import oracle.dbtools.raptor.utils.SQLExceptionListenerRegistry;
import oracle.dbtools.raptor.utils.TNSPing;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.config.ClientSetting;
import oracle.ide.config.DocumentExtensions;
import oracle.ide.config.IdeSettings;
import oracle.ide.config.Preferences;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.db.DBURLFactory;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.Element;
import oracle.ide.model.Project;
import oracle.ide.model.Recognizer;
import oracle.ide.model.Workspace;
import oracle.ide.navigator.NavigatorManager;
import oracle.javatools.db.DBException;
import oracle.javatools.db.ora.OracleDatabaseFactory;
import oracle.jdbc.OracleConnection;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.ConnectionsEvent;
import oracle.jdeveloper.db.ConnectionsListener;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdevimpl.db.adapter.DatabaseProviderHelper;

public class RaptorDBAddin implements Addin, oracle.ide.cmd.ShutdownHook {
    /**
     * Set by initialize through registerSqlOpener and read through getSqlOpener; it stays null
     * until then.
     */
    private static ISQLEditor _iSqlEditor;
    /**
     * One instance is kept so that shutdown can remove the very listener that was added when the
     * main window opened.
     */
    private RaptorDbDisconnectListener disconnectListener = new RaptorDbDisconnectListener();
    
    public RaptorDBAddin() {
    }

    public void initialize() {
        // Both config objects are created against the IDE preferences before any other step here
        // reads a setting from them.
        Preferences ideProps = Preferences.getPreferences();
        DBConfig dbConfig = DBConfig.getInstance(ideProps);
        BindConfig bindConfig = BindConfig.getInstance(ideProps);
        IdeSettings ideSettings = Ide.getSettings();
        ClientSetting clientSetting = ClientSetting.findOrCreate("oracle.sqldeveloper");
        // If the client settings still hold an older DBConfig, it is written back under the same
        // key. The new preference-backed instance is then registered as legacy data, so both
        // stores hold a copy. The BindConfig and document-extensions blocks below follow the same
        // pattern.
        DBConfig oldDBConfig = (DBConfig)clientSetting.getData("DBConfig");
        if (oldDBConfig != null) {
            clientSetting.putData("DBConfig", oldDBConfig);
            ideSettings.putLegacyData("DBConfig", dbConfig);
        }
        BindConfig oldBindConfig = (BindConfig)clientSetting.getData("BindConfig");
        if (oldBindConfig != null) {
            clientSetting.putData("BindConfig", oldBindConfig);
            ideSettings.putLegacyData("BindConfig", bindConfig);
        }
        DocumentExtensions oldDEConfig = (DocumentExtensions)clientSetting.getData("document-extensions-options");
        if (oldDEConfig != null) {
            clientSetting.putData("document-extensions-options", oldDEConfig);
        }

        dbConfig.addStructureChangeListener (
            new ConfigChangeListener ());
    
        // The row limit for the result formatter is read once here; a later change to
        // MAXSCRIPTROWS is not picked up by this call.
        ResultSetFormatter.setMaxRows(dbConfig.getInt("MAXSCRIPTROWS"));
        // Registers this object so the IDE asks canShutdown and calls shutdown on exit.
        ExitCommand.addShutdownHook(this);
        
        // let's early prime the recognizers here
        Recognizer.mapExtensionToClass (".jpr", Project.class);
        Recognizer.mapExtensionToClass (".jws", Workspace.class);
        // The connection resolver and save-on-change listener go in before the navigator is
        // initialized and before the database recognizer and URL helper are registered.
        initConnectionStore();
        initNavigator();
        // Registered at low priority, after the explicit .jpr and .jws mappings above.
        Recognizer.registerLowPriorityRecognizer (new DBRecognizer ());
        DBURLFactory.registerHelper (new DBURLFactoryHelper ());
        EditorManager editorManager = EditorManager.getEditorManager();
        
        // From here on, every connection that opens is prepared by InitializeConnectionListener on
        // its own thread.
        Connections.getInstance().addConnectionListener(new InitializeConnectionListener());
        DatabaseProviderHelper.setPasswordPrompter(new ConnectionPrompt());
        // initSettings ignores the client setting and only turns off default autocommit for new
        // Oracle connections.
        initSettings(clientSetting);

        // relabel the open connection action and the connection navigator toolbar toggle
        
        IdeAction OPEN_CONNECTION_CMD_ID = IdeAction.find(66);
        // The action is relabelled only if the IDE defines it. The mnemonic marker is stripped
        // from the text for the name, and its key code is set separately.
        if (OPEN_CONNECTION_CMD_ID != null) {
            String mneu = CreateDialogArb.getString(571);
            OPEN_CONNECTION_CMD_ID.putValue(IdeAction.NAME, StringUtils.stripMnemonic( mneu)); //$NON-NLS
            OPEN_CONNECTION_CMD_ID.putValue(IdeAction.MNEMONIC_KEY,new Integer(StringUtils.getMnemonicKeyCode(mneu))); //$NON-NLS
        }
        
        // The toolbar toggle is looked up by command name and is left alone when no command of
        // that name exists.
        Integer CONN_NAV_TOGGLE_TOOLBAR_CMD_ID = Ide.findCmdID("ConnectionNavigator.TOGGLE_TOOLBAR_CMD_ID");
        if (CONN_NAV_TOGGLE_TOOLBAR_CMD_ID != null) {
            IdeAction CONN_NAV_TOGGLE_TOOLBAR = IdeAction.find(CONN_NAV_TOGGLE_TOOLBAR_CMD_ID.intValue());
            if (CONN_NAV_TOGGLE_TOOLBAR != null) {
                String mneu = CreateDialogArb.getString(572);
                CONN_NAV_TOGGLE_TOOLBAR.putValue(IdeAction.NAME, StringUtils.stripMnemonic( mneu)); //$NON-NLS
                CONN_NAV_TOGGLE_TOOLBAR.putValue(IdeAction.MNEMONIC_KEY,new Integer(StringUtils.getMnemonicKeyCode(mneu))); //$NON-NLS
            }
        }
        Ide.getMainWindow().addActiveViewListener(new ActiveViewStatusChanger());

        editorManager.getContextMenu().addContextMenuListener(QueryBuilderContextMenu.getInstance());

        // The returned instance is discarded, so this call matters only for what getInstance sets
        // up.
        QueryBuilderController.getInstance();
        SqlFileOpener sqlOpener = new SqlFileOpener();
        editorManager.register(sqlOpener);
        // The same opener is registered with the editor manager and kept in the static field for
        // getSqlOpener.
        registerSqlOpener(sqlOpener);
        CommandRegistry.addListener(DataMover.class);
        CommandRegistry.addListener(TNSPing.class);
        
        CodeEditor.registerFactory(new  DatabaseInsightAddin());
        initMenus();
        // mainWindowOpened removes this listener first, so the log switch, the cleanup and the
        // disconnect registration each happen once.
        Ide.addIdeListener(new IdeListener() {
            public void addinsLoaded(IdeEvent event) {
            }
            
            public void mainWindowOpened(IdeEvent ideEvent) {
                Log.setLogImpl(new IdeLogImpl());
                Ide.removeIdeListener(this);
                cleanupConns();
                // HERE's where we can register for events, or update the menu data...
                DatabaseConnections.getInstance().addDisconnectListener(disconnectListener);
            }
            
            public void mainWindowClosing(IdeEvent ideEvent) {
            }
            
            private void cleanupConns() {
                try {
                    // Unshared worksheet connections in the registry are deleted silently from the
                    // navigator. An exception from any deletion ends the loop and is ignored, so
                    // the remaining names are left as they are.
                    for (String connName : Connections.getInstance().getConnNames()) {
                        if (Connections.isUnsharedWorksheetConnection(connName)) {
                            DatabaseNavigatorController.deleteConnectionSilent(Databases.getConnectionNode(connName, true),(Context) null);
                        }
                    }
                } catch (Exception e) {
                }
            }

        });
        initializeFormatter();

        SQLExceptionListenerRegistry.addListener(new ClosedConnectionListener());
        NLSProvider.setNLSSupplier(new INLSSupplier () {
            public DefaultNLSProvider getNLSProvider(Connection c) {
                // we need better conn info than this?
                return ConnectionTypeDetails.getTypeDetails("", c).getNLSProvider(c);
            }

            // The connection is looked up by name first. If that fails, the warning is logged and
            // a null connection is passed on to the type lookup.
            public DefaultNLSProvider getNLSProvider(String connName) {
                Connection c = null;
                try {
                    c = Connections.getInstance().getConnection(connName);
                } catch (DBException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                }
                // we need better conn info that this?
                return ConnectionTypeDetails.getTypeDetails("", c).getNLSProvider(c);
            }
        });
    }
    /**
     * Creates or fetches the format action, makes SQLFormatter its controller, and adds its menu
     * item to editor context menus through FormatCtxMenuListener. Its key bindings come from an
     * accelerator XML file on this class's loader.
     */
    private void initializeFormatter() {
        // registerFormatterAction
        IdeAction action = IdeAction.get(SQLFormatter.FORMAT_ID, null, 
                                         SQLFormatterArb.getString(SQLFormatterArb.FORMAT_SQL),
                                         null, null,
                                         SQLFormatterArb.getInstance(),
                                         SQLFormatterArb.getString(SQLFormatterArb.FORMAT_ICON),
                                         null, true);
        
        action.addController(SQLFormatter.getInstance());
        JMenuItem item = Ide.getMenubar ().createMenuItem(action);
        ContextMenuListener cml = new FormatCtxMenuListener(item);
        EditorManager.getEditorManager().getContextMenu().addContextMenuListener(cml);
        
        Ide.getKeyStrokeContextRegistry().addAcceleratorDefinitionFile(this.getClass().getClassLoader(), "oracle/dbtools/proformatter/accelerators.xml");

    }
    /**
     * Each wizard and the refactor menu add their own menu entries; this only triggers them in a
     * fixed order.
     */
    private void initMenus() {
        CopyWizMain.initMenu();
        ExportWizMain.initMenu();
        DiffWizMain.initMenu();
        RefactorMenu.init();
    }

    /**
     * BasicObjectModifier items appear on object folders, database nodes, connections, schema
     * folders and child elements. Export items appear only on database nodes. The help item
     * appears only on object folders and the other-schemas folder.
     */
    private void initNavigator() {
        NavigatorManager mngr = DatabaseNavigatorManager.getInstance();
        mngr.initialize();
        mngr.addContextMenuListener(BasicObjectModifier.getInstance(), ObjectFolder.class);
        mngr.addContextMenuListener(BasicObjectModifier.getInstance(), DatabaseNode.class);
        mngr.addContextMenuListener(oracle.dbtools.raptor.format.ui.ExportContextMenuListener.getInstance(), DatabaseNode.class);


        mngr.addContextMenuListener(BasicObjectModifier.getInstance(), DatabaseConnection.class);
        mngr.addContextMenuListener(BasicObjectModifier.getInstance(), OtherSchemasFolder.class);
        mngr.addContextMenuListener(BasicObjectModifier.getInstance(), SchemaFolder.class);
        mngr.addContextMenuListener(BasicObjectModifier.getInstance(), ChildObjectElement.class);

        NavHelpListener nhl = new NavHelpListener();
        mngr.addContextMenuListener(nhl, ObjectFolder.class);
        mngr.addContextMenuListener(nhl, OtherSchemasFolder.class);
    }

    private void initConnectionStore() {
        DBUtil.setConnectionResolver(Connections.getInstance());
        // Each add, remove or update of a stored connection rewrites the saved connection list at
        // once. A ConnectionException during the save is dropped without logging.
        DatabaseConnections.getInstance().addListener(new ConnectionsListener() {
                 
                public void connectionAdded(ConnectionsEvent connectionsEvent) {
                                saveConnections();
                }
            
                public void connectionRemoved(ConnectionsEvent connectionsEvent) {
                                saveConnections();
                }
            
                public void connectionUpdated(ConnectionsEvent connectionsEvent) {
                                saveConnections();
                        }
        
        private void saveConnections() {
            try {
                DatabaseConnections.getInstance().saveConnections();
            } catch (ConnectionException e) {
            }
        }
        });

            
    }

    /**
     * New Oracle connections start with autocommit off. The preference value is applied later, per
     * connection, by InitializeConnectionListener and setAutoCommit.
     */
    private void initSettings(ClientSetting cs) {
        // Set autocommit for new connections.
        OracleDatabaseFactory.setDefaultAutocommit(false);
    }

    /**
     * Reads a classpath resource of name=class lines and registers each name with its loaded
     * class. Blank lines are skipped and both sides of the first '=' are trimmed; for example "Foo
     * = x.y.Bar" registers Foo with class x.y.Bar. A class that cannot be loaded is logged and
     * registered as null. A line without '=' throws a RuntimeException naming its 1-based line
     * number. A read error is logged and ends the loop.
     */
    public static void registerConnectionPanel(String resource) {
    URL url = RaptorDBAddin.class.getClassLoader().getResource(resource);
    BufferedReader br = null;
    try {
        br = new BufferedReader(new InputStreamReader(url.openStream()));
        String line;
        int ln = 0;
        String name, clazz;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            ln++;
            if (line.length() <= 0) {
                continue;
            }
            // Only the first '=' splits the line, so the class part may itself contain '='.
            int sep = line.indexOf('=');
            if (sep < 0) {
                throw new RuntimeException("Invalid INI file format at line " +
                                           ln + " -- Expected key=value found " +
                                           line);
            }
            name = line.substring(0, sep).trim();
            clazz = line.substring(sep + 1, line.length()).trim();
            Class c = null;
            try {
                c = Class.forName(clazz);
            } catch (ClassNotFoundException e) {
                Logger.getLogger(RaptorDBAddin.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            ConnectionTypeRegistry.registerConnectionType(name, c, null);
        }

    } catch (IOException e) {
        Logger.getLogger(RaptorDBAddin.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    } finally {
        // The reader is closed on every path that opened it; a failure on close is only logged.
        try {
            if (br != null) {
                br.close();
            }
        } catch (IOException f) {
            Logger.getLogger(RaptorDBAddin.class.getClass().getName()).log(Level.WARNING, f.getStackTrace()[0].toString(), f);
        }
    }
}
    /**
     * Replaces any earlier opener; initialize calls it with the SqlFileOpener it created.
     */
    public synchronized static void registerSqlOpener(ISQLEditor iSqlOpener) {
        _iSqlEditor = iSqlOpener;
    }
    
    /***
     * 
     * @return the ISQLEditor.
     */
    public static ISQLEditor getSqlOpener() {
        return _iSqlEditor;
        
    }
    
    /*
     * ==============================================
     * ShutdownHook implementation
     * ==============================================
     */
    
    /* (non-Javadoc)
     * @see oracle.ide.cmd.ShutdownHook#canShutdown()
     */
    public boolean canShutdown() {
        // Never vetoes IDE exit.
        return true;
    }
    
    /* (non-Javadoc)
     * @see oracle.ide.cmd.ShutdownHook#shutdown()
     */
    public void shutdown() {
        ClientSetting cs = ClientSetting.findOrCreate("oracle.sqldeveloper");
        
        // Bind values are cleared on exit unless the SAVEBINDS preference is true.
        if (!DBConfig.getInstance().getBoolean("SAVEBINDS")) {
            BindConfig.getInstance().clearBinds();
        }
        // Removes the same instance that mainWindowOpened added.
        DatabaseConnections.getInstance().removeDisconnectListener(disconnectListener);
    }
    
    /**
     * Adds a Help item to navigator folder context menus and opens the help topic for the folder's
     * object type.
     */
    private static final class NavHelpListener implements ContextMenuListener, Controller {
        /**
         * The command id is looked up by name, or created if no command of that name exists.
         */
        public static final int HELP_COMMAND_NAME =
            Ide.findOrCreateCmdID("oracle.dbtools.raptor.RaptorDBAddin.HELP");

        private static final IdeAction actionHelp =
            IdeAction.get(HELP_COMMAND_NAME, StringUtils.stripMnemonic(CreateDialogArb.getString(528)),
                                            new Integer(StringUtils.getMnemonicKeyCode(CreateDialogArb.getString(528))) );

        /**
         * Created on the first menuWillShow and reused for every later menu. The listener becomes
         * the action's controller only that first time.
         */
        static JMenuItem MENU_HELP = null;
        private static String HELP_PREFIX = "f1_raptorconnectionnav_";
        
        public NavHelpListener() {
            super();
        }
        
        public boolean handleDefaultAction(Context context) {
            return false;
        }
        
        public void menuWillHide(ContextMenu contextMenu) {

        }
        
        public void menuWillShow(ContextMenu contextMenu) {
        
            if (MENU_HELP == null) {
                actionHelp.addController(this);
                MENU_HELP = contextMenu.createMenuItem(actionHelp);
            }
            contextMenu.add(MENU_HELP);
        }
        
        public boolean handleEvent(IdeAction action, Context context) {
            // Spaces in the object type become underscores, so a type of MATERIALIZED VIEW opens
            // f1_raptorconnectionnav_MATERIALIZED_VIEW. The other-schemas folder opens
            // f1_raptorconnectionnav_USER. Any other element shows no help, yet the action still
            // counts as handled.
            if (action.equals(actionHelp)) {
                Element element = context.getElement();
                if (element instanceof ObjectFolder) {
                    showHelp(((ObjectFolder)element).getObjectType().replaceAll(" ", "_"));
                } else if (element instanceof OtherSchemasFolder) {
                    showHelp("USER");
                }
                return true;
            }
            return false;
        }
        
        private void showHelp(String ruiclz) {
            HelpInfo hi = new HelpInfo(HELP_PREFIX + ruiclz);
            HelpSystem.getHelpSystem().showHelp(hi);

        }
        
        public boolean update(IdeAction action, Context context) {
            return false;
        }
    }
    /**
     * Applies b to each open connection whose type supports autocommit. For Oracle connections it
     * also changes the factory default for new connections and reapplies the ARRAYFETCHSIZE
     * prefetch before setting autocommit. Any exception on one connection is swallowed, and the
     * loop moves on to the next name.
     */
    public static void setAutoCommit(boolean b) {
        Connections conns = Connections.getInstance();
        for (String connName : conns.getConnNames()) {
            try {
                if (conns.isConnectionOpen(connName)) {
                    Connection c = conns.getConnection(connName);
                    ConnectionTypeDetails ctd = ConnectionTypeDetails.getTypeDetails(connName, c);
                    // A connection with no type details is skipped, as is one whose type does not
                    // support autocommit.
                    if (ctd != null && ctd.isSupportsAutocommit()) {
                        if (Connections.getInstance().isOracle(connName)) {
                            OracleDatabaseFactory.setDefaultAutocommit(b);
                            OracleConnection oc = (OracleConnection) c;
                            oc.setDefaultRowPrefetch(DBConfig.getInstance().getInt("ARRAYFETCHSIZE"));
                        }
                        c.setAutoCommit(b);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }
}
