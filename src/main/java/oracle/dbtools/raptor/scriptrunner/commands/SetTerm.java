/*
 * Applies SET TERM by switching the context's output suppression.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class SetTerm extends AbstractSetCommand {

	private static final String TERM = "term";

	public SetTerm() {
		super(TERM);
	}

	@Override
	public void doBegin(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

	@Override
	public void doEnd(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

	@Override
	public void doHandle(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
		// Suppression is the inverse of the SET_OBJECT flag: TRUE lets output through and FALSE
		// hides it.
		ctx.setSupressOutput(!(Boolean)ctx.getProperty(SET_OBJECT.toString()));
	}

}
