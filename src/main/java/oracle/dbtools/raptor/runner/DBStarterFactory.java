package oracle.dbtools.raptor.runner;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.log.StyledMessage;
import oracle.ide.model.DefaultDisplayable;
import oracle.ide.model.Displayable;
import oracle.ide.model.Node;
import oracle.ide.runner.AbstractStarterFactory;
import oracle.ide.runner.RunProcess;
import oracle.ide.runner.Starter;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.icons.OracleIcons;
import oracle.jdbc.internal.OracleConnection;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.ConnectionsEvent;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.DisconnectListener;
import oracle.jdeveloper.runner.DatabaseRunHelper;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.JStarter;
import oracle.jdeveloper.runner.JStarterFactory;
import oracle.jdevimpl.runner.RunMgrArb;
import oracle.jdevimpl.runner.debug.DebuggingProcess;

/**
 * Starter factory for PL/SQL sources. Creates starters that run the PL/SQL
 * against the source's database connection.
 */
public class DBStarterFactory extends AbstractStarterFactory implements JStarterFactory {
	// key = connection name, value = number of debug sessions
	private static final Map<String, Integer> s_activeConns = new HashMap<String, Integer>();

	public synchronized static boolean isDebugSessionActive(String con) {
		return getCount(con) > 0;
	}

	/**
	 * Synchronized on the class like its callers, so the read-modify-write in increment and
	 * decrement is atomic across starters.
	 */
	private synchronized static Integer getCount(String con) {
		Integer count = s_activeConns.get(con);
		return count != null ? count.intValue() : 0;
	}

	private void populateNlsFromConfig(HashMap<String,String> hm ) {
		if(hm!=null) {
			// Copies every DBConfig property into the map, overwriting keys already present.
			for(String s :DBConfig.getInstance().getPropertyKeys()) {
				hm.put(s, DBConfig.getInstance().getString(s));
			}
		}
	}
	/**
	 * Counts of zero or below remove the entry, so the map holds only connections with at least
	 * one session and getCount returns 0 for absent names.
	 */
	private synchronized static void putCount(String con, Integer count) {
		if (count > 0) {
			s_activeConns.put(con, count);
		} else {
			s_activeConns.remove(con);
		}
	}

	private synchronized static void incrementDebugSessionCount(String con) {
		putCount(con, getCount(con) + 1);
	}

	private synchronized static void decrementDebugSessionCount(String con) {
		putCount(con, getCount(con) - 1);
	}

	private Logger logger = Logger.getLogger(DBStarterFactory.class.getName());

	/**
	 * Return name used to display the target.
	 * 
	 * @return null
	 */
	@Override
	public String getName() {
		return null;
	}

	@Override
	public Object canStart(RunProcess process, Node node, List messages) {
		if (!(process instanceof JRunProcess) || !(node instanceof RunnableSourceNode))
			return null;

		Object target = findBaseTarget(node, messages);
		if (target != null) {
			try {
				// Only a node with a runnable target is checked against the process; a database
				// lookup failure adds a message and blocks the run.
				if (!process.canRun("Database", getDatabase(node), node, messages)) {
					return null;
				}
			} catch (DBException e) {
				messages.add(e.getLocalizedMessage());
				return null;
			}
		}
		return target;
	}

	@Override
	public Starter createStarter(RunProcess process, Node node, Object target) {
		RunnableSourceNode pln = (RunnableSourceNode) target;
		return new PlSqlStarter((JRunProcess) process, pln);
	}

