/*
 * A command listener that claims any command whose first word is debugloadqueryfile, in any case.
 * It loads the named query file with QueryXMLSupport and writes the result to the context.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

/**
 * DEBUGLOADQUERYFILE resource: a debugging aid that loads a query file (such as
 * /oracle/dbtools/raptor/scriptrunner/ScriptParserQueries.xml) through QueryXMLSupport, so a
 * broken file shows up at once.
 */
public class DebugLoadQueryFile extends CommandListener {
    private static final String COMMAND = "debugloadqueryfile";

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        String[] words = cmd.getSql().trim().split("\\s+", 2);
        if (!COMMAND.equalsIgnoreCase(words[0])) {
            return false;
        }
        // Once the word matches, every path returns true, so the built-in handling never sees the
        // command, even when the argument is missing.
        if (words.length < 2) {
            ctx.write("Usage: " + COMMAND + " <query file resource>\n");
            return true;
        }
        String file = words[1].trim();
        if (file.endsWith(";")) {
            file = file.substring(0, file.length() - 1).trim();
        }
        try {
            QueryXMLSupport.getQueryXMLSupport(file);
            ctx.write("Loaded " + file + "\n");
        } catch (RuntimeException e) {
            // A RuntimeException from loading is printed with its class name and message instead
            // of ending the script.
            ctx.write("Could not load " + file + ": " + e + "\n");
        }
        return true;
    }
}
