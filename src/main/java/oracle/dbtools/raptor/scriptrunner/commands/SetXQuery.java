package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

/**
 * SET XQUERY BASEURI|ORDERING|NODE|CONTEXT value: keeps the value in the context as
 * "xquery.&lt;option&gt;", where XQuery reads it into the prolog of the next XQUERY command.
 */
public class SetXQuery extends CommandListener {
    private static final String[] OPTIONS = { "baseuri", "ordering", "node", "context" };

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        String sql = cmd.getSql().trim();
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1).trim();
        }
        // A limit of 4 keeps the value whole: "set xquery baseuri /a b" gives words[3] = "/a b".
        String[] words = sql.split("\\s+", 4);
        // Anything but SET XQUERY with an option and a value is left to other listeners.
        if (words.length < 4 || !"set".equalsIgnoreCase(words[0]) || !"xquery".equalsIgnoreCase(words[1])) {
            return false;
        }
        for (String option : OPTIONS) {
            if (option.equalsIgnoreCase(words[2])) {
                // The key always uses the lower-case option name, whatever case was typed.
                ctx.putProperty("xquery." + option, words[3]);
                return true;
            }
        }
        return false;
    }
}
