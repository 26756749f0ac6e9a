/*
 * Handles "set feed" commands by trimming and lowercasing the text, dropping a trailing semicolon
 * and taking its last word as the argument. "off" and "on" map to the context's constants, and any
 * other word is parsed as a row count. A word that does not parse writes the exception message to
 * the output. Every command starting with "set feed" returns true, even when its argument is
 * rejected.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

/**
 * The Set feedback command. Sets the regular DML feedback to be displayed as rows selected/ created
 * etc.
 */
public class SetFeedBack extends CommandListener {
	/**
	 * A prefix match, so both "set feed" and "set feedback" are accepted.
	 */
	private static final String FEED = "set feed";

	public SetFeedBack() {
	}

	public void beginEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

	public void endEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

	/*
	 * Handles the feedback settings: off, on or a row count.
	 */
	public boolean handleEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		String sql = cmd.getSql().trim().toLowerCase();
		if (sql.endsWith(";")) {
			sql = sql.substring(0, sql.length() - 1);
		}
		if (sql.startsWith(FEED)) {
			// "SET FEEDBACK 5;" becomes "set feedback 5", and the argument is "5". For a bare "set
			// feed", the last space is at index 3, so the argument is "feed".
			String arg = sql.trim().substring(sql.trim().lastIndexOf(" ")).trim();
			if (arg.toLowerCase().equals("off")) {
				ctx.setFeedback(ScriptRunnerContext.FEEDBACK_OFF);
			} else if (arg.toLowerCase().equals("on")) {
				ctx.setFeedback(ScriptRunnerContext.FEEDBACK_ON);
			} else
				try {
					// A non-numeric argument such as "feed" throws. Its message is written to the
					// output without a trailing newline.
					ctx.setFeedback(Integer.parseInt(arg));
				} catch (Exception e) {
					try {
						ctx.getOutputStream().write(e.getLocalizedMessage().getBytes());
					} catch (IOException e1) {
						Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e1.getStackTrace()[0].toString(),e1);
					}
				}
			return true;
		}
		return false;
	}
}
