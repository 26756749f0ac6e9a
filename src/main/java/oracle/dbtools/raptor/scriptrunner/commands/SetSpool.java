/*
 * Copies the script's commands into a file. doHandle opens, reports or closes the file, and
 * doBegin echoes each command into it. The file, stream and flag are static, so every instance
 * shares one spool target.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.ide.Ide;

public class SetSpool extends AbstractSetCommand {

	private static final String Spool = "spool";

	/**
	 * Static and public, so this state outlives one instance; the status branch of doHandle reads
	 * file together with spooling.
	 */
	public static File file = null;
	private static URI uri = null;
	public static FileOutputStream spoolOut;
	public static boolean spooling = false;

	public SetSpool() {
		super(Spool);
	}

	@Override
	public void doBegin(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		Integer current_cmd_count = (Integer) ctx.getProperty("current_cmd_count");
		try {
			// A bare SPOOL is recorded as the file's absolute path; any other command is recorded
			// as its original text.
			if (cmd.getSql().equalsIgnoreCase("SPOOL")) {
				spoolOut.write(file.getAbsolutePath().getBytes());
			} else {
				spoolOut.write(cmd.getSQLOrig().getBytes());
			}
			// Each entry is followed by a blank line and flushed, so the file stays current while
			// the script runs.
			spoolOut.write("\n\n".getBytes());
			spoolOut.flush();
		} catch (FileNotFoundException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
					e.getStackTrace()[0].toString(), e);
		} catch (IOException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
					e.getStackTrace()[0].toString(), e);
		}

	}

	@Override
	public void doEnd(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {

	}

	@Override
	public void doHandle(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		String command = cmd.getSql().trim();
		if (command.endsWith(";")) {
			command = command.substring(0, command.length() - 1);
		}
		// Line breaks and tabs become spaces before splitting. For example, "spool out.txt;"
		// becomes ["spool", "out.txt"], which opens a file, and "spool off" closes it.
		cmds = command.replaceAll("\r\n|[\r\n\u2028\u2029\u0085]|\t", " ").split(" ");
		if (cmds.length>=2 && !cmds[1].equalsIgnoreCase("off")) {
			// Open Spool File
			ctx.putProperty(SET_OBJECT, Boolean.TRUE);
			spooling = true;
			// Check if its a fully qualified path and create new File
			if (cmds[1].indexOf(File.separator) > -1) {
				file = new File(cmds[1]);
			} else {
				file = new File(Ide.getUserSettingsDirectory() + File.separator + cmds[1]);
			}
			try {
				// The stream is opened in append mode, so text from earlier spools stays in the
				// file.
				spoolOut = new FileOutputStream(file, true);
			} catch (FileNotFoundException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
						e.getStackTrace()[0].toString(), e);
			}
		} else if (cmds.length==1){
			// print current spool file
			try {
				// With no argument, the command reports the active path or "Not Spooling
				// Currently" to the script output.
				if (spooling && file!=null) {
					ctx.getOutputStream().write(file.getAbsolutePath().getBytes());
				} else {
					ctx.getOutputStream().write("Not Spooling Currently".getBytes());
				}
				ctx.getOutputStream().write("\n\n".getBytes());
				ctx.getOutputStream().flush();
			} catch (IOException e) {
				// Do nothing
			}
		} else {
			// No longer spooling
			ctx.putProperty(SET_OBJECT, Boolean.FALSE);
			spooling = false;
			// The stream is closed and dropped.
			if (spoolOut != null) {
				try {
					spoolOut.close();
				} catch (IOException e) {
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
							e.getStackTrace()[0].toString(), e);
				}
			}
			// The stream is cleared so that a later SPOOL opens a new one.
			spoolOut = null;
		}
	}

}
