package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

/**
 * Set Escape command. Sets the script parser's escape char to the char specified as the argument to
 * this command. It allows &amp; symbol to be used in the sql to be considered as an ordinary
 * character. (Like if you have to insert a CustomerName based on user input middleName lastName<br>
 * the user name could be Jon Doe.<br>
 * This can be done in SQLPlus using<br>
 * set escape \<Br>
 * testScript:<br>
 * ---------<br>
 * insert into test<br>
 * values('\&amp;dhoed')<Br>
 * /<br>
 * when you execute the above script you dont get a prompt for the variable dhoed<br>
 * the orginal character is inserted.
 */
public class SetEscape extends CommandListener {
	private static final String ESCAPE = "set escape";
	private static final String ESCAPE_ON = "on";
	private static final String ESCAPE_OFF = "off";

	public SetEscape() {
	}

	public void beginEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

	public void endEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
	}

	public boolean handleEvent(Connection connection, ScriptRunnerContext ctx, SQLCommand cmd) {
		String sql = cmd.getSql().trim().toLowerCase();
		if (sql.endsWith(";")) {
			sql = sql.substring(0, sql.length() - 1);
		}
		// The last word decides the mode. Anything other than "off" sets an escape: "on" gives a
		// backslash, otherwise its first char, e.g. "set escape #" gives '#'.
		if (sql.startsWith(ESCAPE) && !sql.substring(sql.lastIndexOf(" ")).trim().equals(ESCAPE_OFF)) {
			String escapeValOrOn = sql.substring(sql.lastIndexOf(" ")).trim();
			// A bare "set escape" with no argument is not handled here.
			if (sql.equals(ESCAPE))
				return false;
			char escapeChar = escapeValOrOn.charAt(0);
			if (escapeValOrOn.equals(ESCAPE_ON))
				escapeChar = '\\';
			ctx.setSubstitutionOn(true);
			ctx.setEscapeChar(escapeChar);
			ctx.setEscape(true);
			return true;
		} else if (sql.startsWith(ESCAPE)) {
			// Escape off
			ctx.setSubstitutionOn(true);
			ctx.setSubstitutionChar('&');
			ctx.setEscape(false);
			ctx.setScanOn(true); // now scan only if not escaped or quoted
			return false;

		}

		return false;

	}

}
