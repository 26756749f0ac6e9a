/*
 * Runs SQL scripts through ScriptRunner and sends their output to a message page, a returned
 * string or an editor pane inside a progress dialog, and also offers a command-line entry point.
 * Every runAsScript overload ends in the Reader version, which resolves a connection name (asking
 * the user when it is null), pipes runner output through an OutputRedirector thread into a
 * LogPage, and returns the name. The dialog variants build an IDelayedProgressRunnable whose
 * doWork starts the runner on its own thread, pipes its output into a new editor pane and polls
 * until the runner ends. Its finish rolls back the connection when the user cancelled.
 */
package oracle.dbtools.raptor.scriptrunner.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.scriptrunner.OutputRedirector;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.log.LogPage;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdbc.OracleDriver;

/**
 * A collection of static utility methods that enable you to run SQL scripts with
 * minimal programming
 * 
 */
public class ScriptUtils {

    /**
     * Used by the dialog runners to log pipe, close and rollback failures.
     */
    private static final Logger LOGGER = Logger.getLogger(ScriptUtils.class.getName());
    
    /**
     * A null page makes the Reader overload use the shared script message page and clear it first.
     */
    public static String runAsScript(String sql, String connName, LogPage lp) {
    	StringReader sr = new StringReader(sql);
    	return ScriptUtils.runAsScript(sr, connName, lp);    	
    }
    public static String runAsScript(String sql, String connName) {
    	StringReader sr = new StringReader(sql);
    	return ScriptUtils.runAsScript(sr, connName,null);    	
    }
    /**
     * The stream is decoded with InputStreamReader's default charset, not with the IDE encoding
     * that runSqlReturnResult uses.
     */
    public static String runAsScript(InputStream sql, String connName, LogPage lp) {
    	InputStreamReader sr = new InputStreamReader(sql);
    	return ScriptUtils.runAsScript(sr, connName, lp);    	
    }
    public static String runAsScript(InputStream sql, String connName) {
    	InputStreamReader sr = new InputStreamReader(sql);
    	return ScriptUtils.runAsScript(sr, connName, null);    	
    }
    public static String runAsScript(Reader sr, String connName) {
    	return runAsScript(sr, connName, null);
    }
    /**
     * @param reader The reader on which the script is read from
     * @param connName The Name of the connection to run on can be blank will select from available connections
     * @param page Additional output will be sent here
     * @return the connection name used.
     */
    public static String runAsScript(Reader reader, String connName, LogPage page) {   
        // Holds the redirector thread that copies the pipe into the page.
        OutputRedirector ose = null;
        // A null name opens the connection chooser; if that still yields null, nothing runs and
        // null is returned.
        if (connName == null) {
            connName  = ConnectionSelectorUI.getConnection(ConnectionArb.getString(ConnectionArb.SQL_VIEWER_CONNECTION_CHOICE_TITLE), ConnectionArb.getString(ConnectionArb.SQL_VIEWER_CONNECTION_CHOICE_LABEL), connName, true);
        }
        if (connName != null) {
            try {
                // With no caller page, output goes to the shared script message page, and its
                // earlier content is cleared first.
                if (page == null) {
                    page = ScriptMessagePage.getScriptMessagePage();
                    page.clearAll();
                }                                                                                    
                // The name is resolved through DBUtil's connection resolver, which may throw
                // DBException; that is caught below and only logged.
                ScriptRunner sr = new ScriptRunner(reader,resolveConnectionName(connName));
                sr.setScriptRunnerContext(new ScriptRunnerContext());
                // Script output flows through a pipe: the runner writes into the piped output
                // stream and the redirector thread reads the other end into the page. The reader
                // thread is started once the pipe is joined, before the run, so the pipe is drained
                // while the script writes.
                PipedInputStream ps = new PipedInputStream();
                ose = new OutputRedirector(ps,page);
                ose.setName("Report output reader");
                sr.setOut(new BufferedOutputStream(new PipedOutputStream(ps))); 
                ose.start();
                // run() executes on this thread, so the call blocks until the script finishes;
                // closing its stream then ends the pipe, and the reader thread ends once it has
                // read all the run's output.
                sr.run();
                // Closing also flushes the BufferedOutputStream, so the last buffered bytes reach
                // the pipe before it ends.
                sr.getOut().close();
            } catch (DBException dbe) {
                // Each failure is logged with its top stack frame as the message, and the method
                // still returns the connection name.
                Logger.getLogger(ScriptUtils.class.getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(),dbe);
            } 
            catch (IOException ie) {
                Logger.getLogger(ScriptUtils.class.getClass().getName()).log(Level.WARNING, ie.getStackTrace()[0].toString(),ie);
            }
        }
        return connName;
    }
  
