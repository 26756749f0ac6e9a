/*
 * Lets a script see DBMS_OUTPUT text. doHandle turns on output buffering for the session, and
 * doEnd drains the buffer after each command and writes it to the script output stream. Buffering
 * therefore has to be enabled by doHandle before doEnd has anything to read.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.jdbc.OracleConnection;

public class SetServerOutput extends AbstractSetCommand {

	public SetServerOutput() {
		super("serveroutput");
	}

	@Override
	public void doBegin(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

	@Override
	public void doEnd(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {

		// Write any pending DBMS_OUTPUT lines to the script output
		if (conn instanceof OracleConnection) {
			// The buffer is read only on an Oracle connection; any other connection type skips
			// output entirely.
			String str = DBUtil.getInstance().getDBMSOUTPUT(conn);
			// A result that is only a newline means the buffer was empty, so nothing is written.
			if (!str.equals("\n")) {
				try {
					ctx.getOutputStream().write(str.getBytes());
				} catch (IOException ioe) {
					// A failed write is logged at warning level, with the top stack frame as the
					// message, and that output is lost.
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
							ioe.getStackTrace()[0].toString(), ioe);
				}
			}
		}

	}

	@Override
	public void doHandle(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		// Enable DBMS_OUTPUT buffering on the session
		DBUtil.getInstance().execute(conn, "begin dbms_output.enable; end;", null);

	}

}
