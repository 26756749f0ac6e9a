package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

/**
 * SET OWA ON|OFF: turning it on sets up the web toolkit's CGI environment in the session, so
 * blocks that write pages with htp can run (SET GETPAGE then prints those pages).
 */
public class SetOwa extends AbstractSetCommand {
    /**
     * owa.init_cgi_env takes the number of entries, then the name and value arrays. The count of 1
     * must match the single REQUEST_PROTOCOL=HTTP pair filled in.
     */
    private static final String INIT_CGI = "declare nm owa.vc_arr; vl owa.vc_arr; "
        + "begin nm(1) := 'REQUEST_PROTOCOL'; vl(1) := 'HTTP'; owa.init_cgi_env(1, nm, vl); end;";

    public SetOwa() {
        super("owa");
    }

    @Override
    public void doHandle(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
        // Only SET OWA ON does anything. OFF leaves the session's CGI environment as it is.
        if (Boolean.TRUE.equals(ctx.getProperty(SET_OBJECT))) {
            try (Statement st = conn.createStatement()) {
                st.execute(INIT_CGI);
            } catch (SQLException e) {
                // The error is shown in the script output and only logged at FINE level, so the
                // script goes on.
                ctx.write(e.getMessage() + "\n");
                Logger.getLogger(getClass().getName()).log(Level.FINE, e.getMessage(), e);
            }
        }
    }

    @Override
    public void doBegin(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }

    @Override
    public void doEnd(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
    }
}
