package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

/**
 * The command listener to do the work for the set autoprint command. When set, prints the value
 * of the bind variables used by a command automatically.
 */
public class SetAutoPrint extends AbstractSetCommand {

	private static final String AUTOPRINT = "autop";

	/**
	 * Instantiates a new set auto print.
	 */
	public SetAutoPrint() {
		super(AUTOPRINT);
	}

	/**
	 * Noop
	 */
	@Override
	public void doBegin(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {

	}

	/**
	 * If the autoprint is set to on and if a command contains any of the bind variables prints the
	 * value of the bind variables in the output window.
	 */
	@Override
	public void doEnd(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {

		// check if the command has a bind variable set
		// check to see if the value was set if so print it in the output window.

		List binds = DBUtil.getBinds(cmd.getSql(), true);

		// Every bind the command references that has a value in the variable map is printed, in
		// order of appearance.
		if ((binds != null) && (binds.size() > 0)) {

			Map vmap = ctx.getVarMap();

			for (int x = 0; x < binds.size(); x++) {

				String key = (String) binds.get(x);
				if (vmap.containsKey(key)) {
					Object vo = vmap.get(key);
					String v = "";
					if (vo instanceof String) {
						v = (String) vo;
					} else if (vo instanceof Bind) {
						// A Bind entry prints its value. A value of any other type prints as an
						// empty string.
						v = ((Bind) vo).getValue();
					}
					printBindValue(ctx, key, v);

				}
			}
		}

	}

	/**
	 * NoOPs
	 */
	@Override
	public void doHandle(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {

	}

	/**
	 * Prints the value of the bind variable in the output window
	 * 
	 * @param ctx
	 *            Context to write to output stream
	 * @param key
	 *            The bind variable name
	 * @param v
	 *            The bind variable value
	 */
	private void printBindValue(ScriptRunnerContext ctx, String key, String v) {
		BufferedOutputStream out = ctx.getOutputStream();
		String keyval = key.concat("\n");
		try {
			// A null value prints the name with a fixed six-dash rule and no value line.
			if (v == null) {
				out.write(keyval.getBytes());
				out.write("------\n".getBytes());
			} else {
				out.write(keyval.getBytes());
				StringBuffer line = new StringBuffer();
				// The rule is as long as the value, e.g. "abc" gets "---".
				for (int i = 0; i < v.length(); i++) {
					line.append("-");
				}
				line.append("\n");
				out.write(line.toString().getBytes());
				String tprintstr = v.concat("\n");
				out.write(tprintstr.getBytes());
			}
		} catch (IOException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}

}