    /**
     * Runs the SQL on the given connection on this thread and returns everything the run printed,
     * decoded with the IDE encoding. Any exception, including an unsupported encoding, yields its
     * message as the result instead.
     */
    public static String runSqlReturnResult(String sql, Connection inCon) {
        try {
            String encoding = IdeUtil.getIdeEncoding();
            StringReader sf = new StringReader(sql);
            ScriptRunner scriptRunner = new ScriptRunner(sf, inCon);
            ScriptRunnerContext ctx = new ScriptRunnerContext();
            ctx.putProperty("script.runner.using.systemout",
                    Boolean.valueOf(true));
            scriptRunner.setScriptRunnerContext(ctx);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedOutputStream osw = new BufferedOutputStream(baos);
            scriptRunner.setOut(osw);
            scriptRunner.run();
            // Flushing moves the buffered bytes into baos before it is read; without it the end of
            // the output could be missing from the string.
            osw.flush();
            return baos.toString(encoding);
        } catch (Exception de) {
            return de.getMessage();
        }
    }

    /**
     * Looks the name up through the resolver that DBUtil holds; main installs Connections as that
     * resolver when run on its own.
     */
    private static Connection resolveConnectionName(String connName) throws DBException {
        return DBUtil.getConnectionResolver().getConnection(connName);
    }
    /**
     * Runs the file as a script by giving ScriptRunner the text "@" plus its absolute path, and
     * shows the output in a new editor pane inside a cancellable progress dialog titled
     * "Installing". The dialog is started later on the Swing event thread, so this method returns
     * at once.
     */
    public static void runFileInDialog(File runMe, Connection runConn) {
        final BasicEditorPane codeArea = EditorFactory.createIdeEditorPane();
        codeArea.setText("");
        IDelayedProgressRunnable runner = new IDelayedProgressRunnable()
        {
            private boolean _isCanceled = false;

            ScriptRunner sr = null;
            // Interrupts the runner thread and records the cancel, so that finish rolls back the
            // connection.
            public void cancel()
            {
                sr.interrupt();
                _isCanceled = true;

            }

            public Object doWork()
            {
                Object obj = null;
                // The SQL*Plus-style @ command makes the runner execute the file's contents.
                String s = "@" + runMe.getAbsolutePath();
                sr = new ScriptRunner(s, runConn);
                codeArea.setEditable(true);
                sr.setScriptRunnerContext(new ScriptRunnerContext());
                // Substitution and scanning are configured on the context before sr.start() puts
                // the runner on its own thread.
                sr.getScriptRunnerContext().setSubstitutionChar('^');
                sr.getScriptRunnerContext().setSubstitutionOn(false);
                sr.getScriptRunnerContext().setScanOn(false);
                PipedInputStream ps = new PipedInputStream();
                BufferedOutputStream bos = null;
                
                try {
                    // If the pipe can't be joined, bos stays null, the runner gets a null stream
                    // and the error is only logged.
                    bos = new BufferedOutputStream(new PipedOutputStream(ps));                
                } catch (IOException e) {
                    LOGGER.throwing(ScriptUtils.class.getName(), "running", e);
                }
                sr.setOut(bos);
                // start() runs the script on the runner's own thread, unlike run() in runAsScript,
                // so this worker has to poll for its end below.
                sr.start();
                OutputRedirector ose;
                // The redirector writes the piped output into the editor pane's document.
                ose = new OutputRedirector(ps,codeArea.getDocument(), codeArea);
                ose.setName("Script output reader");
                ose.start();                
                codeArea.setEditable(false);
                // Polls every 500 ms until the runner thread dies; an interrupt of this worker is
                // ignored, so only the runner's end stops the loop.
                while(sr.isAlive()) {
                    try { Thread.sleep(500); 
                    } catch (InterruptedException e) { }
                }
                try {
                    // Closing after the runner ends flushes the buffer and ends the pipe, which
                    // lets the redirector thread finish.
                    if (bos != null) bos.close();
                } catch (IOException e) {
                    LOGGER.throwing(ScriptUtils.class.getName(), "running", e);
                }
                return obj;
            }

            public void finish(Object obj)
            {
                // Runs after doWork. The file is marked for deletion at JVM exit, and after a
                // cancel the connection is rolled back, undoing work that was not yet committed.
                runMe.deleteOnExit();
                if (_isCanceled)
                    try
                    {
                        runConn.rollback();
                    }
                    catch (SQLException sqle)
                    {
                        LOGGER.severe("Could not rollback");
                    }
                    
            }

            public void preWork()
            {
            }
        };

        // The progress dialog is created and started on the Swing event thread, whereas
        // runInDialog starts it on the calling thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                DelayedProgressRunnable dpr =
                    new DelayedProgressRunnable("Installing", null, 500, runner, codeArea);
                dpr.setCancellable(true);
                dpr.start();
            }
        });
    }    
    /**
     * Works like runFileInDialog, but reads the script from a stream, uses the given title and
     * also copies output to the script message page. When close is true, finish closes the
     * connection after any rollback.
     */
    public static void runInDialog(String title, final InputStream runMe, final Connection runConn, final boolean close) {
        final BasicEditorPane codeArea = EditorFactory.createIdeEditorPane();
        codeArea.setText("");
        IDelayedProgressRunnable runner = new IDelayedProgressRunnable()
        {
            private boolean _isCanceled = false;

            ScriptRunner sr = null;
            public void cancel()
            {
                sr.interrupt();
                _isCanceled = true;

            }

            public Object doWork()
            {
                Object obj = null;
                sr = new ScriptRunner(runMe, runConn);
                codeArea.setEditable(true);
                sr.setScriptRunnerContext(new ScriptRunnerContext());
                sr.getScriptRunnerContext().setSubstitutionChar('^');
                sr.getScriptRunnerContext().setSubstitutionOn(false);
                sr.getScriptRunnerContext().setScanOn(false);
                PipedInputStream ps = new PipedInputStream();
                BufferedOutputStream bos = null;
                
                try {
                    bos = new BufferedOutputStream(new PipedOutputStream(ps));                
                } catch (IOException e) {
                    LOGGER.throwing(ScriptUtils.class.getName(), "running", e);
                }
                sr.setOut(bos);
                sr.start();
                OutputRedirector ose;
                ose = new OutputRedirector(ps,codeArea.getDocument(), codeArea);
                // Output goes to the shared script message page as well as to the editor pane.
                ose.setLogPage(ScriptMessagePage.getScriptMessagePage());
                ose.setName("Script output reader");
                ose.start();                
                codeArea.setEditable(false);
                while(sr.isAlive()) {
                    try { Thread.sleep(500); 
                    } catch (InterruptedException e) { }
                }
                try {
                    if (bos != null) bos.close();
                } catch (IOException e) {
                    LOGGER.throwing(ScriptUtils.class.getName(), "running", e);
                }
                return obj;
            }

            public void finish(Object obj)
            {
                if (_isCanceled)
                    try
                    {
                        runConn.rollback();
                    }
                    catch (SQLException sqle)
                    {
                        LOGGER.severe("Could not rollback");
                    }
               // The connection is closed only after the rollback above, because the rollback
               // needs it open.
               if(close) {
                   try {
                       runConn.close();
                   } catch (SQLException e) {
                       LOGGER.severe(e.getLocalizedMessage());
                   }                
               }
            }

            public void preWork()
            {
            }
        };
        DelayedProgressRunnable dpr =
            new DelayedProgressRunnable(title, null, 500, runner, codeArea);
        dpr.setCancellable(true);
        dpr.start();
    }
    /**
     * Shows the pane in a scrollable dialog titled "Error", centred on the IDE main window; pack
     * after setSize resizes the dialog to its preferred size.
     */
    public static void showError(BasicEditorPane jta) {
        JScrollPane scrollp = new JScrollPane(jta);
        scrollp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JEWTDialog jewtDialog = OnePageWizardDialogFactory.createJEWTDialog(scrollp, null, "Error",
                2);
        jewtDialog.setSize(600, 300);
        jewtDialog.pack();
        IdeUtil.centerWindow(IdeUtil.getMainWindow(), jewtDialog);
        jewtDialog.setVisible(true);        
    }    
    /**
     * The command-line entry point takes args[0] as user/password@tns and args[1] as the script
     * path, with an optional leading @. Any further arguments become defines in the runner
     * context, and the script runs with autocommit off.
     */
    public static void main(String[] args) throws Exception{
        
        if (args.length < 2) {
            System.err.println("");
            System.err.println("");
            System.err.println("Usage: java oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils username/password@tns @klr.sql define1 define2 define3 ...");
            System.err.println("");
            System.err.println("");
            System.exit(1);            
        }
        // For example, u/p@db gives username u, password p, tns db and the URL
        // jdbc:oracle:thin:@db. An argument without "/" or "@" makes indexOf return -1, so
        // substring throws.
        String username = args[0].substring(0,args[0].indexOf("/"));
        String password = args[0].substring(args[0].indexOf("/")+1,args[0].indexOf("@"));
        String tns = args[0].substring(args[0].indexOf("@")+1);
        String url = "jdbc:oracle:thin:@"+tns;
        
        Connection conn = null;
        String path = null;
        // Both "@klr.sql" and "klr.sql" give the path klr.sql.
        if (args[1].indexOf("@") == 0) {
            path = args[1].substring(1);
        } else {
            path = args[1];
        }    
        File f = new File(path);
        
        // A path with no dot gets ".sql" appended when the file as first given does not exist; for
        // example, "klr" becomes "klr.sql".
        if (!f.exists() && path.indexOf(".") ==-1) {
           path = path + ".sql";
        }
        if (!f.exists() && path.indexOf(".") ==-1) {
           path = path + ".sql";
        }        
        ScriptRunnerContext ctx = new ScriptRunnerContext();
        for (int i = 2; i < args.length; i++) {
           // Extra arguments are stored under keys "1", "2" and so on: args[2] under "1", args[3]
           // under "2".
           ctx.getMap().put(""+(i-1), args[i]); 
        }
        // The Oracle JDBC driver is registered explicitly before DriverManager is asked for a thin
        // connection.
        DriverManager.registerDriver(new OracleDriver());
        conn = DriverManager.getConnection(url,username,password);
        // As ScriptRunner.main: the row limit of printed results and the connection lookup the IDE sets at start-up.
        oracle.dbtools.db.ResultSetFormatter.setMaxRows(oracle.dbtools.raptor.config.DBConfig.getInstance().getInt(oracle.dbtools.raptor.config.DBConfig.MAXSCRIPTROWS));
        DBUtil.setConnectionResolver(oracle.dbtools.raptor.utils.Connections.getInstance());
        conn.setAutoCommit(false);
        ScriptRunner sr = new ScriptRunner(new FileInputStream(path),conn);        
        sr.setScriptRunnerContext(ctx);
        sr.run();
   } 
}
