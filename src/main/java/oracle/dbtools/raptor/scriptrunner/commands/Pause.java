package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Pause command. Synchronizes with the user. After the command is executed the output is
 * temporarily stopped. The user is asked to continue. The script runner remains locked until the
 * user hits Yes. No halts execution and returns. Also sets ScriptRunnerContext.setExited(true)
 */
public class Pause extends CommandListener {
	private static final String PAUSE = "pause";

	public Pause() {
	}

	public void beginEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

	public void endEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

	public boolean handleEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		if (cmd.getSql().trim().toLowerCase().startsWith(PAUSE)) {

			// The text after "pause " becomes the first line of the dialog.
			String[] saSql = cmd.getSql().split(" ", 2);
			Integer count = (Integer) ctx.getProperty("current_cmd_count");
			String dialogMsg = saSql.length > 1 ? saSql[1] + "\n" : "";
			// A negative answer marks the script as exited, so the remaining commands do not run.
			if (!MessageDialog.confirm(null, dialogMsg + "Paused", "Continue ?", "f1_puasenextcommand_html")) {
				// signal end of script
				ctx.setExited(true);
			}
			return true;
		}
		return false;
	}

	/**
	 * Noop
	 */
	public void beginScript(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {}

	/**
	 * Noop
	 */
	public void endScript(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {}
}
