/*
 * Handles a "setloglevel" command that changes a java.util.logging level at run time. "setloglevel
 * <logger> <level>" targets a named logger, and "setloglevel <level>" targets the root logger. The
 * command also attaches the LogPaneHandler singleton to that logger when it has none. beginEvent
 * and endEvent do nothing.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.sql.Connection;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.logging.LogPaneHandler;
import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class ChangeLoggerLevel extends CommandListener{

  private static final String CMD = "setloglevel";
  private Logger logger = null;


  public ChangeLoggerLevel() {
    super();
    logger = Logger.getLogger(getClass().getName());
  }
  @Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
  }

  @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
  }


  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand cmd) {
  	String str = cmd.getSql().trim().toLowerCase();
  	// The prefix is matched case-insensitively, but the arguments are split from the original
  	// text, so logger names keep their case.
  	if (str.startsWith(CMD)) {
      String[] split = cmd.getSQLOrig().split("\\s+");
      Logger l = null;
      
             
      // Level.parse throws IllegalArgumentException for an unrecognised level name.
      if (split.length == 3) {
        logger.info("Setting " + split[1] + " to "+split[2]);
        l = Logger.getLogger(split[1]);
        l.setLevel(Level.parse(split[2]));
      } else if (split.length == 2) {
        logger.info("Setting root to "+split[1]);
        l = Logger.getLogger("");
        l.setLevel(Level.parse(split[1]));
      }
      // Any other token count changes nothing, yet the command still counts as handled.
      if (l != null) {
        Handler[] handlers = l.getHandlers();
        // Checks only the handlers attached directly to this logger, not those of its parents.
        boolean add = true;
        for (Handler handler : handlers) {
           if(handler instanceof LogPaneHandler){
             add = false;
           }
        }
        if (add)
             l.addHandler(LogPaneHandler.getInstance()); 
      }
      return true;
  	}
  	return false;
  }
	 
}
