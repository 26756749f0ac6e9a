/*
 * Wires the PL/SQL compile, compile-for-debug, run-selection and debug-selection commands to one
 * shared controller that is created lazily through getInstance, because the constructor is
 * private. update decides which of these commands the controller claims and whether each is
 * enabled. handleEvent compiles the PlSqlNode in the context. A database-backed node is compiled
 * by saving it, after an optional session optimize-level change and with the global debug-info
 * option set for that one save only. A node without a database URL is run as a script on its
 * connection.
 */
package oracle.dbtools.raptor.plsql;

import java.sql.Connection;
import java.sql.Statement;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.feedback.FeedbackManager;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.plsql.PlSqlCompilerOptions;
import oracle.jdeveloper.compiler.CompArb;
import oracle.jdeveloper.compiler.JCompiler;

public class PLSQLController implements Controller {
    private Logger logger = Logger.getLogger(PLSQLController.class.getName());
    

    /**
     * Guards the lazy creation in getInstance, so concurrent first callers build and register only
     * one controller.
     */
    private static final Object LOCK = new Object();

    private static PLSQLController _controller;

    /**
     * The editor toolbar's compile-for-debug button uses this same ID; handleEvent compares
     * against it to decide whether debug info is generated.
     */
    public static final int COMPILE_DEBUG_COMMAND = Ide.findOrCreateCmdID("oracle.dbtools.raptor.compilemenu.CompileAddin.COMPILE_DEBUG");
    
    public JMenuItem compileMenu;

    public IdeAction actionCompileDebug;

    public JMenuItem compileDebugMenu = null;
    
    /**
     * Run and debug selection IDs; the controller registers for them in createActions so that
     * update can disable them for invalid PL/SQL nodes.
     */
    private int cmdRun = Ide.findOrCreateCmdID("RunSelectionCommand");
    private int cmdDebug = Ide.findOrCreateCmdID("DebugSelectionCommand");

    private PLSQLController() {
        createActions();
    }

    public static PLSQLController getInstance() {
        synchronized (LOCK) {
            if (_controller == null) {
                _controller = new PLSQLController();
            }
        }
        return _controller;
    }

    private void createActions() {
        JMenu jdevMenu = MenuManager.getJMenu("Run");
        IdeAction makeAction = IdeAction.get(JCompiler.MAKE_SELECTED_CMD_ID, null, ConnectionArb.getString(ConnectionArb.COMPILE_SELECTED), jdevMenu.getText(), null,
                CompArb.getInstance(), 12, null, true);

        // Registering on the make action routes the plain compile command to update and
        // handleEvent.
        makeAction.addController(this);

        actionCompileDebug = IdeAction.get(COMPILE_DEBUG_COMMAND, StringUtils.stripMnemonic(CompileArb.getString(CompileArb.COMPILE_DEBUG_MENU_LABEL)), new Integer(
                StringUtils.getMnemonicKeyCode(CompileArb.getString(CompileArb.COMPILE_DEBUG_MENU_LABEL))));

        actionCompileDebug.addController(this);
        
        IdeAction.addController(cmdRun, this);
        IdeAction.addController(cmdDebug, this);
    }

  
    public boolean update(IdeAction action, Context context) {
        
    	boolean ret = false;
        int cmdId = action.getCommandId();
        
        if (cmdId == cmdRun || cmdId == cmdDebug) {
            // Only local actions in a code editor are claimed; every other case returns false so
            // that other controllers can handle the command.
            if (action.isLocalAction() && context.getView() instanceof CodeEditor) {
                if (context.getNode() instanceof PlSqlNode) {
                    // INVALID is read as a string, so "true" disables run and debug, while null or
                    // any other text enables them.
                    action.setEnabled(!Boolean.valueOf((String) ((PlSqlNode) context.getNode()).getProperty("INVALID")));
                }
                // The command is claimed for any code editor, even when the node is not a
                // PlSqlNode, and in that case its enabled state is left unchanged.
                ret = true;
            }
        } else if (cmdId == JCompiler.MAKE_SELECTED_CMD_ID || cmdId == COMPILE_DEBUG_COMMAND) {
            // Both compile commands are enabled whatever the context holds.
            action.setEnabled(true);
            ret = true;
        }
        return ret;
    }

