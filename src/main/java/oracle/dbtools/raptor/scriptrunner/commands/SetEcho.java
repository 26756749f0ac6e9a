/*
 * Echoes each command before it runs when echo is set. doBegin writes the command's original text,
 * followed by a blank line, to the context's output stream; doEnd and doHandle do nothing.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetEcho extends AbstractSetCommand {
	private static final String ECHO="echo";
	private long start;

	public SetEcho() {
		super(ECHO);
	}

	@Override
	public void doBegin(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		try {
				ctx.getOutputStream().write(cmd.getSQLOrig().getBytes());
				// Two newlines end the echoed line and leave a blank line before the command's own
				// output. A write failure is only logged.
				ctx.getOutputStream().write("\n\n".getBytes());
		} catch (IOException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);
		}
		
	}

	@Override
	public void doEnd(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		//The echo is done in doBegin;
	}

	@Override
	public void doHandle(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {

	}

}
