/*
 * Before a command runs, shows a confirmation dialog with the command's position in the script; if
 * the user declines, the context is marked as exited. The end and handle hooks do nothing.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.javatools.dialogs.MessageDialog;

public class SetPause extends AbstractSetCommand {

	private static final String PAUSE = "pause";

	public SetPause() {
		super(PAUSE);
	}

	@Override
	public void doBegin(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		// Pause next command
		Integer current_cmd_count = (Integer) ctx.getProperty("current_cmd_count");
		// The count is read as zero-based and shifted by one for display, so a current_cmd_count
		// of 4 with a total of 10 shows "command 5 of 10". The dialog blocks until the user
		// answers.
		if (!MessageDialog.confirm(null,
				"Currrently on command " + (current_cmd_count.intValue() + 1)
						+ " of " + ctx.getProperty("total_cmd_count"), "Continue?",
				"f1_setpuasenextcommand_html")) {
			// Only a refusal sets the exited flag; a confirmation leaves the context untouched.
			ctx.setExited(true);
		}
	}

	@Override
	public void doEnd(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

	@Override
	public void doHandle(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

}