    public boolean handleEvent(IdeAction action, Context context) {

    	DBConfig dbc = DBConfig.getInstance();
    	boolean ret = false;
        int cmdId = action.getCommandId();
        if (cmdId == JCompiler.MAKE_SELECTED_CMD_ID || cmdId == COMPILE_DEBUG_COMMAND) {
            Node n = context.getNode();
            if (n instanceof PlSqlNode) {
                // enable gradual plsql compile here....
                if (DBURLFormatHelper.isDBURL(n.getURL())) {
                    String plsOPTIMLevel = dbc.getString("PLSQLOPTIMLEVEL");
                    // A missing, empty or whitespace-only setting skips the session change
                    // entirely.
                    if (plsOPTIMLevel != null && !"".equals(plsOPTIMLevel.trim())) {
                        try {
                            // A non-numeric setting throws here and lands in the catch below, so
                            // the compile still goes ahead without the session change.
                            int optimLevel = Integer.parseInt(plsOPTIMLevel);
                            String connName = DBURLFormatHelper.getConnectionName(n.getURL());
                            Connection conn = Connections.getInstance().getDatabase(connName, true).getConnection();

                            // The statement is sent only to databases whose major version is 11 or
                            // higher; version 10 and below are left alone.
                            if (conn.getMetaData().getDatabaseMajorVersion() > 10) {
                                Statement stmt = conn.createStatement();
                                String query = "alter session set PLSQL_OPTIMIZE_LEVEL=" + optimLevel;
                                stmt.execute(query);
                                stmt.close();
                            }
                        } catch (Exception e) {
                            // Any failure to parse, connect or execute is only printed, and the
                            // compile continues.
                            System.out.println("FAILED to set PLSQL_OPTIMIZE_LEVEL");
                        }
                    } 

                    //// end of gradual plsql compile stuff

                    // Ensure node is open
                    n.ensureOpen();
                    // The node is marked dirty before the save so that it is treated as modified
                    // even when its text is unchanged.
                    n.markDirty(true);
                    PlSqlCompilerOptions pco = GlobalSettings.getInstance().getPlSqlCompilerOptions();
                    // The global option is saved, set for this command only, and restored after
                    // the save, so compile-for-debug does not leak into later compiles.
                    boolean savedPco = pco.isGeneratePlSqlDebugInfo();
                    pco.setGeneratePlSqlDebugInfo(cmdId == COMPILE_DEBUG_COMMAND);
                    Command cmd = CommandProcessor.createCommand("oracle.ide.cmd.SaveCommand", context);
                    // When no save command can be created, nothing is compiled, but the option is
                    // still restored.
                    if (cmd != null) {
                        try {
                            CommandProcessor.getInstance().invoke(cmd);
                        } catch (Exception e) {
                            FeedbackManager.reportException(e);
                        }
                    }
                    pco.setGeneratePlSqlDebugInfo(savedPco);

                    if (context.getView() != null) {
                        // The toolbar is refreshed so that its action states reflect the node
                        // after the compile.
                        View.updateToolbarActions(context.getView().getToolbar());
                    }
                } else { // not a db url
                    // For a node without a database URL, the whole buffer is read, the buffer is
                    // released, and the text is run as a script.
                    TextBuffer tb = ((PlSqlNode) n).acquireTextBuffer();
                    String sourceCode = tb.getString(0, tb.getLength());
                    ((PlSqlNode) n).releaseTextBuffer();
                    String connName = ScriptUtils.runAsScript(sourceCode, ((PlSqlNode) n).getConnectionName());
                    ((PlSqlNode) n).setConnectionName(connName);
                    // Observers attached to the node, such as the toolbar's connection selector,
                    // resync to the connection name that the script run returned.
                    n.notifyObservers(n, new UpdateMessage(UpdateMessage.newMessageID("connChanged"), n));
                }
                // Only compile commands on a PlSqlNode return true; run and debug events always
                // return false here.
                ret = true;
            }
        }
        return ret;
    }
}
