/*
 * Copies the SET VERIFY setting into the context when the command begins.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetVerify extends AbstractSetCommand {

	private static final String VERIFY = "ver";

	public SetVerify() {
		super(VERIFY);
	}

	@Override
	public void doBegin(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		// The SET_OBJECT property is cast to Boolean and passed straight to the context's verify
		// flag.
		ctx.setVerify((Boolean)ctx.getProperty(SET_OBJECT.toString()));
	}

	@Override
	public void doEnd(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

	@Override
	public void doHandle(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

}
