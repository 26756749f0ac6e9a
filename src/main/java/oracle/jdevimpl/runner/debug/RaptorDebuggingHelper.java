/*
 * Sets up an Oracle session for PL/SQL debugging and tracks whether the debugger connection
 * succeeded. getDatabaseCommands picks JDWP or probe mode, starts a listener or a probe
 * connection, and returns two arrays of SQL, the second holding the probe debug_off block.
 * Listener callbacks, startTargetFailed and the probe Runnables record the outcome through
 * setDatabaseConnectionDone, which waitForDatabase blocks on under databaseConnectionSync.
 * getDatabaseCommands must run first, since it sets odb and m_dbSrcFinder, which
 * handleDatabaseError and findSourceFile read.
 */
package oracle.jdevimpl.runner.debug;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.raptor.runner.DBSourceFinder;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.OracleDatabaseFactory;
import oracle.jdevimpl.debugger.support.DebugConnectArg;
import oracle.jdevimpl.debugger.support.DebugConnector;
import oracle.jdevimpl.debugger.support.DebugFactory;

public class RaptorDebuggingHelper implements DatabaseDebuggingHelper
{
    /**
     * Registers this class with DebuggingProcess as its database debugging helper class.
     */
    public static void initialize()
    {
        DebuggingProcess.setDatabaseDebuggingHelperClass(RaptorDebuggingHelper.class);
    }

    private DebuggingProcess debuggingProcess;
    private OracleDatabase odb;
    private DBSourceFinder m_dbSrcFinder;

    private DebuggingListener databaseListener;

    /**
     * Non-null marks probe mode. It is set once in startProbeDebugging and read by
     * getDebuggerFactory and startTargetFailed.
     */
    private String probeSessionId;

    private final Object databaseConnectionSync = new Object();
    /**
     * Null means no outcome yet, TRUE or FALSE once one is recorded. Guarded by
     * databaseConnectionSync.
     */
    private Boolean databaseConnectionDone;

    public void setDebuggingProcess(DebuggingProcess process)
    {
        debuggingProcess = process;
    }

    /**
     * Adds one message for the first failed check and returns false: 277 for a null database, 249
     * for a non-Oracle one, 439 when JDWP applies but no local address resolves.
     */
    public boolean canRunInDatabase(Node node, Object database, List messages)
    {
        if (database != null)
        {
            if (database instanceof OracleDatabase)
            {
                OracleDatabase odatabase = (OracleDatabase)database;
                // Probe mode needs no local address, so it passes without the host check.
                if (!useJDWPForDatabase(odatabase))
                    return true;

                if (canGetLocalHost())
                  return true;

                messages.add(DbgArb.format(439, node.getShortLabel()));
            }
            else
            {
                messages.add(DbgArb.format(249, node.getShortLabel()));
            }
        }
        else
        {
            messages.add(DbgArb.format(277, node.getShortLabel()));
        }
        return false;
    }

    private static final String CALL_DBMS_DEBUG_JDWP_CONNECT =
        "CALL DBMS_DEBUG_JDWP.CONNECT_TCP";

