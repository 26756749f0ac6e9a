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

			// Everything from the first space on is split at white space and run as one command.
			// "host" alone has no space, so indexOf returns -1 and substring throws inside the
			// try.
			try {
				String execStr = cmd.getSql().substring(cmd.getSql().indexOf(" "));
				Process proc = new ProcessBuilder(execStr.trim().split("\\s+")).redirectErrorStream(true).start();

				int i;
				int bufSize = 4096;
				BufferedInputStream buf = new BufferedInputStream(proc.getInputStream(), bufSize);
				byte[] bytes = new byte[bufSize];
				// Standard error is merged into standard output and copied with it. The process is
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
