/*
 * Abstract thread base for running one SQLCommand on a Connection. It holds the command,
 * connection, output stream and statements. Results go to the output stream and optionally the IDE
 * status bar. WHENEVER-style error actions are decoded from bit flags held in the
 * ScriptRunnerContext. Bind variables come from the context's variable map, and connections are
 * looked up and locked through the ConnectionResolver. setScriptRunnerContext must be called
 * before doWhenever or setBinds, since both read the context.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.util.Debug;
import oracle.ide.Ide;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleTypes;

public abstract class SQLCommandRunner extends Thread {
	
	protected static final Logger LOGGER = Logger.getLogger(SQLCommandRunner.class.getName());

	public static final int EXIT = 4;
	public static final int CONTINUE = 0;

	/**
	 * Bit 4 of a WHENEVER action means exit. The low two bits (ACTIONMASK) pick none, commit or
	 * rollback.
	 */
	public static final int EXITMASK = 4;
	public static final int ACTIONMASK = 3;

	public static final int ACTIONNONE = 0;
	public static final int ACTIONCOMMIT = 1;
	public static final int ACTIONROLLBACK = 2;

	private ScriptRunnerContext scriptRunnerContext = null;

	protected SQLCommand cmd;
	protected Connection conn;
	protected String connName;
	protected BufferedOutputStream out;

	protected DBUtil dbUtil;
	protected PreparedStatement stmt;
	protected CallableStatement callStmt;
	Statement st;
	Statement cstmt;
	protected Debug debug = new Debug();
	protected String statusLine = null;

	
    private ConnectionResolver m_connRes;

	/**
	 * Cancels any running statement before interrupting the thread, so a blocked JDBC call
	 * returns. An exception from one cancel skips the later ones, but super.interrupt() still
	 * runs.
	 */
	public void interrupt() {
		try {
			if (stmt != null) {
				stmt.cancel();
			}
			if (st != null) {
				st.cancel();
			}
			if (callStmt != null) {
				callStmt.cancel();
			}
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		super.interrupt();
	}

	public SQLCommandRunner(SQLCommand cmd, BufferedOutputStream out) {
		this.cmd = cmd;
		this.out = out;
		dbUtil = new DBUtil();
		m_connRes = DBUtil.getConnectionResolver();
	}

	protected void report(String text) {
		// The status bar is updated only when statusLine has been set; output always goes to the
		// stream as UTF-8 followed by a newline.
		if (statusLine != null) {
			Ide.getStatusBar().setText(text);
		}
		if (out != null) {
			try {
				out.write(text.getBytes("UTF-8"));
				out.write('\n');
			} catch (IOException e) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}
	}

	/**
	 * Reads the SQLERROR or OSERROR action from the context. For example, action 6 (4|2) rolls
	 * back and then marks the script as exited; action 5 commits and exits; action 3 matches
	 * neither commit nor rollback.
	 */
	public void doWhenever(boolean sqlError) {
		int action = 0;
		
		if(sqlError) {
			action = scriptRunnerContext.getSqlError();
		} else {
			action = scriptRunnerContext.getOsError();
		}
		int code = action & ACTIONMASK;
		if (code == ACTIONROLLBACK) {
			try {
				conn.rollback();
				report("Rollback");
			} catch (SQLException e) {
				report(ScriptRunnerDbArb.format(11, "Rollback"));
			}
		} else if (code == ACTIONCOMMIT) {
			try {
				conn.commit();
				report("Commit");
			} catch (SQLException e) {
				report(ScriptRunnerDbArb.format(11, "Commit"));
			}
		}
		code = action & EXITMASK;
		if (code == EXIT) {
			scriptRunnerContext.setExited(true);
		}
	}

	public SQLCommand getCmd() {
		return cmd;
	}

	public void setCmd(SQLCommand cmd) {
		this.cmd = cmd;
	}

	public String getConnName() {
		return connName;
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
		// The command-line ScriptRunner runs outside the IDE, where no resolver is registered.
		connName = m_connRes != null ? m_connRes.getConnectionName(conn) : null;
	}

	public void setScriptRunnerContext(ScriptRunnerContext context) {
		scriptRunnerContext = context;
	}
 
	/**
	 * Writes the string in the platform default encoding and adds no newline, unlike report.
	 */
	public void write(String s) throws IOException {
		out.write(s.getBytes());
	} 

	public void setConnName(String connName) {
		try {
			// If lookup fails, the error is logged and conn and connName keep their old values.
			conn = m_connRes.getConnection(connName);
			this.connName = connName;
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}

	public String getStatusLine() {
		return Ide.getStatusBar().getText();
	}

	public void setStatusLine(String status) {
		Ide.getStatusBar().setText(status);
	}

	/**
	 * @return the scriptRunnerContext
	 */
	public ScriptRunnerContext getScriptRunnerContext() {
		return scriptRunnerContext;
	}

	/**
	 * Walks the bind names in the order they appear in the SQL. Position p advances only for names
	 * found in varMap, including types that are not bound here, such as REFCURSOR.
	 */
	protected boolean setBinds(PreparedStatement statement) throws SQLException {
		boolean ok = true;
		boolean alreadySet = false;
		List<String> binds = DBUtil.getBinds(cmd.getSql(), true);
		int p = 1;
		Map<String, Bind> varMap = getScriptRunnerContext().getVarMap();
		for (int i = 0; i < binds.size() ; i++) {
			String name = binds.get(i);
			
			if (varMap.containsKey(name)) {
				String type = varMap.get(name).getType();
				String value = varMap.get(name).getValue();
				// NCHAR, NVARCHAR and NCLOB variables are marked FORM_NCHAR before their value is
				// set.
				if ((type.toUpperCase().indexOf("NCHAR") > -1) ||
						(type.toUpperCase().indexOf("NVARCHAR") > -1) ||
						(type.toUpperCase().indexOf("NCLOB") > -1)) {
					(((OraclePreparedStatement) statement)).setFormOfUse(p, OraclePreparedStatement.FORM_NCHAR);
				}
				// A substring match, so VARCHAR2, NCHAR and NVARCHAR2 are also bound as strings
				// here.
				if (type.toUpperCase().indexOf("CHAR") > -1) {
					if (value != null) {
						statement.setString(p, value);						
					} else {
						statement.setNull(p, Types.VARCHAR);
					}
				} else if (type.toUpperCase().equals("NUMBER")) {
					try {
						if (value != null) {
							// NUMBER is bound as a BigDecimal. Text that does not parse as a
							// number is bound as 0.
							statement.setBigDecimal(p, new BigDecimal(value));
						} else {
							statement.setNull(p, Types.INTEGER);
						}
					} catch (NumberFormatException e) {
						statement.setInt(p, 0);
					}
				} else if (type.toUpperCase().indexOf("CLOB") > -1) {
					if (value != null) {
						statement.setClob(p, DataTypesUtil.getCLOB(value,
								conn));
					} else {
						statement.setNull(p, Types.CLOB);
					}
				} else if (type.toUpperCase().equals("REFCURSOR")) {
					// REFCURSOR variables are not bound here
				} else if (type.toUpperCase().equals("BINARY_DOUBLE")) {
					try {
						if (value != null) {
							((OraclePreparedStatement) statement)
									.setBinaryDouble(p, Double
											.parseDouble(value));
						} else {
							statement.setNull(p, OracleTypes.BINARY_DOUBLE);
						}
					} catch (NumberFormatException e) {
						statement.setString(p, value);
					}
				} else if (type.toUpperCase().equals("BINARY_FLOAT")) {
					try {
						if (value != null) {
							((OraclePreparedStatement) statement)
									.setBinaryFloat(p, Float
											.parseFloat(value));
						} else {
							statement.setNull(p, OracleTypes.BINARY_FLOAT);
						}
					} catch (NumberFormatException e) {
						statement.setString(p, value);
					}
				}
				p = p + 1;
			} else {
				// An unknown name is accepted only when the command carries its own binds.
				// Otherwise error 28 is reported and binding stops with false.
				if (cmd.getBinds().size() > 0) {
					alreadySet = true;
				} else {
					report(ScriptRunnerDbArb.format(28, name));
					ok = false;
					break;
				}
			}
		}
		// The command's own binds are applied through DBUtil after the loop, and the result is
		// then treated as success.
		if (alreadySet) {
			// binds are already set in the cmd so use the normal bind
			DBUtil.getInstance().bind(statement, cmd.getBinds());
			ok = true;
		}		
		return ok;
	}

	/*
	 * Connection resolver helpers.
	 */
	protected void unlockConnection () {
		m_connRes.unlock(conn);
	}
	
	protected boolean lockConnection () {
		return m_connRes.lock(conn);
	}
	
	/**
	 * Uses the context's base connection, not conn, so the name can differ from connName.
	 */
	protected String resolveConnectionName () {
		return m_connRes.getConnectionName(getScriptRunnerContext().getBaseConnection());		
	}
	
	protected Properties getConnectionInfo( ) {
		return m_connRes.getConnectionInfo(resolveConnectionName());		
	}
}