	@Override
	public boolean enableRunDebugActions(Context context) {
		Node node = RunProcess.getContextNodeForRun(context);
		if (node instanceof RunnableSourceNode) {
			RunnableSourceNode source = (RunnableSourceNode) node;
			// the property is stored as a String
			String value = (String) source.getProperty("RUNNABLE");
			if (Boolean.parseBoolean(value)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Displayable getDisplayable(RunProcess process, Context context, Node node, Object target) {
		return new DefaultDisplayable() {
			@Override
			public String getShortLabel() {
				return RunMgrArb.getString(79);
			}

			@Override
			public String getLongLabel() {
				return RunMgrArb.getString(79);
			}

			@Override
			public Icon getIcon() {
				return OracleIcons.getIcon("plsql_proc.png");
			}
		};
	}

	/**
	 * Find the base runnable target of the node.
	 * 
	 * @param node
	 * @param messages
	 * @return base runnable target, or null if the node is not a runnable DB
	 *         source or has no runnable target
	 */
	private static Object findBaseTarget(Node node, List messages) {
		// Only nodes whose URL is a database URL can run; each failed check adds one message
		// explaining why.
		if (DBURLFormatHelper.isDBURL(node.getURL())) {
			if (node instanceof RunnableSourceNode) {
				RunnableSourceNode source = (RunnableSourceNode) node;
				Object base = source.getRunTarget();
				if (base != null) {
					return base;
				} else {
					messages.add("Source does not have a runnable target.");
				}
			} else {
				messages.add("Not a runnable DB source");
			}
		} else {
			messages.add(RunMgrArb.format(17, node.getShortLabel()));
		}
		return null;
	}

	private static Database getDatabase(Node node) throws DBException {
		String conName = DBURLFormatHelper.getConnectionName(node.getURL());
		return Connections.getInstance().getDatabase(conName, true);
	}

	class PlSqlStarter extends JStarter implements DisconnectListener {
		/**
		 * Text to execute, e.g. the text in the Runnable Editor's text pane
		 */
		private TextBuffer buf;

		/**
		 * Runnable node to execute
		 */
		private RunnableSourceNode target;

		/**
		 * Database used for running this target
		 */
		private Database database;
		private Connection executionConnection;
		private String connName;
		private boolean connectHappened;
		private boolean dbSupportsCall;

		PlSqlStarter(JRunProcess jrunProcess, RunnableSourceNode target) {
			super(jrunProcess, null);
			this.jrunProcess = jrunProcess;
			this.target = target;
			connName = DBURLFormatHelper.getConnectionName(target.getURL());
		}

		/**
		 * Get the database associated with the target.
		 *
		 * @return the DB for the target
		 */
		private Database getDatabase() {
			// Connects at most once per starter: connectHappened stays true after a successful
			// connect, so a later call after disconnect() returns null instead of reconnecting.
			if (database == null && !connectHappened && connName != null) {
				try {
					jrunProcess.getLogPage()
							.log(RunMgrArb.format(25, Connections.getDisplayName(connName)));

					DatabaseConnections store = DatabaseConnectionStores.getInstance()
							.getStore(Connections.getStoreName(connName));
					// Registered before the connection is taken so canDisconnect can veto closing
					// the store while executionConnection is set; disconnect() removes the
					// listener again.
					store.addDisconnectListener(this);
					executionConnection = store.getUniqueConnection(Connections.getConnectionName(connName));
					DefaultNLSProvider nlsProvider = null;
					if(executionConnection instanceof OracleConnection)
							nlsProvider = new OracleNLSProvider(executionConnection);
					else
							nlsProvider = new DefaultNLSProvider(executionConnection);
					// update for DBConfig values
					HashMap<String,String> nls = new HashMap<String, String>();
					DBStarterFactory.this.populateNlsFromConfig(nls);
					nlsProvider.updateDefaults(nls);
					nlsProvider.initConnection();
					// The NLS provider may hand back a different connection object, so all later
					// statements must use this one rather than the raw unique connection.
					executionConnection = nlsProvider.getConnection();
					database = Connections.getInstance().getDatabase(connName);
					// Counted only after the NLS setup succeeded; disconnect() decrements only
					// when database is non-null, so the count stays paired with a live session.
					incrementDebugSessionCount(connName);
					connectHappened = true;

					// need to know how to execute PL/SQL: with CALL syntax or
					// as a PL/SQL anonymous block
					int oracleType = database instanceof OracleDatabase ?
							((OracleDatabase) database).getOracleDatabaseType() : 0;
					// Only Oracle database types other than 0 and 1 get CALL syntax; a non-Oracle
					// database yields type 0, so it always uses anonymous BEGIN ... END; blocks.
					dbSupportsCall = (0 != oracleType && 1 != oracleType);
				} catch (DBException e) {
					logError(e);
					releaseFailedConnection();
				} catch (oracle.jdeveloper.db.ConnectionException e) {
					logError(e);
					releaseFailedConnection();
				}
			}
			return database;
		}

		private void releaseFailedConnection() {
			if (executionConnection != null) {
				try {
					executionConnection.close();
				} catch (java.sql.SQLException e) {
					// Not much we can do about it anyway.
				}
				executionConnection = null;
			}
			DatabaseConnectionStores.getInstance().getStore(Connections.getStoreName(connName)).removeDisconnectListener(this);
		}
		
		

		private void disconnect() {
			if (database != null) {
				jrunProcess.getLogPage().log(RunMgrArb.format(35, database.getConnectionName()));
				try {					
					executionConnection.close();
				} catch (java.sql.SQLException e) {
					// Not much we can do about it anyway.
				}
				// stop listening for disconnects
				DatabaseConnectionStores.getInstance().getStore(Connections.getStoreName(connName)).removeDisconnectListener(this);
				decrementDebugSessionCount(connName);
				database = null;
			}
		}

		
		@Override
		public File getStartDirectory() {
			return null;
		}

		@Override
		public String[] getStartCommand() {
			return null;
		}

		@Override
		public boolean canStart(List messages) {
			return true;
		}

		@Override
		public boolean start() {
			if (getDatabase() != null) {
				boolean isDebug = jrunProcess instanceof DebuggingProcess;
				// launch the runner workbench to get user input
				buf = PlSqlRunnerPanel.runDialog(target, isDebug, false);
				((RunProcess)jrunProcess).setLabelOverride(getDatabase().getConnectionName());
				// A null buffer means the runner dialog was cancelled, so the connection is
				// released and nothing starts.
				if (buf == null) {
					disconnect();
					return false;
				}

				// do all the actual work in another thread
				final DatabaseRunHelper h = (DatabaseRunHelper) jrunProcess.getValue("Database", database, "DatabaseRunHelper");
				final String[][] dbCommands = (h != null) ? h.getDatabaseCommands(database) : null;
				new Thread("PL/SQL Starter Thread") {

					@Override
					public void run() {
						// enable DBMS_OUTPUT
						enableDbmsOutput();

						// execute setup commands and PL/SQL
						boolean setupFailed = false;
						// dbCommands[0] holds setup commands and dbCommands[1] cleanup commands;
						// either row may be missing or null.
						if (dbCommands != null && dbCommands.length >= 1 && dbCommands[0] != null) {
							int size = dbCommands[0].length;
							for (int i = 0; i < size; i++) {
								int errorCode = executeSQL(dbCommands[0][i], true);
								if (errorCode != 0) {
									if (h != null) {
										// Setup stops at the first failing command, passing row 0
										// and that command's index to the helper.
										h.handleDatabaseError(dbCommands, 0, i, errorCode);
									}
									setupFailed = true;
									break;
								}
							}
						}
						boolean ignoreError = false;
						// The PL/SQL runs only when every setup command succeeded and the helper,
						// if any, agrees to proceed.
						if (!setupFailed && (h == null || h.waitForDatabase())) {
							int errorCode = executePlSqlNode();

							// Skip logging DBMS_OUTPUT for these Oracle error codes
							if (database instanceof OracleDatabase && (errorCode == 6543 || errorCode == 30687)) {
								ignoreError = true;
							}
							// execute cleanup commands
							if (dbCommands != null && dbCommands.length >= 2 && dbCommands[1] != null) {
								int size = dbCommands[1].length;
								// Cleanup runs every command even after failures, reporting each
								// error without stopping.
								for (int i = 0; i < size; i++) {
									errorCode = executeSQL(dbCommands[1][i], true);
									if (errorCode != 0 && h != null) {
										h.handleDatabaseError(dbCommands, 1, i, errorCode);
									}
								}
							}

							// log DBMS_OUTPUT
							if (!ignoreError) {
								logDbmsOutput();
							}
						}

						// finish running in event dispatch thread
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								jrunProcess.finished();
								finished();
							}
						});
					}
				}.start();
			} else {
				disconnect();
				return false;
			}
			return true;
		}

		private void logMsg(String msg) {
			logMsg(msg, null);
		}

		private void logMsg(String msg, AttributeSet as) {
			if (msg != null) {
				// Every logged message ends in exactly one added newline unless it already has
				// one; null messages are dropped.
				if (!msg.endsWith("\n")) {
					msg = msg + "\n";
				}
				if (as != null) {
					jrunProcess.log(new StyledMessage(as, msg));
				} else {
					jrunProcess.log(msg);
				}
			}
		}

		/**
		 * Execute simple SQL commands, e.g. such as from a .sql file, with
		 * Statement.execute().
		 *
		 * @param line
		 *          SQL command line
		 * @param echo
		 *          whether to echo the command and show errors in the log
		 * @return error code, or 0 on success
		 */
		private int executeSQL(String line, boolean echo) {
			int errorCode = 0;
			if (echo) {
				boolean first = true;
				StringBuffer space = new StringBuffer(RunMgrArb.getString(58));
				String margin = space.toString();
				StringTokenizer st = new StringTokenizer(line, "\n");
				while (st.hasMoreTokens()) {
					String lineSep = st.nextToken();
					logMsg(margin + lineSep + "\n");
					if (first) {
						// After the first line the prefix is blanked to the same width, so
						// continuation lines align under the first command line.
						for (int i = space.length() - 1; i >= 0; i--) {
							space.setCharAt(i, ' ');
						}
						margin = space.toString();
						first = false;
					}
				}
			}

			Statement s = null;
			try {
				s = executionConnection.createStatement();
				s.execute(line);
			} catch (SQLException e) {
				errorCode = handleError(e, echo);
			} finally {
				if (s != null) {
					try {
						s.close();
					} catch (Exception e) {
					}
					s = null;
				}
			}
			return errorCode;
		}

		/** 
		 * Unwraps ConnectionException and DBException causes before logging the
		 * message.
		 * @param e
		 */
		private void logError(Exception e) {
			// Walks down the cause chain while wrapper exceptions wrap another Exception, logging
			// the innermost useful message.
			while ((e instanceof oracle.jdeveloper.db.ConnectionException) 
					|| (e instanceof oracle.javatools.db.DBException)) {
				if (e.getCause() instanceof Exception) {
					e = (Exception) e.getCause();
				} else {
					break;
				}
			}
			logMsg(e.getMessage(), RunProcess.getSystemErrAttributeSet());
		}


		/**
		 * Handle SQL exception
		 * 
		 * @param e
		 *          exception
		 * @param show
		 *          whether to show the exception
		 * @return error code from the exception
		 */
		private int handleError(SQLException e, boolean show) {
			int code = e.getErrorCode();
			String msg = e.getMessage();
			if (show) {
				logMsg(msg, RunProcess.getSystemErrAttributeSet());
			}
			return code;
		}

		/**
		 * Execute the PL/SQL text in the buffer. If it fails to execute, the error
		 * message is logged.
		 * 
		 * @return error code, or 0 on success
		 */
		private int executePlSqlNode() {
			int retErrorCode = 0;
			if (buf != null) {
				int len = buf.getLength();
				String sql = buf.getString(0, len);

				Statement s = null;
				try {
					s = executionConnection.createStatement();
					// Escape processing is off so curly-brace sequences in user PL/SQL reach the
					// database unchanged.
					s.setEscapeProcessing(false);
					s.execute(sql);
				} catch (SQLException e) {
					retErrorCode = handleError(e, true);
				} finally {
					if (s != null) {
						try {
							s.close();
						} catch (Exception e) {
						}
					}
				}
			}
			return retErrorCode;
		}

		/**
		 * Create a piece of PL/SQL.
		 * 
		 * @param body
		 *          text in between "begin" and "end;"
		 * @param enableOjvmFileIo
		 *          whether to append an empty argument list in call syntax
		 * @return SQL text
		 */
		private String getSQL(String body, boolean enableOjvmFileIo) {
			return getSQL(body, dbSupportsCall, enableOjvmFileIo);
		}

		/**
		 * Create a piece of PL/SQL.
		 * 
		 * @param body
		 *          text in between "begin" and "end;" or between curly brackets
		 * @param isCall
		 *          whether to enclose in curly bracket call syntax
		 * @param enableOjvmFileIo
		 *          whether to append an empty argument list in call syntax
		 * @return SQL text
		 */
		private String getSQL(String body, boolean isCall, boolean enableOjvmFileIo) {
			// With isCall the body goes inside "{ CALL ...}", e.g. "{ CALL DBMS_OUTPUT.ENABLE}",
			// or "{ CALL X()}" when enableOjvmFileIo is set; otherwise it becomes "BEGIN body;
			// END;".
			StringBuffer sb = new StringBuffer(100);
			if (isCall) {
				sb.append("{ CALL ");
			} else {
				sb.append("BEGIN ");
			}
			sb.append(body);
			if (isCall) {
				if (enableOjvmFileIo) {
					sb.append("()");
				}
				sb.append("}");
			} else {
				sb.append("; END;");
			}
			return sb.toString();
		}

		/**
		 * Make sure DBMS_OUTPUT is enabled on the connection.
		 */
		private void enableDbmsOutput() {
			// Disabling first discards output left over from earlier runs on this connection
			// before enabling it again.
			executeSQL(getSQL("DBMS_OUTPUT.DISABLE", true), false); // clear buffer
			executeSQL(getSQL("DBMS_OUTPUT.ENABLE", true), false);
		}

		private static final String DBMS_OUTPUT_GET_LINE = "DBMS_OUTPUT.GET_LINE( ?, ? )";

		/**
		 * Reads DBMS_OUTPUT line by line with GET_LINE until no line is left.
		 * 
		 * CallableStatement will be used for all DB types.
		 */
		private void logDbmsOutput() {
			while (true) {
				String line = null;
				CallableStatement cs = null;
				try { 
					// GET_LINE is wrapped as an anonymous block, e.g. "BEGIN DBMS_OUTPUT.GET_LINE(
					// ?, ? ); END;", whatever dbSupportsCall says.
					String sqlCommand = getSQL(DBMS_OUTPUT_GET_LINE, false);
					cs = executionConnection.prepareCall(sqlCommand);
					cs.registerOutParameter(1, java.sql.Types.VARCHAR); // line 
					cs.registerOutParameter(2, java.sql.Types.INTEGER); // status
					cs.execute();
					line = cs.getString(1);
					int status = cs.getInt(2);
					logMsg(line, RunProcess.getSystemOutAttributeSet());

					// A positive status means no line was available, so the loop ends; a null line
					// on that last call is skipped by logMsg.
					if (status > 0) {
						break;
					}					
				} catch (Exception e) {
					logger.log(Level.SEVERE, "logDbmsOutput", e);
					return;
				} finally {
					if (cs != null) {
						try {
							cs.close();
						} catch (Exception e) {
						}
						cs = null;
					}
				}
			}			
		}

		@Override
		public boolean canTerminate() {
			return false;
		}

		@Override
		public void terminate() {
		}

		/**
		 * Call this when a process finishes (by any means - normal, terminated, etc.).
		 */
		@Override
		public void finished() {
			disconnect();
			super.finished();
		}

		@Override
		public boolean canDisconnect(ConnectionsEvent ce) {
			return executionConnection == null;
		}

		@Override
		public void connectionDisconnected(ConnectionsEvent ce) {
			// do nothing
		}

	}

}