    public String[][] getDatabaseCommands(Object database)
    {
        if (database instanceof OracleDatabase)
        {
            odb = (OracleDatabase)database;
            m_dbSrcFinder = new DBSourceFinder(Connections.getInstance().getConnectionName(odb));
            // Oracle 9 databases additionally need interpreted PL/SQL compilation
            boolean onlySupportRightSide = false;
            try
            {
                final Connection conn = odb.getConnection();
                final DatabaseMetaData dmd = conn.getMetaData();
                final String dbProdVer = dmd.getDatabaseProductVersion();
                final int[] version = OracleDatabaseFactory.getOracleMajorMinorVersion(dbProdVer);
                // A major version of 9 adds the INTERPRETED compiler flag statement. Any failure
                // reading the metadata is swallowed and leaves the flag false.
                if (version != null && version.length == 2)
                {
                    if (version[0] == 9)
                    {
                        onlySupportRightSide = true;
                    }
                }
            } catch (Exception e)
            {
            }

            if (useJDWPForDatabase(odb))
            {
                // using JDWP for Database
                String localHost = getLocalHost(odb);
                if (shouldPromptForDebuggerHost())
                {
                    localHost = promptForDebuggerHost(localHost);
                }
                // If the listener fails to start, control falls through to return null.
                if (startDatabaseListener())
                {
                  final String port = debuggingProcess.getPort();
                  int i;
                  String[][] commands = new String[2][];
                  // Sized 3 with the flag, 2 without, and filled in order through i: PLSQL_DEBUG,
                  // the optional flag, then e.g. CALL DBMS_DEBUG_JDWP.CONNECT_TCP( 'host', 'port'
                  // ) with the same port the listener uses.
                  commands[0] = new String[onlySupportRightSide?3:2];
                  i = 0;
                  commands[0][i++] = "ALTER SESSION SET PLSQL_DEBUG=TRUE";
                  if (onlySupportRightSide)
                    commands[0][i++] = "ALTER SESSION SET PLSQL_COMPILER_FLAGS=INTERPRETED";
                  commands[0][i++] = CALL_DBMS_DEBUG_JDWP_CONNECT + "( "
                      + "'" + localHost + "', "
                      + "'" + port + "' )";
                  // JDWP mode has nothing to run in the second program.
                  commands[1] = new String[0];
                  return commands;
                }
            }
            else
            {
                // Using PROBE for debugging
                if (startProbeDebugging())
                {
                    // The VARCHAR2 size is the session id length plus one, rounded up to the next
                    // multiple of 10; an exact multiple still gains a full 10. E.g. length 24
                    // gives 25+5=30, and length 29 gives 30+10=40.
                    final int size = probeSessionId.length() + 1;
                    final int step = 10;
                    // Space Padding Value = Length + ( Padding Value - ( Length % Padding Value ) );
                    final int padded = size + ( step - ( size % step ) );
                    int i;
                    String[][] commands = new String[2][];
                    commands[0] = new String[onlySupportRightSide?3:2];
                    i = 0;
                    commands[0][i++] = "ALTER SESSION SET PLSQL_DEBUG=TRUE";
                    if (onlySupportRightSide)
                      commands[0][i++] = "ALTER SESSION SET PLSQL_COMPILER_FLAGS=INTERPRETED";
                    commands[0][i++] = "DECLARE\n"
                          + "  id VARCHAR2( " + padded + " );\n"
                          + "BEGIN\n"
                          + "  id := DBMS_DEBUG.initialize( '" + probeSessionId + "', 0 );\n"
                          + "  DBMS_DEBUG.debug_on( TRUE );\n"
                          + "END;"
                          ;
                    commands[1] = new String[1];
                    commands[1][0] = "BEGIN\n  DBMS_DEBUG.debug_off();\nEND;";
                    return commands;
                }
            }
        }
        // Null for a non-Oracle database or when the JDWP listener could not start.
        return null;
    }

    public void handleDatabaseError(String[][] commands, int program, int statement, int errorCode)
    {
        if (useJDWPForDatabase(odb))
        {
            final String[] command = commands[program];
            // Only a failure of the JDWP connect call with error 1031 is logged; every other error
            // or statement is ignored.
            if (command[statement].indexOf(CALL_DBMS_DEBUG_JDWP_CONNECT) != -1)
            {
                switch (errorCode)
                {
                    case 1031:  // ORA-01031: insufficient privileges
                        debuggingProcess.log(DbgArb.getString(754));
                        break;
                }
            }
        }
    }

    /**
     * Returns a recorded outcome at once; otherwise waits for the notify from
     * setDatabaseConnectionDone. Interruption or any exception while waiting yields false.
     */
    public boolean waitForDatabase()
    {
        boolean connected = false;
        synchronized (databaseConnectionSync)
        {
            if (databaseConnectionDone != null)
            {
                connected = databaseConnectionDone.booleanValue();
            }
            else
            {
                try
                {
                    databaseConnectionSync.wait();
                    connected = databaseConnectionDone.booleanValue();
                }
                catch (Exception ex)
                {
                    // ignore
                }
            }
        }
        return connected;
    }

    public void startTargetFailed()
    {
        // Records failure first so a waiter is released, then detaches in probe mode or stops the
        // JDWP listener.
        setDatabaseConnectionDone(false);
        if (probeSessionId != null)
        {
            debuggingProcess.forceDetach();
        }
        else if (databaseListener != null)
        {
            databaseListener.stopListening();
            databaseListener = null;
        }
    }

    public void connectionAccepted()
    {
        // with JDWP the debuggee will call back
        if (databaseListener != null)
        {
            // Clearing the listener after recording makes a later listenerStopped do nothing, so
            // the true outcome is not overwritten with false.
            setDatabaseConnectionDone(true);
            databaseListener = null;
        }
    }

    public void listenerStopped()
    {
        // with JDWP the debuggee will call back
        if (databaseListener != null)
        {
            setDatabaseConnectionDone(false);
            databaseListener = null;
        }
    }

    public void finished()
    {
        // The reference is kept here, so stopListening runs only when no accept or stop callback
        // has already cleared it.
        if (databaseListener != null)
            databaseListener.stopListening();
    }

    public int getDebuggerFactory()
    {
        // 2 is the probe factory, the same value passed to DebugFactory.newInstance in
        // startProbeDebugging; 1 is used for JDWP.
        return (probeSessionId != null) ? 2 : 1;
    }

    public URL findSourceFile(Workspace workspace, Project project, String name, String path)
    {
        // m_dbSrcFinder stays null until getDatabaseCommands has run with an Oracle database.
        return m_dbSrcFinder.findSourceFile(workspace, project, name, path);
    }

