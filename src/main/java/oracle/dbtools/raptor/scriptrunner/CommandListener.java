package oracle.dbtools.raptor.scriptrunner;

import java.sql.Connection;

/**
 * A listener on the commands of a script, registered with CommandRegistry. For each command it is
 * told beginEvent before and endEvent after it runs; handleEvent returns true when the listener
 * ran the command itself, so the built-in handling is skipped. beginScript and endScript frame the
 * whole script.
 */
public abstract class CommandListener {
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        return false;
    }

    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    public void beginScript(Connection conn, ScriptRunnerContext ctx, SQLCommand... cmds) {
    }

    public void endScript(Connection conn, ScriptRunnerContext ctx, SQLCommand... cmds) {
    }
}
