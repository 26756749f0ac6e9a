package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.BufferedInputStream;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

/**
 * The command listener to handle the host command. The host command makes the script runner
 * execute the command using Runtime.exec
 */
public class Host extends CommandListener

{

	private static final String HOST = "host";
	private long start;

	/**
	 * No Need for this
	 */
	@Override
	public void beginEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {

	}

	/**
	 * No Need for this
	 */
	@Override
	public void endEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {

	}

	/**
	 * Checks if the command starts with host pass the command that used to start with host to the
	 * RunTime.exec. Display the output in the session window.
	 */
	@Override
	public boolean handleEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		String trimmedSQL = cmd.getSql().trim().toLowerCase();
		if (trimmedSQL.startsWith(HOST)) {

			Runtime r = Runtime.getRuntime();

			// Everything from the first space on, including the leading space, is passed to exec.
			// "host" alone has no space, so indexOf returns -1 and substring throws outside the
			// try.
			String execStr = cmd.getSql().substring(cmd.getSql().indexOf(" "));

			try {
				Process proc = r.exec(execStr);

				int i;
				int bufSize = 4096;
				BufferedInputStream buf = new BufferedInputStream(proc.getInputStream(), bufSize);
				byte[] bytes = new byte[bufSize];
				// Only standard output is copied. Standard error is never read, and the process is
				// not waited on.
				while ((i = buf.read(bytes, 0, bufSize)) != -1) {
					ctx.getOutputStream().write(bytes, 0, i);
				}
			}

			catch (Exception e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);

			}
			return true;
		}
		return false;
	}

}