    private static boolean useJDWPForDatabase(OracleDatabase odatabase)
    {
        // Any value of the DatabaseDebuggerDisableJDWP property, even empty, switches to probe
        // mode.
        return odatabase.supportsDebugging() && (Ide.getProperty("DatabaseDebuggerDisableJDWP") == null);
    }

    private boolean startDatabaseListener()
    {
        // An existing listener is reused. Otherwise the port comes from the process, then the
        // override property, then a fresh local port, and is stored back so getDatabaseCommands
        // reads it for the connect call.
        if (databaseListener == null)
        {
            String port = debuggingProcess.getPort();
            if (port == null)
            {
                {
                    String portOverride = Ide.getProperty("DatabaseDebuggerPortOverride");
                    if (portOverride != null)
                        port = portOverride;
                    else
                        port = Integer.toString(DebuggingProcess.getLocalPort());     // use another port
                    debuggingProcess.setPort(port);
                }
            }

            databaseListener = new DebuggingListener(debuggingProcess, false);
            if (!databaseListener.startListening(port))
            {
                // Cleared on failure so a later call tries again with a new listener.
                databaseListener = null;
                return false;
            }
        }
        return true;
    }

    private static boolean shouldPromptForDebuggerHost()
    {
        return DebugWindowSettings.getInstance().isPromptForDebuggerHostForDatabaseDebugging();
    }

    private static String promptForDebuggerHost(String host)
    {
        return DebuggerHostDialog.showDebuggerHostDialog(host);
    }

    // ---------------------------------------------------------------- //

    private boolean startProbeDebugging()
    {
        // Only the first call builds the session id, from the local host address or a fixed label
        // plus ':' and the current millisecond time; later calls return true without reconnecting.
        if (probeSessionId == null)
        {
            Connections connections = Connections.getInstance();
            final String connectionName = connections.getConnectionName(odb);
            String ide = getLocalHost(odb);
            if (ide == null)
                ide = "SQL Developer";
            probeSessionId = ide + ':' + (new Date()).getTime();

            DebugConnector debugConnector = DebugFactory.newInstance(2);
            DebugConnectArg[] debugConnectArgs = debugConnector.getConnectArgs();
            // The probe connector's arguments are expected in order: connection name, then session
            // id.
            assert debugConnectArgs.length == 2 : "Wrong number of arguments";

            debugConnectArgs[0].setValue(connectionName);
            debugConnectArgs[1].setValue(probeSessionId);

            // On success the connection is reported before the outcome is recorded. Error and
            // terminate both record false and terminate the process, and error logs a message
            // first.
            final Runnable onConnected = new Runnable()
            {
                public void run()
                {
                    debuggingProcess.afterConnection(DbgArb.getString(274));
                    setDatabaseConnectionDone(true);
                }
            };
            final Runnable onError = new Runnable()
            {
                public void run()
                {
                    setDatabaseConnectionDone(false);
                    debuggingProcess.log(DbgArb.getString(97));
                    debuggingProcess.superTerminate();
                }
            };
            final Runnable onTerminate = new Runnable()
            {
                public void run()
                {
                    setDatabaseConnectionDone(false);
                    debuggingProcess.superTerminate();
                }
            };
            final String title = DbgArb.getString(834);
            final String message = DbgArb.getString(279);
            debuggingProcess.connectToDebuggee(debugConnector, debugConnectArgs, title, message, onConnected, onError, onTerminate);
        }
        return true;
    }

    private void setDatabaseConnectionDone(boolean success)
    {
        synchronized (databaseConnectionSync)
        {
            databaseConnectionDone = (success) ? Boolean.TRUE : Boolean.FALSE;
            // notify wakes one waiter, which matches the single waitForDatabase caller per
            // connection.
            databaseConnectionSync.notify();
        }
    }

    private static boolean canGetLocalHost()
    {
        try
        {
            // True only if the machine's own address resolves; any exception counts as false.
            return InetAddress.getLocalHost().getHostAddress() != null;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    private static String getLocalHost(OracleDatabase odatabase)
    {
      try
      {
        Connections c = Connections.getInstance();
        Properties connectInfo = c.getConnectionInfo(c.getConnectionName(odatabase));
        Connections.populateConnectionInfo(connectInfo);
        String hostname = connectInfo.getProperty("hostname");
        // opening a DatagramSocket should require DNS access only (to the DatabaseHost) or direct access if database host is an IP address
        DatagramSocket dsocket = new DatagramSocket();
        // Connecting a UDP socket sends no packet. It only binds to the local address the system
        // would use to reach the database host, so the address returned is the one that host can
        // reach back.
        dsocket.connect(InetAddress.getByName(hostname), 7);
        // localhost as perceived by the hostname of the server we are connecting to
        return dsocket.getLocalAddress().getHostAddress();
      } catch (Exception ex)
      {
      }
      // Falls back to the machine's default address, and to null if that also fails.
      try
      {
          return InetAddress.getLocalHost().getHostAddress();
      } catch (Exception ex)
      {
          return null;
      }
    }

}
